/*
 * Shows a paged list of coupons under the list base class, fetching each page through dataManager
 * with fixed filter parameters and the requested page number. Results arrive through setListData
 * and onLoadFinished, which hand them to a CouponListAdapter created in createAdapter with type 1.
 * Tapping a row opens CouponDetailActivity with that coupon's id.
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
import com.evvenix.tourism.activity.CouponDetailActivity;
import com.evvenix.tourism.adapter.CouponListAdapter;
import com.evvenix.tourism.base.BaseListFragment;
import com.evvenix.tourism.bean.CouponBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CouponListFragment3 extends BaseListFragment<CouponBean> {
    /**
     * Null until createAdapter runs. The click listener and the data callbacks use it without a
     * null check.
     */
    private CouponListAdapter listAdapter = null;

    public static CouponListFragment3 newInstance() {
        CouponListFragment3 fragment = new CouponListFragment3();

        return fragment;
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
                Intent i = new Intent(context, CouponDetailActivity.class);
                // The position is reduced by one to match adapter items, because the list view
                // counts one row before the first coupon.
                i.putExtra("id", ((CouponBean) listAdapter.getItem(position - 1)).getCouponid());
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
    public ListAdapter createAdapter(List<CouponBean> list) {
        listAdapter = new CouponListAdapter(context);
        listAdapter.setType(1);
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
                         final List<CouponBean> list) {
        // Passes the handler, the target list and the success code to dataManager, with CouponBean
        // as the type to build items from. Only the request parameters change from page to page.
        dataManager.getCashTicketList(h, list, buildParams(pageNum),
                CouponBean.class, successCode);
    }

    private List<NameValuePair> buildParams(final int pageNum) {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("status", "1"));
        // pageNum is sent as given, so a value of 0 is not raised to 1 here.
        list.add(new BasicNameValuePair("pageNo", pageNum + ""));
        // The page size is fixed at 20 items per request.
        list.add(new BasicNameValuePair("pageSize", "20"));
        list.add(new BasicNameValuePair("order", "0,0"));
        return list;
    }

    @Override
    public void setListData(List<CouponBean> list, boolean append) {
        listAdapter.addData(list, append);
    }

    @Override
    public Object getDefaultValue() {
        return super.getDefaultValue();
    }

    @Override
    public void onLoadFinished(boolean noData) {
        listAdapter.clearData(noData);
    }
}
