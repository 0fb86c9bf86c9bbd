/*
 * Shows one shop-related list page chosen by the int extra "type", built from the serializable
 * "bean" extra in the launching intent. initLayout picks a title and a fragment for that type,
 * adds the fragment to R.id.container, and 100 ms later calls onShown on it if it implements
 * TextCallback. initEvents fills the title bar from the title field, which stays null until
 * initLayout has set it. For type 7 only, the right title-bar text is shown, and its clicks go to
 * the fragment when it implements OnRightClickListener. Both steps share contentFragment.
 */
package com.evvenix.tourism.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.base.BaseActivity;
import com.evvenix.tourism.bean.Commonbean;
import com.evvenix.tourism.fragment.ActivityListFragment;
import com.evvenix.tourism.fragment.ActivityListFragment2;
import com.evvenix.tourism.fragment.CommentListFragment2;
import com.evvenix.tourism.fragment.CouponListFragment2;
import com.evvenix.tourism.fragment.NewsListFragment;
import com.evvenix.tourism.fragment.ProduceListFragment;
import com.evvenix.tourism.fragment.ShopContactFragment;
import com.evvenix.tourism.fragment.ShopListFragment2;
import com.evvenix.tourism.fragment.ShopPhotosFragment;
import com.evvenix.tourism.listener.TextCallback;

public class ShopFragmentActivity extends BaseActivity {

    private String title;
    /**
     * Starts at -1, the same default read from the extras; -1 or any value with no case leaves
     * title and contentFragment unset.
     */
    private int pageType = -1;
    private Fragment contentFragment = null;

    @Override
    public void initLayout() {
        setContentView(R.layout.commom_framelayout);
        Bundle extras = getIntent().getExtras();
        // A missing "type" extra yields -1, which reaches the default branch below.
        pageType = extras.getInt("type", -1);
        Commonbean bean = (Commonbean) extras.getSerializable("bean");
        // BaseActivity saves no state, so after a re-creation no fragment is restored: the title
        // and the fragment are built here as on a first launch.
        {
            switch (pageType) {
                case 1:
                    title = "优惠券";
                    contentFragment = CouponListFragment2.newInstance(pageType, bean);
                    break;
                case 2:
                    title = "商品";
                    // This case passes the constant 5 rather than pageType (2) to the product
                    // list.
                    contentFragment = ProduceListFragment.newInstance(5, bean);
                    break;
                case 4:
                    title = "店铺简介";
                    contentFragment = ShopContactFragment.newInstance(pageType, bean);
                    break;
                // Unlike the other cases, this fragment is built from the bean alone, with no page
                // type.
                case 5:
                    title = "游戏活动";
                    // 活动
                    contentFragment = ActivityListFragment2.newInstance(bean);
                    break;
                case 6:
                    title = "同城活动";
                    // 活动
                    contentFragment = ActivityListFragment.newInstance(pageType, bean);
                    break;
                case 7:
                    title = "用户评论";
                    contentFragment = CommentListFragment2.newInstance(pageType, bean);
                    break;
                case 8:
                    title = "店铺图片";
                    contentFragment = ShopPhotosFragment.newInstance(pageType, bean);
                    break;
                case 9:
                    title = "店铺分店";
                    // 分店
                    contentFragment = ShopListFragment2.newInstance(pageType, bean);
                    break;
                case 10:
                    title = "店铺资讯";
                    // 资讯
                    contentFragment = NewsListFragment.newInstance(pageType, bean);
                    break;
                // Any other type, for example 3, leaves the title null and no fragment, so the
                // screen shows only the empty container.
                default:
                    break;
            }
            // Every page lists one shop's data. The openers pass the shop only once it has
            // arrived, so a page opened before that gets no fragment and sends no request.
            if (bean == null) {
                contentFragment = null;
            }
            // With no fragment, the title is still set, and the right button in initEvents has
            // nothing to forward to.
            if (null != contentFragment) {
                getSupportFragmentManager().beginTransaction().add(R.id.container, contentFragment).commit();
                // Runs 100 ms later so the committed fragment has been attached before onShown
                // is called on it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // contentFragment is read when the runnable fires, and fragments that do
                        // not implement TextCallback get no onShown call.
                        if (contentFragment instanceof TextCallback) {
                            ((TextCallback) contentFragment).onShown();
                        }
                    }
                }, 100);
            }
        }
    }

    @Override
    public void initEvents() {
        addTitleBar(R.layout.common_title_two_txt);
        ImageButton button = (ImageButton) findViewById(R.id.common_left_one);
        TextView textView = (TextView) findViewById(R.id.common_title);
        textView.setText(title);
        TextView rightBtn = (TextView) findViewById(R.id.common_right_one);
        // INVISIBLE rather than GONE keeps the button's space, so the title text keeps its
        // position on every page type.
        if (pageType != 7) {
            rightBtn.setVisibility(View.INVISIBLE);
        } else {
            rightBtn.setText("我要点评");
            rightBtn.setVisibility(View.VISIBLE);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShopFragmentActivity.this.finish();
            }
        });
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks do nothing when no fragment was added or the fragment does not implement
                // OnRightClickListener.
                if (null != contentFragment) {
                    if (contentFragment instanceof OnRightClickListener) {
                        ((OnRightClickListener) contentFragment).onRightClick();
                    }
                }
            }
        });
    }

    @Override
    public void initData() {
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initAdapter() {

    }

    /**
     * Implemented by a page fragment that handles the right title-bar action; the activity calls
     * it only through the instanceof check in initEvents.
     */
    public interface OnRightClickListener {
        void onRightClick();
    }
}
