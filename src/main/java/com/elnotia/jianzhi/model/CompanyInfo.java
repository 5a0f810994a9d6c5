/*
 * Carries a company profile and makes it Parcelable so it can be passed between Android
 * components. The profile holds the owner id, name, contacts, region, approval and identity flags
 * as strings, and coordinates. writeToParcel and the Parcel constructor must handle the same
 * fields in the same order, and CREATOR is how Android reaches that constructor. The no-argument
 * constructor followed by setters is the other way to build one.
 */
package com.elnotia.jianzhi.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CompanyInfo implements Parcelable {
    private int mUserId;            //用户id
    private int mCreateTime;        //创建时间
    private String mCompanyName;    //公司名称
    private String mImgUrl;         //图片
    private String mAddressInfo;    //公司地址
    private String mCompanyIntro;   //公司简介
    private String mCellphone;      //手机号
    private String mPrincipal;      //管理人
    private String mProvince;       //省份
    private String mCity;           //市区
    private String mDistrict;       //区
    /**
     * Stored as text rather than a boolean, so any check on it is a string comparison.
     */
    private String mIsExamine;      //公司是否批准
    private String mIsAuth;         //是否实名
    /**
     * Kept as a double and parcelled with writeDouble, so coordinates come back from a Parcel
     * without loss.
     */
    private double mLongitude;      //经度
    private double mLatitude;       //纬度

    public int getUserId() {
        return mUserId;
    }

    public void setUserId(int userId) {
        mUserId = userId;
    }

    public String getCompanyName() {
        return mCompanyName;
    }

    public void setCompanyName(String companyName) {
        mCompanyName = companyName;
    }

    public String getImgUrl() {
        return mImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        mImgUrl = imgUrl;
    }

    public String getAddressInfo() {
        return mAddressInfo;
    }

    public void setAddressInfo(String addressInfo) {
        mAddressInfo = addressInfo;
    }

    public String getCompanyIntro() {
        return mCompanyIntro;
    }

    public void setCompanyIntro(String companyIntro) {
        mCompanyIntro = companyIntro;
    }

    public String getCellphone() {
        return mCellphone;
    }

    public void setCellphone(String cellphone) {
        mCellphone = cellphone;
    }

    public String getPrincipal() {
        return mPrincipal;
    }

    public void setPrincipal(String principal) {
        mPrincipal = principal;
    }

    public int getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(int createTime) {
        mCreateTime = createTime;
    }

    public String getProvince() { return mProvince; }

    public void setProvince(String province) { mProvince = province; }

    public String getCity() { return mCity; }

    public void setCity(String city) { mCity = city; }

    public String getDistrict() { return mDistrict; }

    public void setDistrict(String district) { mDistrict = district; }

    public String getIsExamine() { return mIsExamine; }

    public void setIsExamine(String isExamine) { mIsExamine = isExamine; }

    public String getIsAuth() { return mIsAuth; }

    public void setIsAuth(String isAuth) { mIsAuth = isAuth; }

    public double getLongitude() { return mLongitude; }

    public void setLongitude(double longitude) { mLongitude = longitude; }

    public double getLatitude() { return mLatitude; }

    public void setLatitude(double latitude) { mLatitude = latitude; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mUserId);
        dest.writeInt(mCreateTime);
        dest.writeString(mCompanyName);
        dest.writeString(mImgUrl);
        dest.writeString(mAddressInfo);
        dest.writeString(mCompanyIntro);
        dest.writeString(mCellphone);
        dest.writeString(mPrincipal);
        dest.writeString(mProvince);
        dest.writeString(mCity);
        dest.writeString(mDistrict);
        dest.writeString(mIsExamine);
        dest.writeString(mIsAuth);
        dest.writeDouble(mLongitude);
        dest.writeDouble(mLatitude);
    }

    /**
     * Declared explicitly because the Parcel constructor suppresses Java's implicit no-argument
     * constructor. Code that builds an empty instance and fills it through setters depends on it.
     */
    public CompanyInfo() {
    }

    /**
     * Mirrors writeToParcel, reading the same types in the same order, so a parcel written by this
     * class restores every field.
     */
    public CompanyInfo(Parcel in) {
        mUserId = in.readInt();
        mCreateTime = in.readInt();
        mCompanyName = in.readString();
        mImgUrl = in.readString();
        mAddressInfo = in.readString();
        mCompanyIntro = in.readString();
        mCellphone = in.readString();
        mPrincipal = in.readString();
        mProvince = in.readString();
        mCity = in.readString();
        mDistrict = in.readString();
        mIsExamine = in.readString();
        mIsAuth = in.readString();
        mLongitude = in.readDouble();
        mLatitude = in.readDouble();
    }
    /**
     * The Parcelable contract looks up this public static field when unparcelling.
     * createFromParcel defers to the Parcel constructor, and newArray only allocates an array of
     * nulls.
     */
    public static final Creator<CompanyInfo> CREATOR = new Creator<CompanyInfo>() {
        @Override
        public CompanyInfo createFromParcel(Parcel in) {
            return new CompanyInfo(in);
        }

        @Override
        public CompanyInfo[] newArray(int size) {
            return new CompanyInfo[size];
        }
    };
}
