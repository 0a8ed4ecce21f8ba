/*
 * Implemented by Page, whose two start methods both call MvpFramework.startPage with the class and
 * bundle.
 */
package com.autonavi.foundation.common;

/**
 * 页面对外的操作：打开页面、带请求码打开页面、设置返回给下层页面的结果
 */
public interface IPageContext {
    void startPage(Class<? extends Page> cls, PageBundle bundle);

    void startPageForResult(Class<? extends Page> cls, PageBundle bundle, int requestCode);

    void setResult(Page.ResultType resultType, PageBundle bundle);
}
