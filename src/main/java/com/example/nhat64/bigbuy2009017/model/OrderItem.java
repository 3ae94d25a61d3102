/*
 * A plain holder for one line of a table's order; price is an int, and the served and unserved
 * quantities are kept as two separate counts.
 */
package com.example.nhat64.bigbuy2009017.model;

public class OrderItem {
    public String orderCode, menuCode, name, unit, note;
    public int price, servedQuantity, unservedQuantity;

    public OrderItem(String orderCode, String menuCode, String name, String unit, int price, String note, int servedQuantity, int unservedQuantity) {
        this.orderCode = orderCode;
        this.menuCode = menuCode;
        this.name = name;
        this.unit = unit;
        this.price = price;
        this.note = note;
        this.servedQuantity = servedQuantity;
        this.unservedQuantity = unservedQuantity;
    }
}
