/*
 * Collects feedback text plus an email or phone contact and posts them to the server.
 * getDefaultValue does the work: it validates both fields, returns false on any failure, and
 * otherwise sends the request. The handler reports the outcome later and clears both fields on
 * success. A watcher on the content field keeps a count/140 label, shown in red above 140.
 */
package com.evvenix.tourism.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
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
import com.evvenix.tourism.bean.GetResult;
import com.evvenix.tourism.util.AppTools;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.MessageUtils;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FeedbackFragment extends BaseViewFragment {
    private EditText editContent, editContact;
    private TextView tvLengthHint;

    public static Fragment newInstance(int type) {
        FeedbackFragment feedbackFragment = new FeedbackFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        feedbackFragment.setArguments(bundle);
        return feedbackFragment;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.complaint_feedback, container, false);

        return view;
    }


    @Override
    public void initView() {
        editContent = (EditText) rootView.findViewById(R.id.edt_content);
        editContact = (EditText) rootView.findViewById(R.id.edt_contact);
        tvLengthHint = (TextView) rootView.findViewById(R.id.tv_length_hint);

        // Both fields get the same filter array from AppTools.
        editContent.setFilters(AppTools.tools.InputFilterEdt());
        editContact.setFilters(AppTools.tools.InputFilterEdt());
    }

    @Override
    public void initListener() {
        editContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Writes the counter as count/140; for example, 150 characters turn it red and 140
            // keep it gray. Submission is still blocked only by the check in getDefaultValue.
            @Override
            public void afterTextChanged(Editable s) {
                String exInfo = s.toString();
                if (!TextUtils.isEmpty(exInfo)) {
                    exInfo = exInfo.replace("\\s", "");
                    if (exInfo.length() > 0) {
                        int count = exInfo.length();

                        tvLengthHint.setText(String.format("%1$d/140", count));
                        if (count > 140) {
                            tvLengthHint.setTextColor(Color.RED);
                        } else tvLengthHint.setTextColor(Color.GRAY);
                    }
                }
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void initAdapter() {

    }

    /**
     * Returns false without sending when a check fails. Otherwise it queues the request and
     * returns the base class value at once, before the server answers; the outcome arrives later
     * through handler.
     */
    @Override
    public Object getDefaultValue() {

        String content = editContent.getText().toString();
        if (TextUtils.isEmpty(content)) {
            MessageUtils.Utils.showToast("请输入反馈内容", context);
            return false;
        }
        // Rejects whitespace-only text such as three spaces, which the isEmpty check above lets
        // through.
        if (content.replaceAll("\\s", "").length() <= 0) {
            MessageUtils.Utils.showToast("请输入反馈内容", context);
            return false;
        }
        // Counts raw characters, spaces included, so 141 characters fail.
        if (content.length() > 140) {
            MessageUtils.Utils.showToast("反馈内容不能超过140个字", context);
            return false;
        }

        String contact = editContact.getText().toString();
        if (TextUtils.isEmpty(contact)) {
            MessageUtils.Utils.showToast(editContact.getHint().toString(), context);
            return false;
        }
        // The contact passes if either check accepts it, so a valid email or a valid phone number
        // is enough.
        if (!CommonUtils.mUtils.checkEmail(contact) && !CommonUtils.mUtils.isPhone(contact)) {
            MessageUtils.Utils.showToast("联系方式格式错误", context);
            return false;
        }

        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("memberId", "" + app.getMember().getId()));
        params.add(new BasicNameValuePair("content", content));
        params.add(new BasicNameValuePair("contact", contact));
        params.add(new BasicNameValuePair("clientFlag", "04"));


        requestManager.requestByNamePost(handler, "lysm_saveTripSuggest", params, GetResult.class, 11);

        return super.getDefaultValue();
    }

    /**
     * what 11 carries the parsed GetResult. A result code of 1 shows the thanks text and clears
     * both fields; any other code shows the server's message. 10, 12, 13 and 14 map to string
     * resources, and unknown values show nothing. Returning false lets Handler.handleMessage run
     * as well.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            String response = null;
            switch (msg.what) {
                case 12:
                    response = resources.getString(R.string.request_fail);
                    break;

                case 10:
                    response = resources.getString(R.string.request_net_fail);
                    break;

                case 13:
                    response = resources.getString(R.string.request_null);
                    break;

                case 14:
                    response = resources.getString(R.string.request_json_fail);
                    break;
                case 11:
                    GetResult result = (GetResult) msg.obj;
                    if (result != null) {
                        if (result.getResultCode() == 1) {
                            // Stays null so that only the thanks message is shown, not a second
                            // text.
                            response = null;
                            MessageUtils.Utils.showTxt(context, "提交成功，感谢您的反馈!");
                            editContact.setText("");
                            editContent.setText("");

                        } else {
                            response = result.getResultMsg();
                        }

                    }
                    break;
            }
            if (response != null) {
                MessageUtils.Utils.showTxt(context, response);
            }
            return false;
        }
    });
}
