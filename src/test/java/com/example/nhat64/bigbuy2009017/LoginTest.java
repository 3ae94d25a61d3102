package com.example.nhat64.bigbuy2009017;

import android.view.View;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AppTest {
    @Test
    public void startsOnLoginAndAdminLogsIn() {
        assertEquals(View.VISIBLE, MainActivity.layoutLogin.getVisibility());
        assertTrue(screen.texts().contains("Đăng nhập"));
        login("admin", "admin");
        assertEquals(View.GONE, MainActivity.layoutLogin.getVisibility());
        assertEquals(View.VISIBLE, MainActivity.layoutDaboard.getVisibility());
        assertEquals("admin", MainActivity.sessionUser);
    }
}
