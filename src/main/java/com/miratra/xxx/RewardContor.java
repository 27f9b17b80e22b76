/*
 * Loads a reward video and shows it as soon as it loads, like InterContor, for the reward
 * placement and delay. A reward earned goes to mCallback.onSuccess. With isReward false it loops
 * by itself: a close or a load failure posts runnable, which calls loadReward again after the
 * reward delay. With isReward true a close ends the cycle, and a show with nothing loaded reports
 * onFill.
 */
package com.miratra.xxx;

import android.os.Handler;

import com.miui.zeus.mimo.sdk.ADParams;
import com.miui.zeus.mimo.sdk.RewardVideoAd;

public class RewardContor {
    private RewardVideoAd rewardVideoAd;

    private boolean isReward = false;
    private ADListerCallback mCallback;
    private BaseGameActivity mAct;

    public RewardContor(BaseGameActivity act, boolean isReward) {
        mAct = act;
        this.isReward = isReward;
    }

    public RewardContor(BaseGameActivity act) {
        this(act, false);
    }

    public void setCallback(RewardLinterCallback callback) {
        mCallback = callback;
    }

    Handler handler = new Handler();
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            loadReward();
            LogUitls.LogE(" reward Task is running");
        }
    };

    public void loadReward() {
        if (rewardVideoAd != null) rewardVideoAd.destroy();
        rewardVideoAd = new RewardVideoAd();
        ADParams adParams = new ADParams.Builder()
                .setUpId(MyApplication.getRewardPlacementId())
                .build();
        rewardVideoAd.loadAd(adParams, new RewardVideoAd.RewardVideoLoadListener() {
            @Override
            public void onAdLoadSuccess() {
                LogUitls.LogE(" reward onAdLoadSuccess ");
                showReward();
            }

            @Override
            public void onAdLoadFailed(int i, String s) {
                LogUitls.LogE(" reward onAdLoadFailed ");
                handler.postDelayed(runnable, MyApplication.getpostDelayedTimeReward());
            }
        });
    }

    public void showReward() {
        if (rewardVideoAd != null)
            rewardVideoAd.showAd(mAct, new RewardVideoAd.RewardVideoInteractionListener() {
                @Override
                public void onReward() {
                    LogUitls.LogE(" reward onReward ");
                    mCallback.onSuccess();
                }

                @Override
                public void onAdDismissed() {
                    LogUitls.LogE(" reward onAdDismissed ");
                    if (!isReward) {
                        handler.postDelayed(runnable, MyApplication.getpostDelayedTimeReward());
                    }
                    rewardVideoAd.destroy();
                }
            });
        else {
            if (isReward) {
                mCallback.onFill();
            } else {
                handler.postDelayed(runnable, MyApplication.getpostDelayedTimeReward());
            }
        }
    }
}
