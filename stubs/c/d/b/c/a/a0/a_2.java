package c.d.b.c.a.a0;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the ads SDK's interstitial ad (minified name): no ad service. b() records that it
 * was shown and tells its content callback that the ad was dismissed.
 */
public class a_2 {
    private d.a.a.j.a_2 contentCallback;
    private boolean shown;

    // set full screen content callback
    public void a(d.a.a.j.a_2 callback) {
        contentCallback = callback;
    }

    // show
    public void b(Activity activity) {
        shown = true;
        Log.i("InterstitialAd", "shown over " + activity.getLocalClassName());
        if (contentCallback != null) {
            contentCallback.onAdDismissed();
        }
    }

    public boolean wasShown() {
        return shown;
    }
}
