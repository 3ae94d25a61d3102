/*
 * Lists cash-book rows from the moneys table with totals for income and expense, and hands editing
 * to ThuchiConfigActivity. loadCashBook keeps its cursor open in entries so that a tap can move it
 * to the tapped row; openConfig then copies that row into intent extras. When the activity returns
 * RESULT_OK, the list and totals are rebuilt from the database.
 */
package com.example.nhat64.bigbuy2009017.frag;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.example.nhat64.Tbigbuy90.R;
import com.example.nhat64.bigbuy2009017.MainActivity;
import com.example.nhat64.bigbuy2009017.ThuchiConfigActivity;

import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * Cash book: the moneys rows (type 0 "Thu", 1 "Chi", like the spinner of ThuchiConfigActivity) with
 * the income and expense totals. Adding, editing and deleting happen in ThuchiConfigActivity.
 */
public class frag_thuchi_code extends Fragment {
    /**
     * Indexed by the type column, so each row must hold 0 or 1.
     */
    static String[] typeLabels = {"Thu", "Chi"};
    ListView moneyList;
    TextView incomeText, expenseText;
    /** The rows of the list, in list order; read again when a row is tapped. */
    Cursor entries;

    public void loadCashBook() {
        // The previous cursor is closed only when it is replaced; it stays open in between because
        // taps read from it.
        if (entries != null) entries.close();
        // Newest first; id breaks ties between rows with the same time.
        entries = frag_login_code.database.rawQuery("select id,type,money,comment,strftime('%d-%m-%Y %H:%M',time) from moneys order by time desc, id desc", null);
        ArrayList<String> lines = new ArrayList<String>();
        int income = 0, expense = 0;
        // Lines are added in cursor order, so a list position is the same row in the cursor.
        for (int i = 0; i < entries.getCount(); i++) {
            entries.moveToPosition(i);
            // Type 0 counts as income and any other type as expense, e.g. rows (0, 100000) and (1,
            // 30000) give totals of 100,000 and 30,000.
            if (entries.getInt(1) == 0) income += entries.getInt(2);
            else expense += entries.getInt(2);
            // Each entry shows the time, the type label and the formatted amount, with the comment
            // on a second line.
            lines.add(entries.getString(4) + "   " + typeLabels[entries.getInt(1)] + "   "
                    + NumberFormat.getIntegerInstance().format(entries.getInt(2)) + "\n" + entries.getString(3));
        }
        moneyList.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, lines));
        incomeText.setText("Tổng thu: " + NumberFormat.getIntegerInstance().format(income));
        expenseText.setText("Tổng chi: " + NumberFormat.getIntegerInstance().format(expense));
    }

    /** action is "them", "sua" or "xoa"; for the last two the tapped row is in entries. */
    void openConfig(String action) {
        Intent intent = new Intent(getActivity(), ThuchiConfigActivity.class);
        intent.putExtra("key_action", action);
        if (!action.equals("them")) {
            // The money and the type number are passed as strings.
            intent.putExtra("key_itemCode", entries.getString(0));
            intent.putExtra("key_itemMoney", entries.getInt(2) + "");
            intent.putExtra("key_typeNum", entries.getInt(1) + "");
            intent.putExtra("key_typeChar", typeLabels[entries.getInt(1)]);
            intent.putExtra("key_comment", entries.getString(3));
        }
        // Request code 1; onActivityResult does not check it and reloads on any OK result.
        startActivityForResult(intent, 1);
    }

    public void goBack() {
        MainActivity.titleBar.restoreTitle();
        // Leaving sets loggedIn, returns to the dashboard and, when a presentation display exists,
        // resets its panels.
        MainActivity.loggedIn = true;
        MainActivity.layoutDaboard.setVisibility(View.VISIBLE);
        MainActivity.layoutThuchi.setVisibility(View.GONE);
        if (MainActivity.presentation != null) MainActivity.presentation.setPanels(true, false, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) loadCashBook();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_thuchi, container, false);
        moneyList = (ListView) rootView.findViewById(R.id.lv_thuchi);
        incomeText = (TextView) rootView.findViewById(R.id.tv_tongthu);
        expenseText = (TextView) rootView.findViewById(R.id.tv_tongchi);
        ((Button) rootView.findViewById(R.id.btn_them_thuchi)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openConfig("them");
            }
        });
        moneyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cursor is positioned here so that openConfig reads this row, whichever
                // option is picked.
                entries.moveToPosition(position);
                new AlertDialog.Builder(getActivity()).setItems(new String[]{"Sửa", "Xóa"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openConfig(which == 0 ? "sua" : "xoa");
                    }
                }).show();
            }
        });
        return rootView;
    }
}
