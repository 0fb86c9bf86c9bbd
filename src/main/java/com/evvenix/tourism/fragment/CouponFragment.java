/*
 * Shows a paged list of sale items from getZeroBuyList, with a countdown to the sale's start or
 * end. Each loadData call sends two requests. The page of items goes to the base class handler
 * under the caller's success code. The event times go to zeroBuyTimeHandler under code 11.
 * updateCountdown turns those times into a CountdownState and a remaining span and restarts the
 * CountdownTicker, whose listener writes the hour, minute and second views. The row adapter reads
 * the same state field at bind time, so rows bound before the timer reply use the initial UNSTAR
 * state.
 */
package com.evvenix.tourism.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.evvenix.tourism.AppContext;
import com.evvenix.tourism.R;
import com.evvenix.tourism.activity.CouponDetailActivity;
import com.evvenix.tourism.base.AbsCommonAdapter;
import com.evvenix.tourism.base.BaseListFragment;
import com.evvenix.tourism.bean.CouponBean;
import com.evvenix.tourism.bean.Member;
import com.evvenix.tourism.bean.TimerBean;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.CountdownTicker;
import com.evvenix.tourism.util.DisplayUtil;
import com.evvenix.tourism.util.ImageDisplayHelper;
import com.evvenix.tourism.util.MessageUtils;
import com.evvenix.tourism.util.ViewHolder;
import com.evvenix.tourism.widget.MarqueTextView2;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CouponFragment extends BaseListFragment<CouponBean> {

    public static CouponFragment newInstance() {
        return new CouponFragment();
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.common_pull_listview, container, false);
    }

    /**
     * Looked up from rootView in initData and written by both the ticker listener and
     * updateCountdown.
     */
    private TextView tvHour, tvMin, tvSec;
    private TextView tvHint;
    /**
     * Created in initData; initEvents sets its listener, so initData must run before initEvents or
     * setListener hits null.
     */
    private CountdownTicker countdown;

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {
        listView.setDivider(resources.getDrawable(R.color.transparent));
        listView.setDividerHeight(DisplayUtil.dpToPx(context, 8));
        int pSize = DisplayUtil.dpToPx(context, 10);
        listView.setPadding(pSize, 0, pSize, 0);

        tvHour = (TextView) rootView.findViewById(R.id.tv_hour);
        tvMin = (TextView) rootView.findViewById(R.id.tv_min);
        tvSec = (TextView) rootView.findViewById(R.id.tv_sec);
        tvHint = (TextView) rootView.findViewById(R.id.tv_oneHint);

        countdown = new CountdownTicker();
    }

    @Override
    public void initEvents() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, CouponDetailActivity.class);
                // The click position is shifted by 2 before the lookup, so list position 2 maps to
                // item index 0; a null item means no navigation.
                CouponBean item = listAdapter.getItem(position - 2);
                if (item != null) {
                    intent.putExtra("id", item.getCouponid());
                    startActivity(intent);
                }
            }
        });

        countdown.setListener(new CountdownTicker.CountdownListener() {
            @Override
            public void onTick(long... times) {
                // Only indices 1 to 3 of the formatted array are shown (hour, minute, second);
                // index 0 is not used here.
                String[] strings = countdown.formatTime(times);
                tvHour.setText(strings[1]);
                tvMin.setText(strings[2]);
                tvSec.setText(strings[3]);
            }

            @Override
            public void onFinish() {
                tvHint.setText("活动已结束");
                tvHour.setText("00");
                tvMin.setText("00");
                tvSec.setText("00");
                // The display is zeroed first, then the base list fragment's onRefresh is called
                // to reload.
                onRefresh();
            }

            @Override
            public void onAlert() {

            }
        });
    }


    /**
     * Assigned in createAdapter; the click listener, setListData and onLoadFinished all
     * dereference it, so createAdapter must run before any of them.
     */
    private AbsCommonAdapter<CouponBean> listAdapter = null;

    @Override
    public ListAdapter createAdapter(List<CouponBean> itemList) {
        // Images are 140dp tall and the screen width minus 40dp wide. For example, if dpToPx(40)
        // gives 120 on a 1080px screen, the width is 960.
        int mHeight = DisplayUtil.dpToPx(context, 140);
        int mWidth = AppContext.screenWidth - DisplayUtil.dpToPx(context, 40);

        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mWidth, mHeight);
        listAdapter = new AbsCommonAdapter<CouponBean>(context, R.layout.list_item_lingyuanqianggou) {
            @Override
            public void convert(ViewHolder holder, CouponBean homePageBean, int position) {
                bind(holder, homePageBean, position);
            }

            public void bind(ViewHolder holder, CouponBean item, int position) {
                TextView tv_title = holder.getView(R.id.tv_title);
                TextView tv_qiangou = holder.getView(R.id.tv_qiangou);
                TextView tv_buyNum = holder.getView(R.id.tv_buyNum);
                TextView tv_remain = holder.getView(R.id.tv_remain);
                tv_buyNum.setText(item.getBuyNum() + "件");
                tv_remain.setText(item.getRemain() + "件");

                MarqueTextView2 tvLottery = holder.getView(R.id.tv_lottery);

                tvLottery.setText(getMemberNames(item.getMemberList()));
                ImageView iv_pic = holder.getViewWithParams(R.id.iv_pic, layoutParams);
                ImageDisplayHelper.displayImage(CommonUtils.mUtils.getLXQ_SJURL(item.getPicture(), item.getShopid()), iv_pic);
                tv_title.setText(item.getSubject());
                // Sold out wins over the countdown state. When getAllNum equals the parsed buy
                // count the button is disabled whatever the state. getBuyNum must hold an integer
                // string or parseInt throws NumberFormatException.
                if (item.getAllNum() == Integer.parseInt(item.getBuyNum())) {
                    tv_qiangou.setEnabled(false);
                    tv_qiangou.setText("抢光了");
                } else {
                    // Only UNSTAR disables the button; STARING and OVER both leave it enabled. The
                    // state is read when the row binds, so rows change only when the list is
                    // redrawn.
                    if (state == CountdownState.UNSTAR) {
                        tv_qiangou.setText("即将开始");
                        tv_qiangou.setEnabled(false);
                    } else {
                        tv_qiangou.setText("立即抢购");
                        tv_qiangou.setEnabled(true);
                    }
                }


            }
        };
        return listAdapter;
    }

    /**
     * Each nickname gets a fixed suffix and two spaces. For members A and B this gives "A抢到了  B抢到了
     * ". A null or empty list gives the fixed placeholder text. Spans are dropped by toString.
     */
    private String getMemberNames(List<Member> memberList) {
        SpannableStringBuilder sBuilder = new SpannableStringBuilder();
        if (memberList != null && memberList.size() > 0) {
            int size = memberList.size();
            for (int i = 0; i < size; i++) {
                sBuilder.append(memberList.get(i).getNickname());
                sBuilder.append("抢到了");
                sBuilder.append(" ");
                sBuilder.append(" ");
            }
        } else {
            sBuilder.append("还未有人抢到");
        }

        return sBuilder.toString();
    }

    @Override
    public boolean canLoadMore() {
        return true;
    }

    @Override
    public void loadData(Handler handler, int page, int successCode, List<CouponBean> list) {
        // Fires the item request and the timer request together. The timer reply is tagged 11 so
        // zeroBuyTimeHandler can match it, and it carries no parameters.
        dataManager.getZeroBuyList(handler, list, buildParams(page), CouponBean.class, successCode);
        dataManager.getZeroBuyTime(zeroBuyTimeHandler, null, TimerBean.class, 11);
    }

    /**
     * status and shopType are fixed at 1 and order at "1,0". The page is sent unchanged, so zero
     * or negative values reach the server as given.
     */
    private List<NameValuePair> buildParams(int page) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("status", "1"));
        params.add(new BasicNameValuePair("shopType", "1"));
        params.add(new BasicNameValuePair("pageNo", page + ""));
        // The page size sent to the server is always 20.
        params.add(new BasicNameValuePair("pageSize", "20"));
        params.add(new BasicNameValuePair("order", "1,0"));
        return params;
    }

    @Override
    public void setListData(List<CouponBean> list, boolean append) {
        listAdapter.addData(list, append);
    }

    @Override
    public void onLoadFinished(boolean noData) {
        listAdapter.clearData(noData);
    }

    @Override
    public View createHeaderView() {
        // Inflated with no parent, so the root layout params of lingyuan_head are not applied.
        View headerView = layoutInflater.inflate(R.layout.lingyuan_head, null);

        bindHeader(headerView);
        return headerView;
    }

    private void bindHeader(View headerView) {
        TextView tvStarDate = (TextView) headerView.findViewById(R.id.tv_starDate);
        // The start-date string resource is formatted with the fixed argument "12".
        tvStarDate.setText(resources.getString(R.string.txt_timer_star, "12"));
    }

    public enum CountdownState {
        OVER, UNSTAR, STARING
    }

    /**
     * Written only by updateCountdown and read by the adapter's bind.
     */
    private CountdownState state = CountdownState.UNSTAR;
    private Handler zeroBuyTimeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            String hint = null;
            switch (msg.what) {
                // 11 marks timer data and matches the value passed to getZeroBuyTime; 10 and 12
                // only show a toast.
                case 10:
                    hint = "网络异常";
                    break;
                case 11:
                    TimerBean timerBean = (TimerBean) msg.obj;
                    updateCountdown(timerBean);
                    break;
                case 12:
                    hint = "暂无数据";
                    break;
            }
            if (hint != null) {
                MessageUtils.Utils.showTxt(context, hint);
            }
            // Returning false lets the Handler's own handleMessage run after this callback, as
            // Handler.Callback defines.
            return false;
        }
    });

    /**
     * Holds the last span passed to the ticker, or 0 once the event is over.
     */
    private long countdownMillis = 0;

    /**
     * The three fields are parsed with Long.parseLong, which throws on null or non-numeric text.
     * For example, with open 1000, close 5000 and now 3000 the state is STARING and the span is
     * 2000. With now 500 it is UNSTAR with span 500, and with now 5000 it is OVER.
     */
    private void updateCountdown(TimerBean timerBean) {

        long closeTime = Long.parseLong(timerBean.getCloseTime());

        long startTime = Long.parseLong(timerBean.getOpenTime());

        long nowTime = Long.parseLong(timerBean.getNowTime());

        // A zero in any field marks the event over. This branch does not reset or start the
        // ticker.
        if (closeTime == 0 || startTime == 0 || nowTime == 0) {
            countdownMillis = 0;
            tvHint.setText("活动已结束");
            state = CountdownState.OVER;
        } else {
            // At or past close the event is over; inside [start, close) the countdown runs to
            // close; otherwise it runs to start.
            if (nowTime >= closeTime) {
                countdownMillis = 0;
                tvHint.setText("活动已结束");
                state = CountdownState.OVER;
            } else if (nowTime >= startTime && nowTime < closeTime) {
                state = CountdownState.STARING;
                tvHint.setText("距离结束");
                countdownMillis = closeTime - nowTime;
            } else {
                state = CountdownState.UNSTAR;
                tvHint.setText("距离开始");
                countdownMillis = startTime - nowTime;
            }
            // Reset runs before any start so a previous countdown does not keep ticking; in the
            // OVER case the ticker stays reset.
            countdown.reset();
            if (state != CountdownState.OVER) {
                countdown.start(countdownMillis);
            }
        }
    }
}
