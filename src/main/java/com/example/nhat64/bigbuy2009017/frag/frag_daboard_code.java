/*
 * Builds the dashboard: a grid of tiles that each switch the main activity to another feature
 * screen, plus an info panel about the logged-in user, the printers and the license. Four tiles
 * (bills, orders, stock, report) follow one pattern. They check the staff permission code in
 * NhanVien.permissions, then LicenseManager.licenseInvalid, then MainActivity.loggedIn. Next they
 * clear that flag, reshape the title bar and menu, hide layoutDaboard, show the target layout and
 * ask the target fragment to load its data. MainActivity.loggedIn works as an idle flag shared
 * with other screens, and closeUserInfoPanel sets it back after the info panel. setClickListeners
 * needs every tile view found first, so onCreateView calls it last, and frag_login_code.login
 * calls it again through MainActivity.fragDaboard.
 */
package com.example.nhat64.bigbuy2009017.frag;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.nhat64.Tbigbuy90.R;
import com.example.nhat64.bigbuy2009017.Library.DatabaseHelper;
import com.example.nhat64.bigbuy2009017.MainActivity;
import com.example.nhat64.bigbuy2009017.NhanVien;
import com.example.nhat64.bigbuy2009017.LicenseManager;

public class frag_daboard_code extends Fragment {

    /**
     * Text views of the info panel that the guide tile opens; the bep* views show
     * frag_setup_code's kitchen* values and the bill* views show its bill* values, all filled by
     * updateDeviceInfo.
     */
    TextView bepMachineName_tv,bepMachineType_tv,bepMachineAddress_tv,bepPrinterStatus_tv,supplier_tv,
            billMachineName_tv,billMachineType_tv,billMachineAddress_tv,billPrinterStatus_tv,loggedUserName_tv,licenseStatus_tv;
    /**
     * Public because its visibility is what closeUserInfoPanel tests to decide whether a back
     * action belongs to this fragment.
     */
    public LinearLayout userInfo_lnet;
    TableLayout dashBoardTable;
    LinearLayout billList_lnet, posSetup_lnet, orderList_lnet, report_lnet, guide_lnet,  payHistory_lnet,cashBook_lnet;

    /**
     * Permission codes matched against NhanVien.permissions, one per tile; SetupSecondPermission
     * gives only the reduced settings entry below.
     */
    String BillListPermission = "2", OrdernListPermission = "1", ReportPermission = "3", PayHistoryPermission = "4", SetupPermission = "5", 	SetupSecondPermission = "6";

    /**
     * When the info panel is showing, this restores the tile grid, marks the dashboard idle again
     * through MainActivity.loggedIn and returns true so the caller knows the back action was used;
     * otherwise it returns false and changes nothing.
     */
    public boolean closeUserInfoPanel() {
        if (userInfo_lnet.getVisibility() == View.VISIBLE) {
            dashBoardTable.setVisibility(View.VISIBLE);
            MainActivity.loggedIn = true;
            MainActivity.titleBar.hideBackButton();
            userInfo_lnet.setVisibility(View.GONE);
            return true;
        } else
            return false;
    }

