/*
 * Stand-in for the game that this app wraps, which can't be had here: one solid view with the
 * word GAME fills the container that the ad controllers add to.
 */
package com.game;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miratra.xxx.BaseGameActivity;

public class GameActivity extends BaseGameActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView game = new TextView(this);
        game.setText("GAME");
        game.setTextColor(Color.WHITE);
        game.setTextSize(32);
        game.setGravity(Gravity.CENTER);
        game.setBackgroundColor(0xFF2E7D32);
        getContainerView().addView(game, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
