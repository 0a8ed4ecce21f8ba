/*
 * Returns from the current page to the first page on the stack that matches one of a list of
 * candidate schemes. Each candidate is first translated through PageBackScheme's table, then
 * matched by PageBackAjx3Equal when it carries the ajx head or by PageBackNativeEqual otherwise,
 * and the first candidate that succeeds ends the search. back and backBefore delegate to
 * PageBackUtil, while the two AndStart methods scan the stack themselves for ajx targets so they
 * can keep the matched page and may then open a further scheme. A false return means no listed
 * page was found and the caller must jump natively.
 */
package com.autonavi.business.pages.navigation;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.autonavi.business.ajx3.Ajx3Page;
import com.autonavi.business.pages.fragmentcontainer.page.DoNotUseTool;
import com.autonavi.business.pages.fragmentcontainer.page.utils.AMapPageUtil;
import com.autonavi.business.pages.framework.IPageController;
import com.autonavi.business.pages.mvp.MvpHost;
import com.autonavi.foundation.common.IPageContext;
import com.autonavi.foundation.common.Page;
import com.autonavi.foundation.common.PageBundle;

import java.util.ArrayList;
import java.util.List;

public class PageBackImpl implements IPageBack{
    /**
     * 页面返回到某个页面
     * @param schemes：目的页面的scheme
     * @param pagecontext：当前页面
     * @return 如果成功返回true；
     *              失败则返回false，需要原生跳转
     */
    @Override
    public boolean back(List<String> schemes, IPageContext pagecontext){
        boolean ret = false;
        // A null context, a null list or an empty list gives false without reading the page stack.
        if(pagecontext == null || schemes == null || schemes.size()<=0){
            return ret;
        }
        // Candidates are tried in list order and empty entries are skipped; for [X, Y] where X is
        // not on the stack, Y is tried next.
        for(String scheme:schemes){
            if(TextUtils.isEmpty(scheme)){
                continue;
            }
            // A native scheme with an ajx equivalent is matched as that ajx page; any other scheme
            // is used unchanged.
            String ajxScheme = PageBackScheme.getAjxSchemeByNativeScheme(scheme);
            if(ajxScheme == null){
                ajxScheme = scheme;
            }
            // The head picks the comparator: ajx schemes are compared by path and pageid, all
            // others by PageBackNativeEqual.
            if(ajxScheme.startsWith(PageBackScheme.AJX_SCHEME_HEAD)){
                ret = PageBackUtil.backTo(pagecontext,ajxScheme, null, null, new PageBackAjx3Equal());
            }else{
                ret = PageBackUtil.backTo(pagecontext,ajxScheme, null, null, new PageBackNativeEqual());
            }
            // Stopping at the first success means at most one page start is issued per call.
            if(ret){
                break;
            }
        }
        return ret;
    }

    /**
     * 页面返回到目的页面的上一个
     * @param schemes：目的页面的scheme
     * @param pagecontext：当前页面
     * @return 如果成功返回true；
     *              失败则返回false，需要原生跳转
     */
    @Override
    public boolean backBefore(List<String> schemes, IPageContext pagecontext) {
        boolean ret = false;
        if(pagecontext == null || schemes == null || schemes.size()<=0){
            return ret;
        }
        // Same candidate loop as back, but each try goes through PageBackUtil.backBefore, which
        // lands on the page below the match instead of the match itself.
        for(String scheme:schemes){
            if(TextUtils.isEmpty(scheme)){
                continue;
            }
            String ajxScheme = PageBackScheme.getAjxSchemeByNativeScheme(scheme);
            if(ajxScheme == null){
                ajxScheme = scheme;
            }
            if(ajxScheme.startsWith(PageBackScheme.AJX_SCHEME_HEAD)){
                ret = PageBackUtil.backBefore(pagecontext,ajxScheme, null, null, new PageBackAjx3Equal());
            }else{
                ret = PageBackUtil.backBefore(pagecontext,ajxScheme, null, null, new PageBackNativeEqual());
            }
            if(ret){
                break;
            }
        }
        return ret;
    }

