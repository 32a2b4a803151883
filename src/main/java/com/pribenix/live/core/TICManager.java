package com.pribenix.live.core;

import android.content.Context;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.tencent.trtc.TRTCStatistics;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The live classroom of this process: the one TRTCCloud the rooms share, the account signed in to it,
 * the classrooms created here and the screens listening to the room. Classrooms are kept per process
 * (class id to the account that created it); the rooms enter the TRTC room themselves and get its
 * events through TICEventListener.
 */
public class TICManager {

    /** Module name passed to TICCallback.onError. */
    private static final String MODULE_TIC = "TIC";
    /** Not initialised, or no account signed in. */
    private static final int ERR_NOT_READY = 10001;
    /** An empty user id or signature. */
    private static final int ERR_INVALID_ACCOUNT = 10002;
    /** The classroom does not exist. */
    private static final int ERR_CLASS_NOT_EXIST = 10015;
    /** The classroom was created by another account. */
    private static final int ERR_CLASS_EXISTS_OTHER = 10021;
    /** The classroom was created by this account already. */
    private static final int ERR_CLASS_EXISTS_OWN = 10025;

    private static TICManager instance;

    /** Class id to the user id that created it. */
    private static final Map<Integer, String> CLASSROOMS = new HashMap<>();

    private final List<TICEventListener> listeners = new CopyOnWriteArrayList<>();
    private TRTCCloud trtcCloud;
    private String userId;

    public static synchronized TICManager getInstance() {
        if (instance == null) {
            instance = new TICManager();
        }
        return instance;
    }

    /**
     * Sets up the shared TRTCCloud and returns 0. A second call keeps the first set-up. The app id
     * changes nothing here: each room enters TRTC with the lesson's own sdkAppId.
     */
    public int init(Context context, int appId) {
        if (trtcCloud == null) {
            trtcCloud = TRTCCloud.sharedInstance(context.getApplicationContext());
            trtcCloud.setListener(new RoomListener());
        }
        return 0;
    }

    /** Leaves the classroom, drops the TRTCCloud and the account; returns 0. */
    public int unInit() {
        quitClassroom(false, null);
        if (trtcCloud != null) {
            trtcCloud.setListener(null);
            TRTCCloud.destroySharedInstance();
            trtcCloud = null;
        }
        userId = null;
        return 0;
    }

    /** The TRTCCloud the rooms use, or null before init. */
    public TRTCCloud getTRTCClound() {
        return trtcCloud;
    }

    /** Signs in userId; the rooms create and join classrooms as this account. */
    public void login(String userId, String userSig, TICCallback<?> callback) {
        if (trtcCloud == null) {
            callback.onError(MODULE_TIC, ERR_NOT_READY, "TICManager is not initialised");
            return;
        }
        if (userId == null || userId.isEmpty() || userSig == null || userSig.isEmpty()) {
            callback.onError(MODULE_TIC, ERR_INVALID_ACCOUNT, "empty user id or signature");
            return;
        }
        this.userId = userId;
        callback.onSuccess(null);
    }

    /**
     * Creates the classroom classId for the signed-in account. An existing classroom fails with
     * ERR_CLASS_EXISTS_OWN when this account created it and ERR_CLASS_EXISTS_OTHER otherwise.
     * The scene (0 video call, 1 live) changes nothing here.
     */
    public void createClassroom(int classId, int scene, TICCallback<?> callback) {
        if (userId == null) {
            callback.onError(MODULE_TIC, ERR_NOT_READY, "not logged in");
            return;
        }
        String creator;
        synchronized (CLASSROOMS) {
            creator = CLASSROOMS.get(classId);
            if (creator == null) {
                CLASSROOMS.put(classId, userId);
            }
        }
        if (creator == null) {
            callback.onSuccess(null);
        } else if (creator.equals(userId)) {
            callback.onError(MODULE_TIC, ERR_CLASS_EXISTS_OWN, "classroom " + classId + " already created");
        } else {
            callback.onError(MODULE_TIC, ERR_CLASS_EXISTS_OTHER, "classroom " + classId + " created by another user");
        }
    }

