/*
 * Pairs a job type's numeric id with its display name, as read by JobTypeConvert from the server's
 * type list.
 */
package com.elnotia.jianzhi.model;

/**
 * Holder for one job type of the type filter.
 */
public class JobType {
    private int mId;            //类型id
    private String mType;       //类型名

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }
}
