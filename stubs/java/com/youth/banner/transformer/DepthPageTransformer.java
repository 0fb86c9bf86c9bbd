// Stand-in for youth banner 1.4.x's DepthPageTransformer: the leaving page slides away while the coming page
// fades in and grows from three quarters size behind it.
package com.youth.banner.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

public class DepthPageTransformer implements ViewPager.PageTransformer {

	private static final float MIN_SCALE = 0.75f;

	@Override
	public void transformPage(View page, float position) {
		if (position <= 0f) {
			page.setAlpha(1f);
			page.setTranslationX(0f);
			page.setScaleX(1f);
			page.setScaleY(1f);
		} else if (position <= 1f) {
			float scale = MIN_SCALE + (1f - MIN_SCALE) * (1f - position);
			page.setAlpha(1f - position);
			page.setTranslationX(page.getWidth() * -position);
			page.setScaleX(scale);
			page.setScaleY(scale);
		}
	}
}
