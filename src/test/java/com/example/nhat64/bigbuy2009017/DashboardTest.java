/*
 * Tests the dashboard tiles. Each tile replaces the dashboard with its own screen, filled from
 * rows seeded by SQL, and back returns to the tiles. The open helper checks three things per tile:
 * layoutDaboard hidden, the tile's layout shown, and the expected action bar title. Other tests
 * cover refusal for users whose areas list lacks a tile, and the licence gate for tiles tried
 * before enterBehindLicenceCheck. They also cover the info panel's printer and licence listing,
 * the long-press admin reset, and the settings list.
 */
package com.example.nhat64.bigbuy2009017;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DashboardTest extends AppTest {
    private String title() {
        // String.valueOf turns a null title into "null" instead of throwing, so a missing title
        // fails the comparison rather than crashing.
        return String.valueOf(activity.getActionBar().getTitle());
    }

    /** Taps a tile and checks that its screen replaced the dashboard. */
    private void open(String tile, LinearLayout screenLayout, String title) {
        screen.click(tile);
        assertEquals(View.GONE, MainActivity.layoutDaboard.getVisibility());
        assertEquals(View.VISIBLE, screenLayout.getVisibility());
        assertEquals(title, title());
    }

    @Test
    public void eachTileOpensItsScreenFilledFromTheDatabaseAndBackReturnsToTheTiles() {
        login("admin", "admin");
        // One pay row dated today from MainActivity.getYmdDate, with one CF at 20,000, so both the
        // today screen and the select-day report count "1" bill.
        sql("insert into pays (time,item_codes,item_counts,item_prices,rawmoney,money,user_code,table_code) values (?,',CF',',1',',20000',20000,20000,1,1)",
                MainActivity.getYmdDate() + " 10:00:00");
        sql("insert into areas (code,name) values (1,'Tầng trệt')");
        sql("insert into tables (name,area_code) values ('Bàn 1',1)");
        // SL_tonkho 7 gives the stock screen a row whose name it lists.
        sql("insert into menuitems (code,name,unit,SL_tonkho) values ('CF','Cà phê','ly',7)");
        sql("insert into moneys (type,money,comment,time) values (0,50000,'Thu tiền mặt',?)", MainActivity.getYmdDate() + " 09:00:00");
        enterBehindLicenceCheck();

        open("ll_inday_bill_list_", MainActivity.layoutBillToday, "Hóa đơn hôm nay");
        assertEquals("1", text("tv_soluongbill_today"));
        back();
        assertEquals(View.VISIBLE, MainActivity.layoutDaboard.getVisibility());

        // The order screen's title comes from the TenPhanMem string resource rather than a fixed
        // text.
        open("ll_orders_list_", MainActivity.layoutTableKhuvuc, activity.getString(com.example.nhat64.Tbigbuy90.R.string.TenPhanMem));
        assertTrue(screen.texts().contains("Tầng trệt"));
        back();

        open("ll_report_", MainActivity.layoutBillSelectDay, "Thống kê bán hàng");
        assertEquals("1", text("tv_soluongbill_selectday"));
        back();

        open("ll_payhis_", MainActivity.layoutTonkhoPayhis, "Kho hàng");
        assertTrue(screen.texts().contains("Cà phê"));
        back();

        open("ll_thuchi_", MainActivity.layoutThuchi, "Sổ thu chi");
        assertTrue(screen.texts().contains("Thu tiền mặt"));
        back();

        open("ll_Setup_", MainActivity.layoutMenuSetup, "Cài đặt");
        assertTrue(screen.texts().contains("Thông điệp cuối hóa đơn"));
        back();
        assertEquals(View.VISIBLE, MainActivity.layoutDaboard.getVisibility());
        // After backing out of settings no dialog is up; one more back at the dashboard opens the
        // exit confirmation.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        back();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(screen.texts().contains("Thoát chương trình ?"));
    }

    @Test
    public void tilesWithoutThePermissionAreRefusedAndPrinterPermissionAloneOpensThePrinterPage() {
        // Two non-admin users: 'thu' with areas '1,2' and 'in' with areas '6'.
        sql("insert into users (user,pass,name,type,areas) values ('thu','1','Thu','nv','1,2')");
        sql("insert into users (user,pass,name,type,areas) values ('in','2','In','nv','6')");
        enterBehindLicenceCheck();
        login("thu", "1");
        // Each refused tile shows the refusal toast and leaves the dashboard visible.
        for (String tile : new String[]{"ll_report_", "ll_payhis_", "ll_Setup_"}) {
            screen.click(tile);
            assertEquals("Không được quyền truy cập chức năng này", toast());
            assertEquals(View.VISIBLE, MainActivity.layoutDaboard.getVisibility());
        }
        open("ll_inday_bill_list_", MainActivity.layoutBillToday, "Hóa đơn hôm nay");

        // A relaunch is needed to log in as a different user.
        relaunch();
        login("in", "2");
        screen.click("ll_orders_list_");
        assertEquals("Không được quyền truy cập chức năng này", toast());
        // For 'in', the settings tile opens the printer page directly, titled "Thiết lập máy in"
        // instead of "Cài đặt".
        open("ll_Setup_", MainActivity.layoutMenuSetup, "Thiết lập máy in");
        assertEquals(View.VISIBLE, screen.view("Layout_printerSetup").getVisibility());
    }

    @Test
    public void withoutALicenceTheLicensedTilesOpenNothing() {
        login("admin", "admin");
        // Without enterBehindLicenceCheck these five tiles only show the registration toast.
        for (String tile : new String[]{"ll_inday_bill_list_", "ll_orders_list_", "ll_report_", "ll_payhis_", "ll_thuchi_"}) {
            screen.click(tile);
            assertEquals("Vào cài đặt >> đăng ký sử dụng", toast());
            assertEquals(View.VISIBLE, MainActivity.layoutDaboard.getVisibility());
        }
        // A missing licence leaves licenseInvalid false.
        assertFalse(LicenseManager.licenseInvalid);
    }

    @Test
    public void infoPanelShowsUserPrintersAndLicenceAndBackClosesIt() {
        // A pipe-separated 'banquyen' config; the panel later shows its code, shop name, a date
        // and the 365-day term.
        sql("insert into configs values ('banquyen',1,'DDK|BB-0001|nhat|Quán Nhật|0900|x|01-01-2020|01-01-2020|365|ok')");
        login("admin", "admin");
        screen.click("ll_guide_");
        // With no printer rows the panel lists one placeholder entry ending in "KHÔNG".
        assertTrue(panel().contains("  Tên máy: (Không) \n  Loại máy: IP\n  Địa chỉ máy: (Không)\n  Đang sử dụng: \nKHÔNG"));
        back();
        assertEquals(View.VISIBLE, screen.view("table_dashboard").getVisibility());
        assertFalse(screen.texts().contains("Máy in bếp"));
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        // Printer type 0 is listed as IP and type 1 as Bluetooth, as the two checks below show;
        // both are marked in use ("CÓ").
        sql("insert into printer values ('Bep','127.0.0.1',0,'Bep','',0,0)");
        sql("insert into printer values ('Quay','00:11:22:33:44:55',1,'','Quay',0,0)");
        screen.click("ll_guide_");
        String texts = panel();
        assertTrue(texts, texts.contains("Tài khoản đăng nhập: admin"));
        assertTrue(texts.contains("  Tên máy: Bep\n  Loại máy: IP\n  Địa chỉ máy: 127.0.0.1\n  Đang sử dụng: \nCÓ"));
        assertTrue(texts.contains("  Tên máy: Quay\n  Loại máy: Bluetooth\n  Địa chỉ máy: 00:11:22:33:44:55\n  Đang sử dụng: \nCÓ"));
        assertTrue(texts.contains("BB-0001\n  Quán Nhật\n  Ngày đăng ký 01-01-2020\n  Thời hạn sử dụng 365 ngày"));
        assertFalse(texts.contains("Kho hàng"));
    }

    /** The panel's labels are written with combining accents. */
    private String panel() {
        // NFC composes base letters with their combining marks, so expected strings written with
        // precomposed letters match.
        return java.text.Normalizer.normalize(screen.texts(), java.text.Normalizer.Form.NFC);
    }

    @Test
    public void longPressOnSupplierResetsAdminLogin() {
        sql("insert into users (user,pass,name,type,areas) values ('thu','1','Thu','nv','1,2,6')");
        sql("update users set pass='x' where code=1");
        login("thu", "1");
        // This first long press, made by the non-admin 'thu', leaves row 1 as admin|x.
        screen.longTap("Nhà cung cấp phần mềm");
        assertEquals("admin|x", query("select user,pass from users where code=1"));
        relaunch();
        login("admin", "x");
        sql("update users set user='boss', pass='secret' where code=1");
        // This second long press, after logging in as admin and renaming the row to boss/secret,
        // restores the admin/admin login.
        screen.longTap("Nhà cung cấp phần mềm");
        relaunch();
        login("admin", "admin");
        assertEquals(View.VISIBLE, MainActivity.layoutDaboard.getVisibility());
    }

    @Test
    public void settingsListOpensEachPageAndBackReturnsToListThenDashboard() {
        login("admin", "admin");
        open("ll_Setup_", MainActivity.layoutMenuSetup, "Cài đặt");
        // Each row holds the list entry to tap, the expected title, and the id of a view looked up
        // on that page.
        String[][] pages = {
                {"Đăng ký sử dụng", "Đăng ký phần mềm", "Layout_dangky"},
                {"Nhóm món", "Nhóm món ăn", "id_layoutfragment_manager_nhom_loai"},
                {"Khu vực - Điểm bán", "Khu vực - Bàn", "id_layoutfragment_manager_table_area"},
                {"Ghi chú", "Ghi chú", "id_layout_setup_ghichu"},
                {"Máy in", "Thiết lập máy in", "Layout_printerSetup"},
                {"Người dùng", "Người dùng", "id_layout_create_user"},
                {"Thao tác dữ liệu", "Quản lý dữ liệu", "id_layout_backup"},
                {"Thông điệp cuối hóa đơn", "Thông điệp", "ln_thongdiep_incuoihoadon"}};
        for (String[] page : pages) {
            screen.tap(page[0]);
            assertEquals(page[1], title());
            screen.view(page[2]);
            // While a page is open the list's last entry is not among the texts, which shows the
            // page replaced the list.
            assertFalse(page[0], screen.texts().contains("Thông điệp cuối hóa đơn"));
            back();
            assertEquals(page[0], "Cài đặt", title());
            assertTrue(screen.texts().contains("Thông điệp cuối hóa đơn"));
        }
        // The final back leaves settings for the dashboard and hides the settings layout.
        back();
        assertEquals(View.VISIBLE, MainActivity.layoutDaboard.getVisibility());
        assertEquals(View.GONE, MainActivity.layoutMenuSetup.getVisibility());
    }
}
