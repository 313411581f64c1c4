// Stand-in for the native engine bindings: only the members the SDK calls, with no engine behind
// them. They return success codes, empty values or what the caller passes in.
package com.huawei.sci;

/**
 * Every query here returns 0 or false whatever the device, so the camera count, the levels and the
 * positions all read as zero. The switch, view, volume and recording calls change nothing that a
 * later query could see.
 */
public class SciMedia {
    public static int closeLocalView() { return 0; }
    public static int getCamPos() { return 0; }
    public static int getCameraCount() { return 0; }
    public static int getCameraRotate() { return 0; }
    public static int getCameraRotateByID(int cameraID) { return 0; }
    public static int getMicLevel() { return 0; }
    public static int getSpkLevel() { return 0; }
    public static int getSpkPos() { return 0; }
    public static int getSpkVol() { return 0; }
    public static int getVideoLevel() { return 0; }
    public static boolean isSuptH265HardEncode() { return false; }
    public static int mediaPlayPttStart(String fileName) { return 0; }
    public static int mediaPlayPttStop() { return 0; }
    public static int mediaRecMicStart(String fileName, String mediaCodecName) { return 0; }
    public static int mediaRecMicStop() { return 0; }
    public static int openLocalView() { return 0; }
    public static int setMicVol(int iLevel) { return 0; }
    public static int setRegion(int type, int left, int top, int width, int height, int layer) { return 0; }
    public static int setSpkVol(int iLevel) { return 0; }
    public static int setStbInputDevice(int iCardId) { return 0; }
    public static int setVisible(int type, boolean visible) { return 0; }
    public static void switchCam() {}
    public static void switchCamTo(int camPos) {}
    public static void switchSpk() {}
    public static void switchSpkTo(int speaker) {}
    public static void switchSpkToX(int speaker) {}
}
