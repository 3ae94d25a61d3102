/*
 * A plain holder for one user: an int id, with the full name, user name, role and password as
 * strings.
 */
package com.example.nhat64.bigbuy2009017.model;

public class User {
    public int id;
    public String fullName, userName, role, password;

    public User(int id, String fullName, String userName, String role, String password) {
        this.id = id;
        this.fullName = fullName;
        this.userName = userName;
        this.role = role;
        this.password = password;
    }
}
