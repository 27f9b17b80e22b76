/*
 * Holds process-wide state and starts the in-game extras. onCreate reads game settings from
 * manifest meta-data. The placement ids and delays are static fields: GameAdvice's handler writes
 * them and the controller classes read them through the getters. Lifecycle callbacks detect the
 * game activity by exact class name, then show the floating entry and start the banner, native,
 * interstitial and reward controllers. initSdk starts ad mediation and is called by GameAdvice
 * after login.
 */
package com.miratra.xxx;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks {
    /**
     * Null until the GameAdvice handler copies them from the server's config.
     */
    public static String splashPlacementId;
    public static String bannerPlacementId;
    public static String interPlacementId;
    public static String rewardPlacementId;
    public static String nativePlacementId;
    public static String miGameAppId;

    public static String bannerTopOrDown;

    public static String getInterPlacementId() {
        return interPlacementId;
    }

    public static String getRewardPlacementId() {
        return rewardPlacementId;
    }

    public static String getNativePlacementId() {
        return nativePlacementId;
    }

    public static String getSplashID() {
        return splashPlacementId;
    }

    public static String getbannerID() {
        return bannerPlacementId;
    }

    /**
     * The default delay of 6000000 ms (100 minutes) stays in use when the config has no entry for
     * that slot.
     */
    public static int postDelayedTimeBanner = 6000000;
    public static int postDelayedTimeInter = 6000000;
    public static int postDelayedTimeReward = 6000000;
    public static int postDelayedTimeNative = 6000000;

    public static int getpostDelayedTimeBanner() {
        return postDelayedTimeBanner;
    }

    public static int getpostDelayedTimeInter() {
        return postDelayedTimeInter;
    }

    public static int getpostDelayedTimeReward() {
        return postDelayedTimeReward;
    }

    public static int getpostDelayedTimeNative() {
        return postDelayedTimeNative;
    }

    public static String GAMENAME;
    /**
     * Set when the game activity is created; LogUitls uses it as the toast context.
     */
    public static Activity mActivity;

    public static AdResult adResult;

    private FloatingEntryView floatingEntryView;
    /**
     * The game activity's ad controllers, kept so that its destroy can drop their pending reloads.
     */
    private BannerContor bannerContor;
    private NativeContor nativeContor;
    private InterContor interContor;
    private RewardContor rewardContor;

    @Override
    public void onCreate() {
        super.onCreate();

        GAMENAME = getMetaData("game");
        // String.replace removes every "mi_" occurrence, not just a leading one; a missing key
        // gives null here, and calling replace on it throws during onCreate.
        miGameAppId = getMetaData("miGameAppId").replace("mi_", "");

        bannerTopOrDown = getMetaData("bannerTopOrDown");

        // Registers itself, so every activity created in the process passes through the callbacks
        // below.
        registerActivityLifecycleCallbacks(this);
    }

    public String getMetaData(String key) {
        String value = "erreo";
        try {
            ApplicationInfo appInfo = getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
            value = appInfo.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        String actName = activity.getClass().getName();
        Log.d("anythink", "actName:" + actName);

        // GAMENAME must be the fully qualified class name, because it is compared with equals.
        if (actName.equals(GAMENAME)) {
            mActivity = activity;
            floatingEntryView = new FloatingEntryView(activity);

            try {

                // Shows the floating entry 3000 ms after the game activity is created.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        floatingEntryView.show();
                        LogUitls.LogE("postDelayed ");
                    }
                }, 3000);

                // Each controller casts the activity to BaseGameActivity; a failed cast or any
                // other exception jumps to the catch, and the remaining controllers are not
                // started.
                bannerContor = new BannerContor((BaseGameActivity) activity);
                bannerContor.showBanner();

                nativeContor = new NativeContor((BaseGameActivity) activity);
                nativeContor.setCallback(new NativeLinterCallback());
                nativeContor.showNative();

                interContor = new InterContor((BaseGameActivity) activity);
                interContor.setCallback(new InterLinterCallback());
                // Nothing is loaded yet at this point, so these show calls only schedule the first
                // load after each slot's delay.
                interContor.showInter();

                rewardContor = new RewardContor((BaseGameActivity) activity);
                rewardContor.setCallback(new RewardLinterCallback());
                rewardContor.showReward();

            } catch (Exception e) {
                LogUitls.LogE("postDelayed " + e.getMessage());
                LogUitls.LogE("ad init erreo!");
            }
        }

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

        String actName = activity.getClass().getName();
        if (actName.equals(GAMENAME)) {
            // Dismisses the floating entry created for the game activity when that activity is
            // destroyed.
            floatingEntryView.dismiss();
            // Drops the pending reloads, which would hold the destroyed activity and add ads to
            // it; a controller is null when the game could not be cast to BaseGameActivity.
            if (bannerContor != null) bannerContor.handler.removeCallbacks(bannerContor.runnable);
            if (nativeContor != null) nativeContor.handler.removeCallbacks(nativeContor.runnable);
            if (interContor != null) interContor.handler.removeCallbacks(interContor.runnable);
            if (rewardContor != null) rewardContor.handler.removeCallbacks(rewardContor.runnable);
        }
    }


    /**
     * Called after login, so miGameAppId is already set; the app name resource is found by name,
     * not through an R constant.
     */
    public static void initSdk(Context context) {
        int stringId = context.getResources().getIdentifier("app_name", "string", context.getPackageName());
        String appName = context.getString(stringId);
        MiMoNewSdk.setDebugLog(false);
        MiMoNewSdk.init(context,
                miGameAppId,
                appName,
                new MIMOAdSdkConfig.Builder()
                        .setDebug(false)
                        .build(),
                new IMediationConfigInitListener() {
                    @Override
                    public void onSuccess() {
                        LogUitls.LogE("mediation config init success");
                    }

                    @Override
                    public void onFailed(int i) {
                        LogUitls.LogE("mediation config init failed  " + i);
                    }
                });

    }


    /**
     * Returns null on Android 10 and later or without READ_PHONE_STATE; otherwise it delegates to
     * getDeviceId.
     */
    private static String getImei(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android 10及更高版本无法通过TelephonyManager获取IMEI
            return null;
        }

        // 检查是否已授予READ_PHONE_STATE权限
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // 没有权限
            return null;
        }

        // 获取IMEI
        return getDeviceId(context);
    }

    /**
     * On Android 8 and later it reads the slot-0 IMEI and falls back to the MEID when that is
     * empty; any exception leaves the empty string.
     */
    private static String getDeviceId(Context context) {
        String deviceId = "";
        try {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                deviceId = tm.getImei(0); // 获取SIM1卡的IMEI
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = tm.getMeid(0); // 获取SIM1卡的MEID（替代方案）
                }
            } else {
                deviceId = tm.getDeviceId();
            }
        } catch (Exception e) {
        }
        return deviceId;
    }


}
