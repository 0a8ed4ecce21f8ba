package com.autonavi.business.pages.mvp;

import android.app.Activity;

import com.autonavi.business.pages.fragmentcontainer.page.utils.AMapPageUtil;
import com.autonavi.business.pages.framework.IPageController;
import com.autonavi.foundation.common.Page;
import com.autonavi.foundation.common.PageBundle;

import java.util.ArrayList;

/**
 * 页面启动. Without flag 4 a new page goes on top of the stack. With flag 4 the pages above the
 * one at the bundle's depth (1 = top) are removed, and the page directly above it hands it the
 * result it set.
 */
public class MvpFramework {
    private static final int FLAG_BACK = 4;

    public static void startPage(Class<? extends Page> cls, PageBundle bundle) {
        ArrayList<IPageController> stack = AMapPageUtil.getPagesStacks();
        if (bundle != null && (bundle.getFlags() & FLAG_BACK) != 0) {
            // The index of the page returned to. With 4 pages, depth 2 gives 2 and removes index
            // 3; depth 1 removes nothing. A depth above the size empties the stack.
            int target = stack.size() - bundle.getDepth();
            Page above = null;
            // After the loop, above is the lowest removed page. Results set by pages higher up are
            // dropped.
            while (stack.size() > target + 1) {
                above = ((MvpHost) stack.remove(stack.size() - 1)).getPageContext();
            }
            // The page returned to gets onResult only if the page above it called setResult.
            if (above != null && above.getResultType() != null) {
                Page.ResultType type = above.getResultType();
                ((MvpHost) stack.get(target)).getPageContext()
                        .onResult(resultMvpPageToFramework(type), type, above.getResultData());
            }
            // With the flag set, cls is ignored and no page is created.
            return;
        }
        Page page;
        try {
            // Needs an accessible no-argument constructor; a reflection failure becomes
            // IllegalArgumentException.
            page = cls.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create page " + cls, e);
        }
        // The bundle may be null, which leaves the page without arguments.
        page.setArguments(bundle);
        stack.add(new MvpHost(page));
    }

    public static int resultMvpPageToFramework(Page.ResultType type) {
        // NONE and CANCEL both give RESULT_CANCELED.
        return type == Page.ResultType.OK ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
    }
}
