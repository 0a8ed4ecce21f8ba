/*
 * Decides whether a page context matches a single scheme string.
 */
package com.autonavi.business.pages.navigation;

import com.autonavi.foundation.common.IPageContext;

/**
 * 判断页面是否是scheme指定的目标页面
 */
public interface IPageBackEqual {
    boolean isEqual(String scheme, IPageContext pagecontext);
}
