/*
 * Lets a logged-in user sign up for one activity by entering a contact name and phone number.
 * newInstance packs a type and the activity bean into arguments, and onCreate reads them back.
 * onCreateView inflates and wires the layout once. Pressing commit validates the inputs, builds
 * form parameters from the member and activity ids, and sends the enrollment through
 * requestManager. The outcome returns as a Message whose code the handler turns into a toast.
 */
package com.evvenix.tourism.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.evvenix.tourism.R;
import com.evvenix.tourism.base.BaseFragment;
import com.evvenix.tourism.bean.ActivityBean;
import com.evvenix.tourism.bean.BaseBean;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.LoginHelper;
import com.evvenix.tourism.util.MessageUtils;
import com.evvenix.tourism.widget.ClearEditText;
import com.evvenix.tourism.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("ValidFragment")
public class ActivityApplyFragment extends BaseFragment {

    private Button commitButton;

    /**
     * Cast from the serialized "bean" argument in onCreate. buildParams and the success branch
     * read its id and title, so callers must pass an ActivityBean; any other BaseBean subclass
     * fails the cast with a ClassCastException.
     */
    private ActivityBean activityBean;

    private ClearEditText nameEdit;
    private ClearEditText phoneEdit;

    private int type = -1;

    /**
     * Arguments in a Bundle survive fragment re-creation, unlike constructor fields. A null bean
     * is left out of the Bundle, so getSerializable later returns null.
     */
    public static ActivityApplyFragment newInstance(int type, BaseBean bean) {
        ActivityApplyFragment fragment = new ActivityApplyFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        if (bean != null) {
            args.putSerializable("bean", bean);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced without a check, so the fragment has to be created
        // through newInstance or otherwise given arguments.
        type = getArguments().getInt("type");
        activityBean = (ActivityBean) getArguments().getSerializable("bean");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept when the view is re-created, so inflation and wiring happen once per
        // fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.lay_activity_apply, container, false);
            setupViews();
            initViews();
            setListeners();
            initData();
        }
        // A cached view may still be attached to the container from an earlier pass, and a View
        // can have only one parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    public void initViews() {
        progressDialog = new LoadingDialog(context);
        nameEdit = (ClearEditText) rootView.findViewById(R.id.edt_name);
        phoneEdit = (ClearEditText) rootView.findViewById(R.id.edt_phone);
        commitButton = (Button) rootView.findViewById(R.id.btn_commit);
    }

    public void setListeners() {
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is validated or sent unless LoginHelper reports a logged-in user.
                if (LoginHelper.mHelp.isLogin(app, context)) {
                    String name = nameEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(name)) {
                        MessageUtils.Utils.showTxt(context, "请输入联系姓名！");
                        return;
                    }
                    // Every whitespace character is removed, not just the ends, so "123 4567 8901"
                    // becomes "12345678901" before the empty and format checks.
                    String phone = phoneEdit.getText().toString().trim().replaceAll("\\s*", "");
                    if (TextUtils.isEmpty(phone)) {
                        MessageUtils.Utils.showTxt(context, "请输入联系电话！");
                        return;
                    }
                    if (!CommonUtils.mUtils.isPhone(phone)) {
                        MessageUtils.Utils.showTxt(context, "联系电话格式不正确！");
                        return;
                    }
                    // Arguments go phone first, matching buildParams(mobile, name), and the reply
                    // is posted to handler.
                    requestManager.enrollActivity(handler, buildParams(phone, name), 11);
                }
            }
        });
    }

    /**
     * memberId comes from the logged-in user and eventId from activityBean, while status and type
     * are always sent as "1".
     */
    private List<NameValuePair> buildParams(String mobile, String name) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("memberId", "" + app.userInfo.getMember().getId()));
        params.add(new BasicNameValuePair("status", "1"));
        params.add(new BasicNameValuePair("eventId", "" + activityBean.getId()));
        params.add(new BasicNameValuePair("phone", mobile));
        params.add(new BasicNameValuePair("name", name));
        params.add(new BasicNameValuePair("type", "1"));
        return params;
    }

    private void clearInputs() {
        phoneEdit.setText("");
        nameEdit.setText("");
    }

    public void setupViews() {

    }

    public void initData() {

    }

    /**
     * Built at field initialization with a Callback, so it runs on the looper of the thread that
     * creates the fragment. Returning false lets Handler's own handleMessage run afterwards.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            String message = null;
            // 411 is success: it clears the form and posts action record 38 (报名活动) for this activity. For
            // 414-416 (already applied, not started, ended) the form is cleared too; for 410 the
            // input is kept for a retry.
            switch (msg.what) {
                case 410:
                    message = "报名失败，请稍后重试！";
                    break;
                case 411:
                    message = "报名成功";
                    clearInputs();
                    postBrowseRecord(null, 38, activityBean.getTitle(), activityBean.getId());
                    break;
                case 13:
                    int code = msg.arg1;
                    message = "已经到底了！";
                    break;
                case 10:
                    message = "可能网络有异常";
                    break;
                case 14:
                    message = "解析数据异常！";
                    break;
                case 414:
                    message = "已经报名过了！";
                    clearInputs();
                    break;
                case 415:
                    message = "活动还没开始！";
                    clearInputs();
                    break;
                case 416:
                    message = "活动已结束！";
                    clearInputs();
                    break;
                default:
                    break;
            }
            // The loading dialog is dismissed for every message, including unknown codes, while a
            // toast appears only when a case set a message.
            dismissLoadingDialog();
            if (message != null)
                MessageUtils.Utils.showTxt(context, message);
            return false;
        }
    });
}
