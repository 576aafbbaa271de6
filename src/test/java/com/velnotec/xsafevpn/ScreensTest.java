/*
 * Tests of the secondary screens as reached from the home screen: the welcome gate on navigation,
 * the usage numbers and dark mode switch, when the rate-us page opens, interstitial and banner
 * display, and the back key. Each test starts from the state AppTestBase sets, drives real clicks
 * and checks which activity was requested through open or nextStarted.
 */
package com.velnotec.xsafevpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

import vpn.app.helpers.AppConfig;

public class ScreensTest extends AppTestBase {

    /**
     * Returns the text of a view looked up by id on any screen.
     */
    private String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void welcomeMustCompleteBeforeNavigation() {
        AppConfig.welcomeDone = false;
        launchHome();
        WelcomeActivity welcome = open(WelcomeActivity.class);
        // Both navigation taps are ignored while the welcome is unfinished, so no activity is
        // requested.
        activity.findViewById(R.id.linearLayoutMainHome).performClick();
        activity.findViewById(R.id.linearLayoutMainServers).performClick();
        assertNull(nextStarted());

        // After the button is tapped, welcomeDone is true and the same taps open Usage and then
        // the server list.
        welcome.findViewById(R.id.btn_welcome_done).performClick();
        assertTrue(welcome.isFinishing());
        activity.findViewById(R.id.linearLayoutMainHome).performClick();
        open(UsageActivity.class);
        activity.findViewById(R.id.linearLayoutMainServers).performClick();
        open(ServerActivity.class);
    }

    @Test
    public void usageShowsConnectionsAndDarkModeAppliesOnReturn() throws Exception {
        chooseServer("Frankfurt", "de", remote.getLocalPort());
        launchHome();
        // Connect, disconnect and connect again make two connections, each counted in today's
        // figure and in the total.
        connect();
        activity.connectButton.performClick();
        connect();
        // 2500000 bytes shows as "2MB" through integer division by 1000000.
        prefs("daily_usage").edit().putLong(activity.todayDate, 2500000).apply();

        activity.findViewById(R.id.linearLayoutMainHome).performClick();
        UsageActivity usage = open(UsageActivity.class);
        assertEquals("Data used today: 2MB", text(usage, R.id.tv_usage_today_data));
        assertEquals("Connections today: 2", text(usage, R.id.tv_usage_today_connections));
        assertEquals("Total connections: 2", text(usage, R.id.tv_usage_total_connections));
        // performClick on a Switch toggles it, firing the listener that stores "true".
        usage.findViewById(R.id.sw_dark_mode).performClick();
        // Pausing and resuming makes the home screen reread settings_data and repaint in dark
        // colours.
        home.pause().resume();
        assertEquals(app.getColor(R.color.colorDarkBackground), ((ColorDrawable) activity.rootLayout.getBackground()).getColor());
    }

    @Test
    public void rateUsOpensOnTheSixthAndThirteenthConnectionUntilRated() throws Exception {
        chooseServer("Frankfurt", "de", remote.getLocalPort());
        launchHome();
        // With 5 stored, the next connect is the sixth; with 12 stored later, it is the
        // thirteenth.
        prefs("daily_usage").edit().putLong("total_connections", 5).apply();
        connect();
        idleFor(1000);
        // ReviewActivity is expected to have been requested around the sixth connection.
        open(ReviewActivity.class);
        activity.connectButton.performClick();
        idleFor(1000);
        // The disconnect that follows requests nothing further.
        assertNull(nextStarted());

        prefs("daily_usage").edit().putLong("total_connections", 12).apply();
        connect();
        activity.connectButton.performClick();
        idleFor(1000);
        ReviewActivity review = open(ReviewActivity.class);
        // Rate stores settings_data/rate, so later sixth and thirteenth connections open no
        // review.
        review.findViewById(R.id.btn_rate).performClick();
        assertTrue(review.isFinishing());

        prefs("daily_usage").edit().putLong("total_connections", 5).apply();
        connect();
        idleFor(1000);
        prefs("daily_usage").edit().putLong("total_connections", 13).apply();
        activity.connectButton.performClick();
        idleFor(1000);
        // Nothing was requested across either the sixth connect or the thirteenth disconnect since
        // rating.
        assertNull(nextStarted());
    }

    @Test
    public void interstitialShowsAtLaunchAndBeforeADisconnect() throws Exception {
        // Captured before launch, so the check is on the object made at process start.
        c.d.b.c.a.a0.a_2 launchAd = app.g;
        chooseServer("Frankfurt", "de", remote.getLocalPort());
        launchHome();
        assertTrue(launchAd.wasShown());

        connect();
        // Read again after connecting, so the check covers whatever interstitial is held at that
        // point.
        c.d.b.c.a.a0.a_2 disconnectAd = app.g;
        assertFalse(disconnectAd.wasShown());
        activity.connectButton.performClick();
        assertTrue(disconnectAd.wasShown());
    }

    @Test
    public void premiumUserSeesNoAds() throws Exception {
        // Set after App.onCreate has already made g, so this checks that the home screen itself
        // skips showing it for a premium user.
        app.a().setPremium(true);
        c.d.b.c.a.a0.a_2 loadedAd = app.g;
        chooseServer("Frankfurt", "de", remote.getLocalPort());
        launchHome();
        assertEquals(View.GONE, activity.adView.getVisibility());
        // Without the banner, the two layouts are expected to lose their bottom margin.
        assertEquals(0, ((ViewGroup.MarginLayoutParams) activity.dataLayout.getLayoutParams()).bottomMargin);
        assertEquals(0, ((ViewGroup.MarginLayoutParams) activity.todayLayout.getLayoutParams()).bottomMargin);

        connect();
        activity.connectButton.performClick();
        assertFalse(loadedAd.wasShown());
    }

    @Test
    public void backKeyMovesTheAppToTheBackground() {
        launchHome();
        // A full down and up pair is sent, as a real key press delivers both.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
    }
}
