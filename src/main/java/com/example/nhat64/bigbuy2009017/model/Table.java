/*
 * A plain holder for one table: name, code and status as strings, with offPrice and areaCode as
 * ints.
 */
package com.example.nhat64.bigbuy2009017.model;

public class Table {
    public String name, code, status;
    public int offPrice, areaCode;

    public Table(String name, String code, String status, int offPrice, int areaCode) {
        this.name = name;
        this.code = code;
        this.status = status;
        this.offPrice = offPrice;
        this.areaCode = areaCode;
    }
}
