package d.a.a;

import java.io.Serializable;
import java.util.HashSet;
import java.util.UUID;

/**
 * Stand-in for the VPN engine's profile (minified name): what the config parser found, and what
 * MainActivity sets before saving it.
 */
public class h_2 implements Serializable {
    // name
    public String b;
    // uuid
    public UUID g0 = UUID.randomUUID();
    // package names that the VPN includes or, with U, excludes
    public HashSet<String> T = new HashSet<>();
    public boolean U;
    public String v;
    public String w;
    public String remoteHost;
    public int remotePort;
}
