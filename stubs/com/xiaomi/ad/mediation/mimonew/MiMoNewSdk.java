/*
 * Stand-in for the ad mediation SDK, which can't be had here: init succeeds for a non-empty app
 * id and fails with INIT_FAILED otherwise; the stand-in ads load only after a successful init.
 */
package com.xiaomi.ad.mediation.mimonew;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;

public class MiMoNewSdk {
    public static final int INIT_FAILED = -1;
    private static boolean initialized;

    public static void setDebugLog(boolean debug) {
        Log.i("MiMoNewSdk", "setDebugLog " + debug);
    }

    public static void init(Context context, String appId, String appName, MIMOAdSdkConfig config, IMediationConfigInitListener listener) {
        initialized = !TextUtils.isEmpty(appId);
        Log.i("MiMoNewSdk", "init " + appId + " " + appName);
        if (initialized) listener.onSuccess();
        else listener.onFailed(INIT_FAILED);
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
