/*
 * Shows the menu items of one category, grouped by their tag, and lets the user delete or edit an
 * item. showCategory writes the category's name and id into two header TextViews, and later calls
 * read them back: a delete reloads from the id, and showAddItem and the edit path pass both to
 * other fragments. loadPanel adds a heading and an expandable grid for each distinct tag. A tapped
 * grid cell fills the item fields and opens a non-cancelable dialog. onCreateView must run first,
 * because it inflates the dialog view and calls dialog_notifi to build the dialog.
 */
package com.example.nhat64.bigbuy2009017.frag;

import android.app.Fragment;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.nhat64.Tbigbuy90.R;
import com.example.nhat64.bigbuy2009017.Library.GirdExpnad;
import com.example.nhat64.bigbuy2009017.Library.DatabaseHelper;
import com.example.nhat64.bigbuy2009017.MainActivity;
import com.example.nhat64.bigbuy2009017.adapter.MenuItemOrderAdapter;
import com.example.nhat64.bigbuy2009017.model.MenuItem;

import java.util.ArrayList;

public class frag_manager_nhom_loai_sub_code extends Fragment {
    TextView tv_title_ten, tv_title_stt;
    LinearLayout lnr_panel;
    GirdExpnad gird;
    MenuItemOrderAdapter adapter;
    ArrayList<MenuItem> sql_menu = new ArrayList<>();
    /**
     * The last grid cell tapped. showItemDialog reads the item's code, name, price, unit and
     * sub-group from its TextViews.
     */
    static View tappedCell;
    /**
     * Filled by showItemDialog from the tapped cell, then read by the delete button and by the
     * edit radio that passes them to fillForm.
     */
    String delMonCode, delMonName, GiaMon, donvi, nhomcon;
    LinearLayout lnr_del, lnr_edit, layout_xoa;

    TextView get_ten_monXoa;
    AlertDialog dialog_del_mon;
    RadioButton del, chang;
    Button btn_Xoa_Mon, btn_Huy_Mon;
    Button icon_Huy_Mon;
    View v_menu;

    public void backToCategories() {
        MainActivity.actionBar.setTitle("Nhóm món");
        MainActivity.hideAllMenuItems();
        MainActivity.menuCongNewNhomMon.setVisible(true);
        MainActivity.layoutManagerNhomLoai.setVisibility(View.VISIBLE);
        MainActivity.layoutManagerNhomLoaiSub.setVisibility(View.GONE);
    }

    /**
     * Copies the cell's visible and hidden text fields into the item fields. It then shows both
     * the edit and delete button rows, with the delete panel hidden, and opens the dialog.
     */
    void showItemDialog(View cell) {
        tappedCell = cell;
        delMonCode = ((TextView) tappedCell.findViewById(R.id.txtMaMon)).getText().toString().trim();
        TextView get_ten = (TextView) tappedCell.findViewById(R.id.txtTen);
        delMonName = get_ten.getText().toString().trim();
        get_ten_monXoa.setText(get_ten.getText().toString());
        GiaMon=((TextView)tappedCell.findViewById(R.id.txtGia_hide)).getText().toString().trim();
        donvi=((TextView)tappedCell.findViewById(R.id.txtDvt)).getText().toString().trim();
        nhomcon=((TextView)tappedCell.findViewById(R.id.txt_nhomcon)).getText().toString().trim();
        hideLayouts();
        lnr_edit.setVisibility(View.VISIBLE);
        lnr_del.setVisibility(View.VISIBLE);
        get_ten_monXoa.setText(delMonName);
        dialog_del_mon.show();
    }

    /**
     * Switches to the create-item layout and passes it the category name and id that showCategory
     * stored in the header views.
     */
    public void showAddItem() {
        MainActivity.layoutManagerNhomLoaiSub.setVisibility(View.GONE);
        MainActivity.layoutCreateNewMon.setVisibility(View.VISIBLE);
        MainActivity.fragCreateNewMon.setCategory(tv_title_ten.getText().toString().trim(), tv_title_stt.getText().toString().trim());
        Toast.makeText(getActivity(), "them mon", Toast.LENGTH_SHORT).show();
    }

