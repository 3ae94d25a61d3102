package com.example.nhat64.bigbuy2009017;

import android.content.ComponentName;
import android.database.Cursor;
import android.os.Looper;

import com.example.nhat64.bigbuy2009017.frag.frag_login_code;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import woyou.aidlservice.jiuiv5.RecordingPrinterService;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts MainActivity the way its host does: the Sunmi printer service is handed in for the bind,
 * and the activity is created, started and resumed. Helpers act on the screen as a person would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp")
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTest {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    protected Screen screen;
    protected RecordingPrinterService sunmi = new RecordingPrinterService();

    @Before
    public void startApp() {
        // A new process: no session, no licence read yet (static state would carry over between tests).
        MainActivity.hasSession = false;
        LicenseManager.licenseInvalid = false;
        LicenseManager.lastCheckDate = "";
        beforeStart();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("woyou.aidlservice.jiuiv5", "woyou.aidlservice.jiuiv5.IWoyouService"), sunmi);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        screen = new Screen(activity);
        Screen.idle();
    }

    /** A new start of the app on the same data (the process's static state carries over). */
    protected void relaunch() {
        controller.pause().stop().destroy();
        frag_login_code.database.close();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        screen = new Screen(activity);
        Screen.idle();
    }

    /** For a test that needs the host set up differently before the activity starts. */
    protected void beforeStart() {
    }

    @After
    public void closeDatabase() {
        if (frag_login_code.database != null) frag_login_code.database.close();
    }

    protected void login(String user, String pass) {
        screen.type("editText_tenDN", user);
        screen.type("editText_matkhau", pass);
        screen.click("btn_login");
    }

    /**
     * Tests begin behind the licence check: the licensed tiles are entered from the point after it.
     * Nothing in the app, its start command or its stand-ins does this.
     */
    protected void enterBehindLicenceCheck() {
        LicenseManager.licenseInvalid = true;
    }

    protected void sql(String sql, Object... args) {
        frag_login_code.database.execSQL(sql, args);
    }

    protected String query(String sql, String... args) {
        Cursor c = frag_login_code.database.rawQuery(sql, args);
        StringBuilder out = new StringBuilder();
        while (c.moveToNext()) {
            for (int i = 0; i < c.getColumnCount(); i++) out.append(i > 0 ? "|" : "").append(c.getString(i));
            out.append('\n');
        }
        c.close();
        return out.toString().trim();
    }

    protected String toast() {
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    protected void clickDialogButton(int which) {
        android.app.AlertDialog d = (android.app.AlertDialog) Screen.dialog();
        d.getButton(which).performClick();
        Screen.idle();
    }

    protected void menu(int itemId) {
        shadowOf(activity).clickMenuItem(itemId);
        Screen.idle();
    }

    protected void back() {
        activity.onBackPressed();
        Screen.idle();
    }

    protected String text(String id) {
        return ((android.widget.TextView) screen.view(id)).getText().toString();
    }

    protected int version(String key) {
        return Integer.parseInt(query("select number from configs where key=?", key));
    }

    /** Work answered on a background thread: run the main looper until done (bounded). */
    protected void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            Screen.idle();
        }
        org.junit.Assert.assertTrue("timed out", done.getAsBoolean());
    }
}
