// Stand-in for the analytics service, which is not rebuilt: a screen view is one log line.
package in.Aptitude.ReasoningTricks;

import android.util.Log;

public class Analytics {
    public static void reportScreen(String type, String title) {
        Log.i("Analytics", "Screen view: " + type + ": " + title);
    }
}
