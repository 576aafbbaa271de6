package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import c.d.b.c.a.e_2;

/**
 * Stand-in for the ads SDK's banner view (minified members): no ad service, a load shows a plain
 * placeholder banner with the word "Ad".
 */
public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // load ad
    public void a(e_2 request) {
        // The request is ignored here, while the SDK's load throws unless an ad size and an ad
        // unit ID were set first.
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.rgb(255, 224, 130));
        setTextColor(Color.BLACK);
        setText("Ad");
    }
}
