// Stand-in for the native engine bindings: only the members the SDK calls, with no engine behind
// them. They return success codes, empty values or what the caller passes in.
package com.huawei.sci;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceView;

/**
 * The render and surface calls do nothing and return 0. setup ignores its Context, and getVersion
 * gives "". As a result, nothing is drawn on any Surface or SurfaceView passed in.
 */
public class SciHmeVideo {
    public static void createAssistantHMERender(SurfaceView surfaceView) {}
    public static int createAssistantSurface(Surface surf) { return 0; }
    public static void createHMERender(SurfaceView surfaceView) {}
    public static int createLocalPreview(Surface localSurf) { return 0; }
    public static void createLocalPreview(SurfaceView preview) {}
    public static int createLocalPreviewSurface(Surface localSurf) { return 0; }
    public static void createLocalRender(SurfaceView surfaceView) {}
    public static int createLocalSurface(Surface localSurf) { return 0; }
    public static int createRemoteSurface(Surface remoteSurf) { return 0; }
    public static int createRemoteSurfaceHandle(Surface remoteSurf) { return 0; }
    public static void deleteAssistantHMERender(SurfaceView surfaceView) {}
    public static void deleteAssistantSurface() {}
    public static void deleteHMERender(SurfaceView surfaceView) {}
    public static void deleteLocalPreview() {}
    public static void deleteLocalPreviewSurface() {}
    public static void deleteLocalSurface(Surface localSurf) {}
    public static void deleteRemoteSurface(Surface remoteSurf) {}
    public static void deleteRemoteSurfaceHandle() {}
    public static String getVersion() { return ""; }
    public static int loglevel(long mode) { return 0; }
    public static int setIsSupportSurface(int iFlag) { return 0; }
    public static int setModeNativeRcs() { return 0; }
    public static int setVideoMode(int iVideoMode) { return 0; }
    public static int setup(Context phohBase) { return 0; }
}
