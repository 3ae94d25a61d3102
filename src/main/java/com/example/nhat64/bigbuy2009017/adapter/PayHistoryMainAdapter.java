/*
 * Lists PayHistoryItem records as item_payhis_main rows showing menu code, menu name and remaining
 * quantity. Each getView call inflates a new row and fills it from the item at that position.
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
import com.example.nhat64.bigbuy2009017.model.PayHistoryItem;

import java.util.ArrayList;

public class PayHistoryMainAdapter extends BaseAdapter {
    Activity activity;
    ArrayList<PayHistoryItem> items;

    /**
     * Overwritten on each getView call, so they hold only the last row's views.
     */
    TextView codeView, menuNameView, remainView;

    public PayHistoryMainAdapter(Activity activity, ArrayList<PayHistoryItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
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
        convertView = inflater.inflate(R.layout.item_payhis_main, null);

        codeView = (TextView) convertView.findViewById(R.id.tv_payhis_menuCode);
        menuNameView = (TextView) convertView.findViewById(R.id.tv_payhis_menuName);
        remainView = (TextView) convertView.findViewById(R.id.tv_payhis_remain);

        // position must lie in 0..getCount()-1, or get throws IndexOutOfBoundsException.
        PayHistoryItem item = items.get(position);

        codeView.setText(item.menuCode);
        menuNameView.setText(item.menuName);
        // remain is concatenated with an empty string to pass text to setText; a remain of 0 shows
        // as 0.
        remainView.setText(item.remain + "");
        return convertView;
    }
}
