/*
 * Shows a two-column popup picker that fills a shared Classtype_ selection for one of three modes
 * read from it: 1 uses shop categories, 2 uses areas, and 3 uses sort orders. The constructor
 * reads the saved selection and loads list data before it inflates the layout and binds adapters,
 * so both lists start filled. A parent click rebuilds the child list from that parent's
 * sub-entries. A child click writes the parent and child choice back into classType, notifies the
 * listener and dismisses the popup.
 */
package com.evvenix.tourism.filter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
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

/**
 * Parent and child rows are Categorytype beans held in plain lists, which the adapters are given
 * in initViews.
 */
public class DoubleListFilter extends BasePopup {

	private ListView parentListView;
	private AbsCommonAdapter<Categorytype> parentAdapter;
	private List<Categorytype> parentData;

	private ListView childListView;
	private AbsCommonAdapter<Categorytype> childAdapter;
	private List<Categorytype> childData;

	/**
	 * Selection object obtained from the listener; the child click writes its result straight into
	 * it before passing it back.
	 */
	private Classtype_ classType;
	/**
	 * Parent choice made during this popup session; null or -1 means no parent was clicked, so the
	 * child click leaves the stored parent fields unchanged.
	 */
	private String selectedParentName;
	private int selectedParentPosition;
	private int selectedParentCode;

	//上一次选择的父类别  数组下标
	private int selectedParentIndex;

	/**
	 * Compared with each child row's id, or with its position when the id is 0, to decide which
	 * row is highlighted.
	 */
	private int selectedChildCode;

	// 1 = 分类, 2 = 区域, 3 = 排序
	private int filterType = -1;

	/**
	 * False only in sort mode, where the parent column is hidden.
	 */
	private boolean showParentList = true;

	public DoubleListFilter(AppContext appContext, Context context, ClassTypeListener listener) {
		super(appContext, context, listener);
		this.parentData = new ArrayList<>();
		this.childData = new ArrayList<>();
		// All selection markers start at -1, meaning no choice, before loadSelection overwrites
		// the index and child code from the saved selection.
		this.selectedParentIndex = -1;
		selectedParentPosition = -1;
		selectedParentCode = -1;
		this.selectedChildCode = -1;
		// Must run before initViews, because the adapters copy parentData and childData when they
		// are created.
		loadSelection();

		contentView = LayoutInflater.from(context).inflate(R.layout.lay_double_listview, null);
		initViews(contentView, showParentList);
	}

	/**
	 * Picks the saved positions and codes that match the mode, then loads that mode's data; any
	 * other type leaves both lists empty.
	 */
	private void loadSelection() {
		classType = callback.getClassType();
		filterType = classType.getType();

		if (filterType == 1) {
			selectedParentIndex = classType.getCategrayPos_f();
			selectedChildCode = classType.getCategrayCode_c();
			loadCategories();
			showParentList = true;
		} else if (filterType == 2) {
			selectedParentIndex = classType.getLocationPos_f();
			selectedChildCode = classType.getLocationCode_c();
			loadAreaCategories();
			showParentList = true;
		} else if (filterType == 3) {
			selectedParentIndex = classType.getOrderPos_f();
			selectedChildCode = classType.getOrderPos_f();
			showParentList = false;
			loadOrderCategories();
		}
	}

	/**
	 * If the parent load throws, the error is only printed, and buildChildData still adds the "全部"
	 * parent entry.
	 */
	public void loadCategories() {
		try {
			loadParentCategories();
		} catch (IOException e) {
			e.printStackTrace();
		}

		buildChildData(filterType);
	}

	//加载 父类别信息
	private void loadParentCategories() throws IOException {
		parentData.clear();
		InputStream is = null;

		// hostContext and callback are supplied by BasePopup.
		String jsonParentStr = CacheStore.getInstance().getCategoryCache(hostContext);
		if (CommonUtils.mUtils.isEmptys(jsonParentStr)) {
			//从本地assets加载
			is = hostContext.getResources().getAssets().open("shopCates.json");
			jsonParentStr = FileUtils.mUtils.InputStreamToString(is);

			List<Categorytype> categorytypes = JSONArray.parseArray(jsonParentStr, Categorytype.class);
			// A null or empty parse result leaves parentData empty and is not cached.
			if (categorytypes != null && categorytypes.size() > 0) {
				parentData.addAll(categorytypes);
				CacheStore.getInstance().saveCategoryCache(hostContext, JSONArray.toJSONString(parentData));
				CacheStore.getInstance().saveCategoryCacheTime(hostContext, System.currentTimeMillis());
			}
		} else {
			List<Categorytype> categorytypes = JSONArray.parseArray(jsonParentStr, Categorytype.class);
			if (categorytypes != null && categorytypes.size() > 0) {
				parentData.addAll(categorytypes);
			}
		}
	}

