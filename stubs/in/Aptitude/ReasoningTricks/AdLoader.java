// Stand-in for the ad network, which is not rebuilt: no ad ever loads.
package in.Aptitude.ReasoningTricks;

import android.util.Log;

public class AdLoader {
    public static void loadAds() {
        Log.i("AdLoader", "No ad network: no ad loads");
    }

    public static void onInterstitialDone() {
        Log.i("AdLoader", "Interstitial done");
    }
}
