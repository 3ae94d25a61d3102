/*
 * One item of the stock list; remain is the stock that loadStock computed after all paid bills.
 */
package com.example.nhat64.bigbuy2009017.model;

public class PayHistoryItem {
    public String menuCode, menuName;
    public int remain;

    public PayHistoryItem(String menuCode, String menuName, int remain) {
        this.menuCode = menuCode;
        this.menuName = menuName;
        this.remain = remain;
    }
}
