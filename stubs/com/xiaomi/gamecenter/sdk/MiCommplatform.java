/*
 * Stand-in for the game-center sign-in SDK, which can't be had here. miLogin answers on the main
 * thread: code 0 with this process's account once onUserAgreed has been called, LOGIN_REFUSED and
 * no account before that.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import java.util.UUID;

public class MiCommplatform {
    public static final int LOGIN_REFUSED = -102;
    private static final MiCommplatform INSTANCE = new MiCommplatform();
    private final MiAccountInfo account = new MiAccountInfo(UUID.randomUUID().toString());
    private boolean userAgreed;

    public static MiCommplatform getInstance() {
        return INSTANCE;
    }

    public void onUserAgreed(Activity activity) {
        userAgreed = true;
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        boolean agreed = userAgreed;
        new Handler(Looper.getMainLooper()).post(() ->
                listener.finishLoginProcess(agreed ? 0 : LOGIN_REFUSED, agreed ? account : null));
    }
}
