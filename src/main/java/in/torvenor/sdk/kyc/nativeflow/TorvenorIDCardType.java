/*
 * Lists the ID document types and makes them Parcelable by writing only each constant's ordinal.
 */
package in.torvenor.sdk.kyc.nativeflow;

import android.os.Parcel;
import android.os.Parcelable;

public enum TorvenorIDCardType  implements Parcelable {
    PAN,
    PASSPORT,
    DRIVING_LICENSE,
    VOTER_ID
    ;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ordinal());
    }

    public static final Parcelable.Creator<TorvenorIDCardType> CREATOR = new Parcelable.Creator<TorvenorIDCardType>() {
        @Override
        public TorvenorIDCardType createFromParcel(Parcel in) {
            // Reads the stored ordinal back as an index into values(). Reordering the constants
            // changes what existing parcels decode to, and an out-of-range int throws
            // ArrayIndexOutOfBoundsException.
            return TorvenorIDCardType.values()[in.readInt()];
        }
        @Override
        public TorvenorIDCardType[] newArray(int size) {
            return new TorvenorIDCardType[size];
        }
    };
}
