/*
 * Exercises backup, restore and delete on the data page against a local SyncServer stub that runs
 * for the length of each test. The stub stores each uploaded list in contents under the machine
 * code plus list name, and the sales report in reports; the tests read both maps. Restore pulls
 * the lists back and replaces the device's rows, and the result is checked in the database, in the
 * result texts and on the order screen. The upload and restore answers arrive on a background
 * thread, so each check after a tap goes through waitFor until the expected text or toast appears.
 */
package com.example.nhat64.bigbuy2009017;

import android.app.AlertDialog;
import android.widget.TextView;

import com.example.nhat64.Tbigbuy90.R;

import org.junit.After;
import org.junit.Test;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import stubs.server.SyncServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class BackupTest extends AppTest {
    /**
     * Each test instance has its own stub; it is started in beforeStart, stopped in stopServer,
     * and stopped early by one test to make the server unreachable.
     */
    SyncServer sync = new SyncServer();

    @Override
    protected void beforeStart() {
        try {
            // The override cannot throw a checked exception, so a startup failure is rethrown as a
            // RuntimeException and fails the test.
            sync.start();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @After
    public void stopServer() {
        sync.stop();
    }

    /** One group, item, area and table on the device. */
    void givenShop() {
        // CF1 points at group 1 and table 1 at area 1, so each of the four lists has one linked
        // row to back up and restore.
        sql("insert into menu_group (id,name_group) values (1,'Cà phê')");
        sql("insert into menuitems (code,name,unit,price1,category,tag) values ('CF1','Cà phê đen','ly',20000,1,'Nóng')");
        sql("insert into areas (code,name) values (1,'Tầng 1')");
        sql("insert into tables (code,name,area_code) values (1,'Bàn 1',1)");
    }

    void openDataPage() {
        login("admin", "admin");
        screen.click("ll_Setup_");
        screen.tap("Thao tác dữ liệu");
    }

    /** The tasks answer on a background thread; run the main looper until done (bounded). */
    /** Taps "Sao lưu" and waits for the server's last answer (the groups go up last). */
    void backUp(String lastAnswer) throws InterruptedException {
        // The groups are sent last, so once the category answer is shown every earlier list has
        // already been answered.
        screen.tap("Sao lưu");
        waitFor(() -> text("hienthiketqua_RestoreKV").equals(lastAnswer));
    }

    /**
     * Joins every list a restore touches plus the version counters into one string, so comparing
     * two calls detects any change.
     */
    String lists() {
        return query("select code,name from menuitems") + query("select * from areas") + query("select * from tables")
                + query("select * from menu_group") + query("select * from configs where key like '%version'");
    }

    String machine() {
        // The stub's keys start with this machine code and '/', followed by the list name, as in
        // machine() + "menu".
        return MainActivity.deviceInfo.getMachineCode() + "/";
    }

    @Test
    public void backupSendsEachChangedListAndShowsTheServersAnswer() throws Exception {
        givenShop();
        sql("insert into menuitems (code,name,unit,price1,category,tag) values ('CF2','Cà phê + sữa','ly',25000,1,'Đá')");
        // A bill for CF2 dated today at 09:00 on table 1 puts Bàn 1 into the report stored under
        // the bare machine key.
        sql("insert into pays (time,item_codes,item_counts,item_prices,money,table_code) values (?,',CF2',',1',',25000',25000,1)",
                MainActivity.getYmdDate() + " 09:00:00");
        openDataPage();
        backUp("Đã sao lưu category phiên bản 0");
        assertTrue(sync.reports.get(machine()).contains("Bàn 1"));
        assertTrue(sync.contents.get(machine() + "menu").contains("Cà phê + sữa"));
        assertTrue(sync.contents.get(machine() + "menu").contains("Cà phê đen"));
        assertTrue(sync.contents.get(machine() + "table").contains("Bàn 1"));
        assertTrue(sync.contents.get(machine() + "area").contains("Tầng 1"));
        assertTrue(sync.contents.get(machine() + "category").contains("Cà phê"));

        // a group added on the settings page: only the groups go up again
        sync.contents.clear();
        activity.onBackPressed();
        screen.tap("Nhóm món");
        menu(R.id.menu_cong_new_nhom_mon);
        screen.type("edt_add_category", "Trà");
        screen.click("btn_save_add_category");
        activity.onBackPressed();
        Screen.idle();
        screen.tap("Thao tác dữ liệu");
        backUp("Đã sao lưu category phiên bản 1");
        assertEquals(Collections.singleton(machine() + "category"), sync.contents.keySet());
        assertTrue(sync.contents.get(machine() + "category").contains("Trà"));
    }

    @Test
    public void backupTaskRunWithAStringArgumentSendsIt() throws Exception {
        openDataPage();
        // The task also accepts a ready query string; version_id_=3 comes back in the answer as
        // "phiên bản 3".
        new BackupUploadTask().execute("&yeucau=area_backup&version_id_=3&content=[]");
        waitFor(() -> text("hienthiketqua_RestoreKV").equals("Đã sao lưu area phiên bản 3"));
    }

    @Test
    public void restoreReplacesTheListsWithTheBackedUpOnesOnTheOrderScreenAndTableMap() throws Exception {
        givenShop();
        openDataPage();
        backUp("Đã sao lưu category phiên bản 0");
        // meanwhile the device holds other data
        sql("delete from menuitems");
        sql("delete from menu_group");
        sql("delete from tables");
        sql("delete from areas");
        sql("insert into menu_group (id,name_group) values (2,'Trà')");
        sql("insert into menuitems (code,name,unit,price1,category,tag) values ('TR1','Trà đá','ly',5000,2,'Đá')");
        sql("insert into areas (code,name) values (2,'Sân vườn')");
        sql("insert into tables (code,name,area_code) values (5,'Bàn 5',2)");

        screen.tap("Phục hồi");
        // In this confirmation the negative button goes ahead with the restore.
        clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
        // The group result is written last, so once it is non-empty all four results are in.
        waitFor(() -> text("hienthiketqua_Restorenhom_mon").length() > 0);
        // Each message shows rows restored against rows received, 1 of 1 for every list.
        assertEquals("Phục hồi được 1/ 1 Mặt hàng.", text("hienthiketqua_RestoreMon"));
        assertEquals("Phục hồi được 1 / 1 Bàn.", text("hienthiketqua_Restorekhach"));
        assertEquals("Phục hồi được 1/1 Khu vực", text("hienthiketqua_RestoreKV"));
        assertEquals("Phục hồi được 1 / 1 Nhóm món.", text("hienthiketqua_Restorenhom_mon"));
        assertEquals("CF1|Cà phê đen|ly|20000|Nóng", query("select code,name,unit,price1,tag from menuitems"));
        assertEquals("1|Cà phê", query("select * from menu_group"));
        assertEquals("1|Tầng 1", query("select code,name from areas"));
        assertEquals("1|Bàn 1|1", query("select code,name,area_code from tables"));

        // On the order screen the restored area, table and group must show and the replaced ones
        // must not.
        activity.onBackPressed();
        activity.onBackPressed();
        Screen.idle();
        enterBehindLicenceCheck();
        screen.click("ll_orders_list_");
        assertTrue(screen.texts().contains("Tầng 1\n"));
        assertTrue(screen.texts().contains("Bàn 1\n"));
        assertFalse(screen.texts().contains("Sân vườn"));
        assertFalse(screen.texts().contains("Bàn 5"));
        screen.tap("Bàn 1");
        assertTrue(screen.texts().contains("Cà phê\n"));
        assertFalse(screen.texts().contains("Trà"));
    }

    @Test
    public void restoreWithTheServerUnreachableOrAnAnswerNotInFourPartsShowsDuLieuSaiAndDeletesNothing() throws Exception {
        givenShop();
        // a '|' in a name splits the server's answer into more than four parts
        sql("insert into menuitems (code,name,unit,price1,category,tag) values ('CF2','Đen|đá','ly',20000,1,'Đá')");
        openDataPage();
        backUp("Đã sao lưu category phiên bản 0");
        // TR1 is added after the backup, so a restore would remove it; lists() must come out
        // identical after both failed attempts.
        sql("insert into menuitems (code,name,unit,price1,category,tag) values ('TR1','Trà đá','ly',5000,1,'Đá')");
        String before = lists();

        screen.tap("Phục hồi");
        clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
        // The split answer is refused with a toast starting "Dữ liệu SAI: " that also quotes the
        // row containing the '|'.
        waitFor(() -> String.valueOf(toast()).startsWith("Dữ liệu SAI: "));
        assertTrue(toast().contains("Đen|đá"));

        // With the stub stopped, the same restore fails with the connection message and nothing is
        // deleted.
        sync.stop();
        screen.tap("Phục hồi");
        clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
        waitFor(() -> toast().equals("Dữ liệu SAI: Không kết nối được"));
        assertEquals(before, lists());
    }

    @Test
    public void deleteEmptiesSalesAndStockTransactionsAndZeroesStockOnlyWhenConfirmed() {
        sql("insert into menuitems (code,name,SL_tonkho) values ('CF1','Cà phê đen',7)");
        sql("insert into pays (time,item_codes,item_counts,item_prices,money) values ('2024-01-01 10:00:00',',CF1',',1',',20000',20000)");
        sql("insert into storetrans (id) values (1)");
        openDataPage();
        screen.tap("Xóa");
        // The positive button cancels here: the result text stays empty and stock 7 and both
        // transaction counts of 1 remain.
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("", text("hienthiketqua_RestoreMon"));
        assertEquals("7|1|1", query("select SL_tonkho, (select count(*) from pays), (select count(*) from storetrans) from menuitems"));

        screen.tap("Xóa");
        // The negative button confirms: pays and storetrans are emptied and SL_tonkho is set to 0,
        // while the item row itself stays.
        clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Đã xóa", text("hienthiketqua_RestoreMon"));
        assertEquals("0|0|0", query("select SL_tonkho, (select count(*) from pays), (select count(*) from storetrans) from menuitems"));
        assertEquals("CF1|Cà phê đen", query("select code,name from menuitems"));
    }
}
