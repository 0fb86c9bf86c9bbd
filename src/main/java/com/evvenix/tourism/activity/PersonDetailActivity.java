/*
 * Shows the signed-in member's profile (head picture, nickname, phone, city) and lets the user
 * edit it. The profile is requested from initViews, and nickname edits and head-picture uploads go
 * out through httpHelper. Every reply comes back as a message code to the single handler. The
 * pendingAction field records which request is in flight, so the handler knows which local field
 * to update on success. inputValue and headBitmap hold the submitted value until that reply
 * arrives. A new head picture comes from the camera or the album, is cropped in ClipActivity and
 * is uploaded from onActivityResult.
 */
package com.evvenix.tourism.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.base.BaseActivity;
import com.evvenix.tourism.bean.Member;
import com.evvenix.tourism.constant.AppConfig;
import com.evvenix.tourism.external.clipview.ClipActivity;
import com.evvenix.tourism.util.AppTools;
import com.evvenix.tourism.util.BitmapUtil;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.CustomDialog;
import com.evvenix.tourism.util.FileUtils;
import com.evvenix.tourism.util.LoginHelper;
import com.evvenix.tourism.util.MessageUtils;
import com.evvenix.tourism.widget.ClearEditText;
import com.evvenix.tourism.widget.LoadingDialog;
import com.evvenix.tourism.widget.RoundedWebImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PersonDetailActivity extends BaseActivity {
    private ImageView moreArrow;
    private RoundedWebImageView headImage;
    private TextView nickNameText, phoneText, locationText;
    private Button cancelButton;
    private RelativeLayout passwordLayout,nickNameLayout,phoneLayout,locationLayout,headLayout;
    private CustomDialog bottomDialog;
    /**
     * Tag of the request awaiting a reply: 1 for the profile load, 2107 for a nickname change,
     * 2108 for a head-picture upload. It is set just before each request, so starting a second
     * request before the first reply overwrites it.
     */
    private int pendingAction = 0;
    /**
     * Cropped head picture, kept from upload until the 2108 success branch shows it; recycled in
     * onDestroy.
     */
    private Bitmap headBitmap;
    /**
     * Media-store row created in takePhoto for the camera to write into; it is resolved when the
     * camera returns and deleted if the user cancels.
     */
    private Uri photoUri;
    /**
     * Also read back by the handler's success branch, so it must keep the submitted value until
     * the reply arrives.
     */
    private String inputValue;// 标记即将提交的数据

    @Override
    public void initLayout() {
        this.setContentView(R.layout.activity_person_detail);
    }

    @Override
    public void initEvents() {
        addTitleBar(R.layout.common_title_one);
        ImageButton leftTitleBtn = (ImageButton) this.findViewById(R.id.common_left_one);
        leftTitleBtn.setImageResource(R.drawable.ic_arrow_left);
        TextView titleTextView = (TextView) this.findViewById(R.id.common_title);
        titleTextView.setText("个人资料");
        leftTitleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        // Must exist before initViews' delayed request and the submit handlers call show() on it.
        loadingDialog = new LoadingDialog(activity);
        if (resources2 == null) {
            resources2 = activity.getResources();
        }
        // initAdapter and initViews use these views, so they fail with a null reference if the
        // lookups have not run first.
        headImage = (RoundedWebImageView) findViewById(R.id.iv_head_p);
        moreArrow=(ImageView) findViewById(R.id.more5);
        nickNameText = (TextView) findViewById(R.id.tv_nickName);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        locationText = (TextView) findViewById(R.id.tv_location);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        headLayout = (RelativeLayout) findViewById(R.id.relay_head);
        phoneLayout = (RelativeLayout) findViewById(R.id.relay_phone);
        locationLayout = (RelativeLayout) findViewById(R.id.relay_location);
        passwordLayout = (RelativeLayout) findViewById(R.id.relay_setPassWord);
        nickNameLayout = (RelativeLayout) findViewById(R.id.relay_nickName);
    }

    @Override
    public void initAdapter() {
        // One shared listener dispatches on view id, so every row registered here needs a matching
        // case in ProfileItemClickListener.
        ProfileItemClickListener listener = new ProfileItemClickListener();
        headLayout.setOnClickListener(listener);
        phoneLayout.setOnClickListener(listener);
        locationLayout.setOnClickListener(listener);
        passwordLayout.setOnClickListener(listener);
        nickNameLayout.setOnClickListener(listener);
        cancelButton.setOnClickListener(listener);
    }

    @Override
    public void initViews() {
        int type = LoginHelper.mHelp.getLoginType(activity);
        // Only login type 3003 keeps the profile editable. For any other type the arrow and
        // password row are hidden, and the head and nickname rows stop responding.
        if (type != 3003) {// 其它登录方式下禁用编辑项目
            nickNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            moreArrow.setVisibility(View.GONE);
            passwordLayout.setVisibility(View.GONE);
            // setOnClickListener makes a view clickable again, so these setClickable(false) calls
            // only hold if the listeners were attached before this runs.
            headLayout.setClickable(false);
            nickNameLayout.setClickable(false);
        }
        // When not logged in, the fields keep their layout defaults and no
        // request is sent.
        if (!appContext.loggedIn)// 不需要加载数据
            return;
        // Runs 50 ms later instead of at once. The reply arrives as message 11 on the same
        // handler, which passes it to showMemberInfo.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingDialog.show();
                pendingAction = 1;
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // The id is sent as a decimal string, e.g. member 42 gives memberId=42.
                params.add(new BasicNameValuePair("memberId", appContext.userInfo.getMember().getId() + ""));
                httpHelper.getMemberInfo(handler, params, Member.class, 11);
            }
        }, 50);
    }

    /**
     * Phone and city both use request code 888; onActivityResult tells them apart by result code
     * 202 or 203.
     */
    class ProfileItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent it;
            switch (v.getId()) {
                case R.id.relay_head:// 头像
                    showSexDialog();
                    break;
                case R.id.relay_phone:// 手机号码
                    it = new Intent(activity,PhoneEdtActivity.class);
                    startActivityForResult(it, 888);
                    break;
                case R.id.relay_nickName:// 昵称
                    showNickNameDialog();
                    break;
                case R.id.relay_location:// 地理位置
                    it = new Intent(activity, CitiyActivity.class);
                    startActivityForResult(it, 888);
                    break;
                case R.id.relay_setPassWord:// 修改密码
                    openActivityWithType(FragmentManagerActivity_txt.class,9,null,null);
                    break;
                case R.id.btn_cancel:// 退出
                    // Clears the stored login through LoginHelper, then closes this screen.
                    LoginHelper.mHelp.cancelLogin(activity, appContext);
                    finish();
                    break;
            }
        }
    }

    /**
     * 选择本地图像还是相机照片
     */
    private void showSexDialog() {
        // Reuses the sex-picker bottom layout and relabels its two options as camera and album.
        // showBottomDialog replaces bottomDialog, so the views must be looked up after it.
        showBottomDialog(R.layout.lay_person_detail_bottom_sex);
        TextView takePhotoTextView = (TextView) bottomDialog
                .getContentView().findViewById(R.id.tv_sex_f);
        takePhotoTextView.setText("相机拍照");
        TextView pickFromAlbumTextView = (TextView) bottomDialog
                .getContentView().findViewById(R.id.tv_sex_m);
        pickFromAlbumTextView.setText("本地图片");
        TextView cancelTextView = (TextView) bottomDialog
                .getContentView().findViewById(R.id.tv_cancel);

        SexPickerListener sexLisenter = new SexPickerListener();
        takePhotoTextView.setOnClickListener(sexLisenter);
        pickFromAlbumTextView.setOnClickListener(sexLisenter);
        cancelTextView.setOnClickListener(sexLisenter);

        bottomDialog.show();
    }

    /** 调用系统相机拍照 */
    public void takePhoto() {
        // An empty ContentValues inserts a new image row. The camera writes the photo to that URI,
        // and request code 2 brings control back to onActivityResult.
        ContentValues values = new ContentValues();
        photoUri = getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        BitmapUtil.captureImage(this, 2, photoUri);
    }

    /** 从相册中选取 */
    public void pickFromAlbum() {
        Intent it = new Intent(Intent.ACTION_PICK, null);
        it.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        // The picked image comes back under request code 4.
        startActivityForResult(it, 4);
    }

    // 选择头像来源监听器
    class SexPickerListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_sex_f:// 拍照
                    takePhoto();
                    break;
                case R.id.tv_sex_m:// 图库
                    pickFromAlbum();
                    break;
            }
            // Every button closes the dialog; cancel has no other effect.
            if (bottomDialog != null) {
                bottomDialog.dismiss();
            }
            if (v.getId() == R.id.tv_cancel) {
                return;
            }
        }

    }

    /**
     *  调用更改昵称
     */
    private void showNickNameDialog() {
        showBottomDialog(R.layout.lay_nickname_edt);
        final ClearEditText input = (ClearEditText) bottomDialog.getContentView().findViewById(
                R.id.edt_input);
        TextView submitTextView = (TextView) bottomDialog.getContentView().findViewById(R.id.btn_commit);
        submitTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text is kept in inputValue, so on success the handler writes exactly
                // this value to the cached member and the nickname label.
                inputValue = input.getText().toString().trim();
                if (CommonUtils.mUtils.isEmptys(inputValue)) {
                    MessageUtils.Utils.showTxt(activity, "请输入文字！");
                    return;
                }
                loadingDialog.setMessage("提交中.....");
                loadingDialog.show();
                pendingAction = 2107;
                // Nickname updates are sent with type 0; the reply is matched by pendingAction
                // 2107.
                List<NameValuePair> params = buildMemberParams(0, inputValue);
                httpHelper.updateInfo(handler, params, 11);
                bottomDialog.dismiss();
            }
        });
        bottomDialog.show();
    }

    /**
     * Builds a new dialog on each call and drops the reference to any earlier one; nothing is
     * shown until the caller calls show().
     */
    private void showBottomDialog(int resId) {
        bottomDialog = new CustomDialog(activity,R.style.BottomViewTheme_Defalut, resId);
        bottomDialog.setAnimStyle(R.style.Popup_Animation_Bottom);
        bottomDialog.setCancelOnTouchOutside(true);
    }

    // 构建 修改个人信息的接口参数
    private List<NameValuePair> buildMemberParams(int type, String memberInfo) {
        // Example: member 42 renaming to Lee gives memberId=42, type=0, memberInfo=Lee.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("memberId", appContext.userInfo.getMember().getId() + ""));
        params.add(new BasicNameValuePair("type", type + ""));
        params.add(new BasicNameValuePair("memberInfo", memberInfo));
        return params;
    }
    // 更新显示个人信息
    private void showMemberInfo(Member memberInfo) {
        // 显示头像
        String localImage = memberInfo.getHeadPic();
        AppTools.tools.setHeadPic(localImage, headImage);
        // 显示昵称
        nickNameText.setText(memberInfo.getNickname());
        // 显示城市
        String city = memberInfo.getCityCode();
        // City and phone are written only when non-empty, so an empty value leaves the previous
        // text in place; the nickname is written even when empty.
        if (!CommonUtils.mUtils.isEmptys(city)) {
            locationText.setText(city);
        }
        // 显示手机号码
        String phone = memberInfo.getPhone();
        if (!CommonUtils.mUtils.isEmptys(phone)) {
            phoneText.setText(phone);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The phone screen returns 202 with a phone extra, and the city screen returns 203 with a
        // location extra. Any other result under 888 falls through to the switch, which has no 888
        // case, so nothing happens.
        if(requestCode==888){
            String pass=null;
            if(resultCode==202){
                pass = data.getStringExtra("phone");
                if(!TextUtils.isEmpty(pass)){
                    phoneText.setText(pass);
                    MessageUtils.Utils.showTxt(activity,"提交成功");
                }
                return;
            }else if(resultCode==203){
                pass = data.getStringExtra("location");
                if(!TextUtils.isEmpty(pass)){
                    locationText.setText(pass);
                    MessageUtils.Utils.showTxt(activity,"提交成功");
                }
                return;
            }

        }
        switch (requestCode) {
            case 2: // 拍照
                if (Activity.RESULT_OK == resultCode) {
                    // photoUri is passed along so the path can be resolved from the media-store
                    // row the camera wrote to.
                    String path = BitmapUtil.getRealPathFromUri(this, photoUri, data);
                    if (!TextUtils.isEmpty(path)) {
                        PersonDetailActivity.startClipActivity(this, path);
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    // 用户放弃当前操作
                    getContentResolver().delete(photoUri, null, null);
                }
                break;
            case 3: // 裁剪结果
                // The crop screen returns the image as a byte array under "byte". With no data
                // intent, result code 3 is reported as the feature being unsupported.
                if (data != null) {
                    byte[] bis = data.getByteArrayExtra("byte");
                    if(bis!=null && bis.length>0){
                        headBitmap = BitmapUtil.bytesToBitmap(bis);
                        // Kept in headBitmap so the 2108 success branch can show it without
                        // decoding it again.
                        uploadHeadPic(headBitmap);
                    }
                } else if (resultCode == 3) {
                    MessageUtils.Utils.showTxt(activity, "您手机暂不支持此功能");
                }
                break;
            case 4: // 相册
                if (Activity.RESULT_OK == resultCode) {
                    // An OK result with no data intent is reported as a cancelled pick.
                    if (data == null) {
                        MessageUtils.Utils.showTxt(activity, "取消获取照片");
                        return;
                    }
                    // Album picks have no row of their own from takePhoto, so no URI is passed.
                    String path = BitmapUtil.getRealPathFromUri(this, null, data);
                    if (!TextUtils.isEmpty(path)) {
                        PersonDetailActivity.startClipActivity(this, path);
                    }
                }
                break;
        }
    }

    /**
     * The context is cast to Activity, so it must be one. A null path returns before anything
     * starts.
     */
    public static void startClipActivity(Context context, String path) {
        Intent intent = new Intent(context, ClipActivity.class);
        if (path == null) {
            return;
        }
        // The crop result returns to the caller's onActivityResult with request code 3.
        intent.putExtra("extra_key_image_path", path);
        ((Activity) context).startActivityForResult(intent, 3);
    }
    /** 提交头像 */
    public void uploadHeadPic(Bitmap bitmap) {
        // 先保存到本地，再上传至服务器
        File file = FileUtils.mUtils.savePhotoToSDCard(AppConfig.headImageDir,
                appContext.getMember().getId() + ".jpg", bitmap, true);
        // The picture is first saved as the member id plus .jpg, e.g. 42.jpg, under
        // AppConfig.headImageDir. That file is then what gets uploaded.
        loadingDialog.setMessage("提交中......");
        loadingDialog.show();
        pendingAction = 2108;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("memberId", appContext.userInfo.getMember().getId() + ""));
        httpHelper.uploadHeadPic(handler, params, file, 11);
    }

    @Override
    protected void onDestroy() {
        // The isRecycled check keeps a bitmap that is already freed from being recycled twice.
        if (headBitmap != null && !headBitmap.isRecycled()) {
            headBitmap.recycle();
            headBitmap = null;
        }
        System.gc();
        super.onDestroy();
    }

    private Resources resources2;

    /**
     * Created while the activity is constructed, so callbacks run on the main looper, where views
     * may be touched.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            String txt = null;
            switch (msg.what) {
                case 11:// 获取会员个人信息
                    // msg.obj is cast to Member, so a reply with code 11 must carry one.
                    showMemberInfo((Member) msg.obj);
                    break;
                case 410:// 提交失败
                    // A failed head upload shows the error text. For any other pending action the
                    // handler posts 411 to itself, so the message is handled again through the
                    // success branch.
                    if (pendingAction == 2108) {
                        txt = "提交失败，请稍后重试！";
                    } else {
                        handler.sendEmptyMessage(411);
                    }
                    break;
                case 414:
                    txt = "提交失败！";
                    break;
                case 411:
                case 412:
                case 413:
                case 417:// 成功提交
                    txt = "提交成功！";
                    // pendingAction picks the field to update. For example, after a nickname
                    // submit (2107) the new name goes to both the cached member and the label.
                    switch (pendingAction) {
                        case 2106:
                            String sex = null;
                            // Maps 女 to f and 男 to m; any other value, or null, stores null.
                            if (inputValue != null) {
                                if (inputValue.equals("女")) {
                                    sex = "f";
                                } else if (inputValue.equals("男")) {
                                    sex = "m";
                                }
                            }
                            appContext.userInfo.getMember().setSex(sex);
                            break;
                        case 2107:// 提交用户名
                            appContext.userInfo.getMember().setNickname(inputValue);
                            nickNameText.setText(inputValue);
                            break;
                        case 2108:// 提交头像
                            headImage.setImageBitmap(headBitmap);break;
                    }
                    // The updated user info is saved locally, and a local broadcast lets other
                    // screens refresh.
                    LoginHelper.mHelp.saveLoginJson(activity, appContext.userInfo);
                    // 通知其它页面做出改变
                    Intent it = new Intent("com.zmy.lysm.action.updat.info");
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(it);
                    break;
                case 10://通讯失败
                    txt="可能网络有异常！";break;
                case 14://解析数据异常
                    txt="解析数据异常！";break;
                case 13://尚无数据
                    txt="尚无数据！";break;
                case 12://操作失败
                    txt="操作失败，请重试！";break;
            }
            // 隐藏加载框
            dismissLoadingDialog();
            // The loading dialog is dismissed for every message, but text is only shown for codes
            // that set txt, so a successful profile load (11) shows none.
            if (txt != null) {
                MessageUtils.Utils.showTxt(activity, txt);
            }
            // Returning false lets the Handler's own handleMessage run as well; for a plain
            // Handler that does nothing.
            return false;
        }
    });

}