    /** Joins an existing classroom as the signed-in account; ERR_CLASS_NOT_EXIST when nobody created it. */
    public void joinClassroom(TICClassroomOption option, TICCallback<?> callback) {
        if (userId == null) {
            callback.onError(MODULE_TIC, ERR_NOT_READY, "not logged in");
            return;
        }
        boolean exists;
        synchronized (CLASSROOMS) {
            exists = CLASSROOMS.containsKey(option.getClassId());
        }
        if (!exists) {
            callback.onError(MODULE_TIC, ERR_CLASS_NOT_EXIST, "classroom " + option.getClassId() + " does not exist");
            return;
        }
        callback.onSuccess(null);
    }

    /** Leaves the classroom and the TRTC room; callback may be null. There is no board to clear here. */
    public void quitClassroom(boolean clearBoard, TICCallback<?> callback) {
        if (trtcCloud != null) {
            trtcCloud.exitRoom();
        }
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    public void addEventListener(TICEventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeEventListener(TICEventListener listener) {
        listeners.remove(listener);
    }

    /** Hands the TRTC room's events (on the main thread) to the listening rooms. */
    private class RoomListener extends TRTCCloudListener {
        @Override
        public void onRemoteUserEnterRoom(String userId) {
            List<String> members = Collections.singletonList(userId);
            for (TICEventListener listener : listeners) {
                listener.onRemoteUserEnterRoom(userId);
                listener.onTICMemberJoin(new ArrayList<>(members));
            }
        }

        @Override
        public void onRemoteUserLeaveRoom(String userId, int reason) {
            List<String> members = Collections.singletonList(userId);
            for (TICEventListener listener : listeners) {
                listener.onRemoteUserLeaveRoom(userId, reason);
                listener.onTICMemberQuit(new ArrayList<>(members));
                listener.onMemberLeave(userId);
            }
        }

        /** A view a room returns from onMemberEnter starts showing the user's video at once. */
        @Override
        public void onUserVideoAvailable(String userId, boolean available) {
            for (TICEventListener listener : listeners) {
                listener.onTICUserVideoAvailable(userId, available);
                listener.onUserVideoAvailable(userId, available);
                if (available && trtcCloud != null) {
                    TXCloudVideoView view = listener.onMemberEnter(userId);
                    if (view != null) {
                        trtcCloud.startRemoteView(userId, view);
                    }
                }
            }
        }

        @Override
        public void onUserAudioAvailable(String userId, boolean available) {
            for (TICEventListener listener : listeners) {
                listener.onTICUserAudioAvailable(userId, available);
            }
        }

        @Override
        public void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message) {
            String text = new String(message, StandardCharsets.UTF_8);
            for (TICEventListener listener : listeners) {
                listener.onRecvCustomCmdMsg(userId, cmdID, text);
                listener.onTICRecvGroupCustomMessage(userId, message);
            }
        }
    }

    /** The result of a classroom call. */
    public interface TICCallback<T> {
        void onSuccess(T data);

        void onError(String module, int errCode, String errMsg);
    }

    /** What a room hears of its classroom; every method does nothing unless a room overrides it. */
    public interface TICEventListener {
        default void onTICUserVideoAvailable(String userId, boolean available) {
        }

        default void onTICUserSubStreamAvailable(String userId, boolean available) {
        }

        default void onTICUserAudioAvailable(String userId, boolean available) {
        }

        default void onTICMemberJoin(List<String> userList) {
        }

        default void onTICMemberQuit(List<String> userList) {
        }

        default void onTICVideoDisconnect(int errCode, String errMsg) {
        }

        default void onTICClassroomDestroy() {
        }

        default void onTICSendOfflineRecordInfo(int code, String desc) {
        }

        /** A message sent to this user alone. */
        default void onTICRecvCustomMessage(String fromUserId, byte[] data) {
        }

        /** A message sent to everyone in the classroom. */
        default void onTICRecvGroupCustomMessage(String fromUserId, byte[] data) {
        }

        default void onRemoteUserEnterRoom(String userId) {
        }

        default void onRemoteUserLeaveRoom(String userId, int reason) {
        }

        default void onUserVideoAvailable(String userId, boolean available) {
        }

        default void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality) {
        }

        default void onStatistics(TRTCStatistics statistics) {
        }

        /** A custom command message from userId, its data as UTF-8 text. */
        default void onRecvCustomCmdMsg(String userId, int cmdID, String msg) {
        }

        /** The view to show the user's video in, or null to show it nowhere. */
        default TXCloudVideoView onMemberEnter(String userId) {
            return null;
        }

        default void onMemberLeave(String userId) {
        }
    }
}
