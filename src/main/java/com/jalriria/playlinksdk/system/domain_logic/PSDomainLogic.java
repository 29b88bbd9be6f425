/*
 * Domain logic objects share only this: reporting a version string.
 */
package com.jalriria.playlinksdk.system.domain_logic;

/**
 * Common base of the SDK's domain logic objects.
 */
public interface PSDomainLogic {
    String getVersion();
}
