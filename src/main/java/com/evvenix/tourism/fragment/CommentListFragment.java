/*
 * Shows the comments posted for one destination as a paged pull-to-refresh list driven by the base
 * list fragment. The destination arrives as a serialized argument and is read in onCreate. Its id
 * goes into every page request made by loadData, and without it no request is sent. Each row shows
 * name, date, text, avatar and a strip of picture thumbnails. Tapping a row that has pictures
 * opens a full-screen preview with the author and text as a caption. A local broadcast registered
 * in initViews triggers a refresh, and onDestroy unregisters it.
 */
package com.evvenix.tourism.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.tourism.AppContext;
import com.evvenix.tourism.R;
import com.evvenix.tourism.activity.FragmentManagerActivity_txt;
import com.evvenix.tourism.base.AbsCommonAdapter;
import com.evvenix.tourism.base.BaseListFragment;
import com.evvenix.tourism.bean.BaseBean;
import com.evvenix.tourism.bean.CommentBean;
import com.evvenix.tourism.bean.DestinationDetailBean;
import com.evvenix.tourism.bean.UploadFileBean;
import com.evvenix.tourism.external.glide.ImageLoader;
import com.evvenix.tourism.util.AppTools;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.DisplayUtil;
import com.evvenix.tourism.util.LoginHelper;
import com.evvenix.tourism.util.UrlHelper;
import com.evvenix.tourism.util.ViewHolder;
import com.evvenix.tourism.widget.RoundedWebImageView;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.preview.ImagePreviewActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CommentListFragment extends BaseListFragment<CommentBean> {

	private DestinationDetailBean	destination;

	/**
	 * Stores the bean under the key "bean". A null bean leaves the bundle empty, so onCreate reads
	 * null and loadData then sends nothing. onCreate casts the value to DestinationDetailBean, so
	 * callers must pass that subtype or the cast throws.
	 */
	public static Fragment newInstance(BaseBean typeId) {
		CommentListFragment fragment = new CommentListFragment();
		Bundle bundle = new Bundle();
		if (typeId != null)
			bundle.putSerializable("bean", typeId);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			destination = (DestinationDetailBean) bundle.getSerializable("bean");
		}
	}

	@Override
	public void initData() {

	}

	@Override
	public void initEvents() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
									int position, long id) {
				// The clicked list position is one past the adapter index, so one is subtracted
				// before the lookup. The preview opens only for a comment with a non-null,
				// non-empty picture list.
				CommentBean item = (CommentBean) listAdapter.getItem(position - 1);
				if (item != null) {
					if (item.getPicsList() != null) {
						List<UploadFileBean> piclist = item.getPicsList();
						if (piclist.size() > 0) {
							List<ImageInfo> list = new ArrayList<ImageInfo>();
							for (UploadFileBean file : piclist) {
								ImageInfo imageInfo = new ImageInfo();
								// The full URL uses the same destination picture path as the row
								// thumbnails and serves as both the large image and the thumbnail.
								imageInfo.setBigImageUrl(UrlHelper.picUrl(
										"pictures/lysm/destination/"
												+ file.getPicName()));
								imageInfo.setThumbnailUrl(imageInfo.bigImageUrl);
								list.add(imageInfo);
								// Every image gets the same fixed size and origin, not the
								// measured bounds of the tapped thumbnail.
								imageInfo.imageViewWidth = 500;
								imageInfo.imageViewHeight = 500;
								imageInfo.imageViewX = 132;
								imageInfo.imageViewY = 304;
							}
							Intent intent = new Intent(context,
									ImagePreviewActivity.class);
							Bundle mbundle = new Bundle();
							mbundle.putSerializable("IMAGE_INFO",
									(Serializable) list);
							// The preview always opens on the first picture.
							mbundle.putInt("CURRENT_ITEM", 0);

							// The caption is the nickname and the content joined by a newline,
							// skipping whichever is empty. For example, nickname "A" with empty
							// content gives "A\n". When both are empty, no CONTENT extra is added.
							StringBuilder builder = new StringBuilder();
							String nickname = item.getNickname();
							String content = item.getContent();
							if (!CommonUtils.mUtils.isEmptys(nickname)) {
								builder.append(nickname);
								builder.append("\n");
							}
							if (!CommonUtils.mUtils.isEmptys(content)) {
								builder.append(content);
							}
							if (builder.length() > 0) {
								mbundle.putString("CONTENT",
										builder.toString());
							}
							intent.putExtras(mbundle);
							startActivity(intent);
						}
					}
				}
			}
		});
	}

	@Override
	public void initViews() {
		// Registering here pairs with the unregister in onDestroy.
		registerReceiver();
	}

	@Override
	public boolean canLoadMore() {
		return true;
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.common_pull_listview, container,
				false);
		return view;
	}

	@Override
	public View createHeaderView() {
		return null;
	}

	private AbsCommonAdapter<CommentBean>	listAdapter;

	/**
	 * Thumbnail edge in pixels for the picture strip: 60dp, converted once when the fragment
	 * object is constructed.
	 */
	int thumbSize = DisplayUtil.dpToPx(context, 60);

	@Override
	public ListAdapter createAdapter(List<CommentBean> data) {
		// One 54dp square layout-params object is shared by the avatar view of every row.
		int size = DisplayUtil.dpToPx(context, 54);
		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				size, size);
		// convert casts each raw item to CommentBean and hands it to convertItem, which fills one
		// recycled row.
		listAdapter = new AbsCommonAdapter(context,
				R.layout.lay_comment_item, appContext) {

			@SuppressWarnings("unchecked")
			@Override
			public void convert(ViewHolder helper, Object item, int position) {
				convertItem(helper, (CommentBean) item, position);
			}

			public void convertItem(ViewHolder helper, CommentBean item,
                                    int position) {
				TextView tv_name = (TextView) helper.getView(R.id.tv_name);
				TextView tv_content = (TextView) helper.getView(R.id.tv_content);
				TextView tv_date = (TextView) helper.getView(R.id.tv_date);
				ImageView iv_good = (ImageView) helper.getView(R.id.iv_good);
				RoundedWebImageView iv_head = (RoundedWebImageView) helper.getViewWithParams(
						R.id.iv_pic, params);

				LinearLayout linlay_pics = (LinearLayout) helper.getView(R.id.linlay_pics);
				// The picture strip is rebuilt on every bind because rows are recycled between
				// comments.
				addPictures(linlay_pics, item.getPicsList());

				iv_good.setVisibility(View.GONE);

				// postTime must be a numeric timestamp string. Anything else makes parseLong throw
				// while the row binds.
				tv_date.setText(CommonUtils.mUtils.formatDate(Long
						.parseLong(item.getPostTime())));
				tv_content.setText(item.getContent());
				tv_name.setText(item.getNickname());
				AppTools.tools.setHeadPic(item.getLogo(), iv_head);
			}
		};
		return listAdapter;
	}

	private void addPictures(LinearLayout linlay, List<UploadFileBean> picture) {

		// Clears thumbnails left by the previous comment bound to this recycled row before the new
		// ones are added.
		linlay.removeAllViews();

		if (linlay != null) {
			if (picture != null && picture.size() > 0) {
				for (UploadFileBean file : picture) {
					ImageView imageView = createPicView();
					ImageLoader.getInstance().load(
							context,
							UrlHelper.picUrl("pictures/lysm/destination/"
									+ file.getPicName()), imageView);
					linlay.addView(imageView);
				}
			}
		}
	}

	/**
	 * 创建图片展示控件
	 */
	public ImageView createPicView() {
		// Each thumbnail shows the default drawable until the loader replaces it with the fetched
		// picture.
		ImageView image = new ImageView(AppContext.getInstance());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				thumbSize, thumbSize);
		image.setLayoutParams(params);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		image.setImageResource(R.drawable.default_z);
		return image;
	}

	@Override
	public void loadData(Handler mHandler, int mDatasType, int successCode,
			List<CommentBean> maps) {
		// The page number chosen by the base class arrives as mDatasType and becomes pageNo.
		// Results are parsed from the "commentList" field into CommentBean objects.
		if (destination != null) {
			dataManager.requestByName(mHandler, "lysm_destCommentList", maps, buildParams(mDatasType), CommentBean.class, "commentList", successCode);
		}
	}

	@Override
	public void setListData(List<CommentBean> maps, boolean append) {
		listAdapter.addData(maps, append);
	}

	@Override
	public void onLoadFinished(boolean noData) {
		listAdapter.clearData(noData);
	}

	/**
	 * Builds a fixed set of five parameters. For example, page 2 of destination 7 sends pageNo=2,
	 * pageSize=20, destinationId=7, status=1 and order=0,0.
	 */
	private List<NameValuePair> buildParams(int page) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("pageNo", page + ""));
		list.add(new BasicNameValuePair("pageSize", 20 + ""));
		list.add(new BasicNameValuePair("destinationId", destination.getId()
				+ ""));
		list.add(new BasicNameValuePair("status", 1 + ""));
		list.add(new BasicNameValuePair("order", "0,0"));
		return list;
	}

	@Override
	public Object getDefaultValue() {
		// Opens the comment-writing screen with this destination only when the login check passes.
		// The parent's default value is returned either way.
		if(LoginHelper.mHelp.isLogin(appContext,context)){
			openDetail(FragmentManagerActivity_txt.class,
					30,
					"我要评论", destination);
		}
		
		return super.getDefaultValue();
	}

	private BroadcastReceiver commentReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				// The action is compared case-insensitively against the single action this
				// receiver is registered for. A match reloads the list from the first page.
				if (intent.getAction().equalsIgnoreCase(
						"com.zmy.lysm.action.dest.comment")) {
					onRefresh();
				}
			}
		}
	};

	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zmy.lysm.action.dest.comment");
		LocalBroadcastManager.getInstance(context).registerReceiver(
				commentReceiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Nulling the field after unregistering keeps a second onDestroy from unregistering again.
		if (commentReceiver != null) {
			LocalBroadcastManager.getInstance(context).unregisterReceiver(
					commentReceiver);
			commentReceiver = null;
		}
	}

	@Override
	protected View createFooterView() {
		return null;
	}

}
