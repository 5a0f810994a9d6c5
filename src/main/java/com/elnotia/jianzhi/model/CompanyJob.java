/*
 * Plain mutable holder for one job in a company's job list. Every field starts at 0 or null until
 * a converter or caller sets it, and nothing is checked on set.
 */
package com.elnotia.jianzhi.model;

/**
 * Holder for one job a company posted. Create time is in milliseconds.
 */
public class CompanyJob {
    private int mId;                //id
    private String mTitle;          //标题
    private String mTypeName;       //兼职类型
    /**
     * A whole number, counted in the unit held by mSalaryUnit.
     */
    private int mSalary;            //工作薪资
    private String mSalaryUnit;     //薪资单位
    private String mImgUrl;         //图片
    private long mCreateTime;       //创建时间
    private int mRemainNum;         //剩余人数
    private String mProvince;       //省
    private String mCity;           //市
    private String mDistrict;       //区

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getTypeName() {
        return mTypeName;
    }

    public void setTypeName(String typeName) {
        mTypeName = typeName;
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

    public String getImgUrl() {
        return mImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        mImgUrl = imgUrl;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    /**
     * Stored as given, so callers convert seconds to milliseconds before calling.
     */
    public void setCreateTime(long createTime) {
        mCreateTime = createTime;
    }

    public int getRemainNum() {
        return mRemainNum;
    }

    public void setRemainNum(int remainNum) {
        mRemainNum = remainNum;
    }

    public String getProvince() {
        return mProvince;
    }

    public void setProvince(String province) {
        mProvince = province;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        mCity = city;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public void setDistrict(String district) {
        mDistrict = district;
    }
}
