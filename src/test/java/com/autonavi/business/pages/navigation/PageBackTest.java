/*
 * Tests back navigation from end to end. Setup clears the shared stack, launches MainActivity with
 * A's ajx scheme, and opens B and C through DoNotUseTool, so every test starts with the stack A,
 * B, C and C on top. Each test then calls the IPageBack service and checks which page ids are left
 * and what result the new top page received.
 */
package com.autonavi.business.pages.navigation;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.autonavi.business.ajx3.Ajx3Page;
import com.autonavi.business.pages.fragmentcontainer.page.DoNotUseTool;
import com.autonavi.business.pages.fragmentcontainer.page.utils.AMapPageUtil;
import com.autonavi.business.pages.framework.IPageController;
import com.autonavi.business.pages.mvp.MvpHost;
import com.autonavi.foundation.common.AMapServiceManager;
import com.autonavi.foundation.common.Page;
import com.autonavi.foundation.common.PageBundle;
import com.autonavi.minimap.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Pages A, B and C opened from ajx schemes, the app started by MainActivity with A's scheme.
 */
@RunWith(RobolectricTestRunner.class)
public class PageBackTest {
    /**
     * C's path; the CAR_SELECT scheme is expected to match the page opened with it.
     */
    private static final String CAR_PATH = "path://amap_lifeservice/src/car_owner/CarSelectViewController.page.js";
    private IPageBack pageBack;

    /**
     * Appends the URL-encoded path and a pageid parameter to AJX_SCHEME.
     * launchOpensSchemePageWithQueryArguments expects the path to come back as the page's "path"
     * argument.
     */
    private static String ajx(String path, String pageid) {
        return PageBackScheme.AJX_SCHEME + URLEncoder.encode(path) + "&pageid=" + pageid;
    }

