/*
 * Holds permission names as string constants in a nested class, so code can name each permission
 * by constant instead of repeating its literal text.
 */
package com.autonavi.minimap;

/**
 * Manifest 类结构 和AndroidManifest 文件中声明的权限 一一对应
 */
public final class Manifest {
    /**
     * 应用程序权限 和PERMISSION 对应
     */
    public static final class permission {
        /**
         * These are compile-time constants, so callers get the value copied in when they are
         * compiled, and changing one needs those callers rebuilt.
         */
        public static final String ACCESS_DATA = "com.mxingo.rxTaxi.protected_provider.ACCESS_DATA";
        /**
         * 内部广播权限
         */
        public static final String INNER_BROADCAST = "com.mxingo.rxTaxi.permission.INNER_BROADCAST";
        public static final String ACCESS_DATA_SERVICE = "com.mxingo.rxTaxi.permission.ACCESS_DATA_SERVICE";

        /**
         * 小米推送
         */
        public static final String MIPUSH_RECEIVE = "com.mxingo.rxTaxi.permission.MIPUSH_RECEIVE";

        public static final String C2D_MESSAGE = "com.mxingo.rxTaxi.permission.C2D_MESSAGE";

        public static final String RECV_MESSAGE = "com.mxingo.rxTaxi.permission.RECV_MESSAGE";
    }
}
