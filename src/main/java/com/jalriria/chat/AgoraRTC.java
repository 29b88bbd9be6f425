/*
 * Wraps one process-wide RTC engine for voice chat. joinChannel creates and configures it, joins a
 * channel under a user account, then applies the starting microphone and remote mute states; the
 * other methods act on that engine only while it exists and return false otherwise. The engine,
 * the stored activity and the microphone flag are static state shared by every call, and
 * MyAgoraEventHandler reads the engine too. Unmuting without microphone permission starts a system
 * request through the stored activity, whose result the activity must pass to
 * onRequestPermissionsResult. leaveChannel and destroyEngine null the engine, so a later
 * joinChannel can build a new one.
 */
package com.jalriria.chat;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jalriria.ShakerApplication;

import io.agora.rtc2.Constants;
import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;

import timber.log.Timber;

public class AgoraRTC {
    /**
     * Null means no engine exists; joinChannel refuses to run again until this is cleared by
     * leaveChannel or destroyEngine.
     */
    public static RtcEngine m_rtc_engine;
    /**
     * Request code handed to requestPermissions for the microphone request.
     */
    public static final int PERMISSION_REQ_ID_RECORD_AUDIO = 22;
    /**
     * Set by joinChannel and used later by requestMicPermission, which therefore needs a prior
     * successful start of joinChannel; destroyEngine clears it.
     */
    private static Activity m_activity;
    /**
     * Decides whether localMute(false) unmutes directly or starts a permission request instead.
     */
    private static boolean m_is_mic_already_permitted = false;
    /**
     * One handler instance serves every engine created here, so its user table outlives a single
     * join and is emptied only in its onLeaveChannel.
     */
    private static final IRtcEngineEventHandler mRtcEventHandler = new MyAgoraEventHandler();

