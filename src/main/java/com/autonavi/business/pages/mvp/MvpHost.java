/*
 * Wraps one page so it can sit in the page stack; getPageContext returns that page, which can be
 * null.
 */
package com.autonavi.business.pages.mvp;

import com.autonavi.business.pages.framework.IPageController;
import com.autonavi.foundation.common.Page;

/**
 * 页面栈中承载一个页面的容器
 */
public class MvpHost implements IPageController {
    private final Page mPage;

    public MvpHost(Page page) {
        mPage = page;
    }

    public Page getPageContext() {
        return mPage;
    }
}
