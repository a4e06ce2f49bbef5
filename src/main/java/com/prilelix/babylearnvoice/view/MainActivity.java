/*
 * Shows a grid of picture cards for one category of items stored with LitePal, and opens a
 * full-screen popup for a tapped card that shows its picture and name, speaks the name by
 * text-to-speech and plays a matching raw sound. onCreate starts the speech engine and then wires
 * the views; initWidget seeds the database through initdata before its first query, so the grid is
 * filled from rows that exist. The category buttons replace itemModelList and hand it to the
 * adapter, so a tap's grid position indexes the list on screen. The popup, its media player and
 * the back key share the popupWindow and mMediaPlayer fields.
 */
package com.prilelix.babylearnvoice.view;

import android.app.ActionBar;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.prilelix.babylearnvoice.R;
import com.prilelix.babylearnvoice.adapter.GvAdapter;
import com.prilelix.babylearnvoice.model.ClassModel;
import com.prilelix.babylearnvoice.model.ItemModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.litepal.LitePal;

public class MainActivity extends AppCompatActivity {


    private GridView gridview;
    private ImageView iv_class1,iv_class2,iv_class3,iv_class4;
    private ImageView iv_local,iv_note,iv_image;
    /**
     * True means Chinese names are shown and spoken, false means English; it is read only when a
     * popup is built, so toggling it does not relabel a popup already open.
     */
    private boolean laguageCn =true;

    private GvAdapter gvAdapter;
    private PopupWindow popupWindow;
    private TextToSpeech textToSpeech;
    /**
     * Rows of the category now in the grid; initPopWindow indexes it by grid position, so it must
     * stay the same list the adapter was last given.
     */
    private List<ItemModel> itemModelList;

    private TextView tv_name;
    private RelativeLayout rl_main;
    private MediaPlayer mMediaPlayer;

    /**
     * Category names; the one at index i is saved with id "c"+(i+1), so the order here fixes which
     * id each name gets.
     */
    private final String[] strings_class={"家禽","野兽","乐器","交通工具"};



    /**
     * Chinese and English arrays pair by index, so both must keep the same length and order; the
     * English word is also the base name of the item's raw resources, e.g. "dog" for the sound and
     * "dog_real" for the picture.
     */
    private final String[] strings_c1_cn={"狗","绵羊","马","猫","青蛙","猪","鸡","奶牛","鸭子","驴子","山羊","鹦鹉"};
    private final String[] strings_c1_en={"dog","sheep","horse","cat","frog","pig","cock","cow","duck","donkey","goat","parrot"};

    private final String[] strings_c2_cn={"熊","狮子","老虎","河马","骆驼","猴子","鳄鱼","狼","猎豹","犀牛","长颈鹿","蛇"};
    private final String[] strings_c2_en={"bear","lion","tiger","hippo","camel","monkey","crocodile","wolf","leopards","rhino","giraffe","snake"};

    private final String[] strings_c3_cn={"客机","火箭","直升机","出租车","货车","公交车","火车","铲车","自行车","摩托车","轮船"};
    private final String[] strings_c3_en={"aircraft","rocket","helicopter","taxi","truck","bus","train","forklift","bicycle","motorcycle","ship"};


