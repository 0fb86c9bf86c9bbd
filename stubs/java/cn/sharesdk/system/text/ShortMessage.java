// Stand-in for ShareSDK's ShortMessage platform (see cn.sharesdk.framework.Platform for how it answers).
package cn.sharesdk.system.text;

import cn.sharesdk.framework.Platform;

public class ShortMessage extends Platform {
	public static final String NAME = "ShortMessage";

	@Override
	public String getName() {
		return NAME;
	}
}
