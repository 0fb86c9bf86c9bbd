/*
 * Shows the paged comments of one trip diary, fetched 20 per page using the tripDiaryId from the
 * fragment arguments. Each row shows the commenter's head picture, name, formatted time and text,
 * and a strip of picture thumbnails when the comment has pictures. Tapping a row opens
 * ImagePreviewActivity with all of that comment's pictures and a caption made from the name and
 * text. A local broadcast with action "action_refresh_travel_comment_list" calls onRefresh; the
 * receiver is registered in initEvents and unregistered in onDestroy.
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
import com.evvenix.tourism.base.AbsCommonAdapter;
import com.evvenix.tourism.base.BaseListFragment;
import com.evvenix.tourism.bean.TravelCommentBean;
import com.evvenix.tourism.bean.UploadFileBean;
import com.evvenix.tourism.external.glide.ImageLoader;
import com.evvenix.tourism.util.AppTools;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.DisplayUtil;
import com.evvenix.tourism.util.UrlConstants;
import com.evvenix.tourism.util.ViewHolder;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.preview.ImagePreviewActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TravelCommentFragment extends BaseListFragment<TravelCommentBean> {

	private String tripDiaryId;
	private AbsCommonAdapter<TravelCommentBean> listAdapter;

	public TravelCommentFragment() {
	}

	/**
	 * The id is stored under "id" and read back in onCreate, where it becomes the tripDiaryId
	 * request parameter.
	 */
	public static Fragment newInstance(String id) {
		TravelCommentFragment fragment = new TravelCommentFragment();
		Bundle bundle = new Bundle();
		bundle.putString("id", id);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			tripDiaryId = bundle.getString("id");
		}
	}

	@Override
	public boolean canLoadMore() {
		return true;
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.common_pull_listview, container, false);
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
				// The click position is one higher than the adapter index, so the first comment is
				// at position 1.
				TravelCommentBean bean = (TravelCommentBean) listAdapter.getItem(position - 1);
				if (bean != null) {
					previewImages(bean);
				}
			}
		});

		IntentFilter filter = new IntentFilter();
		filter.addAction("action_refresh_travel_comment_list");
		// This registration is paired with the unregister in onDestroy, so broadcasts reach the
		// fragment only between those two calls.
		LocalBroadcastManager.getInstance(context).registerReceiver(refreshReceiver, filter);
	}

	/**
	 * 预览图片
	 */
	private void previewImages(TravelCommentBean bean) {
		// A comment with a null or empty picture list opens no preview, so the tap does nothing.
		if (bean != null && bean.getCommentPics() != null) {
			List<UploadFileBean> commentPics = bean.getCommentPics();
			if (commentPics.size() > 0) {
				List<ImageInfo> imageInfo = new ArrayList<>();
				for (UploadFileBean commentPic : commentPics) {
					ImageInfo info = new ImageInfo();
					// Each picture URL is built from the shared picture base path and the file's
					// name, and the same URL is used as the thumbnail.
					String LYSM_PIC = CommonUtils.mUtils.getLYSM_PIC(
							UrlConstants.onServer("http://pic.travel.example/pictures/lysm/trip/"), commentPic.getPicName());
					info.setBigImageUrl(LYSM_PIC);
					info.setThumbnailUrl(info.bigImageUrl);
					imageInfo.add(info);
					// Every image gets the same fixed view size and position, not values measured
					// from the tapped row.
					info.imageViewWidth = 500;
					info.imageViewHeight = 500;
					info.imageViewX = 132;
					info.imageViewY = 304;
				}
				// 传递数据到ImagePreviewActivity
				Intent intent = new Intent(context, ImagePreviewActivity.class);
				Bundle bundle = new Bundle();
				// 图片数据
				bundle.putSerializable("IMAGE_INFO",
						(Serializable) imageInfo);
				// 当前位置
				bundle.putInt("CURRENT_ITEM", 0);

				// The caption is the name, then a newline, then the text. If only the name is
				// present it ends with a newline; if both are empty no CONTENT extra is sent.
				StringBuilder builder = new StringBuilder();
				String memName = bean.getMemName();
				String content = bean.getContent();
				if (!CommonUtils.mUtils.isEmptys(memName)) {
					builder.append(memName).append("\n");
				}
				if (!CommonUtils.mUtils.isEmptys(content)) {
					builder.append(content);
				}
				if (builder.length() > 0) {
					bundle.putString("CONTENT",
							builder.toString());
				}

				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	}

	@Override
	public void initData() {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(context).unregisterReceiver(refreshReceiver);
	}

	/**
	 * Any broadcast on the registered action reloads the list through the base class's onRefresh;
	 * the intent's contents are ignored.
	 */
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			onRefresh();
		}
	};

	@Override
	public ListAdapter createAdapter(List<TravelCommentBean> data) {
		// The head picture is a 50dp square, and one params object is shared by every row.
		int widthPx = DisplayUtil.dpToPx(appContext, 50);
		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(widthPx, widthPx);
		return listAdapter = new AbsCommonAdapter<TravelCommentBean>(context,
				R.layout.listitem_travel_comment, appContext) {

			@Override
			public void convert(ViewHolder viewHolder, TravelCommentBean item,
					int position) {
				bindItem(viewHolder, item, position);
			}

			public void bindItem(ViewHolder viewHolder,
								 TravelCommentBean bean, int position) {
				ImageView iv_head = viewHolder.getViewWithParams(R.id.iv_head, params);
				TextView tv_username = viewHolder.getView(R.id.tv_username);
				TextView tv_time = viewHolder.getView(R.id.tv_time);
				TextView tv_content = viewHolder.getView(R.id.tv_content);
				LinearLayout linlay_comment_iamges = (LinearLayout) viewHolder
						.getView(R.id.linlay_comment_iamges);

				AppTools.tools.setHeadPic(bean.getMemHeadPic(), iv_head);
				tv_username.setText(bean.getMemName() + "");
				tv_time.setText(CommonUtils.mUtils.formatDate(bean.getCommentTime()));
				tv_content.setText(bean.getContent() + "");

				// The image strip is hidden for a null or empty picture list, so a row that is
				// reused never shows an earlier comment's pictures.
				if (bean.getCommentPics() != null) {
					if (bean.getCommentPics().size() > 0) {
						loadImages(linlay_comment_iamges,
								bean.getCommentPics());
						linlay_comment_iamges.setVisibility(View.VISIBLE);
					} else {
						linlay_comment_iamges.setVisibility(View.GONE);
					}
				} else {
					linlay_comment_iamges.setVisibility(View.GONE);
				}
			}
		};
	}

	/**
	 * Each comment thumbnail is a 60dp square; the size is computed once, when the field is
	 * initialised.
	 */
	int imageSize = DisplayUtil.dpToPx(context, 60);


	/**
	 * 评论图片
	 *
	 * @param checkImages
	 */
	private void loadImages(LinearLayout linlay_comment_iamges,
	                        List<UploadFileBean> checkImages) {
		// Views left from an earlier bind are removed first, then one thumbnail is added per
		// picture in list order.
		linlay_comment_iamges.removeAllViews();
		if (linlay_comment_iamges == null || checkImages == null
				|| checkImages.size() <= 0) {
			linlay_comment_iamges.setVisibility(View.GONE);
			return;
		}
		linlay_comment_iamges.setVisibility(View.VISIBLE);
		for (UploadFileBean uploadBean : checkImages) {
			ImageView imageView = createImageView();
			String LYSM_PIC = CommonUtils.mUtils.getLYSM_PIC(UrlConstants.onServer("http://pic.travel.example/pictures/lysm/trip/"),
					uploadBean.getPicName());
			ImageLoader.getInstance().load(context, LYSM_PIC, imageView);
			linlay_comment_iamges.addView(imageView);
		}
	}

	/**
	 * 创建图片控件
	 */
	public ImageView createImageView() {
		// Built with the application context; it shows a placeholder drawable, center-cropped,
		// until the image loader fills it.
		ImageView imageView = new ImageView(AppContext.getInstance());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				imageSize, imageSize);
		imageView.setLayoutParams(lp);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setImageResource(R.drawable.default_z);
		return imageView;
	}

	@Override
	public void loadData(Handler handler, int page, int successCode, List<TravelCommentBean> list) {
		// The page's comments are reported back through the handler with successCode.
		this.dataManager.getTravelComments(handler, list, buildRequestParams(page),
				TravelCommentBean.class, successCode);
	}

	private List<NameValuePair> buildRequestParams(int page) {
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair("pageNo", page + ""));
		valuePairs.add(new BasicNameValuePair("pageSize", "20"));
		// The comments are scoped to a single trip diary through this parameter.
		valuePairs.add(new BasicNameValuePair("tripDiaryId", tripDiaryId + ""));
		return valuePairs;
	}

	@Override
	public void setListData(List<TravelCommentBean> list, boolean more) {
		// The more flag is passed to the adapter, which decides whether to append to or replace
		// the rows it holds.
		listAdapter.addData(list, more);
	}

	@Override
	public void onLoadFinished(boolean noData) {
		listAdapter.clearData(noData);
	}
}
