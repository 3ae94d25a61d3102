/*
 * A plain holder for one printer's settings: name, address, inbep and inbill as strings, with type
 * and both paper sizes as ints.
 */
package com.example.nhat64.bigbuy2009017.model;

public class PrinterInfo {
    public String name, address, inbep, inbill;
    public int type, kitchenPaper, billPaper;

    public PrinterInfo(String name, String address, int type, String inbep, String inbill, int kitchenPaper, int billPaper) {
        this.name = name;
        this.address = address;
        this.type = type;
        this.inbep = inbep;
        this.inbill = inbill;
        this.kitchenPaper = kitchenPaper;
        this.billPaper = billPaper;
    }
}