    /**
     * 页面返回到某个页面，并设置result
     * @param schemes：目的页面的scheme
     * @param pagecontext：当前页面
     * @param resultType：返回的结果
     * @param pageBundle：数据
     * @return 如果成功返回true；
     *              失败则返回false，需要原生跳转
     */
    @Override
    public boolean back(List<String> schemes, IPageContext pagecontext, Page.ResultType resultType, PageBundle pageBundle){
        // With a null resultType and bundle this behaves exactly like the two-argument back, which
        // passes nulls to the same PageBackUtil.backTo.
        boolean ret = false;
        if(pagecontext == null || schemes == null || schemes.size()<=0){
            return ret;
        }
        for(String scheme:schemes){
            if(TextUtils.isEmpty(scheme)){
                continue;
            }
            String ajxScheme = PageBackScheme.getAjxSchemeByNativeScheme(scheme);
            if(ajxScheme == null){
                ajxScheme = scheme;
            }
            // The result goes to the page directly above the target, or to the target's onResult
            // when the target is an Ajx3Page already on top.
            if(ajxScheme.startsWith(PageBackScheme.AJX_SCHEME_HEAD)){
                ret = PageBackUtil.backTo(pagecontext,ajxScheme, resultType, pageBundle, new PageBackAjx3Equal());
            }else{
                ret = PageBackUtil.backTo(pagecontext,ajxScheme, resultType, pageBundle, new PageBackNativeEqual());
            }
            if(ret){
                break;
            }
        }
        return ret;
    }

    /**
     * 页面返回到目的页面的上一个页面,并设置result为目的页面
     * @param schemes：目的页面的scheme
     * @param pagecontext：当前页面
     * @param resultType：返回的结果
     * @param pageBundle：数据
     * @return 如果成功返回true；
     *              失败则返回false，需要原生跳转
     */
    @Override
    public boolean backBefore(List<String> schemes, IPageContext pagecontext, Page.ResultType resultType, PageBundle pageBundle) {
        boolean ret = false;
        if(pagecontext == null || schemes == null || schemes.size()<=0){
            return ret;
        }
        // Here the matched page itself, not the page below it that is restarted, receives
        // resultType and pageBundle.
        for(String scheme:schemes){
            if(TextUtils.isEmpty(scheme)){
                continue;
            }
            String ajxScheme = PageBackScheme.getAjxSchemeByNativeScheme(scheme);
            if(ajxScheme == null){
                ajxScheme = scheme;
            }
            if(ajxScheme.startsWith(PageBackScheme.AJX_SCHEME_HEAD)){
                ret = PageBackUtil.backBefore(pagecontext,ajxScheme, resultType, pageBundle, new PageBackAjx3Equal());
            }else{
                ret = PageBackUtil.backBefore(pagecontext,ajxScheme, resultType, pageBundle, new PageBackNativeEqual());
            }
            if(ret){
                break;
            }
        }
        return ret;
    }

