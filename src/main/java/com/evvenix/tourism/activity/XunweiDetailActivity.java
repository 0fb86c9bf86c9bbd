/*
 * Shows the detail screen for one CityStrategy: a picture, a name and an HTML description.
 * initData reads a serialized "bean" extra and draws it at once. When that extra is missing,
 * initViews shows the loading dialog, sets requestState to 2 and posts a message to
 * MessageHandler. The handler maps message codes 10 to 14 to toast texts, redraws the strategy on
 * code 11 while requestState is 2, and dismisses the dialog for every message. initViews needs the
 * loadingDialog, messageHandler and strategy that initData sets, so initData must run first.
 */
package com.evvenix.tourism.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.base.BaseActivity;
import com.evvenix.tourism.bean.CityStrategy;
import com.evvenix.tourism.external.shareSDK.ShareManager;
import com.evvenix.tourism.external.shareSDK.ShareParams;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.ImageDisplayHelper;
import com.evvenix.tourism.util.MessageUtils;
import com.evvenix.tourism.widget.LoadingDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class XunweiDetailActivity extends BaseActivity {
	private ImageView picView;
	private TextView nameText, descText;

	private int picHeight;
	private CityStrategy strategy;

	private MessageHandler messageHandler;

	@Override
	public void initLayout() {
		setContentView(R.layout.lay_xunwei_detail);
	}

	@Override
	public void initEvents() {
		addTitleBar(R.layout.common_title_two);
		// 设置返回按钮的事件监听
		ImageButton leftIBtn = (ImageButton) findViewById(R.id.common_left_one);
		leftIBtn.setImageResource(R.drawable.ic_arrow_left);

		ImageButton shareIBtn = (ImageButton) findViewById(R.id.common_right_one);
		shareIBtn.setImageResource(R.drawable.ic_share);
		TextView titleText = (TextView) findViewById(R.id.common_title);
		titleText.setText("商品详情");

		leftIBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		shareHelper = ShareManager.getInstance();
		shareIBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				View vv = activity.getWindow().getDecorView();

				shareHelper.showShare(activity, vv);
			}
		});
		shareHelper.setShareCallback(new ShareManager.ShareCallback() {

			@Override
			public void onShare(Context activity, ShareParams params) {
			}
		});
	}

	@Override
	public void initData() {
		// The picture is 3/5 of the screen width. The multiplication comes before the integer
		// division, so a 1080 px screen gives 1080 * 3 / 5 = 648 px.
		picHeight = appContext.screenWidth * 3 / 5;

		loadingDialog = new LoadingDialog(activity);
		messageHandler = new MessageHandler(this);

		strategy = (CityStrategy) getIntent().getSerializableExtra("bean");
		picView = (ImageView) findViewById(R.id.iv_pic);
		// A width of -1 is MATCH_PARENT, so the picture fills the row and keeps the fixed 3:5
		// height computed above.
		picView.setLayoutParams(new LinearLayout.LayoutParams(-1, picHeight));

		nameText = (TextView) findViewById(R.id.tv_name);
		descText = (TextView) findViewById(R.id.tv_ms);

		if (strategy != null) {
			showStrategy(strategy);
		}
	}

	/**
	 * Set to 2 before the detail request; MessageHandler reads it to choose how codes 11 and 12
	 * are handled.
	 */
	private int requestState = 0;
	@Override
	public void initViews() {
		if (strategy == null) {
			loadingDialog.show();
			// Falls back to id 1 when the intent carries no "id" extra.
			int id = getIntent().getIntExtra("id", 1);
			List<NameValuePair> params = new ArrayList<NameValuePair>(1);
			params.add(new BasicNameValuePair("goodsId", id + ""));
			requestState = 2;
			// No case in handleMessage matches code 0, so this message shows no toast and only
			// dismisses the loading dialog.
			XunweiDetailActivity.this.messageHandler.sendEmptyMessage(0);
		}
	}

	public void showStrategy(CityStrategy mBean) {
		// Skips the image load when the picture value is empty by CommonUtils' test, so the view
		// keeps whatever it already showed.
		if (!CommonUtils.mUtils.isEmptys(mBean.getXwpicture())) {
			ImageDisplayHelper.loadImage(mBean.getXwpicture(), picView);
		}
		nameText.setText(mBean.getXwname());

		// Html.fromHtml treats the "\r\n" as plain whitespace, so the bold name and the content
		// run on in one paragraph.
		String html = "<b>" + mBean.getXwname() + "</b> \r\n"
				+ mBean.getXwcontent();
		descText.setText(Html.fromHtml(html));

	}

	@Override
	public void initAdapter() {

	}

	/**
	 * Holds the activity both through a WeakReference (used for toasts) and as a typed field taken
	 * at construction (used for state and dialog calls).
	 */
	static class MessageHandler extends Handler {
		private WeakReference<FragmentActivity> mActivity;
		public int statusCode = 0;

		private XunweiDetailActivity activity;

		public MessageHandler(FragmentActivity activity) {
			mActivity = new WeakReference<FragmentActivity>(activity);

			this.activity = (XunweiDetailActivity) mActivity.get();
		}

		@Override
		public void handleMessage(Message msg) {
			String txt = null;
			switch (msg.what) {
			case 10:
				txt = "可能网络异常，请重试！";
				break;
			case 11:
				// With requestState 2, code 11 means the detail loaded, so the strategy is redrawn
				// instead of showing the favourite-success text.
				if (activity.requestState == 2) {
					activity.showStrategy(activity.strategy);
				} else {
					txt = "收藏成功!";
				}
				break;
			case 12:
				txt = "已收藏，请不要重复收藏！";
				// With requestState 2 the generic failure text replaces the duplicate-favourite
				// text.
				if (activity.requestState == 2) {
					txt = "操作失败，请重试！";
				}
				break;
			case 13:
				txt = "已经到底了！";
				break;
			case 14:
				txt = "解析数据异常！";
				break;
			}

			// Runs for every message code, including ones no case lists, so any reply closes the
			// loading dialog.
			activity.dismissLoadingDialog();

			if (txt != null) {
				MessageUtils.Utils.showTxt(mActivity.get(), txt);
			}
		}
	}
}
