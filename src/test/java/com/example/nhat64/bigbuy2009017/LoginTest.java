/*
 * Tests the login screen. The database file exists at start, wrong and blank credentials get
 * different messages, and the remember box survives a relaunch. The exit dialog's positive button
 * keeps the app running, and destroying the activity leaves no bound service. Recreating restores
 * login before a session and the dashboard after one. The local recreate helper re-reads activity
 * and screen because the controller yields a new activity instance.
 */
package com.example.nhat64.bigbuy2009017;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AppTest {
    @Test
    public void startsOnLoginAndAdminLogsIn() {
        assertTrue(new File(activity.getApplicationInfo().dataDir + "/databases/data.db").exists());
        assertEquals(View.VISIBLE, MainActivity.layoutLogin.getVisibility());
        assertTrue(screen.texts().contains("Đăng nhập"));
        login("admin", "admin");
        assertEquals(View.GONE, MainActivity.layoutLogin.getVisibility());
        assertEquals(View.VISIBLE, MainActivity.layoutDaboard.getVisibility());
        // sessionUser holds the login name after success.
        assertEquals("admin", MainActivity.sessionUser);
    }

    @Test
    public void wrongPasswordOrEmptyFieldStaysOnLogin() {
        // 'thu' has password '1', yet admin with '1' fails, so the password is checked against the
        // named user only.
        sql("insert into users (user,pass,name,type,areas) values ('thu','1','Thu','nv','1,2')");
        login("admin", "1");
        assertEquals("Đăng nhập thất bại", ((TextView) screen.view("tv_ketqua")).getText().toString());
        login("admin", "nope");
        assertEquals("Đăng nhập thất bại", ((TextView) screen.view("tv_ketqua")).getText().toString());
        assertEquals(View.VISIBLE, MainActivity.layoutLogin.getVisibility());
        assertFalse(MainActivity.hasSession);
        // A blank name or blank password gives the invalid-input message instead of the failure
        // message.
        login("", "admin");
        assertEquals("Tên / mật khẩu không hợp lệ", ((TextView) screen.view("tv_ketqua")).getText().toString());
        login("admin", "");
        assertEquals("Tên / mật khẩu không hợp lệ", ((TextView) screen.view("tv_ketqua")).getText().toString());
        assertEquals(View.GONE, MainActivity.layoutDaboard.getVisibility());
    }

    @Test
    public void rememberedLoginIsFilledOnNextStart() {
        // Checking the box before login stores name and password, so the next start fills them in.
        screen.click("checkBox_remember");
        login("admin", "admin");
        relaunch();
        assertEquals("admin", ((TextView) screen.view("editText_tenDN")).getText().toString());
        assertEquals("admin", ((TextView) screen.view("editText_matkhau")).getText().toString());
        assertTrue(((CheckBox) screen.view("checkBox_remember")).isChecked());

        // Unchecking and logging in again clears what was stored; after the relaunch both fields
        // are empty and the box is unchecked.
        screen.click("checkBox_remember");
        screen.click("btn_login");
        relaunch();
        assertEquals("", ((TextView) screen.view("editText_tenDN")).getText().toString());
        assertEquals("", ((TextView) screen.view("editText_matkhau")).getText().toString());
        assertFalse(((CheckBox) screen.view("checkBox_remember")).isChecked());
    }

    @Test
    public void cancelOpensExitDialogAndNoKeepsRunning() {
        screen.click("btn_cancel_login");
        assertTrue(screen.texts().contains("Thoát chương trình ?"));
        // Here the positive button is the "no" answer: the dialog closes and the activity does not
        // finish.
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, MainActivity.layoutLogin.getVisibility());
    }

    @Test
    public void printerServiceIsUnboundAndTimesUse24Hours() {
        controller.pause().stop().destroy();
        assertTrue(org.robolectric.Shadows.shadowOf(activity.getApplication()).getBoundServiceConnections().isEmpty());
        // GregorianCalendar months start at zero, so month 1 is February; 15:30 printing as "15"
        // rather than "03" shows a 24-hour pattern.
        assertEquals("01-02-2024 15:30:00", MainActivity.dmyTimeFormat.format(new java.util.GregorianCalendar(2024, 1, 1, 15, 30).getTime()));
    }

    private void recreate() {
        // recreate destroys the old activity, so the fields must point at the new one before any
        // later call.
        controller.recreate();
        activity = controller.get();
        screen = new Screen(activity);
        Screen.idle();
    }

    @Test
    public void recreateShowsLoginBeforeAndDashboardAfterLogin() {
        // The focused password field keeps its focus across recreation.
        screen.view("editText_matkhau").requestFocus();
        recreate();
        assertTrue(screen.view("editText_matkhau").isFocused());
        assertEquals(View.VISIBLE, MainActivity.layoutLogin.getVisibility());
        assertEquals(View.GONE, MainActivity.layoutDaboard.getVisibility());
        login("admin", "admin");
        recreate();
        assertEquals(View.VISIBLE, MainActivity.layoutDaboard.getVisibility());
        assertEquals(View.GONE, MainActivity.layoutLogin.getVisibility());
        assertTrue(screen.texts().contains("Cài đặt"));
    }
}
