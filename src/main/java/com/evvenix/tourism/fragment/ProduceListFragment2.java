/*
 * Lists Commonbean items twenty per page, using an adapter from the adapter manager and data
 * loaded through the data manager's group-buy call. A tap opens the item's outside link in a
 * browser when it has one, and otherwise opens a detail activity with the item passed as an extra.
 * The base list fragment drives paging through loadData and delivers results to setListData and
 * onLoadFinished, both of which forward to that adapter.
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
import com.evvenix.tourism.activity.ProduceDetailActivity;
import com.evvenix.tourism.base.AbsCommonAdapter;
import com.evvenix.tourism.base.BaseListFragment;
import com.evvenix.tourism.bean.Commonbean;
import com.evvenix.tourism.util.AppTools;
import com.evvenix.tourism.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ProduceListFragment2 extends BaseListFragment<Commonbean> {

    public static ProduceListFragment2 newInstance() {
        return new ProduceListFragment2();
    }


    @Override
    public void initViews() {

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

                // The click position runs one ahead of the adapter index, so a tap reported at
                // position 1 reads item 0.
                Commonbean item = produceAdapter.getItem(position - 1);

                if (item == null) {
                    return;
                }
                // A non-empty outside link takes priority, and the detail screen opens only when
                // the link is empty.
                if (!CommonUtils.mUtils.isEmptys(item.getOutLinkerUrl())) {
                    AppTools.tools.toBrowser(context, item.getOutLinkerUrl());
                    return;
                }

                Intent intent = new Intent(
                        context,
                        ProduceDetailActivity.class);
                intent.putExtra("bean", item);

                startActivity(intent);
            }
        });

    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {

        return inflater.inflate(R.layout.common_pull_listview,
                container, false);
    }

    @Override
    public View createHeaderView() {
        return null;
    }

    private AbsCommonAdapter<Commonbean> produceAdapter = null;

    @Override
    public ListAdapter createAdapter(List<Commonbean> mData) {
        // The adapter is kept in a field because the click handler and both result callbacks read
        // it; it is null until this method runs.
        produceAdapter = adapterManager.getTGDHAdapter(context, resources);

        return produceAdapter;
    }

    @Override
    public boolean canLoadMore() {
        return true;
    }

    @Override
    public void loadData(final Handler handler, int nextPage, int successCode,
                         List<Commonbean> data) {


        dataManager.getGroupBuyList(handler, data,
                buildParams(nextPage), Commonbean.class, successCode);
    }


    /**
     * Every request uses the same filters: status "1", page size "20" and order "0,0". Only the
     * page number changes, so page 2 sends pageNo "2".
     */
    private List<NameValuePair> buildParams(int pageNo) {

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("status", "1"));

        params.add(new BasicNameValuePair("pageNo", pageNo + ""));

        params.add(new BasicNameValuePair("pageSize", "20"));

        params.add(new BasicNameValuePair("order", "0,0"));


        return params;
    }

    @Override
    public void setListData(List<Commonbean> data, boolean isLoadMore) {

        produceAdapter.addData(data, isLoadMore);

    }

    @Override
    public void onLoadFinished(boolean noData) {

        produceAdapter.clearData(noData);

    }
}
