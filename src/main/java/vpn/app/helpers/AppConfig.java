package vpn.app.helpers;

/**
 * App-wide settings read by the home screen.
 */
public class AppConfig {
    // false until the welcome screen completes
    public static boolean welcomeDone = false;
    // shown under "Connected <city>"
    public static String connectedMessage = "Your connection is now private and secure.";
}
