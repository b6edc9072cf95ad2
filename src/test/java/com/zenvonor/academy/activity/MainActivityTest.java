/*
 * Drives MainActivity against the local course server. The tests check that the home lists show
 * categories, courses and notifications; that a category tap filters the courses; that rows and
 * buttons open the right screens; and that two home screens loaded together each hide their own
 * progress spinners.
 */
package com.zenvonor.academy.activity;

import static com.zenvonor.academy.CourseServerHelper.await;
import static com.zenvonor.academy.CourseServerHelper.shown;
import static com.zenvonor.academy.CourseServerHelper.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvonor.academy.CourseServerHelper;
import com.zenvonor.academy.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public final CourseServerHelper helper = new CourseServerHelper();

    private static View row(MainActivity activity, int recycler, int position) {
        // Holders exist only for laid-out rows, so callers wait for the data before using this.
        return ((RecyclerView) activity.findViewById(recycler)).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void homeListsTheServersDataAndOpensEachScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        // "Economics" is the last awaited item, so its presence means every list has loaded.
        await(() -> texts(screen).contains("Economics"));
        assertTrue(texts(screen).containsAll(Arrays.asList("Science", "Commerce", "Physics Basics", "Free",
                "Organic Chemistry", "Rs.1000/-", "Duration: 12 Month", "CBSE", "Accounting", "Exam dates",
                "New course", "Economics is now open for enrolment.")));

        // Category 1 is the one containing Accounting and Economics; tapping its image reloads the
        // course list for that category.
        row(activity, R.id.main_recycler_category, 1).findViewById(R.id.imageView_portrait_home_adapter).performClick();
        // The filter is done once the first category's course, Physics Basics, disappears.
        await(() -> !texts(screen).contains("Physics Basics"));
        List<String> shown = texts(screen);
        assertTrue(shown.contains("Accounting") && shown.contains("Economics"));
        assertFalse(shown.contains("Organic Chemistry"));

        row(activity, R.id.main_recycler_course, 1).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(".activity.CourseDetailActivity", detail.getComponent().getShortClassName());
        // Row 1 of the filtered list is Economics, id "4", after Accounting in row 0.
        assertEquals("4", detail.getStringExtra("course_id"));

        row(activity, R.id.main_recycler_notification, 0).performClick();
        // Notifications open as an alert dialog instead of a new activity.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exam dates", shadowOf(dialog).getTitle().toString());
        assertEquals("Term exams start on the first Monday of March.", shadowOf(dialog).getMessage().toString());

        activity.findViewById(R.id.main_b_profile).performClick();
        assertEquals(".activity.MyProfileActivity", shadowOf(activity).getNextStartedActivity().getComponent().getShortClassName());
        activity.findViewById(R.id.main_b_download_pdf).performClick();
        Intent downloads = shadowOf(activity).getNextStartedActivity();
        assertEquals(".activity.ChapterActivity", downloads.getComponent().getShortClassName());
        // The download button opens the offline PDF list in ChapterActivity, not a separate
        // downloads screen.
        assertEquals("offline", downloads.getStringExtra("view_type"));
        assertEquals("pdf", downloads.getStringExtra("file_type"));
    }

    @Test
    public void twoHomeScreensEachHideTheirOwnSpinners() {
        // Both screens are set up before either response arrives, so their requests overlap.
        View[] screens = helper.twoScreens(MainActivity.class);
        await(() -> texts(screens[0]).contains("Economics") && texts(screens[1]).contains("Economics"));
        // No visible ProgressBar on either screen means each response hid the spinner of its own
        // screen.
        assertEquals(0, shown(screens[0], ProgressBar.class).size());
        assertEquals(0, shown(screens[1], ProgressBar.class).size());
    }
}
