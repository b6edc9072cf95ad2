/*
 * Profile screen that only a logged-in user reaches. Without a stored userId it opens LoginPopup
 * and finishes itself, so after logging in the user must open the profile again. Otherwise it
 * shows the name, email and mobile saved by Session and posts MyCourse with the userId. The
 * response sets the global wallet balance, shows it, and lists the purchased courses; a tapped
 * course opens CourseDetailActivity marked as purchased along with its expiry date.
 */
package com.zenvonor.academy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.zenvonor.academy.adapter.MyCourseAdapter;
import com.zenvonor.academy.helper.AppController;
import com.zenvonor.academy.helper.Session;
import com.zenvonor.academy.helper.Utils;
import com.zenvonor.academy.model.MyCourseList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyProfileActivity extends AppCompatActivity implements MyCourseAdapter.CustomRelativeListener3 {

    List<MyCourseList> myCourseLists = new ArrayList<>();
    MyCourseAdapter myCourseAdapter;
    TextView txt_wallet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isLogin only tests that a userId key is stored; the other fields are read separately
        // below.
        if (!Session.isLogin(this)) {
            startActivity(new Intent(this, LoginPopup.class));
            finish();
            // Returning here skips setContentView and the findViewById calls, which would
            // otherwise run against a layout that was never set.
            return;
        }
        setContentView(R.layout.activity_my_profile);
        Toolbar toolbar = findViewById(R.id.toolbar_main);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("My Profile");

        ((TextView) findViewById(R.id.profile_txt_name)).setText(Session.getUserData("name", this));
        ((TextView) findViewById(R.id.profile_txt_email)).setText(Session.getUserData("email", this));
        ((TextView) findViewById(R.id.profile_txt_mobile)).setText(Session.getUserData("mobile", this));
        // Kept as a field because the response callback fills it after the request returns.
        txt_wallet = findViewById(R.id.profile_txt_wallet);

        RecyclerView recyclerView = findViewById(R.id.profile_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        myCourseAdapter = new MyCourseAdapter(this, myCourseLists);
        myCourseAdapter.setCustomRelativeListner3(this);
        recyclerView.setAdapter(myCourseAdapter);

        // "userId" is the key Session.setUserData writes at login.
        getMyCourse(Session.getUserData("userId", this));
    }

    @Override
    public void onRelativeClickListner3(int pos, String course_id) {
        Intent intent = new Intent(this, CourseDetailActivity.class);
        intent.putExtra("course_id", course_id);
        // The expiry date is read from the same list row the adapter position points to.
        intent.putExtra("is_purchased", true);
        intent.putExtra("expiry_date", myCourseLists.get(pos).getExpiryDate());
        startActivity(intent);
    }

    private void getMyCourse(final String user_id) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "http://www.coursehub.example/admin/app/purchase_history.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject scheme_data = new JSONObject(response);
                    if (!scheme_data.getString("status").equals("success")) {
                        Utils.showNotifyDialog(MyProfileActivity.this, "Notify", scheme_data.getString("message"));
                        return;
                    }
                    // The server value overwrites the balance set at login. For example, 250 is
                    // shown as "Rs.250/-".
                    Constant.TOTAL_WALLET_BALANCE = scheme_data.getInt("wallet_balance");
                    txt_wallet.setText("Rs." + String.valueOf(Constant.TOTAL_WALLET_BALANCE) + "/-");
                    JSONArray data = scheme_data.getJSONArray("data");
                    // The list is not cleared here; it starts empty and is loaded once per
                    // onCreate.
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject jsondata = data.getJSONObject(i);
                        myCourseLists.add(new MyCourseList(jsondata.getString("course_id"),
                                jsondata.getString("course_name"), jsondata.getString("course_image"),
                                jsondata.getString("description"), jsondata.getInt("duration"),
                                jsondata.getInt("fees"), jsondata.getString("board_university"),
                                jsondata.getString("video_sample_url"), jsondata.getString("file_sample_url"),
                                jsondata.getString("buy_date"), jsondata.getString("expiry_date")));
                    }
                    myCourseAdapter.notifyDataSetChanged();
                    myCourseAdapter.hideHeader();
                } catch (Exception e) {
                    Log.e("log_tag", "Error Parsing Data " + e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure a snackbar is shown; the profile fields stay filled from Session, and
                // the wallet text is not set.
                Log.i("My error", "" + error);
                Snackbar.make(findViewById(android.R.id.content), "Failed to Connect Server, Please Re-Try", Snackbar
                        .LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("action", "MyCourse");
                params.put("user_id", user_id);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }
}
