/*
 * Shows one course's detail screen and lets the user open its content, buy it or post a comment.
 * onCreate binds the views and reads course_id and the optional purchase state from the launching
 * Intent. If the network is available, it posts a CourseDetail request whose response fills the
 * shared course fields and arrayList and renders the first entry. onClick then checks login,
 * course_fees and the purchase and expiry state before opening chapter, PDF or test screens.
 * Buying runs payforCourse, then purchaseConfirmDialog, then purchaseCourse, which lowers
 * Constant.TOTAL_WALLET_BALANCE only after the server reports success. Clicks made before the
 * detail response arrives see the defaults: course_fees 0 and empty sample paths.
 */
package com.zenvonor.academy.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.zenvonor.academy.Constant;
import com.zenvonor.academy.R;
import com.zenvonor.academy.helper.AppController;
import com.zenvonor.academy.helper.CoursePurchaseStatus;
import com.zenvonor.academy.helper.CustomProgressDialog;
import com.zenvonor.academy.helper.Method;
import com.zenvonor.academy.helper.Session;
import com.zenvonor.academy.helper.Utils;
import com.zenvonor.academy.model.CourseList;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseDetailActivity extends AppCompatActivity
        implements View.OnClickListener {
    /**
     * Filled by the detail response; setCourseDetail reads only index 0, and getDetailPage is
     * called once from onCreate, so the list is never cleared.
     */
    List<CourseList> arrayList = new ArrayList<>();

    /**
     * course_id comes from the Intent extra "course_id" and is sent with every request;
     * course_name is overwritten by the detail response and later sent with comments.
     */
    private String course_id = "", course_name = "";
    /**
     * Written by the detail response. duration is shown as months and sent with a purchase;
     * course_fees 0 marks a free course and is compared against the wallet balance when buying.
     */
    private int duration = 0, course_fees = 0;
    /**
     * Server-relative paths that are appended to the admin base address when a sample is opened; a
     * path of one character or less counts as missing.
     */
    private String video_sample_url = "", file_sample_url = "";

    /**
     * Loaded by setUserData; user_id stays null until then, and sendContactEnquiry sends "0" in
     * its place.
     */
    private String user_id = null, user_name = "", user_email = "", user_mobile = "";

    boolean iswhichscreen;

    /**
     * Purchase state that gates chapter access and buying; is_purchased stays false unless the
     * launching Intent carries "is_purchased".
     */
    private CoursePurchaseStatus cuCoursePurchaseStatus;
    private String expiry_date = "";
    private boolean is_purchased = false;

    private Context context;
    private CustomProgressDialog customProgressDialog;

    ScrollView mScrollView;
    Menu menu;

    // LinearLayout
    LinearLayout lyt_not_found;
    LinearLayout lyt_video_chapter, lyt_pdf_chapter, lyt_test_chapter;

    //Widget
    ImageView img_video_sample, img_play_video;
    TextView txt_course_name, txt_duration, txt_board_university, txt_fees;
    WebView webView_description;
    Button btn_pdf_sample, btn_buy_course;
    ProgressBar mProgressBar;

    EditText edit_comment;
    ImageView img_send_comment;

    /**
     * Created lazily by showProgressDialog and reused for the comment and purchase requests.
     */
    public ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activty_course_detail);
        Toolbar toolbar = findViewById(R.id.toolbar_main);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.str_course_detail_lbl_title));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        context = this;
        // Used to show the notification with an image for network errors and failed detail
        // responses.
        customProgressDialog = new CustomProgressDialog(this);
        cuCoursePurchaseStatus = new CoursePurchaseStatus(context);

        lyt_not_found = findViewById(R.id.course_detail_lyt_not_found);

        mProgressBar = findViewById(R.id.course_detail_progressBar);
        mScrollView = findViewById(R.id.course_detail_scrollView);

        img_video_sample = findViewById(R.id.course_detail_img_video_sample);
        img_play_video = findViewById(R.id.course_detail_img_play);
        txt_course_name = findViewById(R.id.course_detail_txt_course_name);
        txt_duration = findViewById(R.id.course_detail_txt_duration);
        txt_board_university = findViewById(R.id.course_detail_txt_board_university);
        webView_description = findViewById(R.id.course_detail_webView_description);
        txt_fees = findViewById(R.id.course_detail_txt_fees);
        btn_pdf_sample = findViewById(R.id.course_detail_b_pdf_sample);
        lyt_video_chapter = findViewById(R.id.course_detail_lyt_video_chapter);
        lyt_pdf_chapter = findViewById(R.id.course_detail_lyt_pdf_chapter);
        lyt_test_chapter = findViewById(R.id.course_detail_lyt_test_chapter);
        btn_buy_course = findViewById(R.id.course_detail_b_buy_course);

        edit_comment = findViewById(R.id.course_detail_edit_comment_course);
        img_send_comment = findViewById(R.id.course_detail_img_send_comment);

        // set click listeners
        lyt_video_chapter.setOnClickListener(this);
        lyt_pdf_chapter.setOnClickListener(this);
        lyt_test_chapter.setOnClickListener(this);
        img_play_video.setOnClickListener(this);
        btn_pdf_sample.setOnClickListener(this);
        btn_buy_course.setOnClickListener(this);
        img_send_comment.setOnClickListener(this);

        // expiry_date is read only when "is_purchased" is present, so otherwise it stays "" when
        // passed to isProductKeyExpiry.
        Intent intent = getIntent();
        course_id = intent.getStringExtra("course_id");
        if (intent.hasExtra("is_purchased")) {
            is_purchased = intent.getBooleanExtra("is_purchased", false);
            expiry_date = intent.getStringExtra("expiry_date");
        }

        // check internet connection
        if (Method.isNetworkAvailable(this)) {
            getDetailPage();
            setUserData();
        } else {
            mProgressBar.setVisibility(View.GONE);
            mScrollView.setVisibility(View.GONE);
            lyt_not_found.setVisibility(View.VISIBLE);

            Drawable mDrawable = getResources().getDrawable(R.drawable.ic_info);
            int color = context.getResources().getColor(R.color.red);
            customProgressDialog.showNotifyWithImage(mDrawable, color, "Network Error", "No Internet Connection");
        }
    }

    @Override
    public void onClick(View v) {
        // The three chapter cases share one gate: not logged in opens the login popup; otherwise a
        // free course opens directly, and a paid one opens only if it is purchased and
        // isProductKeyExpiry(expiry_date) is false.
        switch (v.getId()) {
            case R.id.course_detail_lyt_video_chapter:
                if (!Session.isLogin(getApplicationContext())) {
                    LoginPopUp();
                } else {
                    // Example: with fees 0 the video list opens at once; with fees 500,
                    // is_purchased true and a non-expired date it also opens; with is_purchased
                    // false the "Please Purchase" dialog is shown.
                    if (course_fees == 0) {
                        Intent intent = new Intent(this, ChapterActivity.class);
                        intent.putExtra("title", "Video Lectures");
                        intent.putExtra("course_id", course_id);
                        intent.putExtra("file_type", "video");
                        intent.putExtra("view_type", "online");
                        startActivity(intent);
                    } else {
                        if (is_purchased) {
                            // A true result is treated as an expired purchase and blocks access
                            // with the expiry message.
                            if (cuCoursePurchaseStatus.isProductKeyExpiry(expiry_date)) {
                                Utils.showNotifyDialog(context, "Notify", "Your Purchase Duration has been Expired");
                            } else {
                                Intent intent = new Intent(this, ChapterActivity.class);
                                intent.putExtra("title", "Video Lectures");
                                intent.putExtra("course_id", course_id);
                                intent.putExtra("file_type", "video");
                                intent.putExtra("view_type", "online");
                                startActivity(intent);
                            }
                        } else {
                            Utils.showNotifyDialog(context, "Notify", "Please Purchase Course for Full Lectures. \n if you already buy please go My Purchase List.");
                        }
                    }
                }
                break;
            case R.id.course_detail_lyt_pdf_chapter:
                if (!Session.isLogin(getApplicationContext())) {
                    LoginPopUp();
                } else {
                    if (course_fees == 0) {
                        Intent intent = new Intent(this, ChapterActivity.class);
                        intent.putExtra("title", "PDF Notes");
                        intent.putExtra("file_type", "pdf");
                        intent.putExtra("course_id", course_id);
                        intent.putExtra("view_type", "online");
                        startActivity(intent);
                    } else {
                        if (is_purchased) {
                            if (cuCoursePurchaseStatus.isProductKeyExpiry(expiry_date)) {
                                Utils.showNotifyDialog(context, "Notify", "Your Purchase Duration has been Expired");
                            } else {
                                Intent intent = new Intent(this, ChapterActivity.class);
                                intent.putExtra("title", "PDF Notes");
                                intent.putExtra("file_type", "pdf");
                                intent.putExtra("course_id", course_id);
                                intent.putExtra("view_type", "online");
                                startActivity(intent);
                            }
                        } else {
                            Utils.showNotifyDialog(context, "Notify", "Please Purchase Course for Full Lectures. \n if you already buy please go My Purchase List.");
                        }
                    }
                }
                break;
            case R.id.course_detail_lyt_test_chapter:
                if (!Session.isLogin(getApplicationContext())) {
                    LoginPopUp();
                } else {
                    if (course_fees == 0) {
                        // The test screen receives only course_id, unlike the chapter screens,
                        // which also get title, file_type and view_type.
                        Intent intent = new Intent(this, TestActivity.class);
                        intent.putExtra("course_id", course_id);
                        startActivity(intent);
                    } else {
                        if (is_purchased) {
                            if (cuCoursePurchaseStatus.isProductKeyExpiry(expiry_date)) {
                                Utils.showNotifyDialog(context, "Notify", "Your Purchase Duration has been Expired");
                            } else {
                                Intent intent = new Intent(this, TestActivity.class);
                                intent.putExtra("course_id", course_id);
                                startActivity(intent);
                            }
                        } else {
                            Utils.showNotifyDialog(context, "Notify", "Please Purchase Course for Full Lectures. \n if you already buy please go My Purchase List.");
                        }
                    }
                }
                break;
            case R.id.course_detail_img_play:
                // Requires more than one character, so an empty path from the default or from the
                // response shows "Failed Not Found" instead of starting the player.
                if (video_sample_url.length() > 1) {
                    String chapter_url = "http://www.coursehub.example/admin/" + video_sample_url;
                    // Spaces are percent-encoded so that file names containing spaces form a
                    // usable URL, e.g. "videos/intro 1.mp4" becomes "videos/intro%201.mp4".
                    chapter_url = chapter_url.replaceAll(" ", "%20");
                    Intent intent = new Intent(getApplicationContext(), VideoPlayActivity.class);
                    intent.putExtra("chapter_url", chapter_url);
                    intent.putExtra("open_type", "Online");
                    startActivity(intent);
                } else {
                    Snackbar.make(findViewById(android.R.id.content), "Failed Not Found", Snackbar
                            .LENGTH_SHORT).show();
                }
                break;
            case R.id.course_detail_b_pdf_sample:
                // Same rule as the video sample: the PDF sample opens in FileOpenActivity only
                // when the path is longer than one character.
                if (file_sample_url.length() > 1) {
                    String chapter_url = "http://www.coursehub.example/admin/" + file_sample_url;
                    chapter_url = chapter_url.replaceAll(" ", "%20");
                    Intent intent = new Intent(getApplicationContext(), FileOpenActivity.class);
                    intent.putExtra("chapter_url", chapter_url);
                    intent.putExtra("open_type", "Online");
                    startActivity(intent);
                } else {
                    Snackbar.make(findViewById(android.R.id.content), "Failed Not Found", Snackbar
                            .LENGTH_SHORT).show();
                }
                break;
            case R.id.course_detail_b_buy_course:
                payforCourse();
                break;
            case R.id.course_detail_img_send_comment:
                sendComment();
                break;
        }
    }

    /**
     * Reads the stored profile values by key; called again before each comment and purchase so the
     * latest session data is sent.
     */
    private void setUserData() {
        user_id = Session.getUserData("userId", context);
        user_name = Session.getUserData("name", context);
        user_email = Session.getUserData("email", context);
        user_mobile = Session.getUserData("mobile", context);
    }

    /**
     * Hides the content behind the progress bar until the response or error arrives; each callback
     * calls showProgress(false).
     */
    private void getDetailPage() {
        showProgress(true);
        if (context != null) {
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    "http://www.coursehub.example/admin/app/limit_home_list.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    showProgress(false);
                    try {
                        // The response is expected to hold "status", "message" and a "data" array.
                        // A missing key or bad JSON throws and is only logged in the catch,
                        // leaving the scroll view visible with its layout defaults.
                        JSONObject scheme_data = new JSONObject(response);
                        String status = scheme_data.getString("status");
                        String msg = scheme_data.getString("message");
                        if (status.equals("success")) {
                            String Data = scheme_data.getString("data");

                            JSONArray Jsonarray = new JSONArray(Data);
                            // Each element overwrites the shared fields, so with several entries
                            // the fields hold the last element while setCourseDetail shows the
                            // first; course_id is a local here, so the field from the Intent is
                            // not overwritten.
                            for (int i = 0; i < Jsonarray.length(); i++) {
                                JSONObject jsondata = Jsonarray.getJSONObject(i);
                                String course_id = jsondata.getString("course_id");
                                course_name = jsondata.getString("course_name");
                                String course_image = jsondata.getString("course_image");
                                String description = jsondata.getString("description");
                                duration = jsondata.getInt("duration");
                                course_fees = jsondata.getInt("fees");
                                String board_university = jsondata.getString("board_university");
                                video_sample_url = jsondata.getString("video_sample_url");
                                file_sample_url = jsondata.getString("file_sample_url");

                                arrayList.add(new CourseList(course_id, course_name,
                                        course_image, description, duration, course_fees,
                                        board_university, video_sample_url, file_sample_url));
                            }
                            // Rendering happens only when at least one entry was parsed; an empty
                            // array leaves the widgets unfilled without a message.
                            if (arrayList.size() != 0) {
                                setCourseDetail();
                            }
                        } else {
                            Drawable mDrawable = getResources().getDrawable(R.drawable.ic_info);
                            int color = context.getResources().getColor(R.color.red);
                            // On a non-success status the server's message is shown in a red
                            // notification.
                            customProgressDialog.showNotifyWithImage(mDrawable, color, "Notify", msg);
                        }
                    } catch (Exception e) {
                        Log.e("log_tag", "Error Parsing Data " + e.toString());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.i("My error", "" + error);
                    showProgress(false);
                    // On a network failure the progress bar is hidden and a snackbar asks the user
                    // to retry; nothing re-sends the request automatically.
                    Snackbar.make(findViewById(android.R.id.content), "Failed to Connect Server, Please Re-Try", Snackbar
                            .LENGTH_SHORT).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    // These values are sent as POST form fields, so "Content-Type" here is a body
                    // parameter rather than a request header.
                    params.put("Content-Type", "application/json; charset=utf-8");
                    params.put("action", "CourseDetail");
                    params.put("course_id", course_id);
                    return params;
                }

                @Override
                protected VolleyError parseNetworkError(VolleyError volleyError) {
                    if (volleyError.networkResponse != null && volleyError.networkResponse.headers != null) {
                        Log.d("TEST", "Headers size:" + volleyError.networkResponse.headers.size());
                    }
                    return super.parseNetworkError(volleyError);
                }
            };
            // Volley's DefaultRetryPolicy: a 60 second timeout, one retry, and a backoff
            // multiplier of 1.0, so the retry also waits 60 seconds.
            stringRequest
                    .setRetryPolicy(new DefaultRetryPolicy(60000,
                            1,
                            1.0f));
            // Clears the whole shared request-queue cache, not just entries for this request,
            // before the request is queued.
            AppController.getInstance().getRequestQueue().getCache().clear();
            AppController.getInstance().addToRequestQueue(stringRequest);
        }
    }

    /**
     * Renders only arrayList entry 0; the locals shadow the fields of the same names, so the
     * fields are left untouched.
     */
    private void setCourseDetail() {
        String course_name = arrayList.get(0).getCourseName();
        String description = arrayList.get(0).getDescription();
        int duration = arrayList.get(0).getDuration();
        int fees = arrayList.get(0).getFees();
        String board_university = arrayList.get(0).getBoardUniversity();

        // set data
        txt_course_name.setText(course_name);
        // Example: fees 1500 and duration 6 display as "Rs.1500/-" and "Duration: 6 Month".
        txt_fees.setText("Rs." + String.valueOf(fees) + "/-");
        txt_duration.setText("Duration: " + String.valueOf(duration) + " Month");
        txt_board_university.setText(board_university);
        webView_description.getSettings().setJavaScriptEnabled(true);
        // Wraps the description HTML in a style block that loads a bundled asset font, uses grey
        // 13px text and scales images to the view width.
        webView_description.loadDataWithBaseURL("", "<style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/myfonts/Poppins-Regular_0.ttf\")}body,* {font-family: MyFont; color:#7A7B7D; font-size: 13px;}img{max-width:100%;height:auto; border-radius: 3px;}</style>" + "<div>" + description + "</div>", "text/html", "utf-8", null);


        //set image
        String course_image = ("http://www.coursehub.example/admin/" + arrayList.get(0)
                .getCourseImage()).replaceAll("(\\r|\\n|\\t)", "");
        if (!TextUtils.isEmpty(course_image)) {
            // Carriage returns, newlines and tabs were stripped from the path above; if the load
            // fails, Glide shows the video_thumbnail drawable.
            Glide.with(context).load(course_image)
                    .error(R.drawable.video_thumbnail)
                    .into(img_video_sample);

        }

    }

    /**
     * Checks run in order: login, then a non-empty comment, then a blocking dialog and a fresh
     * user-data read before posting. Only an empty string is rejected, so a comment of spaces is
     * sent.
     */
    private void sendComment() {
        String comment = edit_comment.getText().toString();

        if (!Session.isLogin(getApplicationContext())) {
            LoginPopUp();
        } else if (comment.length() == 0) {
            edit_comment.setError("Enter Comment");
        } else {
            showProgressDialog();
            setUserData();
            sendContactEnquiry(user_name, user_email, user_mobile, comment);
        }
    }

    /**
     * Posts an EnquiryUs action carrying the user's contact details, the course name from the
     * detail response and the message; on success or failure, the server's message is shown the
     * same way.
     */
    private void sendContactEnquiry(String fName, String fEmail, String fMobile, String fMessage) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://www.coursehub.example/admin/app/action.php"
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideProgressDialog();
                try {
                    JSONObject scheme_data = new JSONObject(response);
                    String status = scheme_data.getString("status");
                    String msg = scheme_data.getString("message");
                    if (status.equals("success")) {
                        Utils.showNotifyDialog(context, "Notify", msg);
                    } else {
                        Utils.showNotifyDialog(context, "Notify", msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only closes the progress dialog; no message is shown.
                hideProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json; charset=utf-8");
                params.put("action", "EnquiryUs");
                params.put("name", fName);
                params.put("email", fEmail);
                params.put("mobile", fMobile);
                params.put("course", course_name);
                params.put("message", fMessage);
                // A user with no stored id is sent as "0".
                if (user_id == null) {
                    params.put("user_id", "0");
                } else {
                    params.put("user_id", user_id);
                }
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Checks run in order: login, free course, wallet balance, then purchase state. Example:
     * balance 300 and fees 500 show "Low Balance" and open the profile screen; balance 800 and
     * fees 500 on an unpurchased course open the confirm dialog.
     */
    private void payforCourse() {
        if (!Session.isLogin(getApplicationContext())) {
            LoginPopUp();
            // Right after the login popup is started, back navigation is triggered on this screen.
            onBackPressed();
        } else {
            if (course_fees == 0) {
                Utils.showNotifyDialog(context, "Notify", "This is Free of Cost Course");
            } else {
                if (Constant.TOTAL_WALLET_BALANCE < course_fees) {
                    Utils.showNotifyDialog(this, "Low Balance", "Please Add Balance First");
                    startActivity(new Intent(this, MyProfileActivity.class));
                } else {
                    if (is_purchased) {
                        // An expired purchase may be bought again through the same confirm dialog;
                        // one that has not expired is refused with "Already Purchase".
                        if (cuCoursePurchaseStatus.isProductKeyExpiry(expiry_date)) {
                            purchaseConfirmDialog();
                        } else {
                            Utils.showNotifyDialog(context, "Notify", "You have Already Purchase");
                        }
                    } else {
                        purchaseConfirmDialog();
                    }
                }
            }
        }
    }

    /**
     * Builds a confirm dialog from a custom layout. The window background is transparent so the
     * layout's own background shows, and the dialog is not cancelable, so only No or Yes closes
     * it.
     */
    private void purchaseConfirmDialog() {
        android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(context);
        final LayoutInflater mLayout = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = mLayout.inflate(R.layout.dialog_alert_confirm, null);
        alertDialog.setView(dialogView);

        TextView dialog_confirm_txt_title = dialogView.findViewById(R.id.dialog_confirm_txt_title);
        TextView dialog_confirm_txt_description = dialogView.findViewById(R.id.dialog_confirm_txt_description);
        TextView dialog_confirm_txt_skip = dialogView.findViewById(R.id.dialog_confirm_txt_skip);
        TextView dialog_confirm_txt_update = dialogView.findViewById(R.id.dialog_confirm_txt_update);

        final android.app.AlertDialog mAlertDialog = alertDialog.create();
        mAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mAlertDialog.show();

        // Setting Dialog Message
        dialog_confirm_txt_title.setText("Purchase Course Confirm !");
        dialog_confirm_txt_description.setText("Are you Sure want to Purchase this Course");
        dialog_confirm_txt_skip.setText("No");
        dialog_confirm_txt_update.setText("Yes Purchase");
        mAlertDialog.setCancelable(false);

        dialog_confirm_txt_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
            }
        });

        dialog_confirm_txt_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
                // The new balance is computed on the device, e.g. 800 - 500 = 300, sent to the
                // server, and applied locally only if the server reports success.
                int current_balance = Constant.TOTAL_WALLET_BALANCE - course_fees;
                purchaseCourse(current_balance);
            }
        });
    }

    /**
     * Posts a BuyCourse action with the user id, the precomputed wallet balance, course_id and
     * duration; the cache is cleared before queueing, as in getDetailPage.
     */
    public void purchaseCourse(final int current_balance) {
        showProgressDialog();
        setUserData();

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "http://www.coursehub.example/admin/app/purchase_history.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideProgressDialog();
                try {
                    JSONObject scheme_data = new JSONObject(response);
                    String status = scheme_data.getString("status");
                    String msg = scheme_data.getString("message");

                    if (status.equals("success")) {
                        // The local wallet balance is updated only on a success status; a failure
                        // status, bad JSON or a network error leaves it unchanged.
                        Constant.TOTAL_WALLET_BALANCE = current_balance;
                        Utils.showNotifyDialog(context, "Success", msg);
                    } else {
                        Utils.showNotifyDialog(context, "Notify", msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only closes the progress dialog, so the user gets no purchase
                // feedback in that case.
                hideProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("action", "BuyCourse");
                params.put("user_id", user_id);
                params.put("wallet_balance", String.valueOf(current_balance));
                params.put("course_id", course_id);
                params.put("duration", String.valueOf(duration));
                return params;
            }
        };
        AppController.getInstance().getRequestQueue().getCache().clear();
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Opens the login popup as a separate activity, started with the application context.
     */
    public void LoginPopUp() {
        startActivity(new Intent(getApplicationContext(), LoginPopup.class));
    }

    /**
     * The dialog is built once, with an indeterminate, non-cancelable "Please wait..." message,
     * and then reused for each request.
     */
    public void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage("Please wait...");
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(false);
        }

        mProgressDialog.show();
    }

    /**
     * The null and isShowing guard lets every response and error path call this even when no
     * dialog was ever shown.
     */
    public void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }


    /**
     * show=true hides both the content and the not-found layout; show=false reveals the content
     * but leaves the not-found layout as it was.
     */
    private void showProgress(boolean show) {
        if (show) {
            mProgressBar.setVisibility(View.VISIBLE);
            mScrollView.setVisibility(View.GONE);
            lyt_not_found.setVisibility(View.GONE);
        } else {
            mProgressBar.setVisibility(View.GONE);
            mScrollView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses the home menu layout; onPrepareOptionsMenu hides its search item on this screen.
        getMenuInflater().inflate(R.menu.home_menu, menu);
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem menuItem = menu.findItem(R.id.search);
        menuItem.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle arrow click here
        if (item.getItemId() == android.R.id.home) {
            // When iswhichscreen is false, the up arrow acts as back; otherwise it returns to
            // MainActivity with CLEAR_TOP, which removes the screens above it, and finishes this
            // one.
            if (!iswhichscreen) {
                super.onBackPressed();
            } else {
                Intent backIntent = new Intent(this, MainActivity.class);
                backIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(backIntent);
                finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
