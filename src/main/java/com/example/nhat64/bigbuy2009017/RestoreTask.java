/*
 * Downloads a restore payload for this device and rebuilds four local tables from it.
 * doInBackground posts the machine code. onPostExecute splits the trimmed reply on '|' into
 * exactly four JSON arrays, in the order menu items, tables, areas, menu groups. Each restore
 * method clears its table when its array is not empty, then reinserts rows through
 * frag_login_code.database. It returns a "restored x / total" message that goes into one edit box
 * of the backup fragment. A reply with any other number of parts is shown raw in a toast and
 * nothing is changed.
 */
package com.example.nhat64.bigbuy2009017;

import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.example.nhat64.bigbuy2009017.Library.DatabaseHelper;
import com.example.nhat64.bigbuy2009017.frag.frag_login_code;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RestoreTask extends AsyncTask {

    //trả kết quả trả về

    private String downloadRestoreData() {
        // request stays empty, so the body always ends with "&yeucau=" and no value.
        String request = "";
        String result = "";
        HttpURLConnection conn = null;

        //giao tiep
        try {
            URL url = new URL("https://pos-sync.example/restore.php");

            conn = (HttpURLConnection) url
                    .openConnection();

            String urlParameters = "mamay=" + Uri.encode(MainActivity.deviceInfo.getMachineCode()) + "&yeucau=" + Uri.encode(request);

            conn.setRequestMethod("POST");
            conn.setDoOutput(true);

            DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(wr, "UTF-8"));
            writer.write(urlParameters);
            writer.close();

            wr.flush();
            wr.close();

            StringBuilder sb = new StringBuilder("");

            BufferedReader in = new BufferedReader(
                    new InputStreamReader(conn.getInputStream()));
            String inputLine;
            StringBuilder response = new StringBuilder();
            while ((inputLine = in.readLine()) != null) {
                response.append(inputLine);
            }
            in.close();
            // The leading line separators are removed by the trim in applyRestoreResult.
            result = sb.append(System.getProperty("line.separator") + System.getProperty("line.separator") + System.getProperty("line.separator") + response.toString()).toString();

        } catch (MalformedURLException e) {
            e.printStackTrace();
            result = "Không kết nối được";

        } catch (IOException e) {
            e.printStackTrace();
            // Both error messages contain no '|', so splitting gives one part and the four-part
            // check shows them in a toast.
            result = "Không kết nối được";
        } finally {
            if (conn != null) conn.disconnect();
        }
        return result;
    }

    /**
     * tong_ is set only for a non-empty array, so "[]" leaves existing rows untouched and reports
     * 0/ 0. A missing key throws JSONException, which ends the whole loop; for example, with five
     * entries where the third lacks Gia, the table is cleared, two rows are inserted and "2/ 5" is
     * returned.
     */
    private String restoreMenuItems(String contentitem) {
        int i, tong_, dunggroi;
        JSONArray menuItems;

        tong_ = dunggroi = 0;
        try {
            menuItems = new JSONArray(contentitem);
            if (menuItems.length() >= 1) {
                tong_ = menuItems.length();
                // Clearing happens before any row is parsed, so a parse failure later leaves only
                // the rows inserted so far.
                DatabaseHelper.clearMenuItems();
            }
            for (i = 0; i < menuItems.length(); i++) {
                JSONObject c = menuItems.getJSONObject(i);

                String Mamon = c.getString("Mamon");
                String Ten = c.getString("Ten");
                String Dvt = c.getString("Dvt");
                String Ten_subcate = c.getString("Ten_subcate");
                String Gia = c.getString("Gia");

                // kind and category are fixed at 0 and word at the literal 'searchString';
                // Ten_subcate is stored in the tag column.
                String menu_item_query = "insert into menuitems (code,name,unit,price1,kind,category,tag,word) " +
                        "values (?,?,?,?,0,0,?,'searchString')";

                try {
                    // SQL errors per row are swallowed, so a rejected row is simply left out of
                    // dunggroi.
                    frag_login_code.database.execSQL(menu_item_query, new Object[]{Mamon, Ten, Dvt, Gia, Ten_subcate});
                    dunggroi += 1;
                } catch (Exception E) {
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "Phục hồi được " + dunggroi + "/ " + tong_ + " Mặt hàng.";
    }

    /**
     * Same clear-then-insert pattern for menu groups: STT becomes the id and TenCate the
     * name_group.
     */
    private String restoreMenuGroups(String contentitem) {
        int i, tong_, dunggroi;
        JSONArray menugroups;

        tong_ = dunggroi = 0;
        try {
            menugroups = new JSONArray(contentitem);
            if (menugroups.length() >= 1) {
                DatabaseHelper.clearMenuGroups();
                tong_ = menugroups.length();
            }
            for (i = 0; i < menugroups.length(); i++) {
                JSONObject c = menugroups.getJSONObject(i);
                int _id = c.getInt("STT");
                String tencategory = c.getString("TenCate");

                // The id comes from getInt, so it is always an integer when it is concatenated;
                // only the name is bound.
                String menu_group_query = "insert into menu_group (id,name_group) values " +
                        "(" + _id + ",?)";

                try {
                    frag_login_code.database.execSQL(menu_group_query, new Object[]{tencategory});
                    dunggroi += 1;
                } catch (Exception E) {
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // on a parse error the raw content is shown in front of the count
            return contentitem + "Phục hồi được " + dunggroi + " / " + tong_ + " Nhóm món.";
        }
        return "Phục hồi được " + dunggroi + " / " + tong_ + " Nhóm món.";
    }

    /**
     * Restores tables: table_code goes into the code column, with areacode and table_name bound as
     * parameters.
     */
    private String restoreTables(String contentitem) {
        int i, tong_, dunggroi;
        JSONArray tables;

        tong_ = dunggroi = 0;
        try {
            tables = new JSONArray(contentitem);
            if (tables.length() >= 1) {
                tong_ = tables.length();
                DatabaseHelper.clearTables();
            }

            for (i = 0; i < tables.length(); i++) {
                JSONObject c = tables.getJSONObject(i);

                int table_id = c.getInt("table_code");
                String areacode = c.getString("areacode");
                String table_name = c.getString("table_name");
                String tableSql = "insert into tables (area_code,name,code) values (" +
                        "?,?," + table_id + ")";

                try {
                    frag_login_code.database.execSQL(tableSql, new Object[]{areacode, table_name});
                    dunggroi += 1;
                } catch (Exception E) {
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "Phục hồi được " + dunggroi + " / " + tong_ + " Bàn.";
    }

    /**
     * Restores areas: STT is stored as a quoted string in code, and TenKV is the name.
     */
    private String restoreAreas(String contentitem) {
        int i, tong_, dunggroi;
        JSONArray areaitems;

        tong_ = dunggroi = 0;
        try {
            areaitems = new JSONArray(contentitem);
            if (areaitems.length() >= 1) {
                DatabaseHelper.clearAreas();
                tong_ = areaitems.length();
            }
            for (i = 0; i < areaitems.length(); i++) {
                JSONObject c = areaitems.getJSONObject(i);

                // STT is read outside the inner try, so a missing STT aborts the loop.
                String areaSql = "insert into areas (code,name) values(" +
                        "'" + c.getInt("STT") + "',?)";
                try {
                    // TenKV is read inside the inner try, so a missing TenKV only skips that row.
                    frag_login_code.database.execSQL(areaSql, new Object[]{c.getString("TenKV")});
                    dunggroi += 1;
                } catch (Exception E) {
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return "Phục hồi được " + dunggroi + "/" + tong_ + " khu vực";
        }
        return "Phục hồi được " + dunggroi + "/" + tong_ + " Khu vực";
    }

    /**
     * The arguments are ignored; the request body depends only on the machine code.
     */
    protected String runRestoreFetch(String... urls) {
        return downloadRestoreData();
    }

    protected void applyRestoreResult(String server_response) {
        try {
            // Java's split drops trailing empty strings, so "a|b|c|" gives three parts and is
            // rejected, while "a|b|c|[]" gives four.
            String[] stringResp = server_response.trim().split("\\|");
            if (!(stringResp.length == 4)) {
                Toast.makeText(MainActivity.fragSetupBackupData.getActivity(), "Dữ liệu SAI: " + server_response, Toast.LENGTH_LONG).show();
            } else {
                MainActivity.fragSetupBackupData.resultMonEdit.setText(this.restoreMenuItems(stringResp[0]));
                MainActivity.fragSetupBackupData.resultKhachEdit.setText(this.restoreTables(stringResp[1]));
                MainActivity.fragSetupBackupData.resultKvEdit.setText(this.restoreAreas(stringResp[2]));
                MainActivity.fragSetupBackupData.resultNhomMonEdit.setText(this.restoreMenuGroups(stringResp[3]));
            }

        } catch (Exception e) {
            // Reached for non-JSON failures, such as a null response or a missing fragment; the
            // raw response is shown in the menu-item box.
            MainActivity.fragSetupBackupData.resultMonEdit.setText("Đã xảy ra lỗi: " + server_response);
        }
        super.onPostExecute(server_response);
        return;
    }

    protected void publishRestoreProgress(Integer... values) {
        super.onProgressUpdate(values);
        MainActivity.fragSetupBackupData.resultMonEdit.setText(values.toString());
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return runRestoreFetch(Arrays.copyOf(objects, objects.length, String[].class));
    }

    @Override
    protected void onPostExecute(Object o) {
        applyRestoreResult((String) o);
    }

    @Override
    protected void onProgressUpdate(Object[] objects) {
        publishRestoreProgress((Integer[])objects);
    }
}
