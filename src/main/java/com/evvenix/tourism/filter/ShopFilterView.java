/*
 * Shows a two-level popup whose contents depend on the filter type in the selection the callback
 * returns. For shop categories (1) and areas (2), parent rows come from a cache, or from a bundled
 * JSON asset when the cache is empty, and the child list holds the sub-entries of the checked
 * parent. Order options (3) show a single child list. Clicking a parent rebuilds the child list.
 * Clicking a child writes the parent and child values into the shared Classtype_, notifies the
 * callback and dismisses the popup. The constructor must load the lists before setupViews binds
 * them.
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

public class ShopFilterView extends BasePopup {
	/**
	 * Selection object from the callback; it seeds the highlights and is changed in place by a
	 * child click before being handed back.
	 */
	private Classtype_ selectedClass;
	private ListView parentListView;
	private ListView childListView;
	private AbsCommonAdapter<Categorytype> categoryAdapter;
	private AbsCommonAdapter<Categorytype> childAdapter;
	private String parentName;
	/**
	 * -1 means no highlight; checkedParentPos indexes parentList including its leading "全部" row,
	 * and checkedChildCode is matched against a child's id, or its position when the child has no
	 * id.
	 */
	private int checkedParentPos = -1;
	private int checkedChildCode = -1;
	/**
	 * Set in readSelection: true for categories and areas, false for order options; any other type
	 * leaves it true with empty lists.
	 */
	private boolean parentVisible = true;
	private int filterType = -1;
	/**
	 * parentPos, parentCode and parentName are set only by a parent click; -1 or null makes a
	 * child click keep the parent values already in selectedClass.
	 */
	private int parentPos = -1;
	private int parentCode = -1;
	private List<Categorytype> parentList = new ArrayList<Categorytype>();
	private List<Categorytype> childList = new ArrayList<Categorytype>();

	public ShopFilterView(AppContext mAppContext, Context context,
			ClassTypeListener callback) {
		// The super call provides the callback and hostContext that readSelection relies on.
		super(mAppContext, context, callback);
		// Runs before setupViews so that parentList, childList and parentVisible are ready when
		// the adapters are built; a null selection would make getType throw.
		readSelection();
		contentView = LayoutInflater.from(context).inflate(
				R.layout.lay_double_listview, null);
		setupViews(contentView, parentVisible);
	}

	private void readSelection() {
		selectedClass = callback.getClassType();
		filterType = selectedClass.getType();
		if (filterType == 1) {// 店铺分类
			checkedParentPos = selectedClass.getCategrayPos_f();// 一级分类索引；
			checkedChildCode = selectedClass.getCategrayCode_c();// 二级分类id;
			loadCategories();// 加载店铺分类
			parentVisible = true;
		} else if (filterType == 2) {// 区域分类
			checkedParentPos = selectedClass.getLocationPos_f();
			checkedChildCode = selectedClass.getLocationCode_c();
			loadAreas();
			parentVisible = true;
		} else if (filterType == 3) {// 排序
			checkedParentPos = selectedClass.getOrderPos_f();
			// Order rows carry no id, so the child highlight falls back to the stored order
			// position.
			checkedChildCode = selectedClass.getOrderPos_f();
			parentVisible = false;
			loadOrderOptions();
		}
	}

	/**
	 * 加载店铺分类
	 */
	public void loadCategories() {
		// A failed asset read is only logged; addAllOptions still runs, so the parent list always
		// has at least the "全部" row.
		try {
			loadShopCategories();
		} catch (IOException e) {
			e.printStackTrace();
		}
		addAllOptions(filterType);
	}

	private void loadShopCategories() throws IOException {
		// Cleared first so that a second load does not append duplicates.
		parentList.clear();
		String cache = CacheStore.getInstance().getCategoryCache(hostContext);
		// With an empty cache, shopCates.json is parsed and written back to the cache with a
		// timestamp; later opens parse the cached text instead.
		if (CommonUtils.mUtils.isEmptys(cache)) {// 无缓存数据
			InputStream open = hostContext.getResources().getAssets()
					.open("shopCates.json");
			String inputStreamToString = FileUtils.mUtils
					.InputStreamToString(open);
			List<Categorytype> list = JSONArray.parseArray(
					inputStreamToString, Categorytype.class);
			// Only a non-empty parse is stored, so an empty asset never replaces the cache.
			if (list != null && list.size() > 0) {
				parentList.addAll(list);
				CacheStore.getInstance().saveCategoryCache(hostContext,
						JSONArray.toJSONString(parentList));
				CacheStore.getInstance().saveCategoryCacheTime(hostContext,
						System.currentTimeMillis());
			}
		} else {
			List<Categorytype> list = JSONArray.parseArray(cache,
					Categorytype.class);
			if (list != null && list.size() > 0) {
				parentList.addAll(list);
			}
		}

	}

	/**
	 * 加载区域分类
	 */
	private void loadAreas() {
		// Follows the same cache-then-asset path as categories, using allArea.json and the area
		// cache.
		parentList.clear();
		String areastr = CacheStore.getInstance().getAreaCache(hostContext);
		if (CommonUtils.mUtils.isEmptys(areastr)) {
			// An IOException is caught here, so parsing continues with whatever areastr still
			// holds and relies on the later null-or-empty check.
			try {
				InputStream open = hostContext.getResources().getAssets()
						.open("allArea.json");
				areastr = FileUtils.mUtils.InputStreamToString(open);
			} catch (IOException e) {
				e.printStackTrace();
			}
			List<Categorytype> list = JSONArray.parseArray(areastr,
					Categorytype.class);
			if (list != null && list.size() > 0) {
				parentList.addAll(list);
				CacheStore.getInstance().saveAreaCache(hostContext,
						JSONArray.toJSONString(parentList));
				CacheStore.getInstance().saveAreaCacheTime(hostContext,
						System.currentTimeMillis());
			}
		} else {
			List<Categorytype> list = JSONArray.parseArray(areastr,
					Categorytype.class);
			if (list != null && list.size() > 0) {
				parentList.addAll(list);
			}
		}

		// Called at the end of both loaders, so the leading "all" row and the prefilled child list
		// exist before setupViews runs.
		addAllOptions(filterType);
	}

	/**
	 * 给列表添加全部选项
	 */
	private void addAllOptions(int type) {
		// Adds the "全部" row at index 0, so stored parent positions count it.
		Categorytype all = new Categorytype();
		all.setName("全部");
		all.setId(20002);
		parentList.add(0, all);
		// Prefills the child list from the remembered parent: for example, checkedParentPos 2
		// selects the second loaded entry, and the children become "all" plus that entry's shop
		// categories or sub-areas. The position must be smaller than parentList.size(), or get
		// throws.
		if (checkedParentPos != -1) {
			List<Categorytype> subList = null;
			if (type == 1) {
				subList = parentList.get(checkedParentPos).getShopCates();
			} else if (type == 2) {
				subList = parentList.get(checkedParentPos).getSubAreaList();
			}
			Categorytype allChild = new Categorytype();
			allChild.setName("全部");
			// The "all" child id is the parent id times ten, so parent id 7 gives 70.
			allChild.setId(parentList.get(checkedParentPos).getId() * 10);
			childList.add(allChild);
			if (subList != null)
				childList.addAll(subList);
		}
	}

	/**
	 * 加载排序
	 */
	public void loadOrderOptions() {
		childList.clear();
		// Matched by index with R.array.class_order_txt, which may therefore hold at most four
		// entries.
		String[] codes = new String[] { "7,0", "1,0", "4,0", "2,0" };
		String[] orders = hostContext.getResources().getStringArray(
				R.array.class_order_txt);
		for (int i = 0, length = orders.length; i < length; i++) {
			Categorytype categorytype = new Categorytype();
			categorytype.setName(orders[i]);
			categorytype.setOrderCode(codes[i]);
			childList.add(categorytype);
		}
	}

	/**
	 * The parameter is final so the anonymous child adapter can read it; it shadows the field of
	 * the same name.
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
					// The checked parent is drawn selected and disabled so tapping it again has no
					// visible effect; other rows are reset, because views are reused.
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
			ShopParentItemClickListener parentItemClickListener = new ShopParentItemClickListener();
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
				// Child layouts are enabled only when there is no parent list, which here means
				// the order options.
				linLay_item.setEnabled(!parentVisible);
				tv_title.setText(item.getName());
				// Example: a sub-area with id 31 is highlighted when checkedChildCode is 31, while
				// an id-less order row at position 1 matches checkedChildCode 1.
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
				// Each case writes its own group of fields, so a category pick leaves the stored
				// area and order values untouched.
				if (selectedClass != null) {
					switch (filterType) {
					case 1:
						// The parent values are copied only when a parent was tapped during this
						// popup; otherwise the earlier ones stand.
						if (parentName != null)
							selectedClass.setCategray_f_txt(parentName);
						if (parentCode != -1)
							selectedClass.setCategrayCode_f(parentCode);
						if (parentPos != -1)
							selectedClass.setCategrayPos_f(parentPos);
						// 设置二级分类
						selectedClass.setCategray_c_txt(childItem.getName());
						selectedClass.setCategrayCode_c(childItem.getId());
						// The position counts the leading "all" child, so the first real sub-entry
						// is stored as 1.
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
				// The callback fires even when selectedClass is null; after that the popup is
				// dismissed and the reference dropped, so this instance cannot be shown again.
				callback.onClassTypeSelected(filterType, childItem.getName(),
						position, selectedClass);
				popupWindow.dismiss();
				popupWindow = null;
			}
		});

	}

	/**
	 * Handles parent taps: it replaces the child list with "all" plus the tapped parent's children
	 * and remembers that parent for the next child click.
	 */
	class ShopParentItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			Categorytype parentItem = categoryAdapter.getItem(position);
			if (selectedClass != null) {
				// The same list object is refilled, so the adapter receives the new rows through
				// addData below.
				childList.clear();
				Categorytype allChild = new Categorytype();
				allChild.setName("全部");
				// Uses the same id-times-ten rule as addAllOptions, so the "all" highlight stays
				// consistent between opening the popup and tapping a parent.
				allChild.setId(parentItem.getId() * 10);
				childList.add(allChild);
				switch (filterType) {
				case 1:
					if (parentItem.getShopCates() != null)
						childList.addAll(parentItem.getShopCates());// 设置店铺二级分类
					break;
				case 2:
					if (parentItem.getSubAreaList() != null)
						childList.addAll(parentItem.getSubAreaList());// 设置区域二级分类
					break;
				default:
					break;
				}

				parentName = parentItem.getName();// 一级分类名称
				parentCode = parentItem.getId();// 一级分类ID
				parentPos = position;// 一级分类索引
				// Updated before notifyDataSetChanged so the parent list redraws with the new row
				// disabled and highlighted.
				checkedParentPos = position;
				categoryAdapter.notifyDataSetChanged();
				childAdapter.addData(childList, false);
				parentListView.setSelection(position);
			}
		}
	}

}
