/*
 * A plain holder for one menu item; every field except category is a String, so price, quantity
 * and stock must be parsed before any arithmetic.
 */
package com.example.nhat64.bigbuy2009017.model;

public class MenuItem {
    public String code, name, unit, price, note, quantity, subGroup, stock;
    public int category;

    public MenuItem(String code, String name, String unit, String price, String note, String quantity, String subGroup, String stock, int category) {
        this.code = code;
        this.name = name;
        this.unit = unit;
        this.price = price;
        this.note = note;
        this.quantity = quantity;
        this.subGroup = subGroup;
        this.stock = stock;
        this.category = category;
    }
}
