/*
 * Lists by name the outside services the SDK knows of.
 */
package com.jalriria.playlinksdk.system.enums;

public enum PSSupportedServices {
    CDP
}
