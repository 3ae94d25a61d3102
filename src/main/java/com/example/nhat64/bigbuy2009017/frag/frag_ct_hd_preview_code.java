/*
 * Builds a bill preview from two sources and runs payment from it. loadOrder reads a table's open
 * order from orderitems, and showBill shows a bill that is already recorded; both end in
 * showLines, which fills the list and the money views. pay writes the shown lines to pays, prints
 * billLayout through the print manager and deletes the table's order lines. onCreateView must run
 * before any of these because it binds every view they write to. The views are static, so the most
 * recently created instance owns them.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.nhat64.Tbigbuy90.R;
import com.example.nhat64.bigbuy2009017.Library.DatabaseHelper;
import com.example.nhat64.bigbuy2009017.LicenseManager;
import com.example.nhat64.bigbuy2009017.MainActivity;
import com.example.nhat64.bigbuy2009017.adapter.TablePreviewAdapter;
import com.example.nhat64.bigbuy2009017.model.BillItem;

import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * Bill preview: the open order of a table before payment (screenMode "order") or an old bill from
 * the bill lists ("billtoday" / "billSelectday"). The static views are read by SunmiPrinter.
 */
public class frag_ct_hd_preview_code extends Fragment {
    /**
     * Static so that other classes can reach the table code and these views without the fragment
     * instance; each onCreateView rebinds the views to the newest layout.
     */
    public static String tableCode = "";
    public static TextView tableText, timeText, headerLine1Text, headerLine2Text, headerLine3Text, staffText, billNumberText, subtotalText, discountText, discountUnitText, totalText;
    /**
     * Chooses the screen that showByScreenMode returns to; only "order", "billtoday" and
     * "billSelectday" are handled there.
     */
    public String screenMode = "order";
    TextView footerLine1Text, footerLine2Text;
    ListView billList;
    LinearLayout billLayout;
    /**
     * The lines on show, replaced by each showLines; pay and both print calls read them.
     */
    ArrayList<BillItem> items = new ArrayList<>();
    /**
     * The money of the order last loaded by loadOrder; pay records these fields, not the text in
     * the money views.
     */
    int discount = 0, subtotal = 0;

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    /**
     * Loads the table's order lines (quantity = service + new, unit price from orderitems) and
     * shows them with the given discount in money.
     */
    public void loadOrder(int discount, String code) {
        setDiscount(discount);
        tableCode = code;
        subtotal = 0;
        ArrayList<BillItem> list = new ArrayList<>();
        // Grouping by code and price merges repeated lines of one item but keeps a price change as
        // its own line; HAVING drops items whose quantities sum to 0, so such items never reach
        // the bill.
        Cursor c = frag_login_code.database.rawQuery("SELECT o.menuitem_code, m.name, m.unit, o.price, sum(o.service+o.new) FROM orderitems o INNER JOIN menuitems m ON o.menuitem_code = m.code " +
                "WHERE o.table_code=? GROUP BY o.menuitem_code, o.price HAVING sum(o.service+o.new)>0", new String[]{code});
        while (c.moveToNext()) {
            // Column 3 serves both as the price text and as the int price; the constructor
            // multiplies it by the summed count, e.g. 20000 × 3 gives an amount of 60000.
            BillItem item = new BillItem(c.getString(0), c.getString(1), c.getString(3), c.getInt(3), c.getInt(4));
            item.unit = c.getString(2);
            list.add(item);
            // subtotal was reset above, so a reload does not add to the old total.
            subtotal += item.amount;
        }
        c.close();
        NumberFormat format = NumberFormat.getIntegerInstance();
        // The total is subtotal less discount, e.g. 60000 and 10000 show 50,000, grouped by the
        // default locale's integer format.
        showLines(list, format.format(subtotal), format.format(discount), format.format(subtotal - discount));
    }

    /**
     * The current table of the order screen, with its discount, as the bill to pay.
     */
    public void refreshOrder() {
        // The discount and the table code both come from the table map's current selection.
        loadOrder(frag_table_khuvuc_code.getTableDiscount(frag_table_khuvuc_code.tableCode), frag_table_khuvuc_code.tableCode);
        staffText.setText(MainActivity.sessionUser);
        // An unpaid order has no bill number yet; pay fills it in after the insert.
        billNumberText.setText("");
    }

    void showLines(ArrayList<BillItem> list, String rawMoney, String ofMoney, String finalMoney) {
        items = list;
        // A new adapter on every call, so the list shows exactly the list passed in.
        billList.setAdapter(new TablePreviewAdapter(getActivity(), list));
        subtotalText.setText(rawMoney);
        discountText.setText(ofMoney);
        totalText.setText(finalMoney);
    }

    public void showBill(ArrayList<BillItem> list, String table, String user, String stt, String timeout, String rawMoney, String ofMoney, String finalMoney) {
        // Used for recorded bills: only the views change, while the subtotal and discount fields
        // keep whatever loadOrder last set.
        showFooter();
        showLines(list, rawMoney, ofMoney, finalMoney);
        tableText.setText(table);
        staffText.setText(user);
        billNumberText.setText(stt);
        timeText.setText(timeout);
    }

    /**
     * Header (registered shop) and footer lines of the bill.
     */
    public void showFooter() {
        headerLine1Text.setText(LicenseManager.company);
        headerLine2Text.setText(LicenseManager.userName);
        headerLine3Text.setText(LicenseManager.phone);
        footerLine1Text.setText(DatabaseHelper.getFooter(1));
        footerLine2Text.setText(DatabaseHelper.getFooter(2));
    }

