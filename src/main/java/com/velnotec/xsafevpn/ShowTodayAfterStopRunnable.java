/*
 * Posted by StatusUiRunnable's first pass when App.i is 0; 1 s later it slides the today panel up
 * and makes it visible.
 */
package com.velnotec.xsafevpn;

public class ShowTodayAfterStopRunnable implements Runnable {
    private final StatusUiRunnable uiRunnable;

    public ShowTodayAfterStopRunnable(StatusUiRunnable uiRunnable) {
        this.uiRunnable = uiRunnable;
    }

    @Override
    public void run() {
        uiRunnable.pollThread.activity.animateView(uiRunnable.pollThread.activity, R.id.ll_main_today, R.anim.slide_up_800, true);
    }
}
