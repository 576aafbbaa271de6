package de.blinkt.openvpn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import de.blinkt.openvpn.core.OpenVPNService;

/**
 * Stand-in for the VPN engine's launch activity: no permission dialog, it starts OpenVPNService
 * with the profile named by the shortcut extra and finishes.
 */
public class LaunchVPN extends Activity {
    public static final String EXTRA_KEY = "de.blinkt.openvpn.shortcutProfileUUID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent startVpn = new Intent(this, OpenVPNService.class);
        // The UUID is passed on unchecked, and an unknown one makes OpenVPNService do nothing. The
        // engine's LaunchVPN looks the profile up first and logs that it was not found.
        startVpn.putExtra(EXTRA_KEY, getIntent().getStringExtra(EXTRA_KEY));
        startService(startVpn);
        finish();
    }
}
