/*
 * Genders a customer profile can report; stub customers return null instead.
 */
package com.jalriria.playlinksdk.enums;

public enum PSGender {
    MALE, FEMALE, UNKNOWN
}
