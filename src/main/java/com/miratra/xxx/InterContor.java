/*
 * Loads an interstitial and shows it as soon as it loads. With isReward false it loops by itself:
 * a close, a render failure or a load failure posts runnable, which calls loadInter again after
 * the configured delay. With isReward true it reports the result to mCallback instead. The first
 * call from MyApplication is showInter, made while nothing is loaded, so the first load happens
 * only after one delay.
 */
package com.miratra.xxx;

import android.os.Handler;

import com.miui.zeus.mimo.sdk.ADParams;
import com.miui.zeus.mimo.sdk.InterstitialAd;

public class InterContor {
    private InterstitialAd interstitialAd;

    /**
     * Chooses between reporting to mCallback (true) and rescheduling itself (false).
     */
    private boolean isReward = false;
    private ADListerCallback mCallback;
    private BaseGameActivity mAct;

    public InterContor(BaseGameActivity act, boolean isReward) {
        mAct = act;
        this.isReward = isReward;
    }

    public InterContor(BaseGameActivity act) {
        this(act, false);
    }

    /**
     * The stored callback must be set before reward mode reaches onSuccess or onFill, because
     * those calls use it without a null check.
     */
    public void setCallback(InterLinterCallback callback) {
        mCallback = callback;
    }

    /**
     * The no-argument Handler binds to the constructing thread's looper, so the object must be
     * created on a thread that has one, such as the main thread.
     */
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            loadInter();
            LogUitls.LogE(" inter Task is running");
        }
    };

    public void loadInter() {
        // Destroys any previous ad before replacing it, so only one InterstitialAd is held at a
        // time.
        if (interstitialAd != null) interstitialAd.destroy();
        interstitialAd = new InterstitialAd();
        // Uses MyApplication.interPlacementId, which stays null until the GameAdvice handler fills
        // it from the server config.
        ADParams adParams = new ADParams.Builder()
                .setUpId(MyApplication.getInterPlacementId())
                .build();
        interstitialAd.loadAd(adParams, new InterstitialAd.InterstitialAdLoadListener() {
            @Override
            public void onAdRequestSuccess() {

            }

            @Override
            public void onAdLoadSuccess() {
                // 广告加载成功的回调
                LogUitls.LogE(" onAdLoadSuccess ");
                // Shows the ad as soon as it loads; there is no separate trigger.
                showInter();
            }

            @Override
            public void onAdLoadFailed(int i, String s) {
                // 广告加载失败
                LogUitls.LogE(" onAdLoadFailed ");
                // Retries after postDelayedTimeInter milliseconds; the default of 6000000 ms is
                // 100 minutes.
                handler.postDelayed(runnable, MyApplication.getpostDelayedTimeInter());
            }
        });

    }

    public void showInter() {
        if (interstitialAd != null)
            interstitialAd.showAd(mAct, new InterstitialAd.InterstitialAdInteractionListener() {
                @Override
                public void onAdShow() {
                    // 广告展示回调
                }

                @Override
                public void onAdClick() {
                }

                @Override
                public void onAdClosed() {
                    // 广告关闭回调
                    LogUitls.LogE(" inter onAdClosed ");
                    if (isReward) {
                        mCallback.onSuccess();
                    } else {
                        // In the self-looping mode, closing the ad schedules the next load.
                        handler.postDelayed(runnable, MyApplication.getpostDelayedTimeInter());
                    }

                    interstitialAd.destroy();
                }

                @Override
                public void onVideoStart() {

                }

                @Override
                public void onVideoPause() {

                }

                @Override
                public void onVideoResume() {

                }

                @Override
                public void onVideoEnd() {

                }

                @Override
                public void onRenderFail(int i, String s) {
                    // 广告渲染失败的回调
                    LogUitls.LogE(" inter onRenderFail ");
                    if (isReward) {
                        mCallback.onFill();
                    } else {
                        handler.postDelayed(runnable, MyApplication.getpostDelayedTimeInter());
                    }
                }
            });
        else {
            // No ad object exists yet: reward mode reports onFill, and plain mode schedules the
            // first load.
            if (isReward) {
                mCallback.onFill();
            } else {
                handler.postDelayed(runnable, MyApplication.getpostDelayedTimeInter());
            }
        }

    }
}
