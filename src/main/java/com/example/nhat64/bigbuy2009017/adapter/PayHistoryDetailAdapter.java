/*
 * Lists PayHistoryDetail records, each filling one item_payhis_detail row with its menu name, time
 * and five quantities (first, in, out, sale, remain). getView inflates a fresh row, looks up all
 * seven text views, then reads the detail at the given position.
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
import com.example.nhat64.bigbuy2009017.model.PayHistoryDetail;

import java.util.ArrayList;

public class PayHistoryDetailAdapter extends BaseAdapter {
    Activity activity;
    ArrayList<PayHistoryDetail> details;

    /**
     * Shared across calls and reassigned each time getView runs, so they refer to the last row
     * built.
     */
    TextView timeView, menuNameView, firstView, inView, outView, saleView, remainView;

    public PayHistoryDetailAdapter(Activity activity, ArrayList<PayHistoryDetail> details) {
        this.activity = activity;
        this.details = details;
    }

    @Override
    public int getCount() {
        return details.size();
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
        convertView = inflater.inflate(R.layout.item_payhis_detail, null);

        menuNameView = (TextView) convertView.findViewById(R.id.tv_payhis_menuName);
        timeView = (TextView) convertView.findViewById(R.id.tv_payhis_time);
        firstView = (TextView) convertView.findViewById(R.id.tv_payhis_first);
        inView = (TextView) convertView.findViewById(R.id.tv_payhis_in);
        outView = (TextView) convertView.findViewById(R.id.tv_payhis_out);
        saleView = (TextView) convertView.findViewById(R.id.tv_payhis_sale);
        remainView = (TextView) convertView.findViewById(R.id.tv_payhis_remain);

        // position must lie in 0..getCount()-1, or get throws IndexOutOfBoundsException.
        PayHistoryDetail detail = this.details.get(position);

        menuNameView.setText(detail.menuName);
        timeView.setText(detail.time);
        // Each quantity is concatenated with an empty string so setText receives a string, e.g. a
        // firstQuantity of 10 displays as 10.
        firstView.setText(detail.firstQuantity + "");
        inView.setText(detail.inQuantity + "");
        outView.setText(detail.outQuantity + "");
        saleView.setText(detail.saleQuantity + "");
        remainView.setText(detail.remainQuantity + "");
        return convertView;
    }
}
