/*
 * Tests the cash book page, whose add, edit and delete forms run in a separate
 * ThuchiConfigActivity started for a result. openConfig builds that activity from the intent the
 * main activity last started. finishConfig taps one of its buttons and hands the result code back,
 * after which the main activity's list shows the change. Seeded entries use type 0, shown as Thu,
 * and type 1, shown as Chi. SOLD and ICE are the exact texts their rows show, used both in
 * assertions and to tap rows.
 */
package com.example.nhat64.bigbuy2009017;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CashBookTest extends AppTest {
    /**
     * A row shows the time as dd-MM-yyyy HH:mm, then the type and the amount with thousands
     * separators, then the comment on the next line.
     */
    static final String SOLD = "01-03-2024 08:00   Thu   500,000\nBán phế liệu";
    static final String ICE = "02-03-2024 09:15   Chi   120,000\nMua đá";
    Intent configIntent;
    ThuchiConfigActivity config;
    Screen configScreen;

    void openCashBook(boolean withEntries) {
        if (withEntries) {
            sql("insert into moneys (type,money,comment,time) values (0,500000,'Bán phế liệu','2024-03-01 08:00:00')");
            sql("insert into moneys (type,money,comment,time) values (1,120000,'Mua đá','2024-03-02 09:15:00')");
        }
        login("admin", "admin");
        enterBehindLicenceCheck();
        screen.click("ll_thuchi_");
    }

    void openConfig() {
        // Must run right after the tap that starts the form, since it reads the most recently
        // started intent.
        configIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        config = Robolectric.buildActivity(ThuchiConfigActivity.class, configIntent).setup().get();
        configScreen = new Screen(config);
    }

    /** Taps a button of the config activity and hands its result back as the system would. */
    void finishConfig(String button) {
        configScreen.click(button);
        assertTrue(config.isFinishing());
        // The result goes back to the main activity with a null data intent, so the saved change
        // must reach the list through the database.
        shadowOf(activity).receiveResult(configIntent, shadowOf(config).getResultCode(), null);
        Screen.idle();
    }

    @Test
    public void listsEntriesWithTotals() {
        sql("insert into moneys (type,money,comment,time) values (0,30000,'Tiền tip','2024-03-03 20:00:00')");
        openCashBook(true);
        String texts = screen.texts();
        // The list is newest first; totals are Thu 500,000 + 30,000 = 530,000 and Chi 120,000.
        assertTrue(texts, texts.contains("03-03-2024 20:00   Thu   30,000\nTiền tip\n" + ICE + "\n" + SOLD + "\n"));
        assertTrue(texts.contains("Tổng thu: 530,000"));
        assertTrue(texts.contains("Tổng chi: 120,000"));
    }

    @Test
    public void addsAnEntry() {
        openCashBook(false);
        screen.click("btn_them_thuchi");
        openConfig();
        ((Spinner) configScreen.view("sp_loai_gd_them")).setSelection(1);
        configScreen.type("edt_new_gd_content", "Mua gas");
        configScreen.type("edt_sotien_gd_them", "250000");
        finishConfig("bnt_ok_luu_new_gd");
        assertEquals("1|250000|Mua gas", query("select type,money,comment from moneys"));
        assertTrue(screen.texts().contains("Chi   250,000\nMua gas"));
        assertTrue(screen.texts().contains("Tổng chi: 250,000"));
    }

    @Test
    public void amountThatIsNotAWholeNumberIsRefused() {
        openCashBook(true);
        screen.click("btn_them_thuchi");
        openConfig();
        // Empty, decimal and non-numeric amounts each raise the toast and keep the form open.
        for (String amount : new String[]{"", "12.5", "abc"}) {
            configScreen.type("edt_sotien_gd_them", amount);
            configScreen.click("bnt_ok_luu_new_gd");
            assertEquals("Số tiền không phù hợp", toast());
            assertFalse(config.isFinishing());
        }
        screen.tap(ICE);
        screen.tap("Sửa");
        openConfig();
        // The edit form also refuses an amount written with a thousands separator.
        configScreen.type("edt_sotien_gd_sua", "1,000");
        configScreen.click("bnt_ok_luu_sua_gd");
        assertEquals("Số tiền không phù hợp", toast());
        assertFalse(config.isFinishing());
        // Neither row changed after all the refusals.
        assertEquals("500000\n120000", query("select money from moneys order by id"));
    }

    @Test
    public void editsAnEntry() {
        openCashBook(true);
        screen.tap(ICE);
        screen.tap("Sửa");
        openConfig();
        // The edit form is filled from the tapped row, with spinner position 1 for its Chi type.
        assertEquals("Mua đá", ((EditText) configScreen.view("edt_sua_gd_content")).getText().toString());
        assertEquals("120000", ((EditText) configScreen.view("edt_sotien_gd_sua")).getText().toString());
        assertEquals(1, ((Spinner) configScreen.view("sp_loai_gd_sua")).getSelectedItemPosition());
        // Cancelling finishes the form and leaves the row as it was.
        finishConfig("btn_huy_luu_sua_gd");
        assertTrue(screen.texts().contains(ICE));

        screen.tap(ICE);
        screen.tap("Sửa");
        openConfig();
        ((Spinner) configScreen.view("sp_loai_gd_sua")).setSelection(0);
        configScreen.type("edt_sua_gd_content", "Bán đá");
        configScreen.type("edt_sotien_gd_sua", "90000");
        finishConfig("bnt_ok_luu_sua_gd");
        assertTrue(screen.texts().contains("02-03-2024 09:15   Thu   90,000\nBán đá"));
        assertTrue(screen.texts().contains("Tổng thu: 590,000"));
        assertTrue(screen.texts().contains("Tổng chi: 0"));
    }

    @Test
    public void deletesAnEntry() {
        openCashBook(true);
        screen.tap(ICE);
        screen.tap("Xóa");
        openConfig();
        // The delete form shows the entry's type, comment and amount for confirmation.
        assertTrue(configScreen.texts().contains("Chi\nMua đá\n120,000\n"));
        // Cancelling deletes nothing, so both rows remain.
        finishConfig("btn_huy_xoa_gd");
        assertEquals("2", query("select count(*) from moneys"));

        screen.tap(ICE);
        screen.tap("Xóa");
        openConfig();
        finishConfig("bnt_ok_xoa_gd");
        assertFalse(screen.texts().contains("Mua đá"));
        assertTrue(screen.texts().contains(SOLD));
        assertTrue(screen.texts().contains("Tổng chi: 0"));
    }

    @Test
    public void backReturnsToTheDashboard() {
        openCashBook(false);
        activity.onBackPressed();
        // Back hides the cash book layout and shows the dashboard again.
        assertEquals(View.GONE, MainActivity.layoutThuchi.getVisibility());
        assertEquals(View.VISIBLE, MainActivity.layoutDaboard.getVisibility());
    }
}
