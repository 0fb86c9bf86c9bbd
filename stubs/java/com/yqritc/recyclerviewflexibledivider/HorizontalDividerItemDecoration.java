// Stand-in for RecyclerView-FlexibleDivider 1.x's HorizontalDividerItemDecoration: a coloured line below every
// item of a vertical list but the last, as thick as the SizeProvider says.
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class HorizontalDividerItemDecoration extends FlexibleDividerDecoration {

	private final Paint paint = new Paint();
	private final SizeProvider sizeProvider;

	private HorizontalDividerItemDecoration(Builder builder) {
		paint.setColor(builder.color);
		// A size provider must be set here; the library's builder draws a 2 px line when none is
		// given.
		sizeProvider = builder.sizeProvider;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int position = parent.getChildAdapterPosition(view);
		outRect.set(0, 0, 0, isLast(position, parent) ? 0 : sizeProvider.dividerSize(position, parent));
	}

	@Override
	public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			int position = parent.getChildAdapterPosition(child);
			if (isLast(position, parent)) {
				continue;
			}
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			float top = child.getBottom() + params.bottomMargin + child.getTranslationY();
			canvas.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
					top + sizeProvider.dividerSize(position, parent), paint);
		}
	}

	private static boolean isLast(int position, RecyclerView parent) {
		return position == parent.getAdapter().getItemCount() - 1;
	}

	public static class Builder {

		private int color;
		private SizeProvider sizeProvider;

		/**
		 * The context is unused here; the library's builder uses it to resolve colour and size
		 * resources.
		 */
		public Builder(Context context) {
		}

		public Builder color(int color) {
			this.color = color;
			return this;
		}

		public Builder sizeProvider(SizeProvider provider) {
			sizeProvider = provider;
			return this;
		}

		public HorizontalDividerItemDecoration build() {
			return new HorizontalDividerItemDecoration(this);
		}
	}
}
