package com.example.nhat64.bigbuy2009017;

public class PrinterTypes {
    // The four printer types the code knows: 0 network, 1 Bluetooth, 2 internal, 3 internal Sunmi.
    public static final java.util.List<Integer> items = java.util.Arrays.asList(0, 1, 2, 3);
}
