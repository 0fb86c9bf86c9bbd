// Stand-in for ShareSDK's WechatFavorite platform (see cn.sharesdk.framework.Platform for how it answers).
package cn.sharesdk.wechat.favorite;

import cn.sharesdk.framework.Platform;

public class WechatFavorite extends Platform {
	public static final String NAME = "WechatFavorite";

	@Override
	public String getName() {
		return NAME;
	}
}
