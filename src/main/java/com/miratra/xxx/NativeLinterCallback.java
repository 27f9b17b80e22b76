package com.miratra.xxx;

/**
 * Reports the native ad's results through LogUitls.
 */
public class NativeLinterCallback implements ADListerCallback {
    @Override
    public void onSuccess() {
        LogUitls.LogE(" native onSuccess ");
    }

    @Override
    public void onFill() {
        LogUitls.LogE(" native onFill ");
    }
}
