/*
 * Collects app-wide constants: the result codes the server returns, the full URL of each server
 * API, and the page size. Every endpoint is built by appending a controller/action path to one
 * shared prefix, so all of them follow a change to that prefix. The prefix comes from a system
 * property read once, when the class is first initialized; setting the property afterwards does
 * not change any URL. Because the prefix is computed at run time, the endpoint strings are not
 * compile-time constants and are read from this class when used.
 */
package com.elnotia.jianzhi.utils;

public final class Constant {

    /**
     * DEBUG, the int codes and PAGE_SIZE are compile-time constants, so classes that use them copy
     * the value in; changing one means rebuilding those callers as well.
     */
    public static final boolean DEBUG = false;

    // 服务器接口统一返回值
    public static final int CODE_SUCCESS = 0;

    /**
     * Failure codes are offsets from CODE_SUCCESS: failure is 1, timeout 2, database error 3;
     * CODE_NO_TOKEN is a fixed value outside that range, so it cannot collide with them.
     */
    public static final int CODE_FAILURE = CODE_SUCCESS + 1;

    public static final int CODE_TIMEOUT = CODE_SUCCESS + 2;

    public static final int CODE_DB_ERROR = CODE_SUCCESS + 3;

    public static final int CODE_NO_TOKEN = 2333;

    /**
     * API接口地址前缀，可由系统属性 jianzhi.api_url_pre 指定
     */
    private static final String API_URL_PRE = System.getProperty("jianzhi.api_url_pre",
            "http://203.0.113.10/mijianzhi/mijianzhi/index.php/Api/");

    /**
     * 用户登录
     */
    public static final String API_LOGIN = API_URL_PRE + "User/login";

    /**
     * 用户注册
     */
    public static final String API_USER_REGISTER = API_URL_PRE + "User/register";

    /**
     * 用户退出登录
     */
    public static final String API_GET_LOGOUT = API_URL_PRE + "User/logout";

    /**
     * 重置密码
     */
    public static final String API_FORGETPASS_SET = API_URL_PRE + "User/reset_pwd";

    /**
     * 修改用户手机号码
     */
    public static final String API_CHANGE_PHONE = API_URL_PRE + "User/bind_user_phone";

    /**
     * 修改用户的绑定用户名
     */
    public static final String API_CHANGE_BIND_USER_NAME = API_URL_PRE + "User/bind_user_name";

    /**
     * 修改用户密码
     */
    public static final String API_CHANGE_PASS = API_URL_PRE + "User/update_pwd";

    /**
     * 获取用户验证码
     */
    public static final String API_GET_VALID_CODE = API_URL_PRE + "User/get_verify_code";

    /**
     * 获取用户信息
     */
    public static final String API_GET_USER_INFO = API_URL_PRE + "User/get_user_info";

    /**
     * 修改用户信息
     */
    public static final String API_CHANGE_USER_INFO = API_URL_PRE + "User/update_user_info";

    /**
     * 设置用户头像
     */
    public static final String API_SET_PHOTO = API_URL_PRE + "User/update_user_photo";

    /**
     * 用户提交反馈意见
     */
    public static final String API_FEED_BACK = API_URL_PRE + "Public/add_feedback";

    /**
     * 获取banner数据
     */
    public static final String GET_BANNER_INFO = API_URL_PRE + "Public/get_banner_info";

    /**
     * 企业所发的招聘列表
     */
    public static final String GET_CPMPANY_JOB_LIST = API_URL_PRE + "Job/get_company_job_list";

    /**
     * 企业信息
     */
    public static final String GET_CPMPANY_INFO = API_URL_PRE + "User/get_company_info";

    /**
     * 招聘列表
     */
    public static final String GET_JOB_LIST = API_URL_PRE + "Job/get_job_list";

    /**
     * 招聘详情
     */
    public static final String GET_JOB_INFO = API_URL_PRE + "Job/get_job_info";

    /**
     * 申请职位
     */
    public static final String APPLY_JOB = API_URL_PRE + "Job/apply_job";

    /**
     * 招聘类型
     */
    public static final String GET_JOB_TYPE = API_URL_PRE + "Job/get_job_type";

    /**
     * 申请的职位列表
     */
    public static final String GET_APPLY_JOB_LIST = API_URL_PRE + "Job/get_apply_list";

    /**
     * 已完成的工作列表
     */
    public static final String GET_COMPLETED_JOB_LIST = API_URL_PRE + "Job/get_complete_job_list";

    public static final int PAGE_SIZE = 10;

}
