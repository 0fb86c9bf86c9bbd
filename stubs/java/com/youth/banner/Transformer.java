// Stand-in for youth banner 1.4.x's Transformer: the page animations Banner.setBannerAnimation takes.
package com.youth.banner;

import android.support.v4.view.ViewPager.PageTransformer;

import com.youth.banner.transformer.DepthPageTransformer;

public class Transformer {

	/**
	 * Only DepthPage is offered here; the library's Transformer lists many more page animations.
	 */
	public static Class<? extends PageTransformer> DepthPage = DepthPageTransformer.class;
}
