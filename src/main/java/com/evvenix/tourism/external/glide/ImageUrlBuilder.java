/*
 * Rewrites image-server URLs by appending a segment with the target width and height, a fixed
 * quality of 90 and the image format; other URLs are returned unchanged. One shared instance is
 * created lazily through a holder class.
 */
package com.evvenix.tourism.external.glide;

import android.text.TextUtils;

import java.util.Locale;

public class ImageUrlBuilder implements UrlBuilder {
    private ImageUrlBuilder() {

    }

    public static ImageUrlBuilder getInstance() {
        return ImageUrlBuilder.SingletonHolder.INSTANCE;
    }

    @Override
    public String buildUrl(String url, int width, int height, boolean isFromBaseImgUrl, String imageFormat) {
        return this.buildUrlIfNeeded(url, width, height, isFromBaseImgUrl, imageFormat);
    }

    public String buildUrlIfNeeded(String url, int width, int height, boolean isFromBaseImgUrl, String imageFormat) {
        return isFromBaseImgUrl ? this.appendSize(url, width, height, imageFormat) : url;
    }

    public String appendSize(String url, int width, int height, String imageFormat) {
        String overLaySegment = this.buildDefaultQualitySegment(width, height, imageFormat);
        return url + overLaySegment;
    }

    public String buildDefaultQualitySegment(int width, int height, String imageFormat) {
        return this.formatSegment(width, height, 90, imageFormat);
    }

    public String formatSegment(int width, int height, int quality, String imageFormat) {
        String[] sizeSegments = this.buildDimensionParts(width, height);
        String widthSegment = sizeSegments[0];
        String heightSegment = sizeSegments[1];
        // Example: 200×100 jpg gives "@1e_200w_100h_1c_0i_2o_90Q_1x.jpg"; width -1 with height 300
        // gives "@300h_2o_90Q.jpg"; two non-positive sizes give "@2o_90Q.jpg".
        String pattern = TextUtils.isEmpty(widthSegment) ? "@%1$s%2$s2o_%3$dQ.%4$s" : "@1e_%1$s%2$s1c_0i_2o_%3$dQ_1x.%4$s";
        // Locale.US keeps the digits ASCII whatever the device locale.
        return String.format(Locale.US, pattern, widthSegment, heightSegment, quality, imageFormat);
    }

    private String[] buildDimensionParts(int width, int height) {
        String widthSegment = "";
        String heightSegment = "";
        // Non-positive sizes, such as layout constants, produce empty parts and so are left out of
        // the URL.
        if (width > 0) {
            widthSegment = width + "w_";
        }

        if (height > 0) {
            heightSegment = height + "h_";
        }

        return new String[]{widthSegment, heightSegment};
    }


    private static class SingletonHolder {
        private static final ImageUrlBuilder INSTANCE = new ImageUrlBuilder();
    }
}
