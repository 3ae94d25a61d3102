/*
 * Tests the stock screen behind the ll_payhis_ tile. Items are seeded in menuitems with an opening
 * SL_tonkho, and sales are seeded in pays. The screen's visible texts are then checked: each
 * item's remaining stock, the per-item movement list, and the effect of deleting data. The
 * expected remaining stock is the opening amount minus every sold count of that exact code.
 */
package com.example.nhat64.bigbuy2009017;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StockTest extends AppTest {
    /**
     * Worked case: CF01 is 10 − 2 − 3 = 5, TR02 is 4 − 1 = 3, and OLD9 has del=1 so it must not be
     * listed.
     */
    void addItemsAndSales() {
        sql("insert into menuitems (code,name,unit,price1,SL_tonkho) values ('CF01','Cà phê','ly',20000,10)");
        sql("insert into menuitems (code,name,unit,price1,SL_tonkho) values ('TR02','Trà đá','ly',5000,4)");
        sql("insert into menuitems (code,name,unit,price1,SL_tonkho,del) values ('OLD9','Món cũ','ly',1,3,1)");
        // Codes, counts and prices are parallel comma-wrapped lists matched by position; here CF01
        // sold 2 and TR02 sold 1.
        sql("insert into pays (time,item_codes,item_counts,item_prices,money) values ('2024-03-01 09:00:00',',CF01,TR02,',',2,1,',',20000,5000,',45000)");
        sql("insert into pays (time,item_codes,item_counts,item_prices,money) values ('2024-03-02 10:30:00',',CF01,',',3,',',20000,',60000)");
    }

    void openStock() {
        login("admin", "admin");
        enterBehindLicenceCheck();
        screen.click("ll_payhis_");
    }

    @Test
    public void listsActiveItemsWithRemainingStockAfterSales() {
        addItemsAndSales();
        openStock();
        String texts = screen.texts();
        assertTrue(texts.contains("CF01\nCà phê\n5\n"));
        assertTrue(texts.contains("TR02\nTrà đá\n3\n"));
        assertFalse(texts.contains("Món cũ"));
    }

    @Test
    public void tappedItemListsItsMovementsAndBackReturns() {
        addItemsAndSales();
        openStock();
        screen.tap("Cà phê");
        String texts = screen.texts();
        // Movements are listed newest first with dates shown day first. CF01 goes from 10 to 8
        // after selling 2, then from 8 to 5 after selling 3.
        assertTrue(texts, texts.contains("02-03-2024 10:30:00\nCà phê\n8\n0\n0\n3\n5\n"));
        assertTrue(texts, texts.contains("01-03-2024 09:00:00\nCà phê\n10\n0\n0\n2\n8\n"));
        // The first back returns to the item list, the second leaves the stock screen for the
        // dashboard.
        activity.onBackPressed();
        assertTrue(screen.texts().contains("TR02\nTrà đá\n3\n"));
        activity.onBackPressed();
        assertEquals(View.GONE, MainActivity.layoutTonkhoPayhis.getVisibility());
        assertEquals(View.VISIBLE, MainActivity.layoutDaboard.getVisibility());
    }

    @Test
    public void saleCountsEveryLineOfTheItemAndNoOtherCode() {
        sql("insert into menuitems (code,name,unit,price1,SL_tonkho) values ('CF01','Cà phê','ly',20000,10)");
        sql("insert into menuitems (code,name,unit,price1,SL_tonkho) values ('CF0','Cà phê nhỏ','ly',15000,6)");
        // CF0 is a prefix of CF01, so a prefix match would miscount. Exact matching gives CF01 10
        // − 1 − 3 = 6 and CF0 6 − 2 = 4.
        sql("insert into pays (time,item_codes,item_counts,item_prices,money) values ('2024-03-01 09:00:00',',CF01,CF0,CF01,',',1,2,3,',',20000,15000,20000,',110000)");
        openStock();
        assertTrue(screen.texts().contains("CF0\nCà phê nhỏ\n4\n"));
        assertTrue(screen.texts().contains("CF01\nCà phê\n6\n"));
    }

    @Test
    public void afterDeletingDataTheStockShowsNoMovements() {
        addItemsAndSales();
        login("admin", "admin");
        screen.click("ll_Setup_");
        screen.tap("Thao tác dữ liệu");
        screen.tap("Xóa");
        // The confirm dialog is answered with its negative button; the checks below expect the
        // sales gone afterwards.
        clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
        activity.onBackPressed();
        activity.onBackPressed();
        enterBehindLicenceCheck();
        screen.click("ll_payhis_");
        // After the deletion, the stock list shows 0 for CF01.
        assertTrue(screen.texts().contains("CF01\nCà phê\n0\n"));
        screen.tap("Cà phê");
        // The detail list of the tapped item has no rows.
        assertEquals(0, ((ListView) screen.view("lv_tonkho_detail")).getCount());
    }
}
