/*
 * Robolectric UI tests of the table map and the order screen. Each test seeds areas, tables, menu
 * groups, items and order lines with SQL, logs in as admin and opens the table map. It then drives
 * taps, long taps, the search box and the line dialog. Results are checked in two places: the
 * visible widgets and the orderitems rows. Per the tests' own comments, the service and new
 * columns count served and pending portions of a line. A line's total is their sum, and new may be
 * negative to cancel served items.
 */
package com.example.nhat64.bigbuy2009017;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import com.example.nhat64.Tbigbuy90.R;
import com.example.nhat64.bigbuy2009017.frag.frag_ct_hd_preview_code;
import com.example.nhat64.bigbuy2009017.frag.frag_table_khuvuc_code;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderTest extends AppTest {

    /** Two areas with tables and one without; B2 has a served line, B3 a pending one. */
    private void openTableMap() {
        // Area 3 gets no table, so the map must leave it out, as the first test checks.
        sql("insert into areas(code,name) values (1,'Tầng 1'),(2,'Sân vườn'),(3,'Tầng 3')");
        sql("insert into tables(code,name,area_code) values (1,'B1',1),(2,'B2',1),(3,'B3',2)");
        sql("insert into menu_group(id,name_group) values (1,'Cà phê'),(2,'Nước ép')");
        sql("insert into menuitems(code,name,unit,price1,category,tag,word) values"
                + " ('CF01','Cà phê đen','ly',20000,1,'Nóng','CF01|ca phe den'),"
                + " ('CF02','Bạc xỉu','ly',25000,1,'','CF02|bac xiu'),"
                + " ('NC01','Nước cam','ly',30000,2,'Ép','NC01|nuoc cam')");
        // B2's only line is served (service 2, new 0) and shows green. B3's is pending (service 0,
        // new 1) and shows red. B1 has no line and stays white.
        sql("insert into orderitems(table_code,menuitem_code,extrainfo,price,service,new,time) values"
                + " (2,'CF01','',20000,2,0,datetime()), (3,'NC01','',30000,0,1,datetime())");
        login("admin", "admin");
        // The licence check is passed only after login, and the orders tile is clicked only after
        // both, since it sits on the dashboard.
        enterBehindLicenceCheck();
        screen.click("ll_orders_list_");
    }

    /**
     * Finds the table's name label, steps to its parent cell and reads the resource id the status
     * image was created from. This works only while the name and the status image share one
     * parent.
     */
    private int icon(String table) {
        View cell = (View) screen.text(table).getParent();
        ImageView image = (ImageView) cell.findViewById(R.id.image_Table_status_menu);
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tableMapShowsAreasWithTablesColouredByState() {
        openTableMap();
        assertEquals(View.VISIBLE, MainActivity.layoutTableKhuvuc.getVisibility());
        String texts = screen.texts();
        assertTrue(texts, texts.contains("Tầng 1") && texts.contains("Sân vườn"));
        assertFalse(texts, texts.contains("Tầng 3"));
        assertEquals(R.drawable.table_white, icon("B1"));
        assertEquals(R.drawable.table_green, icon("B2"));
        assertEquals(R.drawable.table_red, icon("B3"));
    }

    @Test
    public void tappingTableOpensItsOrderScreen() {
        openTableMap();
        // The discount is changed after the map is loaded but before the tap, so it must be read
        // when the table is opened. Worked: 2 × 20,000 = 40,000, less 5,000, gives the preview
        // total 35,000.
        sql("update tables set offprice=5000 where code=2");
        screen.tap("B2");
        assertEquals(View.VISIBLE, MainActivity.layoutMenuOderPos.getVisibility());
        // One fragment shows the discount raw ("5000"), the preview shows it grouped ("5,000").
        assertEquals("5000|5,000|35,000", frag_table_khuvuc_code.discountText.getText() + "|"
                + frag_ct_hd_preview_code.discountText.getText() + "|" + frag_ct_hd_preview_code.totalText.getText());
        assertEquals(View.GONE, MainActivity.layoutTableKhuvuc.getVisibility());
        String texts = screen.texts();
        // screen.texts() joins visible texts with newlines, so this is the label, the table name
        // and then 2.
        assertTrue(texts, texts.contains("Bàn: \nB2\n2\n"));
        assertTrue(texts, texts.contains("Cà phê\n") && texts.contains("Nước ép"));
        assertTrue(texts, texts.contains("Cà phê đen"));
        // The order screen's own total ignores the discount: it stays 40,000.
        assertEquals("Tổng: 40,000 đ", total());
    }

    private String total() {
        return ((TextView) screen.view("tv_sumbillOder")).getText().toString();
    }

    private String lines(String table) {
        // Rows come back columns joined by "|" and rows by newlines, ordered by code so lines keep
        // their insertion order.
        return query("select menuitem_code,service,new from orderitems where table_code=? order by code", table);
    }

    @Test
    public void categoryShowsItemsByTagAndTapAddsToPendingLine() {
        openTableMap();
        screen.tap("B2");
        screen.tap("Cà phê");
        String texts = screen.texts();
        // A tagged item shows its tag above the name. CF02 has an empty tag and shows "chưa xác
        // định" instead. Only items of the tapped category are listed.
        assertTrue(texts, texts.contains("Nóng\nCà phê đen") && texts.contains("chưa xác định\nBạc xỉu"));
        assertFalse(texts, texts.contains("Nước cam"));
        screen.tap("Cà phê đen");   // CF01 is served: a new pending line
        screen.tap("Cà phê đen");   // added to that pending line
        screen.tap("Bạc xỉu");
        // The served CF01 line is left alone: the first tap opens a new 0|1 line and the second
        // raises it to 0|2. Worked total: 2 × 20,000 + 2 × 20,000 + 25,000 = 105,000.
        assertEquals("CF01|2|0\nCF01|0|2\nCF02|0|1", lines("2"));
        assertEquals("Tổng: 105,000 đ", total());
        assertTrue(screen.texts().contains("Bạc xỉu\n1\nly\n25,000"));
    }

    @Test
    public void searchShowsMatchingItemsAndTapAdds() {
        openTableMap();
        screen.tap("B1");
        ((SearchView) screen.view("search_view")).setQuery("cam", false);
        Screen.idle();
        String texts = screen.texts();
        assertTrue(texts, texts.contains("Nước cam"));
        // Only NC01's search word contains "cam", so the other items must be gone.
        assertFalse(texts, texts.contains("Cà phê đen") || texts.contains("Bạc xỉu"));
        screen.tap("Nước cam");
        assertEquals("NC01|0|1", lines("1"));
        assertEquals("Tổng: 30,000 đ", total());
    }

    /** Opens the line dialog for the order line with this name and returns it. */
    private Ghichu_DialogActivity openLine(String name) {
        screen.tap(name);
        // Robolectric only records the started activity, so the dialog is built from the captured
        // intent and set up by hand.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(Ghichu_DialogActivity.class, intent).setup().get();
    }

    private void close(Ghichu_DialogActivity dialog) {
        // The captured request intent lets the shadow match the pending request; the result
        // carries the dialog's result code and no data.
        shadowOf(activity).receiveResult(dialog.getIntent(), shadowOf(dialog).getResultCode(), null);
        Screen.idle();
    }

    @Test
    public void orderLineDialogEditsCountNoteAndPrice() {
        // The pipe-separated config value becomes one note chip per entry.
        sql("update configs set string='Ít đá|Đá riêng|Nóng|Nhiều' where key='MenuItemExtra'");
        openTableMap();
        screen.tap("B2");
        Ghichu_DialogActivity dialog = openLine("Cà phê đen");
        Screen d = new Screen(dialog);
        String texts = d.texts();
        // The dialog shows the name, the served count 2, the note chips and the raw price 20000.
        assertTrue(texts, texts.contains("Cà phê đen\n2\nGhi chú (chạm để xóa)\nÍt đá\nĐá riêng\nNóng\nNhiều\nSữa") && texts.contains("\n20000\n"));
        for (int i = 0; i < 3; i++) d.click("btn_num_dec");   // served 2: the change stops at -2
        assertEquals("-2", ((TextView) d.view("tv_soluong_ghChu_new")).getText().toString());
        // Worked: the count goes 0 → -2 (capped by the 2 served), and this click brings it back to
        // -1.
        d.click("btn_num_inc");
        d.tap("Ít đá");
        d.tap("Đá riêng");
        // The price toggle opens the keypad; 2, 5 and 000 build 25000.
        d.click("btn_sw_giaban_show");
        d.click("btn_2");
        d.click("btn_5");
        d.click("btn_000");
        d.click("im_ghichu_ok");
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        // OK alone writes the row: service stays 2, new becomes -1, and each chip is added with a
        // leading space. Worked total: (2 − 1) × 25,000 = 25,000.
        assertEquals("2|-1| Ít đá Đá riêng|25000", query("select service,new,extrainfo,price from orderitems where table_code=2"));
        close(dialog);
        assertEquals("Tổng: 25,000 đ", total());
        assertTrue(screen.texts().contains(" Ít đá Đá riêng"));

        dialog = openLine("Cà phê đen");   // cancel keeps the line
        new Screen(dialog).click("btn_num_dec");
        new Screen(dialog).click("image_ghichu_cancel");
        close(dialog);
        assertEquals("CF01|2|-1", lines("2"));

        dialog = openLine("Cà phê đen");   // a total of 0 removes the line
        // From -1 this goes to -2, so the line totals 2 − 2 = 0 and is deleted on OK.
        new Screen(dialog).click("btn_num_dec");
        new Screen(dialog).click("im_ghichu_ok");
        close(dialog);
        assertEquals("", lines("2"));
        assertEquals("Tổng: 0 đ", total());
        assertFalse(screen.texts().contains("Cà phê đen"));
    }

    @Test
    public void lineDialogRulesForNewLineNoteCapAndKeypad() {
        openTableMap();
        screen.tap("B3");   // NC01 pending 1, nothing served
        Ghichu_DialogActivity dialog = openLine("Nước cam");
        Screen d = new Screen(dialog);
        d.click("btn_num_dec");
        d.click("btn_num_dec");   // nothing served: stops at 0
        assertEquals("0", ((TextView) d.view("tv_soluong_ghChu_new")).getText().toString());
        // From 0 two increments make the pending count 2.
        d.click("btn_num_inc");
        d.click("btn_num_inc");
        d.click("btn_sw_ghichu");   // clears the note
        // Each " Nóng" adds 5 characters. After five labels the note is 25 characters, the sixth
        // makes it 30, and the seventh is skipped.
        for (int i = 0; i < 7; i++) d.click("btn_nong");   // no label is added once the note passes 25 characters
        d.click("btn_sw_giaban_show");
        d.click("btn_0");   // a price of "0" takes no more digits
        d.click("btn_5");
        assertEquals("0", ((TextView) d.view("btn_sw_giaban_show")).getText().toString());
        d.click("btn_sw_giaban_show");
        // After the second toggle these keys build 123456000, and the trailing btn_7 is not
        // appended, as the saved price shows.
        for (String key : new String[]{"btn_1", "btn_2", "btn_3", "btn_4", "btn_5", "btn_6", "btn_000", "btn_7"}) d.click(key);
        d.click("im_ghichu_ok");
        close(dialog);
        assertEquals("0|2| Nóng Nóng Nóng Nóng Nóng Nóng|123456000", query("select service,new,extrainfo,price from orderitems where table_code=3"));
        // Worked: 2 × 123,456,000 = 246,912,000.
        assertEquals("Tổng: 246,912,000 đ", total());
    }

    @Test
    public void longPressMovesOrdersToAnotherTable() {
        openTableMap();
        // A long tap on a table with lines asks to move it. The negative button is the "Đồng ý"
        // (agree) one, and a long tap on the destination finishes the move.
        screen.longTap("B2");
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertEquals("Đồng ý", confirm.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
        screen.longTap("B1");
        // B2's served line now belongs to B1, so the two icons swap colours.
        assertEquals("CF01|2|0", lines("1"));
        assertEquals("", lines("2"));
        assertEquals(R.drawable.table_white, icon("B2"));
        assertEquals(R.drawable.table_green, icon("B1"));
    }

    @Test
    public void moveRulesForRedSourceSelfAndWhiteTables() {
        openTableMap();
        screen.longTap("B1");   // white: nothing happens
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // B3 becomes the move source after the confirm.
        screen.longTap("B3");
        clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
        screen.longTap("B3");   // the source itself cancels
        assertEquals("Đã hủy thao tác chuyển/nhập bàn vì trùng vị trí", toast());
        screen.longTap("B2");   // no move pending any more: asks again, refused
        // Here the positive button refuses the move, so nothing changes.
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);   // "Hủy"
        screen.longTap("B3");
        clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
        // B3's pending line joins B2's served one. Any pending line makes B2 red, and the empty B3
        // turns white.
        screen.longTap("B2");   // red source into a green table: red
        assertEquals("CF01|2|0\nNC01|0|1", lines("2"));
        assertEquals(R.drawable.table_red, icon("B2"));
        assertEquals(R.drawable.table_white, icon("B3"));
    }

    @Test
    public void backSendsPendingLinesAndReturnsToMapThenDashboard() {
        openTableMap();
        screen.tap("B3");
        screen.tap("Cà phê");
        screen.tap("Cà phê đen");
        // Leaving the order screen sends pending lines. NC01 goes 0|1 → 1|0, and the CF01 just
        // added also becomes 1|0, so B3 turns green.
        activity.onBackPressed();
        Screen.idle();
        assertEquals("NC01|1|0\nCF01|1|0", lines("3"));
        assertEquals(View.GONE, MainActivity.layoutMenuOderPos.getVisibility());
        assertEquals(View.VISIBLE, MainActivity.layoutTableKhuvuc.getVisibility());
        assertEquals(R.drawable.table_green, icon("B3"));
        // A second back leaves the map for the dashboard and clears the action bar's home-as-up
        // flag.
        activity.onBackPressed();
        Screen.idle();
        assertEquals(View.GONE, MainActivity.layoutTableKhuvuc.getVisibility());
        assertEquals(View.VISIBLE, MainActivity.layoutDaboard.getVisibility());
        assertEquals(0, activity.getActionBar().getDisplayOptions() & android.app.ActionBar.DISPLAY_HOME_AS_UP);
    }
}
