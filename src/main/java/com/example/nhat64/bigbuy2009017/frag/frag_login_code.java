/*
 * Handles staff login against the bundled SQLite database and keeps that database open in a static
 * field that other fragments query. onCreateView opens the database, wires the buttons, loads the
 * license and finally restores remembered credentials from the configs row whose number is 8888. A
 * login tap first saves or clears those credentials, and then login checks them with findUser. On
 * success, the session fields in MainActivity are set, the license date is checked and the
 * dashboard replaces the login layout. The matched NhanVien stays in currentNhanVien.
 */
package com.example.nhat64.bigbuy2009017.frag;

import android.app.Fragment;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.example.nhat64.Tbigbuy90.R;
import com.example.nhat64.bigbuy2009017.Library.DatabaseHelper;
import com.example.nhat64.bigbuy2009017.MainActivity;
import com.example.nhat64.bigbuy2009017.NhanVien;
import com.example.nhat64.bigbuy2009017.LicenseManager;

public class frag_login_code extends Fragment {
    TextView ketqua_tv_;
    /**
     * The last values typed into the fields, kept in static fields across instances.
     */
    static String enteredUserName, enteredPassword;
    EditText userName_edt_, password_edt_;
    Button login_btn;
    /**
     * This loggedIn is this class's own flag, set by login, and is separate from
     * MainActivity.loggedIn.
     */
    static boolean remember = false, loggedIn = false;
    Button cancel_btn;
    CheckBox remember_ckx;
    public static SQLiteDatabase database;
    public static NhanVien currentNhanVien = null;

    //region login
    void loadSavedLogin() {
        // The remembered user name sits in the key column and the password in the string column of
        // the configs row with number 8888.
        Cursor c = database.rawQuery("Select key,number,string from configs where number=8888", null);
        if (c != null && c.moveToFirst()) {
            c.moveToPosition(0);
            userName_edt_.setText(c.getString(0));
            password_edt_.setText(c.getString(2));
            // A non-empty saved name ticks the remember box; an empty one clears both fields and
            // the box. The box is made visible only when the row exists.
            if (c.getString(0).length() > 0)
                remember_ckx.setChecked(true);
            else {
                userName_edt_.setText("");
                password_edt_.setText("");
                remember_ckx.setChecked(false);
            }
            remember_ckx.setVisibility(View.VISIBLE);
        }
        if (c != null) c.close();
    }

    /**
     * Overwrites the remembered credentials in place; if no configs row has number 8888, the
     * update changes nothing and nothing is stored.
     */
    void saveLogin(String userName_, String password_) {
        String sql = "update configs set key=?,string=? where number=8888";
        database.execSQL(sql, new Object[]{userName_, password_});
    }

    /**
     * An empty name or password fails without a query. A match stores the user in currentNhanVien
     * and re-registers the dashboard tile listeners; a miss sets currentNhanVien to null and shows
     * the failure text.
     */
    boolean login(String userName_, String password_) {
        if (userName_.length() == 0 || password_.length() == 0) {
            ketqua_tv_.setText("Tên / mật khẩu không hợp lệ");
            return false;
        }
        currentNhanVien = findUser(userName_, password_);
        if (currentNhanVien != null) {
            loggedIn = true;
            MainActivity.fragDaboard.setClickListeners();
            return true;
        }
        ketqua_tv_.setText("Đăng nhập thất bại");
        return false;
    }

    public NhanVien findUser(String userName, String password) {

        // reference comparison: only the placeholder constant itself skips the user filter
        boolean anyUser = userName == "<CODE_ofTable_current>";
        // Normally builds "user=? and pass=?"; when anyUser is true it builds "1 and pass=?",
        // which matches any user with that password, and the arguments follow the same order.
        String sql = "select code,name,type,areas from users where " + (anyUser ? "1" : "user=?") + " and pass=?;";
        String[] args = anyUser ? new String[]{password} : new String[]{userName, password};
        Cursor c = database.rawQuery(sql, args);
        String areas = "";
        try {
            // Only the first matching row is used. The code column must parse as an integer, or
            // parseInt throws, and the finally block closes the cursor on return, on exception and
            // on no match.
            if (c != null && c.moveToFirst()) {
                c.moveToPosition(0);
                areas = c.getString(3);
                return new NhanVien(areas, Integer.parseInt(c.getString(0)), c.getString(1), password, "0so dien thoai", c.getString(2), userName);
            }
        } finally {
            if (c != null) c.close();
        }
        return null;
    }
    //endregion login

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_login, container, false);
        // Other fragments read this static database, so this view must be created before they
        // query it.
        database = DatabaseHelper.openDatabaseFromAssets(getActivity(), "data.db");
        ketqua_tv_ = (TextView) rootView.findViewById(R.id.tv_ketqua);
        remember_ckx = (CheckBox) rootView.findViewById(R.id.checkBox_remember);
        userName_edt_ = (EditText) rootView.findViewById(R.id.editText_tenDN);
        password_edt_ = (EditText) rootView.findViewById(R.id.editText_matkhau);
        login_btn = (Button) rootView.findViewById(R.id.btn_login);
        cancel_btn = (Button) rootView.findViewById(R.id.btn_cancel_login);

        cancel_btn.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View view) {
                MainActivity.exitDialog.show();
            }
        });

        // The result is ignored here; the login handler loads the license again before the date
        // check.
        LicenseManager.loadLicense();
        login_btn.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View view) {
                MainActivity.screenWidth = MainActivity.layoutLogin.getWidth();
                enteredUserName = userName_edt_.getText().toString();
                enteredPassword = password_edt_.getText().toString();

                // Credentials are saved or cleared before login runs, so the remember choice is
                // stored even when login fails.
                if (remember_ckx.isChecked())
                    saveLogin(enteredUserName, enteredPassword);
                else saveLogin("", "");

                if (login(enteredUserName, enteredPassword)) {
                    MainActivity.sessionPass = enteredPassword;
                    MainActivity.sessionUser = enteredUserName;
                    MainActivity.hasSession = true;
                    // The date check runs only if a license exists and loads, and licenseVersion
                    // must be numeric for parseInt.
                    if (LicenseManager.hasLicense()) {
                        if (LicenseManager.loadLicense())
                            LicenseManager.checkLicenseDate(LicenseManager.maxDevices, LicenseManager.maxUsers, Integer.parseInt(LicenseManager.licenseVersion));
                    }
                    MainActivity.layoutLogin.setVisibility(View.GONE);
                    MainActivity.loggedIn = true;

                    MainActivity.layoutDaboard.setVisibility(View.VISIBLE);

                    if (MainActivity.presentation != null) {

                        MainActivity.presentation.setPanels(true, false, false);
                    }

                    MainActivity.titleBar.init();
                }
                // The keyboard is hidden after every attempt, successful or not.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(password_edt_.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

        // Runs after the views are assigned, since it writes to them.
        loadSavedLogin();
        return rootView;
    }
}
