package d.a.a.j;

/**
 * Stand-in for the VPN engine's connection level enum (minified name).
 */
public enum e_2 {
    CONNECTING,
    CONNECTED,
    NOT_CONNECTED
}
