/*
 * Loads a template ad into a RelativeLayout in the lower middle of the game's container view,
 * sized to half the screen width. The cycle is showNative with no ad, which schedules loadNative,
 * then onAdLoaded, which attaches the layout and calls showNative. When the ad is dismissed, the
 * layout is removed, the ad destroyed, and the next load scheduled. A load failure only logs, so
 * the cycle stops there.
 */
package com.miratra.xxx;

import android.os.Handler;
import android.widget.RelativeLayout;

import com.miui.zeus.mimo.sdk.ADParams;
import com.miui.zeus.mimo.sdk.TemplateAd;

public class NativeContor {

    private ADListerCallback mCallback;
    private TemplateAd mAdTemplate;
    private RelativeLayout layout;
    private BaseGameActivity mAct;
    private boolean isReward = false;

    public NativeContor(BaseGameActivity act, boolean isReward) {
        mAct = act;
        this.isReward = isReward;
    }

    public NativeContor(BaseGameActivity act) {
        this(act, false);
    }

    public void setCallback(NativeLinterCallback callback) {
        mCallback = callback;
    }

    /**
     * The no-argument Handler binds to the constructing thread's looper; MyApplication creates
     * this object from the main thread.
     */
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            loadNative();
            LogUitls.LogE(" native Task is running");
        }
    };


    public void showNative() {
        if (mAdTemplate != null) {
            // Renders into layout, which onAdLoaded has already added to the container.
            mAdTemplate.showAd(layout, new TemplateAd.TemplateAdInteractionListener() {
                @Override
                public void onAdShow() {
                }

                @Override
                public void onAdClick() {
                }

                @Override
                public void onAdDismissed() {
                    LogUitls.LogE(" native onAdDismissed !");
                    if (isReward) {
                        // Reward mode calls mCallback, which setCallback must have set first.
                        mCallback.onSuccess();
                    } else {
                        handler.postDelayed(runnable, MyApplication.getpostDelayedTimeNative());
                    }
                    // The layout is detached after a dismiss, so each later load adds a fresh one.
                    layout.removeAllViews();
                    mAct.getContainerView().removeView(layout);
                    mAdTemplate.destroy();
                }

                @Override
                public void onAdRenderFailed(int i, String s) {
                    LogUitls.LogE(" native onAdRenderFailed !" + i);
                    // A render failure reschedules a load but leaves the current layout in the
                    // container.
                    handler.postDelayed(runnable, MyApplication.getpostDelayedTimeNative());
                }
            });
        } else {
            // No ad loaded yet: schedules the first load after postDelayedTimeNative milliseconds.
            handler.postDelayed(runnable, MyApplication.getpostDelayedTimeNative());
        }
    }

    public void loadNative() {
        if (mAdTemplate != null) mAdTemplate.destroy();
        layout = new RelativeLayout(mAct);
        // Sets a square with a side of half the screen width; example: 1080 px gives 540x540.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mAct.getResources().getDisplayMetrics().widthPixels / 2, mAct.getResources().getDisplayMetrics().widthPixels / 2);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutParams.setMargins(0, 100, 0, 0);
        layout.setLayoutParams(layoutParams);


        mAdTemplate = new TemplateAd();
        ADParams adParams = new ADParams.Builder()
                .setUpId(MyApplication.getNativePlacementId())
                .build();
        mAdTemplate.loadAd(adParams, new TemplateAd.TemplateAdLoadListener() {


            @Override
            public void onAdLoaded() {
                LogUitls.LogE(" native onAdLoaded !");
                // The layout is attached only after a successful load, and only then is the ad
                // shown.
                mAct.getContainerView().addView(layout);
                showNative();
            }


            @Override
            public void onAdLoadFailed(int i, String s) {
                // Only logs; nothing reschedules here, so the native cycle ends after a load
                // failure.
                LogUitls.LogE(" native  !" + i);

            }
        });
    }


}
