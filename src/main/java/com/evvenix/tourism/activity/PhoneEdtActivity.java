/*
 * Lets a logged-in user change the phone number bound to their account. A verification code is
 * requested by SMS through SMSSDK, and only after the code checks out is the number sent to the
 * server. Results from SMSSDK arrive in dataCallback, which moves them to the UI thread and passes
 * successes to handleStatusChange. That method either starts the resend countdown or posts the
 * profile update, whose reply comes back to messageHandler with code 11. formParams carries the
 * phone from submitPhoneBind to both later steps, and requestType picks the error text when SMSSDK
 * reports a failure.
 */
package com.evvenix.tourism.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.evvenix.tourism.base.BaseActivity;
import com.evvenix.tourism.constant.ActionType;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.LoginHelper;
import com.evvenix.tourism.util.MessageUtils;
import com.evvenix.tourism.R;
import com.evvenix.tourism.widget.ClearEditText;
import com.evvenix.tourism.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/** 编辑手机号码 */
public class PhoneEdtActivity extends BaseActivity {

	private ClearEditText	phoneInput,codeInput;
	private Button	getCodeButton;
	private TextView	commitButton;
	
	/**
	 * Holds only the "phone" entry. It is filled by submitPhoneBind and read by handleStatusChange
	 * and the success branch of messageHandler, both of which do nothing with it while it is null
	 * or empty.
	 */
	private Map<String, String> formParams;
	
	/// 读秒 ///
	private int	countdown = 120;
	
	/// 是否注册了回调 ///
	private boolean	registered;
	/// 请求类型 1: 获取短信  2: 验证提交 ///
	private int		requestType;
	
	@Override
	public void initLayout() {
		setContentView(R.layout.lay_person_detail_edit);
	}

	@Override
	public void initEvents() {
		addTitleBar(R.layout.common_title_one);
		ImageButton leftBtn = (ImageButton) findViewById(R.id.common_left_one);
		leftBtn.setImageResource(R.drawable.ic_arrow_left);
		TextView title = (TextView) findViewById(R.id.common_title);
		title.setText("编辑手机号码");
		leftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
	}

	@Override
	public void initData() {
		// registered records that this ran, so onDestroy unregisters the SMSSDK handler only when
		// one was registered.
		registerCallback();
		loadingDialog = new LoadingDialog(activity);
		loadingDialog.setMessage("提交中......");
		commitButton = (TextView) findViewById(R.id.btn_commit);
		phoneInput = (ClearEditText) findViewById(R.id.edt_input);
		codeInput = (ClearEditText) findViewById(R.id.edt_code);
		getCodeButton = (Button) findViewById(R.id.btn_getCode);
	}

	// 注册回调
	private void registerCallback() {
		SMSSDK.registerEventHandler(dataCallback);
		registered = true;
	}
	
