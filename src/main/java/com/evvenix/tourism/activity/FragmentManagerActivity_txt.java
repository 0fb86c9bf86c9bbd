/*
 * Shows one fragment whose type, title and title-bar right button are all chosen by the integer
 * type in the BundleBean taken from the launching intent. initLayout picks the fragment and title,
 * adds the fragment to the container and later calls onShown on it. initEvents builds the title
 * bar from the fields initLayout filled in, so it depends on initLayout having run first. The
 * right button has no logic of its own: it forwards clicks to the fragment through ValueProvider.
 * When the hosted ArticleListFragment5 reports a category through onCategorySelected, the title
 * text changes to match.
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
import com.evvenix.tourism.bean.BaseBean;
import com.evvenix.tourism.bean.BundleBean;
import com.evvenix.tourism.fragment.ArticleListFragment5;
import com.evvenix.tourism.fragment.ArticleListFragment;
import com.evvenix.tourism.fragment.ActivityListFragment3;
import com.evvenix.tourism.fragment.ChangePasswordFragment;
import com.evvenix.tourism.fragment.CommentListFragment;
import com.evvenix.tourism.fragment.CouponFragment;
import com.evvenix.tourism.fragment.CouponListFragment3;
import com.evvenix.tourism.fragment.DestinationCommentFragment;
import com.evvenix.tourism.fragment.DestinationListFragment2;
import com.evvenix.tourism.fragment.ElectronicMapFragment;
import com.evvenix.tourism.fragment.FeedbackFragment;
import com.evvenix.tourism.fragment.GpzListFragment3;
import com.evvenix.tourism.fragment.GpzListFragment4;
import com.evvenix.tourism.fragment.InviteListFragment;
import com.evvenix.tourism.fragment.InviteMemberFragment;
import com.evvenix.tourism.fragment.LotteryDetailFragment;
import com.evvenix.tourism.fragment.MemberListFragment;
import com.evvenix.tourism.fragment.MemberListFragment2;
import com.evvenix.tourism.fragment.MenuFragment;
import com.evvenix.tourism.fragment.MyFragment;
import com.evvenix.tourism.fragment.OrderDetailFragment;
import com.evvenix.tourism.fragment.OrderResultFragment;
import com.evvenix.tourism.fragment.OrderTypeListFragment;
import com.evvenix.tourism.fragment.ProduceListFragment2;
import com.evvenix.tourism.fragment.QrCodeFragment;
import com.evvenix.tourism.fragment.ShopListFragment;
import com.evvenix.tourism.fragment.StreetDetailFragment;
import com.evvenix.tourism.fragment.StreetListFragment;
import com.evvenix.tourism.fragment.TravelNoteFragment;
import com.evvenix.tourism.fragment.WebViewFragment;
import com.evvenix.tourism.fragment.XunweiMainFragment;
import com.evvenix.tourism.fragment.AppDownloadFragment;
import com.evvenix.tourism.listener.TextCallback;
import com.evvenix.tourism.listener.ValueProvider;
import com.evvenix.tourism.util.DisplayUtil;
import com.coorchice.library.SuperTextView;

public class FragmentManagerActivity_txt extends BaseActivity implements ArticleListFragment5.OnCategorySelectedListener{
    /**
     * Starts at -1, which matches no case, and so do the unlisted numbers such as 28, 34 and 38.
     * For those, fragment and title stay null and initEvents hides the right button.
     */
    private int type = -1;
    private String title;
    private String rightText;
    /**
     * Set once in initLayout. The delayed onShown callback and the right-button listeners read it
     * later, each time they run.
     */
    private Fragment fragment = null;
    private TextView titleView;
    private TextView rightView;
    /**
     * 0 means no colour resource. Only type 29 sets one, and initEvents applies the colour only
     * when the value is above 0.
     */
    private int rightTextColor=0;
    @Override
    public void initLayout() {
        setContentView(R.layout.commom_framelayout);
        BundleBean bean=getBundleBean(getIntent());
        type=bean.getType();
        // BaseActivity saves no state, so after a re-creation no fragment is restored: the title
        // and the fragment are built here as on a first launch.
        {
            // Some types share a branch, such as 1 and 8 or 21 to 24. Several of those branches
            // pass type on to newInstance, so the fragment itself can tell them apart. The title
            // is either a fixed string or the caller's bean.getTitle().
            switch (type){
                case 1:
                case 8:
                    title="邀请他人";
                    fragment= InviteMemberFragment.newInstance(type,bean.getmBean());
                    break;
                case 2:
                    title="附近的人";
                    fragment= MemberListFragment.newInstance(type,bean.getmBean());
                    break;
                case 3:
                case 4:
                case 5:
                    title="订单详情";
                    fragment= OrderDetailFragment.newInstance(type,bean.getmBean());
                    break;
                case 6:
                case 17:
                    title="中奖记录详情";
                    fragment= LotteryDetailFragment.newInstance(type,bean.getmBean());
                    break;
                case 7:
                    title="好友帮忙";
                    fragment =new InviteListFragment();
                    break;
                case 9:
                    title="修改密码";
                    fragment =new ChangePasswordFragment();
                    break;
                case 10:
                    title=bean.getTitle();
                    fragment =ActivityListFragment3.newInstance((BaseBean) null);
                    break;
                case 11:
                    title=bean.getTitle();
                    fragment =CouponListFragment3.newInstance();
                    break;
                case 12:
                    title=bean.getTitle();
                    fragment =CouponFragment.newInstance();
                    break;
                case 13:
                    title=bean.getTitle();
                    fragment =GpzListFragment4.newInstance();
                    break;
                case 14:
                    title=bean.getTitle();
                    fragment =ProduceListFragment2.newInstance();
                    break;
                case 15:
                    title=bean.getTitle();
                    fragment =GpzListFragment3.newInstance();
                    break;
                case 16:
                    title=bean.getTitle();
                    fragment =AppDownloadFragment.newInstance();
                    break;
                case 18:
                    title ="邀请结果";
                    fragment = MemberListFragment2.newInstance(type,bean.getmBean());
                    break;
                case 19:
                    title=bean.getTitle();
                    fragment=new XunweiMainFragment();
                    break;
                case 20:
                    title=bean.getTitle();
                    fragment=OrderResultFragment.newInstance(type,bean);
                    break;
                case 21:
                case 22:
                case 23:
                case 24:
                    title=bean.getTitle();
                    fragment=WebViewFragment.newInstance(type,bean);
                    break;
                case 25:
                    title=bean.getTitle();
                    fragment =ArticleListFragment5.newInstance(type,bean.getmBean());
                    break;
                case 26:
                    title=bean.getTitle();
                    fragment =ShopListFragment.newInstance(bean.getOther_type());
                    break;
                case 27:
                    title="保存二维码";
                    fragment =QrCodeFragment.newInstance(type,bean);
                    break;
                case 29:
                    title="全部评论";
                    // rightText is set only here and for type 39, and only those two types show it
                    // in initEvents.
                    rightText="评论";
                    rightTextColor=R.color.base_color;
                    fragment =CommentListFragment.newInstance(bean.getmBean());
                    break;
                case 30:
                    title="我要评论";
                    fragment =DestinationCommentFragment.newInstance(bean.getmBean());
                    break;
                case 31:
                    title="我的";
                    fragment=MyFragment.newInstance();
                    break;
                case 32:
                    title="我喜欢的";
                    fragment =new DestinationListFragment2();
                    break;
                case 33:
                    title="历史文化";
                    fragment =ArticleListFragment.newInstance(bean.getOther_type(),null);
                    break;
                case 35:
                    title="订单类型选择";
                    fragment=OrderTypeListFragment.newInstance(type);
                    break;
                case 36:
                    title="发现下一站";
                    fragment= StreetListFragment.newInstance(type);
                    break;
                case 37:
                    title="搜索";
                    fragment =MenuFragment.newInstance(type);
                    break;
                case 39:
                    title="投诉反馈";
                    rightText="提交";
                    fragment =FeedbackFragment.newInstance(type);
                    break;
                case 40:
                    title="旅游服务";
                    // Passes a fixed first argument of 3, where case 33 passes the bundle's
                    // other_type instead.
                    fragment = ArticleListFragment.newInstance(3,null);
                    break;
                case 41:
                    title=bean.getTitle();
                    fragment= StreetDetailFragment.newInstance(type,bean.getmBean());
                    break;
                case 42:
                    title="电子地图";
                    fragment=ElectronicMapFragment.newInstance(bean.getOther_type(),null);
                    break;
                case 43:
                    title="看游记";
                    fragment=TravelNoteFragment.newInstance(bean.getOther_type(),null);
                    break;
                case 44:
                    title="旅游公告";
                    // Same fragment as case 40, but with a fixed first argument of 2.
                    fragment=ArticleListFragment.newInstance(2,null);
                    break;
            }
            // fragment is null for any type with no case, and then nothing is added or scheduled.
            if(fragment!=null){
                getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
                // The commit is asynchronous, so the callback waits 100 ms, which gives the
                // fragment time to attach before onShown is called on it. Only fragments that
                // implement TextCallback get the call.
                new Handler().postDelayed(() -> {
                    // The type check runs when the delayed callback fires, not when it is posted.
                    // A fragment that does not implement TextCallback is simply skipped.
                    if(fragment instanceof TextCallback){
                        ((TextCallback)fragment).onShown();
                    }
                }, 100);
            }
        }
    }

    @Override
    public void initData() {}


    @Override
    public void initViews() {}

    @Override
    public void initAdapter() {}

    @Override
    public void initEvents() {
        // Reads title and type, so it needs the values set in initLayout. If title is still null
        // for an unmatched type, TextView.setText shows empty text.
        addTitleBar(R.layout.common_title_two_txt);
        titleView= (TextView) findViewById(R.id.common_title);
        titleView.setText(title);

        rightView= (TextView) findViewById(R.id.common_right_one);
        // Each branch shows or hides the right button and wires its click. Any type not listed,
        // including unmatched ones, falls to default and hides it.
        switch (type){
            case 31:
                rightView.setVisibility(View.VISIBLE);
                // The text is cleared so only the drawable shows. The casts below need
                // common_right_one in this title layout to be a SuperTextView, or they throw
                // ClassCastException.
                rightView.setText("");
                ((SuperTextView)rightView).setDrawable(R.drawable.ic_yaoyiyao);
                ((SuperTextView)rightView).setStateDrawableMode(4);
                ((SuperTextView)rightView).setDrawableHeight(DisplayUtil.dpToPx(activity,23));
                ((SuperTextView)rightView).setDrawableWidth(DisplayUtil.dpToPx(activity,30));
                // This branch does not touch the fragment; it opens ShakeActivity directly.
                rightView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openActivity(ShakeActivity.class);
                    }
                });
                break;
            // 39 and 29 show the rightText set in initLayout ("提交" or "评论"). Only 29 also gets a
            // text colour, because rightTextColor is above 0 only for that type.
            case 39:
            case 29:
                rightView.setVisibility(View.VISIBLE);
                rightView.setText(rightText);
                if(rightTextColor>0){
                    rightView.setTextColor(resources.getColor(rightTextColor));
                }
                rightView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The value returned by getDefaultValue is discarded, so the click matters
                        // only for what the fragment does when called. A fragment that is not a
                        // ValueProvider makes the click do nothing.
                        if(fragment instanceof ValueProvider){
                            ((ValueProvider) fragment).getDefaultValue();
                        }
                    }
                });
                break;
            // Types 1 and 8 share the invite fragment, and each gets a fixed button text plus the
            // same forwarding listener as 29 and 39.
            case 1:
            case 8:
                rightView.setVisibility(View.VISIBLE);
                rightView.setText("邀请结果");
                rightView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(fragment instanceof ValueProvider){
                            ((ValueProvider) fragment).getDefaultValue();
                        }
                    }
                });
                break;
            case 25:
                rightView.setVisibility(View.VISIBLE);
                rightView.setText("筛选");
                rightView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Unlike the other branches, this one passes the clicked button itself to
                        // the fragment, through getValueFor.
                        if(fragment instanceof ValueProvider){
                            ((ValueProvider) fragment).getValueFor(v);
                        }
                    }
                });
                break;
            default:
                rightView.setVisibility(View.GONE);
                break;
        }
        ImageButton leftView= (ImageButton) findViewById(R.id.common_left_one);
        // The back button only finishes this activity; it returns no result.
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onCategorySelected(String name) {
        if(TextUtils.isEmpty(name)||name.equals("类别")||name.equals("全部")){
            name="游";
        }
        titleView.setText(name);
    }
}
