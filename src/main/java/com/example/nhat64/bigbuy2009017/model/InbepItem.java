/*
 * One line of a kitchen slip; PrintManager passes a list of these to the Sunmi printer's slip
 * call.
 */
package com.example.nhat64.bigbuy2009017.model;

public class InbepItem {
    public String name, unit, note;
    public int quantity;

    public InbepItem(String name, String unit, String note, int quantity) {
        this.name = name;
        this.unit = unit;
        this.note = note;
        this.quantity = quantity;
    }
}
