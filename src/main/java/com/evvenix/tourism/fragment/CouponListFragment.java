/*
 * Lists coupons page by page, filtered by category, area and sort order chosen from a shared
 * popup. Clicking one of the three filter tabs marks it selected, records which kind of filter is
 * open in filterType and shows the popup. The popup reports back through onClassTypeSelected. That
 * turns the choice into cateId, areaId or orderId and triggers a pull-to-refresh, so buildParams
 * sends the new filter. Rows open the coupon detail screen, and getDefaultValue opens search. A
 * private handler shows feedback messages and stops the refresh and load-more indicators.
 */
package com.evvenix.tourism.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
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
import com.evvenix.tourism.activity.CouponDetailActivity;
import com.evvenix.tourism.activity.SearchActivity;
import com.evvenix.tourism.adapter.CouponListAdapter;
import com.evvenix.tourism.base.BaseListFragment;
import com.evvenix.tourism.bean.Classtype_;
import com.evvenix.tourism.bean.CouponBean;
import com.evvenix.tourism.filter.FilterPopup;
import com.evvenix.tourism.listener.ClassTypeListener;
import com.evvenix.tourism.util.CategoryCache;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.MessageUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CouponListFragment extends BaseListFragment<CouponBean>
        implements PopupWindow.OnDismissListener, ClassTypeListener {

    private CouponListAdapter listAdapter;
    private Classtype_ filterType;
    private TextView categoryView;
    private TextView locationView;
    private TextView orderView;
    private LinearLayout filterGroup;
    /**
     * An empty or null cateId or areaId means the parameter is left out of the request.
     */
    private String cateId;
    private String areaId;
    /**
     * This sort value is sent from the very first load, before any order is picked. Choosing the
     * default sort entry clears it, and then no order parameter is sent.
     */
    private String orderId = "4,0";


    public static CouponListFragment newInstance() {
        return new CouponListFragment();
    }


    @Override
    public void initData() {
        // Caches the three tab labels and the popup anchor that the click listener and applyFilter
        // later use.
        categoryView = (TextView) rootView.findViewById(R.id.tv_category);
        locationView = (TextView) rootView.findViewById(R.id.tv_location);
        orderView = (TextView) rootView.findViewById(R.id.tv_order);
        filterGroup = (LinearLayout) rootView.findViewById(R.id.linLay_group);
    }

    @Override
    public void initEvents() {
        // One listener serves all three tabs and tells them apart by view id.
        FilterClickListener listener = new FilterClickListener();
        LinearLayout linLay_category = (LinearLayout) rootView.findViewById(R.id.linLay_category);
        linLay_category.setOnClickListener(listener);
        LinearLayout linLay_location = (LinearLayout) rootView.findViewById(R.id.linLay_location);
        linLay_location.setOnClickListener(listener);
        LinearLayout linLay_order = (LinearLayout) rootView.findViewById(R.id.linLay_order);
        linLay_order.setOnClickListener(listener);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 进入优惠券详情
                CouponBean couponBean = (CouponBean) listAdapter.getItem(position - 1);   //减一是缺一个头项

                Intent intent = new Intent(context, CouponDetailActivity.class);
                // The detail screen receives only the coupon id and loads the rest itself.
                intent.putExtra("id", couponBean.getCouponid());
                startActivity(intent);
            }
        });
    }

    @Override
    public void initViews() {

        // Starts the first load 100 ms after view setup by triggering the pull programmatically,
        // so it goes through the normal refresh path and loadData.
        messageHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                listView.pull2RefreshManually();
            }
        }, 100);
    }

    @Override
    public boolean canLoadMore() {
        return true;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.category_pull_listview, container, false);
        return rootView;
    }


    @Override
    public View createHeaderView() {
        return null;
    }

    @Override
    public ListAdapter createAdapter(List<CouponBean> couponBeans) {
        listAdapter = new CouponListAdapter(context);
        listAdapter.setType(1);
        return listAdapter;
    }

    @Override
    public void loadData(Handler mHandler, int mDatasType, int successCode, List<CouponBean> maps) {
        // The page number chosen by the base class arrives as mDatasType and becomes pageNo in the
        // request.
        dataManager.getCoupons(mHandler, maps, buildParams(mDatasType),
                CouponBean.class, successCode);
    }

    /**
     * Filter parameters are added only when non-empty. For example, cateId "", areaId "12" and the
     * initial orderId give pageNo, pageSize, areaId=12 and order=4,0.
     */
    private List<NameValuePair> buildParams(int page) {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("pageNo", page + ""));
        list.add(new BasicNameValuePair("pageSize", 20 + ""));
        if (!TextUtils.isEmpty(cateId)) {
            list.add(new BasicNameValuePair("cateId", cateId));
        }
        if (!TextUtils.isEmpty(areaId)) {
            list.add(new BasicNameValuePair("areaId", areaId));
        }
        if (!TextUtils.isEmpty(orderId)) {
            list.add(new BasicNameValuePair("order", orderId));
        }
        return list;
    }

    /**
     * A refresh result replaces the rows and resets page to 0, while load-more appends and
     * advances page. For every code, both indicators are stopped when the list view exists. The
     * callback returns false, so the message is not reported as consumed.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            String error = null;
            switch (msg.what) {
                case 201: // 刷新
                    if (listAdapter != null) {
                        // The second argument is append: refresh passes false, load more true.
                        listAdapter.addData(items, false);
                    }
                    page = 0;
                    break;
                case 202: // 加载更多
                    if (listAdapter != null) {
                        listAdapter.addData(items, true);
                    }
                    page++;
                    break;
                case 13:  //当没有更多数据了
                    // arg1 carries the kind of request that found no data. Only an empty refresh
                    // clears the list; an empty load-more keeps the rows shown.
                    if (msg.arg1 == 201) {// 刷新时清空列表
                        listAdapter.clearData(true);
                    }
                    error = "已经到底了！";
                    break;
                case 10: // 网络问题
                    error = "可能网络有异常";
                    break;
                case 14:
                    error = "解析数据异常！";
                    break;
                default:
                    break;
            }
            if (error != null) {
                MessageUtils.Utils.showTxt(context, error);
            }
            if (listView != null) {
                listView.onRefreshComplete();
                listView.onLoadMoreComplete();
            }
            return false;
        }
    });

    @Override
    public void setListData(List<CouponBean> maps, boolean append) {
        listAdapter.addData(maps, append);
    }

    @Override
    public void onLoadFinished(boolean noData) {
        listAdapter.clearData(noData);
    }

    @Override
    public Object getDefaultValue() {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("type", 1);
        startActivity(intent);
        return super.getDefaultValue();
    }

    class FilterClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // An unrecognised id leaves type at -1, and that value is still stored in filterType
            // and the popup still opens.
            int type = -1;
            switch (v.getId()) {
                case R.id.linLay_category:
                    categoryView.setSelected(true);
                    type = 1;
                    break;
                case R.id.linLay_location:
                    locationView.setSelected(true);
                    type = 2;
                    break;
                case R.id.linLay_order:
                    orderView.setSelected(true);
                    type = 3;
                    break;
                default:
                    break;
            }
            // The same filterType object is reused, so earlier popup choices stay on it.
            // getClassType hands it to the popup.
            if (filterType == null) {
                filterType = new Classtype_();
                filterType.setType(type);
            } else {
                filterType.setType(type);
            }
            FilterPopup filterPopup = FilterPopup.getInstance(appContext);
            filterPopup.setDismissCallback(CouponListFragment.this);
            // The popup is anchored to the filter tab group.
            filterPopup.show(context, filterGroup, 3);
            // Category and area tabs ask the shared cache helper to check their cached option
            // lists. The sort tab has no such step.
            if (type == 1) {
                CategoryCache.mUtils.CheckCategoryCacheTime(dataManager, context);
            } else if (type == 2) {
                CategoryCache.mUtils.CheckAreaCacheTime(dataManager, context);
            }
        }
    }

    @Override
    public void onClassTypeSelected(int position, String title, int type, Classtype_ classtype_) {
        filterType = classtype_;
        resetTabs();
        // position is used as the filter kind, so only 1 (category), 2 (area) or 3 (order) changes
        // anything.
        applyFilter(position);
        messageHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                listView.setSelection(0);
                listView.pull2RefreshManually();
            }
        }, 100);
    }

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
     * When the child option is the all-entry, the parent decides. If the parent is also the
     * all-entry, the tab gets its default label and the id is cleared. Otherwise the parent's text
     * and code are used. A specific child wins outright. For example, child "全部" with parent "全部"
     * gives an empty cateId. Empty child text leaves both the tab and the id unchanged.
     */
    private void applyFilter(int type) {
        if (filterType != null) {
            switch (type) {
                case 1:
                    if (!CommonUtils.mUtils.isEmptys(filterType.getCategray_c_txt())) {
                        if (filterType.getCategray_c_txt().equals("全部")) {
                            if (filterType.getCategray_f_txt().equals("全部")) {
                                categoryView.setText("类别");
                                cateId = "";
                            } else {
                                categoryView.setText(filterType.getCategray_f_txt());
                                cateId = filterType.getCategrayCode_f() + "";
                            }
                        } else {
                            categoryView.setText(filterType.getCategray_c_txt());
                            cateId = filterType.getCategrayCode_c() + "";
                        }
                    }
                    break;
                case 2:
                    if (!CommonUtils.mUtils.isEmptys(filterType.getLocation_c_txt())) {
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
                    }
                    break;
                case 3:
                    // The default sort entry resets the label and clears orderId, so later
                    // requests send no order parameter.
                    if (!CommonUtils.mUtils.isEmptys(filterType.getOrder_f_txt())) {
                        if (filterType.getOrder_f_txt().equals("默认")) {
                            orderView.setText("排序");
                            orderId = "";
                        } else {
                            orderView.setText(filterType.getOrder_f_txt());
                            orderId = filterType.getOrderCode_f();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDismiss() {
        // Closing the popup in any way deselects all three tabs.
        resetTabs();
    }

    @Override
    public void onPause() {
        // Page timing is ended here and started in onResume under the same fixed page name, so
        // every pause is matched by a resume.
        super.onPause();
        //统计某一视图
        MobclickAgent.onPageEnd("MainActivity");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MainActivity");
    }
}
