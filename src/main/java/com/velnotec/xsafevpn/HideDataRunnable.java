/*
 * Posted 500 ms into StatusUiRunnable's server-switch teardown, it slides the data panel down
 * through animateView, which leaves the panel INVISIBLE.
 */
package com.velnotec.xsafevpn;

import android.view.View;

public class HideDataRunnable implements Runnable {
    private final StatusUiRunnable uiRunnable;

    public HideDataRunnable(StatusUiRunnable uiRunnable) {
        this.uiRunnable = uiRunnable;
    }

    @Override
    public void run() {
        uiRunnable.pollThread.activity.animateView(uiRunnable.pollThread.activity, R.id.ll_main_data, R.anim.slide_down_800, false);
        uiRunnable.pollThread.activity.dataLayout.setVisibility(View.INVISIBLE);
    }
}
