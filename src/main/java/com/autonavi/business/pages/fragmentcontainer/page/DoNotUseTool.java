package com.autonavi.business.pages.fragmentcontainer.page;

import android.content.Intent;
import android.net.Uri;

import com.autonavi.business.bundle.inter.IPageManifest;
import com.autonavi.business.pages.mvp.MvpFramework;
import com.autonavi.common.utils.Logs;
import com.autonavi.foundation.common.AMapServiceManager;
import com.autonavi.foundation.common.PageBundle;

public class DoNotUseTool {
    private static final String TAG = "DoNotUseTool";

    /**
     * 打开intent的scheme对应的页面: the page that IPageManifest gives for the scheme up to '?',
     * with each query argument as a string under its own name and the path argument also as "url".
     */
    public static void startScheme(Intent intent) {
        // The intent must carry data; MainActivity checks getData() before calling this.
        Uri uri = intent.getData();
        String scheme = uri.toString();
        int query = scheme.indexOf('?');
        String action = query < 0 ? scheme : scheme.substring(0, query);
        // IPageManifest must be registered first, or getService gives null here.
        Class cls = AMapServiceManager.getService(IPageManifest.class).getPage(action);
        if (cls == null) {
            Logs.e(TAG, "不存在Action为：" + action + "的Page");
            return;
        }
        PageBundle bundle = new PageBundle();
        // Values arrive decoded, and a name given twice keeps its first value.
        for (String name : uri.getQueryParameterNames()) {
            bundle.putString(name, uri.getQueryParameter(name));
        }
        // Set after the loop, so it replaces any query argument named "url". It is null when there
        // is no path argument. For example, x?path=p&pageid=A gives action x and path=p, pageid=A,
        // url=p.
        bundle.putString("url", uri.getQueryParameter("path"));
        MvpFramework.startPage(cls, bundle);
    }
}
