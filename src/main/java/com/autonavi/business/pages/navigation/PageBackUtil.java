/*
 * Walks the shared page stack from top to bottom to find the page an IPageBackEqual accepts. It
 * then starts that page's class, or the class of the page below it, with a bundle carrying how
 * many entries were scanned. It also holds the ajx matching rule and the path extraction used by
 * the comparators and PageBackImpl, plus a lookup of page classes by scheme.
 */
package com.autonavi.business.pages.navigation;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.autonavi.business.ajx3.Ajx3Page;
import com.autonavi.business.ajx3.Ajx3PageInterface;
import com.autonavi.business.bundle.inter.IPageManifest;
import com.autonavi.business.pages.fragmentcontainer.page.utils.AMapPageUtil;
import com.autonavi.business.pages.framework.IPageController;
import com.autonavi.business.pages.mvp.MvpFramework;
import com.autonavi.business.pages.mvp.MvpHost;
import com.autonavi.common.utils.Logs;
import com.autonavi.foundation.common.AMapServiceManager;
import com.autonavi.foundation.common.IPageContext;
import com.autonavi.foundation.common.Page;
import com.autonavi.foundation.common.PageBundle;

import java.net.URLDecoder;
import java.util.ArrayList;

class PageBackUtil {
    private static final String TAG = "PageBackImpl";
    /**
     * 根据Action查找Page
     *
     * @param scheme Page的Action
     * @return 如果找到返回Page的class，否则null
     */
    public static final Class findClassByScheme(String scheme) {
        IPageManifest pages =AMapServiceManager.getService(IPageManifest.class);
        Class cls = pages.getPage(scheme);
        if (cls == null) {
            Logs.e(TAG, "不存在Action为：" + scheme + "的Page");
        }
        return cls;
    }

    /**
     * 页面退出到指定的page，可以传递数据
     * @param pagecontext：当前页面
     * @param scheme：目的页面scheme
     * @param result：返回的结果
     * @param pageBundle：数据
     * @return 如果成功返回true；
     *              失败则返回false，需要原生跳转
     */
    public static boolean backTo(IPageContext pagecontext, String scheme, Page.ResultType result, PageBundle pageBundle, IPageBackEqual pageBackEqual){
        boolean ret = false;
        if(TextUtils.isEmpty(scheme) || pagecontext == null){
            return ret;
        }
        // 获取Page容器管理的所有界面
        ArrayList<IPageController> pageStacks = AMapPageUtil.getPagesStacks();
        if (pageStacks == null) {
            return false;
        }
        int index = 0;
        int len = pageStacks.size();
        IPageContext resultpage = null;
        Class clazz = null;
        IPageContext temp = null;
        // Scans from the top entry down; index counts entries including the match, and temp ends
        // as the page just above the match, which receives the result.
        for (int i = len - 1; i >= 0; i --) {
            MvpHost mvpHost = (MvpHost) pageStacks.get(i);
            IPageContext context = mvpHost.getPageContext();
            index++;
            if (context != null && pageBackEqual != null && pageBackEqual.isEqual(scheme, context)) { // 获取目的页面
                clazz = context.getClass();
                resultpage = context;
                // A target already on top has no page above it to carry the result, so an Ajx3Page
                // target gets onResult directly, with the result converted by MvpFramework.
                if (i == len - 1) {
                    // 如果Ajx3Page目标页面是当前界面,则对Ajx3Page的onResult函数需要调一遍
                    if (resultpage instanceof Ajx3Page) {
                        ((Ajx3Page) resultpage).onResult(MvpFramework
                                .resultMvpPageToFramework(result), result, pageBundle);

                    }
                }
                break;
            }
            temp = context;
        }
        // Without a match clazz stays null and false is returned so the caller can fall back to a
        // native jump; a top match leaves temp null and sets no result.
        if(clazz != null) {
            if(result != null && temp != null){
                temp.setResult(result,pageBundle);
            }
            PageBundle initdata = new PageBundle();
            // The scan count goes to startPage through setFlags on a fresh bundle, with the
            // target's own class.
            initdata.setFlags(4, index);

            pagecontext.startPage(clazz, initdata);
            ret = true;

        }
        return ret;
    }

