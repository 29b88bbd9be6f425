/* Stand-in for the Agora voice SDK (io.agora.rtc2), whose served build is native-only and does not
 * load on the JVM: only the members the app calls. */
package io.agora.rtc2;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A voice engine without audio: engines created in this process that join the same channel see
 * each other (joins with their accounts, leaves, mute changes). Each keeps only its channel, uid,
 * account and join time; audio settings are checked and then dropped. Methods return 0 on
 * success, a negative error code otherwise.
 */
public class RtcEngine {
    private static final int ERR_INVALID_ARGUMENT = -2;
    private static final int ERR_NOT_READY = -3;
    private static final int ERR_JOIN_CHANNEL_REJECTED = -17;
    private static final int CONNECTION_STATE_DISCONNECTED = 1;
    private static final int CONNECTION_STATE_CONNECTED = 3;
    private static final int CONNECTION_CHANGED_JOIN_SUCCESS = 1;
    private static final int CONNECTION_CHANGED_LEAVE_CHANNEL = 5;
    private static final int REMOTE_AUDIO_STATE_STOPPED = 0;
    private static final int REMOTE_AUDIO_STATE_DECODING = 2;
    private static final int REMOTE_AUDIO_REASON_REMOTE_MUTED = 5;
    private static final int REMOTE_AUDIO_REASON_REMOTE_UNMUTED = 6;
    private static final int USER_OFFLINE_QUIT = 0;

    private static final Map<String, List<RtcEngine>> sChannels = new HashMap<>();
    private static RtcEngine sEngine;
    private static int sNextUid = 1001;

    private final IRtcEngineEventHandler mHandler;
    private String mChannel;
    private int mUid;
    private String mUserAccount;
    private long mJoinedAtMs;

    private RtcEngine(IRtcEngineEventHandler handler) {
        mHandler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (appId == null || appId.isEmpty() || handler == null) {
            throw new IllegalArgumentException("An app id and an event handler are required");
        }
        RtcEngine engine = new RtcEngine(handler);
        if (sEngine == null) {
            sEngine = engine;
        }
        return engine;
    }

    /**
     * Destroys the process's engine (the first one created that is not destroyed); it leaves its
     * channel first. Engines created while it lives stand for other users' devices.
     */
    public static synchronized void destroy() {
        if (sEngine != null) {
            sEngine.leaveChannel();
            sEngine = null;
        }
    }

    public int setChannelProfile(int profile) {
        return profile == Constants.CHANNEL_PROFILE_COMMUNICATION ? 0 : ERR_INVALID_ARGUMENT;
    }

    public int setAudioProfile(int profile, int scenario) {
        return 0;
    }

    public int setLocalVoiceEqualization(Constants.AUDIO_EQUALIZATION_BAND_FREQUENCY band, int gain) {
        return gain >= -15 && gain <= 15 ? 0 : ERR_INVALID_ARGUMENT;
    }

    public int adjustRecordingSignalVolume(int volume) {
        if (volume < 0 || volume > 400) {
            return ERR_INVALID_ARGUMENT;
        }
        return 0;
    }

    public int adjustPlaybackSignalVolume(int volume) {
        if (volume < 0 || volume > 400) {
            return ERR_INVALID_ARGUMENT;
        }
        return 0;
    }

    public int setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker) {
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        return 0;
    }

    /**
     * Accepted, but no volume reports follow here; the real engine calls onAudioVolumeIndication
     * at the given interval.
     */
    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        return 0;
    }

    public int enableLocalAudio(boolean enabled) {
        return 0;
    }

    public int setAudioEffectPreset(int preset) {
        return 0;
    }

    public int renewToken(String token) {
        if (mChannel == null) {
            return ERR_NOT_READY;
        }
        return 0;
    }

    /**
     * The token is never checked here, whereas the real engine rejects an invalid or expired token
     * when the project requires one.
     */
    public synchronized int joinChannelWithUserAccount(String token, String channelName, String userAccount) {
        if (channelName == null || channelName.isEmpty() || userAccount == null || userAccount.isEmpty()) {
            return ERR_INVALID_ARGUMENT;
        }
        if (mChannel != null) {
            return ERR_JOIN_CHANNEL_REJECTED;
        }
        mChannel = channelName;
        mUserAccount = userAccount;
        // Uids count up from 1001 across the process, so the second engine to join anywhere gets
        // 1002; the real engine gets the uid for an account from Agora's servers.
        mUid = sNextUid++;
        mJoinedAtMs = System.currentTimeMillis();
        List<RtcEngine> members = sChannels.computeIfAbsent(channelName, name -> new ArrayList<>());
        // Events arrive synchronously on the caller's thread, before this method returns; the real
        // engine reports them later on its own callback thread.
        mHandler.onConnectionStateChanged(CONNECTION_STATE_CONNECTED, CONNECTION_CHANGED_JOIN_SUCCESS);
        mHandler.onJoinChannelSuccess(channelName, mUid, 0);
        List<RtcEngine> others = new ArrayList<>(members);
        members.add(this);
        for (RtcEngine member : others) {
            // Joins are announced only through onUserJoined here; the real engine also calls
            // onUserInfoUpdated with the other user's account.
            mHandler.onUserJoined(member.mUid, 0);
            member.mHandler.onUserJoined(mUid, 0);
        }
        return 0;
    }

    public synchronized int leaveChannel() {
        if (mChannel == null) {
            return 0;
        }
        List<RtcEngine> members = sChannels.get(mChannel);
        members.remove(this);
        for (RtcEngine member : members) {
            member.mHandler.onUserOffline(mUid, USER_OFFLINE_QUIT);
        }
        IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((System.currentTimeMillis() - mJoinedAtMs) / 1000);
        mChannel = null;
        mHandler.onLeaveChannel(stats);
        mHandler.onConnectionStateChanged(CONNECTION_STATE_DISCONNECTED, CONNECTION_CHANGED_LEAVE_CHANNEL);
        return 0;
    }

    /**
     * Fills userInfo with the account of a user in this engine's channel.
     */
    public synchronized int getUserInfoByUid(int uid, UserInfo userInfo) {
        if (mChannel != null) {
            for (RtcEngine member : sChannels.get(mChannel)) {
                if (member.mUid == uid) {
                    userInfo.uid = uid;
                    userInfo.userAccount = member.mUserAccount;
                    return 0;
                }
            }
        }
        return ERR_INVALID_ARGUMENT;
    }

    /**
     * Muting stops what the others in the channel hear of this user, and they are told.
     */
    public synchronized int muteLocalAudioStream(boolean muted) {
        if (mChannel != null) {
            for (RtcEngine member : sChannels.get(mChannel)) {
                if (member != this) {
                    member.mHandler.onRemoteAudioStateChanged(mUid,
                            muted ? REMOTE_AUDIO_STATE_STOPPED : REMOTE_AUDIO_STATE_DECODING,
                            muted ? REMOTE_AUDIO_REASON_REMOTE_MUTED : REMOTE_AUDIO_REASON_REMOTE_UNMUTED, 0);
                }
            }
        }
        return 0;
    }

    public int muteRemoteAudioStream(int uid, boolean muted) {
        return 0;
    }

    public int muteAllRemoteAudioStreams(boolean muted) {
        return 0;
    }
}
