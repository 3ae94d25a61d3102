package com.example.nhat64.bigbuy2009017;

public class ReceiptInfo {
    public String orderId = "";
    public int index = -1;

    /**
     * tableName and staffId are static, so each constructor call overwrites them for every
     * instance.
     */
    public static String tableName = "";

    public String itemName = "";

    public String unitPrice = "";

    public static String staffId = "-1";

    public String note = "";

    public ReceiptInfo(String OrderId, int ordIndex, String TableName, String ItemName, String unitPrice, String mystaffId, String note)
    {
        this.orderId = OrderId;
        this.index = ordIndex;
        this.tableName = TableName;
        this.itemName = ItemName;
        this.unitPrice = unitPrice;
        this.staffId = mystaffId;
        this.note = note;
    }
}
