/*
 * Holds the fixed head that marks ajx page schemes and a table mapping some native schemes to ajx
 * schemes, so the back logic can treat those native targets as ajx pages.
 */
package com.autonavi.business.pages.navigation;

import android.support.annotation.Nullable;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class PageBackScheme {

    //ajx页面的scheme的固定头
    public static final String AJX_SCHEME_HEAD = "renxingczd://ajx?";
    //ajx页面的scheme的计算pageid
    public static final String AJX_SCHEME_PAGEID = AJX_SCHEME_HEAD+"pageid=";
    //ajx页面的scheme的计算path
    public static final String AJX_SCHEME = AJX_SCHEME_HEAD+"path=";

    //选车页面的scheme
    public static final String CAR_SELECT = "renxingczd://drive/vehicleSelect";

    //反馈界面：反馈地点的scheme
    public static final String FEEDBACK_LOCATION = "renxingczd://feedback/location";
    //扫一扫的scheme
    public static final String QR_SCAN = "renxingczd://qrscan/mainView";

    /**
     * Page paths are stored URL-encoded and decoded again by PageBackAjx3Equal and
     * PageBackUtil.getAjxPath before comparison.
     */
    private static Map<String,String> sScheme = new HashMap<String,String>();
    static {
        sScheme.put(CAR_SELECT,AJX_SCHEME+ URLEncoder.encode("path://amap_lifeservice/src/car_owner/CarSelectViewController.page.js"));
        sScheme.put(FEEDBACK_LOCATION,AJX_SCHEME+URLEncoder.encode("path://amap_lifeservice/src/feedback/FeedbackLocation.page.js"));
    }
    @Nullable
    public static String getAjxSchemeByNativeScheme(String nativeScheme){
        if(nativeScheme == null){
            return null;
        }
        return sScheme.get(nativeScheme);
    }
}
