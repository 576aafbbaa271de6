/*
 * Posted 1 s into StatusUiRunnable's switch teardown, after HideDataRunnable, it slides the today
 * panel up and makes it visible.
 */
package com.velnotec.xsafevpn;

public class ShowTodayRunnable implements Runnable {
    private final StatusUiRunnable uiRunnable;

    public ShowTodayRunnable(StatusUiRunnable uiRunnable) {
        this.uiRunnable = uiRunnable;
    }

    @Override
    public void run() {
        uiRunnable.pollThread.activity.animateView(uiRunnable.pollThread.activity, R.id.ll_main_today, R.anim.slide_up_800, true);
    }
}
