/*
 * Drives the main VPN screen: onCreate wires the views and the connect button, whose tap either
 * starts a connection from the stored config text or cancels one that is running. A start runs
 * startVpnConnection, swaps the panels and animations, and launches a 32 s CountDownTimer that
 * watches App.i and App.countDown to spot success or time out. onResume reloads the chosen server
 * from connection_data and binds the VPN service, and onPause unbinds it. A StatusPollThread
 * refreshes the button, messages and panels every 500 ms from the same static App fields, while Q0
 * and h0 push status and byte counts into the UI.
 */
package com.velnotec.xsafevpn;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import b.a.c.h_2;

import com.airbnb.lottie.LottieAnimationView;
import com.velnotec.xsafevpn.ui.ViewUtils;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import d.a.a.j.a0;
import d.a.a.j.e_2;
import d.a.a.j.i;
import d.a.a.j.x;

import de.blinkt.openvpn.LaunchVPN;
import de.blinkt.openvpn.core.App;
import de.blinkt.openvpn.core.OpenVPNService;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vpn.app.helpers.AppConfig;
import vpn.app.helpers.ReviewRunnable;
import vpn.app.helpers.Server;
import vpn.app.helpers.data.AppData;

/**
 * Fields are public because StatusPollThread, StatusUiRunnable, ServerPickThread and the small
 * panel Runnables read and write them directly, so renaming or narrowing one changes those classes
 * too.
 */
public class MainActivity extends h_2 implements a0.a_2, a0.d_2 {

    public x profileManager;
    /**
     * Holds the profile parsed from configFile in startVpnConnection, then the one
     * profileManager.f returns for Build.MODEL; disconnectVpn reloads it by that same Build.MODEL
     * string.
     */
    public d.a.a.h_2 vpnProfile;
    /**
     * StatusPollThread keeps looping until the thread stored here is interrupted, so this field
     * must point at the running poll thread.
     */
    public Thread statusThread;
    public FirebaseAnalytics analytics;
    public d.a.a.j.c_2 configParser;
    /**
     * configInputStream and configReader are set back to null and rebuilt from configFile on every
     * connect; the reader is what configParser.i receives.
     */
    public InputStream configInputStream;
    public BufferedReader configReader;
    public AppData appData;

    /**
     * Reassigned by findViewById on every updateAdVisibility call.
     */
    public AdView adView;

    // main animation stuff
    public ImageView homeIcon;
    public ImageView serversIcon;
    /**
     * Looked up only when a connect starts, not in onCreate, so it is null until the first connect
     * tap.
     */
    public ImageView progressBar;

    public LinearLayout textBubble;
    public LinearLayout dataLayout;
    public LinearLayout todayLayout;

    public TextView todayNameText;
    public TextView titleText;
    public TextView messageTop;
    public TextView messageBottom;
    public TextView dataNameText;
    public TextView dataValueText;
    public TextView todayUsageText;
    public TextView todayValueText;
    public TextView countDownText;

    // button stuff
    public Button connectButton;

    // fade Animations
    public Animation fadeInAnimation;

    // lottie animation
    public LottieAnimationView animationView;

    // global variable
    public String todayDate;
    /**
     * A new timer is built on every connect; the cancel tap and StatusUiRunnable's switch teardown
     * stop whichever one was built last.
     */
    public CountDownTimer countDownTimer;

    /**
     * Set false when a connect starts. Set true once App.countDown reaches 10 or Q0 sees
     * "CONNECTED". A tap stops a running attempt only while this is true.
     */
    public boolean canCancel = false;         // allow connecting process to cancel
    /**
     * Becomes true once App.countDown falls to 3 or below; StatusUiRunnable starts a server switch
     * only while this and canCancel are both true and no switch is already running.
     */
    public boolean almostReady = false;
    /**
     * Counts connect taps that reached startVpnConnection; StatusUiRunnable resets it whenever
     * App.i is 2, and from 4 attempts on it swaps failure_message1 for failure_message2.
     */
    public int connectAttempts = 0;           // number of attempts to connect
    /**
     * Stops StatusUiRunnable from starting a second ServerPickThread; it is set when a switch
     * starts and, while hasConfig, cleared on any poll where App.i is 0, 2, 3, or 1 without
     * canCancel.
     */
    public boolean serverSelectRunning = false;
    /**
     * Each countdown tick first applies this width to the progress bar and then grows it by
     * lo_10dpGrid, so with grid g the bar is 10 px on the first tick, 10 + g on the second and 10
     * + 2g on the third.
     */
    public int progressWidth = 0;             // holds progress bar width value

