/*
 * Shows InbepItem lines as item_ct_table_oder_inbep rows with name, quantity, unit and note. It
 * extends ArrayAdapter but overrides getCount, getItem and getView so that they read the list
 * field directly.
 */
package com.example.nhat64.bigbuy2009017.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.nhat64.Tbigbuy90.R;
import com.example.nhat64.bigbuy2009017.model.InbepItem;

import java.util.ArrayList;

public class TableOrderInbepAdapter extends ArrayAdapter {
    Activity activity;
    ArrayList<InbepItem> items;

    public TableOrderInbepAdapter(Activity activity, ArrayList<InbepItem> items) {
        // ArrayAdapter uses the layout passed to super only in its own getView. That method is
        // overridden below, so rows actually come from item_ct_table_oder_inbep.
        super(activity, R.layout.item_ct_table_oder, items);
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the InbepItem itself, so callers can recover the data for a clicked position.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(R.layout.item_ct_table_oder_inbep, null);
        TextView nameView = (TextView) convertView.findViewById(R.id.txtTenmon_inbep);
        TextView quantityView = (TextView) convertView.findViewById(R.id.txtSoluong_chua_phucvu_inbep);
        TextView dvtView = (TextView) convertView.findViewById(R.id.txt_dvt_inbep);
        TextView noteView = (TextView) convertView.findViewById(R.id.txtGhiChu_inbep);
        InbepItem item = this.items.get(position);
        nameView.setText(item.name);
        noteView.setText(item.note);
        // quantity is turned into text by appending an empty string, e.g. 4 shows as 4.
        quantityView.setText(item.quantity + "");
        dvtView.setText(item.unit);
        return convertView;
    }
}
