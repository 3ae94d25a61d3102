/*
 * Manages the rows of the menu_group table (item categories) on one settings screen. onCreateView
 * lists the categories in a ListView, inflates a shared dialog view, and calls initDialog, which
 * wires that view's controls and builds the dialog, so it must run before showAddDialog or any
 * list click. A tap on a row hands its name and id to the category-items fragment held by
 * MainActivity and swaps the visible layouts. A long press puts the same name and id in title and
 * get_code, which the rename and delete buttons then read. Each successful insert, update or
 * delete bumps the category version in DatabaseHelper, and notifi reloads the list.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.nhat64.Tbigbuy90.R;
import com.example.nhat64.bigbuy2009017.Library.DatabaseHelper;
import com.example.nhat64.bigbuy2009017.MainActivity;
import com.example.nhat64.bigbuy2009017.adapter.CategoryAdapter;
import com.example.nhat64.bigbuy2009017.model.Category;

import java.util.ArrayList;

public class frag_manager_nhom_loai_code extends Fragment {
    /**
     * Inflated once in onCreateView and reused for every showing of the dialog, so the text fields
     * keep their contents between showings until resetDialog clears them.
     */
    View new_dialog;
    AlertDialog dialog;
    /**
     * title and get_code hold the name and id of the last tapped or long-pressed row. The radio
     * handlers and the save buttons read them, so they stay stale until another row is touched.
     */
    String title;
    RadioButton del,chang;
    EditText add,update;
    TextView delete;
    Button btn_save_add,btn_save_delete,btn_save_update,btn_close,btn_huy_add,btn_huy_delete,btn_huy_update;
    LinearLayout layout_button_add,layout_button_delete,layout_button_update;
    LinearLayout layout_them,layout_xoa,layout_sua;
    String update_name="",add_name="";
    String get_code;
    ListView lv;
    /**
     * Goes back to the settings menu by switching MainActivity's static layouts: the settings
     * layout becomes visible and this screen's layout is set to GONE.
     */
    public void backToSettings(){
        MainActivity.hideAllMenuItems();
        MainActivity.actionBar.setTitle("Cài đặt");
        MainActivity.layoutMenuSetup.setVisibility(View.VISIBLE);
        MainActivity.layoutManagerNhomLoai.setVisibility(View.GONE);
    }
    /**
     * Looks up every control in new_dialog and attaches its listener, then builds the AlertDialog
     * once. new_dialog must already be inflated, and the fragment must be attached because the
     * builder uses getActivity().
     */
    private void initDialog(){
        del=(RadioButton)new_dialog.findViewById(R.id.radio_deleteMain);
        chang=(RadioButton)new_dialog.findViewById(R.id.radio_changenameMain);
        add=(EditText)new_dialog.findViewById(R.id.edt_add_category);
        update=(EditText)new_dialog.findViewById(R.id.edt_sua_category);
        delete=(TextView)new_dialog.findViewById(R.id.edt_xoa_category);
        layout_button_add=(LinearLayout)new_dialog.findViewById(R.id.layout_button_addCategory);
        layout_button_delete=(LinearLayout)new_dialog.findViewById(R.id.layout_button_deleteCategory);
        layout_button_update=(LinearLayout)new_dialog.findViewById(R.id.layout_button_updateCategory);
        btn_close=(Button)new_dialog.findViewById(R.id.btn_close_dlogCategory);
        btn_save_update=(Button)new_dialog.findViewById(R.id.btn_save_update_category);
        btn_save_add=(Button)new_dialog.findViewById(R.id.btn_save_add_category);
        btn_save_delete=(Button)new_dialog.findViewById(R.id.btn_save_delete_category);
        btn_huy_add=(Button)new_dialog.findViewById(R.id.btn_huy_add_category);
        btn_huy_update=(Button)new_dialog.findViewById(R.id.btn_huy_update_category);
        btn_huy_delete=(Button)new_dialog.findViewById(R.id.btn_huy_xoa_category);
        layout_them=(LinearLayout)new_dialog.findViewById(R.id.layout_them_category);
        layout_xoa=(LinearLayout)new_dialog.findViewById(R.id.layout_xoa_category);
        layout_sua=(LinearLayout)new_dialog.findViewById(R.id.layout_sua_category);
        // The long press shows both button rows. Choosing delete hides the update row, which
        // leaves only the delete buttons, and fills the delete label with the chosen name.
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_button_update.setVisibility(View.GONE);
                layout_xoa.setVisibility(View.VISIBLE);
                delete.setText(title);
            }
        });
        // Mirrors the delete radio: it hides the delete row, shows the rename panel and prefills
        // it with the current name so it can be edited.
        chang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_button_delete.setVisibility(View.GONE);
                layout_sua.setVisibility(View.VISIBLE);
                update.setText(title);
            }
        });
        btn_save_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                update_name=update.getText().toString().trim();
                // Trimming comes first, so input of only spaces, such as "   ", becomes "" and
                // gets the invalid-name toast without reaching the database.
                if(update_name.length()==0){
                    Toast.makeText(getActivity(),"Tên nhóm hàng không phù hợp",Toast.LENGTH_SHORT).show();
                }else{
                    // update returns false when execSQL throws. In that case the dialog stays open
                    // with the typed name so the user can retry.
                    if(update(update_name,get_code)){
                        notifi();
                        dialog.dismiss();
                  }else{
                        Toast.makeText(getActivity(),"Update error",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        btn_save_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                add_name=add.getText().toString().trim();
                if(add_name.length()>0){
                    if(them(add_name)){
                        notifi();
                        dialog.dismiss();
                    }else{
                        Toast.makeText(getActivity(),"Không them duoc",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(getActivity(),"Tên Table không hop lệ",Toast.LENGTH_SHORT).show();
                }
            }
        });
        btn_save_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A category can be deleted only when no menuitems row points to it. If one does,
                // the delete label shows a message in place of the name and the dialog stays open.
                if(isCategoryEmpty(get_code)){
                    if(xoa(get_code)){
                        notifi();
                        dialog.dismiss();
                    }else{
                        Toast.makeText(getActivity(),"Hiden error",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    delete.setText("Xóa các món trong nhóm này trước!");
                }
            }
        });
        btn_huy_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_huy_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_huy_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
        builder.setView(new_dialog);
        dialog=builder.create();
        // Not cancelable, so the back key does not dismiss the dialog. The close and cancel
        // buttons above are the ways out.
        dialog.setCancelable(false);
    }
    /**
     * resetDialog() first hides every panel and clears every field, so only the add panel is left showing.
     * initDialog must already have run.
     */
    public void showAddDialog(){
        resetDialog();
        layout_button_add.setVisibility(View.VISIBLE);
        layout_them.setVisibility(View.VISIBLE);
        dialog.show();
        Toast.makeText(getActivity(),"them nhom",Toast.LENGTH_SHORT).show();
    }
    // hàm thêm
    public  boolean them(String name){
        String sql="insert into menu_group (name_group) values(?)";
        try{
            frag_login_code.database.execSQL(sql, new Object[]{name});
            DatabaseHelper.incrementCategoryVersion();
            return true;
        }catch(Exception ex){
            return false;
        }
    }
    // hàm update
    public  boolean update(String name,String code){
        // code is appended to the WHERE clause as text. Callers pass get_code, which was built
        // with Integer.parseInt, so it holds an integer's digits; for example " 7 " becomes "7".
        String sql="update menu_group set name_group =? where id=" + code;
        try{
            frag_login_code.database.execSQL(sql, new Object[]{name});
            DatabaseHelper.incrementCategoryVersion();
            return true;
        }catch(Exception ex){
            return false;
        }
    }
    // hàm xóa
    public  boolean xoa(String code){
        // Removes the menu_group row outright. The delete button calls this only after
        // isCategoryEmpty has returned true for the same id.
        String sql="delete from menu_group where id=" + code;
        try{
            frag_login_code.database.execSQL(sql);
            DatabaseHelper.incrementCategoryVersion();
            return true;
        }catch(Exception ex){
            return false;
        }
    }
