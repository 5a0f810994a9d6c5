/*
 * Stand-in for the Baidu location SDK's BDLocation: one position fix (latitude, longitude, city).
 * Written from this project's callers; Parcelable because the app passes it in a broadcast
 * ("bdlocation" extra).
 */
package com.baidu.location;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Only latitude, longitude and city are kept here, while the SDK's BDLocation also carries the
 * location type, accuracy radius, address and more.
 */
public class BDLocation implements Parcelable {

    private double mLatitude;
    private double mLongitude;
    private String mCity;

    public BDLocation() {
    }

    public double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        mCity = city;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(mLatitude);
        dest.writeDouble(mLongitude);
        dest.writeString(mCity);
    }

    public static final Parcelable.Creator<BDLocation> CREATOR = new Parcelable.Creator<BDLocation>() {
        @Override
        public BDLocation createFromParcel(Parcel in) {
            BDLocation loc = new BDLocation();
            loc.mLatitude = in.readDouble();
            loc.mLongitude = in.readDouble();
            loc.mCity = in.readString();
            return loc;
        }

        @Override
        public BDLocation[] newArray(int size) {
            return new BDLocation[size];
        }
    };
}
