/*
 * Sends GET and POST requests through one shared AsyncHttpClient, filling in the app's default
 * parameters when none are given.
 */
package com.elnotia.jianzhi.http;

import com.loopj.android.http.AsyncHttpClient;

public class RestClient {
	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		// A null params becomes a fresh RequestParams, so the default fields and the current token
		// are still sent.
		if(params == null)
			params = new RequestParams();
		client.get(url, params, responseHandler);
	}

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		if(params == null)
			params = new RequestParams();
		client.post(url, params, responseHandler);
	}

	public static void dump(String url, RequestParams params) {
		// This only prints the URL and parameters to standard output; no request is made.
		System.out.println(url + "\r\n " + params.toString());
	}
}
