/*
 * Stand-in for the engine's renderer (native, not rebuilt here): gives the game's GLSurfaceView a
 * renderer, so that its GL thread runs the events queued for the engine. It draws nothing.
 */
package com.minelor.engine;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GameRenderer implements GLSurfaceView.Renderer {
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    @Override
    public void onDrawFrame(GL10 gl) {
    }
}
