// Stand-in for android-styled-dialogs 1.2.0's SimpleDialogFragment: a dialog with title, message and buttons made
// through createBuilder(...); a button tells the target fragment, else the activity, when it is an
// ISimpleDialogListener, and closes the dialog.
package eu.inmite.android.lib.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class SimpleDialogFragment extends BaseDialogFragment {

	private static final String ARG_TITLE = "title";
	private static final String ARG_MESSAGE = "message";
	private static final String ARG_POSITIVE_BUTTON = "positive_button";
	private static final String ARG_NEGATIVE_BUTTON = "negative_button";
	private static final String ARG_REQUEST_CODE = "request_code";

	/**
	 * This stub ignores the context, while the library's builder keeps it, for instance to read
	 * string resources.
	 */
	public static SimpleDialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
		return new SimpleDialogBuilder(fragmentManager);
	}

	@Override
	protected BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
		Bundle args = getArguments();
		builder.setTitle(args.getString(ARG_TITLE));
		builder.setMessage(args.getCharSequence(ARG_MESSAGE));
		builder.setPositiveButton(args.getString(ARG_POSITIVE_BUTTON), v -> {
			ISimpleDialogListener listener = getDialogListener();
			if (listener != null) {
				listener.onPositiveButtonClicked(getRequestCode());
			}
			dismiss();
		});
		builder.setNegativeButton(args.getString(ARG_NEGATIVE_BUTTON), v -> {
			ISimpleDialogListener listener = getDialogListener();
			if (listener != null) {
				listener.onNegativeButtonClicked(getRequestCode());
			}
			dismiss();
		});
		return builder;
	}

	private ISimpleDialogListener getDialogListener() {
		if (getTargetFragment() instanceof ISimpleDialogListener) {
			return (ISimpleDialogListener) getTargetFragment();
		}
		if (getActivity() instanceof ISimpleDialogListener) {
			return (ISimpleDialogListener) getActivity();
		}
		return null;
	}

	private int getRequestCode() {
		return getTargetFragment() != null ? getTargetRequestCode() : getArguments().getInt(ARG_REQUEST_CODE);
	}

	/**
	 * This builder has only plain-text setters, without the resource-id or neutral-button variants
	 * that the library's builder has.
	 */
	public static class SimpleDialogBuilder {

		private final FragmentManager fragmentManager;
		private final Bundle args = new Bundle();
		private Fragment targetFragment;
		private int requestCode;
		private String tag;

		SimpleDialogBuilder(FragmentManager fragmentManager) {
			this.fragmentManager = fragmentManager;
		}

		public SimpleDialogBuilder setTitle(String title) {
			args.putString(ARG_TITLE, title);
			return this;
		}

		public SimpleDialogBuilder setMessage(CharSequence message) {
			args.putCharSequence(ARG_MESSAGE, message);
			return this;
		}

		public SimpleDialogBuilder setPositiveButtonText(String text) {
			args.putString(ARG_POSITIVE_BUTTON, text);
			return this;
		}

		public SimpleDialogBuilder setNegativeButtonText(String text) {
			args.putString(ARG_NEGATIVE_BUTTON, text);
			return this;
		}

		public SimpleDialogBuilder setRequestCode(int requestCode) {
			this.requestCode = requestCode;
			return this;
		}

		public SimpleDialogBuilder setTag(String tag) {
			this.tag = tag;
			return this;
		}

		public SimpleDialogBuilder setTargetFragment(Fragment fragment, int requestCode) {
			targetFragment = fragment;
			this.requestCode = requestCode;
			return this;
		}

		public DialogFragment show() {
			SimpleDialogFragment fragment = new SimpleDialogFragment();
			if (targetFragment != null) {
				fragment.setTargetFragment(targetFragment, requestCode);
			} else {
				args.putInt(ARG_REQUEST_CODE, requestCode);
			}
			fragment.setArguments(args);
			fragment.show(fragmentManager, tag);
			return fragment;
		}
	}
}
