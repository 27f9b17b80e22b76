/*
 * Static helpers: error logging under the fixed tag "mylog", a single reused short toast, and
 * pixel heights taken as a fraction of the display height.
 */
package com.miratra.xxx;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

public class LogUitls {

    public static void LogE(String msg) {
        Log.e("mylog", "=---" + msg);
    }

    /**
     * One shared toast, so repeated calls replace the text instead of queueing new toasts; it is
     * built with MyApplication.mActivity, which is set only once the game activity has been
     * created.
     */
    private static Toast mToast;

    public static void showToasts(String msg) {
        if (mToast == null) {
            mToast = Toast.makeText(MyApplication.mActivity, msg, Toast.LENGTH_SHORT);

        } else {
            mToast.setText(msg);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }


    public static int getScreenHeightPercentage(Context context, double percentage) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) return 0;

        Display display = wm.getDefaultDisplay();
        Point size = new Point();

        int screenHeight = 0;
        // Both branches read the real display size, including system bar areas; example: 2400 px
        // tall with percentage 0.65 gives 1560.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            display.getRealSize(size);
            screenHeight = size.y;
        } else {
            display.getRealSize(size);
            screenHeight = size.y;
        }

        return (int) (screenHeight * percentage);
    }

    /**
     * Same result as getScreenHeightPercentage under a second name.
     */
    public static int getScreenHeightPercent(Context context, double percentage) {
        return getScreenHeightPercentage(context, percentage);
    }

}
