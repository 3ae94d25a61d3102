/*
 * Lays out and prints customer bills and kitchen order slips on a Sunmi built-in printer through
 * the IWoyouService AIDL interface. Text comes from static views on frag_ct_hd_preview_code and
 * from item lists, and paper types 0 and 1 select a narrow and a wide layout with different font
 * sizes. Most rows go through helpers that pad with spaces measured by visualLength, set left
 * alignment, switch bold off and print at a chosen font size. Both public print methods print
 * nothing in test mode or when getPrinterState does not report 1.
 */
package com.example.nhat64.bigbuy2009017;

import woyou.aidlservice.jiuiv5.IWoyouService;

import android.content.Context;
import android.os.RemoteException;

import com.example.nhat64.bigbuy2009017.model.BillItem;
import com.example.nhat64.bigbuy2009017.model.InbepItem;
import com.example.nhat64.bigbuy2009017.frag.frag_ct_hd_preview_code;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SunmiPrinter
{
    private Context context;
    private IWoyouService printer;

    public SunmiPrinter(Context context, IWoyouService printer)
    {
        this.context = context;
        this.printer = printer;
    }

    /**
     * Counts each CJK ideograph in U+4E00 to U+9FA5 as two columns and every other character,
     * Vietnamese accented letters included, as one.
     */
    private int visualLength(String str) {
        return str.replaceAll("[\\u4e00-\\u9fa5]", "SH").length();
    }

    private String spaces(int num)
    {
        // Negative counts become zero, so an over-long column simply abuts the next one instead of
        // failing.
        if(num < 0) num = 0;
        String spaceStr = "";
        for(int i = 0; i < num; i++)
            spaceStr += " ";
        return spaceStr;
    }

    private void printItemRow(int paperType, int length, String col1, String col2, String col3, String col4)
    {
        StringBuffer buffer = new StringBuffer();
        int col1W, col2W, col3W;
        // The widths are cumulative end columns. col1 is left-aligned in col1W, col3 ends at
        // col2W, and col4 ends at col3W. Example with paperType 0 for the header row: "TÊN MÓN"(7) plus 5
        // spaces makes 12, then 19-12-2-5=0 spaces, then 25-19-6=0 spaces.
        if(paperType == 0)
        {
            col1W = 12;
            col2W = 19;
            col3W = 25;
        }
        else
        {
            col1W = 18; //chiều dài cột số lượng
            col2W = 28; //chiều dài cột đơn giá
            col3W = 35; //chiều dài cột thành tiền
        }
        // Cut by character count to at most col1W-1 characters (a name of wide characters can be
        // shorter than that and is kept whole).
        if(visualLength(col1) > col1W - 1) col1 = col1.substring(0, Math.min(col1W-1, col1.length()));
        buffer.setLength(0);
        // A data row on paper type 0 with "Cafe", "2", "20000" and "40000": 8 spaces bring Cafe to
        // 12, 19-12-1-5=1 space before 20000, and 25-19-5=1 space before 40000, making a 25-column
        // line.
        buffer.append(col1).append(spaces(col1W - visualLength(col1)))
                .append(col2).append(spaces(col2W - col1W - visualLength(col2) - visualLength(""+col3)))
                .append(col3).append(spaces(col3W - col2W - visualLength(col4)))
                .append(col4);

        // A failed remote call drops only this row, and printing of the rest continues.
        try {
            printer.setAlignment(0, null);
            printer.sendRawData(boldOff(), null);
            // The font size is length+3, so 28 for paper type 0 and 34 for type 1 as
            // printItemTable passes them.
            printer.printTextWithFont(buffer.toString() + "\n", "", length + 3, null);
        }
        catch (RemoteException ex)
        {
            ex.printStackTrace();
        }
    }

    private void printLine(String left, String right, int lineWidth, int fontSize)
            throws RemoteException
    {
        // Pads so that right ends at column lineWidth. Example: lineWidth 37,
        // "Bàn 5"(5) and "NV 2"(4) gives 28 spaces.
        StringBuffer buffer = new StringBuffer();
        buffer.setLength(0);
        // When left and right together exceed lineWidth, spaces returns nothing and the two texts
        // run together.
        buffer.append(left).append(spaces(lineWidth - visualLength(right) - visualLength(left))).append(right);
        printer.setAlignment(0, null);
        printer.sendRawData(boldOff(), null);
        printer.printTextWithFont(buffer.toString() + "\n", "", fontSize, null);
    }

    private void printLabelLine(String quantity, String name, String note, int fontSize)
    {
        StringBuffer buffer = new StringBuffer();
        // Quantities are cut to two characters and padded to a 3-column field, so "5" becomes "5"
        // plus two spaces, and the note follows the name with no separator.
        if(visualLength(quantity) > 2) quantity = quantity.substring(0, 2);
        buffer.setLength(0);
        buffer.append(quantity).append(spaces(3 - visualLength(quantity))).append(name).append(note);
        try {
            printer.setAlignment(0, null);
            printer.sendRawData(boldOff(), null);
            printer.printTextWithFont(buffer.toString() + "\n", "", fontSize, null);
        }
        catch (RemoteException ex)
        {
            ex.printStackTrace();
        }
    }

    private void printItemTable(ArrayList<BillItem> billItems, int paperType) throws RemoteException
    {
        String line;
        int length
        ;
        // Only paper type 1 gets the 31 length and the 45-dash rule; every other value uses 25 and
        // a 31-dash rule.
        if(paperType == 1)
        {
            length = 31;
            line = "---------------------------------------------";
        }
        else
        {
            length = 25;
            line = "-------------------------------";
        }
        // This leading newline also ends the open "Lúc:" line that printReceipt leaves on paper
        // type 0.
        printer.printText("\n", null);
        printer.printText(line + "\n", null);
        printItemRow(paperType, length, "TÊN MÓN", "SL", "Đ.GIÁ", "T.TIỀN");
        printer.printText(line + "\n", null);

        for (int i = 0; i < billItems.size(); i++)
        {
            String col1, col2, col3, col4; //1 dong ban in la gom 4 cot
            // Paper type 1 adds the unit after the count in the quantity column, while the narrow
            // layout shows the count alone.
            if(paperType == 1)
            {
                col1 = billItems.get(i).name;
                col2 = billItems.get(i).count +" "+ billItems.get(i).unit;
                col3 = billItems.get(i).price +"";
                col4 = billItems.get(i).amount +"";
            }
            else
            {
                col1 = billItems.get(i).name;
                col2 = billItems.get(i).count  +"";
                col3 = billItems.get(i).price  +"";
                col4 = billItems.get(i).amount +"";
            }
            printItemRow(paperType, length, col1, col2, col3, col4);
        }
        printer.printText(line + "\n", null);
    }

    /**
     * ESC E n sets ESC/POS emphasized mode from the lowest bit of n, so 15 turns bold on and 0
     * (boldOff) turns it off.
     */
    private byte[] boldOn()
    {
        byte[] font = new byte[3];
        font[0] = 27; // ESC
        font[1] = 69; // E
        font[2] = 15; // Font type (font size and/or emphasis to be used)
        return font;
    }
    private byte[] boldOff()
    {
        byte[] font = new byte[3];
        font[0] = 27; // ESC
        font[1] = 69; // E
        font[2] = 0; // Font type (font size and/or emphasis to be used)
        return font;
    }

    private void printServiceList(ArrayList<InbepItem> services, int paperType) throws RemoteException
    {
        String line;
        int fontSize;

        if(paperType == 1)
        {
            // This writes the shared field; printOrderSlip sets it back when the slip ends.
            narrowWidth = 33;
            fontSize = 34;
            line = "---------------------------------------------";
        }
        else
        {
            fontSize = 30;
            line = "-------------------------------";
        }
        printer.printText(line + "\n", null);
        for (int i = 0; i < services.size(); i++)
        {
            // The note is always wrapped in brackets, so an empty note still prints "[]".
            printLabelLine(""+services.get(i).quantity, services.get(i).name, "["+services.get(i).note+"]", fontSize);
        }
    }

    /**
     * Font sizes passed to printTextWithFont. printOrderSlip and printServiceList raise
     * narrowWidth and offsetWidth for paper type 1, and printOrderSlip sets them back when the
     * slip ends.
     */
    int centerWidth = 36;
    int wideWidth = 38;
    int normalWidth = 31;
    int narrowWidth = 26;
    int offsetWidth = 35;

    private void printHeader()
    {
        try
        {
            // Centers the three shop header lines, then turns bold on for the title, and bold
            // stays on until the next helper sends boldOff.
            printer.setAlignment(1, null);
            printer.sendRawData(boldOff(), null);
            printer.printTextWithFont(frag_ct_hd_preview_code.headerLine1Text.getText() + "\n", "", wideWidth, null);
            printer.printTextWithFont(frag_ct_hd_preview_code.headerLine2Text.getText() + "\n", "", normalWidth, null);
            printer.printTextWithFont(frag_ct_hd_preview_code.headerLine3Text.getText() + "\n", "", normalWidth, null);

            //su dung font dam
            printer.sendRawData(boldOn(), null);
            printer.lineWrap(1, null);
            printer.printTextWithFont("BILL THANH TOÁN\n", "", centerWidth, null);
            printer.lineWrap(1, null);
        }
        catch (RemoteException ex)
        {
            ex.printStackTrace();
        }
    }

    public void printOrderSlip(ArrayList<InbepItem> services, int paperType, boolean isTest)
    {
        // Returns before touching the printer, so test mode prints nothing.
        if(isTest) return;
        int lineWidth;
        // Saves the two shared sizes so the finally block restores them even on an early return or
        // a remote error, keeping paper type 1 sizes out of later prints.
        int savedNarrow = narrowWidth, savedOffset = offsetWidth;
        try
        {
            if(printer.getPrinterState() != 1) return;
            if(paperType == 1)
            {
                narrowWidth = 33;
                // On paper type 1 the table line prints at 30 and the time at 33; type 0 keeps 35
                // and 26.
                offsetWidth = 30;
                lineWidth = 37;
            }
            else
            {
                lineWidth = 30;
            }
            String billHeader;
            // Uses the device's default time zone and locale.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            billHeader = "Bàn "+frag_ct_hd_preview_code.tableText.getText();
            // An empty right side makes printLine pad the table name out to lineWidth.
            printLine(billHeader, "", lineWidth, offsetWidth);
            billHeader = "Giờ in: "+dateFormat.format(new Date(System.currentTimeMillis()));
            printLine(billHeader, "", lineWidth, narrowWidth);
            printServiceList(services, paperType);
            printer.lineWrap(1, null);
            printer.cutPaper(null);
            // On paper type 0 five blank lines are fed after cutPaper.
            if(paperType == 0) printer.printTextWithFont("\n\n\n\n\n", "", normalWidth, null);
        }
        catch (RemoteException ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            narrowWidth = savedNarrow;
            offsetWidth = savedOffset;
        }
    }

    public void printReceipt(ArrayList<BillItem> billItems, int paperType, boolean isTest)
    {
        if(isTest) return;
        int length;
        try
        {
            if(printer.getPrinterState() != 1) return;
            printHeader();

            // length is the printLine width here, 37 or 25 columns, and every printLine in this
            // method uses font size 30.
            if(paperType ==1) {
                length = 37;
            }
            else {
                length = 25;
            }
            String billHeader;

            billHeader = "Bàn "+frag_ct_hd_preview_code.tableText.getText();
            printLine(billHeader, "NV "+frag_ct_hd_preview_code.staffText.getText(), length, 30);

            if(paperType == 1) {
                billHeader = "Số: " + frag_ct_hd_preview_code.billNumberText.getText();
                printLine(billHeader, "" + frag_ct_hd_preview_code.timeText.getText(), length, 30);
            }
            else
            {
                // The narrow layout puts bill number and time on separate lines; the time line has
                // no newline, and printItemTable's first printText supplies it.
                printer.printTextWithFont("Số: " + frag_ct_hd_preview_code.billNumberText.getText() + "\n", "", normalWidth, null);
                printer.printTextWithFont("Lúc: " + frag_ct_hd_preview_code.timeText.getText(), "", narrowWidth, null);
            }

            printItemTable(billItems, paperType);
            printer.lineWrap(1, null);
            printLine("Tiền món ", frag_ct_hd_preview_code.subtotalText.getText()+"đ", length, 30);
            // No currency sign is added here; the unit text read from discountUnitText is appended
            // as shown.
            printLine("Giảm giá ",
                    frag_ct_hd_preview_code.discountText.getText().toString() +
                            frag_ct_hd_preview_code.discountUnitText.getText().toString(), length
                    , 30);
            printLine("Thành tiền ", frag_ct_hd_preview_code.totalText.getText()+"đ", length, 30);
            // Paper type 0 ends with a centered two-line thanks and five blank lines but no cut,
            // while type 1 prints one line, feeds two lines and cuts.
            if(paperType == 0)
            {
                printer.lineWrap(1, null);
                printer.setAlignment(1, null);
                printer.printTextWithFont("Hân hạnh được phục vụ\nquý khách\n", "", 28, null);
                printer.printTextWithFont("\n\n\n\n\n", "", offsetWidth, null);
            }
            else {
                printer.lineWrap(1, null);
                printer.setAlignment(1, null);
                printer.printTextWithFont("Hân hạnh được phục vụ quý khách\n", "", normalWidth, null);
                printer.lineWrap(2, null);
                printer.cutPaper(null);
            }
        }
        catch (RemoteException ex)
        {
            ex.printStackTrace();
        }
    }

}
