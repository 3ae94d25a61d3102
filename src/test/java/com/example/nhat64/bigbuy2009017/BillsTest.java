/*
 * Checks today's bills list, the bills-by-date report, their per-item summaries and the reprint of
 * a single bill, each reached from the dashboard. login seeds four bills at day offsets from the
 * current date plus a printer row. The date helpers use the same offsets, so expected dates match
 * whatever day the tests run. Reprints are read back from the printer stub's recorded calls
 * through printed(), and ranges are set through the real DatePickerDialog with pickDate.
 */
package com.example.nhat64.bigbuy2009017;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.TextView;

import com.example.nhat64.Tbigbuy90.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class BillsTest extends AppTest {
    /**
     * Counts back from the current time, so daysAgo(0) is today; Calendar rolls the month and
     * year, so 5 days before the 3rd lands at the end of the previous month.
     */
    private Calendar daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        return c;
    }

    private String ymd(int days) {
        // ymd gives the stored format used in pays.time, and dmy gives the format the screens
        // show.
        return MainActivity.ymdFormat.format(daysAgo(days).getTime());
    }

    private String dmy(int days) {
        return MainActivity.dmyFormat.format(daysAgo(days).getTime());
    }

    /**
     * Stores one bill for user 1 with money = raw - off. Codes, counts and prices are
     * comma-delimited with matching positions: ",CF01,NC01," with ",2,1," and ",20000,30000,"
     * gives 2×20,000 + 1×30,000 = 70,000.
     */
    private void pay(int days, String time, String codes, String counts, String prices, int raw, int off, int table) {
        sql("insert into pays (time,item_codes,item_counts,item_prices,rawmoney,offprice,money,user_code,table_code) values (?,?,?,?,?,?,?,1,?)",
                ymd(days) + " " + time, codes, counts, prices, raw, off, raw - off, table);
    }

    /**
     * Bills 1 and 2 are today's (bill 2 of a table that no longer exists), bill 3 is yesterday's and
     * bill 4 is five days old. The bill printer is the Sunmi service.
     */
    private void login() {
        login("admin", "admin");
        // Table 2 is B2; bill 2 below uses table 9, which has no row, and shows as "unknown".
        sql("insert into tables(code,name,area_code) values (2,'B2',1)");
        sql("insert into menuitems(code,name,unit,price1) values ('CF01','Cà phê đen','ly',20000), ('NC01','Nước cam','chai',30000)");
        pay(0, "08:15:00", ",CF01,NC01,", ",2,1,", ",20000,30000,", 70000, 0, 2);
        // Raw 20,000 minus offprice 5,000 stores money 15,000, the figure the list and the receipt
        // show.
        pay(0, "11:40:00", ",CF01,", ",1,", ",20000,", 20000, 5000, 9);
        pay(1, "20:00:00", ",NC01,", ",3,", ",30000,", 90000, 0, 2);
        pay(5, "10:00:00", ",CF01,", ",4,", ",20000,", 80000, 0, 2);
        // Adds the printer row that the reprint tests rely on; without it nothing reaches the
        // printer stub.
        sql("insert into printer values ('Sunmi','',3,'','Sunmi',0,0)");
        enterBehindLicenceCheck();
    }

    /** The texts the Sunmi service printed. */
    private String printed() {
        StringBuilder out = new StringBuilder();
        for (String call : sunmi.calls)
            if (call.startsWith("printTextWithFont:")) out.append(call.substring(call.indexOf(':', 18) + 1));
        return out.toString();
    }

    /** Taps a date field and sets its picker to the day that many days ago. */
    private void pickDate(String field, int days) {
        screen.click(field);
        // Clicking the field has just opened this picker, so it is the latest dialog.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = daysAgo(days);
        // Calendar.MONTH is zero-based, which is the form updateDate expects.
        dialog.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        Screen.idle();
    }

    /**
     * The first picked date is the range start and the second its end; OK applies the range and
     * reloads the list.
     */
    private void chooseRange(int fromDays, int toDays) {
        screen.click("tv_select_time");
        pickDate("tv_baocao_thoigian1", fromDays);
        pickDate("tv_baocao_thoigian2", toDays);
        screen.click("btn_ok_selectDay");
    }

    @Test
    public void todaysBillsListEachBillWithCountAndTotal() {
        login();
        screen.click("ll_inday_bill_list_");
        String texts = screen.texts();
        // Only today's bills 1 and 2 are listed; the totals are 2 bills and 70,000 + 15,000 =
        // 85,000.
        assertTrue(texts, texts.contains("1\n" + dmy(0) + " 08:15:00\nB2\n1\n70,000\n0\n70,000\n"
                + "2\n" + dmy(0) + " 11:40:00\nunknown\n1\n20,000\n5,000\n15,000\n"));
        assertFalse(texts, texts.contains("90,000") || texts.contains("80,000"));
        assertEquals("2", text("tv_soluongbill_today"));
        assertEquals("85,000", text("tv_sumtienbill_today"));
    }

    @Test
    public void todaysSummaryAddsUpEachItemAndSwitchesBack() {
        login();
        screen.click("ll_inday_bill_list_");
        menu(R.id.menu_switch_to_day);
        String texts = screen.texts();
        // The summary merges today's bills per item: CF01 2 + 1 = 3 at 20,000 gives 60,000, and
        // NC01 1 at 30,000 gives 30,000, before any discount.
        assertTrue(texts, texts.contains("Cà phê đen\n3\n20,000\n60,000\nNước cam\n1\n30,000\n30,000\n"));
        assertFalse(texts, texts.contains("unknown"));
        // The same menu item toggles the summary back to the bill list.
        menu(R.id.menu_switch_to_day);
        texts = screen.texts();
        assertTrue(texts, texts.contains("unknown") && !texts.contains("60,000"));
    }

    @Test
    public void tappedTodaysBillOpensAndReprints() {
        login();
        screen.click("ll_inday_bill_list_");
        screen.tap("unknown");
        assertEquals(View.VISIBLE, MainActivity.layoutPreview.getVisibility());
        String texts = screen.texts();
        assertTrue(texts, texts.contains("Bàn: \nunknown\nNV: \n1\nSố: \n2\nLúc: \n" + dmy(0) + " 11:40:00\n"));
        assertTrue(texts, texts.contains("Cà phê đen\n1\n20,000\n20,000\nTiền món\n20,000\nđ\nGiảm giá\n5,000\nđ\nThành tiền\n15,000\n"));
        // Reprinting returns to the list and adds no bill, so pays still holds 4 rows.
        menu(R.id.menu_print_to_day);
        String receipt = printed();
        assertTrue(receipt, receipt.contains("Bàn unknown") && receipt.contains("Số: 2") && receipt.contains("15,000đ"));
        assertEquals(View.VISIBLE, MainActivity.layoutBillToday.getVisibility());
        assertEquals(View.GONE, MainActivity.layoutPreview.getVisibility());
        assertEquals("4", query("select count(*) from pays"));
    }

    @Test
    public void billsByDateListTheChosenRangeWithBothEnds() {
        login();
        screen.click("ll_report_");
        assertEquals("Chọn ngày", text("tv_select_time"));
        assertTrue(screen.texts().contains("unknown"));
        // Both ends are included: bills 3 and 4 give 90,000 + 80,000 = 170,000, and today's bills
        // are left out.
        chooseRange(5, 1);
        String texts = screen.texts();
        assertEquals("Trong khoảng: " + dmy(5) + " và " + dmy(1), text("tv_select_time"));
        assertTrue(texts, texts.contains("3\n" + dmy(1) + " 20:00:00\nB2\n1\n90,000\n0\n90,000\n")
                && texts.contains("4\n" + dmy(5) + " 10:00:00\nB2\n1\n80,000\n0\n80,000\n"));
        assertFalse(texts, texts.contains("unknown"));
        assertEquals("2", text("tv_soluongbill_selectday"));
        assertEquals("170,000", text("tv_sumtienbill_selectday"));
    }

    @Test
    public void billsByDateOfOneDayAndOfAReversedRange() {
        login();
        screen.click("ll_report_");
        // A one-day range switches the label to "Ngày:" and lists only yesterday's bill.
        chooseRange(1, 1);
        assertEquals("Ngày: " + dmy(1), text("tv_select_time"));
        String texts = screen.texts();
        assertTrue(texts, texts.contains("90,000") && !texts.contains("80,000") && !texts.contains("unknown"));
        // A range whose start is after its end lists nothing instead of being swapped.
        chooseRange(0, 5);
        texts = screen.texts();
        assertFalse(texts, texts.contains("B2") || texts.contains("unknown"));
        assertEquals("0", text("tv_soluongbill_selectday"));
    }

    @Test
    public void billsByDateSummaryAndReprintOfATappedBill() {
        login();
        screen.click("ll_report_");
        chooseRange(5, 0);
        menu(R.id.menu_switch_select_day);
        String texts = screen.texts();
        // From five days back to today all four bills count: CF01 2 + 1 + 4 = 7 (140,000) and NC01
        // 1 + 3 = 4 (120,000).
        assertTrue(texts, texts.contains("Cà phê đen\n7\n20,000\n140,000\nNước cam\n4\n30,000\n120,000\n"));
        menu(R.id.menu_switch_select_day);
        // Bill 4 is tapped by its shown date and time, since its table text B2 is not unique.
        screen.tap(dmy(5) + " 10:00:00");
        texts = screen.texts();
        assertTrue(texts, texts.contains("Số: \n4\n") && texts.contains("Cà phê đen\n4\n20,000\n80,000\n"));
        menu(R.id.menu_print_select_day);
        String receipt = printed();
        assertTrue(receipt, receipt.contains("Bàn B2") && receipt.contains("Số: 4") && receipt.contains("80,000đ"));
        assertEquals(View.VISIBLE, MainActivity.layoutBillSelectDay.getVisibility());
    }

    @Test
    public void backReturnsFromABillToItsListAndFromTheListToTheDashboard() {
        login();
        screen.click("ll_inday_bill_list_");
        screen.tap("unknown");
        back();
        assertEquals(View.VISIBLE, MainActivity.layoutBillToday.getVisibility());
        assertEquals(View.GONE, MainActivity.layoutPreview.getVisibility());
        back();
        assertEquals(View.VISIBLE, MainActivity.layoutDaboard.getVisibility());
        assertEquals(View.GONE, MainActivity.layoutBillToday.getVisibility());

        screen.click("ll_report_");
        screen.tap("unknown");
        // Opening an old bill from the report changes the action bar title; back restores the
        // report's title and its switch menu item.
        assertEquals("Xem phiếu cũ", String.valueOf(activity.getActionBar().getTitle()));
        back();
        assertEquals(View.VISIBLE, MainActivity.layoutBillSelectDay.getVisibility());
        assertEquals("Thống kê bán hàng", String.valueOf(activity.getActionBar().getTitle()));
        assertTrue(MainActivity.menuSwitchSelectDay.isVisible());
        back();
        assertEquals(View.VISIBLE, MainActivity.layoutDaboard.getVisibility());
        assertEquals(View.GONE, MainActivity.layoutBillSelectDay.getVisibility());
    }
}