    private static Intent intent(String scheme) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
    }

    @Before
    public void startApp() {
        // The stack is static and lives across tests, so it must be emptied, or pages from earlier
        // tests would stay underneath.
        AMapPageUtil.getPagesStacks().clear();
        // setup runs onCreate, which registers the manifest and the IPageBack service that the
        // later calls rely on.
        Robolectric.buildActivity(MainActivity.class, intent(ajx("path://a.page.js", "A"))).setup();
        DoNotUseTool.startScheme(intent(ajx("path://b.page.js", "B")));
        DoNotUseTool.startScheme(intent(ajx(CAR_PATH, "C")));
        pageBack = AMapServiceManager.getService(IPageBack.class);
    }

    /**
     * Index 0 is the bottom page. The cast holds because the manifest maps only the ajx action to
     * Ajx3Page.
     */
    private static Ajx3Page page(int index) {
        return (Ajx3Page) ((MvpHost) AMapPageUtil.getPagesStacks().get(index)).getPageContext();
    }

    private static Ajx3Page top() {
        return page(AMapPageUtil.getPagesStacks().size() - 1);
    }

    private static List<String> pageIds() {
        List<String> ids = new ArrayList<>();
        for (IPageController host : AMapPageUtil.getPagesStacks()) {
            ids.add(((Ajx3Page) ((MvpHost) host).getPageContext()).getAjxPageId());
        }
        return ids;
    }

    @Test
    public void launchOpensSchemePageWithQueryArguments() {
        // The url comes from the path argument, which startScheme also stores under "url".
        assertEquals(Arrays.asList("A", "B", "C"), pageIds());
        assertEquals("path://a.page.js", page(0).getAjx3Url());
        assertEquals("path://a.page.js", page(0).getArguments().getString("path"));

        // A second launch whose scheme the manifest does not map adds nothing, so the three pages
        // remain.
        Robolectric.buildActivity(MainActivity.class, intent(PageBackScheme.QR_SCAN)).setup();
        assertEquals(3, AMapPageUtil.getPagesStacks().size());
    }

    @Test
    public void backByPathPageidOrMappedNativeScheme() {
        // D is pushed so the first back has a page to drop: CAR_SELECT matches C, whose path is
        // CAR_PATH, and only D is removed.
        DoNotUseTool.startScheme(intent(ajx("path://d.page.js", "D")));
        assertTrue(pageBack.back(Collections.singletonList(PageBackScheme.CAR_SELECT), top()));
        assertEquals(Arrays.asList("A", "B", "C"), pageIds());
        // Matching by pageid alone removes C. In the next list, the empty first scheme does not
        // stop the path-only scheme from matching A.
        assertTrue(pageBack.back(Collections.singletonList(PageBackScheme.AJX_SCHEME_PAGEID + "B"), top()));
        assertEquals(Arrays.asList("A", "B"), pageIds());
        assertTrue(pageBack.back(Arrays.asList("", PageBackScheme.AJX_SCHEME + URLEncoder.encode("path://a.page.js")), top()));
        assertEquals(Collections.singletonList("A"), pageIds());
    }

    @Test
    public void backWithNoMatchLeavesStack() {
        // Each miss is close to a real page: A's path with B's pageid, the bare scheme head, and a
        // scheme no page was opened with. These lists, and an empty list, must return false and
        // leave the stack unchanged.
        List<String> misses = Arrays.asList(
                PageBackScheme.AJX_SCHEME + URLEncoder.encode("path://a.page.js") + "&pageid=B",
                PageBackScheme.AJX_SCHEME_HEAD,
                PageBackScheme.QR_SCAN);
        assertFalse(pageBack.back(misses, top()));
        assertFalse(pageBack.backBefore(misses, top()));
        assertFalse(pageBack.back(Collections.<String>emptyList(), top()));
        assertEquals(Arrays.asList("A", "B", "C"), pageIds());
    }

    @Test
    public void backBeforeReturnsBeneathMatch() {
        // a native scheme matches by the page class the manifest gives for it
        assertTrue(pageBack.backBefore(Collections.singletonList("renxingczd://ajx"), top()));
        // Matching C leaves B, the page beneath it, on top; after C is reopened, matching B leaves
        // only A.
        assertEquals(Arrays.asList("A", "B"), pageIds());
        DoNotUseTool.startScheme(intent(ajx(CAR_PATH, "C")));
        assertTrue(pageBack.backBefore(Collections.singletonList(ajx("path://b.page.js", "B")), top()));
        assertEquals(Collections.singletonList("A"), pageIds());
        // the bottom page has nothing beneath it
        assertFalse(pageBack.backBefore(Collections.singletonList(PageBackScheme.AJX_SCHEME_PAGEID + "A"), top()));
        assertEquals(Collections.singletonList("A"), pageIds());
        // the page beneath the match has no page context
        AMapPageUtil.getPagesStacks().add(new MvpHost(null));
        // C is pushed above the null host, so the match succeeds but the page beneath it has no
        // context; the call must fail and keep all three entries.
        DoNotUseTool.startScheme(intent(ajx(CAR_PATH, "C")));
        assertFalse(pageBack.backBefore(Collections.singletonList("renxingczd://ajx"), top()));
        assertEquals(3, AMapPageUtil.getPagesStacks().size());
    }

    @Test
    public void backHandsResultToPageReturnedTo() {
        PageBundle data = new PageBundle();
        // C is already on top, yet it still receives the result, with OK mapped to
        // Activity.RESULT_OK.
        assertTrue(pageBack.back(Collections.singletonList(PageBackScheme.AJX_SCHEME_PAGEID + "C"), top(), Page.ResultType.OK, data));
        assertSame(data, top().getReceivedResultData());
        assertEquals(Activity.RESULT_OK, top().getReceivedResultCode());

        // Going back to A delivers the same type and the same data object to A.
        assertTrue(pageBack.back(Collections.singletonList(PageBackScheme.AJX_SCHEME_PAGEID + "A"), top(), Page.ResultType.OK, data));
        assertEquals(Page.ResultType.OK, top().getReceivedResultType());
        assertSame(data, top().getReceivedResultData());
    }

    @Test
    public void backBeforeHandsResultToPageBeneathMatch() {
        PageBundle data = new PageBundle();
        // CANCEL maps to Activity.RESULT_CANCELED and is delivered to B, the page under the
        // matched C.
        assertTrue(pageBack.backBefore(Collections.singletonList(PageBackScheme.CAR_SELECT), top(), Page.ResultType.CANCEL, data));
        assertEquals(Arrays.asList("A", "B"), pageIds());
        assertEquals(Page.ResultType.CANCEL, top().getReceivedResultType());
        assertEquals(Activity.RESULT_CANCELED, top().getReceivedResultCode());
        assertSame(data, top().getReceivedResultData());
    }

    @Test
    public void backAndStartOpensStartSchemeUnlessSamePath() {
        String d = ajx("path://d.page.js", "D");
        // B is returned to and receives OK, then D opens on top with its url but no page id.
        assertTrue(pageBack.backAndStart(Collections.singletonList(PageBackScheme.AJX_SCHEME_PAGEID + "B"), top(), Page.ResultType.OK, null, d));
        assertEquals(Arrays.asList("A", "B", null), pageIds());
        assertEquals("path://d.page.js", top().getAjx3Url());
        assertEquals(Page.ResultType.OK, page(1).getReceivedResultType());

        // The start scheme has the same path as B, the page returned to, so nothing new opens
        // despite the different pageid; a null result type and null data are accepted.
        assertTrue(pageBack.backAndStart(Collections.singletonList(ajx("path://b.page.js", "B")), top(), null, null, ajx("path://b.page.js", "E")));
        assertEquals(Arrays.asList("A", "B"), pageIds());
    }

    @Test
    public void backBeforeAndStartOpensStartScheme() {
        // Returns to B, the page beneath C, and then opens D on top, again with no page id.
        assertTrue(pageBack.backBeforeAndStart(Collections.singletonList(PageBackScheme.CAR_SELECT), top(), null, null, ajx("path://d.page.js", "D")));
        assertEquals(Arrays.asList("A", "B", null), pageIds());
        assertEquals("path://d.page.js", top().getAjx3Url());
    }
}
