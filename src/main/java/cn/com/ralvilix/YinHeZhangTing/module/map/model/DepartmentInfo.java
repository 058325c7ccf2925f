/*
 * Carries one department's yybcode, yybname, longitude, latitude and province as a Parcelable, so
 * it can travel in Bundles and Intent extras. MapActivity reads it from a marker's extra info and
 * passes it on under "data". The only constructor takes a Parcel, so instances come from CREATOR
 * during unparceling. writeToParcel and that constructor must keep the same field order.
 */
package cn.com.ralvilix.YinHeZhangTing.module.map.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class DepartmentInfo implements Parcelable {
    private String yybcode;
    private String yybname;
    private double longitude;
    private double latitude;
    private String province;

    /**
     * Parcelable requires this public static CREATOR field; it rebuilds instances through the
     * Parcel constructor.
     */
    public static final Parcelable.Creator<DepartmentInfo> CREATOR = new Parcelable.Creator() {

        @Override
        public DepartmentInfo createFromParcel(Parcel source) {
            return new DepartmentInfo(source);
        }

        @Override
        public Object[] newArray(int size) {
            return new DepartmentInfo[size];
        }

    };

    /**
     * Reads in the order writeToParcel writes: two strings, two doubles, one string. Changing the
     * order on one side only shifts every later field.
     */
    public DepartmentInfo(Parcel source) {
        this.yybcode = source.readString();
        this.yybname = source.readString();
        this.longitude = source.readDouble();
        this.latitude = source.readDouble();
        this.province = source.readString();
    }

    public String getYybcode() {
        return yybcode;
    }

    public void setYybcode(String yybcode) {
        this.yybcode = yybcode;
    }

    public String getYybname() {
        return yybname;
    }

    public void setYybname(String yybname) {
        this.yybname = yybname;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }


    @Override
    public int describeContents() {
        // 0 because the object writes no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.yybcode);
        dest.writeString(this.yybname);
        dest.writeDouble(this.longitude);
        dest.writeDouble(this.latitude);
        dest.writeString(this.province);
    }

}
