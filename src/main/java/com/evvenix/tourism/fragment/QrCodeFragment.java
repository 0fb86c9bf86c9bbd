/*
 * Shows a QR code for a shared item and lets the user share it or save it to the photo gallery.
 * The argument BundleBean supplies the id encoded in the QR code, plus the url and wrapped article
 * used for the share card. Saving runs on a worker thread that writes the bitmap, registers it
 * with MediaStore and reports through the handler: message 1 carries the saved path and switches
 * the save button to view mode, and message 0 reports failure. The saved flag and savedPath decide
 * whether the next tap saves again or opens the stored file. initListener and initAdapter use
 * views that initData looks up.
 */
package com.evvenix.tourism.fragment;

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
import com.evvenix.tourism.base.BaseViewFragment;
import com.evvenix.tourism.bean.ArticleBean;
import com.evvenix.tourism.bean.BaseBean;
import com.evvenix.tourism.bean.BundleBean;
import com.evvenix.tourism.external.shareSDK.ShareManager;
import com.evvenix.tourism.external.shareSDK.ShareParams;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.DisplayUtil;
import com.evvenix.tourism.util.ImageUtils;
import com.evvenix.tourism.util.MessageUtils;
import com.evvenix.tourism.util.QrCodeUtil;
import com.evvenix.tourism.widget.LoadingDialog;
import com.google.zxing.WriterException;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 二维码
 */
public class QrCodeFragment extends BaseViewFragment implements ActionBarTwo_FragmentActivity.OnShareListener {

    private BundleBean bundleBean;
    private String url;
    private int type;
    private ImageView qrImage;
    private TextView shareButton, saveButton, pathText;
    private Bitmap qrBitmap;
    /**
     * True only after a successful save; it switches the save button from saving to opening
     * savedPath.
     */
    private boolean saved = false;
    private String savedPath;
    /**
     * Receives the worker thread's result and applies it on the looper thread, which is the thread
     * allowed to change the button and text views.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            String text = null;
            switch (msg.what) {
                case 1:
                    updateSaveButton(true);
                    pathText.setVisibility(View.VISIBLE);
                    // msg.obj is the path returned by saveToLocal, shown under the image.
                    pathText.setText("保存路径：\n" + msg.obj.toString());
                    text = "保存成功";
                    break;
                case 0:
                    // Resets the button to save mode, so the next tap tries saving again.
                    updateSaveButton(false);
                    pathText.setVisibility(View.GONE);
                    text = "保存失败\n有可能存储空间不足,请稍后重试！";
                    break;
                default:
                    break;
            }
            dismissLoadingDialog();
            if (text != null) {
                MessageUtils.Utils.showTxt(context, text);
            }
            return false;
        }
    });

    public static QrCodeFragment newInstance(int type, BaseBean bean) {
        QrCodeFragment fragment = new QrCodeFragment();

        Bundle bundle = new Bundle();
        if (bean != null)
            bundle.putSerializable("bean", bean);
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getArguments().getInt("type");
        // The bean given to newInstance must be a BundleBean or this cast throws; without one, url
        // stays null and no QR code is drawn.
        bundleBean = (BundleBean) getArguments().getSerializable("bean");
        if (bundleBean != null) {
            url = bundleBean.getUrl();
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.gpz_detail_code, container, false);
    }

    @Override
    public void initView() {
        shareHelper = ShareManager.getInstance();
        // The wrapped bean must be an ArticleBean; its id and cover flag build the thumbnail URL.
        shareHelper.setShareCallback(new ShareManager.ShareCallback() {

            @Override
            public void onShare(Context context, ShareParams params) {
                if (bundleBean != null) {
                    ArticleBean article = (ArticleBean) bundleBean.getmBean();
                    if (article != null) {
                        String imgPath = CommonUtils.mUtils.getLHXS_WZ_PIC(article.getArticleId(), article.getIsfrontcover());
                        int targetWidth = DisplayUtil.dpToPx(QrCodeFragment.this.context, 120.0F);
                        params.setWidth(targetWidth);
                        // Integer math multiplies first, then divides: a width of 121 px gives 363
                        // / 4 = 90 px.
                        params.setHeight(targetWidth * 3 / 4);
                        params.setType(-1);
                        params.setId(bundleBean.getId() + "");
                        params.setTitle(bundleBean.getTitle());
                        params.setText(resources.getString(R.string.txt_share_kk_p, "文章"));
                        params.setDate(CommonUtils.mUtils.formatDate(new Date()));
                        params.setImagePath(null);
                        params.setSiteName(getResources().getString(R.string.app_name));
                        params.setShareType(1);
                        params.setTitleUrl(null);
                        params.setUrl(url);
                        params.setSiteUrl(url);
                        params.setImageUrl(imgPath);
                        params.setFallbackImageUrl(imgPath);
                        params.setShortImageUrl(params.getImageUrl());
                        params.setShortText(params.getText());
                    }
                }

            }
        });
    }

    @Override
    public void initData() {
        qrImage = (ImageView) rootView.findViewById(R.id.ic_pic);
        /**  二维码 */
        int width = DisplayUtil.dpToPx(context, 300.0F);
        // Fixes the QR view at 300 dp square; LinearLayout.LayoutParams assumes a LinearLayout
        // parent.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
        qrImage.setLayoutParams(params);

