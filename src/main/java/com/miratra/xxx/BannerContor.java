/*
 * Shows a banner for the banner placement in a strip across the game's container: at the top when
 * MyApplication.bannerTopOrDown is "top", else at the bottom. Each showBanner schedules the next
 * one after the banner delay, then loads a new banner in place of the shown one, so a load
 * failure is retried on the same schedule.
 */
package com.miratra.xxx;

import android.os.Handler;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.miui.zeus.mimo.sdk.ADParams;
import com.miui.zeus.mimo.sdk.BannerAd;

public class BannerContor {
    private BannerAd mBannerAd;
    /**
     * The strip that holds the banner, added to the container at the first successful load.
     */
    private FrameLayout layout;
    private BaseGameActivity mAct;

    public BannerContor(BaseGameActivity act) {
        mAct = act;
    }

    Handler handler = new Handler();
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            showBanner();
            LogUitls.LogE(" banner Task is running");
        }
    };

    public void showBanner() {
        handler.postDelayed(runnable, MyApplication.getpostDelayedTimeBanner());
        if (mBannerAd != null) mBannerAd.destroy();
        mBannerAd = new BannerAd();
        ADParams adParams = new ADParams.Builder()
                .setUpId(MyApplication.getbannerID())
                .build();
        mBannerAd.loadAd(adParams, new BannerAd.BannerLoadListener() {
            @Override
            public void onAdLoadSuccess() {
                LogUitls.LogE(" banner onAdLoadSuccess ");
                if (layout == null) {
                    layout = new FrameLayout(mAct);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, LogUitls.getScreenHeightPercentage(mAct, 0.08));
                    layoutParams.addRule("top".equals(MyApplication.bannerTopOrDown) ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    mAct.getContainerView().addView(layout, layoutParams);
                }
                mBannerAd.showAd(layout, new BannerAd.BannerInteractionListener() {
                    @Override
                    public void onAdDismiss() {
                        LogUitls.LogE(" banner onAdDismiss ");
                    }
                });
            }

            @Override
            public void onAdLoadFailed(int i, String s) {
                LogUitls.LogE(" banner onAdLoadFailed " + i);
            }
        });
    }
}
