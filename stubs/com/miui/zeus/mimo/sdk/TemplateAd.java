/*
 * Stand-in for the ad SDK's template (native) ad: an orange box that fills the given container.
 */
package com.miui.zeus.mimo.sdk;

import android.view.ViewGroup;

public class TemplateAd extends StubAd {
    public interface TemplateAdLoadListener {
        void onAdLoaded();

        void onAdLoadFailed(int code, String message);
    }

    public interface TemplateAdInteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdDismissed();

        void onAdRenderFailed(int code, String message);
    }

    public TemplateAd() {
        super(0xFFEF6C00);
    }

    public void loadAd(ADParams params, TemplateAdLoadListener listener) {
        load(params, listener::onAdLoaded, listener::onAdLoadFailed);
    }

    /**
     * Only onAdShow and onAdDismissed fire here; the SDK also calls onAdClick on a tap.
     */
    public void showAd(ViewGroup container, TemplateAdInteractionListener listener) {
        show(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT), listener::onAdDismissed);
        listener.onAdShow();
    }
}
