/*
 * Shows a paged, filterable list of shops and opens a detail screen when a row is tapped. Three
 * tabs (category, location, order) open a shared filter popup; the chosen selection comes back
 * through onClassTypeSelected, which rewrites categoryId, areaId or orderCode and then triggers a
 * pull-to-refresh. Refresh posts message 161 to the handler, which requests page 0 with result
 * code 201; load-more requests pageNo + 1 with code 202. The handler replaces or appends rows,
 * advances or resets pageNo, and ends the list's refresh and load states. The area list is read
 * from cache, falling back to a bundled asset.
 */
package com.evvenix.tourism.fragment;

import android.content.Intent;
import android.content.res.AssetManager;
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
import com.evvenix.tourism.activity.SearchActivity;
import com.evvenix.tourism.adapter.GpzListViewAdapter;
import com.evvenix.tourism.base.BaseViewFragment;
import com.evvenix.tourism.bean.BaseBean;
import com.evvenix.tourism.bean.Categorytype;
import com.evvenix.tourism.bean.Classtype_;
import com.evvenix.tourism.bean.Commonbean;
import com.evvenix.tourism.bean.StreetBean;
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

/**
 * Acts as the popup's dismiss callback, the receiver of filter selections and the list's refresh
 * and load-more listener.
 */
