package com.jalriria.playlinksdk.system.events;

/**
 * Posted once the SDK's domains are in place after activation, so features take them up.
 */
public class PSTechEvent {
}
