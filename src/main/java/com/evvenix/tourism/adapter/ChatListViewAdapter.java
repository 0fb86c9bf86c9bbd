/*
 * Lists chat messages. Each row shows either a left bubble (from others) or a right bubble (from
 * the logged-in member) by comparing the sender id with the member id. Received messages of a
 * non-zero type get a link span, and tapping them opens a preview page in StringWebActivity.
 * Long-pressing either bubble opens ChatItemDialog with that row's position. Both listeners find
 * their message through the position stored in the view tag. The context must be a ChatActivity.
 */
package com.evvenix.tourism.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.tourism.AppContext;
import com.evvenix.tourism.R;
import com.evvenix.tourism.activity.ChatActivity;
import com.evvenix.tourism.base.CommonBaseAdapter;
import com.evvenix.tourism.bean.BundleBean;
import com.evvenix.tourism.bean.MessageBean;
import com.evvenix.tourism.external.web.StringWebActivity;
import com.evvenix.tourism.fragment.ChatItemDialog;
import com.evvenix.tourism.util.AppTools;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.ViewCache;
import com.evvenix.tourism.widget.RoundedWebImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天列表
 * 
 */
public class ChatListViewAdapter extends CommonBaseAdapter implements View.OnClickListener, View.OnLongClickListener {
	private Drawable drawable;
	private List<MessageBean> mList;
	private ChatActivity mAct;

	public ChatListViewAdapter(Context context, AppContext app) {
		super(context, app);
		// The cast throws ClassCastException if any other context is passed.
		mAct = (ChatActivity) context;

		mList = new ArrayList<MessageBean>();
	}

	public void addData(List<MessageBean> data, boolean prepend) {
		if (prepend) {
			// Inserts the whole batch at the head in its own order, ahead of the rows already
			// shown.
			mList.addAll(0, data);
		} else {
			mList.clear();
			mList.addAll(data);
		}
		notifyDataSetChanged();
	}

	public void addData(MessageBean data) {
		mList.add(data);
		notifyDataSetChanged();
	}

	public void clearData(boolean cleardata) {
		if (cleardata) {
			mList.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.lay_chat_item, parent,
					false);
		}

		MessageBean messageBean = mList.get(position);

		RelativeLayout leftLayout = ViewCache.getView(convertView,
				R.id.relay_left_chat);
		RelativeLayout rightLayout = ViewCache.getView(convertView,
				R.id.relay_rgiht_chat);
		RoundedWebImageView headImgL = ViewCache.getView(convertView,
				R.id.iv_left_head_chat);
		RoundedWebImageView headImgR = ViewCache.getView(convertView,
				R.id.iv_right_head_chat);
		TextView msgTvL = ViewCache.getView(convertView, R.id.tv_left_msg_chat);
		TextView msgTvR = ViewCache.getView(convertView,
				R.id.tv_right_msg_chat);
		ImageView faildLayout = ViewCache.getView(convertView,
				R.id.msg_fail_chat);
		ProgressBar pro = ViewCache.getView(convertView, R.id.bar);

		int curuid = messageBean.getSender();
		int mUid = app.userInfo.getMember().getId();
		// Rows from any other sender use the left layout; rows from the member's own id use the
		// right layout.
		if (curuid != mUid) {
			leftLayout.setVisibility(View.VISIBLE);
			rightLayout.setVisibility(View.GONE);

			String head = messageBean.getSenderPic();
			AppTools.tools.setHeadPic(head, headImgL);

			// Type 0 is plain text; any other type gets the title and link span from
			// setLinkSpannable.
			if (messageBean.getMsgType() != 0) {
				SpannableStringBuilder ssb = setLinkSpannable(
						messageBean.getContent(), "#"
								+ messageBean.getTargetDesc() + "#");
				msgTvL.setText(ssb);
			} else {
				msgTvL.setText(messageBean.getContent());
			}

			// The position tag lets onClick and onLongClick find the bean for this row.
			msgTvL.setTag(position);
			msgTvL.setOnLongClickListener(this);
			msgTvL.setOnClickListener(this);
		} else {
			leftLayout.setVisibility(View.GONE);
			rightLayout.setVisibility(View.VISIBLE);

			String head = messageBean.getSenderPic();
			AppTools.tools.setHeadPic(head, headImgR);

			// Send state 2 hides both indicators, 0 shows the progress bar, and -1 shows the
			// failure icon. Any other value hides both.
			if (messageBean.getSunccess() == 2) {// 发送成功
				faildLayout.setVisibility(View.GONE);
				pro.setVisibility(View.GONE);
			} else if (messageBean.getSunccess() == 0) {// 正在发送
				faildLayout.setVisibility(View.GONE);
				pro.setVisibility(View.VISIBLE);
			} else if (messageBean.getSunccess() == -1) {// 发送失败
				faildLayout.setVisibility(View.VISIBLE);
				pro.setVisibility(View.GONE);
			} else {
				faildLayout.setVisibility(View.GONE);
				pro.setVisibility(View.GONE);
			}

			msgTvR.setText(messageBean.getContent());
			
			msgTvR.setTag(position);
			// Right-side messages get only a long-click listener, so tapping your own message
			// opens no preview.
			msgTvR.setOnLongClickListener(this);
		}