	@Override
	public void initAdapter() {
		commitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				submitPhoneBind();
			}
		});
		getCodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				requestVerifyCode();
			}
		});
	}

	
	// 提交手机号绑定
	private void submitPhoneBind() {
		// 手机号
		String phoneNum = phoneInput.getText().toString().trim().replaceAll("\\s*", "");
		// The phone has been trimmed and stripped of all whitespace, so "138 0013 8000" is checked
		// as "13800138000".
		if(TextUtils.isEmpty(phoneNum)) {
			MessageUtils.Utils.showTxt(activity, 
					activity.getString(R.string.register_account_hint));
			return;
		}
		if(!CommonUtils.mUtils.isPhone(phoneNum)){
			MessageUtils.Utils.showTxt (activity, "不是有效手机号码");
			return;
		}
		// 验证码
		String code = codeInput.getText().toString().trim();
		if(TextUtils.isEmpty(code)) {
			MessageUtils.Utils.showTxt(activity, 
					activity.getString(R.string.register_code_hint));
			return;
		}
		// 请求参数
		if(formParams == null){
			formParams = new HashMap<String, String>();
		}
		// Cleared before the put so the map holds only the latest number, even if an earlier
		// submit filled it.
		formParams.clear();
		formParams.put("phone", phoneNum);
		
		// 验证
		if(appContext.loggedIn){
			loadingDialog.setMessage("提交中.....");
			loadingDialog.show();
			// Set before the SMSSDK call so that a failure reported to dataCallback shows the
			// wrong-code message.
			requestType = 2;
			// The code is checked under country code "86". Nothing is sent when loggedIn is
			// false, and no dialog appears in that case.
			SMSSDK.submitVerificationCode("86", phoneNum, code );
		}
	}
	
	
	// 请求验证码
	private void requestVerifyCode() {
		// Only emptiness is checked here; the phone-format check runs only in submitPhoneBind.
		String phoneNum = phoneInput.getText().toString().trim().replaceAll("\\s*", "");
		if(TextUtils.isEmpty(phoneNum)) {
			MessageUtils.Utils.showTxt(activity, 
					activity.getString(R.string.register_account_hint));
			return;
		}
		// Marks the request so that a failure shows the SMS-fetch message.
		requestType = 1;
		SMSSDK.getVerificationCode("86", phoneNum);
	}
	
	// 短信回调，切回主线程处理
	private EventHandler dataCallback = new EventHandler() {
		@Override
		public void afterEvent(final int type,final int result, final Object obj) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A result of -1 is treated as success and routed by event type; any other
					// result shows an error and closes the loading dialog.
					if (result == -1) {
						handleStatusChange(type);
					} else {
						handleRequestError(obj);
						dismissLoadingDialog();
					}
				}
			});
		}
	};
	
	private Handler messageHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			String err = null;
			switch (msg.what) {
			// 11 is the code handleStatusChange passes to updateInfo. This group stores the new
			// phone in the cached member and saves the login data. It then returns the phone to
			// the caller with result code 202, sends the tracking and browse records, and closes
			// the screen.
			case 11:
			case 410:
			case 411:
			case 412:
			case 413:
			case 417:{//成功返回
				if(formParams != null && formParams.size() > 0){
					appContext.userInfo.getMember()
								.setPhone(formParams.get("phone"));
					LoginHelper.mHelp.saveLoginJson(activity, 
							appContext.userInfo);
					
					// 回调
					Intent data = new Intent();
					data.putExtra("phone", formParams.get("phone"));
					setResult(202,data);
					
					sendTrackRequest(null,
							ActionType.ACION_BIND_PHONE, 0);
					// 浏览记录
					sendBrowseRecord(null,49,"",
							appContext.userInfo.getMember().getId());
					
					finish();
				}
				err = "提交成功！";
				break;
			}
			/// 操作失败 ///
			case 12:
				err = "操作失败，请重试！";
				break;
			/// 可能网络有异常 ///
			case 10:
				err = "可能网络有异常！";
				break;
			/// 尚无数据 ///
			case 13:
				err = "尚无数据！";
				break;
			/// 解析数据异常 ///
			case 14:
				err = "解析数据异常！";
				break;
			case 414:
				err = "提交失败，请稍后重试！";
				break;
			/// 获取短信倒计时 ///
			case 120:
				// Each 120 message schedules one tick a second later, and removeMessages keeps a
				// second 120 from stacking. Each tick lowers countdown and re-sends 120, so the
				// label runs 119, 118 down to 0 over about two minutes. At 0 countdown is reset to
				// 120 and the button is re-enabled in white with its original label.
				messageHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if(countdown > 0){
							countdown--;
							getCodeButton.setText(getString(R.string.txt_countdown,countdown));
							messageHandler.removeMessages(120);
							messageHandler.sendEmptyMessage(120);
						} else {
							countdown = 120;
							
							getCodeButton.setTextColor(getResources().getColor(R.color.white));
							getCodeButton.setText("获取验证码");
							getCodeButton.setEnabled(true);
						}
					}
				}, 1000);
				break;
			}
			// Runs for every message, countdown ticks included, so an open loading dialog closes
			// once any reply or tick arrives.
			dismissLoadingDialog();
			if (err != null) {
				MessageUtils.Utils.showTxt(activity, err);
			}
			return false;
		}
	});
	
	/** 处理请求状态改变 */
	private void handleStatusChange(int type) {
		// 开始倒计时
		if (type == 2) {
			// Disabled and greyed while the countdown runs, so no new code can be requested until
			// the tick at zero re-enables it.
			getCodeButton.setEnabled(false);
			getCodeButton.setTextColor(getResources().getColor(R.color.gray));
			getCodeButton.setText(getString(R.string.txt_countdown_s,countdown));
			messageHandler.sendEmptyMessage(120);
		} else if (type == 3){
			// The server update is posted only when submitPhoneBind stored a phone, with 11 as the
			// message code, which messageHandler handles in its success group.
			if (formParams != null && formParams.size() > 0) {
				// 验证成功后提交到服务器
				httpHelper.updateInfo(messageHandler, 
						buildRequestParams(formParams.get("phone")), 
						11);
			}
		}
	}
	
	// 构建请求参数
	private List<NameValuePair> buildRequestParams(String phone) {
		// Sends the member id, a fixed type of 4 and the new phone as memberInfo. For member 35
		// and phone 13800138000 the form is memberId=35, type=4, memberInfo=13800138000.
		List<NameValuePair> params = new ArrayList<NameValuePair>(3);
		params.add(new BasicNameValuePair("memberId", 
				appContext.userInfo.getMember().getId() + ""));
		params.add(new BasicNameValuePair("type", 4 + ""));
		params.add(new BasicNameValuePair("memberInfo", phone));
		return params;
	}
	
	private void handleRequestError(Object obj) {
		// The toast depends on the last request started: 1 for fetching a code, 2 for checking it.
		// While requestType is still 0, no toast is shown.
		if(requestType == 1){
			MessageUtils.Utils.showTxt(activity, "获取短信失败！请稍后重试");
		} else if (requestType == 2){
			MessageUtils.Utils.showTxt(activity, "！验证码错误");
		}
		Throwable throwable = (Throwable) obj;
		throwable.printStackTrace();
		// The throwable's message is parsed as JSON and its detail field, when present, is logged;
		// a message that is not JSON only prints the parse error.
		String str = throwable.getMessage();
		try {
			JSONObject json = new JSONObject(str);
			String detail = json.optString("detail");
			if(!TextUtils.isEmpty(detail)){
				logger.debug("注册异常--" + detail);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters only if registerCallback ran, and does so before super.onDestroy.
		if(registered){
			SMSSDK.unregisterAllEventHandler();
		}
		super.onDestroy();
	}

	@Override
	public void initViews() {}
	
}
