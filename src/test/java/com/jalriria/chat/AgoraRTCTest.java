/*
 * Exercises AgoraRTC, the app's voice channel wrapper, against RtcEngine instances inside the
 * test. The app joins as alice, and a second engine built with remoteHandler plays bob, so each
 * side can check what the other heard. Engine.received shows which callbacks reached the game. The
 * tests cover a full session, joining without the mic permission, the permission result path,
 * rejected joins, and the events MyAgoraEventHandler forwards. leave() runs after every test, so a
 * channel left open cannot turn the next test's first join into a refusal.
 */
package com.jalriria.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.jalriria.AppTestCase;
import com.jalriria.ShakerApplication;
import com.jalriria.ShakerGameActivity;
import com.jalriria.shadows.Engine;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;
import io.agora.rtc2.UserInfo;

public class AgoraRTCTest extends AppTestCase {
    /**
     * Used both to grant the permission and as the permissions array passed to
     * onRequestPermissionsResult.
     */
    private static final String[] MIC = {Manifest.permission.RECORD_AUDIO};

    /** What the other participant's engine hears. */
    private final StringBuilder remoteEvents = new StringBuilder();
    /**
     * Each event ends with ';', so the tests can find an event with contains and the last one with
     * endsWith.
     */
    private final IRtcEngineEventHandler remoteHandler = new IRtcEngineEventHandler() {
        @Override
        public void onUserJoined(int uid, int elapsed) {
            remoteEvents.append("joined ").append(uid).append(';');
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            remoteEvents.append("offline ").append(uid).append(';');
        }

        @Override
        public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {
            // The reason is recorded so that a test can tell why alice's audio state changed.
            remoteEvents.append("audio ").append(uid).append(' ').append(reason).append(';');
        }
    };

    @After
    public void leave() {
        AgoraRTC.leaveChannel();
    }

    private ShakerGameActivity launch(boolean micGranted) {
        if (micGranted) {
            // Granted on the application before the activity is built, so the activity already has
            // the mic when it starts.
            shadowOf(ShakerApplication.get()).grantPermissions(MIC);
        }
        return Robolectric.buildActivity(ShakerGameActivity.class).setup().get();
    }

    private static boolean join(ShakerGameActivity activity, boolean localMute) {
        // The last argument is the recording volume;
        // failedJoinOrSetupReportsFailureAndANewJoinWorks passes 500 there to have the join
        // rejected.
        return AgoraRTC.joinChannel(activity, "app-id", "room1", "token-1", "alice", localMute, false, true, 200, 100, 100);
    }

    private RtcEngine remoteUser(String account) throws Exception {
        RtcEngine remote = RtcEngine.create(ShakerApplication.get(), "app-id", remoteHandler);
        // A return of 0 means bob's join succeeded.
        assertEquals(0, remote.joinChannelWithUserAccount("token-2", "room1", account));
        return remote;
    }

    @Test
    public void joinWithTheMicAndUseTheChannelThenLeave() throws Exception {
        ShakerGameActivity activity = launch(true);
        assertTrue(join(activity, false));
        // While a channel is joined, a second join is refused.
        assertFalse("one channel at a time", join(activity, false));
        assertTrue(Engine.received("onJoinChannelSuccessfully()"));

        RtcEngine bob = remoteUser("bob");
        UserInfo alice = new UserInfo();
        // At this point remoteEvents holds only alice's join, so stripping every non-digit leaves
        // her uid, and bob looks up her account with it.
        assertEquals("bob hears alice joined with her account", 0, bob.getUserInfoByUid(Integer.parseInt(remoteEvents.toString().replaceAll("\\D", "")), alice));
        assertEquals("alice", alice.userAccount);
        // Bob's join reaches the game under his account name, with 0 as the second value.
        assertTrue(Engine.received("onRemoteUserJoined(bob, 0)"));

        assertTrue(AgoraRTC.localMute(true));
        // Muting alice's local audio reaches bob as an audio state change on her uid. On failure,
        // the message shows the events and the uid.
        assertTrue(remoteEvents + " " + alice.uid, remoteEvents.toString().contains("audio " + alice.uid + " 5;"));
        assertTrue(AgoraRTC.renewToken("token-3"));
        // A null token is refused, while a new token is accepted.
        assertFalse(AgoraRTC.renewToken(null));
        // A uid one above alice's, not bob's, is still accepted.
        assertTrue(AgoraRTC.remoteMute(alice.uid + 1, true));
        assertTrue(AgoraRTC.switchSpeaker(true));
        assertTrue(AgoraRTC.muteAllRemoteUsers(true));
        assertTrue(AgoraRTC.changeVoiceEffect(3));
        assertEquals("Voice effect = baby girl", AgoraRTC.getVoiceEffectName(3));
        // A value outside the known effects gives a message that repeats the value.
        assertEquals("Effect not in range (9)", AgoraRTC.getVoiceEffectName(9));

        assertTrue(AgoraRTC.leaveChannel());
        // Leaving clears the engine field, and so the later calls return false.
        assertNull(AgoraRTC.m_rtc_engine);
        // Bob's last event is alice going offline.
        assertTrue(remoteEvents.toString().endsWith("offline " + alice.uid + ";"));
        assertTrue(Engine.received("onLeaveChannelSuccessfully(0)"));
        assertFalse(AgoraRTC.leaveChannel());
        assertFalse(AgoraRTC.changeVoiceEffect(1));
        // Leaving frees the wrapper, so a muted join works again in the same activity.
        assertTrue("a new join works after leaving", join(activity, true));
        bob.leaveChannel();
    }

