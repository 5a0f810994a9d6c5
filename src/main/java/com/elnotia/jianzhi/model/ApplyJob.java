/*
 * Holds one job application entry as plain fields with getters and setters, plus a static factory
 * that fills a new instance in one call. Values pass straight through with no checks or
 * conversion, so nulls and out-of-range numbers are stored as given.
 */
package com.elnotia.jianzhi.model;

public class ApplyJob {
    private int mId;                //id
    private String mTitle;          //标题
    private String mImgUrl;         //图片地址
    private String mTypeName;       //标签名
    /**
     * Kept as a long, unlike the int creation times in Banner and CompanyInfo, so both the setter
     * and the factory take a long here.
     */
    private long mCreateTime;       //创建时间
    private String mApplyStatus;    //申请状态
    private int mRemainNum;         //剩余人数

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

    public long getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(long createTime) {
        mCreateTime = createTime;
    }

    public String getApplyStatus() {
        return mApplyStatus;
    }

    public void setApplyStatus(String applyStatus) {
        mApplyStatus = applyStatus;
    }

    public int getRemainNum() { return mRemainNum; }

    public void setRemainNum(int remainNum) { mRemainNum = remainNum; }

    /**
     * Arguments are not in field order. Type name and create time come before apply status, and
     * the image address is second to last, so callers must match this signature rather than the
     * field list.
     */
    public static ApplyJob setApplyJob(int id, String title, String type_name, long create_time, String apply_status, String img_url, int remain_num) {
        ApplyJob applyJob = new ApplyJob();
        try {
            applyJob.setId(id);
            applyJob.setTitle(title);
            applyJob.setTypeName(type_name);
            applyJob.setCreateTime(create_time);
            applyJob.setApplyStatus(apply_status);
            applyJob.setImgUrl(img_url);
            applyJob.setRemainNum(remain_num);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return applyJob;
    }
}
