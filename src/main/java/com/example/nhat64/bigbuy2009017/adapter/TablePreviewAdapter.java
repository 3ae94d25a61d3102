/*
 * Shows BillItem lines in item_ct_table_oder_preview rows with name, count, unit price and line
 * amount, and formats the two money values as grouped integers. getItemId is not overridden, so
 * ArrayAdapter's version returns the position as the id.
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
import com.example.nhat64.bigbuy2009017.model.BillItem;

import java.text.NumberFormat;
import java.util.ArrayList;

public class TablePreviewAdapter extends ArrayAdapter {
    Activity activity;
    ArrayList<BillItem> orderLines;
    /**
     * Reassigned on every getView call, so they point at the latest row only.
     */
    TextView nameView, quantityView, priceView, totalView;

    public TablePreviewAdapter(Activity activity, ArrayList<BillItem> orderLines) {
        super(activity, R.layout.item_ct_table_oder_preview, orderLines);
        this.activity = activity;
        this.orderLines = orderLines;
    }

    @Override
    public int getCount() {
        return orderLines.size();
    }

    @Override
    public Object getItem(int position) {
        return orderLines.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(R.layout.item_ct_table_oder_preview, null);

        nameView = (TextView) convertView.findViewById(R.id.txtTenmon_pre);
        priceView = (TextView) convertView.findViewById(R.id.txtDongia_pre);
        quantityView = (TextView) convertView.findViewById(R.id.txtSoluong_pre);
        totalView = (TextView) convertView.findViewById(R.id.txtThanhtien_pre);

        BillItem billItem = orderLines.get(position);

        nameView.setText(billItem.name);
        // count is appended to an empty string so setText receives text, e.g. 2 shows as 2.
        quantityView.setText(billItem.count + "");
        priceView.setText(NumberFormat.getIntegerInstance().format(billItem.price));
        // amount is displayed as stored and is not recomputed here from price and count; 150000
        // shows as 150,000 in an English locale.
        totalView.setText(NumberFormat.getIntegerInstance().format(billItem.amount));

        return convertView;
    }
}
