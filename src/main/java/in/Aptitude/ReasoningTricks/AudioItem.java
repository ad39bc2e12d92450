/*
 * A Parcelable with no fields: writeToParcel writes nothing and CREATOR reads nothing back, so
 * each item taken from a Parcel is a new, empty AudioItem.
 */
package in.Aptitude.ReasoningTricks;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The item that the audio service's pause broadcast carries.
 */
public class AudioItem implements Parcelable {
    public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {
        @Override
        public AudioItem createFromParcel(Parcel in) {
            return new AudioItem();
        }

        @Override
        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };

    @Override
    public int describeContents() {
        // Carries no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
