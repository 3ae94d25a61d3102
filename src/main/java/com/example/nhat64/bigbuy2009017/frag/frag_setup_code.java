/*
 * Implements the settings screen as a fragment. A menu list sends each position to openPage, which
 * shows either one of this fragment's own panels or a panel owned by MainActivity. The printer
 * panels keep the `printer` table in the shared `frag_login_code.database`. loadPrinters rebuilds
 * the public static lists and the kitchen and bill fields from that table, loadSpinners shows
 * them, and savePrinterSettings writes the user's choices back. Bluetooth printers are reached
 * through the static printerConnection, which reports to connectionHandler. A bound printer
 * service reports through serviceHandler into handleServiceMessage. RequestTask posts the
 * registration form, and goBack steps back one panel at a time.
 */
package com.example.nhat64.bigbuy2009017.frag;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.b.a.b;
import com.d.a.a_2;
import com.example.nhat64.Tbigbuy90.R;
import com.example.nhat64.bigbuy2009017.BluetoothPrinterConnection;
import com.example.nhat64.bigbuy2009017.DeviceListActivity;
import com.example.nhat64.bigbuy2009017.LicenseManager;
import com.example.nhat64.bigbuy2009017.MainActivity;
import com.example.nhat64.bigbuy2009017.PrinterTypes;
import com.example.nhat64.bigbuy2009017.Library.DatabaseHelper;
import com.example.nhat64.bigbuy2009017.adapter.PrinterListAdapter;
import com.example.nhat64.bigbuy2009017.model.PrinterInfo;
import com.example.nhat64.bigbuy2009017.service.PrinterServiceManager;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class frag_setup_code extends Fragment {

    /**
     * Tag for every log call in this class.
     */
    private static final String TAG = "MainActivity";
    /**
     * Request codes passed to startActivityForResult and switched on in onActivityResult to tell a
     * device pick from a Bluetooth-enable request.
     */
    private static final int REQUEST_CONNECT_DEVICE = 1;
    private static final int REQUEST_ENABLE_BT = 2;
    /**
     * The what values connectionHandler switches on, for messages from the
     * BluetoothPrinterConnection it is handed. A message with any other value is ignored.
     */
    private static final int MESSAGE_STATE_CHANGE = 1;
    private static final int MESSAGE_DEVICE_NAME = 4;
    private static final int MESSAGE_TOAST = 5;
    private static final int MESSAGE_CONNECTION_LOST = 6;
    private static final int MESSAGE_UNABLE_CONNECT = 7;
    /**
     * Bundle keys that connectionHandler reads from a message's data for the device-name and toast
     * cases.
     */
    private static final String DEVICE_NAME = "device_name";
    private static final String TOAST = "toast";
    /**
     * Compared with printerConnection.getState(). STATE_NONE makes onResume and onActivityResult
     * call start(), and STATE_CONNECTED makes connectPrinter return true without reconnecting.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_CONNECTED = 3;
    /**
     * The what values handleServiceMessage switches on for messages arriving through
     * serviceHandler.
     */
    private static final int MSG_SERVICE_BIND_SUCCESS = 17;
    private static final int MSG_SERVICE_BIND_FAIL = 18;
    private static final int MSG_STATE_UPDATE = 21;
    private static final int MSG_PRINTER_LINK_TIMEOUT = 22;

    /**
     * Static, so it outlives this fragment instance. Set in onCreateView to the eight setup menu
     * entries.
     */
    public static ArrayAdapter menuAdapter;
    private static boolean firstRun = true;
    /**
     * One connection shared by every instance through the static field. It is created lazily by
     * startConnection, connectPrinter, onActivityResult or onStart, and is stopped but not cleared
     * in onDestroy.
     */
    public static BluetoothPrinterConnection printerConnection = null;
    /**
     * Both lists are filled by loadPrinters in the same row order, so position i in either list,
     * and in a printer spinner, refers to the same printer.
     */
    public static ArrayList<PrinterInfo> printers = new ArrayList<>();
    public static ArrayList<String> printerNames = new ArrayList<>();
    /**
     * Kitchen and bill assignment state. resetFields sets the defaults and loadPrinters fills in
     * the rows that match. An index of -1 means no printer is assigned for that role.
     */
    public static boolean billSet = false;
    public static boolean kitchenSet = false;
    public static int billType = 0;
    public static int kitchenType = 0;
    public static String kitchenName = "";
    public static String billName = "";
    public static String kitchenAddress = "";
    public static String billAddress = "";
    public static int kitchenIndex = -1;
    public static int billIndex = -1;
    public static int kitchenPaper = 0;
    public static int billPaper = 0;
    /**
     * A single adapter backs both the kitchen and the bill printer spinners. It wraps printerNames
     * directly, so it shows whatever loadPrinters last put in that list.
     */
    public ArrayAdapter<String> printerNameAdapter;
    Switch kitchenSwitch, billSwitch;
    CheckBox restoreCheckBox;
    Spinner kitchenPaperSpinner, billPaperSpinner, kitchenPrinterSpinner, billPrinterSpinner;
    ListView setupMenuList, printerList;
    LinearLayout registerLayout, printerSetupLayout, printerAddLayout, printerListLayout, invoiceFooterLayout, printTestLayout;
    TextView printTestText, printerAddMessage;
    Spinner printerTypeSpinner;
    EditText printerNameInput, printerAddressInput, footerLine1, footerLine2;
    Button savePrinterButton, footerConfirmButton, printBillButton, printKitchenButton;
    AlertDialog.Builder clearDataDialogBuilder, deletePrinterDialogBuilder;
    AlertDialog clearDataDialog, deletePrinterDialog;
    TextView serverResultText;
    EditText printerInput;
    ImageView printerImage;
    Button requestButton;
    EditText companyInput, ownerNameInput, addressInput, phoneInput;
    /**
     * Address of the row last long-pressed in the printer list.
     */
    String selectedAddress;
    PrinterListAdapter printerListAdapter;

    /**
     * Filled from printerService.e() when the service binds. It keeps its old value if that call
     * throws.
     */
    public int serviceState = 0;

    /**
     * Created on first use by getServiceHandler. onCreateView reads the field directly right after
     * calling that method.
     */
    Handler serviceHandler = null;
    /**
     * Null until MSG_SERVICE_BIND_SUCCESS arrives. printBitmap calls it without a null check, so
     * printing needs a successful bind first.
     */
    b printerService = null;
    private Button spareButton = null;
    private Button searchBluetoothButton = null;
    private Button bluetoothButton = null;
    /**
     * Set from the DEVICE_NAME entry of a MESSAGE_DEVICE_NAME message.
     */
    private String connectedDeviceName = null;
    /**
     * The local Bluetooth adapter
     */
    public BluetoothAdapter bluetoothAdapter = null;

    /**
     * setupCommandNames, commandNames and commandBytes are parallel arrays of 28 entries each:
     * index i of each belongs to the same printer command.
     */
    final String setupCommandNames[] = {"复位打印机", "打印并走纸", "标准ASCII字体", "压缩ASCII字体", "正常大小", "二倍高倍宽",
            "三倍高倍宽", "四倍高倍宽", "取消加粗模式", "选择加粗模式", "取消倒置打印", "选择倒置打印", "取消黑白反显", "选择黑白反显","取消顺时针旋转90°",
            "选择顺时针旋转90°","走纸到切刀位置并切纸","蜂鸣指令","标准钱箱指令","实时弹钱箱指令","进入字符模式","进入中文模式","打印自检页","禁止按键",
            "取消禁止按键","设置汉字字符下划线","取消汉字字符下划线","进入十六进制模式"};
    final String commandNames[] = {"Print Init",
            "Print and Paper",
            "Standard ASCII font",
            "Compressed ASCII font",
            "Normal size",
            "Double high power wide",
            "Twice as high power wide",
            "Three times the high-powered wide",
            "Off emphasized mode",
            "Choose bold mode",
            "Cancel inverted Print",
            "Invert selection Print",
            "Cancel black and white reverse display",
            "Choose black and white reverse display",
            "Cancel rotated clockwise 90 °",
            "Select the clockwise rotation of 90 °",
            "Feed paper Cut",
            "Beep",
            "Standard CashBox",
            "Open CashBox",
            "Char Mode",
            "Chinese Mode",
            "Print SelfTest",
            "DisEnable Button",
            "Enable Button",
            "Set Underline",
            "Cancel Underline",
            "Hex Mode"

    };
    final byte[][] commandBytes = {{0x1b, 0x40, 0x0a},
            {0x0a},
            {0x1b, 0x4d, 0x00},
            {0x1b, 0x4d, 0x01},
            {0x1d, 0x21, 0x00},
            {0x1d, 0x21, 0x11},
            {0x1d, 0x21, 0x22},
            {0x1d, 0x21, 0x33},
            {0x1b, 0x45, 0x00},
            {0x1b, 0x45, 0x01},
            {0x1b, 0x7b, 0x00},
            {0x1b, 0x7b, 0x01},
            {0x1d, 0x42, 0x00},
            {0x1d, 0x42, 0x01},
            {0x1b, 0x56, 0x00},
            {0x1b, 0x56, 0x01},
            {0x0a, 0x1d, 0x56, 0x42, 0x01, 0x0a},
            {0x1b, 0x42, 0x03, 0x03},
            {0x1b, 0x70, 0x00, 0x50, 0x50},
            {0x10, 0x14, 0x00, 0x05, 0x05},
            {0x1c, 0x2e},
            {0x1c, 0x26},
            {0x1f, 0x11, 0x04},
            {0x1b, 0x63, 0x35, 0x01},
            {0x1b, 0x63, 0x35, 0x00},
            {0x1b, 0x2d, 0x02, 0x1c, 0x2d, 0x02},
            {0X1b, 0x2d, 0x00, 0x1c, 0x2d, 0x00},
            {0x1f, 0x11, 0x03}
    };
    /**
     * Ten barcode names paired by index with the ten entries of barcodeCommands. Every one of
     * those entries holds the same two bytes.
     */
    final String barcodeNames[] = {"UPC_A", "UPC_E", "JAN13(EAN13)", "JAN8(EAN8)", "CODE39", "ITF", "CODABAR", "CODE93", "CODE128", "QR Code"};
    final byte[][] barcodeCommands = {
            {0x1b, 0x40},
            {0x1b, 0x40},
            {0x1b, 0x40},
            {0x1b, 0x40},
            {0x1b, 0x40},
            {0x1b, 0x40},
            {0x1b, 0x40},
            {0x1b, 0x40},
            {0x1b, 0x40},
            {0x1b, 0x40}
    };
    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * constructs the fragment. It turns connection events into short toasts. MESSAGE_STATE_CHANGE
     * is only logged, with its arg1.
     */
    @SuppressLint("HandlerLeak")
    private final Handler connectionHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Toast toast;
            switch (msg.what) {
                case MESSAGE_STATE_CHANGE:
                    Log.i(TAG, "MESSAGE_STATE_CHANGE: " + msg.arg1);
                    break;
                case MESSAGE_DEVICE_NAME:
                    // save the connected device's name
                    connectedDeviceName = msg.getData().getString(DEVICE_NAME);
                    toast = Toast.makeText(getActivity(), "Đã kết nối: " + connectedDeviceName, Toast.LENGTH_SHORT);
                    toast.show();
                    break;
                case MESSAGE_TOAST:
                    toast = Toast.makeText(getActivity(), msg.getData()
                            .getString(TOAST), Toast.LENGTH_SHORT);
                    toast.show();
                    break;
                case MESSAGE_CONNECTION_LOST:

                    Toast.makeText(getActivity(), "Bluetooth mất kết nối" , Toast.LENGTH_SHORT).show();
                    break;
                case MESSAGE_UNABLE_CONNECT:
                    toast = Toast.makeText(getActivity(), "Không thể kết nối máy in Bluetooth", Toast.LENGTH_SHORT);
                    toast.show();
                    break;

            }
        }

    };
    /**
     * Set by a long press in the printer list. showDeleteConfirm uses selectedName as the row to
     * delete.
     */
    String selectedName = "";
    String selectedTypeLabel = "";
    int selectedTypeCode = 0;
    /**
     * Sent as the action parameter of the registration request. It is "dangky" by default and
     * "phuchoi" while the restore checkbox is checked.
     */
    String requestAction = "dangky";

    /**
     * Only builds the connection object and does not call start(). onResume starts it later when
     * it reports STATE_NONE.
     */
    private void startConnection() {
        printerConnection = new BluetoothPrinterConnection(getActivity(), connectionHandler);

    }

    /**
     * Fills the two footer inputs from DatabaseHelper slots 1 and 2, the same slots
     * footerConfirmButton saves to.
     */
    private void loadFooter() {
        footerLine1.setText(DatabaseHelper.getFooter(1));
        footerLine2.setText(DatabaseHelper.getFooter(2));
    }

    /**
     * Must run after loadPrinters. It builds a fresh adapter over printerNames and then applies
     * the switch states, spinner indexes and paper indexes that loadPrinters derived.
     */
    private void loadSpinners() {

        printerNameAdapter = new ArrayAdapter<>(getActivity(), R.layout.item_spinner_right, printerNames);//xu ly spinner
        billPrinterSpinner.setAdapter(printerNameAdapter);
        kitchenPrinterSpinner.setAdapter(printerNameAdapter);
        printerNameAdapter.setDropDownViewResource(R.layout.item_spinner_center);

        kitchenSwitch.setChecked(kitchenSet);
        billSwitch.setChecked(billSet);
        kitchenPrinterSpinner.setSelection(kitchenIndex);
        billPrinterSpinner.setSelection(billIndex);
        kitchenPaperSpinner.setSelection(kitchenPaper);
        billPaperSpinner.setSelection(billPaper);

    }

    /**
     * Every path returns true. With no printers it only shows a toast and writes nothing.
     * Otherwise each UPDATE has no WHERE clause, so every printer row gets the same inbep/inbill
     * value, and that is how loadPrinters finds the chosen printer (the row whose name equals it).
     * For example, with printers A and B and the kitchen switch on with B selected, every row gets
     * inbep='B', and only row B matches later.
     */
    private boolean savePrinterSettings() {
        MainActivity.setupOpen = true;
        if (printers.size() == 0) {
            Toast.makeText(getActivity(), "Không có máy in nào được cài đặt!", Toast.LENGTH_SHORT).show();
            return true;
        }
        // Paper choices are stored as spinner positions and are concatenated into the SQL as ints.
        // The printer name is bound as a parameter.
        kitchenPaper = kitchenPaperSpinner.getSelectedItemPosition();
        billPaper = billPaperSpinner.getSelectedItemPosition();
        if (kitchenSwitch.isChecked()) {
            kitchenSet = true;

            String update = "update printer set inbep=?,giaybep=" + kitchenPaper;
            frag_login_code.database.execSQL(update, new Object[]{kitchenPrinterSpinner.getSelectedItem().toString().trim()});

        } else {

            // An empty inbep matches no row, because addPrinter rejects names that are blank after
            // trimming. The result is that loadPrinters reports no kitchen printer.
            String update = "update printer set inbep= '', giaybep=" + kitchenPaper;
            frag_login_code.database.execSQL(update);
            kitchenSet = false;

        }
        if (billSwitch.isChecked()) {
            billSet = true;

            String update = "update printer set inbill=?, giaybill=" + billPaper;
            frag_login_code.database.execSQL(update, new Object[]{billPrinterSpinner.getSelectedItem().toString().trim()});
        } else {
            billSet = false;

            String update = "update printer set inbill= '',giaybill=" + billPaper;
            frag_login_code.database.execSQL(update);
        }

        // saveAll runs before loadPrinters, and loadPrinters then rebuilds the static fields from
        // the rows just written.
        MainActivity.printManager.saveAll();
        loadPrinters();
        return true;

    }

    /**
     * Reloads the rows, rebinds the list and re-registers the click handlers. It ends with
     * resetFields, so afterwards the kitchen and bill statics hold their defaults until the next
     * loadPrinters call.
     */
    private void refreshPrinterList() {
        loadPrinters();
        printerListAdapter = new PrinterListAdapter(getActivity(), printers);
        printerList.setAdapter(printerListAdapter);
        printerList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's views carry the type code, type label, name and address. parseInt
                // throws NumberFormatException if the type text is not a whole number.
                selectedTypeCode = Integer.parseInt(((TextView) view.findViewById(R.id.tv_loaimay)).getText().toString());
                selectedTypeLabel = ((TextView) view.findViewById(R.id.tv_loaimay_chu)).getText().toString();
                selectedName = ((TextView) view.findViewById(R.id.tv_tenmayin)).getText().toString();
                selectedAddress = ((TextView) view.findViewById(R.id.tv_diachi_mayin)).getText().toString();
                // A long press selects the row and shows the delete menu item, and a plain click
                // hides that item again.
                MainActivity.menuMayinXoa.setVisible(true);
                return true;
            }
        });
        printerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MainActivity.menuMayinXoa.setVisible(false);
            }
        });
        resetFields();
    }

    /**
     * Creates the handler once and forwards every message to handleServiceMessage. Later calls
     * return the same instance.
     */
    protected Handler getServiceHandler() {
        if (serviceHandler == null) {
            serviceHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    frag_setup_code.this.handleServiceMessage(msg);
                }
            };
        }
        return serviceHandler;
    }

    /**
     * Positions match the order of menuStringArray in onCreateView. Pages 0, 4 and 7 are panels
     * inside this fragment. Pages 1, 2, 3, 5 and 6 hide MainActivity.layoutMenuSetup and show a
     * MainActivity layout instead. Any other value changes nothing, and the checks are independent
     * ifs, each testing one distinct value.
     */
    public void openPage(int page) {
        if (page == 0) {
            MainActivity.titleBar.setTitle("Đăng ký phần mềm");
            registerLayout.setVisibility(View.VISIBLE);
            setupMenuList.setVisibility(View.GONE);

        }
        if (page == 1) {

            MainActivity.titleBar.setTitle("Nhóm món ăn");
            MainActivity.hideAllMenuItems();
            MainActivity.menuCongNewNhomMon.setVisible(true);
            MainActivity.fragManagerNhomLoai.notifi();
            MainActivity.layoutMenuSetup.setVisibility(View.GONE);
            MainActivity.layoutManagerNhomLoai.setVisibility(View.VISIBLE);
        }
        if (page == 2) {
            MainActivity.titleBar.setTitle("Khu vực - Bàn");
            MainActivity.menuCongKhuvucBan.setVisible(true);
            MainActivity.layoutMenuSetup.setVisibility(View.GONE);
            MainActivity.layoutManagerTableArea.setVisibility(View.VISIBLE);
            MainActivity.fragManagerTableArea.renderAreaButtons();

        }
        if (page == 3) {
            MainActivity.titleBar.setTitle("Ghi chú");
            MainActivity.layoutMenuSetup.setVisibility(View.GONE);
            MainActivity.layoutSetupGhichu.setVisibility(View.VISIBLE);
            MainActivity.fragManagerGhichu.showNotes();
        }

        if (page == 4) {
            MainActivity.titleBar.setTitle("Thiết lập máy in");

            printerSetupLayout.setVisibility(View.VISIBLE);
            setupMenuList.setVisibility(View.GONE);
            MainActivity.hideAllMenuItems();
            MainActivity.menuDsMayin.setVisible(true);

            // loadPrinters must come first, because loadSpinners reads the indexes it computes.
            loadPrinters();
            loadSpinners();
        }
        if (page == 5) {
            MainActivity.titleBar.setTitle("Người dùng");
            MainActivity.hideAllMenuItems();
            MainActivity.menuCongUser.setVisible(true);
            MainActivity.layoutMenuSetup.setVisibility(View.GONE);
            MainActivity.layoutCreateUser.setVisibility(View.VISIBLE);
            MainActivity.fragCreateNewUser.show();
        }

        if (page == 6) {
            MainActivity.titleBar.setTitle("Quản lý dữ liệu");

            MainActivity.hideAllMenuItems();
            MainActivity.layoutMenuSetup.setVisibility(View.GONE);
            MainActivity.layoutBackup.setVisibility(View.VISIBLE);
        }
        if (page == 7) {
            MainActivity.titleBar.setTitle("Thông điệp");
            MainActivity.hideAllMenuItems();
            setupMenuList.setVisibility(View.GONE);
            loadFooter();
            invoiceFooterLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * A null bitmap is skipped silently. A RemoteException from the service is logged and not
     * rethrown.
     */
    public void printBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            try {
                printerService.a(bitmap);
            } catch (RemoteException e) {
                Log.e("", "Remote service is not connected...");
                e.printStackTrace();
            }
        }
    }


    /**
     * On a successful bind it keeps msg.obj as printerService, calls a_2.a().b(), and then asks
     * the service for its state. A timeout or bind failure only shows a toast.
     */
    protected void handleServiceMessage(Message msg) {

        switch (msg.what) {

            case MSG_PRINTER_LINK_TIMEOUT:
                Toast.makeText(getActivity(), "printer_link_timeout", Toast.LENGTH_SHORT).show();
                break;
            case MSG_SERVICE_BIND_SUCCESS:
                Toast.makeText(getActivity(), "service_bind_success", Toast.LENGTH_SHORT).show();
                printerService = (b) msg.obj;
                a_2.a().b();

                try {
                    serviceState = printerService.e();
                } catch (android.os.RemoteException e) {
                    e.printStackTrace();
                }
                break;
            case MSG_SERVICE_BIND_FAIL:
                Toast.makeText(getActivity(), "service_bind_fail", Toast.LENGTH_SHORT).show();
                break;

            case MSG_STATE_UPDATE:
                String displayString = (String) msg.obj;
                break;

            default:
                break;
        }
    }

    /**
     * The dialog deletes by selectedName, which the last long press in the printer list set.
     */
    public void deletePrinter(String name) {
        MainActivity.hideAllMenuItems();
        showDeleteConfirm();
        MainActivity.menuMayinThem.setVisible(true);
    }

    /**
     * Rejects a name that is blank after trimming, or an address shorter than three characters
     * after trimming. For example, "ab" fails and "1.2" passes. The type is the type spinner's
     * position, concatenated as an int. The remaining four columns take fixed values by position,
     * so the table must have exactly seven columns in this order. Any exception from the insert,
     * such as a constraint failure, shows a toast and returns false.
     */
    boolean addPrinter(String name, String address, int type) {
        if (name.trim().length() == 0 || address.trim().length() < 3) {
            printerAddMessage.setText("Tên / địa chỉ máy không hợp lệ");
            return false;
        }

        try {

            String insert = "insert into printer values (?,?," + type + ",0,0,-1,-1)";
            frag_login_code.database.execSQL(insert, new Object[]{name, address});
        } catch (Exception ex) {
            Toast.makeText(getActivity(), "Không thêm được máy in.", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Returns true only when the connection already reports STATE_CONNECTED. Otherwise it requests
     * Bluetooth enabling or starts an asynchronous connect and returns false, and the outcome
     * arrives later through connectionHandler. For example, the first call connects and returns
     * false, and a call after the link is up returns true. getRemoteDevice throws
     * IllegalArgumentException for a malformed address.
     */
    public Boolean connectPrinter(String address) {
        Intent enableIntent;
        if (!bluetoothAdapter.isEnabled()) {
            enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
        } else {
            if (printerConnection == null) {
                printerConnection = new BluetoothPrinterConnection(getActivity(), connectionHandler);
                printerConnection.start();
                // Get the device MAC address

                BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
                // Attempt to connect to the device


                Toast.makeText(getActivity(), "Đang kết nối đến:" + address, Toast.LENGTH_SHORT).show();
                printerConnection.connect(device);
            } else {
                // An existing connection that is not connected is started again and pointed at the
                // new address. The same object is reused rather than replaced.
                if (printerConnection.getState() != STATE_CONNECTED) {
                    printerConnection.start();
                    // Get the device MAC address

                    BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
                    // Attempt to connect to the device


                    Toast.makeText(getActivity(), "Đang kết nối đến:" + address, Toast.LENGTH_SHORT).show();
                    printerConnection.connect(device);
                } else if (printerConnection.getState() == STATE_CONNECTED) {
                    return true;
                } else {
                    Toast.makeText(getActivity(), "Lỗi kết nối máy in: " + address, Toast.LENGTH_SHORT).show();
                }

            }
        }
        return false;

    }


    /**
     * doInBackground hands off to doRequest on the worker thread. The server's reply is shown
     * through runOnUiThread. On MalformedURLException or IOException the stack trace is printed
     * and serverResultText keeps its "in progress" text.
     */
    private class RequestTask extends AsyncTask<String, String, Void> {

        protected Void doRequest(String... uri) {
            // The four form fields are joined with "|". For values c, o, a, p the info is
            // "c|o|a|p".
            String result = companyInput.getText() + "|" + ownerNameInput.getText() + "|" + addressInput.getText() + "|" + phoneInput.getText();
            try {
                URL url = new URL(uri[0]);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                // Form body fields: mamay is the getDeviceId value, info is the joined form, and
                // action is requestAction.
                String urlParameters = "mamay=" + getDeviceId() + "&info=" + result + "&action=" + requestAction;

                conn.setRequestMethod("POST");
                conn.setRequestProperty("USER-AGENT", "Mozilla/5.0");
                conn.setRequestProperty("ACCEPT-LANGUAGE", "en-US,en;0.5");
                conn.setDoOutput(true);
                // Send post data
                DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
                wr.write(urlParameters.getBytes("UTF-8"));
                wr.flush();
                wr.close();

                // Reading the response code makes the request run. getInputStream below throws
                // IOException for error statuses, which lands in the catch.
                conn.getResponseCode();
                String thongbao = "";

                BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder response = new StringBuilder();
                String inputLine;
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                thongbao += response.toString();

                final StringBuilder finalResult = new StringBuilder("");
                // Three line separators are placed before the server text, and the whole string
                // goes through LicenseManager.getRegistrationMessage before it is displayed.
                finalResult.append(System.getProperty("line.separator") + System.getProperty("line.separator") + System.getProperty("line.separator") + thongbao);
                getActivity().runOnUiThread(new Runnable() { //setText on UIThread

                        @Override
                        public void run() {
                            serverResultText.setText(LicenseManager.getRegistrationMessage(String.valueOf(finalResult)));
                        }
                    }
                );

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected Void doInBackground(String... params) {

            return doRequest(params);
        }

    }

    /**
     * Builds the ID as "bbtablet" + Build.SERIAL + the upper-cased Wi-Fi MAC. For serial "S1" and
     * MAC "aa:bb" it gives "bbtabletS1AA:BB".
     */
    public String getDeviceId() {

        String id = Build.SERIAL;
        WifiManager wManager = (WifiManager) getActivity().getApplicationContext().getSystemService(getActivity().WIFI_SERVICE);

        WifiInfo info = wManager.getConnectionInfo();
        String address = info.getMacAddress();
        return "bbtablet" + id + address.toUpperCase();
    }


    /**
     * Hides only this fragment's six panels. MainActivity's layouts are left as they are.
     */
    void hideAllPanels() {
        registerLayout.setVisibility(View.GONE);
        printerSetupLayout.setVisibility(View.GONE);
        printerAddLayout.setVisibility(View.GONE);
        printerListLayout.setVisibility(View.GONE);
        setupMenuList.setVisibility(View.GONE);
        invoiceFooterLayout.setVisibility(View.GONE);
    }

    /**
     * Walks back one level. The checks run in a fixed order (add, list, register, printer setup,
     * footer), and the first visible panel wins. If none is visible, it leaves settings for the
     * dashboard.
     */
    public void goBack() {
        if (printerAddLayout.getVisibility() == View.VISIBLE) {
            hideAllPanels();
            printerListLayout.setVisibility(View.VISIBLE);
            MainActivity.titleBar.setTitle("Danh sách máy in");
            MainActivity.hideAllMenuItems();
            MainActivity.menuMayinThem.setVisible(true);
            return;
        }

        // Going from the printer list back to setup reloads the rows before the spinners, since
        // the list screen may have added or deleted printers.
        if (printerListLayout.getVisibility() == View.VISIBLE) {
            hideAllPanels();
            printerSetupLayout.setVisibility(View.VISIBLE);
            MainActivity.titleBar.setTitle("Cài đặt in bill- bếp");
            loadPrinters();
            MainActivity.hideAllMenuItems();
            loadSpinners();
            MainActivity.menuDsMayin.setVisible(true);
            return;
        }
        if (registerLayout.getVisibility() == View.VISIBLE) {
            registerLayout.setVisibility(View.GONE);
            setupMenuList.setVisibility(View.VISIBLE);
            MainActivity.titleBar.setTitle("Cài đặt");
            return;
        }

        if (printerSetupLayout.getVisibility() == View.VISIBLE) {
            // Settings are saved on every exit from the printer setup panel, before the navigation
            // decision below reads kitchenType.
            if (!savePrinterSettings()) Toast.makeText(getActivity(), "Lỗi ghi dữ liệu", Toast.LENGTH_SHORT).show();
            // After saving, goBack leaves setup for the main screen, not the settings menu, when
            // the kitchen printer's type is not in PrinterTypes.items.
            if (!PrinterTypes.items.contains(kitchenType) ) {
                MainActivity.titleBar.restoreTitle();
                MainActivity.layoutMenuSetup.setVisibility(View.GONE);
                MainActivity.layoutDaboard.setVisibility(View.VISIBLE);
                if (MainActivity.presentation != null) {
                    MainActivity.presentation.setPanels(true, false, false);
                }

                return;
            }
            MainActivity.menuDsMayin.setVisible(false);
            printerSetupLayout.setVisibility(View.GONE);
            setupMenuList.setVisibility(View.VISIBLE);
            MainActivity.titleBar.setTitle("Cài đặt");
            return;
        }
        if (invoiceFooterLayout.getVisibility() == View.VISIBLE) {
            invoiceFooterLayout.setVisibility(View.GONE);
            setupMenuList.setVisibility(View.VISIBLE);
            MainActivity.titleBar.setTitle("Cài đặt");
            return;
        }

        // Reached from the menu list itself: it restores the title, switches MainActivity back to
        // the dashboard and resets the presentation panels.
        MainActivity.titleBar.restoreTitle();

        registerLayout.setVisibility(View.GONE);
        setupMenuList.setVisibility(View.VISIBLE);
        MainActivity.layoutMenuSetup.setVisibility(View.GONE);
        MainActivity.layoutDaboard.setVisibility(View.VISIBLE);
        if (MainActivity.presentation != null) {
            MainActivity.presentation.setPanels(true, false, false);
        }

    }

    public void reset() {
    }

    /**
     * Opens the add-printer form. goBack from it returns to the printer list.
     */
    public void showAddPrinter() {
        MainActivity.hideAllMenuItems();
        hideAllPanels();
        printerAddLayout.setVisibility(View.VISIBLE);
        MainActivity.titleBar.setTitle("Thêm máy in mới");
    }

    /**
     * The dialog is rebuilt each time so its message shows the current selectedName. It cannot be
     * cancelled, so one of the two buttons must be pressed. The negative button performs the
     * delete.
     */
    void showDeleteConfirm() {
        deletePrinterDialogBuilder = new AlertDialog.Builder(
                getActivity());
        // Setting Dialog Title
        deletePrinterDialogBuilder.setCancelable(false);
        deletePrinterDialogBuilder.setTitle("Xóa");
        // Setting Dialog Message
        deletePrinterDialogBuilder.setMessage("Xóa máy in: " + selectedName);

        // Setting Icon to Dialog
        deletePrinterDialogBuilder.setIcon(R.drawable.ic_icon);
        deletePrinterDialogBuilder.setNegativeButton("ĐỒng ý", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog,
                                int which) {

                // Deletes every row with that name, including duplicates, and then refreshes the
                // list.
                String delete = "delete from printer where name=?";

                frag_login_code.database.execSQL(delete, new Object[]{selectedName});
                refreshPrinterList();
                dialog.dismiss();

            }
        });
        deletePrinterDialogBuilder.setPositiveButton("Hủy", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        deletePrinterDialog = deletePrinterDialogBuilder.create();
        deletePrinterDialog.show();
    }

    /**
     * Shows the printer list panel with the add item visible, and reloads the rows through
     * refreshPrinterList.
     */
    public void showPrinterAdded() {
        hideAllPanels();
        MainActivity.menuMayinThem.setVisible(true);
        MainActivity.menuDsMayin.setVisible(false);
        printerListLayout.setVisibility(View.VISIBLE);
        MainActivity.titleBar.setTitle("Máy in đã cài đặt");
        refreshPrinterList();
    }

    /**
     * Sets the defaults that loadPrinters starts from. The names and addresses become "(Không)"
     * placeholders and the indexes become -1.
     */
    void resetFields() {
        kitchenSet = false;
        billSet = false;
        kitchenName = "(Không) ";
        billName = "(Không) ";
        kitchenAddress = "(Không)";
        billAddress = "(Không)";
        kitchenType = 0;
        billType = 0;
        billPaper = 0;
        kitchenPaper = 0;
        kitchenIndex = -1;
        billIndex = -1;
    }

    /**
     * Starts from resetFields, so a role that no row claims stays unassigned instead of keeping a
     * stale value. Rows are read in descending name order, and the loop index i is also the
     * spinner position. For example, rows A, C, B load as C, B, A, and inbep "B" gives
     * kitchenIndex 1. If several rows match, the later row overwrites the fields.
     */
    public ArrayList<PrinterInfo> loadPrinters() {
        resetFields();
        Cursor c = frag_login_code.database.rawQuery("SELECT name, adress,loai,inbep,inbill,giaybep,giaybill FROM printer order by name desc", null);
        printers.clear();
        printerNames.clear();
        MainActivity.printerInfo = null;
        MainActivity.printerInfo = null;
        // Copies each row into printers and printerNames at the same index.
        if (c.getCount() > 0) {
            for (int i = 0; i < c.getCount(); i++) {
                c.moveToPosition(i);
                String name = c.getString(0);
                String address = c.getString(1);
                int type = c.getInt(2);
                String inbep = c.getString(3);
                String inbill = c.getString(4);
                int giaybep = c.getInt(5);
                int giaybill = c.getInt(6);
                printers.add(new PrinterInfo(name, address, type, inbep, inbill, giaybep, giaybill));


                printerNames.add(c.getString(0));
                if (inbep.equals(name)) {
                    MainActivity.printerInfo = printers.get(i);
                    kitchenSet = true;
                    kitchenName = name;
                    kitchenType = type;
                    kitchenAddress = address;
                    kitchenIndex = i;
                    kitchenPaper = giaybep;
                }
                // When one printer is both kitchen and bill, printerInfo ends up as the bill
                // match. It is assigned after the kitchen match on the same row.
                if (inbill.equals(name)) {
                    MainActivity.printerInfo = printers.get(i);
                    billSet = true;
                    billName = name;
                    billType = type;
                    billAddress = address;
                    billIndex = i;
                    billPaper = giaybill;
                }
            }
        }
        c.close();
        return printers;


    }

    /**
     * Handles results from DeviceListActivity and from the Bluetooth-enable request. A cancelled
     * or failed device pick changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + resultCode);
        switch (requestCode) {
            case REQUEST_CONNECT_DEVICE:
                // When DeviceListActivity returns with a device to connect
                if (resultCode == Activity.RESULT_OK) {
                    // The extra holds the device name followed by its 17-character MAC address
                    String extra = data.getExtras().getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
                    // The extra is the device name, one separator character, then a 17-character
                    // MAC. For "P1 AA:BB:CC:DD:EE:FF" (length 20), address is substring(3) =
                    // "AA:BB:CC:DD:EE:FF" and name is substring(0, 2) = "P1". An extra shorter than
                    // 18 characters throws here.
                    String address = extra.substring(extra.length() - 17);
                    String name = extra.substring(0, extra.length() - 18);

                    // An address that fails the format check is ignored, which keeps
                    // getRemoteDevice from throwing on it.
                    if (BluetoothAdapter.checkBluetoothAddress(address)) {
                        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
                        // The picked device fills the add-printer inputs so the user can save it
                        // with savePrinterButton.
                        printerNameInput.setText(name);
                        printerAddressInput.setText(address);

                        // A fresh connection is started right away. The check below then connects
                        // only if the state is no longer STATE_NONE. When it is STATE_NONE, the
                        // connection is only started and no connect happens on this pass.
                        if (printerConnection == null) {
                            printerConnection = new BluetoothPrinterConnection(getActivity(), connectionHandler);
                            printerConnection.start();

                        }
                        if (printerConnection != null) {
                            if (printerConnection.getState() == STATE_NONE) {
                                printerConnection.start();
                            } else {
                                // Attempt to connect to the device
                                printerConnection.connect(device);
                            }
                        }
                    }
                }

                break;

            // After Bluetooth is enabled, only the connection object is created. No device connect
            // is attempted from this branch.
            case REQUEST_ENABLE_BT:
                // When the request to enable Bluetooth returns
                if (resultCode == Activity.RESULT_OK) {
                    // Bluetooth is now enabled, so set up a session
                    startConnection();
                } else {
                    // User did not enable Bluetooth or an error occured
                    Toast.makeText(getActivity(), "Bluetooth không được kích hoạt", Toast.LENGTH_SHORT).show();
                }
        }
    }

    /**
     * Registers the service handler before passing the serviceHandler field to a_2, because
     * getServiceHandler is what makes that field non-null. Click listeners may refer to views
     * assigned further down, since they run only after this method returns. The paper spinners,
     * printer spinners, switches and test-print views are assigned last, so loadSpinners and
     * openPage(4) must not run until this method has returned.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_menu_setup, container, false);
        PrinterServiceManager.getInstance().setHandler(getServiceHandler());
        a_2.a().a(getActivity(), serviceHandler);
        invoiceFooterLayout = (LinearLayout) view.findViewById(R.id.ln_thongdiep_incuoihoadon);
        footerLine1 = (EditText) view.findViewById(R.id.edt_thongdiep1_incuoihoadon);
        footerLine2 = (EditText) view.findViewById(R.id.edt_thongdiep2_incuoihoadon);
        footerConfirmButton = (Button) view.findViewById(R.id.btn_xacnhan_thongdiep_incuoihoadon);
        footerConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatabaseHelper.saveFooter(footerLine1.getText().toString(), 1);
                DatabaseHelper.saveFooter(footerLine2.getText().toString(), 2);

            }
        });

        serverResultText = (TextView) view.findViewById(R.id.tv_ketquaServer);

        searchBluetoothButton = (Button) view.findViewById(R.id.btn_show_searchBluetooth);

        searchBluetoothButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Position 0 of the type spinner is the network type, which has no Bluetooth
                // search. The message is shown in the name input.
                if (printerTypeSpinner.getSelectedItemPosition() == 0) {
                    printerNameInput.setText("Chức năng này chỉ dùng cho máy in Bluetooth");
                } else {
                    Intent intent = null;

                    // If Bluetooth is off, it asks to enable it first, and the device list opens
                    // only on a later press.
                    if (!bluetoothAdapter.isEnabled()) {
                        intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(intent, REQUEST_ENABLE_BT);
                    } else {
                        // Launch the DeviceListActivity to see devices and do scan
                        intent = new Intent(getActivity(), DeviceListActivity.class);
                        startActivityForResult(intent, REQUEST_CONNECT_DEVICE);
                    }


                }


            }
        });
        printKitchenButton = (Button) view.findViewById(R.id.btn_in_thu_bep);
        printKitchenButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Saves the current switches and spinners first, so the test print uses the
                // printer just chosen. The second argument to printTest selects the kitchen or the
                // bill role.
                if (savePrinterSettings() == true) {
                    printTestText.setText(" In th\u01b0\u0309 tha\u0300nh c\u00f4ng ma\u0301y in b\u00ea\u0301p");
                    MainActivity.printManager.printTest(printTestLayout, "bep");
                }


            }
        });

        printBillButton = (Button) view.findViewById(R.id.btn_in_thu_bill);
        printBillButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (savePrinterSettings() == true) {
                    printTestText.setText(" In th\u01b0\u0309 tha\u0300nh c\u00f4ng ma\u0301y in bill");
                    MainActivity.printManager.printTest(printTestLayout, "bill");
                }


            }
        });

        // Get local Bluetooth adapter
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // If the adapter is null, then Bluetooth is not supported
        if (bluetoothAdapter == null) {
            // Without an adapter, bluetoothAdapter stays null, and onStart then skips creating a
            // connection.
            Toast.makeText(getActivity(), "Bluetooth is not available", Toast.LENGTH_LONG).show();
        }

        setupMenuList = (ListView) view.findViewById(R.id.lv_menu_caidat);
        printerList = (ListView) view.findViewById(R.id.lv_listPrinter);
        registerLayout = (LinearLayout) view.findViewById(R.id.Layout_dangky);
        printerSetupLayout = (LinearLayout) view.findViewById(R.id.Layout_printerSetup);
        printerAddLayout = (LinearLayout) view.findViewById(R.id.Layout_printerAdd);
        printerListLayout = (LinearLayout) view.findViewById(R.id.layout_listPrinter);
        savePrinterButton = (Button) view.findViewById(R.id.btn_saveNewprint);
        printerAddressInput = (EditText) view.findViewById(R.id.edt_diachi_them);
        printerAddMessage = (TextView) view.findViewById(R.id.tv_thongbao_newPrinter);
        printerNameInput = (EditText) view.findViewById(R.id.edt_tenmay_them);
        printerTypeSpinner = (Spinner) view.findViewById(R.id.sp_loaimay_them);
        savePrinterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The saved type code is the type spinner position. On success the form is cleared
                // and goBack returns to the printer list.
                if (addPrinter(printerNameInput.getText().toString(), printerAddressInput.getText().toString(), printerTypeSpinner.getSelectedItemPosition())) {
                    refreshPrinterList();
                    printerAddressInput.setText("");
                    printerNameInput.setText("");
                    printerAddMessage.setText("");
                    goBack();
                }

            }
        });

        // Each spinner position (0 to 3) sets which inputs are editable and whether search and
        // save are enabled. For the internal types it also pre-fills the name and address, with
        // "Internal_ID" as the address.
        printerTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The name is cleared for every selection before the branch for the position runs.
                printerNameInput.setText("");
                if (printerTypeSpinner.getSelectedItemPosition() == 0) // network printer
                {
                    printerNameInput.setText("");
                    printerAddressInput.setText("");
                    printerAddressInput.setEnabled(true);
                    printerNameInput.setEnabled(true);
                    searchBluetoothButton.setEnabled(false);
                    printerAddMessage.setText("Hãy nhập tên và địa chỉ IP đúng định dạng.");
                    savePrinterButton.setEnabled(true);
                }
                if (printerTypeSpinner.getSelectedItemPosition() == 1) // bt printer
                {
                    printerAddressInput.setEnabled(false);
                    printerNameInput.setEnabled(false);
                    printerNameInput.setText("");
                    printerAddressInput.setText("");
                    searchBluetoothButton.setEnabled(true);
                    printerAddMessage.setText("Tên và địa chỉ máy tự cập nhật sau khi được TÌM thấy.");
                    savePrinterButton.setEnabled(true);

                }
                if (printerTypeSpinner.getSelectedItemPosition() == 2) // internal printer
                {
                    printerAddressInput.setEnabled(false);
                    printerNameInput.setEnabled(false);
                    searchBluetoothButton.setEnabled(false);

                    // For position 2, saving is allowed only when MainActivity.deviceInfo.model
                    // equals 5501. Otherwise save is disabled and a message is shown.
                    if (MainActivity.deviceInfo.model != 5501) {
                        savePrinterButton.setEnabled(false);
                        printerAddMessage.setText("Thiết bị này không tương thích máy in 5501!");
                    } else {
                        savePrinterButton.setEnabled(true);
                        printerNameInput.setText("Internal Printer");
                        printerAddressInput.setText("Internal_ID");
                        printerAddMessage.setText("Hãy 'ĐỒNG Ý' để thêm máy in vào danh sách.");
                    }

                }
                if (printerTypeSpinner.getSelectedItemPosition() == 3) // internal Sunmi printer
                {
                    printerAddressInput.setEnabled(false);
                    printerNameInput.setEnabled(false);
                    searchBluetoothButton.setEnabled(false);
                    savePrinterButton.setEnabled(true);
                    printerNameInput.setText("Internal Sunmi Printer");
                    printerAddressInput.setText("Internal_ID");
                    printerAddMessage.setText("Hãy 'ĐỒNG Ý' để thêm máy in vào danh sách.");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Entries of the setup menu
        ArrayList<String> menuStringArray = new ArrayList<>();
        menuStringArray.add("Đăng ký sử dụng");
        menuStringArray.add("Nhóm món");
        menuStringArray.add("Khu vực - Điểm bán");
        menuStringArray.add("Ghi chú");
        menuStringArray.add("Máy in ");
        menuStringArray.add("Người dùng");
        menuStringArray.add("Thao tác dữ liệu");
        menuStringArray.add("Thông điệp cuối hóa đơn");


        // The order of these entries is the page index that openPage receives, so inserting or
        // moving an entry changes which page opens.
        menuAdapter = new ArrayAdapter<>(
                getActivity(), android.R.layout.simple_list_item_1, menuStringArray);

        setupMenuList.setAdapter(menuAdapter);

        setupMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                openPage(position);

            }
        });

        requestButton = (Button) view.findViewById(R.id.btn_request);
        companyInput = (EditText) view.findViewById(R.id.edt_tenquan);
        addressInput = (EditText) view.findViewById(R.id.edt_diachi);
        restoreCheckBox = (CheckBox) view.findViewById(R.id.checkbox_phuchoi);
        // Keeps the button label and requestAction in step with the checkbox.
        restoreCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (restoreCheckBox.isChecked()) {
                    requestButton.setText("Phục Hồi");
                    requestAction = "phuchoi";
                } else {
                    requestButton.setText("Đăng ký");
                    requestAction = "dangky";
                }
            }
        });

        ownerNameInput = (EditText) view.findViewById(R.id.edt_ten_dangky);
        phoneInput = (EditText) view.findViewById(R.id.edt_sodienthoai);
        // requestAction is worked out again from the checkbox at click time, before the background
        // request starts.
        requestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                serverResultText.setText("Đang thực hiện. . . ");
                requestButton.setText("Đăng ký");
                if (restoreCheckBox.isChecked()) {

                    requestAction = "phuchoi";
                    requestButton.setText("Phục hồi");
                } else {
                    requestAction = "dangky";
                }
                new RequestTask().execute("https://registration.example/request.php");
            }
        });

        //clear data
        clearDataDialogBuilder = new AlertDialog.Builder(
                getActivity());
        // Setting Dialog Title
        clearDataDialogBuilder.setCancelable(false);
        clearDataDialogBuilder.setTitle("Xóa");
        // Setting Dialog Message
        clearDataDialogBuilder.setMessage("Xóa dữ liệu bán hàng, nhập kho ?");

        // Setting Icon to Dialog
        clearDataDialogBuilder.setIcon(R.drawable.ic_icon);
        // Confirming deletes every storetrans and pays row and sets SL_tonkho to 0 on every menu
        // item. None of these statements has a WHERE clause.
        clearDataDialogBuilder.setNegativeButton("ĐỒng ý", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog,
                                int which) {
                String sql = "delete from storetrans";
                frag_login_code.database.execSQL(sql);
                sql = "update menuitems set SL_tonkho=0";
                frag_login_code.database.execSQL(sql);
                sql = "delete from pays";
                frag_login_code.database.execSQL(sql);

                Toast.makeText(getActivity(), "delete", Toast.LENGTH_SHORT).show();
                dialog.dismiss();

            }
        });
        clearDataDialogBuilder.setPositiveButton("Hủy", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        clearDataDialog = clearDataDialogBuilder.create();
        // The initial state shows only the setup menu list, with every panel hidden.
        hideAllPanels();
        setupMenuList.setVisibility(View.VISIBLE);

        kitchenPaperSpinner = (Spinner) view.findViewById(R.id.sp_giaybep);
        billPaperSpinner = (Spinner) view.findViewById(R.id.sp_giaybill);
        kitchenPrinterSpinner = (Spinner) view.findViewById(R.id.sp_tenmayinbep);
        billPrinterSpinner = (Spinner) view.findViewById(R.id.sp_tenmayinbill);
        kitchenSwitch = (Switch) view.findViewById(R.id.switch_inbep);
        billSwitch = (Switch) view.findViewById(R.id.switch_inbill);
        printTestLayout = (LinearLayout) view.findViewById(R.id.ln_in_thu);
        printTestText = (TextView) view.findViewById(R.id.tv_noidung_in_thu);

        return view;
    }

    /**
     * Stops the shared static connection but keeps the reference. A later onResume, or a later
     * connectPrinter that finds it not connected, calls start() on that same object again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stop the Bluetooth conversation services
        if (printerConnection != null) printerConnection.stop();
        Log.e(TAG, "--- ON DESTROY ---");
    }

    @Override
    public synchronized void onPause() {
        super.onPause();
        Log.e(TAG, "- ON PAUSE -");
    }

    /**
     * Restarts the connection when it reports STATE_NONE, which happens after onStart has created
     * it but not started it.
     */
    @Override
    public synchronized void onResume() {
        super.onResume();
        if (printerConnection != null) {
            if (printerConnection.getState() == STATE_NONE) {
                printerConnection.start();
            }
        }
    }

    /**
     * Creates a connection only when Bluetooth is available and enabled and none exists yet.
     * onResume, which runs next, starts it.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            if (printerConnection == null) startConnection();

        }

    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e(TAG, "-- ON STOP --");
    }

}
