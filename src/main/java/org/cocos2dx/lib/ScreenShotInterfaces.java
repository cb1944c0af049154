/*
 * Declares a per-frame callback that receives the GL handle and the current surface width and
 * height.
 */
package org.cocos2dx.lib;

import javax.microedition.khronos.opengles.GL10;

public interface ScreenShotInterfaces {
    void onDrawFrame(GL10 gl, int width, int height);
}
