/*
 * A plain holder that pairs an int code with a name.
 */
package com.example.nhat64.bigbuy2009017.model;

public class Area {
    public int code;
    public String name;

    public Area(int code, String name) {
        this.code = code;
        this.name = name;
    }
}
