/*
 * Receives the engine's callbacks and turns engine uids into user account strings before
 * forwarding events to native methods. onUserJoined and onUserInfoUpdated fill a uid-to-account
 * table; when the account lookup fails a "-1" placeholder is stored, and the join is reported
 * later, once onUserInfoUpdated supplies the account. onUserOffline and the volume callback read
 * the table, and onLeaveChannel empties it. Two flags remember whether local or remote speech was
 * last reported, so that silence is reported once after speaking stops.
 */
package com.jalriria.chat;

import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.UserInfo;

import java.util.Hashtable;
import java.util.Iterator;

import timber.log.Timber;

public class MyAgoraEventHandler extends IRtcEngineEventHandler {

    /**
     * Maps engine uid to user account, or to "-1" while the account is unknown; entries are
     * removed by the remove-then-put replacements or by clear in onLeaveChannel, not by
     * onUserOffline.
     */
    private Hashtable<Integer, String> m_agora_to_popslot_map = new Hashtable<>();
    /**
     * Set when a local volume was reported, so a single zero report follows silence.
     */
    private boolean m_local_speak_last_time = false;
    /**
     * Set when remote volumes were reported, so a single all-zero report follows silence.
     */
    private boolean m_remote_speak_last_time = false;

    /**
     * Returns the live table itself, so callers see and can change the handler's current entries.
     */
    public Hashtable<Integer, String> getAgoraUserMap(){return m_agora_to_popslot_map;}

    @Override
    // Listen for the remote user joining the channel.
    public void onUserJoined(int uid, int elapsed) {
        AgoraRTC.showLongToast("Remote user (" + uid + ") joined to chat");

        // With no engine the lookup cannot run, so the uid is not recorded at all.
        if(null != AgoraRTC.m_rtc_engine){
            UserInfo user_info = new UserInfo();

            if(0 == AgoraRTC.m_rtc_engine.getUserInfoByUid(uid, user_info)) {
                // Removing before put makes the new account replace any earlier entry for this
                // uid.
                if (m_agora_to_popslot_map.containsKey(user_info.uid)){
                    m_agora_to_popslot_map.remove(user_info.uid);
                }

                m_agora_to_popslot_map.put(user_info.uid, user_info.userAccount);
                onRemoteUserJoined(m_agora_to_popslot_map.get(uid), elapsed);
            }
            else{
                // The placeholder keeps the uid known to offline and volume handling while the
                // join report waits for onUserInfoUpdated.
                m_agora_to_popslot_map.put(uid, "-1");
            }
        }
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        AgoraRTC.showLongToast("Remote user (" + uid + ") is offline, reason = " + reason);

        // Uids never recorded are not forwarded, since there is no account to report them by.
        if(m_agora_to_popslot_map.containsKey(uid)){
            onRemoteUserOffline(m_agora_to_popslot_map.get(uid), reason);
        }
    }

    @Override
    public void onUserInfoUpdated(int uid, UserInfo userInfo) {
        AgoraRTC.showLongToast("Remote user (" + userInfo.uid + ") user account = " + userInfo.userAccount);

        if (m_agora_to_popslot_map.containsKey(userInfo.uid)){
            // A placeholder means this join has not been reported yet, so it is reported now with
            // an elapsed time of 0.
            if(m_agora_to_popslot_map.get(userInfo.uid).equals("-1")){
                onRemoteUserJoined(userInfo.userAccount, 0);
            }

            m_agora_to_popslot_map.remove(userInfo.uid);
        }

        m_agora_to_popslot_map.put(userInfo.uid, userInfo.userAccount);
    }

    // Reports the local volume when only the local user speaks, otherwise the volume of every
    // known remote user; zero volumes are reported once after speaking stops.
    @Override
    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
        if(totalVolume == 0 || speakers.length == 0){
            if(m_remote_speak_last_time){
                m_remote_speak_last_time = false;

                Object[][] volumes = new Object[m_agora_to_popslot_map.size() + 1][2];
                int i = 0;

                Iterator<Integer> it = m_agora_to_popslot_map.keySet().iterator();

                while(it.hasNext()){
                    Integer key = it.next();

                    volumes[i][0] = m_agora_to_popslot_map.get(key);
                    volumes[i++][1] = 0;
                }

                onRemoteVolumeIndication(volumes, i);
            }

            // The local zero is sent only when the report holds exactly one entry.
            if(m_local_speak_last_time && speakers.length == 1){
                onLocalVolumeIndication(0);
                m_local_speak_last_time = false;
            }

            return;
        }

