/*
 * Shows one product's detail screen. The product comes either as a Commonbean in the "bean" extra
 * or as a numeric "id" extra. initData binds the views and renders a passed bean at once.
 * initViews then shows the loading dialog and sends the product request and a request for the
 * first page of four photos, so it needs initData to have run first. Both replies reach the shared
 * handler, which stores the product in goods, hands the shared photos list to the slider and shows
 * status toasts. The title-bar buttons collect and share the product; the body buttons call the
 * shop, buy, or open the shop page.
 */
package com.evvenix.tourism.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.tourism.AppContext;
import com.evvenix.tourism.R;
import com.evvenix.tourism.base.BaseActivity;
import com.evvenix.tourism.bean.Commonbean;
import com.evvenix.tourism.bean.OrderBean;
import com.evvenix.tourism.bean.ShopPhotos;
import com.evvenix.tourism.external.shareSDK.ShareManager;
import com.evvenix.tourism.external.shareSDK.ShareParams;
import com.evvenix.tourism.external.slidingplayview.SlidingPlayView;
import com.evvenix.tourism.util.AppTools;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.DisplayUtil;
import com.evvenix.tourism.util.LoginHelper;
import com.evvenix.tourism.util.MessageUtils;
import com.evvenix.tourism.widget.LoadingDialog;
import com.evvenix.tourism.widget.MarqueTextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 商品详情
 * 
 */
public class ProduceDetailActivity extends BaseActivity {
	private MarqueTextView titleView;
	private TextView priceView;
	/** 商品描述 */
	private TextView descView;
	private TextView shopNameView;
	private MarqueTextView nameView;
	private TextView buyButton;
	private TextView addressView;
	/** 距离 */
	private TextView rangeView;
	private ImageView phoneButton;

	/** 商品 */
	private Commonbean goods;

	/** 商品图片 */
	private SlidingPlayView picPlayer;
	/**
	 * The same list object is passed to getProductPics in loadPhotos and handed to picPlayer by
	 * the handler for codes 201 and 11.
	 */
	private List<ShopPhotos> photos = new ArrayList<ShopPhotos>();

	/**
	 * Stays -1 until initViews takes the id from the bean or from the "id" extra.
	 */
	private int goodsId = -1;

	@Override
	public void initLayout() {
		setContentView(R.layout.lay_produce_detail);
	}

