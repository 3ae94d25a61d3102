/*
 * Hosts every screen of the app in one activity: each screen is a fragment inside its own
 * LinearLayout in activity_main, and screens are switched elsewhere by changing those layouts'
 * visibility. onCreate caches the layouts, fragments, action bar and helpers in static fields so
 * other classes can reach them, binds the woyou printer service (which builds sunmiPrinter
 * asynchronously), and starts a presentation on a second display when one exists.
 * onCreateOptionsMenu caches the menu items the same way. The back key and the action-bar home
 * button both go through handleBackKey, which hands control to the first visible panel in a fixed
 * order. The exit dialog, built once in onCreate, ends the process.
 */
package com.example.nhat64.bigbuy2009017;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.example.nhat64.Tbigbuy90.R;
import com.example.nhat64.bigbuy2009017.display.DisplayInfo;
import com.example.nhat64.bigbuy2009017.frag.frag_bill_selectDays_code;
import com.example.nhat64.bigbuy2009017.frag.frag_bill_today_code;
import com.example.nhat64.bigbuy2009017.frag.frag_create_new_mon_code;
import com.example.nhat64.bigbuy2009017.frag.frag_create_new_user_code;
import com.example.nhat64.bigbuy2009017.frag.frag_ct_hd_preview_code;
import com.example.nhat64.bigbuy2009017.frag.frag_daboard_code;
import com.example.nhat64.bigbuy2009017.frag.frag_manager_ghichu_code;
import com.example.nhat64.bigbuy2009017.frag.frag_manager_nhom_loai_code;
import com.example.nhat64.bigbuy2009017.frag.frag_manager_nhom_loai_sub_code;
import com.example.nhat64.bigbuy2009017.frag.frag_manager_table_area_code;
import com.example.nhat64.bigbuy2009017.frag.frag_menu_oder_pos_code;
import com.example.nhat64.bigbuy2009017.frag.frag_setup_backup_data_code;
import com.example.nhat64.bigbuy2009017.frag.frag_setup_code;
import com.example.nhat64.bigbuy2009017.frag.frag_sua_mon_code;
import com.example.nhat64.bigbuy2009017.frag.frag_table_khuvuc_code;
import com.example.nhat64.bigbuy2009017.frag.frag_thuchi_code;
import com.example.nhat64.bigbuy2009017.frag.frag_tonkho_pays_his_code;
import com.example.nhat64.bigbuy2009017.model.PrinterInfo;
import com.example.nhat64.bigbuy2009017.printer.PrintManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import woyou.aidlservice.jiuiv5.IWoyouService;

