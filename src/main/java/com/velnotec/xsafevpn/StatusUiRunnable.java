/*
 * Runs on the UI thread once per poll and redraws the main screen from static App state. It first
 * handles a pending server switch, either forcing the countdown to time out or tearing down a live
 * connection, then sets the button and messages from App.i (0 idle, 1 connecting, 2 connected, 3
 * other VPN apps, as the button texts read). The right-panel slide and the Lottie animation are
 * chosen only while the poll thread's pending flags are set, and today's usage is reread when
 * App.refreshTodayUsage is raised.
 */
package com.velnotec.xsafevpn;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import d.a.a.j.a0;

import de.blinkt.openvpn.core.App;
import de.blinkt.openvpn.core.OpenVPNService;

import vpn.app.helpers.AppConfig;
import vpn.app.helpers.ServerImages;

/**
 * A new instance is made for each poll and holds nothing but pollThread, so all memory between
 * polls lives in App, the activity and the poll thread's flags.
 */
public class StatusUiRunnable implements Runnable {
    public final StatusPollThread pollThread;

    public StatusUiRunnable(StatusPollThread pollThread) {
        this.pollThread = pollThread;
    }

    @Override
    public void run() {
        // App.serverSwitched is raised by ServerPickThread after it stores a new server. It is
        // handled once and then cleared.
        if (App.serverSwitched) {
            // Cleared before acting, so a teardown that throws does not repeat on every poll.
            App.serverSwitched = false;
            // During an attempt, forcing App.countDown to 1 makes the countdown's next tick run its
            // timeout teardown.
            if (App.i != 2) App.countDown = 1;
            // With a live connection the switch repeats the cancel teardown from MainActivity and
            // then clears App.vpnRunning.
            if (App.i == 2) {
                try {
                    pollThread.activity.disconnectVpn();

                    // cancel connection counter
                    try {
                        // A missing timer throws here; it is logged as MA7 and the teardown goes
                        // on.
                        pollThread.activity.countDownTimer.cancel();
                    }
                    catch (Exception timerException) {
                        Bundle extra = new Bundle();
                        extra.putString("device_id", App.deviceId);
                        extra.putString("exception", "MA7" + timerException.toString());
                        pollThread.activity.analytics.a("app_param_error", extra);
                    }

                    // hide progress bar
                    pollThread.activity.progressBar.setVisibility(View.INVISIBLE);
                    pollThread.activity.countDownText.setVisibility(View.INVISIBLE);

                    // hide data then show today
                    new Handler().postDelayed(new HideDataRunnable(this), 500);
                    new Handler().postDelayed(new ShowTodayRunnable(this), 1000);

                    // reset the animation
                    pollThread.activity.animateView(pollThread.activity, R.id.la_animation, R.anim.fade_in_1000, true);
                    pollThread.activity.animationView.c();
                    pollThread.activity.animationView.setAnimation(pollThread.activity.pickConnectedAnimation());
                    pollThread.activity.animationView.f();
                    App.refreshTodayUsage = true;
                } catch (Exception e) {
                    Bundle extra = new Bundle();
                    extra.putString("device_id", App.deviceId);
                    extra.putString("exception", "MA8" + e.toString());
                    pollThread.activity.analytics.a("app_param_error", extra);
                }
                App.vpnRunning = false;
            }
        }

        // show the selected server image
        pollThread.activity.serversIcon.setImageResource(OpenVPNService.j2(pollThread.activity, pollThread.activity.imageName.toLowerCase(), ServerImages.class));
        // set text inside connect button
        if (pollThread.activity.hasConfig) {
            // there is no active connection
            if (App.i == 0) {
                // Idle: any earlier switch is over, so serverSelectRunning is released.
                pollThread.activity.connectButton.setText("Connect");
                pollThread.activity.serverSelectRunning = false;
                pollThread.activity.connectButton.setBackground(pollThread.activity.getDrawable(R.drawable.button_connect));
            }
            // connection in progress
            else if (App.i == 1) {
                // Until canCancel the button reads "Connecting", and MainActivity ignores taps
                // because its cancel branch needs canCancel.
                if (!pollThread.activity.canCancel) {
                    pollThread.activity.connectButton.setText("Connecting");
                    pollThread.activity.serverSelectRunning = false;
                    pollThread.activity.connectButton.setBackground(pollThread.activity.getDrawable(R.drawable.button_retry));
                }
                else {
                    pollThread.activity.connectButton.setText("Cancel");
                    pollThread.activity.connectButton.setBackground(pollThread.activity.getDrawable(R.drawable.button_retry));
                    // handle server change
                    if (!pollThread.activity.serverSelectRunning) {
                        // A switch starts once per attempt: almostReady needs App.countDown at 3
                        // or below, and serverSelectRunning then blocks repeats until the state
                        // leaves this branch. At a count of 3, ServerPickThread stores the next
                        // server and raises App.serverSwitched, the next poll forces App.countDown
                        // to 1, and the countdown's following tick times out.
                        if(pollThread.activity.almostReady) {
                            pollThread.activity.serverSelectRunning = true;
                            // switch to another server
                            new ServerPickThread(this).run();
                        }
                    }
                }
            }
            // there is an active connection
            else if (App.i == 2) {
                // A live connection resets the attempt counter, so the failure message threshold
                // counts from zero again.
                pollThread.activity.connectAttempts = 0;
                pollThread.activity.connectButton.setText("Disconnect");
                pollThread.activity.serverSelectRunning = false;
                pollThread.activity.connectButton.setBackground(pollThread.activity.getDrawable(R.drawable.button_disconnect));
            }
            // other vpns running
            else if (App.i == 3) {
                pollThread.activity.connectButton.setText("Stop VPN Apps");
                pollThread.activity.serverSelectRunning = false;
                pollThread.activity.connectButton.setBackground(pollThread.activity.getDrawable(R.drawable.button_retry));
            }
        }

        // show appropriate message
        if (pollThread.activity.hasConfig) {
            // isNetworkAvailable is queried on every poll, every 500 ms.
            if (MainActivity.isNetworkAvailable(pollThread.activity)) {
                if (App.i == 0) {
                    pollThread.activity.messageTop.setText("VPN Server ready to connect");
                    pollThread.activity.messageBottom.setText("Click CONNECT to start!");
                } else if (App.i == 1) {
                    pollThread.activity.messageTop.setText("Connecting " + pollThread.activity.cityName);
                    // The text from a0.c is shown as-is, except that failure_message1 is replaced
                    // by failure_message2 once connectAttempts reaches 4, that is on the fourth
                    // tap or later.
                    String myDescription = a0.c(pollThread.activity);
                    if (myDescription.equalsIgnoreCase(pollThread.activity.getString(R.string.server_connection_failure_message1)) && pollThread.activity.connectAttempts >= 4) {
                        myDescription = pollThread.activity.getString(R.string.server_connection_failure_message2);
                    }
                    pollThread.activity.messageBottom.setText(myDescription);
                } else if (App.i == 2) {
                    pollThread.activity.connectAttempts = 0;
                    pollThread.activity.messageTop.setText("Connected " + pollThread.activity.cityName);
                    pollThread.activity.messageBottom.setText(AppConfig.connectedMessage);
                } else if (App.i == 3) {
                    pollThread.activity.messageTop.setText("Other VPN apps found");
                    pollThread.activity.messageBottom.setText("Stop or remove other VPN apps! Other VPN apps are blocking internet connection");
                }
            } else {
                pollThread.activity.messageTop.setText("Connection is not available");
                pollThread.activity.messageBottom.setText("Check your internet connection and continue");
            }
        }

        // right panel update
        if (pollThread.stateChangePending) {
            // Runs on the first pass only, until stateChangePending is set again: state 2 slides
            // the data panel up after 1 s, and every other known state slides the today panel up.
            pollThread.stateChangePending = false;
            // show today
            if (App.i == 0) {
                new Handler().postDelayed(new ShowTodayAfterStopRunnable(this), 1000);
            }
            // show today
            else if (App.i == 1) {
                new Handler().postDelayed(new ShowTodayAfterRetryRunnable(this), 1000);
            }
            // show usage
            else if (App.i == 2) {
                new Handler().postDelayed(new ShowDataAfterConnectRunnable(this), 1000);
            }
            // show today
            else if (App.i == 3) {
                new Handler().postDelayed(new ShowTodayAfterConnectRunnable(this), 1000);
            }
        }

        // update today usage value
        if (pollThread.activity.hasConfig) {
            // Only when idle with a config, so the refresh waits until a disconnect has set App.i
            // to 0. Values here start at "1KB" even for 0; 2,500,000 bytes shows "2MB" and exactly
            // 1,000,000 shows "1000KB".
            if (App.i == 0) {
                // App.refreshTodayUsage is set by the disconnect paths. The stored total is reread
                // once each time it is set.
                if (App.refreshTodayUsage) {
                    App.refreshTodayUsage = false;
                    SharedPreferences mainData = pollThread.activity.getSharedPreferences("daily_usage", Context.MODE_PRIVATE);
                    long myDailyUsage = mainData.getLong(pollThread.activity.todayDate, 0);
                    if (myDailyUsage < 1000) {
                        pollThread.activity.todayUsageText.setText("1KB");
                    } else if (myDailyUsage >= 1000 && myDailyUsage <= 1000000) {
                        pollThread.activity.todayUsageText.setText(myDailyUsage / 1000 + "KB");
                    } else {
                        pollThread.activity.todayUsageText.setText(myDailyUsage / 1000000 + "MB");
                    }
                }
            }
        }

        if (pollThread.activity.hasConfig) {
            // update connection animation
            if (pollThread.animationPending) {
                // Also first pass only; state 2 has no branch, so if the first pass sees a live
                // connection the animation is left as it is while the flag is still cleared.
                pollThread.animationPending = false;
                if (App.i == 0) {
                    // update connection status
                    pollThread.activity.animateView(pollThread.activity, R.id.la_animation, R.anim.fade_in_1000, true);
                    pollThread.activity.animationView.c();
                    pollThread.activity.animationView.setAnimation(pollThread.activity.pickConnectedAnimation());
                    pollThread.activity.animationView.f();
                } else if (App.i == 1) {
                    // change animation to connecting
                    pollThread.activity.animateView(pollThread.activity, R.id.la_animation, R.anim.fade_in_1000, true);
                    pollThread.activity.animationView.c();
                    pollThread.activity.animationView.setAnimation(pollThread.activity.pickConnectingAnimation());
                    pollThread.activity.animationView.f();
                } else if (App.i == 3) {
                    // update connection status
                    pollThread.activity.animateView(pollThread.activity, R.id.la_animation, R.anim.fade_in_1000, true);
                    // State 3 uses the same random c1 or c2 animation as idle.
                    pollThread.activity.animationView.c();
                    pollThread.activity.animationView.setAnimation(pollThread.activity.pickConnectedAnimation());
                    pollThread.activity.animationView.f();
                }
            }
        }
    }
}
