/*
 * Holds one recorded bill: the item lists stay as strings, e.g. ",A1,B2,", and the three money
 * amounts are ints.
 */
package com.example.nhat64.bigbuy2009017.model;

public class Bill {
    public String time, id, itemCodes, itemCounts, itemPrices, table, user;
    public int rawMoney, offPrice, money;

    /**
     * The argument order differs from the field order: rawMoney comes before table and user, with
     * offPrice and money last.
     */
    public Bill(String time, String id, String itemCodes, String itemCounts, String itemPrices, int rawMoney, String table, String user, int offPrice, int money) {
        this.time = time;
        this.id = id;
        this.itemCodes = itemCodes;
        this.itemCounts = itemCounts;
        this.itemPrices = itemPrices;
        this.rawMoney = rawMoney;
        this.table = table;
        this.user = user;
        this.offPrice = offPrice;
        this.money = money;
    }
}
