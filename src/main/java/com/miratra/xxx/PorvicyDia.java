/*
 * The privacy consent dialog that GameAdvice shows on first launch: the privacy text, scrollable,
 * at most half the screen height and less where the window leaves less room above the decline and
 * agree buttons. Its layout, text and buttons are looked up by name, as GameAdvice looks up its
 * own. Agree closes the dialog and reports onAgree; decline only reports onDecline, so the dialog
 * stays behind GameAdvice's confirmation.
 */
package com.miratra.xxx;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class PorvicyDia extends Dialog {
    private PorvicyCallBack mCallback;

    public PorvicyDia(Context context, int screenHeight) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getId("porvicy_dialog", "layout"));
        TextView text = findViewById(getId("porvicy_text", "id"));
        text.setMaxHeight(screenHeight / 2);
        text.setMovementMethod(new ScrollingMovementMethod());
        findViewById(getId("porvicy_agree", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mCallback.onAgree();
            }
        });
        findViewById(getId("porvicy_decline", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.onDecline();
            }
        });
    }

    public void setCallback(PorvicyCallBack callback) {
        mCallback = callback;
    }

    private int getId(String name, String type) {
        return getContext().getResources().getIdentifier(name, type, getContext().getPackageName());
    }
}
