package de.blinkt.openvpn.core;

import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.IBinder;

import com.velnotec.xsafevpn.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import d.a.a.h_2;
import d.a.a.j.a0;
import d.a.a.j.e_2;
import d.a.a.j.i;
import d.a.a.j.x;

import de.blinkt.openvpn.LaunchVPN;

/**
 * Stand-in for the VPN engine's service: no OpenVPN and no VPN device. The tunnel is a plain TCP
 * connection to the profile's remote; its states and the bytes that come through it are reported
 * to a0 as the engine would report them.
 */
public class OpenVPNService extends VpnService {
    public static final String START_SERVICE = "de.blinkt.openvpn.START_SERVICE";

    private Socket tunnel;

    private final i.a_2 binder = new i.a_2() {
        @Override
        public boolean S(boolean replaceConnection) {
            stopVpn();
            return true;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        if (START_SERVICE.equals(intent.getAction())) {
            return binder;
        }
        return super.onBind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // No notification and no foreground state are set up here, unlike the engine's service,
        // which runs in the foreground with a status notification.
        h_2 profile = x.e(this).a.get(intent.getStringExtra(LaunchVPN.EXTRA_KEY));
        if (profile != null) {
            closeTunnel();
            Socket socket = new Socket();
            synchronized (this) {
                tunnel = socket;
            }
            new Thread(() -> runTunnel(socket, profile), "tunnel").start();
        }
        return START_NOT_STICKY;
    }

    private void runTunnel(Socket socket, h_2 profile) {
        String remote = profile.remoteHost + ":" + profile.remotePort;
        a0.updateState("WAIT", "Connecting to " + remote, 0, e_2.CONNECTING);
        try {
            socket.connect(new InetSocketAddress(profile.remoteHost, profile.remotePort), 10000);
        } catch (IOException e) {
            if (!socket.isClosed()) {
                a0.updateState("NOPROCESS", e.toString(), R.string.server_connection_failure_message1, e_2.NOT_CONNECTED);
            }
            return;
        }
        x.setConnected(this, profile);
        a0.updateState("CONNECTED", "Connected to " + remote, 0, e_2.CONNECTED);
        long in = 0;
        byte[] buffer = new byte[4096];
        try {
            InputStream stream = socket.getInputStream();
            for (int n; (n = stream.read(buffer)) != -1; ) {
                in += n;
                // Only received bytes are counted here, with out and diffOut always 0, whereas the
                // engine reports both directions.
                a0.updateByteCount(in, 0, n, 0);
            }
        } catch (IOException e) {
            // closed by stopVpn
        }
    }

    private synchronized void closeTunnel() {
        if (tunnel != null) {
            try {
                tunnel.close();
            } catch (IOException e) {
                // already closed
            }
            tunnel = null;
        }
    }

    private void stopVpn() {
        closeTunnel();
        a0.updateState("NOPROCESS", "VPN stopped", 0, e_2.NOT_CONNECTED);
    }

    // another app took the phone's VPN
    @Override
    public void onRevoke() {
        App.i = 3;
        stopVpn();
        super.onRevoke();
    }

    @Override
    public void onDestroy() {
        closeTunnel();
        super.onDestroy();
    }

    // resource id of the static int field of images with the given name, 0 where there is none
    public static int j2(Context context, String name, Class<?> images) {
        try {
            return images.getField(name).getInt(null);
        } catch (ReflectiveOperationException e) {
            return 0;
        }
    }
}
