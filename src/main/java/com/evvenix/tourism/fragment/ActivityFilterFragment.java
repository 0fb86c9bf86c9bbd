/*
 * Shows a paged list of activities that can be filtered by category, area and sort order. Clicking
 * one of the three tabs highlights that tab, records which kind of filter it is on the Classtype_
 * held in filterType, and shows the FilterPopup anchored at the tab row. A choice comes back
 * through onClassTypeSelected, which copies the chosen label and id into the matching tab and
 * field, clears the highlights, and triggers a pull-to-refresh. Each page request then sends those
 * stored ids from buildParams. Dismissing the popup only clears the highlights.
 */
package com.evvenix.tourism.fragment;

import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.activity.FragmentManagerActivity_Btn_three;
import com.evvenix.tourism.base.AbsCommonAdapter;
import com.evvenix.tourism.base.BaseListFragment;
import com.evvenix.tourism.bean.ActivityBean;
import com.evvenix.tourism.bean.BaseBean;
import com.evvenix.tourism.bean.BundleBean;
import com.evvenix.tourism.bean.Classtype_;
import com.evvenix.tourism.filter.FilterPopup;
import com.evvenix.tourism.listener.ClassTypeListener;
import com.evvenix.tourism.util.CategoryCache;
import com.evvenix.tourism.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ActivityFilterFragment extends BaseListFragment<ActivityBean> implements PopupWindow.OnDismissListener, ClassTypeListener {
    /**
     * Tab labels. A label's selected state marks the tab whose popup is open, and resetTabs clears
     * all three.
     */
    private TextView categoryView, locationView, orderView;
    /**
     * Row the popup is anchored to in TabClickListener.
     */
    private LinearLayout filterGroup;

    public static ActivityFilterFragment newInstance() {
        return new ActivityFilterFragment();
    }

    @Override
    public void initData() {
        // These fields stay null until initData runs; resetTabs, applyFilter and TabClickListener
        // all dereference them.
        categoryView = (TextView) rootView.findViewById(R.id.tv_category);
        locationView = (TextView) rootView.findViewById(R.id.tv_location);
        orderView = (TextView) rootView.findViewById(R.id.tv_order);
        filterGroup = (LinearLayout) rootView.findViewById(R.id.linLay_group);
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initEvents() {
        TabClickListener listener = new TabClickListener();
        rootView.findViewById(R.id.linLay_category).setOnClickListener(listener);
        rootView.findViewById(R.id.linLay_location).setOnClickListener(listener);
        rootView.findViewById(R.id.linLay_order).setOnClickListener(listener);
        // Tapping a row opens FragmentManagerActivity_Btn_three with a bundle carrying the bean,
        // its title and type 1.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BundleBean params = newBundle();
                // Subtracts one to turn the list row into an adapter index, so row 1 is the first
                // activity.
                params.setmBean((BaseBean) listAdapter.getItem(position - 1));
                params.setTitle(((ActivityBean) listAdapter.getItem(position - 1)).getTitle());
                params.setType(1);
                openActivityWithBundle(FragmentManagerActivity_Btn_three.class, params);
            }
        });
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.category_pull_listview, container, false);
    }

    @Override
    public View createHeaderView() {
        return null;
    }

    @Override
    public boolean canLoadMore() {
        return true;
    }

    /**
     * Null until createAdapter runs, and setListData and onLoadFinished call it without a check.
     */
    private AbsCommonAdapter<ActivityBean> listAdapter = null;

    @Override
    public ListAdapter createAdapter(List<ActivityBean> items) {
        // The adapter comes from adapterManager and the items argument is ignored; data reaches it
        // later through setListData.
        listAdapter = adapterManager.getTCEventAdapter(context, resources);
        return listAdapter;
    }

    /**
     * Both start null, so buildParams leaves out cateId and areaId until applyFilter sets them; an
     * empty string is also left out.
     */
    private String categoryId, areaId;
    /**
     * Starts non-empty, so "order" is sent from the first page on, until case 3 of applyFilter
     * replaces it.
     */
    private String orderCode = "4,0";

    @Override
    public void loadData(Handler handler, int tag, int successCode, final List<ActivityBean> dst_list) {
        // tag is passed on as the page number.
        dataManager.getRobActivities(handler, dst_list, buildParams(tag), ActivityBean.class, successCode);
    }

    /**
     * Fixed fields come first, then optional filters, each added only if TextUtils.isEmpty is
     * false. Example: page 2 with categoryId "12", areaId "" and the default order gives pageNo=2,
     * pageSize=20, sponsor=1, status=2, cateId=12, order=4,0.
     */
    private List<NameValuePair> buildParams(int pageNo) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("pageNo", Integer.toString(pageNo)));
        params.add(new BasicNameValuePair("pageSize", "20"));
        params.add(new BasicNameValuePair("sponsor", "1"));
        params.add(new BasicNameValuePair("status", "2"));
        if (!TextUtils.isEmpty(categoryId))
            params.add(new BasicNameValuePair("cateId", categoryId));
        if (!TextUtils.isEmpty(areaId))
            params.add(new BasicNameValuePair("areaId", areaId));
        if (!TextUtils.isEmpty(orderCode))
            params.add(new BasicNameValuePair("order", orderCode));
        return params;
    }

    @Override
    public void setListData(List<ActivityBean> dst_list, boolean append) {
        listAdapter.addData(dst_list, append);
    }

    @Override
    public void onLoadFinished(boolean noData) {
        listAdapter.clearData(noData);
    }

    @Override
    public Object getValueAt(int position) {
        return super.getValueAt(position);
    }

    @Override
    public void onClassTypeSelected(int kindId, String topName, int topCode, Classtype_ data) {
        // Stores the selection where getClassType and later tab clicks will find it.
        filterType = data;
        applyFilter(kindId);
        resetTabs();
        // After 100 ms on handler, jumps back to the top row and starts a manual refresh, so the
        // first page is fetched again with the new params.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(0);
                listView.pull2RefreshManually();
            }
        }, 100);
    }

    /**
     * Created on the first tab click if nothing has set it yet; its type field records which tab
     * was clicked last.
     */
    private Classtype_ filterType;

    @Override
    public Classtype_ getClassType() {
        return filterType;
    }

    private void resetTabs() {
        categoryView.setSelected(false);
        locationView.setSelected(false);
        orderView.setSelected(false);
    }

    /**
     * kindId 1 updates category, 2 location and 3 order; any other value, or a null filterType,
     * changes nothing.
     */
    private void applyFilter(int kindId) {
        if (filterType == null) return;
        switch (kindId) {
            case 1:
                // An empty getCategray_c_txt leaves label and id as they were. If it equals "全部",
                // the f text is used instead, and if that is also "全部" the label falls back to
                // "类别" with an empty id so cateId is dropped. Example: c "全部", f "Hiking", f code
                // 12 gives label "Hiking" and categoryId "12".
                if (!CommonUtils.mUtils.isEmptys(filterType.getCategray_c_txt()))
                    if (filterType.getCategray_c_txt().equals("全部")) {
                        if (!CommonUtils.mUtils.isEmptys(filterType.getCategray_f_txt())) {
                            if (filterType.getCategray_f_txt().equals("全部")) {
                                categoryView.setText("类别");
                                categoryId = "";
                            } else {
                                categoryView.setText(filterType.getCategray_f_txt());
                                // Concatenating with "" turns the code into the String that
                                // buildParams sends.
                                categoryId = filterType.getCategrayCode_f() + "";
                            }
                        }
                    } else {
                        categoryView.setText(filterType.getCategray_c_txt());
                        categoryId = filterType.getCategrayCode_c() + "";
                    }
                break;
            case 2:
                // Same fallback as case 1, except getLocation_f_txt is compared without an
                // emptiness check, and the reset label is "全城".
                if (!CommonUtils.mUtils.isEmptys(filterType.getLocation_c_txt()))
                    if (filterType.getLocation_c_txt().equals("全部")) {
                        if (filterType.getLocation_f_txt().equals("全部")) {
                            locationView.setText("全城");
                            areaId = "";
                        } else {
                            locationView.setText(filterType.getLocation_f_txt());
                            areaId = filterType.getLocationCode_f() + "";
                        }
                    } else {
                        locationView.setText(filterType.getLocation_c_txt());
                        areaId = filterType.getLocationCode_c() + "";
                    }
                break;
            case 3:
                // Both branches take orderCode from getOrderCode_f; only the label differs, and
                // the text "默认" shows "排序". An empty code makes buildParams drop "order".
                if (!CommonUtils.mUtils.isEmptys(filterType.getOrder_f_txt()))
                    if (filterType.getOrder_f_txt().equals("默认")) {
                        orderView.setText("排序");
                        orderCode = filterType.getOrderCode_f();
                    } else {
                        orderView.setText(filterType.getOrder_f_txt());
                        orderCode = filterType.getOrderCode_f();
                    }
                break;
        }
    }

    @Override
    public void onDismiss() {
        resetTabs();
    }

    /**
     * One instance serves all three tab rows and tells them apart by view id.
     */
    class TabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Stays -1 for any id outside the three tabs, and that -1 is still written into
            // filterType.
            int _type = -1;
            switch (v.getId()) {
                case R.id.linLay_category:
                    categoryView.setSelected(true);
                    _type = 1;
                    break;
                case R.id.linLay_location:
                    locationView.setSelected(true);
                    _type = 2;
                    break;
                case R.id.linLay_order:
                    orderView.setSelected(true);
                    _type = 3;
                    break;
            }
            // Ensures filterType exists, so getClassType returns non-null after the first tab
            // click.
            if (filterType == null) {
                filterType = new Classtype_();
                filterType.setType(_type);
            } else {
                filterType.setType(_type);
            }
            // The popup reports its dismissal back to this fragment through onDismiss.
            FilterPopup filterPopup = FilterPopup.getInstance(appContext);
            filterPopup.setDismissCallback(ActivityFilterFragment.this);
            filterPopup.show(ActivityFilterFragment.this.context, filterGroup, 5);
            // The cache check runs only for category (1) and area (2); the order tab triggers
            // none.
            if (_type == 1) {
                CategoryCache.mUtils.CheckCategoryCacheTime(dataManager, context);
            } else if (_type == 2) {
                CategoryCache.mUtils.CheckAreaCacheTime(dataManager, context);
            }
        }
    }
}
