/*
 * Shows a paged, pull-to-refresh list of articles fetched 20 at a time through dataManager,
 * optionally filtered by an article category picked from a drop-down popup. The base list fragment
 * drives loading: loadData builds the request from the page number and selectedCategoryId, then
 * setListData and onLoadFinished pass results into the adapter made by createAdapter. getValueFor
 * loads categories from a local cache, puts an "all" entry with id 0 first, and shows a popup that
 * is built once and reused. Picking a category tells the host activity if it implements
 * OnCategorySelectedListener, and refreshes the list only when the id changed. Tapping a row opens
 * the article in ArticleWebActivity.
 */
package com.evvenix.tourism.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.ListPopupWindow;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.evvenix.tourism.AppContext;
import com.evvenix.tourism.CacheStore;
import com.evvenix.tourism.R;
import com.evvenix.tourism.activity.ArticleWebActivity;
import com.evvenix.tourism.base.AbsCommonAdapter;
import com.evvenix.tourism.base.BaseListFragment;
import com.evvenix.tourism.bean.ArticleBean;
import com.evvenix.tourism.bean.ArticleCategory;
import com.evvenix.tourism.bean.BaseBean;
import com.evvenix.tourism.bean.BundleBean;
import com.evvenix.tourism.util.CategoryCache;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.DisplayUtil;
import com.evvenix.tourism.util.ImageDisplayHelper;
import com.evvenix.tourism.util.ViewHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 文章列表
 */
public class ArticleListFragment5 extends BaseListFragment<ArticleBean> {

	// ///////////////////////////////FIELDS
	// start///////////////////////////////
	private ArticleCategory category;
	private int type;
	/**
	 * Built on the first getValueFor call that finds categories, then reused; its adapter keeps
	 * the list it was built with.
	 */
	private ListPopupWindow categoryPopup;
	/**
	 * Null until loadCategories gets a list from the cache; once loaded, index 0 is the synthetic
	 * "all" entry with id 0.
	 */
	private List<ArticleCategory> categories = null;

	private boolean loading = false;
	/**
	 * Zero means no category filter: buildRequestParams then sends no cateId. The popup also uses
	 * it to disable the entry for the current category.
	 */
	private int selectedCategoryId = 0;
	// ///////////////////////////////FIELDS
	// end///////////////////////////////

	// ///////////////////////////////CONSTRUCTOR
	// start///////////////////////////////
	public ArticleListFragment5() {}

	/**
	 * The bean is optional, but when given it must be an ArticleCategory, because onCreate casts
	 * the "bean" argument to that type.
	 */
	public static Fragment newInstance(int type, BaseBean bean) {
		ArticleListFragment5 fragment = new ArticleListFragment5();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		if (bean != null) {
			bundle.putSerializable("bean", bean);
		}
		fragment.setArguments(bundle);
		return fragment;
	}

	// ///////////////////////////////CONSTRUCTOR
	// end///////////////////////////////

