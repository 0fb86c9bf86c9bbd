/*
 * Shows a loading dialog with a progress bar and an optional message, filled in from a custom
 * layout. The message and progress visibility are only stored by their setters and are applied
 * once, in onCreate, so they must be set before the dialog is first shown. An indeterminate flag
 * set before creation is held and applied once the progress bar exists.
 */
package com.evvenix.tourism.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvenix.tourism.R;

/**
 * 加载HUD
 */

public class LoadingDialog extends AlertDialog {

    private CharSequence message;
    private ProgressBar progressBar;
    private TextView messageView;
    private boolean pendingIndeterminate;
    private boolean showProgress;

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_progress_dialog);
        // The progress bar and message views exist only from here on, which is why
        // setIndeterminate checks progressBar for null.
        progressBar = (ProgressBar) findViewById(android.R.id.progress);
        messageView = (TextView) findViewById(R.id.message);
        updateViews();
        setIndeterminate(pendingIndeterminate);
    }

    private void updateViews() {
        messageView.setText(message);
        // A null or empty string message hides the text view, so only the spinner is left.
        if (message == null || "".equals(message)) {
            messageView.setVisibility(View.GONE);
        }
        progressBar.setVisibility(showProgress ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setMessage(CharSequence s) {
        message = s;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    /**
     * Before onCreate the value is saved in pendingIndeterminate and applied at the end of
     * onCreate.
     */
    public void setIndeterminate(boolean indeterminate) {
        if (progressBar != null) {
            progressBar.setIndeterminate(indeterminate);
        } else {
            pendingIndeterminate = indeterminate;
        }
    }

}
