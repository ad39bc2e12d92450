package in.Aptitude.ReasoningTricks;

import android.net.Uri;

public class IntentFactory {
    /** Hands the URI on as it is; the number is not read. */
    public static Uri buildUri(Uri uri, int code) {
        return uri;
    }

    /** The link with its scheme normalised, as another app takes it. */
    public static Uri toExternalUri(Uri uri) {
        return uri.normalizeScheme();
    }
}
