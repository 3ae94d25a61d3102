/*
 * Drives the point-of-sale ordering screen for the table chosen in frag_table_khuvuc_code. Picking
 * a category fills a column of tag headings, each followed by an expanding grid of menu items, and
 * typing in the search box replaces them with one grid of matches. Tapping a grid cell copies that
 * cell's text into the static fields, then adds to or inserts an orderitems row in the shared
 * frag_login_code database and calls refreshOrder. refreshOrder reloads the table's rows,
 * recomputes the total, rebuilds the kitchen list in menuinbep and mirrors the order on
 * MainActivity.presentation when one exists. Both the kitchen and payment buttons run
 * refreshTable, which prints pending items and folds new counts into service, before switching
 * MainActivity to the table-area or preview layout.
 */
package com.example.nhat64.bigbuy2009017.frag;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.example.nhat64.Tbigbuy90.R;
import com.example.nhat64.bigbuy2009017.Ghichu_DialogActivity;
import com.example.nhat64.bigbuy2009017.Library.GirdExpnad;
import com.example.nhat64.bigbuy2009017.Library.NonScrollListView;
import com.example.nhat64.bigbuy2009017.MainActivity;
import com.example.nhat64.bigbuy2009017.adapter.CategoryOrderPosAdapter;
import com.example.nhat64.bigbuy2009017.adapter.TableOrderInbepAdapter;
import com.example.nhat64.bigbuy2009017.adapter.TableOrderPosAdapter;
import com.example.nhat64.bigbuy2009017.adapter.MenuItemOrderAdapter;
import com.example.nhat64.bigbuy2009017.model.Category;
import com.example.nhat64.bigbuy2009017.model.MenuItem;
import com.example.nhat64.bigbuy2009017.model.OrderItem;
import com.example.nhat64.bigbuy2009017.model.InbepItem;

import java.text.NumberFormat;
import java.util.ArrayList;

public class frag_menu_oder_pos_code extends Fragment {

    /**
     * Working list that loadMenuItems and searchMenuItems clear, refill and return, so a caller
     * must give it a fresh list before each load while an earlier adapter still holds the old one.
     */
    ArrayList<MenuItem> dulieuMenuoder = new ArrayList<MenuItem>();
    public static MenuItemOrderAdapter menuAdapter;
    TableOrderPosAdapter adapter_ct_oder;
    ListView lv_ct_oder;
    TextView txt_oderCode, txtSoluong_da_phucvu, txtSoluong_chua_phucvu, txt_dvt, txt_menucode, txt_plus, txtGhiChu_oder, Tv_dongia_hide;
    TextView txt_menuName, txt_tennhomchinh;
    /**
     * Views of the last tapped menu cell, set in readSelectedItem; being static, they are shared
     * by every instance of this fragment.
     */
    static TextView txtMaMon, txtTen, txt_SoluongOder, tv_gia_hide, txtGhiChu;
    public static Button btn_inbep, btn_thanh_toan;
    /**
     * Text of the last tapped menu cell or order row; addOrder reads MaMon, Gia and note from
     * here, so readSelectedItem must run before it.
     */
    static String note, SL_order, MaMon, Ten, Gia;
    CategoryOrderPosAdapter category_order_pos_adapter;
    TableOrderInbepAdapter WaiterTableOrder_Inbep_adapter;
    LinearLayout Layout_order_inbep_linear;

