package com.autonavi.business.ajx3;

import com.autonavi.foundation.common.Page;
import com.autonavi.foundation.common.PageBundle;

/**
 * ajx页面: its arguments give its url ("url") and page id ("pageid"). The result it receives is
 * kept for its ajx view to read.
 */
public class Ajx3Page extends Page implements Ajx3PageInterface {
    private int mReceivedResultCode;
    private ResultType mReceivedResultType;
    private PageBundle mReceivedResultData;

    @Override
    public String getAjxPageId() {
        // Null when the page has no arguments, or when "pageid" is missing or not a String.
        return getArguments() == null ? null : getArguments().getString("pageid");
    }

    @Override
    public String getAjx3Url() {
        return getArguments() == null ? null : getArguments().getString("url");
    }

    /**
     * Each result replaces the one before, so the getters give only the latest.
     */
    @Override
    public void onResult(int resultCode, ResultType resultType, PageBundle data) {
        mReceivedResultCode = resultCode;
        mReceivedResultType = resultType;
        mReceivedResultData = data;
    }

    public int getReceivedResultCode() {
        return mReceivedResultCode;
    }

    public ResultType getReceivedResultType() {
        return mReceivedResultType;
    }

    public PageBundle getReceivedResultData() {
        return mReceivedResultData;
    }
}
