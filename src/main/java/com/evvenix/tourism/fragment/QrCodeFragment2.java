/*
 * Shows a QR code for one shop's share link and lets the user save it to the gallery, reopen the
 * saved image, or share it. onCreateView sets up the share callback, the views, their click
 * listeners and a 600×600 bitmap, in that order. Saving runs on a background thread that writes
 * the file and registers it with the media store. That thread reports back through the handler
 * with code 1 or 0, and the handler switches the save button between saving and opening the saved
 * file. Sharing fills its parameters in the callback and builds a separate 300-pixel QR code from
 * the same link.
 */
package com.evvenix.tourism.fragment;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.activity.ActionBarTwo_FragmentActivity;
import com.evvenix.tourism.base.BaseFragment;
import com.evvenix.tourism.bean.BaseBean;
import com.evvenix.tourism.bean.Commonbean;
import com.evvenix.tourism.external.shareSDK.ShareManager;
import com.evvenix.tourism.external.shareSDK.ShareParams;
import com.evvenix.tourism.util.BitmapUtil;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.DisplayUtil;
import com.evvenix.tourism.util.ImageUtils;
import com.evvenix.tourism.util.MessageUtils;
import com.evvenix.tourism.util.QrCodeUtil;
import com.evvenix.tourism.widget.LoadingDialog;
import com.google.zxing.WriterException;

import java.io.File;
import java.util.Date;

