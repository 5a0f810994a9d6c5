/*
 * Stand-in for the Umeng update service's UpdateResponse: the newer version found. Written from
 * this project's callers.
 */
package com.umeng.update;

/**
 * Only version is kept; Umeng's class also carries updateLog and path.
 */
public class UpdateResponse {

    /**
     * 新版本名称
     */
    public final String version;

    public UpdateResponse(String version) {
        this.version = version;
    }
}
