/*
 * Posted by StatusUiRunnable's first pass when App.i is 2; 1 s later it slides the data panel up
 * and makes it visible.
 */
package com.velnotec.xsafevpn;

public class ShowDataAfterConnectRunnable implements Runnable {
    private final StatusUiRunnable uiRunnable;

    public ShowDataAfterConnectRunnable(StatusUiRunnable uiRunnable) {
        this.uiRunnable = uiRunnable;
    }

    @Override
    public void run() {
        uiRunnable.pollThread.activity.animateView(uiRunnable.pollThread.activity, R.id.ll_main_data, R.anim.slide_up_800, true);
    }
}
