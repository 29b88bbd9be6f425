/*
 * Three network reachability states: not reachable, via Wi-Fi, or via WWAN.
 */
package com.jalriria.net;

public enum NetworkStatus {
  NotReachable,
  ReachableViaWiFi,
  ReachableViaWWAN
}