    // an item that already appears in a payment must not be deleted
    boolean isItemUnused(String code) {
        String sql = "select item_codes from pays where item_codes like ?";
        // Matches the code only when commas surround it in item_codes. For example, code 12
        // matches ",5,12,7," but not ",112,". A code at the very start or end matches only if the
        // stored text also has a comma there.
        Cursor cursor = frag_login_code.database.rawQuery(sql, new String[]{"%," + code + ",%"});
        if (cursor.getCount() > 0) {
            cursor.close();
            return false;
        } else {
            cursor.close();
            return true;
        }
    }

    /**
     * Returns false both when the item appears in a payment and when execSQL throws, so the caller
     * shows the same toast in either case. The menu version is bumped only after a successful
     * delete.
     */
    public boolean deleteItem(String code) {
        if (isItemUnused(code)) {
            try {
                String sql = "delete from menuitems  where code=?";
                frag_login_code.database.execSQL(sql, new Object[]{code});
                DatabaseHelper.incrementMenuVersion();
                return true;
            } catch (Exception ex) {
                return false;
            }
        } else {
            return false;
        }
    }

    void hideLayouts() {
        lnr_edit.setVisibility(View.GONE);
        lnr_del.setVisibility(View.GONE);
        layout_xoa.setVisibility(View.GONE);
        layout_xoa.setVisibility(View.GONE);
    }

