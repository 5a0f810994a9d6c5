/*
 * Only the JSONObject success callback looks at the body. The array and string variants, and all
 * failures, are forwarded untouched. So an expired-login answer is caught only when the body
 * parses as a JSON object.
 */
package com.elnotia.jianzhi.http;

import android.content.Context;
import android.content.Intent;

import com.elnotia.jianzhi.db.Preferences;
import com.elnotia.jianzhi.utils.Constant;
import com.elnotia.jianzhi.utils.ToastUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handed to the loopj client by RestClient. Every callback is passed on to the wrapped handler,
 * except an answer whose msg_code is CODE_NO_TOKEN: then the user is cleared, the msg is shown and
 * the NoToken broadcast goes out, so the open screens can react. onFinish is passed on either way.
 */
public class AsyncHttpResponseHandler extends JsonHttpResponseHandler {

    /**
     * 登录失效广播
     */
    public static final String ACTION_NO_TOKEN = "android.intent.action.NoToken";

    /**
     * Used for the toast and the broadcast, so it must stay valid until the response arrives.
     */
    private Context mContext;
    private JsonHttpResponseHandler mHandler;

    public AsyncHttpResponseHandler(Context context, JsonHttpResponseHandler handler) {
        mContext = context;
        mHandler = handler;
    }

    @Override
    public void onStart() {
        // onStart and onFinish are forwarded so the wrapped handler's progress hooks still run.
        mHandler.onStart();
    }

    @Override
    public void onFinish() {
        mHandler.onFinish();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        // optInt reads 2333 whether it comes as a number or as a numeric string.
        if (response != null && response.optInt("msg_code", Constant.CODE_SUCCESS) == Constant.CODE_NO_TOKEN) {
            // 登录失效：清除用户信息，提示并通知各页面
            Preferences.userClear();
            ToastUtil.make(mContext).show(response.optString("msg"));
            mContext.sendBroadcast(new Intent(ACTION_NO_TOKEN));
            // Returning here means the wrapped onSuccess never runs for this answer, but onFinish
            // still reaches it.
            return;
        }
        mHandler.onSuccess(statusCode, headers, response);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        mHandler.onSuccess(statusCode, headers, response);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        // A body that is not valid JSON arrives here as text.
        mHandler.onSuccess(statusCode, headers, responseString);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        mHandler.onFailure(statusCode, headers, throwable, errorResponse);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
        mHandler.onFailure(statusCode, headers, throwable, errorResponse);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        mHandler.onFailure(statusCode, headers, responseString, throwable);
    }
}
