package com.miratra.xxx;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.commonsdk.UMConfigure;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class GameAdvice extends Activity {

    /**
     * Read from manifest meta-data in onCreate before showPrivacy runs, so UMConfigure.preInit and
     * both UMConfigure.init calls get the values.
     */
    private static String UMENG_APPKEY;
    private static String UMENG_CHANNEL;
    private static final String PRIVACY_FILE = "privacy_pfs";
    private static final String PRIVACY_HAS_AGREE = "privacy_has_agree";
    /**
     * Opened lazily by getSharedPreferences(); the only key it holds is the consent flag.
     */
    private SharedPreferences mSharedPreferences;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UMENG_APPKEY = getMetaData("UMENG_APPKEY");
        UMENG_CHANNEL = getMetaData("UMENG_CHANNEL");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // 加载布局文件
        LayoutInflater inflater = getLayoutInflater();
        // Layout and view ids are looked up by name at runtime; getIdentifier returns 0 for an
        // unknown name, and inflating id 0 fails.
        int layoutId = getResources().getIdentifier("porvicy_layout", "layout", getPackageName());
        View layout = inflater.inflate(layoutId, null);
        setContentView(layout);

        // 获取TextView并设置文本
        TextView tv1 = findViewById(getResources().getIdentifier("tv_1", "id", getPackageName()));
        TextView tv2 = findViewById(getResources().getIdentifier("tv_2", "id", getPackageName()));
        // getMetaData gives null for an absent key, and string concatenation then shows the word
        // "null" after the label.
        tv1.setText("著作权人:" + getMetaData("tv1"));
        tv2.setText("软著登记号:" + getMetaData("tv2"));
        showPrivacy();
    }

    private void showPrivacy() {
        // preInit runs on every launch, whether or not consent exists; the full init happens later
        // in getAdConfig and init.
        UMConfigure.preInit(this, UMENG_APPKEY, UMENG_CHANNEL);
        // The default of false makes the first launch always show the consent dialog.
        boolean hasPrivacyAgree = getSharedPreferences().getBoolean(PRIVACY_HAS_AGREE, false);
        if (hasPrivacyAgree) {
            LogUitls.LogE("已同意隐私协议，开始初始化...");
            getAdConfig();
        } else {
            LogUitls.LogE("开始弹出隐私协议...");
            // This confirmation dialog appears only when PorvicyDia reports a decline; its
            // positive button confirms the refusal.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("拒绝将退出游戏!");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SharedPreferences.Editor editor = getSharedPreferences().edit();
                    // Storing false and then finishing closes the app without consent, so the next
                    // launch asks again.
                    editor.putBoolean(PRIVACY_HAS_AGREE, false);
                    editor.apply();
                    finish();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Backing out of the refusal stores nothing and leaves the activity running.
                    dialog.dismiss(); // 直接关闭对话框
                }
            });

            // Built up front and declared final so the onDecline callback can show it.
            final AlertDialog dialog = builder.create();


            // setCancelable(false) stops back presses and outside taps from closing it, so only
            // the agree or decline callbacks move things on.
            PorvicyDia porvicyDia = new PorvicyDia(this, getResources().getDisplayMetrics().heightPixels);
            porvicyDia.setCancelable(false);
            // Both values stay 0 when the orientation is neither landscape nor portrait, and those
            // zeros are still written to the window below.
            int newWidth = 0;
            int newHeight = 0;
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Example: a 2400x1080 landscape display gives a height of 1026 px and a width of
                // 1560 px; portrait 1080x2400 gives a height of 1560 px and a width of 1026 px.
                newHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.95);

                newWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.65);

            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                newHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.65);

                newWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
            }

            Window window = porvicyDia.getWindow();
            if (window != null) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.width = newWidth;
                layoutParams.height = newHeight;
                window.setAttributes(layoutParams);
            }


            porvicyDia.setCallback(new PorvicyCallBack() {
                @Override
                public void onAgree() {
                    // Consent is saved before getAdConfig, so the next launch takes the
                    // hasPrivacyAgree branch and skips both dialogs.
                    SharedPreferences.Editor editor = getSharedPreferences().edit();
                    editor.putBoolean(PRIVACY_HAS_AGREE, true);
                    editor.apply();
                    getAdConfig();
                }

                @Override
                public void onDecline() {
                    dialog.show();
                }
            });
            porvicyDia.show();
        }
    }

    /**
     * Last step before the game: it runs on the main thread, through the handler, after the config
     * is parsed or when the request fails.
     */
    private void init() {
        UMConfigure.init(GameAdvice.this, UMENG_APPKEY, UMENG_CHANNEL, UMConfigure.DEVICE_TYPE_PHONE, "");

        // Reports consent to MiCommplatform before miLogin is requested.
        MiCommplatform.getInstance().onUserAgreed(GameAdvice.this);
        MiCommplatform.getInstance().miLogin(GameAdvice.this, new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int code, MiAccountInfo miAccountInfo) {
                // Only code 0 continues; any other code is logged, the screen stays open, and no
                // retry is scheduled here.
                if (code == 0) {
                    LogUitls.LogE("登陆成功  ");
                    // The ad SDK starts only after a successful login, using the miGameAppId that
                    // MyApplication.onCreate read.
                    MyApplication.initSdk(getApplicationContext());
                    Intent intent = new Intent(getApplicationContext(), SplashActivity.class);

                    startActivity(intent);
                    // Finishing removes this launch screen, so Back from SplashActivity does not
                    // return here.
                    finish();
                } else {
                    LogUitls.LogE("登陆失败 :   " + code + " xxx  " + miAccountInfo);
                }

            }
        });
    }

    /**
     * Overloads Context.getSharedPreferences(String, int) with a no-argument form that caches the
     * private consent file.
     */
    public SharedPreferences getSharedPreferences() {
        if (mSharedPreferences == null) {
            mSharedPreferences = this.getSharedPreferences(PRIVACY_FILE, Context.MODE_PRIVATE);
        }
        return mSharedPreferences;
    }

    /**
     * Initialises UMConfigure, then requests the ad config on a new thread, because network calls
     * on the main thread throw NetworkOnMainThreadException.
     */
    public void getAdConfig() {
        //初始化
        UMConfigure.init(GameAdvice.this, UMENG_APPKEY, UMENG_CHANNEL, UMConfigure.DEVICE_TYPE_PHONE, null);
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {

                    int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                    // The server address is the manifest setting adServer; the query carries the
                    // package name and the version code read just above.
                    URL url = new URL(getMetaData("adServer") + "/modelv1?pkg=" + getPackageName() + "&vn=" + versionCode);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                    conn.connect();
                    // 获取服务器的响应码
                    int responseCode = conn.getResponseCode();
                    // Only HTTP 200 is parsed; any other status skips parsing and goes straight to
                    // login with the current placement values.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        StringBuilder response = new StringBuilder();
                        String line;
                        // readLine drops line breaks, so the body is joined into one line, which
                        // Gson parses the same way.
                        while ((line = in.readLine()) != null) {
                            response.append(line);
                        }
                        in.close();
                        String responseData = response.toString();

                        // The body goes to the main-thread handler, so the shared static fields
                        // are written on the UI thread.
                        Message msg = handler.obtainMessage();
                        msg.what = 0;
                        msg.obj = responseData;
                        handler.sendMessage(msg);
                    } else {
                        handler.sendEmptyMessage(1);
                        LogUitls.LogE(" responseData ===============xxx");
                    }
                } catch (Exception e) {
                    // Any exception, such as an I/O error or a failed package lookup, still leads
                    // to login.
                    handler.sendEmptyMessage(1);
                    e.printStackTrace();
                } finally {
                    // Runs on an error too, and releases the socket under the reader's stream.
                    if (conn != null) conn.disconnect();
                }
            }
        }).start();

    }

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread whichever thread sends the
     * message.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    try {
                        // If the JSON is malformed or getDatas() returns null, the exception is
                        // caught below and init still runs, keeping any fields already set.
                        MyApplication.adResult = new Gson().fromJson((String) msg.obj, AdResult.class);
                        for (Ad data : MyApplication.adResult.getDatas()) {
                            // Each pos code fills one slot, and a later entry with the same pos
                            // overwrites an earlier one. Unknown codes are ignored, and splash
                            // (10001) takes only an id, with no delay. Example:
                            // {"pos":10003,"codeid":"x","delayTime":30000} sets interPlacementId
                            // to "x" and the interstitial delay to 30000 ms.
                            if (data.getPos() == 10001) {
                                MyApplication.splashPlacementId = data.getCodeid();
                            }
                            if (data.getPos() == 10002) {
                                MyApplication.bannerPlacementId = data.getCodeid();
                                MyApplication.postDelayedTimeBanner = data.getDelayTime();
                            }
                            if (data.getPos() == 10003) {
                                MyApplication.interPlacementId = data.getCodeid();
                                MyApplication.postDelayedTimeInter = data.getDelayTime();
                            }
                            if (data.getPos() == 10004) {
                                MyApplication.rewardPlacementId = data.getCodeid();
                                MyApplication.postDelayedTimeReward = data.getDelayTime();
                            }
                            if (data.getPos() == 10005) {
                                MyApplication.nativePlacementId = data.getCodeid();
                                MyApplication.postDelayedTimeNative = data.getDelayTime();
                            }
                        }
                        // init is called exactly once, on both the success path and the failure
                        // path.
                        init();
                    } catch (Exception e) {
                        init();
                    }
                    break;
                case 1:
                    init();
                    break;

            }
        }
    };

    /**
     * Returns the meta-data string or null when the key is absent, and returns "erreo" only when
     * the package lookup throws NameNotFoundException.
     */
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
}
