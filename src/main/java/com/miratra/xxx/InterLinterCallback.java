package com.miratra.xxx;

/**
 * Reports the inter ad's results through LogUitls.
 */
public class InterLinterCallback implements ADListerCallback {
    @Override
    public void onSuccess() {
        LogUitls.LogE(" inter onSuccess ");
    }

    @Override
    public void onFill() {
        LogUitls.LogE(" inter onFill ");
    }
}
