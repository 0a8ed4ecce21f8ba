package com.autonavi.foundation.common;

import com.autonavi.business.pages.mvp.MvpFramework;

/**
 * 页面基类. It keeps its arguments and the result set for the page beneath it, which receives
 * that result through onResult when the framework returns to it.
 */
public class Page implements IPageContext {
    /**
     * A set result of NONE is still handed on, as RESULT_CANCELED.
     */
    public enum ResultType { NONE, OK, CANCEL }

    private PageBundle mArguments;
    private ResultType mResultType;
    private PageBundle mResultData;

    public Page() {
    }

    public PageBundle getArguments() {
        return mArguments;
    }

    public void setArguments(PageBundle arguments) {
        mArguments = arguments;
    }

    @Override
    public void startPage(Class<? extends Page> cls, PageBundle bundle) {
        // A bundle with flag 4 makes this a return down the stack instead of an open.
        MvpFramework.startPage(cls, bundle);
    }

    @Override
    public void startPageForResult(Class<? extends Page> cls, PageBundle bundle, int requestCode) {
        // The request code is ignored. The result reaches onResult with a code derived from its
        // type.
        MvpFramework.startPage(cls, bundle);
    }

    @Override
    public void setResult(ResultType resultType, PageBundle bundle) {
        // Later calls replace earlier ones. A null type means no result is handed on.
        mResultType = resultType;
        mResultData = bundle;
    }

    /** The result set by setResult, or null when none was set. */
    public ResultType getResultType() {
        return mResultType;
    }

    public PageBundle getResultData() {
        return mResultData;
    }

    /**
     * 接收上层页面返回的结果
     */
    public void onResult(int resultCode, ResultType resultType, PageBundle data) {
    }
}
