/*
 * Shows a paged list of the member's orders, filtered by a status chosen through the "type"
 * argument, and opens a detail screen when a row is tapped. onCreate reads the status into
 * orderType. The base class then drives paging through loadData, which sends buildParams for each
 * page to dataManager.getOrderList. Results come back through setListData and onLoadFinished to
 * the single adapter made in createAdapter.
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
import com.evvenix.tourism.activity.LoginActivity;
import com.evvenix.tourism.adapter.OrderCouponListAdapter;
import com.evvenix.tourism.base.BaseListFragment;
import com.evvenix.tourism.bean.OrderBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CouponListFragment5 extends BaseListFragment<OrderBean> {
    private OrderCouponListAdapter listAdapter;
    /**
     * Status filter from the arguments: 1 when the bundle lacks "type", 0 when there is no bundle
     * at all, and 0 matches no status branch in buildParams.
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
                    // The clicked row position is lowered by one before the adapter lookup, so
                    // tapping row 3 reads adapter item 2.
                    OrderBean bean = (OrderBean) listAdapter.getItem(i - 1);
                    if (bean != null) {
                        //跳转
                        openDetail(FragmentManagerActivity_txt.class, 3, null, bean);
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
        // The passed list is not used; the adapter starts empty and is filled later through
        // setListData, which needs this assignment to have happened first.
        listAdapter = new OrderCouponListAdapter(context);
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
        // The parameter list is rebuilt for every page, so between calls with the same orderType
        // only pageNo differs.
        dataManager.getOrderList(mHandler, mDatas, buildParams(orderType, pageIndex), OrderBean.class, successCode);
    }

    private List<NameValuePair> buildParams(int type, int page) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Without a logged-in member the login screen is opened and the request is still built,
        // only without a memberId pair.
        if(appContext.userInfo.getMember() != null){
            params.add(new BasicNameValuePair("memberId", Integer.toString(appContext.userInfo.getMember().getId())));
        } else{
            openActivity(LoginActivity.class);
        }
        // The "type" pair is always "1" here, whatever orderType holds; orderType only picks the
        // status filters below.
        params.add(new BasicNameValuePair("type", "1"));
        params.add(new BasicNameValuePair("pageNo", "" + page));
        // The page size is fixed at "20" here.
        params.add(new BasicNameValuePair("pageSize", "20"));
        params.add(new BasicNameValuePair("order", "0,0"));
        // Maps orderType to filters: 1 sends payStatus=1 and useState=0, 2 sends payStatus=0, 3
        // sends useState=1 and 4 sends overDate=1, while any other value sends none.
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