//  kiểm tra xem có món nào trong table k
boolean isCategoryEmpty(String code){
    // The query has no del filter, so every menuitems row with this category counts, including
    // ones that the item panels leave out. The cursor is closed on both branches before returning.
    String sql="select category from menuitems  where category="+code;
    Cursor b= frag_login_code.database.rawQuery(sql,null);
    if(b.getCount()> 0){
        b.close();
        return false;
    }else{
        b.close();
        return true;
    }
}

    // hàm hide lệnh
    void resetDialog(){
        // Hides all three panels and all three button rows, and empties the fields. The radio
        // handlers refill the delete and update fields from title, so the cleared text comes back
        // once a mode is chosen.
        layout_button_update.setVisibility(View.GONE);
        layout_button_add.setVisibility(View.GONE);
        layout_button_delete.setVisibility(View.GONE);
        layout_sua.setVisibility(View.GONE);
        layout_them.setVisibility(View.GONE);
        layout_xoa.setVisibility(View.GONE);
        add.setText("");
        update.setText("");
        delete.setText("");
    }
    /**
     * A single list reused by every load. loadCategories clears it and refills it, so each call
     * returns this same instance.
     */
    ArrayList<Category> categories = new ArrayList<>();
    public ArrayList<Category> loadCategories() {
        categories.clear();
        String sql = "SELECT id, name_group  FROM menu_group";
        Cursor data = frag_login_code.database.rawQuery(sql, null);
        // An empty table leaves the list empty, and the adapter then shows no rows.
        if (data.getCount() > 0) {
            for (int i = 0; i < data.getCount(); i++) {
                data.moveToPosition(i);
                int get_id = data.getInt(0);
                String ten = data.getString(1);
                categories.add(new Category(get_id, ten));
            }
        }
        data.close();
        return categories;
    }

    /**
     * Builds a fresh CategoryAdapter over the reloaded list after each successful add, rename or
     * delete, so the ListView reflects the database.
     */
    public  void notifi() {
        CategoryAdapter adapter = new CategoryAdapter(getActivity(), loadCategories());
        lv.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_setup_nhom_loai,container,false);
        new_dialog=inflater.inflate(R.layout.dialog_option_category,container,false);
        // The row click handlers read the id from the stt TextView of each row, so that view must
        // hold the numeric menu_group id.
        lv=(ListView)v.findViewById(R.id.lv_Ten_nhom_chinh_manager);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView ten=(TextView)view.findViewById(R.id.tv_ten_Category_oder);
                TextView stt=(TextView)view.findViewById(R.id.tv_stt_category_oder);

                title=ten.getText().toString().trim();
                //gán title cho form sửa món
                frag_sua_mon_code.title=title;
                // Integer.parseInt throws NumberFormatException if the row text is not a whole
                // number. The round trip turns text such as "07" into "7".
                get_code=""+Integer.parseInt(stt.getText().toString().trim());
                // Loads the category's items into the sub fragment before its layout is shown,
                // then sets the action bar title and leaves only the add-item menu entry visible.
                MainActivity.fragManagerNhomLoaiSub.showCategory(title,get_code);
                MainActivity.actionBar.setTitle(title);
                MainActivity.hideAllMenuItems();
                MainActivity.menuCongNewMon.setVisible(true);
                MainActivity.layoutManagerNhomLoaiSub.setVisibility(View.VISIBLE);
                MainActivity.layoutManagerNhomLoai.setVisibility(View.GONE);
            }
        });
        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                TextView ten=(TextView)view.findViewById(R.id.tv_ten_Category_oder);
                TextView stt=(TextView)view.findViewById(R.id.tv_stt_category_oder);
                title=ten.getText().toString().trim();
                get_code=""+Integer.parseInt(stt.getText().toString().trim());
                delete.setText(title);
                update.setText(title);
                // Reset runs before the two button rows are made visible, so the dialog opens with
                // no panel shown until a radio is picked.
                resetDialog();
                layout_button_update.setVisibility(View.VISIBLE);
                layout_button_delete.setVisibility(View.VISIBLE);
                dialog.show();
                // Returning true consumes the long press, so the normal item click, which would
                // leave this screen, does not also fire.
                return true;
            }
        });
        // Runs after new_dialog is inflated above, because initDialog looks up its controls inside
        // that view.
        initDialog();
        return v;
    }
}
