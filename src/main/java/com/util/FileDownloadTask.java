package com.util;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file: execute(url, savePath) saves the body of url at savePath and reports the
 * saved path, or null when the download failed, to onDownloadFinished.
 */
public abstract class FileDownloadTask extends AsyncTask<Object, Integer, Object> {

    protected abstract void onDownloadFinished(String result);

    @Override
    protected Object doInBackground(Object... params) {
        String url = String.valueOf(params[0]);
        File target = new File(String.valueOf(params[1]));
        File partial = new File(target.getPath() + ".part");
        HttpURLConnection connection = null;
        try {
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(partial);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
                in.close();
            }
            // The file appears under its name only once it is complete.
            return partial.renameTo(target) ? target.getAbsolutePath() : null;
        } catch (IOException e) {
            e.printStackTrace();
            partial.delete();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        onDownloadFinished((String) result);
    }
}
