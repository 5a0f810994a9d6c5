/*
 * Full detail of one job posting, made Parcelable so a posting can be handed between Android
 * components. It covers the company link, content, view count, pay, address, coordinates, contact,
 * type and region. An instance is built empty and filled by setters, returned by setJonInfo, or
 * read from a Parcel through CREATOR. The write and read methods form one fixed sequence of 19
 * values and must change together whenever a field is added, removed or reordered.
 */
package com.elnotia.jianzhi.model;

import android.os.Parcel;
import android.os.Parcelable;

public class JobInfo implements Parcelable {

    private int mId;                    //id
    private int mCompanyId;             //公司id
    private String mImageUrl;           //招聘图片
    private String mTitle;              //职位标题
    private String mContent;            //工作内容
    private int mViewCount;             //浏览数量
    private int mSalary;                //工作薪资
    private String mSalaryUnit;         //薪资单位
    private String mAddressInfo;        //工作地址
    /**
     * Float in storage and in the Parcel, while the getters return double. A coordinate read back
     * therefore carries float rounding in its trailing digits, because widening adds no precision.
     */
    private float mLongitude;           //经度
    private float mLatitude;            //纬度
    private int mRemainNum;             //剩余招聘人数
    private String mCellphone;          //手机
    private String mPrincipal;          //负责人
    private String mTypeName;           //兼职类型
    private String mCompanyName;        //公司名称
    private String mProvince;           //省份
    private String mCity;               //市区
    private String mDistrict;           //县区

    /**
     * Needed because declaring the Parcel constructor removes Java's implicit no-argument
     * constructor.
     */
    public JobInfo(){ }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public int getCompanyId() {
        return mCompanyId;
    }

    public void setCompanyId(int companyId) {
        mCompanyId = companyId;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public int getViewCount() {
        return mViewCount;
    }

    public void setViewCount(int viewCount) {
        mViewCount = viewCount;
    }

    public int getSalary() {
        return mSalary;
    }

    public void setSalary(int salary) {
        mSalary = salary;
    }

    public String getSalaryUnit() {
        return mSalaryUnit;
    }

    public void setSalaryUnit(String salaryUnit) {
        mSalaryUnit = salaryUnit;
    }

    public String getAddressInfo() {
        return mAddressInfo;
    }

    public void setAddressInfo(String addressInfo) {
        mAddressInfo = addressInfo;
    }

    public String getCellphone() { return mCellphone; }

    public void setCellphone(String cellphone) { mCellphone = cellphone; }

    public String getPrincipal() {
        return mPrincipal;
    }

    public void setPrincipal(String principal) {
        mPrincipal = principal;
    }

    public String getTypeName() {
        return mTypeName;
    }

    public void setTypeName(String typeName) {
        mTypeName = typeName;
    }

    public String getCompanyName() {
        return mCompanyName;
    }

    public void setCompanyName(String companyName) {
        mCompanyName = companyName;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(float longitude) {
        mLongitude = longitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(float latitude) {
        mLatitude = latitude;
    }

    public int getRemainNum() { return mRemainNum; }

    public void setRemainNum(int remainNum) { mRemainNum = remainNum; }

    public String getProvince() { return mProvince; }

    public void setProvince(String province) { mProvince = province; }

    public String getCity() { return mCity; }

    public void setCity(String city) { mCity = city; }

    public String getDistrict() { return mDistrict; }

    public void setDistrict(String district) { mDistrict = district; }

    /**
     * Never reads or changes the object it is called on. It builds and returns a new JobInfo, so
     * the caller needs some instance to call it on and must keep the returned object. The
     * arguments are not in field order: title comes before image_url, and cellphone and principal
     * come before remain_num. Swapping two String arguments by position still compiles.
     */
    public JobInfo setJonInfo(int id, int company_id, String title, String image_url,
                              String content, int view_count, int salary, String salary_unit,
                              String address_info, float longitude , float latitude, String cellphone,
                              String principal, int remain_num, String type_name, String company_name,
                              String province, String city, String district) {
        JobInfo jobInfo = new JobInfo();
        jobInfo.setId(id);
        jobInfo.setCompanyId(company_id);
        jobInfo.setTitle(title);
        jobInfo.setImageUrl(image_url);
        jobInfo.setContent(content);
        jobInfo.setViewCount(view_count);
        jobInfo.setSalary(salary);
        jobInfo.setSalaryUnit(salary_unit);
        jobInfo.setAddressInfo(address_info);
        jobInfo.setLongitude(longitude);
        jobInfo.setLatitude(latitude);
        jobInfo.setCellphone(cellphone);
        jobInfo.setPrincipal(principal);
        jobInfo.setRemainNum(remain_num);
        jobInfo.setTypeName(type_name);
        jobInfo.setCompanyName(company_name);
        jobInfo.setProvince(province);
        jobInfo.setCity(city);
        jobInfo.setDistrict(district);
        return jobInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeInt(mCompanyId);
        dest.writeString(mImageUrl);
        dest.writeString(mTitle);
        dest.writeString(mContent);
        dest.writeInt(mViewCount);
        dest.writeInt(mSalary);
        dest.writeString(mSalaryUnit);
        dest.writeString(mAddressInfo);
        // Written as floats to match the stored type. Changing these to writeDouble without
        // changing the reads to readDouble would misalign every value after them.
        dest.writeFloat(mLongitude);
        dest.writeFloat(mLatitude);
        dest.writeInt(mRemainNum);
        dest.writeString(mCellphone);
        dest.writeString(mPrincipal);
        dest.writeString(mTypeName);
        dest.writeString(mCompanyName);
        dest.writeString(mProvince);
        dest.writeString(mCity);
        dest.writeString(mDistrict);
    }

    /**
     * Reads back the same 19 values in the same order. If mRemainNum were read before the two
     * floats, for example, it would take the bytes written for longitude, and both coordinates
     * would come from the wrong slots.
     */
    public JobInfo(Parcel in) {
        mId = in.readInt();
        mCompanyId = in.readInt();
        mImageUrl = in.readString();
        mTitle = in.readString();
        mContent = in.readString();
        mViewCount = in.readInt();
        mSalary = in.readInt();
        mSalaryUnit = in.readString();
        mAddressInfo = in.readString();
        mLongitude = in.readFloat();
        mLatitude = in.readFloat();
        mRemainNum = in.readInt();
        mCellphone = in.readString();
        mPrincipal = in.readString();
        mTypeName = in.readString();
        mCompanyName = in.readString();
        mProvince = in.readString();
        mCity = in.readString();
        mDistrict = in.readString();
    }
    /**
     * Required by the Parcelable contract. createFromParcel passes the Parcel to the constructor
     * above, and newArray returns an array of nulls.
     */
    public static final Creator<JobInfo> CREATOR = new Creator<JobInfo>() {
        @Override
        public JobInfo createFromParcel(Parcel in) {
            return new JobInfo(in);
        }

        @Override
        public JobInfo[] newArray(int size) {
            return new JobInfo[size];
        }
    };




}
