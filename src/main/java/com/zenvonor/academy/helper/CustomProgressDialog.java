/*
 * Shows a one-button alert with a tinted icon and a title and message. mutate gives this drawable
 * its own state, so the colour filter does not tint other drawables loaded from the same resource.
 */
package com.zenvonor.academy.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

public class CustomProgressDialog {

    private Context context;

    public CustomProgressDialog(Context context) {
        this.context = context;
    }

    public void showNotifyWithImage(Drawable drawable, int color, String title, String message) {
        Drawable icon = drawable.mutate();
        icon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        new AlertDialog.Builder(context)
                .setIcon(icon)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }
}
