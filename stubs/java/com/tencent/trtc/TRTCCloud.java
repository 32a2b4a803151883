/*
 * Stand-in for the TRTC (LiteAV) SDK, which needs Tencent's native engine and cloud and cannot run here.
 * No audio or video is captured, sent or drawn. What it keeps is the room: every TRTCCloud in this process
 * that entered the same room id sees the others enter and leave, learns when their camera or microphone is
 * on, and receives the custom command messages they send. Each instance also keeps which view renders
 * which user and the render, audio and encoder settings it was given, for the host and tests to read.
 * Listener events are posted to the main thread, as the SDK delivers them.
 */
package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TRTCCloud {

    /** Room id to the instances inside it, in the order they entered. */
    private static final Map<Integer, List<TRTCCloud>> ROOMS = new HashMap<>();
    private static TRTCCloud sharedInstance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TRTCCloudListener listener;

    private boolean inRoom;
    private int roomId;
    private String userId;
    private int seq;

    private TXCloudVideoView localView;
    private boolean localVideoOn;
    private boolean localAudioOn;
    private boolean localAudioMuted;
    private final Map<String, TXCloudVideoView> remoteViews = new HashMap<>();
    private boolean allRemoteAudioMuted;
    private int audioPlayoutVolume = 100;
    private final Map<String, Boolean> remoteAudioMuted = new HashMap<>();

    private int localViewFillMode;
    private int localViewRotation;
    private final Map<String, Integer> remoteViewFillModes = new HashMap<>();
    private final Map<String, Integer> remoteViewRotations = new HashMap<>();
    private TRTCCloudDef.TRTCVideoEncParam videoEncoderParam;
    private TRTCCloudDef.TRTCNetworkQosParam networkQosParam;

    /** One more participant of this process, besides the shared one. */
    public TRTCCloud(Context context) {
    }

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (sharedInstance == null) {
            sharedInstance = new TRTCCloud(context);
        }
        return sharedInstance;
    }

    /** Leaves the room of the shared instance and drops it. */
    public static synchronized void destroySharedInstance() {
        if (sharedInstance != null) {
            sharedInstance.exitRoom();
            sharedInstance = null;
        }
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    /**
     * Enters params.roomId as params.userId, leaving the room this instance was in first. The others in
     * the room learn of it, and this instance learns of them.
     */
    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        long start = System.currentTimeMillis();
        exitRoom();
        List<TRTCCloud> members;
        synchronized (ROOMS) {
            inRoom = true;
            roomId = params.roomId;
            userId = params.userId;
            List<TRTCCloud> room = ROOMS.get(roomId);
            if (room == null) {
                room = new ArrayList<>();
                ROOMS.put(roomId, room);
            }
            members = new ArrayList<>(room);
            room.add(this);
        }
        final long elapsed = Math.max(1, System.currentTimeMillis() - start);
        post(l -> l.onEnterRoom(elapsed));
        for (TRTCCloud other : members) {
            final String otherId = other.userId;
            final boolean otherVideo = other.localVideoOn;
            final boolean otherAudio = other.isLocalAudioAvailable();
            post(l -> {
                l.onRemoteUserEnterRoom(otherId);
                if (otherVideo) l.onUserVideoAvailable(otherId, true);
                if (otherAudio) l.onUserAudioAvailable(otherId, true);
            });
            final String ownId = userId;
            final boolean ownVideo = localVideoOn;
            final boolean ownAudio = isLocalAudioAvailable();
            other.post(l -> {
                l.onRemoteUserEnterRoom(ownId);
                if (ownVideo) l.onUserVideoAvailable(ownId, true);
                if (ownAudio) l.onUserAudioAvailable(ownId, true);
            });
        }
    }

    /** Leaves the room, if in one: the others see this user leave, and no remote user is rendered any more. */
    public void exitRoom() {
        List<TRTCCloud> others;
        synchronized (ROOMS) {
            if (!inRoom) {
                return;
            }
            List<TRTCCloud> room = ROOMS.get(roomId);
            room.remove(this);
            if (room.isEmpty()) {
                ROOMS.remove(roomId);
            }
            others = new ArrayList<>(room);
            inRoom = false;
        }
        remoteViews.clear();
        final String ownId = userId;
        for (TRTCCloud other : others) {
            other.remoteViews.remove(ownId);
            other.post(l -> l.onRemoteUserLeaveRoom(ownId, 0));
        }
        post(l -> l.onExitRoom(0));
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        localView = view;
        if (!localVideoOn) {
            localVideoOn = true;
            announce(ownId -> l -> l.onUserVideoAvailable(ownId, true));
        }
    }

    public void stopLocalPreview() {
        localView = null;
        if (localVideoOn) {
            localVideoOn = false;
            announce(ownId -> l -> l.onUserVideoAvailable(ownId, false));
        }
    }

    public void startRemoteView(String userId, TXCloudVideoView view) {
        remoteViews.put(userId, view);
    }

    public void stopRemoteView(String userId) {
        remoteViews.remove(userId);
    }

    public void setLocalViewFillMode(int mode) {
        localViewFillMode = mode;
    }

    public void setRemoteViewFillMode(String userId, int mode) {
        remoteViewFillModes.put(userId, mode);
    }

    public void setLocalViewRotation(int rotation) {
        localViewRotation = rotation;
    }

    public void setRemoteViewRotation(String userId, int rotation) {
        remoteViewRotations.put(userId, rotation);
    }

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
        videoEncoderParam = param;
    }

    public void setNetworkQosParam(TRTCCloudDef.TRTCNetworkQosParam param) {
        networkQosParam = param;
    }

    public void startLocalAudio() {
        boolean before = isLocalAudioAvailable();
        localAudioOn = true;
        announceAudioChange(before);
    }

    public void stopLocalAudio() {
        boolean before = isLocalAudioAvailable();
        localAudioOn = false;
        announceAudioChange(before);
    }

    public void muteLocalAudio(boolean mute) {
        boolean before = isLocalAudioAvailable();
        localAudioMuted = mute;
        announceAudioChange(before);
    }

    public void muteRemoteAudio(String userId, boolean mute) {
        remoteAudioMuted.put(userId, mute);
    }

    /** Sets every remote user's audio at once, undoing earlier muteRemoteAudio calls. */
    public void muteAllRemoteAudio(boolean mute) {
        allRemoteAudioMuted = mute;
        remoteAudioMuted.clear();
    }

    /** The volume (0-100) the remote users are played at. */
    public void setAudioPlayoutVolume(int volume) {
        audioPlayoutVolume = volume;
    }

    /**
     * Sends data to every other user in the room, each message numbered in the order this instance sent
     * it. Returns false when not in a room.
     */
    public boolean sendCustomCmdMsg(int cmdID, byte[] data, boolean reliable, boolean ordered) {
        List<TRTCCloud> others = others();
        if (others == null) {
            return false;
        }
        final int messageSeq = ++seq;
        final String ownId = userId;
        for (TRTCCloud other : others) {
            final byte[] copy = data.clone();
            other.post(l -> l.onRecvCustomCmdMsg(ownId, cmdID, messageSeq, copy));
        }
        return true;
    }

    /** The room entered last, or 0 when not in one. */
    public int getRoomId() {
        return inRoom ? roomId : 0;
    }

    /** The user id this instance entered its room as. */
    public String getUserId() {
        return userId;
    }

    /** The view the local camera renders into, or null when the preview is off. */
    public TXCloudVideoView getLocalView() {
        return localView;
    }

    /** The view the given remote user renders into, or null. */
    public TXCloudVideoView getRemoteView(String userId) {
        return remoteViews.get(userId);
    }

    public boolean isLocalAudioMuted() {
        return localAudioMuted;
    }

    public boolean isRemoteAudioMuted(String userId) {
        Boolean muted = remoteAudioMuted.get(userId);
        return muted != null ? muted : allRemoteAudioMuted;
    }

    public int getAudioPlayoutVolume() {
        return audioPlayoutVolume;
    }

    public int getLocalViewFillMode() {
        return localViewFillMode;
    }

    public int getLocalViewRotation() {
        return localViewRotation;
    }

    public Integer getRemoteViewFillMode(String userId) {
        return remoteViewFillModes.get(userId);
    }

    public Integer getRemoteViewRotation(String userId) {
        return remoteViewRotations.get(userId);
    }

    public TRTCCloudDef.TRTCVideoEncParam getVideoEncoderParam() {
        return videoEncoderParam;
    }

    public TRTCCloudDef.TRTCNetworkQosParam getNetworkQosParam() {
        return networkQosParam;
    }

    private boolean isLocalAudioAvailable() {
        return localAudioOn && !localAudioMuted;
    }

    private void announceAudioChange(boolean before) {
        final boolean now = isLocalAudioAvailable();
        if (now != before) {
            announce(ownId -> l -> l.onUserAudioAvailable(ownId, now));
        }
    }

    /** The other instances in this one's room, or null when not in a room. */
    private List<TRTCCloud> others() {
        synchronized (ROOMS) {
            if (!inRoom) {
                return null;
            }
            List<TRTCCloud> others = new ArrayList<>(ROOMS.get(roomId));
            others.remove(this);
            return others;
        }
    }

    /** Tells every other instance in the room the event made for this user's id. */
    private void announce(EventForUser event) {
        List<TRTCCloud> others = others();
        if (others == null) {
            return;
        }
        for (TRTCCloud other : others) {
            other.post(event.forUser(userId));
        }
    }

    private void post(Event event) {
        mainHandler.post(() -> {
            TRTCCloudListener current = listener;
            if (current != null) {
                event.deliver(current);
            }
        });
    }

    private interface Event {
        void deliver(TRTCCloudListener listener);
    }

    private interface EventForUser {
        Event forUser(String userId);
    }
}
