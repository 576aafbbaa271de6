package b.a.c;

import android.app.Activity;

/**
 * Stand-in for the compat library's activity base class (minified name): a plain framework
 * Activity, the base of every screen of the app.
 */
public class h_2 extends Activity {
}
