/*
 * Contract for turning a source URL, view size and format into the URL to load.
 */
package com.evvenix.tourism.external.glide;

public interface UrlBuilder {
    String buildUrl(String url, int width, int height, boolean isFromBaseImgUrl, String imageFormat);
}
