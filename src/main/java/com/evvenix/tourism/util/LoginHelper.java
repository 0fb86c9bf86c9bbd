/*
 * Tracks the app's login state on AppContext and ties it to third-party platform accounts. It maps
 * stored login-type codes to sharing-SDK platforms, fills a UserInfo from a platform's stored
 * profile and saves the user as JSON through CacheStore. On logout it clears the cached data and
 * the platform authorisation. setUserInfo sets loggedIn and cancelLogin clears it; isLogin reads
 * that flag and opens LoginActivity when it is false.
 */
package com.evvenix.tourism.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSONObject;
import com.evvenix.tourism.AppContext;
import com.evvenix.tourism.CacheStore;
import com.evvenix.tourism.activity.LoginActivity;
import com.evvenix.tourism.bean.Member;
import com.evvenix.tourism.bean.UserInfo;

public enum LoginHelper {
    mHelp;
    public LoginHelper getInstance() {
        return mHelp;
    }

    /**
     * Any code other than 3001, 3002 or 3004 returns null; the context argument is not used.
     */
    public Platform getPLPlatform(Context context, int type) {
        // 3001 QQ空间，3002 新浪微博，3004 微信
        Platform plp = null;
        if (type == 3001) {
            plp = new QZone();
        } else if (type == 3002) {
            plp = new SinaWeibo();
        } else if (type == 3004) {
            plp = new Wechat();
        }
        return plp;
    }
    public boolean isLogin(AppContext app, Context context) {
        // When not logged in, this starts LoginActivity as a side effect and then returns false.
        if (app.loggedIn) {
            return true;
        }
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
        return false;
    }
    public int getLoginType(Context context) {
        return CacheStore.getInstance().getLoginType(context);
    }
    /**
     * 用第三方平台的资料设置用户信息
     */
    public void setUserInfo(Platform platform, AppContext app, UserInfo user) {
        // The stored login type, not the platform passed in, decides which avatar field is read.
        int type = getLoginType(app);
        PlatformDb platformDb = platform.getDb();
        if(user == null){
            user = new UserInfo();
        }
        if(type == 3001){
            // For 3001 the avatar URL is the iconQQ field, passed through CommonUtils.sub, with
            // 140 appended.
            user.setUrl(CommonUtils.mUtils.sub(platformDb.get("iconQQ"))+"140");
        }else{
            user.setUrl(platformDb.getUserIcon());
        }

        user.setName(platformDb.getUserName());
        // A null user is replaced by a new UserInfo, so the app is always marked logged in after
        // this call.
        setUserInfo(user, app);
    }
    /**
     * synchronized covers only starting the thread. The JSON is built and written later on that
     * thread, so two quick calls can finish in either order.
     */
    public synchronized void saveLoginJson(final Context app, final UserInfo userInfo) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                CacheStore mCacheStore = CacheStore.getInstance();
                String json = JSONObject.toJSONString(userInfo);
                mCacheStore.saveJson(app, json);
            }
        }).start();
    }
    /**
     * 登录成功之后设置用户信息
     */
    public void setUserInfo(UserInfo use, AppContext app) {
        // Only in-memory state changes here; saveLoginJson does the saving separately.
        app.userInfo = use;
        app.loggedIn = true;
    }

    public void cancelLogin(AppContext app){
        app.userInfo = null;
        app.loggedIn = false;
    }

    /**
     * 取消登录 同时取消第三方授权登录
     */
    public void cancelLogin(Context ctx, AppContext app){
        CacheStore mCacheStore = CacheStore.getInstance();
        int type = mCacheStore.getLoginType(ctx);
        // Type 0 means no stored login, and then nothing is cleared or broadcast.
        if(type != 0){
            // Type 3003, and codes with no platform, skip the third-party step. removeAccount runs
            // only while the platform's authorisation is still valid.
            if(type != 0 && type != 3003
                    ){
                Platform plPlatform = getPLPlatform(ctx,type);
                if(plPlatform != null && plPlatform.isAuthValid()){
                    plPlatform.removeAccount(true);
                }
            }
            // Stored JSON and login type are cleared before the in-memory state. A local broadcast
            // with login=false then reaches receivers registered with LocalBroadcastManager for
            // this action.
            mCacheStore.saveJson(ctx, "");
            mCacheStore.saveLoginType(ctx, 0);
            cancelLogin(app);
            Intent intent = new Intent("com.zmy.lysm.action.login.cancel");
            intent.putExtra("login", false);
            LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
        }
    }

    public boolean CheckUserInfo(Member meb){
        // A member counts as complete only when isEmptys does not report the phone number as
        // empty.
        if(CommonUtils.mUtils.isEmptys(meb.getPhone())){
            return false;
        }
        return true;
    }
}
