/*
 * Lists User records as item_user rows, filling id, full name, user name, role and password text
 * views from the User at each position. getItem returns the User itself, and ArrayAdapter's
 * getItemId supplies the position as the id.
 */
package com.example.nhat64.bigbuy2009017.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.nhat64.Tbigbuy90.R;
import com.example.nhat64.bigbuy2009017.model.User;

import java.text.NumberFormat;
import java.util.ArrayList;

public class UserAdapter extends ArrayAdapter {
    Activity activity;
    ArrayList<User> users;

    /**
     * Reassigned on each getView call, so they hold only the views of the last row built.
     */
    TextView idView, fullNameView, userNameView,
            roleView, passwordView;

    public UserAdapter(Activity activity, ArrayList<User> users) {
        super(activity, R.layout.item_user, users);
        this.activity = activity;
        this.users = users;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on each call, and the convertView passed in is replaced.
        convertView = inflater.inflate(R.layout.item_user, null);

        idView = (TextView) convertView.findViewById(R.id.txt_ID_user);
        fullNameView = (TextView) convertView.findViewById(R.id.txt_fullname);
        userNameView = (TextView) convertView.findViewById(R.id.txt_username);
        roleView = (TextView) convertView.findViewById(R.id.txt_vaitro);
        passwordView = (TextView) convertView.findViewById(R.id.txt_matkhau);
        User user = users.get(position);

        // The id is formatted as a grouped integer, so an id of 1200 shows as 1,200 in an English
        // locale.
        idView.setText(NumberFormat.getIntegerInstance().format(user.id));
        fullNameView.setText(user.fullName);
        userNameView.setText(user.userName);
        roleView.setText(user.role);
        passwordView.setText(user.password);

        return convertView;
    }
}
