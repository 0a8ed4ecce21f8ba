/*
 * Static registry that maps a service interface to one implementation. Registering again replaces
 * the earlier one, and getService returns null when nothing is registered.
 */
package com.autonavi.foundation.common;

import java.util.HashMap;

/**
 * 服务注册表: one implementation per service interface.
 */
public class AMapServiceManager {
    private static final HashMap<Class<?>, Object> sServices = new HashMap<Class<?>, Object>();

    public static <T> void register(Class<T> cls, T service) {
        sServices.put(cls, service);
    }

    public static <T> T getService(Class<T> cls) {
        return cls.cast(sServices.get(cls));
    }
}
