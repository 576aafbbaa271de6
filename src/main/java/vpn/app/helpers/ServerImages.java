/*
 * Each field name is an image code and its value a drawable id, so supporting a new code means
 * adding a field named exactly that code.
 */
package vpn.app.helpers;

import com.velnotec.xsafevpn.R;

/**
 * The drawable of each server image code (lower case), looked up by name through
 * OpenVPNService.j2.
 */
public class ServerImages {
    // no server chosen yet
    public static int na = R.drawable.server_na;
    // a down server
    public static int www = R.drawable.server_www;
    /**
     * For example, the image code "us" resolves here to server_us.
     */
    public static int us = R.drawable.server_us;
    public static int de = R.drawable.server_de;
    public static int gb = R.drawable.server_gb;
}
