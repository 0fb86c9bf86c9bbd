/*
 * Scrolls a text string right to left by moving its x coordinate from a Handler loop. setText
 * measures the text and schedules message 0. Each message moves x by moveSpeed every moveSpeedTime
 * ms; once the text has moved past its own width, x is reset and the loop waits delayMillis.
 * Attach and detach start and stop the loop through mStopMarquee, and onDraw paints mText at x and
 * textY on top of TextView's own drawing.
 */
package com.evvenix.tourism.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evvenix.tourism.util.CommonUtils;

public class MarqueTextView2 extends TextView {
    private boolean mStopMarquee;
    private float mCoordinateX;
    private String mText;
    private Paint mPaint;
    private float mTextWidth;
    // textView 默认Y坐标
    private float textY = 24;
    // textView 移动的延时(毫秒)
    private long delayMillis = 500;
    // textView 移动的速度
    private long moveSpeed = 3;
    private long moveSpeedTime = 30;
    private int width = 0;

    public MarqueTextView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = getTextSize();
        // The draw baseline comes from the text size, falling back to 24 when the size is not
        // positive.
        textY = textSize > 0 ? textSize : 24;
        mCoordinateX = getWidth() / 2;
    }

    public void setText(String text) {
        // Calling detach then attach directly clears pending messages and resets mStopMarquee to
        // false before the new text is stored and a fresh message is posted.
        onDetachedFromWindow();
        onAttachedToWindow();
        mText = text;
        mTextWidth = getPaint().measureText(mText);
        if (mHandler.hasMessages(0)) {
            mHandler.removeMessages(0);
        }
        mHandler.sendEmptyMessageDelayed(0, delayMillis);
    }

    @Override
    protected void onAttachedToWindow() {
        mStopMarquee = false;
        if (!CommonUtils.mUtils.isEmptys(mText)) {
            mHandler.sendEmptyMessageDelayed(0, delayMillis);
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        mStopMarquee = true;
        if (mHandler.hasMessages(0)) {
            mHandler.removeMessages(0);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.mPaint == null) {
            this.mPaint = getPaint();
        }
        if (!CommonUtils.mUtils.isEmptys(mText)) {
            canvas.drawText(mText, mCoordinateX, textY, mPaint);
        }
    }

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                // Example: text width 200, moving 3 px every 30 ms. Once |x| exceeds 205 the text
                // is fully off the left edge, so x restarts at textWidth-5 (narrow text) or
                // width-5 (wide text) and pauses 500 ms.
                if (Math.abs(mCoordinateX) > mTextWidth + 5) {
                    // The view width is cached on the first reset, so later size changes do not
                    // move the restart point.
                    if(width <= 0)
                        width = getWidth();
                    if(mTextWidth < width){
                        mCoordinateX = mTextWidth - 5;
                    }else {
                        mCoordinateX = width - 5;
                    }
                    invalidate();
                    if (!mStopMarquee) {
                        mHandler.removeMessages(0);
                        mHandler.sendEmptyMessageDelayed(0, delayMillis);
                    }
                } else {
                    mCoordinateX = mCoordinateX - moveSpeed;
                    invalidate();
                    if (!mStopMarquee) {
                        mHandler.removeMessages(0);
                        mHandler.sendEmptyMessageDelayed(0, moveSpeedTime);
                    }
                }
            }
            // Returning false lets the message fall through to Handler.handleMessage, which does
            // nothing for a plain Handler.
            return false;
        }
    });
}
