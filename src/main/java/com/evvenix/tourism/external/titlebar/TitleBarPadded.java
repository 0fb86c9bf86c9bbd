/*
 * Title bar that shows the left, right and extra texts, sets the title, and puts a drawable on the
 * right edge of the right and extra texts.
 */
package com.evvenix.tourism.external.titlebar;

import android.app.Activity;
import android.view.View;

import com.evvenix.tourism.R;

/**
 * 左、右和第三个TextView都显示
 * 右侧和第三个需要加图标
 */
public class TitleBarPadded extends TitleBar {

    String title;
    int extraPadding;
    int rightPadding;

    public TitleBarPadded(Activity activity, String title, int extraPadding, int rightPadding) {
        super(activity);
        this.title = title;
        this.extraPadding = extraPadding;
        this.rightPadding = rightPadding;
        setLeftVisible(true);
        setRightVisible(true);
        setExtraVisible(true);  //初始化stub
        inflateLeftInView();   //初始化text
    }

    /**
     * Private, so it does not override TitleBar's method of the same name. It runs last so that
     * setClickListener reaches all three texts inflated above. extraPadding and rightPadding are
     * used as drawable resource ids, and 0 leaves that edge empty.
     */
    private void inflateLeftInView() {
        setTitleText(title);
        setExtraDrawables(0, 0, extraPadding, 0);
        setRightDrawables(0, 0, rightPadding, 0);
        setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int i = v.getId();
                // Only the left text finishes the activity; clicks on the right and extra texts
                // are received but ignored.
                if (i == R.id.tv_left) {
                    activityRef.get().finish();
                }
            }
        });
    }
}
