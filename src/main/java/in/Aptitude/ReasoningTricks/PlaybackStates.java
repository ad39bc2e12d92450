/*
 * Four playback states, from preparing through playing and paused to stopped.
 */
package in.Aptitude.ReasoningTricks;

public class PlaybackStates {
    public enum PlaybackState {
        Preparing,
        Playing,
        Paused,
        Stopped
    }
}
