// Stand-in for the ad network's interstitial, which is not rebuilt: it never has an ad, so show()
// runs the caller's action at once.
package in.Aptitude.ReasoningTricks;

import android.app.Activity;

public class NoAdInterstitialHelper extends InterstitialHelperBase {
    @Override
    protected boolean isAvailableFrom(Activity activity) {
        return false;
    }

    @Override
    protected boolean canShow() {
        return false;
    }

    @Override
    protected boolean isReady() {
        return false;
    }

    @Override
    protected int getState() {
        return PlayerState.SKIP;
    }

    @Override
    protected boolean isClosed() {
        return true;
    }

    @Override
    protected void load() {
    }
}
