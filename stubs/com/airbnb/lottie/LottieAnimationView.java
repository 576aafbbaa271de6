package com.airbnb.lottie;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * Stand-in for Lottie's animation view (minified members): no renderer. setAnimation reads the
 * Lottie file from the assets and shows the colour of its solid layer; c() cancels and f() plays.
 */
public class LottieAnimationView extends ImageView {
    private boolean playing;

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Here the asset is read and parsed synchronously on the calling thread and only a colour is
     * shown, while Lottie loads compositions asynchronously and draws their layers.
     */
    public void setAnimation(String assetName) {
        try (InputStream in = getContext().getAssets().open(assetName)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            JSONObject solidLayer = new JSONObject(bytes.toString("UTF-8")).getJSONArray("layers").getJSONObject(0);
            setImageDrawable(new ColorDrawable(Color.parseColor(solidLayer.getString("sc"))));
        } catch (Exception e) {
            throw new IllegalStateException("Unable to parse composition " + assetName, e);
        }
    }

    // cancel
    public void c() {
        playing = false;
    }

    // play
    public void f() {
        playing = true;
    }
}
