/*
 * Login screen: empty email or password fields are flagged in place, and otherwise a Login action
 * is posted. On success the returned user fields are stored through Session, the wallet balance is
 * copied into Constant.TOTAL_WALLET_BALANCE, and the activity finishes so the screen beneath it
 * resumes. A non-success status shows the server's message and keeps the popup open.
 */
package com.zenvonor.academy.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenvonor.academy.Constant;
import com.zenvonor.academy.R;
import com.zenvonor.academy.helper.AppController;
import com.zenvonor.academy.helper.Session;
import com.zenvonor.academy.helper.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPopup extends AppCompatActivity {

    /**
     * Kept because the Volley callbacks run inside anonymous classes, where "this" is the listener
     * rather than the activity.
     */
    private Context context;
    EditText edit_email, edit_password;
    Button btn_login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_popup);
        context = this;

        edit_email = findViewById(R.id.login_edit_email);
        edit_password = findViewById(R.id.login_edit_password);
        btn_login = findViewById(R.id.login_b_login);

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = edit_email.getText().toString();
                String password = edit_password.getText().toString();
                // The email is checked before the password, so only one error shows at a time.
                // Input is not trimmed, so a field holding only spaces passes this check.
                if (email.length() == 0) {
                    edit_email.setError("Enter Email");
                } else if (password.length() == 0) {
                    edit_password.setError("Enter Password");
                } else {
                    login(email, password);
                }
            }
        });
    }

    /**
     * The parameters are final so the anonymous getParams below can capture them when Volley
     * builds the form body.
     */
    private void login(final String email, final String password) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://www.coursehub.example/admin/app/action.php"
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject scheme_data = new JSONObject(response);
                    String status = scheme_data.getString("status");
                    String msg = scheme_data.getString("message");
                    if (status.equals("success")) {
                        // Session.setUserData stores userId, which is the key Session.isLogin
                        // tests, so from here on MyProfileActivity treats the user as logged in.
                        Session.setUserData(scheme_data.getString("user_id"), scheme_data.getString("name"),
                                scheme_data.getString("email"), scheme_data.getString("mobile"), context);
                        // getInt accepts a number or a numeric string; anything else throws, and
                        // the catch below only prints the trace.
                        Constant.TOTAL_WALLET_BALANCE = scheme_data.getInt("wallet_balance");
                        finish();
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
                // Network failures are only logged, and the popup stays open for another attempt.
                Log.i("My error", "" + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("action", "Login");
                params.put("email", email);
                params.put("password", password);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }
}