	//加载区域数据
	private void loadAreaCategories() {
		parentData.clear();
		String jsonAreaStr = CacheStore.getInstance().getAreaCache(hostContext);

		if (CommonUtils.mUtils.isEmptys(jsonAreaStr)) {
			try {
				InputStream is = hostContext.getResources().getAssets().open("allArea.json");
				jsonAreaStr = FileUtils.mUtils.InputStreamToString(is);
			} catch (IOException e) {
				e.printStackTrace();
			}

			List<Categorytype> categorytypes = JSONArray.parseArray(jsonAreaStr, Categorytype.class);
			if (categorytypes != null && categorytypes.size() > 0) {
				parentData.addAll(categorytypes);
				CacheStore.getInstance().saveAreaCache(hostContext, JSONArray.toJSONString(parentData));
				CacheStore.getInstance().saveAreaCacheTime(hostContext, System.currentTimeMillis());
			}
		} else {
			List<Categorytype> categorytypes = JSONArray.parseArray(jsonAreaStr, Categorytype.class);
			if (categorytypes != null && categorytypes.size() > 0) {
				parentData.addAll(categorytypes);
			}
		}

		buildChildData(filterType);
	}

	//插入"全部"项, 并填充已选父类别的子类别
	private void buildChildData(int filterType) {
		final Categorytype defaultCategory = new Categorytype();
		defaultCategory.setName("全部");
		defaultCategory.setId(20002);
		defaultCategory.setIcon(R.drawable.ic_all);

		// The insert shifts every loaded parent down by one, so saved parent indexes line up with
		// parent list positions.
		parentData.add(0, defaultCategory);

		if (selectedParentIndex != -1) {
			List<Categorytype> _childData = null;
			if (filterType == 1) {
				_childData = parentData.get(selectedParentIndex).getShopCates();
			} else if (filterType == 2) {
				_childData = parentData.get(selectedParentIndex).getSubAreaList();
			}

			Categorytype categorytype = new Categorytype();
			categorytype.setName("全部");
			// The child "全部" id is derived from the parent id, for example parent id 3 gives 30,
			// so its highlight is distinct per parent.
			categorytype.setId(parentData.get(selectedParentIndex).getId() * 10);

			childData.add(categorytype);
			// A parent without sub-entries still yields the single "全部" child.
			if (_childData != null) {
				childData.addAll(_childData);
			}
		}
	}

	//加载排序参数
	public void loadOrderCategories() {
		childData.clear();
		String[] orders = new String[]{"4,0", "0,0", "1,0"};
		String[] orderTxt = hostContext.getResources().getStringArray(R.array.coupon_class_order_txt);

		for (int i = 0, length = orderTxt.length; i < length; i++) {
			Categorytype categorytype = new Categorytype();
			categorytype.setName(orderTxt[i]);
			categorytype.setOrderCode(orders[i]);
			childData.add(categorytype);
		}
	}

