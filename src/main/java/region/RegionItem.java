/*
 * An immutable name and id pair that can travel between screens as a Parcelable, for example
 * inside intent extras.
 */
package region;

import android.os.Parcel;
import android.os.Parcelable;

/** A province or branch picked in BDepartemntSelectActivity. */
public class RegionItem implements Parcelable {
    public final String name;
    public final String id;

    public RegionItem(String name, String id) {
        this.name = name;
        this.id = id;
    }

    /**
     * Reads name first and then id, the same order writeToParcel writes them; changing one side
     * alone would swap the two fields.
     */
    protected RegionItem(Parcel in) {
        name = in.readString();
        id = in.readString();
    }

    /**
     * Android looks this field up by the exact name CREATOR to rebuild items and arrays of items
     * from a parcel.
     */
    public static final Creator<RegionItem> CREATOR = new Creator<RegionItem>() {
        @Override
        public RegionItem createFromParcel(Parcel in) {
            return new RegionItem(in);
        }

        @Override
        public RegionItem[] newArray(int size) {
            return new RegionItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(id);
    }
}
