/*
 * Collects feedback text and a contact value, checks them locally, and posts them through the
 * shared request manager while a loading dialog is shown. onCreateView builds the view once and
 * reuses it. It runs onPrepare, initViews, initListeners and onLoad in that order, so the button
 * and edit fields exist before the click listener reads them. The nested FeedbackHandler receives
 * the request's result message, dismisses the dialog and shows a toast for the known codes,
 * clearing both fields on success.
 */
package com.evvenix.tourism.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.evvenix.tourism.R;
import com.evvenix.tourism.base.BaseFragment;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.MessageUtils;
import com.evvenix.tourism.widget.LoadingDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * @description 意见反馈
 *
 */
public class FeedbackFragment2 extends BaseFragment{

	/**
	 * Created in initViews and handed to sendFeedback; it holds a strong reference to this
	 * fragment and a weak one to the activity used for toasts.
	 */
	private FeedbackHandler feedbackHandler;
	private EditText contentEdit;
	private EditText contactEdit;
	private Button submitButton;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.lay_person_feedback, null);
			onPrepare();
			initViews();
			initListeners();
			onLoad();
		}
		// 缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除，要不然会发生已经有parent的错误。
		ViewGroup parent = (ViewGroup) rootView.getParent(); 
		if (parent != null) {
			parent.removeView(rootView); 
		}
		return rootView;
	}

	/**
	 * 初始化数据
	 */
	public void onPrepare() {
		
	}
	
	public void initViews() {
		progressDialog = new LoadingDialog(context);
		contentEdit = (EditText)rootView.findViewById(R.id.edt_content);
		contactEdit = (EditText)rootView.findViewById(R.id.edt_contact);
		submitButton = (Button)rootView.findViewById(R.id.btn_commit);
		
		feedbackHandler = new FeedbackHandler(getActivity(), this);
	}

	public void initListeners() {
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String content = contentEdit.getText().toString();
				String contact = contactEdit.getText().toString();
				// The checks run in order and stop at the first failure, so with both fields empty
				// only the content prompt appears. The contact must then pass either the phone
				// check or the email check.
				if(TextUtils.isEmpty(content)){
					MessageUtils.Utils.showTxt(context, "请输入反馈内容！！");
					return;
				}
				if(TextUtils.isEmpty(contact)){
					MessageUtils.Utils.showTxt(context, "请输入联系方式！！");
					return;
				}
				if (CommonUtils.mUtils.isPhone(contact) || CommonUtils.mUtils.checkEmail(contact)) {

				} else {
					MessageUtils.Utils.showTxt(context, "联系方式格式错误！");
					return;
				}
				// The dialog is shown before sending, and FeedbackHandler dismisses it for every
				// message it receives, whatever the code.
				progressDialog.setMessage("提交中......");
				progressDialog.show();
				requestManager.sendFeedback(feedbackHandler, buildParams(content, contact));
			}
		});
	}

	/**
	 * Builds the form pairs for the request: the two user values plus the fixed clientType and
	 * questionType codes.
	 */
	private List<NameValuePair> buildParams(String content, String contact){
		List<NameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("contact", contact)); // 联系方式
		params.add(new BasicNameValuePair("content", content));
		params.add(new BasicNameValuePair("clientType", "3")); // clientType 哪个类型的 登录用户
		params.add(new BasicNameValuePair("questionType", "5")); // questionType 问题类型 用户反馈：5
		return params;
	}

	
	/**
	 * 加载的时候
	 */
	public void onLoad() {
		
	}
	

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// While the view is torn down, both fields lose their enabled and focus state, and the
		// soft keyboard is hidden using each field's window token.
		contentEdit.setEnabled(false);
		contentEdit.setFocusable(false);
		contentEdit.setFocusableInTouchMode(false);
		
		contactEdit.setEnabled(false);
		contactEdit.setFocusable(false);
		contactEdit.setFocusableInTouchMode(false);
		InputMethodManager inputManager =(InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
		inputManager.hideSoftInputFromWindow(contactEdit.getWindowToken(), 0);
	}

	
	
	static class FeedbackHandler extends Handler {
		WeakReference<FragmentActivity> activityRef;
		private FeedbackFragment2 feedback;
		public FeedbackHandler(FragmentActivity activity, FeedbackFragment2 feedback) {
			activityRef = new WeakReference<FragmentActivity>(activity);
			this.feedback = feedback;
		}
		
		@Override
		public void handleMessage(Message msg) {
			String info = null;
			// Code 8 is the only case that clears both fields. Codes outside the five listed leave
			// info null, so the dialog is dismissed but no toast is shown.
			switch (msg.what) {
			case 8:
				info = "感谢您提的意见！";
				feedback.contactEdit.setText("");
				feedback.contentEdit.setText("");
				break;
			case 10:
				info = "可能网络有异常";
				break;
			case 9:
				info = "提交失败，请稍后重试！";
				break;
			case 12:
				info = "操作失败，请重试！";
				break;
			case 14:
				info = "解析数据异常！";
				break;
			default:
				break;
			}

			feedback.dismissLoadingDialog();
			if (null != info) {
				MessageUtils.Utils.showTxt(activityRef.get(), info);
			}
		}
	}
}
