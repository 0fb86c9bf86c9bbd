/*
 * Shows a popup grid of shop categories for a single-level choice. It loads the category list from
 * cache, or from the bundled asset when the cache is empty, and prepends a "默认" entry with id 0.
 * It highlights the row saved in the listener's current category, then a click records that row's
 * position in the bean, passes it to the listener and dismisses the popup.
 */
package com.evvenix.tourism.filter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.evvenix.tourism.AppContext;
import com.evvenix.tourism.CacheStore;
import com.evvenix.tourism.R;
import com.evvenix.tourism.base.AbsCommonAdapter;
import com.evvenix.tourism.bean.Categorytype;
import com.evvenix.tourism.listener.CategoryListener;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.FileUtils;
import com.evvenix.tourism.util.ViewHolder;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GridCategoryFilter extends BasePopup {

	private GridView gridView;

	private AbsCommonAdapter<Categorytype> gridAdapter;
	private List<Categorytype> gridData;

	public GridCategoryFilter(AppContext appContext, Context context, CategoryListener listener) {
		super(appContext, context, listener);
		this.gridData = new ArrayList<>();

		// Data is loaded before the grid is bound, because initGrid copies gridData into the
		// adapter.
		loadData();

		contentView = LayoutInflater.from(context).inflate(R.layout.lay_gridview, null);

		Categorytype categorytype = listener.getCategory();
		// With no saved category the first row, the "默认" entry, is highlighted.
		int selectedIndex = categorytype != null ? categorytype.getIndex() : 0;

		initGrid(contentView, selectedIndex);
	}
	
	public void loadData() {
		try {
			// An IOException here ends the load before the "默认" entry is added, so the grid can be
			// empty.
			loadCategories();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Loads the cached category JSON. An empty cache falls back to the asset, and a non-empty
	 * parse of it is written back to the cache with a timestamp.
	 */
	private void loadCategories() throws IOException {
		gridData.clear();

		String jsonParentStr = CacheStore.getInstance().getCategoryCache(hostContext);
		if (CommonUtils.mUtils.isEmptys(jsonParentStr)) {
			//从本地assets加载
			InputStream is = hostContext.getResources().getAssets().open("shopCates.json");
			jsonParentStr = FileUtils.mUtils.InputStreamToString(is);

			List<Categorytype> categorytypes = JSONArray.parseArray(jsonParentStr, Categorytype.class);
			if (categorytypes != null && categorytypes.size() > 0) {
				gridData.addAll(categorytypes);
				CacheStore.getInstance().saveCategoryCache(hostContext, JSONArray.toJSONString(gridData));
				CacheStore.getInstance().saveCategoryCacheTime(hostContext, System.currentTimeMillis());
			}
		} else {
			List<Categorytype> categorytypes = JSONArray.parseArray(jsonParentStr, Categorytype.class);
			if (categorytypes != null && categorytypes.size() > 0) {
				gridData.addAll(categorytypes);
			}
		}

		Categorytype defaultCategory = new Categorytype();
		defaultCategory.setName("默认");
		defaultCategory.setId(0);
		defaultCategory.setIcon(R.drawable.ic_food_nor);

		// Inserted at position 0, so every loaded category sits one position after its place in
		// the parsed list.
		gridData.add(0, defaultCategory);
	}
	
	private void initGrid(View view, final int selectedIndex) {
		gridView = (GridView) view.findViewById(R.id.mGridView);
		
		gridAdapter = new AbsCommonAdapter<Categorytype>(hostContext, R.layout.lay_category_grid_item) {
			@Override
			public void convert(ViewHolder viewHolder, Categorytype item, int position) {
				TextView view = viewHolder.getView(R.id.tv_title);
				view.setText(item.getName());

				if (item.getIcon() != 0) {
					view.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), 0, 0, 0);
				} else {
					view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				}
				
				// selectedIndex is fixed when the grid is built, so the highlight does not move
				// while the popup is open.
				if (selectedIndex == position) {
					view.setSelected(true);
				} else {
					view.setSelected(false);
				}
			}
		};
		gridAdapter.addData(gridData, false);
		gridView.setAdapter(gridAdapter);
		
		GridItemClickListener itemClickListener = new GridItemClickListener();
		gridView.setOnItemClickListener(itemClickListener);
	}
	
	class GridItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Categorytype parentCategorytype = gridAdapter.getItem(position);
			// Storing the position in the bean lets the next popup built from
			// listener.getCategory() highlight the same row.
			parentCategorytype.setIndex(position);
			popupData.onCategorySelected(0, parentCategorytype.getName(), position,parentCategorytype);
			popupWindow.dismiss();
			popupWindow = null;
		}

	}
}