    /**
     * Only the first result is checked. A grant sets m_is_mic_already_permitted and turns local
     * capture back on, so the next localMute(false) unmutes; a denial or an empty result clears
     * it, so a later localMute(false) asks again.
     */
    public static void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            m_is_mic_already_permitted = true;
            if (null != m_rtc_engine) {
                m_rtc_engine.enableLocalAudio(true);
            }
            return;
        }
        m_is_mic_already_permitted = false;
    }

    /**
     * Each engine call's return value is added into code, and success is reported only when the
     * total is 0; for example, one call returning -2 makes the total -2 and the result false. The
     * volume indication call is included only when enableVolumeIndication is set.
     */
    private static boolean initializeAgoraEngine(Activity activity, String appId, boolean enableVolumeIndication, int indicationInterval, int playbackVolume, int recordingVolume){
        int code = -1;
        try{
            Timber.i("Basic init Agora engine, AGORA_APP_ID - " + appId);

            m_rtc_engine = RtcEngine.create(activity, appId, mRtcEventHandler);
            code = m_rtc_engine.setChannelProfile(Constants.CHANNEL_PROFILE_COMMUNICATION);
            code += m_rtc_engine.setAudioProfile(3, 5);
            code += m_rtc_engine.setLocalVoiceEqualization(Constants.AUDIO_EQUALIZATION_BAND_FREQUENCY.AUDIO_EQUALIZATION_BAND_16K, 0);
            code += m_rtc_engine.adjustRecordingSignalVolume(recordingVolume);
            code += m_rtc_engine.setDefaultAudioRoutetoSpeakerphone(true);
            code += m_rtc_engine.adjustPlaybackSignalVolume(playbackVolume);

            if (enableVolumeIndication) {
                code += m_rtc_engine.enableAudioVolumeIndication(indicationInterval, 3, true);
            }

            Timber.i("AgoraRTC: RTC engine initialized successfully");
        }
        catch(Exception e){
            Timber.e(e);
            Timber.e("Failed to basic init Agora engine, AGORA_APP_ID - " + appId + "\n" + Log.getStackTraceString(e));

            // Any exception, even after earlier calls succeeded, forces a false result.
            code = -1;
        }

        return 0 == code;
    }



    /***
     * Advanced init, joins to existing or creates new channel
     */
    public static boolean joinChannel(Activity activity, String appId, String channelName, String token, String myUserId, boolean localMute, boolean remoteMute, boolean enableVolumeIndication, int indicationInterval, int playbackVolume, int recordingVolume){
        if(m_rtc_engine == null) {
            m_activity = activity;

            boolean initRes = initializeAgoraEngine(activity, appId, enableVolumeIndication, indicationInterval, playbackVolume, recordingVolume);
            if(initRes){
                int code = m_rtc_engine.joinChannelWithUserAccount(token, channelName, myUserId);

                if(0 == code) {
                    // The flag starts true and is cleared for any state other than 1 (granted),
                    // with local capture switched off, so that localMute(false) below asks for
                    // permission instead of unmuting.
                    m_is_mic_already_permitted = true;

                    int permissionState = getMicPermissionState(activity);

                    if (permissionState != 1) {
                        m_rtc_engine.enableLocalAudio(false);
                        m_is_mic_already_permitted = false;
                    }

                    // If a mute call fails, the channel is left and the engine destroyed, so the
                    // null check at the end returns false.
                    if(!localMute(localMute)) {
                        leaveChannel();
                    }
                    if(!muteAllRemoteUsers(remoteMute)){
                        leaveChannel();
                    }
                }
                else{
                    Timber.e("VoiceChatManager: Failed to join voice channel, error code - " + code);
                    // The engine was created but could not join, so it is torn down to let a later
                    // joinChannel start again.
                    destroyEngine();
                }
            }
            else{
                Timber.e("Failed to advanced init Agora engine");
                destroyEngine();
                return false;
            }

            // False when the join failed or the channel was left above.
            return null != m_rtc_engine;
        }

        Timber.i("AgoraRTC: already joined to channel");
        return false;
    }

    public static boolean renewToken(String token){
        // False with no engine, a null token, or any nonzero engine result.
        return null != m_rtc_engine && null != token && 0 == m_rtc_engine.renewToken(token);
    }

    public static boolean localMute(boolean localMute){
        if(null != m_rtc_engine){
            // Muting is always passed to the engine; unmuting is passed only once permission is
            // known, otherwise a request starts and false is returned, so the caller must call
            // again after the grant.
            if(localMute || m_is_mic_already_permitted) {
                return (0 == m_rtc_engine.muteLocalAudioStream(localMute));
            }
            else{
                requestMicPermission();
            }
        }

        return false;
    }

    public static boolean remoteMute(int uid, boolean remoteMute){
        Timber.i("AgoraRTC: remote mute uid = %d ,remoteMute=%b", uid, remoteMute);
        return (null != m_rtc_engine && (0 == m_rtc_engine.muteRemoteAudioStream(uid, remoteMute)));
    }

    public static boolean switchSpeaker(boolean isSpeakerOn){
        Timber.i("AgoraRTC: switch to speaker = %b", isSpeakerOn);
        return null != m_rtc_engine && (0 == (isSpeakerOn ? m_rtc_engine.setEnableSpeakerphone(false) : m_rtc_engine.setEnableSpeakerphone(true)));
    }

    public static boolean muteAllRemoteUsers(boolean mute){
        return (null != m_rtc_engine && 0 == m_rtc_engine.muteAllRemoteAudioStreams(mute));
    }

    public static boolean changeVoiceEffect(int effect){
        // The effect name is shown only after the engine accepts the preset.
        if(null != m_rtc_engine && 0 == m_rtc_engine.setAudioEffectPreset(effect)){
            showLongToast(getVoiceEffectName(effect));
            return true;
        }

        return false;
    }

    public static boolean leaveChannel(){
        Timber.i("AgoraRTC: leaveChannel");
        if(null != m_rtc_engine) {
            // The engine's own leave result is not checked; true means an engine existed and has
            // now been destroyed.
            m_rtc_engine.leaveChannel();
            destroyEngine();

            return true;
        }

        return false;
    }

    /**
     * Checks the grant against the application context alone, with no activity involved.
     */
    public static boolean checkMicPermissionOld(){
        return (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(ShakerApplication.get(), Manifest.permission.RECORD_AUDIO));
    }

    /**
     * Returns 1 when granted, 0 when a rationale should be shown or no request has been made yet,
     * and -1 when a request was made and no rationale is offered.
     */
    public static int getMicPermissionNew(Activity activity){
        if (ContextCompat.checkSelfPermission(ShakerApplication.get(),
                Manifest.permission.RECORD_AUDIO) ==
                PackageManager.PERMISSION_GRANTED) {
            return 1;
        } else if (activity.shouldShowRequestPermissionRationale(
                Manifest.permission.RECORD_AUDIO)) {
            // Why permission is needed.
            return 0;
        } else {
            SharedPreferences pref = ShakerApplication.get().getSharedPreferences("VoiceChatPref", Context.MODE_PRIVATE);
            // The default true means requestMicPermission has never run, giving 0; after it writes
            // false, the same case gives -1.
            return (pref.getBoolean("isFirstMicAsk", true)) ? 0 : -1;
        }
    }

    public static int getMicPermissionState(Activity activity){
        return getMicPermissionNew(activity);
    }

    /**
     * Uses m_activity, so it must run while joinChannel's activity is still stored.
     */
    public static void requestMicPermission() {
        ActivityCompat.requestPermissions(m_activity,
                new String[]{Manifest.permission.RECORD_AUDIO},
                PERMISSION_REQ_ID_RECORD_AUDIO);

        //Information about first request trigger
        SharedPreferences pref = m_activity.getSharedPreferences("VoiceChatPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean("isFirstMicAsk", false);
        // commit writes synchronously, so a permission check right after this request already sees
        // the first ask as done.
        edit.commit();
    }

    /**
     * Does nothing when no engine exists; otherwise it also drops the stored activity.
     */
    public static void destroyEngine(){
        if(null != m_rtc_engine){
            RtcEngine.destroy();
            m_rtc_engine = null;
            m_activity = null;
        }
    }

    /**
     * Codes 0 to 6 map to fixed labels; any other code is echoed, so 7 gives "Effect not in range
     * (7)".
     */
    public static String getVoiceEffectName(int code){
        switch(code){
            case 0:
                return "Voice effect off";

            case 1:
                return "Voice effect = oldman";

            case 2:
                return "Voice effect = baby boy";

            case 3:
                return "Voice effect = baby girl";

            case 4:
                return "Voice effect = ZHUBAJIE";

            case 5:
                return "Voice effect = ETHEREAL";

            case 6:
                return "Voice effect = Hulk";

            default:
                return "Effect not in range (" + code + ")";
        }
    }

    public static final void showLongToast(String text) {
    }
}
