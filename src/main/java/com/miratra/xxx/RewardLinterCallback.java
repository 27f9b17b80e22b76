package com.miratra.xxx;

/**
 * Reports the reward video's results through LogUitls, and tells the player with a toast.
 */
public class RewardLinterCallback implements ADListerCallback {
    @Override
    public void onSuccess() {
        LogUitls.LogE(" reward onSuccess ");
        LogUitls.showToasts("奖励已发放");
    }

    @Override
    public void onFill() {
        LogUitls.LogE(" reward onFill ");
        LogUitls.showToasts("暂无广告，请稍后再试");
    }
}
