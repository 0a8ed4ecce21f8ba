/*
 * Decides whether a page is the target of an ajx-style back scheme. It reads the path and pageid
 * arguments from the text after the scheme head, URL-decodes them and hands them to
 * PageBackUtil.isAjx3PageEqual.
 */
package com.autonavi.business.pages.navigation;

import android.text.TextUtils;

import com.autonavi.foundation.common.IPageContext;

import java.net.URLDecoder;

public class PageBackAjx3Equal implements IPageBackEqual{
    @Override
    public boolean isEqual(String scheme, IPageContext pagecontext) {
        if(pagecontext == null || TextUtils.isEmpty(scheme)){
            return false;
        }
        String path = null;
        String pageid = null;
        // A scheme without the head leaves both values null, so the final check always returns
        // false for it.
        if(scheme.startsWith(PageBackScheme.AJX_SCHEME_HEAD) && scheme.length()>PageBackScheme.AJX_SCHEME_HEAD.length()){

            String args = scheme.substring(PageBackScheme.AJX_SCHEME_HEAD.length());
            if(args == null){
                return false;
            }
            String[] argArray = args.split("&");
            if(argArray == null || argArray.length<=0){
                return false;
            }
            // A repeated argument overwrites the earlier value, so the last path= and the last
            // pageid= win.
            for(String arg:argArray){
                if(arg.startsWith("path=")){
                    path = arg.substring("path=".length());
                }else if(arg.startsWith("pageid=")){
                    pageid = arg.substring("pageid=".length());
                }
            }

        }
        // Empty values are passed on undecoded so the matcher can tell which values were given;
        // for args "path=a%2Fb&pageid=7" the page must report url "a/b" and page id "7".
        return PageBackUtil.isAjx3PageEqual(pagecontext,!TextUtils.isEmpty(path)? URLDecoder.decode(path):path,!TextUtils.isEmpty(pageid)? URLDecoder.decode(pageid):pageid);
    }
}
