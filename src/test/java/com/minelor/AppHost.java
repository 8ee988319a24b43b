package com.minelor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Choreographer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.minelor.project.CustomGameActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Does the Android host's part that Robolectric leaves out: starts the manifest's launcher
 * activity, drives the main looper, builds each activity and service that the app starts in turn,
 * and prints each screen reached (its class and what it shows) and the app's log.
 */
public class AppHost {
    /** Each screen reached, as "SimpleClassName: what it shows". */
    public final List<String> screens = new ArrayList<String>();
    public Activity current;

    public static AppHost launch() throws Exception {
        ShadowLog.stream = System.out;
        Context app = RuntimeEnvironment.getApplication();
        AppHost host = new AppHost();
        host.run(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return host;
    }

    /**
     * The game activity, created and resumed as LogoActivity's hand-off starts it.
     */
    public static ActivityController<CustomGameActivity> startGame() {
        ShadowLog.stream = System.out;
        return Robolectric.buildActivity(CustomGameActivity.class).setup();
    }

    /**
     * Waits up to ten seconds, running the main looper, for a log line of the tag that starts with
     * the prefix, and returns its message.
     */
    public static String awaitLog(String tag, String prefix) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
                if (item.msg.startsWith(prefix)) {
                    return item.msg;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no log " + tag + ": " + prefix + "…");
    }

    private void run(Intent intent) throws Exception {
        while (intent != null) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            current = controller.get();
            controller.create();
            watchFrames();
            controller.start().postCreate(null).resume().visible();
            startServices();
            show();
            intent = shadowOf(current).getNextStartedActivity();
        }
    }

    /**
     * Looks at the screen on each frame, for ten seconds of the host's clock or until the activity
     * finishes, so that each image of an animation is seen.
     */
    private void watchFrames() {
        final Activity activity = current;
        final long until = SystemClock.uptimeMillis() + 10000;
        Choreographer.getInstance().postFrameCallback(new Choreographer.FrameCallback() {
            @Override
            public void doFrame(long frameTimeNanos) {
                show();
                if (!activity.isFinishing() && SystemClock.uptimeMillis() < until) {
                    Choreographer.getInstance().postFrameCallback(this);
                }
            }
        });
    }

    private void startServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(current).getNextStartedService()) != null) {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            System.out.println("== service started: " + type.getName());
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void show() {
        String screen = current.getClass().getSimpleName() + ": " + describe(current.getWindow().getDecorView());
        if (screens.isEmpty() || !screens.get(screens.size() - 1).equals(screen)) {
            screens.add(screen);
            System.out.println("== screen " + screen);
        }
    }

    private String describe(View view) {
        if (view instanceof ImageView) {
            int id = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
            return id == -1 ? "image" : view.getResources().getResourceEntryName(id);
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder shown = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String child = describe(((ViewGroup) view).getChildAt(i));
                if (!child.isEmpty()) {
                    shown.append(shown.length() == 0 ? "" : ", ").append(child);
                }
            }
        }
        return shown.toString();
    }
}
