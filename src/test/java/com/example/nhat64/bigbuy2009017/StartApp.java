package com.example.nhat64.bigbuy2009017;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.example.nhat64.bigbuy2009017.frag.frag_login_code;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubs.server.LicenceServer;
import stubs.server.NetworkPrinter;
import stubs.server.SyncServer;
import woyou.aidlservice.jiuiv5.RecordingPrinterService;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: hosts the app the way its device does. The stand-in servers and the network
 * printer listen on this machine, a second display is attached, the Sunmi printer service is handed
 * in for MainActivity's bind, and Robolectric creates MainActivity. Then the steps of -Dsteps run in
 * order (separated by ';'), the visible screen's texts are printed and a PNG screenshot is written
 * to -Dshot (default target/screen.png).
 * Steps: type ID TEXT | click ID | tap TEXT | long TEXT | menu ID | back | ok | cancel | wait SECONDS
 * | open (the activity the app started for a result) | close (its result goes back) | restart
 * (recreate with saved state) | relaunch (a new start on the same data) | sql STATEMENT.
 * Not run by the test command (its name is not a test's).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h600dp")
@LooperMode(LooperMode.Mode.PAUSED)
public class StartApp {
    ActivityController<MainActivity> main;
    ActivityController<? extends Activity> other;
    Intent otherIntent;

    @Test
    public void start() throws Exception {
        SyncServer sync = new SyncServer();
        LicenceServer licence = new LicenceServer();
        NetworkPrinter printer = new NetworkPrinter();
        sync.start();
        licence.start();
        printer.start();
        ShadowDisplayManager.addDisplay("w800dp-h480dp");
        RecordingPrinterService sunmi = new RecordingPrinterService();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("woyou.aidlservice.jiuiv5", "woyou.aidlservice.jiuiv5.IWoyouService"), sunmi);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        Screen.idle();
        try {
            for (String step : System.getProperty("steps", "").split(";")) {
                if (step.trim().length() > 0) run(step.trim());
            }
            Thread.sleep(500);
            Screen.idle();
        } finally {
            Screen screen = new Screen(other != null ? other.get() : main.get());
            System.out.println("=== Screen\n" + screen.texts());
            System.out.println("=== Last message: " + ShadowToast.getTextOfLatestToast());
            System.out.println("=== Sunmi printer: " + sunmi.calls);
            System.out.println("=== Network printer: " + printer.received().size() + " ticket(s)");
            String shot = System.getProperty("shot", "target/screen.png");
            screen.screenshot(shot);
            System.out.println("=== Screenshot: " + shot);
            sync.stop();
            licence.stop();
            printer.stop();
        }
    }

    void run(String step) throws Exception {
        System.out.println("> " + step);
        String[] p = step.split(" ", 2);
        String arg = p.length > 1 ? p[1] : "";
        Activity current = other != null ? other.get() : main.get();
        Screen screen = new Screen(current);
        switch (p[0]) {
            case "type":
                String[] t = arg.split(" ", 2);
                screen.type(t[0], t.length > 1 ? t[1] : "");
                break;
            case "click":
                screen.click(arg);
                break;
            case "tap":
                screen.tap(arg);
                break;
            case "long":
                screen.longTap(arg);
                break;
            case "menu":
                shadowOf(current).clickMenuItem(current.getResources().getIdentifier(arg, "id", current.getPackageName()));
                break;
            case "back":
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) dialog.onBackPressed();
                else current.onBackPressed();
                break;
            case "ok":
            case "cancel":
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(p[0].equals("ok")
                        ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
                break;
            case "wait":
                Thread.sleep(300);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (Double.parseDouble(arg) * 1000)));
                break;
            case "open":
                ShadowActivity.IntentForResult next = shadowOf(main.get()).getNextStartedActivityForResult();
                otherIntent = next.intent;
                other = Robolectric.buildActivity(
                        Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class), next.intent).setup();
                break;
            case "close":
                ShadowActivity shadow = shadowOf(other.get());
                shadowOf(main.get()).receiveResult(otherIntent, shadow.getResultCode(), shadow.getResultIntent());
                other = null;
                break;
            case "restart":
                main.recreate();
                break;
            case "relaunch":
                main.pause().stop().destroy();
                main = Robolectric.buildActivity(MainActivity.class).setup();
                break;
            case "sql":
                frag_login_code.database.execSQL(arg);
                break;
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
        Screen.idle();
    }
}