public class ShopListFragment3 extends BaseViewFragment  implements PopupWindow.OnDismissListener,
		ClassTypeListener, SingleLayoutListView.OnRefreshListener, SingleLayoutListView.OnLoadListener {

	private TextView categoryText, locationText, orderText;
	private LinearLayout groupLayout;
	private StreetBean street;
	private List<Categorytype> categories = null;
	private Classtype_ classType;
	private String categoryId, areaId;
	/**
	 * Default sort code; it is sent as the "order" parameter until the order tab changes it.
	 */
	private String orderCode = "7,0";
	private SingleLayoutListView listView;
	private GpzListViewAdapter adapter = null;
	private boolean isLoading = false;
	/**
	 * Index of the last page shown: 0 after a refresh, then one higher after each successful
	 * load-more.
	 */
	private int pageNo = 0;
	private List<Commonbean> beans;
	private Commonbean shop;
	private boolean useLocation = false;
	/**
	 * Set once a follow request succeeds (message 411), so onDestroyView knows to broadcast the
	 * change.
	 */
	private boolean shopFocused;

	/**
	 * Stores the type and an optional bean in the arguments. onCreate reads the bean back as a
	 * StreetBean, so any other BaseBean subtype would fail that cast.
	 */
	public static ShopListFragment3 newInstance(int type, BaseBean bean) {
		ShopListFragment3 fragment = new ShopListFragment3();
		Bundle b = new Bundle();
		b.putInt("type", type);
		if(bean!=null){
			b.putSerializable("bean", bean);
		}
		fragment.setArguments(b);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getArguments();
		if(b!=null){
			street = (StreetBean) b.getSerializable("bean");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The view is built once and reused. initData must run before initListener and
		// initAdapter, because they use the list view and the location label it looks up.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.category_pull_listview,
					container, false);
			initView();
			initData();
			initListener();
			initAdapter();
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		// A reused view may still be attached to its previous container, and Android does not
		// allow adding a view that already has a parent.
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
		beans = new ArrayList<Commonbean>();
		categoryText = (TextView) rootView.findViewById(R.id.tv_category);
		locationText = (TextView) rootView.findViewById(R.id.tv_location);
		orderText = (TextView) rootView.findViewById(R.id.tv_order);
		groupLayout = (LinearLayout) rootView.findViewById(R.id.linLay_group);
		initListView();
	}

	private void initListView() {
		listView = (SingleLayoutListView) rootView.findViewById(R.id.mListView);
		adapter = new GpzListViewAdapter(context,GpzListViewAdapter.TYPE_GPZ,app);
		listView.setCanLoadMore(true);
		listView.setCanRefresh(true);
		listView.setAutoLoadMore(app.autoLoadMore);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(this);
		listView.setOnLoadListener(this);
	}

	@Override
	public void initListener() {
		CategoryClickListener listener = new CategoryClickListener();
		rootView.findViewById(R.id.linLay_category).setOnClickListener(listener);
		rootView.findViewById(R.id.linLay_location).setOnClickListener(listener);
		rootView.findViewById(R.id.linLay_order).setOnClickListener(listener);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, GPZDetailActivity.class);
				intent.putExtra("type", 301);
				// The clicked position minus one is used as the adapter index. The shop at that
				// index is sent to the detail screen with type 301.
				intent.putExtra("bean", (Commonbean)adapter.getItem(position-1));
				startActivity(intent);
			}
		});
	}

	class CategoryClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// Stays -1 if the click comes from a view other than the three tabs.
			int type = -1;
			switch (view.getId()) {
				case R.id.linLay_category:
					categoryText.setSelected(true);
					type = 1;
					break;
				case R.id.linLay_location:
					locationText.setSelected(true);
					type = 2;
					break;
				case R.id.linLay_order:
					orderText.setSelected(true);
					type = 3;
					break;
			}
			if(classType==null){
				classType = new Classtype_();
				classType.setType(type);
			}else{
				classType.setType(type);
			}
			// Opens the shared popup below the tab row. For the category and location tabs, it
			// also asks the cache helper to check whether that cached data has expired.
			FilterPopup popup = FilterPopup.getInstance(app);
			popup.setDismissCallback(ShopListFragment3.this);
			popup.show(context,groupLayout,2);
			if(type==1){
				CategoryCache.mUtils.CheckCategoryCacheTime(requestManager,context);
			}else if(type==2){
				CategoryCache.mUtils.CheckAreaCacheTime(requestManager,context);
			}
		}
	}

	@Override
	public void initAdapter() {
		loadCategories();
		if(street!=null){
			updateLocation(street.getAreaName(),street.getAreaId());
		}
	}

	/**
	 * Rebuilds the area list in place. If nothing is cached, the bundled allArea.json asset is
	 * parsed and written back to the cache with the current time. A non-empty cache is parsed
	 * directly.
	 */
	public void loadCategories() {
		if(null == categories) {
			categories = new ArrayList<Categorytype>();
		}else{
			categories.clear();
		}

		String areaJson = CacheStore.getInstance().getAreaCache(context);
		if(CommonUtils.mUtils.isEmptys(areaJson)){
			try{
				AssetManager am = context.getResources().getAssets();
				InputStream is = am.open("allArea.json");
				areaJson = FileUtils.mUtils.InputStreamToString(is);
			}catch(IOException e){
				e.printStackTrace();
			}
			List<Categorytype> areas = JSONArray.parseArray(areaJson, Categorytype.class);
			if (areas != null && areas.size() > 0) {
				categories.addAll(areas);
				CacheStore.getInstance().saveAreaCache(context, JSONArray.toJSONString(categories));
				CacheStore.getInstance().saveAreaCacheTime(context, System.currentTimeMillis());
			}
		}else{
			List<Categorytype> areas = JSONArray.parseArray(areaJson, Categorytype.class);
			if (areas != null && areas.size() > 0) {
				categories.addAll(areas);
			}
		}
	}

	/**
	 * Looks for an area with a fixed name. If one exists, that area becomes the parent selection
	 * (code 1001, position 1) and the given street area becomes the child selection. The label
	 * then shows the child unless it is empty or "全部" (all), in which case the parent's text and
	 * code are used.
	 */
	private void updateLocation(String areaName, int areaCode) {
		for (Categorytype area : categories) {
			if(area.getName().equals("思明区")){
				if(classType==null){
					classType = new Classtype_();
				}
				classType.setType(1);
				classType.setLocation_f_txt("思明区");
				classType.setLocationCode_f(1001);
				classType.setLocationPos_f(1);
				classType.setLocationCode_c(areaCode);
				classType.setLocation_c_txt(areaName);
				break;
			}
		}
		if (classType != null) {
			if (!TextUtils.isEmpty(classType.getLocation_c_txt())
					&& !classType.getLocation_c_txt().equals("全部")) {
				locationText.setText(classType.getLocation_c_txt());
				areaId = classType.getLocationCode_c()+"";
			} else {
				locationText.setText(classType.getLocation_f_txt());
				areaId = classType.getLocationCode_f()+"";
			}
		}
	}

	@Override
	public void onLoadMore() {
		// Requests the page after the current one. For example, with pageNo 2 this asks for page
		// 3, and the 202 reply raises pageNo to 3.
		requestManager.getShops(handler, beans, buildParams(pageNo + 1), Commonbean.class, 202);
	}

	@Override
	public void onRefresh() {
		useLocation = false;
		// Clears the location flag, then asks the handler to request page 0.
		handler.sendEmptyMessage(161);
	}
	
	/**
	 * Always sends page, page size 20 and a fixed custom string. Category and area are added only
	 * when non-empty, so clearing them to "" removes that filter. Coordinates are added only
	 * together with a non-empty order code, and the flag is reset so they go out at most once per
	 * set.
	 */
	private List<NameValuePair> buildParams(int page){
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("pageNo",page+""));
		nvps.add(new BasicNameValuePair("pageSize","20"));
		nvps.add(new BasicNameValuePair("customstring","customstring"));
		if(!TextUtils.isEmpty(categoryId)){
			nvps.add(new BasicNameValuePair("cateId",categoryId));
		}
		if(!TextUtils.isEmpty(areaId)){
			nvps.add(new BasicNameValuePair("areaId",areaId));
		}
		if(!TextUtils.isEmpty(orderCode)){
			nvps.add(new BasicNameValuePair("order",orderCode));
			if(useLocation){
				useLocation = false;
				nvps.add(new BasicNameValuePair("longitude",app.currentLongitude+""));
				nvps.add(new BasicNameValuePair("latitude",app.currentLatitude+""));
			}
		}
		return nvps;
	}

	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Status codes either set a toast text or update the adapter. The same beans list is
			// handed to every request and then passed to the adapter.
			String msgText = null;

			switch (msg.what) {
				case 10:
					msgText = "可能网络有异常";
					break;
				case 14:
					msgText = "解析数据异常！";
					break;
				case 202:
					if(adapter!=null){
						adapter.addData(beans,true);
					}
					pageNo++;
					break;
				case 201:
					if(adapter!=null){
						adapter.addData(beans,false);
					}
					pageNo = 0;
					break;
				case 13:
					// A no-more-data reply to a first-page request (arg1 201) also empties the
					// list.
					if(msg.arg1==201){
						adapter.clearData(true);
					}
					msgText = "已经到底了！";
					break;
				case 411:
					// After a successful follow, records the action and a browse entry for the
					// current shop, if one is set.
					shopFocused = true;
					if(shop!=null){
						postTypeRecordById(null,ActionType.ACION_SHOP_FOCUS,shop.getId());
						postBrowseRecord(null,34,shop.getShopName(),shop.getId());
					}
					msgText = "关注成功！";
					break;
				case 410:
					msgText = "已关注过！";
					break;
				case 161:
					requestManager.getShops(handler, beans, buildParams(0), Commonbean.class, 201);
					break;
			}
			if (!TextUtils.isEmpty(msgText)) {
				MessageUtils.Utils.showTxt(context, msgText);
			}
			// the refresh trigger only starts the request; the list stays in its refreshing state
			if(msg.what == 161){
				return false;
			}
			// Any other message ends both the refresh and the load-more indicators, including
			// error replies.
			if (listView != null) {
				listView.onRefreshComplete();
				listView.onLoadMoreComplete();
			}
			return false;
		}
	});

	@Override
	public void onClassTypeSelected(int type, String title, int position, Classtype_ classtype) {
		// Takes the popup's selection object as the current one, updates the matching tab label
		// and query value, and clears tab highlighting. After 100 ms it scrolls to the top and
		// starts a manual refresh, which runs onRefresh.
		classType = classtype;
		applyFilter(type);
		resetTabs();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				listView.setSelection(0);
				listView.pull2RefreshManually();
			}
		},100l);
	}

	@Override
	public Classtype_ getClassType() {
		return classType;
	}

	private void resetTabs() {
		categoryText.setSelected(false);
		locationText.setSelected(false);
		orderText.setSelected(false);
	}

	/**
	 * Type 1 updates the category, 2 the area and 3 the order. An empty child text leaves the
	 * label and value unchanged.
	 */
	private void applyFilter(int type) {
		if (classType != null) {
			switch (type) {
				case 1:
					String category = classType.getCategray_c_txt();
					CommonUtils utils = CommonUtils.mUtils;
					if (!utils.isEmptys(category)) {
						// Child "全部" falls back to the parent. Parent "全部" restores the default
						// label and clears the id, so the request is sent without that filter.
						if (classType.getCategray_c_txt().equals("全部")) {
							if(!utils.isEmptys(classType.getCategray_f_txt())){
								if(classType.getCategray_f_txt().equals("全部")){
									categoryText.setText("类别");
									categoryId = "";
								}else {
									categoryText.setText(classType.getCategray_f_txt());
									categoryId = classType.getCategrayCode_f()+"";
								}
							}
						} else {
							categoryText.setText(classType.getCategray_c_txt());
							categoryId = classType.getCategrayCode_c() + "";
						}
					}
					// The hosting activity, if it listens, is told the parent category text, even
					// when the text did not change.
					if(getActivity() instanceof  ArticleListFragment5.OnCategorySelectedListener){
						((ArticleListFragment5.OnCategorySelectedListener)getActivity()).onCategorySelected(classType.getCategray_f_txt());
					}
					break;
				case 2:
					String location = classType.getLocation_c_txt();
					if (!CommonUtils.mUtils.isEmptys(location)) {
						if (classType.getLocation_c_txt().equals("全部")) {
							if(classType.getLocation_f_txt().equals("全部")){
								locationText.setText("全城");
								areaId = "";
							}else {
								locationText.setText(classType.getLocation_f_txt());
								areaId = classType.getLocationCode_f()+"";
							}
						} else {
							locationText.setText(classType.getLocation_c_txt());
							areaId = classType.getLocationCode_c() + "";
						}
					}
					break;
				case 3:
					if (!CommonUtils.mUtils.isEmptys(classType.getOrder_f_txt())) {
						// Both branches take the parent order code; only the label differs for
						// "默认" (default).
						if(classType.getOrder_f_txt().equals("默认")){
							orderText.setText("默认排序");
							orderCode =  classType.getOrderCode_f();
						}else {
							orderText.setText(classType.getOrder_f_txt());
							orderCode =  classType.getOrderCode_f();
						}
					}
					break;
			}
		}
	}

	@Override
	public void onDismiss() {
		resetTabs();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Sends a local broadcast on the focus action so other screens can update after a follow.
		if(shopFocused){//关注商户，刷新
			Intent intent = new Intent("com.zmy.lysm.action.focus");
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		}
	}

	@Override
	public Object getDefaultValue() {
		// Opens the search screen as a side effect, then returns the base value.
		openActivity(SearchActivity.class);
		return super.getDefaultValue();
	}

	@Override
	public void onShown() {
		// Each time the fragment is shown it starts a manual refresh, which reloads page 0 with
		// the current filters.
		listView.pull2RefreshManually();
		super.onShown();
	}
}
