/*
 * Sets up the engine around one activity: onCreate records the instance and a main-thread Handler
 * in statics, puts a GLSurfaceView with GameRenderer on screen, starts the network, notification
 * and push helpers, and builds the three analytics plugins. Each later lifecycle call goes to the
 * GL view and helpers, then to every plugin in the order they were added. onDestroy purges the
 * helpers and blocks until the GL thread has drained its queue, and only then lets the base class
 * tear down.
 */
package com.minelor.engine;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.minelor.engine.google.gcmrenew.GCMNewUtils;
import com.minelor.engine.utils.network.ExtHttpConnection;
import com.minelor.engine.utils.notification.NotificationUtils;
import com.minelor.platformsdk.Analytics;
import com.minelor.platformsdk.plugins.AnalyticsFacebook;
import com.minelor.platformsdk.plugins.AnalyticsFireBase;
import com.minelor.platformsdk.plugins.AnalyticsFlurry;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * The engine's activity: it loads the engine, shows its GL view, sets the engine's modules going
 * and hands them the lifecycle. A project's game activity extends it.
 */
public abstract class GameActivity extends Activity {
    /**
     * Null until the first onCreate; CommonUtils and DataUtils read it, so they can only be used
     * after that.
     */
    public static GameActivity gameActivity = null;
    /**
     * Runs tasks on the main thread.
     */
    public static Handler gameHandler = null;

    public GLSurfaceView mGLView = null;
    /**
     * True from onPause until the next onResume.
     */
    public boolean isEnterBackground = false;
    /**
     * The analytics plugins that the engine's track, purchase and user calls go to.
     */
    public final List<Analytics> analyticsPlugins = new ArrayList<Analytics>();

    static {
        // Runs once, when the class is initialized, so the native library is in place before any
        // instance is created.
        System.loadLibrary("engine");
    }

    public abstract String getProjectID();

    /**
     * Empty unless a subclass overrides it; the value goes to the Flurry plugin as its APIKey.
     */
    public String getFlurryKey() {
        return "";
    }

    public String getFacebookAppID() {
        return "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gameActivity = this;
        gameHandler = new Handler(Looper.getMainLooper());

        mGLView = new GLSurfaceView(this);
        // setRenderer starts the GL thread and may be called only once, before the view is shown.
        mGLView.setRenderer(new GameRenderer());
        setContentView(mGLView);

        ExtHttpConnection.init();
        NotificationUtils.init();
        if (GCMNewUtils.enabled) {
            GCMNewUtils.getInstance().register();
        }

        // Each plugin gets its keys as a JSON object, e.g. {"APIKey": ""} by default; Firebase
        // gets {}.
        addAnalytics(new AnalyticsFlurry(), Collections.singletonMap("APIKey", getFlurryKey()));
        addAnalytics(new AnalyticsFacebook(), Collections.singletonMap("AppID", getFacebookAppID()));
        addAnalytics(new AnalyticsFireBase(), Collections.<String, String>emptyMap());
    }

    /**
     * Order matters: keys first, then onCreate, and only then does the plugin join the list that
     * later lifecycle calls go through.
     */
    private void addAnalytics(Analytics analytics, Map<String, String> keys) {
        analytics.setInfo(new JSONObject(keys));
        analytics.onCreate(this);
        analyticsPlugins.add(analytics);
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (Analytics analytics : analyticsPlugins) {
            analytics.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isEnterBackground = false;
        // The GL view is paused and resumed with the activity so its render thread stops while the
        // game is hidden.
        mGLView.onResume();
        GCMNewUtils.getInstance().onResume();
        // Stopped here and started again in onPause, so the local push service runs while the game
        // is in the background.
        NotificationUtils.stopLocalPushService();
        for (Analytics analytics : analyticsPlugins) {
            analytics.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isEnterBackground = true;
        mGLView.onPause();
        GCMNewUtils.getInstance().onPause();
        NotificationUtils.startLocalPushService();
        for (Analytics analytics : analyticsPlugins) {
            analytics.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (Analytics analytics : analyticsPlugins) {
            analytics.onStop();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (Analytics analytics : analyticsPlugins) {
            analytics.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        ExtHttpConnection.purge();
        NotificationUtils.purge();
        // The GL thread stops, dropping the tasks still queued, when the view leaves the window
        // right after onDestroy: wait until it has run the release tasks.
        final CountDownLatch released = new CountDownLatch(1);
        // Queued events run in order, so this one counts down only after everything queued before
        // it has run.
        mGLView.queueEvent(new Runnable() {
            @Override
            public void run() {
                released.countDown();
            }
        });
        try {
            released.await();
        } catch (InterruptedException e) {
            // Keeps the interrupt flag set and goes on with onDestroy.
            Thread.currentThread().interrupt();
        }
        super.onDestroy();
    }
}
