/*
 * Drives MainActivity under Robolectric and checks what a user sees and hears: the seeded
 * database, the category grids, the full-screen popup with its spoken name and clip, the language
 * flag, the about dialog and the speech setup. Each test builds an activity through start, acts by
 * clicks and back presses, and reads results from the shadows of the adapter, popup, TextToSpeech,
 * MediaPlayer and Toast. The @Before hook runs before any activity exists, so it governs every
 * player created later.
 */
package com.prilelix.babylearnvoice.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.prilelix.babylearnvoice.R;
import com.prilelix.babylearnvoice.model.ClassModel;
import com.prilelix.babylearnvoice.model.ItemModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Every created player's shadow in creation order, so lastClip reads the newest.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private MainActivity activity;

    @Before
    public void playClips() {
        // Gives each data source a 400 ms clip with no preparation delay, so a player can reach
        // STARTED; one test replaces this with null.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(400, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @Test
    public void freshInstallSeedsTheWordsAndShowsTheFarmAnimals() {
        start();

        // 4 categories and 47 items, which is 12 + 12 + 12 + 11 as the category test counts them.
        assertEquals(4, LitePal.findAll(ClassModel.class).size());
        assertEquals(47, LitePal.findAll(ItemModel.class).size());
        assertGrid(12, "狗");
        assertEquals("鹦鹉", ((ItemModel) gridview().getAdapter().getItem(11)).getCnname());
    }

    @Test
    public void tappingAnItemShowsItFullScreenSpeaksItsNameAndPlaysItsClip() {
        start();
        PopupWindow popup = tap(0);

        assertTrue(popup.isShowing());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, popup.getWidth());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, popup.getHeight());
        assertEquals("狗", name(popup));
        // Checking nonzero first keeps a missing resource from passing as 0 equals 0.
        assertNotEquals(0, raw("dog_real"));
        assertEquals(raw("dog_real"), shownResource(popup.getContentView().findViewById(R.id.iv_image)));
        ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertEquals("狗", speech.getLastSpokenText());
        assertEquals(Locale.CHINESE, speech.getCurrentLanguage());
        // QUEUE_FLUSH makes a new name replace any still being spoken.
        assertEquals(TextToSpeech.QUEUE_FLUSH, speech.getQueueMode());
        assertNotEquals(0, raw("dog"));
        // The clip uses enname alone, without the "_real" suffix the picture uses.
        assertEquals(raw("dog"), lastClip().getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, lastClip().getState());
    }

    @Test
    public void categoryButtonsShowTheirItemsAndThePopupReadsTheShownList() {
        start();

        activity.findViewById(R.id.iv_class2).performClick();
        assertGrid(12, "熊");
        activity.findViewById(R.id.iv_class3).performClick();
        assertGrid(12, "萨克斯");
        activity.findViewById(R.id.iv_class4).performClick();
        assertGrid(11, "客机");
        // Position 2 of the fourth category, so the popup must read the list now shown, not the
        // first one.
        assertEquals("直升机", name(tap(2)));
        // Closes the popup before the next button is clicked.
        activity.onBackPressed();
        activity.findViewById(R.id.iv_class1).performClick();
        assertGrid(12, "狗");
    }

    @Test
    public void closingThePictureStopsItsClipAndBackClosesOnlyThePopup() {
        start();
        PopupWindow popup = tap(0);
        // The first back press only closes the popup, ending its player and leaving the activity
        // running.
        activity.onBackPressed();
        assertFalse(popup.isShowing());
        assertEquals(ShadowMediaPlayer.State.END, lastClip().getState());
        assertFalse(activity.isFinishing());

        popup = tap(1);
        // A tap on the picture closes it just as back does.
        popup.getContentView().findViewById(R.id.iv_image).performClick();
        assertFalse(popup.isShowing());
        assertEquals(ShadowMediaPlayer.State.END, lastClip().getState());

        // With no popup showing, back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPictureWithoutAClipStillCloses() {
        // No data source gets media info here, yet the popup must still show and close.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> null);
        start();
        PopupWindow popup = tap(0);
        assertTrue(popup.isShowing());

        popup.getContentView().findViewById(R.id.iv_image).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void theFlagSwitchesNamesBetweenChineseAndEnglish() {
        start();
        ImageView flag = activity.findViewById(R.id.iv_local);

        flag.performClick();
        // One click shows the usa flag with English names and English speech; a second restores
        // chain and Chinese.
        assertEquals(R.mipmap.usa, shownResource(flag));
        assertEquals("dog", name(tap(0)));
        assertEquals("dog", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        assertEquals(Locale.ENGLISH, shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getCurrentLanguage());
        activity.onBackPressed();

        flag.performClick();
        assertEquals(R.mipmap.chain, shownResource(flag));
        assertEquals("狗", name(tap(0)));
    }

    @Test
    public void theNoteShowsTheAboutDialog() {
        start();
        activity.findViewById(R.id.iv_note).performClick();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog is appcompat's, so its title lives under androidx's alertTitle id.
        assertEquals("关于", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("本软件为幼儿提供良好的启蒙教育知识...",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The button's dismiss is posted to the main looper, so it must run before isShowing is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void speechStartsInEnglishAndWarnsWhenTheEngineHasNoEnglish() {
        start();
        ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());

        // Calling onInit by hand stands for the engine becoming ready; English is set even though
        // no English is registered as available, so the warning toast shows.
        speech.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(Locale.ENGLISH, speech.getCurrentLanguage());
        assertEquals("....", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // Once Locale.US is registered, a second onInit shows no toast.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        speech.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void seedingFillsOnlyShortTablesAndWipesThemFirst() {
        // A stray "c9" item and a blank category leave both tables short of 47 and 4 rows, so the
        // first start must wipe and reseed them; the second start finds full tables and must add
        // nothing.
        ItemModel stray = new ItemModel();
        stray.setClassid("c9");
        stray.save();
        new ClassModel().save();
        start();
        start();

        assertEquals(4, LitePal.findAll(ClassModel.class).size());
        assertEquals(47, LitePal.findAll(ItemModel.class).size());
        assertTrue(LitePal.where("classid = ?", "c9").find(ItemModel.class).isEmpty());
    }

    private void start() {
        // Runs create, start and resume; a second call makes a new activity over the same
        // database.
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    private GridView gridview() {
        return activity.findViewById(R.id.gridview);
    }

    private void assertGrid(int count, String first) {
        assertEquals(count, gridview().getAdapter().getCount());
        assertEquals(first, ((ItemModel) gridview().getAdapter().getItem(0)).getCnname());
    }

    private PopupWindow tap(int position) {
        // The id passed is the position, matching GvAdapter's getItemId.
        gridview().performItemClick(null, position, position);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private ShadowMediaPlayer lastClip() {
        // Throws if no player has been created yet.
        return players.get(players.size() - 1);
    }

    private static int shownResource(ImageView view) {
        // Compares the resource the bitmap was decoded from rather than its pixels.
        return shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getCreatedFromResId();
    }

    private static String name(PopupWindow popup) {
        return ((TextView) popup.getContentView().findViewById(R.id.tv_name)).getText().toString();
    }

    private int raw(String name) {
        // Gives 0 when no raw resource has that name.
        return activity.getResources().getIdentifier(name, "raw", activity.getPackageName());
    }
}
