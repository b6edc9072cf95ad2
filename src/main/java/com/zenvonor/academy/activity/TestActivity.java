/*
 * Course test screen: a WebView with JavaScript enabled loads the server's test page for the
 * course_id extra. String concatenation turns a missing extra into the text "null" in the query.
 */
package com.zenvonor.academy.activity;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zenvonor.academy.R;

// the course's online test page from the course server
public class TestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        Toolbar toolbar = findViewById(R.id.toolbar_main);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Tests");

        WebView webView = findViewById(R.id.test_webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // course_id is appended as is, without encoding, so it must already be safe to use in a
        // query string.
        webView.loadUrl("http://www.coursehub.example/admin/app/test.php?course_id=" + getIntent().getStringExtra("course_id"));
    }
}
