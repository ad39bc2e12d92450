package in.Aptitude.ReasoningTricks;

/**
 * States of an interstitial, as InterstitialHelperBase reads them.
 */
public class PlayerState {
    public static final int SKIP = 0;
    public static final int BEFORE_SHOW = 1;
    public static final int AFTER_OPEN = 2;
    public static final int AFTER_CLOSE = 3;
}
