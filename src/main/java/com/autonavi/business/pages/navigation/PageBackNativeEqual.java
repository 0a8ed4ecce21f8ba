package com.autonavi.business.pages.navigation;

import android.text.TextUtils;

import com.autonavi.foundation.common.IPageContext;

/**
 * Matches a page against a native scheme: the scheme up to '?' names a page class through the
 * page manifest, and the page matches when it is of that class.
 */
public class PageBackNativeEqual implements IPageBackEqual {
    @Override
    public boolean isEqual(String scheme, IPageContext pagecontext) {
        if (pagecontext == null || TextUtils.isEmpty(scheme)) {
            return false;
        }
        // Only the text before the first '?' names the page, so query arguments never change the
        // match.
        Class cls = PageBackUtil.findClassByScheme(scheme.split("\\?")[0]);
        // The class must match exactly; a subclass of the named page does not match.
        return cls != null && cls == pagecontext.getClass();
    }
}
