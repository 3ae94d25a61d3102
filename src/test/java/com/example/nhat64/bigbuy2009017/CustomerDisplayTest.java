/*
 * Tests the customer display that MainActivity shows as a presentation on a second screen. The
 * display stays hidden for three seconds after start and then shows the video panel. Once a table
 * is opened it shows the table's order and total. Payment switches it to the payment panel, and a
 * restart moves the video to a new presentation. beforeStart branches on the running test's name
 * to add a second display and the video file before the activity starts. The panels and
 * displayTexts helpers read the presentation's decor view, so they need MainActivity.presentation
 * to be non-null.
 */
package com.example.nhat64.bigbuy2009017;

import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.nhat64.Tbigbuy90.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The customer display on a second screen, driven from MainActivity. */
public class CustomerDisplayTest extends AppTest {

    /**
     * The path is at the external storage root, and the video test asserts that the first
     * presentation's VideoView was given exactly this path.
     */
    final File video = new File(Environment.getExternalStorageDirectory(), "Bigbuy_1.mp4");

    /**
     * The rule gives beforeStart the name of the running test, so setup can differ per test
     * without separate classes.
     */
    @Rule
    public TestName test = new TestName();

    @Override
    protected void beforeStart() {
        // A new process: no customer display left over from an earlier start.
        MainActivity.presentation = null;
        // Without the 800×480 dp second display MainActivity.presentation stays null, which the
        // single-display test asserts.
        if (!test.getMethodName().equals("withOneDisplayTheAppRunsAndNothingIsShown"))
            ShadowDisplayManager.addDisplay("w800dp-h480dp");
        // Only the video test creates the file, and it is empty, because that test checks the path
        // handed to the view and the view's play state, not its content.
        if (test.getMethodName().equals("videoPlaysInALoopAndARestartMovesItToTheNewScreen")) try {
            video.getParentFile().mkdirs();
            video.createNewFile();
        } catch (IOException e) {
            // The override declares no checked exceptions, so the IOException is wrapped.
            throw new RuntimeException(e);
        }
    }

    @After
    public void endProcess() {
        // The field is static and outlives the test, so clearing it keeps one test's presentation
        // from leaking into the next.
        MainActivity.presentation = null;
    }

    @Test
    public void secondScreenShowsVideoPanelThreeSecondsAfterStart() {
        // The presentation exists right after start but only shows once three seconds of
        // main-looper time have passed.
        assertFalse(MainActivity.presentation.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(MainActivity.presentation.isShowing());
        assertEquals("video", panels());
    }

    @Test
    public void secondScreenFollowsTheTablesOrder() {
        openTable();
        assertTrue(displayTexts().contains("Bàn T1"));
        screen.tap("CF");
        assertEquals("video order", panels());
        // Each line reads name, count, unit and unit price, followed by the total; after two
        // coffees and one tea the total is 2 × 25,000 + 10,000 = 60,000.
        assertTrue(displayTexts(), displayTexts().contains("Cà phê\n1\nly\n25,000\nTổng tiền\n25,000\n"));
        screen.tap("TR");
        screen.tap("CF");
        assertTrue(displayTexts(), displayTexts().contains("Cà phê\n2\nly\n25,000\nTrà\n1\ntách\n10,000\nTổng tiền\n60,000\n"));
    }

    @Test
    public void paymentSwitchesPanelsAndLeavingShowsTheFirstPanel() {
        openTable();
        screen.tap("CF");
        screen.click("btn_thanh_toan");
        assertEquals("payment order", panels());
        assertTrue(displayTexts().contains("Xin mời quý khách thanh toán"));
        // The first back leaves payment and restores "video order"; the second leaves the table
        // and returns the display to the video alone. Screen.idle lets posted work run before each
        // check.
        activity.onBackPressed();
        Screen.idle();
        assertEquals("video order", panels());
        activity.onBackPressed();
        Screen.idle();
        assertEquals("video", panels());
    }

    @Test
    public void reopeningATableShowsItsOrderAndPayingClearsTheScreen() {
        openTable();
        screen.tap("CF");
        // Leaving the table keeps its order, so tapping the table again loads that order back onto
        // the display.
        activity.onBackPressed();
        Screen.idle();
        screen.tap("T1");
        assertTrue(displayTexts(), displayTexts().contains("Cà phê\n1\nly\n25,000\nTổng tiền\n25,000\n"));
        screen.click("btn_thanh_toan");
        // Printing the bill and confirming pays the table, which empties the order panel and
        // leaves only the video.
        menu(R.id.menu_print_bill);
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("video", panels());
    }

    @Test
    public void videoPlaysInALoopAndARestartMovesItToTheNewScreen() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        PosSummaryController first = MainActivity.presentation;
        ShadowVideoView firstVideo = shadowOf(first.videoView);
        assertEquals(video.getPath(), firstVideo.getVideoPath());
        first.videoView.pause();
        // Firing the completion listener on a paused video puts it back in START, which shows that
        // playback restarts at each end and so loops.
        firstVideo.getOnCompletionListener().onCompletion(null);
        assertEquals(ShadowVideoView.START, firstVideo.getCurrentVideoState());
        controller.recreate();
        // Four seconds is more than the three-second delay, so the recreated activity's
        // presentation is already showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(MainActivity.presentation != first && MainActivity.presentation.isShowing());
        assertEquals(ShadowVideoView.START, shadowOf(MainActivity.presentation.videoView).getCurrentVideoState());
        assertFalse(first.isShowing());
        assertEquals(ShadowVideoView.PAUSE, firstVideo.getCurrentVideoState());
    }

