/*
 * Switches a single layout between the user list and the add form. show() loads every row of the
 * users table into a UserAdapter and reveals the list. addNewUser() clears the form and reveals
 * it, and saveUser() checks the form and inserts a row. The save button reloads the list only
 * after a successful insert, and cancel reloads it at once. Every method relies on views bound in
 * onCreateView and on the shared frag_login_code.database being open.
 */
package com.example.nhat64.bigbuy2009017.frag;

import android.app.Fragment;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.example.nhat64.Tbigbuy90.R;
import com.example.nhat64.bigbuy2009017.MainActivity;
import com.example.nhat64.bigbuy2009017.adapter.UserAdapter;
import com.example.nhat64.bigbuy2009017.model.User;

import java.util.ArrayList;

/**
 * Users page of the settings: the user list and the add-user panel. The checked permission boxes
 * are stored in users.areas as "1,2,5" (the codes NhanVien.permissions is built from).
 */
public class frag_create_new_user_code extends Fragment {
    ListView userList;
    LinearLayout addLayout;
    EditText fullNameEdit, userNameEdit, passwordEdit;
    /**
     * Box i stands for permission code i+1, so box 0 is "1", orders.
     */
    CheckBox[] permissionBoxes = new CheckBox[6];

    public void show() {
        ArrayList<User> users = new ArrayList<User>();
        // The column order code, name, user, type, pass matches the User constructor's argument
        // order; an empty table gives an empty list.
        Cursor c = frag_login_code.database.rawQuery("select code,name,user,type,pass from users", null);
        for (int i = 0; i < c.getCount(); i++) {
            c.moveToPosition(i);
            users.add(new User(c.getInt(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4)));
        }
        userList.setAdapter(new UserAdapter(getActivity(), users));
        // Hides the form so that only the list shows.
        addLayout.setVisibility(View.GONE);
        userList.setVisibility(View.VISIBLE);
    }

    public void addNewUser() {
        fullNameEdit.setText("");
        userNameEdit.setText("");
        passwordEdit.setText("");
        // Unchecks all six boxes, which must already be bound by onCreateView.
        for (CheckBox box : permissionBoxes) box.setChecked(false);
        userList.setVisibility(View.GONE);
        addLayout.setVisibility(View.VISIBLE);
    }

    boolean saveUser() {
        // The user name is trimmed but the password is not, so a password made only of spaces
        // passes the empty check.
        String userName = userNameEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        if (userName.length() == 0 || password.length() == 0) {
            Toast.makeText(getActivity(), "Tên đăng nhập và mật khẩu không được để trống", Toast.LENGTH_SHORT).show();
            return false;
        }
        String areas = "";
        for (int i = 0; i < permissionBoxes.length; i++)
            if (permissionBoxes[i].isChecked()) areas += (areas.length() > 0 ? "," : "") + (i + 1);
        // Values go in as bound parameters, and every user added here gets type "nhanvien".
        frag_login_code.database.execSQL("insert into users (user,pass,name,type,areas) values (?,?,?,?,?)",
                new Object[]{userName, password, fullNameEdit.getText().toString().trim(), "nhanvien", areas});
        // The false return on failed validation keeps the form open with its text intact.
        return true;
    }

    public void goBack() {
        // Hands the screen back to MainActivity's settings menu panel.
        MainActivity.titleBar.setTitle("Cài đặt");
        MainActivity.hideAllMenuItems();
        MainActivity.layoutMenuSetup.setVisibility(View.VISIBLE);
        MainActivity.layoutCreateUser.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_create_user, container, false);
        userList = (ListView) rootView.findViewById(R.id.lv_ds_user);
        addLayout = (LinearLayout) rootView.findViewById(R.id.layout_them_user);
        fullNameEdit = (EditText) rootView.findViewById(R.id.edt_hoten_user);
        userNameEdit = (EditText) rootView.findViewById(R.id.edt_tendangnhap_user);
        passwordEdit = (EditText) rootView.findViewById(R.id.edt_matkhau_user);
        permissionBoxes[0] = (CheckBox) rootView.findViewById(R.id.ckb_quyen_1);
        permissionBoxes[1] = (CheckBox) rootView.findViewById(R.id.ckb_quyen_2);
        permissionBoxes[2] = (CheckBox) rootView.findViewById(R.id.ckb_quyen_3);
        permissionBoxes[3] = (CheckBox) rootView.findViewById(R.id.ckb_quyen_4);
        permissionBoxes[4] = (CheckBox) rootView.findViewById(R.id.ckb_quyen_5);
        permissionBoxes[5] = (CheckBox) rootView.findViewById(R.id.ckb_quyen_6);
        ((Button) rootView.findViewById(R.id.btn_luu_user)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads the list only when the row was inserted.
                if (saveUser()) show();
            }
        });
        ((Button) rootView.findViewById(R.id.btn_huy_user)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel leaves the typed text in the form; the next addNewUser clears it.
                show();
            }
        });
        return rootView;
    }
}