    /**
     * 页面退出到指定页面的前一个页面，可以传递数据
     * @param pagecontext：当前页面
     * @param scheme：目的页面scheme
     * @param result：返回的结果
     * @param pageBundle：数据
     * @return 如果成功返回true；
     *              失败则返回false，需要原生跳转
     */
    public static boolean backBefore(IPageContext pagecontext, String scheme, Page.ResultType result, PageBundle pageBundle, IPageBackEqual pageBackEqual) {
        boolean ret = false;
        if(TextUtils.isEmpty(scheme) || pagecontext == null){
            return ret;
        }
        // 获取Page容器管理的所有界面
        ArrayList<IPageController> pageStacks = AMapPageUtil.getPagesStacks();
        if (pageStacks == null) {
            return false;
        }
        int index = 0;
        int len = pageStacks.size();
        IPageContext resultpage = null;
        Class clazz = null;
        // On a match with i > 0, index is raised once more for the page below it; for stack
        // [A,B,C,D] with D on top and B matched, index goes D, C, B to 3, then 4, and A's class is
        // started.
        for (int i = len - 1; i >= 0; i --) {
            MvpHost mvpHost = (MvpHost) pageStacks.get(i);
            IPageContext context = mvpHost.getPageContext();
            index++;
            if (context != null && pageBackEqual != null && pageBackEqual.isEqual(scheme, context)) { // 获取目的页面
                if(i>0){
                    index++;
                    MvpHost beforeMvpHost = (MvpHost) pageStacks.get(i-1);
                    IPageContext beforeContext = beforeMvpHost.getPageContext();
                    resultpage = context;
                    clazz = beforeContext != null ? beforeContext.getClass() : null;
                    break;
                }
                // Either way the scan stops at the first match; a bottom match, or a null page
                // below, leaves clazz null so false is returned.
                break;
            }
        }
        if(clazz != null) {
            if(resultpage != null && result != null){
                // The matched page, not the restarted page below it, receives the result and
                // bundle.
                resultpage.setResult(result,pageBundle);
            }
            PageBundle initdata = new PageBundle();
            initdata.setFlags(4, index);
            Logs.d("AmapPage","startPage index="+index);
            pagecontext.startPage(clazz, initdata);
            ret = true;

        }
        return ret;
    }

    /**
     * 判断Ajx3Page是否是目标页面，主要判断pageid和path
     * 如果只有pageid或者只有有path做单独判断
     * @param pageContext：页面
     * @param path：页面path
     * @param pageid：页面pageid
     * @return 是目标页面返回true
     */
    static final boolean isAjx3PageEqual(@NonNull IPageContext pageContext,String path,String pageid){
        if(pageContext instanceof Ajx3PageInterface){
            Ajx3PageInterface ajx3Page = (Ajx3PageInterface) pageContext;
            if(!TextUtils.isEmpty(path) && !TextUtils.isEmpty(pageid)){
                if(pageid.equals(ajx3Page.getAjxPageId()) && path.equals(ajx3Page.getAjx3Url())){
                    return true;
                }
            }else if(!TextUtils.isEmpty(pageid) && TextUtils.isEmpty(path)){
                if(pageid.equals(ajx3Page.getAjxPageId())){
                    return true;
                }
            }else if(!TextUtils.isEmpty(path) && TextUtils.isEmpty(pageid)){
                if(path.equals(ajx3Page.getAjx3Url())){
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Returns the URL-decoded value of the first path= argument of an ajx scheme, or null when the
     * scheme lacks the head or has no path argument.
     */
    static String getAjxPath(String scheme){
        if(scheme == null){
            return null;
        }
        String args = scheme;
        String path = null;
        if(scheme.startsWith(PageBackScheme.AJX_SCHEME_HEAD) && scheme.length()>PageBackScheme.AJX_SCHEME_HEAD.length()){

            args = scheme.substring(PageBackScheme.AJX_SCHEME_HEAD.length());
            if(args == null){
                return null;
            }
            String[] argArray = args.split("&");
            if(argArray == null || argArray.length<=0){
                return null;
            }
            for(String arg:argArray){
                if(arg.startsWith("path=")){
                    path = arg.substring("path=".length());
                    break;
                }
            }

        }
        path = !TextUtils.isEmpty(path)? URLDecoder.decode(path):path;

        return path;
    }

}