    /**
     * Calling this again replaces the earlier handlers, since setOnClickListener keeps one
     * listener per view, so repeated calls from login do not stack them. Every view it touches
     * must already be assigned, or it throws NullPointerException.
     */
    public void setClickListeners() {
        billList_lnet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run as permission, then license, then idle state; the first two show a
                // toast on failure, and the idle check drops the tap silently.
                if (!NhanVien.permissions.contains(BillListPermission)) {
                    Toast.makeText(frag_daboard_code.this.getActivity(), "Không được quyền truy cập chức năng này", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The tile opens only while LicenseManager.licenseInvalid is true; when it is
                // false, the toast points the user to registration in settings.
                if (!LicenseManager.licenseInvalid) {
                    Toast.makeText(getActivity(), "Vào cài đặt >> đăng ký sử dụng", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A tap while another screen is open (loggedIn false) is dropped, and clearing the
                // flag at once keeps a double tap from running the switch twice.
                if (!MainActivity.loggedIn) return;
                MainActivity.loggedIn = false;
                MainActivity.titleBar.close();
                MainActivity.titleBar.showBackButton();
                // All menu items are hidden first, then only the day switch this screen uses is
                // re-enabled.
                MainActivity.hideAllMenuItems();
                MainActivity.menuSwitchToDay.setVisible(true);
                MainActivity.titleBar.setTitle("Hóa đơn hôm nay");
                MainActivity.layoutDaboard.setVisibility(View.GONE);
                MainActivity.layoutBillToday.setVisibility(View.VISIBLE);
                // The data loads after the layout switch, and the printer settings are reloaded
                // here as well.
                MainActivity.fragBillToday.loadToday();
                MainActivity.fragSetup.loadPrinters();
                MainActivity.titleBar.showDateFilter();
                MainActivity.titleBar.refresh();
            }
        });

        orderList_lnet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!NhanVien.permissions.contains(OrdernListPermission)) {
                    Toast.makeText(frag_daboard_code.this.getActivity(), "Không được quyền truy cập chức năng này", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!LicenseManager.licenseInvalid) {
                    Toast.makeText(getActivity(), "Vào cài đặt >> đăng ký sử dụng", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!MainActivity.loggedIn) return;
                MainActivity.loggedIn = false;
                MainActivity.titleBar.close();
                MainActivity.titleBar.showBackButton();
                MainActivity.hideAllMenuItems();
                // This screen keeps the app name from resources as its title instead of a screen
                // title.
                MainActivity.titleBar.setTitle(getResources().getString(R.string.TenPhanMem));
                MainActivity.layoutDaboard.setVisibility(View.GONE);
                MainActivity.layoutTableKhuvuc.setVisibility(View.VISIBLE);
                // The presentation may be absent, so its panels are set only when it exists, with
                // the first panel on.
                if (MainActivity.presentation != null) MainActivity.presentation.setPanels(true, false, false);
                // loadAreas runs on every tap, and its result goes straight to showAreas.
                MainActivity.fragTableKhuvuc.showAreas(MainActivity.fragTableKhuvuc.loadAreas());
                MainActivity.fragSetup.loadPrinters();
                MainActivity.titleBar.refresh();
                MainActivity.fragMenuOderPos.loadCategories();
            }
        });

