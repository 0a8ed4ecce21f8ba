/*
 * Back-navigation operations that are looked up from AMapServiceManager. Each one takes scheme
 * strings that identify target pages, plus the calling page context, and reports success as a
 * boolean. The longer overloads also carry a Page.ResultType and a PageBundle, and the last two
 * take one more scheme string.
 */
package com.autonavi.business.pages.navigation;

import com.autonavi.foundation.common.IPageContext;
import com.autonavi.foundation.common.Page;
import com.autonavi.foundation.common.PageBundle;

import java.util.List;

/**
 * 页面回退服务, registered with AMapServiceManager.
 */
public interface IPageBack {
    boolean back(List<String> schemes, IPageContext pagecontext);

    boolean backBefore(List<String> schemes, IPageContext pagecontext);

    boolean back(List<String> schemes, IPageContext pagecontext, Page.ResultType resultType, PageBundle pageBundle);

    boolean backBefore(List<String> schemes, IPageContext pagecontext, Page.ResultType resultType, PageBundle pageBundle);

    boolean backAndStart(List<String> backSchemes, IPageContext pagecontext, Page.ResultType resultType, PageBundle pageBundle, String defaultStartScheme);

    boolean backBeforeAndStart(List<String> backSchemes, IPageContext pagecontext, Page.ResultType resultType, PageBundle pageBundle, String startScheme);
}
