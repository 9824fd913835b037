/*
 * Adds a large spinner, centred and hidden, to the given RelativeLayout. show() and gone() only
 * switch its visibility; the view stays in the layout.
 */
package com.raldetra.sans_key;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/**
 * A spinner centred in the given layout.
 */
public class ProgressBar_DynamicHandling {

    private ProgressBar mProgressBar;

    public ProgressBar_DynamicHandling(Context context, RelativeLayout layout) {
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Hidden at first, so nothing shows until show() is called.
        mProgressBar.setVisibility(View.GONE);
        layout.addView(mProgressBar, params);
    }

    public void show() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    public void gone() {
        mProgressBar.setVisibility(View.GONE);
    }
}
