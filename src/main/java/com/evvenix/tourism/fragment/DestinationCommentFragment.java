/*
 * Lets a member write a comment of at most 140 characters on a destination, attach up to four
 * photos and post it. The destination arrives as a serialized argument. initView and initListener
 * wire up the text counter, the submit button and a photo grid built on PhotoGridHelper. The grid
 * listener uploads each added photo and deletes each removed one on the server. submit later
 * collects a value from every remaining grid photo into the commentPics parameter. The handler
 * receives the post result and closes the loading dialog created in initAdapter; on success it
 * sends a local comment broadcast and finishes the activity.
 */
package com.evvenix.tourism.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.base.BaseViewFragment;
import com.evvenix.tourism.bean.BaseBean;
import com.evvenix.tourism.bean.DestinationDetailBean;
import com.evvenix.tourism.bean.RequestResultBean;
import com.evvenix.tourism.bean.ResultRoot;
import com.evvenix.tourism.bean.UploadFileBean;
import com.evvenix.tourism.external.http.HttpClient;
import com.evvenix.tourism.external.http.upload.FileUploader;
import com.evvenix.tourism.external.http.upload.UploadCall;
import com.evvenix.tourism.external.http.upload.UploadCallback;
import com.evvenix.tourism.external.photomultiselect.PhotoItem;
import com.evvenix.tourism.external.photomultiselect.PhotoPickActivity;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.JsonUtil;
import com.evvenix.tourism.util.LoggerSingleton;
import com.evvenix.tourism.util.MessageUtils;
import com.evvenix.tourism.widget.LoadingDialog;
import com.evvenix.tourism.widget.flexboxlayout.FlexboxLayout;
import com.evvenix.tourism.widget.flexboxlayout.PhotoGridHelper;
import com.lzy.okhttputils.model.HttpParams;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class DestinationCommentFragment extends BaseViewFragment implements EasyPermissions.PermissionCallbacks {
    /**
     * Stays null when no bean was passed; submit then only logs and returns.
     */
    private DestinationDetailBean destination;
    private EditText editContent;
    private TextView tvContentLength;
    private PhotoGridHelper picsLayout;

    /**
     * The bundle is left empty when bean is null. A non-null bean must be a DestinationDetailBean,
     * or the cast in onCreate fails.
     */
    public static Fragment newInstance(BaseBean bean) {
        DestinationCommentFragment fragment = new DestinationCommentFragment();
        Bundle bundle = new Bundle();
        if (bean != null) {
            bundle.putSerializable("bean", bean);
        }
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
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.destination_comment_add, container, false);
        return view;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        editContent = (EditText) rootView.findViewById(R.id.edt_content);
        tvContentLength = (TextView) rootView.findViewById(R.id.tv_conent_length);


        initFlexbox();
    }

    @Override
    public void initListener() {
        rootView.findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        editContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Shows the counter as count/140. For example, 150 characters give "150/140" in red,
            // while 140 or fewer stay gray. The limit itself is enforced only in submit.
            @Override
            public void afterTextChanged(Editable s) {
                String exInfo = s.toString();
                if (!TextUtils.isEmpty(exInfo)) {
                    exInfo = exInfo.replace("\\s", "");
                    if (exInfo.length() > 0) {
                        int count = exInfo.length();

                        tvContentLength.setText(String.format("%1$d/140", count));
                        if (count > 140) {
                            tvContentLength.setTextColor(Color.RED);
                        } else tvContentLength.setTextColor(Color.GRAY);
                    }
                }
            }
        });
    }

    /**
     * Creates the loading dialog only once; submit and the handler both use it, so this must run
     * before the first submit.
     */
    @Override
    public void initAdapter() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
        }
    }


    /**
     * what 11 is the code submit passes with the request and carries the parsed RequestResultBean;
     * 10, 12, 13 and 14 each map to a fixed failure text. Returning false lets
     * Handler.handleMessage run as well.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            String response = null;
            switch (msg.what) {
                case 12:
                    response = "操作失败，请重试！";
                    break;

                case 10:
                    response = "可能网络异常，请重试！";
                    break;

                case 13:
                    response = "暂无数据！";
                    break;

                case 14:
                    response = "解析数据异常！";
                    break;

                case 11: {
                    RequestResultBean result = (RequestResultBean) msg.obj;
                    if (result != null) {
                        // A result code of 1 counts as success: the local broadcast notifies
                        // receivers of that action, then the host activity is closed. Any other
                        // code shows the server's message instead.
                        if (result.getResultCode() == 1) {
                            response = "评论成功";
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.zmy.lysm.action.dest.comment"));

                            finishActivity();
                        } else {
                            response = result.getResultMsg();
                        }

                    }
                }
                break;
            }
            // Runs for every message, including unknown what values; those leave response null and
            // show no text.
            dismissLoadingDialog();

            if (response != null) {
                MessageUtils.Utils.showTxt(context, response);
            }
            return false;
        }
    });

    /**
     * Checks the destination and the text before anything else, so a validation failure returns
     * before the loading dialog appears. app.getMember() must be non-null here.
     */
    public void submit() {
        if (destination == null) {
            log.debug("数据异常--mDestinationDetailBean not null");
            return;
        }

        String content = editContent.getText().toString();
        if (TextUtils.isEmpty(content)) {
            MessageUtils.Utils.showTxt(context, editContent.getHint().toString());
            return;
        }
        // Counts raw characters, spaces included, so a 141-character text is rejected.
        if (content.length() > 140) {
            MessageUtils.Utils.showTxt(context, "输入长度超过140");
            return;
        }


        loadingDialog.setMessage("提交数据....");
        loadingDialog.show();


        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("memberId", "" + app.getMember().getId()));
        params.add(new BasicNameValuePair("destinationId", "" + destination.getId()));
        params.add(new BasicNameValuePair("content", content));

        // Must run before requestByNamePost so that commentPics is part of params.
        appendPics(params);

        requestManager.requestByNamePost(handler, "lysm_postComment", params, RequestResultBean.class, 11);

    }

    /**
     * Joins one value per grid photo, the dateTaken field of its PhotoItem tag, with commas. Views
     * without a tag and photos whose isChecked is true are skipped. For example, photos a, b and c
     * with b checked give "a,c". If nothing is collected, commentPics is left out rather than sent
     * empty.
     */
    private void appendPics(List<NameValuePair> params) {
        // the last child of the layout is the add button, not a photo
        int length = picsLayout.getFlexboxLayout().getChildCount() - 1;
        // For example, three photos plus the add button give four children and a length of 3. With
        // only the add button, length is 0 and the loop is skipped.
        if (params != null && length > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < length; i++) {
                View view = picsLayout.getFlexboxLayout().getChildAt(i);
                PhotoItem photo = (PhotoItem) view.getTag();
                if (photo != null) {
                    if (photo.isChecked()) continue;
                    if (sb.length() > 0) sb.append(",");
                    sb.append(photo.dateTaken);
                }
            }
            if (sb.length() > 0) {
                params.add(new BasicNameValuePair("commentPics", sb.toString()));
            }

        }
    }

    /**
     * Caps the grid at four photos and connects its add, remove and added events to the picker,
     * server delete and upload paths.
     */
    private void initFlexbox() {
        FlexboxLayout flexboxLayout = (FlexboxLayout) rootView.findViewById(R.id.flexbox_layout);
        picsLayout = new PhotoGridHelper(flexboxLayout);
        picsLayout.setMaxCount(4);
        picsLayout.setAddClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickPhotos();
            }
        });
        picsLayout.setListener(new PhotoGridHelper.PhotoChangeListener() {
            @Override
            public void onPhotoRemoved(long id) {
                deletePic(id);

            }

            @Override
            public void onPhotoAdded(String path) {
                uploadPic(path);
            }
        });
    }

    /**
     * Needs read-storage permission; without it, it asks under code 102, and the annotation makes
     * EasyPermissions call this method again once that code is granted.
     */
    @AfterPermissionGranted(102)
    private void pickPhotos() {
        if (EasyPermissions.hasPermissions(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            int count = picsLayout.getPhotoCount();

            // The value from getPhotoCount becomes the picker limit; a value of zero or less means
            // openPicker launches nothing.
            openPicker(count > 0 ? count : 0);
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.premission_hint_select_photo), 102, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    /**
     * Request code 1002 is the one onActivityResult matches; EXTRA_MAX carries the limit to the
     * picker.
     */
    private void openPicker(int count) {
        if (count > 0) {
            Intent intent = new Intent(context, PhotoPickActivity.class);
            intent.putExtra("EXTRA_MAX", count);
            startActivityForResult(intent, 1002);
        }
    }

    /**
     * Ids of zero or less are ignored, so photos that never got a server id send no request.
     */
    private void deletePic(long attachmentId) {
        if (attachmentId > 0) {
            HttpParams params = new HttpParams();
            params.put("attachmentId", "" + attachmentId);

            HttpClient.getInstance().post(HttpClient.getInstance().buildUrl("app/picUpload/deleteFile"), params, null, null, null, null, this, 201);
        }
    }

    /**
     * Posts the file under form field "file" with pathCode 3. The outcome is reported to the grid
     * by file path, so the helper can match it to the photo. parseResponse runs before onSuccess
     * and yields null for an empty body.
     */
    private void uploadPic(final String filePath) {
        HttpParams uploadParams = new HttpParams("pathCode", "3");

        FileUploader.getInstance(context).upload(HttpClient.getInstance().buildUrl("app/picUpload/uploadFile"),
                new File(filePath), "file", uploadParams, new UploadCallback<ResultRoot>() {
                    @Override
                    public void onSuccess(ResultRoot response) {
                        handleResult(response);

                    }

                    public void handleResult(ResultRoot response) {
                        // A null response, or a success code with an empty or unparsable
                        // resultObj, leaves the photo state unchanged. Only a code other than 1 or
                        // a transport failure marks the photo as failed.
                        if (response != null) {
                            if (response.getResultCode() == 1) {
                                String json = response.getResultObj();
                                if (!CommonUtils.mUtils.isEmptys(json)) {
                                    UploadFileBean bean = JsonUtil.parseObject(json, UploadFileBean.class);
                                    if (bean != null) {
                                        updatePhotoState(filePath ,bean, true);
                                    }
                                }
                            } else {
                                updatePhotoState(filePath,null, false);
                            }
                        }
                    }

                    @Override
                    public void onFailure(UploadCall request, String errMsg, Exception e) {
                        LoggerSingleton.getInstance().debug(errMsg);
                        updatePhotoState(filePath,null, false);
                    }

                    @Override
                    public void onFinish(UploadCall request) {

                    }

                    @Override
                    public ResultRoot parseResponse(Response response) throws IOException {
                        ResultRoot result = null;
                        String json = response.body().string();

                        if (!CommonUtils.mUtils.isEmptys(json)) {
                            result = JsonUtil.parseObject(json, ResultRoot.class);
                        }
                        return result;
                    }
                });
    }

    /**
     * Skips the update when the grid has not been built, for example when a callback arrives
     * before initView.
     */
    private void updatePhotoState(String path,UploadFileBean fileBean, boolean isSuccess) {
        if (picsLayout != null) {
            picsLayout.updatePhotoState(path,fileBean, isSuccess);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the picker started with 1002 are handled; each selected PhotoItem is
        // handed to the grid in list order.
        if (requestCode == 1002 && resultCode == Activity.RESULT_OK && data != null) {

            List<PhotoItem> selectList = (List<PhotoItem>) data.getSerializableExtra("data");


            if (selectList != null && !selectList.isEmpty()) {
                for (PhotoItem item : selectList) {
                    if (picsLayout != null) {
                        picsLayout.addPhoto(item);
                    }
                }

            }
        }

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        LoggerSingleton.getInstance().debug("requestCode--" + requestCode + "--权限授予成功");
    }

    /**
     * When the user chose never to be asked again, EasyPermissions shows this explanation with a
     * settings button; otherwise nothing happens here.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        EasyPermissions.checkDeniedPermissionsNeverAskAgain(this,
                "如果没有此权限，您将无法上传图片，请点击设置按钮，在应用信息界面里的权限管理内，允许读取手机存储权限；",
                R.string.setting,
                android.R.string.cancel,
                perms);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // This forwarding is what triggers onPermissionsGranted, onPermissionsDenied and the rerun
        // of pickPhotos through @AfterPermissionGranted.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        //把结果交给EasyPermissions处理
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
