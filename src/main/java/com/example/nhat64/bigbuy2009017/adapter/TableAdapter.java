/*
 * Builds one grid cell per Table, inflating a new item_table view on every getView call and
 * ignoring any recycled view. The cell shows the name, code and discount as text and picks a
 * status icon from the status string. The code and discount views are filled so that the table
 * screens' click listeners can read them back from the clicked view.
 */
package com.example.nhat64.bigbuy2009017.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.nhat64.Tbigbuy90.R;
import com.example.nhat64.bigbuy2009017.model.Table;

import java.util.ArrayList;

/**
 * Table cells (item_table): status icon, name, hidden code and discount. The table screens read
 * these views back in their click listeners.
 */
public class TableAdapter extends BaseAdapter {
    Activity activity;
    ArrayList<Table> tables;

    public TableAdapter(Activity activity, ArrayList<Table> tables) {
        this.activity = activity;
        // Kept by reference; getCount and getView read it live on each call.
        this.tables = tables;
    }

    @Override
    public int getCount() {
        return tables.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the Table itself, with the position as its id.
        return tables.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(R.layout.item_table, null);
        // The status is compared with "red".equals(...), so a null status also falls through to
        // the free-table icon.
        Table table = tables.get(position);

        ImageView statusView = (ImageView) convertView.findViewById(R.id.image_Table_status_menu);
        ((TextView) convertView.findViewById(R.id.txtTableName)).setText(table.name);
        ((TextView) convertView.findViewById(R.id.txtTableCode)).setText(table.code);
        ((TextView) convertView.findViewById(R.id.txtgiamgia)).setText(table.offPrice + "");
        // Any status other than red or green (e.g. "3" from DatabaseHelper) shows as a free table.
        if ("red".equals(table.status)) statusView.setImageResource(R.drawable.table_red);
        else if ("green".equals(table.status)) statusView.setImageResource(R.drawable.table_green);
        else statusView.setImageResource(R.drawable.table_white);

        return convertView;
    }
}
