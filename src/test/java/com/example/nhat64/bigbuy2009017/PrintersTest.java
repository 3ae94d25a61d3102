/*
 * Tests of printer setup and of test printing. They cover adding network, Bluetooth, Sunmi and
 * model-5501 internal printers, deleting them, and assigning kitchen and bill printers with paper
 * sizes. They also cover the bill footer and how each transport delivers a test print. beforeStart
 * shapes each test's environment from its method-name prefix, and the recording internal printer
 * is removed after every test. Texts are compared after NFC normalisation, so composed and
 * combining accents read the same.
 */
package com.example.nhat64.bigbuy2009017;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.b.a.RecordingInternalPrinter;
import com.d.a.a_2;
import com.example.nhat64.Tbigbuy90.R;
import com.example.nhat64.bigbuy2009017.frag.frag_setup_code;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.Normalizer;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import stubs.server.NetworkPrinter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PrintersTest extends AppTest {
    /**
     * The address of the paired Bluetooth printer used by several tests.
     */
    static final String BT = "00:11:22:33:44:55";
    /** One ESC/POS raster row header "GS v 0 0 xL xH 1 0" for 58 mm (48 bytes a row) and 80 mm paper (72). */
    static final byte[] ROW_58 = {0x1d, 0x76, 0x30, 0, 48, 0, 1, 0}, ROW_80 = {0x1d, 0x76, 0x30, 0, 72, 0, 1, 0};
    /**
     * Installed as the device only in onModel5501 tests.
     */
    RecordingInternalPrinter internal = new RecordingInternalPrinter();
    @Rule
    public TestName test = new TestName();

    @Override
    protected void beforeStart() {
        frag_setup_code.printerConnection = null;  // a new process has no Bluetooth link yet
        // A test whose name starts with withBluetoothOff starts with the adapter disabled; every
        // other test starts with it enabled.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(!test.getMethodName().startsWith("withBluetoothOff"));
        if (test.getMethodName().startsWith("onModel5501")) {
            // Only onModel5501 tests report model 5501 and get the recorder as the internal
            // printer.
            ShadowBuild.setModel("5501");
            a_2.setDevice(internal);
        }
    }

    @After
    public void removeInternalPrinter() {
        // Cleared so the device set for one test does not stay for the next.
        a_2.setDevice(null);
    }

    private void openSetup() {
        login("admin", "admin");
        screen.click("ll_Setup_");
    }

    /** Settings → "Máy in" → printer list → add panel. */
    private void openAddPanel() {
        openSetup();
        screen.tap("Máy in");
        menu(R.id.menu_ds_mayin);
        menu(R.id.menu_mayin_them);
    }

    private void chooseType(int position) {
        ((Spinner) screen.view("sp_loaimay_them")).setSelection(position);
        Screen.idle();
    }

    private void select(String spinner, int position) {
        ((Spinner) screen.view(spinner)).setSelection(position);
        Screen.idle();
    }

    @Override
    protected String text(String id) {
        // Normalised like texts(), so accented ids compare the way they read.
        return nfc(((TextView) screen.view(id)).getText().toString());
    }

    /** Texts as a person reads them (the app writes some accents as combining marks). */
    private String texts() {
        return nfc(screen.texts());
    }

    private static String nfc(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFC);
    }

    /** Runs the main looper until the condition holds (bounded: 5 s). */
    @Test
    public void addedNetworkPrinterIsListed() {
        openAddPanel();
        screen.type("edt_tenmay_them", "Bep");
        screen.type("edt_diachi_them", "127.0.0.1");
        screen.click("btn_saveNewprint");
        // The list row shows the name, the type label and the address; type 0 is stored for a
        // network printer.
        assertTrue(texts().contains("Bep\nMáy in mạng (IP)\n127.0.0.1\n"));
        assertEquals("Bep|127.0.0.1|0", query("select name,adress,loai from printer"));
    }

    @Test
    public void addPanelRefusesBadInputAndTheTypeSetsTheFields() {
        openAddPanel();
        // A blank name is refused, and so is the address "ab " below; no row is saved.
        screen.type("edt_tenmay_them", " ");
        screen.type("edt_diachi_them", "127.0.0.1");
        screen.click("btn_saveNewprint");
        assertEquals("Tên / địa chỉ máy không hợp lệ", text("tv_thongbao_newPrinter"));
        screen.type("edt_tenmay_them", "Bep");
        screen.type("edt_diachi_them", "ab ");
        screen.click("btn_saveNewprint");
        assertEquals("Tên / địa chỉ máy không hợp lệ", text("tv_thongbao_newPrinter"));
        assertEquals("", query("select name from printer"));

        // With the default network type the Bluetooth search button is disabled.
        assertFalse(screen.view("btn_show_searchBluetooth").isEnabled());

        // Type 1 is Bluetooth: the address becomes read-only and search is enabled.
        chooseType(1);
        assertFalse(screen.view("edt_diachi_them").isEnabled());
        assertTrue(screen.view("btn_show_searchBluetooth").isEnabled());
        assertEquals("Tên và địa chỉ máy tự cập nhật sau khi được TÌM thấy.", text("tv_thongbao_newPrinter"));

        // Type 2 is the 5501 internal printer. This device is not a 5501, so saving is disabled.
        chooseType(2);
        assertEquals("Thiết bị này không tương thích máy in 5501!", text("tv_thongbao_newPrinter"));
        assertFalse(screen.view("btn_saveNewprint").isEnabled());

        // Type 3 fills in the Sunmi name and saves the address Internal_ID with type 3.
        chooseType(3);
        assertEquals("Internal Sunmi Printer", text("edt_tenmay_them"));
        screen.click("btn_saveNewprint");
        assertTrue(texts().contains("Internal Sunmi Printer\nMáy in Sunmi\nInternal_ID\n"));
        assertEquals("Internal Sunmi Printer|Internal_ID|3", query("select name,adress,loai from printer"));
    }

    @Test
    public void bluetoothSearchListsDevicesAndTheChosenOneIsFilledInAndConnected() throws Exception {
        BluetoothDevice paired = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(BT);
        shadowOf(paired).setName("Printer 58");
        shadowOf(paired).setBondState(BluetoothDevice.BOND_BONDED);
        // Bonded devices are set before the panel opens, so the device list shows the paired
        // printer.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new HashSet<>(Collections.singletonList(paired)));
        openAddPanel();
        chooseType(1);
        screen.click("btn_show_searchBluetooth");
        // The search is started for a result; Robolectric does not launch it, so the test builds
        // it from the intent.
        ShadowActivity.IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DeviceListActivity.class.getName(), search.intent.getComponent().getClassName());
        ActivityController<DeviceListActivity> list = Robolectric.buildActivity(DeviceListActivity.class, search.intent).setup();
        Screen devices = new Screen(list.get());
        assertTrue(devices.texts().contains("1 Thiết bị đã ghép nối\nPrinter 58\n" + BT + "\n"));

        devices.click("button_scan");
        BluetoothDevice found = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:FF");
        shadowOf(found).setName("Kho 80");
        // Discovery is simulated with a found-device broadcast followed by discovery-finished.
        list.get().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
        list.get().sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        Screen.idle();
        assertTrue(devices.texts().contains("Kho 80\nAA:BB:CC:DD:EE:FF\n"));

        // A row is tapped by its "name\naddress" text, which finishes the list with the chosen
        // device.
        devices.tap("Printer 58\n" + BT);
        assertTrue(list.get().isFinishing());
        shadowOf(activity).receiveResult(search.intent, shadowOf(list.get()).getResultCode(), shadowOf(list.get()).getResultIntent());
        Screen.idle();
        assertEquals("Printer 58", text("edt_tenmay_them"));
        assertEquals(BT, text("edt_diachi_them"));
        // Filling in the device also connects to it; the toast confirms it asynchronously, so the
        // test polls.
        waitFor(() -> "Đã kết nối: Printer 58".equals(toast()));
        screen.click("btn_saveNewprint");
        assertTrue(texts().contains("Printer 58\nBluetooth\n" + BT + "\n"));
    }

    @Test
    public void withBluetoothOffSearchAsksToTurnItOnAndWithNoDeviceTheListSaysSo() {
        openAddPanel();
        chooseType(1);
        screen.click("btn_show_searchBluetooth");
        ShadowActivity.IntentForResult enable = shadowOf(activity).getNextStartedActivityForResult();
        // With the adapter off, search asks to enable it; cancelling that request gives a toast.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.getAction());
        shadowOf(activity).receiveResult(enable.intent, Activity.RESULT_CANCELED, null);
        Screen.idle();
        assertEquals("Bluetooth không được kích hoạt", toast());

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        screen.click("btn_show_searchBluetooth");
        ActivityController<DeviceListActivity> list = Robolectric.buildActivity(DeviceListActivity.class,
                shadowOf(activity).getNextStartedActivityForResult().intent).setup();
        Screen devices = new Screen(list.get());
        devices.click("button_scan");
        list.get().sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        Screen.idle();
        assertTrue(devices.texts().contains("Không thấy thiết bị đã ghép nối\n"));
        assertTrue(devices.texts().contains("Không thấy thiết bị mới\n"));
        devices.tap("Không thấy thiết bị đã ghép nối");
        devices.tap("Không thấy thiết bị mới");
        // The placeholder rows are not devices, so tapping them leaves the list open.
        assertFalse(list.get().isFinishing());
    }

    @Test
    public void longPressedPrinterIsDeletedAfterConfirming() {
        sql("insert into printer values ('Bep','127.0.0.1',0,'','',0,0)");
        sql("insert into printer values ('Quay','127.0.0.2',0,'','',0,0)");
        openSetup();
        screen.tap("Máy in");
        menu(R.id.menu_ds_mayin);
        screen.longTap("Bep");
        // The long tap selects the printer and makes the delete item visible; the negative button
        // confirms deletion.
        assertTrue(MainActivity.menuMayinXoa.isVisible());
        menu(R.id.menu_mayin_xoa);
        assertTrue(texts().contains("Xóa máy in: Bep"));
        clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(texts().contains("Bep"));
        assertTrue(texts().contains("Quay"));
        assertEquals("Quay", query("select name from printer"));
    }

    @Test
    public void printerSetupIsSavedOnLeavingAndShownOnTheDashboard() {
        sql("insert into printer values ('Bep','127.0.0.1',0,'','',0,0)");
        sql("insert into printer values ('Quay',?,1,'','',0,0)", BT);
        openSetup();
        screen.tap("Máy in");
        screen.click("switch_inbep");
        select("sp_tenmayinbep", 1);   // names come newest-first: Quay, Bep
        screen.click("switch_inbill");
        select("sp_tenmayinbill", 0);
        select("sp_giaybill", 1);
        back();
        // Settings are saved when the screen is left and written to every printer row. Kitchen is
        // Bep, bill is Quay (position 0), kitchen paper 0 and bill paper 1.
        assertEquals("Bep|Bep|Quay|0|1\nQuay|Bep|Quay|0|1", query("select name,inbep,inbill,giaybep,giaybill from printer order by name"));
        back();
        screen.click("ll_guide_");
        String texts = texts();
        // The dashboard guide lists each printer with its type, address and "CÓ" when it is in
        // use.
        assertTrue(texts, texts.contains("  Tên máy: Bep\n  Loại máy: IP\n  Địa chỉ máy: 127.0.0.1\n  Đang sử dụng: \nCÓ"));
        assertTrue(texts, texts.contains("  Tên máy: Quay\n  Loại máy: Bluetooth\n  Địa chỉ máy: " + BT + "\n  Đang sử dụng: \nCÓ"));
    }

    @Test
    public void switchingPrintingOffClearsTheAssignmentAndWithoutPrintersNothingIsSaved() {
        sql("insert into printer values ('Bep','127.0.0.1',0,'Bep','Bep',1,1)");
        openSetup();
        screen.tap("Máy in");
        assertEquals("Bep", ((Spinner) screen.view("sp_tenmayinbep")).getSelectedItem());
        // The stored assignment and paper size 1 preselect the spinners.
        assertEquals(1, ((Spinner) screen.view("sp_giaybep")).getSelectedItemPosition());
        screen.click("switch_inbep");
        back();
        // Switching kitchen printing off empties inbep on leaving, while inbill stays Bep.
        assertEquals("|Bep", query("select inbep,inbill from printer"));
        screen.tap("Máy in");
        menu(R.id.menu_ds_mayin);
        screen.longTap("Bep");
        menu(R.id.menu_mayin_xoa);
        clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
        back();
        back();
        // With the only printer deleted, leaving setup warns that none is installed.
        assertEquals("Không có máy in nào được cài đặt!", toast());
    }

    @Test
    public void testPrintOnANetworkPrinterSendsTheRasterOfThePanelToItsAddress() throws Exception {
        NetworkPrinter printer = new NetworkPrinter();
        printer.start();
        try {
            sql("insert into printer values ('Bep','127.0.0.1',0,'Bep','',0,0)");
            openSetup();
            screen.tap("Máy in");
            screen.click("btn_in_thu_bep");
            // The status text is set at once, but the raster is sent asynchronously, hence the
            // wait.
            assertEquals("In thử thành công máy in bếp", text("tv_noidung_in_thu").trim());
            waitFor(() -> printer.received().size() == 1);
            byte[] bytes = printer.received().get(0);
            assertArrayEquals(ROW_58, Arrays.copyOf(bytes, 8));
            assertEquals(0, bytes.length % 56);
            // Rows are 56 bytes (8 header + 48 data). The last row starts 56 bytes from the end,
            // so its header sits at length − 56.
            assertArrayEquals(ROW_58, Arrays.copyOfRange(bytes, bytes.length - 56, bytes.length - 48));
        } finally {
            printer.stop();
        }
    }

    /** 127.0.0.3:9100 takes no more connections (its queue is full), so a connect there waits out the timeout. */
    @Test
    public void networkPrinterAnswersWithTheOutcomeOfThisConnectOrSend() throws Exception {
        NetworkPrinter printer = new NetworkPrinter();
        printer.start();
        try (ServerSocket slow = new ServerSocket(9100, 1, InetAddress.getByName("127.0.0.3"));
             Socket a = new Socket("127.0.0.3", 9100); Socket b = new Socket("127.0.0.3", 9100)) {
            ReceiptPrinter network = new ReceiptPrinter(activity);
            // connectTo answers whether the connect succeeded. sendAndWait answers whether the
            // send reached the host set by setHost.
            assertTrue(network.connectTo("127.0.0.1"));
            assertFalse(network.connectTo("127.0.0.3"));
            network.setHost("127.0.0.1");
            assertTrue(network.sendAndWait(new byte[]{27, 64}));
            network.setHost("127.0.0.3");
            assertFalse(network.sendAndWait(new byte[]{27, 64}));
            assertEquals(1, printer.received().size());
        } finally {
            printer.stop();
        }
    }

    @Test
    public void sunmiFontSizesOfAn80mmSlipStayWithThatSlip() {
        // Kitchen paper is 1 (80 mm) and bill paper 0, with both roles on the Sunmi service.
        sql("insert into printer values ('Sunmi','Internal_ID',3,'Sunmi','Sunmi',1,0)");
        openSetup();
        screen.tap("Máy in");
        screen.click("btn_in_thu_bep");
        // Clearing between the two test prints isolates the bill slip. The font sizes 26 and 35
        // below must be the bill slip's own, not carried over from the 80 mm kitchen slip.
        sunmi.calls.clear();
        screen.click("btn_in_thu_bill");
        String calls = sunmi.calls.toString();
        assertTrue(calls, calls.contains("printTextWithFont:26.0:Lúc: ") && calls.contains("printTextWithFont:35.0:\n\n\n\n\n"));
    }

    @Test
    public void testPrintOnABluetoothPrinterWritesTheRasterToItsSocketAndALostLinkIsReported() throws Exception {
        // Quay is the bill printer on paper 1, so its raster rows use the 72-byte 80 mm header.
        sql("insert into printer values ('Quay',?,1,'','Quay',0,1)", BT);
        openSetup();
        screen.tap("Máy in");
        screen.click("btn_in_thu_bill");
        // The socket field is private; reflection exposes it so the shadow's output sink can be
        // read.
        Field field = BluetoothPrinterConnection.class.getDeclaredField("socket");
        field.setAccessible(true);
        // The connection is polled until getState() reports 3 before its socket is read.
        waitFor(() -> frag_setup_code.printerConnection.getState() == 3);
        InputStream printed = shadowOf((BluetoothSocket) field.get(frag_setup_code.printerConnection)).getOutputStreamSink();
        waitFor(() -> available(printed) >= 8);
        byte[] head = new byte[8];
        assertEquals(8, printed.read(head));
        assertArrayEquals(ROW_80, head);

        printed.close();  // the printer goes away mid-print
        waitFor(() -> "Bluetooth mất kết nối".equals(toast()));
    }

    private static int available(InputStream in) {
        // An IOException answers -1, so the polling keeps waiting instead of throwing.
        try {
            return in.available();
        } catch (java.io.IOException e) {
            return -1;
        }
    }

    @Test
    public void testPrintOnTheSunmiServiceGoesToItsPrinter() {
        sql("insert into printer values ('Internal Sunmi Printer','Internal_ID',3,'','Internal Sunmi Printer',0,0)");
        openSetup();
        screen.tap("Máy in");
        screen.click("btn_in_thu_bill");
        // A bill test print on the Sunmi service prints its greeting at font size 28.
        assertTrue(sunmi.calls.toString(), sunmi.calls.contains("printTextWithFont:28.0:Hân hạnh được phục vụ\nquý khách\n"));
    }

    @Test
    public void onModel5501TheInternalPrinterIsAddedAndPrintsThePanel() {
        openAddPanel();
        chooseType(2);
        // On a 5501 device type 2 fills in the internal printer's name instead of being refused.
        assertEquals("Internal Printer", text("edt_tenmay_them"));
        screen.click("btn_saveNewprint");
        back();
        screen.click("switch_inbill");
        screen.click("btn_in_thu_bill");
        assertEquals(1, internal.printed.size());
        // The recorded print describes a bitmap beginning "384x", the 58 mm width.
        assertTrue(internal.printed.get(0), internal.printed.get(0).startsWith("384x"));
    }

    @Test
    public void invoiceFooterIsSavedShownAgainAndOnTheBill() {
        // A bill dated today at 10:00, with a matching menu item so that the bill can be shown.
        sql("insert into pays (time,item_codes,item_counts,item_prices,rawmoney,money,user_code,table_code) values (?,',CF',',1',',20000',20000,20000,1,1)",
                MainActivity.getYmdDate() + " 10:00:00");
        sql("insert into menuitems (code,name,unit) values ('CF','Cà phê','ly')");
        openSetup();
        screen.tap("Thông điệp cuối hóa đơn");
        screen.type("edt_thongdiep1_incuoihoadon", "Cảm ơn quý khách");
        screen.type("edt_thongdiep2_incuoihoadon", "Wifi: 12345678");
        screen.click("btn_xacnhan_thongdiep_incuoihoadon");
        back();
        screen.tap("Thông điệp cuối hóa đơn");
        assertEquals("Cảm ơn quý khách", text("edt_thongdiep1_incuoihoadon"));
        assertEquals("Wifi: 12345678", text("edt_thongdiep2_incuoihoadon"));
        back();
        back();
        // After leaving setup the licence check must be passed again before the day's bill list
        // opens.
        enterBehindLicenceCheck();
        screen.click("ll_inday_bill_list_");
        screen.tap(MainActivity.getDmyDate() + " 10:00:00");
        // The saved footers appear, in order, on the bill opened from today's list.
        assertTrue(texts().contains("Cảm ơn quý khách\nWifi: 12345678\n"));
    }
}
