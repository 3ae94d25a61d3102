/*
 * Builds a form for adding a menu item to the menuitems table of the shared database held by
 * frag_login_code, or for reviving a row whose code exists there but is not marked del=0.
 * onCreateView wires two toggle buttons and a save button. One toggle fills a grid with categories
 * from MainActivity.fragManagerNhomLoai, the other with the distinct tags already used in the
 * chosen category, and the save button runs validateAndSave. Validation stores the trimmed inputs
 * in instance fields that saveMenuItem then reads, so saveMenuItem must run only after
 * validateAndSave has filled them. The chosen category lives in static fields, so it outlives one
 * view and prefills the next.
 */
package com.example.nhat64.bigbuy2009017.frag;

import android.app.Fragment;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.nhat64.Tbigbuy90.R;
import com.example.nhat64.bigbuy2009017.MainActivity;
import com.example.nhat64.bigbuy2009017.model.Category;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class frag_create_new_mon_code extends Fragment {

    // ================= DATA =================
    EditText nameInput, unitInput, codeInput, categoryInput, subCategoryInput, priceInput;
    Button categoryButton, subCategoryButton, saveButton;

    GridLayout categoryGrid, subCategoryGrid;
    LinearLayout categoryItemLayout, subCategoryItemLayout;

    String title = "Tạo món mới";
    /**
     * Filled by validateAndSave from the inputs and read by saveMenuItem; code is upper-cased, and
     * price stays the trimmed text even though it was checked as an int.
     */
    String name, unit, code, category, tag, price;

    /**
     * Holds the name found for the current code; validateAndSave and saveMenuItem each overwrite
     * it with their own lookup.
     */
    String existingItemName = "";
    /**
     * Built by validateAndSave as the upper-case code, a bar, then the name without combining
     * marks, and saved to the word column.
     */
    String searchWord = "";

    /**
     * Static, so the selection is shared by every instance and survives the view being rebuilt;
     * categoryCode is what goes into the category column and into the tag lookup.
     */
    static String categoryName = "";
    static String categoryCode = "";
    static String[] subCategories;

    // ================= UTILS =================
    public static String removeDiacritics(String s) {
        // NFD splits each accented letter into its base letter plus combining marks, and the
        // pattern below removes those marks, so "Phở bò" becomes "Pho bo".
        String normalized = Normalizer.normalize(s, Normalizer.Form.NFD);
        Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
        return pattern.matcher(normalized).replaceAll("");
    }

    // ================= LAYOUT LOAD =================
    private void loadCategories() {
        // Each category becomes one inflated row in categoryGrid; its id is written as text into
        // the row so the click handler can read it back as categoryCode.
        ArrayList<Category> items = MainActivity.fragManagerNhomLoai.loadCategories();
        for (int i = 0; i < items.size(); i++) {
            final View item = LayoutInflater.from(getActivity()).inflate(R.layout.item_templet_category1, null);
            final TextView tenCategory = item.findViewById(R.id.tv_ten_Category1);
            final TextView sttCategory = item.findViewById(R.id.tv_stt_category1);
            categoryItemLayout = item.findViewById(R.id.layout_button_Category);

            categoryItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reading the text views at click time ties each handler to its own row;
                    // choosing one also closes the grid and resets the toggle to its closed "..."
                    // state.
                    categoryName = tenCategory.getText().toString().trim();
                    categoryCode = sttCategory.getText().toString().trim();
                    categoryInput.setText(categoryName);
                    categoryGrid.removeAllViews();
                    categoryButton.setText("...");
                }
            });
            sttCategory.setText(items.get(i).id + "");
            tenCategory.setText(items.get(i).name.toString());
            categoryGrid.addView(item);
        }
    }

    private void loadSubCategoryButtons() {
        // Cleared first so repeated opens don't stack old rows; the tags come from categoryCode,
        // so with no category chosen the query runs with the empty code.
        subCategoryGrid.removeAllViews();
        subCategories = loadSubCategories(categoryCode);
        for (int i = 0; i < subCategories.length; i++) {
            final View item = LayoutInflater.from(getActivity()).inflate(R.layout.item_templet_subcate, null);
            final TextView subCategoryName = item.findViewById(R.id.tv_ten_subCate);
            subCategoryName.setText(subCategories[i]);
            subCategoryItemLayout = item.findViewById(R.id.layout_button_subCategory);
            subCategoryItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Picking a tag only fills the sub-group input, which the user can still edit
                    // by hand.
                    subCategoryInput.setText(subCategoryName.getText());
                    subCategoryButton.setText("...");
                    subCategoryGrid.removeAllViews();
                }
            });
            subCategoryGrid.addView(item);
        }
    }

    /**
     * Swaps MainActivity's panels, showing the sub-group manager layout and hiding this form's
     * layout.
     */
    public void showMenuPanel() {
        MainActivity.layoutManagerNhomLoaiSub.setVisibility(View.VISIBLE);
        MainActivity.layoutCreateNewMon.setVisibility(View.GONE);
    }

    /**
     * Needs onCreateView to have run, since it writes to categoryInput; clearForm leaves the
     * sub-group input untouched, so a tag picked under the earlier category can remain.
     */
    public void setCategory(String catName, String catCode) {
        categoryName = catName;
        categoryCode = catCode;
        categoryInput.setText(categoryName);
        clearForm();
    }

    void clearForm() {
        // Category and sub-group inputs are kept so several items can be added to the same group
        // in a row; price is reset to "000", which validateAndSave refuses.
        nameInput.setText("");
        unitInput.setText("");
        priceInput.setText("000");
        codeInput.setText("");
    }

    // ================= MESSAGE =================
    void showMessage(String msg, String title) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setMessage(msg).setTitle(title);
        dialog.setCancelable(true);
        dialog.setPositiveButton("Đồng ý", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int id) {
                dialogInterface.cancel();
            }
        });
        dialog.create().show();
    }

    public String[] loadSubCategories(String categoryCode) {
        String nhomheSql = "SELECT distinct tag FROM menuitems where category=?";
        // Tags are joined into one bar-separated string and split at the end rather than collected
        // in a list.
        Cursor c = frag_login_code.database.rawQuery(nhomheSql, new String[]{String.valueOf(categoryCode)});
        String tags = "";
        for (int i = 0; i < c.getCount(); i++) {
            c.moveToPosition(i);
            String tag = c.getString(0);
            // Blank tags are skipped so they don't become empty buttons.
            if (tag.trim().length() > 0) {
                tags += tag + "|";
            }
        }
        c.close();
        // split drops the trailing "|", so tags "A" and "B" give "A|B|" and then {"A","B"}. With
        // no non-blank tag, tags is empty and split returns one empty string, which shows as a single
        // blank item. A tag that itself contains "|" appears as several entries.
        return tags.split("\\|");
    }

    /**
     * Only rows with del=0 count; returns the first matching row's name, or "" when none matches.
     */
    public String findActiveNameByCode(String code) {
        String result = "";
        String sql = "select name from menuitems where del=0 and  code=?";
        Cursor c = frag_login_code.database.rawQuery(sql, new String[]{String.valueOf(code)});
        if (c.getCount() > 0) {
            c.moveToPosition(0);
            result = c.getString(0);
        }
        c.close();
        return result;
    }

    // ================= SAVE LOGIC =================
    void saveMenuItem() {
        String sql = "";
        // This lookup ignores del, unlike the one in validateAndSave. Since validateAndSave
        // already refused a code held by an active row, a match here means only rows with del
        // other than 0 carry this code, and the update below revives them with the new values.
        existingItemName = findNameByCode(code).trim();
        if (existingItemName.length() > 0) {
            try {
                sql = "update menuitems set name=?,unit=?,price1=?"
                        + ",price2=0,price3=0,kind=1,category=?"
                        + ",tag=?,word=?,del=0,sync=0 where code=?";
                // Category is bound as categoryCode, not the text read from categoryInput; price
                // is bound as the raw text; sync is reset to 0 along with del.
                frag_login_code.database.execSQL(sql, new Object[]{name, unit, price, categoryCode, tag, searchWord, code});
                // The menu version is raised only after the write succeeds, then the form is
                // cleared and the panel for this category is reloaded.
                com.example.nhat64.bigbuy2009017.Library.DatabaseHelper.incrementMenuVersion();
                showMessage("Đã thêm (phục hồi) món", title);
                clearForm();
                MainActivity.fragManagerNhomLoaiSub.loadPanel(categoryCode);
            } catch (Exception ex) {
                // On failure clearForm is not reached, so the inputs stay for another try.
                showMessage("Không thêm được", title);
            }
        } else {
            // New rows get price2 and price3 of 0 and kind 1 as literals; del and sync are left to
            // the table's column defaults.
            sql = "insert into menuitems (code,name,unit,price1,price2,price3,kind,category,tag,word) values (?,?,?,"
                    + "?,0,0,1,?,?,?)";
            try {
                frag_login_code.database.execSQL(sql, new Object[]{code, name, unit, price, categoryCode, tag, searchWord});
                com.example.nhat64.bigbuy2009017.Library.DatabaseHelper.incrementMenuVersion();
                showMessage("Thêm thành công.", title);
                clearForm();
                MainActivity.fragManagerNhomLoaiSub.loadPanel(categoryCode);
            } catch (Exception ex) {
                showMessage("Lỗi thêm (phục hồi) món", title);
            }
        }
    }

    /**
     * The positive button only closes, letting the user type a sub-group; the negative button
     * saves anyway with the empty tag already stored in the tag field.
     */
    void showNoSubGroupDialog(String msg, String title) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setMessage(msg).setTitle(title);
        dialog.setCancelable(true);
        dialog.setPositiveButton("Đồng ý", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int id) {
                dialogInterface.cancel();
            }
        });
        dialog.setNegativeButton("Không dùng nhóm con", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int id) {
                saveMenuItem();
                dialogInterface.dismiss();
            }
        });
        dialog.create().show();
    }

    /**
     * Used to refuse a name already held by an active row; the match is exact SQL equality on the
     * trimmed name.
     */
    public String findActiveCodeByName(String name) {
        String result = "";
        String sql = "select code from menuitems where del=0 and  name=?";
        Cursor c = frag_login_code.database.rawQuery(sql, new String[]{String.valueOf(name)});
        if (c.getCount() > 0) {
            c.moveToPosition(0);
            result = c.getString(0);
        }
        c.close();
        return result;
    }

    /**
     * Unlike findActiveNameByCode, deleted rows match too, which is what lets saveMenuItem choose
     * update over insert.
     */
    public String findNameByCode(String code) {
        String result = "";
        String sql = "select name from menuitems where code=?";
        Cursor c = frag_login_code.database.rawQuery(sql, new String[]{String.valueOf(code)});
        if (c.getCount() > 0) {
            c.moveToPosition(0);
            result = c.getString(0);
        }
        c.close();
        return result;
    }

    // ================= CALLBACKS =================
    private void validateAndSave() {
        name = nameInput.getText().toString().trim();
        // Codes are upper-cased before any lookup or save, so "ab1" and "AB1" name the same item.
        code = codeInput.getText().toString().trim().toUpperCase();
        price = priceInput.getText().toString().trim();

        // The price must parse as an int greater than zero. The "000" that clearForm writes parses
        // to 0, so saving with an untouched price is refused. Text that is not an int (a decimal,
        // letters, a number beyond int range) stays 0 and is refused the same way.
        int priceValue = 0;
        try {
            priceValue = Integer.parseInt(price);
        } catch (NumberFormatException ex) {
        }
        if (price.trim().length() <= 0 || priceValue <= 0) {
            showMessage("Kiểm tra lại giá bán", title);
            return;
        }

        unit = unitInput.getText().toString().trim();
        category = categoryInput.getText().toString().trim();

        // Checks run in order price, name, duplicate name, code, duplicate code; the first failure
        // shows its message and returns before anything is written.
        if (name.trim().length() == 0) {
            showMessage("Chưa có tên món", title);
            return;
        }
        if (findActiveCodeByName(name).length() > 0) {
            showMessage("Tên này đã tồn tại", title);
            return;
        }

        if (code.trim().length() == 0) {
            showMessage("Chưa có mã món", title);
            return;
        }

        existingItemName = findActiveNameByCode(code).trim();
        if (existingItemName.length() > 0) {
            showMessage("Mã món " + code + " đã được dùng cho " + existingItemName + ".", title);
            return;
        }

        tag = subCategoryInput.getText().toString().trim();
        // For code "PH1" and name "Phở bò" this gives "PH1|Pho bo".
        searchWord = code.toUpperCase() + "|" + removeDiacritics(name);

        // An empty tag goes through a confirm dialog instead of saving directly.
        if (tag.trim().length() > 0) {
            saveMenuItem();
        } else {
            showNoSubGroupDialog("Nhập tên phân nhóm cho món mới", title);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_create_new_mon, container, false);

        categoryGrid = v.findViewById(R.id.Layout_Ten_nhom_chinh1);
        subCategoryGrid = v.findViewById(R.id.Layout_sub_cate);

        nameInput = v.findViewById(R.id.edt_ten_mon_themmoi);
        unitInput = v.findViewById(R.id.edt_donvi_themmoi);
        codeInput = v.findViewById(R.id.edt_mamon_moi);

        categoryInput = v.findViewById(R.id.edt_readonly_tennhomchinh);
        // Restores the last chosen category from the static field when the view is rebuilt.
        categoryInput.setText(categoryName);

        subCategoryInput = v.findViewById(R.id.edt_nhomcon);
        priceInput = v.findViewById(R.id.edt_price);

        categoryButton = v.findViewById(R.id.btn_show_selectCate);
        categoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button text doubles as state, with ":" meaning the grid is open and "..."
                // closed; opening either grid first closes the other.
                subCategoryButton.setText("...");
                subCategoryGrid.removeAllViews();
                if (categoryButton.getText().toString().equals(":")) {
                    categoryGrid.removeAllViews();
                    categoryButton.setText("...");
                } else {
                    loadCategories();
                    categoryButton.setText(":");
                }
            }
        });

        subCategoryButton = v.findViewById(R.id.btn_show_subCate);
        subCategoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                categoryButton.setText("...");
                categoryGrid.removeAllViews();
                if (subCategoryButton.getText().toString().equals(":")) {
                    subCategoryGrid.removeAllViews();
                    subCategoryButton.setText("...");
                } else {
                    // Reopening rebuilds the tag list from the current categoryCode, so tags added
                    // since the last open appear.
                    loadSubCategoryButtons();
                    subCategoryButton.setText(":");
                }
            }
        });

        saveButton = v.findViewById(R.id.btn_save_new_mon);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateAndSave();
            }
        });
        return v;
    }
}
