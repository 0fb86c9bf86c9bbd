/*
 * Title bar with left and right texts, where the title comes from text and the right text gets a
 * drawable on its right edge.
 */
package com.evvenix.tourism.external.titlebar;

import android.app.Activity;
import android.view.View;

import com.evvenix.tourism.R;

/**
 * 左右均只有一个TextView
 * 两侧的都是文字描述，右侧需要加图标
 */
public class TitleBarTextIcon extends TitleBar {

    String text;
    int rightPadding;

    public TitleBarTextIcon(Activity activity, String text, int rightPadding) {
        super(activity);
        this.text = text;
        this.rightPadding = rightPadding;
        setLeftVisible(true);
        setRightVisible(true);
        inflateLeftInView();
    }

    /**
     * Runs after both texts are inflated so the drawable and listener can reach them. rightPadding
     * is used as a drawable resource id, with 0 meaning none.
     */
    private void inflateLeftInView() {
        setTitleText(text);
        setRightDrawables(0, 0, rightPadding, 0);
        setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int i = v.getId();
                if (i == R.id.tv_left) {
                    activityRef.get().finish();
                }
            }
        });
    }
}
