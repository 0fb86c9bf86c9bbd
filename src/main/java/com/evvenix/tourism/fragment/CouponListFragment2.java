/*
 * Shows one shop's coupons in a pull-to-refresh list and opens CouponDetailActivity with the
 * coupon id when a row is tapped. The view is inflated once and then reused, being detached from
 * any old parent before it is returned. Refresh asks for page 0 with success code 201, and
 * load-more asks for page index + 1 with 202. Both pass the shared coupons list to
 * requestManager.getShopCoupons. The handler copies coupons into CouponListAdapter, updates index,
 * ends both loading indicators and shows a toast for most error codes. onShown schedules the first
 * manual refresh a single time.
 */
package com.evvenix.tourism.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.activity.CouponDetailActivity;
import com.evvenix.tourism.adapter.CouponListAdapter;
import com.evvenix.tourism.base.BaseFragment;
import com.evvenix.tourism.bean.BaseBean;
import com.evvenix.tourism.bean.Commonbean;
import com.evvenix.tourism.bean.CouponBean;
import static com.evvenix.tourism.util.MessageUtils.Utils;
import com.evvenix.tourism.widget.SingleLayoutListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CouponListFragment2 extends BaseFragment implements SingleLayoutListView.OnRefreshListener, SingleLayoutListView.OnLoadListener {
    private SingleLayoutListView listView;
    private CouponListAdapter couponAdapter;

    private Commonbean commonBean;
    private int type = -1;

    /**
     * Stays null until initData creates the list, which the requests fill and the handler reads.
     */
    private List<CouponBean> coupons = null;
    /**
     * Guards onShown so that the automatic first refresh is posted only once per fragment
     * instance.
     */
    private boolean loadScheduled;

    /**
     * 优惠券
     */
    public CouponListFragment2() {

    }

    public static CouponListFragment2 newInstance(int type, BaseBean bean) {
        final CouponListFragment2 f = new CouponListFragment2();
        final Bundle args = new Bundle();
        if (bean != null)
            args.putSerializable("bean", bean);
        args.putInt("type", type);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getArguments().getInt("type");
        // ShopFragmentActivity builds this page only with a shop, so commonBean is set.
        commonBean = (Commonbean) getArguments().getSerializable("bean");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The setup chain runs only while rootView is still null, so a re-created view keeps its
        // adapter and listeners.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.common_pull_listview, container, false);
            onLoadEmpty();
            initData();
            setItemListener();
            onLayoutCreated();
        }
        // 缓存的rootView需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;// 返回当前的rootView
    }


    public void initData() {
        coupons = new ArrayList<CouponBean>();
        initListView();
    }

    private void initListView() {
        listView = (SingleLayoutListView) rootView
                .findViewById(R.id.mListView);

        couponAdapter = new CouponListAdapter(context);
        listView.setAdapter(couponAdapter);
        listView.setCanLoadMore(true);
        listView.setCanRefresh(true);
        listView.setAutoLoadMore(app.autoLoadMore);
        listView.setOnRefreshListener(this);
        listView.setOnLoadListener(this);
    }

    public void setItemListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(context, CouponDetailActivity.class);
                // Row positions are one ahead of adapter indexes, so position 1 opens the first
                // coupon. Its getCouponid value goes to the detail screen as the "id" extra.
                i.putExtra("id", ((CouponBean) couponAdapter.getItem(position - 1)).getCouponid());
                startActivity(i);
            }

        });
    }

    @Override
    public void onLoadMore() {
        // With index 0 after a refresh, this requests pageNo 1, and success comes back as 202.
        requestManager.getShopCoupons(handler, coupons, buildParams(index + 1), CouponBean.class, 202);
    }


    @Override
    public void onRefresh() {
        // Page 0 with code 201 marks a refresh, and the handler then resets index and treats an
        // empty reply as clearing the list.
        requestManager.getShopCoupons(handler, coupons, buildParams(0), CouponBean.class, 201);
    }


    public void onLoadEmpty() {
    }

    public void onLayoutCreated() {
    }

    private List<NameValuePair> buildParams(int pageNo) {
        List<NameValuePair> parames = new ArrayList<NameValuePair>();
        // commonBean must be non-null here, and each request asks for ten coupons of that shop.
        parames.add(new BasicNameValuePair("shopId", String.valueOf(commonBean.getId())));
        parames.add(new BasicNameValuePair("pageNo", String.valueOf(pageNo)));
        parames.add(new BasicNameValuePair("pageSize", "10"));
        return parames;
    }

    @Override
    public void onShown() {
        if (!loadScheduled) {
            loadScheduled = true;
            // The 100 ms delay goes through the same handler that receives request results, and
            // the Runnable starts the list's manual pull-to-refresh.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    listView.pull2RefreshManually();
                }
            }, 100);

        }
    }

    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            String info = null;
            // msg.what holds either an error code or the success code passed to getShopCoupons.
            switch (msg.what) {
                case 10:
                    info = "可能网络有异常";
                    break;
                case 12:
                    // Code 12 sets no text, so it only ends the loading indicators without a
                    // toast.
                    break;
                case 13:
                    // An empty reply to a refresh (arg1 201) clears the list, while an empty
                    // load-more keeps the rows already shown.
                    if (msg.arg1 == 201) {
                        couponAdapter.clearData(true);
                    }
                    info = "已经到底了！";
                    break;
                case 14:
                    info = "解析数据异常！";
                    break;
                case 201:
                    if (couponAdapter != null) {
                        couponAdapter.addData(coupons, false);
                    }
                    // A refresh puts the counter back to 0, and each load-more success raises it
                    // by one, so the next request is always index + 1.
                    index = 0;
                    break;
                case 202:
                    if (couponAdapter != null) {
                        couponAdapter.addData(coupons, true);
                    }
                    index++;
                    break;
            }
            // Both indicators are stopped on every outcome, because it isn't tracked whether a
            // refresh or a load-more is in progress.
            if (listView != null) {
                listView.onRefreshComplete();
                listView.onLoadMoreComplete();
            }
            if (info != null) {
                Utils.showTxt(context, info);
            }
            // Returning false lets the Handler's own handleMessage still run after this callback.
            return false;
        }
    });
}