    private final String[] strings_c4_cn={"萨克斯","吉他","大提琴","长号","钢琴","手风琴","小提琴","鼓","木琴","笛子","口琴","短号"};
    private final String[] strings_c4_en={"sax","guitar","cello","trombone","piano","accordion","violin","drum","xylophone","flute","harmonica","trumpet"};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        // The speech engine initializes asynchronously, so it is started first to give onInit time
        // to run before the first card is tapped.
        initTTS();
        initWidget();
    }

    private void initWidget() {
        itemModelList = new ArrayList<>();
        gridview= findViewById(R.id.gridview);
        iv_class1=findViewById(R.id.iv_class1);
        iv_class2=findViewById(R.id.iv_class2);
        iv_class3=findViewById(R.id.iv_class3);
        iv_class4=findViewById(R.id.iv_class4);
        iv_local=findViewById(R.id.iv_local);
        iv_note=findViewById(R.id.iv_note);
        iv_note.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setTitle("关于");
                builder.setMessage("本软件为幼儿提供良好的启蒙教育知识...");
                builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();
            }
        });
        iv_local.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the language, and the icon then shows the language now selected.
                laguageCn=!laguageCn;
                if(laguageCn){
                    iv_local.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.chain));
                }else{
                    iv_local.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.usa));
                }
            }
        });
        rl_main=findViewById(R.id.rl_main);
        // Seeding runs before the default query below, so on a first launch that query already
        // finds the c1 rows.
        initdata();
        iv_class1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces the shared list with a fresh query result; notifyDataSetChanged makes
                // the grid redraw from it.
                itemModelList= LitePal.where("classid = ?","c1").find(ItemModel.class);
                gvAdapter.setItemModelList(itemModelList);
                gvAdapter.notifyDataSetChanged();
            }
        });

        iv_class2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemModelList= LitePal.where("classid = ?","c2").find(ItemModel.class);
                gvAdapter.setItemModelList(itemModelList);
                gvAdapter.notifyDataSetChanged();
            }
        });

        iv_class3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemModelList= LitePal.where("classid = ?","c4").find(ItemModel.class);
                gvAdapter.setItemModelList(itemModelList);
                gvAdapter.notifyDataSetChanged();
            }
        });

        iv_class4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemModelList= LitePal.where("classid = ?","c3").find(ItemModel.class);
                gvAdapter.setItemModelList(itemModelList);
                gvAdapter.notifyDataSetChanged();
            }
        });
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position is passed straight through and used as an index into
                // itemModelList.
                initPopWindow(position);
            }
        });
        // The grid starts on category c1; the adapter is created here, after the listeners, which
        // only use it once clicked.
        itemModelList= LitePal.where("classid = ?","c1").find(ItemModel.class);
        gvAdapter=new GvAdapter(this,itemModelList);
        gridview.setAdapter(gvAdapter);
    }

    private void initdata() {
        // Reseeds only when fewer category rows exist than names above; with 4 or more rows the
        // table is left as it is.
        if(LitePal.findAll(ClassModel.class).size()<strings_class.length){
            // Deleting first keeps a partial earlier seed from leaving duplicate rows next to the
            // new ones.
            LitePal.deleteAll(ClassModel.class);
            for(int i=0;i<strings_class.length;i++){
                ClassModel classModel=new ClassModel();
                classModel.setCnname(strings_class[i]);
                // The enname column of a category holds its id, "c1" to "c4", which items refer to
                // through classid.
                classModel.setEnname("c"+(i+1));
                classModel.save();
            }
        }
        // The threshold is 12+12+11+12 = 47; e.g. with 46 item rows all are deleted and all 47 are
        // written again.
        if(LitePal.findAll(ItemModel.class).size()<strings_c1_cn.length + strings_c2_cn.length +strings_c3_cn.length+strings_c4_cn.length){
            LitePal.deleteAll(ItemModel.class);
            for(int i=0;i<strings_c1_cn.length;i++){
                ItemModel itemModel=new ItemModel();
                itemModel.setClassid("c1");
                itemModel.setCnname(strings_c1_cn[i]);
                itemModel.setEnname(strings_c1_en[i]);
                itemModel.save();
            }
            for(int i=0;i<strings_c2_cn.length;i++){
                ItemModel itemModel=new ItemModel();
                itemModel.setClassid("c2");
                itemModel.setCnname(strings_c2_cn[i]);
                itemModel.setEnname(strings_c2_en[i]);
                itemModel.save();
            }
            for(int i=0;i<strings_c3_cn.length;i++){
                ItemModel itemModel=new ItemModel();
                itemModel.setClassid("c3");
                itemModel.setCnname(strings_c3_cn[i]);
                itemModel.setEnname(strings_c3_en[i]);
                itemModel.save();
            }
            for(int i=0;i<strings_c4_cn.length;i++){
                ItemModel itemModel=new ItemModel();
                itemModel.setClassid("c4");
                itemModel.setCnname(strings_c4_cn[i]);
                itemModel.setEnname(strings_c4_en[i]);
                itemModel.save();
            }

        }
    }

    /**
     * Builds a new popup on every tap from the row at position; the label uses the language flag
     * as it is at this moment.
     */
    private void initPopWindow(int position) {

        View view= LayoutInflater.from(this).inflate(R.layout.layout_popwindow,null);
        iv_image=view.findViewById(R.id.iv_image);
        tv_name= view.findViewById(R.id.tv_name);
        if(laguageCn){
            tv_name.setText(itemModelList.get(position).getCnname());
        }else{
            tv_name.setText(itemModelList.get(position).getEnname());
        }


        // Tapping the picture closes the popup: the sound is stopped and released, and popupWindow
        // is set to null so onBackPressed treats the popup as closed.
        iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The catch also absorbs the exception thrown when no player exists, such as when
                // the sound could not be created.
                try{
                    mMediaPlayer.stop();
                    mMediaPlayer.release();
                }catch (Exception e){
                    e.printStackTrace();
                }
                popupWindow.dismiss();
                popupWindow=null;
            }
        });
        // getIdentifier resolves the raw resource named by the English word plus "_real", e.g.
        // "dog_real", and it is decoded as the picture.
        iv_image.setImageBitmap(BitmapFactory.decodeResource(getResources()
                ,getResources().getIdentifier(itemModelList.get(position).getEnname()+"_real","raw", getPackageName())));

        popupWindow=new PopupWindow(this);

        popupWindow.setContentView(view);
        popupWindow.setWidth(ActionBar.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ActionBar.LayoutParams.MATCH_PARENT);
        //添加弹出动画
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);

        popupWindow.setBackgroundDrawable(null);

        // Anchored to the decor view and sized to match the parent, so the popup covers the whole
        // screen.
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        // The language is set before each utterance, overriding the English set in onInit;
        // QUEUE_FLUSH drops any speech still playing from an earlier tap.
        if(laguageCn){
            textToSpeech.setLanguage(Locale.CHINESE);
            textToSpeech.speak(itemModelList.get(position).getCnname(),TextToSpeech.QUEUE_FLUSH,null);
        }else{
            textToSpeech.setLanguage(Locale.ENGLISH);
            textToSpeech.speak(itemModelList.get(position).getEnname(),TextToSpeech.QUEUE_FLUSH,null);
        }
        // Blocks the calling thread for 300 ms between starting the speech and starting the
        // recorded sound.
        SystemClock.sleep(300);
        try{
            // The sound is the raw resource named exactly by the English word, e.g. "dog";
            // MediaPlayer.create returns null when creation fails, and the resulting exception
            // from start is caught and logged.
            mMediaPlayer = MediaPlayer.create(MainActivity.this,getResources().getIdentifier(itemModelList.get(position).getEnname(),"raw",getPackageName()));
            mMediaPlayer.start();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initTTS() {
        //实例化自带语音对象
        textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // A Toast is shown only when the engine started but reports English as neither
                // language-available nor country-available.
                if(status == TextToSpeech.SUCCESS){
                    // The engine starts in English; each popup then sets the language of the
                    // name it speaks.
                    int result = textToSpeech.setLanguage(Locale.ENGLISH);
                    if(result != TextToSpeech.LANG_AVAILABLE && result != TextToSpeech.LANG_COUNTRY_AVAILABLE)
                    {
                        Toast.makeText(MainActivity.this,"....",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }



    @Override
    public void onBackPressed() {
        // Back first closes an open popup with the same teardown as tapping its picture; only when
        // no popup is open does it leave the activity.
        if(popupWindow != null){
            try{
                mMediaPlayer.stop();
                mMediaPlayer.release();
            }catch (Exception e){
                e.printStackTrace();
            }
            popupWindow.dismiss();
            popupWindow=null;

        }else{
            super.onBackPressed();
            //如果父类onBackPressed()方法里没有finish本Activity
            //就在这里finish掉。
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the speech engine started in initTTS before the activity goes away.
        textToSpeech.shutdown();
        super.onDestroy();
    }
}
