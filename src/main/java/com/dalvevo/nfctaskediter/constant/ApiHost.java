/*
 * Lazily created singleton that supplies one fixed API base URL and builds request URLs by
 * appending a path to that base.
 */
package com.dalvevo.nfctaskediter.constant;

public class ApiHost {
    public static final String API_HOST_BASE = "http://cloud.maker.example:80/api/log.do";
    private static ApiHost sInstance;

    private ApiHost() {

    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads from both constructing it.
     */
    public static ApiHost getInstance() {
        if (null == sInstance) {
            synchronized (ApiHost.class) {
                if (null == sInstance) {
                    sInstance = new ApiHost();
                }
            }
        }
        return sInstance;
    }

    /**
     * Plain concatenation with no separator added, so absPath must carry its own leading
     * characters; for example "?a=1" is appended directly after the base.
     */
    public String buildUrl(String absPath) {
        return new StringBuilder(getApiHost()).append(absPath).toString();
    }

    public String getApiHost() {
        return API_HOST_BASE;
    }
}
