/*
 * Drives LoginPopup through its field checks, a rejected password and a successful login against
 * the local course server. A successful login must store the session fields and the wallet balance
 * returned by the server, then finish the popup.
 */
package com.zenvonor.academy.activity;

import static com.zenvonor.academy.CourseServerHelper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import com.zenvonor.academy.Constant;
import com.zenvonor.academy.CourseServerHelper;
import com.zenvonor.academy.R;
import com.zenvonor.academy.helper.Session;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginPopupTest {

    @Rule
    public final CourseServerHelper helper = new CourseServerHelper();

    @Test
    public void loginChecksFieldsAndPasswordThenStoresTheSession() {
        LoginPopup activity = Robolectric.buildActivity(LoginPopup.class).setup().get();
        EditText email = activity.findViewById(R.id.login_edit_email);
        EditText password = activity.findViewById(R.id.login_edit_password);
        activity.findViewById(R.id.login_b_login).performClick();
        // Fields are checked in order, email first, and an empty one stops the login before any
        // request.
        assertEquals("Enter Email", email.getError().toString());

        email.setText("asha@example.com");
        activity.findViewById(R.id.login_b_login).performClick();
        assertEquals("Enter Password", password.getError().toString());

        password.setText("wrong");
        activity.findViewById(R.id.login_b_login).performClick();
        // The wrong password still reaches the server, so the rejection dialog arrives
        // asynchronously.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Invalid Email or Password", shadowOf(dialog).getMessage().toString());
        assertFalse(Session.isLogin(activity));

        password.setText("asha123");
        activity.findViewById(R.id.login_b_login).performClick();
        // Finishing marks a successful login; the session checks must come after it.
        await(activity::isFinishing);
        assertTrue(Session.isLogin(activity));
        assertEquals("Asha Rao", Session.getUserData("name", activity));
        assertEquals("9876500001", Session.getUserData("mobile", activity));
        // The login reply also sets the static wallet balance, here 1500 for this user.
        assertEquals(1500, Constant.TOTAL_WALLET_BALANCE);
    }
}
