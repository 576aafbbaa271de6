package d.a.a.j;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the VPN engine's status hub (minified name): OpenVPNService reports states and byte
 * counts here, and each registered listener hears them on the reporting thread.
 */
public class a0 {

    /**
     * Byte count listener.
     */
    public interface a_2 {
        void h0(long in, long out, long diffIn, long diffOut);
    }

    /**
     * State listener.
     */
    public interface d_2 {
        void Q0(String state, String logmessage, int localizedResId, e_2 level, android.content.Intent intent);

        void T0(String uuid);
    }

    private static final List<a_2> byteCountListeners = new CopyOnWriteArrayList<>();
    private static final List<d_2> stateListeners = new CopyOnWriteArrayList<>();
    private static String lastMessage = "";
    private static int lastResId = 0;

    /**
     * Neither add method replays the latest values here, whereas the engine's VpnStatus calls a
     * newly added listener at once with the last state or byte count.
     */
    public static void a(a_2 listener) {
        byteCountListeners.add(listener);
    }

    public static void t(a_2 listener) {
        byteCountListeners.remove(listener);
    }

    public static void b(d_2 listener) {
        stateListeners.add(listener);
    }

    public static void u(d_2 listener) {
        stateListeners.remove(listener);
    }

    // last state's message for the screen
    public static synchronized String c(Context context) {
        return lastResId != 0 ? context.getString(lastResId) : lastMessage;
    }

    public static void updateState(String state, String message, int resId, e_2 level) {
        synchronized (a0.class) {
            lastMessage = message;
            lastResId = resId;
        }
        for (d_2 listener : stateListeners) {
            listener.Q0(state, message, resId, level, null);
        }
    }

    public static void updateByteCount(long in, long out, long diffIn, long diffOut) {
        for (a_2 listener : byteCountListeners) {
            listener.h0(in, out, diffIn, diffOut);
        }
    }
}
