/*
 * Supplies the grid's cells from a list of ItemModel. getView reuses a recycled cell or inflates
 * item_grid, then finds the raw resource named after the item's enname plus "_real" and decodes it
 * into the cell's ImageView. setItemModelList only swaps the list that getCount and getItem read.
 */
package com.prilelix.babylearnvoice.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.prilelix.babylearnvoice.R;
import com.prilelix.babylearnvoice.model.ItemModel;

import java.util.List;

/** The grid's cells: each shows its item's picture, raw "<enname>_real", as the popup does. */
public class GvAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Not final, so setItemModelList can replace it after construction.
     */
    private List<ItemModel> itemModelList;

    public GvAdapter(Context context, List<ItemModel> itemModelList) {
        this.context = context;
        this.itemModelList = itemModelList;
    }

    public void setItemModelList(List<ItemModel> itemModelList) {
        this.itemModelList = itemModelList;
    }

    @Override
    public int getCount() {
        return itemModelList.size();
    }

    @Override
    public ItemModel getItem(int position) {
        return itemModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so a click's id equals its index in the current list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_grid, parent, false);
        }
        ImageView iv_item = convertView.findViewById(R.id.iv_item);
        // For enname "dog" the name looked up is "dog_real", the same picture the popup shows.
        iv_item.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), context.getResources()
                .getIdentifier(getItem(position).getEnname() + "_real", "raw", context.getPackageName())));
        return convertView;
    }
}
