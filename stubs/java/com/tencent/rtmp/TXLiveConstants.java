// Stand-in for Tencent live video (com.tencent.rtmp.TXLiveConstants, not served): event codes and flags.
// The values are the stand-in's own, only distinct.
package com.tencent.rtmp;

public class TXLiveConstants {
    public static final int PLAY_EVT_PLAY_BEGIN = 101;
    public static final int PLAY_EVT_PLAY_END = 102;
    public static final int PLAY_EVT_PLAY_LOADING = 103;
    public static final int PLAY_ERR_NET_DISCONNECT = 104;
    public static final int PLAY_WARNING_RECONNECT = 105;

    public static final int PUSH_EVT_PUSH_BEGIN = 201;
    public static final int PUSH_ERR_NET_DISCONNECT = 202;
    public static final int PUSH_ERR_OPEN_CAMERA_FAIL = 203;
    public static final int PUSH_ERR_OPEN_MIC_FAIL = 204;
    public static final int PUSH_WARNING_HW_ACCELERATION_FAIL = 205;
    public static final int PUSH_WARNING_SERVER_DISCONNECT = 206;

    public static final int PAUSE_FLAG_PAUSE_VIDEO = 1;
    public static final int PAUSE_FLAG_PAUSE_AUDIO = 2;

    public static final int CUSTOM_MODE_VIDEO_CAPTURE = 1;
}
