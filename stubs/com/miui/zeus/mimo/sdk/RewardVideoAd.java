/*
 * Stand-in for the ad SDK's reward video: a red box over the activity, at 60% of the screen.
 * There is no video to watch, so closing it earns the reward, then dismisses it.
 */
package com.miui.zeus.mimo.sdk;

import android.app.Activity;

public class RewardVideoAd extends StubAd {
    public interface RewardVideoLoadListener {
        void onAdLoadSuccess();

        void onAdLoadFailed(int code, String message);
    }

    public interface RewardVideoInteractionListener {
        void onReward();

        void onAdDismissed();
    }

    public RewardVideoAd() {
        super(0xFFC62828);
    }

    public void loadAd(ADParams params, RewardVideoLoadListener listener) {
        load(params, listener::onAdLoadSuccess, listener::onAdLoadFailed);
    }

    public void showAd(Activity activity, RewardVideoInteractionListener listener) {
        showOver(activity, 0.6f, () -> {
            listener.onReward();
            listener.onAdDismissed();
        });
    }
}
