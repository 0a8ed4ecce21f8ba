/*
 * Sets up the page framework at launch. The manifest maps only the ajx action to Ajx3Page, so for
 * any other launch scheme DoNotUseTool logs an error and the stack stays as it was.
 */
package com.autonavi.minimap;

import android.app.Activity;
import android.os.Bundle;

import com.autonavi.business.ajx3.Ajx3Page;
import com.autonavi.business.bundle.inter.IPageManifest;
import com.autonavi.business.pages.fragmentcontainer.page.DoNotUseTool;
import com.autonavi.business.pages.navigation.IPageBack;
import com.autonavi.business.pages.navigation.PageBackImpl;
import com.autonavi.business.pages.navigation.PageBackScheme;
import com.autonavi.foundation.common.AMapServiceManager;

/**
 * 启动页: registers the page manifest and the page back service, then opens the page its launch
 * intent's scheme names.
 */
public class MainActivity extends Activity {
    // ajx页面的action: the ajx scheme head without its '?'
    private static final String AJX_ACTION = PageBackScheme.AJX_SCHEME_HEAD
            .substring(0, PageBackScheme.AJX_SCHEME_HEAD.length() - 1);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both registrations must come before startScheme, because startScheme fetches
        // IPageManifest from the registry and calls getPage on it straight away.
        AMapServiceManager.register(IPageManifest.class, new IPageManifest() {
            @Override
            public Class getPage(String action) {
                return AJX_ACTION.equals(action) ? Ajx3Page.class : null;
            }
        });
        AMapServiceManager.register(IPageBack.class, new PageBackImpl());
        // A launch with no data URI opens no page, because startScheme reads the URI without
        // checking it.
        if (getIntent() != null && getIntent().getData() != null) {
            DoNotUseTool.startScheme(getIntent());
        }
    }
}
