package com.example.nhat64.bigbuy2009017;

import java.util.Arrays;
import java.util.List;

/**
 * The logged-in user. permissions holds the codes of the user's areas column ("1,2,5"): "1" orders,
 * "2" today's bills, "3" report, "4" stock, "5" settings, "6" printer settings.
 */
public class NhanVien {
    public static List<String> permissions = Arrays.asList();
    public int code;

    public NhanVien(String areas, int code, String name, String password, String phone, String type, String userName) {
        this.code = code;
        permissions = Arrays.asList((areas == null ? "" : areas).split(","));
    }
}
