/*
 * Builds one display row for each entry of the "free" array in the stored app_details JSON and
 * keeps the JSON objects in a parallel list. A tap copies the chosen object's fields into
 * connection_data. Row position and list index always match because both lists are filled in the
 * same loop. Besides preferences, the only shared state it touches is App.vpnRunning and
 * App.serverSwitched, which make a running home screen drop its current connection.
 */
package com.velnotec.xsafevpn;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import b.a.c.h_2;

import de.blinkt.openvpn.core.App;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vpn.app.helpers.Decoder;

/**
 * Lists the servers of app_values/app_details by city and country. A tap saves that server into
 * connection_data as ServerPickThread does and closes; premium servers need a premium user.
 */
public class ServerActivity extends h_2 {
    // the connection_data keys, each the server's JSON field of the same name
    private static final String[] SERVER_KEYS = {"id", "file", "city", "country", "image", "ip", "active",
            "speed", "ping", "score", "weight", "rank", "signal", "premium"};

    /**
     * Kept in the same order as the adapter's rows, so an item position indexes straight into it.
     */
    private List<JSONObject> servers = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server);

        List<String> serverNames = new ArrayList<>();
        SharedPreferences appValues = getSharedPreferences("app_values", Context.MODE_PRIVATE);
        try {
            // With no app_details, the default "" decodes to an empty string, which JSONObject
            // rejects with a JSONException. The catch below then leaves both lists empty and the
            // screen shows no rows.
            JSONArray serverJsonData = new JSONObject(new String(Base64.decode(appValues.getString("app_details", ""), Base64.DEFAULT))).getJSONArray("free");
            for (int i = 0; i < serverJsonData.length(); i++) {
                JSONObject server = serverJsonData.getJSONObject(i);
                servers.add(server);
                // Any premium value other than "false" (case ignored), including an absent field,
                // adds the " (Premium)" mark; e.g. city Berlin, country DE, premium "false" shows
                // "Berlin, DE".
                serverNames.add(server.optString("city") + ", " + server.optString("country")
                        + (server.optString("premium").equalsIgnoreCase("false") ? "" : " (Premium)"));
            }
        } catch (JSONException e) {
            // no server list: the list stays empty
        }

        ListView serverListView = (ListView)findViewById(R.id.lv_servers);
        serverListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, serverNames));
        serverListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectServer(servers.get(position));
            }
        });
    }

    private void selectServer(JSONObject server) {
        // Uses the same test as the row label, so a row marked Premium is exactly one that this
        // check treats as premium.
        boolean isPremiumServer = !server.optString("premium").equalsIgnoreCase("false");
        // A free user's tap on a premium row does nothing: the screen stays open and
        // connection_data is unchanged.
        if (isPremiumServer && !((App)getApplication()).a().isPremium()) {
            return;
        }
        try {
            Decoder myDecoder = new Decoder();
            SharedPreferences.Editor connectionDataEditor = getSharedPreferences("connection_data", Context.MODE_PRIVATE).edit();
            // getString throws for any absent key, and apply is then never reached, so the
            // editor's earlier puts are dropped and connection_data is either all old or all new.
            for (String key : SERVER_KEYS) {
                connectionDataEditor.putString(key, key.equals("file") ? myDecoder.decode(server.getString(key)) : server.getString(key));
            }
            connectionDataEditor.apply();
        } catch (JSONException e) {
            // a down server is not chosen
            return;
        }
        // the home screen tears down the running attempt or connection on its next poll tick
        if (App.vpnRunning) {
            // Set only while a VPN is running; with nothing running, the new server is picked up
            // when the home screen next resumes.
            App.serverSwitched = true;
        }
        finish();
    }
}
