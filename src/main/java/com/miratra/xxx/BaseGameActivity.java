/*
 * Base of the game's activity: its content is a RelativeLayout, which the ad controllers add their
 * views to through getContainerView.
 */
package com.miratra.xxx;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class BaseGameActivity extends Activity {
    private RelativeLayout mContainerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContainerView = new RelativeLayout(this);
        setContentView(mContainerView);
    }

    public ViewGroup getContainerView() {
        return mContainerView;
    }
}
