/*
 * Shows city strategy items two per row in a pull-to-refresh list backed by XunWeiListAdapter. The
 * handler is the only place the list changes: code 201 replaces the rows, 202 appends them, 13
 * reports the end of data, and 10, 12 and 14 show error tips. Before reaching the adapter,
 * buildRows pairs the items in cityStrategies into WholeCityStrategyBean rows. Refresh and
 * load-more both send message 0, which no case matches. The first onShown starts a manual
 * pull-to-refresh.
 */
package com.evvenix.tourism.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvenix.tourism.R;
import com.evvenix.tourism.adapter.XunWeiListAdapter;
import com.evvenix.tourism.base.BaseFragment;
import com.evvenix.tourism.bean.BaseBean;
import com.evvenix.tourism.bean.CityStrategy;
import com.evvenix.tourism.bean.IntentData;
import com.evvenix.tourism.bean.WholeCityStrategyBean;
import com.evvenix.tourism.util.MessageUtils;
import com.evvenix.tourism.widget.SingleLayoutListView;

import java.util.ArrayList;
import java.util.List;

public class CityStrategyListFragment extends BaseFragment implements
        SingleLayoutListView.OnRefreshListener, SingleLayoutListView.OnLoadListener {


    /**
     * Counts pages added since the last replace: 201 sets it to 0 and each 202 adds one.
     */
    public int page = 0;
    private int type;
    private SingleLayoutListView listView;
    private XunWeiListAdapter adapter;
    private ArrayList<CityStrategy> cityStrategies;
    private ArrayList<WholeCityStrategyBean> wholeCityStrategies;
    private IntentData intentData;
    private boolean loaded;
    /**
     * The Handler uses the Looper of the thread that builds the fragment. Every message, whatever
     * its code, ends both the refresh and load-more indicators and shows at most one tip.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            String tips = null;
            switch (msg.what) {
                case 10:
                    tips = "可能网络有异常";
                    break;

                case 14:
                    tips = "解析数据异常！";
                    break;
                case 12:
                    tips = "可能网络有异常";
                    break;
                case 13:
                    // arg1 carries the request mark, so only an empty refresh (201) clears the old
                    // rows; an empty load-more keeps them.
                    if (msg.arg1 == 201) {
                        adapter.clearData(true);
                    }
                    tips = "已经到底了！";
                    break;
                case 202:
                    if (adapter != null) {

                        // Rows are rebuilt from the whole cityStrategies list, then passed to
                        // addData with true; 201 passes false.
                        ArrayList<WholeCityStrategyBean> data = buildRows(cityStrategies);
                        adapter.addData(data, true);
                    }
                    page++;

                    break;
                case 201:
                    if (adapter != null) {
                        ArrayList<WholeCityStrategyBean> data = buildRows(cityStrategies);
                        adapter.addData(data, false);
                    }
                    page = 0;
                    break;
            }
            if (listView != null) {
                listView.onRefreshComplete();
                listView.onLoadMoreComplete();
            }
            if (tips != null) {
                MessageUtils.Utils.showTxt(context, tips);
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });


    /**
     * The bean is stored only when it is non-null, so onCreate reads null if none was given; the
     * type is always stored.
     */
    public static CityStrategyListFragment newInstance(int type, BaseBean bean) {
        CityStrategyListFragment fragment = new CityStrategyListFragment();
        Bundle args = new Bundle();
        if (bean != null) {
            args.putSerializable("bean", bean);
        }
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the arguments Bundle that newInstance sets.
        type = getArguments().getInt("type");
        intentData = (IntentData) getArguments().getSerializable("bean");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated once and reused when the fragment's view is recreated, so the init
        // steps run only the first time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.common_pull_listview,
                    container, false);
            initViews();
            initData();
            initListeners();
            initOthers();
        }
        // A View can have only one parent, so it is detached from the old container before it is
        // returned for the new one.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    public void initViews() {

    }

    public void initData() {
        wholeCityStrategies = new ArrayList<WholeCityStrategyBean>();
        cityStrategies = new ArrayList<CityStrategy>();
        initListView();
    }

    private void initListView() {
        listView = (SingleLayoutListView) rootView.findViewById(R.id.mListView);
        listView.setDivider(null);
        listView.setSelector(android.R.color.transparent);
        adapter = new XunWeiListAdapter(context);
        listView.setCanLoadMore(true);
        listView.setCanRefresh(true);
        // Auto load-more follows the app-wide app.autoLoadMore setting. Refresh and load-more are
        // both enabled.
        listView.setAutoLoadMore(app.autoLoadMore);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        listView.setOnLoadListener(this);
    }

    public void initListeners() {

    }


    /**
     * 每两项合成一行（左、右）
     */
    private ArrayList<WholeCityStrategyBean> buildRows(List<CityStrategy> data) {
        int size = data.size();
        if (size > 0) {
            // The row list is cleared only when there is input; with an empty list the previous
            // rows are returned unchanged.
            wholeCityStrategies.clear();

            // Example: 5 items give ceil(2.5) = 3 rows, holding items (0,1), (2,3) and (4, none).
            int rows = (int) Math.ceil(size / 2f);

            for (int i = 0; i < rows; i++) {
                WholeCityStrategyBean bean = new WholeCityStrategyBean();
                int next = i * 2;
                bean.leftBean = data.get(next);
                int secondIndex = next + 1;
                // When the count is odd, the last row's right slot stays unset.
                if (size > secondIndex) {
                    bean.rightBean = data.get(secondIndex);
                }
                wholeCityStrategies.add(bean);
            }
        }
        return wholeCityStrategies;
    }


    public void initOthers() {

    }



    @Override
    public void onRefresh() {
        // Message 0 matches no case in the handler, so it only ends the indicators and changes no
        // data.
        handler.sendEmptyMessage(0);
    }

    @Override
    public void onLoadMore() {
        handler.sendEmptyMessage(0);
    }

    @Override
    public void onShown() {
        super.onShown();
        // The loaded flag limits the automatic refresh to the first onShown. The 100 ms delay
        // posts it after the current message.
        if (!loaded) {
            loaded = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.pull2RefreshManually();
                }
            }, 100);
        }
    }
}
