package in.Aptitude.ReasoningTricks;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;

/**
 * Base of the app's screens: lays out the screen, puts its Toolbar up as the action bar, shows Up
 * when a parent screen can be reached and reports each start to analytics.
 */
public abstract class AndromoActivity extends Activity {

    protected abstract void setContentView();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isDetailActivity();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();

        if (isToolbarEnabled()) {
            setActionBar(findViewById(R.id.toolbar));
            getActionBar().setDisplayHomeAsUpEnabled(isDetailActivity() || isParentReachable());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Analytics.reportScreen(getActivityTypeForAnalytics(), getActivityTitleForAnalytics());
    }

    protected void setToolbarTitle(int titleId) {
        setTitle(titleId);
    }

    /**
     * Up opens the first parent screen, brought to the front, and closes this one.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent();
            intent.setClassName(this, getParentClassNamesArray()[0]);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Called by the ad network when ads arrive after the screen was made.
     */
    public void onDelayedAdLoad() {
    }

    public static class NavigationHelper {
        /**
         * True when a parent class name is a screen of this app other than the activity itself.
         * Only the material style is built, so the style is taken as given.
         */
        public boolean isParentReachable(AndromoActivity activity, String style) {
            for (String className : activity.getParentClassNamesArray()) {
                if (className.equals(activity.getClass().getName())) {
                    continue;
                }
                try {
                    activity.getPackageManager().getActivityInfo(new ComponentName(activity, className), 0);
                    return true;
                } catch (PackageManager.NameNotFoundException ignored) {
                }
            }
            return false;
        }
    }
}
