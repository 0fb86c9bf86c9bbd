/*
 * Shows a pageable list of ActivityBean records that it fetches through
 * dataManager.getWinningRecords. The base list fragment drives paging: it calls loadData with a
 * page number, then passes the results to setListData and signals the end of a load through
 * onLoadFinished. The integer "type" argument read in onCreate is kept in listType. It sets the
 * request's type parameter and decides which detail screen a tapped row opens. The adapter exists
 * only after createAdapter runs, so item clicks, setListData and onLoadFinished all depend on that
 * call having happened first.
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
import com.evvenix.tourism.adapter.LotteyListAdapter;
import com.evvenix.tourism.base.BaseListFragment;
import com.evvenix.tourism.bean.ActivityBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LotteryListFragment extends BaseListFragment<ActivityBean> {

    /**
     * Stays 0 when the fragment has no arguments at all, and becomes -1 when the bundle lacks
     * "type". Any value other than 0 or 1 leaves the type parameter out of the request and makes
     * row taps do nothing.
     */
    private int listType;

    private LotteyListAdapter lotteryAdapter;

    @Override
    public void initViews() {
    }

    @Override
    public void initData() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            listType = arguments.getInt("type", -1);
        }
    }

    @Override
    public void initEvents() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is shifted down by one before it indexes the adapter, so list row 1
                // maps to adapter item 0.
                ActivityBean lotteryBean = (ActivityBean) lotteryAdapter.getItem(position - 1);
                if (listType == 0) {
                    openDetail(FragmentManagerActivity_txt.class, 17, null, lotteryBean);
                } else if(listType==1){
                    openDetail(FragmentManagerActivity_txt.class, 6, null, lotteryBean);
                }
            }
        });
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return layoutInflater.inflate(R.layout.common_pull_listview, parent,false);
    }


    @Override
    public View createHeaderView() {
        return null;
    }

    @Override
    public ListAdapter createAdapter(List<ActivityBean> datalist) {
        // The datalist argument is not handed to the adapter; rows reach it later through
        // setListData.
        lotteryAdapter = new LotteyListAdapter(context);
        return lotteryAdapter;
    }

    @Override
    public void loadData(Handler callbackHandler, int pageNumber, int successCode,
                            List<ActivityBean> datalist) {
        dataManager.getWinningRecords(callbackHandler, datalist, buildRequestParams(pageNumber), ActivityBean.class, successCode);
    }

    /**
     * Builds the query for one page. listType 0 sends type "1", listType 1 sends type "2", and any
     * other value sends no type. Page size is fixed at 20, so nextPage 3 asks for the third block
     * of 20 rows. memberId is read from appContext.userInfo, so a member must be present there.
     */
    private List<NameValuePair> buildRequestParams(int nextPage) {
        List<NameValuePair> params = new ArrayList<>(1);
        params.add(new BasicNameValuePair("memberId", "" + appContext.userInfo.getMember().getId()));
        if(listType==0) {
            params.add(new BasicNameValuePair("type","1"));
        } else if (listType==1) {
            params.add(new BasicNameValuePair("type","2"));
        }
        params.add(new BasicNameValuePair("winingLevel", "3"));
        params.add(new BasicNameValuePair("pageNo", Integer.toString(nextPage)));
        params.add(new BasicNameValuePair("pageSize", "20"));
        params.add(new BasicNameValuePair("order", "0,0"));
        return params;
    }

    @Override
    public void setListData(List<ActivityBean> dataList, boolean append) {
        lotteryAdapter.addData(dataList, append);
    }

    @Override
    public void onLoadFinished(boolean noData) {
        // Forwards the noData flag to the adapter, which decides what clearing means.
        lotteryAdapter.clearData(noData);
    }

    @Override
    public boolean canLoadMore() {
        // Always returns true, so this fragment itself never stops paging.
        return true;
    }
}
