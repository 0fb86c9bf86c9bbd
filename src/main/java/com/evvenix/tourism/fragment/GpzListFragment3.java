/*
 * Shows a paged list of shops under the list base class, asking dataManager.getShopNavigation for
 * each page with shop type 2 and fixed status and order filters. The GpzListViewAdapter made in
 * createAdapter receives pages through setListData and the end-of-load state through
 * onLoadFinished. Tapping a row opens GPZDetailActivity with the selected Commonbean and a fixed
 * type code.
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

public class GpzListFragment3 extends BaseListFragment<Commonbean> {
    /**
     * Null until createAdapter runs. The click listener, setListData and onLoadFinished use it
     * without checking.
     */
    private GpzListViewAdapter listAdapter = null;

    public static GpzListFragment3 newInstance() {
        return new GpzListFragment3();
    }

    @Override
    public void initData() {
    }

    @Override
    public void initEvents() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent i = new Intent(context, GPZDetailActivity.class);
                // The detail screen receives the fixed type 301 together with the whole selected
                // bean, not just its id.
                i.putExtra("type", 301);
                // The adapter item sits one behind the list position, so position 1 maps to the
                // first shop.
                i.putExtra("bean", (Commonbean) listAdapter.getItem(position - 1));
                startActivity(i);
            }
        });

    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.common_pull_listview, container, false);
    }

    @Override
    public void initViews() {
    }

    @Override
    public ListAdapter createAdapter(List<Commonbean> list) {
        listAdapter = new GpzListViewAdapter(context, GpzListViewAdapter.TYPE_GPZ, appContext);

        return listAdapter;
    }

    @Override
    public boolean canLoadMore() {
        return true;
    }

    @Override
    public View createHeaderView() {
        return null;
    }

    @Override
    public void loadData(Handler h, final int pageNum, final int successCode,
                         final List<Commonbean> list) {

        // The handler, list and success code pass through unchanged; the request parameters carry
        // the page.
        dataManager.getShopNavigation(h, list, buildParams(pageNum),
                Commonbean.class, successCode);
    }

    private List<NameValuePair> buildParams(final int pageNum) {
        List<NameValuePair> list = new ArrayList<NameValuePair>();

        list.add(new BasicNameValuePair("status", "1"));
        // Narrows the results to shop type 2. The status, pageSize and order values match the
        // coupon list's filters.
        list.add(new BasicNameValuePair("shopType", "2"));
        // pageNum is sent as given, with no floor at 1.
        list.add(new BasicNameValuePair("pageNo", pageNum + ""));
        list.add(new BasicNameValuePair("pageSize", "20"));
        list.add(new BasicNameValuePair("order", "0,0"));
        return list;
    }

    @Override
    public void setListData(List<Commonbean> list, boolean append) {
        listAdapter.addData(list, append);
    }

    @Override
    public void onLoadFinished(boolean noData) {
        listAdapter.clearData(noData);
    }
}
