/*
 * Adds, edits or deletes one row of the moneys table from a dialog-style screen. onCreate binds
 * the views of three panels and wires the buttons. Cancel buttons finish with RESULT_CANCELED.
 * Confirm buttons write through frag_login_code.database and finish with RESULT_OK. The intent
 * extra key_action picks the panel: "them" shows the add panel, "sua" fills the edit panel and
 * "xoa" fills the delete panel. The row id is written into idText, and the edit and delete
 * handlers parse it back from there.
 */
package com.example.nhat64.bigbuy2009017;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.nhat64.Tbigbuy90.R;
import com.example.nhat64.bigbuy2009017.frag.frag_login_code;

import java.text.NumberFormat;

public class ThuchiConfigActivity extends Activity {
    LinearLayout addLayout;
    LinearLayout editLayout;
    LinearLayout deleteLayout;


    /**
     * Static, so it is shared by every instance and keeps the last launch's extras until the next
     * onCreate replaces them.
     */
    static Bundle extras;

    // field common
    TextView idText;

    // field new
    Spinner newTypeSpinner;
    EditText newContentEdit;
    EditText newMoneyEdit;
    Button saveNewButton;
    Button cancelNewButton;

    //field edit;
    Spinner editTypeSpinner;
    EditText editContentEdit;
    EditText editMoneyEdit;
    Button saveEditButton;
    Button cancelEditButton;


    // field delete
    TextView deleteTypeText;
    TextView deleteContentText;
    TextView deleteMoneyText;
    Button deleteOkButton;
    Button cancelDeleteButton;

