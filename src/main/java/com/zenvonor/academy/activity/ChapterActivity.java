/*
 * Shows the chapters of one course for one file type and opens, downloads or removes them.
 * onCreate reads course_id, file_type, view_type and title from the launching intent; a view_type
 * of "offline" fills the list from the local download database, and any other value fetches it
 * from the server. The adapter calls back into onRelativeClickListner3 to open a chapter and
 * onRelativeClickListner4 to toggle its download. Both index chapterLists by adapter position, so
 * that list must stay the same object the adapter was given and is only changed in place.
 */
package com.zenvonor.academy.activity;

import android.content.Intent;
import android.media.MediaCodec;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.snackbar.Snackbar;
import com.zenvonor.academy.Constant;
import com.zenvonor.academy.R;
import com.zenvonor.academy.adapter.ChapterAdapter;
import com.zenvonor.academy.helper.AppController;
import com.zenvonor.academy.helper.DatabaseHandler;
import com.zenvonor.academy.helper.Method;
import com.zenvonor.academy.helper.Utils;
import com.zenvonor.academy.model.ChapterListData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChapterActivity extends AppCompatActivity
        implements ChapterAdapter.CustomRelativeListener3, ChapterAdapter.CustomRelativeListener4 {

    /**
     * Shared with chapterAdapter: rows are appended here and then the adapter is notified, so
     * adapter positions map one to one onto this list.
     */
    List<ChapterListData> chapterLists = new ArrayList<>();
    ChapterAdapter chapterAdapter;
    private DatabaseHandler db;
    private Method method;
    /**
     * Set once from the intent extras in onCreate. A file_type of "video" selects the video player
     * and video folder; any other value is treated as a PDF.
     */
    private String course_id, file_type, view_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapter);
        Intent intent = getIntent();
        course_id = intent.getStringExtra("course_id");
        file_type = intent.getStringExtra("file_type");
        view_type = intent.getStringExtra("view_type");

        Toolbar toolbar = findViewById(R.id.toolbar_main);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(intent.getStringExtra("title"));

        db = new DatabaseHandler(this);
        method = new Method(this);
        RecyclerView recyclerView = findViewById(R.id.chapter_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        chapterAdapter = new ChapterAdapter(this, chapterLists);
        chapterAdapter.setCustomRelativeListner3(this);
        chapterAdapter.setCustomRelativeListner4(this);
        recyclerView.setAdapter(chapterAdapter);

        // Offline rows come straight from the local database and are shown at once; no server
        // request is made in this branch.
        if (view_type.equals("offline")) {
            chapterLists.addAll(db.getVideoDownloadAll(file_type));
            chapterAdapter.notifyDataSetChanged();
        } else {
            getChapterList();
        }
    }

    // online address of a chapter, built as CourseDetailActivity builds its samples
    private String chapterAddress(ChapterListData data) {
        // Only spaces are encoded. For example, a chapter_url of "videos/part one.mp4" becomes the
        // admin base followed by "videos/part%20one.mp4".
        return ("http://www.coursehub.example/admin/" + data.getChapterUrl()).replaceAll(" ", "%20");
    }

    @Override
    public void onRelativeClickListner3(int position, int id) {
        // Position comes from the adapter, which shows chapterLists, so the index is always within
        // the list.
        ChapterListData data = chapterLists.get(position);
        Intent intent = new Intent(this, file_type.equals("video") ? VideoPlayActivity.class : FileOpenActivity.class);
        if (view_type.equals("offline")) {
            // Videos live in chapterVideoPath ("<files>/chapters/Video/"); PDFs live in
            // chapter_path plus "PDF/" ("<files>/chapters/PDF/"). The stored chapter url is used
            // as the file name inside that folder.
            String folder = file_type.equals("video") ? Constant.chapterVideoPath : Constant.chapter_path + "PDF/";
            File file = new File(folder, data.getChapterUrl());
            if (file_type.equals("video")) {
                try {
                    // The same file is passed as both source and target, so the stored video is
                    // decrypted in place before its path is handed to the player.
                    Method.doCryptoInBlowFish(Cipher.DECRYPT_MODE, "SAMPLEKEY", file, file);
                } catch (MediaCodec.CryptoException e) {
                    // not encrypted: a playback that ended without Back left it plain, so it opens as it is
                    Log.i("log_tag", e.getMessage());
                }
            }
            // Offline opens get the local file path, which FileOpenActivity turns into a
            // FileProvider uri when open_type is "Offline".
            intent.putExtra("chapter_url", file.toString());
            intent.putExtra("open_type", "Offline");
        } else {
            intent.putExtra("chapter_url", chapterAddress(data));
            intent.putExtra("open_type", "Online");
        }
        startActivity(intent);
    }

    @Override
    public void onRelativeClickListner4(int position, ImageView imageView, TextView textView) {
        ChapterListData data = chapterLists.get(position);
        String chapter_id = String.valueOf(data.getId());
        // When checkId_chapter_download returns true, the chapter is downloaded and the row
        // switches to a remove control. Otherwise the stored copy is removed and the row returns
        // to the download control. The row views are updated directly, without notifying the
        // adapter.
        if (db.checkId_chapter_download(chapter_id)) {
            // The download always uses the online address, even when the list was loaded from the
            // offline database.
            method.download(chapter_id, data.getChapterName(), chapterAddress(data), file_type, course_id);
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_delete));
            textView.setText("Remove Offline");
        } else {
            method.delete_chapter(chapter_id, file_type);
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_file_download));
            textView.setText("Download for Offline");
        }
    }

    /**
     * Posts the ChapterList action with this course and file type, then appends one
     * ChapterListData per element of "data". The list is not cleared first; it starts empty and
     * this runs only once, from onCreate.
     */
    private void getChapterList() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "http://www.coursehub.example/admin/app/action.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject scheme_data = new JSONObject(response);
                    // A non-success status shows the server's message in a dialog and leaves the
                    // list unchanged.
                    if (!scheme_data.getString("status").equals("success")) {
                        Utils.showNotifyDialog(ChapterActivity.this, "Notify", scheme_data.getString("message"));
                        return;
                    }
                    JSONArray data = scheme_data.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject jsondata = data.getJSONObject(i);
                        // Any missing key or non-numeric chapter_id throws, which stops the loop;
                        // the catch below then logs the error, and notifyDataSetChanged is
                        // skipped.
                        chapterLists.add(new ChapterListData(jsondata.getInt("chapter_id"),
                                jsondata.getString("chapter_name"), jsondata.getString("chapter_url"),
                                jsondata.getString("file_type")));
                    }
                    chapterAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    Log.e("log_tag", "Error Parsing Data " + e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("My error", "" + error);
                // On a network failure, a short snackbar is shown and the list stays empty; no
                // retry is attempted.
                Snackbar.make(findViewById(android.R.id.content), "Failed to Connect Server, Please Re-Try", Snackbar
                        .LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("action", "ChapterList");
                params.put("course_id", course_id);
                params.put("file_type", file_type);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }
}
