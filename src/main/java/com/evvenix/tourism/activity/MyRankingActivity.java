/*
 * Shows the member's points ranking: a header with their coin total and rank above a
 * pull-to-refresh list of up to 100 users, with load more turned off. A refresh calls getCoinSort
 * with the static RankingHandler, which holds the activity weakly, fills the adapter, updates the
 * rank text through showRanking and ends the refresh state. The handler keeps the adapter and list
 * view it is given at creation, so initData builds the list first; initViews then opens the
 * loading dialog and starts the pull.
 */
package com.evvenix.tourism.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.adapter.RankingListAdapter;
import com.evvenix.tourism.base.BaseActivity;
import com.evvenix.tourism.bean.UserInfo;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.MessageUtils;
import com.evvenix.tourism.widget.LoadingDialog;
import com.evvenix.tourism.widget.SingleLayoutListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 积分排行
 */
public class MyRankingActivity extends BaseActivity implements SingleLayoutListView.OnRefreshListener {

    private SingleLayoutListView listView;
    private RankingListAdapter adapter;
    /**
     * Created in initData only after initListView, because the handler keeps the adapter and list
     * view passed to it; built earlier it would hold nulls.
     */
    private RankingHandler handler = null;

    private RelativeLayout rewardLayout;
    private TextView goldCoinText;
    private TextView rankingText;

    @Override
    public void initLayout() {
        setContentView(R.layout.common_pull_listview);
    }

    @Override
    public void initEvents() {
        ActionBar actionBar = getSupportActionBar();
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL);
        View customNav = LayoutInflater.from(this).inflate(R.layout.common_title_two, null);
        actionBar.setCustomView(customNav, lp);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowHomeEnabled(false);

        ImageButton back = (ImageButton) findViewById(R.id.common_left_one);
        back.setImageResource(R.drawable.ic_arrow_left);
        ImageButton right = (ImageButton) findViewById(R.id.common_right_one);
        right.setImageResource(R.drawable.ic_rule_white);
        TextView title = (TextView) findViewById(R.id.common_title);
        title.setText("积分排名");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MyIntegralRuleActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
        loadingDialog = new LoadingDialog(activity);
        initListView();
        handler = new RankingHandler(activity, adapter, listView);
    }

    private void initListView() {
        listView = (SingleLayoutListView) findViewById(R.id.mListView);
        // The header is added before setAdapter and is not selectable; it holds the coin and rank
        // text views.
        listView.addHeaderView(createHeaderView(), null, false);
        adapter = new RankingListAdapter(activity);
        listView.setCanLoadMore(false);
        listView.setCanRefresh(true);
        listView.setAutoLoadMore(false);
        listView.setAdapter(adapter);
    }

    /**
     * 头部信息
     */
    private View createHeaderView() {
        View view = inflater.inflate(R.layout.lay_integral_ranking_top, null);
        rewardLayout = (RelativeLayout) view.findViewById(R.id.relay_get_coin);
        goldCoinText = (TextView) view.findViewById(R.id.tv_gold_coin);
        rankingText = (TextView) view.findViewById(R.id.tv_ranking);
        // An empty score is shown as 0 rather than a blank in the coin text.
        String totalScore = appContext.userInfo.getMember().getScore();
        if (CommonUtils.mUtils.isEmptys(totalScore)) {
            totalScore = "0";
        }
        goldCoinText.setText(getString(R.string.txt_gold_coin, totalScore));
        return view;
    }

    /**
     * 显示排行
     */
    private void showRanking(String total) {
        // Called by the handler with the result's total count; rankingText exists only after
        // createHeaderView has run.
        rankingText.setText(getString(R.string.txt_ranking, total));
    }

    @Override
    public void initAdapter() {
        listView.setOnRefreshListener(this);
        // rewardLayout comes from createHeaderView, so this relies on initData having run first.
        rewardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MyIntegralRuleActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initViews() {
        // Uses the loadingDialog made in initData; the delayed task is posted on the same handler
        // that later receives the results.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingDialog.show();
                listView.pull2RefreshManually();
            }
        }, 100);
    }

    @Override
    public void onRefresh() {
        // Always fetches page 0 with reply code 201.
        httpHelper.getCoinSort(handler, buildParams(0), UserInfo.class, 201);
    }

    //刷新
    private List<NameValuePair> buildParams(int page) {
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("memberId", "" + appContext.userInfo.getMember().getId()));
        list.add(new BasicNameValuePair("pageNo", "" + page));
        // A single page of up to 100 entries, in line with load more being disabled.
        list.add(new BasicNameValuePair("pageSize", "" + 100));
        return list;
    }

    static class RankingHandler extends Handler {
        /**
         * Weak reference so a pending message does not keep a finished activity alive; each use
         * casts it back to MyRankingActivity.
         */
        WeakReference<FragmentActivity> activityRef;
        private RankingListAdapter adapter = null;
        private SingleLayoutListView listView;
        /**
         * Reset to 0 on a 201 reply and raised by one on a 202 reply.
         */
        public int pageIndex = 0;

        public RankingHandler(FragmentActivity activity, RankingListAdapter adapter, SingleLayoutListView listView) {
            activityRef = new WeakReference<>(activity);
            this.adapter = adapter;
            this.listView = listView;
        }

        @Override
        public void handleMessage(Message msg) {
            String msgStr = null;
            // 201：刷新完成，202：加载更多完成
            switch (msg.what) {
                case 10:
                    msgStr = "可能网络有异常";
                    break;
                case 12:
                    msgStr = "操作失败，请重试！";
                    break;
                case 14:
                    msgStr = "解析数据异常！";
                    break;
                case 201:
                    // A reply without a result object still resets pageIndex and ends the refresh;
                    // a non-empty list goes to addData with false, while an empty one leaves the
                    // adapter untouched.
                    if (msg.obj != null) {
                        UserInfo info = (UserInfo) msg.obj;
                        ((MyRankingActivity) activityRef.get()).showRanking(info.getTotalCount());
                        if (adapter != null && info.getList() != null && info.getList().size() > 0) {
                            adapter.addData(info.getList(), false);
                        }
                    }
                    pageIndex = 0;
                    break;
                case 202:
                    if (msg.obj != null) {
                        UserInfo info = (UserInfo) msg.obj;
                        ((MyRankingActivity) activityRef.get()).showRanking(info.getTotalCount());
                        if (adapter != null && info.getList() != null && info.getList().size() > 0) {
                            adapter.addData(info.getList(), true);
                        }
                    }
                    pageIndex++;
                    break;
                case 13:
                    // When the end-of-data reply comes from a refresh (arg1 201), the old rows are
                    // cleared so the previous ranking is not left showing.
                    if (msg.arg1 == 201) {
                        adapter.clearData(true);
                    }
                    msgStr = "已经到底了！";
                    break;
            }
            ((MyRankingActivity) activityRef.get()).dismissLoadingDialog();


            // Every message, whatever its code, closes the loading dialog and ends both the
            // refresh and load-more states.
            if (listView != null) {
                listView.onRefreshComplete();
                listView.onLoadMoreComplete();

            }
            if (msgStr != null)
                MessageUtils.Utils.showTxt(activityRef.get(), msgStr);
        }
    }
}