	@Override
	public void initEvents() {
		addTitleBar(R.layout.common_title_three);
		ImageButton leftButton = (ImageButton) findViewById(R.id.common_left_one);
		leftButton.setImageResource(R.drawable.ic_arrow_left);
		ImageButton shareButton = (ImageButton) findViewById(R.id.common_right_one);
		ImageButton collectButton = (ImageButton) findViewById(R.id.common_right_two);
		shareButton.setImageResource(R.drawable.ic_share);
		collectButton.setImageResource(R.drawable.ic_collect_white);

		titleView = (MarqueTextView) findViewById(R.id.common_title);
		titleView.setText("商品详情");
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		collectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only a logged-in user can collect, and only once the goods request has returned.
				if (goods != null && LoginHelper.mHelp.isLogin(appContext, activity)) {
					// memberId is read from the logged-in user, so it is only built after isLogin
					// has passed.
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("memberId", Integer.toString(appContext.userInfo.getMember().getId())));
					params.add(new BasicNameValuePair("goodsId", Integer.toString(goods.getId())));
					httpHelper.addCollectGoods(handler, params, 11);
				}
			}
		});

		shareHelper = ShareManager.getInstance();
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The window's decor view is the anchor the share panel is shown over.
				View parent = activity.getWindow().getDecorView();
				ProduceDetailActivity.this.shareHelper.showShare(activity, parent);
			}
		});
		shareHelper.setShareCallback(new ShareManager.ShareCallback() {
			@Override
			public void onShare(Context mContext, ShareParams params) {
				// Params are filled only once a product is loaded; before that the callback leaves
				// them untouched.
				if (goods != null) {
					// 良享区特惠卷页面
					String imgUrl = goods.getPic();
					String yhjUrl = CommonUtils.mUtils.getLXQ_YHJURL(imgUrl, goods.getShopId());
					
					// 链接
					String url = CommonUtils.mUtils.getHTTP_LXQ_Share_sp(goods.getId() + "", goods.getShopId());
					
					// Square thumbnail 120dp wide; at a screen density of 2.0 this gives 240 px
					// for both width and height.
					int w = DisplayUtil.dpToPx(activity, 120.0F);
		    		params.setWidth(w);
		    		params.setHeight(w);
		    		
					params.setType(21);
					params.setId(goods.getId() + "");
					params.setTitle(goods.getName());
					params.setText(resources.getString(R.string.txt_share_kk, "商品"));
					params.setDate(CommonUtils.mUtils.formatDate(new Date()));
					params.setImagePath(null);
					params.setAppName(resources.getString(R.string.app_name));
					params.setTitleUrl(null);
					params.setUrl(url);
					params.setImageUrl(url);
					params.setShareType(1);
					params.setLinkUrl(yhjUrl);
					params.setTargetUrl(yhjUrl);
					params.setImageData(params.getImageData());
					params.setThumbData(params.getThumbData());
				}
			}
		});
	}

	@Override
	public void initData() {
		loadingDialog = new LoadingDialog(activity);
		// This is null when the screen was opened with only an "id" extra; initViews then falls
		// back to that id.
		goods = (Commonbean) getIntent().getSerializableExtra("bean");
		phoneButton = (ImageView) findViewById(R.id.iv_phone);
		// Kept disabled until showGoods finds a phone number, so the phone click handler never
		// runs while goods is still null.
		phoneButton.setEnabled(false);
		priceView = (TextView) findViewById(R.id.tv_price);
		descView = (TextView) findViewById(R.id.tv_ms);
		shopNameView = (TextView) findViewById(R.id.tv_shopName);
		nameView = (MarqueTextView) findViewById(R.id.tv_name);
		buyButton = (TextView) findViewById(R.id.tv_buy);
		// Disabled until showGoods runs, so the buy handler can rely on goods being set.
		buyButton.setEnabled(false);
		addressView = (TextView) findViewById(R.id.tv_address);
		rangeView = (TextView) findViewById(R.id.tv_range);

		// Wraps the slview_pic view and sizes the slider to the full screen width.
		picPlayer = new SlidingPlayView(findViewById(R.id.slview_pic), appContext, activity);
		picPlayer.setScreenWidth(AppContext.screenWidth);
		if (goods != null) {
			showGoods(goods);
		}
	}

	@Override
	public void initAdapter() {
		phoneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (CommonUtils.mUtils.isEmptys(goods.getPhone())) {
					MessageUtils.Utils.showTxt(activity, "暂无联系电话");
					return;
				}
				Intent intent = AppTools.tools.makePhone(goods.getPhone());
				startActivity(intent);
			}
		});
		buyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (LoginHelper.mHelp.isLogin(appContext, activity)) {
					// A non-empty external link sends the user to the browser instead of the
					// in-app order flow.
					if (!CommonUtils.mUtils.isEmptys(goods.getOutLinkerUrl())) {
						AppTools.tools.toBrowser(activity, goods.getOutLinkerUrl());
						return;
					}
					// Builds a one-item order (quantity "1") at the purchase price, with the
					// product and shop ids. It then opens FragmentManagerActivity_Btn with type 6
					// to place it.
					OrderBean bean = new OrderBean();
					bean.setShopName(goods.getShopName());
					bean.setGoodName(goods.getName());
					bean.setNum("1");
					bean.setGoodsId(goods.getId() + "");
					bean.setGoodPrice(goods.getPurchasePrice());
					bean.setGetType(2);
					bean.setShopId(goods.getShopId());
					openActivityWithType(FragmentManagerActivity_Btn.class, 6, null, bean);
				}
			}
		});

		findViewById(R.id.linlay_shopMsg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (goods != null) {
					Commonbean shop = new Commonbean();
					// shopId is held as a string. Integer.parseInt turns "12" into 12 and throws
					// NumberFormatException for anything that is not an integer.
					shop.setId(Integer.parseInt(goods.getShopId()));
					shop.setShopName(goods.getShopName());
					Intent intent = new Intent(activity, GPZDetailActivity.class);
					intent.putExtra("type", 301);
					intent.putExtra("bean", shop);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void initViews() {
		// Uses the dialog created in initData; the handler dismisses it on whatever message
		// arrives.
		loadingDialog.show();


		if (goods == null) {
			// Without a bean the "id" extra is used, and it defaults to 1 when absent.
			goodsId = getIntent().getIntExtra("id", 1);
		} else {
			goodsId = goods.getId();
		}
		List<NameValuePair> params = buildGoodsParams(goodsId);
		httpHelper.getProductDetail(handler, params, Commonbean.class, 11);

		// The photos request runs alongside the product request, and either reply may arrive
		// first.
		loadPhotos(goodsId);
	}

	private void loadPhotos(int id) {
		List<NameValuePair> params = buildGoodsParams(id);
		// Asks for page 0 with a page size of 4.
		params.add(new BasicNameValuePair("pageNo", "0"));
		params.add(new BasicNameValuePair("pageSize", "4"));
		httpHelper.getProductPics(handler, photos, params, ShopPhotos.class, 201);
	}

	private List<NameValuePair> buildGoodsParams(int goodsId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("goodsId", goodsId + ""));
		return params;
	}

	/** 渲染界面 */
	public void showGoods(Commonbean goods) {
		buyButton.setEnabled(true);
		priceView.setText(getString(R.string.txt_price2, goods.getPurchasePrice()));
		shopNameView.setText(goods.getShopName());
		// Name and detail are joined and parsed as HTML, so markup in the detail text is rendered
		// rather than shown raw.
		String msg = goods.getName() + " \r\n" + goods.getDetail();
		descView.setText(Html.fromHtml(msg));
		nameView.setText(goods.getName());
		titleView.setText(goods.getName());
		if (CommonUtils.mUtils.isEmptys(goods.getPhone())) {
			phoneButton.setEnabled(false);
		} else {
			phoneButton.setEnabled(true);
		}
		String addr = goods.getAddress();
		if (CommonUtils.mUtils.isEmptys(addr)) {
			addr = "暂无地址信息";
		}
		addressView.setText(addr);
		// Distance from the user's current position to the product. The result gets "KM" appended,
		// so "3.2" is shown as "3.2KM".
		String range = AppTools.tools.getRange(goods.getLatitude(), goods.getLongitude(), appContext.currentLatitude, appContext.currentLongitude);
		rangeView.setText(range+"KM");
		// Passes kind 2, the product name and its id to sendBrowseRecord each time a product is
		// rendered.
		sendBrowseRecord(null, 2, goods.getName(), goods.getId());
	}

	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			String info = null;
			switch (msg.what) {
				// Photos reply: shown here only if the product is already known. Otherwise case 11
				// shows them when the product arrives, so either arrival order ends with the
				// slider filled.
				case 201:
					if (goods != null) {
						picPlayer.setPhotos(photos, goods.getShopId());
					}
					break;
				case 11:
					// Replaces any bean from the intent with the fetched one, then refreshes the
					// slider and re-renders every view.
					goods = (Commonbean) msg.obj;
					picPlayer.setPhotos(photos, goods.getShopId());
					// 渲染界面
					showGoods(goods);
					break;
				case 410:
					info = "或已收藏，请稍后重试！";
					break;
				case 13:
					// arg1 201 marks an empty photos reply, which silently clears the slider; any
					// other code 13 gets the end-of-list toast.
					if (msg.arg1 == 201) {
						picPlayer.setPhotos(null, null);
					} else {
						info = "已经到底了！";
					}
					break;
				case 14:
					info = "解析数据异常！";
					break;
				case 411:
					info = "收藏成功";
					break;
				case 10:
					info = "可能网络异常，请重试！";
					break;
				case 12:
					info = "操作失败，请重试！";
					break;
				default:
					break;
			}
			// Every message closes the loading dialog, including ones that show no toast.
			dismissLoadingDialog();
			if (info != null) {
				MessageUtils.Utils.showTxt(activity, info);
			}
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});

}