public class QrCodeFragment2 extends BaseFragment implements
		ActionBarTwo_FragmentActivity.OnShareListener {

	private int type;
	private ImageView qrImage;
	private Commonbean shopBean;
	private TextView saveButton;
	/**
	 * Written by the save thread before the result message is sent, and read by the save button
	 * once saved is true.
	 */
	private String savedPath;
	private Bitmap qrBitmap;
	private TextView pathView;
	/**
	 * Set only through updateSaveButton; decides whether the save button saves the image or opens
	 * savedPath.
	 */
	private boolean saved = false;

	public static QrCodeFragment2 newInstance(int type, BaseBean bean) {
		QrCodeFragment2 fragment = new QrCodeFragment2();
		Bundle args = new Bundle();
		if (bean != null) {
			args.putSerializable("bean", bean);
		}
		args.putInt("type", type);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.type = getArguments().getInt("type");
		this.shopBean = (Commonbean) getArguments().getSerializable("bean");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// 复用已经存在的view，只inflate一次
		if (null == rootView) {
			rootView = inflater.inflate(R.layout.gpz_detail_code, container,
					false);
			// Must run before loadQrBitmap, which creates progressDialog and reads qrImage.
			// initViews must also run before initListeners, because the listeners attach to views
			// that initViews looks up.
			initShare();
			initViews();
			initListeners();
			loadQrBitmap();
		}
		// 当前视图可能已被加载到父容器中，必须先清除后再返回
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	public void initShare() {
		shareHelper = ShareManager.getInstance();
		shareHelper.setShareCallback(new ShareManager.ShareCallback() {

			@Override
			public void onShare(Context context, ShareParams co) {
				// Without a shop, the callback leaves co untouched.
				if (shopBean != null) {
					String shareUrl = CommonUtils.mUtils
							.getHTTP_LXQ_Share_shop(shopBean.getId());

					co.setType(23);
					// 120 dp is used for both width and height, e.g. 360 px on a screen with
					// density 3.
					int size = DisplayUtil.dpToPx(QrCodeFragment2.this.context, 120.0F);
					co.setWidth(size);
					co.setHeight(size);
					co.setId("" + shopBean.getId());
					co.setTitle(shopBean.getShopName());
					co.setText(resources.getString(R.string.txt_share_gg, "店铺"));
					co.setDate(CommonUtils.mUtils.formatDate(new Date()));
					co.setImagePath(null);
					co.setSite(getResources()
							.getString(R.string.app_name));
					// If QR encoding throws, the error is only printed and the image data stays
					// unset, while the URL fields below are still filled.
					try {
						co.setShareType(2);
						co.setImageData(BitmapUtil.bitmapToBytes(QrCodeUtil.createQrCode(shareUrl, 300)));
					} catch (WriterException e) {
						e.printStackTrace();
					}
					co.setImageUrl(null);
					co.setUrl(shareUrl);
					co.setSiteUrl(shareUrl);
				}
			}
		});
	}

	public void initViews() {
		qrImage = (ImageView) rootView.findViewById(R.id.ic_pic);
		// 300 dp square, e.g. 900 px at density 3, while the bitmap shown in it is 600 px on a
		// side.
		int size = DisplayUtil.dpToPx(context, 300.0F);
		LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(size,
				size);
		qrImage.setLayoutParams(para);
		saveButton = (TextView) rootView.findViewById(R.id.tv_save);
		pathView = (TextView) rootView.findViewById(R.id.tv_path);
	}

	public void initListeners() {
		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Before a successful save the button saves; after one, it opens the file at
				// savedPath.
				if (!saved) {
					saveQrCode();
				} else {
					openImage(savedPath);
				}
			}
		});

		qrImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				share();
			}
		});
	}

	private void saveQrCode() {
		if (shopBean == null) {
			return;
		}
		progressDialog.setMessage("保存中.....");
		progressDialog.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The file name is <shop name>_<time code>_code.jpg, where the code is built from
				// the current time in milliseconds.
				StringBuilder sb = new StringBuilder();
				sb.append(shopBean.getShopName()).append("_")
						.append(CommonUtils.mUtils.getCodeName(System.currentTimeMillis()))
						.append("_code.jpg");

				onError("fileName--" + sb.toString());
				// Kept in a field so a later tap can open the file; this write happens on the
				// worker thread.
				savedPath = ImageUtils.mUtils.getDCIMDefaultPath() + "/"
						+ sb.toString();
				String imgPath = ImageUtils.mUtils.saveToLocal(context,
						qrBitmap, savedPath);
				// The path is registered with the gallery right after saving, and the result
				// message depends only on what saveToLocal returned.
				insertImageToGallery(sb.toString(), savedPath);

				// The result goes back through handler, which was created on the fragment's
				// thread, because the worker thread must not touch views.
				Message msg = handler.obtainMessage();

				if (imgPath != null) {
					msg.obj = imgPath;
					msg.what = 1;
				} else {
					msg.what = 0;
				}
				handler.sendMessage(msg);
			}
		}).start();

	}

	/**
	 * 把图片插入到系统图库
	 * 
	 * @param imageUrl
	 */
	private void insertImageToGallery(String name, String imageUrl) {
		// DATA points the media entry at the file already written, and DATE_TAKEN is the insert
		// time in milliseconds.
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, imageUrl);
		values.put(MediaStore.Images.Media.TITLE, name.toString());
		values.put(MediaStore.Images.Media.DISPLAY_NAME, name.toString());
		values.put(MediaStore.Images.Media.DATE_TAKEN, new Date().getTime());
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
		ContentResolver cr = context.getContentResolver();
		Uri uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				values);
		// If the insert fails, cr.insert returns null, and no change is notified.
		if (uri != null) {
			cr.notifyChange(uri, null);
		}
	}

	public void loadQrBitmap() {
		progressDialog = new LoadingDialog(context);
		// Without a shop no bitmap is made, and saveQrCode returns early for the same reason.
		if (shopBean != null) {
			try {
				qrBitmap = QrCodeUtil.createQrCodeSized(CommonUtils
						.mUtils.getHTTP_LXQ_Share_shop(this.shopBean
						.getId()), 600, 600);
				qrImage.setImageBitmap(qrBitmap);
			} catch (WriterException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void share() {
		// The activity's decor view is passed to the share helper as the view to show the share
		// panel over.
		View view = getActivity().getWindow().getDecorView();
		shareHelper.showShare(context, view);
	}

	/**
	 * Keeps saved and the button text in step; both kinds of save result go through here.
	 */
	private void updateSaveButton(boolean isSaved) {
		this.saved = isSaved;
		if (isSaved) {
			saveButton.setText("查看保存的图片");
		} else {
			saveButton.setText("保存到手机相册");
		}
	}

	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				updateSaveButton(true);
				pathView.setVisibility(View.VISIBLE);
				// msg.obj holds the path that saveToLocal returned.
				pathView.setText("保存路径：" + "\n" + msg.obj.toString());
				MessageUtils.Utils.showTxt(context, "保存成功");
				break;
			case 0:
				updateSaveButton(false);
				pathView.setVisibility(View.GONE);
				MessageUtils.Utils.showTxt(context, "保存失败" + "\n" + "有可能存储空间不足,请稍后重试！");
				break;
			}
			// Dismisses the dialog for any message, including an unknown code.
			dismissLoadingDialog();
			return false;
		}
	});

	/**
	 * 用默认应用打开图片
	 * 
	 * @param localPath
	 */
	private void openImage(String localPath) {
		// Does nothing when the path is empty or no longer names a regular file, for example after
		// the file was deleted.
		if (!TextUtils.isEmpty(localPath)) {
			File file = new File(localPath);
			if (file != null && file.isFile()) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file), "image/*");
				startActivity(intent);
			}
		}
	}
}
