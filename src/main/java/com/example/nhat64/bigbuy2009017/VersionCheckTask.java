/*
 * Sends a report to the server and uses the reply to push any out-of-date data sections back up.
 * doInBackground posts the first argument as the body. onPostExecute shows the raw reply, then
 * expects four version numbers in the order menu|table|area|category. Each number is compared with
 * the matching locally stored config version. For every mismatch, a separate BackupUploadTask is
 * started with that section's JSON from DatabaseHelper.
 */
package com.example.nhat64.bigbuy2009017;

import android.net.Uri;
import android.os.AsyncTask;

import com.example.nhat64.bigbuy2009017.Library.DatabaseHelper;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

public class VersionCheckTask extends AsyncTask {

    //trả kết quả trả về

    private String postReport(String reportBody) {


        String result = "";

        DataOutputStream wr;
        StringBuilder sb;
        HttpURLConnection conn = null;


        BufferedReader in;
        String inputLine;
        StringBuilder response;
        //giao tiep
        try {
            URL url = new URL("https://pos-sync.example/report.php");

            conn = (HttpURLConnection) url.openConnection();

            conn.setRequestMethod("POST");
            conn.setRequestProperty("USER-AGENT", "Mozilla/5.0");
            conn.setRequestProperty("ACCEPT-LANGUAGE", "en-US,en;0.5");

            conn.setDoOutput(true);

            wr = new DataOutputStream(conn.getOutputStream());

            // writeBytes writes only the low byte of each char, so the body must already be ASCII,
            // for example URL-encoded.
            wr.writeBytes(reportBody);

            wr.flush();
            wr.close();

            sb = new StringBuilder("");

            in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            response = new StringBuilder();
            while ((inputLine = in.readLine()) != null) {
                response.append(inputLine);
            }
            in.close();
            result = sb.append(System.getProperty("line.separator") +
                    System.getProperty("line.separator") +
                    System.getProperty("line.separator") +
                    response.toString()).toString();

        } catch (MalformedURLException e) {
            e.printStackTrace();
            result = "Net error report";

        } catch (IOException e) {
            e.printStackTrace();
            result = "Net error report";
        } finally {
            if (conn != null) conn.disconnect();
        }
        return result;
    }

    protected String sendReport(String... urls) {
        return postReport(urls[0]);
    }

    protected void handleVersionResponse(String result) {
        String msg_send;
        int areaServer;
        int tableServer;
        int menuServer;
        int categoryServer;
        String versions[];
        // The comparisons below unbox these Integers, so each config value must be non-null.
        Integer areaLocal = DatabaseHelper.getConfigNumber("areaversion");
        Integer tableLocal = DatabaseHelper.getConfigNumber("tableversion");
        Integer menuLocal = DatabaseHelper.getConfigNumber("menuversion");
        Integer categoryLocal = DatabaseHelper.getConfigNumber("categoryversion");

        MainActivity.fragSetupBackupData.resultKvEdit.setText("" + result);

        try {
            // For example, "12|3|5|7" gives menu 12, table 3, area 5 and category 7.
            versions = result.trim().split("\\|");

            // menu|table|area|category

            if (!(versions.length == 4)) {
                MainActivity.fragSetupBackupData.resultKvEdit.setText("Net error 1" + result.trim());
                return;
            }
            // Any non-numeric part, for example "12|a|5|7", throws here and shows "Net error 2"
            // instead.
            categoryServer = Integer.parseInt(versions[3]);
            areaServer = Integer.parseInt(versions[2]);
            menuServer = Integer.parseInt(versions[0]);
            tableServer = Integer.parseInt(versions[1]);

        } catch (Exception e) {
            MainActivity.fragSetupBackupData.resultKvEdit.setText("Net error 2" + result);
            return;
        }

        msg_send = "goi update" + versions[0] + versions[1] + versions[2];

        //areaLocal
        if (!(areaServer == areaLocal)) // area VERSION da thay doi, gửi toan bo area len
        {
            // The body starts with '&' because BackupUploadTask appends it after the machine-code
            // parameter; the local version travels as version_id_ and the JSON is URL-encoded.
            msg_send = "&yeucau=area_backup&version_id_=" + areaLocal + "&content=" + Uri.encode(DatabaseHelper.getAreasJson());
            new BackupUploadTask().execute(new String[]{msg_send});
        }

        //////////////menu local vs menu server-------------------
        if (!(menuServer == menuLocal)) {
            msg_send = "&yeucau=menu_backup&version_id_=" + menuLocal + "&content=" + Uri.encode(DatabaseHelper.getMenuItemsJson());
            new BackupUploadTask().execute(new String[]{msg_send});
        }
        //////////////////table local vs table server
        if (!(tableServer == tableLocal)) {
            msg_send = "&yeucau=table_backup&version_id_=" + tableLocal + "&content=" + Uri.encode(DatabaseHelper.getTablesJson());
            new BackupUploadTask().execute(new String[]{msg_send});
        }
        //////////////////category local vs category server
        if (!(categoryServer == categoryLocal)) {
            msg_send = "&yeucau=category_backup&version_id_=" + categoryLocal + "&content=" + Uri.encode(DatabaseHelper.getMenuGroupsJson());
            new BackupUploadTask().execute(new String[]{msg_send});
        }
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // sendReport uses only the first argument as the request body.
        return sendReport(Arrays.copyOf(objects, objects.length, String[].class));
    }

    @Override
    protected void onPostExecute(Object o) {
        handleVersionResponse((String) o);
    }
}
