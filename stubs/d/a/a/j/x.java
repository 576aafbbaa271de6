package d.a.a.j;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.HashSet;

import d.a.a.h_2;

/**
 * Stand-in for the VPN engine's profile manager (minified name): the profiles by UUID, each saved
 * to a file of the app's own, their list to the "VPNList" preferences.
 */
public class x {
    private static x instance;

    public final HashMap<String, h_2> a = new HashMap<>();

    // get instance
    public static synchronized x e(Context context) {
        if (instance == null) {
            instance = new x();
            SharedPreferences list = context.getSharedPreferences("VPNList", Context.MODE_PRIVATE);
            for (String uuid : list.getStringSet("vpnlist", new HashSet<>())) {
                try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(profileFile(context, uuid)))) {
                    instance.a.put(uuid, (h_2) in.readObject());
                } catch (IOException | ClassNotFoundException e) {
                    // a profile whose file is gone is left out
                }
            }
        }
        return instance;
    }

    // save profile list
    public void j(Context context) {
        context.getSharedPreferences("VPNList", Context.MODE_PRIVATE).edit()
                .putStringSet("vpnlist", new HashSet<>(a.keySet())).apply();
    }

    // save profile
    public static void i(Context context, h_2 profile, boolean updateVersion, boolean isTemporary) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(profileFile(context, profile.g0.toString())))) {
            out.writeObject(profile);
        } catch (IOException e) {
            throw new IllegalStateException("Profile not saved", e);
        }
    }

    // get profile by name
    public h_2 f(String name) {
        for (h_2 profile : a.values()) {
            if (name.equals(profile.b)) {
                return profile;
            }
        }
        return null;
    }

    // remove profile
    public void h(Context context, h_2 profile) {
        a.remove(profile.g0.toString());
        j(context);
        profileFile(context, profile.g0.toString()).delete();
    }

    // set connected profile disconnected
    public static void k(Context context) {
        context.getSharedPreferences("VPNList", Context.MODE_PRIVATE).edit().remove("lastConnectedProfile").apply();
    }

    public static void setConnected(Context context, h_2 profile) {
        context.getSharedPreferences("VPNList", Context.MODE_PRIVATE).edit().putString("lastConnectedProfile", profile.g0.toString()).apply();
    }

    private static File profileFile(Context context, String uuid) {
        return new File(context.getFilesDir(), uuid + ".vp");
    }
}
