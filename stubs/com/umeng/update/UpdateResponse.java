/*
 * Stand-in for the Umeng update service's UpdateResponse: the newer version found. Written from
 * this project's callers.
 */
package com.umeng.update;

public class UpdateResponse {

    /**
     * 新版本名称
     */
    public final String version;

    public final int versionCode;

    public UpdateResponse(String version, int versionCode) {
        this.version = version;
        this.versionCode = versionCode;
    }
}
