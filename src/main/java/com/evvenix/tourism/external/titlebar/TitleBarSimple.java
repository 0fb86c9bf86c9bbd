/*
 * Title bar showing only the left text and the title.
 */
package com.evvenix.tourism.external.titlebar;

import android.app.Activity;
import android.view.View;

import com.evvenix.tourism.R;

/**
 * 只显示左侧的TextView和标题
 */
public class TitleBarSimple extends TitleBar {

    String title;

    public TitleBarSimple(Activity activity, String title) {
        super(activity);
        this.title = title;
        setLeftVisible(true);
        inflateLeftInView();
    }

    /**
     * Runs after setLeftVisible(true), so the listener reaches the inflated left text, which
     * finishes the activity. An empty title leaves the layout's title unchanged.
     */
    private void inflateLeftInView() {
        setTitleText(title);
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