    @Test
    public void joinWithoutTheMicAsksForItAndLeaves() {
        ShakerGameActivity activity = launch(false);
        // getMicPermissionNew gives 1 when the mic is granted, 0 when it was never asked for or a
        // rationale is due, and -1 when it was asked for and no rationale is due.
        assertEquals("never asked yet", 0, AgoraRTC.getMicPermissionNew(activity));
        // Joining unmuted without the mic asks for the permission with AgoraRTC's request code and
        // does not join.
        assertFalse("no channel is joined", join(activity, false));
        assertEquals(AgoraRTC.PERMISSION_REQ_ID_RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertNull("unmuting without the mic left the channel", AgoraRTC.m_rtc_engine);
        assertEquals("asked, no rationale", -1, AgoraRTC.getMicPermissionNew(activity));
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        assertEquals("a rationale is due", 0, AgoraRTC.getMicPermissionNew(activity));
        shadowOf(ShakerApplication.get()).grantPermissions(MIC);
        assertEquals(1, AgoraRTC.getMicPermissionNew(activity));
    }

    @Test
    public void micGrantedAfterAnUnmuteLetsTheNextUnmuteThroughAndADenialAsksAgain() {
        ShakerGameActivity activity = launch(false);
        // A muted join needs no mic, so it succeeds without the permission.
        assertTrue(join(activity, true));
        // Unmuting without the mic asks for it and reports false.
        assertFalse("unmuting asks for the mic", AgoraRTC.localMute(false));
        shadowOf(ShakerApplication.get()).grantPermissions(MIC);
        // The permission result goes through the activity, as it would from the system dialog.
        activity.onRequestPermissionsResult(AgoraRTC.PERMISSION_REQ_ID_RECORD_AUDIO, MIC, new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(AgoraRTC.localMute(false));
        // A denial after the grant makes the next unmute ask again with the same request code.
        activity.onRequestPermissionsResult(AgoraRTC.PERMISSION_REQ_ID_RECORD_AUDIO, MIC, new int[] {PackageManager.PERMISSION_DENIED});
        assertFalse("unmuting now asks for the mic again", AgoraRTC.localMute(false));
        assertEquals(AgoraRTC.PERMISSION_REQ_ID_RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void failedJoinOrSetupReportsFailureAndANewJoinWorks() {
        ShakerGameActivity activity = launch(true);
        // An empty channel name is refused, and no engine is left behind.
        assertFalse("no channel name", AgoraRTC.joinChannel(activity, "app-id", "", "token-1", "alice", true, false, true, 200, 100, 100));
        assertNull(AgoraRTC.m_rtc_engine);
        assertFalse("recording volume out of range", AgoraRTC.joinChannel(activity, "app-id", "room1", "token-1", "alice", true, false, true, 200, 100, 500));
        assertNull(AgoraRTC.m_rtc_engine);
        // After both refusals, a valid join still works.
        assertTrue(join(activity, true));
    }

    @Test
    public void channelEventsReachTheEngine() throws Exception {
        assertTrue(join(launch(true), true));
        // Joining passes the connection state on to the game.
        assertTrue(Engine.received("onConnectionStateChanged(1)"));
        RtcEngine bob = remoteUser("bob");
        bob.muteLocalAudioStream(true);
        // Bob muting his own stream reaches the game as a mute state change on his account.
        assertTrue(Engine.received("onRemoteUserMuteStateChanged(bob, true)"));
        bob.muteLocalAudioStream(false);
        assertTrue(Engine.received("onRemoteUserMuteStateChanged(bob, false)"));

        // A separate handler, called directly, so each event can be driven with chosen values.
        MyAgoraEventHandler handler = new MyAgoraEventHandler();
        int bobUid = bobUid();
        handler.onUserJoined(bobUid, 7);
        assertTrue(Engine.received("onRemoteUserJoined(bob, 7)"));
        handler.onUserJoined(4242, 3);
        // A uid whose account is not yet known is kept as "-1" and not reported yet.
        assertEquals("-1", handler.getAgoraUserMap().get(4242));
        UserInfo carol = new UserInfo();
        carol.uid = 4242;
        carol.userAccount = "carol";
        handler.onUserInfoUpdated(4242, carol);
        // Once the account arrives, the pending join is reported with elapsed 0, not the 3 it
        // joined with.
        assertTrue("the pending join is reported once the account is known", Engine.received("onRemoteUserJoined(carol, 0)"));

        handler.onAudioVolumeIndication(new IRtcEngineEventHandler.AudioVolumeInfo[] {speaker(0, 80)}, 80);
        handler.onAudioVolumeIndication(new IRtcEngineEventHandler.AudioVolumeInfo[] {speaker(0, 0)}, 0);
        assertTrue(Engine.received("onLocalVolumeIndication(80)"));
        // A row with uid 0 is the local speaker and is reported as the local volume, even when
        // that volume is 0.
        assertTrue(Engine.received("onLocalVolumeIndication(0)"));
        Engine.calls.clear();
        // Rows go by uid; carol does not speak here, and her row still comes out at 0.
        handler.onAudioVolumeIndication(new IRtcEngineEventHandler.AudioVolumeInfo[] {speaker(bobUid, 50), speaker(99, 70)}, 120);
        handler.onAudioVolumeIndication(new IRtcEngineEventHandler.AudioVolumeInfo[0], 0);
        handler.onAudioVolumeIndication(new IRtcEngineEventHandler.AudioVolumeInfo[0], 0);
        // Of the two empty reports only the first reaches the game, so two calls in all.
        assertEquals(2, Engine.calls.size());
        // The first call lists each known user with a volume and ends with the count 2.
        assertTrue(Engine.calls.get(0).contains("[bob, 50]") && Engine.calls.get(0).contains("[carol, 0]") && Engine.calls.get(0).endsWith(", 2)"));
        // The empty report sets every known user to 0 and ends in a [null, null] row before the
        // count.
        assertTrue("zero rows once, one spare row " + Engine.calls, Engine.calls.get(1).contains("[bob, 0]") && Engine.calls.get(1).endsWith("[null, null]], 2)"));

        handler.onTokenPrivilegeWillExpire("token-1");
        // The expiring token is passed on to the game unchanged.
        assertTrue(Engine.received("onTokenIsAboutToExpire(token-1)"));
        bob.leaveChannel();
        // Bob leaving reaches the game as offline under his account, with 0 as the second value.
        assertTrue(Engine.received("onRemoteUserOffline(bob, 0)"));
    }

    private int bobUid() {
        UserInfo info = new UserInfo();
        // Looks bob up through the app's engine, trying every uid from 1000 to 4999; a uid outside
        // this range fails the test.
        for (int uid = 1000; uid < 5000; uid++) {
            if (AgoraRTC.m_rtc_engine.getUserInfoByUid(uid, info) == 0 && "bob".equals(info.userAccount)) {
                return uid;
            }
        }
        throw new AssertionError("bob is not in the channel");
    }

    private static IRtcEngineEventHandler.AudioVolumeInfo speaker(int uid, int volume) {
        // Builds one volume row for onAudioVolumeIndication, where uid 0 stands for the local
        // speaker.
        IRtcEngineEventHandler.AudioVolumeInfo info = new IRtcEngineEventHandler.AudioVolumeInfo();
        info.uid = uid;
        info.volume = volume;
        return info;
    }
}
