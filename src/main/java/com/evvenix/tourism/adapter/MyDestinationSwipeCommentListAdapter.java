/*
 * Backs a swipeable list of CommentBean items, each row showing the post date, content, title, an
 * optional highlight icon, the poster's head picture and a strip of attached thumbnails. Items
 * enter through two addData overloads and leave through removeItem, remove or clearData, each
 * followed by a refresh. generateView inflates a row with a CommentItemHolder tag that fillValues
 * reads back; fillValues rebuilds the thumbnail strip each time through getItemPic and getAddView.
 * A tap on the delete area closes the row and reports its position to the Activity and to the
 * Fragment set through the two setmFragment overloads, whichever of them implements PairCallback.
 */
package com.evvenix.tourism.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.tourism.AppContext;
import com.evvenix.tourism.listener.PairCallback;
import com.evvenix.tourism.util.AppTools;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.DisplayUtil;
import com.evvenix.tourism.util.UrlHelper;
import com.evvenix.tourism.R;
import com.evvenix.tourism.base.AbsSwipeAdapter;
import com.evvenix.tourism.bean.CommentBean;
import com.evvenix.tourism.bean.UploadFileBean;
import com.evvenix.tourism.external.glide.ImageLoader;
import com.evvenix.tourism.widget.RoundedWebImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 景点评论数据适配器
 * 
 * 
 */
public class MyDestinationSwipeCommentListAdapter extends AbsSwipeAdapter {
	private List<CommentBean> mList = null;
	private CommentItemHolder holder;
	private Activity mAct;
	private Fragment mFragment;
	private int pic_w ;
	public MyDestinationSwipeCommentListAdapter(Context context,AppContext app) {
		super(context,app);
		mList = new ArrayList<CommentBean>();
		// Thumbnails and the head picture are squares of 54dp converted to pixels.
		pic_w = DisplayUtil.dpToPx(context,54.0F);
	}

	/**
	 * Despite its parameter name this overload stores an Activity; mAct is both a delete callback
	 * target and the context used to load thumbnails.
	 */
	public void setmFragment(Activity mFragment) {
		this.mAct = mFragment;
	}

	public void setmFragment(Fragment mFragment) {
		this.mFragment = mFragment;
	}

	public void addData(List<CommentBean> list, boolean isAdd) {
		if (isAdd) {
			mList.addAll(list);
		} else {
			mList.clear();
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Inserts one comment at pos, which must lie from 0 to getCount(); a null comment is skipped
	 * but the list still refreshes.
	 */
	public void addData(CommentBean list, int pos) {
		if(list!=null){
			mList.add(pos,list);
		}
		notifyDataSetChanged();
	}

	public void clearData(boolean isClear) {
		if (isClear) {
			mList.clear();
			notifyDataSetChanged();
		}
	}

	/**
	 * Accepts pos only up to getCount() - 1: with 3 items, positions 0, 1 and 2 are removed and 3
	 * is ignored.
	 */
	public void removeItem(int pos) {
		if (mList != null && this.getCount() - 1 >= pos){
			mList.remove(pos);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Checks only that the list has items; pos must still be in range.
	 */
	public void remove(int pos){
		if(mList != null && mList.size()>0){
			mList.remove(pos);
			notifyDataSetChanged();
		}
			
	}

	@Override
	public View generateView(int position, ViewGroup parent) {
		View v = mInflater.inflate(R.layout.swipe_lay_comment_item, parent,
				false);
		holder = new CommentItemHolder(v);
		v.setTag(holder);

		return v;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int pos) {
		return mList == null ? null : mList.get(pos);
	}

	@Override
	public void fillValues(final int position, View view) {
		holder = (CommentItemHolder) view.getTag();
		CommentBean bean = mList.get(position);
		// postTime must be a decimal number string, as Long.parseLong throws NumberFormatException
		// otherwise; the parsed long is handed to formatDate.
		String registerTimeStr = bean.getPostTime();
		holder.dateView.setText(CommonUtils.mUtils.formatDate(
				Long.parseLong(registerTimeStr)));
		// 评论内容
		holder.contentView.setText(bean.getContent());

		// 景点名
		holder.nameView.setText("景点："+ bean.getTitle());
		// 设置是否是精华贴
		holder.goodIcon
				.setVisibility(bean.getHited() == 1 ? View.VISIBLE : View.GONE);
		// Head picture loading is left to AppTools using the comment's logo value.
		AppTools.tools.setHeadPic(bean.getLogo(), holder.picView);		
		getItemPic(holder.picsLayout,bean.getPicsList());
		// Both targets are checked separately, so when mAct and mFragment both implement
		// PairCallback each receives the same position.
		holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {		
				printl("pos---"+position);
					closeItem(position);	
					if (mAct != null
							&& mAct instanceof PairCallback) {
						((PairCallback) mAct).onPairSelected(position, 0);
					}
					if (mFragment != null
							&& mFragment instanceof PairCallback) {
						((PairCallback) mFragment).onPairSelected(position, 0);
					}
			}
		});
	}

	/**
	 * Reused rows still hold the previous item's thumbnails, so the strip is emptied first; a null
	 * or empty picture list leaves it empty. Each UploadFileBean adds one thumbnail, in list
	 * order.
	 */
	private void getItemPic(LinearLayout layout, List<UploadFileBean> pic) {
		layout.removeAllViews();
		if (layout != null && pic != null && pic.size() > 0) {
			for (UploadFileBean photoBean : pic) {
				ImageView img = getAddView();
				// The picture name becomes a URL through UrlHelper.picUrl and is loaded with mAct
				// as the context.
				ImageLoader.getInstance().load(mAct,UrlHelper.picUrl(photoBean.getPicName()), img);
				layout.addView(img);
			}
		}
	}

	// 创建显示图片用的控件
	public ImageView getAddView() {
		// Builds a pic_w square thumbnail with centre crop, on the application context, showing
		// default_z until the loader sets the real image.
		ImageView img = new ImageView(AppContext.getInstance());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				pic_w, pic_w);
		img.setLayoutParams(layoutParams);
		img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		img.setImageResource(R.drawable.default_z);
		return img;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches the row's child views, found once per inflated row.
	 */
	class CommentItemHolder {
		public CommentItemHolder(View v) {
			deleteLayout = (LinearLayout) v.findViewById(R.id.linLay_delete);
			nameView = (TextView) v.findViewById(R.id.tv_name);
			contentView = (TextView) v.findViewById(R.id.tv_content);
			dateView = (TextView) v.findViewById(R.id.tv_date);
			goodIcon = (ImageView) v.findViewById(R.id.iv_good);
			picView = (RoundedWebImageView) v.findViewById(R.id.iv_pic);
			picsLayout = (LinearLayout) v.findViewById(R.id.linlay_pics);
			
			// Sizes the head picture to pic_w square; RelativeLayout params assume iv_pic sits in
			// a RelativeLayout.
			picView.setLayoutParams(createPicLayoutParams());

		}
		private LinearLayout deleteLayout;
		private RoundedWebImageView picView;
		private TextView nameView;
		private TextView contentView;
		private TextView dateView;
		private ImageView goodIcon;
		private LinearLayout picsLayout;

		private RelativeLayout.LayoutParams createPicLayoutParams() {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					pic_w, pic_w);

			return layoutParams;
		}
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}
}
