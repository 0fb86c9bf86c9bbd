/*
 * Holds app-wide settings as static fields: two key strings, storage paths built from the platform
 * data and external storage directories, thumbnail dimensions, and a table from integer codes to
 * tab labels filled once when the class loads.
 */
package com.evvenix.tourism.constant;

import android.os.Environment;
import android.util.SparseArray;

/**
 * @describtion: For variable not required to be changed
 */
public class AppConfig {
    public static      String primaryKey           = "YOUR_APP_KEY";
    public static      String secondaryKey         = "YOUR_APP_SECRET";
    /**
     * The platform directory is concatenated as a string, and the trailing slash lets databaseDir
     * append its folder name directly.
     */
    public static final String dataDir             = Environment.getDataDirectory() + "/data/com.evvenix.tourism/";
    public static final String databaseDir         = dataDir + "databases/";
    public static final String externalRoot        = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * externalRoot has no trailing slash, so the separator is added here.
     */
    public static final String appStorageDir       = externalRoot + "/com.evvenix.tourism";
    public static final String headImageDir        = appStorageDir + "/headimg/";
    public static final String cacheDir            = appStorageDir + "/cache/";

    public static final Double thumbWidth          = 320.0;
    public static final Double thumbHeight         = 480.0;

    /**
     * The initial capacity 19 equals the number of entries the static block adds.
     */
    public static SparseArray<String> tabNames     = new SparseArray<String>(19);

    static {

        // Keys are non-contiguous codes grouped by target (shops, goods, coupons, activities,
        // special activities, then account actions), so a code not listed here gets null from get.
        tabNames.put(1, "浏览铺子");
        tabNames.put(34, "关注铺子");
        tabNames.put(23, "分享铺子");
        tabNames.put(28, "评论铺子");
        tabNames.put(33, "签到铺子");

        tabNames.put(2, "浏览商品");
        tabNames.put(21, "分享商品");

        tabNames.put(5, "浏览优惠劵");
        tabNames.put(11, "收藏优惠劵");
        tabNames.put(22, "分享优惠劵");

        tabNames.put(3, "浏览活动");
        tabNames.put(38, "报名活动");
        tabNames.put(24, "分享活动");


        tabNames.put(4, "浏览专题活动");
        tabNames.put(20, "分享专题活动");
        tabNames.put(39, "参与专题活动");

        tabNames.put(48, "兑换商品");
        tabNames.put(49, "绑定手机");
        tabNames.put(50, "会员登录");

    }
}
