package com.minelor.engine.utils.common;

import com.minelor.engine.GameActivity;

public class CommonUtils {

    /**
     * Queues the task on the GL thread of the game view, where the engine's callbacks run.
     */
    public static void runOnGLThread(Runnable task) {
        GameActivity.gameActivity.mGLView.queueEvent(task);
    }
}
