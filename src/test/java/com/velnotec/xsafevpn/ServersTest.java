/*
 * Tests of choosing servers. A JSON server list is built and stored as app_details; the tests then
 * drive the server screen, the automatic switch after a failed attempt, the pick order for free
 * and premium users, and a switch during a live tunnel. Results are checked through
 * connection_data and MainActivity's fields. Every generated config points at the loopback remote
 * or at a closed port, so the test decides whether a connect succeeds.
 */
package com.velnotec.xsafevpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.util.Base64;
import android.view.View;
import android.widget.ListView;

import java.net.Socket;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import de.blinkt.openvpn.core.App;

public class ServersTest extends AppTestBase {
    /**
     * Row index equals rank, so list position and rank coincide; Chicago sits at 6.
     */
    private static final String[][] SERVERS = {{"New York", "us"}, {"Frankfurt", "de"}, {"London", "gb"},
            {"Dallas", "us"}, {"Berlin", "de"}, {"Manchester", "gb"}, {"Chicago", "us"}, {"Munich", "de"}};

    /** The backend's server list, ranks 0 to 7, Chicago (6) premium, every config pointing at port. */
    private void storeServerList(int port) throws Exception {
        JSONArray free = new JSONArray();
        for (int rank = 0; rank < SERVERS.length; rank++) {
            JSONObject server = new JSONObject();
            // Fields the screens only copy are all set to "1".
            for (String key : new String[]{"id", "ip", "active", "signal", "speed", "ping", "score", "weight"}) {
                server.put(key, "1");
            }
            // Each file is the NO_WRAP Base64 of a config, as chooseServer stores it.
            server.put("file", Base64.encodeToString(config(port).getBytes(), Base64.NO_WRAP));
            server.put("city", SERVERS[rank][0]).put("country", SERVERS[rank][1].toUpperCase()).put("image", SERVERS[rank][1]);
            // Only rank 6 gets "true"; every other server gets "false", the one value
            // ServerActivity treats as free.
            server.put("premium", String.valueOf(rank == 6)).put("rank", String.valueOf(rank));
            free.put(server);
        }
        String appDetails = new JSONObject().put("free", free).toString();
        // The whole JSON is Base64 encoded too, the form ServerActivity decodes.
        prefs("app_values").edit().putString("app_details", Base64.encodeToString(appDetails.getBytes(), Base64.NO_WRAP)).apply();
    }

    private ServerActivity openServerList() {
        activity.findViewById(R.id.linearLayoutMainServers).performClick();
        return open(ServerActivity.class);
    }

    private void tapServer(ServerActivity servers, int position) {
        ListView list = servers.findViewById(R.id.lv_servers);
        // A null view is enough because the listener reads only the position; the id passed is the
        // position as well.
        list.performItemClick(null, position, position);
    }

    private void returnHome() {
        // A pause and resume re-runs onResume, which rereads connection_data.
        home.pause().resume();
        idle();
    }

