// Stand-in for the ajx engine's handle on a JS function (the engine is not part of this project):
// only what ModuleSocket calls.
package com.autonavi.minimap.ajx3.core;

public interface JsFunctionCallback {
    Object callback(Object... args);
}
