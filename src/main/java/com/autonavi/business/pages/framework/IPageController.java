package com.autonavi.business.pages.framework;

/**
 * 页面栈中的一项
 */
public interface IPageController {
}
