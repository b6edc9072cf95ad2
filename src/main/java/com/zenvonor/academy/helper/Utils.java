/*
 * Shows a titled message with an OK button that just closes it. The context must be able to show
 * windows, such as an activity, which every caller shown here passes.
 */
package com.zenvonor.academy.helper;

import android.app.AlertDialog;
import android.content.Context;

public class Utils {

    public static void showNotifyDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }
}
