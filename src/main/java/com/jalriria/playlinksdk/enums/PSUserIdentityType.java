/*
 * User identity types; Email is the only value defined here.
 */
package com.jalriria.playlinksdk.enums;

public enum PSUserIdentityType {
    Email
}
