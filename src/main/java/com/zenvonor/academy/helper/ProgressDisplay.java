/*
 * Places a large indeterminate spinner, centred in a full-size overlay, on top of an activity's
 * root view and toggles its visibility. The constructor attaches the overlay once and leaves the
 * spinner hidden. showProgress and hideProgress change only the spinner's visibility, so the
 * overlay stays attached.
 */
package com.zenvonor.academy.helper;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class ProgressDisplay {
    ProgressBar mProgressBar;

    public ProgressDisplay(Context context) {
        // The context must be an Activity; any other context makes this cast throw
        // ClassCastException.
        ViewGroup rootView = (ViewGroup) ((Activity) context).findViewById(android.R.id.content).getRootView();
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
        mProgressBar.setIndeterminate(true);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setGravity(Gravity.CENTER);
        relativeLayout.addView(mProgressBar);

        // Adding Relative layout to the root view of your activity
        rootView.addView(relativeLayout, params);

        hideProgress();
    }

    public void showProgress() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        // INVISIBLE keeps the spinner's space in the layout instead of removing it.
        mProgressBar.setVisibility(View.INVISIBLE);
    }
}
