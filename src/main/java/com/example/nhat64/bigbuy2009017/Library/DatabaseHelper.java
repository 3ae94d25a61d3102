/*
 * Gives static access to one SQLite database held in frag_login_code.database. It copies a bundled
 * database out of the app's assets on first use, turns the menu, table, area and category tables
 * into JSON strings with Gson, and keeps key/value rows in the configs table for footers, version
 * counters and the license text. Each clear method deletes every row of its table and then raises
 * the matching version counter in configs, so that counter changes whenever the table is emptied.
 * All methods except openDatabaseFromAssets need frag_login_code.database to be open already.
 */
package com.example.nhat64.bigbuy2009017.Library;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.example.nhat64.bigbuy2009017.model.Area;
import com.example.nhat64.bigbuy2009017.model.Category;
import com.example.nhat64.bigbuy2009017.model.MenuItem;
import com.example.nhat64.bigbuy2009017.model.Table;
import com.example.nhat64.bigbuy2009017.frag.frag_login_code;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper {
    public static  void clearMenuItems(){
        frag_login_code.database.execSQL("delete from menuitems");
        incrementMenuVersion();
    }
    public static  void clearTables(){
        frag_login_code.database.execSQL("delete from tables");
        incrementTableVersion();
    }
    public static  void clearMenuGroups(){
        frag_login_code.database.execSQL("delete from menu_group");
        incrementCategoryVersion();
    }
    public static  void clearAreas(){
        frag_login_code.database.execSQL("delete from areas");
        incrementAreaVersion();
    }
    /**
     * The update touches only an existing configs row with this key; if no such row exists,
     * nothing is inserted and no counter is created. The same holds for the other increment
     * methods.
     */
    public static  void incrementMenuVersion(){
        frag_login_code.database.execSQL("update configs set number = number+1  where key='menuversion'");
    }
    public static  void incrementTableVersion(){
        frag_login_code.database.execSQL("update configs set number = number+1  where key='tableversion'");
    }
    public static  void incrementAreaVersion(){
        frag_login_code.database.execSQL("update configs set number = number+1  where key='areaversion'");
    }
    public static  void incrementCategoryVersion(){
        frag_login_code.database.execSQL("update configs set number = number+1  where key='categoryversion'");
    }
    /**
     * Returns the number column for the key, or -1 when no row matches. If several rows share the
     * key, the loop keeps the last one read; rows holding 3 and then 5 give 5. String.valueOf
     * turns a null key into the text "null", so a null key looks up that text.
     */
    public static  int getConfigNumber(String key){
        int result=-1;
        String sql = "SELECT number from configs where key = ?";
        Cursor cur=frag_login_code.database.rawQuery(sql, new String[]{String.valueOf(key)});
        if (cur.getCount() > 0) {
            for (int i = 0; i < cur.getCount(); i++) {
                cur.moveToPosition(i);
                result = cur.getInt(0);
            }
        }
        cur.close();
        return result;
    }
    public static  boolean saveFooter(String footer,int line)
    {
        String sql;
        if (line==1)
        {
            frag_login_code.database.execSQL("delete from configs where key='footer1'");
            sql="insert into configs values('footer1',1,?)";
            frag_login_code.database.execSQL(sql, new Object[]{String.valueOf(footer)});
            return true;
        }
        if (line==2)
        {
            frag_login_code.database.execSQL("delete from configs where key='footer2'");
            sql="insert into configs values('footer2',1,?)";
            frag_login_code.database.execSQL(sql, new Object[]{String.valueOf(footer)});
            return true;
        }
        return false;
    }
    public static  String getFooter(int line)
    {

        if (line==1) {
            String sql = "SELECT string from configs where key='footer1'";
            Cursor cur = frag_login_code.database.rawQuery(sql, null);
            if (cur.getCount() > 0) {
                for (int i = 0; i < cur.getCount(); i++) {
                    cur.moveToPosition(i);
                    String footer = cur.getString(0);
                    cur.close();
                    return footer;
                }
            }
            cur.close();
        }
        if (line==2) {
            String sql = "SELECT string from configs where key='footer2'";
            Cursor cur = frag_login_code.database.rawQuery(sql, null);
            if (cur.getCount() > 0) {
                for (int i = 0; i < cur.getCount(); i++) {
                    cur.moveToPosition(i);
                    String footer = cur.getString(0);
                    cur.close();
                    return footer;
                }
            }
            cur.close();
        }
        return "không xác dịnh";
    }
    public static  String getMenuGroupsJson()
    {
        // Builds one Category per menu_group row in cursor order; an empty table serialises to
        // "[]".
        List<Category> menuGroups = new ArrayList<Category>();
        String sql = "SELECT id,name_group FROM menu_group";
        Cursor cur = frag_login_code.database.rawQuery(sql, null);
        for (int i = 0; i < cur.getCount(); i++) {
            cur.moveToPosition(i);
            int ma_nhom= cur.getInt(0);
            String ten_nhom = cur.getString(1);
            menuGroups.add(new Category(ma_nhom,ten_nhom));
        }
        cur.close();
        return new Gson().toJson(menuGroups);
    }
    public static  String getTablesJson()
    {
        List<Table> tables = new ArrayList<Table>();
        String sql = "SELECT name,code,offprice,area_code FROM tables";
        Cursor cur = frag_login_code.database.rawQuery(sql, null);
        for (int i = 0; i < cur.getCount(); i++) {
            cur.moveToPosition(i);
            String ten_ban= cur.getString(0);
            String ma_ban = cur.getString(1);
            int off_price = cur.getInt(2);
            int ma_kv = cur.getInt(3);
            // The third constructor argument is always the literal "3", not a value read from the
            // row.
            tables.add(new Table(ten_ban,ma_ban,"3",off_price,ma_kv));
        }
        cur.close();
        return new Gson().toJson(tables);
    }
    public static  String getAreasJson()
    {
        List<Area> areas = new ArrayList<Area>();
        // SELECT * makes the mapping positional: column 0 is read as the area id and column 1 as
        // the name, so changing the column order of areas changes what is read.
        String sql = "SELECT * FROM areas";
        Cursor cur = frag_login_code.database.rawQuery(sql, null);
        for (int i = 0; i < cur.getCount(); i++) {
            cur.moveToPosition(i);
            int ma_kv= cur.getInt(0);
            String ten_kv = cur.getString(1);
            areas.add(new Area(ma_kv,ten_kv));
        }
        cur.close();
        return new Gson().toJson(areas);
    }
    public static  String getMenuItemsJson()
    {
        List<MenuItem> menu_items = new ArrayList<MenuItem>();
        // Nine columns are read by index in this select order, so the cursor positions below must
        // stay in step with this list. Price, quantities and stock are read as strings; only
        // category is read as an int.
        String sql = "SELECT code,name,unit,price1,gh_chu,sl_oder,tag,SL_tonkho,category FROM menuitems ";
        Cursor cur = frag_login_code.database.rawQuery(sql, null);
        String code,name,unit,price,gh_chu,sl_oder,tag,SL_tonkho;
        int category;
        for (int i = 0; i < cur.getCount(); i++) {
            cur.moveToPosition(i);
            code = cur.getString(0);
            name = cur.getString(1);
            unit = cur.getString(2);
            price = cur.getString(3);
            gh_chu = cur.getString(4);
            sl_oder = cur.getString(5);
            tag= cur.getString(6);
            SL_tonkho= cur.getString(7);
            category= cur.getInt(8);
            menu_items.add(new MenuItem(code,name,unit,price,gh_chu,sl_oder,tag,SL_tonkho,category));
        }
        cur.close();
        return new Gson().toJson(menu_items);
    }
    /**
     * Sets user and pass of the row with code 1 to fixed values; if no such row exists, nothing
     * changes.
     */
    public static void resetAdminUser(){
        String sql="update users set user = 'admin',pass='admin' where code = 1";
        frag_login_code.database.execSQL(sql);
    }
    /**
     * Stores the whole license response under key 'banquyen' and replaces any earlier row. It
     * returns true on every path that does not throw.
     */
    public static boolean saveLicense(String data)
    {
        frag_login_code.database.execSQL("delete from configs where key='banquyen'");
        String sql="insert into configs values('banquyen',1,?)";
        frag_login_code.database.execSQL(sql, new Object[]{String.valueOf(data)});
        return true;
    }
    /**
     * Copies the asset with the same name into the app's databases directory only when that file
     * is not there yet. Later calls skip the copy and open the existing file, so changes made on
     * the device are kept.
     */
    public static SQLiteDatabase openDatabaseFromAssets(Activity myContext,String databaseName)
    {

        // Kiem tra xem database da khoi tao chua
        String DB_PATH = myContext.getApplicationInfo().dataDir+"/databases/"+databaseName;
        File dbfile = new File(DB_PATH);
        if (!dbfile.exists()) {
            InputStream mInput = null;
            OutputStream mOutput = null;
            try {
                mInput = myContext.getAssets().open(databaseName);
                File dirFile = new File(myContext.getApplicationInfo().dataDir+"/databases/");
                // mkdir creates only this last level, which is enough because the app's data
                // directory above it exists for an installed app.
                if (!dirFile.exists()) {
                    dirFile.mkdir();
                }
                mOutput = new FileOutputStream(DB_PATH);
                // Copies in 1024-byte chunks until read returns -1 at end of stream; a 2500-byte
                // asset takes reads of 1024, 1024 and 452 bytes.
                byte[] mBuffer = new byte[1024];
                int mLength;
                while ((mLength = mInput.read(mBuffer))>0) {
                    mOutput.write(mBuffer, 0, mLength);
                }
                mOutput.flush();
                mOutput.close();
                mInput.close();
            } catch (IOException e) {
                e.printStackTrace();
                // A missing or partly copied database is not kept: the next start copies it again.
                dbfile.delete();
                // The copy error is rethrown unchecked, so the caller gets an exception rather
                // than an opened empty database.
                throw new RuntimeException(e);
            } finally {
                try {
                    if (mOutput != null) mOutput.close();
                    if (mInput != null) mInput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return  myContext.openOrCreateDatabase(databaseName, Context.MODE_PRIVATE, null);
    }
}
