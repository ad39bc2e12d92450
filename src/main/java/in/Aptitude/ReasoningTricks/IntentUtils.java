package in.Aptitude.ReasoningTricks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class IntentUtils {
    /**
     * Opens the screen that an app link names (andromo://Html72283 opens Html72283), handing on
     * the link's path as the page to show. False when the app has no such screen.
     */
    public static boolean openAppUri(Activity activity, Uri uri) {
        Intent intent = new Intent();
        intent.setClassName(activity, activity.getPackageName() + "." + uri.getHost());
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return false;
        }
        intent.putExtra("in.Aptitude.ReasoningTricks.NAVIGATION_PAGE", uri.getPath());
        activity.startActivity(intent);
        return true;
    }

    /** The intent for an sms or smsto link. */
    public static Intent createIntent(Uri uri, String scheme) {
        return new Intent(Intent.ACTION_SENDTO, uri);
    }

    /** Views the URL in another app; ActivityNotFoundException reaches the caller. */
    public static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
