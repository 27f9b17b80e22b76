/*
 * Stand-in for the ad SDK's splash ad: loads, then shows a dark box that fills the given
 * container and closes by itself after SHOW_MILLIS, as a splash ad's countdown does, or when its
 * close control is tapped.
 */
package com.miui.zeus.mimo.sdk;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class SplashAd extends StubAd {
    public static final int SHOW_MILLIS = 5000;

    public interface SplashAdListener {
        void onAdDismissed();

        void onAdLoadFailed(int code, String message);
    }

    public SplashAd() {
        super(0xFF37474F);
    }

    public void loadAndShow(ViewGroup container, ADParams params, SplashAdListener listener) {
        load(params, () -> {
            show(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT), listener::onAdDismissed);
            new Handler(Looper.getMainLooper()).postDelayed(() -> close(listener::onAdDismissed), SHOW_MILLIS);
        }, listener::onAdLoadFailed);
    }
}
