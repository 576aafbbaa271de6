/*
 * A plain holder of string fields that does no parsing on construction, plus a comparator that
 * orders servers by their rank text read as an integer.
 */
package vpn.app.helpers;

import android.app.Activity;

import java.util.Comparator;

/**
 * One server of the app_details list, its fields as the JSON gives them.
 */
public class Server {
    public String id;
    public String file;
    public String city;
    public String country;
    public String image;
    public String ip;
    public String active;
    public String signal;
    public String premium;
    public String speed;
    public String ping;
    public String score;
    public String weight;
    public String rank;

    // by rank, numerically, so list indexes follow rank
    public static final Comparator<Server> ORDER = new Comparator<Server>() {
        @Override
        public int compare(Server first, Server second) {
            // Numeric order, not text order: ranks "9" and "10" sort 9 before 10, whereas string
            // order would put "10" first. A null or non-numeric rank throws NumberFormatException
            // during sorting.
            return Integer.compare(Integer.parseInt(first.rank), Integer.parseInt(second.rank));
        }
    };

    /**
     * Called when the home screen stops. Nothing of a server is held by the screen, and the poll
     * thread and the countdown go on, since nothing restarts them.
     */
    public static void onActivityStop(Activity activity) {
    }
}
