/*
 * For "Online", the chapter url string is parsed directly. Otherwise the path is wrapped in a
 * content uri from this app's FileProvider authority (package name plus ".fileprovider"), and the
 * read-grant flag lets the outside viewer open a file in app-private storage.
 */
package com.zenvonor.academy.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;

// hands a PDF to the device's PDF viewer, then finishes
public class FileOpenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String chapter_url = getIntent().getStringExtra("chapter_url");
        Uri uri;
        if (getIntent().getStringExtra("open_type").equals("Online")) {
            uri = Uri.parse(chapter_url);
        } else {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(chapter_url));
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/pdf");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
        finish();
    }
}
