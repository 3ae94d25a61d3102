/*
 * A plain holder that pairs an int id with a name.
 */
package com.example.nhat64.bigbuy2009017.model;

public class Category {
    public int id;
    public String name;

    public Category(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
