/*
 * One row of the stock history built by showMovements: the quantity before the bill, in, out, sold
 * and after, e.g. 7, 0, 0, 2, 5.
 */
package com.example.nhat64.bigbuy2009017.model;

public class PayHistoryDetail {
    public String time, menuName;
    public int firstQuantity, inQuantity, outQuantity, saleQuantity, remainQuantity;

    public PayHistoryDetail(String time, String menuName, int firstQuantity, int inQuantity, int outQuantity, int saleQuantity, int remainQuantity) {
        this.time = time;
        this.menuName = menuName;
        this.firstQuantity = firstQuantity;
        this.inQuantity = inQuantity;
        this.outQuantity = outQuantity;
        this.saleQuantity = saleQuantity;
        this.remainQuantity = remainQuantity;
    }
}
