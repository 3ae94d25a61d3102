/*
 * Lists Category rows in the point-of-sale layout, one row per element of the list supplied at
 * construction, showing each category's id and name.
 */
package com.example.nhat64.bigbuy2009017.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.nhat64.Tbigbuy90.R;
import com.example.nhat64.bigbuy2009017.model.Category;

import java.util.ArrayList;

/**
 * Same binding as CategoryAdapter but with item_category_menu_oder_pos. Both read the same
 * view ids, so both layouts must keep them.
 */
public class CategoryOrderPosAdapter extends BaseAdapter {
    Activity activity;
    ArrayList<Category> categories;
    /**
     * Overwritten on every getView call, so they hold the views of the last row inflated.
     */
    TextView nameView, sttView;

    public CategoryOrderPosAdapter(Activity activity, ArrayList<Category> categories) {
        this.activity = activity;
        this.categories = categories;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(R.layout.item_category_menu_oder_pos, null);
        // position must lie in 0..getCount()-1, or get throws IndexOutOfBoundsException.
        Category category = categories.get(position);

        sttView = (TextView) convertView.findViewById(R.id.tv_stt_category_oder);
        // Concatenating with an empty string gives setText the id as text, e.g. id 12 displays as
        // 12.
        sttView.setText(category.id + "");
        nameView = (TextView) convertView.findViewById(R.id.tv_ten_Category_oder);
        nameView.setText(category.name);

        return convertView;
    }

}
