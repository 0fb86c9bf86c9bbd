/*
 * Runs a four-screen password reset: the phone number is checked with the server, an SMS code is
 * requested and then submitted through SMSSDK, and the new password is hashed and sent as a member
 * update, after which a success screen is shown. Server replies arrive in the handler as message
 * codes, and SMSSDK results arrive in resultCallback, which forwards them to the main thread. Both
 * paths end by posting the current step value back into the handler, which switches the visible
 * layout and tells the host activity the new step number. The fields step, requestType, smsStage
 * and phone carry the state between these calls, so button handlers must set them before a request
 * is fired.
 */
package com.evvenix.tourism.fragment;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.evvenix.tourism.R;
import com.evvenix.tourism.activity.FragmentManagerActivity_txt;
import com.evvenix.tourism.activity.RegisterActivity;
import com.evvenix.tourism.base.BaseViewFragment;
import com.evvenix.tourism.listener.IndexCallback;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.MessageUtils;
import com.evvenix.tourism.util.ViewFinder;
import com.evvenix.tourism.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordFragment extends BaseViewFragment implements RegisterActivity.EventHandlerProvider {

    /**
     * One callback handles server result codes, the step messages 1 to 3 and countdown tick 120;
     * requestType decides how the ambiguous codes 410, 411 and 414 are read.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Left null, no toast is shown after the switch.
            String info = null;
            switch (msg.what) {
                case 10:
                    info = "可能网络有异常！";
                    break;
                case 12:
                    info = "操作失败，请重试！";
                    break;
                case 13:
                    info = "尚无数据！";
                    break;
                case 14:
                    info = "解析数据异常！";
                    break;
                case 412:
                case 413:
                case 417:
                    info = "密码修改成功!";
                    // Posting the current step makes this same handler run case 1 or case 3, so
                    // the screen shown next depends on which button last set step.
                    handler.sendEmptyMessage(step);
                    break;
                // Only a password submit (requestType 2) advances here; during the phone check
                // this code reports that the account does not exist.
                case 410:
                    if (requestType == 2) {
                        info = "密码修改成功!";
                        handler.sendEmptyMessage(step);
                    } else if (requestType == 1) {
                        info = "帐号不存在!";
                    }
                    break;
                case 414:
                    if (requestType == 2) {
                        info = "提交失败，请稍后重试！";
                    } else if (requestType == 1) {
                        info = "手机格式不正确！";
                    }
                    break;
                // Unlike 410, this posts step whatever requestType is, and only a password submit
                // gets a toast.
                case 411:
                    if (requestType == 2) {
                        info = "密码修改成功!";
                    }
                    handler.sendEmptyMessage(step);
                    break;
                // Reached after a phone check, when step is 1: layout index 1 (the code screen) is
                // shown and the host is told screen 2.
                case 1:
                    // 验证手机号成功
                    accountHintText
                            .setText(resources.getString(R.string.reset_account_hint,
                                    CommonUtils.mUtils.phonetoHid(phone)));
                    accountOkHintText.setText(resources.getString(
                            R.string.reset_account_ok_hint, CommonUtils.mUtils.phonetoHid(phone)));
                    showStep(msg.what);
                    notifyStep(2);
                    info = null;
                    break;
                // Each tick schedules the next one second later, so the countdown keeps itself
                // going until startCountdown's runnable stops resending 120.
                case 120:
                    startCountdown();
                    break;
                // Reached after SMSSDK reports success for event 3 while step is 2, which opens
                // the password screen.
                case 2:
                    // 验证短信码成功
                    showStep(msg.what);
                    notifyStep(3);
                    info = null;
                    break;
                case 3:
                    resetSuccessText
                            .setText(resources.getString(
                                    R.string.reset_account_success,
                                    CommonUtils.mUtils
                                            .phonetoHid(phone)));
                    showStep(msg.what);
                    notifyStep(4);
                    info = null;
                    break;
                default:
                    break;
            }
            // Every message, countdown ticks included, dismisses the loading dialog before any
            // toast is shown.
            dismissLoadingDialog();
            if (info != null) {
                MessageUtils.Utils.showTxt(context, info);
            }
            // Returning false lets the Handler also run its own handleMessage.
            return false;
        }
    });
    private Button nextOneButton;
    private Button nextTwoButton;
    private Button nextThreeButton;
    private Button okButton;
    private EditText accountEdit;
    private EditText codeEdit;
    private EditText passwordEdit;
    private EditText repasswordEdit;
    private TextView accountHintText;
    private TextView accountOkHintText;
    private TextView resetSuccessText;
    private Button getCodeButton;
    /**
     * Indexed from 0, so a step message value n shows the layout for screen n+1.
     */
    private LinearLayout[] stepLayouts;
    private LinearLayout stepOneLayout;
    private LinearLayout stepTwoLayout;
    private LinearLayout stepThreeLayout;
    private LinearLayout stepFourLayout;


    /**
     * Seconds left before the code button is enabled again; reset to 60 once it reaches zero.
     */
    private int countdownSeconds = 60;
    /**
     * Replaced on every tick, so it always holds the most recently scheduled runnable.
     */
    private Runnable countdownRunnable;
    /**
     * Picks the error toast in onRequestError; 2 means a code submit is in flight.
     */
    private int smsStage;
    int step = 0;// 1：确认手机号，2：验证短信码，3：修改密码
    /**
     * Saved when step one passes validation and reused for the SMS request and the code submit.
     */
    private String phone = null;
    private int requestType = 0;// 0：初始值，1：检查手机号，2，提交修改密码

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_resetpassword, container, false);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initAdapter() {

    }

    /**
     * Uses the buttons assigned in initData, so initData must have run first or these calls throw
     * NullPointerException.
     */
    @Override
    public void initListener() {

        ButtonClickListener clickListener = new ButtonClickListener();
        nextOneButton.setOnClickListener(clickListener);
        nextTwoButton.setOnClickListener(clickListener);
        nextThreeButton.setOnClickListener(clickListener);
        okButton.setOnClickListener(clickListener);
        getCodeButton.setOnClickListener(clickListener);
        rootView.findViewById(R.id.linLay_agreement).setOnClickListener(clickListener);
    }

    /**
     * The password must already be hashed; memberId is read from the logged-in user, so this needs
     * app.userInfo to hold a member.
     */
    private List<NameValuePair> buildMemberParams(String pwd) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("memberId", app.userInfo.getMember().getId() + ""));
        params.add(new BasicNameValuePair("type", "5"));// 5.修改密码

        params.add(new BasicNameValuePair("memberInfo", pwd));

        return params;
    }

    @Override
    public void initData() {
        // 设置短信回调
        registerListener(resultCallback);

        // Views are looked up here rather than in initView, and only screen one starts visible.
        loadingDialog = new LoadingDialog(context);
        stepOneLayout = (LinearLayout) ViewFinder.findView(rootView, R.id.linLay_forget_one);
        stepTwoLayout = (LinearLayout) ViewFinder.findView(rootView, R.id.linLay_forget_two);
        stepThreeLayout = (LinearLayout) ViewFinder.findView(rootView, R.id.linLay_forget_three);
        stepFourLayout = (LinearLayout) ViewFinder.findView(rootView, R.id.linLay_forget_four);
        accountHintText = (TextView) ViewFinder.findView(rootView, R.id.tv_account_hint);
        accountOkHintText = (TextView) ViewFinder.findView(rootView, R.id.tv_account_ok_hint);
        resetSuccessText = (TextView) ViewFinder.findView(rootView, R.id.tv_reset_success);

        stepLayouts = new LinearLayout[4];
        stepLayouts[0] = stepOneLayout;
        stepLayouts[1] = stepTwoLayout;
        stepLayouts[2] = stepThreeLayout;
        stepLayouts[3] = stepFourLayout;
        stepOneLayout.setVisibility(View.VISIBLE);
        stepTwoLayout.setVisibility(View.GONE);
        stepThreeLayout.setVisibility(View.GONE);
        stepFourLayout.setVisibility(View.GONE);

        nextOneButton = (Button) ViewFinder.findView(rootView, R.id.btn_next_one);
        nextTwoButton = (Button) ViewFinder.findView(rootView, R.id.btn_next_two);
        nextThreeButton = (Button) ViewFinder.findView(rootView, R.id.btn_next_three);
        okButton = (Button) ViewFinder.findView(rootView, R.id.btn_ok);
        getCodeButton = (Button) ViewFinder.findView(rootView, R.id.btn_getCode);

        accountEdit = (EditText) ViewFinder.findView(rootView, R.id.edt_account);
        codeEdit = (EditText) ViewFinder.findView(rootView, R.id.edt_code);
        passwordEdit = (EditText) ViewFinder.findView(rootView, R.id.edt_password);
        repasswordEdit = (EditText) ViewFinder.findView(rootView, R.id.edt_repassword);
    }

    /**
     * The parameter shadows the step field; each call leaves exactly one of the four layouts
     * visible.
     */
    private void showStep(int step) {
        for (int i = 0; i < stepLayouts.length; i++) {
            if (i == step) {
                stepLayouts[step].setVisibility(View.VISIBLE);
            } else {
                stepLayouts[i].setVisibility(View.GONE);
            }
        }
    }

    private void checkAccountAndSend() {
        // Validates the number saved by step one, not the current text of the account field.
        if (!CommonUtils.mUtils.isPhone(phone)) {
            MessageUtils.Utils.showTxt(context, context.getString(R.string.register_account_hint));
            return;
        } else {
            requestType = 1;
            // The button is locked and the countdown starts before the SMS request, so repeated
            // taps cannot send a second request while it is pending.
            beginCountdownUi();
            // 获取验证码
            SMSSDK.getVerificationCode("86", phone);
        }
    }

    /**
     * 通知外界步骤
     *
     * @param step
     */
    public void notifyStep(int step) {
        // The host hears the 1-based screen number, for example 2 when layout index 1 becomes
        // visible.
        if (context instanceof IndexCallback) {
            IndexCallback iC = (IndexCallback) context;
            iC.onIndexSelected(step);
        }
    }

    public void startCountdown() {
        countdownRunnable = new Runnable() {
            @Override
            public void run() {
                if (countdownSeconds > 0) {
                    countdownSeconds--;
                    getCodeButton.setText(resources.getString(R.string.txt_countdown,
                            countdownSeconds));
                    // Any queued tick is dropped first, so only one 120 message is pending at a
                    // time.
                    handler.removeMessages(120);
                    handler.sendEmptyMessage(120);
                } else {
                    // From 60 the label counts 59 down to 0 and the next run, about 61 seconds
                    // after the start, restores the button.
                    countdownSeconds = 60;
                    getCodeButton.setTextColor(getResources().getColor(R.color.white));
                    getCodeButton.setText("获取验证码");
                    getCodeButton.setEnabled(true);
                }
            }
        };
        handler.postDelayed(countdownRunnable, 1000);
    }

    /**
     * 处理步骤动作
     */
    private void handleStep(int stepNo) {
        // Event 2 does nothing; event 3 posts the current step to the handler, which works like a
        // server success code.
        if (stepNo == 2) {

        } else if (stepNo == 3) {
            handler.sendEmptyMessage(step);
        }
    }

    private void onRequestError(Object params) {
        // When smsStage is neither 1 nor 2, no toast is shown, but the error is still logged.
        if (smsStage == 2) {
            MessageUtils.Utils.showTxt(context, "！验证码错误");
        } else if (smsStage == 1) {
            MessageUtils.Utils.showTxt(context, "获取短信失败！请稍后重试");
        }
        // Assumes the SDK delivers a Throwable here; any other object makes this cast throw
        // ClassCastException.
        Throwable throwable = (Throwable) params;
        throwable.printStackTrace();
        try {
            // The exception message is parsed as JSON to log its detail field; a message that is
            // not JSON is caught and only printed.
            JSONObject object = new JSONObject(throwable.getMessage());
            String des = object.optString("detail");
            if (!TextUtils.isEmpty(des)) {
                log.debug("注册异常--" + des);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each next button sets step before validating its input, so a later server or SMSSDK reply
     * posts the step the user was on.
     */
    class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            String hint = null;
            switch (v.getId()) {
                case R.id.btn_next_one:
                    step = 1;
                    // 检查帐号
                    String account = accountEdit.getText().toString();
                    // The account is kept in phone only when it passes the phone check, so later
                    // steps use the last valid number.
                    if (CommonUtils.mUtils.isPhone(account)) {
                        requestType = 1;
                        loadingDialog.setMessage("检查中帐号.....");
                        loadingDialog.show();
                        phone = account;
                        List<NameValuePair> params = new ArrayList<NameValuePair>();
                        params.add(new BasicNameValuePair("phone", account));
                        requestManager.checkPhone(handler, params, 0);
                    } else {
                        hint = resources.getString(R.string.register_account_hint);
                    }
                    break;
                case R.id.btn_next_two:
                    step = 2;
                    String code = codeEdit.getText().toString();
                    if (!TextUtils.isEmpty(code)) {
                        // Country code 86 is sent with the number saved in step one; the result
                        // comes back through resultCallback.
                        smsStage = 2;
                        SMSSDK.submitVerificationCode("86", phone, code);
                    } else {
                        hint = resources.getString(R.string.register_code_hint);
                    }
                    break;
                case R.id.btn_next_three:
                    step = 3;
                    // Both fields are trimmed before the empty check and the comparison, so
                    // surrounding spaces are ignored.
                    String password = passwordEdit.getText().toString().trim();
                    String rpassword = repasswordEdit.getText().toString().trim();
                    if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(rpassword)) {
                        if (!password.equals(rpassword)) {
                            MessageUtils.Utils.showTxt(context, "密码两次输入不一样");
                            return;
                        }
                        String pwd = "";
                        loadingDialog.setMessage("提交中......");
                        loadingDialog.show();
                        requestType = 2;
                        // Only the MD5 hash of the new password goes into the request.
                        pwd = CommonUtils.mUtils.string2MD5(password);
                        requestManager.updateInfo(handler, buildMemberParams(pwd),
                                11);
                    } else {
                        MessageUtils.Utils.showTxt(context, "密码不能为空");
                        return;
                    }
                    break;
                case R.id.btn_getCode:
                    checkAccountAndSend();
                    return;
                case R.id.linLay_agreement:
                    openActivityWithTitle(FragmentManagerActivity_txt.class,
                            23, "服务协议", null);
                    return;
                case R.id.btn_ok:
                    finishActivity();
                    return;
                default:
                    break;
            }
            // Cases that return early never reach this point; only hints set by the first two
            // cases are shown.
            if (!CommonUtils.mUtils.isEmptys(hint)) {
                MessageUtils.Utils.showTxt(context, hint);
            }
        }

    }

    /**
     * The label shows the full count first, and then the first 120 message starts the one-second
     * ticks.
     */
    private void beginCountdownUi() {
        getCodeButton.setEnabled(false);
        getCodeButton.setTextColor(resources.getColor(R.color.gray));
        getCodeButton.setText(resources.getString(R.string.txt_countdown_s,
                countdownSeconds));
        handler.sendEmptyMessage(120);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping every queued callback and message stops a countdown runnable from touching the
        // button after the view is gone.
        if(handler!=null){
            handler.removeCallbacks(countdownRunnable);
            handler.removeCallbacksAndMessages(null);
        }
    }

    @SuppressWarnings("rawtypes")
    @Override
    public EventHandler getEventHandler() {
        return resultCallback;
    }

    /**
     * afterEvent is not on the UI thread, so work is passed to runOnUiThread; a result of -1 goes
     * to handleStep, and anything else goes to onRequestError and closes the loading dialog.
     */
    private EventHandler resultCallback = new EventHandler() {
        @Override
        public void afterEvent(final int event, final int result, final Object data) {
            // TODO 此处不可直接处理UI线程，处理后续操作需传到主线程中操作
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (result == -1) // 回调完成
                    {
                        handleStep(event);
                    } else {
                        onRequestError(data);
                        dismissLoadingDialog();
                    }
                }
            });
        }
    };
}