    @Test
    public void withOneDisplayTheAppRunsAndNothingIsShown() {
        openTable();
        screen.tap("CF");
        assertTrue(screen.texts().contains("Tổng: 25,000 đ"));
        // With one display the order screen still totals the order, and no presentation is ever
        // created.
        assertNull(MainActivity.presentation);
    }

    /**
     * Seeds one area, one table, one group and two items, then idles three seconds so the
     * presentation is showing before login. It then walks through login, the licence step, the
     * order list, table T1 and the group. The inserts use fixed keys, so it runs once per test.
     */
    private void openTable() {
        sql("insert into areas(code,name) values(1,'Sân')");
        sql("insert into tables(code,name,area_code) values(1,'T1',1)");
        sql("insert into menu_group(id,name_group) values(1,'Đồ uống')");
        sql("insert into menuitems(code,name,unit,price1,category) values('CF','Cà phê','ly',25000,1)");
        sql("insert into menuitems(code,name,unit,price1,category) values('TR','Trà','tách',10000,1)");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        login("admin", "admin");
        enterBehindLicenceCheck();
        screen.click("ll_orders_list_");
        screen.tap("T1");
        screen.tap("Đồ uống");
    }

    /**
     * Visible panels are joined in the fixed order video, payment, order; video and order visible
     * gives "video order". Callers compare exact strings, so this order matters.
     */
    private String panels() {
        View root = MainActivity.presentation.getWindow().getDecorView();
        String out = "";
        if (root.findViewById(R.id.layout_video_minscreen).getVisibility() == View.VISIBLE) out += " video";
        if (root.findViewById(R.id.layout_thanhtoan_minscreen).getVisibility() == View.VISIBLE) out += " payment";
        if (root.findViewById(R.id.layout_oder_minscreen).getVisibility() == View.VISIBLE) out += " order";
        return out.trim();
    }

    private String displayTexts() {
        StringBuilder out = new StringBuilder();
        collect(MainActivity.presentation.getWindow().getDecorView(), out);
        return out.toString();
    }

    private void collect(View v, StringBuilder out) {
        // isShown also checks ancestors, so a hidden panel's whole subtree is skipped and its
        // texts stay out of the result.
        if (!v.isShown()) return;
        // Each non-empty text is followed by a newline in depth-first order, which yields
        // substrings such as "Cà phê\n1\nly\n25,000\n".
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }
}
