/*
 * Holds a stored key and a URL prefix; getUrl joins them, prefix first, with nothing between.
 */
package com.drasavia.zhixuezhen.app.upload;

public class UploadResult {
    public final String key;
    public final String baseUrl;

    public UploadResult(String key, String baseUrl) {
        this.key = key;
        this.baseUrl = baseUrl;
    }
    public String getUrl(){
        return  baseUrl+key;
    }
}
