/* Stand-in for the Agora voice SDK (io.agora.rtc2), whose served build is native-only and does not
 * load on the JVM: only the members the app calls. */
package io.agora.rtc2;

/**
 * The engine's events; every one does nothing unless the app overrides it.
 */
public abstract class IRtcEngineEventHandler {
    public static class AudioVolumeInfo {
        public int uid;
        public int volume;
    }

    /**
     * Only totalDuration here; the real RtcStats carries many more session figures.
     */
    public static class RtcStats {
        public int totalDuration;
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {}

    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {}

    public void onLeaveChannel(RtcStats stats) {}

    public void onUserJoined(int uid, int elapsed) {}

    public void onUserOffline(int uid, int reason) {}

    public void onUserInfoUpdated(int uid, UserInfo userInfo) {}

    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {}

    public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {}

    public void onTokenPrivilegeWillExpire(String token) {}

    public void onConnectionStateChanged(int state, int reason) {}

    public void onConnectionLost() {}

    public void onLastmileQuality(int quality) {}

    public void onError(int error) {}

    public void onAudioRouteChanged(int routing) {}
}
