package com.miratra.xxx;

/**
 * What an ad controller reports in reward mode: onSuccess when the ad has done its part, onFill
 * when there is no ad to show.
 */
public interface ADListerCallback {
    void onSuccess();

    void onFill();
}
