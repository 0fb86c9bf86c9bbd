/*
 * Drives a four-screen password reset. The user enters a phone number, which is checked by a
 * server request. The user then requests an SMS code and submits it through SMSSDK, and finally
 * enters a new password twice, which is hashed and sent; the last screen only closes the activity.
 * Click handlers record the current step and start each request. Server replies arrive as Handler
 * messages and SMSSDK results as EventHandler callbacks; on success both send the saved step back
 * as a message, which shows that step's layout and tells the host the next index. The same handler
 * also drives the resend countdown.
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

/**
 * Implements the provider interface so the host activity can obtain resultCallback through
 * getEventHandler.
 */
public class ResetPasswordFragment2 extends BaseViewFragment implements
		RegisterActivity.EventHandlerProvider {

	private LinearLayout layoutStepOne, layoutStepTwo, layoutStepThree,
			layoutStepFour;

	private Button nextButtonOne, nextButtonTwo, nextButtonThree, okButton,
			codeButton;
	private EditText accountEdit, codeEdit, passwordEdit, repasswordEdit;
	private TextView accountHintView, accountOkHintView, successView;


	/**
	 * Indexed by step number 0 to 3, so a message whose what is 1, 2 or 3 maps straight to the
	 * layout to show.
	 */
	private LinearLayout[] stepLayouts;

	/**
	 * Seconds left before the code button is re-enabled; it counts from 120 down to 0 and is reset
	 * to 120 when it reaches 0.
	 */
	private int countdown = 120;
	private Runnable countdownRunnable;

	/**
	 * Set to 1, 2 or 3 by the matching next button before its request starts; a success reply
	 * later sends this value back to the handler to advance the screen.
	 */
	int step = 0;

	/**
	 * 1 while requesting an SMS code, 2 while submitting one; handleError uses it to pick the
	 * error toast.
	 */
	private int codeType;
	private String phone = null;
	/**
	 * 1 for the account check, 2 for the password reset; it decides which text the shared reply
	 * codes 410, 411 and 414 show.
	 */
	private int requestType = 0;

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removing pending ticks and messages stops the countdown and queued replies from touching
		// views after they are gone.
		if (handler != null) {
			handler.removeCallbacks(countdownRunnable);
			handler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.activity_resetpassword, container,
				false);
	}

	/**
	 * Bound to the looper of the thread that constructs the fragment; it receives step advances (1
	 * to 3), server reply codes and countdown ticks (120).
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			String text = null;
			switch (msg.what) {
			case 1:
				accountHintView.setText(resources.getString(R.string.reset_account_hint, CommonUtils.mUtils.phonetoHid(phone)));
				accountOkHintView.setText(resources.getString(R.string.reset_account_ok_hint, CommonUtils.mUtils.phonetoHid(phone)));
				// For example, after a successful account check step is 1, so this shows
				// stepLayouts[1] and reports index 2 to the host.
				showStep(msg.what);
				notifyHost(2);
				break;
			case 2:
				showStep(msg.what);
				notifyHost(3);
				break;
			case 3:
				successView.setText(resources.getString(R.string.reset_account_success, CommonUtils.mUtils.phonetoHid(phone)));
				showStep(msg.what);
				notifyHost(4);
				break;
			case 12:
				text="操作失败，请重试！";
				break;
			case 13:
				text = "尚无数据！";
				break;
			case 14:
				text = "解析数据异常！";
				break;
			case 410:
				if(requestType==2){
					text="密码修改失败，请重试!";
				}else if(requestType==1){
					text="帐号不存在!";
				}
				break;
			case 411:
				// 操作成功
				if(requestType==2){
					text="密码修改成功!";
				}
				handler.sendEmptyMessage(step);
				break;
			case 412:
			// 412, 413 and 417 count as success whatever requestType is, and also advance to the
			// saved step.
			case 413:
			case 417:
				// 操作成功
				text="密码修改成功!";
				handler.sendEmptyMessage(step);
				break;
			case 414:
				if(requestType==2){
					text="提交失败，请稍后重试！";
				}else if(requestType==1){
					text="手机格式不正确！";
				}
				break;
			case 10:
				// 可能网络有异常
				text = "可能网络有异常！";
				break;
			case 120:
				// Each tick message schedules one more runnable a second ahead, so the chain
				// continues until the runnable stops sending 120.
				startCountdown();
				break;
			}
			// Runs for every message, countdown ticks included, so an open loading dialog closes
			// once any reply or step change arrives.
			dismissLoadingDialog();
			if (text != null) {
				MessageUtils.Utils.showTxt(context, text);
			}
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});

	public void startCountdown() {
		// Each run either decrements and sends message 120, which calls startCountdown again for
		// the next second, or at 0 restores the button and ends the chain; starting from 120, the
		// button comes back after about 120 ticks.
		countdownRunnable = new Runnable() {
			@Override
			public void run() {
				if (countdown > 0) {
					countdown--;
					codeButton.setText(resources.getString(
							R.string.txt_countdown, countdown));
					// Removing a pending 120 message first keeps at most one tick message queued.
					handler.removeMessages(120);
					handler.sendEmptyMessage(120);
				} else {
					countdown = 120;
					codeButton.setTextColor(getResources()
							.getColor(R.color.white));
					codeButton.setText("获取验证码");
					codeButton.setEnabled(true);
				}
			}
		};
		handler.postDelayed(countdownRunnable, 1000);
	}

	@Override
	public void initData() {
		// The same resultCallback instance is also handed to the host through getEventHandler.
		registerListener(resultCallback); // 注册回调
		loadingDialog = new LoadingDialog(context);

		layoutStepOne = ViewFinder.findView(rootView, R.id.linLay_forget_one);
		layoutStepTwo = ViewFinder.findView(rootView, R.id.linLay_forget_two);
		layoutStepThree = ViewFinder.findView(rootView,
				R.id.linLay_forget_three);
		layoutStepFour = ViewFinder.findView(rootView, R.id.linLay_forget_four);
		
		accountHintView = ViewFinder.findView(rootView, R.id.tv_account_hint);
		accountOkHintView = ViewFinder.findView(rootView, R.id.tv_account_ok_hint);
		successView = ViewFinder.findView(rootView, R.id.tv_reset_success);
		
		// The order must match the step numbers the handler uses, since showStep indexes this
		// array with msg.what.
		stepLayouts = new LinearLayout[4];
		stepLayouts[0] = layoutStepOne;
		stepLayouts[1] = layoutStepTwo;
		stepLayouts[2] = layoutStepThree;
		stepLayouts[3] = layoutStepFour;

		// Only the first screen is visible until a success message calls showStep.
		layoutStepOne.setVisibility(View.VISIBLE);
		layoutStepTwo.setVisibility(View.GONE);
		layoutStepThree.setVisibility(View.GONE);
		layoutStepFour.setVisibility(View.GONE);

		nextButtonOne = ViewFinder.findView(rootView, R.id.btn_next_one);
		nextButtonTwo = ViewFinder.findView(rootView, R.id.btn_next_two);
		nextButtonThree = ViewFinder.findView(rootView, R.id.btn_next_three);
		okButton = ViewFinder.findView(rootView, R.id.btn_ok);
		codeButton = ViewFinder.findView(rootView, R.id.btn_getCode);

		accountEdit = ViewFinder.findView(rootView, R.id.edt_account);
		codeEdit = ViewFinder.findView(rootView, R.id.edt_code);
		passwordEdit = ViewFinder.findView(rootView, R.id.edt_password);
		repasswordEdit = ViewFinder.findView(rootView, R.id.edt_repassword);
	}

	@Override
	public void initView() {
	}

	@Override
	public void initAdapter() {
	}

	@Override
	public void initListener() {
		ClickListener clickListener = new ClickListener();
		nextButtonOne.setOnClickListener(clickListener);
		nextButtonTwo.setOnClickListener(clickListener);
		nextButtonThree.setOnClickListener(clickListener);
		okButton.setOnClickListener(clickListener);
		codeButton.setOnClickListener(clickListener);
	}

	/**
	 * The password passed in is already the MD5 string produced in the third step.
	 */
	private List<NameValuePair> buildParams(String username, String password) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("phone", username));
		params.add(new BasicNameValuePair("password", password));
		return params;
	}

	class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			String text = null;
			switch (v.getId()) {
			case R.id.btn_next_one:
				// step is set before validation, so a failed format check still leaves it at 1.
				step=1;
				String phoneString = accountEdit.getText().toString();
				if (CommonUtils.mUtils.isPhone(phoneString)) {
					requestType=1;
					loadingDialog.setMessage("检查中帐号.....");
					loadingDialog.show();
					// phone is saved only when the format check passes; the SMS and reset steps
					// reuse it.
					phone = phoneString;
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("phone", phone));
					requestManager.checkPhone(handler, params, 0);
				} else {
					text = resources.getString(R.string.register_account_hint);
				}
				break;
			case R.id.btn_next_two:
				step=2;
				String codeString = codeEdit.getText().toString();
				// The code is checked through SMSSDK, so its result arrives in resultCallback
				// rather than in the handler's reply cases.
				if (!TextUtils.isEmpty(codeString)) {
					codeType = 2;
					SMSSDK.submitVerificationCode("86", phone, codeString);
				} else {
					text = resources.getString(R.string.register_code_hint);
				}
				break;
			case R.id.btn_next_three:
				step=3;
				// Both entries are trimmed, so surrounding spaces are ignored and input made only
				// of spaces counts as empty.
				String passwordStr = passwordEdit.getText().toString().trim();
				String repeatStr = repasswordEdit.getText().toString().trim();
				// Validation failures show their toast and return at once, skipping the shared
				// text check at the end of onClick.
				if(TextUtils.isEmpty(passwordStr) || TextUtils.isEmpty(repeatStr)){
					MessageUtils.Utils.showTxt(context, "密码不能为空");
					return;
				}
				if(!passwordStr.equals(repeatStr)){
					MessageUtils.Utils.showTxt(context, "密码两次输入不一样");
					return;
				}
				loadingDialog.setMessage("提交中......");
				loadingDialog.show();
				requestType = 2;
				// 密码取MD5后提交
				passwordStr=CommonUtils.mUtils.string2MD5(passwordStr);
				requestManager.resetPassword(handler,buildParams(phone, passwordStr), 11);
				break;
			case R.id.btn_ok:
				finishActivity();
				return;
			case R.id.btn_getCode:
				checkAccountAndSendCode();
				return;
			}
			if (!CommonUtils.mUtils.isEmptys(text)) {
				MessageUtils.Utils.showTxt(context, text);
			}
		}
	}

	/** 切换第几步的显示 */
	private void showStep(int step) {
		// Shows only the layout at index step and hides the rest; step must be 0 to 3.
		for (int i = 0; i < stepLayouts.length; i++) {
			if (i == step) {
				stepLayouts[step].setVisibility(View.VISIBLE);
			} else {
				stepLayouts[i].setVisibility(View.GONE);
			}
		}
	}

	/** 检查帐号并且获取验证码 */
	private void checkAccountAndSendCode() {
		// Checks the saved phone rather than the edit box, so a code can be requested only after
		// the first step stored a valid number.
		if (CommonUtils.mUtils.isPhone(phone)) {
			codeType = 1;
			// The button is disabled and message 120 starts the countdown before the SMS request,
			// so it cannot be tapped again until the countdown ends.
			showCountdownState();
			SMSSDK.getVerificationCode("86", phone);
		} else {
			MessageUtils.Utils.showTxt(context,
					context.getString(R.string.register_account_hint));
		}
	}

	private void onStepResult(int event) {
		// Only event 3 advances the screen, by sending the saved step back to the handler; event 2
		// does nothing.
		switch (event) {
		case 2:
			break;
		case 3:
			handler.sendEmptyMessage(step);
			break;
		}
	}

	/** 显示倒计时的状态 */
	private void showCountdownState() {
		codeButton.setEnabled(false);
		codeButton.setTextColor(resources.getColor(R.color.gray));
		codeButton.setText(resources.getString(R.string.txt_countdown_s, countdown));
		handler.sendEmptyMessage(120);
	}

	/** 请求接口错误的时候 */
	private void handleError(Object data) {
		// codeType tells which SMSSDK call failed: 1 for requesting a code, 2 for submitting one.
		if ( codeType == 1) {
			MessageUtils.Utils.showTxt(context, "获取短信失败！请稍后重试");
		} else if (codeType == 2) {
			MessageUtils.Utils.showTxt(context, "！验证码错误");
		}
		// The failure data is cast to a Throwable whose message may be JSON; a non-empty detail
		// field is logged, and a message that is not JSON ends in the catch and is printed.
		Throwable throwable = (Throwable) data;
		throwable.printStackTrace();
		JSONObject object;
		try {
			object = new JSONObject(throwable.getMessage());
			String des = object.optString("detail");
			if (!TextUtils.isEmpty(des)) {
				log.debug("注册异常--" + des);
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void notifyHost(int step){
		// The host is notified only when the context implements IndexCallback; otherwise the call
		// does nothing.
		if (context instanceof IndexCallback) {
			IndexCallback callback = (IndexCallback) context;
			callback.onIndexSelected(step);
		}
	}
	
	@Override
	public EventHandler getEventHandler() {
		return resultCallback;
	}
	
	private EventHandler resultCallback = new EventHandler() {
		@Override
		public void afterEvent(final int what, final int result, final Object data) {
			// Switches to the UI thread before touching views, the dialog or the handler.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// -1 表示操作完成
					if (result == -1) {
						onStepResult(what);
					} else {
						// Any result other than -1 is an error: handleError shows the toast, and
						// the loading dialog is closed here.
						handleError(data);
						dismissLoadingDialog();
					}
				}
			});
		}
	};
}
