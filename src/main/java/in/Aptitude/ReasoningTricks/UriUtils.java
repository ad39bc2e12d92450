package in.Aptitude.ReasoningTricks;

import android.net.Uri;

public class UriUtils {
    private static final int MAX_DISPLAY_LENGTH = 40;

    /** The app's own links, which open one of its screens. */
    public static boolean isAppUri(Uri uri) {
        return "andromo".equals(uri.getScheme());
    }

    /** The link as a toast shows it: a web link without its scheme, any other link whole. */
    public static String toDisplayString(Uri uri) {
        return uri.toString().replaceFirst("^(?i)https?://", "");
    }

    /** Cuts a long display text to its first 40 characters and an ellipsis. */
    public static String formatDisplayString(String text) {
        if (text.length() > MAX_DISPLAY_LENGTH) {
            return text.substring(0, MAX_DISPLAY_LENGTH) + "\u2026";
        }
        return text;
    }

    /** A tel: URI with the number alone, so tel://555-0100 gives tel:555-0100. */
    public static Uri toDialUri(Uri uri) {
        String number = uri.getSchemeSpecificPart();
        while (number.startsWith("/")) {
            number = number.substring(1);
        }
        return Uri.parse("tel:" + number);
    }

    /** Links that the WebView loads itself. */
    public static boolean shouldLoadInWebView(Uri uri) {
        String scheme = uri.getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)
                || "file".equalsIgnoreCase(scheme) || "about".equalsIgnoreCase(scheme);
    }
}
