/*
 * Summary of one job posting for listings: pay, image, type, remaining headcount, location and a
 * distance string. It has getters, setters and a static factory that fills all ten fields.
 * Coordinates are stored as float but read back as double. Distance is kept as text, so any
 * formatting happens before it is set.
 */
package com.elnotia.jianzhi.model;

public class Job {

    private int mId;               //id
    private String mTitle;         //标题
    private int mSalary;           //工作薪资
    private String mSalaryUnit;    //薪资单位
    private String mImgUrl;        //图片
    private String mTypeName;      //兼职类型
    private int mRemainNum;        //剩余人数
    /**
     * A float holds about seven significant digits, so coordinates are rounded to that precision
     * when set. The double getters only widen the float and cannot restore lost digits.
     */
    private float mLongitude;       //经度
    private float mLatitude;        //纬度
    /**
     * Text rather than a number, so it cannot be sorted or compared numerically without parsing.
     */
    private String mDistance;       //离自己多远

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public String getTitle() { return mTitle; }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public int getSalary() { return mSalary; }

    public void setSalary(int salary) { this.mSalary = salary; }

    public String getSalaryUnit() { return mSalaryUnit; }

    public void setSalaryUnit(String salaryUnit) { this.mSalaryUnit = salaryUnit; }

    public String getImgUrl() {
        return mImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.mImgUrl = imgUrl;
    }

    public String getTypeName() { return mTypeName; }

    public void setTypeName(String typeName) {this.mTypeName = typeName; }

    public int getRemainNum() { return mRemainNum; }

    public void setRemainNum(int remainNum) { this.mRemainNum = remainNum; }

    public double getLongitude() { return mLongitude; }

    public void setLongitude(float longitude) { mLongitude = longitude; }

    public double getLatitude() { return mLatitude; }

    public void setLatitude(float latitude) { mLatitude = latitude; }

    public String getDistance() { return mDistance; }

    public void setDistance(String distance) { mDistance = distance; }

    /**
     * The coordinate arguments are floats, so a double coordinate needs an explicit cast at the
     * call site.
     */
    public static Job setJob(int id, String title, int salary, String salary_unit, String img_url, String type_name, int remain_num, float longitude, float latitude, String distance) {
        Job job = new Job();
        try {
            job.setId(id);
            job.setTitle(title);
            job.setSalary(salary);
            job.setSalaryUnit(salary_unit);
            job.setImgUrl(img_url);
            job.setTypeName(type_name);
            job.setRemainNum(remain_num);
            job.setLongitude(longitude);
            job.setLatitude(latitude);
            job.setDistance(distance);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return job;
    }
}
