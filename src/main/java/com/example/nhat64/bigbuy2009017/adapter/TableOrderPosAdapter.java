/*
 * Shows OrderItem lines in item_ct_table_oder_pos, where served and unserved counts can appear
 * side by side with a plus sign between them. getView hides the count and note views first. A
 * chain of checks on the two quantities then decides which counts and whether the plus sign are
 * shown, and later checks override earlier ones. Row ids come from the numeric order code.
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
import com.example.nhat64.bigbuy2009017.model.OrderItem;

import java.text.NumberFormat;
import java.util.ArrayList;

public class TableOrderPosAdapter extends ArrayAdapter {
    Activity activity;
    ArrayList<OrderItem> items;

    public TableOrderPosAdapter(Activity activity, ArrayList<OrderItem> items) {
        // ArrayAdapter uses this resource only in its own getView. That method is overridden, so
        // rows are built from item_ct_table_oder_pos instead.
        super(activity, R.layout.item_ct_table_oder_inbep, items);
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // orderCode must parse as an int, or parseInt throws NumberFormatException.
        return Integer.parseInt(items.get(position).orderCode);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(R.layout.item_ct_table_oder_pos, null);
        TextView maView = (TextView) convertView.findViewById(R.id.txt_maOder);
        TextView menucodeView = (TextView) convertView.findViewById(R.id.txt_menucode);
        TextView nameView = (TextView) convertView.findViewById(R.id.txtTenmon);
        TextView servedView = (TextView) convertView.findViewById(R.id.txtSoluong_da_phucvu);
        TextView unservedView = (TextView) convertView.findViewById(R.id.txtSoluong_chua_phucvu);
        TextView dvtView = (TextView) convertView.findViewById(R.id.txt_dvt);
        TextView dauView = (TextView) convertView.findViewById(R.id.txt_plus);
        TextView priceView = (TextView) convertView.findViewById(R.id.tv_DongiaTP);
        TextView noteView = (TextView) convertView.findViewById(R.id.txtGhiChu);
        TextView hiddenPriceView = (TextView) convertView.findViewById(R.id.tv_Dongia_hide);
        // Both counts and the note start hidden; only the checks below make them visible.
        unservedView.setVisibility(View.GONE);
        servedView.setVisibility(View.GONE);
        noteView.setVisibility(View.GONE);
        OrderItem item = items.get(position);
        // The unformatted price is kept as plain text in a separate view beside the grouped one.
        hiddenPriceView.setText(item.price + "");
        if (item.servedQuantity > 0) {
            servedView.setVisibility(View.VISIBLE);
        } else {
            dauView.setVisibility(View.GONE);
        }
        // Traced through these checks: served 2 and unserved 3 shows both counts and the plus
        // sign; served 2 and unserved 0 shows only the served count; served 0 and unserved 3 shows
        // only the unserved count; served 2 and unserved -1 shows both counts with no plus; both 0
        // shows neither.
        if (item.unservedQuantity > 0 && item.servedQuantity > 0) {
            unservedView.setVisibility(View.VISIBLE);
            dauView.setVisibility(View.VISIBLE);
        }
        if (item.unservedQuantity > 0 && item.servedQuantity == 0) {
            unservedView.setVisibility(View.VISIBLE);
            dauView.setVisibility(View.GONE);
        }
        if (item.unservedQuantity < 0) {
            unservedView.setVisibility(View.VISIBLE);
            dauView.setVisibility(View.GONE);
        }
        // This check runs last, so a zero unserved count hides that count and the plus sign
        // whatever the earlier branches set.
        if (item.unservedQuantity == 0) {
            unservedView.setVisibility(View.GONE);
            dauView.setVisibility(View.GONE);
        }
        // note must be non-null. Trimming keeps a note made only of spaces hidden.
        if (item.note.trim().length() > 0) {
            noteView.setVisibility(View.VISIBLE);
        }
        maView.setText(item.orderCode);
        menucodeView.setText(item.menuCode);
        nameView.setText(item.name);
        noteView.setText(item.note);
        unservedView.setText(item.unservedQuantity + "");
        servedView.setText(item.servedQuantity + "");
        dvtView.setText(item.unit);
        priceView.setText(NumberFormat.getIntegerInstance().format(item.price));
        return convertView;
    }

}
