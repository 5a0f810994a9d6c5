/*
 * Extends the loopj parameter set so that every request starts with fixed client fields, a json
 * format flag and the saved token. Only the no-argument constructor can be used.
 */
package com.elnotia.jianzhi.http;

import com.elnotia.jianzhi.db.Preferences;

import java.util.Map;

public class RequestParams extends com.loopj.android.http.RequestParams {
	private static final long serialVersionUID = -5579602099273482314L;

	public RequestParams() {
		this.put("sign", "");
		this.put("version", "1.0");
		this.put("app_name", "android_jianzhi");
		this.put("platform", "android_jianzhi");
		// The token is read once, when the object is built, so later changes in Preferences do not
		// reach this object.
		this.put("token", Preferences.getToken());
		this.put("format", "json");
	}
	
    /**
     * This constructor and the two below always throw, so callers must use new RequestParams() and
     * then put their own keys.
     */
    public RequestParams(final String key, final String value) throws Exception {
    	throw new Exception("不支持");
    }

    public RequestParams(final Object... keysAndValues) throws Exception {
    	throw new Exception("不支持");
    }

    public RequestParams(final Map<String, String> source) throws Exception {
    	throw new Exception("不支持");
    }
}
