/*
 * When the process starts, sets up the device id, AppData and, for a user who is not premium, an
 * interstitial object, then passes itself to a0.a. Byte counts reach it through h0, which folds
 * them into a per-day total in daily_usage. The static fields are plain globals, read and written
 * by the home screen, its helper runnables and the other screens.
 */
package de.blinkt.openvpn.core;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.velnotec.xsafevpn.ui.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import d.a.a.j.a0;
import d.a.a.j.i;

import vpn.app.helpers.data.AppData;

/**
 * The application: the state shared by MainActivity and its runnables, the loaded interstitial,
 * and today's data usage, which it adds up from the VPN's byte counts.
 */
public class App extends Application implements a0.a_2 {

    // a connect attempt or a connection is running
    public static boolean vpnRunning = false;
    // status: 0 idle, 1 connecting, 2 connected, 3 other VPN apps
    public static int i = 0;
    // a server switch was saved
    public static boolean serverSwitched = false;
    // countdown seconds
    public static int countDown = 0;
    // reread today's usage
    public static boolean refreshTodayUsage = false;
    // device id put in every analytics event
    public static String deviceId;
    // the bound VPN service
    public static i vpnService;

    // the loaded interstitial
    public c.d.b.c.a.a0.a_2 g;

    private AppData appData;

    @Override
    public void onCreate() {
        super.onCreate();
        // The Settings.Secure ANDROID_ID value, read once per process.
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        appData = new AppData(this);
        // g stays null when the user is already premium at start, so code that shows g has to
        // allow for null.
        if (ViewUtils.adsEnabled(appData, this)) {
            g = new c.d.b.c.a.a0.a_2();
        }
        // Called last, after deviceId, appData and g are set.
        a0.a(this);
    }

    public AppData a() {
        return appData;
    }

    // adds each byte count difference to today's total, keyed as MainActivity.todayDate
    @Override
    public void h0(long in, long out, long diffIn, long diffOut) {
        String today = new SimpleDateFormat("dd-MMM-yyyy").format(Calendar.getInstance().getTime());
        SharedPreferences dailyUsage = getSharedPreferences("daily_usage", Context.MODE_PRIVATE);
        // Each call adds both differences to today's key; e.g. a stored 1500 plus diffIn 300 and
        // diffOut 200 gives 2000. The key is recomputed on every call, so bytes counted after
        // midnight start the next day's total.
        dailyUsage.edit().putLong(today, dailyUsage.getLong(today, 0) + diffIn + diffOut).apply();
    }
}
