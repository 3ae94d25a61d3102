/*
 * Holds one order line for a receipt in public fields, and the only constructor overwrites every
 * default shown here, so those initial values never survive construction.
 */
package com.example.nhat64.bigbuy2009017;

public class ReceiptInfo {
    public String orderId = "";
    public int index = -1;

    public String tableName = "";

    public String itemName = "";

    public String unitPrice = "";

    public String staffId = "-1";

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
