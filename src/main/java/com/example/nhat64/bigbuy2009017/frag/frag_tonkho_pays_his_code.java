/*
 * Computes each active item's stock by subtracting the units on paid bills from
 * menuitems.SL_tonkho, and on a tap walks that item's bills back in time. Both views share
 * paysWith, which finds bills by matching the code inside the comma list, and saleIn, which sums
 * the item's counts on one bill. The stock list and items stay in the same order, so a tapped
 * position maps straight to its item.
 */
package com.example.nhat64.bigbuy2009017.frag;

import android.app.Fragment;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.nhat64.Tbigbuy90.R;
import com.example.nhat64.bigbuy2009017.MainActivity;
import com.example.nhat64.bigbuy2009017.adapter.PayHistoryDetailAdapter;
import com.example.nhat64.bigbuy2009017.adapter.PayHistoryMainAdapter;
import com.example.nhat64.bigbuy2009017.model.PayHistoryDetail;
import com.example.nhat64.bigbuy2009017.model.PayHistoryItem;

import java.util.ArrayList;

/**
 * Stock screen: the active items with their stock (menuitems.SL_tonkho less the units sold on paid
 * bills), and for a tapped item one row per paid bill containing it. storetrans has no columns yet,
 * so in and out are 0.
 */
public class frag_tonkho_pays_his_code extends Fragment {
    ListView stockList, detailList;
    /**
     * Kept in the same order as the stock list's adapter; each loadStock rebuilds it.
     */
    ArrayList<PayHistoryItem> items = new ArrayList<PayHistoryItem>();

    public void loadStock() {
        items = new ArrayList<PayHistoryItem>();
        Cursor c = frag_login_code.database.rawQuery("select code,name,SL_tonkho from menuitems where del=0 order by code", null);
        for (int i = 0; i < c.getCount(); i++) {
            c.moveToPosition(i);
            int remain = c.getInt(2);
            // One query per item; remain falls by every unit sold, e.g. a stock of 10 with bills
            // selling 2 and 3 gives 5.
            Cursor pays = paysWith(c.getString(0));
            while (pays.moveToNext()) remain -= saleIn(pays, c.getString(0));
            pays.close();
            items.add(new PayHistoryItem(c.getString(0), c.getString(1), remain));
        }
        stockList.setAdapter(new PayHistoryMainAdapter(getActivity(), items));
        detailList.setVisibility(View.GONE);
        stockList.setVisibility(View.VISIBLE);
    }

    /** The paid bills containing menuCode, newest first: time, item_codes, item_counts. */
    Cursor paysWith(String menuCode) {
        // The surrounding commas make "%,A1,%" match only the whole code A1 and not A10.
        return frag_login_code.database.rawQuery("select strftime('%d-%m-%Y %H:%M:%S',time),item_codes,item_counts from pays where item_codes like ? order by time desc, pay_id desc",
                new String[]{"%," + menuCode + ",%"});
    }

    /** The units of menuCode sold on the bill at the cursor's row. */
    int saleIn(Cursor c, String menuCode) {
        // Both lists start with a comma, so index 0 is empty and the loop starts at 1; split drops
        // the trailing empty piece, e.g. ",A1,B2," gives "", A1, B2.
        String[] codes = c.getString(1).split(","), counts = c.getString(2).split(",");
        int sale = 0;
        for (int j = 1; j < codes.length; j++)
            if (codes[j].equals(menuCode)) sale += Integer.parseInt(counts[j]);
        return sale;
    }

    /**
     * Newest bill first. The stock after the newest bill is the item's remain; each older row
     * adds back the sales made after it.
     */
    void showMovements(PayHistoryItem item) {
        ArrayList<PayHistoryDetail> details = new ArrayList<PayHistoryDetail>();
        Cursor c = paysWith(item.menuCode);
        int remain = item.remain;
        for (int i = 0; i < c.getCount(); i++) {
            c.moveToPosition(i);
            int sale = saleIn(c, item.menuCode);
            // The first quantity is the stock before this bill and remain is the stock after it,
            // e.g. remain 5 and sale 2 give a row going from 7 to 5; in and out stay 0.
            details.add(new PayHistoryDetail(c.getString(0), item.menuName, remain + sale, 0, 0, sale, remain));
            // The next, older row's stock after its bill is this row's stock before.
            remain += sale;
        }
        detailList.setAdapter(new PayHistoryDetailAdapter(getActivity(), details));
        stockList.setVisibility(View.GONE);
        detailList.setVisibility(View.VISIBLE);
    }

    public void goBack() {
        // Back first closes the detail list; only from the stock list does it leave the screen.
        if (detailList.getVisibility() == View.VISIBLE) {
            detailList.setVisibility(View.GONE);
            stockList.setVisibility(View.VISIBLE);
            return;
        }
        MainActivity.titleBar.restoreTitle();
        MainActivity.loggedIn = true;
        MainActivity.layoutDaboard.setVisibility(View.VISIBLE);
        MainActivity.layoutTonkhoPayhis.setVisibility(View.GONE);
        if (MainActivity.presentation != null) MainActivity.presentation.setPanels(true, false, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_tonkho_payhis, container, false);
        stockList = (ListView) rootView.findViewById(R.id.lv_tonkho_main);
        detailList = (ListView) rootView.findViewById(R.id.lv_tonkho_detail);
        stockList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showMovements(items.get(position));
            }
        });
        return rootView;
    }
}
