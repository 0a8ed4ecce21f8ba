// Stand-in for the ajx engine's page context (the engine is not part of this project): only what
// ModuleSocket calls.
package com.autonavi.minimap.ajx3.context;

import android.content.Context;

public interface IAjxContext {
    Context getNativeContext();
}
