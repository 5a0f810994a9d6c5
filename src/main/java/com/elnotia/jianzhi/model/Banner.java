/*
 * Describes one banner entry: id, title, link, numeric type and status, a free-text info field and
 * an int creation time. It has getters, setters and a static factory that fills every field at
 * once, storing each value as given with no checks.
 */
package com.elnotia.jianzhi.model;

public class Banner {
    private int mId;                        //bannerid
    private String mTitle;                  //title
    private String mBanner_url;             //对应链接
    /**
     * Type and status are plain ints here. Nothing in this class maps a number to a meaning or
     * limits its range.
     */
    private int mBanner_type;               //类型
    private String mRela_info;              //相关信息
    private int mStatus;                    //状态
    private int mCreate_time;               //创建时间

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

    public String getBannerUrl() {
        return mBanner_url;
    }

    public void setBannerUrl(String banner_url) {
        mBanner_url = banner_url;
    }

    public int getBannerType() {
        return mBanner_type;
    }

    public void setBannerType(int banner_type) {mBanner_type = banner_type;}

    public String getRelaInfo() {return mRela_info;}

    public void setRelaInfo(String rela_info) {
        mRela_info = rela_info;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public int getCreateTime() {
        return mCreate_time;
    }

    public void setCreateTime(int create_time) {
        mCreate_time = create_time;
    }

    /**
     * Parameters follow the field order top to bottom, so an argument list can be checked against
     * the field list. The creation time goes into the int field unchanged.
     */
    public static Banner setBanner(int id, String title, String banner_url, int banner_type, String rela_info, int status, int createtime) {
        Banner banner = new Banner();
        try {
            banner.setId(id);
            banner.setTitle(title);
            banner.setBannerUrl(banner_url);
            banner.setBannerType(banner_type);
            banner.setRelaInfo(rela_info);
            banner.setStatus(status);
            banner.setCreateTime(createtime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return banner;
    }

}
