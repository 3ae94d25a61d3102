package com.example.nhat64.bigbuy2009017;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.b.a.RecordingInternalPrinter;
import com.d.a.a_2;
import com.example.nhat64.bigbuy2009017.frag.frag_login_code;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import stubs.server.LicenceServer;
import stubs.server.NetworkPrinter;
import stubs.server.SyncServer;
import woyou.aidlservice.jiuiv5.RecordingPrinterService;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: hosts the app the way its device does. The stand-in servers and the network
 * printer listen on this machine, a second display is attached, the Sunmi printer service is handed
 * in for MainActivity's bind, and Robolectric creates MainActivity. -Dbluetooth="ADDR NAME" turns
 * Bluetooth on with that printer paired; -Dmodel=M sets the device model (5501 has the internal
 * printer). Then the steps of -Dsteps run in order (separated by ';'), the main display's texts and
 * the customer display's are printed, and a PNG screenshot of the main display is written to -Dshot
 * (default target/screen.png).
 * Steps: type ID TEXT | click ID | tap TEXT | long TEXT | menu ID | back | ok | cancel | wait SECONDS
 * | open (the activity the app started for a result) | close (its result goes back) | restart
 * (recreate with saved state) | relaunch (a new start on the same data) | sql STATEMENT. They act on
 * the main display only; type on a list box chooses the entry of that text; \n in a text is a line break.
 * Not run by the test command (its name is not a test's).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h600dp", shadows = StartApp.BluetoothPrinter.class)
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
        String bluetooth = System.getProperty("bluetooth", "");
        if (bluetooth.length() > 0) {
            String[] b = bluetooth.split(" ", 2);
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            BluetoothDevice device = adapter.getRemoteDevice(b[0]);
            shadowOf(device).setName(b.length > 1 ? b[1] : b[0]);
            shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
            shadowOf(adapter).setEnabled(true);
            shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        }
        RecordingInternalPrinter internal = new RecordingInternalPrinter();
        if (System.getProperty("model") != null) ShadowBuild.setModel(System.getProperty("model"));
        if ("5501".equals(System.getProperty("model"))) a_2.setDevice(internal);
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
            System.out.println("=== Customer display\n" + Screen.otherDisplayTexts());
            System.out.println("=== Last message: " + ShadowToast.getTextOfLatestToast());
            System.out.println("=== Sunmi printer: " + sunmi.calls);
            System.out.println("=== Network printer: " + printer.received().size() + " ticket(s)");
            System.out.println("=== Bluetooth printer: " + BluetoothPrinter.received.get() + " byte(s)");
            System.out.println("=== Internal printer: " + internal.printed);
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
        String arg = p.length > 1 ? p[1].replace("\\n", "\n") : "";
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
                Dialog dialog = Screen.dialog();
                if (dialog != null) dialog.onBackPressed();
                else current.onBackPressed();
                break;
            case "ok":
            case "cancel":
                ((AlertDialog) Screen.dialog()).getButton(p[0].equals("ok")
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

    /**
     * The Bluetooth printer of -Dbluetooth. As on a device, each RFCOMM socket the app creates is a
     * new one (Robolectric's shadow hands out one shared socket); what is written to any of them is
     * counted as received.
     */
    @Implements(BluetoothDevice.class)
    public static class BluetoothPrinter extends ShadowBluetoothDevice {
        static final AtomicLong received = new AtomicLong();

        @Implementation
        protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) {
            BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
            InputStream sink = shadowOf(socket).getOutputStreamSink();
            Thread reader = new Thread(() -> {
                try {
                    for (int n; (n = sink.read(new byte[1024])) >= 0; ) received.addAndGet(n);
                } catch (IOException e) {
                }
            });
            reader.setDaemon(true);
            reader.start();
            return socket;
        }
    }
}
