/*
 * Home screen holding three lists (categories, courses, notifications), all filled from a single
 * HomeList response. The first load sends an empty category_id, and tapping a category posts again
 * with that id, replacing all three lists. The buttons open the profile or the offline download
 * lists. Course taps open CourseDetailActivity, and notification taps show the notification in a
 * dialog. A progress indicator is shown before each request and hidden on both response and error.
 */
package com.zenvonor.academy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.snackbar.Snackbar;
import com.zenvonor.academy.R;
import com.zenvonor.academy.adapter.CourseAdapter;
import com.zenvonor.academy.adapter.NotificationAdapter;
import com.zenvonor.academy.adapter.PortraitHomeAdapter;
import com.zenvonor.academy.helper.AppController;
import com.zenvonor.academy.helper.ProgressDisplay;
import com.zenvonor.academy.helper.Utils;
import com.zenvonor.academy.model.CategoryList;
import com.zenvonor.academy.model.CourseList;
import com.zenvonor.academy.model.NotificationListData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity
        implements View.OnClickListener, PortraitHomeAdapter.CustomRelativeListener2 {

    /**
     * Each list is the same object handed to its adapter, so it is only cleared and refilled in
     * place, never reassigned, and each refill is followed by a notify.
     */
    List<CategoryList> categoryLists = new ArrayList<>();
    List<CourseList> courseLists = new ArrayList<>();
    List<NotificationListData> notificationLists = new ArrayList<>();

    PortraitHomeAdapter portraitHomeAdapter;
    CourseAdapter courseAdapter;
    NotificationAdapter notificationAdapter;
    ProgressDisplay progressDisplay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar_main);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.app_name));

        RecyclerView recycler_category = findViewById(R.id.main_recycler_category);
        RecyclerView recycler_course = findViewById(R.id.main_recycler_course);
        RecyclerView recycler_notification = findViewById(R.id.main_recycler_notification);
        Button btn_profile = findViewById(R.id.main_b_profile);
        Button btn_download_video = findViewById(R.id.main_b_download_video);
        Button btn_download_pdf = findViewById(R.id.main_b_download_pdf);
        btn_profile.setOnClickListener(this);
        btn_download_video.setOnClickListener(this);
        btn_download_pdf.setOnClickListener(this);

        // Categories scroll horizontally; the course and notification lists scroll vertically.
        recycler_category.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recycler_course.setLayoutManager(new LinearLayoutManager(this));
        recycler_notification.setLayoutManager(new LinearLayoutManager(this));

        portraitHomeAdapter = new PortraitHomeAdapter(this, categoryLists);
        portraitHomeAdapter.setCustomRelativeListner2(this);
        recycler_category.setAdapter(portraitHomeAdapter);

        courseAdapter = new CourseAdapter(this, courseLists);
        courseAdapter.setCustomRelativeListner3(new CourseAdapter.CustomRelativeListener3() {
            @Override
            public void onRelativeClickListner3(int position, String courseId) {
                Intent intent = new Intent(MainActivity.this, CourseDetailActivity.class);
                intent.putExtra("course_id", courseId);
                startActivity(intent);
            }
        });
        recycler_course.setAdapter(courseAdapter);

        notificationAdapter = new NotificationAdapter(this, notificationLists);
        notificationAdapter.setCustomRelativeListner3(new NotificationAdapter.CustomRelativeListener3() {
            @Override
            public void onRelativeClickListner3(int pos, String notification_id) {
                // pos comes from the notification adapter, which shows notificationLists, so it
                // indexes the same list.
                NotificationListData data = notificationLists.get(pos);
                Utils.showNotifyDialog(MainActivity.this, data.getTitle(), data.getMessage());
            }
        });
        recycler_notification.setAdapter(notificationAdapter);

        progressDisplay = new ProgressDisplay(this);
        // An empty category_id is sent on first load; later loads come only from category taps.
        getHomeList("");
    }

    @Override
    public void onClick(View v) {
        // Only the three buttons registered above use this listener; any other id falls through
        // without effect.
        switch (v.getId()) {
            case R.id.main_b_profile:
                startActivity(new Intent(this, MyProfileActivity.class));
                break;
            case R.id.main_b_download_video:
                openDownloads("Downloaded Videos", "video");
                break;
            case R.id.main_b_download_pdf:
                openDownloads("Downloaded PDFs", "pdf");
                break;
        }
    }

    /**
     * A view_type of "offline" makes ChapterActivity read local downloads instead of calling the
     * server, and file_type "video" or "pdf" selects which folder and player it uses.
     */
    private void openDownloads(String title, String file_type) {
        Intent intent = new Intent(this, ChapterActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("file_type", file_type);
        intent.putExtra("view_type", "offline");
        startActivity(intent);
    }

    @Override
    public void onRelativeClickListner2(int pos, String category_id) {
        // A category tap reloads the categories and notifications as well as the courses.
        getHomeList(category_id);
    }

    private void getHomeList(final String category_id) {
        progressDisplay.showProgress();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "http://www.coursehub.example/admin/app/limit_home_list.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Hidden before parsing, so a malformed response does not leave the indicator
                // showing.
                progressDisplay.hideProgress();
                try {
                    JSONObject scheme_data = new JSONObject(response);
                    // On a non-success status the lists keep their previous contents.
                    if (!scheme_data.getString("status").equals("success")) {
                        Utils.showNotifyDialog(MainActivity.this, "Notify", scheme_data.getString("message"));
                        return;
                    }
                    // Each list is cleared just before it is refilled, so repeated category taps
                    // replace the rows instead of adding to them.
                    categoryLists.clear();
                    JSONArray category = scheme_data.getJSONArray("category");
                    for (int i = 0; i < category.length(); i++) {
                        JSONObject jsondata = category.getJSONObject(i);
                        categoryLists.add(new CategoryList(jsondata.getString("id"),
                                jsondata.getString("cat_name"), jsondata.getString("cat_image")));
                    }
                    courseLists.clear();
                    JSONArray course = scheme_data.getJSONArray("course");
                    for (int i = 0; i < course.length(); i++) {
                        JSONObject jsondata = course.getJSONObject(i);
                        // duration and fees are read with getInt, which accepts numbers or numeric
                        // strings; any other value throws into the catch below.
                        courseLists.add(new CourseList(jsondata.getString("course_id"),
                                jsondata.getString("course_name"), jsondata.getString("course_image"),
                                jsondata.getString("description"), jsondata.getInt("duration"),
                                jsondata.getInt("fees"), jsondata.getString("board_university"),
                                jsondata.getString("video_sample_url"), jsondata.getString("file_sample_url")));
                    }
                    notificationLists.clear();
                    JSONArray notification = scheme_data.getJSONArray("notification");
                    for (int i = 0; i < notification.length(); i++) {
                        JSONObject jsondata = notification.getJSONObject(i);
                        notificationLists.add(new NotificationListData(jsondata.getString("id"),
                                jsondata.getString("title"), jsondata.getString("message")));
                    }
                    // All three adapters are notified only after every list has been parsed.
                    portraitHomeAdapter.notifyDataSetChanged();
                    courseAdapter.notifyDataSetChanged();
                    notificationAdapter.notifyDataSetChanged();
                    courseAdapter.hideHeader();
                    notificationAdapter.hideHeader();
                } catch (Exception e) {
                    Log.e("log_tag", "Error Parsing Data " + e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("My error", "" + error);
                // The progress indicator is hidden on error too, so it never stays up after a
                // failed request.
                progressDisplay.hideProgress();
                Snackbar.make(findViewById(android.R.id.content), "Failed to Connect Server, Please Re-Try", Snackbar
                        .LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("action", "HomeList");
                // Volley calls getParams when it sends the request, reading the final category_id
                // captured from the call.
                params.put("category_id", category_id);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }
}
