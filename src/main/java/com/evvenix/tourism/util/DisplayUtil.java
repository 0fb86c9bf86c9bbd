/*
 * Converts sizes to pixels and scales them to the screen. convertDimension applies DisplayMetrics
 * factors per unit, while adaptDp and adaptSp ignore density and scale by the screen's ratio to
 * the base size in AppConfig through scaleByScreen. setPaddingDp and setAdaptiveTextSize apply
 * those adapted values to views.
 */
package com.evvenix.tourism.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.tourism.constant.AppConfig;

/**
 * 通用工具类
 *
 */
public class DisplayUtil {
    public static int dpToPx(Context context, float dp) {
        // The cast truncates: 1.5 dp at density 1.5 gives 2.25, which becomes 2 px.
        return (int) convertDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getDisplayMetrics(context));
    }
    
    public static float spToPx(Context context, float sp) {
        return convertDimension(TypedValue.COMPLEX_UNIT_SP, sp, getDisplayMetrics(context));
    }
    
    public static void setAdaptiveTextSize(TextView textView, float sp) {
    	textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, adaptSp(textView.getContext(), sp));
    }
    
    /**
     * Points and millimetres go through inches (72 pt or 25.4 mm each) times xdpi; for example, 10
     * mm at xdpi 254 gives 100 px.
     */
    public static float convertDimension(int type, float v, DisplayMetrics dm) {
        switch (type) {
            case TypedValue.COMPLEX_UNIT_PX:
                return v;
            case TypedValue.COMPLEX_UNIT_DIP:
                return v * dm.density;
            case TypedValue.COMPLEX_UNIT_SP:
                return v * dm.scaledDensity;
            case TypedValue.COMPLEX_UNIT_PT:
                return v * dm.xdpi * (1.0f / 72);
            case TypedValue.COMPLEX_UNIT_IN:
                return v * dm.xdpi;
            case TypedValue.COMPLEX_UNIT_MM:
                return v * dm.xdpi * (1.0f / 25.4f);
        }
        // Unknown unit types yield 0.
        return 0;
    }

    /**
     * 适配dp单位的尺寸
     * 
     * @param ctx
     * @param dp
     * @return
     */

    public static int adaptDp(Context ctx, float dp) {
    	DisplayMetrics dm = getDisplayMetrics (ctx);
        // Above scaledDensity 2 the value is first reduced; at 3 the factor is 1.1 − 1/3 ≈ 0.767,
        // so 10 becomes about 7.67.
        if (dm.scaledDensity > 2) {
            dp *=  (1.1f - (1f / dm.scaledDensity));
        }
        return scaleByScreen(dm.widthPixels, dm.heightPixels, dp);
    }

    /**
     * 适配sp单位的尺寸
     * 
     * @param ctx
     * @param sp
     * @return
     */
    public static int adaptSp(Context ctx, float sp) {
    	DisplayMetrics dm = getDisplayMetrics (ctx);
        
        return scaleByScreen(dm.widthPixels, dm.heightPixels, sp);
    }

    /**
     * Uses the smaller of the width and height ratios so sizes fit the tighter axis. Example: with
     * a base of 720x1280 on a 1080x1920 screen both ratios are 1.5, and 10 gives round(15.5) = 16.
     */
    public static int scaleByScreen(int screenWidth, int screenHeight, float size) {
    	// Zero returns early because the rounding below would turn 0 into round(0.5) = 1.
    	if (size == 0) {
    		return 0;
    	}
        float scale = 1;
        try {
            double baseWidth = AppConfig.thumbWidth;
            double baseHeight = AppConfig.thumbHeight;
            float widthScale = (float) (screenWidth / baseWidth);
            float heightScale = (float) (screenHeight / baseHeight);
            scale = Math.min(widthScale, heightScale);
        } catch (Exception e) {
        }
        return Math.round(size * scale + 0.5f);
    }


    public static DisplayMetrics getDisplayMetrics(Context context) {
        // A null context falls back to the system resources.
        Resources res = null == context ? Resources.getSystem() : context.getResources();
        return res.getDisplayMetrics();
    }
    
    public static void setPaddingDp(View view, int left, int top, int right, int bottom) {
        view.setPadding(adaptDp(view.getContext(), left),
                adaptDp(view.getContext(), top), 
                adaptDp(view.getContext(), right),
                adaptDp(view.getContext(), bottom));
    }
    
    public static void measureView(View v) {
        ViewGroup.LayoutParams p = v.getLayoutParams();
        // Views without params are measured as full width with wrapped height.
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // A parent spec of 0 is unspecified: a fixed width is measured exactly, while MATCH_PARENT
        // and WRAP_CONTENT are unconstrained.
        int width = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int height;
        int tempHeight = p.height;
        // MATCH_PARENT and WRAP_CONTENT are negative constants, so only a positive fixed height is
        // measured exactly.
        if (tempHeight > 0) {
            height = MeasureSpec.makeMeasureSpec(tempHeight, MeasureSpec.EXACTLY);
        } else {
            height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        v.measure(width, height);
    }
}