    ListView lv_DS_nhomchinh_menu;
    NonScrollListView lv_ct_oder_inbep;
    SearchView search_view;
    TextView tv_tenban_menu, tv_tenban_inbep;
    TextView tv_maBan_menu;
    TextView timeOut;
    static View v_select_menuitem;
    /**
     * Kitchen-ticket items; buildInbepItems clears and refills this same list, and refreshTable
     * prints only when it is not empty.
     */
    public static ArrayList<InbepItem> menuinbep = new ArrayList<>();
    GirdExpnad gridMenu;
    TextView txt_nhom_phu;
    static ArrayList dulieudanhsach_menutag;
    /**
     * Order rows of the current table as last loaded by refreshOrder; the kitchen list is derived
     * from it.
     */
    static ArrayList<OrderItem> dulieucthd = new ArrayList<OrderItem>();
    /**
     * Id of the category last shown by showCategory; stays -1 until a category is picked.
     */
    static int Position = -1;
    /**
     * The price, order code and counts are set from the tapped order row, while tong_so_tien holds
     * the total computed by refreshOrder.
     */
    int orderCode = 0, GiaTien = 0, tong_so_luong_can_in = 0, so_luong_da_phuc_vu = 0, tong_so_tien = 0;
    TextView tv_sumbillOder;
    /**
     * Button layout of the currently highlighted category, so that the next tap can restore its
     * background.
     */
    LinearLayout safe_item_vitri_categori_order;
    ArrayList<Category> menugroupdulieu = new ArrayList<>();
    LinearLayout lv_Hang_nhomMon;
    /**
     * Selects the non-deleted items that have both the given tag and category, binding both as
     * parameters, and builds one MenuItem per row in cursor order. Results go into dulieuMenuoder,
     * which is cleared first, so the returned reference is that field.
     */
    private ArrayList loadMenuItems(String tag, String category) {
        // tải dữ liệu để đổ vào hàng gridiew
        dulieuMenuoder.clear();
        String sql = "SELECT code,name,unit,price1,gh_chu,sl_oder,tag,SL_tonkho,category FROM menuitems where tag=? and del=0 and category=?";
        Cursor cs = frag_login_code.database.rawQuery(sql, new String[]{tag, category});
        for (int i = 0; i < cs.getCount(); i++) {
            cs.moveToPosition(i);
            String code = cs.getString(0);
            String NameMonan = cs.getString(1);
            String Unit = cs.getString(2);
            String Price = cs.getString(3);
            String Gh_Note = cs.getString(4);
            String quantity = cs.getString(5);
            String subGroup = cs.getString(6);
            String store_inventory = cs.getString(7);
            int categoryId = cs.getInt(8);
            MenuItem p = new MenuItem(code, NameMonan, Unit, Price, Gh_Note, quantity, subGroup, store_inventory, categoryId);
            dulieuMenuoder.add(p);
        }
        cs.close();
        return dulieuMenuoder;
    }

    /**
     * Adds one unit to the table's pending row for the item. A row whose new value is above zero
     * has new raised by one; otherwise a row is inserted with count 1, service 0, new 1, accept 0,
     * offprice 0 and the current datetime(). Example: three taps on one item before a kitchen send
     * give one row with new = 3, and after markServed sets new to 0, the next tap inserts a second
     * row. The insert takes its table from frag_table_khuvuc_code.tableCode and its price from
     * Gia.
     */
    private void addOrder(String table_code, String menuitem_code) {


        String findPendingSql = "Select * from orderitems where new>0 and table_code= " + table_code + " and menuitem_code= ?";
        String addPendingSql = "update orderitems set new=new+1 where new>0 and table_code= " + table_code + " and menuitem_code= ?";
        String insertSql = "insert into orderitems " +
                "(table_code,    menuitem_code, extrainfo,   price,     offprice,  count,       service,   new,accept,time) " +
                "values(" + frag_table_khuvuc_code.tableCode + ",?,?," + Gia + ",0,1,0,1,0,datetime())";
        Cursor cs = frag_login_code.database.rawQuery(findPendingSql, new String[]{menuitem_code});     // tìm kieems menuCode trong Bảng oder,   và đang xử lý
        if (cs.getCount() > 0) {                         // nếu đã có bản ghi của món đang gọi
            frag_login_code.database.execSQL(addPendingSql, new Object[]{menuitem_code});     //UPDATE : 1.tăng sl bàn đã gọi của  món;.
        } else {
            frag_login_code.database.execSQL(insertSql, new Object[]{MaMon, note});       // INSERT: 2.thêm bẳng ghi mới vào table gọi món;
        }
        cs.close();
    }

    /**
     * Reads columns by position, so the SELECT passed in must keep the order used by refreshOrder:
     * code 0, menu code 1, name 2, unit 3, extrainfo 7, price 8, service 11, new 12. It returns a
     * new list on each call, unlike the menu loaders.
     */
    private ArrayList<OrderItem> loadOrderItems(String sql) {              // tải dữ liệu để đổ zo hàng listview
        ArrayList<OrderItem> alct = new ArrayList<>();
        Cursor cs = frag_login_code.database.rawQuery(sql, null);
        for (int i = 0; i < cs.getCount(); i++) {
            cs.moveToPosition(i);
            String code = cs.getString(0);
            String menuCode = cs.getString(1);
            String name = cs.getString(2);
            String unit = cs.getString(3);
            int price = cs.getInt(8);
            String extraInfo = cs.getString(7);
            int service = cs.getInt(11);
            int newCount = cs.getInt(12);
            alct.add(new OrderItem(code, menuCode, name, unit, price, extraInfo, service, newCount));
        }
        cs.close();
        return alct;
    }

