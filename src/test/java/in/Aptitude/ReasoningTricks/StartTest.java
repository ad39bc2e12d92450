package in.Aptitude.ReasoningTricks;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a phone's home screen does: the launcher entry of the manifest, taken to
 * resumed. Prints the screen's title and the page that its WebView loads.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherOpensHomeWithItsTitleAndPage() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());

        Activity activity = Robolectric.buildActivity(Html72282.class, launch).setup().get();
        String page = shadowOf((WebView) activity.findViewById(R.id.webView1)).getLastLoadedUrl();
        System.out.println("Started " + launch.getComponent().getClassName() + ": \"" + activity.getTitle() + "\" showing " + page);

        assertEquals(Html72282.class.getName(), launch.getComponent().getClassName());
        assertEquals("Reasoning Tricks", activity.getActionBar().getTitle());
        assertEquals("file:///android_asset/Html72282/index.html", page);
    }
}
