/*
 * Shows a paged coupon list in a SingleLayoutListView, which can be narrowed to a category picked
 * through ClassTypeListener. The view is inflated once and cached, and initData creates the shared
 * couponList and the adapter. A refresh requests page 0 with code 201 and a load-more requests
 * page pageIndex + 1 with code 202. requestManager fills couponList, and handler then pushes it
 * into the adapter and updates pageIndex. The first load is triggered once by onShown, and each
 * category selection recomputes categoryId and triggers a fresh refresh.
 */
package com.evvenix.tourism.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.activity.CouponDetailActivity;
import com.evvenix.tourism.adapter.CouponListAdapter;
import com.evvenix.tourism.base.BaseFragment;
import com.evvenix.tourism.bean.BaseBean;
import com.evvenix.tourism.bean.Classtype_;
import com.evvenix.tourism.bean.Commonbean;
import com.evvenix.tourism.bean.CouponBean;
import com.evvenix.tourism.listener.ClassTypeListener;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.MessageUtils;
import com.evvenix.tourism.widget.SingleLayoutListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CouponListFragment4 extends BaseFragment implements ClassTypeListener,
        SingleLayoutListView.OnRefreshListener, SingleLayoutListView.OnLoadListener {

    /**
     * The type is always stored but the bean only when non-null; onCreate reads both, so it needs
     * non-null arguments such as these.
     */
    public static CouponListFragment4 newInstance(int prodType, BaseBean bean) {

        CouponListFragment4 fragment = new CouponListFragment4();
        Bundle args = new Bundle();
        if(bean != null)
            args.putSerializable("bean",bean);
        args.putInt("type", prodType);
        fragment.setArguments(args);
        return fragment;
    }





    /**
     * Last category selected; getClassType creates a default one when none has been set.
     */
    private Classtype_ category;
    /**
     * Stays -1 until onCreate reads it from the arguments.
     */
    private int listType = -1;

    private SingleLayoutListView listView;
    /**
     * Index of the last page loaded: reset to 0 on a refresh success and advanced by one on each
     * load-more success.
     */
    public int pageIndex = 0;
    /**
     * One buffer is shared by every request; requestManager fills it and handler hands it to the
     * adapter.
     */
    private List<CouponBean> couponList = null;
    private CouponListAdapter couponAdapter;
    private Commonbean commonBean;
    /**
     * When null or empty, no cateId is sent, so the list is unfiltered.
     */
    private String categoryId ;
    private boolean needLocation = false;
    private boolean hasRequested;








    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        listType = args.getInt("type");
        commonBean = (Commonbean)args.getSerializable("bean");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // Set-up runs only while rootView is null, so listView and the adapter are built once per
        // instance even if onCreateView runs again.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.common_pull_listview, container, false);

            // initData must run before setItemClickListener, because initListView is what assigns
            // listView.
            initData();
            setItemClickListener();
            setupViews();
        }
        // 缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    public void setupViews() {




    }

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            String toastMsg = null;
            switch (msg.what) {
                case 10:
                    toastMsg = "可能网络有异常";
                    break;
                // Refresh success passes couponList with false and resets paging to page 0.
                case 201:
                    if (couponAdapter != null) {
                        couponAdapter.addData(couponList, false);
                    }
                    pageIndex = 0;
                    break;

                // Load-more success: with pageIndex 0, onLoadMore asked for page 1; after this
                // message pageIndex is 1, so the next request asks for page 2.
                case 202:
                    if (couponAdapter != null) {
                        couponAdapter.addData(couponList, true);
                    }
                    pageIndex++;
                    break;
                // No toast here, but the indicators below are still stopped.
                case 12:
                    break;
                case 13:
                    // When arg1 is 201, the code this fragment uses for refresh, the adapter is
                    // emptied.
                    if (msg.arg1 == 201){
                        couponAdapter.clearData(true);
                    }
                    toastMsg = "已经到底了！";
                    break;
                case 14:
                    toastMsg = "解析数据异常！";
                    break;
            }
            if (listView != null){
                listView.onRefreshComplete();
                listView.onLoadMoreComplete();
            }
            if(toastMsg != null){
                MessageUtils.Utils.showTxt(context,toastMsg);
            }
            return false;
        }
    });

    public void initData() {
        couponList = new ArrayList<CouponBean>();
        initListView();
    }

    private void initListView() {
        listView = (SingleLayoutListView) rootView.findViewById(R.id.mListView);
        couponAdapter = new CouponListAdapter(context);
        listView.setAdapter(couponAdapter);
        listView.setCanLoadMore(true);
        listView.setCanRefresh(true);
        // Automatic load-more follows the app-wide setting held in app.
        listView.setAutoLoadMore(app.autoLoadMore);
        listView.setOnRefreshListener(this);
        listView.setOnLoadListener(this);
    }

    public void setItemClickListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent mIntent = new Intent(context, CouponDetailActivity.class);
                // Shifted by one, so the first data row at position 1 maps to adapter index 0.
                CouponBean bean = (CouponBean) couponAdapter.getItem(position - 1);
                mIntent.putExtra("id", bean.getCouponid()); // couponid
                startActivity(mIntent);

            }
        });
    }

    @Override
    public void onLoadMore() {
        // pageIndex itself is not changed here; it advances only when code 202 comes back.
        requestManager.getCoupons(handler, couponList, buildParams(pageIndex + 1), CouponBean.class, 202);
    }

    @Override
    public void onRefresh() {
        // Always page 0, with the same shared couponList.
        requestManager.getCoupons(handler, couponList, buildParams(0), CouponBean.class, 201);
    }

    /**
     * Page size is 10; for page 0 with categoryId "5" this gives pageNo=0, pageSize=10 and
     * cateId=5.
     */
    private List<NameValuePair> buildParams(int page){
        List<NameValuePair> aparams = new ArrayList<>();
        aparams.add(new BasicNameValuePair("pageNo", "" + page));
        aparams.add(new BasicNameValuePair("pageSize", "10"));
        if(!TextUtils.isEmpty(categoryId))
            aparams.add(new BasicNameValuePair("cateId", categoryId));
        // Location is sent only with the first request after it is armed in onShown, then turned
        // off.
        if(needLocation){
            needLocation = false;
            aparams.add(new BasicNameValuePair("longitude", ""+app.currentLongitude));//经度
            aparams.add(new BasicNameValuePair("latitude", ""+app.currentLatitude));
        }
        return aparams;
    }

    @Override
    public void onShown() {
        super.onShown();
        // The first automatic load runs only once, however many times onShown is called.
        if(hasRequested){
          return;
        }
        hasRequested = true;
        needLocation = true;

        // Starts a refresh on the list view 100 ms after the first time the fragment is shown.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.pull2RefreshManually();
            }
        },100);
    }

    @Override
    public void onClassTypeSelected(int fprod, String prodTxt, int cprod, Classtype_ category) {
         // A non-empty child text other than "全部" selects the child code. A child "全部" falls back
         // to the parent, where "全部" means all categories and gives an empty categoryId. An empty
         // text leaves categoryId unchanged.
         this.category = category;
        if (!CommonUtils.mUtils.isEmptys(this.category.getCategray_c_txt())) {
            if (this.category.getCategray_c_txt().equals("全部")) {
                if (!CommonUtils.mUtils.isEmptys(this.category.getCategray_f_txt())) {
                    if (this.category.getCategray_f_txt().equals("全部"))
                        this.categoryId = "";
                    else
                        this.categoryId = "" + this.category.getCategrayCode_f();
                }
            } else {
                this.categoryId = "" + this.category.getCategrayCode_c();
            }
        }
        // Scrolls back to the top and refreshes 100 ms later, so the new filter starts from page
        // 0.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(0);
                listView.pull2RefreshManually();
            }
        },100);

    }

    @Override
    public Classtype_ getClassType() {
        // Type 1 is set on every call, whether the category is newly created or already stored.
        if (this.category == null) {
            category = new Classtype_();
            category.setType(1);
        } else
            this.category.setType(1);
        return this.category;
    }


}