    /**
     * Collects each distinct tag among the category's menu items. The category is concatenated
     * into the SQL, so showCategory passes the numeric id as text and builds one heading and grid
     * per entry.
     */
    private ArrayList loadTags(String category) {
        String sql = "SELECT distinct tag FROM menuitems where category=" + category;
        ArrayList dulieu = new ArrayList();
        Cursor cs = frag_login_code.database.rawQuery(sql, null);
        for (int i = 0; i < cs.getCount(); i++) {
            cs.moveToPosition(i);
            String tag = cs.getString(0);
            dulieu.add(tag);

        }
        cs.close();
        return dulieu;
    }

    /**
     * Maps rows the same way as loadMenuItems but matches items in every category whose word
     * column contains the text anywhere; for example "ga" becomes the pattern "%ga%". It also
     * clears and refills dulieuMenuoder.
     */
    private ArrayList searchMenuItems(String word) {
        // tải dữ liệu để đổ vào hàng gridiew
        dulieuMenuoder.clear();
        String sql = "SELECT code,name,unit,price1,gh_chu,sl_oder,tag,SL_tonkho,category FROM menuitems where word like ? and del=0";
        Cursor cs = frag_login_code.database.rawQuery(sql, new String[]{"%" + word + "%"});
        for (int i = 0; i < cs.getCount(); i++) {
            cs.moveToPosition(i);
            String code = cs.getString(0);
            String NameMonan = cs.getString(1);
            String Unit = cs.getString(2);
            String Price = cs.getString(3);
            String Gh_Note = cs.getString(4);
            String quantity = cs.getString(5);
            String subGroup = cs.getString(6);
            String store_inventory = cs.getString(7);
            int categoryId = cs.getInt(8);
            MenuItem p = new MenuItem(code, NameMonan, Unit, Price, Gh_Note, quantity, subGroup, store_inventory, categoryId);
            dulieuMenuoder.add(p);
        }
        cs.close();
        return dulieuMenuoder;
    }

    /**
     * Moves every pending count of the current table into service: a row with service 2 and new 3
     * ends as service 5 and new 0. The updates must run in this order, because clearing new first
     * would add zero.
     */
    private void markServed() {
        String sql = "Update orderitems set service=service+ new where table_code = " + frag_table_khuvuc_code.tableCode;
        frag_login_code.database.execSQL(sql);
        String sql3 = "Update orderitems set  new=0 where table_code = " + frag_table_khuvuc_code.tableCode;
        frag_login_code.database.execSQL(sql3);
    }

