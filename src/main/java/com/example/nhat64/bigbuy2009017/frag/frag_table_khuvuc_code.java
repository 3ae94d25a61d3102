/*
 * Shows the tables grouped by area. From here the user can open a table's order or move its orders
 * to another table. loadAreas picks the areas that own tables, and showAreas builds a name row
 * plus an expanding grid for each, filled by loadTables, whose tiles get a status from
 * computeTableStatus. A tap opens the order screen for that table. A long press on a table with
 * orders asks for confirmation, and the next long press on another table moves the orders there.
 * The selected table's name, code, status, icon and discount text sit in static fields that the
 * static refreshTableStatus reuses.
 */
package com.example.nhat64.bigbuy2009017.frag;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.nhat64.Tbigbuy90.R;
import com.example.nhat64.bigbuy2009017.Library.GirdExpnad;
import com.example.nhat64.bigbuy2009017.MainActivity;
import com.example.nhat64.bigbuy2009017.adapter.TableAdapter;
import com.example.nhat64.bigbuy2009017.model.Area;
import com.example.nhat64.bigbuy2009017.model.Table;

import java.util.ArrayList;

public class frag_table_khuvuc_code extends Fragment {
    LinearLayout areaContainer;
    public static String tableName, tableCode;  //ban dang dc chon
    private String movingFromCode = ""; //Nếu đang ban nhap tu dau ==ko o nao dang bi nhap
    /**
     * Status and tile icon of the move source, saved when the move is confirmed so both tiles can
     * be recolored after the move.
     */
    private String movingFromStatus = "";
    private ImageView movingIcon;
    AlertDialog moveDialog; //Dialog chuyen/nhap ban
    AlertDialog.Builder moveDialogBuilder;
    ArrayList<Table> tables;
    /**
     * Discount of the last tapped table, read from its offprice.
     */
    int discount = 0;
    public static String tableStatus;
    public static ImageView tableStatusIcon;
    public static TextView discountText;

    //***********************************************************************************
    public frag_table_khuvuc_code() {
        //Required empty public constructor
    }

