/*
 * Reads the saved server out of connection_data and writes it straight into four public
 * MainActivity fields, touching no views.
 */
package vpn.app.helpers;

import android.content.SharedPreferences;
import android.util.Base64;

import com.velnotec.xsafevpn.MainActivity;

/**
 * Posted once ServerPickThread has saved the next server: applies it to the home screen as
 * onResume does, so the status text names the new city and the next connect uses its config.
 */
public class ServerSwitchRunnable implements Runnable {
    private final MainActivity activity;
    private final SharedPreferences connectionData;

    public ServerSwitchRunnable(MainActivity activity, Decoder decoder, SharedPreferences connectionData) {
        this.activity = activity;
        this.connectionData = connectionData;
    }

    @Override
    public void run() {
        // The stored file is Base64 text; with no file saved, the default "" decodes to an empty
        // config.
        activity.configFile = new String(Base64.decode(connectionData.getString("file", ""), Base64.DEFAULT));
        activity.cityName = connectionData.getString("city", "NA");
        activity.imageName = connectionData.getString("image", "NA");
        // An empty config, as from an absent file, marks the screen as having nothing to connect
        // with.
        activity.hasConfig = !activity.configFile.isEmpty();
    }
}
