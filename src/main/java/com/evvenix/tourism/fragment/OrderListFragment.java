/*
 * Shows a paged list of the current member's orders, filtered by the type argument. The base list
 * class calls loadData with a page number, and buildParams turns the type and page into query
 * parameters. The results reach the adapter through setListData, and tapping a row opens the order
 * detail.
 */
package com.evvenix.tourism.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.evvenix.tourism.R;
import com.evvenix.tourism.activity.FragmentManagerActivity_txt;
import com.evvenix.tourism.adapter.OrderGoodsListAdapter;
import com.evvenix.tourism.base.BaseListFragment;
import com.evvenix.tourism.bean.OrderBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 订单列表的主的fragment
 */
public class OrderListFragment extends BaseListFragment<OrderBean> {

    private int type;
    private OrderGoodsListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Falls back to 1 when the key is absent; with no arguments, type stays 0, which
            // buildParams maps to no status filter.
            type = args.getInt("type", 1);
        }
    }
    @Override
    public void initEvents() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if(adapter != null){
                    // The tapped position is shifted down by one before it is read from the
                    // adapter, so position 3 reads item 2.
                    OrderBean item = (OrderBean) adapter.getItem(i - 1);
                    if(item != null){
                        // Opens the detail screen at index 5 with the tapped order.
                        openDetail(FragmentManagerActivity_txt.class, 5, null, item);
                    }
                }
            }
        });
    }
    @Override
    public View createHeaderView() {
        return null;
    }

    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return layoutInflater.inflate(R.layout.common_pull_listview, viewGroup, false);
    }

    @Override
    public boolean canLoadMore() {
        // Always reports that more pages can be loaded.
        return true;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }

    @Override
    public ListAdapter createAdapter(List<OrderBean> dataList) {
        adapter = new OrderGoodsListAdapter(context);
        return adapter;
    }

    @Override
    public void loadData(Handler handler, int pageNo, int successCode, List<OrderBean> dataList) {
        // The dataList passed in goes straight to the data manager, and results arrive on the
        // handler under successCode.
        dataManager.getOrderList(handler, dataList, buildParams(type, pageNo), OrderBean.class, successCode);
    }

    private List<NameValuePair> buildParams(int type, int pageNo) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Requires a current member in the app's user info, whose id becomes the memberId
        // parameter.
        params.add(new BasicNameValuePair("memberId", Integer.toString(appContext.userInfo.getMember().getId())));
        params.add(new BasicNameValuePair("type", "2"));
        params.add(new BasicNameValuePair("pageNo", pageNo+""));
        params.add(new BasicNameValuePair("pageSize", "20"));
        params.add(new BasicNameValuePair("order", (0+ "," + 0)));

        // Type 1 adds payStatus=1 and useState=0, type 2 adds payStatus=0, type 3 adds useState=1
        // and type 4 adds overDate=1; any other value adds none. For example, type 2 on page 3
        // sends memberId, type=2, pageNo=3, pageSize=20, order=0,0 and payStatus=0.
        if (type == 1) {
            params.add(new BasicNameValuePair("payStatus", 1+""));
            params.add(new BasicNameValuePair("useState", 0+""));
        } else if (type == 2) {
            params.add(new BasicNameValuePair("payStatus", 0+""));
        }else if (type == 3) {
            params.add(new BasicNameValuePair("useState", 1+""));
        }else if (type == 4) {
            params.add(new BasicNameValuePair("overDate", 1+""));
        }

        return params;
    }

    @Override
    public void setListData(List<OrderBean> dataList, boolean append) {
        // append tells the adapter whether to append the new page or replace its data.
        adapter.addData(dataList, append);
    }

    @Override
    public void onLoadFinished(boolean noData) {
        // Passes the no-data flag straight to the adapter.
        adapter.clearData(noData);
    }
}
