/*
 * Holds one user's profile as plain fields and converts it to and from a JSONObject whose keys are
 * the field names, m prefix included. toJSON and parse work as a pair: parse reads back the same
 * keys toJSON writes, so a User written out and parsed again gets the same field values. equals
 * compares the profile field by field while hashCode uses only the user ID, so equal users always
 * hash alike. Setters store values as given, with no checks, and nothing is synchronized.
 */
package com.elnotia.jianzhi.model;

import org.json.JSONException;
import org.json.JSONObject;

public class User {

    /**
     * 用户ID
     */
    private int mUserId;

    /**
     * 绑定的用户名
     */
    private String mBindName;

    /**
     * 实际名字
     */
    private String mRealName;

    /**
     * 性别
     */
    private String mGender;

    /**
     * 身高
     */
    private int mHeight;

    /**
     * 生日
     */
    private long mBirthday;

    /**
     * 头像URL
     */
    private String mImageUrl;

    /**
     * 省份
     */
    private String mProvince;

    /**
     * 市
     */
    private String mCity;

    /**
     * 地区
     */
    private String mDistrict;

    /**
     * 学校
     */
    private String mSchool;

    /**
     * 专业
     */
    private String mMajor;

    /**
     * 简介
     */
    private String mIntroduction;

    /**
     * 意向
     */
    private String mIntention;

    /**
     * 工作经历
     */
    private String mWorkExperience;

    /**
     * 电话号码
     */
    private String mCellPhone;

    /**
     * 邮箱地址
     */
    private String mEmail;

    /**
     * 创建时间
     */
    private long mCreateTime;

    public int getUserId() {
        return mUserId;
    }

    public void setUserId(int mUserId) {
        this.mUserId = mUserId;
    }

    public String getRealName() {
        return mRealName;
    }

    public void setRealName(String mRealName) {
        this.mRealName = mRealName;
    }

    public String getGender() {
        return mGender;
    }

    public void setGender(String mGender) {
        this.mGender = mGender;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int mHeight) {
        this.mHeight = mHeight;
    }

    public long getBirthday() {
        return mBirthday;
    }

    public void setBirthday(long mBirthday) {
        this.mBirthday = mBirthday;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String mImageUrl) {
        this.mImageUrl = mImageUrl;
    }

    public String getProvince() {
        return mProvince;
    }

    public void setProvince(String mProvince) {
        this.mProvince = mProvince;
    }

