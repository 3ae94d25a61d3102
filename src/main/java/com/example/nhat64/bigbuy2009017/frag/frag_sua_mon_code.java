/*
 * Edits an existing menu item. fillForm is static and needs the views that onCreateView sets; it
 * copies an item into the form and keeps its name and code as originalName and originalCode.
 * Saving runs validateAndSave, a chain of checks where the first failure shows an alert: name
 * present, name not used by another live item, code present, price a positive integer, and a
 * subcategory that a confirm dialog lets the user skip. updateItem then rewrites the row found by
 * originalCode and reloads the item panel. Two toggle buttons open grids of categories and
 * subcategories, and picking an entry copies it into the form and closes the grid.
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

public class frag_sua_mon_code extends Fragment {
    /**
     * Trimmed form values of the current save. updateItem reads them, so validateAndSave must fill
     * them first.
     */
    String itemName, itemUnit, itemCode, itemTag, itemPrice;

    /**
     * Nothing in this class writes it; returnToList only reads it.
     */
    public static String title = "";
    /**
     * Name and code the form was filled with. An unchanged name skips the duplicate check, and the
     * code picks the row to update.
     */
    static String originalName;
    static String originalCode;
    String defaultTitle = "Tạo món mới";
    String lastTag = "";
    /**
     * Filled by loadSubCategories for the selected category.
     */
    static String[] subCategories;  //Subcate tồn tại
    LinearLayout categoryItemLayout, subCateItemLayout;
    String wordIndex = "";  //Full text search index

    /**
     * NFD splits each accented letter into a base letter plus combining marks, and the regex
     * deletes the marks. For example, "Phở" becomes "Pho", since ở decomposes to o and two
     * combining marks. "đ" has no decomposition and stays as it is.
     */
    public static String removeDiacritics(String input) {
        String regex = "\\p{InCombiningDiacriticalMarks}+";
        String nfdNormalizedString = java.text.Normalizer.normalize(input, java.text.Normalizer.Form.NFD);
        Pattern pattern = Pattern.compile(regex);
        return pattern.matcher(nfdNormalizedString).replaceAll("");
    }

    /**
     * Static so the static fillForm can reach them. They point at the views from the latest
     * onCreateView, so fillForm called before any onCreateView throws NullPointerException on the
     * null field.
     */
    static EditText nameEdit, unitEdit, codeEdit, categoryEdit, subCateEdit, priceEdit;
    GridLayout categoryContainer, subCateContainer;
    Button categoryButton, subCateButton, saveButton;
    /**
     * Static so a picked category outlives a recreated view. onCreateView shows
     * selectedCategoryName again. selectedCategoryId goes into the update and picks which
     * subcategories load.
     */
    static String selectedCategoryName = "";
    static String selectedCategoryId = "";

    //***************************************************************************************************************
    public static void fillForm(String cateName, String cateId, String subCate, String code, String name, String unit, String price) {
        selectedCategoryName = cateName;
        selectedCategoryId = cateId;
        categoryEdit.setText(cateName);
        subCateEdit.setText(subCate);
        nameEdit.setText(name);
        unitEdit.setText(unit);
        priceEdit.setText(price);
        codeEdit.setText(code);
        originalName = name;
        originalCode = code;
    }

    //***************************************************************************************************************
    private void validateAndSave() {
        itemName = nameEdit.getText().toString().trim();
        // The uppercased code is only checked for being blank. The row is found by originalCode,
        // the code the form was filled with, not by what was typed.
        itemCode = codeEdit.getText().toString().trim().toUpperCase();
        itemPrice = priceEdit.getText().toString().trim();
        itemUnit = unitEdit.getText().toString().trim();

        // itemName is already trimmed, so this catches only an empty name.
        if (itemName.trim().length() == 0) {
            showAlert("Chưa có tên món", defaultTitle);
        } else {
            //Check - Không cho 2 item cùng tên
            if (!itemName.equals(originalName) && findCodeByName(itemName).length() > 0) {
                showAlert("Tên này đã tồn tại/" + originalName + "/" + itemName + ".", defaultTitle);
            } else {
                //Check - Mã trống
                if (itemCode.trim().length() == 0) {
                    showAlert("Chưa có mã món", defaultTitle);
                } else {
                    if (itemPrice.trim().length() > 0) {
                        // The price must be a positive integer. "0" and negative values are
                        // rejected here, and so is text that is not an int, which stays 0.
                        int priceValue = 0;
                        try {
                            priceValue = Integer.parseInt(itemPrice);
                        } catch (NumberFormatException ex) {
                        }
                        if (priceValue > 0) {
                            // The subcategory is read from the text field, so a typed value is
                            // saved as well as a picked one.
                            itemTag = subCateEdit.getText().toString().trim();
                            // Search index in the form CODE|name without marks. itemCode is
                            // already uppercase, so code "CF1" and name "Cà phê" give "CF1|Ca
                            // phe".
                            wordIndex = itemCode.toUpperCase() + "|" + removeDiacritics(itemName);
                            if (itemTag.trim().length() > 0) {
                                updateItem();
                            } else {
                                //Co the tiep tuc voi subcate = Trong //
                                showConfirmDialog("Nhập tên phân nhóm cho món mới", defaultTitle);
                            }
                        } else {
                            showAlert("Kiểm tra lại giá bán", defaultTitle);
                        }
                    } else showAlert("Kiểm tra lại giá bán", defaultTitle);
                }
            }
        }
    }

    //***************************************************************************************************************
    private void loadCategories() {
        // Adds one row per category without clearing the grid first. Every path that sets the
        // toggle back to "..." empties the grid, so it is empty when the toggle opens it.
        ArrayList<Category> categories = MainActivity.fragManagerNhomLoai.loadCategories();
        for (int i = 0; i < categories.size(); i++) {
            View item = LayoutInflater.from(getActivity()).inflate(R.layout.item_templet_category1, null);
            final TextView nameView = (TextView) item.findViewById(R.id.tv_ten_Category1);
            final TextView sttView = (TextView) item.findViewById(R.id.tv_stt_category1);
            // The field is overwritten on each pass. Each listener captures its own final nameView
            // and sttView, so a tap reads the row it was set on.
            categoryItemLayout = (LinearLayout) item.findViewById(R.id.layout_button_Category);
            categoryItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id comes from the text of the row's stt view, which is filled with the
                    // category's id below.
                    selectedCategoryName = nameView.getText().toString().trim();
                    selectedCategoryId = sttView.getText().toString().trim();
                    categoryEdit.setText(selectedCategoryName);
                    // Emptying the grid and setting the label back to "..." puts the toggle in its
                    // closed state.
                    categoryContainer.removeAllViews();
                    categoryButton.setText("...");
                }
            });
            sttView.setText("" + categories.get(i).id);
            nameView.setText(categories.get(i).name);
            categoryContainer.addView(item);
        }
    }

    //***************************************************************************************************************
    private void loadSubCategories() {  //Load cac tag con
        // Unlike loadCategories, this clears the grid itself. It loads by selectedCategoryId, so a
        // category picked first decides which subcategories appear.
        subCateContainer.removeAllViews();
        subCategories = MainActivity.fragCreateNewMon.loadSubCategories(selectedCategoryId);
        for (int i = 0; i < subCategories.length; i++) {
            View item = LayoutInflater.from(getActivity()).inflate(R.layout.item_templet_subcate, null);
            final TextView subCateNameView = (TextView) item.findViewById(R.id.tv_ten_subCate);
            subCateNameView.setText(subCategories[i]);
            subCateItemLayout = (LinearLayout) item.findViewById(R.id.layout_button_subCategory);
            subCateItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Picking an entry copies its name into the field and closes the grid, the
                    // same way a category pick does.
                    subCateEdit.setText(subCateNameView.getText());
                    subCateButton.setText("...");
                    subCateContainer.removeAllViews();
                }
            });
            subCateContainer.addView(item);
        }
    }

    public void returnToList() {
        // Returns to the item list: restores the title, leaves only the add-item menu entry
        // visible and swaps the layouts.
        MainActivity.actionBar.setTitle(title);
        MainActivity.hideAllMenuItems();
        MainActivity.menuCongNewMon.setVisible(true);
        MainActivity.layoutManagerNhomLoaiSub.setVisibility(View.VISIBLE);
        MainActivity.layoutSuaMon.setVisibility(View.GONE);
    }

    //***************************************************************************************************************
    void showAlert(String message, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message);
        builder.setTitle(title);
        // Cancelable, so the back key also closes the alert.
        builder.setCancelable(true);

        builder.setPositiveButton("Đồng ý", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    //***************************************************************************************************************
    public String findCodeByName(String mon) {
        // Returns "" when no row with del=0 has this exact name. Otherwise it returns the code of
        // the first such row. The name is bound as a parameter.
        String code = "";
        String selectquery = "select code from menuitems where del=0 and  name=?";
        Cursor cursor = frag_login_code.database.rawQuery(selectquery, new String[]{mon});

        if (cursor.getCount() > 0) {
            cursor.moveToPosition(0);
            code = cursor.getString(0);
        }
        cursor.close();
        return code;
    }

    /**
     * The row is matched by originalCode, and the code itself is never changed here. If no row has
     * that code, nothing is updated, yet the "updated" alert still shows.
     */
    void updateItem() {
        // Price and category id are joined into the SQL text. validateAndSave has already checked
        // that the price parses as a positive int. Name, unit, tag, index and originalCode are
        // bound in the order of the ? marks, and each save resets sync to 0.
        String updateMonQuery = "update menuitems set " +
                "name=?," +
                "unit=?," +
                "price1=" + itemPrice + "," +
                "category=" + selectedCategoryId + "," +
                "tag=?," +
                "word=?," +
                "sync=0" +
                " where code=?";
        frag_login_code.database.execSQL(updateMonQuery,
                new Object[]{itemName, itemUnit, itemTag, wordIndex, originalCode});
        // Reloads the panel for selectedCategoryId after the write, then confirms with an alert.
        MainActivity.fragManagerNhomLoaiSub.loadPanel(selectedCategoryId);
        showAlert("Đã cập nhật món", defaultTitle);
    }

    //***************************************************************************************************************
    void showConfirmDialog(String message, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message);
        builder.setTitle(title);
        builder.setCancelable(true);
        // Confirming only closes the dialog so the user can fill in a subcategory. The negative
        // button saves with an empty tag.
        builder.setPositiveButton("Đồng ý", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.setNegativeButton("Không dùng nhóm con", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                updateItem();
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    //***************************************************************************************************************
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_sua_mon, container, false);
        categoryContainer = (GridLayout) v.findViewById(R.id.Layout_Ten_nhom_chinhsua);
        subCateContainer = (GridLayout) v.findViewById(R.id.Layout_sub_catesua);
        nameEdit = (EditText) v.findViewById(R.id.edt_ten_mon_sua);
        unitEdit = (EditText) v.findViewById(R.id.edt_donvi_sua);
        codeEdit = (EditText) v.findViewById(R.id.edt_mamon_sua);
        categoryEdit = (EditText) v.findViewById(R.id.edt_readonly_Cate_sua);
        // Shows a category kept in the static field from before this view was made.
        categoryEdit.setText(selectedCategoryName);
        subCateEdit = (EditText) v.findViewById(R.id.edt_subCate_sua);
        priceEdit = (EditText) v.findViewById(R.id.edt_price_sua);

        categoryButton = (Button) v.findViewById(R.id.btn_show_selectCate_sua);
        categoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening either picker closes the other and resets its label, so at most one grid
                // is open. ":" marks the open state and "..." the closed one.
                subCateButton.setText("...");
                subCateContainer.removeAllViews();
                if (categoryButton.getText().toString().equals(":")) {
                    categoryContainer.removeAllViews();
                    categoryButton.setText("...");
                } else {
                    loadCategories();
                    categoryButton.setText(":");
                }
            }
        });
        subCateButton = (Button) v.findViewById(R.id.btn_show_subCate_sua);
        subCateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                categoryButton.setText("...");
                categoryContainer.removeAllViews();
                if (subCateButton.getText().toString().equals(":")) {
                    subCateContainer.removeAllViews();
                    subCateButton.setText("...");
                } else {
                    loadSubCategories();
                    subCateButton.setText(":");
                }
            }
        });

        saveButton = (Button) v.findViewById(R.id.btn_save_sua_mon);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateAndSave();
            }
        });
        return v;
    }
}
