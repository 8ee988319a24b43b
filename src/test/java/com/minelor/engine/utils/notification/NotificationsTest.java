/*
 * Robolectric tests that follow notifications from scheduling to display. Pausing the game queues
 * a LocalNotificationService start that carries the scheduled local pushes; the service posts each
 * one when it is due and then stops itself, and resuming the game clears them and stops the
 * service. Further tests check that Firebase token registration broadcasts the token, that remote
 * messages fold into one counted notification, and how the alert dialogs look and behave. The
 * helpers share the application, its NotificationManager and svc, the service built most recently;
 * call start before stopped, because stopped reads svc.
 */
package com.minelor.engine.utils.notification;

import static android.app.Notification.*;
import static android.content.DialogInterface.*;
import static com.google.firebase.iid.FirebaseInstanceIdService.*;
import static com.google.firebase.messaging.FirebaseMessagingService.*;
import static com.minelor.engine.utils.notification.LocalNotificationService.*;
import static com.minelor.engine.utils.notification.NotificationUtils.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;
import com.google.firebase.iid.*;
import com.minelor.AppHost;
import com.minelor.engine.R;
import com.minelor.engine.google.gcmrenew.*;
import com.minelor.engine.utils.alert.CustomAlertDialog;
import com.minelor.project.CustomGameActivity;
import java.util.*;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    final Application app = RuntimeEnvironment.getApplication();
    final NotificationManager nm = app.getSystemService(NotificationManager.class);
    /**
     * Short alias for the service class, used when matching started and stopped service intents.
     */
    static final Class<LocalNotificationService> L = LocalNotificationService.class;
    /**
     * Replaced by each start call, so stopped and onDestroy act on the latest instance only.
     */
    LocalNotificationService svc;

    /**
     * Polls at most 200 times, 50 ms apart (about 10 s), running queued main-looper work on each
     * round so that posted tasks make progress; the final assert turns a timeout into a test
     * failure.
     */
    static void await(BooleanSupplier c) throws Exception {
        for (int i = 0; i < 200 && !c.getAsBoolean(); i++) {
            idle();
            Thread.sleep(50);
        }
        assertTrue(c.getAsBoolean());
    }
    /**
     * Removes started-service intents for other classes until one for c turns up, and returns null
     * once the queue is empty. The queue is consumed, so a later call only sees starts made after
     * this one.
     */
    Intent next(Class<?> c) {
        Intent i;
        while ((i = shadowOf(app).getNextStartedService()) != null && !cls(i).equals(c.getName())) ;
        return i;
    }
    /**
     * Builds a new service around the intent and calls onStartCommand with start id 1, returning
     * the start mode the service chose.
     */
    int start(Intent i, int flags) {
        svc = Robolectric.buildService(L, i).create().get();
        return svc.onStartCommand(i, flags, 1);
    }
    boolean stopped() { return shadowOf(svc).isStoppedBySelf(); }
    /**
     * Returns null when nothing was posted under that id, so absence is checked with n, not text.
     */
    Notification n(int id) { return shadowOf(nm).getNotification(id); }
    /**
     * Needs a posted notification; if there is none, dereferencing its extras fails.
     */
    String text(int id, String key) { return n(id).extras.getCharSequence(key).toString(); }
    static String cls(Intent i) { return i.getComponent().getClassName(); }
    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    @Test
    public void pausePostsLocalPushesResumeClearsThem() throws Exception {
        var game = AppHost.startGame();
        // Local pushes are only scheduled after a switch key is enabled; compare the next test,
        // where pause starts nothing.
        setLocalPushSwitch(KEY_IS_LOCAL_PUSH_BUILD, true);
        long t = System.currentTimeMillis();
        addLocalPush("Farm", t + 60000);
        // Two Farm entries: the assertions below expect Farm to appear once, at t + 1000.
        addLocalPush("Farm", t + 1000);
        addLocalPush("Wall", t + 1200);
        game.pause();
        start(next(L), 0);
        await(this::stopped);
        // The service stops only after the Wall push at t + 1200 has come due, not after the one a
        // minute away.
        assertTrue(System.currentTimeMillis() >= t + 1200);
        var texts = new HashSet<String>();
        // The pushes are posted under ids 200 and 201, and their order is not fixed, so each text
        // is matched against its own time.
        for (int id = 200; id < 202; id++) {
            texts.add(text(id, EXTRA_TEXT));
            // The notification's when field carries the scheduled time, not the time it was
            // posted.
            assertEquals(text(id, EXTRA_TEXT).equals("Farm") ? t + 1000 : t + 1200, n(id).when);
            assertEquals(app.getString(R.string.local_notification_title), text(id, EXTRA_TITLE));
            assertEquals(R.drawable.icon_push, n(id).getSmallIcon().getResId());
            assertNotNull(n(id).getLargeIcon());
        }
        assertEquals(Set.of("Farm", "Wall"), texts);
        // Resume cancels every posted notification and stops the service.
        game.resume();
        assertEquals(0, shadowOf(nm).size());
        assertEquals(L.getName(), cls(shadowOf(app).getNextStoppedService()));
    }

    // a destroyed service drops its pending pushes
    @Test
    public void switchesGateStartAndRedelivery() throws Exception {
        // The existing comment covers the end of this test; the first part shows that no switch
        // means no start.
        var game = AppHost.startGame();
        addLocalPush("Farm", System.currentTimeMillis() + 2000);
        game.pause();
        // No switch is set yet, so pausing queues no service start.
        assertNull(next(L));
        setLocalPushSwitch(KEY_IS_LOCAL_PUSH_COMBAT, true);
        var in = getStartLocalPushIntent();
        // With the combat switch on, the service asks for redelivery, including on a repeat start
        // of the same instance.
        assertEquals(START_REDELIVER_INTENT, start(in, START_FLAG_REDELIVERY));
        assertEquals(START_REDELIVER_INTENT, svc.onStartCommand(in, 0, 2)); // a second start, same service
        svc.onDestroy();
        setLocalPushSwitch(KEY_IS_LOCAL_PUSH_COMBAT, false);
        // A new instance with the switch off refuses the intent and stops itself at once.
        assertEquals(START_NOT_STICKY, start(in, START_FLAG_REDELIVERY));
        assertTrue(stopped());
        // Waiting past the Farm time of +2000 shows that the destroyed instance never posted it.
        Thread.sleep(2100);
        assertNull(n(200));
    }

    // up to 1 s late still posts, older is skipped; no intent or nothing due stops
    @Test
    public void staleTimesSkippedNothingDueStops() throws Exception {
        // A null intent gives START_NOT_STICKY and an immediate stop.
        assertEquals(START_NOT_STICKY, start(null, 0));
        assertTrue(stopped());
        long t = System.currentTimeMillis();
        // Contents and times pair by index, and the index picks the id (200 + index): "old" is 3 s
        // late and skipped, "late" is 0.2 s late and posts as 201.
        var in = new Intent(app, L).putExtra(KEY_NOTIFICATION_CONTENTS, new String[] {"old", "late"})
                .putExtra(KEY_NOTIFICATION_TIMES, new long[] {t - 3000, t - 200});
        assertEquals(START_REDELIVER_INTENT, start(in, 0));
        await(this::stopped);
        assertNull(n(200));
        assertEquals("late", text(201, EXTRA_TEXT));
        // Reusing the intent with both entries stale leaves nothing due.
        in.putExtra(KEY_NOTIFICATION_TIMES, new long[] {t - 3000, t - 3000});
        assertEquals(START_NOT_STICKY, start(in, 0));
        assertTrue(stopped());
    }

    @Test
    public void registerBroadcastsTokenRefreshRegistersAgain() throws Exception {
        AppHost.startGame();
        var got = new ArrayList<String>();
        // Registration success arrives as a local broadcast named "RegistrationSuccess" that
        // carries the token extra.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context c, Intent i) {
                got.add(i.getStringExtra("token"));
            }
        }, new IntentFilter("RegistrationSuccess"));
        var reg = GCMRegistrationIntentService.class;
        // Starting the game queued a registration start; running it sends the Firebase token.
        Robolectric.buildService(reg, next(reg)).create().startCommand(0, 1);
        await(() -> got.size() == 1);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), got.get(0));
        // An instance-id event delivered to GCMPushReceiverService queues a new registration
        // start.
        Robolectric.buildService(GCMPushReceiverService.class, new Intent(ACTION_INSTANCE_ID_EVENT)).create().startCommand(0, 1);
        assertNotNull(next(reg));
    }

    /**
     * Runs one messaging-event start with the given message and url extras.
     */
    void message(String m, String url) {
        Robolectric.buildService(GCMTokenRefreshListenerService.class, new Intent(ACTION_MESSAGING_EVENT)
                .putExtra("message", m).putExtra("url", url)).create().startCommand(0, 1);
    }

    @Test
    public void messagesBecomeCountedSummary() throws Exception {
        // Resets the counter that sets the summary notification's number.
        clearNotificationNumber();
        String msg = "Rm9yw6p0IH4%2FIH4%2B", url = "aHR0cHM6Ly9tLmV4YW1wbGUvP2U9fn5+"; // raw '+'
        message(msg, null);
        // The message extra arrives encoded and is posted as the asserted text under id 10010, the
        // single summary id.
        assertEquals("Forêt ~? ~>", text(10010, EXTRA_TEXT));
        assertEquals(1, n(10010).number);
        // Without a url, tapping opens the game activity.
        n(10010).contentIntent.send();
        assertEquals(CustomGameActivity.class.getName(), cls(shadowOf(app).getNextStartedActivity()));
        // A second message on the same id raises the count to 2, and its url makes the tap an
        // ACTION_VIEW on that url.
        message(msg, url);
        assertEquals(2, n(10010).number);
        n(10010).contentIntent.send();
        var open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://m.example/?e=~~~", open.getAction() + " " + open.getData());
        nm.cancelAll();
        // An empty message posts nothing, even when a url is given.
        message("", url);
        assertNull(n(10010));
        clearNotificationNumber();
        message(msg, null);
        assertEquals(1, n(10010).number);
    }

    AlertDialog shown(Activity a, String url) {
        AlertDialog d = createAlertDialog(a, "Hi <b>you</b>", url);
        d.show();
        return d;
    }
    /**
     * Negative values are the dialog button constants and other values are view ids; a hidden view
     * gives null, which lets tests assert that a button is missing.
     */
    static String label(AlertDialog d, int which) {
        TextView v = which < 0 ? d.getButton(which) : d.findViewById(which);
        return v.isShown() ? v.getText().toString() : null;
    }
    /**
     * Clicking the positive button must dismiss the dialog.
     */
    static void click(AlertDialog d) {
        d.getButton(BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(d.isShowing());
    }

    // when nothing can open the url, OK still closes
    @Test
    public void alertDialogOkOrOkOpeningUrlAndNo() {
        var a = Robolectric.buildActivity(Activity.class).setup().get();
        // A blank url gives only an OK button and starts nothing; the message is HTML and is shown
        // without its tags.
        var d = shown(a, " ");
        assertEquals("Hi you", label(d, android.R.id.message));
        assertEquals("OK", label(d, BUTTON_POSITIVE));
        assertNull(label(d, BUTTON_NEGATIVE));
        click(d);
        assertNull(shadowOf(a).getNextStartedActivity());
        String u = "https://m.example/";
        // A real url adds a No button, and OK opens the url.
        d = shown(a, u);
        assertEquals("No", label(d, BUTTON_NEGATIVE));
        click(d);
        assertEquals(u, shadowOf(a).getNextStartedActivity().getDataString());
        // From here on, starting an activity that nothing resolves throws, so the last click
        // checks that OK still dismisses.
        shadowOf(app).checkActivities(true);
        click(shown(a, u));
    }

    @Test
    public void customAlertDialogChains() {
        // Array cell so the lambda can record which button it received.
        int[] hit = {0};
        var d = new CustomAlertDialog(Robolectric.buildActivity(Activity.class).setup().get()).setTitleTxt("T")
                .setMessageTxt("M").setPositiveBtn("P", (x, w) -> hit[0] = w).setNegativeBtn("N", null).setNeutralBtn("U", null).setAlertTag(7);
        d.show();
        assertEquals(7, d.getAlertTag());
        assertEquals("T", label(d, R.id.alertTitle));
        assertEquals("M", label(d, android.R.id.message));
        // All three button labels show in the order set.
        assertEquals("PNU", label(d, BUTTON_POSITIVE) + label(d, BUTTON_NEGATIVE) + label(d, BUTTON_NEUTRAL));
        click(d);
        // The positive listener receives BUTTON_POSITIVE as its which argument.
        assertEquals(BUTTON_POSITIVE, hit[0]);
    }
}
