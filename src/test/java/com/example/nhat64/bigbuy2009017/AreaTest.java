/*
 * Drives the area and table settings page through the app's UI, starting from seeded SQL rows.
 * Each test checks the screen text, the areas and tables rows, and the areaversion and
 * tableversion counters. openAreas logs in and reaches the page, and givenAreas seeds rows where a
 * test needs them. add opens its own dialog from the menu, while rename and delete need an earlier
 * tap, long tap or radio click to have opened the item's edit dialog. After a refused add, the
 * dialog is closed with btn_close_dlogTableAreax before the next step.
 */
package com.example.nhat64.bigbuy2009017;

import android.view.View;
import android.widget.TextView;

import com.example.nhat64.Tbigbuy90.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AreaTest extends AppTest {
    /** Areas "Tầng 1" (tables B1, B2) and "Sân vườn" (table S1). */
    void givenAreas() {
        // Area codes 1 and 2 are the area_code values used below, so B1 and B2 belong to the first
        // area and S1 to the second; the visibility and delete checks rely on that split.
        sql("insert into areas (code,name) values (1,'Tầng 1')");
        sql("insert into areas (code,name) values (2,'Sân vườn')");
        sql("insert into tables (code,name,area_code) values (1,'B1',1)");
        sql("insert into tables (code,name,area_code) values (2,'B2',1)");
        sql("insert into tables (code,name,area_code) values (3,'S1',2)");
    }

    /**
     * Every test starts here, so the page's area buttons come only from rows inserted before this
     * call.
     */
    void openAreas() {
        login("admin", "admin");
        screen.click("ll_Setup_");
        screen.tap("Khu vực - Điểm bán");
    }

    /**
     * The radio picks what is added (radio_themkhux for an area, radio_themTablex for a table); a
     * table goes into whichever area is currently chosen.
     */
    void add(String radio, String name) {
        menu(R.id.menu_cong_khuvuc_ban);
        screen.click(radio);
        screen.type("edt_tenTableAreax_them", name);
        screen.click("btn_save_them_TableAreax");
    }

    /**
     * Types into the already open edit dialog; a refused name keeps that dialog open, so a second
     * call can retry without reopening it.
     */
    void rename(String name) {
        screen.type("edt_tenTableAreax_sua", name);
        screen.click("btn_save_update_TableAreax");
    }

    /**
     * Confirms deletion in the edit dialog that a tap or long tap has already opened.
     */
    void delete() {
        screen.click("radio_xoaTableAreax");
        screen.click("btn_save_xoa_TableAreax");
    }

    @Test
    public void pageShowsOneButtonPerAreaAndTappingOneShowsItsTables() {
        givenAreas();
        openAreas();
        String texts = screen.texts();
        // The two area buttons appear one after the other in the collected text, and no table
        // shows until an area is tapped.
        assertTrue(texts, texts.contains("Tầng 1\nSân vườn"));
        assertFalse(texts, texts.contains("B1"));
        screen.tap("Sân vườn");
        // Tapping an area writes its name into tv_ten_kv_dangchon and lists only its own tables,
        // so S1 shows and B1 does not.
        assertEquals("Sân vườn", ((TextView) screen.view("tv_ten_kv_dangchon")).getText().toString());
        texts = screen.texts();
        assertTrue(texts, texts.contains("S1"));
        assertFalse(texts, texts.contains("B1"));
    }

    @Test
    public void areaAndTableAreAddedAndShownOnTheTableMap() {
        openAreas();
        add("radio_themkhux", "Tầng 2");
        // On an empty database the first area gets code 1, and adding it raises areaversion from 0
        // to 1; T21 takes area_code 1 because that area was tapped first.
        assertEquals("1|Tầng 2", query("select code,name from areas"));
        assertEquals(1, version("areaversion"));
        screen.tap("Tầng 2");
        add("radio_themTablex", "T21");
        assertTrue(screen.texts().contains("T21"));
        assertEquals("T21|1", query("select name,area_code from tables"));
        assertEquals(1, version("tableversion"));

        // Two backs leave the page and the settings list; the order screen's table map must then
        // show the new area and table.
        back();
        back();
        enterBehindLicenceCheck();
        screen.click("ll_orders_list_");
        String texts = screen.texts();
        assertTrue(texts, texts.contains("Tầng 2") && texts.contains("T21"));
    }

    @Test
    public void addRefusesBlankAndDuplicateNamesAndATableWithoutArea() {
        givenAreas();
        openAreas();
        menu(R.id.menu_cong_khuvuc_ban);
        screen.click("radio_themTablex");
        // With no area chosen, picking the table radio is refused at once, before any name is
        // typed.
        assertEquals("Chưa xác đjnh khu vực", toast());
        screen.click("btn_close_dlogTableAreax");
        // A single space counts as a blank name; the next add repeats an existing area name and is
        // refused too.
        add("radio_themkhux", " ");
        assertEquals("Tên KV không hop lệ", toast());
        screen.click("btn_close_dlogTableAreax");
        add("radio_themkhux", "Sân vườn");
        assertEquals("Không thêm đuoc", toast());
        screen.click("btn_close_dlogTableAreax");
        screen.tap("Sân vườn");
        add("radio_themTablex", "B1");
        // B1 exists in the other area, yet it is still refused here, so table names are checked
        // across all areas.
        assertTrue(ShadowToast.showedToast("Tên này đã có"));
        screen.click("btn_close_dlogTableAreax");
        // After four refusals the seeded 2 areas and 3 tables are unchanged and neither version
        // counter has moved from 0.
        assertEquals("2", query("select count(*) from areas"));
        assertEquals("3", query("select count(*) from tables"));
        assertEquals(0, version("areaversion"));
        assertEquals(0, version("tableversion"));
    }

    @Test
    public void afterAnAreaIsAddedNoAreaIsChosenForTheNextTable() {
        givenAreas();
        openAreas();
        screen.tap("Tầng 1");
        add("radio_themkhux", "Tầng 3");
        // Adding an area clears the chosen area even though Tầng 1 was tapped before, so the next
        // table add is refused until an area is tapped again.
        assertEquals("", ((TextView) screen.view("tv_ten_kv_dangchon")).getText().toString());
        menu(R.id.menu_cong_khuvuc_ban);
        screen.click("radio_themTablex");
        assertEquals("Chưa xác đjnh khu vực", toast());
        screen.click("btn_close_dlogTableAreax");
        screen.tap("B1");
        screen.click("radio_suaTableAreax");
        rename("B10");
        assertTrue(screen.texts().contains("B10"));
    }

    @Test
    public void areaIsRenamedAndDeletedOnlyWithoutTables() {
        givenAreas();
        sql("insert into areas (code,name) values (3,'Kho')");
        openAreas();
        // A long tap opens the area's edit dialog, whereas a plain tap only selects the area.
        screen.longTap("Tầng 1");
        screen.click("radio_suaTableAreax");
        // Taking another area's name is refused, and the second rename works in the same open
        // dialog.
        rename("Sân vườn");
        assertEquals("Tên khu vực đã có", toast());
        rename("Tầng trệt");
        assertTrue(screen.texts().contains("Tầng trệt\nSân vườn"));

        screen.longTap("Sân vườn");
        delete();
        // Sân vườn still holds S1, so its delete is refused; Kho has no tables and is removed.
        assertEquals("Xóa các bàn trong khu vuc truoc", toast());
        screen.click("btn_close_dlogTableAreax");
        screen.longTap("Kho");
        delete();
        assertFalse(screen.texts().contains("Kho"));
        // Codes stay fixed through the rename; one rename plus one delete gives areaversion 2, and
        // refused attempts add nothing.
        assertEquals("1|Tầng trệt\n2|Sân vườn", query("select code,name from areas order by code"));
        assertEquals(2, version("areaversion"));
    }

    @Test
    public void tableIsRenamedAndDeleted() {
        givenAreas();
        openAreas();
        screen.tap("Tầng 1");
        screen.tap("B1");
        screen.click("radio_suaTableAreax");
        // S1 belongs to the other area, yet the rename is refused, matching the cross-area check
        // on add.
        rename("S1");
        assertEquals("Tên bàn đã có", toast());
        rename("B10");
        assertTrue(screen.texts().contains("B10"));
        screen.tap("B2");
        delete();
        assertFalse(screen.texts().contains("B2"));
        // B10 keeps code 1 and area 1 and B2 is gone; one rename plus one delete makes
        // tableversion 2.
        assertEquals("B10|1\nS1|2", query("select name,area_code from tables order by code"));
        assertEquals(2, version("tableversion"));
    }

    @Test
    public void backReturnsToTheSettingsList() {
        openAreas();
        back();
        // Both layouts are static views on MainActivity, so the test reads them directly after
        // back.
        assertEquals(View.VISIBLE, MainActivity.layoutMenuSetup.getVisibility());
        assertEquals(View.GONE, MainActivity.layoutManagerTableArea.getVisibility());
    }
}
