package com.evvenix.tourism.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.StringRes;

import com.evvenix.tourism.AppContext;
import com.evvenix.tourism.R;
import com.evvenix.tourism.external.shareSDK.ShareParams;

import java.util.Date;
import java.util.UUID;

/**
 * Function define some android apps general features
 */
public class AppUtils {

    /**
     * Helper that get given android apps's version name
     *
     * @param context The android context
     * @return The version name of given android app
     */
    public static String getAppVersionName(Context context) {
        // Stays empty when the package cannot be found.
        String versionName = "";

        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    /**
     * Returns the current timestamp in milliseconds as a string
     *
     * @return the current timestamp
     */
    public static String currentTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * Helper that generate an universally unique identifier
     *
     * @return uuid without bar symbol
     */
    public static String generateUuid() {
        // 32 hexadecimal characters once the dashes are removed.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Helper fn for getting string resource.
     *
     * @param stringResId the string resource id
     * @return the string value of resource id
     */
    public static String getStringRes(@StringRes int stringResId) {
        // Uses the application context, so configuration set per activity is not applied.
        return AppContext.getInstance().getResources().getString(stringResId);
    }

    /**
     * Helper fn for build the url address string with given id
     * @param id The resource id
     * @return the url address
     */
    public static String buildUrlForId(int id) {
        // The id is appended directly to the path with no separator added.
        return UrlConstants.baseUrl + UrlConstants.articleDetailPath + id;
    }

    /**
     * Helper fn to build the share parameters for the given content
     */
    public static ShareParams buildShareParams(Context context, String imageUrl, String url, String content, String title, String text) {

        ShareParams sp = new ShareParams();

        // Example: 120 dp at density 2 gives a width of 240 px and a height of (int)(240 * 0.67) =
        // 160 px.
        int thumbSize = DisplayUtil.dpToPx(context, 120);

        sp.setWidth(thumbSize);
        sp.setHeight((int)(thumbSize * 0.67));
        // -1 means no thumbnail resource id is set.
        sp.setThumbResId(-1);
        sp.setContent(content);
        sp.setImageUrl(imageUrl);
        sp.setDate(CommonUtils.mUtils.formatDate(new Date()));
        sp.setExtraInfo(null);
        sp.setSiteName(AppUtils.getStringRes(R.string.app_name));
        sp.setSiteUrl(null);
        sp.setUrl(url);
        sp.setTitleUrl(url);
        sp.setShareType(1);
        sp.setTitle(title);
        sp.setText(text);
        // These must follow setTitle and setText, since they copy those values.
        sp.setShareTitle(sp.getTitle());
        sp.setShareText(sp.getText());

        return sp;

    }


}
