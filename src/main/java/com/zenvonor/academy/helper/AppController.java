/*
 * Application subclass, created before any activity. It saves itself as a static instance and sets
 * the download folders in Constant, then lazily builds one Volley queue that every screen's
 * requests share through addToRequestQueue.
 */
package com.zenvonor.academy.helper;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.zenvonor.academy.Constant;

public class AppController extends Application {

    private static AppController mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // For example, a files dir of "/x/files" gives "/x/files/chapters/" here and
        // "/x/files/chapters/Video/" for videos.
        Constant.chapter_path = getFilesDir() + "/chapters/";
        Constant.chapterVideoPath = Constant.chapter_path + "Video/";
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        // Built on first use with the application context, so the queue does not hold on to any
        // activity.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }
}