        posSetup_lnet.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View view) {
                // Unlike the other tiles, settings checks neither the license flag nor
                // MainActivity.loggedIn; holders of SetupPermission get the full settings menu
                // with its title.
                if (NhanVien.permissions.contains(SetupPermission)) {
                    MainActivity.loggedIn = false;
                    MainActivity.titleBar.showBackButton();
                    MainActivity.hideAllMenuItems();
                    MainActivity.titleBar.setTitle("Cài đặt");
                    MainActivity.layoutDaboard.setVisibility(View.GONE);
                    MainActivity.layoutMenuSetup.setVisibility(View.VISIBLE);

                } else if (NhanVien.permissions.contains(SetupSecondPermission) && !NhanVien.permissions.contains(SetupPermission)) {
                    // Reached only with SetupSecondPermission and without SetupPermission:
                    // settings opens straight at page 4 of fragSetup, with the menu items and
                    // title left unchanged.
                    MainActivity.loggedIn = false;
                    MainActivity.titleBar.showBackButton();
                    MainActivity.layoutDaboard.setVisibility(View.GONE);
                    MainActivity.layoutMenuSetup.setVisibility(View.VISIBLE);
                    MainActivity.fragSetup.openPage(4);

                } else if (NhanVien.permissions.contains(SetupSecondPermission) && NhanVien.permissions.contains(SetupPermission)) {

                } else {
                    // Reached when neither settings code is held.
                    Toast.makeText(getActivity(), "Không được quyền truy cập chức năng này", Toast.LENGTH_SHORT).show();
                }
            }
        });

        payHistory_lnet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!NhanVien.permissions.contains(PayHistoryPermission)) {
                    Toast.makeText(frag_daboard_code.this.getActivity(), "Không được quyền truy cập chức năng này", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!LicenseManager.licenseInvalid) {
                    Toast.makeText(getActivity(), "Vào cài đặt >> đăng ký sử dụng", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!MainActivity.loggedIn) return;
                MainActivity.loggedIn = false;
                MainActivity.titleBar.close();
                MainActivity.titleBar.showBackButton();
                MainActivity.hideAllMenuItems();
                MainActivity.titleBar.setTitle("Kho hàng");
                MainActivity.hideAllMenuItems();
                MainActivity.layoutDaboard.setVisibility(View.GONE);
                // The stock screen gets no date filter, no extra menu item and no title bar
                // refresh, unlike the bill and report tiles.
                MainActivity.layoutTonkhoPayhis.setVisibility(View.VISIBLE);
                MainActivity.fragTonkhoPaysHis.loadStock();
            }
        });

        report_lnet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!NhanVien.permissions.contains(ReportPermission)) {
                    Toast.makeText(frag_daboard_code.this.getActivity(), "Không được quyền truy cập chức năng này", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!LicenseManager.licenseInvalid) {
                    Toast.makeText(getActivity(), "Vào cài đặt >> đăng ký sử dụng", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!MainActivity.loggedIn) return;
                MainActivity.loggedIn = false;
                MainActivity.titleBar.close();
                MainActivity.titleBar.showBackButton();
                MainActivity.hideAllMenuItems();
                // The report screen enables the select-day switch and the title bar date filter,
                // like the bill tile but with its own layout and fragment.
                MainActivity.menuSwitchSelectDay.setVisible(true);
                MainActivity.titleBar.setTitle("Thống kê bán hàng");
                MainActivity.layoutDaboard.setVisibility(View.GONE);
                MainActivity.layoutBillSelectDay.setVisibility(View.VISIBLE);
                MainActivity.fragBillSelectDays.resetToToday();
                MainActivity.fragSetup.loadPrinters();
                MainActivity.titleBar.showDateFilter();
                MainActivity.titleBar.refresh();
            }
        });
    }

    /**
     * Fills the info panel from the session user name and frag_setup_code's static printer
     * settings. A type value other than 0 or 1 leaves the type text as it was, and each status row
     * shows one of two fixed texts depending on billSet or kitchenSet.
     */
    public void updateDeviceInfo() {
        loggedUserName_tv.setText("  Ta\u0300i khoa\u0309n \u0111\u0103ng nh\u00e2\u0323p: " + MainActivity.sessionUser);

        // printer type: 0 = IP, 1 = Bluetooth
        if (frag_setup_code.billType == 0)
            billMachineType_tv.setText("  Loa\u0323i ma\u0301y: IP");
        if (frag_setup_code.billType == 1)
            billMachineType_tv.setText("  Loa\u0323i ma\u0301y: Bluetooth");

        // The same 0/1 mapping, applied to the kitchen printer and shown in the bep* views.
        if (frag_setup_code.kitchenType == 0)
            bepMachineType_tv.setText("  Loa\u0323i ma\u0301y: IP");
        if (frag_setup_code.kitchenType == 1)
            bepMachineType_tv.setText("  Loa\u0323i ma\u0301y: Bluetooth");

        bepMachineAddress_tv.setText("  \u0110i\u0323a chi\u0309 ma\u0301y: " + frag_setup_code.kitchenAddress);
        billMachineAddress_tv.setText("  \u0110i\u0323a chi\u0309 ma\u0301y: " + frag_setup_code.billAddress);
        bepMachineName_tv.setText("  T\u00ean ma\u0301y: " + frag_setup_code.kitchenName);
        billMachineName_tv.setText("  T\u00ean ma\u0301y: " + frag_setup_code.billName);

        if (frag_setup_code.billSet) billPrinterStatus_tv.setText("CO\u0301");
        else billPrinterStatus_tv.setText("KHÔNG");

        if (frag_setup_code.kitchenSet) bepPrinterStatus_tv.setText("CO\u0301");
        else bepPrinterStatus_tv.setText("KHÔNG");
    }

    /**
     * Inflates the layout, looks up every view and wires the handlers that setClickListeners does
     * not cover (supplier long press, cash book and guide tiles) before calling it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_dasboard, container, false);

        orderList_lnet = (LinearLayout) rootView.findViewById(R.id.ll_orders_list_);
        posSetup_lnet = (LinearLayout) rootView.findViewById(R.id.ll_Setup_);
        report_lnet = (LinearLayout) rootView.findViewById(R.id.ll_report_);
        billList_lnet = (LinearLayout) rootView.findViewById(R.id.ll_inday_bill_list_);
        guide_lnet = (LinearLayout) rootView.findViewById(R.id.ll_guide_);
        userInfo_lnet = (LinearLayout) rootView.findViewById(R.id.ln_tt_thongtinnguoidung);
        dashBoardTable = (TableLayout) rootView.findViewById(R.id.table_dashboard);
        licenseStatus_tv = (TextView) rootView.findViewById(R.id.thongtin_banquyen_nguoidung);

        bepPrinterStatus_tv = (TextView) rootView.findViewById(R.id.tv_tt_mayinbep_using_status);
        loggedUserName_tv = (TextView) rootView.findViewById(R.id.tv_tennguoidangnhap);
        billPrinterStatus_tv = (TextView) rootView.findViewById(R.id.tv_tt_mayinbill_using_status);
        bepMachineName_tv = (TextView) rootView.findViewById(R.id.tv_tt_tenmaybep);
        bepMachineType_tv = (TextView) rootView.findViewById(R.id.tv_tt_loaimaybep);
        bepMachineAddress_tv = (TextView) rootView.findViewById(R.id.tv_tt_diachimaybep);
        billMachineName_tv = (TextView) rootView.findViewById(R.id.tv_tt_tenmaybill);
        billMachineType_tv = (TextView) rootView.findViewById(R.id.tv_tt_loaimaybill);
        billMachineAddress_tv = (TextView) rootView.findViewById(R.id.tv_tt_diachimaybill);
        cashBook_lnet = (LinearLayout) rootView.findViewById(R.id.ll_thuchi_);


        supplier_tv = (TextView) rootView.findViewById(R.id.tv_nhacungcap);
        // A long press calls DatabaseHelper.resetAdminUser only for holders of SetupPermission. It
        // returns true either way, so the long press is always consumed and no click follows it.
        supplier_tv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                if (NhanVien.permissions.contains(SetupPermission))
                    DatabaseHelper.resetAdminUser();

                return true;
            }
        });
        // The cash book tile has no permission check, only the license and idle checks; it then
        // opens layoutThuchi with the date filter.
        cashBook_lnet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!LicenseManager.licenseInvalid) {
                    Toast.makeText(getActivity(), "Vào cài đặt >> đăng ký sử dụng", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!MainActivity.loggedIn) return;
                MainActivity.loggedIn = false;
                MainActivity.titleBar.close();
                MainActivity.titleBar.showBackButton();
                MainActivity.hideAllMenuItems();
                MainActivity.titleBar.setTitle("Sổ thu chi");
                MainActivity.layoutDaboard.setVisibility(View.GONE);
                MainActivity.layoutThuchi.setVisibility(View.VISIBLE);
                MainActivity.fragThuchi.loadCashBook();
                MainActivity.titleBar.showDateFilter();
                MainActivity.titleBar.refresh();
            }
        });

        // The guide tile swaps no activity layouts: it hides the tile table and shows
        // userInfo_lnet inside this fragment, which closeUserInfoPanel later reverses.
        guide_lnet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!MainActivity.loggedIn) return;
                // The printer settings are reloaded before updateDeviceInfo reads
                // frag_setup_code's fields.
                MainActivity.fragSetup.loadPrinters();
                updateDeviceInfo();
                MainActivity.loggedIn = false;
                dashBoardTable.setVisibility(View.GONE);
                MainActivity.titleBar.showBackButton();
                MainActivity.hideAllMenuItems();
                // The title is "BB table " followed by the version string resource.
                MainActivity.titleBar.setTitle("BB table " + getResources().getString(R.string.version));
                userInfo_lnet.setVisibility(View.VISIBLE);
                // Lists the license key, the company, the last check date and licenseVersion,
                // shown as the number of days of use, each on its own line with two leading
                // spaces.
                String temp = "  " + LicenseManager.licenseKey + "\n" + "  " + LicenseManager.company + "\n" + "  Ngày đăng ký " + LicenseManager.lastCheckDate + "\n" + "  Thời hạn sử dụng " + LicenseManager.licenseVersion + " ngày kể từ ngày đăng ký. ";
                licenseStatus_tv.setText(temp);
            }
        });

        // This must be assigned before setClickListeners on the next line, which sets its
        // listener.
        payHistory_lnet = (LinearLayout) rootView.findViewById(R.id.ll_payhis_);
        setClickListeners();
        return rootView;
    }

}
