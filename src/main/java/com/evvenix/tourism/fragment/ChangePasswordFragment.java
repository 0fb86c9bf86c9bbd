/*
 * Collects a new password twice, checks that both fields are filled and match, and sends the
 * string2MD5 digest through requestManager.updateInfo while a loading dialog is shown. Replies
 * arrive as messages on the fragment's handler, which always dismisses the dialog, shows the text
 * mapped to the reply code and, for the codes grouped with the success text, advances the
 * ViewSwitcher. initData must run before initListener, because the click listeners use the views
 * it looks up.
 */
package com.evvenix.tourism.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.evvenix.tourism.R;
import com.evvenix.tourism.base.BaseViewFragment;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.MessageUtils;
import com.evvenix.tourism.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ChangePasswordFragment extends BaseViewFragment {

    private ViewSwitcher viewSwitcher;
    private EditText newPwdEdit, reNewPwdEdit;
    private TextView commitView;
    private Button okButton;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.changepassword, container, false);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        // The dialog is created here because both the submit click and every handler reply use it.
        loadingDialog = new LoadingDialog(context);
        viewSwitcher = (ViewSwitcher) rootView.findViewById(R.id.mViewSwitcher);
        commitView = (TextView) rootView.findViewById(R.id.tv_commit);
        newPwdEdit = (EditText) rootView.findViewById(R.id.edt_newPwd);
        reNewPwdEdit = (EditText) rootView.findViewById(R.id.edt_reNewPwd);
        okButton = (Button) rootView.findViewById(R.id.btn_ok);
    }

    @Override
    public void initListener() {
        commitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each empty field shows its own hint and returns early, so no request is sent and
                // no dialog is shown.
                final String newPwd = newPwdEdit.getText().toString();
                String rePwd = reNewPwdEdit.getText().toString();
                if (CommonUtils.mUtils.isEmptys(newPwd)) {
                    MessageUtils.Utils.showTxt(context, R.string.changepwd_new_hint);
                    return;
                }
                if (CommonUtils.mUtils.isEmptys(rePwd)) {
                    MessageUtils.Utils.showTxt(context, R.string.changepwd_renew_hint);
                    return;
                }
                // Both entries go through string2MD5 and the digests are compared, so only the
                // digest of the new password is sent; on a mismatch a toast is shown and nothing
                // is sent.
                final String pwd = CommonUtils.mUtils.string2MD5(newPwd);
                if (CommonUtils.mUtils.string2MD5(rePwd).equals(pwd)) {
                    loadingDialog.setMessage("提交中......");
                    loadingDialog.show();
                    // 11 is passed along with the handler; whatever code the request reports back
                    // is handled in handler below.
                    requestManager.updateInfo(handler, buildPasswordParams(pwd), 11);
                } else {
                    MessageUtils.Utils.showTxt(context, "两次密码输入不一样！");
                }
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
    }

    @Override
    public void initAdapter() {

    }

    /**
     * 改變密碼
     *
     * @param password 密碼
     * @return 請求參數列表
     */
    private List<NameValuePair> buildPasswordParams(String password) {
        // Builds the updateInfo body: the current member id, a fixed type of 5, and the digest
        // under memberInfo.
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("memberId", app.userInfo.getMember().getId() + ""));
        list.add(new BasicNameValuePair("type", "5"));
        list.add(new BasicNameValuePair("memberInfo", password));
        return list;
    }

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            String result = null;
            // Codes not listed leave result null, so only the dialog is dismissed and no toast
            // appears.
            switch (msg.what) {
                case 14:
                    result = "解析数据异常！";
                    break;
                case 13:
                    result = "尚无数据！";
                    break;
                case 410:
                case 411:
                case 412:
                case 413:
                case 417:
                    result = "密码修改成功!";
                    // All five grouped codes show the success text and move the ViewSwitcher to
                    // its next child.
                    viewSwitcher.showNext();
                    break;
                case 10:
                    result = "可能网络有异常！";
                    break;
                case 12:
                    result = "操作失败，请重试！";
                    break;
                case 414:
                    result = "提交失败，请稍后重试！";
                    break;
            }
            // Dismissal runs for every message, including unknown codes, so the dialog never stays
            // open after a reply.
            dismissLoadingDialog();
            if (result != null) {
                MessageUtils.Utils.showTxt(context, result);
            }
            // Returning false means the Handler also runs its own handleMessage after this
            // callback.
            return false;
        }

    });

}
