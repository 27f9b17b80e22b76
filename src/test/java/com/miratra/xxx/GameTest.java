/*
 * Robolectric tests of the ad controllers, the floating entry and LogUitls, run through
 * GameActivity on a simulated main-looper clock. Before each test MyApplication's static placement
 * ids and delays are reset and the SDK is initialized; each test then sets the id and delay of the
 * ad it checks before starting the activity. Ads are found by the word AD in their boxes and
 * closed through a view described as "close". An empty placement id makes the next load fail, and
 * putting the id back shows whether that controller retries on its schedule or stops.
 */
package com.miratra.xxx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Point;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.game.GameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startTheSdk() {
        // The static fields outlive a test, so the reset has to come before initSdk reads them.
        resetConfig();
        MyApplication.initSdk(app);
    }

    /**
     * MyApplication's placement ids and delays are static and outlive a test: back to no ids and
     * the default delays.
     */
    static void resetConfig() {
        MyApplication.splashPlacementId = MyApplication.bannerPlacementId = MyApplication.interPlacementId = null;
        MyApplication.rewardPlacementId = MyApplication.nativePlacementId = null;
        // 6000000 ms is 100 minutes, far past any idle a test runs, so an ad whose delay a test
        // leaves unset is not due during that test.
        MyApplication.postDelayedTimeBanner = MyApplication.postDelayedTimeInter = 6000000;
        MyApplication.postDelayedTimeReward = MyApplication.postDelayedTimeNative = 6000000;
    }

    /**
     * Runs the main looper's clock on; the tests leave 100 ms beside each delay, as setting up an
     * activity moves the clock on by a few ms.
     */
    private static void idle(long millis) {
        // Runs every main-looper task that comes due within the given time, in order.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /**
     * The ad boxes shown over the activity, each a box around the word AD.
     */
    static List<View> ads(Activity activity) {
        ArrayList<View> words = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(words, "AD", View.FIND_VIEWS_WITH_TEXT);
        List<View> boxes = new ArrayList<>();
        // Each ad box is taken as the parent of its AD text view, so each list entry stands for
        // one ad.
        for (View word : words) boxes.add((View) word.getParent());
        return boxes;
    }

    private static void close(View ad) {
        ArrayList<View> close = new ArrayList<>();
        ad.findViewsWithText(close, "close", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // Clicks the first view described as "close"; with none found, get(0) throws and the test
        // fails.
        close.get(0).performClick();
    }

    @Test
    public void gameScreenShowsTheFloatingEntryAfter3sUntilDestroyedAndStartsTheAds() {
        MyApplication.bannerPlacementId = "banner-1";
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        ViewGroup content = game.get().findViewById(android.R.id.content);
        // At 2900 ms the content view has one child; at 3000 ms the floating entry is added as a
        // second, and destroy removes it again.
        idle(2900);
        assertEquals(1, content.getChildCount());
        idle(100);
        assertEquals(2, content.getChildCount());
        assertSame(game.get(), MyApplication.mActivity);
        // With only the banner id set, exactly one ad is on screen.
        assertEquals(1, ads(game.get()).size());
        game.pause().stop().destroy();
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void bannerShowsAtTheChosenEdgeReloadsAfterItsDelayAndRetriesAFailure() {
        for (String edge : new String[]{"top", "down"}) {
            MyApplication.bannerTopOrDown = edge;
            MyApplication.bannerPlacementId = "banner-1";
            MyApplication.postDelayedTimeBanner = 30000;
            GameActivity game = Robolectric.setupActivity(GameActivity.class);
            // idle(0) runs the tasks already due, so the first banner shows without moving the
            // clock.
            idle(0);
            View banner = ads(game).get(0);
            // The banner's parent is the strip that BannerContor adds to the RelativeLayout
            // container; the strip's rule tells the edge it was placed at.
            RelativeLayout.LayoutParams strip = (RelativeLayout.LayoutParams) ((View) banner.getParent()).getLayoutParams();
            assertEquals(RelativeLayout.TRUE, strip.getRule(edge.equals("top") ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM));
            // After the 30000 ms banner delay a new banner takes the place of the old one: still
            // one ad, but a different view.
            idle(30000);
            assertEquals(1, ads(game).size());
            assertNotSame(banner, ads(game).get(0));

            // With an empty id the next load fails and no banner shows; since showBanner scheduled
            // its next run before loading, restoring the id brings a banner back one delay later.
            MyApplication.bannerPlacementId = "";
            idle(30000);
            assertEquals(0, ads(game).size());
            MyApplication.bannerPlacementId = "banner-1";
            idle(30000);
            assertEquals(1, ads(game).size());
            game.finish();
        }
    }

    @Test
    public void nativeAdLoadsAfterItsDelayComesBackAfterACloseAndStopsAfterAFailure() {
        MyApplication.nativePlacementId = "native-1";
        MyApplication.postDelayedTimeNative = 10000;
        GameActivity game = Robolectric.setupActivity(GameActivity.class);
        // 9900 + 100 ms reaches the 10000 ms native delay: no ad just before it, one ad at it.
        idle(9900);
        assertEquals(0, ads(game).size());
        idle(100);
        View ad = ads(game).get(0);
        assertSame(game.getContainerView(), ad.getParent().getParent());
        // The ad's box sits in a strip inside the game's container, and the strip is half the
        // screen width wide.
        assertEquals(game.getResources().getDisplayMetrics().widthPixels / 2, ((View) ad.getParent()).getLayoutParams().width);
        close(ad);
        assertEquals(1, game.getContainerView().getChildCount());
        idle(10000);
        assertEquals(1, ads(game).size());

        // The load after this close fails, and even 100000 ms, ten native delays, brings no ad
        // back: after a failure the native cycle stops.
        MyApplication.nativePlacementId = "";
        close(ads(game).get(0));
        idle(100000);
        assertEquals(0, ads(game).size());
    }

    @Test
    public void interstitialLoadsAfterItsDelayComesBackAfterACloseAndRetriesAFailure() {
        MyApplication.interPlacementId = "inter-1";
        MyApplication.postDelayedTimeInter = 20000;
        GameActivity game = Robolectric.setupActivity(GameActivity.class);
        idle(19900);
        assertEquals(0, ads(game).size());
        idle(100);
        View ad = ads(game).get(0);
        // Unlike the native ad, the interstitial sits directly in the activity's content view, not
        // in the game's container.
        assertSame(game.findViewById(android.R.id.content), ad.getParent());
        close(ad);
        assertEquals(0, ads(game).size());
        idle(20000);
        assertEquals(1, ads(game).size());

        // The failed load after this close is retried one delay later, so restoring the id brings
        // the interstitial back.
        MyApplication.interPlacementId = "";
        close(ads(game).get(0));
        idle(20000);
        assertEquals(0, ads(game).size());
        MyApplication.interPlacementId = "inter-1";
        idle(20000);
        assertEquals(1, ads(game).size());
    }

    @Test
    public void rewardVideoLoadsAfterItsDelayRewardsOnCloseAndRetriesAFailure() {
        MyApplication.rewardPlacementId = "reward-1";
        MyApplication.postDelayedTimeReward = 40000;
        GameActivity game = Robolectric.setupActivity(GameActivity.class);
        idle(39900);
        assertEquals(0, ads(game).size());
        idle(100);
        // Showing the video gives no toast; closing it gives RewardLinterCallback's success toast.
        assertNull(ShadowToast.getTextOfLatestToast());
        close(ads(game).get(0));
        assertEquals("奖励已发放", ShadowToast.getTextOfLatestToast());
        // This controller reloads by itself 40000 ms after the close, as a controller with
        // isReward false does.
        idle(40000);
        assertEquals(1, ads(game).size());

        // The failed load after this close is retried on the reward delay, so the ad returns once
        // the id is back.
        MyApplication.rewardPlacementId = "";
        close(ads(game).get(0));
        idle(40000);
        assertEquals(0, ads(game).size());
        MyApplication.rewardPlacementId = "reward-1";
        idle(40000);
        assertEquals(1, ads(game).size());
    }

    @Test
    public void logUitlsLogsReusesOneToastAndMeasuresTheScreen() {
        LogUitls.LogE("hello");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("mylog");
        ShadowLog.LogItem item = logs.get(logs.size() - 1);
        assertEquals(Log.ERROR, item.type);
        // LogE logs at ERROR level under the tag "mylog", with "=---" put before the message.
        assertEquals("=---hello", item.msg);

        MyApplication.mActivity = Robolectric.setupActivity(GameActivity.class);
        LogUitls.showToasts("one");
        Toast toast = ShadowToast.getLatestToast();
        LogUitls.showToasts("two");
        // A second showToasts reuses the same Toast object and only changes its text.
        assertSame(toast, ShadowToast.getLatestToast());
        assertEquals("two", ShadowToast.getTextOfLatestToast());

        Point size = new Point();
        app.getSystemService(WindowManager.class).getDefaultDisplay().getRealSize(size);
        // Both methods give the real screen height times the fraction, cut to an int: for a 1920
        // px height, (int) (1920 × 0.65) = 1248.
        assertEquals((int) (size.y * 0.65), LogUitls.getScreenHeightPercentage(app, 0.65));
        assertEquals((int) (size.y * 0.65), LogUitls.getScreenHeightPercent(app, 0.65));
    }
}
