/*
 * A Runnable to be posted on the home screen that starts ReviewActivity with a slide-from-right
 * animation; it holds the activity it was built with and decides nothing itself.
 */
package vpn.app.helpers;

import android.content.Intent;

import com.velnotec.xsafevpn.MainActivity;
import com.velnotec.xsafevpn.R;
import com.velnotec.xsafevpn.ReviewActivity;

/**
 * Opens the rate-us page over the home screen.
 */
public class ReviewRunnable implements Runnable {
    private final MainActivity activity;

    public ReviewRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startActivity(new Intent(activity, ReviewActivity.class));
        // Must follow startActivity, since overridePendingTransition applies to the transition
        // just requested.
        activity.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }
}