    /**
     * Two users are equal only when they have exactly the same class and every compared field
     * matches; using getClass rather than instanceof means a subclass instance never equals a
     * plain User, which keeps the relation symmetric.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        User other = (User) obj;
        if (mBirthday != other.mBirthday)
            return false;
        // Each string field uses the same null-safe pattern: two nulls match, null against a value
        // fails, otherwise String.equals decides; a User built by parse from an object missing a
        // key holds null there, so it matches only another user also missing that key.
        if (mCellPhone == null) {
            if (other.mCellPhone != null)
                return false;
        } else if (!mCellPhone.equals(other.mCellPhone))
            return false;
        if (mCity == null) {
            if (other.mCity != null)
                return false;
        } else if (!mCity.equals(other.mCity))
            return false;
        if (mCreateTime != other.mCreateTime)
            return false;
        if (mDistrict == null) {
            if (other.mDistrict != null)
                return false;
        } else if (!mDistrict.equals(other.mDistrict))
            return false;
        if (mEmail == null) {
            if (other.mEmail != null)
                return false;
        } else if (!mEmail.equals(other.mEmail))
            return false;
        if (mGender == null) {
            if (other.mGender != null)
                return false;
        } else if (!mGender.equals(other.mGender))
            return false;
        if (mHeight != other.mHeight)
            return false;
        if (mImageUrl == null) {
            if (other.mImageUrl != null)
                return false;
        } else if (!mImageUrl.equals(other.mImageUrl))
            return false;
        if (mIntention == null) {
            if (other.mIntention != null)
                return false;
        } else if (!mIntention.equals(other.mIntention))
            return false;
        if (mIntroduction == null) {
            if (other.mIntroduction != null)
                return false;
        } else if (!mIntroduction.equals(other.mIntroduction))
            return false;
        if (mMajor == null) {
            if (other.mMajor != null)
                return false;
        } else if (!mMajor.equals(other.mMajor))
            return false;
        if (mProvince == null) {
            if (other.mProvince != null)
                return false;
        } else if (!mProvince.equals(other.mProvince))
            return false;
        if (mRealName == null) {
            if (other.mRealName != null)
                return false;
        } else if (!mRealName.equals(other.mRealName))
            return false;
        if (mSchool == null) {
            if (other.mSchool != null)
                return false;
        } else if (!mSchool.equals(other.mSchool))
            return false;
        if (mUserId != other.mUserId)
            return false;
        if (mWorkExperience == null) {
            if (other.mWorkExperience != null)
                return false;
        } else if (!mWorkExperience.equals(other.mWorkExperience))
            return false;
        return true;
    }

    /**
     * Hashing only mUserId keeps the equals/hashCode contract, because equals requires matching
     * IDs; users that share an ID but differ elsewhere simply share a hash bucket.
     */
    @Override
    public int hashCode() {
        return mUserId;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String mCity) {
        this.mCity = mCity;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public void setDistrict(String mDistrict) {
        this.mDistrict = mDistrict;
    }

    public String getSchool() {
        return mSchool;
    }

    public void setSchool(String mSchool) {
        this.mSchool = mSchool;
    }

    public String getMajor() {
        return mMajor;
    }

    public void setMajor(String mMajor) {
        this.mMajor = mMajor;
    }

    public String getIntroduction() {
        return mIntroduction;
    }

    public void setIntroduction(String mIntroduction) {
        this.mIntroduction = mIntroduction;
    }

    public String getIntention() {
        return mIntention;
    }

    public void setIntention(String mIntention) {
        this.mIntention = mIntention;
    }

    public String getBindName() {
        return mBindName;
    }

    public void setBindName(String mBindName) {
        this.mBindName = mBindName;
    }

    public String getWorkExperience() {
        return mWorkExperience;
    }

    public void setWorkExperience(String mWorkExperience) {
        this.mWorkExperience = mWorkExperience;
    }

    public String getCellPhone() {
        return mCellPhone;
    }

    public void setCellPhone(String mCellPhone) {
        this.mCellPhone = mCellPhone;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String mEmail) {
        this.mEmail = mEmail;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(long mCreateTime) {
        this.mCreateTime = mCreateTime;
    }

    /**
     * Builds a new JSONObject on every call, putting each field under its own name; with org.json,
     * putting a null value removes the key rather than storing it, so unset string fields are
     * absent from the output, while numeric fields are always present and an unset one appears as
     * 0.
     */
    public JSONObject toJSON() {
        JSONObject o = new JSONObject();
        try {
            o.put("mUserId", mUserId);
            o.put("mBindName", mBindName);
            o.put("mRealName", mRealName);
            o.put("mGender", mGender);
            o.put("mHeight", mHeight);
            o.put("mBirthday", mBirthday);
            o.put("mImageUrl", mImageUrl);
            o.put("mProvince", mProvince);
            o.put("mCity", mCity);
            o.put("mDistrict", mDistrict);
            o.put("mSchool", mSchool);
            o.put("mMajor", mMajor);
            o.put("mIntroduction", mIntroduction);
            o.put("mIntention", mIntention);
            o.put("mWorkExperience", mWorkExperience);
            o.put("mCellPhone", mCellPhone);
            o.put("mEmail", mEmail);
            o.put("mCreateTime", mCreateTime);
        } catch (JSONException e) {
        }
        // The returned object is never null, even if a put throws; whatever keys were added before
        // that point stay in it.
        return o;
    }

    /**
     * Creates a User from an object shaped like toJSON's output; the four numeric keys use getInt
     * or getLong, which throw when the key is missing or not numeric, while string keys use
     * optString with a null default, so an absent key gives null rather than an empty string.
     */
    public static User parse(JSONObject o) {
        User user = new User();
        // All reads share one try block, so the first failing getInt or getLong stops the rest: if
        // mHeight is missing, the ID, bind name, real name and gender are set but birthday and
        // every field after it stay null or 0; if mUserId is missing, nothing is set. The
        // exception is printed and a User is still returned, never null.
        try {
            user.setUserId(o.getInt("mUserId"));
            user.setBindName(o.optString("mBindName", null));
            user.setRealName(o.optString("mRealName", null));
            user.setGender(o.optString("mGender", null));
            user.setHeight(o.getInt("mHeight"));
            user.setBirthday(o.getLong("mBirthday"));
            user.setImageUrl(o.optString("mImageUrl", null));
            user.setProvince(o.optString("mProvince", null));
            user.setDistrict(o.optString("mDistrict", null));
            user.setCity(o.optString("mCity", null));
            user.setSchool(o.optString("mSchool", null));
            user.setMajor(o.optString("mMajor", null));
            user.setIntroduction(o.optString("mIntroduction", null));
            user.setIntention(o.optString("mIntention", null));
            user.setCellPhone(o.optString("mCellPhone", null));
            user.setEmail(o.optString("mEmail", null));
            // mCreateTime is read just before mWorkExperience, so a missing mCreateTime also
            // leaves the work experience null.
            user.setCreateTime(o.getLong("mCreateTime"));
            user.setWorkExperience(o.optString("mWorkExperience", null));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return user;
    }
}
