/*
 * Fetches one chapter over HTTP into a local file when started with the matching action, then
 * encrypts it in place if its type is video. The folder, file name, URL, file type and chapter id
 * all come from intent extras. A caught failure deletes the file and the chapter's download row,
 * and Method.isDownload is raised afterwards in both outcomes.
 */
package com.zenvonor.academy.service;

import android.app.IntentService;
import android.content.Intent;
import android.media.MediaCodec;

import com.zenvonor.academy.helper.DatabaseHandler;
import com.zenvonor.academy.helper.Method;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.crypto.Cipher;

// downloads a chapter that Method.download hands on, on the IntentService's worker thread
public class DownloadVideoService extends IntentService {

    public DownloadVideoService() {
        super("DownloadVideoService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Intents without the start action return at once and leave Method.isDownload unchanged.
        if (intent == null || !"com.dv.action.START".equals(intent.getAction())) {
            return;
        }
        File file = new File(intent.getStringExtra("file_path"), intent.getStringExtra("file_name"));
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(intent.getStringExtra("chapter_url")).openConnection();
            // Any status other than 200, such as a 404 for a missing file, goes to the failure
            // path below.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            }
            // offline videos are stored encrypted with the key VideoPlayActivity uses
            if ("video".equals(intent.getStringExtra("file_type"))) {
                Method.doCryptoInBlowFish(Cipher.ENCRYPT_MODE, "SAMPLEKEY", file, file);
            }
        } catch (IOException | MediaCodec.CryptoException e) {
            // This cleanup removes the row Method.download recorded before starting the service,
            // so a failed chapter reads as not downloaded.
            file.delete();
            new DatabaseHandler(this).delete_chapter_download(intent.getStringExtra("chapter_id"));
        }
        // Set after success and after the caught failures alike, so callers polling it resume in
        // both cases.
        Method.isDownload = true;
    }
}
