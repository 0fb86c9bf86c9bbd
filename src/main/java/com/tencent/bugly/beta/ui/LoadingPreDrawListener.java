/*
 * Runs one of three pre-draw jobs, chosen by mode with positional args, on views that need their
 * measured size. Mode 1 fits a banner image into a text view and animates a loading label
 * meanwhile, mode 2 builds normal and pressed button backgrounds, and mode 3 fixes the height of a
 * tall container. The caller registers the listener on a view tree observer, and each pass casts
 * args again. Mode 2 also writes to args to mark its work done. An exception or an unknown mode
 * makes onPreDraw return false.
 */
package com.tencent.bugly.beta.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.tencent.bugly.beta.global.BetaGlobal;
import com.tencent.bugly.beta.global.ButtonTouchListener;
import com.tencent.bugly.beta.global.DisplayUtils;
import com.tencent.bugly.common.BuglyLog;

@SuppressWarnings("deprecation")
public class LoadingPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    /**
     * Selects the job in onPreDraw: 1, 2 and 3 are handled, and any other value returns false.
     */
    final int mode;
    /**
     * Positional inputs for the chosen mode, cast on every pass; mode 2 overwrites slot 2 so its
     * drawing runs only once.
     */
    final Object[] args;
    /**
     * Time of the last label change in milliseconds; starting at zero makes the first mode 1 pass
     * update the label at once.
     */
    long lastTick;
    /**
     * Animated label, grown one dot at a time and reset once it is longer than nine characters.
     */
    StringBuilder dotsText = new StringBuilder().append("loading");

    public LoadingPreDrawListener(int mode, Object... args) {
        this.mode = mode;
        this.args = args;
    }

    @Override
    public boolean onPreDraw() {
        try {
            switch (mode) {
                // banner: size it from its width and animate a loading text until the image is set
                case 1: {
                    UpgradeDialogFragment fragment = (UpgradeDialogFragment) args[0];
                    TextView textView = (TextView) args[1];
                    Bitmap bitmap = (Bitmap) args[2];
                    int bgType = ((Integer) args[3]).intValue();
                    int width = textView.getMeasuredWidth();
                    // Keeps a 7:3 aspect ratio, so a 700 px wide view gets a height of 300 px.
                    int height = (int) (width * (3.0 / 7.0));
                    textView.setHeight(height);
                    // The rounded drawable is cached on the fragment, so it is built from the
                    // bitmap only while none exists yet.
                    if (fragment.bannerDrawable == null) {
                        // bgType 2 gives 6 dp rounded corners; any other value gives square ones.
                        if (bgType == 2) {
                            fragment.bannerDrawable = DisplayUtils.roundBitmap(bitmap, width, height,
                                    DisplayUtils.dpToPx(BetaGlobal.BetaConfig.applicationContext, 6f));
                        } else {
                            fragment.bannerDrawable = DisplayUtils.roundBitmap(bitmap, width, height,
                                    DisplayUtils.dpToPx(BetaGlobal.BetaConfig.applicationContext, 0f));
                        }
                        // Once the image is in place, the label is cleared and the listener
                        // removes itself, which ends the animation.
                        if (fragment.bannerDrawable != null) {
                            textView.setText("");
                            textView.setBackgroundDrawable(fragment.bannerDrawable);
                            textView.getViewTreeObserver().removeOnPreDrawListener(this);
                            return true;
                        }
                    }

                    long tick = System.currentTimeMillis();
                    // Throttles the animation to one step per more than 300 ms: "loading" (7
                    // chars) becomes "loading.", then "loading..", then "loading..." (10 chars),
                    // then it resets.
                    if (tick - lastTick > 300) {
                        lastTick = tick;
                        if (dotsText.length() > 9) {
                            dotsText = new StringBuilder().append("loading");
                        } else {
                            dotsText.append(".");
                        }
                        textView.setText(dotsText.toString());
                    }
                }
                return true;
                // button: build normal and pressed backgrounds once its size is known
                case 2: {
                    int shapeType = ((Integer) args[2]).intValue();
                    // A non-positive shape type means there is nothing to draw, or that this work
                    // already ran, because slot 2 is zeroed below.
                    if (shapeType <= 0) {
                        return true;
                    }

                    int bgType = ((Integer) args[0]).intValue();
                    TextView btn = (TextView) args[1];
                    int width, height;
                    width = btn.getMeasuredWidth();
                    height = btn.getMeasuredHeight();
                    // The area cap is 40% of the screen's pixel area. On a 1080 x 1920 screen that
                    // is 829440 px, so a larger button keeps its default background.
                    int maxRoundSize = (int) (BetaGlobal.BetaConfig.displayMetrics.widthPixels
                            * BetaGlobal.BetaConfig.displayMetrics.heightPixels * 0.4f);
                    // A zero size means the button is not measured yet, so the check repeats on
                    // the next pass.
                    if (width == 0 || height == 0 || width * height > maxRoundSize) {
                        return true;
                    }
                    // Marks the work done before drawing, so later passes stop at the shape check
                    // above while the listener stays attached.
                    args[2] = 0;
                    Paint paint = new Paint();
                    paint.setStyle(Paint.Style.FILL);
                    paint.setAntiAlias(true);
                    int round = 0, innerRound = 0;
                    // Corners are rounded only for bgType 2, with the inner radius one less to
                    // follow the 2 px inset.
                    if (bgType == 2) {
                        round = 8;
                        innerRound = 7;
                    }

                    paint.setColor(Color.LTGRAY);
                    Bitmap stateNormalBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(stateNormalBitmap);
                    canvas.drawRoundRect(new RectF(0, 0, width, height), round, round, paint);
                    paint.setColor(Color.WHITE);
                    // The white fill inset by 2 px over light gray leaves a 2 px gray border in
                    // the normal state; the pressed state below is solid light gray.
                    canvas.drawRoundRect(new RectF(2, 2, width - 2, height - 2), innerRound, innerRound, paint);
                    paint.setColor(Color.LTGRAY);
                    Bitmap stateDownBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    canvas = new Canvas(stateDownBitmap);
                    canvas.drawRoundRect(new RectF(0, 0, width, height), round, round, paint);
                    BitmapDrawable stateNormal = new BitmapDrawable(stateNormalBitmap);
                    BitmapDrawable stateDown = new BitmapDrawable(stateDownBitmap);

                    btn.setBackgroundDrawable(stateNormal);

                    // The touch listener switches between the two drawables; the normal one is
                    // already shown from the line above.
                    btn.setOnTouchListener(new ButtonTouchListener(1, stateDown, stateNormal));
                }
                return true;
                // limit the height of a container that grew too tall
                case 3: {
                    ViewGroup parent = (ViewGroup) args[0];
                    // A container measured taller than 158 dp gets a fixed layout height of 200
                    // dp, both converted with the passed context.
                    if (parent.getMeasuredHeight() > DisplayUtils.dpToPx((Context) args[1], 158)) {
                        ViewGroup.LayoutParams lp = parent.getLayoutParams();
                        lp.height = DisplayUtils.dpToPx((Context) args[1], 200);
                        parent.setLayoutParams(lp);
                    }
                }
                return true;
            }

        } catch (Exception e) {
            // Errors such as a failed cast from a wrong args slot are printed unless BuglyLog
            // classes them as its own, then fall through to return false.
            if (!BuglyLog.isBuglyException(e)) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        // Returning false cancels the current draw pass, as the ViewTreeObserver contract defines.
        return false;
    }
}