    /**
     * Set only for edit and delete launches; an add launch leaves the previous item's values in
     * place.
     */
    static int itemMoney; // amount
    static int itemCode; // id
    static int typeNum; // type index
    static String typeName; // type name

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.activity_thuchi_config);
        // A touch outside the dialog does not close it, so the screen ends only through a button
        // that sets a result (or the system back action).
        setFinishOnTouchOutside(false);
        // common field
        saveNewButton = (Button) findViewById(R.id.bnt_ok_luu_new_gd);
        deleteOkButton = (Button) findViewById(R.id.bnt_ok_xoa_gd);
        saveEditButton = (Button) findViewById(R.id.bnt_ok_luu_sua_gd);
        cancelNewButton = (Button) findViewById(R.id.btn_huy_luu_new_gd);
        cancelDeleteButton = (Button) findViewById(R.id.btn_huy_xoa_gd);
        cancelEditButton = (Button) findViewById(R.id.btn_huy_luu_sua_gd);


        // new field bound
        newTypeSpinner = (Spinner) findViewById(R.id.sp_loai_gd_them);
        idText = (TextView) findViewById(R.id.tv_id_thuchi);
        // edit field bound
        editTypeSpinner = (Spinner) findViewById(R.id.sp_loai_gd_sua);
        // delete field bound
        deleteTypeText = (TextView) findViewById(R.id.tv_loai_gd_xoa);
        deleteContentText = (TextView) findViewById(R.id.tv_content_gd_xoa);


        newContentEdit = (EditText) findViewById(R.id.edt_new_gd_content);
        newMoneyEdit = (EditText) findViewById(R.id.edt_sotien_gd_them);
        editMoneyEdit = (EditText) findViewById(R.id.edt_sotien_gd_sua);
        deleteMoneyText = (TextView) findViewById(R.id.tv_money_gd_xoa);
        editContentEdit = (EditText) findViewById(R.id.edt_sua_gd_content);


        editLayout = (LinearLayout) findViewById(R.id.layout_sua_thuchi);
        deleteLayout = (LinearLayout) findViewById(R.id.layout_xoa_thuchi);
        addLayout = (LinearLayout) findViewById(R.id.layout_them_thuchi);

        // May be null when launched without extras; then no panel is switched and the layout's
        // initial visibility stays.
        extras = getIntent().getExtras();
        cancelDeleteButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setResult(Activity.RESULT_CANCELED);
                        ThuchiConfigActivity.this.finish();
                    }
                });
        cancelNewButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setResult(Activity.RESULT_CANCELED);
                        ThuchiConfigActivity.this.finish();
                    }
                });
        cancelEditButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setResult(Activity.RESULT_CANCELED);
                        ThuchiConfigActivity.this.finish();
                    }
                });
        deleteOkButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Parses the id that onCreate copied from key_itemCode into idText.
                        deleteMoney(Integer.parseInt(idText.getText().toString()));
                        setResult(Activity.RESULT_OK);
                        ThuchiConfigActivity.this.finish();
                    }
                });
        saveNewButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String money_edit = newMoneyEdit.getText().toString();
                        int amount;

                        try {
                            // parseInt rejects empty text, decimals, grouping separators and
                            // values beyond int range; for example "1,000" or "3000000000" shows
                            // the toast and keeps the screen open.
                            amount = Integer.parseInt(money_edit);
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "Số tiền không phù hợp", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The spinner position is stored as the type, so the order of spinner
                        // entries defines the type codes in the table.
                        insertMoney(newTypeSpinner.getSelectedItemPosition(), amount, newContentEdit.getText().toString().trim());
                        setResult(Activity.RESULT_OK);
                        ThuchiConfigActivity.this.finish();
                    }
                });
        saveEditButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String money_edit = editMoneyEdit.getText().toString();
                        int amount;
                        try {
                            amount = Integer.parseInt(money_edit);
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "Số tiền không phù hợp", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Updates the same id that was loaded; the type is the edit spinner's
                        // position.
                        updateMoney(Integer.parseInt(idText.getText().toString()), editTypeSpinner.getSelectedItemPosition(), amount, editContentEdit.getText().toString().trim());
                        setResult(Activity.RESULT_OK);
                        ThuchiConfigActivity.this.finish();
                    }
                });

        if (!(extras == null)) {
            // When extras exist, key_action must be present; otherwise getString gives null and
            // equals throws.
            if (extras.getString("key_action").equals("them")) {
                showPanel(addLayout);
            } else {
                // Edit and delete launches need key_itemMoney, key_itemCode and key_typeNum as
                // integer strings; otherwise parseInt throws and onCreate fails.
                itemMoney = Integer.parseInt(extras.getString("key_itemMoney"));
                itemCode = Integer.parseInt(extras.getString("key_itemCode"));
                idText.setText(itemCode + "");
                typeNum = Integer.parseInt(extras.getString("key_typeNum"));
                typeName = extras.getString("key_typeChar");
                // An action other than "them", "sua" or "xoa" fills idText but switches no panel.
                if (extras.getString("key_action").equals("sua")) {
                    showPanel(editLayout);
                    editContentEdit.setText(extras.getString("key_comment"));
                    editMoneyEdit.setText(itemMoney + "");
                    // typeNum must be a valid position in the edit spinner.
                    editTypeSpinner.setSelection(typeNum);
                }
                if (extras.getString("key_action").equals("xoa")) {
                    showPanel(deleteLayout);
                    deleteContentText.setText(extras.getString("key_comment"));
                    deleteTypeText.setText(typeName);
                    // Uses the default locale's grouping; for example, 150000 shows as "150,000"
                    // in a US English locale.
                    deleteMoneyText.setText(NumberFormat.getIntegerInstance().format(itemMoney));
                }
            }
        }

    }

    /**
     * Hides all three panels and then shows the given one, so only one is visible at a time.
     */
    void showPanel(View view) {
        addLayout.setVisibility(LinearLayout.GONE);
        editLayout.setVisibility(LinearLayout.GONE);
        deleteLayout.setVisibility(LinearLayout.GONE);
        view.setVisibility(LinearLayout.VISIBLE);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    boolean deleteMoney(int idMoney) {
        // The id is an int, so only digits are concatenated; execSQL errors propagate to the click
        // handler.
        String deleteQuery = "delete from moneys where id=" + idMoney;
        frag_login_code.database.execSQL(deleteQuery);
        // The return value is always true and carries no status.
        return true;
    }

    boolean updateMoney(int idMoney, int typemoney, int money, String content_) {
        // Only the comment text is bound; type, money and id are ints concatenated into the
        // statement.
        String updateQuery = "update moneys set type=" + typemoney + ",comment=?" +
                ", money=" + money + " where id=" + idMoney;
        frag_login_code.database.execSQL(updateQuery, new Object[]{content_});
        return true;
    }

    boolean insertMoney(int typemoney, int money, String content_) {
        String insertQuery = "insert into moneys " +
                "(type,subtype,money,comment,time) " +
                "values (" + typemoney + ",0," + money + ",?," + "Datetime('now','localtime'))";
        frag_login_code.database.execSQL(insertQuery, new Object[]{content_});
        return true;
    }
}
