/*
 * A small floating entry over an activity, at its right edge: a solid square with a side of 8% of
 * the screen height. MyApplication shows it 3 s after the game activity is created and dismisses
 * it when that activity is destroyed.
 */
package com.miratra.xxx;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class FloatingEntryView {
    private Activity mActivity;
    private View mView;

    public FloatingEntryView(Activity activity) {
        mActivity = activity;
    }

    public void show() {
        if (mView != null) return;
        mView = new View(mActivity);
        mView.setBackgroundColor(0xFFFFC107);
        int size = LogUitls.getScreenHeightPercentage(mActivity, 0.08);
        mActivity.addContentView(mView, new FrameLayout.LayoutParams(size, size, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    public void dismiss() {
        if (mView != null) ((ViewGroup) mView.getParent()).removeView(mView);
        mView = null;
    }
}
