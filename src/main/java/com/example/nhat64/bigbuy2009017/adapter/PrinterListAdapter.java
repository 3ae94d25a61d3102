/*
 * Turns a list of PrinterInfo into rows, inflating a new row on each getView call and ignoring any
 * recycled view. Each row shows the type number and a label picked from typeLabels by that number.
 * The settings screen reads these row views back on long click.
 */
package com.example.nhat64.bigbuy2009017.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.nhat64.Tbigbuy90.R;
import com.example.nhat64.bigbuy2009017.model.PrinterInfo;

import java.util.ArrayList;

/**
 * Printer rows (item_printer_list): type number (hidden), type label, name and address. The
 * settings screen reads these views back on long click.
 */
public class PrinterListAdapter extends BaseAdapter {
    Activity activity;
    ArrayList<PrinterInfo> printers;
    /**
     * Indexed by type in the same order as PrinterTypes: 0 network, 1 Bluetooth, 2 internal, 3
     * Sunmi.
     */
    static String[] typeLabels = {"Máy in mạng (IP)", "Bluetooth", "Máy in nội bộ", "Máy in Sunmi"};

    public PrinterListAdapter(Activity activity, ArrayList<PrinterInfo> printers) {
        this.activity = activity;
        // Kept by reference, so changes to the list appear after the adapter is notified.
        this.printers = printers;
    }

    @Override
    public int getCount() {
        return printers.size();
    }

    @Override
    public Object getItem(int position) {
        return printers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(R.layout.item_printer_list, null);
        // A type outside 0–3, for example 4 or -1, shows its number with an empty label.
        PrinterInfo printer = printers.get(position);

        ((TextView) convertView.findViewById(R.id.tv_loaimay)).setText(printer.type + "");
        ((TextView) convertView.findViewById(R.id.tv_loaimay_chu)).setText(printer.type >= 0 && printer.type < typeLabels.length ? typeLabels[printer.type] : "");
        ((TextView) convertView.findViewById(R.id.tv_tenmayin)).setText(printer.name);
        ((TextView) convertView.findViewById(R.id.tv_diachi_mayin)).setText(printer.address);

        return convertView;
    }
}
