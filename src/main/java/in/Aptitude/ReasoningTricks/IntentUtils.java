package in.Aptitude.ReasoningTricks;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class IntentUtils {
    /**
     * Opens the screen that an app link names (andromo://Html72283 opens Html72283), handing on
     * the link's path as the page to show. False when the app has no such screen.
     */
    public static boolean openAppUri(Activity activity, Uri uri) {
        ComponentName screen = new ComponentName(activity, activity.getPackageName() + "." + uri.getHost());
        try {
            activity.getPackageManager().getActivityInfo(screen, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        Intent intent = new Intent().setComponent(screen);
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
