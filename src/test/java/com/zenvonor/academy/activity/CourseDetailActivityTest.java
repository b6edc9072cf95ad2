/*
 * Drives CourseDetailActivity against the local course server, covering its display and its gates
 * for login, free courses, purchases and expiry, plus buying and commenting. Session data and
 * Constant.TOTAL_WALLET_BALANCE are static across tests, so each test sets what it needs first.
 * The static open(Intent) helper waits for the course name and is reused by MyProfileActivityTest.
 */
package com.zenvonor.academy.activity;

import static com.zenvonor.academy.CourseServerHelper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvonor.academy.Constant;
import com.zenvonor.academy.CourseServerHelper;
import com.zenvonor.academy.R;
import com.zenvonor.academy.helper.Session;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CourseDetailActivityTest {

    @Rule
    public final CourseServerHelper helper = new CourseServerHelper();
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The wallet balance is a static field that other tests and logins change, so it is reset
        // before each test.
        Constant.TOTAL_WALLET_BALANCE = 0;
    }

    /**
     * Returns only after the course name view holds text, meaning the server's detail response has
     * been applied.
     */
    static CourseDetailActivity open(Intent intent) {
        CourseDetailActivity activity = Robolectric.buildActivity(CourseDetailActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.course_detail_txt_course_name);
        await(() -> name.length() > 0);
        return activity;
    }

    private CourseDetailActivity open(String courseId) {
        return open(new Intent(context, CourseDetailActivity.class).putExtra("course_id", courseId));
    }

    private void login() {
        // Writes the session directly, skipping the server login that logInFrom performs.
        Session.setUserData("1", "Asha Rao", "asha@example.com", "9876500001", context);
    }

    /** Opens LoginPopup from the screen with the view id and logs in through its own fields and button. */
    private static void logInFrom(CourseDetailActivity activity, int id) {
        // This works only while logged out: the gated view must start LoginPopup, which the next
        // line asserts.
        activity.findViewById(id).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(".activity.LoginPopup", next.getComponent().getShortClassName());
        LoginPopup popup = Robolectric.buildActivity(LoginPopup.class, next).setup().get();
        ((EditText) popup.findViewById(R.id.login_edit_email)).setText("asha@example.com");
        ((EditText) popup.findViewById(R.id.login_edit_password)).setText("asha123");
        popup.findViewById(R.id.login_b_login).performClick();
        // LoginPopup finishes itself after a successful login, so finishing is the signal that the
        // session is stored.
        await(popup::isFinishing);
    }

    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when no alert dialog has been shown yet, which lets await poll until one
        // appears.
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    private static String click(CourseDetailActivity activity, int id) {
        activity.findViewById(id).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Returns null when the click opened a dialog or nothing instead of an activity.
        return next == null ? null : next.getComponent().getShortClassName();
    }

    @Test
    public void showsTheCourseOfTheServer() {
        // Course "3" is a paid course; its fee is shown as "Rs.500/-" and its duration in months.
        CourseDetailActivity activity = open("3");
        assertEquals("Accounting", ((TextView) activity.findViewById(R.id.course_detail_txt_course_name)).getText().toString());
        assertEquals("Rs.500/-", ((TextView) activity.findViewById(R.id.course_detail_txt_fees)).getText().toString());
        assertEquals("Duration: 3 Month", ((TextView) activity.findViewById(R.id.course_detail_txt_duration)).getText().toString());
        assertEquals("Open University", ((TextView) activity.findViewById(R.id.course_detail_txt_board_university)).getText().toString());
        WebView description = activity.findViewById(R.id.course_detail_webView_description);
        // The description goes into the WebView as HTML data, so the loaded data is searched
        // rather than a TextView.
        assertTrue(shadowOf(description).getLastLoadDataWithBaseURL().data.contains("Ledgers, journals and balance sheets."));
    }

    @Test
    public void noNetworkAndUnknownCourseAreReported() {
        Robolectric.buildActivity(CourseDetailActivity.class,
                new Intent(context, CourseDetailActivity.class).putExtra("course_id", "99")).setup();
        // An id the server does not know ends in a "Course Not Found" dialog once the reply
        // arrives.
        await(() -> "Course Not Found".equals(dialogMessage()));

        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(CourseDetailActivity.class,
                new Intent(context, CourseDetailActivity.class).putExtra("course_id", "1")).setup();
        // With no active network the dialog appears during setup, so it is checked without
        // waiting.
        assertEquals("Network Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void chaptersAndTestsAskForLoginThenOpenOnAFreeCourse() {
        CourseDetailActivity activity = open("1");
        // While logged out, the chapter and test entries open LoginPopup instead of their screens.
        assertEquals(".activity.LoginPopup", click(activity, R.id.course_detail_lyt_video_chapter));
        assertEquals(".activity.LoginPopup", click(activity, R.id.course_detail_lyt_test_chapter));

        login();
        // Course "1" is free, so a logged-in user reaches the chapters without buying.
        activity.findViewById(R.id.course_detail_lyt_pdf_chapter).performClick();
        Intent chapters = shadowOf(activity).getNextStartedActivity();
        assertEquals(".activity.ChapterActivity", chapters.getComponent().getShortClassName());
        assertEquals("PDF Notes", chapters.getStringExtra("title"));
        assertEquals("1", chapters.getStringExtra("course_id"));
        assertEquals("pdf", chapters.getStringExtra("file_type"));
        assertEquals("online", chapters.getStringExtra("view_type"));
        assertEquals(".activity.TestActivity", click(activity, R.id.course_detail_lyt_test_chapter));
    }

    @Test
    public void paidCourseNeedsARunningPurchase() {
        login();
        CourseDetailActivity activity = open("3");
        click(activity, R.id.course_detail_lyt_video_chapter);
        // A paid course opened without the is_purchased extra asks for purchase instead of opening
        // chapters.
        assertTrue(dialogMessage().startsWith("Please Purchase Course"));

        activity = open(new Intent(context, CourseDetailActivity.class).putExtra("course_id", "3")
                .putExtra("is_purchased", true).putExtra("expiry_date", "2024-07-05"));
        // With is_purchased set but an expiry date already past, no activity starts and the expiry
        // dialog is shown.
        assertEquals(null, click(activity, R.id.course_detail_lyt_test_chapter));
        assertEquals("Your Purchase Duration has been Expired", dialogMessage());
    }

    @Test
    public void sampleVideoOpensThePlayerOrIsNotFound() {
        CourseDetailActivity activity = open("1");
        activity.findViewById(R.id.course_detail_img_play).performClick();
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(".activity.VideoPlayActivity", video.getComponent().getShortClassName());
        // The sample URL keeps the space in the file name percent-encoded.
        assertEquals("http://www.coursehub.example/admin/media/sample%20video.mp4", video.getStringExtra("chapter_url"));
        assertEquals("Online", video.getStringExtra("open_type"));

        CourseDetailActivity noSample = open("2");
        noSample.findViewById(R.id.course_detail_img_play).performClick();
        // Course "2" has no sample video, so tapping play shows a not-found message on screen
        // instead of starting the player.
        await(() -> CourseServerHelper.texts(noSample.getWindow().getDecorView()).contains("Failed Not Found"));
    }

    @Test
    public void buyChecksLoginFeesAndBalanceThenRecordsThePurchase() {
        // Buying while logged out is sent to LoginPopup first.
        assertEquals(".activity.LoginPopup", click(open("3"), R.id.course_detail_b_buy_course));

        CourseDetailActivity activity = open("2");
        // This logs in through the popup, so later clicks on both detail screens see the stored
        // session.
        logInFrom(activity, R.id.course_detail_lyt_video_chapter);
        click(open("1"), R.id.course_detail_b_buy_course);
        // A free course cannot be bought; the buy button only shows the free-of-cost dialog.
        assertEquals("This is Free of Cost Course", dialogMessage());

        Constant.TOTAL_WALLET_BALANCE = 100;
        // With 100 in the wallet, the fee cannot be paid: the profile screen opens and the "Low
        // Balance" dialog is shown.
        assertEquals(".activity.MyProfileActivity", click(activity, R.id.course_detail_b_buy_course));
        assertEquals("Low Balance", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        Constant.TOTAL_WALLET_BALANCE = 1500;
        click(activity, R.id.course_detail_b_buy_course);
        // With enough balance a confirm dialog appears, and the purchase is sent only after its
        // confirm view is clicked.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_confirm_txt_update).performClick();
        await(() -> "Course Purchased Successfully".equals(dialogMessage()));
        // The wallet falls from 1500 to 500, so the 1000 fee of course "2" was deducted locally.
        assertEquals(500, Constant.TOTAL_WALLET_BALANCE);
        // Index 2 is the record this purchase added to the server's purchase table.
        String[] purchase = helper.server.records.get("purchase").get(2);
        assertEquals("1", purchase[0]);
        assertEquals("2", purchase[1]);
        // The stored expiry is today plus 12 months, the course's duration.
        assertEquals(java.time.LocalDate.now().plusMonths(12).toString(), purchase[3]);
    }

    @Test
    public void commentIsCheckedThenSent() {
        CourseDetailActivity activity = open("1");
        EditText comment = activity.findViewById(R.id.course_detail_edit_comment_course);
        // Logging in through the send button leaves the comment box empty, so the next click hits
        // the empty-field check.
        logInFrom(activity, R.id.course_detail_img_send_comment);
        activity.findViewById(R.id.course_detail_img_send_comment).performClick();
        // An empty comment only sets an error on the field and sends nothing.
        assertEquals("Enter Comment", comment.getError().toString());

        comment.setText("When do classes start?");
        activity.findViewById(R.id.course_detail_img_send_comment).performClick();
        await(() -> "Thank you for your comment, we will contact you soon".equals(dialogMessage()));
        assertEquals("When do classes start?", helper.server.enquiries.get(0).get("message"));
        // The enquiry carries the course name, here course "1", and the user fields below come
        // from the session set at login.
        assertEquals("Physics Basics", helper.server.enquiries.get(0).get("course"));
        assertEquals("Asha Rao", helper.server.enquiries.get(0).get("name"));
        assertEquals("asha@example.com", helper.server.enquiries.get(0).get("email"));
        assertEquals("9876500001", helper.server.enquiries.get(0).get("mobile"));
        assertEquals("1", helper.server.enquiries.get(0).get("user_id"));
    }
}
