/*
 * Posted by StatusUiRunnable's first pass when App.i is 1; 1 s later it slides the today panel up
 * and makes it visible.
 */
package com.velnotec.xsafevpn;

public class ShowTodayAfterRetryRunnable implements Runnable {
    private final StatusUiRunnable uiRunnable;

    public ShowTodayAfterRetryRunnable(StatusUiRunnable uiRunnable) {
        this.uiRunnable = uiRunnable;
    }

    @Override
    public void run() {
        uiRunnable.pollThread.activity.animateView(uiRunnable.pollThread.activity, R.id.ll_main_today, R.anim.slide_up_800, true);
    }
}
