/*
 * Drives the home screen through connect, traffic, disconnect, failure, revoke and no-network
 * cases, with the local server socket remote taking the place of the VPN server. A tap on the
 * connect button launches LaunchVPN with a profile UUID in its extra, and OpenVPNService then
 * opens a TCP connection to that profile's remote port. Its states and byte counts go through a0
 * to the activity, and each test checks the screen texts against them. The tests also check the
 * counters kept in the daily_usage and settings_data preferences.
 */
package com.velnotec.xsafevpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;
import android.view.View;

import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

import d.a.a.h_2;
import d.a.a.j.x;

import de.blinkt.openvpn.core.App;

import vpn.app.helpers.AppConfig;

public class VpnEngineTest extends AppTestBase {

    @Test
    public void connectTapCountsAndLaunchesTheSavedProfile() throws Exception {
        // Two package names are stored, but the assertion further down expects only
        // org.example.bank in the profile's T, so "ab" must be dropped before the profile is
        // saved.
        prefs("app_values").edit().putStringSet("disallowed_apps", new HashSet<>(Arrays.asList("org.example.bank", "ab"))).apply();
        chooseServer("Frankfurt", "de", remote.getLocalPort());
        launchHome();

        activity.connectButton.performClick();
        tick();
        assertEquals("Connecting Frankfurt", activity.messageTop.getText().toString());
        assertEquals(View.VISIBLE, activity.countDownText.getVisibility());
        // The extra key is the one LaunchVPN.EXTRA_KEY holds, and the UUID is looked up in x's
        // map, the same map OpenVPNService reads when it starts the tunnel.
        String uuid = hostLaunchVpn().getStringExtra("de.blinkt.openvpn.shortcutProfileUUID");
        h_2 profile = x.e(app).a.get(uuid);
        assertEquals(new HashSet<>(Arrays.asList("org.example.bank")), profile.T);
        assertTrue(profile.U);
        // The profile must point at remote's port, because the later tests accept the tunnel
        // connection on that socket.
        assertEquals(remote.getLocalPort(), profile.remotePort);
        // One tap raises both counters by one; the per-day key is activity.todayDate followed by
        // _connections.
        assertEquals(1, prefs("daily_usage").getLong(activity.todayDate + "_connections", 0));
        assertEquals(1, prefs("daily_usage").getLong("total_connections", 0));
    }

    @Test
    public void connectedShowsDisconnectAndStoresTheConnectionTime() throws Exception {
        chooseServer("Frankfurt", "de", remote.getLocalPort());
        launchHome();
        connect();
        tick();

        assertEquals("Disconnect", activity.connectButton.getText().toString());
        assertEquals("Connected Frankfurt", activity.messageTop.getText().toString());
        assertEquals(AppConfig.connectedMessage, activity.messageBottom.getText().toString());
        assertEquals(View.INVISIBLE, activity.countDownText.getVisibility());
        // The countdown value in App.countDown is stored as a string under connection_time in
        // settings_data.
        assertEquals(String.valueOf(App.countDown), prefs("settings_data").getString("connection_time", null));
    }

    @Test
    public void bytesFromTheRemoteShowAsDataUsedAndAddToToday() throws Exception {
        chooseServer("Frankfurt", "de", remote.getLocalPort());
        launchHome();
        connect();

        // OpenVPNService's tunnel thread has connected to remote, so accept returns the server end
        // of that connection.
        try (Socket tunnel = remote.accept()) {
            OutputStream out = tunnel.getOutputStream();
            // 2500 zero bytes pass through OpenVPNService's read loop and a0.updateByteCount. The
            // screen shows them as 2KB, while daily_usage keeps the exact 2500 under the bare date
            // key. waitUntil is needed because the counts arrive on the tunnel thread, not the
            // test thread.
            out.write(new byte[2500]);
            out.flush();
            waitUntil(() -> activity.dataValueText.getText().toString().equals("2KB"));
        }
        assertEquals("USED", activity.dataNameText.getText().toString());
        assertEquals(2500, prefs("daily_usage").getLong(activity.todayDate, 0));
    }

    @Test
    public void disconnectStopsTheTunnelAndShowsToday() throws Exception {
        chooseServer("Frankfurt", "de", remote.getLocalPort());
        launchHome();
        connect();

        try (Socket tunnel = remote.accept()) {
            activity.connectButton.performClick();
            // A read of -1 (end of stream) shows that the service closed its end of the tunnel
            // after the second tap.
            assertEquals(-1, tunnel.getInputStream().read());
        }
        // f finds profiles by their name b, so null means no profile named after Build.MODEL is
        // left in the manager.
        assertNull(x.e(app).f(android.os.Build.MODEL));
        tick();
        idleFor(1000);
        assertEquals("Connect", activity.connectButton.getText().toString());
        assertEquals(View.VISIBLE, activity.todayLayout.getVisibility());
        assertEquals("1KB", activity.todayUsageText.getText().toString());
    }

    @Test
    public void unreachableServerShowsFailureThenTimesOut() throws Exception {
        chooseServer("Frankfurt", "de", closedPort());
        launchHome();

        // The server port is closed, so every connect fails. Attempts 1 to 3 expect
        // server_connection_failure_message1, the resource OpenVPNService reports when connect
        // fails; the fourth attempt expects message2.
        for (int attempt = 1; attempt <= 4; attempt++) {
            activity.connectButton.performClick();
            hostLaunchVpn();
            String expected = app.getString(attempt < 4 ? R.string.server_connection_failure_message1 : R.string.server_connection_failure_message2);
            waitUntil(() -> activity.messageBottom.getText().toString().equals(expected));
            // 30 seconds of idle time pass before the test checks that App.vpnRunning is false and
            // that the button reads Connect again.
            idleFor(30000);
            assertFalse(App.vpnRunning);
            tick();
            assertEquals("Connect", activity.connectButton.getText().toString());
        }
    }

    @Test
    public void revokedVpnShowsOtherVpnApps() throws Exception {
        chooseServer("Frankfurt", "de", remote.getLocalPort());
        launchHome();
        connect();

        // onRevoke sets App.i to 3 before it stops the tunnel, and the screen answers with the
        // texts about other VPN apps.
        service.onRevoke();
        tick();
        assertEquals("Other VPN apps found", activity.messageTop.getText().toString());
        assertEquals("Stop VPN Apps", activity.connectButton.getText().toString());
    }

    @Test
    public void withoutNetworkConnectStartsNothing() throws Exception {
        // The Wi-Fi network is reported as not connected.
        setNetwork(ConnectivityManager.TYPE_WIFI, "WIFI", false);
        chooseServer("Frankfurt", "de", remote.getLocalPort());
        launchHome();
        tick();

        assertEquals("Connection is not available", activity.messageTop.getText().toString());
        activity.connectButton.performClick();
        // No started component is seen, so LaunchVPN is not launched, and total_connections stays
        // 0 where the first test reached 1.
        assertNull(nextStarted());
        assertEquals(0, prefs("daily_usage").getLong("total_connections", 0));
    }
}