		return convertView;
	}

	private void showDialog(MessageBean data, int position) {
		ChatItemDialog.show(mAct, position, data);
	}

	public List<MessageBean> getmList() {
		return mList;
	}

	@SuppressLint("NewApi")
	private SpannableStringBuilder setLinkSpannable(String txt, String title) {
		if (drawable == null) {
			// The two-argument getDrawable is used only above API 21; API 21 and below use the
			// one-argument call.
			if (android.os.Build.VERSION.SDK_INT > 21) {
				drawable = resources.getDrawable(R.drawable.message_item_link,null);
			} else {
				drawable = resources.getDrawable(R.drawable.message_item_link);
			}
		}

		// A left bound of 6 shifts the icon 6 px right and narrows it. A 40x40 icon gets bounds
		// from 6 to 40, so it is 34 px wide.
		drawable.setBounds(6, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());

		// The text becomes txt + title + "[link]查看链接". With txt "Hi" and title "#Tea#", start is 7
		// and end is 13, so the image replaces the six characters of "[link]".
		SpannableStringBuilder builder = new SpannableStringBuilder(txt);
		
		builder.append(title);
		
		String vvv = "[link]" + "查看链接";
		builder.append(vvv);
		
		ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);

		int start = txt.length() + title.length();
		int end = start + "[link]".length();

		builder.setSpan(span, start, end,
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		// The opaque blue runs from the end of txt to the end of the text, so it covers the title,
		// the icon and the link label.
		builder.setSpan(new ForegroundColorSpan(0xFF4687C8),
				txt.length(), builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		
		return builder;
	}

	@Override
	public void onClick(View v) {
		int vv = v.getId();
		// Only the left message view reacts to taps; other views in the row are ignored.
		if (vv == R.id.tv_left_msg_chat) {
			int pos = (Integer) v.getTag();
			MessageBean mBean = (MessageBean) getItem(pos);
			if (mBean != null) {
				toPriview(mBean);
			}
		}
	}

	@Override
	public boolean onLongClick(View v) {
		int position = (Integer) v.getTag();
		MessageBean data = (MessageBean) getItem(position);
		
		showDialog(data, position);
		// Returning true consumes the long press, so no click follows it.
		return true;
	}
	
	private void toPriview(MessageBean mBean) {
		BundleBean bb = new BundleBean();

		int mType = mBean.getMsgType();
		// Types 1 to 4 pick a preview page and its id parameter names; each gets the target id and
		// the shop id as strings.
		switch (mType) {
		case 1:
			bb.setTitle("商品预览");
			bb.setUrl(CommonUtils.mUtils.getHTTP_LXQ_Preview_("goodsdetail",
					new String[] { "goodsId", "shopId" },
					mBean.getTargetId() + "", mBean.getShopId() + ""));
			break;
		case 2:
			bb.setTitle("优惠券预览");
			bb.setUrl(CommonUtils.mUtils.getHTTP_LXQ_Preview_("ticketdetail",
					new String[] { "ticketId", "shopId" },
					mBean.getTargetId() + "", mBean.getShopId() + ""));
			break;
		case 3:
			bb.setTitle("同城活动预览");
			bb.setUrl(CommonUtils.mUtils.getHTTP_LXQ_Preview_("eventdetail",
					new String[] { "eventId", "shopId" },
					mBean.getTargetId() + "", mBean.getShopId() + ""));
			break;
		case 4:
			bb.setTitle("游戏活动预览");
			bb.setUrl(CommonUtils.mUtils.getHTTP_LXQ_Preview_("gamepreview",
					new String[] { "activitieId", "shopId" },
					mBean.getTargetId() + "", mBean.getShopId() + ""));
			break;
		default:
			break;
		}

		if (mType != 0) {
			goActivtiy(StringWebActivity.class, bb);
		}
	}
	public void goActivtiy(Class<?> cls, BundleBean b) {
		Intent it = new Intent(context, cls);
		it.putExtra("bean", b);

		context.startActivity(it);
	}
}
