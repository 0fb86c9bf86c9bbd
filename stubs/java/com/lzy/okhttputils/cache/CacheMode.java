// Stand-in for okhttputils 1.8's CacheMode: the app only asks for no cache.
package com.lzy.okhttputils.cache;

public enum CacheMode {
	NO_CACHE
}
