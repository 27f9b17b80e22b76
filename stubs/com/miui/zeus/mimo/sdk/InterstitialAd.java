/*
 * Stand-in for the ad SDK's interstitial: a purple box over the activity, at 80% of the screen.
 */
package com.miui.zeus.mimo.sdk;

import android.app.Activity;

public class InterstitialAd extends StubAd {
    public interface InterstitialAdLoadListener {
        void onAdRequestSuccess();

        void onAdLoadSuccess();

        void onAdLoadFailed(int code, String message);
    }

    public interface InterstitialAdInteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdClosed();

        void onVideoStart();

        void onVideoPause();

        void onVideoResume();

        void onVideoEnd();

        void onRenderFail(int code, String message);
    }

    public InterstitialAd() {
        super(0xFF6A1B9A);
    }

    public void loadAd(ADParams params, InterstitialAdLoadListener listener) {
        load(params, () -> {
            listener.onAdRequestSuccess();
            listener.onAdLoadSuccess();
        }, listener::onAdLoadFailed);
    }

    /**
     * Only onAdShow and onAdClosed fire here; the SDK also calls onAdClick on a tap.
     */
    public void showAd(Activity activity, InterstitialAdInteractionListener listener) {
        showOver(activity, 0.8f, listener::onAdClosed);
        listener.onAdShow();
    }
}
