/*
 * Shows a paged, pull-to-refresh list of shops filtered by category, area and sort order.
 * initAdapter can preselect a category from the "type" argument, using categories from the cache
 * or the bundled shopCates.json, and then starts a manual refresh. A refresh posts 161 to the
 * handler, which requests page 0. Load-more requests pageIndex + 1. The handler's 201 and 202
 * replies replace or append adapter data and move pageIndex. The filter bars open the shared
 * FilterPopup. Its choice comes back through onClassTypeSelected, which rewrites categoryId,
 * areaId and orderId and refreshes again.
 */
package com.evvenix.tourism.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.evvenix.tourism.CacheStore;
import com.evvenix.tourism.R;
import com.evvenix.tourism.activity.GPZDetailActivity;
import com.evvenix.tourism.adapter.GpzListViewAdapter;
import com.evvenix.tourism.base.BaseViewFragment;
import com.evvenix.tourism.bean.Categorytype;
import com.evvenix.tourism.bean.Classtype_;
import com.evvenix.tourism.bean.Commonbean;
import com.evvenix.tourism.constant.ActionType;
import com.evvenix.tourism.filter.FilterPopup;
import com.evvenix.tourism.listener.ClassTypeListener;
import com.evvenix.tourism.util.CategoryCache;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.FileUtils;
import com.evvenix.tourism.util.MessageUtils;
import com.evvenix.tourism.widget.SingleLayoutListView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ShopListFragment extends BaseViewFragment implements PopupWindow.OnDismissListener, ClassTypeListener,
        SingleLayoutListView.OnRefreshListener, SingleLayoutListView.OnLoadListener {

    private GpzListViewAdapter adapter = null;
    private SingleLayoutListView listView;
    private boolean loading = false;

    /**
     * The same list is passed to every getShops call and is then handed to the adapter on 201 and
     * 202 replies.
     */
    private List<Commonbean> shopList;
    /**
     * Sent as the order parameter until a sort choice in the popup replaces it.
     */
    private String orderId = "7,0";
    /**
     * Last page loaded: load-more asks for pageIndex + 1, a 202 reply increments it, and a 201
     * reply resets it to 0.
     */
    private int pageIndex = 0;
    private List<Categorytype> categoryTypes = null;

    private TextView categoryView, locationView, orderView;
    /**
     * An empty or null id means buildParams leaves that parameter out.
     */
    private String categoryId, areaId;
    private Classtype_ filterType;
    private LinearLayout groupLayout;

    /**
     * buildParams adds coordinates only while this is true, then clears it, so a true value
     * affects one request at most.
     */
    private boolean useLocation = false;
    /**
     * Set on a 411 reply; onDestroyView broadcasts when it is true.
     */
    private boolean focused;
    private Commonbean selectedShop;
    /**
     * Read from the "type" argument; 0 when absent, which skips category preselection.
     */
    private int fragmentType;

    /**
     * The type goes into the arguments Bundle, so onCreate can read it back.
     */
    public static ShopListFragment newInstance(int type){
        ShopListFragment fragment = new ShopListFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments fragmentType stays 0 and no category is preselected.
        if(args!=null){
            fragmentType = args.getInt("type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across view recreation, so the init steps run only once and list and
        // filter state survive.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.category_pull_listview, container, false);
            initView();
            initData();
            initListener();
            initAdapter();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();

        // The kept root may still be attached to its old parent; detaching it first stops the
        // container from throwing when the view is added again.
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        shopList = new ArrayList<Commonbean>();

        categoryView = (TextView) rootView.findViewById(R.id.tv_category);
        locationView = (TextView) rootView.findViewById(R.id.tv_location);
        orderView = (TextView) rootView.findViewById(R.id.tv_order);

        groupLayout = (LinearLayout) rootView.findViewById(R.id.linLay_group);
        initListView();
    }

    private void initListView() {
        listView = (SingleLayoutListView) rootView.findViewById(R.id.mListView);
        adapter = new GpzListViewAdapter(context, GpzListViewAdapter.TYPE_GPZ, app);
        listView.setCanLoadMore(true);
        listView.setCanRefresh(true);
        // Whether scrolling to the end loads more by itself follows app.autoLoadMore.
        listView.setAutoLoadMore(app.autoLoadMore);

        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        listView.setOnLoadListener(this);
    }

    @Override
    public void initListener() {
        FilterClickListener listener = new FilterClickListener();
        ((LinearLayout) rootView.findViewById(R.id.linLay_category)).setOnClickListener(listener);
        ((LinearLayout) rootView.findViewById(R.id.linLay_location)).setOnClickListener(listener);
        ((LinearLayout) rootView.findViewById(R.id.linLay_order)).setOnClickListener(listener);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent(context, GPZDetailActivity.class);
                intent.putExtra("type", 301);
                // The position is shifted down by one before indexing the adapter, so position 1
                // opens the first shop.
                intent.putExtra("bean", (Commonbean) adapter.getItem(position - 1));
                startActivity(intent);
            }

        });

    }

    @Override
    public void initAdapter() {
        // Only positive types preselect; an IOException from the asset is printed, and with no
        // categories loaded nothing matches.
        if(fragmentType>0){
            try {
                loadCategories();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Types 1 to 4 map to fixed category names; any other positive type leaves filterType
            // untouched.
            switch (fragmentType){
                case 1:
                    applyCategoryName("美食");
                    break;
                case 2:
                    applyCategoryName("酒店住宿");
                    break;
                case 3:
                    applyCategoryName("购物");
                    break;
                case 4:
                    applyCategoryName("旅游");
                    break;
            }
        }
        // The first refresh is posted 100 ms later on the handler's looper instead of running
        // inside initAdapter.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.pull2RefreshManually();
            }
        }, 100);
    }

    /**
     * 加载缓存分类cateId
     * @throws IOException
     */
    public void loadCategories() throws IOException {
        // The list is reused and cleared, so repeated calls do not duplicate entries.
        if(categoryTypes==null){
            categoryTypes = new ArrayList<>();
        }else{
            categoryTypes.clear();
        }
        String json = CacheStore.getInstance().getCategoryCache(context);
        // When the cache is empty the bundled asset is parsed and written back to the cache with
        // the current time; a null or empty parse leaves the list empty and writes nothing.
        if (CommonUtils.mUtils.isEmptys(json)) {
            InputStream inputStream = context.getResources().getAssets().open("shopCates.json");
            String jsonStr = FileUtils.mUtils.InputStreamToString(inputStream);
            List<Categorytype> categorytypes = JSONArray.parseArray(jsonStr, Categorytype.class);
            if (categorytypes != null && categorytypes.size() > 0) {
                categoryTypes.addAll(categorytypes);
                CacheStore.getInstance().saveCategoryCache(context, JSONArray.toJSONString(categoryTypes));
                CacheStore.getInstance().saveCategoryCacheTime(context, System.currentTimeMillis());
            }
        } else {
            List<Categorytype> categorytypes = JSONArray.parseArray(json, Categorytype.class);
            if (categorytypes != null && categorytypes.size() > 0) {
                categoryTypes.addAll(categorytypes);
            }
        }
    }

    private void applyCategoryName(String defaultCategory){
        // Positions count from 1, so a match on the third category stores 3 in setCategrayPos_f;
        // with no match filterType keeps its previous value.
        int i = 1;
        for (Categorytype ct : categoryTypes) {
            String cateName = ct.getName();
            if (cateName.equals(defaultCategory)) {
                if (filterType == null) {
                    filterType = new Classtype_();
                }
                filterType.setType(1);
                filterType.setCategray_f_txt(cateName);
                filterType.setCategrayCode_f(ct.getId());
                filterType.setCategrayPos_f(i);

                // Every preselected type gets the same fixed area, with its child area set to
                // "全部".
                filterType.setLocation_f_txt("思明区");
                filterType.setLocationCode_f(1001);
                filterType.setLocationPos_f(1);
                filterType.setLocationCode_c(1001);
                filterType.setLocation_c_txt("全部");
                break;
            } else {
                i++;
            }
        }
        if(filterType!=null){
            // A child text that is present and not "全部" wins; on a new filterType the child
            // category is empty and the child area is "全部", so the parent category and area text
            // and codes are applied.
            if (!TextUtils.isEmpty(filterType.getCategray_c_txt()) && !filterType.getCategray_c_txt().equals("全部")) {
                categoryView.setText(filterType.getCategray_c_txt());
                categoryId = filterType.getCategrayCode_c() + "";
            } else {
                categoryView.setText(filterType.getCategray_f_txt());
                categoryId = filterType.getCategrayCode_f() + "";
            }
            if (!TextUtils.isEmpty(filterType.getLocation_c_txt()) && !filterType.getLocation_c_txt().equals("全部")) {
                locationView.setText(filterType.getLocation_c_txt());
                areaId = filterType.getLocationCode_c() + "";
            } else {
                locationView.setText(filterType.getLocation_f_txt());
                areaId = filterType.getLocationCode_f() + "";
            }
        }
    }

    @Override
    public void onLoadMore() {
        // pageIndex is not changed here; only a 202 reply advances it, so a failed load asks for
        // the same page again next time.
        requestManager.getShops(handler, shopList, buildParams(pageIndex + 1), Commonbean.class, 202);
    }

    @Override
    public void onRefresh() {
        // The refresh request is made from the handler's 161 case, not here.
        useLocation = false;
        handler.sendEmptyMessage(161);
    }

    /**
     * Sends a fixed pageSize of 10; cateId and areaId are left out when empty. For example, after
     * choosing "全部" at both category levels categoryId is "" and no cateId is sent.
     */
    private List<NameValuePair> buildParams(int pageNo) {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("pageNo", pageNo + ""));
        list.add(new BasicNameValuePair("pageSize", "10"));
        list.add(new BasicNameValuePair("customstring", "customstring"));
        if (!TextUtils.isEmpty(categoryId)) {
            list.add(new BasicNameValuePair("cateId", categoryId));
        }
        if (!TextUtils.isEmpty(areaId)) {
            list.add(new BasicNameValuePair("areaId", areaId));
        }
        if (!TextUtils.isEmpty(orderId)) {
            list.add(new BasicNameValuePair("order", orderId));
            if (useLocation) {
                useLocation = false;
                list.add(new BasicNameValuePair("longitude", app.currentLongitude + ""));
                list.add(new BasicNameValuePair("latitude", app.currentLatitude + ""));
            }
        }
        return list;
    }

    class FilterClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // A view outside the three filter bars leaves type at -1 but still opens the popup.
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
            }

            // Both branches store the clicked type on filterType before the popup opens.
            if (filterType == null) {
                filterType = new Classtype_();
                filterType.setType(type);
            } else {
                filterType.setType(type);
            }
            FilterPopup filter = FilterPopup.getInstance(app);
            filter.setDismissCallback(ShopListFragment.this);
            filter.show(context, groupLayout, 2);
            // The category or area cache check runs for those two bars; the order bar checks
            // neither.
            if(type==1){
                CategoryCache.mUtils.CheckCategoryCacheTime(requestManager, context);
            }else if(type==2){
                CategoryCache.mUtils.CheckAreaCacheTime(requestManager, context);
            }
        }

    }

    @Override
    public void onClassTypeSelected(int type, String txt, int pos_small, Classtype_ selectedType) {
        // The popup's object replaces filterType, and the ids are then read back from it.
        filterType = selectedType;
        applyFilterType(type);
        resetFilterSelection();
        // Scrolling to the top and refreshing are posted together, so the new ids go into the
        // buildParams(0) request.
        handler.postDelayed(new Runnable() {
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

    private void resetFilterSelection() {
        categoryView.setSelected(false);
        locationView.setSelected(false);
        orderView.setSelected(false);
    }

    private void applyFilterType(int type) {
        if (filterType != null) {
            switch (type) {
                case 1: // 类别
                    // A child of "全部" falls back to the parent; a parent of "全部" resets the label
                    // and clears categoryId. An empty child text leaves both label and id
                    // unchanged.
                    if (!CommonUtils.mUtils.isEmptys(filterType.getCategray_c_txt())) {
                        if (filterType.getCategray_c_txt().equals("全部")) {
                            if (!CommonUtils.mUtils.isEmptys(filterType.getCategray_f_txt())) {
                                if (filterType.getCategray_f_txt().equals("全部")) {
                                    categoryView.setText("类别");
                                    categoryId = "";
                                } else {
                                    categoryView.setText(filterType.getCategray_f_txt());
                                    categoryId = filterType.getCategrayCode_f() + "";
                                }
                            }
                        } else {
                            categoryView.setText(filterType.getCategray_c_txt());
                            categoryId = filterType.getCategrayCode_c() + "";
                        }
                    }
                    // A host activity implementing ArticleListFragment5.OnCategorySelectedListener
                    // receives the parent category text after each category choice.
                    if(getActivity() instanceof ArticleListFragment5.OnCategorySelectedListener){
                        ((ArticleListFragment5.OnCategorySelectedListener)getActivity()).onCategorySelected(filterType.getCategray_f_txt());
                    }
                    break;
                case 2: // 区域
                    // Area follows the same rule as category: "全部" at both levels shows "全城" and
                    // clears areaId, so no areaId is sent.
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
                case 3: // 排序
                    if (!CommonUtils.mUtils.isEmptys(filterType.getOrder_f_txt())) {
                        // Both branches set the same orderId; only the label differs, and "默认"
                        // shows as "默认排序".
                        if (filterType.getOrder_f_txt().equals("默认")) {
                            orderView.setText("默认排序");
                            orderId = filterType.getOrderCode_f();
                        } else {
                            orderView.setText(filterType.getOrder_f_txt());
                            orderId = filterType.getOrderCode_f();
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onDismiss() {
        resetFilterSelection();
    }

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            String text = null;
            // Every reply except 161 ends the refresh and load-more indicators below.
            switch (msg.what) {
                case 14:
                    text = "解析数据异常！";
                    break;
                case 10:
                    text = "可能网络有异常";
                    break;
                case 13:
                    int what = msg.arg1;
                    // An empty reply tagged 201 (a refresh) clears the adapter; an empty load-more
                    // keeps the current rows.
                    if (what == 201) { // 刷新时无数据
                        adapter.clearData(true);
                    }
                    text = "已经到底了！";
                    break;
                case 161: // 刷新
                    // The refresh always asks for page 0 and tags the reply 201, which replaces
                    // the rows.
                    requestManager.getShops(handler, shopList, buildParams(0), Commonbean.class, 201);
                    break;
                case 202:
                    if (adapter != null) { // 加载更多
                        // addData with true appends the new page to the rows already shown.
                        adapter.addData(shopList, true);
                    }
                    pageIndex++;
                    break;
                case 201:
                    if (adapter != null) { // 刷新
                        // addData with false replaces the rows with the fresh first page.
                        adapter.addData(shopList, false);
                    }
                    pageIndex = 0;
                    break;
                case 410:
                    text = "已关注过！";
                    break;
                case 411:
                    // A 411 reply records the focus action and a browse record for selectedShop
                    // when one is set; both calls are skipped when it is null.
                    focused = true;
                    if(selectedShop!=null){
                        postTypeRecordById(null, ActionType.ACION_SHOP_FOCUS, selectedShop.getId());
                        postBrowseRecord(null, 34, selectedShop.getShopName(), selectedShop.getId());
                    }
                    text = "关注成功！";
                    break;
            }
            if (text != null) {
                MessageUtils.Utils.showTxt(context, text);
            }
            // 161 only starts a request, so the indicators are left running until its reply
            // arrives.
            if (msg.what != 161) { // 161 只发起请求，不结束刷新状态
                if (listView != null) {
                    listView.onRefreshComplete();
                    listView.onLoadMoreComplete();
                }
            }
            return false;
        }

    });

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The local broadcast is sent only if a 411 reply set focused while this view existed.
        if(focused) { // 关注了
            Intent intent = new Intent("com.zmy.lysm.action.focus");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }
}
