/*
 * Stand-in for what the ad SDK's ads share, which can't be had here. A load answers on the main
 * thread: it succeeds once MiMoNewSdk was initialised and the placement id is not empty, else it
 * fails with NOT_INITIALIZED or NO_PLACEMENT. A shown ad is a solid box of the ad type's colour
 * with the word AD and a close control ("×", described as "close"); closing it removes the box
 * and runs the close callback once.
 */
package com.miui.zeus.mimo.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

public class StubAd {
    public static final int NOT_INITIALIZED = -100;
    public static final int NO_PLACEMENT = -200;

    interface LoadFailure {
        void onAdLoadFailed(int code, String message);
    }

    private final int color;
    private View view;

    StubAd(int color) {
        this.color = color;
    }

    void load(ADParams params, Runnable loaded, LoadFailure failure) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!MiMoNewSdk.isInitialized()) failure.onAdLoadFailed(NOT_INITIALIZED, "sdk not initialized");
            else if (TextUtils.isEmpty(params.getUpId())) failure.onAdLoadFailed(NO_PLACEMENT, "empty placement id");
            else loaded.run();
        });
    }

    void show(ViewGroup parent, ViewGroup.LayoutParams params, Runnable closed) {
        Context context = parent.getContext();
        FrameLayout box = new FrameLayout(context);
        box.setBackgroundColor(color);
        TextView word = new TextView(context);
        word.setText("AD");
        word.setTextColor(Color.WHITE);
        word.setTextSize(24);
        word.setGravity(Gravity.CENTER);
        box.addView(word, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        TextView close = new TextView(context);
        close.setText("×");
        close.setContentDescription("close");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(0x99000000);
        close.setPadding(16, 0, 16, 0);
        close.setOnClickListener(v -> close(closed));
        box.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        parent.addView(box, params);
        view = box;
    }

    /**
     * Shows the box centred over the activity, at the given share of the screen's width and height.
     */
    void showOver(Activity activity, float share, Runnable closed) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        show(activity.findViewById(android.R.id.content), new FrameLayout.LayoutParams(
                (int) (metrics.widthPixels * share), (int) (metrics.heightPixels * share), Gravity.CENTER), closed);
    }

    void close(Runnable closed) {
        if (view == null) return;
        destroy();
        closed.run();
    }

    public void destroy() {
        if (view != null) ((ViewGroup) view.getParent()).removeView(view);
        view = null;
    }
}
