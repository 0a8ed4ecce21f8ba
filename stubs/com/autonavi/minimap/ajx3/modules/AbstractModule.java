// Stand-in for the ajx engine's base class of JS modules (the engine is not part of this
// project): the engine creates a module with its context and ends it with onModuleDestroy.
package com.autonavi.minimap.ajx3.modules;

import android.content.Context;

import com.autonavi.minimap.ajx3.context.IAjxContext;

public abstract class AbstractModule {
    private final IAjxContext mContext;

    public AbstractModule(IAjxContext context) {
        mContext = context;
    }

    public Context getNativeContext() {
        return mContext.getNativeContext();
    }

    public void onModuleDestroy() {
    }
}
