/*
 * Lets callers ask a wrapped module for its version and whether it is initialized and active.
 */
package com.jalriria.playlinksdk.system.modules;

/**
 * A module wrapping an outside SDK.
 */
public interface PSModule {
    String getVersion();

    boolean isInitialized();

    boolean isActive();
}