    /**
     * 页面返回到目的页面，并设置result
     * 返回成功后，如果默认跳转页面的path与返回的页面不同，则再打开默认跳转页面
     *
     * @param backSchemes：返回结果的目的页面step框架scheme
     * @param pagecontext：当前页面：
     * @param resultType：结果
     * @param pageBundle：数据
     * @param defaultStartScheme：默认跳转目的页面step框架scheme
     * @return 如果返回成功，则为true
     */
    @Override
    public boolean backAndStart(List<String> backSchemes, IPageContext pagecontext, Page.ResultType resultType, PageBundle pageBundle, String defaultStartScheme) {
        boolean ret = false;
        // Set when the page to open has the same path as the page returned to; the extra start is
        // then skipped.
        boolean sameurl = false;
        if(pagecontext == null || backSchemes == null || backSchemes.size()<=0){
            return ret;
        }
        // backpath holds the path of the candidate last tried, and backpage the matched ajx page;
        // backpage stays null when the return went through the native branch.
        String backpath = null;
        IPageContext backpage = null;
        for(String backscheme:backSchemes){
            if(TextUtils.isEmpty(backscheme)){
                continue;
            }
            String ajxScheme = PageBackScheme.getAjxSchemeByNativeScheme(backscheme);
            if(ajxScheme == null){
                ajxScheme = backscheme;
            }
            if(ajxScheme.startsWith(PageBackScheme.AJX_SCHEME_HEAD)){
                if(!TextUtils.isEmpty(ajxScheme) && pagecontext != null){
                    // Mirrors PageBackUtil.backTo, but keeps the matched page in backpage and does
                    // not call onResult when the target is already on top.
                    PageBackAjx3Equal ajx3Equal = new PageBackAjx3Equal();
                    // 获取Page容器管理的所有界面
                    ArrayList<IPageController> pageStacks = AMapPageUtil.getPagesStacks();
                    // A missing stack ends the whole call with false, skipping the remaining
                    // candidates and the default start.
                    if (pageStacks == null) {
                        return false;
                    }
                    int index = 0;
                    int len = pageStacks.size();
                    Class clazz = null;
                    IPageContext temp = null;
                    // index counts every entry scanned including the match, and temp ends as the
                    // page just above it; with four pages and the match second from the bottom,
                    // index is 3.
                    for (int i = len - 1; i >= 0; i --) {
                        MvpHost mvpHost = (MvpHost) pageStacks.get(i);
                        IPageContext context = mvpHost.getPageContext();
                        index++;
                        if (context != null && ajx3Equal.isEqual(ajxScheme, context)) { // 获取Ajx3Page目的页面
                            clazz = context.getClass();
                            backpage = context;
                            break;
                        }
                        temp = context;
                    }
                    // Without a match clazz stays null, ret stays false and the next candidate is
                    // tried; on a top match temp is null and no result is set.
                    if(clazz != null) {
                        if(resultType != null && temp != null){
                            temp.setResult(resultType, pageBundle);
                        }
                        PageBundle initdata = new PageBundle();
                        initdata.setFlags(4, index);

                        pagecontext.startPage(clazz, initdata);
                        ret = true;
                    }
                    // The decoded ajx path is kept for the same-path check after the loop.
                    backpath = PageBackUtil.getAjxPath(ajxScheme);
                }
            }else{
                ret = PageBackUtil.backTo(pagecontext, ajxScheme, resultType, pageBundle, new PageBackNativeEqual());
                String[] splits = ajxScheme.split("\\?");
                if(splits !=null){
                    if(splits.length>0){
                        backpath = splits[0];
                    }
                }
            }
            if(ret){
                break;
            }
        }
        // The start path is taken the same way as backpath: the decoded path argument for ajx
        // schemes, the text before '?' otherwise; when both are "p/a.page.js", sameurl is set.
        if(!TextUtils.isEmpty(defaultStartScheme)){
            String startpath = null;
            if(defaultStartScheme.startsWith(PageBackScheme.AJX_SCHEME_HEAD)){
                startpath = PageBackUtil.getAjxPath(defaultStartScheme);
            }else {
                String[] splits = defaultStartScheme.split("\\?");
                if(splits != null){
                    if(splits.length>0){
                        startpath = splits[0];
                    }
                }
            }
            if(!TextUtils.isEmpty(startpath) && !TextUtils.isEmpty(backpath)){
                if(backpath.equals(startpath)){
                    sameurl = true;
                }
            }
        }
        // The extra page is opened only after a successful return whose path differs from the
        // start scheme's path.
        if(ret && !sameurl){
            if(!TextUtils.isEmpty(defaultStartScheme)){
                 // An ajx start is opened as an Ajx3Page from the returned-to page, with the
                 // "path" query value as "url" and the "data" value as "jsData"; a non-empty
                 // __bv__ is appended, so path "x.page.js" with __bv__ "2" gives url
                 // "x.page.js&__bv__=2".
                 if(defaultStartScheme.startsWith(PageBackScheme.AJX_SCHEME_HEAD) && backpage != null){
                     Uri uri = Uri.parse(defaultStartScheme);

                     String path = uri.getQueryParameter("path");
                     String jsData = uri.getQueryParameter("data");
                     String bv = uri.getQueryParameter("__bv__");
                     if (!TextUtils.isEmpty(bv)) {
                         path = path + "&__bv__=" + bv;
                     }
                     PageBundle bundle = new PageBundle();
                     bundle.putString("url", path);
                     bundle.putObject("jsData", jsData);
                     backpage.startPageForResult(Ajx3Page.class, bundle, -1);
                     return true;
                 }else{
                     // Otherwise, including an ajx start after a native-branch return where
                     // backpage is null, the scheme is sent as an Intent through
                     // DoNotUseTool.startScheme.
                     Intent intent = new Intent();
                     intent.setData(Uri.parse(defaultStartScheme));
                     DoNotUseTool.startScheme(intent);
                 }
            }
        }
        return ret;
    }

