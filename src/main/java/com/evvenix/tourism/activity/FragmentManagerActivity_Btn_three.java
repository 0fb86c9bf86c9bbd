/*
 * Hosts an event detail (type 1) or an article detail (type 2) fragment in one container, chosen
 * from the BundleBean in the launching intent and titled with the bundle's title. initLayout must
 * run before initEvents, which reads title and type to set up a title bar with two right-hand
 * buttons. Taps on those buttons reach the fragment as getValueAt(10) or getValueAt(11) when it
 * implements ValueProvider, and the fragment acts on them.
 */
package com.evvenix.tourism.activity;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageButton;

import com.evvenix.tourism.R;
import com.evvenix.tourism.base.BaseActivity;
import com.evvenix.tourism.bean.BundleBean;
import com.evvenix.tourism.fragment.ArticleDetailFragment;
import com.evvenix.tourism.fragment.EventDetailFragment;
import com.evvenix.tourism.listener.TextCallback;
import com.evvenix.tourism.listener.ValueProvider;
import com.evvenix.tourism.widget.MarqueTextView;

/**
 * 根据类型加载对应的fragment
 *
 */
public class FragmentManagerActivity_Btn_three extends BaseActivity {

    private MarqueTextView titleView;
    /**
     * Null when the type is neither 1 nor 2; the click handlers check this
     * with instanceof.
     */
    private Fragment fragment = null;//记录当前加载的fragment
    private String title;
    /**
     * -1 matches no case in initEvents, so the buttons would be hidden if initLayout had not set
     * the type.
     */
    private int type = -1;

    @Override
    public void initViews() {

    }

    @Override
    public void initLayout() {
        setContentView(R.layout.commom_framelayout);
        BundleBean bundleBean = getBundleBean(getIntent());
        // The bundle is used without a null check; any type other than 1 or 2 leaves fragment null
        // and the container empty.
        type = bundleBean.getType();
        // BaseActivity saves no state, so after a re-creation no fragment is restored: the title
        // and the fragment are built here as on a first launch.
        {
            switch (type) {
                case 1:
                    title = bundleBean.getTitle();
                    fragment = EventDetailFragment.newInstance(type, bundleBean.getmBean());
                    break;
                case 2:
                    title = bundleBean.getTitle();
                    fragment = ArticleDetailFragment.newInstance(type, bundleBean.getmBean());
                    break;
                default:
                    break;
            }
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
                // Delayed so the fragment is attached before onShown is called on it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (fragment instanceof TextCallback) {
                            ((TextCallback) fragment).onShown();
                        }
                    }
                }, 100);
            }
        }
    }

    @Override
    public void initEvents() {
        addTitleBar(R.layout.common_title_three);
        titleView = (MarqueTextView) findViewById(R.id.common_title);
        // The whole title is set; unlike the other title bar, no length cap is applied here.
        titleView.setText(title);
        ImageButton rightOneButton = (ImageButton) findViewById(R.id.common_right_one);
        ImageButton rightTwoButton = (ImageButton) findViewById(R.id.common_right_two);
        // The icon order differs by type: share is the first button for type 1 but the second for
        // type 2, so each fragment must map codes 10 and 11 to its own icons.
        switch (type) {
            case 1:
                rightOneButton.setImageResource(R.drawable.ic_share);
                rightTwoButton.setImageResource(R.drawable.ic_collect_white);
                rightOneButton.setVisibility(View.VISIBLE);
                rightTwoButton.setVisibility(View.VISIBLE);
                break;
            case 2:
                rightOneButton.setImageResource(R.drawable.ic_gps_menu);
                rightTwoButton.setImageResource(R.drawable.ic_share);
                rightOneButton.setVisibility(View.VISIBLE);
                rightTwoButton.setVisibility(View.VISIBLE);
                break;
            default:
                // GONE takes both buttons out of the layout; the listeners below are still
                // attached, but the buttons cannot be tapped while gone.
                rightOneButton.setVisibility(View.GONE);
                rightTwoButton.setVisibility(View.GONE);
                break;
        }
        ImageButton backButton = (ImageButton) findViewById(R.id.common_left_one);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        rightOneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Code 10 stands for the first right button, whatever its icon.
                if (fragment instanceof ValueProvider) {
                    ((ValueProvider) fragment).getValueAt(10);
                }
            }
        });
        rightTwoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 11 stands for the second right button, whatever its icon.
                if (fragment instanceof ValueProvider) {
                    ((ValueProvider) fragment).getValueAt(11);
                }
            }
        });

    }

    @Override
    public void initData() {

    }

    @Override
    public void initAdapter() {

    }

}
