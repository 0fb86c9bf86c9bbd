/*
 * Lists the member's orders of request type "3" with paging and a status filter from the "type"
 * argument, opening detail type 4 when a row is tapped. onCreate reads the filter into orderType,
 * and the base class calls loadData for each page. loadData sends buildParams to
 * dataManager.getOrderList, and results reach the single adapter from createAdapter through
 * setListData and onLoadFinished.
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
import com.evvenix.tourism.adapter.OrderTcEventListAdapter;
import com.evvenix.tourism.base.BaseListFragment;
import com.evvenix.tourism.bean.OrderBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TcEventListFragment extends BaseListFragment<OrderBean> {
    private OrderTcEventListAdapter listAdapter;
    /**
     * Filter value: 1 when "type" is missing from the arguments, 0 when there are no arguments,
     * and 0 matches no status branch in buildParams.
     */
    private int orderType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            orderType = mBundle.getInt("type", 1);
        }
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initEvents() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (listAdapter != null) {
                    // The position is lowered by one for the adapter lookup, so tapping row 1
                    // reads item 0.
                    OrderBean bean = (OrderBean) listAdapter.getItem(i - 1);
                    if (bean != null) {
                        //跳转
                        openDetail(FragmentManagerActivity_txt.class, 4, null, bean);
                    }
                }
            }
        });
    }

    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup attachToRoot) {
        return layoutInflater.inflate(R.layout.common_pull_listview, attachToRoot, false);
    }

    @Override
    public View createHeaderView() {
        return null;
    }

    @Override
    public void initData() {

    }

    @Override
    public ListAdapter createAdapter(List<OrderBean> mDatas) {
        // mDatas is ignored; rows arrive later through setListData, which relies on this field
        // already being set.
        listAdapter = new OrderTcEventListAdapter(context);
        return listAdapter;

    }

    @Override
    public boolean canLoadMore() {
        return true;
    }

    @Override
    public void setListData(List<OrderBean> mDatas, boolean isLoadMore) {
        listAdapter.addData(mDatas, isLoadMore);

    }

    @Override
    public void onLoadFinished(boolean noData) {
        listAdapter.clearData(noData);

    }

    @Override
    public void loadData(Handler mHandler, int pageIndex, int successCode, List<OrderBean> mDatas) {
        // Each page rebuilds the parameters, so only pageNo changes between loads for the same
        // orderType.
        dataManager.getOrderList(mHandler, mDatas, buildParams(orderType, pageIndex), OrderBean.class, successCode);
    }

    private List<NameValuePair> buildParams(int type, int page) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // getMember() is used directly with no null check, so a logged-in member is a precondition
        // for every page load.
        params.add(new BasicNameValuePair("memberId", Integer.toString(appContext.userInfo.getMember().getId())));
        // The "type" pair is fixed at "3" whatever orderType holds; orderType only selects the
        // status filters below.
        params.add(new BasicNameValuePair("type", "3"));
        params.add(new BasicNameValuePair("pageNo", "" + page));
        // The server page size is always "20".
        params.add(new BasicNameValuePair("pageSize", "20"));
        params.add(new BasicNameValuePair("order", "0,0"));
        // Status mapping: 1 sends payStatus=1 and useState=0, 2 sends payStatus=0, 3 sends
        // useState=1 and 4 sends overDate=1, while any other value adds no filter.
        if (type == 1) {
            //待使用
            params.add(new BasicNameValuePair("payStatus", "1"));
            params.add(new BasicNameValuePair("useState", "0"));
        } else if (type == 2) {
            params.add(new BasicNameValuePair("payStatus", "0"));
        } else if (type == 3) {
            params.add(new BasicNameValuePair("useState", "1"));
        } else if (type == 4) {
            params.add(new BasicNameValuePair("overDate", "1"));
        }
        return params;
    }
}