    /**
     * Returns to the page below the first matched candidate and hands resultType and pageBundle to
     * the matched page. It then opens startScheme under the same rules as backAndStart, except
     * that an ajx start is launched from the page below the match.
     */
    @Override
    public boolean backBeforeAndStart(List<String> backSchemes, IPageContext pagecontext, Page.ResultType resultType, PageBundle pageBundle, String startScheme) {
        boolean ret = false;
        boolean sameurl = false;
        if(pagecontext == null || backSchemes == null || backSchemes.size()<=0){
            return ret;
        }
        String backpath = null;
        IPageContext backpage = null;
        for(String backscheme:backSchemes){
            if(TextUtils.isEmpty(backscheme)){
                continue;
            }
            String ajxScheme = PageBackScheme.getAjxSchemeByNativeScheme(backscheme);
            if(ajxScheme == null){
                ajxScheme = backscheme;
            }
            if(ajxScheme.startsWith(PageBackScheme.AJX_SCHEME_HEAD)){

                PageBackAjx3Equal ajx3Equal = new PageBackAjx3Equal();
                // 获取Page容器管理的所有界面
                ArrayList<IPageController> pageStacks = AMapPageUtil.getPagesStacks();
                if (pageStacks == null) {
                    return false;
                }
                int index = 0;
                int len = pageStacks.size();
                IPageContext result = null;
                Class clazz = null;
                // On a match above the bottom, index also counts the page below it; for stack
                // [A,B,C] with C on top and B matched, index is 3 and A's class is restarted.
                for (int i = len - 1; i >= 0; i --) {
                    MvpHost mvpHost = (MvpHost) pageStacks.get(i);
                    IPageContext context = mvpHost.getPageContext();
                    index++;
                    if (context != null && ajx3Equal.isEqual(ajxScheme, context)) { // 获取Ajx3Page目的页面
                        if(i>0){
                            index++;
                            MvpHost beforeMvpHost = (MvpHost) pageStacks.get(i-1);
                            IPageContext beforeContext = beforeMvpHost.getPageContext();
                            // The page below becomes both the class to start and backpage, which
                            // later launches any ajx start page.
                            backpage = beforeContext;
                            result = context;
                            clazz = beforeContext != null ? beforeContext.getClass() : null;
                            break;
                        }else{
                            result = context;
                        }
                    }
                }
                if(clazz != null) {
                    if(resultType != null && result != null){
                        result.setResult(resultType, pageBundle);
                    }
                    PageBundle initdata = new PageBundle();
                    initdata.setFlags(4, index);

                    pagecontext.startPage(clazz, initdata);
                    ret = true;

                }
                backpath = PageBackUtil.getAjxPath(ajxScheme);
            }else{
                // Native targets go through PageBackUtil.backBefore; their path is cut from the
                // original candidate text before any '?'.
                ret = PageBackUtil.backBefore(pagecontext, ajxScheme, resultType, pageBundle, new PageBackNativeEqual());
                String[] splits = backscheme.split("\\?");
                if(splits !=null){
                    if(splits.length>0){
                        backpath = splits[0];
                    }
                }
            }
            if(ret){
                break;
            }
        }
        // The same-path check compares against the path of the matched target, not the page below
        // it that is actually shown.
        String startpath = null;
        if(!TextUtils.isEmpty(startScheme)){

            if(startScheme.startsWith(PageBackScheme.AJX_SCHEME_HEAD)){
                startpath = PageBackUtil.getAjxPath(startScheme);
            }else {
                String[] splits = startScheme.split("\\?");
                if(splits != null){
                    if(splits.length>0){
                        startpath = splits[0];
                    }
                }
            }
            if(!TextUtils.isEmpty(startpath) && !TextUtils.isEmpty(backpath)){
                if(backpath.equals(startpath)){
                    sameurl = true;
                }
            }
        }
        if(ret && !sameurl){
            if(!TextUtils.isEmpty(startScheme)){
                // backpage here is the page below the match, so the new Ajx3Page is started from
                // it.
                if(startScheme.startsWith(PageBackScheme.AJX_SCHEME_HEAD) && backpage != null){
                    Uri uri = Uri.parse(startScheme);

                    String path = uri.getQueryParameter("path");
                    String jsData = uri.getQueryParameter("data");
                    String bv = uri.getQueryParameter("__bv__");
                    if (!TextUtils.isEmpty(bv)) {
                        path = path + "&__bv__=" + bv;
                    }
                    PageBundle bundle = new PageBundle();
                    bundle.putString("url", path);
                    bundle.putObject("jsData", jsData);
                    backpage.startPageForResult(Ajx3Page.class, bundle, -1);
                    return true;
                }else{
                    Intent intent = new Intent();
                    intent.setData(Uri.parse(startScheme));
                    DoNotUseTool.startScheme(intent);
                }
            }
        }
        return ret;
    }


}
