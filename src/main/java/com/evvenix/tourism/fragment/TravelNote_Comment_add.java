/*
 * Lets the signed-in member write a comment of up to 140 characters on a trip diary, whose id
 * arrives in the launching intent's id extra, with up to four attached photos. Photos are picked
 * in PhotoPickActivity once the storage read permission is granted. Each photo the grid helper
 * reports as added is uploaded at once, and the helper records each upload's outcome; a removed
 * photo triggers a delete request by its attachment id. On submit, the text and the dateTaken
 * values of the grid's photo items are posted, and a result code of 1 broadcasts a local refresh
 * action and closes the screen.
 */
package com.evvenix.tourism.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvenix.tourism.AppContext;
import com.evvenix.tourism.R;
import com.evvenix.tourism.base.base.BaseActivity;
import com.evvenix.tourism.bean.ResultRoot;
import com.evvenix.tourism.bean.UploadFileBean;
import com.evvenix.tourism.external.http.HttpClient;
import com.evvenix.tourism.external.http.RequestListenerAdapter;
import com.evvenix.tourism.external.http.upload.FileUploader;
import com.evvenix.tourism.external.http.upload.UploadCall;
import com.evvenix.tourism.external.http.upload.UploadCallback;
import com.evvenix.tourism.external.photomultiselect.PhotoItem;
import com.evvenix.tourism.external.photomultiselect.PhotoPickActivity;
import com.evvenix.tourism.external.titlebar.TitleBarSimple;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.JsonUtil;
import com.evvenix.tourism.util.LoggerSingleton;
import com.evvenix.tourism.util.UrlHelper;
import com.evvenix.tourism.widget.LoadingDialog;
import com.evvenix.tourism.widget.ToastUtils;
import com.evvenix.tourism.widget.flexboxlayout.FlexboxLayout;
import com.evvenix.tourism.widget.flexboxlayout.PhotoGridHelper;
import com.lzy.okhttputils.model.HttpParams;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Response;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * desc: 评论
 **/

