/*
 * Hands every caller the same static page stack; MvpFramework.startPage appends new pages to its
 * end and removes pages from there when returning.
 */
package com.autonavi.business.pages.fragmentcontainer.page.utils;

import com.autonavi.business.pages.framework.IPageController;

import java.util.ArrayList;

public class AMapPageUtil {
    private static final ArrayList<IPageController> sPagesStacks = new ArrayList<IPageController>();

    /**
     * 页面栈，栈底在前，栈顶在后
     */
    public static ArrayList<IPageController> getPagesStacks() {
        return sPagesStacks;
    }
}
