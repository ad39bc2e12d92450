package in.Aptitude.ReasoningTricks;

import android.app.Activity;
import android.content.pm.PackageManager;

public class ThemeHelper {
    /**
     * The theme resource id that the activity runs with, from its manifest entry (or the
     * application's theme when the entry names none); 0 when the activity is not declared.
     */
    public static int getThemeId(Activity activity) {
        try {
            return activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).getThemeResource();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