    public void showByScreenMode() {
        // The preview is hidden in every case; a screenMode that matches none of the three
        // branches does only this.
        MainActivity.layoutPreview.setVisibility(View.GONE);
        if (screenMode.equals("order")) {
            MainActivity.layoutMenuOderPos.setVisibility(View.VISIBLE);
            MainActivity.fragMenuOderPos.refreshHeader();
        }
        if (screenMode.equals("billtoday")) {
            MainActivity.menuPrintToDay.setVisible(false);
            MainActivity.layoutBillToday.setVisibility(View.VISIBLE);
        }
        if (screenMode.equals("billSelectday")) {
            MainActivity.menuPrintSelectDay.setVisible(false);
            MainActivity.menuSwitchSelectDay.setVisible(true);
            MainActivity.titleBar.setTitle("Thống kê bán hàng");
            MainActivity.layoutBillSelectDay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Asks before recording the payment. From the order screen the payment preview opens first.
     */
    public void showConfirmLayout() {
        if (MainActivity.layoutPreview.getVisibility() != View.VISIBLE) MainActivity.fragMenuOderPos.openPayment();
        // An empty bill is refused with a toast, and no dialog is shown.
        if (items.size() == 0) {
            Toast.makeText(getActivity(), "Bàn chưa gọi món", Toast.LENGTH_SHORT).show();
            return;
        }
        new AlertDialog.Builder(getActivity())
                .setTitle("Thanh toán")
                .setMessage("Bàn " + tableText.getText() + ": " + totalText.getText() + " đ")
                .setPositiveButton("Đồng ý", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        pay();
                    }
                })
                .setNegativeButton("Hủy", null)
                .show();
    }

    /**
     * Records the bill in pays (lists as ",A1,B2,"; unit prices), prints it, clears the table's
     * order and returns to the table map.
     */
    void pay() {
        // Each list starts and ends with a comma, e.g. A1×2 and B2×3 give ",A1,B2," and ",2,3,",
        // so the stock screen can match a whole code as ",A1," with LIKE.
        String codes = ",", counts = ",", prices = ",";
        for (BillItem item : items) {
            codes += item.code + ",";
            counts += item.count + ",";
            prices += item.price + ",";
        }
        // user_code is looked up from the session user name inside the insert itself; the time is
        // the device's local time.
        frag_login_code.database.execSQL("insert into pays (time,item_codes,item_counts,item_prices,rawmoney,offprice,money,user_code,table_code) " +
                "values (datetime('now','localtime'),?,?,?,?,?,?,(select code from users where user=?),?)",
                new Object[]{codes, counts, prices, subtotal, discount, subtotal - discount, MainActivity.sessionUser, tableCode});
        // last_insert_rowid is read right after the insert on the same database, so it is this
        // bill's id; it becomes the bill number on the printout.
        Cursor c = frag_login_code.database.rawQuery("select last_insert_rowid()", null);
        c.moveToFirst();
        billNumberText.setText(c.getString(0));
        c.close();
        // Printing comes after the number is set, so the printed layout carries it, and before the
        // order lines are deleted.
        MainActivity.printManager.print(billLayout, false, items, null);
        // All order lines of the table are removed, which empties the table; the bill stays in
        // pays.
        frag_login_code.database.execSQL("delete from orderitems where table_code=?", new Object[]{tableCode});
        MainActivity.layoutPreview.setVisibility(View.GONE);
        MainActivity.layoutTableKhuvuc.setVisibility(View.VISIBLE);
        MainActivity.hideAllMenuItems();
        // The table map is reloaded so that it reflects the table just paid.
        MainActivity.fragTableKhuvuc.showAreas(MainActivity.fragTableKhuvuc.loadAreas());
        if (MainActivity.presentation != null) {
            MainActivity.presentation.setPanels(true, false, false);
        }
    }

    /**
     * Prints the shown bill without recording it.
     */
    public void printTempBill() {
        MainActivity.printManager.print(billLayout, false, items, null);
    }

    /**
     * Kitchen ticket of the order screen; the Sunmi slip reads the table name from tableText.
     */
    public void printBep(LinearLayout ticket) {
        // This also overwrites the table field of the bill view.
        tableText.setText(frag_table_khuvuc_code.tableName);
        MainActivity.printManager.print(ticket, true, null, frag_menu_oder_pos_code.menuinbep);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every view field is bound here; the methods above write to these fields, so they need
        // this to have run first.
        View v = inflater.inflate(R.layout.frag_ct_hd_preview, container, false);
        billLayout = (LinearLayout) v.findViewById(R.id.layout_bill_preview);
        headerLine1Text = (TextView) v.findViewById(R.id.tv_header1_preview);
        headerLine2Text = (TextView) v.findViewById(R.id.tv_header2_preview);
        headerLine3Text = (TextView) v.findViewById(R.id.tv_header3_preview);
        tableText = (TextView) v.findViewById(R.id.tv_table_preview);
        staffText = (TextView) v.findViewById(R.id.tv_staff_preview);
        billNumberText = (TextView) v.findViewById(R.id.tv_billnumber_preview);
        timeText = (TextView) v.findViewById(R.id.tv_time_preview);
        billList = (ListView) v.findViewById(R.id.lv_ct_hd_preview);
        subtotalText = (TextView) v.findViewById(R.id.tv_subtotal_preview);
        discountText = (TextView) v.findViewById(R.id.tv_discount_preview);
        discountUnitText = (TextView) v.findViewById(R.id.tv_discount_unit_preview);
        totalText = (TextView) v.findViewById(R.id.tv_total_preview);
        footerLine1Text = (TextView) v.findViewById(R.id.tv_footer1_preview);
        footerLine2Text = (TextView) v.findViewById(R.id.tv_footer2_preview);
        return v;
    }
}
