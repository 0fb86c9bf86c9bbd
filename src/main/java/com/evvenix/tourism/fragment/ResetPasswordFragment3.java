/*
 * Runs a four-step password reset in one layout by showing one of four LinearLayouts at a time.
 * Clicks go through ResetClickListener, which starts a requestManager call or an SMSSDK call.
 * Server replies arrive as messages on the shared handler, and SMS results arrive through
 * smsCallback on the UI thread. Both paths advance by sending the stored nextStep to the handler,
 * whose cases 1 to 3 show the matching layout and report a page to an IndexCallback host.
 * requestType and codeStage tell replies apart, and the same handler also drives the code button's
 * countdown.
 */
package com.evvenix.tourism.fragment;

import android.annotation.SuppressLint;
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

public class ResetPasswordFragment3 extends BaseViewFragment implements RegisterActivity.EventHandlerProvider {

    private LinearLayout layoutStepOne;
    private LinearLayout layoutStepTwo;
    private LinearLayout layoutStepThree;
    private LinearLayout layoutStepFour;
    /**
     * Indexed 0 to 3 in step order, so showStep can take a step number directly as an index.
     */
    private LinearLayout[] stepLayouts;
    private Button getCodeButton;
    /**
     * Seconds left on the code button. It is restored to 60 when the countdown reaches zero.
     */
    private int countdownSeconds = 60;
    /**
     * Holds only the most recently posted countdown run.
     */
    private Runnable mRunnable;
    private Button okButton;
    // 1 第一步
    // 2 第二步
    // 3 第三步
    // 4 第四步
    private Button nextOneButton;
    private Button nextTwoButton;
    private Button nextThreeButton;
    /**
     * The step that the pending request moves to once it succeeds. The handler receives it as a
     * message what of 1, 2 or 3.
     */
    int nextStep = 0;
    /**
     * Set to 1 while the account check is pending and 2 while the reset request is pending. The
     * handler's 410, 411 and 414 cases read it to choose their outcome.
     */
    private int requestType = 0;
    private LinearLayout agreementLayout;
    private TextView accountHintView;
    private TextView accountOkHintView;
    private EditText accountEdit;
    private EditText codeEdit;
    private EditText passwordEdit;
    private EditText repasswordEdit;

    private TextView resetSuccessView;
    /**
     * Set only when the step-one check starts with a value that isPhone accepts. The code request
     * and the reset parameters both reuse it.
     */
    private String phoneNumber = null;
    /**
     * Set to 1 after asking for an SMS code and 2 after submitting one; onError picks its message
     * from this value.
     */
    private int codeStage;

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        loadingDialog = new LoadingDialog(context);
        layoutStepOne = (LinearLayout) ViewFinder.findView(rootView, R.id.linLay_forget_one);
        layoutStepTwo = (LinearLayout) ViewFinder.findView(rootView, R.id.linLay_forget_two);
        layoutStepThree = (LinearLayout) ViewFinder.findView(rootView, R.id.linLay_forget_three);
        layoutStepFour = (LinearLayout) ViewFinder.findView(rootView, R.id.linLay_forget_four);
        accountHintView = (TextView) ViewFinder.findView(rootView, R.id.tv_account_hint);
        accountOkHintView = (TextView) ViewFinder.findView(rootView, R.id.tv_account_ok_hint);
        resetSuccessView = (TextView) ViewFinder.findView(rootView, R.id.tv_reset_success);

        stepLayouts = new LinearLayout[4];
        stepLayouts[0] = layoutStepOne;
        stepLayouts[1] = layoutStepTwo;
        stepLayouts[2] = layoutStepThree;
        stepLayouts[3] = layoutStepFour;

        // Only the first step is visible when the screen starts.
        layoutStepOne.setVisibility(View.VISIBLE);
        layoutStepTwo.setVisibility(View.GONE);
        layoutStepThree.setVisibility(View.GONE);
        layoutStepFour.setVisibility(View.GONE);

