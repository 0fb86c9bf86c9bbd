/*
 * TextView that centers its text together with a compound drawable by rewriting its padding on
 * every layout. init captures the compound drawables once. onLayout then works on each non-null
 * drawable: it adds up the text, drawable and drawable padding width (left/right) or height
 * (top/bottom) and splits the spare space into padding. Text width comes from the longest line, or
 * from a fixed count of one wide character when the styleable attribute gives one.
 */
package com.evvenix.tourism.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evvenix.tourism.R;

public class DrawableCenterTextView extends TextView {

    private Drawable[] drawables;
    private CharSequence mText;
    /**
     * -1 means measure the real longest line. A non-negative value read from index 0 of
     * CPrawCentTxt replaces it with that many copies of a fixed character.
     */
    private int measureTxtLength = -1;

    public DrawableCenterTextView(Context context) {
        super(context);
        init(null);
    }


    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs){
        mText = getText();
        setText(mText);
        // The array order is left, top, right, bottom, which onLayout's index checks rely on.
        // Because this runs only at construction, drawables set later are not seen.
        drawables = getCompoundDrawables(); //获得drawableLeft等属性
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CPrawCentTxt);
            measureTxtLength = typedArray.getInt(0,-1);;
            typedArray.recycle();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if(drawables!= null){
            for(int i = 0;i < drawables.length;i++) {
                Drawable drawable = drawables[i];
                //对于每一个表示其位置的drawable都进行一次判断，没有设置为null
                if(drawable != null){
                    // Example: view width 400, text 120, drawable 40, drawable padding 10 gives a
                    // body of 170, so left2 = (400-170)/2 = 115. A left drawable gets paddings
                    // 115/0; a right drawable gets 115 on both sides.
                    if (i == 0 || i == 2){//左和右使用在哪个地方判断一样
                        float bodyWidth = getPaint().measureText(getLineMaxTxt());//文字宽度
                        bodyWidth += drawable.getIntrinsicWidth() + getCompoundDrawablePadding();//圖片与文字距离
                        int left2 = (int) (getWidth() - bodyWidth) / 2;
                        int paddingRight = i == 2 ? left2 : 0;
                        setPadding(left2, getPaddingTop(), paddingRight, getPaddingBottom());
                    }
                    if (i == 1 || i == 3){//上和下
                        // Line height is approximated by the width of one character times the line
                        // count.
                        float bodyHeight = getPaint().measureText("正") * getLineCount();//一个字的高度
                        bodyHeight += drawable.getIntrinsicHeight() + getCompoundDrawablePadding();
                        int top2 = (int) (getHeight() - bodyHeight) / 2;
                        int paddingBottom = i == 3 ? top2 : 0;
                        setPadding(getPaddingLeft(), top2, getPaddingRight(), paddingBottom);
                    }
                }
            }
        }
    }

    /**
     * Returns the longest line by character count. Ties keep the earliest line, since only a
     * strictly longer line replaces it. Empty text gives "". Example: "ab\ncde\nfg" gives "cde".
     */
    private String getLineMaxTxt(){
        if(measureTxtLength < 0){
            mText = getText();
            int lastAs = 0;
            String a = "";
            if(!TextUtils.isEmpty(mText.toString())){
                String[] helloText = mText.toString().split("\\n");
                for(String hint:helloText){
                    boolean needReplace = hint.length() > lastAs;
                    if(needReplace){//将包含字符数最多的赋值
                        lastAs = hint.length();
                    }
                    if(needReplace){
                        a = hint;
                    }
                }
            }
            return a;
        }else {
            return getMeasureTxt(measureTxtLength);
        }
    }


    private String getMeasureTxt(int size){
        StringBuilder sb = new StringBuilder();
        for(int a = 0;a < size;a++){
            sb.append("正");
        }
        return sb.toString();
    }


    /**
     * Only overloads setText(String), and content must be non-null because equals is called on it.
     * Identical text returns early with no new layout. Otherwise the text is stored and a layout
     * is requested so onLayout recomputes the padding.
     */
    public void setText(String content){
        if(content.equals(getText().toString())){
            return;
        }
        mText = content;
        super.setText(mText);
        requestLayout();
    }

}
