/*
 * A single JUnit test run by Robolectric on a 360 by 720 dp screen with native graphics, so the
 * home screen can be drawn to a real bitmap. It seeds preferences, wires the service binding,
 * starts whichever activity the manifest names as launcher, and advances time in rounds. It then
 * reports the visible texts, the activities that were requested and a PNG. It asserts nothing
 * about what the screen shows.
 */
package com.velnotec.xsafevpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import de.blinkt.openvpn.core.OpenVPNService;

/**
 * The app's start under Robolectric, doing the phone's part: stores the server list given as
 * -Dservers=FILE (the backend's part), binds the VPN service, launches the manifest's launcher
 * activity, lets it settle, prints its texts and the screens it asked for, and saves
 * target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Without the property, nothing is stored and the app starts with no server list.
        String servers = System.getProperty("servers");
        if (servers != null) {
            // The file's bytes are stored as NO_WRAP Base64, the form ServerActivity decodes back
            // into JSON.
            String appDetails = Base64.encodeToString(Files.readAllBytes(Paths.get(servers)), Base64.NO_WRAP);
            app.getSharedPreferences("app_values", Context.MODE_PRIVATE).edit().putString("app_details", appDetails).apply();
        }
        // Robolectric does not bind services on its own; registering the service's real binder for
        // this component makes the app's bindService calls reach it.
        OpenVPNService service = Robolectric.setupService(OpenVPNService.class);
        Intent bind = new Intent(app, OpenVPNService.class).setAction(OpenVPNService.START_SERVICE);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, OpenVPNService.class), service.onBind(bind));

        // Resolving the launcher through the package manager keeps this in step with whichever
        // activity the manifest marks as launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity home = Robolectric.buildActivity(launcher, launch).setup().get();
        // Four rounds, each a 600 ms real sleep that gives background threads time to post, then
        // 1000 ms of idled main looper time: about 4 s of app time in all.
        for (int i = 0; i < 4; i++) {
            Thread.sleep(600);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        }

        View screen = home.getWindow().getDecorView();
        printTexts(screen);
        // Drains the queue of started activity intents, so each requested screen is printed once.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            System.out.println("started: " + started.getComponent().getClassName());
        }
        // The decor view is drawn at the size it was laid out to, which the qualifiers fix.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/home.png");
        ((MainActivity) home).statusThread.interrupt();
    }

    /**
     * Walks the tree depth first and skips any view that is not VISIBLE, together with its
     * children, so only texts a user could see are printed.
     */
    private void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
