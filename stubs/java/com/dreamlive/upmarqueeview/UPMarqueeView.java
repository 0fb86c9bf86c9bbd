// Stand-in for UPMarqueeView (com.dreamlive.upmarqueeview): a ViewFlipper that scrolls its item views up one after
// another and reports which item was tapped.
package com.dreamlive.upmarqueeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import java.util.List;

public class UPMarqueeView extends ViewFlipper {

	private OnItemClickListener onItemClickListener;

	public UPMarqueeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setInAnimation(slide(1f, 0f));
		setOutAnimation(slide(0f, -1f));
	}

	private static Animation slide(float fromY, float toY) {
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
		animation.setDuration(500);
		return animation;
	}

	public void setViews(List<View> views) {
		removeAllViews();
		for (int i = 0; i < views.size(); i++) {
			final int position = i;
			final View view = views.get(i);
			view.setOnClickListener(v -> {
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(position, view);
				}
			});
			addView(view);
		}
		startFlipping();
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public interface OnItemClickListener {
		void onItemClick(int position, View view);
	}
}
