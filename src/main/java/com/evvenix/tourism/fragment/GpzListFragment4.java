/*
 * Shows a paged pull-to-refresh list of Commonbean shops loaded through the "homeList" request,
 * and opens a detail screen when a row is tapped. The base list fragment drives the cycle:
 * createAdapter builds the adapter, loadData asks dataManager for one page with the handler and
 * successCode, and setListData and onLoadFinished then feed results into that same adapter.
 * Because listAdapter is assigned only in createAdapter, the click, set and finish callbacks rely
 * on it having run first.
 */
package com.evvenix.tourism.fragment;

import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.evvenix.tourism.R;
import com.evvenix.tourism.activity.GPZDetailActivity;
import com.evvenix.tourism.adapter.GpzListViewAdapter;
import com.evvenix.tourism.base.BaseListFragment;
import com.evvenix.tourism.bean.Commonbean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 店铺列表
 *
 */
public class GpzListFragment4 extends BaseListFragment<Commonbean> {

    private GpzListViewAdapter listAdapter = null;

    public static GpzListFragment4 newInstance() {
        return new GpzListFragment4();
    }

    @Override
    public void initEvents() {
        // The list position is shifted down by one before reading the adapter, so list row 1 opens
        // item 0; the detail screen also receives type 301.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(context, GPZDetailActivity.class);
                intent.putExtra("type", 301);
                intent.putExtra("bean", (Commonbean) listAdapter.getItem(position - 1));
                startActivity(intent);
            }

        });
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.common_pull_listview, container, false);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViews() {

    }

    @Override
    public View createHeaderView() {
        return null;
    }

    @Override
    public boolean canLoadMore() {
        // Returning true lets the base class request further pages, each built by buildParams from
        // the next page number.
        return true;
    }

    @Override
    public ListAdapter createAdapter(List<Commonbean> datas) {
        // The datas list is not given to the adapter here; rows arrive later through setListData.
        listAdapter = new GpzListViewAdapter(context, GpzListViewAdapter.TYPE_GPZ, appContext);
        return listAdapter;
    }

    @Override
    public void loadData(Handler handler, int nextPage, int successCode,
                         List<Commonbean> datas) {
        dataManager.requestByName(handler, "homeList", datas, buildParams(nextPage),
                Commonbean.class, null, successCode);
    }

    /**
     * Fixed status, shopType and order filters plus a page size of 20, so pageNo 3 asks for rows
     * 41 to 60.
     */
    private List<NameValuePair> buildParams(int nextPage) {
        List<NameValuePair> ms = new ArrayList<NameValuePair>();
        ms.add(new BasicNameValuePair("status", "1"));
        ms.add(new BasicNameValuePair("shopType", "1"));
        ms.add(new BasicNameValuePair("pageNo", nextPage + ""));
        ms.add(new BasicNameValuePair("pageSize", "20"));
        ms.add(new BasicNameValuePair("order", "0,0"));
        return ms;
    }

    @Override
    public void setListData(List<Commonbean> datas, boolean append) {
        listAdapter.addData(datas, append);
    }

    @Override
    public void onLoadFinished(boolean noData) {
        listAdapter.clearData(noData);
    }

}
