package com.example.nhat64.bigbuy2009017;

import android.app.Activity;
import android.support.v7.app.ActionBar;

import com.example.nhat64.Tbigbuy90.R;

/**
 * The action bar as the screens use it: title, back arrow, and today's date under the title on the
 * date-based screens (bills, report, cash book).
 */
public class TitleBar {
    private final Activity activity;
    private final ActionBar actionBar;
    private boolean dateShown = false;

    public TitleBar(Activity activity, ActionBar actionBar) {
        this.activity = activity;
        this.actionBar = actionBar;
    }

    public void setTitle(String title) {
        actionBar.setTitle(title);
    }

    public void showBackButton() {
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    public void hideBackButton() {
        actionBar.setDisplayHomeAsUpEnabled(false);
    }

    // Home: software name, no back arrow, no date.
    public void restoreTitle() {
        setTitle(activity.getString(R.string.TenPhanMem));
        hideBackButton();
        dateShown = false;
        actionBar.setSubtitle(null);
    }

    // After login the bar shows the home title.
    public void init() {
        actionBar.show();
        restoreTitle();
    }

    // Leaving home closes an open options menu.
    public void close() {
        activity.closeOptionsMenu();
    }

    public void showDateFilter() {
        dateShown = true;
        refresh();
    }

    public void refresh() {
        actionBar.setSubtitle(dateShown ? MainActivity.getDmyDate() : null);
    }
}
