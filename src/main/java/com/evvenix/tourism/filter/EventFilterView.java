/*
 * Shows a popup with a single visible list, built from the filter type stored in the selection the
 * callback returns. Type 1 shows event categories read from the cache, or from a bundled asset
 * when the cache is empty. Type 3 shows order options. The constructor reads that selection and
 * fills childList before it builds the views, because setupViews binds whatever the lists hold at
 * that moment. A child click writes the picked row into the shared Classtype_, hands it back
 * through the callback and dismisses the popup.
 */
package com.evvenix.tourism.filter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.evvenix.tourism.AppContext;
import com.evvenix.tourism.CacheStore;
import com.evvenix.tourism.R;
import com.evvenix.tourism.base.AbsCommonAdapter;
import com.evvenix.tourism.bean.Categorytype;
import com.evvenix.tourism.bean.Classtype_;
import com.evvenix.tourism.listener.ClassTypeListener;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.FileUtils;
import com.evvenix.tourism.util.ViewHolder;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class EventFilterView extends BasePopup {
	/**
	 * Selection object taken from the callback; it supplies the initial highlight, is changed in
	 * place by a child click and is then passed back to the callback.
	 */
	private Classtype_ selectedClass;
	private ListView parentListView;
	private ListView childListView;
	private AbsCommonAdapter<Categorytype> categoryAdapter;
	private AbsCommonAdapter<Categorytype> childAdapter;
	private String parentName;
	/**
	 * -1 means nothing is highlighted; checkedParentPos is a row position, and checkedChildCode is
	 * compared against a child's id, or against its position when the child has no id.
	 */
	private int checkedParentPos = -1;
	private int checkedChildCode = -1;
	/**
	 * Decided in readSelection before setupViews runs; types 1 and 3 set it false, and any other
	 * type leaves it true with empty lists.
	 */
	private boolean parentVisible = true;
	private int filterType = -1;
	/**
	 * parentPos, parentCode and parentName are set only by a parent-row click; while they stay -1
	 * or null, a child click keeps the parent values already stored in selectedClass.
	 */
	private int parentPos = -1;
	private int parentCode = -1;
	private List<Categorytype> parentList = new ArrayList<Categorytype>();
	private List<Categorytype> childList = new ArrayList<Categorytype>();

	public EventFilterView(AppContext mAppContext, Context context,
			ClassTypeListener callback) {
		// The super call must come first, because readSelection uses the inherited callback and
		// hostContext.
		super(mAppContext, context, callback);
		// Must run before setupViews, since it fills childList and decides parentVisible; the
		// callback must return a non-null selection or getType throws.
		readSelection();
		contentView = LayoutInflater.from(context).inflate(
				R.layout.lay_double_listview, null);
		setupViews(contentView, parentVisible);
	}

	private void readSelection() {
		selectedClass = callback.getClassType();
		filterType = selectedClass.getType();
		if (filterType == 1) {//栏目分类
			checkedParentPos = selectedClass.getCategrayPos_f();// 一级索引；
			checkedChildCode = selectedClass.getCategrayCode_c();// 二级分类id;
			loadCategories();//加载栏目分类
			parentVisible = false;
		} else if (filterType == 3) {//状态分类
			checkedParentPos = selectedClass.getOrderPos_f();
			// Order rows are built without an id, so the child highlight falls back to matching
			// the stored order position.
			checkedChildCode = selectedClass.getOrderPos_f();
			parentVisible = false;
			loadOrderOptions();
		}
	}

	/**
	 * 加载活动分类
	 */
	public void loadCategories() {
		// A failed asset read is only logged, so the popup still opens with just the "全部" row that
		// addAllOption inserts afterwards.
		try {
			loadEventCategories();
		} catch (IOException e) {
			e.printStackTrace();
		}
		addAllOption();
	}

	/**
	 * 加载栏目分类表
	 */
	private void loadEventCategories() throws IOException {
		// Clearing first keeps repeated loads from stacking duplicate rows.
		childList.clear();
		String eventCateList = CacheStore.getInstance().getEventCache(
				hostContext);
		// With an empty cache the bundled eventCateList.json is parsed and written back to the
		// cache with a timestamp, so later opens read from the cache.
		if (CommonUtils.mUtils.isEmptys(eventCateList)) {
			InputStream open = hostContext.getResources().getAssets()
					.open("eventCateList.json");
			String inputStreamToString = FileUtils.mUtils
					.InputStreamToString(open);
			List<Categorytype> list = JSONArray.parseArray(
					inputStreamToString, Categorytype.class);
			// The cache is saved only for a non-empty parse, so an empty asset never overwrites
			// it.
			if (list != null && list.size() > 0) {
				childList.addAll(list);
				CacheStore.getInstance().saveEventCache(hostContext,
						JSONArray.toJSONString(childList));
				CacheStore.getInstance().saveEventCacheTime(hostContext,
						System.currentTimeMillis());
			}
		} else {
			List<Categorytype> list = JSONArray.parseArray(eventCateList,
					Categorytype.class);
			if (list != null && list.size() > 0) {
				childList.addAll(list);
			}
		}
	}

	private void addAllOption() {
		Categorytype childItem = new Categorytype();
		childItem.setName("全部");
		childItem.setId(20002);
		// Inserted at index 0, which shifts every loaded category down by one; the child positions
		// stored on a click count this row.
		childList.add(0, childItem);

	}

	public void loadOrderOptions() {
		childList.clear();
		// Paired by index with the string array, so the array may hold at most four entries or
		// codes[i] overruns.
		String[] codes = new String[] { "all", "1", "2", "3" };
		String[] orders = hostContext.getResources().getStringArray(
				R.array.robAct_class_state_txt);
		for (int i = 0, length = orders.length; i < length; i++) {
			Categorytype categorytype = new Categorytype();
			categorytype.setName(orders[i]);
			categorytype.setOrderCode(codes[i]);
			childList.add(categorytype);
		}
	}

	/**
	 * The parameter shadows the field and is final so the anonymous child adapter can read it when
	 * it binds rows.
	 */
	private void setupViews(View contentView, final boolean parentVisible) {
		parentListView = (ListView) contentView
				.findViewById(R.id.mListView_parent);
		if (parentVisible) {
			parentListView.setVisibility(View.VISIBLE);
			categoryAdapter = new AbsCommonAdapter<Categorytype>(hostContext,
					R.layout.lay_category_listview_item) {
				@Override
				public void convert(ViewHolder helper, Categorytype item,
						int position) {
					bindParentItem(helper, item, position);
				}

				/**
				 * 绑定分类栏目Item
				 */
				public void bindParentItem(ViewHolder helper, Categorytype item,
						int position) {
					TextView tv_title = helper.getView(R.id.tv_title);
					LinearLayout linLay_item = helper
							.getView(R.id.linLay_item);
					tv_title.setText(item.getName());
					if (item.getIcon() != 0) {
						tv_title.setCompoundDrawablesWithIntrinsicBounds(
								item.getIcon(), 0, 0, 0);
					} else {
						tv_title.setCompoundDrawablesWithIntrinsicBounds(0, 0,
								0, 0);
					}
					// The checked parent row is drawn selected and its layout disabled; every
					// other row is enabled and unselected.
					if (checkedParentPos == position) {
						tv_title.setSelected(true);
						linLay_item.setEnabled(false);
					} else {
						linLay_item.setEnabled(true);
						tv_title.setSelected(false);
					}
				}
			};
			categoryAdapter.addData(parentList, false);
			parentListView.setAdapter(categoryAdapter);
			EventParentItemClickListener parentItemClickListener = new EventParentItemClickListener();
			parentListView.setOnItemClickListener(parentItemClickListener);
		} else {
			parentListView.setVisibility(View.GONE);
		}

		childListView = (ListView) contentView
				.findViewById(R.id.mListView_child);
		childAdapter = new AbsCommonAdapter<Categorytype>(hostContext,
				R.layout.lay_category_listview_item) {
			@Override
			public void convert(ViewHolder helper, Categorytype item,
					int position) {
				bindChildItem(helper, item, position);
			}

			/**
			 * 绑定子Item
			 */
			public void bindChildItem(ViewHolder helper, Categorytype item,
					int position) {
				TextView tv_title = helper.getView(R.id.tv_title);
				LinearLayout linLay_item = helper.getView(R.id.linLay_item);
				// Child row layouts are enabled only when the parent list is hidden.
				linLay_item.setEnabled(!parentVisible);
				tv_title.setText(item.getName());
				// Example: an order row at position 2 has no id, so ids is 2 and it is highlighted
				// when checkedChildCode is 2.
				int ids = 0;
				if (item.getId() != 0) {
					ids = item.getId();
				} else {
					ids = position;
				}
				if (checkedChildCode == ids) {
					tv_title.setSelected(true);// 设置被选中的Item
				} else {
					tv_title.setSelected(false);
				}
			}
		};
		childAdapter.addData(childList, false);
		childListView.setAdapter(childAdapter);
		childListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Categorytype childItem = childAdapter.getItem(position);
				// Type 2 writes location fields, but this view never fills lists for type 2.
				if (selectedClass != null) {
					switch (filterType) {
					case 1:
						// The parent fields are copied only after a parent click in this popup has
						// set them.
						if (parentName != null)
							selectedClass.setCategray_f_txt(parentName);
						if (parentCode != -1)
							selectedClass.setCategrayCode_f(parentCode);
						if (parentPos != -1)
							selectedClass.setCategrayPos_f(parentPos);
						// 设置二级分类
						selectedClass.setCategray_c_txt(childItem.getName());
						selectedClass.setCategrayCode_c(childItem.getId());
						selectedClass.setCategrayPos_c(position);// 二级分类索引
						break;
					case 2:
						if (parentName != null)
							selectedClass.setLocation_f_txt(parentName);
						if (parentCode != -1)
							selectedClass.setLocationCode_f(parentCode);
						if (parentPos != -1)
							selectedClass.setLocationPos_f(parentPos);
						// 设置二级分类
						selectedClass.setLocation_c_txt(childItem.getName());
						selectedClass.setLocationCode_c(childItem.getId());
						selectedClass.setLocationPos_c(position);// 二级分类索引
						break;
					case 3:// 排序
						selectedClass.setOrder_f_txt(childItem.getName());
						selectedClass.setOrderCode_f(childItem.getOrderCode());
						selectedClass.setOrderPos_f(position);// 排序选择索引
						break;
					default:
						break;
					}
				}
				// The callback runs even when selectedClass is null; after that the popup is
				// dismissed and its reference cleared.
				callback.onClassTypeSelected(filterType, childItem.getName(),
						position, selectedClass);
				popupWindow.dismiss();
				popupWindow = null;
			}
		});

	}

	/**
	 * Rebuilds the child list for the tapped parent row and records that parent for the next child
	 * click.
	 */
	class EventParentItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			Categorytype parentItem = categoryAdapter.getItem(position);
			if (selectedClass != null) {
				childList.clear();
				Categorytype allChild = new Categorytype();
				allChild.setName("全部");
				// The "all" child takes the parent id times ten; a parent with id 5 gives id 50.
				allChild.setId(parentItem.getId() * 10);
				childList.add(allChild);
				switch (filterType) {
				case 1:
					if (parentItem.getShopCates() != null)
						childList.addAll(parentItem.getShopCates());// 设置一级分类下的二级分类栏目
					break;
				case 2:
					if (parentItem.getSubAreaList() != null)
						childList.addAll(parentItem.getSubAreaList());
					break;
				default:
					break;
				}

				parentName = parentItem.getName();// 一级分类名称
				parentCode = parentItem.getId();// 一级分类ID
				parentPos = position;// 一级分类索引
				// The checked position is updated before notifyDataSetChanged so the redraw moves
				// the highlight to the tapped row.
				checkedParentPos = position;
				categoryAdapter.notifyDataSetChanged();
				childAdapter.addData(childList, false);
				parentListView.setSelection(position);
			}
		}
	}

}
