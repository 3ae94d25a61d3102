/*
 * Uploads one backup section to the server and shows the server's reply in the backup screen.
 * doInBackground passes the first String argument to postBackup. postBackup sends a form-style
 * POST made of the device's machine code plus that argument and returns the reply text, or a fixed
 * error message if the connection fails. onPostExecute then writes the trimmed result into the
 * shared fragment's resultKvEdit.
 */
package com.example.nhat64.bigbuy2009017;

import android.net.Uri;
import android.os.AsyncTask;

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

public class BackupUploadTask extends AsyncTask {

    //trả kết quả trả về

    private String postBackup(String backupParams) {


        String result = "";
        HttpURLConnection conn = null;

        //giao tiep
        try {
            URL url = new URL("https://pos-sync.example/backup.php");

            conn = (HttpURLConnection) url
                    .openConnection();

            // Only the machine code is URL-encoded here; backupParams is appended as it is, so
            // callers must pass it already encoded and starting with '&', as VersionCheckTask
            // does.
            String urlParameters = "mamay=" + Uri.encode(MainActivity.deviceInfo.getMachineCode()) + backupParams;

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
            // readLine drops line terminators, so a multi-line reply is joined into one line.
            while ((inputLine = in.readLine()) != null) {
                response.append(inputLine);
            }
            in.close();
            // Three line separators are put before the reply; showBackupResult trims them away
            // before display.
            result = sb.append(System.getProperty("line.separator") + System.getProperty("line.separator") + System.getProperty("line.separator")+ response.toString()).toString();

        } catch (MalformedURLException e) {
            e.printStackTrace();
            result = "Mat ket noi1!" ;
        } catch (IOException e) {
            e.printStackTrace();
            result = "Mat ket noi2!";
        } finally {
            // Disconnects on the success path and on both error paths.
            if (conn != null) conn.disconnect();
        }
        return result;
    }

    protected String doBackup(String... urls) {
        return postBackup(urls[0]);
    }

    protected void showBackupResult(String result) {
        // Runs on the UI thread through onPostExecute and writes into the static fragment, which
        // must already exist.
        MainActivity.fragSetupBackupData.resultKvEdit.setText(result.trim());
        super.onPostExecute(result);
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // Arrays.copyOf with String[].class throws ArrayStoreException if any argument is not a
        // String, and doBackup needs at least one argument.
        return doBackup(Arrays.copyOf(objects, objects.length, String[].class)
                );
    }

    @Override
    protected void onPostExecute(Object o) {

        showBackupResult((String) o);
    }
}