	private void initViews(View contentView, final boolean showParent) {
		parentListView = (ListView) contentView.findViewById(R.id.mListView_parent);
		if (showParent) {
			parentListView.setVisibility(View.VISIBLE);
			//左边数据的填充
			parentAdapter = new AbsCommonAdapter<Categorytype>(hostContext, R.layout.lay_category_listview_item) {
				@Override
				public void convert(ViewHolder viewHolder, Categorytype item, int position) {
					TextView view = viewHolder.getView(R.id.tv_title);
					LinearLayout linLay_item = viewHolder.getView(R.id.linLay_item);
					view.setText(item.getName());

					if (item.getIcon() != 0) {
						view.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), 0, 0, 0);
					} else {
						view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					}
					
					// The highlighted parent row is also disabled, so it cannot be chosen again as
					// a fresh click.
					if (selectedParentIndex == position) {
						view.setSelected(true);
						linLay_item.setEnabled(false);
					} else {
						linLay_item.setEnabled(true);
						view.setSelected(false);
					}
				}
			};
			parentAdapter.addData(parentData, false);
			parentListView.setAdapter(parentAdapter);
			ParentItemClickListener itemClickListener = new ParentItemClickListener();
			parentListView.setOnItemClickListener(itemClickListener);
		} else {
			parentListView.setVisibility(View.GONE);
		}
		
		childListView = (ListView) contentView.findViewById(R.id.mListView_child);
		childAdapter = new AbsCommonAdapter<Categorytype>(hostContext, R.layout.lay_category_listview_item) {
			@Override
			public void convert(ViewHolder viewHolder, Categorytype item, int position) {
				TextView view = viewHolder.getView(R.id.tv_title);
				LinearLayout linLay_item = viewHolder.getView(R.id.linLay_item);
				// Child rows are enabled only in sort mode, when the parent column is hidden.
				linLay_item.setEnabled(showParent?false:true);
				view.setText(item.getName());

				// Rows whose id is 0 are matched by position, so in sort mode the saved selection
				// is compared with the row index.
				int selectedId = item.getId() != 0 ? item.getId() : position;

				if (selectedChildCode == selectedId) {
					view.setSelected(true);
				} else {
					view.setSelected(false);
				}
			}
		};
		
		childAdapter.addData(childData, false);
		childListView.setAdapter(childAdapter);
		
		childListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Categorytype childCategorytype = childAdapter.getItem(position);
				// Mode 1 and mode 2 store the same parent and child fields under different
				// setters, and mode 3 stores only the sort choice.
				if (classType != null) {
					switch (filterType) {
					case 1:
						if (selectedParentName != null) {
							classType.setCategray_f_txt(selectedParentName);
						}

						if (selectedParentCode != -1) {
							classType.setCategrayCode_f(selectedParentCode);
						}

						if (selectedParentPosition != -1) {
							classType.setCategrayPos_f(selectedParentPosition);
						}

						classType.setCategray_c_txt(childCategorytype.getName());
						classType.setCategrayCode_c(childCategorytype.getId());
						classType.setCategrayPos_c(position);
						break;
					case 2:
						if (selectedParentName != null) {
							classType.setLocation_f_txt(selectedParentName);
						}

						if (selectedParentCode != -1) {
							classType.setLocationCode_f(selectedParentCode);
						}

						if (selectedParentPosition != -1) {
							classType.setLocationPos_f(selectedParentPosition);
						}

						classType.setLocation_c_txt(childCategorytype.getName());
						classType.setLocationCode_c(childCategorytype.getId());
						classType.setLocationPos_c(position);
						break;
					case 3:
						classType.setOrder_f_txt(childCategorytype.getName());
						classType.setOrderCode_f(childCategorytype.getOrderCode());
						classType.setOrderPos_f(position);
						break;
					}
				}

				// The callback is notified even when classType is null.
				callback.onClassTypeSelected(filterType, childCategorytype.getName(), position, classType);
				popupWindow.dismiss();
				popupWindow = null;
			}
		});
	}
	
	/**
	 * Handles a parent click by replacing the child rows with a fresh "全部" entry (parent id times
	 * 10) plus the clicked parent's shop categories or sub-areas. It then records the clicked
	 * parent for the child click to store.
	 */
	class ParentItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Categorytype parentCategorytype = parentAdapter.getItem(position);

			// With no selection object the click does nothing.
			if (classType != null) {
				childData.clear();
				final Categorytype categorytype = new Categorytype();
				categorytype.setName("全部");
				categorytype.setId(parentCategorytype.getId() * 10);
				childData.add(categorytype);
				
				switch (filterType) {
				case 1:
					if (parentCategorytype.getShopCates() != null) {
						childData.addAll(parentCategorytype.getShopCates());
					}
					break;
				case 2:
					if (parentCategorytype.getSubAreaList() != null) {
						childData.addAll(parentCategorytype.getSubAreaList());
					}
					break;
				}
				
				selectedParentName = parentCategorytype.getName();
				selectedParentCode = parentCategorytype.getId();
				selectedParentPosition = position;
				
				selectedParentIndex = position;
				
				// Redraws the parent list so the highlight and disabled state move to the clicked
				// row.
				parentAdapter.notifyDataSetChanged();
				childAdapter.addData(childData, false);
				
				parentListView.setSelection(position);
			}
		}
	}
}