public class MainActivity extends AppCompatActivity {
    public static SunmiPrinter sunmiPrinter;
    /**
     * These containers are looked up in onCreate, so they stay null until the activity has been
     * created, and handleBackKey dereferences them without null checks.
     */
    public static LinearLayout layoutTableKhuvuc, layoutMenuOderPos, layoutLogin, layoutPreview, layoutDaboard, layoutMenuSetup;
    /**
     * Fragment references come from the framework fragment manager by id in onCreate and are only
     * as current as the last onCreate call.
     */
    public static frag_table_khuvuc_code fragTableKhuvuc;
    public static frag_menu_oder_pos_code fragMenuOderPos;
    public static frag_ct_hd_preview_code fragCtHdPreview;
    public static frag_daboard_code fragDaboard;
    public static frag_setup_code fragSetup;
    public static LinearLayout layoutManagerTableArea, layoutManagerNhomLoai, layoutManagerNhomLoaiSub, layoutCreateNewMon, layoutSuaMon;
    public static LinearLayout layoutBillToday, layoutSetupGhichu, layoutCreateUser, layoutTonkhoPayhis, layoutBillSelectDay, layoutBackup, layoutThuchi;
    public static frag_manager_table_area_code fragManagerTableArea;
    public static frag_manager_nhom_loai_code fragManagerNhomLoai;
    public static frag_manager_nhom_loai_sub_code fragManagerNhomLoaiSub;
    public static frag_create_new_mon_code fragCreateNewMon;
    public static frag_sua_mon_code fragSuaMon;
    public static frag_bill_today_code fragBillToday;
    public static frag_manager_ghichu_code fragManagerGhichu;
    public static frag_create_new_user_code fragCreateNewUser;
    public static frag_tonkho_pays_his_code fragTonkhoPaysHis;
    public static frag_bill_selectDays_code fragBillSelectDays;
    public static frag_setup_backup_data_code fragSetupBackupData;
    public static frag_thuchi_code fragThuchi;
    public static AlertDialog exitDialog;
    public static ActionBar actionBar;
    public static PrinterInfo printerInfo;
    public static TitleBar titleBar;
    public static PrintManager printManager;
    public static DeviceInfo deviceInfo;
    public static int screenWidth;
    public static boolean setupOpen;
    /**
     * Set in onCreateOptionsMenu, which runs after onCreate, so hideAllMenuItems and any
     * visibility change must wait until the menu has been inflated.
     */
    public static MenuItem menuMayinThem, menuMayinXoa, menuLuucong, menuHoantat, menuPrintBep, menuPrintBill, menuPrintToDay, menuPrintSelectDay, menuSearch;
    /**
     * Starts true and handleBackKey sets it true again on every call. Only onRestoreInstanceState
     * can make it false, when the restored bundle lacks a true authen flag.
     */
    public static boolean loggedIn = true;
    public static int permissionRequests = 0;
    /**
     * Decides in onSaveInstanceState whether sessionUser and sessionPass are written and whether
     * the authen flag is stored at all.
     */
    public static boolean hasSession = false;
    public static String sessionUser = "";
    public static String sessionPass = "";
    /**
     * Shared formatters using the default locale and time zone. They give a year-first date, a
     * day-first date, and a day-first date with 24-hour time because the pattern uses HH.
     */
    public static SimpleDateFormat ymdFormat = new SimpleDateFormat("yyyy-MM-dd"),
            dmyFormat = new SimpleDateFormat("dd-MM-yyyy"),
            dmyTimeFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
    /**
     * Recomputed in onCreate from the default display's pixel size.
     */
    public static boolean isPortrait = false;
    /**
     * Stays null unless onCreate finds more than one display. Both the delayed runnable and
     * onRestoreInstanceState check it before use.
     */
    public static PosSummaryController presentation = null;
    /**
     * Bundle keys for saved state. Only keyAuthen is read back, in onRestoreInstanceState, while
     * keyName and keyPass are only written.
     */
    String keyAuthen = "authen", keyName = "name", keyPass = "pas";
    AlertDialog.Builder exitDialogBuilder;
    //In
    private IWoyouService printerService = null;
    /**
     * Binding completes asynchronously, so sunmiPrinter stays null until onServiceConnected
     * runs. Code that prints before that must expect null.
     */
    private ServiceConnection printerConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            printerService = IWoyouService.Stub.asInterface(iBinder);
            sunmiPrinter = new SunmiPrinter(MainActivity.this, printerService);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Only the service reference is cleared here. sunmiPrinter keeps the object it was
            // built with.
            printerService = null;
        }
    };
    public static MenuItem menuMayinWifiOn, menuMayinWifiOff,menuSwitchToDay,menuSwitchSelectDay,
            menuCongNewOrder,menuCongNewNhomMon,menuCongNewMon,menuCongKhuvucBan,menuCongUser,menuDsMayin;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the activity, the
     * main thread, so posted runnables touch views on the UI thread.
     */
    private Handler uiHandler = new Handler();
    private DisplayInfo displayHelper = DisplayInfo.getInstance();

    /**
     * Reads the current time from Calendar and formats it through the shared dmyFormat, giving a
     * two-digit day, a two-digit month and a four-digit year joined by hyphens.
     */
    public static String getDmyDate() {
        Calendar cal = Calendar.getInstance();
        return dmyFormat.format(cal.getTime());
    }

    /**
     * Same as getDmyDate, with hours, minutes and seconds appended after a space.
     */
    public static String getDmyDateTime() {
        Calendar cal = Calendar.getInstance();
        return dmyTimeFormat.format(cal.getTime());
    }

    /**
     * Year-first form, whose strings sort in date order, through the shared ymdFormat.
     */
    public static String getYmdDate() {
        Calendar cal = Calendar.getInstance();
        return ymdFormat.format(cal.getTime());
    }

    /**
     * Resets the action bar so a screen can then show only its own items. The kitchen print item
     * is also disabled, so a caller that later shows it must enable it again. Every field here
     * must be non-null, so calling this before onCreateOptionsMenu throws a NullPointerException.
     */
    public static void hideAllMenuItems(){
        menuMayinThem.setVisible(false);
        menuMayinXoa.setVisible(false);
        menuLuucong.setVisible(false);
        menuHoantat.setVisible(false);
        menuSearch.setVisible(false);
        menuPrintBep.setVisible(false);
        menuPrintBep.setEnabled(false);
        menuPrintBill.setVisible(false);
        menuPrintSelectDay.setVisible(false);
        menuPrintToDay.setVisible(false);
        menuMayinWifiOff.setVisible(false);
        menuMayinWifiOn.setVisible(false);
        menuSwitchToDay.setVisible(false);
        menuSwitchSelectDay.setVisible(false);
        menuCongNewOrder.setVisible(false);
        menuCongNewNhomMon.setVisible(false);
        menuCongNewMon.setVisible(false);
        menuCongKhuvucBan.setVisible(false);
        menuCongUser.setVisible(false);
        menuDsMayin.setVisible(false);
    }
    /**
     * Shared by onBackPressed and the action-bar home button. Each panel check returns at once, so
     * when several layouts are visible only the first one in this order gets the back action. When
     * no listed layout is visible, nothing happens.
     */
    public static void handleBackKey() {
        loggedIn = true;
        // The order-entry screen is checked first, so back there goes to its sendToKitchen call
        // instead of any panel checked later.
        if (layoutMenuOderPos.getVisibility() == View.VISIBLE) {
            fragMenuOderPos.sendToKitchen();
            return;
        }
        if (layoutSetupGhichu.getVisibility() == View.VISIBLE) {
            fragManagerGhichu.showSettingsPage();
            return;
        }
        if (layoutBillToday.getVisibility() == View.VISIBLE) {
            fragBillToday.showMainScreen();
            return;
        }
        if (layoutSuaMon.getVisibility() == View.VISIBLE) {
            fragSuaMon.returnToList();
            return;
        }
        if (layoutCreateNewMon.getVisibility() == View.VISIBLE) {
            fragCreateNewMon.showMenuPanel();
            return;
        }
        if (layoutManagerNhomLoaiSub.getVisibility() == View.VISIBLE) {
            fragManagerNhomLoaiSub.backToCategories();
            return;
        }
        if (layoutManagerTableArea.getVisibility() == View.VISIBLE) {
            fragManagerTableArea.showSettings();
            return;
        }
        if (layoutManagerNhomLoai.getVisibility() == View.VISIBLE) {
            fragManagerNhomLoai.backToSettings();
            return;
        }
        if (layoutMenuSetup.getVisibility() == View.VISIBLE) {
            fragSetup.goBack();
            return;
        }
        if (layoutPreview.getVisibility() == View.VISIBLE) {
            fragCtHdPreview.showByScreenMode();
            return;
        }
        if (layoutTableKhuvuc.getVisibility() == View.VISIBLE) {
            fragTableKhuvuc.returnToTableMap();
            return;
        }
        if (layoutCreateUser.getVisibility() == View.VISIBLE) {
            fragCreateNewUser.goBack();
            return;
        }
        if (layoutTonkhoPayhis.getVisibility() == View.VISIBLE) {
            fragTonkhoPaysHis.goBack();
            return;
        }
        if (layoutBillSelectDay.getVisibility() == View.VISIBLE) {
            fragBillSelectDays.showMainScreen();
            return;
        }
        if (layoutBackup.getVisibility() == View.VISIBLE) {
            fragSetupBackupData.returnToSettings();
            return;
        }
        // On the dashboard, back first tries to close the user info panel. Only when
        // closeUserInfoPanel returns false does the exit confirmation appear, so the first back
        // press only closes the panel.
        if (layoutDaboard.getVisibility() == View.VISIBLE) {
            if(!fragDaboard.closeUserInfoPanel())exitDialog.show();
            return;
        }
        // Last check. It has no return because nothing follows it.
        if(layoutThuchi.getVisibility()==View.VISIBLE)
            fragThuchi.goBack();
    }

    //Bật dịch vụ in
    private void bindPrinterService() {
        // An explicit package plus action is needed because, from Android 5.0 on, bindService
        // throws for implicit service intents.
        Intent intent = new Intent();
        intent.setPackage("woyou.aidlservice.jiuiv5");
        intent.setAction("woyou.aidlservice.jiuiv5.IWoyouService");
        // BIND_AUTO_CREATE starts the service if it is not running. The boolean result is ignored,
        // so on a device without this service printerConnection never fires and sunmiPrinter stays
        // null.
        bindService(intent, printerConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Built once from onCreate and kept in the static exitDialog so the static handleBackKey can
     * show it.
     */
    public void createExitDialog() {
        exitDialogBuilder = new AlertDialog.Builder(this);
        // Not cancelable, so back presses and outside taps leave it open until a button is chosen.
        exitDialogBuilder.setCancelable(false);
        exitDialogBuilder.setTitle("Thoát chương trình ?");
        // The negative button is the one that quits, and the positive button only closes the
        // dialog.
        exitDialogBuilder.setNegativeButton("Đồng ý", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The setup controller is stopped only when bluetoothAdapter.enable() returns true
                // and the controller exists. Either check failing skips the stop but still exits.
                if(fragSetup.bluetoothAdapter.enable())
                    if(frag_setup_code.printerConnection!=null)
                frag_setup_code.printerConnection.stop();
                // Sends the task to the background, finishes the activity, then kills the process
                // and calls System.exit, so no onDestroy-style cleanup after this point can be
                // relied on.
                moveTaskToBack(true);
                finish();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
            }
        });
        // Only dismisses, leaving every panel as it was.
        exitDialogBuilder.setPositiveButton("Không", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        exitDialog = exitDialogBuilder.create();
    }

    @Override
    public void onBackPressed() {
        handleBackKey();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        bindPrinterService();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // A square screen, with height equal to width, counts as landscape. For example, 800 by
        // 1280 pixels gives true.
        isPortrait = displayMetrics.heightPixels > displayMetrics.widthPixels;

        // If running on Android 6 (Marshmallow) and above, request runtime permissions
        if (needsRuntimePermissions()) {
            requestStoragePermissions();
        }

        displayHelper.init(this);
        Display[] displays = displayHelper.getDisplays();

        // Index 0 is taken as the built-in screen and index 1 as the customer-facing display. A
        // third display or more is ignored.
        if (displays.length > 1) {
            // The video path is built from the external storage root plus a fixed file name, so
            // the file must sit at that root.
            presentation = new PosSummaryController(this, displays[1], Environment.getExternalStorageDirectory().getPath() + "/Bigbuy_1.mp4");

            // Shown and played after 3000 milliseconds on the UI thread instead of immediately.
            // The null check guards against presentation having been cleared by then.
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (presentation != null) {
                        presentation.show();
                        presentation.playVideo("");
                    }
                }
            }, 3000);
        }

        createExitDialog();
        // The home-as-up settings make the home button arrive in onOptionsItemSelected as
        // android.R.id.home, which is routed into handleBackKey.
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.back_);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.show();
        // The helpers are created after actionBar is set, because TitleBar receives it.
        titleBar = new TitleBar(this, actionBar);
        printManager = new PrintManager(this);
        deviceInfo = new DeviceInfo();

        // Every id must exist in activity_main, or the field stays null and later visibility
        // checks throw.
        layoutTableKhuvuc = (LinearLayout) findViewById(R.id.id_layoutfragment_table_khuvuc);
        layoutMenuOderPos = (LinearLayout) findViewById(R.id.id_layoutfragment_menuOder_pos);
        layoutLogin = (LinearLayout) findViewById(R.id.id_layoutfragment_login);
        layoutPreview = (LinearLayout) findViewById(R.id.id_layoutfragment_preview);
        layoutDaboard = (LinearLayout) findViewById(R.id.id_layoutfragment_daboard);
        layoutMenuSetup = (LinearLayout) findViewById(R.id.id_layoutfragment_menu_setup);
        //Nhóm và khu vực
        layoutManagerTableArea = (LinearLayout) findViewById(R.id.id_layoutfragment_manager_table_area);
        layoutManagerNhomLoai = (LinearLayout) findViewById(R.id.id_layoutfragment_manager_nhom_loai);
        layoutManagerNhomLoaiSub = (LinearLayout) findViewById(R.id.id_layoutfragment_manager_nhom_loai_sub);
        layoutCreateNewMon = (LinearLayout) findViewById(R.id.id_layout_create_new_mon);
        layoutSuaMon = (LinearLayout) findViewById(R.id. id_layout_sua_mon);
        layoutBillToday = (LinearLayout) findViewById(R.id.id_layout_bill_today);
        layoutSetupGhichu = (LinearLayout) findViewById(R.id.id_layout_setup_ghichu);
        layoutCreateUser = (LinearLayout) findViewById(R.id.id_layout_create_user);
        layoutTonkhoPayhis = (LinearLayout) findViewById(R.id.id_layout_tonkho_payhis);
        layoutBillSelectDay = (LinearLayout) findViewById(R.id.id_layout_bill_selecDay);
        layoutBackup = (LinearLayout) findViewById(R.id.id_layout_backup);
        layoutThuchi = (LinearLayout) findViewById(R.id.id_layout_thuchi);

        // These use the framework getFragmentManager, not the support one, so the fragments
        // declared in the layout must be framework fragments. A type mismatch fails here with a
        // ClassCastException.
        fragSetup = (frag_setup_code) getFragmentManager().findFragmentById(R.id.fragment_setup);
        fragMenuOderPos = (frag_menu_oder_pos_code) getFragmentManager().findFragmentById(R.id.fragment_menuOder_pos);
        fragTableKhuvuc = (frag_table_khuvuc_code) getFragmentManager().findFragmentById(R.id.fragment_table_khuvuc);
        fragCtHdPreview = (frag_ct_hd_preview_code) getFragmentManager().findFragmentById(R.id.fragment_preview);
        fragDaboard = (frag_daboard_code) getFragmentManager().findFragmentById(R.id.fragment_daboard);
        //Nhóm và khu vực
        fragManagerTableArea = (frag_manager_table_area_code) getFragmentManager().findFragmentById(R.id.fragment_table_khuvuc_manager);
        fragManagerNhomLoaiSub = (frag_manager_nhom_loai_sub_code) getFragmentManager().findFragmentById(R.id.fragment_nhom_loai_sub_manager);
        fragCreateNewMon = (frag_create_new_mon_code) getFragmentManager().findFragmentById(R.id.fragment_create_new_mon);
        fragSuaMon = (frag_sua_mon_code) getFragmentManager().findFragmentById(R.id.fragment_sua_mon);
        fragManagerNhomLoai = (frag_manager_nhom_loai_code) getFragmentManager().findFragmentById(R.id.fragment_nhom_loai_manager);
        fragBillToday = (frag_bill_today_code) getFragmentManager().findFragmentById(R.id.fragment_bill_today);
        fragManagerGhichu = (frag_manager_ghichu_code) getFragmentManager().findFragmentById(R.id.fragment_setup_ghichu);
        fragTonkhoPaysHis = (frag_tonkho_pays_his_code) getFragmentManager().findFragmentById(R.id.fragment_tonkho_payhis);
        fragBillSelectDays = (frag_bill_selectDays_code) getFragmentManager().findFragmentById(R.id.fragment_bill_selectDay);
        fragCreateNewUser = (frag_create_new_user_code) getFragmentManager().findFragmentById(R.id.fragment_create_user);
        fragSetupBackupData = (frag_setup_backup_data_code) getFragmentManager().findFragmentById(R.id.fragment_backup);
        fragThuchi = (frag_thuchi_code) getFragmentManager().findFragmentById(R.id.fragment_thuchi);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // After inflation, each item is cached in a static field so code outside this activity can
        // show or hide it.
        getMenuInflater().inflate(R.menu.menubar, menu);
        menuMayinThem = menu.findItem(R.id.menu_mayin_them);
        menuMayinXoa = menu.findItem(R.id.menu_mayin_xoa);
        menuHoantat = menu.findItem(R.id.menu_hoantat);
        menuLuucong = menu.findItem(R.id.menu_luucong);
        menuSearch = menu.findItem(R.id.menu_search);
        menuPrintBep = menu.findItem(R.id.menu_print_bep);
        menuPrintBill = menu.findItem(R.id.menu_print_bill);
        menuPrintToDay = menu.findItem(R.id.menu_print_to_day);
        menuPrintSelectDay = menu.findItem(R.id.menu_print_select_day);
        menuSwitchToDay = menu.findItem(R.id.menu_switch_to_day);
        menuSwitchSelectDay = menu.findItem(R.id.menu_switch_select_day);
        menuCongNewOrder = menu.findItem(R.id.menu_cong_new_order);
        menuCongNewNhomMon = menu.findItem(R.id.menu_cong_new_nhom_mon);
        menuCongNewMon = menu.findItem(R.id.menu_cong_new_mon);
        menuCongKhuvucBan = menu.findItem(R.id.menu_cong_khuvuc_ban);
        menuCongUser = menu.findItem(R.id.menu_cong_user);
        menuMayinWifiOn = menu.findItem(R.id.menu_mayin_wifi_on);
        menuMayinWifiOff = menu.findItem(R.id.menu_mayin_wifi_off);
        menuDsMayin = menu.findItem(R.id.menu_ds_mayin);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Routes each item to the fragment that owns the action, so the matching fragment must be
        // the one on screen.
        switch (item.getItemId()) {
            case R.id.menu_cong_user:
                fragCreateNewUser.addNewUser();
                break;
            case R.id.menu_cong_new_mon:
                fragManagerNhomLoaiSub.showAddItem();
                break;
            case R.id.menu_cong_new_nhom_mon:
                fragManagerNhomLoai.showAddDialog();
                break;
            case R.id.menu_cong_khuvuc_ban:
                fragManagerTableArea.showAddDialog();
                break;
            case R.id.menu_mayin_them:
                fragSetup.showAddPrinter();
                break;
            case R.id.menu_ds_mayin:
                fragSetup.showPrinterAdded();
                break;
            case R.id.menu_mayin_xoa:
                // Passes a fixed string to deletePrinter.
                fragSetup.deletePrinter("aaaa");
                break;
            case R.id.menu_switch_to_day:
                fragBillToday.toggleSummary();
                break;
            case R.id.menu_switch_select_day:
                fragBillSelectDays.toggleSummary();
                break;
            case R.id.menu_print_bill:
                fragCtHdPreview.showConfirmLayout();
                break;
            case R.id.menu_print_to_day:
            // Both print items share one path: print the temporary bill from the preview fragment,
            // then leave the screen through the same logic as the back key.
            case R.id.menu_print_select_day:
                fragCtHdPreview.printTempBill();
                handleBackKey();
                break;
            // These items are accepted but do nothing in this method.
            case R.id.menu_cong_new_order:
            case R.id.menu_hoantat:
            case R.id.menu_luucong:
                break;
            case android.R.id.home:
                handleBackKey();
                break;
            default:
                break;
        }
        // Every branch falls through to the superclass result instead of returning true.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Unbinds before super.onDestroy while the connection is still registered. The static
        // sunmiPrinter is not cleared here.
        unbindService(printerConnection);
        super.onDestroy();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The authen flag is stored only when hasSession was true at save time. Otherwise
        // getBoolean finds no key and returns false, so the login branch runs.
        if (savedInstanceState.getBoolean(keyAuthen)) {//authen - was true 
            layoutDaboard.setVisibility(View.VISIBLE);//show dashboard
            layoutLogin.setVisibility(View.GONE);//hide login
            loggedIn = true;
        } else {//authen - was false
            layoutLogin.setVisibility(View.VISIBLE);//show login
            // Switches the second-screen panels when returning to the login view, only if a
            // presentation exists.
            if(presentation!=null)presentation.setPanels(true,false,false);
            layoutDaboard.setVisibility(View.GONE);//hide dashboard
            loggedIn = false;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //Save Session User and Pass variable
        if (hasSession) {
            outState.putString(keyName, sessionUser);
            outState.putString(keyPass, sessionPass);
            outState.putBoolean(keyAuthen, true);
        } else {
            outState.putString(keyName, "");
            outState.putString(keyPass, "");
        }
    }

    protected boolean needsRuntimePermissions() {
        // True on API 23 (Marshmallow) and above, where storage permissions must be asked for at
        // runtime.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    @TargetApi(Build.VERSION_CODES.M)
    protected void requestStoragePermissions() {
        String[] permissionsToRequest = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        // The request is asynchronous and returns at once, so onCreate continues before the user
        // answers.
        requestPermissions(permissionsToRequest, 200);
    }
}
