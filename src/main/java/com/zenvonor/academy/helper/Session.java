/*
 * Stores the logged-in user in a private SharedPreferences file named "session". isLogin is true
 * once setUserData has written userId. getUserData returns null for any key that was never
 * written. apply updates the in-memory values at once and writes them to disk in the background.
 */
package com.zenvonor.academy.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class Session {

    private static final String PREF_NAME = "session";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isLogin(Context context) {
        return getPreferences(context).contains("userId");
    }

    public static String getUserData(String key, Context context) {
        return getPreferences(context).getString(key, null);
    }

    public static void setUserData(String userId, String name, String email, String mobile, Context context) {
        // All four fields are written in one edit, so they are replaced together.
        getPreferences(context).edit()
                .putString("userId", userId)
                .putString("name", name)
                .putString("email", email)
                .putString("mobile", mobile)
                .apply();
    }
}
