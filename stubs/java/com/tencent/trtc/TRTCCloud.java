// Stand-in for the TRTC SDK (com.tencent.trtc), which no registry serves: a plain stand-in for the live audio/video cloud; it keeps the state it is given, answers entering and leaving a room, and draws and sends nothing.
package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashMap;
import java.util.Map;

/** Callbacks go, on the main thread, to the listener set when they are delivered. */
public class TRTCCloud {
    private static TRTCCloud instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Context context;
    private TRTCCloudListener listener;
    private TRTCCloudDef.TRTCParams roomParams;
    private int appScene;
    private boolean inRoom;
    private int gSensorMode;
    private TRTCCloudDef.TRTCNetworkQosParam networkQosParam;
    private int audioVolumeEvaluationInterval;
    private int systemVolumeType;
    private boolean allRemoteAudioMuted;
    private boolean frontCamera;
    private TXCloudVideoView localView;
    private boolean localAudioStarted;
    private int localViewFillMode;
    private TRTCCloudDef.TRTCVideoEncParam videoEncParam;
    private final Map<String, TXCloudVideoView> remoteViews = new HashMap<>();
    private final Map<String, Integer> remoteFillModes = new HashMap<>();

    private TRTCCloud(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (instance == null) {
            instance = new TRTCCloud(context);
        }
        return instance;
    }

    public static synchronized void destroySharedInstance() {
        if (instance != null) {
            instance.main.removeCallbacksAndMessages(null);
            instance = null;
        }
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    /** Enters the room; onEnterRoom follows with the ms the entry took. */
    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        // Entry always succeeds here without contacting any server, so onEnterRoom never gets a
        // negative error code, as it can from the SDK.
        final long since = SystemClock.elapsedRealtime();
        roomParams = params;
        appScene = scene;
        main.post(new Runnable() {
            @Override
            public void run() {
                inRoom = true;
                if (listener != null) {
                    listener.onEnterRoom(Math.max(1, SystemClock.elapsedRealtime() - since));
                }
            }
        });
    }

    /** Leaves the room, which ends the local preview and the remote views; onExitRoom follows (reason 0). */
    public void exitRoom() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!inRoom) {
                    return;
                }
                inRoom = false;
                localView = null;
                localAudioStarted = false;
                remoteViews.clear();
                remoteFillModes.clear();
                if (listener != null) {
                    listener.onExitRoom(0);
                }
            }
        });
    }

    public void setGSensorMode(int mode) {
        gSensorMode = mode;
    }

    public void setNetworkQosParam(TRTCCloudDef.TRTCNetworkQosParam param) {
        networkQosParam = param;
    }

    public void enableAudioVolumeEvaluation(int intervalMs) {
        audioVolumeEvaluationInterval = intervalMs;
    }

    public void setSystemVolumeType(int type) {
        systemVolumeType = type;
    }

    public void muteAllRemoteAudio(boolean mute) {
        allRemoteAudioMuted = mute;
    }

    /**
     * Only remembers the view; unlike the SDK, no camera is opened and nothing is drawn in it.
     */
    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        this.frontCamera = frontCamera;
        localView = view;
    }

    public void stopLocalPreview() {
        localView = null;
    }

    public void startLocalAudio() {
        localAudioStarted = true;
    }

    public void stopLocalAudio() {
        localAudioStarted = false;
    }

    public void setLocalViewFillMode(int mode) {
        localViewFillMode = mode;
    }

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
        videoEncParam = param;
    }

    /**
     * Only stores the view; unlike the SDK, no remote stream is shown in it.
     */
    public void startRemoteView(String userId, TXCloudVideoView view) {
        remoteViews.put(userId, view);
    }

    public void setRemoteViewFillMode(String userId, int mode) {
        remoteFillModes.put(userId, mode);
    }
}
