/*
 * Builds URLs by appending a path to server base URLs from UrlConstants.onServer, reusing one
 * static buffer that is cleared before each build.
 */
package com.evvenix.tourism.util;

public class UrlHelper {

    public static String apiBaseUrl = UrlConstants.onServer("http://api.sample.example/");
    public static String mobileBaseUrl = UrlConstants.onServer("http://m.sample.example/");

    private static StringBuffer urlBuffer = new StringBuffer(0);

    public static String picUrl(String src){
        // When isEmptys reports the source empty, only the picture base URL is returned.
        src = CommonUtils.mUtils.isEmptys(src) ? "" : src;
        urlBuffer.setLength(0);
        return urlBuffer.append(UrlConstants.onServer("http://pic.sample.example/")).append(src).toString();
    }



    public static String buildApiUrl(String path) {
        path = CommonUtils.mUtils.isEmptys(path) ? "" : path;
        urlBuffer.setLength(0);
        // For "list" this returns apiBaseUrl followed by "list?".
        return urlBuffer.append(apiBaseUrl).append(path).append("?").toString();
    }

}