	@Override
	public boolean canLoadMore() {
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			type = bundle.getInt("type");
			// Without a bean the id stays 0, so the list starts unfiltered.
			category = (ArticleCategory) bundle.getSerializable("bean");
			if (category != null) {
				selectedCategoryId = category.getId();
			}
		}
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.common_pull_listview, container,
				false);
	}

	@Override
	public View createHeaderView() {
		return null;
	}

	@Override
	protected View createFooterView() {
		return null;
	}

	@Override
	public void initViews() {
	}

	@Override
	public void initEvents() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context, ArticleWebActivity.class);
				BundleBean mBundleBean = newBundle();
				// The click position is one higher than the adapter index, so the first article is
				// at position 1.
				ArticleBean item = (ArticleBean) listAdapter.getItem(position - 1);
				mBundleBean.setTitle(item.getTitle());
				mBundleBean.setmBean(item);
				// The web page URL is derived from the article id only; the title and the whole
				// bean travel alongside it in the BundleBean.
				mBundleBean
						.setUrl(CommonUtils.mUtils.getLHZS_WebURL(""
								+ item.getArticleId()));

				intent.putExtra("bean", mBundleBean);
				startActivity(intent);
			}
		});
	}

	@Override
	public void initData() {
	}

	/**
	 * Example: page 2 with category 5 gives pageNo=2, pageSize=20, cateId=5, order=0,0; with
	 * category 0 the cateId pair is left out.
	 */
	private List<NameValuePair> buildRequestParams(int page) {
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair("pageNo", page + ""));
		valuePairs.add(new BasicNameValuePair("pageSize", "20"));
		if (selectedCategoryId > 0) {
			valuePairs.add(new BasicNameValuePair("cateId", selectedCategoryId
					+ ""));
		}
		valuePairs.add(new BasicNameValuePair("order", "0,0"));
		return valuePairs;
	}

	private AbsCommonAdapter<ArticleBean> listAdapter;

	@Override
	public ListAdapter createAdapter(List<ArticleBean> data) {
		// The thumbnail is 100dp wide and 0.67 of that high; at a density of 2 that is 200 by 134
		// pixels. One params object is shared by every row.
		int pic_width = DisplayUtil.dpToPx(context, 100);
		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(pic_width,
				(int) (pic_width * 0.67));
		return listAdapter = new AbsCommonAdapter<ArticleBean>(context,
				R.layout.article_list_item, appContext) {

			@Override
			public void convert(ViewHolder viewHolder, ArticleBean item,
					int position) {
				bindItem(viewHolder, item, position);
			}

			public void bindItem(ViewHolder viewHolder, ArticleBean item,
					int position) {
				TextView tv_title = viewHolder.getView(R.id.tv_title);
				TextView tv_num = viewHolder.getView(R.id.tv_num);
				TextView tv_desc = viewHolder.getView(R.id.tv_desc);
				ImageView iv_pic = viewHolder.getViewWithParams(R.id.iv_pic,
						params);
				tv_title.setText(item.getTitle());
				String views = item.getViews();
				// An empty view count is shown as "0" rather than left blank.
				tv_num.setText((CommonUtils.mUtils.isEmptys(views) ? "0"
						: views) + "查看");
				String content = item.getContent();
				tv_desc.setText(CommonUtils.mUtils.isEmptys(content) ? "暂无描述"
						: content);
				// A non-empty cover value is combined with the article id to form the picture URL;
				// otherwise the default drawable is shown.
				String isfrontcover = item.getIsfrontcover();
				if (!CommonUtils.mUtils.isEmptys(isfrontcover)) {
					String lhxs_wz_pic = CommonUtils.mUtils.getLHXS_WZ_PIC(
							item.getArticleId(), item.getIsfrontcover());
					ImageDisplayHelper.displayImage(lhxs_wz_pic, iv_pic,
							imageOptions);
				} else {
					iv_pic.setImageResource(R.drawable.default_big);
				}
			}
		};
	}

	@Override
	public void loadData(Handler handler, int page, int successCode, List<ArticleBean> list) {
		// The page's articles are reported back through the handler with successCode, so the base
		// fragment can tell this load's result apart.
		dataManager.getArticles(handler, list, buildRequestParams(page),
				ArticleBean.class, successCode);
	}

	@Override
	public void setListData(List<ArticleBean> list, boolean more) {
		listAdapter.addData(list, more);
	}

	@Override
	public void onLoadFinished(boolean noData) {
		listAdapter.clearData(noData);
	}

	@Override
	public Object getValueFor(View view) {
		// Categories are reloaded on every call, and the popup opens only when a list is
		// available. The default value is returned whether or not the popup was shown.
		loadCategories();
		if (categories == null) {
			return super.getDefaultValue();
		}
		ensurePopup(view);
		showPopup(view, categoryPopup);
		return super.getDefaultValue();
	}

	private void showPopup(View view, ListPopupWindow popup) {
		popup.setAnchorView(view);
		popup.show();
		// The divider is set after show() because ListPopupWindow creates its list view only when
		// it is shown.
		popup.getListView().setDivider(
				resources.getDrawable(R.drawable.divider));
		popup.getListView().setDividerHeight(1);
	}

	private void ensurePopup(View view) {
		if (categoryPopup == null) {
			categoryPopup = createCategoryPopup(categories, (TextView) view,
					1);
		}
	}

	private ListPopupWindow createCategoryPopup(
			final List<ArticleCategory> categories, final TextView textView,
			final int type) {
		final ListPopupWindow popup = new ListPopupWindow(context);
		popup.setAnimationStyle(R.style.Popup_Animation_Alpha);
		// Full width and height with a translucent background, so the popup covers the screen
		// under the anchor.
		popup.setBackgroundDrawable(getResources().getDrawable(R.color.transparent_aa));
		ArrayAdapter<ArticleCategory> adapter = new ArrayAdapter<ArticleCategory>(
				context, R.layout.article_category_item, R.id.tv_title,
				categories) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view;
				TextView text;
				if (convertView == null) {
					view = layoutInflater.inflate(
							R.layout.article_category_item, parent, false);
					text = (TextView) view;
					view.setTag(text);
				} else {
					view = convertView;
					text = (TextView) view.getTag();
				}
				text.setText(categories.get(position).getName());
				// The currently selected category is drawn disabled, which shows it as the active
				// choice.
				text.setEnabled(categories.get(position).getId() != selectedCategoryId);
				return view;
			}
		};
		popup.setAdapter(adapter);
		popup.setModal(true);
		popup.setDropDownAlwaysVisible(true);
		popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		popup.setVerticalOffset(DisplayUtil.dpToPx(context, 1));
		// ensurePopup always passes 1, so the popup is shifted left by the screen width.
		if (type == 1) {
			popup.setHorizontalOffset(-AppContext.screenWidth);
		}
		popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				final ArticleCategory category = categories.get(position);
				if (category != null) {
					if (getActivity() != null
							&& getActivity() instanceof OnCategorySelectedListener) {
						((OnCategorySelectedListener) getActivity())
								.onCategorySelected(category.getName());
					}
					// Dismissing triggers the dismiss listener, which clears the anchor's selected
					// state before the new category is applied.
					popup.dismiss();
					selectCategory(category.getId(), type);
				}
			}
		});
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				textView.setSelected(false);
			}
		});
		return popup;
	}

	public void selectCategory(int categoryId, int type) {
		// Picking the category that is already active changes nothing and starts no reload.
		if (selectedCategoryId != categoryId) {
			selectedCategoryId = categoryId;
            listView.pull2RefreshManually();
		}
	}

	private void loadCategories() {
		try {
			// The cached list is returned at once. onLoaded stores a non-empty list back as JSON,
			// and onDone asks the server for fresh category data.
			categories = CategoryCache.mUtils.getLocalCache(context,
					ArticleCategory.class, "youcategory.json",
					CacheStore.getInstance().getYouCategoryCache(context),
					new CategoryCache.LocalCacheCallback<ArticleCategory>() {
						@Override
						public void onLoaded(List<ArticleCategory> cacheListData) {
							if (cacheListData != null && cacheListData.size() > 0) {
								final String json = JSONArray
										.toJSONString(cacheListData);
								CacheStore.getInstance().saveYouCategoryCache(
										context, json);
							}
						}

						@Override
						public void onDone() {
							CategoryCache.mUtils.requestYouCategotyData(
									dataManager, context);
						}
					});
			// id 0 表示全部分类
			if (categories != null) {
				// The "all" entry is put at index 0 of the list the cache returned, so it comes
				// first in the popup.
				ArticleCategory youCategory = new ArticleCategory();
				youCategory.setId(0);
				youCategory.setName("全部");
				categories.add(0, youCategory);
			}
		} catch (IOException e) {
			// On a read failure the error is only printed; categories keeps its earlier value, and
			// getValueFor shows nothing if that value is null.
			e.printStackTrace();
		}
	}

	/**
	 * The host activity can implement this to receive the chosen category's name, for example to
	 * update its title.
	 */
	public interface OnCategorySelectedListener {
		void onCategorySelected(String category);
	}
}
