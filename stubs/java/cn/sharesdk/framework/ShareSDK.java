// Stand-in for ShareSDK's entry class: hands out the platform stand-ins by name; keeps no cache and logs nothing.
package cn.sharesdk.framework;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

	public static Platform getPlatform(String name) {
		switch (name) {
			case SinaWeibo.NAME:
				return new SinaWeibo();
			case ShortMessage.NAME:
				return new ShortMessage();
			case QQ.NAME:
				return new QQ();
			case QZone.NAME:
				return new QZone();
			case TencentWeibo.NAME:
				return new TencentWeibo();
			case WechatFavorite.NAME:
				return new WechatFavorite();
			case Wechat.NAME:
				return new Wechat();
			case WechatMoments.NAME:
				return new WechatMoments();
			default:
				return null;
		}
	}

	public static void deleteCache() {
	}

	public static void logDemoEvent(int event, Platform platform) {
	}
}
