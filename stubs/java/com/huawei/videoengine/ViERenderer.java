// Stand-in for the native engine bindings: only the members the SDK calls, with no engine behind
// them. They return success codes, empty values or what the caller passes in.
package com.huawei.videoengine;

import android.content.Context;
import android.view.SurfaceView;

public class ViERenderer {
    public static SurfaceView createLocalRenderer(Context context) { return new SurfaceView(context); }
    public static SurfaceView createRenderer(Context context, boolean bValue) { return new SurfaceView(context); }
    public static void freeLocalRenderResource() {}
    public static void setSurfaceNull(SurfaceView surfaceView) {}
}
