package com.example.nhat64.bigbuy2009017.printer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.example.nhat64.bigbuy2009017.MainActivity;
import com.example.nhat64.bigbuy2009017.ReceiptPrinter;
import com.example.nhat64.bigbuy2009017.frag.frag_setup_code;
import com.example.nhat64.bigbuy2009017.model.BillItem;
import com.example.nhat64.bigbuy2009017.model.InbepItem;

import java.util.ArrayList;

/**
 * Sends a bill or a kitchen ticket to the printer assigned in printer setup (the frag_setup_code
 * statics), by its type: 0 network, 1 Bluetooth, 2 internal, 3 Sunmi service.
 */
public class PrintManager {
    Activity activity;
    /**
     * Bluetooth address the open connection was made for; null after the settings are saved.
     */
    String bluetoothAddress;

    public PrintManager(Activity activity) {
        this.activity = activity;
    }

    public void saveAll() {
        // The assigned printers may have changed, so the next Bluetooth print connects afresh.
        bluetoothAddress = null;
    }

    public void printTest(LinearLayout view, String target) {
        print(view, target.equals("bep"), null, null);
    }

    /**
     * Types 0-2 print the view as an image. Type 3 prints the bill or slip lines as text; a test
     * print (no lines) prints an empty bill or slip.
     */
    public void print(LinearLayout view, boolean kitchen, ArrayList<BillItem> bill, ArrayList<InbepItem> slip) {
        if (!(kitchen ? frag_setup_code.kitchenSet : frag_setup_code.billSet)) return;
        int type = kitchen ? frag_setup_code.kitchenType : frag_setup_code.billType;
        int paper = kitchen ? frag_setup_code.kitchenPaper : frag_setup_code.billPaper;
        String address = kitchen ? frag_setup_code.kitchenAddress : frag_setup_code.billAddress;
        if (type == 3) {
            if (MainActivity.sunmiPrinter == null) return;
            if (kitchen) MainActivity.sunmiPrinter.printOrderSlip(slip != null ? slip : new ArrayList<InbepItem>(), paper, false);
            else MainActivity.sunmiPrinter.printReceipt(bill != null ? bill : new ArrayList<BillItem>(), paper, false);
            return;
        }
        // Paper 0 is 58 mm (384 dots), 1 is 80 mm (576 dots); the view is laid out at that width.
        int width = paper == 1 ? 576 : 384;
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, width, view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        view.draw(new Canvas(bitmap));
        view.requestLayout();
        if (type == 2) {
            MainActivity.fragSetup.printBitmap(bitmap);
            return;
        }
        byte[] bytes = BitmapPrinter.toPrinterBytes(bitmap, width, 0);
        if (type == 0) {
            ReceiptPrinter printer = new ReceiptPrinter(activity);
            printer.setHost(address);
            printer.sendInBackground(bytes);
        }
        if (type == 1) {
            if (frag_setup_code.printerConnection != null && !address.equals(bluetoothAddress)) frag_setup_code.printerConnection.stop();
            bluetoothAddress = address;
            MainActivity.fragSetup.connectPrinter(address);
            if (frag_setup_code.printerConnection != null) frag_setup_code.printerConnection.write(bytes);
        }
    }
}
