/*
 * Robolectric tests of the users screen: listing users, adding one with permission areas, refusing
 * blank login fields and leaving the add form. Each test starts from openUsers. The helpers login,
 * sql, query, menu, toast, screen, controller and activity come from AppTest.
 */
package com.example.nhat64.bigbuy2009017;

import android.view.View;
import android.widget.CheckBox;

import com.example.nhat64.Tbigbuy90.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class UsersTest extends AppTest {
    void openUsers() {
        login("admin", "admin");
        screen.click("ll_Setup_");
        screen.tap("Người dùng");
    }

    @Test
    public void usersPageListsTheUsers() {
        sql("insert into users (user,pass,name,type,areas) values ('lan','p123','Lan Anh','thungan','1')");
        openUsers();
        assertTrue(screen.texts().contains("1\nAdmin\nadmin\nadmin\nadmin\n"));
        // Rows read id, name, user name, type, password, so the inserted pass p123 shows last,
        // after the type thungan.
        assertTrue(screen.texts().contains("2\nLan Anh\nlan\nthungan\np123\n"));
    }

    @Test
    public void addedUserLogsInAndOpensOnlyItsTiles() {
        openUsers();
        menu(R.id.menu_cong_user);
        screen.type("edt_hoten_user", "Minh");
        screen.type("edt_tendangnhap_user", "minh");
        screen.type("edt_matkhau_user", "m1");
        ((CheckBox) screen.view("ckb_quyen_4")).setChecked(true);
        ((CheckBox) screen.view("ckb_quyen_6")).setChecked(true);
        screen.click("btn_luu_user");
        assertTrue(screen.texts().contains("Minh\nminh\n"));
        // Checked boxes 4 and 6 are stored as the areas text "4,6".
        assertEquals("4,6", query("select areas from users where user='minh'"));

        // Rebuilding the activity, screen wrapper and idle loop drops the admin session, so the
        // login below starts afresh.
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        screen = new Screen(activity);
        Screen.idle();
        enterBehindLicenceCheck();
        login("minh", "m1");
        // With areas 4,6, each of these tiles is refused with a toast and the dashboard stays
        // visible.
        for (String tile : new String[]{"ll_orders_list_", "ll_inday_bill_list_", "ll_report_"}) {
            screen.click(tile);
            assertEquals("Không được quyền truy cập chức năng này", toast());
            assertEquals(View.VISIBLE, MainActivity.layoutDaboard.getVisibility());
        }
        screen.click("ll_payhis_");
        assertEquals(View.VISIBLE, MainActivity.layoutTonkhoPayhis.getVisibility());
        // Back leaves the payhis layout so that the setup tile can be clicked.
        activity.onBackPressed();
        screen.click("ll_Setup_");
        assertTrue(screen.texts().contains("Thiết lập máy in"));
    }

    @Test
    public void blankUserNameOrPasswordIsRefused() {
        openUsers();
        // The cases are an empty name, a spaces-only name and an empty password. The second case
        // requires the name to be checked after trimming. A count that stays at 1 shows nothing
        // was saved.
        for (String[] entry : new String[][]{{"", "p"}, {"  ", "p"}, {"an", ""}}) {
            menu(R.id.menu_cong_user);
            screen.type("edt_tendangnhap_user", entry[0]);
            screen.type("edt_matkhau_user", entry[1]);
            screen.click("btn_luu_user");
            assertEquals("Tên đăng nhập và mật khẩu không được để trống", toast());
            assertEquals("1", query("select count(*) from users"));
        }
        screen.click("btn_huy_user");
        assertTrue(screen.texts().contains("Admin"));
        assertFalse(screen.texts().contains("Quyền sử dụng"));
    }

    @Test
    public void backReturnsToTheSettingsList() {
        openUsers();
        menu(R.id.menu_cong_user);
        activity.onBackPressed();
        // Idle first so the work queued by back has run before visibility is checked.
        Screen.idle();
        assertEquals(View.GONE, MainActivity.layoutCreateUser.getVisibility());
        assertTrue(screen.texts().contains("Thao tác dữ liệu"));
        assertFalse(MainActivity.menuCongUser.isVisible());
    }
}
