/*
 * Stand-in for the ad SDK's banner: a blue box that fills the given container.
 */
package com.miui.zeus.mimo.sdk;

import android.view.ViewGroup;

public class BannerAd extends StubAd {
    public interface BannerLoadListener {
        void onAdLoadSuccess();

        void onAdLoadFailed(int code, String message);
    }

    public interface BannerInteractionListener {
        void onAdDismiss();
    }

    public BannerAd() {
        super(0xFF1565C0);
    }

    public void loadAd(ADParams params, BannerLoadListener listener) {
        load(params, listener::onAdLoadSuccess, listener::onAdLoadFailed);
    }

    public void showAd(ViewGroup container, BannerInteractionListener listener) {
        show(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT), listener::onAdDismiss);
    }
}
