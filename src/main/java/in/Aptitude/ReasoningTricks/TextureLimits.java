package in.Aptitude.ReasoningTricks;

/**
 * The largest bitmap a hardware canvas takes, as MaxTextureSizeLinearLayout records it.
 */
public class TextureLimits {
    public static int maxBitmapWidth;
    public static int maxBitmapHeight;
}
