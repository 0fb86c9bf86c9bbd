/*
 * Builds and shows a short Toast using the all_toast layout, stretched to the screen width and
 * placed at the bottom with a dimension-based offset. showMessage returns null without showing
 * when context is null; otherwise it builds the toast through buildToast with the bar_hight
 * dimension and shows it. cancel and show only delegate to Toast.
 */
package com.evvenix.tourism.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evvenix.tourism.R;

public class ToastUtils extends Toast {

	private boolean cancelable = false;
	
	public ToastUtils(Context context, boolean canCancell) {
		super(context);
		this.cancelable = canCancell;
	}

	@Override
	public void cancel() {
		super.cancel();
	}

	@Override
	public void show() {
		super.show();
	}

	public static ToastUtils showMessage(Context context, String message) {

		if(context == null)
			return null;
		
		// getDimension returns pixels as a float, and the cast drops the fraction.
		ToastUtils toast = ToastUtils.buildToast(context, message,
				false, (int)context.getResources().getDimension(R.dimen.bar_hight));
		toast.show();

		return toast;
	}

	public static ToastUtils buildToast(Context context, CharSequence message, boolean canCancell,
			int height) {

		ToastUtils toast = new ToastUtils(context, canCancell);
		LayoutInflater inflate = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		View v = inflate.inflate(R.layout.all_toast, null);
		// Setting the minimum width to the display width in pixels makes the toast span the
		// screen.
		v.setMinimumWidth(dm.widthPixels);
		TextView tv = (TextView) v.findViewById(R.id.new_data_toast_message);
		tv.setText(message);

		toast.setView(v);

		toast.setDuration(Toast.LENGTH_SHORT);
		// The toast sits height+8 px above the bottom; for example, height 48 gives 56 px.
		toast.setGravity(Gravity.BOTTOM, 0, height + 8);

		return toast;
	}

}
