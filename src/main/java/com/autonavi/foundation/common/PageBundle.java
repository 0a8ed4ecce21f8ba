package com.autonavi.foundation.common;

import java.util.HashMap;

/**
 * 页面参数. Flag 4 with a depth asks the framework to return to the page at that depth counted
 * from the top of the stack, 1 being the top.
 */
public class PageBundle {
    /**
     * Strings and objects share one map, and null values are stored as given.
     */
    private final HashMap<String, Object> mValues = new HashMap<String, Object>();
    private int mFlags;
    private int mDepth;

    public void putString(String key, String value) {
        mValues.put(key, value);
    }

    public void putObject(String key, Object value) {
        mValues.put(key, value);
    }

    public String getString(String key) {
        Object value = mValues.get(key);
        // A key put with putObject reads as null here unless its value is a String.
        return value instanceof String ? (String) value : null;
    }

    public Object getObject(String key) {
        return mValues.get(key);
    }

    /**
     * Replaces both values; the flags are not merged. Depth counts from the top: depth 2 on a
     * stack of 3 returns to index 1.
     */
    public void setFlags(int flags, int depth) {
        mFlags = flags;
        mDepth = depth;
    }

    public int getFlags() {
        return mFlags;
    }

    public int getDepth() {
        return mDepth;
    }
}
