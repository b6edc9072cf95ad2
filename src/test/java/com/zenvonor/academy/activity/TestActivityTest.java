/*
 * Robolectric test that stores a user, opens course 1's detail screen, taps its test chapter and
 * builds the test screen from the intent that tap started. It checks that the screen's WebView has
 * JavaScript on, was asked to load course 1's test page, and that the action bar reads Tests.
 * Robolectric's WebView does not fetch pages, so the same address is then read over HTTP to check
 * the questions it lists and the empty page for course 2.
 */
package com.zenvonor.academy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.zenvonor.academy.CourseServerHelper;
import com.zenvonor.academy.R;
import com.zenvonor.academy.helper.Session;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    @Rule
    public final CourseServerHelper helper = new CourseServerHelper();

    /**
     * Reads the whole response body as UTF-8 and closes the stream even if reading fails; any I/O
     * error fails the test.
     */
    private static String fetch(String address) throws Exception {
        try (InputStream in = new URL(address).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void testsOpenTheCoursesTestPage() throws Exception {
        Session.setUserData("1", "Asha Rao", "asha@example.com", "9876500001", RuntimeEnvironment.getApplication());
        CourseDetailActivity detail = CourseDetailActivityTest.open(
                new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity.class).putExtra("course_id", "1"));
        detail.findViewById(R.id.course_detail_lyt_test_chapter).performClick();
        // Under Robolectric the click only records the intent, so it is taken here and the
        // activity is built and set up by hand.
        Intent intent = shadowOf(detail).getNextStartedActivity();
        TestActivity tests = Robolectric.buildActivity(TestActivity.class, intent).setup().get();
        WebView webView = tests.findViewById(R.id.test_webView);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        String address = shadowOf(webView).getLastLoadedUrl();
        assertEquals("http://www.coursehub.example/admin/app/test.php?course_id=1", address);
        assertEquals("Tests", tests.getSupportActionBar().getTitle());

        String page = fetch(address);
        assertTrue(page.contains("What is the SI unit of force?"));
        assertTrue(page.contains("Which form of energy does a moving body have?"));
        assertTrue(fetch("http://www.coursehub.example/admin/app/test.php?course_id=2").contains("No tests for this course yet."));
    }
}
