/*
 * Tests the registration screen against a LicenceServer that is started before the app launches
 * and stopped after each test. Each test logs in as admin, fills the form, and presses
 * btn_request. It then checks three things: the exact request the server received, the answer
 * shown in tv_ketquaServer, and that no 'banquyen' config row was stored. Other tests check how
 * the licensed tiles behave with no licence, with an unusable stored licence, or with the server
 * down.
 */
package com.example.nhat64.bigbuy2009017;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.server.LicenceServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RegistrationTest extends AppTest {
    static final String REFUSED = "Máy này chưa đăng ký, hãy nhập đủ thông tin và đăng ký";
    /**
     * JUnit makes a new instance for each test method, so each test gets its own server and its
     * own received list.
     */
    LicenceServer licence = new LicenceServer();

    @Override
    protected void beforeStart() {
        try {
            // beforeStart declares no checked exceptions, so a failed start is rethrown unchecked
            // and fails the test.
            licence.start();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @After
    public void stopServer() {
        licence.stop();
    }

    /**
     * Each step needs the previous screen to be showing, because Screen only finds views that are
     * shown.
     */
    void openRegistrationAndFill() {
        login("admin", "admin");
        screen.click("ll_Setup_");
        screen.tap("Đăng ký sử dụng");
        screen.type("edt_tenquan", "Quán Nhật");
        screen.type("edt_ten_dangky", "Nguyễn Nhật");
        screen.type("edt_diachi", "1 Lê Lợi");
        screen.type("edt_sodienthoai", "0900");
    }

    /** The answer comes on a background thread; run the main looper until done (bounded). */
    @Test
    public void registrationIsRefusedNothingIsStoredAndTheLicensedTilesStillRefuse() throws Exception {
        openRegistrationAndFill();
        screen.click("btn_request");
        // The answer arrives off the main thread, so the result text is polled rather than read
        // straight after the click.
        waitFor(() -> text("tv_ketquaServer").equals(REFUSED));
        // The request is the machine code, then the four form fields joined by '|' in the order
        // they were typed, then action=dangky.
        assertEquals("mamay=" + MainActivity.deviceInfo.getMachineCode() + "&info=Quán Nhật|Nguyễn Nhật|1 Lê Lợi|0900&action=dangky",
                licence.received.get(0));
        assertEquals("", query("select * from configs where key='banquyen'"));

        // Two backs leave the registration screen and the setup menu; idling runs the posted work
        // before the tile is clicked.
        activity.onBackPressed();
        activity.onBackPressed();
        Screen.idle();
        screen.click("ll_orders_list_");
        assertEquals("Vào cài đặt >> đăng ký sử dụng", toast());
        // the info panel shows the empty licence of a fresh install
        screen.click("ll_guide_");
        // With no licence stored, the name lines are blank and the term reads 0 days.
        assertEquals("  \n  \n  Ngày đăng ký \n  Thời hạn sử dụng 0 ngày kể từ ngày đăng ký. ", text("thongtin_banquyen_nguoidung"));
    }

    @Test
    public void restoreTickedSendsARestoreThatIsRefusedTheSameWay() throws Exception {
        openRegistrationAndFill();
        // Ticking the box relabels the button and switches the request's action to phuchoi.
        screen.click("checkbox_phuchoi");
        assertEquals("Phục Hồi", text("btn_request"));
        screen.click("btn_request");
        waitFor(() -> text("tv_ketquaServer").equals(REFUSED));
        assertTrue(licence.received.get(0).endsWith("&action=phuchoi"));
        assertEquals("", query("select * from configs where key='banquyen'"));
    }

    @Test
    public void withTheServerStoppedTheRequestFailsAndTheAppCarriesOn() throws Exception {
        // The server is stopped before the form opens, so the request cannot reach it.
        licence.stop();
        openRegistrationAndFill();
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // Exceptions thrown on background threads are collected instead of being lost; the finally
        // block removes the handler so later tests are unaffected.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            screen.click("btn_request");
            // the next task on the same executor runs once the request is over
            CountDownLatch over = new CountDownLatch(1);
            // SERIAL_EXECUTOR runs its tasks one at a time in order, so this latch task runs only
            // after the request task has finished; the wait is bounded at 10 seconds.
            AsyncTask.SERIAL_EXECUTOR.execute(over::countDown);
            assertTrue(over.await(10, TimeUnit.SECONDS));
            // A short pause, then the main looper runs whatever the finished task posted to it.
            Thread.sleep(100);
            Screen.idle();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
        assertEquals(Collections.emptyList(), crashes);
        // A failed request leaves the in-progress text in place.
        assertEquals("Đang thực hiện. . . ", text("tv_ketquaServer"));
        activity.onBackPressed();
        Screen.idle();
        assertEquals(View.VISIBLE, MainActivity.layoutMenuSetup.getVisibility());
    }

    @Test
    public void aStoredLicenceThatHasRunOutOrCannotBeReadKeepsTheTilesShut() {
        // The stored value has '|' separated fields whose dates are day first; with it, the tile
        // still answers with the registration toast.
        sql("insert into configs values ('banquyen',1,'DDK|BB-0001|nhat|Quán Nhật|0900|x|01-01-2020|01-01-2020|365|ok')");
        login("admin", "admin");
        screen.click("ll_orders_list_");
        assertEquals("Vào cài đặt >> đăng ký sử dụng", toast());

        sql("update configs set string='DDK|BB-0001|nhat|Quán Nhật|0900|x|2020-01-01|2099-01-01|365|ok' where key='banquyen'");
        // After the dates are rewritten year first, with an end in 2099, a relaunch makes the app
        // read the stored row again at start.
        relaunch();
        login("admin", "admin");
        screen.click("ll_report_");
        assertEquals(View.VISIBLE, MainActivity.layoutDaboard.getVisibility());
        assertFalse(LicenseManager.licenseInvalid);
    }
}
