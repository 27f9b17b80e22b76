/*
 * Shows the splash ad for the splash placement over the whole screen. When the ad is closed, or
 * fails to load, it opens the game activity that MyApplication.GAMENAME names and finishes.
 */
package com.miratra.xxx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.miui.zeus.mimo.sdk.ADParams;
import com.miui.zeus.mimo.sdk.SplashAd;

public class SplashActivity extends Activity {
    /**
     * Set in onCreate and destroyed in onDestroy, which relies on onCreate having set it.
     */
    private SplashAd mSplashAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen flag hides the status bar, so the splash covers the whole display.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The container is the activity's only content, so the splash the SDK draws into it fills
        // the window.
        FrameLayout container = new FrameLayout(this);
        setContentView(container);

        mSplashAd = new SplashAd();
        ADParams adParams = new ADParams.Builder()
                .setUpId(MyApplication.getSplashID())
                .build();
        // One call loads and shows; both listener paths below end in openGame, so the user reaches
        // the game whether the ad is closed or never loads.
        mSplashAd.loadAndShow(container, adParams, new SplashAd.SplashAdListener() {
            @Override
            public void onAdDismissed() {
                LogUitls.LogE(" splash onAdDismissed ");
                openGame();
            }

            @Override
            public void onAdLoadFailed(int i, String s) {
                LogUitls.LogE(" splash onAdLoadFailed " + i + " " + s);
                openGame();
            }
        });
    }

    /**
     * Opens the class that MyApplication.GAMENAME names, resolved in this app's own package, then
     * finishes, so back from the game does not return to the splash.
     */
    private void openGame() {
        Intent intent = new Intent();
        intent.setClassName(this, MyApplication.GAMENAME);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Releases the SDK's splash before the activity goes.
        mSplashAd.destroy();
        super.onDestroy();
    }
}
