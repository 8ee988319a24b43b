/*
 * Tests that CustomGameActivity's lifecycle reaches the engine and the SDK modules, checking the
 * tagged log lines they write through AppHost.awaitLog. Creation sets the storage paths, starts
 * token registration, builds the analytics plugins and registers with PFPay. Pause and resume,
 * activity results, new intents and destroy are each traced to the modules that must receive them.
 */
package com.minelor.project;

import static com.minelor.AppHost.awaitLog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.minelor.AppHost;
import com.minelor.engine.google.gcmrenew.GCMRegistrationIntentService;
import com.minelor.engine.utils.notification.LocalNotificationService;
import com.minelor.engine.utils.system.DeviceInfo;
import com.minelor.platformsdk.plugins.AnalyticsFacebook;
import com.minelor.platformsdk.plugins.AnalyticsFireBase;
import com.minelor.platformsdk.plugins.AnalyticsFlurry;
import com.minelor.store.PFPay;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CustomGameActivityTest {

    @Test
    public void creationSetsTheEngineAndItsModulesGoing() throws Exception {
        CustomGameActivity game = AppHost.startGame().get();

        // Static storage subpaths that creation sets.
        assertEquals("minelor_ta", DeviceInfo.APP_SUB_PATH);
        assertEquals("minelor_ta/doc", DeviceInfo.DOC_SUB_PATH);
        assertEquals("/autoupdate/", DeviceInfo.AUTOUP_SUB_PATH);
        // The engine's native bridge logs each module's init under EngineNative.
        awaitLog("EngineNative", "ExtHttpConnection.initJNI");
        awaitLog("EngineNative", "NotificationUtils.initJNI");
        // The first service started is token registration.
        assertEquals(GCMRegistrationIntentService.class.getName(),
                shadowOf(game).getNextStartedService().getComponent().getClassName());
        // AnalyticsTest relies on this order when it picks plugins by index.
        assertEquals(3, game.analyticsPlugins.size());
        assertTrue(game.analyticsPlugins.get(0) instanceof AnalyticsFlurry);
        assertTrue(game.analyticsPlugins.get(1) instanceof AnalyticsFacebook);
        assertTrue(game.analyticsPlugins.get(2) instanceof AnalyticsFireBase);
        // Flurry is initialised and starts a session with the key from the app's resources.
        awaitLog("FlurryAgent", "init YOUR_FLURRY_KEY");
        awaitLog("FlurryAgent", "onStartSession YOUR_FLURRY_KEY");
        // PFPay keeps the activity so that the payment helpers can reach it.
        assertEquals(game, PFPay.getMainActivity());
    }

    @Test
    public void pauseAndResumeTellTheModules() throws Exception {
        ActivityController<CustomGameActivity> controller = AppHost.startGame();
        CustomGameActivity game = controller.get();
        assertFalse(game.isEnterBackground);

        controller.pause();
        assertTrue(game.isEnterBackground);
        awaitLog("AppEventsLogger", "deactivateApp");

        // The log is cleared so the activateApp line must come from resume, not from startup.
        ShadowLog.clear();
        controller.resume();
        assertFalse(game.isEnterBackground);
        awaitLog("AppEventsLogger", "activateApp");
        // Resume stops the local notification service that pause started.
        assertEquals(LocalNotificationService.class.getName(),
                shadowOf(game).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void activityResultsReachFacebookAndTheBaseHandler() throws Exception {
        CustomGameActivity game = AppHost.startGame().get();

        // Request code 64206 goes to the Facebook CallbackManager with the result code (-1 for OK)
        // and the null data.
        shadowOf(game).callOnActivityResult(64206, Activity.RESULT_CANCELED, null);
        awaitLog("CallbackManager", "onActivityResult 64206 0 null");
        shadowOf(game).callOnActivityResult(64206, Activity.RESULT_OK, null);
        awaitLog("CallbackManager", "onActivityResult 64206 -1 null");
        // Neither result is an install referral, so Flurry's install receiver gets neither.
        assertTrue(ShadowLog.getLogsForTag("FlurryAgent").stream().noneMatch(l -> l.msg.startsWith("install receiver")));

        // An INSTALL_REFERRER intent reaches Flurry's install receiver whatever the request code.
        shadowOf(game).callOnActivityResult(1, Activity.RESULT_OK, new Intent("com.android.vending.INSTALL_REFERRER"));
        awaitLog("FlurryAgent", "install receiver Intent { act=com.android.vending.INSTALL_REFERRER");
    }

    @Test
    public void aNewIntentReachesWeChatAndTheEngine() throws Exception {
        ActivityController<CustomGameActivity> controller = AppHost.startGame();

        // The prepay id and extra data in the intent identify a WeChat payment answer.
        controller.newIntent(new Intent().putExtra(IWXAPI.EXTRA_PREPAY_ID, "wx-prepay-1")
                .putExtra(IWXAPI.EXTRA_EXT_DATA, "request-7"));

        // The engine receives the request id and the prepay id, in that order.
        awaitLog("EngineNative", "WechatIabService.handlePurchaseResult 10 request-7 wx-prepay-1");
    }

    @Test
    public void destroyReleasesTheEngineModules() throws Exception {
        // The activity is paused and stopped first, so destroy runs from the stopped state.
        ActivityController<CustomGameActivity> controller = AppHost.startGame().pause().stop();
        // The GL thread is still busy with a task when the activity is destroyed.
        controller.get().mGLView.queueEvent(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        });
        // Destroy must still release both modules while the GL task is running.
        controller.destroy();

        awaitLog("EngineNative", "ExtHttpConnection.releaseJNI");
        awaitLog("EngineNative", "NotificationUtils.releaseJNI");
    }
}
