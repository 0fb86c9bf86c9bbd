/*
 * Title bar with a left text, a title and a right text label.
 */
package com.evvenix.tourism.external.titlebar;

import android.app.Activity;
import android.view.View;

import com.evvenix.tourism.R;

/**
 * 左右均只有一个TextView
 * 两侧的都是文字描述
 */
public class TitleBarTwoText extends TitleBar {

    String title;
    String rightLabel;

    public TitleBarTwoText(Activity activity, String title, String rightLabel) {
        super(activity);
        this.title = title;
        this.rightLabel = rightLabel;
        setLeftVisible(true);
        setRightVisible(true);
        inflateLeftInView();
    }

    /**
     * Runs after both stubs are inflated. An empty rightLabel or title leaves the existing text in
     * place, and only the left text finishes the activity.
     */
    private void inflateLeftInView() {
        setTitleText(title);
        setRightText(rightLabel);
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
