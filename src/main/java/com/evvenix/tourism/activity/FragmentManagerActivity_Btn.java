/*
 * Hosts one of several screens in a single container, chosen by the type number in the BundleBean
 * read from the launching intent. initLayout picks the title, the fragment and, for some types, a
 * right-hand icon, adds the fragment, and after 100 ms calls onShown on it if it implements
 * TextCallback. initEvents has to run after that, because it reads title, type and rightIconRes to
 * build the title bar. It then decides for each type whether the right button shows and which
 * ValueProvider method a tap calls on the fragment. A type with no case leaves the container empty
 * and hides the button.
 */
package com.evvenix.tourism.activity;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.base.BaseActivity;
import com.evvenix.tourism.bean.BundleBean;
import com.evvenix.tourism.fragment.ActivityDetailFragment2;
import com.evvenix.tourism.fragment.ArticleListFragment2;
import com.evvenix.tourism.fragment.ArticleListFragment3;
import com.evvenix.tourism.fragment.CouponListFragment;
import com.evvenix.tourism.fragment.DestinationDetailFragment;
import com.evvenix.tourism.fragment.DestinationListFragment;
import com.evvenix.tourism.fragment.GpzListFragment;
import com.evvenix.tourism.fragment.GridMenuFragment;
import com.evvenix.tourism.fragment.OrderEditFragment2;
import com.evvenix.tourism.fragment.OrderPayFragment;
import com.evvenix.tourism.fragment.ShopListFragment3;
import com.evvenix.tourism.listener.TextCallback;
import com.evvenix.tourism.listener.ValueProvider;

/**
 * 根据类型加载对应的fragment
 *
 */
public class FragmentManagerActivity_Btn extends BaseActivity {

    private TextView titleView;
    private ImageButton rightButton;

    /**
     * Stays null for types with no case; the later instanceof checks then fail, so the delayed
     * onShown call and the button taps do nothing.
     */
    private Fragment fragment = null;//记录当前加载的fragment

    private String title;
    /**
     * -1 until initLayout copies the bundle's type; no case in either switch matches -1.
     */
    private int type = -1;
    /**
     * 0 unless a case sets it. For type 16, -1 tells initEvents to hide the right button.
     */
    private int rightIconRes; //公共右边图标资源ID

    @Override
    public void initViews() {
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.commom_framelayout);
        BundleBean bundleBean = getBundleBean(getIntent());
        // The BundleBean is used here without a null check, so the activity must be launched with
        // one.
        type = bundleBean.getType();
        // BaseActivity saves no state, so after a re-creation no fragment is restored: the title
        // and the fragment are built here as on a first launch.
        {
            switch (type) {
                case 2:
                    title = "优惠券";
                    fragment = CouponListFragment.newInstance();
                    break;
                case 3:
                // Types 3, 6, 7 and 8 all open the order form with the same title; the type itself
                // is passed on to OrderEditFragment2.
                case 6:
                case 7:
                    title = "提交订单";
                    fragment = OrderEditFragment2.newInstance(type, bundleBean.getmBean());
                    break;
                case 4: //订单支付
                    title = "订单支付";
                    fragment = OrderPayFragment.newInstance(type, bundleBean.getmBean());
                    break;
                case 5:
                    title = bundleBean.getTitle();
                    fragment = ActivityDetailFragment2.newInstance(type, bundleBean.getmBean());
                    break;
                case 8:
                    title = "提交订单";
                    fragment = OrderEditFragment2.newInstance(type, bundleBean.getmBean());
                    break;
                case 9: //美食商家
                    title = "美食商家";
                    fragment = GpzListFragment.newInstance(type);
                    break;
                case 11: //公共服务
                    title = "公共服务";
                    fragment = new GridMenuFragment();
                    break;
                case 12:
                    title = bundleBean.getTitle();
                    rightIconRes = R.drawable.ic_gps_menu;
                    // Unlike the other cases, this passes the bundle's other type and result
                    // rather than the type and bean.
                    fragment = DestinationListFragment.newInstance(bundleBean.getOther_type(),bundleBean.getReuslt());
                    break;
                case 13:
                    title = bundleBean.getTitle();
                    fragment = DestinationDetailFragment.newInstance(bundleBean.getmBean());
                    rightIconRes = R.drawable.ic_share;
                    break;
                case 14:
                    title = bundleBean.getTitle();
                    fragment = ShopListFragment3.newInstance(type, bundleBean.getmBean());
                    break;
                case 16:
                    title = "找攻略";
                    fragment = ArticleListFragment3.newInstance(type, bundleBean.getmBean());
                    // When a bean is present, -1 makes initEvents hide the right button; without
                    // one, the category icon is used.
                    if (bundleBean == null || bundleBean.getmBean() != null) {
                        rightIconRes = -1;
                    } else {
                        rightIconRes = R.mipmap.ic_cate;
                    }
                    break;
                case 17:
                    title = bundleBean.getTitle();
                    rightIconRes = R.drawable.ic_category;
                    fragment = ArticleListFragment2.newInstance(bundleBean.getOther_type());
                    break;
                default:
                    break;
            }
            if (fragment != null) {
                // commit() only schedules the transaction, so the fragment is not attached when it
                // returns; posting onShown 100 ms later lets the transaction run first.
                getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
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
        addTitleBar(R.layout.common_title_two);
        titleView = (TextView) findViewById(R.id.common_title);
        //避免标题过长
        if (!TextUtils.isEmpty(title) && title.length() > 10) {
            title = title.substring(0, 10) + "...";
        }
        titleView.setText(title);
        rightButton = (ImageButton) findViewById(R.id.common_right_one);
        // Icons and tap handlers depend on the type, and a type without a case here falls to
        // default, which hides the button.
        switch (type) {
            case 2:
            case 9:
            case 14:
                // Search icon. A tap calls getDefaultValue on the fragment, the same call that
                // types 5 and 13 use.
                rightButton.setImageResource(R.drawable.ic_search);
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (fragment instanceof ValueProvider) {
                            ((ValueProvider) fragment).getDefaultValue();
                        }
                    }
                });
                break;
            case 13:
                // Type 13 sets rightIconRes to the share icon in initLayout.
                rightButton.setImageResource(rightIconRes);
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (fragment instanceof ValueProvider) {
                            ((ValueProvider) fragment).getDefaultValue();
                        }
                    }
                });
                break;
            case 5:
                rightButton.setImageResource(R.drawable.ic_share);
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (fragment instanceof ValueProvider) {
                            ((ValueProvider) fragment).getDefaultValue();
                        }
                    }
                });
                break;
            case 16:
            case 17:
                // Type 17 always has the category icon here, so only type 16 with a bean reaches
                // the else branch.
                if (rightIconRes != -1) {
                    rightButton.setImageResource(rightIconRes);
                    rightButton.setVisibility(View.VISIBLE);
                    rightButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // This is the only branch that passes the tapped view, through
                            // getValueFor.
                            if (fragment instanceof ValueProvider) {
                                ((ValueProvider) fragment).getValueFor(v);
                            }
                        }
                    });
                } else {
                    // INVISIBLE rather than GONE keeps the space the button takes in the title
                    // bar.
                    rightButton.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                rightButton.setVisibility(View.INVISIBLE);
                break;
        }
        ImageButton backButton = (ImageButton) findViewById(R.id.common_left_one);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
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
