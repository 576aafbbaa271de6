package d.a.a.j;

import de.blinkt.openvpn.core.App;

/**
 * Stand-in for the interstitial's content callback (minified name), built with the App: when its
 * ad is dismissed it puts a newly loaded interstitial into App.g for the next show.
 */
public class a_2 {
    private final App application;

    public a_2(App application) {
        this.application = application;
    }

    public void onAdDismissed() {
        application.g = new c.d.b.c.a.a0.a_2();
    }
}