        // A single entry with uid 0 is treated as the local user speaking.
        if(speakers.length == 1 && speakers[0].uid == 0){
            onLocalVolumeIndication(speakers[0].volume);
            m_local_speak_last_time = true;
        }
        else{
            m_remote_speak_last_time = true;

            String popslot_id;
            // One row per known uid holding its account and a volume that stays 0 unless the uid
            // is among the speakers; for example, table {101 to "a", 202 to "b"} with speaker 202
            // at 80 gives rows "a",0 and "b",80 with size 2, in Hashtable iteration order.
            Object[][] volumes = new Object[m_agora_to_popslot_map.size()][2];
            Iterator<Integer> it = m_agora_to_popslot_map.keySet().iterator();
            int i = 0;

            while(it.hasNext()){
                Integer key = it.next();

                popslot_id = m_agora_to_popslot_map.get(key);
                volumes[i][0] = popslot_id;
                volumes[i][1] = 0;

                for(int j = 0; j < speakers.length; j++){
                    if(speakers[j].uid == key){
                        volumes[i][1] = speakers[j].volume;
                        break;
                    }
                }

                i++;
            }

            // With an empty table nothing is forwarded.
            if(i > 0) {
                onRemoteVolumeIndication(volumes, i);
            }
        }
    }

    @Override
    public void onLeaveChannel(RtcStats stats) {
        AgoraRTC.showLongToast("You really left the channel, conversation duration " + stats.totalDuration + "s");
        // The table is cleared before the native side is told the leave finished.
        m_agora_to_popslot_map.clear();
        onLeaveChannelSuccessfully(stats.totalDuration);
    }


    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        // Masking with 0xFFFFFFFFL prints the uid as an unsigned 32-bit value.
        AgoraRTC.showLongToast("onJoinChannelSuccess " + channel + " " + (uid & 0xFFFFFFFFL) + " " + elapsed);
        onJoinChannelSuccessfully();
    }

    @Override
    public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {
        // reason 5 reports a mute, reason 6 or state 2 an unmute

        if(reason == 5 || reason == 6 || state == 2){
            UserInfo user_info = new UserInfo();

            // The account is fetched from the engine here, not from the handler's table.
            if(0 == AgoraRTC.m_rtc_engine.getUserInfoByUid(uid, user_info)){
                if(reason == 5) {
                    onRemoteUserMuteStateChanged(user_info.userAccount, true);
                }
                else if(reason == 6 || state == 2){
                    onRemoteUserMuteStateChanged(user_info.userAccount, false);
                }
            }
        }
    }

    @Override
    public void onTokenPrivilegeWillExpire(String token) {
        Timber.d("token is about to expire - " + token);
        onTokenIsAboutToExpire(token);
    }

    @Override
    public void onConnectionStateChanged(int state, int reason) {
        Timber.d("onConnectionStateChanged: state - " + state + " reason - " + reason);
        // Only the reason reaches the native overload; the state is logged but not forwarded.
        onConnectionStateChanged(reason);
    }

    @Override
    public void onLastmileQuality(int quality) {
        AgoraRTC.showLongToast("Last mile test quality is " + quality);
    }

    @Override
    public void onError(int error) {
        AgoraRTC.showLongToast("onError - " + error);
    }

    @Override
    public void onConnectionLost() {
        AgoraRTC.showLongToast("onConnectionLost");
    }

    @Override
    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
        Timber.d("onRejoinChannelSuccess " + channel + " " + (uid & 0xFFFFFFFFL) + " " + elapsed);
    }

    @Override
    public void onAudioRouteChanged(int routing) {
        AgoraRTC.showLongToast("Audio route changed to " + routing);
    }


    //2D array, first column is the user account, second is the volume
    public static native void onRemoteVolumeIndication(Object[][] volumes, int size);
    /**
     * Like the other native methods here, this needs a loaded native implementation before
     * callbacks arrive, or Java throws UnsatisfiedLinkError.
     */
    public static native void onRemoteUserJoined(String aiwarUserId, int elapsedMs);
    public static native void onRemoteUserOffline(String aiwarUserId, int reason);
    public static native void onRemoteUserMuteStateChanged(String aiwarUserId, boolean muted);
    public static native void onLocalVolumeIndication(int volume);
    public static native void onLeaveChannelSuccessfully(int conversationDuration);
    public static native void onJoinChannelSuccessfully();
    public static native void onTokenIsAboutToExpire(String token);
    public static native void onConnectionStateChanged(int reason);
}
