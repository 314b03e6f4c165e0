// Stand-in for the TRTC SDK (com.tencent.trtc), which no registry serves: the constants and parameter classes of TRTCCloud.
package com.tencent.trtc;

public class TRTCCloudDef {
    public static final int TRTC_APP_SCENE_VIDEOCALL = 0;

    public static final int TRTC_VIDEO_RENDER_MODE_FILL = 0;
    public static final int TRTC_VIDEO_RENDER_MODE_FIT = 1;

    public static final int TRTC_GSENSOR_MODE_UIAUTOLAYOUT = 1;

    public static final int TRTCSystemVolumeTypeMedia = 1;

    /** What to enter a room with. */
    public static class TRTCParams {
        public int sdkAppId;
        public String userId;
        public String userSig;
        public int roomId;
        public String privateMapKey;
        public String businessInfo;

        public TRTCParams(int sdkAppId, String userId, String userSig, int roomId,
                          String privateMapKey, String businessInfo) {
            this.sdkAppId = sdkAppId;
            this.userId = userId;
            this.userSig = userSig;
            this.roomId = roomId;
            this.privateMapKey = privateMapKey;
            this.businessInfo = businessInfo;
        }
    }

    /** How the network's quality is traded. */
    public static class TRTCNetworkQosParam {
        public int preference;
        public int controlMode;
    }

    /** The local video's encoding. */
    public static class TRTCVideoEncParam {
        public int videoResolution;
        public int videoResolutionMode;
        public int videoFps;
        public int videoBitrate;
    }

    /** One video frame, as a render listener receives it. */
    public static class TRTCVideoFrame {
    }
}
