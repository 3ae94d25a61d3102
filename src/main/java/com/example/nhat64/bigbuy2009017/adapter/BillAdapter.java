/*
 * Binds each Bill in a list to one row of the item_bill layout for an AdapterView. The list is
 * held by reference, so the row count follows whatever the list holds when getCount is called.
 * getView inflates a fresh row for each position, fills ten text views from that position's Bill,
 * and formats the three money values as grouped integers.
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
import com.example.nhat64.bigbuy2009017.model.Bill;

import java.text.NumberFormat;
import java.util.ArrayList;

public class BillAdapter extends BaseAdapter {
    Activity activity;
    ArrayList<Bill> bills;

    /**
     * These label fields are reassigned on every getView call. After a pass they point at the
     * views of the last row built, not of any particular row.
     */
    TextView tableLabel, sttLabel, timeoutLabel, userLabel, codeLabel, countLabel, priceLabel, rawMoneyLabel;
    TextView ofMoneyLabel, finalMoneyLabel;

    public BillAdapter(Activity activity, ArrayList<Bill> bills) {
        this.activity = activity;
        this.bills = bills;
    }

    @Override
    public int getCount() {
        return bills.size();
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
        convertView = inflater.inflate(R.layout.item_bill, null);
        // position must lie in 0..getCount()-1, or get throws IndexOutOfBoundsException.
        Bill bill = bills.get(position);

        sttLabel = (TextView) convertView.findViewById(R.id.tv_stt_bill);
        sttLabel.setText(bill.id);
        timeoutLabel = (TextView) convertView.findViewById(R.id.tv_timeout_bill);
        timeoutLabel.setText(bill.time);
        codeLabel = (TextView) convertView.findViewById(R.id.tv_code_bill);
        codeLabel.setText(bill.itemCodes);
        countLabel = (TextView) convertView.findViewById(R.id.tv_count_bill);
        countLabel.setText(bill.itemCounts);
        priceLabel = (TextView) convertView.findViewById(R.id.tv_price_bill);
        priceLabel.setText(bill.itemPrices);
        rawMoneyLabel = (TextView) convertView.findViewById(R.id.tv_rawmoney_bill);
        // getIntegerInstance groups digits by the default locale and rounds fractions, e.g. 125000
        // shows as 125,000 in an English locale; the discount and final total below use the same
        // format.
        rawMoneyLabel.setText(NumberFormat.getIntegerInstance().format(bill.rawMoney));
        userLabel = (TextView) convertView.findViewById(R.id.tv_user_bill);
        userLabel.setText(bill.user);
        tableLabel = (TextView) convertView.findViewById(R.id.tv_table_bill);
        tableLabel.setText(bill.table);
        ofMoneyLabel = (TextView) convertView.findViewById(R.id.tv_ofmoney_bill);
        ofMoneyLabel.setText(NumberFormat.getIntegerInstance().format(bill.offPrice));
        finalMoneyLabel = (TextView) convertView.findViewById(R.id.tv_finalmoney_bill);
        finalMoneyLabel.setText(NumberFormat.getIntegerInstance().format(bill.money));
        return convertView;
    }
}
