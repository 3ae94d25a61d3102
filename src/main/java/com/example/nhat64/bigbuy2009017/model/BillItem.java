/*
 * One bill line, read by the preview list, by pay and by the Sunmi receipt.
 */
package com.example.nhat64.bigbuy2009017.model;

public class BillItem {
    public String code, name, priceText, unit = "";
    /** Unit price; amount is the line total. */
    public int price, count, amount;

    public BillItem(String code, String name, String priceText, int price, int count) {
        this.code = code;
        this.name = name;
        this.priceText = priceText;
        this.price = price;
        this.count = count;
        // amount is computed once here, e.g. 20000 × 3 = 60000; later changes to price or count do
        // not update it.
        this.amount = price * count;
    }
}
