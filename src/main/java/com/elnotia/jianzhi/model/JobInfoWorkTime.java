/*
 * Holds one start and end pair of a job's work schedule, with no check that the end comes after
 * the start.
 */
package com.elnotia.jianzhi.model;

/**
 * One work period of a job. Both times are in milliseconds, ready for new Date(...).
 */
public class JobInfoWorkTime {
    private long mStartTime;    //开始时间
    private long mEndTime;      //结束时间

    public long getStartTime() {
        return mStartTime;
    }

    public void setStartTime(long startTime) {
        mStartTime = startTime;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public void setEndTime(long endTime) {
        mEndTime = endTime;
    }
}
