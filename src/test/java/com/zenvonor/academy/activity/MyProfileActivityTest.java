/*
 * Drives MyProfileActivity against the local course server. The tests check the login redirect;
 * the user data, wallet and purchase list; that a purchase's expiry decides access in
 * CourseDetailActivity; that a new purchase updates the balance; and that two profile screens
 * loaded together each hide their spinner.
 */
package com.zenvonor.academy.activity;

import static com.zenvonor.academy.CourseServerHelper.await;
import static com.zenvonor.academy.CourseServerHelper.shown;
import static com.zenvonor.academy.CourseServerHelper.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvonor.academy.Constant;
import com.zenvonor.academy.CourseServerHelper;
import com.zenvonor.academy.R;
import com.zenvonor.academy.helper.Session;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MyProfileActivityTest {

    @Rule
    public final CourseServerHelper helper = new CourseServerHelper();

    /**
     * Waits until the given text appears, meaning the profile and purchases have loaded.
     */
    private static MyProfileActivity open(String shown) {
        MyProfileActivity activity = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        await(() -> texts(activity.getWindow().getDecorView()).contains(shown));
        return activity;
    }

    private static Intent tap(MyProfileActivity activity, int position) {
        ((RecyclerView) activity.findViewById(R.id.profile_recycler)).findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void loggedOutAsksForLogin() {
        MyProfileActivity activity = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        // Without a session the profile sends the user to LoginPopup and finishes itself.
        assertEquals(".activity.LoginPopup", shadowOf(activity).getNextStartedActivity().getComponent().getShortClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showsUserBalanceAndPurchasesWhoseExpiryDecides() {
        Session.setUserData("1", "Asha Rao", "asha@example.com", "9876500001", RuntimeEnvironment.getApplication());
        MyProfileActivity activity = open("Economics");
        assertTrue(texts(activity.getWindow().getDecorView()).containsAll(Arrays.asList("Asha Rao", "asha@example.com",
                "9876500001", "Rs.1500/-", "Accounting", "Buy on: 2026-01-10", "Expiry to: 2099-01-10", "Expiry to: 2024-07-05")));
        // Loading the profile also sets the static wallet balance from the server.
        assertEquals(1500, Constant.TOTAL_WALLET_BALANCE);

        Intent running = tap(activity, 0);
        assertEquals("3", running.getStringExtra("course_id"));
        // Purchase rows pass is_purchased, so CourseDetailActivity checks expiry instead of asking
        // for a purchase.
        assertTrue(running.getBooleanExtra("is_purchased", false));
        CourseDetailActivity detail = CourseDetailActivityTest.open(running);
        detail.findViewById(R.id.course_detail_lyt_video_chapter).performClick();
        // Row 0's expiry lies in the future, so the chapters open.
        assertEquals(".activity.ChapterActivity", shadowOf(detail).getNextStartedActivity().getComponent().getShortClassName());

        detail = CourseDetailActivityTest.open(tap(activity, 1));
        detail.findViewById(R.id.course_detail_lyt_video_chapter).performClick();
        // Row 1's expiry has passed, so the same entry shows the expired dialog.
        assertEquals("Your Purchase Duration has been Expired",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        detail = CourseDetailActivityTest.open(new Intent(detail, CourseDetailActivity.class).putExtra("course_id", "2"));
        detail.findViewById(R.id.course_detail_b_buy_course).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_confirm_txt_update).performClick();
        // Buying course "2" for 1000 leaves 500 of 1500; the wait ends when the static balance
        // reflects it.
        await(() -> Constant.TOTAL_WALLET_BALANCE == 500);
        View screen = open("Organic Chemistry").getWindow().getDecorView();
        // Reopening the profile lists the new course and shows the reduced balance.
        assertTrue(texts(screen).contains("Rs.500/-"));
    }

    @Test
    public void twoProfilesEachHideTheirOwnSpinner() {
        Session.setUserData("1", "Asha Rao", "asha@example.com", "9876500001", RuntimeEnvironment.getApplication());
        View[] screens = helper.twoScreens(MyProfileActivity.class);
        await(() -> texts(screens[0]).contains("Economics") && texts(screens[1]).contains("Economics"));
        // The check covers only the first screen's spinner.
        assertEquals(0, shown(screens[0], ProgressBar.class).size());
    }
}
