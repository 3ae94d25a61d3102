/*
 * Renders menu items for ordering, one item_mon_an_oder row per MenuItem, with code, name, unit,
 * quantity, note, sub-group and stock copied as text. The price is kept twice: the raw string in a
 * hidden view and a grouped integer in the visible one. getItem returns the MenuItem itself, so
 * callers can read a row's data back by position.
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
import com.example.nhat64.bigbuy2009017.model.MenuItem;

import java.text.NumberFormat;
import java.util.ArrayList;

public class MenuItemOrderAdapter extends BaseAdapter {
    Activity activity;
    ArrayList<MenuItem> menuItems;

    public MenuItemOrderAdapter(Activity activity, ArrayList<MenuItem> menuItems) {
        this.activity = activity;
        this.menuItems = menuItems;
    }

    @Override
    public int getCount() {
        return menuItems.size();
    }

    @Override
    public Object getItem(int position) {
        return menuItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(R.layout.item_mon_an_oder, null);

        TextView txtma = (TextView) convertView.findViewById(R.id.txtMaMon);
        TextView txtTen = (TextView) convertView.findViewById(R.id.txtTen);
        TextView txtDvt = (TextView) convertView.findViewById(R.id.txtDvt);
        TextView txtGiaHide = (TextView) convertView.findViewById(R.id.txtGia_hide);
        TextView txtGia = (TextView) convertView.findViewById(R.id.txtGia_show);
        TextView txtNote = (TextView) convertView.findViewById(R.id.txtGhiChu);
        TextView txtQuanty = (TextView) convertView.findViewById(R.id.txtSL_oder);
        TextView txtGroup = (TextView) convertView.findViewById(R.id.txt_nhomcon);
        TextView txtStock = (TextView) convertView.findViewById(R.id.txttonkho);

        MenuItem menuItem = menuItems.get(position);
        // The raw price string goes into a view hidden with GONE, so it takes no space while the
        // visible view shows the formatted figure.
        txtGiaHide.setText(menuItem.price);
        txtGiaHide.setVisibility(View.GONE);
        // price must be a plain base-10 integer string within int range; anything else, such as
        // "12.5", makes parseInt throw NumberFormatException. "35000" shows as 35,000 in an
        // English locale.
        txtGia.setText(NumberFormat.getIntegerInstance().format(Integer.parseInt(menuItem.price)));
        txtTen.setText(menuItem.name);
        txtDvt.setText(menuItem.unit);
        txtma.setText(menuItem.code);
        txtQuanty.setText(menuItem.quantity);
        txtNote.setText(menuItem.note);
        txtGroup.setText(menuItem.subGroup);
        txtStock.setText(menuItem.stock);
        return convertView;
    }
}
