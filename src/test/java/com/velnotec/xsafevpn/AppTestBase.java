/*
 * Base for the JUnit tests. Each test gets a fresh App with its static state reset, a bound
 * OpenVPNService, a Wi-Fi-only network and a loopback ServerSocket as the VPN remote. Helpers play
 * the host's part: launching the home screen, advancing the main looper, waiting on the real poll
 * thread, and building the activities and service starts the app requests. The usual order is to
 * set preferences, call launchHome, then tap and follow with open, hostLaunchVpn or tick; stopApp
 * undoes the poll thread, the service and the stored profiles.
 */
package com.velnotec.xsafevpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.util.Base64;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import d.a.a.h_2;
import d.a.a.j.a0;
import d.a.a.j.x;

import de.blinkt.openvpn.LaunchVPN;
import de.blinkt.openvpn.core.App;
import de.blinkt.openvpn.core.OpenVPNService;

import vpn.app.helpers.AppConfig;

/**
 * Hosts the app as a phone would: binds OpenVPNService with its real binder, starts the activity
 * and service that the app asks for, and gives the local remote that a config points at.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * The App instance Robolectric created, cast so that its premium data and interstitial can be
     * reached.
     */
    protected App app;
    protected OpenVPNService service;
    /**
     * Kept so tests can drive lifecycle steps such as pause and resume on the home screen.
     */
    protected ActivityController<MainActivity> home;
    protected MainActivity activity;
    /**
     * A loopback listener whose port a config can point at, so a connect has a real peer to reach.
     */
    protected ServerSocket remote;

    @Before
    public void hostApp() throws IOException {
        // The statics are reset here so every test starts from the same values, whatever ran
        // before it.
        app = (App) RuntimeEnvironment.getApplication();
        App.vpnRunning = false;
        App.i = 0;
        App.serverSwitched = false;
        App.countDown = 0;
        App.refreshTodayUsage = false;
        App.vpnService = null;
        // Set to true so WelcomeActivity is not requested at launch; tests about the welcome
        // screen set it back to false first.
        AppConfig.welcomeDone = true;
        service = Robolectric.setupService(OpenVPNService.class);
        Intent bind = new Intent(app, OpenVPNService.class).setAction(OpenVPNService.START_SERVICE);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, OpenVPNService.class), service.onBind(bind));
        // Port 0 takes any free port, with a backlog of 5 on the loopback address.
        remote = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        // Wi-Fi is connected and mobile is not, so the app sees one active network.
        setNetwork(ConnectivityManager.TYPE_MOBILE, "MOBILE", false);
        setNetwork(ConnectivityManager.TYPE_WIFI, "WIFI", true);
    }

    protected void setNetwork(int type, String typeName, boolean connected) {
        NetworkInfo network = ShadowNetworkInfo.newInstance(null, type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        // newInstance takes no type name, so the field the name is read from is set by reflection.
        ReflectionHelpers.setField(network, "mTypeName", typeName);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(type, network);
    }

    @After
    public void stopApp() throws IOException {
        // The poll thread is interrupted first so it stops posting into a finished test; activity
        // is null when a test never launched home.
        if (activity != null) {
            activity.statusThread.interrupt();
            a0.u(activity);
            a0.t(activity);
        }
        a0.t(app);
        service.onDestroy();
        remote.close();
        x profiles = x.e(app);
        // Iterates over a copy of the map's values, so any change made to the map inside the loop
        // does not disturb the iteration.
        for (h_2 profile : new ArrayList<>(profiles.a.values())) {
            profiles.h(app, profile);
        }
    }

    protected String config(int port) {
        return "client\ndev tun\n# local test remote\nremote " + remote.getInetAddress().getHostAddress() + " " + port + "\n";
    }

    /** Stores the chosen server as ServerActivity does. */
    protected void chooseServer(String city, String image, int port) {
        // The file is stored as NO_WRAP Base64, just like a server list's file field, so the home
        // screen decodes it the same way.
        prefs("connection_data").edit().putString("city", city).putString("image", image)
                .putString("file", Base64.encodeToString(config(port).getBytes(), Base64.NO_WRAP)).apply();
    }

    protected SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    protected MainActivity launchHome() {
        // setup runs create, start, postCreate, resume and visible, so the first onResume has
        // already run when this returns.
        home = Robolectric.buildActivity(MainActivity.class).setup();
        activity = home.get();
        idle();
        return activity;
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the poll thread post its next status tick and runs it. */
    protected void tick() throws InterruptedException {
        // The poll thread runs in real time, so a real sleep is needed before idling the main
        // looper runs what it posted.
        Thread.sleep(750);
        idle();
    }

    protected void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 200 times at 50 ms, about 10 s, idling the main looper each round, then
        // asserts so that a timeout fails the test.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** The host's part of a startActivity: builds the activity that the app asked for. */
    protected <T extends Activity> T open(Class<T> activityClass) {
        Intent intent = nextStarted();
        // An empty queue compares as null, so the failure message names the class that was
        // expected.
        assertEquals(activityClass.getName(), intent == null ? null : intent.getComponent().getClassName());
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    protected int closedPort() throws IOException {
        // The port is bound and released at once, so a connect to it normally finds no listener
        // and is refused.
        try (ServerSocket nobody = new ServerSocket(0)) {
            return nobody.getLocalPort();
        }
    }

    /** The host's part after a Connect tap: runs LaunchVPN, then the service start it asks for. */
    protected Intent hostLaunchVpn() {
        Intent launch = nextStarted();
        assertEquals(LaunchVPN.class.getName(), launch.getComponent().getClassName());
        // the binds of each resume are recorded as service starts too
        shadowOf(app).clearStartedServices();
        // Only create is run; the service start taken next is handed to onStartCommand by hand,
        // since Robolectric does not run it.
        Robolectric.buildActivity(LaunchVPN.class, launch).create();
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        return launch;
    }

    /** Taps Connect with a reachable remote and waits for the tunnel's CONNECTED. */
    protected void connect() throws InterruptedException {
        activity.connectButton.performClick();
        hostLaunchVpn();
        // App.i 2 is the connected status; the extra second lets the UI ticks that follow it run.
        waitUntil(() -> App.i == 2);
        idleFor(1000);
    }
}