        nextOneButton = (Button) ViewFinder.findView(rootView, R.id.btn_next_one);
        nextTwoButton = (Button) ViewFinder.findView(rootView, R.id.btn_next_two);
        nextThreeButton = (Button) ViewFinder.findView(rootView, R.id.btn_next_three);
        okButton = (Button) ViewFinder.findView(rootView, R.id.btn_ok);
        getCodeButton = (Button) ViewFinder.findView(rootView, R.id.btn_getCode);
        agreementLayout = (LinearLayout) ViewFinder.findView(rootView, R.id.linLay_agreement);

        accountEdit = (EditText) ViewFinder.findView(rootView, R.id.edt_account);
        codeEdit = (EditText) ViewFinder.findView(rootView, R.id.edt_code);
        passwordEdit = (EditText) ViewFinder.findView(rootView, R.id.edt_password);
        repasswordEdit = (EditText) ViewFinder.findView(rootView, R.id.edt_repassword);
    }

    @Override
    public void initAdapter() {
    }

    @Override
    public void initListener() {

        ResetClickListener clickListener = new ResetClickListener();
        nextOneButton.setOnClickListener(clickListener);
        nextTwoButton.setOnClickListener(clickListener);
        nextThreeButton.setOnClickListener(clickListener);
        okButton.setOnClickListener(clickListener);
        getCodeButton.setOnClickListener(clickListener);
        agreementLayout.setOnClickListener(clickListener);
    }

    class ResetClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            String messsgeString = null;
            switch (v.getId()) {
                case R.id.btn_next_one:
                    nextStep = 1;
                    String accountStr = accountEdit.getText().toString();
                    // Only a value that isPhone accepts starts the check. Anything else falls
                    // through to the toast after the switch.
                    if (CommonUtils.mUtils.isPhone(accountStr)) {
                        requestType = 1;
                        loadingDialog.setMessage("检查中帐号.....");
                        loadingDialog.show();
                        phoneNumber = accountStr;
                        List<NameValuePair> params = new ArrayList<>();
                        params.add(new BasicNameValuePair("phone", accountStr));
                        // The reply comes back on handler. With requestType 1, a 410 advances to
                        // step 1, while a 411 or 414 only shows a message.
                        requestManager.checkPhone(handler, params, 0);
                        return;
                    } else {
                        messsgeString = resources.getString(R.string.register_account_hint);
                    }
                    break;
                case R.id.btn_next_two:
                    nextStep = 2;
                    String codeStr = codeEdit.getText().toString();
                    if (!TextUtils.isEmpty(codeStr)) {
                        codeStage = 2;
                        // Uses country code 86 and the phone stored in step one. The outcome comes
                        // back through smsCallback, not through handler.
                        SMSSDK.submitVerificationCode("86", phoneNumber,codeStr);
                        return;
                    } else {
                        messsgeString = resources.getString(R.string.register_code_hint);
                    }
                    break;
                case R.id.btn_next_three:
                    nextStep = 3;
                    String passwordStr = passwordEdit.getText().toString().trim();
                    String repasswordStr = repasswordEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(passwordStr) || TextUtils.isEmpty(repasswordStr)) {
                        MessageUtils.Utils.showTxt(context, "密码不能为空");
                    } else {
                        if (!passwordStr.equals(repasswordStr)) {
                            MessageUtils.Utils.showTxt(context, "密码两次输入不一样");
                        } else {
                            loadingDialog.setMessage("提交中......");
                            loadingDialog.show();
                            requestType = 2;
                            // The password is replaced by its string2MD5 hash before it goes into
                            // the request.
                            passwordStr = CommonUtils.mUtils.string2MD5(passwordStr);
                            List<NameValuePair> params = buildResetParams(passwordStr);
                            // With requestType 2, a 411 reply advances to step 3 through nextStep,
                            // while 410 and 414 show a failure message. A 412, 413 or 417 reply
                            // advances whatever requestType is.
                            requestManager.resetPassword(handler, params, 11);
                        }
                        // The mismatch path and the submit path both return here. The
                        // empty-password path breaks with messsgeString still null, so no second
                        // toast appears.
                        return;
                    }
                    break;
                case R.id.btn_ok:
                    finishActivity();
                    return;
                case R.id.btn_getCode:
                    requestCode();
                    return;
                case R.id.linLay_agreement:
                    openActivityWithTitle(FragmentManagerActivity_txt.class, 23, "服务协议", null);
                    return;
                default:
                    break;
            }
            // Only the validation failures in steps one and two set messsgeString; every other
            // path has already returned.
            if (!CommonUtils.mUtils.isEmptys(messsgeString)) {
                MessageUtils.Utils.showTxt(context, messsgeString);
            }
        }
    }

    private List<NameValuePair> buildResetParams(String passwordStr) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("phone", phoneNumber));
        params.add(new BasicNameValuePair("password", passwordStr));
        return params;
    }

    /**
     * Shows exactly the layout at stepIndex and hides the rest; for example, showStep(2) leaves
     * only layoutStepThree visible.
     */
    private void showStep(int stepIndex) {
        for (int i = 0; i < stepLayouts.length; i++) {
            if (i == stepIndex) {
                stepLayouts[stepIndex].setVisibility(View.VISIBLE);
            } else {
                stepLayouts[i].setVisibility(View.GONE);
            }
        }
    }

    private void requestCode() {
        // phoneNumber is set only by a passed account check in step one, so the code request
        // depends on that step.
        boolean result = CommonUtils.mUtils.isPhone(phoneNumber);
        if (!result) {
            MessageUtils.Utils.showTxt(context, context.getString(R.string.register_account_hint));
            return;
        }
        // Set before the request so that onError can tell a failed code request from a failed code
        // submission.
        codeStage = 1;
        startCountdownUi();
        SMSSDK.getVerificationCode("86", phoneNumber);
    }

    /**
     * The host is told of the page only when it implements IndexCallback; otherwise the call does
     * nothing.
     */
    public void goToPage(int page) {
        if (context instanceof IndexCallback) {
            IndexCallback indexCallback = (IndexCallback) context;
            indexCallback.onIndexSelected(page);
        }
    }

    @SuppressLint("StringFormatMatches")
    public void startCountdown() {
        // Each run either ticks or resets. A tick lowers countdownSeconds and sends message 120,
        // and the handler's 120 case calls startCountdown again, which posts the next run one
        // second later. Starting from 60, that gives 60 ticks before the button is re-enabled and
        // the counter goes back to 60.
        mRunnable = () -> {
            if (countdownSeconds > 0) {
                countdownSeconds--;
                getCodeButton.setText(resources.getString(R.string.txt_countdown, countdownSeconds));
                // Drops any 120 still queued so that only one tick chain keeps running.
                handler.removeMessages(120);
                handler.sendEmptyMessage(120);
            } else {
                countdownSeconds = 60;
                getCodeButton.setTextColor(getResources().getColor(R.color.black));
                getCodeButton.setText("获取验证码");
                getCodeButton.setEnabled(true);
            }
        };
        handler.postDelayed(mRunnable, 1000);
    }


    /**
     * Shared by the server requests, the countdown and the step changes. After every message,
     * including each countdown tick, the loading dialog is dismissed, and a non-null resultMessage
     * is shown as a toast.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            String resultMessage = null;
            switch (msg.what) {
                case 120:
                    startCountdown();
                    break;
                case 10:
                    resultMessage = "可能网络有异常！";
                    break;
                case 410:
                    if (requestType == 2) {
                        resultMessage = "注册失败!";
                    } else {
                        if (requestType == 1) {
                            // Reposts nextStep, which is 1 here, so case 1 below fills in the hint
                            // texts and shows step layout 1.
                            handler.sendEmptyMessage(nextStep);
                        }
                    }
                    break;
                case 411:
                    if (requestType == 2) {
                        resultMessage = "注册成功!";
                        handler.sendEmptyMessage(nextStep);
                    } else {
                        if (requestType == 1) {
                            resultMessage = "帐号已存在!";
                        }
                    }
                    break;
                case 12:
                    resultMessage = "操作失败，请重试！";
                    break;
                case 417:
                    resultMessage = "注册成功!";
                    handler.sendEmptyMessage(nextStep);
                    break;
                case 13:
                    resultMessage = "尚无数据！";
                    break;
                case 14:
                    resultMessage = "解析数据异常！";
                    break;
                // 412 and 413 share one branch, and it advances whatever requestType is.
                case 413:
                case 412:
                    resultMessage = "注册成功!";
                    handler.sendEmptyMessage(nextStep);
                    break;
                case 414:
                    if (requestType == 2) {
                        resultMessage = "提交失败，请稍后重试！";
                    } else {
                        if (requestType == 1) {
                            resultMessage = "手机格式不正确！";
                        }
                    }
                    break;
                case 1:
                    // Both hints show phoneNumber after it passes through phonetoHid.
                    accountHintView.setText(resources.getString(R.string.reset_account_hint, CommonUtils.mUtils.phonetoHid(phoneNumber)));
                    accountOkHintView.setText(resources.getString(R.string.reset_account_ok_hint, CommonUtils.mUtils.phonetoHid(phoneNumber)));
                    // msg.what also serves as the layout index: message 1 shows layoutStepTwo and
                    // sets the host page to 2.
                    showStep(msg.what);
                    goToPage(2);
                    break;
                case 2:
                    showStep(msg.what);
                    goToPage(3);
                    break;
                case 3:
                    resetSuccessView.setText("帐号注册成功，赶紧去登录吧！");
                    showStep(msg.what);
                    goToPage(4);
                    break;
            }
            dismissLoadingDialog();
            if (resultMessage != null) {
                MessageUtils.Utils.showTxt(context, resultMessage);
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });

    /** 短信Handler事件 */
    private EventHandler smsCallback = new EventHandler() {
        // The work is moved onto the UI thread because it touches views and toasts. A code of -1
        // counts as success and is passed on by step; any other code goes to onError.
        @Override
        public void afterEvent(int step, int code, Object data) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (code == -1) {
                        handleStepResult(step);
                    } else {
                        onError(data);
                        dismissLoadingDialog();
                    }
                }
            });
        }
    };

    /**
     * Only step 3 moves the flow forward, by sending nextStep to handler. After a code submission
     * nextStep is 2, which leads to showStep(2) and page 3. Step 2 and any other step change
     * nothing.
     */
    private void handleStepResult(int step) {
        switch (step) {
            case 2:
                break;
            case 3:
                handler.sendEmptyMessage(nextStep);
                break;
        }
    }

    /**
     * Treats data as a Throwable whose message holds a JSON object. A non-empty "detail" field is
     * logged; a message that is not JSON only has its parse error printed.
     */
    private void onError(Object data) {
        if (codeStage == 1) {
            MessageUtils.Utils.showTxt(context,"获取短信失败！请稍后重试");
        } else if (codeStage == 2) {
            MessageUtils.Utils.showTxt(context,"！验证码错误");
        }
        final Throwable throwable = (Throwable) data;
        throwable.printStackTrace();
        try {
            JSONObject object = new JSONObject(throwable.getMessage());
            String des = object.optString("detail");//错误描述
            if (!TextUtils.isEmpty(des)) {
                log.error("注册异常--" + des);
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.activity_resetpassword, parent, false);
    }

    /**
     * Disables and greys the button, then sends 120 at once, and that message starts the
     * one-second tick chain in startCountdown. This first label uses txt_countdown_s, while later
     * ticks use txt_countdown.
     */
    private void startCountdownUi() {
        getCodeButton.setEnabled(false);
        getCodeButton.setTextColor(resources.getColor(R.color.gray));
        handler.sendEmptyMessage(120);
        getCodeButton.setText(resources.getString(R.string.txt_countdown_s, countdownSeconds));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (handler != null) {
            // Removes only the countdown run that was posted last.
            handler.removeCallbacks(mRunnable);
        }
    }

    /**
     * Exposes smsCallback so the host can register it; nothing in this class registers it with
     * SMSSDK itself.
     */
    @Override
    public EventHandler getEventHandler() {
        return smsCallback;
    }
}
