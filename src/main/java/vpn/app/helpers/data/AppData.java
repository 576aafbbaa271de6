/*
 * Wraps a Context to read two values from shared preferences each time they are asked for. The
 * premium flag is held in memory only, so it is false again in every new process.
 */
package vpn.app.helpers.data;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The user's data: connections made, apps kept out of the VPN, and the purchase state.
 */
public class AppData {
    private final Context context;
    // no billing exists here: unpaid, until a test's own call says otherwise
    private boolean premium = false;

    public AppData(Context context) {
        this.context = context;
    }

    // the total_connections counter that MainActivity.startVpnConnection keeps
    public long getUsageCount() {
        // Returns 0 until the first connection is counted.
        return context.getSharedPreferences("daily_usage", Context.MODE_PRIVATE).getLong("total_connections", 0);
    }

    // package names the user excluded from the VPN
    public List<String> getDisallowedApps() {
        // Returns a new list copied from the stored set, so the caller may change it freely; its
        // order follows the set's iteration and is not defined.
        return new ArrayList<>(context.getSharedPreferences("app_values", Context.MODE_PRIVATE)
                .getStringSet("disallowed_apps", new HashSet<>()));
    }

    public boolean isPremium() {
        return premium;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }
}