    /**
     * Clears menuinbep in place and appends one InbepItem (name, unit, note, quantity) for each
     * order row whose unservedQuantity is not zero. The local alias refers to menuinbep, so the
     * returned list is that same static object.
     */
    ArrayList<InbepItem> buildInbepItems(ArrayList<OrderItem> list) {
        ArrayList<InbepItem> inbepList = menuinbep;
        if (inbepList != null)
            inbepList.clear();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).unservedQuantity != 0)
                menuinbep.add(new InbepItem(list.get(i).name, list.get(i).unit, list.get(i).note, list.get(i).unservedQuantity));
        }
        return menuinbep;
    }

    /**
     * Collapses an open search and prints and marks pending items through refreshTable. It then
     * switches MainActivity to the table-area layout, refreshes table statuses and reloads the
     * area list.
     */
    public void sendToKitchen() {
        if (!search_view.isIconified()) {
            search_view.onActionViewCollapsed();
        }
        refreshTable();
        MainActivity.layoutMenuOderPos.setVisibility(LinearLayout.GONE);
        MainActivity.layoutTableKhuvuc.setVisibility(LinearLayout.VISIBLE);
        frag_table_khuvuc_code.refreshTableStatus();
        MainActivity.hideAllMenuItems();
        MainActivity.fragTableKhuvuc.showAreas(MainActivity.fragTableKhuvuc.loadAreas());
        if (MainActivity.presentation != null) {
            MainActivity.presentation.setPanels(true, false, false);
        }
    }


    /**
     * Rebuilds the menu column for one category. It removes the old rows, then appends for each
     * tag a black 19sp heading and an expanding auto-fit grid of that tag's items.
     */
    void showCategory(int categoryId) {
        /*********************************************************  đổ nhóm phụ *********************************************/

        lv_Hang_nhomMon.removeAllViews();   //Xóa hết hàng con trong table
        Position = categoryId;        // Vị trí nhóm món đang chọn
        dulieudanhsach_menutag = loadTags(String.valueOf(categoryId));
        for (int i = 0; i < dulieudanhsach_menutag.size(); i++) {
            String selected_menutag = dulieudanhsach_menutag.get(i).toString();
            txt_nhom_phu = new TextView(getActivity());
            txt_nhom_phu.setTextColor(Color.BLACK); //chỉnh màu chữ là đen
            txt_nhom_phu.setTypeface(txt_nhom_phu.getTypeface(), Typeface.NORMAL);
            txt_nhom_phu.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19f);
            // A tag that is blank after trimming gets a placeholder heading rather than an empty
            // line.
            if (selected_menutag.trim().length() == 0)
                txt_nhom_phu.setText("chưa xác định");  //hiển thị tên tag
            else
                txt_nhom_phu.setText(selected_menutag);  //hiển thị tên tag
            gridMenu = new GirdExpnad(getActivity());     //chỉnh chiều cao gridiew
            gridMenu.setNumColumns(GridView.AUTO_FIT);       // = auto ==>> dung himh bắt chước flexbox
            // A new list is needed for each tag, because loadMenuItems clears and refills
            // dulieuMenuoder. Without it, every grid's adapter would hold one list that ends up
            // with only the last tag's items.
            dulieuMenuoder = new ArrayList<MenuItem>();
            dulieuMenuoder = loadMenuItems(selected_menutag, String.valueOf(categoryId));
            // menuAdapter is overwritten on each pass, so afterwards it refers only to the last
            // tag's grid.
            menuAdapter = new MenuItemOrderAdapter(getActivity(), dulieuMenuoder);
            menuAdapter.notifyDataSetChanged();
            gridMenu.setAdapter(menuAdapter);

            gridMenu.setExpanded(true);
            lv_Hang_nhomMon.addView(txt_nhom_phu);
            lv_Hang_nhomMon.addView(gridMenu);
            // Column width is a quarter of the row container's current width; for example 1200 px
            // gives 300 px columns, and AUTO_FIT places as many columns as fit.
            gridMenu.setColumnWidth(lv_Hang_nhomMon.getWidth() / 4);  //chỉnh độ rộng của cột bằng 1/4 độ dài linnerlayout
            gridMenu.setLongClickable(true);


            gridMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The cell is read first, because addOrder takes MaMon, Gia and note from the
                    // static fields.
                    readSelectedItem(view);
                    // Overwrites the quantity just read from the cell with "0".
                    SL_order = "0";
                    addOrder(frag_table_khuvuc_code.tableCode + "", MaMon);
                    refreshOrder(frag_table_khuvuc_code.tableCode);
                }
            });

        }

    }

    /**
     * Stores the tapped cell and copies the text of its code, name, quantity, hidden price and
     * note views into the static fields. The cell's layout must contain all five ids.
     */
    void readSelectedItem(View view) {
        v_select_menuitem = view;    // lưu view đang select

        txtMaMon = (TextView) v_select_menuitem.findViewById(R.id.txtMaMon);
        txtTen = (TextView) v_select_menuitem.findViewById(R.id.txtTen);
        txt_SoluongOder = (TextView) v_select_menuitem.findViewById(R.id.txtSL_oder);
        tv_gia_hide = (TextView) v_select_menuitem.findViewById(R.id.txtGia_hide);
        txtGhiChu = (TextView) v_select_menuitem.findViewById(R.id.txtGhiChu);       // dữ liệu ghi chú
        SL_order = txt_SoluongOder.getText().toString();
        Ten = txtTen.getText().toString();
        MaMon = txtMaMon.getText().toString();
        Gia = tv_gia_hide.getText().toString();
        note = txtGhiChu.getText().toString();
    }                   // đọc dữ liệu ra của ô đc chọn

    /**
     * Reloads every orderitems row of the table joined to its menu item and sums price ×
     * (servedQuantity + unservedQuantity). For example, 30000 × (2 + 1) plus 15000 × (0 + 2) gives
     * 120000, shown with the default locale's integer grouping. Each call binds a new adapter.
     */
    public void refreshOrder(String tableCode) {
        tong_so_tien = 0;
        dulieucthd = loadOrderItems("SELECT o.code,menuitem_code,name,unit,kind,category,store,extrainfo,price,offprice,count,service,new,accept,time " +
                "FROM orderitems o INNER JOIN menuitems m ON o.menuitem_code = m.code WHERE o.table_code = " + tableCode);
        for (int i = 0; i < dulieucthd.size(); i++) {
            tong_so_tien = tong_so_tien + dulieucthd.get(i).price * (dulieucthd.get(i).servedQuantity + dulieucthd.get(i).unservedQuantity);
        }
        tv_sumbillOder.setText("Tổng: " + NumberFormat.getIntegerInstance().format(tong_so_tien) + " đ");  // Tong so tien moi loat sau khi chon cập nhập lại
        adapter_ct_oder = new TableOrderPosAdapter(getActivity(), dulieucthd);
        lv_ct_oder.setAdapter(adapter_ct_oder);
        adapter_ct_oder.notifyDataSetChanged();

        // Every value sent to the note dialog comes from the tapped row's text. The price, order
        // code and both counts go through Integer.parseInt, which throws NumberFormatException on
        // blank or non-integer text.
        lv_ct_oder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(getActivity(), Ghichu_DialogActivity.class);

                txt_dvt = (TextView) view.findViewById(R.id.txt_dvt);
                txt_plus = (TextView) view.findViewById(R.id.txt_plus);
                txtGhiChu_oder = (TextView) view.findViewById(R.id.txtGhiChu);
                intent.putExtra("key_ghichu", txtGhiChu_oder.getText().toString().trim());            // dữ liệu ghi chú


                Tv_dongia_hide=(TextView)view.findViewById(R.id.tv_Dongia_hide);
                GiaTien =Integer.parseInt( Tv_dongia_hide.getText().toString().trim());
                intent.putExtra("key_price", GiaTien);
                txt_oderCode = (TextView) view.findViewById(R.id.txt_maOder);
                orderCode=Integer.parseInt(txt_oderCode.getText().toString().trim());
                intent.putExtra("key_oderCode", Integer.parseInt(txt_oderCode.getText().toString().trim()));

                txtSoluong_da_phucvu = (TextView) view.findViewById(R.id.txtSoluong_da_phucvu);
                so_luong_da_phuc_vu = Integer.parseInt(txtSoluong_da_phucvu.getText().toString().trim());
                intent.putExtra("key_oldCount", so_luong_da_phuc_vu);
                txtSoluong_chua_phucvu = (TextView) view.findViewById(R.id.txtSoluong_chua_phucvu);
                tong_so_luong_can_in = Integer.parseInt(txtSoluong_chua_phucvu.getText().toString().trim());
                intent.putExtra("key_newCount", tong_so_luong_can_in);
                txt_menucode = (TextView) view.findViewById(R.id.txt_menucode);
                MaMon = txt_menucode.getText().toString().trim();
                intent.putExtra("key_menuCode", MaMon);

                txt_menuName = (TextView) view.findViewById(R.id.txtTenmon);
                Ten = txt_menuName.getText().toString();
                intent.putExtra("key_menuName", Ten);

                intent.putExtra("key_TableName", frag_table_khuvuc_code.tableName);

                intent.putExtra("key_tableCode", frag_table_khuvuc_code.tableCode);


                // để là 100 thì onActivityResult mới nhận được cuộc gọi
                startActivityForResult(intent, 100);
            }
        });
        // When a presentation exists, it receives the same rows and total.
        if (MainActivity.presentation != null) {
            MainActivity.presentation.showOrder(dulieucthd, tong_so_tien);
            MainActivity.presentation.setPanels(true, false, true);
        }
        // Runs last, so the kitchen list is rebuilt from the rows just loaded.
        refreshInbepList();
    }

    /**
     * Switches to the preview layout and fills its header with the table code, table name and
     * formatted current time, in "order" mode. It then runs refreshTable, so pending items are
     * printed and marked served before payment.
     */
    public void openPayment() {
        MainActivity.layoutMenuOderPos.setVisibility(LinearLayout.GONE);
        MainActivity.layoutPreview.setVisibility(LinearLayout.VISIBLE);
        MainActivity.fragCtHdPreview.showFooter();
        MainActivity.fragCtHdPreview.refreshOrder();
        frag_ct_hd_preview_code.tableCode = frag_table_khuvuc_code.tableCode;
        frag_ct_hd_preview_code.tableText.setText(frag_table_khuvuc_code.tableName);
        frag_ct_hd_preview_code.timeText.setText(MainActivity.getDmyDateTime());
        MainActivity.fragCtHdPreview.screenMode = "order";
        refreshTable();
        if (MainActivity.presentation != null)
            MainActivity.presentation.setPanels(false, true, true);
    }

    /**
     * Called on every change of the search text. It replaces all category rows with a single grid
     * of matches and no tag headings.
     */
    public void showSearchResults(String word) {
        lv_Hang_nhomMon.removeAllViews();   //Xóa hết hàng con trong table
        gridMenu = new GirdExpnad(getActivity());     //chỉnh chiều cao gridiew
        gridMenu.setNumColumns(GridView.AUTO_FIT);       // = auto ==>> dung himh bắt chước flexbox
        gridMenu.setColumnWidth(lv_Hang_nhomMon.getWidth() / 4);  //chỉnh độ rộng của cột bằng 1/4 độ dài linnerlayout
        dulieuMenuoder = new ArrayList<MenuItem>();
        dulieuMenuoder = searchMenuItems(word);
        menuAdapter = new MenuItemOrderAdapter(getActivity(), dulieuMenuoder);
        menuAdapter.notifyDataSetChanged();
        gridMenu.setAdapter(menuAdapter);
        gridMenu.setExpanded(true);

        lv_Hang_nhomMon.addView(gridMenu);
        {
            gridMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    readSelectedItem(view);
                    addOrder(frag_table_khuvuc_code.tableCode + "", MaMon);
                    refreshOrder(frag_table_khuvuc_code.tableCode);
                }
            });
        }

    }

    /**
     * Rebuilds the kitchen list from dulieucthd and binds a new adapter to the non-scrolling
     * kitchen list view.
     */
    void refreshInbepList() {
        menuinbep = buildInbepItems(dulieucthd);
        WaiterTableOrder_Inbep_adapter = new TableOrderInbepAdapter(getActivity(), menuinbep);
        lv_ct_oder_inbep.setAdapter(WaiterTableOrder_Inbep_adapter);
        WaiterTableOrder_Inbep_adapter.notifyDataSetChanged();
    }

    /**
     * Stamps the ticket with the current time and table name, then acts only if menuinbep holds
     * items: it prints Layout_order_inbep_linear, marks pending counts served and reloads.
     * Printing must come before refreshOrder, which rebuilds the kitchen list from the updated
     * rows. An empty kitchen list leaves the database unchanged and prints nothing.
     */
    public void refreshTable() {
        timeOut.setText(MainActivity.getDmyDateTime());
        tv_tenban_inbep.setText(frag_table_khuvuc_code.tableName);
        if (menuinbep.size() > 0) {
            MainActivity.fragCtHdPreview.printBep(Layout_order_inbep_linear);
            markServed();   // in xong cap nhat cot service trong db = new ->: nho do ( serve +new)
            refreshOrder(frag_table_khuvuc_code.tableCode);
        }
    }


    /**
     * Fills the category list from loadGroups. On tap it restores the previous button's
     * background, highlights the tapped one, shows the group name and calls showCategory.
     */
    public void loadCategories() {
        ArrayList menugroupdulieu = loadGroups();  // dữ liệu tải về với 2 ô [ số thứ tự nhóm , tên nhom món]
        category_order_pos_adapter = new CategoryOrderPosAdapter(getActivity(), menugroupdulieu);        // gọi hàm do du lieu vo lay listview
        lv_DS_nhomchinh_menu.setAdapter(category_order_pos_adapter);
        category_order_pos_adapter.notifyDataSetChanged();

        lv_DS_nhomchinh_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (safe_item_vitri_categori_order != null) {       // trả hình nền cho mục đã chọn trước đó
                    safe_item_vitri_categori_order.setBackgroundResource(R.drawable.h1a);    // hình nền ban đâu
                }
                safe_item_vitri_categori_order = (LinearLayout) view.findViewById(R.id.layout_button_Category);
                safe_item_vitri_categori_order.setBackgroundResource(R.drawable.h1c);    // hình chọn

                TextView stt_category_oder = (TextView) view.findViewById(R.id.tv_stt_category_oder);
                String Group = ((TextView) view.findViewById(R.id.tv_ten_Category_oder)).getText().toString();
                //hien thi ten menu
                txt_tennhomchinh.setText(Group);
                // The number view must hold an integer id; otherwise parseInt throws.
                showCategory(Integer.parseInt(stt_category_oder.getText().toString()));
            }
        });

    }

    /**
     * Reloads the table's order, then shows the table code and the table name underlined through
     * Html.fromHtml.
     */
    public void refreshHeader() {
        refreshOrder(frag_table_khuvuc_code.tableCode);      // đổ dữ liệu hóa đơn của bàn và tính lại tổng số tiền
        tv_maBan_menu.setText(frag_table_khuvuc_code.tableCode);
        tv_tenban_menu.setText(Html.fromHtml("<u>" + frag_table_khuvuc_code.tableName + "</u>"));
    }

    /**
     * Clears the field menugroupdulieu, refills it with one Category (id, name_group) per
     * menu_group row and returns that same list.
     */
    public ArrayList loadGroups() {
        menugroupdulieu.clear();
        // cột 0 mã Group || cột 1 là: tên Group
        Cursor cs = frag_login_code.database.rawQuery("SELECT id, name_group  FROM menu_group", null);
        if (cs.getCount() > 0) {
            for (int i = 0; i < cs.getCount(); i++) {
                cs.moveToPosition(i);
                int id = cs.getInt(0);
                String ten = cs.getString(1);
                menugroupdulieu.add(new Category(id, ten));
            }
        }
        cs.close();

        return menugroupdulieu;
    }


    /**
     * Only request code 100 with RESULT_OK reloads the order; any other result leaves the list as
     * it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            refreshOrder(frag_table_khuvuc_code.tableCode);
        }
    }

    /**
     * Inflates the layout, binds views and wires the search box and both buttons. Lists and the
     * total are filled only by later calls such as loadCategories and refreshHeader.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewMenuOder = inflater.inflate(R.layout.frag_menu_oder_pos, container, false);
        menuAdapter = new MenuItemOrderAdapter(getActivity(), dulieuMenuoder);

        adapter_ct_oder = new TableOrderPosAdapter(getActivity(), dulieucthd);

        lv_ct_oder = (ListView) viewMenuOder.findViewById(R.id.lv_ct_oder_pos);
        txt_tennhomchinh = (TextView) viewMenuOder.findViewById(R.id.txt_tennhomchinh);
        // search_view: tìm kiếm
        search_view = (SearchView) viewMenuOder.findViewById(R.id.search_view);

        tv_maBan_menu = (TextView) viewMenuOder.findViewById(R.id.tv_maBan_menu);
        tv_tenban_menu = (TextView) viewMenuOder.findViewById(R.id.tv_tenban_menu);
        timeOut = (TextView) viewMenuOder.findViewById(R.id.tv_bill_timeout_inbep);

        tv_tenban_inbep = (TextView) viewMenuOder.findViewById(R.id.tv_bill_table_name_inbep);


        lv_DS_nhomchinh_menu = (ListView) viewMenuOder.findViewById(R.id.lv_DS_nhomchinh_menu);
        lv_ct_oder_inbep = (NonScrollListView) viewMenuOder.findViewById(R.id.lv_ct_oder_inbep);
        lv_Hang_nhomMon = (LinearLayout) viewMenuOder.findViewById(R.id.Layout_Monan_menu);

        //////////// tìm kiếm khi đang nhập
        search_view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {

                // Submitting adds nothing, because results already appear while typing; returning
                // false keeps the SearchView's default handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                showSearchResults(newText);
                return false;
            }
        });
        //nút bấm in bếp lập tức
        btn_inbep = (Button) viewMenuOder.findViewById(R.id.btn_inbep);
        tv_sumbillOder = (TextView) viewMenuOder.findViewById(R.id.tv_sumbillOder);
        btn_inbep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendToKitchen();
            }
        });

        //nút thanh toán ngay
        btn_thanh_toan = (Button) viewMenuOder.findViewById(R.id.btn_thanh_toan);
        btn_thanh_toan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPayment();
            }
        });
        // The container that refreshTable hands to printBep as the kitchen ticket.
        Layout_order_inbep_linear = (LinearLayout) viewMenuOder.findViewById(R.id.layout_oder_inbep);


        return viewMenuOder;
    }

}
