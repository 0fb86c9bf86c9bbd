/*
 * Signs the user in, either with a phone number and password or through a third-party platform
 * account (WeChat, QQ or Sina Weibo via ShareSDK), then stores the result and closes. The platform
 * buttons call loginWithPlatform, which sets loginType and calls authorize. If the platform
 * already holds a valid authorization, authorize posts message 1 to the handler. Otherwise the
 * PlatformActionListener callbacks post 5, 3 or 4. Messages 1 and 5 send buildThirdPartyParams to
 * the server with reply code 11, and the handler then saves the user and posts 2, which broadcasts
 * the login and finishes. loginType, platform and platformName are shared state that must be set
 * before the handler reads them.
 */
package com.evvenix.tourism.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.evvenix.tourism.CacheStore;
import com.evvenix.tourism.base.BaseActivity;
import com.evvenix.tourism.constant.ActionType;
import com.evvenix.tourism.R;
import com.evvenix.tourism.bean.Member;
import com.evvenix.tourism.bean.UserInfo;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.LoginHelper;
import com.evvenix.tourism.util.MessageUtils;
import com.evvenix.tourism.widget.ClearEditText;
import com.evvenix.tourism.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LoginActivity extends BaseActivity implements PlatformActionListener {
    private Button qqButton, wechatButton, sinaButton, loginButton;
    private ClearEditText accountEdit, passwordEdit;
    private TextView forgetPasswordText;

    private Platform platform;
    private String platformName;
    /**
     * Starts at 0 and is overwritten by whichever login path runs. It is saved to CacheStore on
     * success, and buildThirdPartyParams reads it to choose the logo source, whether a city is
     * sent, and the thirdType value.
     */
    private int loginType = 0;//登录方式：3001-QQ；3002-Sina；3003-手机号；3004-微信
    /**
     * While true, loginWithPlatform passes the client's package name to authorize. If it were
     * false, packname would stay null, isAppInstalled would return false, and SSOSetting(true)
     * would always be chosen.
     */
    private boolean ssoEnabled = true; //是否检查客户端以使用SSO授权，默认为true

    /**
     * Every login outcome, whether from the platform callbacks or from httpHelper replies, arrives
     * here as a what code, so all UI updates and navigation happen in one place. Returning false
     * lets the Handler's own handleMessage run afterwards.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            String toast = null;
            switch (msg.what) {
                case 1://已授权，直接请求第三方登录
                    MessageUtils.Utils.showTxt(activity, R.string.userid_found);
                    loadingDialog.setMessage("登录中.....");
                    loadingDialog.show();
                    // The last argument is the what code the parsed UserInfo reply is delivered
                    // with; case 11 below handles it.
                    httpHelper.thirdPartyLogin(handler, buildThirdPartyParams(platform), UserInfo.class, 11);
                    sendTrackRequest(null, ActionType.ACION_FIRST_LOGIN, 0);
                    break;
                case 2://登录成功
                    String loginMsg = getString(R.string.logining, msg.obj);
                    MessageUtils.Utils.showTxt(activity, loginMsg);
                    sendTrackRequest(null, ActionType.ACION_FIRST_LOGIN, 0);

                    // The same action string is broadcast for phone login in case 17, so local
                    // receivers see one login event whichever path was used.
                    Intent intent = new Intent("com.zmy.lysm.action.login");
                    intent.putExtra("login", true);
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                    // The caller receives result code 411 with the extra "login" set to true in
                    // onActivityResult.
                    setResult(411, intent);
                    finish();

                    break;
                case 3://取消授权
                    MessageUtils.Utils.showTxt(activity, R.string.auth_cancel);
                    break;
                case 4://授权错误
                    MessageUtils.Utils.showTxt(activity, R.string.auth_error);
                    break;
                case 5://授权完成
                    // The dialog is dismissed first because it was showing the authorizing
                    // message. It is then reshown with the logging-in message for the server
                    // request.
                    dismissLoadingDialog();
                    loadingDialog.setMessage("登录中.....");
                    loadingDialog.show();
                    MessageUtils.Utils.showTxt(activity, R.string.auth_complete);
                    httpHelper.thirdPartyLogin(handler, buildThirdPartyParams(platform), UserInfo.class, 11);
                    break;
                case 10://请求失败
                    toast = "可能网络有异常";
                    dismissLoadingDialog();
                    break;
                case 11://获取用户信息成功
                    UserInfo detailBean = (UserInfo) msg.obj;
                    // The login type is saved so that MainActivity.checkLoginState can restore
                    // this session on the next start. 3003 means cached JSON is loaded; any other
                    // nonzero value means the stored platform is checked first.
                    CacheStore.getInstance().saveLoginType(activity, loginType);
                    // Uses the platform recorded by saveAuthInfo, so it depends on case 1 or 5
                    // having run before the reply arrived.
                    LoginHelper.mHelp.setUserInfo(platform, appContext, detailBean);
                    LoginHelper.mHelp.saveLoginJson(activity, appContext.userInfo);
                    // handler发送登录成功代码
                    Message message = new Message();
                    // Success is handed to case 2 rather than handled inline. platformName becomes
                    // the format argument of R.string.logining in the toast.
                    message.what = 2;
                    message.obj = platformName;
                    handler.sendMessage(message);
                    dismissLoadingDialog();
                    break;
                case 12: //登录失败
                    // The reply carries an Integer code: -1 shows the user-not-found text, -2
                    // shows the wrong-password text, and any other value shows a generic retry
                    // text.
                    int errorCode = (Integer) msg.obj;
                    if (errorCode == -1) {
                        toast = "登录失败，用户不存在!";
                    } else if (errorCode == -2) {
                        toast = "登录失败，密码错误!";
                    } else {
                        toast = "登录失败，请重试";
                    }
                    dismissLoadingDialog();
                    break;
                case 17://手机号登录成功
                    // The phone-login reply holds only the user id. A UserInfo is built whose
                    // Member has just that id set, and that object is what gets saved and placed
                    // in appContext.
                    int user_id = (Integer) msg.obj;//仅返回用户ID

                    UserInfo userInfo = new UserInfo();
                    Member member = new Member();
                    member.setId(user_id);
                    userInfo.setMember(member);

                    CacheStore.getInstance().saveLoginType(activity, loginType);
                    LoginHelper.mHelp.saveLoginJson(activity, userInfo);
                    LoginHelper.mHelp.setUserInfo(userInfo, appContext);

                    Intent loginIntent = new Intent("com.zmy.lysm.action.login");
                    loginIntent.putExtra("login", true);
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(loginIntent);

                    sendTrackRequest(null, ActionType.ACION_FIRST_LOGIN, null);
                    dismissLoadingDialog();

                    // Mirrors case 2, except that the tracking call passes null instead of 0 and
                    // no success toast is shown.
                    setResult(411, loginIntent);
                    finish();
                    break;
                case 13://无数据
                    toast = "尚无数据！";
                    dismissLoadingDialog();
                    break;
                case 14://解析异常
                    toast = "解析数据异常！";
                    dismissLoadingDialog();
                    break;
                default:
                    break;
            }
            // Only the cases that set toast reach this. The success and authorization cases show
            // their own messages above.
            if (toast != null) {
                MessageUtils.Utils.showTxt(activity, toast);
            }
            return false;
        }
    });

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_login);
    }

    @Override
    public void initEvents() {
        addTitleBar(R.layout.common_title_two_txt);
        ImageButton leftOne = (ImageButton) findViewById(R.id.common_left_one);
        leftOne.setImageResource(R.drawable.ic_arrow_left);
        TextView title = (TextView) findViewById(R.id.common_title);
        title.setText("登录");
        TextView rightOne = (TextView) findViewById(R.id.common_right_one);
        // The register link is hidden but still has a click listener. Registration is reached
        // through tv_register in initAdapter.
        rightOne.setVisibility(View.INVISIBLE);
        rightOne.setText("注册");

        leftOne.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rightOne.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, RegisterActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
        loadingDialog = new LoadingDialog(activity);
        sinaButton = (Button) findViewById(R.id.btn_sina);
        qqButton = (Button) findViewById(R.id.btn_qq);
        wechatButton = (Button) findViewById(R.id.btn_wx);
        loginButton = (Button) findViewById(R.id.btn_login);
        accountEdit = (ClearEditText) findViewById(R.id.edt_account);
        passwordEdit = (ClearEditText) findViewById(R.id.edt_password);
        forgetPasswordText = (TextView) findViewById(R.id.tv_forgetPassword);
    }

    @Override
    public void initViews() {
        // A nonzero "type" extra, such as 3001, starts that platform's authorization as soon as
        // the screen opens; 0 or a missing extra just shows the form. This relies on initData
        // having already created loadingDialog, because authorize uses it.
        if (getIntent() != null) {
            int type = getIntent().getIntExtra("type", 0);
            if (type != 0) {
                loginWithPlatform(type);
            }
        }
    }

    @Override
    public void initAdapter() {
        // RegisterActivity is opened with type 1 from here and type 2 from the forgotten-password
        // link, so that extra selects which flow it shows.
        findViewById(R.id.tv_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, RegisterActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
        wechatButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loginWithPlatform(3004);
            }
        });

        sinaButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loginWithPlatform(3002);
            }
        });

        qqButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loginWithPlatform(3001);
            }
        });

        forgetPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, RegisterActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Input is trimmed before the emptiness checks, so a field holding only spaces
                // counts as empty and stops the login with a toast.
                String phone = accountEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    MessageUtils.Utils.showTxt(activity, "请输入用户名");
                    return;
                }
                String password = passwordEdit.getText().toString().trim();

                if (TextUtils.isEmpty(password)) {
                    MessageUtils.Utils.showTxt(activity, "请输入密码");
                    return;
                }
                loadingDialog.setMessage("登录中.....");
                loadingDialog.show();
                // The password is passed through string2MD5, and only that value goes into the
                // request; the typed text is never sent.
                String pwd = CommonUtils.mUtils.string2MD5(password);

                List<NameValuePair> params = new ArrayList<>(2);
                params.add(new BasicNameValuePair("phone", phone));
                params.add(new BasicNameValuePair("password", pwd));
                // The current coordinates from appContext are sent as decimal strings produced by
                // Double.toString.
                params.add(new BasicNameValuePair("longitude", Double.toString(appContext.currentLongitude)));
                params.add(new BasicNameValuePair("latitude", Double.toString(appContext.currentLatitude)));
                // 手机号登录方式
                loginType = 3003;
                httpHelper.login(handler, params, 17);
            }
        });
    }

    /**
     * Maps a login code to a ShareSDK platform: 3004 to Wechat, 3001 to QZone, 3002 to SinaWeibo.
     * Any other code sets loginType but starts no authorization.
     */
    public void loginWithPlatform(int type) {
        Platform sPlatform = null;
        // 登录方式
        loginType = type;
        String packname = null;
        switch (type) {
            case 3004:// -wechat
                sPlatform = new Wechat();
                if (ssoEnabled){
                    packname = "com.tencent.mm";//微信包名
                }
                authorize(sPlatform, packname);
                break;
            case 3001:// -QQ
                sPlatform = new QZone();
                if (ssoEnabled) {
                    packname = "com.tencent.mobileqq";//QQ包名
                }
                authorize(sPlatform, packname);
                break;
            case 3002:// -sina
                sPlatform = new SinaWeibo();
                if (ssoEnabled) {
                    packname = "com.sina.weibo";//新浪包名
                }
                authorize(sPlatform, packname);
                break;
        }
    }

    /***
     * 授权操作
     */
    private void authorize(Platform platform, String packname) {
        loadingDialog.setMessage("授权中.....");
        loadingDialog.show();

        // A valid token plus a stored user id counts as already authorized. The platform UI is
        // skipped, and the platform is recorded with no user map before message 1 starts the
        // server login.
        if (platform.isAuthValid() && platform.getDb().getUserId() != null) {//已授权
            saveAuthInfo(platform, platform.getName(), null);
            handler.sendEmptyMessage(1);
        } else {
            platform.setPlatformActionListener(this); // 设置授权事件回调
            // A null packname, which happens when ssoEnabled is false, makes isAppInstalled return
            // false, so the else branch is taken.
            if (isAppInstalled(this, packname)) {
                platform.SSOSetting(false);  //设置false 表示使用SSO授权方式
            } else {
                platform.SSOSetting(true);  //设置true 表示不使用SSO授权方式
            }
            // Requests the current user's info, authorizing first if needed. The outcome comes
            // back through onComplete, onCancel or onError with ACTION_USER_INFOR.
            platform.showUser(null);
        }
    }

    //记录当前授权的平台及其名称
    private void saveAuthInfo(Platform platform, String login_type_name, HashMap<String, Object> hashMap) {

        // Only a Sina login that comes with a user map copies "location" into the platform's Db,
        // where buildThirdPartyParams reads it as the city. The already-authorized path passes
        // null, so it keeps whatever the Db already holds.
        if (loginType == 3002 && hashMap != null) {
            platform.getDb().put("location", hashMap.get("location").toString());
        }

        // These two fields are what handler cases 1, 5, 11 and 2 read later.
        this.platform = platform;
        this.platformName = login_type_name;
    }

    private List<NameValuePair> buildThirdPartyParams(Platform platform) {
        PlatformDb mformDb = platform.getDb();

        List<NameValuePair> params = new ArrayList<>(7);

        logger.debug(("mformDb.getUserId()-" + mformDb.getUserId()));
        params.add(new BasicNameValuePair("uid", mformDb.getUserId()));
        params.add(new BasicNameValuePair("nickname", mformDb.getUserName()));
        params.add(new BasicNameValuePair("latitude", "" + appContext.currentLatitude));
        params.add(new BasicNameValuePair("longitude", "" + appContext.currentLongitude));
        String logo;
        // For QQ the logo is built from the Db's iconQQ value passed through
        // CommonUtils.mUtils.sub with "140" appended. The other platforms use getUserIcon as-is.
        if (loginType == 3001) {
            logo = CommonUtils.mUtils.sub(mformDb.get("iconQQ")) + "140";
        } else {
            logo = mformDb.getUserIcon();
        }
        params.add(new BasicNameValuePair("logo", logo));

        //性别为空时传“n”
        String gender = mformDb.getUserGender();
        // An empty or null gender is sent as "n", so the server always receives a gender value.
        if (TextUtils.isEmpty(gender)) {
            gender = "n";
        }
        params.add(new BasicNameValuePair("gender", gender));

        if (loginType == 3002) {
            params.add(new BasicNameValuePair("city", mformDb.get("location")));
        }
        // Server platform codes: 3001 gives 2, 3002 gives 1, 3004 gives 3, and anything else stays
        // -1. For example, a Sina login sends thirdType "1".
        int loginSource = -1;

        if (loginType == 3001) {
            loginSource = 2;
        } else if (loginType == 3002) {
            loginSource = 1;
        } else if (loginType == 3004) {
            loginSource = 3;
        }
        params.add(new BasicNameValuePair("thirdType", "" + loginSource));
        // clientType is always sent as "0".
        params.add(new BasicNameValuePair("clientType", "0"));

        return params;
    }

    //包名判断是否存在的方法
    private boolean isAppInstalled(Context context, String uri) {
        // A null or empty package name returns false without querying PackageManager.
        if (uri == null || "".equals(uri)) {
            return false;
        }

        PackageInfo info = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            // Flags 0 requests only basic package info. A package that is not installed throws
            // NameNotFoundException, which is reported as false.
            info = packageManager.getPackageInfo(uri, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return info != null;
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        dismissLoadingDialog();
        // Only user-info results continue the login. Any other action just closes the dialog and
        // is logged.
        if (action == Platform.ACTION_USER_INFOR) {
            saveAuthInfo(platform, platform.getName(), hashMap);
            handler.sendEmptyMessage(5);
        }

        logger.debug(("--授权成功-map-" + hashMap));
    }

    @Override
    public void onCancel(Platform platform, int action) {
        dismissLoadingDialog();
        if (action == Platform.ACTION_USER_INFOR) {
            // Cancelling only shows a toast. loginType keeps the value set by loginWithPlatform
            // until the next attempt overwrites it.
            handler.sendEmptyMessage(3);
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        dismissLoadingDialog();
        if (action == Platform.ACTION_USER_INFOR) {
            handler.sendEmptyMessage(4);
        }
        // The error is both logged and printed; the user sees only the generic authorization-error
        // toast from case 4.
        logger.error(throwable);
        throwable.printStackTrace();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