    private void dialog_notifi() {
        del = (RadioButton) v_menu.findViewById(R.id.radio_xoaMon);
        chang = (RadioButton) v_menu.findViewById(R.id.radio_suaMon);
        get_ten_monXoa = (TextView) v_menu.findViewById(R.id.edt_tenMon_xoa);
        lnr_del = (LinearLayout) v_menu.findViewById(R.id.layout_button_xoa_Mon);
        lnr_edit = (LinearLayout) v_menu.findViewById(R.id.layout_button_sua_Mon);
        icon_Huy_Mon = (Button) v_menu.findViewById(R.id.btn_close_dlogMon);
        btn_Xoa_Mon = (Button) v_menu.findViewById(R.id.btn_save_xoa_Mon);
        btn_Huy_Mon = (Button) v_menu.findViewById(R.id.btn_huy_xoa_Mon);
        layout_xoa = (LinearLayout) v_menu.findViewById(R.id.layout_xoa_Mon);
        // Choosing delete hides the edit row and reveals the delete panel, which holds the confirm
        // and cancel buttons.
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lnr_edit.setVisibility(View.GONE);
                layout_xoa.setVisibility(View.VISIBLE);
            }
        });
        // Leaves this screen for the edit form. It passes the category name and id from the header
        // and the item fields from the tapped cell, then dismisses the dialog.
        chang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.actionBar.setTitle("Sửa món");
                MainActivity.hideAllMenuItems();
                MainActivity.layoutManagerNhomLoaiSub.setVisibility(View.GONE);
                MainActivity.layoutSuaMon.setVisibility(View.VISIBLE);
                //xư lý form sửa
                frag_sua_mon_code.fillForm(tv_title_ten.getText().toString().trim(),tv_title_stt.getText().toString().trim(),nhomcon,delMonCode,delMonName,donvi,GiaMon);

                dialog_del_mon.dismiss();
            }
        });
        btn_Xoa_Mon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a successful delete, the panel is rebuilt from the category id stored in
                // the header, so the removed item's cell disappears.
                if (deleteItem(delMonCode)) {
                    dialog_del_mon.dismiss();
                    String get_stt_nhom = tv_title_stt.getText().toString();
                    loadPanel(get_stt_nhom);
                } else {
                    Toast.makeText(getActivity(), "Không xóa được!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        btn_Huy_Mon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_del_mon.dismiss();
            }
        });
        icon_Huy_Mon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_del_mon.dismiss();
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(v_menu);
        dialog_del_mon = builder.create();
        // Not cancelable, so the back key does not close the dialog. It closes through the buttons
        // or through a successful delete or edit.
        dialog_del_mon.setCancelable(false);
    }

    /**
     * The header TextViews are set before the panel loads, because the delete reload and
     * showAddItem read the category back from them.
     */
    public void showCategory(String tenNhom, String SttNhom) {
        lnr_panel.removeAllViews();
        tv_title_stt.setText(SttNhom);
        tv_title_ten.setText(tenNhom);
        loadPanel(SttNhom);
    }

    /**
     * Clears the panel and then adds one heading and one grid for each distinct tag. For example,
     * tags "A" and "B" give four child views in the order heading A, grid A, heading B, grid B.
     */
    public void loadPanel(String stt) {
        lnr_panel.removeAllViews();
        String tag = "";
        ArrayList<String> tags = loadTags(stt);
        for (int i = 0; i < tags.size(); i++) {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            View temp_view = layoutInflater.inflate(R.layout.item_templet_1, null);
            TextView ten_khu = (TextView) temp_view.findViewById(R.id.radio_ten_khuvuc);
            tag = tags.get(i).toString();
            // kiểm tra xem trường tag có null hay không?Nếu null thì gán lại giá trị tha table ="" vào khoảng trống
            if (tag.trim().length() == 0) {
                ten_khu.setText("");
            } else {
                ten_khu.setText(tag);
            }
            gird = new GirdExpnad(getActivity());
            gird.setNumColumns(GridView.AUTO_FIT);
            // Each column is one sixth of MainActivity.screenWidth, and AUTO_FIT lets the grid fit
            // as many of these columns as its width allows.
            gird.setColumnWidth(MainActivity.screenWidth / 6);
            adapter = new MenuItemOrderAdapter(getActivity(), sql_menu);
            adapter.notifyDataSetChanged();
            // A new list is assigned before loadItems, which clears and fills the sql_menu field.
            // Without it, the clear would empty the list that the previous tag's grid adapter
            // still holds.
            sql_menu = new ArrayList<>();
            sql_menu = loadItems(tag, stt);
            adapter = new MenuItemOrderAdapter(getActivity(), sql_menu);
            adapter.notifyDataSetChanged();
            gird.setAdapter(adapter);
            gird.setExpanded(true);
            // Every grid gets its own listener. Each one passes the tapped cell view to
            // showItemDialog, which reads the item's data from that view.
            gird.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    showItemDialog(view);
                }
            });
            lnr_panel.addView(temp_view);
            lnr_panel.addView(gird);
        }
    }

    /**
     * Returns only rows with del=0 for the given tag and category, and binds both as parameters.
     * The result is the current sql_menu field itself, not a copy.
     */
    private ArrayList loadItems(String tag, String category) {
        sql_menu.clear();
        String sql = "SELECT code,name,unit,price1,gh_chu,sl_oder,tag,SL_tonkho,category FROM menuitems where tag=? and del=0 and category=?";
        Cursor data = frag_login_code.database.rawQuery(sql, new String[]{tag, category});

        for (int i = 0; i < data.getCount(); i++) {
            data.moveToPosition(i);
            String code = data.getString(0);
            String name = data.getString(1);
            String unit = data.getString(2);
            String price = data.getString(3);
            String note = data.getString(4);
            String quantity = data.getString(5);
            String subGroup = data.getString(6);
            String stock = data.getString(7);
            int categoryId =data.getInt(8);
            sql_menu.add(new MenuItem(code, name, unit, price, note, quantity, subGroup,stock,categoryId));
        }
        data.close();
        return sql_menu;
    }

    /**
     * Unlike loadItems, this has no del filter. A tag whose items all have del set still gets a
     * heading, followed by an empty grid.
     */
    private ArrayList loadTags(String stt) {
        String sql = "SELECT distinct tag FROM menuitems where category=" + stt;
        ArrayList tags = new ArrayList();
        Cursor data = frag_login_code.database.rawQuery(sql, null);
        for (int i = 0; i < data.getCount(); i++) {
            data.moveToPosition(i);
            tags.add(data.getString(0));
        }
        data.close();
        return tags;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_setup_nhom_loai_sub, container, false);
        tv_title_ten = (TextView) v.findViewById(R.id.tv_title_tennhom);
        tv_title_stt = (TextView) v.findViewById(R.id.tv_title_STT);
        lnr_panel = (LinearLayout) v.findViewById(R.id.Layout_Monan_setup);
        // The dialog view is inflated before dialog_notifi, which looks up its controls and builds
        // dialog_del_mon from it.
        v_menu = inflater.inflate(R.layout.dialog_option_mon, container, false);
        dialog_notifi();
        return v;
    }

}
