/*
 * Shows OrderItem lines in the compact layout item_ct_table_oder_minscreen with order code, menu
 * code, name, note, unit, a single total quantity and the formatted price. Unlike the
 * Activity-based adapters it needs only a Context. getItemId derives each row's id from its order
 * code.
 */
package com.example.nhat64.bigbuy2009017.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.nhat64.Tbigbuy90.R;
import com.example.nhat64.bigbuy2009017.model.OrderItem;

import java.text.NumberFormat;
import java.util.ArrayList;

public class TableOrderMinscreenAdapter extends ArrayAdapter {
    Context context;
    ArrayList<OrderItem> items;

    public TableOrderMinscreenAdapter(Context context, ArrayList<OrderItem> items) {
        super(context, R.layout.item_ct_table_oder_minscreen, items);
        this.context = context;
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
        // orderCode must parse as an int: "105" gives id 105, while a non-numeric or out-of-range
        // code makes parseInt throw NumberFormatException.
        return Integer.parseInt(items.get(position).orderCode);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(R.layout.item_ct_table_oder_minscreen, null);
        LinearLayout detail = (LinearLayout) convertView.findViewById(R.id.item_cthd_detail);
        TextView maView = (TextView) convertView.findViewById(R.id.txt_maOder);
        TextView menucodeView = (TextView) convertView.findViewById(R.id.txt_menucode);
        TextView nameView = (TextView) convertView.findViewById(R.id.txtTenmon);
        TextView quantityView = (TextView) convertView.findViewById(R.id.txtSoluong_da_phucvu);
        TextView dvtView = (TextView) convertView.findViewById(R.id.txt_dvt);
        TextView priceView = (TextView) convertView.findViewById(R.id.tv_DongiaTP);
        TextView noteView = (TextView) convertView.findViewById(R.id.txtGhiChu);
        OrderItem item = items.get(position);
        maView.setText(item.orderCode);
        menucodeView.setText(item.menuCode);
        nameView.setText(item.name);
        noteView.setText(item.note);
        // The served and unserved counts are summed before conversion to text, e.g. 2 unserved and
        // 3 served shows 5.
        quantityView.setText((item.unservedQuantity + item.servedQuantity) + "");
        dvtView.setText(item.unit);
        // price is formatted as a grouped integer for the default locale, e.g. 45000 shows as
        // 45,000 in an English locale.
        priceView.setText(NumberFormat.getIntegerInstance().format(item.price));
        return convertView;
    }

}
