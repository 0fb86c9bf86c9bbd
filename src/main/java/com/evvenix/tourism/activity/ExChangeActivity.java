/*
 * Shows one gift passed in the launching intent as a serializable "bean" extra: its picture,
 * gold-coin price, name and rules, with a redeem button below them. The setup methods share the
 * view fields, so initData, which finds and fills the views, must run before initAdapter, which
 * attaches the button's click handler. Tapping the button opens a notice dialog; no redemption
 * request is made here. ExChangeHandler turns numeric result codes from messages into short texts
 * shown through MessageUtils, and closes the loading dialog that initData creates.
 */
package com.evvenix.tourism.activity;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.tourism.AppContext;
import com.evvenix.tourism.R;
import com.evvenix.tourism.base.BaseActivity;
import com.evvenix.tourism.bean.RankingBean;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.DisplayUtil;
import com.evvenix.tourism.util.ImageDisplayHelper;
import com.evvenix.tourism.util.MessageUtils;
import com.evvenix.tourism.widget.LoadingDialog;

import java.lang.ref.WeakReference;

import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

/***
 * 商品兑换
 *
 */
public class ExChangeActivity extends BaseActivity {

    private TextView titleView;
    private ImageView picView;
    private TextView stateView;
    private TextView exchangeButton;
    private TextView ruleView;

    /**
     * Null when the intent carries no "bean" extra; initData then leaves the picture, price, name
     * and rule views with their layout defaults.
     */
    private RankingBean rankingBean;
    /**
     * Created in initData with this activity; each message it receives carries a result code in
     * msg.what.
     */
    private ExChangeHandler handler;

    @Override
    public void initViews() {

    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_exchange);
    }

    @Override
    public void initEvents() {
        addTitleBar(R.layout.common_title_one);
        ImageButton backButton = (ImageButton) findViewById(R.id.common_left_one);
        backButton.setImageResource(R.drawable.ic_arrow_left);
        TextView mTitleView = (TextView) findViewById(R.id.common_title);
        mTitleView.setText("兑换礼品");
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        loadingDialog = new LoadingDialog(activity);
        handler = new ExChangeHandler(activity);
        rankingBean = (RankingBean) getIntent().getSerializableExtra("bean");
        picView = (ImageView) findViewById(R.id.iv_pic);
        stateView = (TextView) findViewById(R.id.tv_state);
        titleView = (TextView) findViewById(R.id.tv_title);
        ruleView = (TextView) findViewById(R.id.tv_rule);
        exchangeButton = (TextView) findViewById(R.id.btn_state);
        exchangeButton.setText("立即兑换");
        // The picture spans the full screen width at a fixed 320 dp height, converted to pixels
        // for the screen density (for example 960 px at a density of 3).
        FrameLayout.LayoutParams ll = new FrameLayout.LayoutParams(AppContext.screenWidth, DisplayUtil.dpToPx(activity, 320f));
        picView.setLayoutParams(ll);
        if (rankingBean != null) {
            ImageDisplayHelper.loadImage(CommonUtils.mUtils.getLXQ_JFURL(rankingBean.getPic()), picView);
            // The score is passed as the format argument of the txt_gold_coin string resource.
            stateView.setText(getString(R.string.txt_gold_coin, rankingBean.getScore()));
            titleView.setText(rankingBean.getName());
            // A null or empty rule keeps whatever text the layout gives tv_rule.
            if (!TextUtils.isEmpty(rankingBean.getRule())) {
                ruleView.setText(rankingBean.getRule());
            }
        }
    }

    @Override
    public void initAdapter() {
        // 立即兑换
        exchangeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The dialog has only a close button; request code 101 and tag "jf_tag" are what
                // the dialog library's callbacks and the fragment manager see for it.
                SimpleDialogFragment.createBuilder(activity, getSupportFragmentManager())
                        .setTitle("提示")
                        .setMessage("请到思明区旅游局进行商品兑换，更多功能敬请期待！")
                        .setNegativeButtonText("关闭")
                        .setRequestCode(101).setTag("jf_tag").show();
            }
        });

    }

    /**
     * Runs on the looper of the thread that creates it. Every message closes the loading dialog,
     * and a known code also shows a text.
     */
    static class ExChangeHandler extends Handler {

        private WeakReference<FragmentActivity> activityRef;
        private ExChangeActivity activity;

        public ExChangeHandler(FragmentActivity activity) {
            activityRef = new WeakReference<FragmentActivity>(activity);
            this.activity = (ExChangeActivity) activityRef.get();
        }

        @Override
        public void handleMessage(Message msg) {
            // Stays null for codes with no case, for example 0 or 13, so such messages only
            // dismiss the dialog.
            String txt = null;
            switch (msg.what) {
                case 10:
                    txt = "可能网络有异常";
                    break;
                case 12:
                    txt = "操作失败，请重试！";
                    break;
                case 14:
                    txt = "解析数据异常！";
                    break;
                case 410:
                    txt = "同样商品已经兑换，不能兑换了";
                    break;
                case 411:
                    txt = "兑换成功";
                    break;
                case 414:
                    txt = "所需积分不够";
                    break;
                case 415:
                    txt = "该商品已下架";
                    break;
                case 416:
                    txt = "该商品已兑换完";
                    break;
                default:
                    break;
            }
            // Done for every message, including unknown codes, so any reply ends the waiting
            // state.
            activity.dismissLoadingDialog();
            if (txt != null) {
                MessageUtils.Utils.showTxt(activityRef.get(), txt);
            }

        }
    }

}
