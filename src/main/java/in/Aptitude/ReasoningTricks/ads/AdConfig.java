package in.Aptitude.ReasoningTricks.ads;

public class AdConfig {
    /** The id of the ad view that the screens share. */
    public static int sharedViewId;
}
