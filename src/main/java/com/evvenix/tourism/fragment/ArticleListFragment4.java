/*
 * Shows a paged, keyword-driven search list of articles and opens a detail screen when one is
 * tapped. Nothing is fetched until getValueByKey supplies a non-empty keyword; it stores the
 * keyword and triggers the list's manual refresh. The base list's loadData callbacks then request
 * pages of 20, and the results reach the single adapter built in createAdapter through setListData
 * or onLoadFinished. Each row shows a title, a description cut to 100 characters and a cover image
 * at a fixed size, and a tap is routed by the article's cate value.
 */
package com.evvenix.tourism.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.activity.FragmentManagerActivity_Btn_three;
import com.evvenix.tourism.base.AbsCommonAdapter;
import com.evvenix.tourism.base.BaseListFragment;
import com.evvenix.tourism.bean.ArticleBean;
import com.evvenix.tourism.bean.BaseBean;
import com.evvenix.tourism.external.web.CommonGpsWebDetailActivity;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.DisplayUtil;
import com.evvenix.tourism.util.ImageDisplayHelper;
import com.evvenix.tourism.util.UrlConstants;
import com.evvenix.tourism.util.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ArticleListFragment4 extends BaseListFragment<ArticleBean> {
	/**
	 * Read from the arguments in onCreate; stays -1 when the fragment has no arguments.
	 */
	private int type = -1;
	/**
	 * Search text set only by getValueByKey; while it is null or empty, loadData sends no request.
	 */
	private String keyword = null;
	/**
	 * Created in createAdapter and then used by the click handler, setListData and onLoadFinished,
	 * so those depend on createAdapter having run first.
	 */
	private AbsCommonAdapter<ArticleBean> listAdapter;

	/**
	 * Packs type into the arguments, and bean only when it is non-null; onCreate reads back just
	 * the type.
	 */
	public static Fragment newInstance(int type, BaseBean bean) {
		Fragment fragment = new ArticleListFragment4();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		if (bean != null) {
			bundle.putSerializable("bean", bean);
		}
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle arguments = getArguments();
		if (arguments != null) {
			type = arguments.getInt("type");
		}
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup ct) {
		return inflater.inflate(R.layout.common_pull_listview, ct, false);
	}

	@Override
	public boolean canLoadMore() {
		return true;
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
	public void initData() {
	}

	@Override
	public void initEvents() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Clicked positions are treated as one ahead of adapter indices, so position 1
				// maps to item 0.
				ArticleBean article = (ArticleBean) listAdapter.getItem(position - 1);
				if (article != null) {
					// cate 1 opens the fragment host with code 2 and a fixed title. cate 2 and any
					// other value open the web detail screen with the article, its title and a
					// preview URL built from its id.
					if (article.getCate() == 1) {
						openDetail(
								FragmentManagerActivity_Btn_three.class,
								2,
								"详情", article);
					} else if (article.getCate() == 2) {
						Intent intent = new Intent(context,
								CommonGpsWebDetailActivity.class);
						intent.putExtra("bean", article);

						intent.putExtra("title", article.getTitle());
						intent.putExtra(
								"url",
								CommonUtils.mUtils.getLYSM_PREVIEW_WEB(
										UrlConstants.onServer("http://web.tourism.example/web/article/manualArticleDetail/"),
										"" + article.getArticleId()));

						startActivity(intent);
					} else {
						Intent intent = new Intent(context,
								CommonGpsWebDetailActivity.class);
						intent.putExtra("bean", article);

						intent.putExtra("title", article.getTitle());
						intent.putExtra(
								"url",
								CommonUtils.mUtils.getLYSM_PREVIEW_WEB(
										UrlConstants.onServer("http://web.tourism.example/web/article/manualArticleDetail/"),
										"" + article.getArticleId()));

						startActivity(intent);
					}
				}
			}
		});
	}

	@Override
	public ListAdapter createAdapter(List<ArticleBean> data) {
		// The image box is 120 dp wide and 0.67 of that tall; at 360 px wide the height is
		// (int)241.2 = 241 px. One params object is shared by every row.
		final int lPadding = DisplayUtil.dpToPx(context, 120.0F);
		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(lPadding,
                (int)(lPadding * 0.67));
		listAdapter = new AbsCommonAdapter<ArticleBean>(context,
				R.layout.article_list_item, appContext) {

			@Override
			public void convert(ViewHolder holder, ArticleBean item, int position) {
				bindView(holder, item, position);
			}

			public void bindView(ViewHolder holder, ArticleBean bean, int position) {
				TextView nameTv = holder.getView(R.id.tv_title);
				TextView descTv = holder.getView(R.id.tv_desc);
				TextView countTv = holder.getView(R.id.tv_num);
				countTv.setVisibility(View.GONE);

				ImageView iv = holder.getViewWithParams(R.id.iv_pic, params);

				nameTv.setText(bean.getTitle());
				String desc = bean.getContent();
				// Content that isEmptys rejects falls back to placeholder text. Content over 100
				// characters is cut to its first 100 plus an ellipsis, so 150 characters show as
				// 103, while exactly 100 stay whole.
				if (CommonUtils.mUtils.isEmptys(desc)) {
					desc = "暂无描述";
				}
				descTv.setText(desc.length() > 100 ? desc.substring(0, 100)
						+ "..." : desc);

				String url = bean.getCoverFoto();
				// A non-empty cover name is joined to the picture base path and loaded with the
				// shared image options; otherwise the default drawable is set on the row's image.
				if (!CommonUtils.mUtils.isEmptys(url)) {
					ImageDisplayHelper.displayImage(CommonUtils.mUtils.getLYSM_PIC(
									"http://pic.tourism.example/pictures/lysm/manual/",
									url), iv, imageOptions);
				} else {
					iv.setImageResource(R.drawable.default_big);
				}
			}
		};
		return listAdapter;
	}

	@Override
	public void loadData(Handler handler, int pageIndex, int successCode,
			List<ArticleBean> data) {
		// With a keyword, requests the named search with paging params, parses results as
		// ArticleBean under the manualArticleList key and reports successCode to handler. Without
		// a keyword, it only ends the refresh.
		if (!TextUtils.isEmpty(keyword)) {
			dataManager.requestByName(handler,
					"lysm_searchManualArticleList", data,
					buildParams(pageIndex), ArticleBean.class,
					"manualArticleList", successCode);
		} else {
			if (listView != null) {
				listView.onRefreshComplete();
			}
		}
	}

	/**
	 * 实现分页效果所需的参数
	 */
	private List<NameValuePair> buildParams(int pageIndex) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		// Page size is fixed at 20 and pageNo is passed through as given; the flag and order
		// values are sent as fixed strings.
		params.add(new BasicNameValuePair("title", keyword));
		params.add(new BasicNameValuePair("clientFlag", "04"));
		params.add(new BasicNameValuePair("pageNo", "" + pageIndex));
		params.add(new BasicNameValuePair("pageSize", "20"));
		params.add(new BasicNameValuePair("order", "2,0"));

		return params;
	}

	@Override
	public void setListData(List<ArticleBean> data, boolean isLoadMore) {
		listAdapter.addData(data, isLoadMore);
	}

	@Override
	public void onLoadFinished(boolean noData) {
		listAdapter.clearData(noData);
	}

	@Override
	public Object getValueByKey(String data) {
		// 刷新
		keyword = data;
		// Stores the keyword before the manual refresh, so a load started by that refresh uses the
		// new text; the input is returned unchanged.
		if (listView != null) {
			listView.pull2RefreshManually();
		}
		return data;
	}
}
