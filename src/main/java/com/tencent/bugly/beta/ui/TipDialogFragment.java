/*
 * Builds the dialog that asks whether to keep downloading on the current network. It takes its
 * layout id from config, finds or creates the message view, fills the texts from BetaModule, and
 * adds cancel and confirm buttons. The confirm listener receives task as it is when the view is
 * created, so task must be set before then.
 */
package com.tencent.bugly.beta.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.bugly.beta.BetaModule;
import com.tencent.bugly.beta.download.DownloadTask;
import com.tencent.bugly.beta.global.BetaGlobal;
import com.tencent.bugly.beta.global.DialogClickListener;
import com.tencent.bugly.core.BuglyLog;

/**
 * 网络是否继续下载的提示，自定义布局中的消息控件需设置tag为"beta_tip_message"
 */
public class TipDialogFragment extends BaseDialogFragment {

    protected TextView messageView;

    public DownloadTask task;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // 0 selects the built-in message view added below. Any other value means the message view
        // is looked up by tag in the inflated view.
        layoutId = BetaGlobal.BetaConfig.tipsDialogLayoutId;

        View view = super.onCreateView(inflater, container, savedInstanceState);

        if (layoutId == 0) {

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            messageView = new TextView(context);
            messageView.setLayoutParams(params);
            messageView.setTextColor(Color.parseColor(""));
            messageView.setTextSize(16.0f);
            // Tagging the built-in view keeps both layouts addressable the same way.
            messageView.setTag("beta_tip_message");

            // The base class's container field, not the container parameter.
            this.container.addView(messageView);

        } else {

            // If view is null, messageView stays null and the setText below throws into the catch.
            if (view != null) {
                messageView = (TextView)view.findViewWithTag("beta_tip_message");
            }
        }

        try {

            messageView.setText(BetaModule.networkTipsMessage);
            titleView.setText(BetaModule.networkTipsTitle);

            addButtons(BetaModule.networkTipsCancelText, new DialogClickListener(2, this),
                    BetaModule.networkTipsConfirmText, new DialogClickListener(3, this, task));

        } catch (Exception e) {

            // With a custom layout, a failure here usually means the tagged view was not found, so
            // only that case logs the layout hint.
            if (layoutId != 0) {
                BuglyLog.w("please confirm your argument: [Beta.tipsDialogLayoutId] is correct");
            }

            if (!BuglyLog.isExpected(e)) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        messageView = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key, including back, so this fragment consumes none.
        return false;
    }

}
