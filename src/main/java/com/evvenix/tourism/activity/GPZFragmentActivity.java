/*
 * Hosts a single GpzListFragment2 in the shared frame layout under a title bar. The title bar has
 * a back button that finishes the activity, a search button that opens SearchActivity, and a
 * hidden second right button.
 */
package com.evvenix.tourism.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.base.BaseActivity;
import com.evvenix.tourism.fragment.GpzListFragment2;

public class GPZFragmentActivity extends BaseActivity {
    @Override
    public void initLayout() {
        setContentView(R.layout.commom_framelayout);
        // BaseActivity saves no state, so after a re-creation no fragment is restored: it is added
        // here as on a first launch.
        {
            // A new fragment is added on every call, with no check for an existing one in the
            // container.
            getSupportFragmentManager().beginTransaction().add(R.id.container, new GpzListFragment2()).commit();
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initEvents() {
        addTitleBar(R.layout.common_title_three);
        ImageButton titleLeft = (ImageButton) findViewById(R.id.common_left_one);
        ImageButton titleRight = (ImageButton) findViewById(R.id.common_right_one);
        // The first right button of this shared title layout becomes the search button by getting
        // the search icon here.
        titleRight.setImageResource(R.drawable.ic_search);
        ImageButton titleRight2 = (ImageButton) findViewById(R.id.common_right_two);
        // Only the first right button is used, so the second one is hidden.
        titleRight2.setVisibility(View.GONE);
        TextView title = (TextView) findViewById(R.id.common_title);
        title.setText(getString(R.string.home_head_gpz));
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(SearchActivity.class);
            }
        });
        titleRight2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public void initAdapter() {
    }
}