    // handles vpn connection service connect
    public ServiceConnection vpnServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The wrapped binder is kept in static App.vpnService so disconnectVpn can call
            // S(false) on it.
            App.vpnService = i.a_2.h0(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared on unbind. disconnectVpn checks App.vpnService for null before its profile
            // cleanup.
            App.vpnService = null;
        }
    };

    /**
     * Filled by loadServers and then sorted with Server.ORDER, so ServerPickThread's indexes and
     * the stored rank count positions in that sorted order.
     */
    public List<Server> serverList = new ArrayList<>();
    /**
     * Staging table for loadServers: 200 rows of 14 string fields in the order id, file, city,
     * country, image, ip, active, signal, premium, speed, ping, score, weight, rank.
     */
    public String[][] serverTable = new String[200][14];
    /**
     * cityName, imageName, hasConfig and configFile are reloaded from connection_data on every
     * onResume; hasConfig is true only when the decoded file text is non-empty and gates both the
     * connect path and most of StatusUiRunnable.
     */
    public String cityName     = "NULL";
    public String imageName    = "NULL";
    public boolean hasConfig   = false;
    public String configFile   = "NULL";
    /**
     * Holds the text "true" or "false" from settings_data rather than a boolean, and onResume and
     * Q0 compare it as text.
     */
    public String darkMode     = "false";
    public ConstraintLayout rootLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must precede every findViewById below, which would otherwise find no views.
        setContentView(R.layout.activity_main);

        // setup analytics
        analytics = FirebaseAnalytics.getInstance(this);

        // get current date
        Date currentDate = Calendar.getInstance().getTime();

        // convert date to string
        SimpleDateFormat localDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
        // todayDate keys the per-day entries in daily_usage, bytes under the date itself and
        // connection counts under the date plus "_connections"; it is computed only in onCreate,
        // so an activity that lives past midnight keeps the earlier day's key, and the month name
        // follows the default locale.
        todayDate = localDateFormat.format(currentDate);

        // custom fonts
        Typeface mediumFont = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
        Typeface regularFont = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        Typeface boldFont = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");

        // define main objects
        titleText = findViewById(R.id.tv_title);
        titleText.setTypeface(boldFont);
        homeIcon = findViewById(R.id.iv_home);
        serversIcon = findViewById(R.id.iv_servers);
        textBubble = findViewById(R.id.ll_text_bubble);
        dataLayout = findViewById(R.id.ll_main_data);
        todayLayout = findViewById(R.id.ll_main_today);
        messageTop = findViewById(R.id.tv_message_top_text);
        messageBottom = findViewById(R.id.tv_message_bottom_text);
        dataValueText = findViewById(R.id.tv_data_text);
        dataNameText = findViewById(R.id.tv_data_name);
        connectButton = findViewById(R.id.btn_connection);
        animationView = findViewById(R.id.la_animation);
        todayValueText = findViewById(R.id.tv_data_today);
        todayUsageText = findViewById(R.id.tv_data_today_text);
        todayNameText = findViewById(R.id.tv_data_today_name);
        countDownText = findViewById(R.id.tv_main_count_down);

        // appData must be set before updateAdVisibility, which passes it to ViewUtils.adsEnabled.
        appData = ((App)getApplication()).a();

        // Runs after dataLayout and todayLayout are found, since the ads-off branch edits their
        // layout params.
        updateAdVisibility(true);

        // define basic animations
        fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in_1000);

        // apply animations
        textBubble.setAnimation(fadeInAnimation);

        // set custom fonts
        messageTop.setTypeface(mediumFont);
        messageBottom.setTypeface(mediumFont);
        countDownText.setTypeface(boldFont);
        connectButton.setTypeface(boldFont);
        dataValueText.setTypeface(regularFont);
        dataNameText.setTypeface(mediumFont);
        todayValueText.setTypeface(mediumFont);
        todayUsageText.setTypeface(regularFont);
        todayNameText.setTypeface(mediumFont);

        // handle click on settings button
        findViewById(R.id.linearLayoutMainHome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both top buttons do nothing until AppConfig.welcomeDone is true, while onResume
                // keeps opening WelcomeActivity until then.
                if(AppConfig.welcomeDone) {
                    Intent intent = new Intent(MainActivity.this, UsageActivity.class);
                    startActivity(intent);
                    MainActivity.this.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
                }
            }
        });

        // handle click on servers button
        findViewById(R.id.linearLayoutMainServers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AppConfig.welcomeDone) {
                    Intent intent = new Intent(MainActivity.this, ServerActivity.class);
                    startActivity(intent);
                    MainActivity.this.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                }
            }
        });

        // delayed opening animation
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Slides the two top buttons in 1 s after creation; passing true also makes them
                // visible.
                animateView(MainActivity.this, R.id.linearLayoutMainHome, R.anim.anim_slide_down,true);
                animateView(MainActivity.this, R.id.linearLayoutMainServers, R.anim.anim_slide_down,true);
            }
        }, 1000);

        // handle click on connect button
        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // run the button action
                Runnable buttonAction = new Runnable() {
                    public void run() {
                        // App.vpnRunning picks the branch: false starts a connection, true treats
                        // the tap as cancel.
                        boolean vpnRunning = App.vpnRunning;
                        // start a connection when none is running
                        if(!vpnRunning) {
                            // connect if config exist
                            if (hasConfig) {
                                // connect if connectivity available
                                if (isNetworkAvailable(MainActivity.this)) {
                                    // Reached only with WIFI or MOBILE connectivity; without it
                                    // the tap does nothing and StatusUiRunnable's "Connection is
                                    // not available" message shows instead.
                                    try {
                                        // Counted before startVpnConnection, so a tap whose
                                        // connect throws still counts as an attempt.
                                        connectAttempts++;
                                        // startVpnConnection clears App.vpnRunning itself. It is
                                        // set back to true at the end of this block.
                                        startVpnConnection(MainActivity.this, configFile);

                                        // hide today then show data
                                        new Handler().postDelayed(() -> {
                                            // The two posts stagger the panels: today slides down
                                            // at 500 ms, then the data panel slides up at 1000 ms,
                                            // so they never animate at once.
                                            animateView(MainActivity.this, R.id.ll_main_today, R.anim.slide_down_800, false);
                                        }, 500);

                                        new Handler().postDelayed(() -> {
                                            animateView(MainActivity.this, R.id.ll_main_data, R.anim.slide_up_800, true);
                                        }, 1000);

                                        // change animation to connecting
                                        animateView(MainActivity.this, R.id.la_animation, R.anim.fade_in_1000, true);
                                        animationView.c();
                                        animationView.setAnimation(pickConnectingAnimation());
                                        animationView.f();

                                        // show progress bar
                                        progressBar = findViewById(R.id.iv_progress_bar);
                                        // The bar starts 10 px wide and each countdown tick widens
                                        // it, so it grows across the 30 s attempt.
                                        progressBar.getLayoutParams().width = 10;
                                        progressWidth = 10;
                                        animateView(MainActivity.this, R.id.iv_progress_bar, R.anim.fade_in_1000, true);

                                        // show countdown
                                        countDownText.setVisibility(View.VISIBLE);
                                        // App.countDown is static and shared: the ticks decrement
                                        // it and StatusUiRunnable may force it to 1 to end the
                                        // attempt early.
                                        App.countDown = 30;

                                        almostReady = false;
                                        // connection countdown
                                        try {
                                            // 32 s with 1 s ticks covers all 30 decrements. The
                                            // first tick fires at start, so App.countDown reaches 1
                                            // and the timeout branch runs about 28 s in, leaving
                                            // onFinish with nothing to do.
                                            countDownTimer = new CountDownTimer(32000, 1000) {
                                                @Override
                                                public void onTick(long millisUntilFinished) {
                                                    // One decrement per tick; every threshold check
                                                    // below reads the value just decremented.
                                                    App.countDown -= 1;
                                                    progressBar.getLayoutParams().width = progressWidth;
                                                    // getDimension returns pixels as a float and the
                                                    // cast drops the fraction, so a 27.5 px grid adds 27
                                                    // per tick.
                                                    progressWidth += (int) getResources().getDimension(R.dimen.lo_10dpGrid);
                                                    countDownText.setText(String.valueOf(App.countDown));

                                                    // connection is live
                                                    if (App.i == 2) {
                                                        // Stores the seconds left, not the seconds taken: a
                                                        // connection seen when App.countDown is 18 saves
                                                        // "18".
                                                        countDownTimer.cancel();
                                                        // connection_time in settings_data is overwritten on
                                                        // each successful connect and reset to "0" only by
                                                        // the manual-stop rate check.
                                                        SharedPreferences settingsData = getSharedPreferences("settings_data", Context.MODE_PRIVATE);
                                                        SharedPreferences.Editor settingsEditor = settingsData.edit();
                                                        settingsEditor.putString("connection_time", String.valueOf(App.countDown));
                                                        settingsEditor.apply();
                                                        // show review activity
                                                        if (appData.getUsageCount() % 15 == 6 && settingsData.getString("rate", "false").equals("false")) {
                                                            // Reached only when the usage count leaves remainder
                                                            // 6 mod 15 and rate is still "false": a count of 21
                                                            // gives 21 % 15 = 6 and opens ReviewActivity 1 s
                                                            // later.
                                                            new Handler().postDelayed(new Runnable() {
                                                                public void run() {
                                                                    // call rate us activity
                                                                    Intent intent = new Intent(MainActivity.this, ReviewActivity.class);
                                                                    startActivity(intent);
                                                                    MainActivity.this.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                                                                }
                                                            }, 1000);
                                                        }
                                                        // Nothing returns after this block, so the
                                                        // canCancel, almostReady and timeout checks below
                                                        // still run on this same tick.
                                                        animateView(MainActivity.this, R.id.tv_main_count_down, R.anim.fade_out_1000, false);
                                                        animateView(MainActivity.this, R.id.iv_progress_bar, R.anim.fade_out_1000, false);
                                                        animateView(MainActivity.this, R.id.la_animation, R.anim.fade_out_1000, false);
                                                    }

                                                    // user can cancel connection once ten seconds remain
                                                    if (App.countDown <= 10) {
                                                        canCancel = true;
                                                    }

                                                    // allow a server change once three seconds remain
                                                    if (App.countDown <= 3) {
                                                        almostReady = true;
                                                    }

                                                    // connection server did not respond
                                                    if (App.countDown <= 1) {
                                                        // Timeout path. It is also reached early
                                                        // when StatusUiRunnable forces
                                                        // App.countDown to 1 after a server switch.
                                                        countDownTimer.cancel();
                                                        animateView(MainActivity.this, R.id.tv_main_count_down, R.anim.fade_out_500, false);
                                                        animateView(MainActivity.this, R.id.iv_progress_bar, R.anim.fade_out_500, false);
                                                        animateView(MainActivity.this, R.id.la_animation, R.anim.fade_out_500, false);
                                                        try {
                                                            // disconnectVpn sets App.i to 0, which
                                                            // StatusUiRunnable shows as "Connect" on its next
                                                            // poll.
                                                            disconnectVpn();

                                                            // hide data then show today
                                                            new Handler().postDelayed(() -> {
                                                                animateView(MainActivity.this, R.id.ll_main_data, R.anim.slide_down_800, false);
                                                            }, 500);

                                                            new Handler().postDelayed(() -> {
                                                                animateView(MainActivity.this, R.id.ll_main_today, R.anim.slide_up_800, true);
                                                            }, 1000);

                                                            // update connection status
                                                            animateView(MainActivity.this, R.id.la_animation, R.anim.fade_in_1000, true);
                                                            animationView.c();
                                                            animationView.setAnimation(pickConnectedAnimation());
                                                            animationView.f();
                                                            // Tells StatusUiRunnable to reread today's stored
                                                            // byte total once App.i is back at 0.
                                                            App.refreshTodayUsage = true;
                                                        } catch (Exception e) {
                                                            // Each catch sends app_param_error with device_id
                                                            // and the exception text after an MA code, and the
                                                            // code tells which block failed.
                                                            Bundle extra = new Bundle();
                                                            extra.putString("device_id", App.deviceId);
                                                            extra.putString("exception", "MA3" + e.toString());
                                                            analytics.a("app_param_error", extra);
                                                        }
                                                        // Cleared outside the try, so the next tap starts a
                                                        // fresh connection even when the teardown threw.
                                                        App.vpnRunning = false;
                                                    }
                                                }

                                                @Override
                                                public void onFinish() {

                                                }
                                            };
                                        }
                                        catch (Exception e) {
                                            Bundle extra = new Bundle();
                                            extra.putString("device_id", App.deviceId);
                                            extra.putString("exception", "MA4" + e.toString());
                                            analytics.a("app_param_error", extra);
                                        }
                                        countDownTimer.start();
                                        // Cleared after start(); the first tick only takes
                                        // App.countDown to 29, so canCancel comes back only at 10
                                        // or when Q0 sees "CONNECTED", and almostReady only at 3.
                                        canCancel = false;
                                        almostReady = false;

                                        // Set last. startVpnConnection clears App.vpnRunning, and
                                        // setting it here sends the next tap to the cancel branch.
                                        App.vpnRunning = true;

                                    } catch (Exception e) {
                                        Bundle extra = new Bundle();
                                        extra.putString("device_id", App.deviceId);
                                        extra.putString("exception", "MA5" + e.toString());
                                        analytics.a("app_param_error", extra);
                                    }
                                }
                            } else {
                                // go to server activity
                                Intent intent = new Intent(MainActivity.this, ServerActivity.class);
                                // With no stored config the connect button only opens
                                // ServerActivity, with the same slide transition as the servers
                                // button.
                                startActivity(intent);
                                MainActivity.this.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                            }
                        } else {
                            // there is an active vpn connection, stop it
                            if (canCancel) {
                                if (ViewUtils.adsEnabled(appData, MainActivity.this)) {
                                    App application = (App) getApplication();
                                    c.d.b.c.a.a0.a_2 interstitialAd = application.g;
                                    if (interstitialAd != null) {
                                        interstitialAd.a(new d.a.a.j.a_2(application));
                                        application.g.b(MainActivity.this);
                                    }
                                }
                                // Teardown mirrors the countdown's timeout branch, but hides the
                                // progress bar and count at once and sets panel visibility
                                // explicitly before each slide.
                                try {
                                    // stop vpn if running
                                    disconnectVpn();

                                    // cancel connection counter
                                    try {
                                        // Wrapped so that a timer that was never built does not
                                        // abort the rest of the teardown.
                                        countDownTimer.cancel();
                                    }
                                    catch (Exception timerException) { }

                                    // hide progress bar
                                    try {
                                        progressBar.setVisibility(View.INVISIBLE);
                                        countDownText.setVisibility(View.INVISIBLE);
                                    }
                                    catch (Exception progressBarException) { }

                                    // hide data then show today
                                    new Handler().postDelayed(() -> {
                                        dataLayout.setVisibility(View.INVISIBLE);
                                        animateView(MainActivity.this, R.id.ll_main_data, R.anim.slide_down_800, false);
                                    }, 500);

                                    new Handler().postDelayed(() -> {
                                        todayLayout.setVisibility(View.VISIBLE);
                                        animateView(MainActivity.this, R.id.ll_main_today, R.anim.slide_up_800, true);
                                    }, 1000);

                                    // reset the animation
                                    animateView(MainActivity.this, R.id.la_animation, R.anim.fade_in_1000, true);
                                    animationView.c();
                                    animationView.setAnimation(pickConnectedAnimation());
                                    animationView.f();

                                    // update session rate information
                                    SharedPreferences settingsData = getSharedPreferences("settings_data", Context.MODE_PRIVATE);
                                    // show random rate us page
                                    if (appData.getUsageCount() % 15 == 13) {
                                        // reset connected values
                                        SharedPreferences.Editor settingsEditor = settingsData.edit();
                                        // Only when the usage count leaves remainder 13 mod 15,
                                        // e.g. 28 % 15 = 13: connection_time goes back to "0" and,
                                        // if rate is still "false", ReviewRunnable runs after 500
                                        // ms.
                                        settingsEditor.putString("connection_time", "0");
                                        settingsEditor.apply();
                                        // show rate us message
                                        if (settingsData.getString("rate", "false").equals("false")) {
                                            new Handler().postDelayed(new ReviewRunnable(MainActivity.this), 500);
                                        }
                                    }
                                    App.refreshTodayUsage = true;
                                } catch (Throwable io) {
                                    Bundle extra = new Bundle();
                                    extra.putString("device_id", App.deviceId);
                                    extra.putString("exception", "MA6" + io.toString());
                                    analytics.a("app_param_error", extra);
                                }
                                // Cleared even if the teardown threw, so the next tap is treated
                                // as a new connect.
                                App.vpnRunning = false;
                            }
                        }
                    }
                };
                // Runs the action directly on the UI thread inside the click handler; wrapping it
                // in a Runnable does not defer it.
                buttonAction.run();
            }
        });

        // start status poll thread
        statusThread = new StatusPollThread(this);
        // Started last, after every view field it reads has been assigned; it posts a
        // StatusUiRunnable to this activity every 500 ms.
        statusThread.start();
    }

    /**
     * Returns true when any network whose type name is WIFI or MOBILE, compared without case,
     * reports connected; other types do not count. If the lookup throws, the error is logged as
     * MA10 and the flags found so far are returned, false if none.
     */
    public static boolean isNetworkAvailable(MainActivity mainActivity) {
        boolean haveConnectedWifi = false;
        boolean haveConnectedMobile = false;

        try {
            ConnectivityManager cm = (ConnectivityManager) mainActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
            for (NetworkInfo ni : netInfo) {
                if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                    if (ni.isConnected())
                        haveConnectedWifi = true;
                if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                    if (ni.isConnected())
                        haveConnectedMobile = true;
            }
            return haveConnectedWifi || haveConnectedMobile;
        } catch (Exception e) {
            Bundle extra = new Bundle();
            extra.putString("device_id", App.deviceId);
            extra.putString("exception", "MA10" + e.toString());
            mainActivity.analytics.a("app_param_error", extra);
        }
        return haveConnectedWifi || haveConnectedMobile;
    }

    /**
     * Unbinds the connection bound in every onResume, so binds and unbinds stay paired;
     * App.vpnService is cleared only if onServiceDisconnected is called.
     */
    @Override
    public void onPause() {
        super.onPause();
        unbindService(vpnServiceConnection);
    }

    /**
     * Turns configFile text into a profile and starts LaunchVPN for it. It raises today's and the
     * total connection counters, logs the city, sets App.i to 1, feeds the text to configParser,
     * copies the disallowed apps into the profile, sets its b field to Build.MODEL, puts it into
     * profileManager.a under its g0 string, fetches profileManager.f(Build.MODEL) and sends that
     * profile's g0 string to LaunchVPN. Each step logs its own MA code on failure and later steps
     * still run where they can.
     */
    public static void startVpnConnection(MainActivity mainActivity, String configFile) {

        SharedPreferences settingData = mainActivity.getSharedPreferences("daily_usage", Context.MODE_PRIVATE);

        // store connection values
        long myConnectionsToday = settingData.getLong(mainActivity.todayDate + "_connections", 0);
        // With 2 connections stored for today and 40 in total, this connect saves 3 and 41.
        long myConnectionsTotal = settingData.getLong("total_connections", 0);

        // increment values
        myConnectionsToday += 1;
        myConnectionsTotal += 1;

        // store values
        SharedPreferences.Editor userDataEditor = settingData.edit();
        userDataEditor.putLong(mainActivity.todayDate + "_connections", myConnectionsToday);
        userDataEditor.putLong("total_connections", myConnectionsTotal);
        userDataEditor.apply();

        // log connection city
        Bundle extra = new Bundle();
        extra.putString("device_id", App.deviceId);
        extra.putString("city", mainActivity.cityName);
        mainActivity.analytics.a("app_param_country", extra);

        // App.i 1 is what StatusUiRunnable shows as "Connecting"; Q0 moves it to 2 and
        // disconnectVpn back to 0.
        App.i = 1;

        try {

            mainActivity.configInputStream = null;
            mainActivity.configReader = null;

            InputStream is = null;
            // The config text is wrapped as UTF-8 bytes in an in-memory stream, so configParser
            // reads from memory, not from a file.
            try {
                is = new ByteArrayInputStream(configFile.getBytes(Charset.forName("UTF-8")));
            }
            catch (Exception ex1) {
                Bundle extra1 = new Bundle();
                extra1.putString("device_id", App.deviceId);
                extra1.putString("exception", "MA11" + ex1.toString());
                mainActivity.analytics.a("app_param_error", extra1);
            }
            mainActivity.configInputStream = is;
            BufferedReader br = null;
            try {
                br = new BufferedReader(new InputStreamReader(mainActivity.configInputStream));
            }
            catch (Exception ex2) {
                Bundle extra2 = new Bundle();
                extra2.putString("device_id", App.deviceId);
                extra2.putString("exception", "MA12" + ex2.toString());
                mainActivity.analytics.a("app_param_error", extra2);
            }
            mainActivity.configReader = br;

            // Analyse Config file
            mainActivity.configParser = new d.a.a.j.c_2();
            try {
                mainActivity.configParser.i(mainActivity.configReader);
            }
            catch (Exception ex3) {
                Bundle extra3 = new Bundle();
                extra3.putString("device_id", App.deviceId);
                extra3.putString("exception", "MA13" + ex3.toString());
                mainActivity.analytics.a("app_param_error", extra3);
            }
            // If parsing failed, c() is still called on the same parser and its result is used as
            // the profile.
            mainActivity.vpnProfile = mainActivity.configParser.c();

            mainActivity.vpnProfile.U = true;
            List<String> disallowedApps = null;

            SharedPreferences appValues = mainActivity.getSharedPreferences("app_values", Context.MODE_PRIVATE);
            String appDetails = appValues.getString("app_details", "NA");
            new String(Base64.decode(appDetails, Base64.DEFAULT));

            try {
                disallowedApps = mainActivity.appData.getDisallowedApps();

                // Entries that are null or no longer than two characters are skipped, so "ab" is
                // dropped; a null list throws here, is logged as MA14 and the connect goes on with
                // none added.
                for (int d = 0; d < disallowedApps.size(); d++) {
                    if (disallowedApps.get(d) != null) {
                        if(disallowedApps.get(d).length() > 2) {
                            mainActivity.vpnProfile.T.add(disallowedApps.get(d));
                        }
                    }
                }
            }
            catch (Exception ex4) {
                Bundle extra4 = new Bundle();
                extra4.putString("device_id", App.deviceId);
                extra4.putString("exception", "MA14" + ex4.toString());
                mainActivity.analytics.a("app_param_error", extra4);
            }

            try {
                // The same Build.MODEL string is passed to profileManager.f below and in
                // disconnectVpn.
                mainActivity.vpnProfile.b = Build.MODEL;
            }
            catch (Exception ex5) {
                Bundle extra5 = new Bundle();
                extra5.putString("device_id", App.deviceId);
                extra5.putString("exception", "MA15" + ex5.toString());
                mainActivity.analytics.a("app_param_error", extra5);
            }
            mainActivity.vpnProfile.w = null;
            mainActivity.vpnProfile.v = null;


            try {
                // The x.e(mainActivity) result is kept in profileManager; disconnectVpn makes the
                // same call before its lookup.
                mainActivity.profileManager = x.e(mainActivity);
                mainActivity.profileManager.a.put(mainActivity.vpnProfile.g0.toString(), mainActivity.vpnProfile);
                mainActivity.profileManager.j(mainActivity);
                x.i(mainActivity, mainActivity.vpnProfile, true, false);


                // vpnProfile now holds whatever profileManager.f returns for Build.MODEL, and its
                // g0 string is what LaunchVPN receives.
                mainActivity.vpnProfile = mainActivity.profileManager.f(Build.MODEL);

                Intent launchVPN = new Intent(mainActivity.getApplicationContext(), LaunchVPN.class);
                // LaunchVPN receives only the profile's g0 string under the shortcutProfileUUID
                // extra, with ACTION_MAIN as the action.
                launchVPN.putExtra("de.blinkt.openvpn.shortcutProfileUUID", mainActivity.vpnProfile.g0.toString());
                launchVPN.setAction(Intent.ACTION_MAIN);
                mainActivity.startActivity(launchVPN);

                // Only reached when every step in this try succeeds; the click handler sets
                // App.vpnRunning to true later in the same tap.
                App.vpnRunning = false;
            }
            catch (Exception ex6) {
                Bundle extra6 = new Bundle();
                extra6.putString("device_id", App.deviceId);
                extra6.putString("exception", "MA16" + ex6.toString());
                mainActivity.analytics.a("app_param_error", extra6);
            }
        }
        catch (Exception ex) {
            // Catches what escapes the inner blocks, for example a null vpnProfile at its first
            // use, and logs it as MA17, the same code disconnectVpn uses.
            Bundle extraDefault = new Bundle();
            extraDefault.putString("device_id", App.deviceId);
            extraDefault.putString("exception", "MA17" + ex.toString());
            mainActivity.analytics.a("app_param_error", extraDefault);
        }

    }

    /**
     * a0.u and a0.t run before Server.onActivityStop and super.onStop, while onResume calls a0.b
     * and a0.a each time the activity returns.
     */
    @Override
    public void onStop() {
        a0.u(this);
        a0.t(this);
        Server.onActivityStop(this);
        super.onStop();
    }

    // updates vpn status
    @Override
    public void Q0(String status, String logmessage, int localizedResId, e_2 level, Intent intent) {
        // Acts only on the status "CONNECTED": on the UI thread it sets App.vpnRunning to true and
        // App.i to 2, which the countdown's next tick sees and stops on, and lets the next tap
        // disconnect. Any other status leaves the screen unchanged.
        runOnUiThread(new Runnable() {
            public void run() {
                if (status.equals("CONNECTED")) {

                    App.vpnRunning = true;
                    App.i = 2;

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            // update connection status
                            animateView(MainActivity.this, R.id.la_animation, R.anim.fade_in_1000, true);
                            animationView.c();
                            // The connected animation is chosen by theme, c3 for dark and c4 for
                            // light, unlike the random c1 or c2 used after a disconnect.
                            animationView.setAnimation(darkMode.equalsIgnoreCase("true") ? "c3.json" : "c4.json");
                            animationView.f();
                        }
                    }, 1000);

                    canCancel = true;
                }
            }
        });
    }

    // updates connection analytics
    @Override
    public void h0(long uploaded, long download, long uploadDiff, long downloadDiff) {
        // Shows uploaded + download as the session total in decimal units: 0 or less gives "0KB",
        // 1 to 999 gives "1KB", up to 1,000,000 gives whole KB and above that whole MB, so
        // 2,500,000 shows "2MB". The data panel is updated only while visible, and today's figure
        // is reread from daily_usage under todayDate instead of being computed from these
        // arguments.
        runOnUiThread(new Runnable() {
            public void run() {
                // calculate current connection usage
                long sessionBandwidth = uploaded + download;

                // update data view only when visible
                if(dataLayout.getVisibility() == View.VISIBLE) {
                    if (sessionBandwidth <= 0) {
                        dataValueText.setText("0KB");
                        dataNameText.setText("USED");
                    }
                    else if (sessionBandwidth < 1000) {
                        dataValueText.setText("1KB");
                        dataNameText.setText("USED");
                    }
                    else if (sessionBandwidth >= 1000 && sessionBandwidth <= 1000000) {
                        dataValueText.setText(sessionBandwidth / 1000 + "KB");
                        dataNameText.setText("USED");
                    }
                    else {
                        dataValueText.setText(sessionBandwidth / 1000000 + "MB");
                        dataNameText.setText("USED");
                    }
                }

                // update daily usage text
                SharedPreferences mainData = getSharedPreferences("daily_usage", Context.MODE_PRIVATE);
                // A missing key reads as 0 and shows "0KB", unlike StatusUiRunnable, which shows
                // "1KB" for the same value.
                long myDailyUsage = mainData.getLong(todayDate, 0);

                if (myDailyUsage <= 0) {
                    todayUsageText.setText("0KB");
                }
                else if (myDailyUsage < 1000) {
                    todayUsageText.setText("1KB");
                }
                else if (myDailyUsage >= 1000 && myDailyUsage <= 1000000) {
                    todayUsageText.setText(myDailyUsage / 1000 + "KB");
                }
                else {
                    todayUsageText.setText(myDailyUsage / 1000000 + "MB");
                }
            }
        });
    }

    // updates vpn state
    @Override
    public void T0(String s) {

    }

    /**
     * Back moves the whole task to the background instead of finishing, so the activity and its
     * poll thread stay alive.
     */
    public void onBackPressed() {
        moveTaskToBack(true);
    }

    /**
     * Applies the theme, opens WelcomeActivity until AppConfig.welcomeDone, reloads the selected
     * server from connection_data and binds the VPN service; it runs after onCreate and on every
     * return, so changes to connection_data made while away are picked up here.
     */
    public void onResume() {
        super.onResume();

        SharedPreferences mySettingsData = getSharedPreferences("settings_data", Context.MODE_PRIVATE);

        darkMode = mySettingsData.getString("dark_mode", "false");
        rootLayout = findViewById(R.id.constraintLayoutMain);
        // switch to dark mode
        if (darkMode.equals("true")) {
            // Dark mode changes only the title, background and two icons; Q0 reads darkMode
            // separately to pick its animation file.
            titleText.setTextColor(getResources().getColor(R.color.colorDarkText));
            rootLayout.setBackgroundColor(getResources().getColor(R.color.colorDarkBackground));
            homeIcon.setImageResource(R.drawable.ic_home_white);
            serversIcon.setImageResource(R.drawable.ic_go_forward_white);
        }
        // switch to light mode
        else {
            rootLayout.setBackgroundColor(getResources().getColor(R.color.colorLightBackground));
            homeIcon.setImageResource(R.drawable.ic_home);
            serversIcon.setImageResource(R.drawable.ic_go_forward);
            titleText.setTextColor(getResources().getColor(R.color.colorLightText));
        }

        // Checked on every resume, so WelcomeActivity opens again each time until
        // AppConfig.welcomeDone becomes true.
        if(!AppConfig.welcomeDone) {
            try {
                Intent introActivity = new Intent(MainActivity.this, WelcomeActivity.class);
                startActivity(introActivity);
            } catch (Exception e) {
                Bundle extra = new Bundle();
                extra.putString("device_id", App.deviceId);
                extra.putString("exception", "MA1" + e.toString());
                analytics.a("app_param_error", extra);
            }
        }

        SharedPreferences prefs = getSharedPreferences("connection_data", Context.MODE_PRIVATE);

        // The file is stored Base64-encoded; configFile holds the decoded text that
        // startVpnConnection parses.
        String encodedConfigFile = prefs.getString("file", "");

        // decode config values
        configFile = new String(Base64.decode(encodedConfigFile, Base64.DEFAULT));
        // Missing entries read as "NA", while the field defaults before the first resume are
        // "NULL".
        cityName = prefs.getString("city", "NA");
        imageName = prefs.getString("image", "NA");

        if (!configFile.isEmpty()) {
            hasConfig = true;
        } else {
            hasConfig = false;
        }

        // a0.b and a0.a run on each resume, as a0.u and a0.t run on each stop; BIND_AUTO_CREATE
        // creates the service if needed, and vpnServiceConnection stores its binder in
        // App.vpnService.
        try {
            a0.b(this);
            a0.a(this);

            // open vpn service intent
            Intent intent = new Intent(this, OpenVPNService.class);
            intent.setAction("de.blinkt.openvpn.START_SERVICE");
            bindService(intent, vpnServiceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            Bundle extra = new Bundle();
            extra.putString("device_id", App.deviceId);
            extra.putString("exception", "MA2" + e.toString());
            analytics.a("app_param_error", extra);
        }

        // false reloads the banner on each resume but skips the refreshAd branch, which only
        // onCreate triggers.
        updateAdVisibility(false);
    }

    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Visibility is set before the animation starts, so a hide call leaves the view INVISIBLE
     * while its animation runs. The view is always found in this activity; context is used only to
     * load the animation.
     */
    public void animateView(Context context, int ID, int animationType, boolean showViewFlag) {
        View myView = findViewById(ID);
        // show view
        if (showViewFlag) {
            myView.setVisibility(View.VISIBLE);
        }
        // hide view
        else {
            myView.setVisibility(View.INVISIBLE);
        }
        // load and play animation
        Animation myAnimation = AnimationUtils.loadAnimation(context, animationType);
        myView.startAnimation(myAnimation);
    }

    public void onRestart() {
        super.onRestart();
    }

    /**
     * Sets App.i to 0 first, so the next status poll already shows "Connect", then calls S(false)
     * on the bound service before and after x.k(this). The first RemoteException is only printed,
     * the second is logged as MA18; the profile reload by Build.MODEL and profileManager.h run
     * only while App.vpnService is non-null.
     */
    public void disconnectVpn() {
        // disconnect if running
        App.i = 0;
        try {
            if (App.vpnService != null) {
                App.vpnService.S(false);
            }
        } catch (RemoteException e2) {
            e2.printStackTrace();
        }
        x.k(this);

        if (App.vpnService != null) {
            try {
                App.vpnService.S(false);
            } catch (RemoteException e2) {
                Bundle extra = new Bundle();
                extra.putString("device_id", App.deviceId);
                extra.putString("exception", "MA18" + e2.toString());
                analytics.a("app_param_error", extra);
            }
            try {
                profileManager = x.e(this);
                vpnProfile = profileManager.f(Build.MODEL);
                profileManager.h(this, vpnProfile);
            }
            catch (Exception ex1) {
                Bundle extra1 = new Bundle();
                extra1.putString("device_id", App.deviceId);
                extra1.putString("exception", "MA17" + ex1.toString());
                analytics.a("app_param_error", extra1);
            }
        }
    }

    public void finish() {
        super.finish();
    }

    /**
     * Rebuilds serverList from the "free" array in the Base64 JSON stored under
     * app_values/app_details. Reading stops after index readLimit + 1, so a readLimit of 13
     * reads rows 0 to 14. If the JSON cannot be parsed, the list stays empty.
     */
    public void loadServers(int readLimit) {
        // Counts rows that parsed fully; only these are turned into Server objects below.
        int totalServers = 0;

        // The list is reused, not replaced, so any holder of serverList sees it emptied and
        // refilled.
        if (serverList != null) {
            if (!serverList.isEmpty()) {
                serverList.clear();
            }
        }

        SharedPreferences appDetailsValues = getSharedPreferences("app_values",Context.MODE_PRIVATE);
        String appDetails = appDetailsValues.getString("app_details","SAFE_PARCELABLE_NULL_STRING");
        String appDetailsContent = new String(Base64.decode(appDetails, Base64.DEFAULT));
        JSONObject appData;
        // If the stored value does not decode to JSON with a "free" array, the JSONException is
        // swallowed and serverList is left empty.
        try {
            appData = new JSONObject(appDetailsContent);
            JSONArray serverJsonData = appData.getJSONArray("free");

            for (int i = 0; i < serverJsonData.length(); i++) {
                // Caps the read at 200 rows, the height of serverTable.
                if (i >= serverTable.length) {
                    break;
                }
                try {
                    JSONObject serverJsonObject = serverJsonData.getJSONObject(i);
                    serverTable[totalServers][0] = serverJsonObject.getString("id");
                    serverTable[totalServers][1] = serverJsonObject.getString("file");
                    serverTable[totalServers][2] = serverJsonObject.getString("city");
                    serverTable[totalServers][3] = serverJsonObject.getString("country");
                    serverTable[totalServers][4] = serverJsonObject.getString("image");
                    serverTable[totalServers][5] = serverJsonObject.getString("ip");
                    serverTable[totalServers][6] = serverJsonObject.getString("active");
                    serverTable[totalServers][7] = serverJsonObject.getString("signal");
                    serverTable[totalServers][8] = serverJsonObject.getString("premium");
                    serverTable[totalServers][9] = serverJsonObject.getString("speed");
                    serverTable[totalServers][10] = serverJsonObject.getString("ping");
                    serverTable[totalServers][11] = serverJsonObject.getString("score");
                    serverTable[totalServers][12] = serverJsonObject.getString("weight");
                    serverTable[totalServers][13] = serverJsonObject.getString("rank");
                    totalServers++;
                } catch (Exception ex2) {
                    // A row missing any field gets placeholder values and is not counted in
                    // totalServers; the next valid row takes its place.
                    serverTable[i][0] = "0";
                    serverTable[i][1] = "";
                    serverTable[i][2] = "Down Server";
                    serverTable[i][3] = "Down Server";
                    serverTable[i][4] = "WWW";
                    serverTable[i][5] = "NA";
                    serverTable[i][6] = "false";
                    serverTable[i][7] = "-1";
                    serverTable[i][8] = "false";
                    serverTable[i][9] = "-1";
                    serverTable[i][10] = "-1";
                    serverTable[i][11] = "-1";
                    serverTable[i][12] = "0";
                    serverTable[i][13] = "0";
                }
                if (i > readLimit) {
                    break;
                }

            }

        } catch (JSONException ex1) {

        }

        // Copies rows 0 to totalServers - 1; with three valid rows out of five, Server objects are
        // made from rows 0, 1 and 2.
        for (int u = 0; u < totalServers; u++) {
            if (u < serverTable.length) {
                try {
                    Server myServer = new Server();
                    myServer.id = serverTable[u][0];
                    myServer.file = serverTable[u][1];
                    myServer.city = serverTable[u][2];
                    myServer.country = serverTable[u][3];
                    myServer.image = serverTable[u][4];
                    myServer.ip = serverTable[u][5];
                    myServer.active = serverTable[u][6];
                    myServer.signal = serverTable[u][7];
                    myServer.premium = serverTable[u][8];
                    myServer.speed = serverTable[u][9];
                    myServer.ping = serverTable[u][10];
                    myServer.score = serverTable[u][11];
                    myServer.weight = serverTable[u][12];
                    myServer.rank = serverTable[u][13];
                    serverList.add(myServer);
                } catch (Exception e) {
                }
            }
        }

        // After sorting, positions follow Server.ORDER rather than the JSON order, and
        // ServerPickThread's indexes rely on that.
        Collections.sort(serverList, Server.ORDER);

    }

    /**
     * nextInt(2) yields 0 or 1, so the name is "connecting_0.json" or "connecting_1.json" with
     * equal chance.
     */
    public String pickConnectingAnimation() {

        // random animation index
        int pick = new Random().nextInt(2);

        try {
            return "connecting_" + Integer.toString(pick) + ".json";
        } catch (Exception e) {
        }
        return "connecting_0.json";
    }

    /**
     * pick is 1 or 2, giving "c1.json" or "c2.json"; Q0 uses c3 and c4 instead.
     */
    public String pickConnectedAnimation() {

        // random animation index
        int pick = new Random().nextInt(2) + 1;

        try {
            return "c" + Integer.toString(pick) + ".json";
        } catch (Exception e) {
        }
        return "c1.json";
    }

    /**
     * Updates ad visibility
     */
    public final void updateAdVisibility(boolean refreshAd) {
        adView = findViewById(R.id.adView);
        boolean adsEnabled = ViewUtils.adsEnabled(appData, this);
        // With ads on, the banner is shown and a new request object is passed to adView.a on every
        // call, and refreshAd also runs the application.g branch when that field is non-null.
        if (adsEnabled) {
            adView.setVisibility(View.VISIBLE);
            c.d.b.c.a.e_2.a_2 builder = new c.d.b.c.a.e_2.a_2();
            c.d.b.c.a.e_2 adRequest = new c.d.b.c.a.e_2(builder);
            adView.a(adRequest);
            if(refreshAd) {
                App application = (App) getApplication();
                c.d.b.c.a.a0.a_2 interstitialAd = application.g;
                if (interstitialAd != null) {
                    interstitialAd.a(new d.a.a.j.a_2(application));
                    application.g.b(this);
                }
            }
        } else {
            // With ads off, the banner is GONE and the bottom margins of the data and today panels
            // are set to 0.
            adView.setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams mainParams = (ViewGroup.MarginLayoutParams) dataLayout.getLayoutParams();
            ViewGroup.MarginLayoutParams todayParams = (ViewGroup.MarginLayoutParams) todayLayout.getLayoutParams();
            mainParams.bottomMargin = 0;
            todayParams.bottomMargin = 0;
        }
    }
}
