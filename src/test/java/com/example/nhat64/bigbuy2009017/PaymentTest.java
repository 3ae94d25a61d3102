/*
 * Tests of sending orders to the kitchen and of paying a table. openTableMap seeds B2 with a
 * served and a pending CF01, a noted pending NC01 and a 5,000 discount. It also starts a stub
 * network printer and chooses which printer is the kitchen printer and which is the bill printer.
 * Output is read back from the stub's received tickets or from the recorded Sunmi calls. The tests
 * then check kitchen slips, the bill preview, the pays row written on payment, the receipt and how
 * the table is left. Every test must go through openTableMap, because the stub is started there
 * and stopped after each test.
 */
package com.example.nhat64.bigbuy2009017;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.nhat64.Tbigbuy90.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import stubs.server.NetworkPrinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PaymentTest extends AppTest {
    /**
     * One stub per test instance; it listens from openTableMap until stopPrinter stops it.
     */
    NetworkPrinter network = new NetworkPrinter();

    @After
    public void stopPrinter() throws Exception {
        network.stop();
    }

    /**
     * B2 has a served and a pending line of the same item and price, a pending line with a note and a
     * 5,000 discount; B3 is empty. Printers "Bep" (network, 127.0.0.1) and "Sunmi" (service) exist;
     * the kitchen and bill printers are the ones named (or '' for none).
     */
    private void openTableMap(String kitchen, String bill) throws Exception {
        network.start();
        sql("insert into areas(code,name) values (1,'Tầng 1')");
        sql("insert into tables(code,name,offprice,area_code) values (2,'B2',5000,1),(3,'B3',0,1)");
        sql("insert into menu_group(id,name_group) values (1,'Cà phê')");
        sql("insert into menuitems(code,name,unit,price1,category,tag,word) values"
                + " ('CF01','Cà phê đen','ly',20000,1,'','cf01'), ('NC01','Nước cam','chai',30000,1,'','nc01')");
        sql("insert into orderitems(table_code,menuitem_code,extrainfo,price,service,new,time) values"
                + " (2,'CF01','',20000,2,0,datetime()), (2,'CF01','',20000,0,1,datetime()), (2,'NC01','Ít đá',30000,0,1,datetime())");
        sql("insert into configs values('footer1',1,'Cảm ơn quý khách'), ('footer2',1,'Wifi: 123456')");
        // Both printer rows carry the same kitchen and bill names. Type 0 is the network printer
        // and type 3 the Sunmi service; an empty name means no printer for that role.
        sql("insert into printer values ('Bep','127.0.0.1',0,?,?,0,0), ('Sunmi','',3,?,?,0,0)", kitchen, bill, kitchen, bill);
        login("admin", "admin");
        enterBehindLicenceCheck();
        screen.click("ll_orders_list_");
    }

    /** What the network printer received, waiting up to 3 s for the given number of tickets. */
    private List<byte[]> networkReceived(int count) throws InterruptedException {
        // Polls every 100 ms, at most 30 times (about 3 s). It returns whatever has arrived even
        // if that is fewer than count, so callers assert the size.
        for (int i = 0; i < 30 && network.received().size() < count; i++) Thread.sleep(100);
        return network.received();
    }

    /** The texts the Sunmi service printed, one per line. */
    private String sunmiTexts() {
        StringBuilder out = new StringBuilder();
        for (String call : sunmi.calls)
            if (call.startsWith("printTextWithFont:")) out.append(call.substring(call.indexOf(':', 18) + 1));
        return out.toString();
    }

    private String lines(String table) {
        return query("select menuitem_code,service,new from orderitems where table_code=? order by code", table);
    }

    private int icon(String table) {
        View cell = (View) screen.text(table).getParent();
        ImageView image = (ImageView) cell.findViewById(R.id.image_Table_status_menu);
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void kitchenSendPrintsPendingLinesOnceAndMarksThemServed() throws Exception {
        openTableMap("Sunmi", "");
        screen.tap("B2");
        // Leaving the order screen sends B2's pending lines to the Sunmi kitchen printer.
        back();
        String slip = sunmiTexts();
        assertTrue(slip, slip.startsWith("Bàn B2 ") && slip.contains("\nGiờ in: " + new java.text.SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date())));
        // Each pending line prints its count, name and note in brackets; the served CF01 is not
        // reprinted.
        assertTrue(slip, slip.contains("\n1  Cà phê đen[]\n1  Nước cam[Ít đá]\n"));
        // Each pending line becomes served: CF01 0|1 → 1|0 and NC01 0|1 → 1|0.
        assertEquals("CF01|2|0\nCF01|1|0\nNC01|1|0", lines("2"));
        assertEquals(View.VISIBLE, MainActivity.layoutTableKhuvuc.getVisibility());
        assertEquals(R.drawable.table_green, icon("B2"));

        sunmi.calls.clear();   // nothing pending: "In bếp" prints nothing
        screen.tap("B2");
        screen.click("btn_inbep");
        assertEquals("", sunmiTexts());
        assertEquals(View.VISIBLE, MainActivity.layoutTableKhuvuc.getVisibility());
    }

    @Test
    public void payButtonSendsPendingLinesToKitchenThenShowsBillPreview() throws Exception {
        openTableMap("Bep", "Sunmi");
        screen.tap("B2");
        screen.click("btn_thanh_toan");
        // Bep is the kitchen printer here, so the pending lines reach the stub as one ticket
        // before the preview opens.
        assertEquals(1, networkReceived(1).size());
        assertEquals("CF01|2|0\nCF01|1|0\nNC01|1|0", lines("2"));
        assertEquals(View.VISIBLE, MainActivity.layoutPreview.getVisibility());
        String texts = screen.texts();
        assertTrue(texts, texts.contains("Bàn: \nB2\nNV: \nadmin\n"));
        assertTrue(texts, texts.contains("Lúc: \n" + MainActivity.getDmyDate()));
        // Served and pending CF01 at the same price merge: 2 + 1 = 3 × 20,000 = 60,000.
        assertTrue(texts, texts.contains("Cà phê đen\n3\n20,000\n60,000\nNước cam\n1\n30,000\n30,000\n"));
        // Worked: 60,000 + 30,000 = 90,000, less 5,000 gives 85,000. The two footers come from the
        // configs rows.
        assertTrue(texts, texts.contains("Tiền món\n90,000\nđ\nGiảm giá\n5,000\nđ\nThành tiền\n85,000\nđ\nCảm ơn quý khách\nWifi: 123456"));
    }

    @Test
    public void confirmedPaymentRecordsBillPrintsReceiptAndFreesTable() throws Exception {
        openTableMap("Bep", "Sunmi");
        screen.tap("B2");
        assertTrue(MainActivity.menuPrintBill.isVisible());
        menu(R.id.menu_print_bill);
        // In this confirm the positive button pays.
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        // Codes, counts and prices are stored as comma-framed lists. user_code 1 and table_code 2
        // are recorded, and the last column is 1 when the bill is dated today.
        assertEquals(",CF01,NC01,|,3,1,|,20000,30000,|90000|5000|85000|1|2|1",
                query("select item_codes,item_counts,item_prices,rawmoney,offprice,money,user_code,table_code,date(time)=date('now','localtime') from pays"));
        String receipt = sunmiTexts();
        assertTrue(receipt, receipt.contains("Bàn B2") && receipt.contains("NV admin") && receipt.contains("Số: 1"));
        assertTrue(receipt, receipt.contains("Cà phê đen") && receipt.contains("85,000đ"));
        // Paying removes every line of B2, which turns white and leaves the map showing.
        assertEquals("", lines("2"));
        assertEquals(View.VISIBLE, MainActivity.layoutTableKhuvuc.getVisibility());
        assertEquals(View.GONE, MainActivity.layoutPreview.getVisibility());
        assertEquals(R.drawable.table_white, icon("B2"));

        back();
        screen.click("ll_inday_bill_list_");
        String texts = screen.texts();
        // The day's bill list shows the bill number, the date, the table, the count and the three
        // amounts.
        assertTrue(texts, texts.contains("1\n" + MainActivity.getDmyDate()) && texts.contains("B2\n1\n90,000\n5,000\n85,000"));
    }

    @Test
    public void receiptPrintsAnItemNamedInWideCharacters() throws Exception {
        openTableMap("Bep", "Sunmi");
        sql("update menuitems set name='牛肉粉牛肉粉' where code='NC01'");
        screen.tap("B2");
        menu(R.id.menu_print_bill);
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        // Per this check, the wide-character name is followed directly by the count 1.
        assertTrue(sunmiTexts(), sunmiTexts().contains("\n牛肉粉牛肉粉1"));
    }

    /**
     * The 58 mm receipt keeps every text of the bill whole: of each text's ink, as the bill is drawn
     * at the paper's width, the printer's black/white raster keeps at least a third (of grey text
     * it keeps a tenth).
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void printedReceiptKeepsEveryTextOfTheBill() throws Exception {
        // Here the bill printer is Bep, so the receipt arrives at the stub as a raster.
        openTableMap("Sunmi", "Bep");
        screen.tap("B2");
        menu(R.id.menu_print_bill);
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        byte[] raster = networkReceived(1).get(0);
        ViewGroup bill = (ViewGroup) activity.findViewById(R.id.layout_bill_preview);
        // 384 px is the 58 mm row: 48 data bytes × 8 dots.
        bill.measure(View.MeasureSpec.makeMeasureSpec(384, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        bill.layout(0, 0, 384, bill.getMeasuredHeight());
        // Each raster row takes 56 bytes (an 8-byte header plus 48 data bytes), one row per pixel
        // line of the bill.
        assertEquals(bill.getHeight() * 56, raster.length);
        Bitmap drawn = Bitmap.createBitmap(384, bill.getHeight(), Bitmap.Config.ARGB_8888);
        drawn.eraseColor(Color.WHITE);
        bill.draw(new Canvas(drawn));
        // At least 20 non-empty texts must have been checked.
        assertTrue(keptInk(bill, 0, 0, drawn, raster) >= 20);
    }

    /** Checks each text under the view; answers how many texts were checked. */
    private int keptInk(View v, int left, int top, Bitmap drawn, byte[] raster) {
        // Offsets accumulate so that left and top are the view's position within the bill.
        left += v.getLeft();
        top += v.getTop();
        int texts = 0;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            int ink = 0, kept = 0;
            for (int y = top; y < top + v.getHeight(); y++)
                for (int x = left; x < left + v.getWidth(); x++) {
                    // Pixels whose red channel is 224 or more count as paper, not ink.
                    if (Color.red(drawn.getPixel(x, y)) >= 224) continue;
                    ink++;
                    // Worked: for x = 10 on row y the byte is y × 56 + 8 + 1, and the mask is 0x80
                    // >> 2 = 0x20, most significant bit first.
                    if ((raster[y * 56 + 8 + x / 8] & (0x80 >> x % 8)) != 0) kept++;
                }
            assertTrue(((TextView) v).getText() + ": " + kept + " of " + ink, ink > 0 && kept * 3 >= ink);
            texts++;
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                texts += keptInk(((ViewGroup) v).getChildAt(i), left, top, drawn, raster);
        return texts;
    }

    @Test
    public void emptyTableCannotBePaidAndCancelledConfirmChangesNothing() throws Exception {
        openTableMap("Bep", "Sunmi");
        screen.tap("B3");
        menu(R.id.menu_print_bill);
        // B3 has no lines, so the bill menu only shows a toast and no confirm.
        assertEquals("Bàn chưa gọi món", toast());
        back();
        back();
        screen.tap("B2");
        menu(R.id.menu_print_bill);
        // The negative button cancels: no pays row, B2's lines unchanged, nothing printed, and the
        // preview stays.
        clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("", query("select * from pays"));
        assertEquals("CF01|2|0\nCF01|1|0\nNC01|1|0", lines("2"));
        assertEquals("", sunmiTexts());
        assertEquals(View.VISIBLE, MainActivity.layoutPreview.getVisibility());
    }

    @Test
    public void billKeepsOtherPricesApartAndLeavesOutCancelledLines() throws Exception {
        openTableMap("", "");
        sql("insert into orderitems(table_code,menuitem_code,extrainfo,price,service,new,time) values"
                + " (3,'CF01','',20000,1,0,datetime()), (3,'CF01','',18000,1,0,datetime()), (3,'NC01','',30000,1,-1,datetime())");
        screen.tap("B3");
        menu(R.id.menu_print_bill);
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(",CF01,CF01,|,1,1,|,18000,20000,|38000|0|38000",
                query("select item_codes,item_counts,item_prices,rawmoney,offprice,money from pays"));
    }

    @Test
    public void temporaryBillPrintsShownBillWithoutRecording() throws Exception {
        openTableMap("", "Bep");
        // A recorded bill for today on table 2 is what the report screen opens for B2.
        sql("insert into pays (time,item_codes,item_counts,item_prices,rawmoney,offprice,money,user_code,table_code) values (?,',CF01,',',2,',',20000,',40000,0,40000,1,2)",
                MainActivity.getYmdDate() + " 09:30:00");
        back();
        screen.click("ll_report_");
        screen.tap("B2");
        menu(R.id.menu_print_select_day);
        // Reprinting sends one ticket to the Bep bill printer, but no second pays row is written.
        assertEquals(1, networkReceived(1).size());
        assertEquals("1", query("select count(*) from pays"));
        assertEquals(View.VISIBLE, MainActivity.layoutBillSelectDay.getVisibility());
    }

    @Test
    public void backOnPaymentPreviewReturnsToOrderScreen() throws Exception {
        openTableMap("Bep", "Sunmi");
        screen.tap("B2");
        screen.click("btn_thanh_toan");
        back();
        assertEquals(View.GONE, MainActivity.layoutPreview.getVisibility());
        assertEquals(View.VISIBLE, MainActivity.layoutMenuOderPos.getVisibility());
        // Back from the preview shows the order screen again, and its total (90,000) is before the
        // discount.
        assertTrue(screen.texts().contains("Tổng: 90,000 đ"));
    }

    @Test
    public void paymentWithoutPrintersStillRecordsAndClears() throws Exception {
        openTableMap("", "");
        screen.tap("B2");
        menu(R.id.menu_print_bill);
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("85000", query("select money from pays"));
        assertEquals("", lines("2"));
        assertEquals(View.VISIBLE, MainActivity.layoutTableKhuvuc.getVisibility());
        // Gives any asynchronous print 300 ms to arrive before expecting none.
        Thread.sleep(300);
        assertEquals(0, network.received().size());
        assertEquals("", sunmiTexts());
    }
}
