/*
 * Shows a list of Category objects as rows of item_category_menu_oder, each giving the category's
 * id and name. getView inflates a new row per position and reads the Category at that index from
 * the list passed in.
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

public class CategoryAdapter extends BaseAdapter {
    Activity activity;
    ArrayList<Category> categories;
    /**
     * Reassigned on each getView call, so they only refer to the most recently built row.
     */
    TextView nameView, sttView;

    public CategoryAdapter(Activity activity, ArrayList<Category> categories) {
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
        convertView = inflater.inflate(R.layout.item_category_menu_oder, null);
        Category category = categories.get(position);

        sttView = (TextView) convertView.findViewById(R.id.tv_stt_category_oder);
        // Appending an empty string turns the id into its text form so setText receives a string,
        // e.g. 7 becomes "7".
        sttView.setText(category.id + "");
        nameView = (TextView) convertView.findViewById(R.id.tv_ten_Category_oder);
        nameView.setText(category.name);

        return convertView;
    }

}