    /**
     * Sums the service and new columns over the table's order rows. Any new total above 0 gives
     * red, both totals at 0 give white, and anything else gives green. For example, rows
     * (1,0),(1,1) give red, rows (1,0),(0,0) give green, and no rows give white. The result is
     * also stored in the static tableStatus, which callers read instead of the return value.
     */
    public static String computeTableStatus(String code) {
        String status = "";
        int allSend = 0;
        int notSend = 0;
        String queryChecking = "SELECT service,new FROM orderitems where table_code=" + code;
        Cursor cursor = frag_login_code.database.rawQuery(queryChecking, null);
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            allSend = allSend + cursor.getInt(0);
            notSend = notSend + cursor.getInt(1);
        }
        cursor.close();
        if (notSend > 0) status = "red";
        else if (allSend == 0 && notSend == 0) status = "white";
        else status = "green";
        tableStatus = status;
        return status;
    }

    //***********************************************************************************
    private void loadTables(int area_code, GirdExpnad gridView) {
        // Each call makes a new list, so the field ends up holding the last area's tables.
        tables = new ArrayList<>();
        final TableAdapter itemAdapter = new TableAdapter(getActivity(), tables);
        String query = "SELECT name,code,offprice,area_code FROM tables where area_code=" + area_code;
        Cursor cursor = frag_login_code.database.rawQuery(query, null);
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            String name = cursor.getString(0);
            String code = cursor.getString(1);
            int offPrice = cursor.getInt(2);
            int areaCode = cursor.getInt(3);
            // Each tile costs one order query, and those queries leave tableStatus at the last
            // table's value.
            tables.add(new Table(name, code, computeTableStatus(code), offPrice, areaCode));
        }
        cursor.close();
        gridView.setAdapter(itemAdapter);
        itemAdapter.notifyDataSetChanged();
    }

    //***********************************************************************************
    private boolean onTableLongClick(View v) {
        boolean consumed = true;
        tableStatusIcon = (ImageView) v.findViewById(R.id.image_Table_status_menu);
        tableName = ((TextView) v.findViewById(R.id.txtTableName)).getText().toString();
        tableCode = ((TextView) v.findViewById(R.id.txtTableCode)).getText().toString();
        // Called only to refresh tableStatus, which the checks below read.
        computeTableStatus(tableCode);
        // With no move pending, a table without orders returns false, so the grid does not count
        // the long press as handled. Any other table opens the move confirmation.
        if (movingFromCode.equals("")) {
            if (tableStatus.equals("white")) {
                consumed = false;
            } else {
                showMoveConfirm();
            }
        } else {
            // A long press on the source table again cancels the move.
            if (movingFromCode.equals(tableCode)) {
                Toast.makeText(getActivity(), "Đã hủy thao tác chuyển/nhập bàn vì trùng vị trí", Toast.LENGTH_SHORT).show();
                movingFromCode = "";
            } else {
                // On failure movingFromCode is kept, so the next long press tries again from the
                // same source.
                if (moveOrders(movingFromCode, tableCode)) {
                    movingFromCode = "";
                    movingIcon.setImageResource(R.drawable.table_white);
                    // The destination's status was read before the move. A red source onto a white
                    // table gives red, and a green source onto a white one gives green. The source
                    // tile turns white since its orders are gone.
                    if (movingFromStatus.equals("red") || tableStatus.equals("red")) {
                        tableStatus = "red";
                        tableStatusIcon.setImageResource(R.drawable.table_red);
                    } else {
                        if (!movingFromStatus.equals("red") && !tableStatus.equals("red")) {
                            tableStatus = "green";
                            tableStatusIcon.setImageResource(R.drawable.table_green);
                        }
                    }
                }
            }
            consumed = true;
        }
        return consumed;
    }

    //***********************************************************************************
    private boolean moveOrders(String sourceTableCode, String destinatedTableCode) {
        // Returns false only when execSQL throws. A source with no order rows still counts as
        // moved.
        boolean moved = true;
        String query = "update orderitems set table_code='" + destinatedTableCode + "' where table_code='" + sourceTableCode + "'";
        try {
            frag_login_code.database.execSQL(query);
        } catch (Exception e) {
            moved = false;
        }
        return moved;
    }

    //***********************************************************************************
    public static int getTableDiscount(String tablecode) {
        // The first row is read without checking the count, so tablecode must match a row in
        // tables.
        int offPrice = 0;
        String query = "SELECT offprice FROM tables where code=" + tablecode;
        Cursor cursor = frag_login_code.database.rawQuery(query, null);
        cursor.moveToPosition(0);
        offPrice = cursor.getInt(0);
        cursor.close();
        return offPrice;
    }

    //***********************************************************************************
    private void onTableClick(View view) {
        // This passes the discount left from the previous tap. The current table's value is read
        // below and passed again before loadOrder.
        MainActivity.fragCtHdPreview.setDiscount(discount);
        tableStatusIcon = (ImageView) view.findViewById(R.id.image_Table_status_menu);
        discountText = (TextView) view.findViewById(R.id.txtgiamgia);
        tableName = ((TextView) view.findViewById(R.id.txtTableName)).getText().toString();
        tableCode = ((TextView) view.findViewById(R.id.txtTableCode)).getText().toString();
        computeTableStatus(tableCode);
        discount = getTableDiscount(tableCode);
        discountText.setText("" + discount);
        MainActivity.layoutMenuOderPos.setVisibility(View.VISIBLE);
        MainActivity.layoutTableKhuvuc.setVisibility(View.GONE);
        // The presentation is optional. When it exists, it gets the order panel and the table name
        // as its title.
        if (MainActivity.presentation != null) {
            MainActivity.presentation.setPanels(true, false, false);
            MainActivity.presentation.setTitle("Bàn " + tableName);
        }
        MainActivity.actionBar.show();
        MainActivity.hideAllMenuItems();
        MainActivity.menuPrintBep.setVisible(true);
        MainActivity.menuPrintBill.setVisible(true);
        discountText.setText("" + discount);
        MainActivity.fragCtHdPreview.setDiscount(discount);
        MainActivity.fragCtHdPreview.loadOrder(discount, tableCode);
        if (MainActivity.presentation != null) {
            MainActivity.presentation.showOrder(null, 0.0);
        }
        MainActivity.fragMenuOderPos.refreshHeader();
    }

    //***********************************************************************************
    public static void refreshTableStatus() {
        // Works on the last table picked, through the static fields, so a tap or long press must
        // have set tableCode and tableStatusIcon first. A table left with no orders goes back to a
        // 0 discount, and its order is reloaded with that discount.
        computeTableStatus(tableCode);
        if (tableStatus.equals("green")) tableStatusIcon.setImageResource(R.drawable.table_green);
        if (tableStatus.equals("red")) tableStatusIcon.setImageResource(R.drawable.table_red);
        if (tableStatus.equals("white")) {
            tableStatusIcon.setImageResource(R.drawable.table_white);
            discountText.setText("0");
            MainActivity.fragCtHdPreview.loadOrder(0, tableCode);
        }
    }

    //***********************************************************************************
    public void returnToTableMap() {
        // Shows the dashboard again, hides the table map and restores the saved title.
        MainActivity.actionBar.show();
        MainActivity.titleBar.restoreTitle();
        MainActivity.layoutDaboard.setVisibility(View.VISIBLE);
        MainActivity.layoutTableKhuvuc.setVisibility(View.GONE);
        if (MainActivity.presentation != null) {
            MainActivity.presentation.setPanels(true, false, false);
        }

    }

    //***********************************************************************************
    public void showAreas(ArrayList<Area> areaArrayList) {
        // Rebuilds the whole map on each call.
        areaContainer.removeAllViews();
        for (int i = 0; i < areaArrayList.size(); i++) {
            View item = LayoutInflater.from(getActivity()).inflate(R.layout.item_templet_1, null);
            final TextView areaNameView = (TextView) item.findViewById(R.id.radio_ten_khuvuc);
            Area area = areaArrayList.get(i);
            areaNameView.setText(area.name);
            final int areaCode = area.code;
            areaContainer.addView(item);//Hiển thị ten khu v
            final GirdExpnad gridView = new GirdExpnad(getActivity());
            gridView.setNumColumns(GridView.AUTO_FIT);
            // Columns are a sixth of the screen width, so a width of 1080 gives 180. AUTO_FIT then
            // fits as many columns as the grid width allows.
            gridView.setColumnWidth(MainActivity.screenWidth / 6);
            gridView.setExpanded(true);
            loadTables(areaCode, gridView);
            areaContainer.addView(gridView);//Hiển thị table
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // A plain tap drops any pending move.
                    movingFromCode = "";
                    onTableClick(view);
                }
            });

            gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                    return onTableLongClick(view);
                }
            });
        }
    }

    //***********************************************************************************
    void showMoveConfirm() {
        // Reuses the builder from onCreateView, so this must run after it. Title, message and
        // buttons are set again on each call.
        moveDialogBuilder.setTitle("Chuyển / nhập bàn");
        moveDialogBuilder.setMessage("Chuyển oder từ bàn " + tableName + " sang bàn khác");
        moveDialogBuilder.setIcon(R.drawable.ic_hoantat);
        moveDialogBuilder.setNegativeButton("Đồng ý", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Keeps the source table's code, tile icon and status for the next long press.
                movingFromCode = tableCode;
                movingIcon = tableStatusIcon;
                movingFromStatus = tableStatus;
                dialogInterface.dismiss();
            }
        });
        moveDialogBuilder.setPositiveButton("Hủy", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                movingFromCode = "";
                dialogInterface.dismiss();
            }
        });
        moveDialog = moveDialogBuilder.create();
        moveDialog.show();
    }

    //***********************************************************************************
    public ArrayList<Area> loadAreas() {
        ArrayList<Area> areaArrayList = new ArrayList<>();
        // Returns only areas that have at least one table.
        String loadQuery = "SELECT code,name FROM areas  where code in (select area_code from tables)";
        Cursor cursor = frag_login_code.database.rawQuery(loadQuery, null);
        for (int i=0;i<cursor.getCount();i++){
            cursor.moveToPosition(i);
            int code = cursor.getInt(0);
            String name = cursor.getString(1);
            areaArrayList.add(new Area(code, name));
        }
        cursor.close();
        return areaArrayList;
    }

    //***********************************************************************************
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_table_khuvuc, container, false);
        areaContainer = (LinearLayout) v.findViewById(R.id.Layout_table_khuvuc);
        moveDialogBuilder = new AlertDialog.Builder(getActivity());
        // Not cancelable, so the move dialog closes only through its buttons, and each button sets
        // or clears movingFromCode.
        moveDialogBuilder.setCancelable(false);
        return v;
    }
}
