/*
 * Chooses the server after the current one once a connect attempt reaches its last seconds. The
 * stored rank is a position in loadServers' sorted list; run steps past it, skips premium entries
 * for free users and wraps when out of range, and StatusUiRunnable reacts to App.serverSwitched on
 * its next poll.
 */
package com.velnotec.xsafevpn;

import android.content.Context;
import android.content.SharedPreferences;

import de.blinkt.openvpn.core.App;

import vpn.app.helpers.Decoder;
import vpn.app.helpers.Server;
import vpn.app.helpers.ServerSwitchRunnable;

/**
 * Picks the next server after the stored rank and saves its details to connection_data. It then
 * raises App.serverSwitched and posts ServerSwitchRunnable. It is invoked with run(), so it
 * executes on the calling UI thread, and all failures end the switch silently.
 */
class ServerPickThread extends Thread {
    private final StatusUiRunnable uiRunnable;

    public ServerPickThread(StatusUiRunnable uiRunnable) {
        super();
        this.uiRunnable = uiRunnable;
    }

    @Override
    public void run() {
        MainActivity mainActivity = uiRunnable.pollThread.activity;
        try {

            final SharedPreferences connectionData = mainActivity.getSharedPreferences("connection_data",Context.MODE_PRIVATE);

            // A stored rank that is not a number falls back to 0 for premium users and 5 for
            // others; a missing rank reads as "5".
            int serverIndex = 5;
            // get current server rank
            try {
                serverIndex = Integer.valueOf(connectionData.getString("rank", Integer.toString(5)));
            }
            catch (NumberFormatException ex) {
                if(mainActivity.appData.isPremium()) {
                    serverIndex = 0;
                }
                else {
                    serverIndex = 5;
                }
            }

            // load 8 servers from here
            mainActivity.loadServers(serverIndex + 8);

            // serverList now holds rows up to serverIndex + 9, more than the scan below needs,
            // since it looks at most at serverIndex + 7.
            if(!mainActivity.appData.isPremium()) {
                // find next free server
                for(int suggestedServer = serverIndex + 1; suggestedServer < (serverIndex + 8); suggestedServer ++) {
                    if(suggestedServer < mainActivity.serverList.size()) {
                        if (mainActivity.serverList.get(suggestedServer).premium.equalsIgnoreCase("false")) {
                            serverIndex = suggestedServer;
                            break;
                        }
                    }
                    else {
                        // ran out of servers
                        serverIndex = 5;
                        break;
                    }
                }
            }
            else {
                // Premium users simply advance one place.
                serverIndex = serverIndex + 1;
            }

            // Out-of-range indexes wrap to 0 for premium users and 5 for free users; if a free
            // user has fewer than six servers, the get that follows throws and the outer catch
            // ends the switch with only the rank stored.
            if(serverIndex < mainActivity.serverList.size()) {
                // this is the correct server index
            }
            else {
                if(mainActivity.appData.isPremium()) {
                    serverIndex = 0;
                }
                else {
                    serverIndex = 5;
                }
            }

            // update server rank
            connectionData.edit().putString("rank", Integer.toString(serverIndex)).apply();

            // load server details
            final Server newServer = mainActivity.serverList.get(serverIndex);

            final Decoder myDecoder = new Decoder();

            try {
                // Write current connection values to storage
                SharedPreferences.Editor connectionDataEditor = connectionData.edit();
                connectionDataEditor.putString("id", newServer.id);
                // The file field is stored after Decoder.decode, and onResume Base64-decodes that
                // stored value into configFile.
                connectionDataEditor.putString("file", myDecoder.decode(newServer.file));
                connectionDataEditor.putString("city", newServer.city);
                connectionDataEditor.putString("country", newServer.country);
                connectionDataEditor.putString("image", newServer.image);
                connectionDataEditor.putString("ip", newServer.ip);
                connectionDataEditor.putString("active", newServer.active);
                connectionDataEditor.putString("speed", newServer.speed);
                connectionDataEditor.putString("ping", newServer.ping);
                connectionDataEditor.putString("score", newServer.score);
                connectionDataEditor.putString("weight", newServer.weight);
                // Overwrites the list position stored earlier with the server's own rank field.
                connectionDataEditor.putString("rank", newServer.rank);
                connectionDataEditor.putString("signal", newServer.signal);
                connectionDataEditor.putString("premium", newServer.premium);
                connectionDataEditor.apply();
                // Raised only after apply, so StatusUiRunnable does not end the attempt if any put
                // above throws.
                App.serverSwitched = true;
            }
            catch (Exception ex2) {

            }

            mainActivity.runOnUiThread(new ServerSwitchRunnable(mainActivity, myDecoder, connectionData));
        } catch (Exception ex) {

        }
    }
}
