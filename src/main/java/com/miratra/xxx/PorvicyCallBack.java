package com.miratra.xxx;

/**
 * The two answers of the privacy dialog.
 */
public interface PorvicyCallBack {
    void onAgree();

    void onDecline();
}
