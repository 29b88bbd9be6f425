/* Stand-in for the Agora voice SDK (io.agora.rtc2), whose served build is native-only and does not
 * load on the JVM: only the members the app calls. */
package io.agora.rtc2;

public class UserInfo {
    public int uid;
    public String userAccount;
}
