// Stands in for cocos2d-x's (modified) Cocos2dxRenderer: the engine's native drawing is absent;
// after each frame it calls the screenshot hook ssi with the surface size.
package org.cocos2dx.lib;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Cocos2dxRenderer implements GLSurfaceView.Renderer {
    public static ScreenShotInterfaces ssi;
    private int mScreenWidth;
    private int mScreenHeight;

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        mScreenWidth = width;
        mScreenHeight = height;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (ssi != null) {
            ssi.onDrawFrame(gl, mScreenWidth, mScreenHeight);
        }
    }
}