        saveButton = (TextView) rootView.findViewById(R.id.tv_save);
        shareButton = (TextView) rootView.findViewById(R.id.tv_share);
        pathText = (TextView) rootView.findViewById(R.id.tv_path);

        shareButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void initListener() {
        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                View parent = getActivity().getWindow().getDecorView();
                shareHelper.showShare(context, parent);
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The same button saves on the first tap and opens the saved file after a
                // successful save.
                if (!saved)
                    saveImage();
                else
                    openImage(savedPath);
            }
        });

        // Tapping the QR image opens the same share panel as the share button.
        qrImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                share();
            }
        });
    }

    @Override
    public void initAdapter() {
        // saveImage uses this dialog, so a save can only start after initAdapter has run.
        loadingDialog = new LoadingDialog(context);

        if (bundleBean != null) {
            try {
                // Encodes the share link for the bundle's id into a 600 by 600 bitmap; if encoding
                // throws, qrBitmap stays null and the image stays empty.
                String content = CommonUtils.mUtils.getHTTP_LXQ_Share_shop(bundleBean.getId());
                qrBitmap = QrCodeUtil.createQrCodeSized(content, 600, 600);
                qrImage.setImageBitmap(qrBitmap);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void share() {
        View parent = getActivity().getWindow().getDecorView();
        shareHelper.showShare(context, parent);
    }

    private void saveImage() {
        loadingDialog.setMessage("保存中.....");
        loadingDialog.show();
        new Thread(new Runnable() {

            @Override
            public void run() {

                // With no bundle there is no name to build, so the save is reported as failed.
                if (bundleBean == null) {
                    handler.sendEmptyMessage(0);
                    return;
                }
                // Builds a file name of the form title_yyyy-MM-dd-HH:mm_code.jpg in the default
                // locale.
                StringBuilder sb = new StringBuilder();
                String title = ((ArticleBean) bundleBean.getmBean()).getTitle();
                if (!CommonUtils.mUtils.isEmptys(title))
                    title = title.replaceAll("\\s*", "");
                sb.append(((ArticleBean) bundleBean.getmBean()).getTitle());
                sb.append("_");
                sb.append(CommonUtils.mUtils.formatDate(new SimpleDateFormat("yyyy-MM-dd-HH:mm", Locale.getDefault()), System.currentTimeMillis()));
                sb.append("_code.jpg");
                printLog("fileName--" + sb.toString());

                // Set before the write finishes; it is only used for opening once message 1 sets
                // saved to true.
                savedPath = ImageUtils.mUtils.getDCIMDefaultPath() + "/" + sb.toString();

                // saveToLocal returns the written path, or null on failure, which selects message
                // 1 or 0 below.
                String path = ImageUtils.mUtils.saveToLocal(context, qrBitmap, savedPath);

                // Registers the file with the media store before the result is checked, then
                // reports to the handler.
                insertImage(sb.toString(), savedPath);
                Message msg = handler.obtainMessage();
                if (path != null) {
                    msg.obj = path;
                    msg.what = 1;
                } else
                    msg.what = 0;
                handler.sendMessage(msg);
            }
        }).start();

    }

    /**
     * The DATA column points MediaStore at the file just written, so it can appear in the gallery;
     * DATE_TAKEN is the current time in milliseconds.
     */
    private void insertImage(String name, String path) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, path);
        values.put(MediaStore.MediaColumns.TITLE, name.toString());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name.toString());
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, new Date().getTime());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg");
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // If the insert fails, it returns null, and no change is notified.
        if (uri != null) {
            context.getContentResolver().notifyChange(uri, null);
        }
    }

    /**
     * Keeps the saved flag and the button label in step; true means the next tap opens the image.
     */
    private void updateSaveButton(boolean v) {
        saved = v;
        saveButton.setText(v ? "查看保存的图片" : "保存到手机相册");
    }

    /**
     * Opens the file with an image viewer only when the path is non-empty and points to an
     * existing regular file; otherwise the tap does nothing.
     */
    private void openImage(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file != null && file.isFile()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "image/*");
                startActivity(intent);
            }
        }

    }
}
