/*
 * A background loop that posts a fresh StatusUiRunnable to the activity's UI thread every 500 ms
 * until activity.statusThread is interrupted, logging an interrupt during sleep as MA9.
 */
package com.velnotec.xsafevpn;

import android.os.Bundle;

import de.blinkt.openvpn.core.App;

public class StatusPollThread extends Thread {
    /**
     * Both flags start true, and StatusUiRunnable clears each one on its first pass.
     */
    public boolean stateChangePending = true;
    public boolean animationPending = true;
    public final MainActivity activity;

    public StatusPollThread(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            while (!activity.statusThread.isInterrupted()) {
                Thread.sleep(500);
                activity.runOnUiThread(new StatusUiRunnable(this));
            }
        } catch (InterruptedException e) {
            Bundle extra = new Bundle();
            extra.putString("device_id", App.deviceId);
            extra.putString("exception", "MA9" + e.toString());
            activity.analytics.a("app_param_error", extra);
        }
    }
}
