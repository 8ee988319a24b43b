package com.minelor.engine.utils.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.minelor.engine.R;
import com.minelor.engine.utils.system.DebugUtil;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Service that schedules local notifications with a timer and stops itself
 * once the last one has been shown.
 */
public class LocalNotificationService extends Service {
	private static final String TAG = "LocalNotificationService";
	private static final boolean DEBUG = true;

	// the time we shift for currentTimeMillis to compensate timer schedule
	// latency
	private static final long CURRENT_TIME_SHIFT = 1000;
	public static final String KEY_IS_LOCAL_PUSH_ON_FOREGROUND = "KEY_NOTIFICATION_SERVICE_ON_FOREGROUND";
	public static final String KEY_NOTIFICATION_CONTENTS = "NOTIFICATION_CONTENTS";
	public static final String KEY_NOTIFICATION_TIMES = "NOTIFICATION_TIMES";

	public static final String KEY_IS_LOCAL_PUSH_BUILD = "BUILD";

	public static final String KEY_IS_LOCAL_PUSH_COMBAT = "COMBAT";

	private NotificationManager notificationManager;
	private CharSequence notifyTitle;
	private Timer notifyTaskTimer;
	private volatile long latestTime = 0;
	private Bitmap mIcon = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		if (DEBUG) {
			DebugUtil.LogVerbose(TAG, "onCreate");
		}
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notifyTitle = getText(R.string.local_notification_title);
		// Decoded once per service instance and reused as the large icon of every notification.
		mIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon);
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (DEBUG) {
			DebugUtil.LogVerbose(TAG, "onStartCommand");
		}

		// intent may be null (system will start service after system
		// restart); also check if user turned on notification
		if (canStartNotification(intent, flags)) {
			// initial notification time and contents
			String[] notificationContents = intent
					.getStringArrayExtra(KEY_NOTIFICATION_CONTENTS);
			long[] notificationTimes = intent
					.getLongArrayExtra(KEY_NOTIFICATION_TIMES);

			// start notification timer, or add to the one an earlier start command set going
			if (notifyTaskTimer == null) {
				notifyTaskTimer = new Timer("LocalNotificationService Timer", true);
			}
			int notifyCount = 0;

			// here we decrease the value of current time by 1 second
			long currentTime = System.currentTimeMillis() - CURRENT_TIME_SHIFT;
			DebugUtil.LogVerbose(TAG, "currentTime = " + currentTime);
			// The contents array bounds the loop, and the times array is read at the same index.
			// Both must be the same length and paired by index, as getStartLocalPushIntent builds
			// them.
			for (int i = 0; i < notificationContents.length; i++) {
				long notifyTime = notificationTimes[i];
				// we keep the track of the latest time in the timers
				if (latestTime < notifyTime) {
					// latestTime holds the largest time seen by this service instance. The task
					// whose time reaches it stops the service.
					latestTime = notifyTime;
				}
				if (DEBUG) {
					DebugUtil.LogVerbose(TAG, "notifyTime = " + notifyTime);
				}

				Date when = new Date(notifyTime);
				// A time up to CURRENT_TIME_SHIFT in the past still counts as due. With now at
				// 10,000 ms, a time of 9,200 is scheduled and the Timer runs it at once, while
				// 8,900 is skipped.
				if (notifyTime >= currentTime) {
					notifyCount++;

					// The notification id comes from the array index, so a later start command
					// reusing an index replaces the notification posted under that id.
					notifyTaskTimer.schedule(
							getTimerTask(getId(i), notificationContents[i],
									notifyTime), when);
					if (DEBUG) {
						DebugUtil
								.LogVerbose(
										TAG,
										String
												.format("Scheduled Notification content: %s, will trigger at time: %s",
														notificationContents[i],
														when.toLocaleString()));
					}
				} else {
					if (DEBUG) {
						DebugUtil
								.LogVerbose(
										TAG,
										String
												.format("Notification content: %s, time: %s will not trigger because time out!!",
														notificationContents[i],
														when.toLocaleString()));
					}
				}
			}
			// if neither this nor an earlier start command has future
			// notifications, stop service
			if (notifyCount == 0 && latestTime < currentTime) {
				if (DEBUG) {
					DebugUtil.LogWarn(TAG, "notifyCount == 0, stopSelf");
				}
				stopSelf();
				// Nothing is pending, so the system is told not to restart the service.
				return START_NOT_STICKY;
			}
			// future notifications are set, so if the service gets killed
			// the system will redeliver this Intent to the service
			return START_REDELIVER_INTENT;
		}
		if (DEBUG) {
			DebugUtil
					.LogWarn(TAG, "canStartNotification failed, stopSelf");
		}
		stopSelf();
		return START_NOT_STICKY;
	}

	/**
	 * Whether notification can start
	 */
	private boolean canStartNotification(Intent intent, int flags) {
		boolean canStartNotification = true;
		// if system redeliver, check user is
		// still turn on
		// notification switch
		if (flags == START_FLAG_REDELIVERY) {
			if (DEBUG) {
				DebugUtil.LogWarn(TAG, "START_FLAG_REDELIVERY");
			}
			try {
				// On redelivery the stored switches decide. If both the build and combat switches
				// are off, nothing is shown, and any failure reading the preferences also cancels
				// the start.
				SharedPreferences settings = getSharedPreferences(
						getString(R.string.PreferenceName), 0);
				if (settings.getBoolean(KEY_IS_LOCAL_PUSH_BUILD, false) == false
						&& settings.getBoolean(KEY_IS_LOCAL_PUSH_COMBAT, false) == false) {
					canStartNotification = false;
				}
			} catch (Exception e) {
				canStartNotification = false;
			}
		}
		// other cases we simply check if
		// intent is null or not
		if (canStartNotification) {
			// A null intent arrives when the system restarts the service without redelivering.
			// Reading extras from it would throw.
			if (intent == null) {
				canStartNotification = false;
			} else {
				// check intent values, maybe notification
				// is not enabled in the first place
				String[] contents = intent
						.getStringArrayExtra(KEY_NOTIFICATION_CONTENTS);
				long[] times = intent
						.getLongArrayExtra(KEY_NOTIFICATION_TIMES);
				// Both arrays are required, because a missing one leaves nothing to schedule.
				if (contents == null || times == null) {
					canStartNotification = false;
				}
			}
		}
		return canStartNotification;
	}

	/**
	 * Get notification id
	 */
	private int getId(int i) {
		// Ids are offset by 200, so index 0 posts id 200 and index 3 posts id 203.
		return i + 200;
	}

	/**
	 * get timer task
	 */
	private TimerTask getTimerTask(final int id,
			final String notificationContent, final long notificationTime) {
		return new TimerTask() {
			@Override
			public void run() {
				// id identify the notification
				notificationManager
						.notify(id, getNotification(notificationContent,
								notificationTime));

				// The timer runs its tasks on one thread in time order, so the task holding the
				// latest time runs last and stopSelf ends the service after every notification has
				// been posted.
				if (notificationTime >= latestTime) {
					// if this is the last notification then we can
					// stop service
					if (DEBUG) {
						DebugUtil.LogWarn(TAG,
								"The last notification triggered, stopSelf");
					}
					LocalNotificationService.this.stopSelf();
				}
			}
		};
	}

	/**
	 * Create Notification object
	 * 
	 * @param contentText
	 * @param when
	 * @return Android Notification
	 */
	private Notification getNotification(String contentText, long when) {
		// setWhen shows the scheduled time, not the time the task actually ran. Auto-cancel
		// removes the notification when it is tapped.
		Notification notification = new NotificationCompat.Builder(this)
				.setContentTitle(notifyTitle).setContentText(contentText)
				.setContentIntent(getPendingIntent())
				.setSmallIcon(R.drawable.icon_push).setLargeIcon(mIcon)
				.setWhen(when).setLights(Color.RED, 1000, 500)
				.setAutoCancel(true)
				.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
				.build();
		return notification;
	}

	private PendingIntent getPendingIntent() {

		String packageName = getPackageName();
		Intent notificationIntent = new Intent();
		notificationIntent.setClassName(packageName,
				"com.minelor.project.CustomGameActivity");
		// Reuses the running game activity and clears anything above it, rather than stacking a
		// new copy.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
		// PendingIntent, updated in place.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		return pendingIntent;

	}

	@Override
	public void onDestroy() {
		if (DEBUG) {
			DebugUtil.LogVerbose(TAG, "onDestroy");
		}
		// stop service and cancel all timers and null it
		if (notifyTaskTimer != null) {
			// Cancelling discards tasks not yet run, so pending notifications are dropped when the
			// service is destroyed.
			notifyTaskTimer.cancel();
			notifyTaskTimer.purge();
			notifyTaskTimer = null;
		}

		super.onDestroy();
	}
}
