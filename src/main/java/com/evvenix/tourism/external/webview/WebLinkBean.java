/*
 * Carries a page URL and the JavaScript interface name that BaseWebActivity uses to register its
 * bridge.
 */
package com.evvenix.tourism.external.webview;

import com.evvenix.tourism.bean.BaseBean;

/**
 * 网页链接
 */

public class WebLinkBean extends BaseBean {

    private String url;
    private String interfaceName;//接口名

    public String getUrl() {
        return url;
    }

    public String getInterfaceName() {
        return interfaceName;
    }
}
