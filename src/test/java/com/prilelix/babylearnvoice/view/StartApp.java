package com.prilelix.babylearnvoice.view;

import android.widget.GridView;

import com.prilelix.babylearnvoice.R;
import com.prilelix.babylearnvoice.model.ItemModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the app in its host here: Robolectric launches MainActivity, and the grid it shows is printed. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        GridView gridview = Robolectric.setupActivity(MainActivity.class).findViewById(R.id.gridview);
        StringBuilder shown = new StringBuilder("MainActivity shows:");
        // Lists the names in grid order, e.g. "MainActivity shows: 狗 … 鹦鹉" for the twelve items of
        // the first category.
        for (int i = 0; i < gridview.getAdapter().getCount(); i++) {
            shown.append(' ').append(((ItemModel) gridview.getAdapter().getItem(i)).getCnname());
        }
        System.out.println(shown);
    }
}
