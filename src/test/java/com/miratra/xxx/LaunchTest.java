/*
 * Robolectric tests follow the app's launch path. GameAdvice shows two labels and a privacy
 * consent dialog, and the choice is saved in the privacy_pfs preferences. Agreeing, or an
 * agreement saved earlier, leads to a config request, sign-in and the start of SplashActivity,
 * which then opens the game. Before each test the local stub server is started and
 * GameTest.resetConfig is called. The request runs off the main thread, so tests that wait for the
 * next screen poll through awaitStartedActivity instead of idling the looper once.
 */
package com.miratra.xxx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * Class name expected both as the configured game and as the component of the activity started
     * last.
     */
    private static final String GAME = "com.game.GameActivity";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Mode 0 is MODE_PRIVATE; the tests write "privacy_has_agree" here to skip the dialog and read
     * it back to check the outcome.
     */
    private final SharedPreferences consent = app.getSharedPreferences("privacy_pfs", 0);

    @Before
    public void startServer() throws Exception {
        // start returns at once when a server already runs, so every test shares one server on
        // port 18080.
        StubServer.start();
        GameTest.resetConfig();
    }

    private int id(String name) {
        // getIdentifier gives 0 when the layout has no id of that name.
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    /**
     * Runs the main looper until the app starts an activity, for up to 5 s, while the config
     * request's thread works.
     */
    private String awaitStartedActivity() throws InterruptedException {
        // 250 rounds of at most one 20 ms sleep give the 5 s bound; each round first drains the
        // main looper so posted callbacks can start the activity; null means nothing started in
        // time.
        for (int i = 0; i < 250; i++) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(app).getNextStartedActivity();
            // getNextStartedActivity takes the intent off Robolectric's queue, so a later call
            // sees only later starts.
            if (next != null) return next.getComponent().getClassName();
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void appStartReadsTheSettings() {
        assertEquals(GAME, MyApplication.GAMENAME);
        assertEquals("2882303761500000000", MyApplication.miGameAppId);
        assertEquals("down", MyApplication.bannerTopOrDown);
    }

    @Test
    public void firstLaunchShowsTheLabelsAndTheConsentDialog() {
        GameAdvice activity = Robolectric.setupActivity(GameAdvice.class);
        assertEquals("著作权人:示例游戏工作室", ((TextView) activity.findViewById(id("tv_1"))).getText().toString());
        assertEquals("软著登记号:2026SR0000000", ((TextView) activity.findViewById(id("tv_2"))).getText().toString());
        // Index 0: preInit is the first UMConfigure line and is written before any consent is
        // given.
        assertEquals("preInit umeng-app-key umeng-channel", ShadowLog.getLogsForTag("UMConfigure").get(0).msg);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PorvicyDia && dialog.isShowing());
        // Not cancelable, so back or a touch outside cannot close the dialog without a choice.
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void consentDialogIsSizedPerOrientation() {
        // In portrait the dialog takes 95% of the width and 65% of the height; in landscape the
        // shares swap. On a 1080×1920 screen that is (int)(1080×0.95)=1026 by
        // (int)(1920×0.65)=1248.
        assertDialogSize(0.95, 0.65);
        // The "+" prefix adds to the current qualifiers, so only the orientation changes before
        // the next setup.
        RuntimeEnvironment.setQualifiers("+land");
        assertDialogSize(0.65, 0.95);
    }

    private void assertDialogSize(double width, double height) {
        Robolectric.setupActivity(GameAdvice.class);
        DisplayMetrics metrics = app.getResources().getDisplayMetrics();
        WindowManager.LayoutParams params = ShadowDialog.getLatestDialog().getWindow().getAttributes();
        assertEquals((int) (metrics.widthPixels * width), params.width);
        assertEquals((int) (metrics.heightPixels * height), params.height);
    }

    @Test
    public void declineAsksFirstThenCancelReturnsAndOkFinishesWithoutConsent() {
        GameAdvice activity = Robolectric.setupActivity(GameAdvice.class);
        Dialog privacy = ShadowDialog.getLatestDialog();
        // A first decline opens a confirmation instead of finishing.
        privacy.findViewById(id("porvicy_decline")).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("拒绝将退出游戏!", shadowOf(confirm).getMessage().toString());
        // The negative button only closes the confirmation; the idle lets the dismissal run.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(confirm.isShowing());
        assertTrue(privacy.isShowing());
        assertFalse(activity.isFinishing());

        privacy.findViewById(id("porvicy_decline")).performClick();
        // The positive button is clicked on the confirmation fetched in the first round.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        // The default true makes this fail unless declining actively wrote false.
        assertFalse(consent.getBoolean("privacy_has_agree", true));
    }

    @Test
    public void agreeSavesConsentFetchesTheConfigSignsInAndOpensTheSplash() throws Exception {
        GameAdvice activity = Robolectric.setupActivity(GameAdvice.class);
        ShadowDialog.getLatestDialog().findViewById(id("porvicy_agree")).performClick();
        assertEquals(SplashActivity.class.getName(), awaitStartedActivity());
        assertTrue(activity.isFinishing());
        // The default false makes this pass only when agreeing wrote true.
        assertTrue(consent.getBoolean("privacy_has_agree", false));
        // These are expected to be the values that the stub server serves for this package from
        // stubs/modelv1.
        assertEquals(Arrays.asList("splash-1", "banner-1", "inter-1", "reward-1", "native-1"), Arrays.asList(MyApplication.getSplashID(),
                MyApplication.getbannerID(), MyApplication.getInterPlacementId(), MyApplication.getRewardPlacementId(), MyApplication.getNativePlacementId()));
        assertEquals(Arrays.asList(30000, 20000, 40000, 10000), Arrays.asList(MyApplication.getpostDelayedTimeBanner(),
                MyApplication.getpostDelayedTimeInter(), MyApplication.getpostDelayedTimeReward(), MyApplication.getpostDelayedTimeNative()));
        assertEquals("init 2882303761500000000 小游戏", ShadowLog.getLogsForTag("MiMoNewSdk").get(1).msg);
    }

    @Test
    public void launchWithConsentSavedSkipsTheDialog() throws Exception {
        // Saved consent makes GameAdvice skip the dialog and go straight on.
        consent.edit().putBoolean("privacy_has_agree", true).commit();
        Robolectric.setupActivity(GameAdvice.class);
        // Robolectric resets its shadows between tests, so any dialog here would come from this
        // launch.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(SplashActivity.class.getName(), awaitStartedActivity());
    }

    @Test
    public void signInGoesOnWithTheDefaultsAfterAnotherStatusADroppedRequestOrABadBody() throws Exception {
        consent.edit().putBoolean("privacy_has_agree", true).commit();
        // The live meta-data bundle that the app reads, so changing "adServer" affects the
        // following launches in this test.
        Bundle settings = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        // The stub server answers 404 on any path but /modelv1.
        settings.putString("adServer", "http://127.0.0.1:" + StubServer.PORT + "/elsewhere");
        Robolectric.setupActivity(GameAdvice.class);
        assertEquals(SplashActivity.class.getName(), awaitStartedActivity());

        // The request is dropped once the screen is up; sign-in's UMConfigure.init waits for the
        // main thread.
        GameAdvice activity;
        // Port 0 picks a free port. Nothing reads from this socket, and closing it at the end of
        // the block drops the connection the request opened.
        try (ServerSocket dropping = new ServerSocket(0)) {
            settings.putString("adServer", "http://127.0.0.1:" + dropping.getLocalPort());
            ShadowLog.clear();
            activity = Robolectric.setupActivity(GameAdvice.class);
        }
        // After the clear, two UMConfigure lines mean that preInit and init both ran for this
        // launch.
        Thread.sleep(500);
        assertEquals(2, ShadowLog.getLogsForTag("UMConfigure").size());
        assertEquals(SplashActivity.class.getName(), awaitStartedActivity());
        // A cut-off JSON text sent to the activity's handler as message 0 covers the bad-body
        // case.
        activity.handler.obtainMessage(0, "{\"datas\":").sendToTarget();
        assertEquals(SplashActivity.class.getName(), awaitStartedActivity());
        // The defaults remain: no splash placement, and an interstitial delay of 6000000 instead
        // of the 20000 served when agreeing.
        assertNull(MyApplication.getSplashID());
        assertEquals(6000000, MyApplication.getpostDelayedTimeInter());
    }

    @Test
    public void splashShowsItsAdThenOpensTheGame() {
        // The splash ad loads only once MiMoNewSdk is initialised; here the splash screen is set
        // up directly, without GameAdvice.
        MyApplication.initSdk(app);
        MyApplication.splashPlacementId = "splash-1";
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // The load answers through a main-looper post, so the ad appears only after this idle.
        ShadowLooper.idleMainLooper();
        assertEquals(1, GameTest.ads(splash).size());
        // SplashAd.SHOW_MILLIS is 5000: at 4900 ms nothing has started, and 100 ms more reaches
        // 5000, when the auto-close opens the game.
        ShadowLooper.idleMainLooper(4900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(app).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(GAME, shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // With no splash placement the load fails, and the game opens at once.
        MyApplication.splashPlacementId = "";
        splash = Robolectric.setupActivity(SplashActivity.class);
        // The load failure is posted once with no delay, so one idle is enough for the game to
        // open.
        ShadowLooper.idleMainLooper();
        assertEquals(GAME, shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
