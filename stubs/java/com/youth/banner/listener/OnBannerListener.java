// Stand-in for youth banner 1.4.x's OnBannerListener: told which page of the Banner was tapped.
package com.youth.banner.listener;

public interface OnBannerListener {

	void OnBannerClick(int position);
}
