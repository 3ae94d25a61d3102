/*
 * Tests the settings pages for menu groups, items and quick notes. openSettingsPage logs in and
 * opens a settings entry, and openNewItemForm and openEditForm build on it by opening the "Cà phê"
 * group. Each successful change raises the counter read by version, while every refused change
 * leaves it and the rows as they were. Refusals on item forms show in a dialog's message view, and
 * refusals on group forms show as toasts. Codes are stored upper-case, and the word column holds
 * the code and the accent-free name joined by a pipe.
 */
package com.example.nhat64.bigbuy2009017;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.nhat64.Tbigbuy90.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MenuTest extends AppTest {
    /** One group "Cà phê" (id 1) with two items under the tags "Nóng" and "Đá". */
    void givenCoffeeGroup() {
        sql("insert into menu_group (id,name_group) values (1,'Cà phê')");
        // word follows the same code|unaccented-name form the app writes for new items, as
        // "BX1|Bac xiu" shows.
        sql("insert into menuitems (code,name,unit,price1,category,tag,word) values ('CF1','Cà phê đen','ly',20000,1,'Nóng','CF1|Ca phe den')");
        sql("insert into menuitems (code,name,unit,price1,category,tag,word) values ('CF2','Cà phê sữa đá','ly',25000,1,'Đá','CF2|Ca phe sua da')");
    }

    /**
     * No licence step is needed; settings opens after a plain login.
     */
    void openSettingsPage(String entry) {
        login("admin", "admin");
        screen.click("ll_Setup_");
        screen.tap(entry);
    }

    void openNewItemForm() {
        openSettingsPage("Nhóm món");
        screen.tap("Cà phê");
        // Adding from inside the opened group makes the form start with that group filled in.
        menu(R.id.menu_cong_new_mon);
    }

    void openEditForm(String item) {
        openSettingsPage("Nhóm món");
        screen.tap("Cà phê");
        screen.tap(item);
        // Tapping an item offers edit or delete choices; radio_suaMon picks edit.
        screen.click("radio_suaMon");
    }

    /**
     * Tests refill all four fields between save attempts so that only the field under test is bad.
     */
    void fillNewItem(String code, String name, String unit, String price) {
        screen.type("edt_mamon_moi", code);
        screen.type("edt_ten_mon_themmoi", name);
        screen.type("edt_donvi_themmoi", unit);
        screen.type("edt_price", price);
    }

    /**
     * The item forms report both success and refusal through the view with id "message", so
     * callers read this instead of a toast.
     */
    String message() {
        return ((TextView) screen.view("message")).getText().toString();
    }

    @Test
    public void groupsAreAddedRenamedAndDeleted() {
        openSettingsPage("Nhóm món");
        menu(R.id.menu_cong_new_nhom_mon);
        screen.type("edt_add_category", "Đồ uống");
        screen.click("btn_save_add_category");
        assertTrue(screen.texts().contains("Đồ uống"));

        screen.longTap("Đồ uống");
        screen.click("radio_changenameMain");
        screen.type("edt_sua_category", "Nước");
        screen.click("btn_save_update_category");
        assertTrue(screen.texts().contains("Nước"));
        assertFalse(screen.texts().contains("Đồ uống"));

        screen.longTap("Nước");
        screen.click("radio_deleteMain");
        screen.click("btn_save_delete_category");
        assertFalse(screen.texts().contains("Nước"));
        // An empty query result means the table has no rows; the counter is 3, one each for add,
        // rename and delete.
        assertEquals("", query("select * from menu_group"));
        assertEquals(3, version("categoryversion"));
    }

    @Test
    public void groupRefusesBlankNamesAndDeletingWhileItemsUseIt() {
        givenCoffeeGroup();
        openSettingsPage("Nhóm món");
        menu(R.id.menu_cong_new_nhom_mon);
        screen.type("edt_add_category", "  ");
        screen.click("btn_save_add_category");
        assertEquals("Tên Table không hop lệ", toast());
        // Each refused dialog is cancelled before the next long press.
        screen.click("btn_huy_add_category");

        screen.longTap("Cà phê");
        screen.click("radio_changenameMain");
        screen.type("edt_sua_category", " ");
        screen.click("btn_save_update_category");
        assertEquals("Tên nhóm hàng không phù hợp", toast());
        screen.click("btn_huy_update_category");

        screen.longTap("Cà phê");
        screen.click("radio_deleteMain");
        screen.click("btn_save_delete_category");
        // Deleting a group still used by items is refused with the reason written into
        // edt_xoa_category, and the row and counter stay unchanged.
        assertEquals("Xóa các món trong nhóm này trước!", text("edt_xoa_category"));
        assertEquals("1|Cà phê", query("select * from menu_group"));
        assertEquals(0, version("categoryversion"));
    }

    @Test
    public void groupShowsItsItemsUnderTagsAndAnItemIsDeleted() {
        givenCoffeeGroup();
        openSettingsPage("Nhóm món");
        screen.tap("Cà phê");
        String texts = screen.texts();
        // Each tag is listed just before its items, so items are grouped under their tag.
        assertTrue(texts, texts.contains("Nóng\nCà phê đen"));
        assertTrue(texts, texts.contains("Đá\nCà phê sữa đá"));

        screen.tap("Cà phê đen");
        screen.click("radio_xoaMon");
        screen.click("btn_save_xoa_Mon");
        assertFalse(screen.texts().contains("Cà phê đen"));
        assertEquals("CF2", query("select code from menuitems"));
        assertEquals(1, version("menuversion"));
    }

    @Test
    public void itemOnAPaidBillIsNotDeleted() {
        givenCoffeeGroup();
        // item_codes is a comma-wrapped list, here ",CF2,CF1,"; CF1 is on a paid bill, so its
        // delete is refused.
        sql("insert into pays (time,item_codes,item_counts,item_prices) values ('2024-01-01',',CF2,CF1,',',1,1,',',25000,20000,')");
        openSettingsPage("Nhóm món");
        screen.tap("Cà phê");
        screen.tap("Cà phê đen");
        screen.click("radio_xoaMon");
        screen.click("btn_save_xoa_Mon");
        assertEquals("Không xóa được!", toast());
        assertEquals("CF1\nCF2", query("select code from menuitems order by code"));
        assertEquals(0, version("menuversion"));
    }

    @Test
    public void newItemIsSavedAndShownInItsGroupAndOnTheOrderScreen() {
        givenCoffeeGroup();
        sql("insert into areas (code,name) values (1,'Tầng 1')");
        sql("insert into tables (code,name,area_code) values (1,'Bàn 1',1)");
        openNewItemForm();
        assertEquals("Cà phê", text("edt_readonly_tennhomchinh"));
        fillNewItem("bx1", "Bạc xỉu", "ly", "28000");
        // This button lists the tags already used in the group; picking "Đá" fills the tag.
        screen.click("btn_show_subCate");
        screen.tap("Đá");
        screen.click("btn_save_new_mon");
        assertEquals("Thêm thành công.", message());
        // "bx1" is saved as BX1, the price as 28000 in group 1 with tag Đá, word as "BX1|Bac xiu"
        // with accents stripped, and del as 0.
        assertEquals("BX1|Bạc xỉu|ly|28000|1|Đá|BX1|Bac xiu|0",
                query("select code,name,unit,price1,category,tag,word,del from menuitems where code='BX1'"));
        assertEquals(1, version("menuversion"));

        // After confirming, one back shows the group with the new item; three more reach the
        // dashboard, and the item also appears on the order screen.
        clickDialogButton(android.app.AlertDialog.BUTTON_POSITIVE);
        back();
        assertTrue(screen.texts().contains("Bạc xỉu"));

        back();
        back();
        back();
        enterBehindLicenceCheck();
        screen.click("ll_orders_list_");
        screen.tap("Bàn 1");
        screen.tap("Cà phê");
        assertTrue(screen.texts().contains("Bạc xỉu"));
    }

    @Test
    public void newItemRefusesBadPriceBlankOrUsedNameAndUsedCode() {
        givenCoffeeGroup();
        openNewItemForm();
        // A zero price, an empty price and a ten-digit value are all refused with the same
        // message.
        fillNewItem("BX1", "Bạc xỉu", "ly", "000");
        screen.click("btn_save_new_mon");
        assertEquals("Kiểm tra lại giá bán", message());
        screen.type("edt_price", "");
        screen.click("btn_save_new_mon");
        assertEquals("Kiểm tra lại giá bán", message());
        screen.type("edt_price", "9999999999");
        screen.click("btn_save_new_mon");
        assertEquals("Kiểm tra lại giá bán", message());
        fillNewItem("BX1", " ", "ly", "28000");
        screen.click("btn_save_new_mon");
        assertEquals("Chưa có tên món", message());
        fillNewItem("BX1", "Cà phê đen", "ly", "28000");
        screen.click("btn_save_new_mon");
        assertEquals("Tên này đã tồn tại", message());
        // Codes are compared ignoring case: "cf1" is reported as CF1 together with the item that
        // owns it.
        fillNewItem("cf1", "Bạc xỉu", "ly", "28000");
        screen.click("btn_save_new_mon");
        assertEquals("Mã món CF1 đã được dùng cho Cà phê đen.", message());
        assertEquals("CF1|Cà phê đen\nCF2|Cà phê sữa đá", query("select code,name from menuitems order by code"));
        assertEquals(0, version("menuversion"));
    }

    @Test
    public void newItemWithoutTagAsksFirstAndADeletedCodeIsRestored() {
        givenCoffeeGroup();
        // A row with del = 1 counts as deleted, but its code OLD still exists.
        sql("insert into menuitems (code,name,unit,price1,category,tag,del) values ('OLD','Cũ','ly',1000,1,'Nóng',1)");
        openNewItemForm();
        fillNewItem("old", "Trà đào", "ly", "30000");
        screen.click("btn_save_new_mon");
        // With no tag the form asks for one first, and nothing is written yet.
        assertEquals("Nhập tên phân nhóm cho món mới", message());
        assertEquals("Cũ|1", query("select name,del from menuitems where code='OLD'"));
        // The negative button saves without a tag; it reuses the deleted OLD row with the new
        // name, an empty tag, the new price and del 0.
        clickDialogButton(android.app.AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Đã thêm (phục hồi) món", message());
        assertEquals("Trà đào||30000|0", query("select name,tag,price1,del from menuitems where code='OLD'"));
        assertEquals(1, version("menuversion"));
    }

    @Test
    public void editFormComesFilledAndSavesByCode() {
        givenCoffeeGroup();
        sql("insert into menu_group (id,name_group) values (2,'Trà')");
        openEditForm("Cà phê đen");
        assertEquals("CF1", text("edt_mamon_sua"));
        assertEquals("Cà phê đen", text("edt_ten_mon_sua"));
        assertEquals("ly", text("edt_donvi_sua"));
        assertEquals("20000", text("edt_price_sua"));
        assertEquals("Cà phê", text("edt_readonly_Cate_sua"));
        assertEquals("Nóng", text("edt_subCate_sua"));

        screen.type("edt_ten_mon_sua", "Cà phê phin");
        screen.type("edt_price_sua", "22000");
        screen.click("btn_show_subCate_sua");
        screen.tap("Đá");
        // Moving the item to group Trà saves category 2, and word is rebuilt from the new name as
        // "CF1|Ca phe phin".
        screen.click("btn_show_selectCate_sua");
        screen.tap("Trà");
        assertEquals("Trà", text("edt_readonly_Cate_sua"));
        screen.click("btn_save_sua_mon");
        assertEquals("Đã cập nhật món", message());
        assertEquals("Cà phê phin|22000|2|Đá|CF1|Ca phe phin", query("select name,price1,category,tag,word from menuitems where code='CF1'"));
        clickDialogButton(android.app.AlertDialog.BUTTON_POSITIVE);
        back();
        assertTrue(screen.texts().contains("Cà phê phin"));
    }

    @Test
    public void editRefusesBlankOrUsedNameBlankCodeAndBadPrice() {
        givenCoffeeGroup();
        openEditForm("Cà phê đen");
        screen.type("edt_ten_mon_sua", "");
        screen.click("btn_save_sua_mon");
        assertEquals("Chưa có tên món", message());
        // Another item's name is refused; the message only has to start with this text.
        screen.type("edt_ten_mon_sua", "Cà phê sữa đá");
        screen.click("btn_save_sua_mon");
        assertTrue(message().startsWith("Tên này đã tồn tại"));
        screen.type("edt_ten_mon_sua", "Cà phê đen");
        screen.type("edt_mamon_sua", " ");
        screen.click("btn_save_sua_mon");
        assertEquals("Chưa có mã món", message());
        screen.type("edt_mamon_sua", "CF1");
        screen.type("edt_price_sua", "0");
        screen.click("btn_save_sua_mon");
        assertEquals("Kiểm tra lại giá bán", message());
        screen.type("edt_price_sua", "");
        screen.click("btn_save_sua_mon");
        assertEquals("Kiểm tra lại giá bán", message());
        // A decimal price is refused just like zero and empty, and the row keeps its old name and
        // 20000.
        screen.type("edt_price_sua", "12.5");
        screen.click("btn_save_sua_mon");
        assertEquals("Kiểm tra lại giá bán", message());
        assertEquals("Cà phê đen|20000", query("select name,price1 from menuitems where code='CF1'"));
    }

    @Test
    public void editWithAnotherItemsCodeUpdatesOnlyTheEditedItem() {
        givenCoffeeGroup();
        openEditForm("Cà phê đen");
        // Typing another item's code does not move the edit: only CF1, the item opened, changes,
        // and CF2 stays as it was.
        screen.type("edt_mamon_sua", "cf2");
        screen.type("edt_ten_mon_sua", "Cà phê phin");
        screen.click("btn_save_sua_mon");
        assertEquals("Đã cập nhật món", message());
        assertEquals("CF1|Cà phê phin|Nóng\nCF2|Cà phê sữa đá|Đá", query("select code,name,tag from menuitems order by code"));
    }

    @Test
    public void quickNotesAreEditedAndShownInTheOrderLineDialog() {
        givenCoffeeGroup();
        sql("insert into areas (code,name) values (1,'Tầng 1')");
        sql("insert into tables (code,name,area_code) values (1,'Bàn 1',1)");
        openSettingsPage("Ghi chú");
        // tv_A and tv_L are the first and last of twelve notes, as the saved string shows.
        assertEquals("Ít", text("tv_A"));
        assertEquals("Chua", text("tv_L"));
        screen.type("tv_A", "Ít đá");
        screen.type("tv_L", "Cay");
        screen.click("btn_save_new_ghichu");
        // All twelve notes are saved as one pipe-separated string, with the edited values in the
        // first and last positions.
        assertEquals("Ít đá|Đá|Nóng|Nhiều|Sữa|Lạnh|Không|Đường|Ngọt|Có|Gừng|Cay",
                query("select string from configs where key='MenuItemExtra'"));
        assertEquals(View.VISIBLE, MainActivity.layoutMenuSetup.getVisibility());

        back();
        enterBehindLicenceCheck();
        screen.click("ll_orders_list_");
        screen.tap("Bàn 1");
        screen.tap("Cà phê");
        screen.tap("Cà phê đen");
        screen.press(((ListView) screen.view("lv_ct_oder_pos")).getChildAt(0), false);
        Intent intent;
        // Started intents without a component are skipped, so the first explicit one is used to
        // build Ghichu_DialogActivity, whose texts show the edited notes.
        do intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        while (intent.getComponent() == null);
        Ghichu_DialogActivity notes = Robolectric.buildActivity(Ghichu_DialogActivity.class, intent).setup().get();
        String texts = new Screen(notes).texts();
        assertTrue(texts, texts.contains("Ít đá") && texts.contains("Cay"));
    }

    @Test
    public void backWalksFromItemFormToDashboard() {
        givenCoffeeGroup();
        openNewItemForm();
        // Each back closes one layer and hides it: new item form, then edit form, then the group's
        // items, then the group list, then settings, ending on the dashboard.
        back();
        assertEquals(View.VISIBLE, MainActivity.layoutManagerNhomLoaiSub.getVisibility());
        assertEquals(View.GONE, MainActivity.layoutCreateNewMon.getVisibility());
        screen.tap("Cà phê đen");
        screen.click("radio_suaMon");
        back();
        assertEquals(View.VISIBLE, MainActivity.layoutManagerNhomLoaiSub.getVisibility());
        assertEquals(View.GONE, MainActivity.layoutSuaMon.getVisibility());
        back();
        assertEquals(View.VISIBLE, MainActivity.layoutManagerNhomLoai.getVisibility());
        assertEquals(View.GONE, MainActivity.layoutManagerNhomLoaiSub.getVisibility());
        back();
        assertEquals(View.VISIBLE, MainActivity.layoutMenuSetup.getVisibility());
        assertEquals(View.GONE, MainActivity.layoutManagerNhomLoai.getVisibility());
        back();
        assertEquals(View.VISIBLE, MainActivity.layoutDaboard.getVisibility());
        assertEquals(View.GONE, MainActivity.layoutMenuSetup.getVisibility());
    }
}