public class TravelNote_Comment_add extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Wraps the flexbox photo grid; initFlexbox sets it up during initData, and both the submit
     * path and the upload callbacks read from it.
     */
    private PhotoGridHelper flexboxHelper;

    private EditText contentEdit;
    private TextView lengthCounter;

    /**
     * 日志ID
     */
    private String tripDiaryId;

    @Override
    public void initViews() {
        simpleTitleBar = new TitleBarSimple(this, "我要评论");
        // An absent id extra leaves tripDiaryId null, which submitComment rejects before any
        // request is made.
        tripDiaryId = getIntent().getStringExtra("id");
    }

    @Override
    public void initData() {
        contentEdit = (EditText) findViewById(R.id.edt_content);
        lengthCounter = (TextView) findViewById(R.id.tv_conent_length);
        initFlexbox();
    }

    @Override
    public void initListeners() {
        findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitComment();
            }
        });
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Updates the counter as n/140 on each change. For example, 150 characters give
                // 150/140 in red, while 140 or fewer stay gray; the hard limit is enforced in
                // submitComment.
                String contentStr = editable.toString();
                if (TextUtils.isEmpty(contentStr)) {
                    return;
                }
                contentStr = contentStr.replace("\\s", "");
                if (contentStr.length() > 0) {
                    int length = contentStr.length();
                    lengthCounter.setText(String.format("%1$d/140", length));
                    if (length > 140) {
                        lengthCounter.setTextColor(Color.RED);
                    } else {
                        lengthCounter.setTextColor(Color.GRAY);
                    }
                }
            }
        });
    }

    @Override
    public void afterInit() {
        // Creates the loading dialog only when the base class has not already set one, since
        // submitComment shows it without a null check.
        if (loadingDialog == null) loadingDialog = new LoadingDialog(this);
    }

    public void submitComment() {
        // Validation stops at the first failure: a missing diary id, then empty text (the field's
        // hint becomes the toast), then more than 140 characters. Only after all three pass is the
        // dialog shown and the request sent.
        if (TextUtils.isEmpty(tripDiaryId)) {
            ToastUtils.showMessage(appContext, "数据错误");
            return;
        }
        String contentStr = contentEdit.getText().toString();
        if (TextUtils.isEmpty(contentStr)) {
            ToastUtils.showMessage(appContext, contentEdit.getHint().toString());
            return;
        }
        if (contentStr.length() > 140) {
            ToastUtils.showMessage(appContext, "输入长度超过140");
            return;
        }
        loadingDialog.setMessage("提交数据....");
        loadingDialog.show();
        HttpParams params = new HttpParams();
        params.put("tripDiaryId", "" + tripDiaryId);
        // The member id comes from the application-wide current member. Pictures are added last,
        // and only when at least one photo item qualifies.
        params.put("memberId", "" + AppContext.instance.getMember().getId());
        params.put("content", contentStr);
        addPicsToParams(params);
        // The response is parsed into ResultRoot and delivered to resultCallback.
        request(UrlHelper.buildApiUrl("app/tripdiarycomment/tripdiarycomment-add"), params, ResultRoot.class, resultCallback, this);
    }

    RequestListenerAdapter resultCallback = new RequestListenerAdapter() {
        @Override
        public void onSuccess(Object result, int tag) {
            // Result code 1 is the only success path. Any other code shows the server's result
            // message as a toast and keeps the screen open.
            if (result == null) return;
            ResultRoot resultRoot = (ResultRoot) result;
            if (resultRoot == null) {
                ToastUtils.showMessage(appContext, getString(R.string.request_net_fail));
                return;
            }
            if (resultRoot.getResultCode() == 1) {
                notifyRefreshAndFinish();
            } else {
                ToastUtils.showMessage(appContext, resultRoot.getResultMsg());
            }
        }
    };

    /**
     * 添加图片附件到上传参数里
     *
     * @param params
     */
    private void addPicsToParams(HttpParams params) {
        // The grid's last child is left out of the scan, so a grid with a single child adds
        // nothing. Children without a PhotoItem tag, and items whose isChecked is true, are
        // skipped. The rest have their dateTaken values joined with commas, so two items with 11
        // and 12 give commentPics 11,12.
        int childCount = flexboxHelper.getFlexboxLayout().getChildCount();
        childCount -= 1;
        boolean isAdded = childCount > 0 ? true : false;
        if (params != null && isAdded) {
            StringBuilder picSb = new StringBuilder();
            for (int i = 0; i < childCount; i++) {
                View child = flexboxHelper.getFlexboxLayout().getChildAt(i);
                PhotoItem photoItem = (PhotoItem) child.getTag();
                if (photoItem == null) {
                    continue;
                }
                boolean isAlbumPhoto = photoItem.isChecked();
                if (isAlbumPhoto) {
                    continue;
                }
                if (picSb.length() > 0) {
                    picSb.append(",");
                }
                picSb.append(photoItem.dateTaken);
            }
            if (picSb.length() > 0) {
                params.put("commentPics", picSb.toString());
            }
        }
    }

    /**
     * 发送通知刷新游记评论列表
     */
    private void notifyRefreshAndFinish() {
        Intent refreshIntent = new Intent();
        // The broadcast goes through LocalBroadcastManager and carries only the action string with
        // no extras; the activity finishes right after sending it.
        refreshIntent.setAction("action_refresh_travel_comment_list");
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(refreshIntent);
        finish();
    }


    /**
     * 初始化图片布局
     */
    private void initFlexbox() {
        FlexboxLayout flexbox = (FlexboxLayout) findViewById(R.id.flexbox_layout);
        flexboxHelper = new PhotoGridHelper(flexbox);
        // Limits the grid to four photos. Its add button opens the picker, and its change listener
        // ties each added path to an upload and each removed attachment id to a delete request.
        flexboxHelper.setMaxCount(4);// 设置图片最大为4张
        flexboxHelper.setAddClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                choosePhoto();
            }
        });
        flexboxHelper.setListener(new PhotoGridHelper.PhotoChangeListener() {
            @Override
            public void onPhotoAdded(String path) {
                uploadFile(path);
            }

            @Override
            public void onPhotoRemoved(long attachmentId) {
                deleteAttachment(attachmentId);
            }
        });
    }


    /**
     * 选择图库相册权限检测通过防范
     */
    @AfterPermissionGranted(102)
    private void choosePhoto() {
        // Runs from the add button and, through the 102 annotation, again after the permission is
        // granted. The picker opens only when the helper's photo count is above zero, and that
        // count becomes the picker's EXTRA_MAX limit.
        if (EasyPermissions.hasPermissions(appContext, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // Have permission, do the thing!
            int count = flexboxHelper.getPhotoCount();
            boolean selectable = count > 0 ? true : false;
            if (selectable) {
                openPhotoPicker(count);
            }

        } else {
            // Ask for one permission
            EasyPermissions.requestPermissions(this, getString(R.string.premission_hint_select_photo),
                    102, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }


    /**
     * 打开图库选择图片
     *
     * @param count
     */
    private void openPhotoPicker(int count) {
        if (count > 0) {
            Intent galleryIntent = new Intent(appContext, PhotoPickActivity.class);
            galleryIntent.putExtra("EXTRA_MAX", count);
            startActivityForResult(galleryIntent, 1002);
        }
    }


    /**
     * 删除附件
     *
     * @param attachmentId
     */
    private void deleteAttachment(long attachmentId) {
        // Ids of zero or below are ignored. The post passes null callbacks with request tag 201,
        // so nothing here reacts to the response.
        if (attachmentId > 0) {
            HttpParams params = new HttpParams();
            params.put("attachmentId", "" + attachmentId);
            HttpClient.getInstance().post(HttpClient.getInstance().buildUrl("app/picUpload/deleteFile"),
                    params, null, null, null, null, this, 201);
        }
    }

    /**
     * 上传图片附件
     *
     * @param filePath
     */
    private void uploadFile(final String filePath) {
        // Sends the file to the upload endpoint as the multipart field named file, with pathCode
        // 1. The callbacks below capture filePath so the grid can find the matching photo.
        HttpParams params = new HttpParams("pathCode", "1");
        FileUploader.getInstance(appContext).upload(HttpClient.getInstance().buildUrl("app/picUpload/uploadFile"), new File(filePath), "file", params, new UploadCallback() {

            @Override
            public void onStart(UploadCall lastCall) {

            }

            @Override
            public Object parseResponse(Response response) throws IOException {
                return parseResultRoot(response);
            }

            @Override
            public void onSuccess(Object result) {
                ResultRoot resultRoot = (ResultRoot) result;
                handleResult(resultRoot);
            }

            public void handleResult(ResultRoot resultRoot) {
                if (resultRoot == null) {
                    return;
                }
                // Code 1 with a non-empty resultObj that parses into UploadFileBean marks the
                // photo as uploaded with that bean, and any other code marks it failed. Code 1
                // with an empty or unparsable resultObj leaves the photo unchanged.
                if (resultRoot.getResultCode() == 1) {
                    String resultObj = resultRoot.getResultObj();
                    if (!CommonUtils.mUtils.isEmptys(resultObj)) {
                        UploadFileBean fileBean = JsonUtil.parseObject(resultObj, UploadFileBean.class);
                        if (fileBean != null) {
                            updatePhotoState(filePath, fileBean, true);
                        }
                    }
                } else {
                    updatePhotoState(filePath, null, false);
                }
            }

            /**
             * 更新附件状态
             *
             * @param filePath
             * @param bean
             * @param isSuccess
             */
            private void updatePhotoState(String filePath, UploadFileBean bean, boolean isSuccess) {
                // Skips the update when the helper does not exist; the photo is matched by the
                // path passed in, which every caller here sets to the captured filePath.
                if (flexboxHelper != null) {
                    flexboxHelper.updatePhotoState(filePath, bean, isSuccess);
                }
            }

            @Override
            public void onFailure(UploadCall lastCall, String errorInfo, Exception e) {
                // Transport failures are logged and treated like a rejected upload, so the photo
                // is marked failed.
                LoggerSingleton.getInstance().info(errorInfo);
                updatePhotoState(filePath, null, false);
            }

            public ResultRoot parseResultRoot(Response response) throws IOException {
                String results = response.body().string();
                if (!CommonUtils.mUtils.isEmptys(results)) {
                    return JsonUtil.parseObject(results, ResultRoot.class);
                }
                return null;
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's request code 1002 with RESULT_OK is handled. The picked PhotoItem list
        // comes from the data extra, and each item is added to the grid in order.
        if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                @SuppressWarnings("unchecked")
                List<PhotoItem> photos = (List<PhotoItem>) data.getSerializableExtra("data");
                if (photos != null && !photos.isEmpty()) {
                    for (PhotoItem photoItem : photos) {
                        if (flexboxHelper != null) {
                            flexboxHelper.addPhoto(photoItem);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding lets EasyPermissions dispatch to onPermissionsGranted or onPermissionsDenied,
        // and rerun the annotated choosePhoto when the permission is granted.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only logs; reopening the picker is left to the AfterPermissionGranted annotation on
        // choosePhoto.
        LoggerSingleton.getInstance().info("requestCode--" + requestCode + "--权限授予成功");

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // If any denied permission was marked never ask again, this shows a dialog with settings
        // and cancel buttons explaining that photo upload needs storage read access.
        EasyPermissions.checkDeniedPermissionsNeverAskAgain(this,
                "如果没有此权限，您将无法上传图片，请点击设置按钮，在应用信息界面里的权限管理内，允许读取手机存储权限；",
                R.string.setting, android.R.string.cancel, perms);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_travel_comment_add;
    }
}
