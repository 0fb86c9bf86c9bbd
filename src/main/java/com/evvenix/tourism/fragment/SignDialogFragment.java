/*
 * Shows a dialog, built on SimpleDialogFragment, that displays the number of coins passed to show
 * as a plus-prefixed value and has a close icon that dismisses it.
 */
package com.evvenix.tourism.fragment;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.tourism.R;
import eu.inmite.android.lib.dialogs.BaseDialogFragment;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

public class SignDialogFragment extends SimpleDialogFragment {

	private int coins;

	public static String tag = "dzq";

	public SignDialogFragment(int coins){
		this.coins = coins;
	}

	private View contentView;

	/**
	 * Creates the fragment with the given coins and shows it in the activity's support fragment
	 * manager under the shared tag.
	 */
	public static SignDialogFragment show(FragmentActivity activity,int coins){
		SignDialogFragment fragment = new SignDialogFragment(coins);
		fragment.show(activity.getSupportFragmentManager(), tag);
		return fragment;
	}

	@Override
	protected BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		contentView = inflater.inflate(R.layout.lay_dialog_sign, null);
		// The content view is inflated fresh on each build call and bound right after it is set,
		// so coins of 5 appear as +5.
		builder.setView(contentView);
		bindView(contentView);
		return builder;
	}

	/**
	 * 绑定View和赋值
	 */
	private void bindView(View view){
		((TextView)view.findViewById(R.id.tv_coin)).setText("+"+coins);
		((ImageView)view.findViewById(R.id.iv_close)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
	}


}
