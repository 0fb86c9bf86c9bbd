// Stand-in for android-styled-dialogs 1.2.0's BaseDialogFragment: a support DialogFragment whose subclass fills a
// Builder (title, message, custom view, buttons) in build(Builder); the dialog's views are made in code.
package eu.inmite.android.lib.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class BaseDialogFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(build(new Builder(getActivity())).create());
		return dialog;
	}

	protected abstract Builder build(Builder initialBuilder);

	/**
	 * This Builder has no neutral button, although the library's Builder offers one. A dialog
	 * built on it can never report onNeutralButtonClicked.
	 */
	protected static class Builder {

		private final Context context;
		private CharSequence title;
		private CharSequence message;
		private View view;
		private CharSequence positiveButtonText;
		private View.OnClickListener positiveButtonListener;
		private CharSequence negativeButtonText;
		private View.OnClickListener negativeButtonListener;

		Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(CharSequence title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(CharSequence message) {
			this.message = message;
			return this;
		}

		public Builder setView(View view) {
			this.view = view;
			return this;
		}

		public Builder setPositiveButton(CharSequence text, View.OnClickListener listener) {
			positiveButtonText = text;
			positiveButtonListener = listener;
			return this;
		}

		public Builder setNegativeButton(CharSequence text, View.OnClickListener listener) {
			negativeButtonText = text;
			negativeButtonListener = listener;
			return this;
		}

		/**
		 * Sizes and styles are fixed in code here: 16 dp padding, an 18 sp bold title and a 16 sp
		 * message. The library instead inflates its own themed layouts.
		 */
		View create() {
			int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
			LinearLayout content = new LinearLayout(context);
			content.setOrientation(LinearLayout.VERTICAL);
			content.setPadding(padding, padding, padding, padding / 2);
			if (title != null) {
				TextView titleView = new TextView(context);
				titleView.setText(title);
				titleView.setTextSize(18);
				titleView.setTypeface(Typeface.DEFAULT_BOLD);
				titleView.setPadding(0, 0, 0, padding);
				content.addView(titleView);
			}
			if (message != null) {
				TextView messageView = new TextView(context);
				messageView.setText(message);
				messageView.setTextSize(16);
				content.addView(messageView);
			}
			if (view != null) {
				content.addView(view);
			}
			if (positiveButtonText != null || negativeButtonText != null) {
				LinearLayout buttons = new LinearLayout(context);
				buttons.setGravity(Gravity.END);
				addButton(buttons, negativeButtonText, negativeButtonListener);
				addButton(buttons, positiveButtonText, positiveButtonListener);
				content.addView(buttons);
			}
			return content;
		}

		private void addButton(LinearLayout buttons, CharSequence text, View.OnClickListener listener) {
			if (text != null) {
				Button button = new Button(context);
				button.setText(text);
				button.setOnClickListener(listener);
				buttons.addView(button);
			}
		}
	}
}