    @Test
    public void choosingACityReadiesItOnTheHomeScreen() throws Exception {
        storeServerList(remote.getLocalPort());
        launchHome();
        ServerActivity servers = openServerList();

        // Chicago is premium and the user is not, so the tap is refused and nothing is saved.
        tapServer(servers, 6);
        assertFalse(servers.isFinishing());
        assertNull(prefs("connection_data").getString("city", null));

        // Frankfurt at position 1 is saved with its rank "1", and the list closes.
        tapServer(servers, 1);
        assertTrue(servers.isFinishing());
        assertEquals("1", prefs("connection_data").getString("rank", null));
        returnHome();
        tick();
        assertEquals("VPN Server ready to connect", activity.messageTop.getText().toString());
        // The icon follows the saved image code "de".
        assertEquals(R.drawable.server_de, shadowOf(activity.serversIcon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void connectWithNoServerOpensAnEmptyServerList() {
        launchHome();
        activity.connectButton.performClick();
        ServerActivity servers = open(ServerActivity.class);
        assertEquals(0, ((ListView) servers.findViewById(R.id.lv_servers)).getAdapter().getCount());
    }

    @Test
    public void failingAttemptSwitchesToTheNextFreeServerNearTheTimeout() throws Exception {
        // Both the list and the chosen server point at a port with no listener, so every attempt
        // fails.
        int closedPort = closedPort();
        storeServerList(closedPort);
        chooseServer("Manchester", "gb", closedPort);
        // chooseServer stores no rank, so Manchester's rank 5 is added by hand.
        prefs("connection_data").edit().putString("rank", "5").apply();
        launchHome();
        activity.connectButton.performClick();
        hostLaunchVpn();
        waitUntil(() -> activity.messageBottom.getText().toString().equals(app.getString(R.string.server_connection_failure_message1)));

        // Advances looper time one second at a time until the countdown reaches 3.
        while (App.countDown > 3) {
            idleFor(1000);
        }
        assertEquals(3, App.countDown);
        tick();
        // After rank 5, the switch skips premium Chicago at 6 for a free user and saves Munich at
        // 7.
        assertEquals("7", prefs("connection_data").getString("rank", null));
        assertEquals("Munich", prefs("connection_data").getString("city", null));
        tick();
        // The next tick shows the attempt on the new server.
        assertEquals("Connecting Munich", activity.messageTop.getText().toString());
        idleFor(1000);
        // Munich's port is closed too, so the attempt ends and the screen goes back to Connect.
        assertFalse(App.vpnRunning);
        tick();
        assertEquals("Connect", activity.connectButton.getText().toString());
    }

    @Test
    public void switchFallsBackWhenTheRankIsNoNumberOrServersRunOut() throws Exception {
        storeServerList(remote.getLocalPort());
        launchHome();
        // Each row holds a stored rank and the rank expected to be saved next; the free rows run
        // first, then the same rows run again for the user made premium.
        String[][] freeUser = {{"5", "7"}, {"x", "7"}, {"7", "5"}};
        String[][] premiumUser = {{"5", "6"}, {"x", "1"}, {"7", "0"}};
        for (String[] stored : freeUser) {
            assertEquals(stored[1], pickAfter(stored[0]));
        }
        app.a().setPremium(true);
        for (String[] stored : premiumUser) {
            assertEquals(stored[1], pickAfter(stored[0]));
        }
    }

    private String pickAfter(String rank) {
        prefs("connection_data").edit().putString("rank", rank).apply();
        // run is called on the test thread, so the pick finishes before the checks and needs no
        // looper time.
        new ServerPickThread(new StatusUiRunnable((StatusPollThread) activity.statusThread)).run();
        // The city on the home screen must match the saved rank, since SERVERS is indexed by rank.
        assertEquals(SERVERS[Integer.parseInt(prefs("connection_data").getString("rank", null))][0], activity.cityName);
        return prefs("connection_data").getString("rank", null);
    }

    @Test
    public void choosingAnotherCityWhileConnectedDisconnects() throws Exception {
        storeServerList(remote.getLocalPort());
        chooseServer("New York", "us", remote.getLocalPort());
        launchHome();
        connect();

        // accept blocks until the app's connection reaches the remote, which gives the test the
        // tunnel's socket.
        try (Socket tunnel = remote.accept()) {
            tapServer(openServerList(), 1);
            returnHome();
            tick();
            // A read of -1 means the app closed the tunnel after the switch.
            assertEquals(-1, tunnel.getInputStream().read());
        }
        idleFor(1000);
        tick();
        assertEquals("Connect", activity.connectButton.getText().toString());
        // The switch has reset the screen to Connect, with today's figures shown and Frankfurt as
        // the chosen city.
        assertEquals(View.VISIBLE, activity.todayLayout.getVisibility());
        assertEquals("Frankfurt", activity.cityName);
        assertEquals(R.drawable.server_de, shadowOf(activity.serversIcon.getDrawable()).getCreatedFromResId());
    }
}
