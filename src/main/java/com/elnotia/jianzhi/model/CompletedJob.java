/*
 * Plain record for a finished job in a list: id, title, image, type name and pay, with pay split
 * into an int amount and a unit string. A static factory fills all six fields in one call and
 * stores the values unchecked.
 */
package com.elnotia.jianzhi.model;

public class CompletedJob {
    private int mId;
    private String mTitle;
    private String mImgUrl;
    private String mTypeName;
    /**
     * Whole numbers only. Its unit is held separately in mSalaryUnit, so the amount alone has no
     * scale.
     */
    private int mSalary;
    private String mSalaryUnit;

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

    public String getImgUrl() {
        return mImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        mImgUrl = imgUrl;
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

    /**
     * Parameters follow the field order: the image address comes before the type name, and salary
     * comes before its unit.
     */
    public static CompletedJob setCompletedJob(int id, String title, String img_url, String type_name, int salary, String salary_unit) {
        CompletedJob completedJob = new CompletedJob();
        try {
            completedJob.setId(id);
            completedJob.setTitle(title);
            completedJob.setImgUrl(img_url);
            completedJob.setTypeName(type_name);
            completedJob.setSalary(salary);
            completedJob.setSalaryUnit(salary_unit);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return completedJob;
    }
}
