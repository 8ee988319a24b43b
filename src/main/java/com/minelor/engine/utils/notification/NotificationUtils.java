/*
 * Collects local push messages in a static map keyed by alert body. When either the build or the
 * combat switch is on in shared preferences, it packs them into parallel content and time arrays
 * for LocalNotificationService. Stopping cancels every shown notification and the service. It also
 * turns incoming messages into one grouped summary notification whose count grows until
 * clearNotificationNumber resets it, and builds alert dialogs that may open a url. init must run
 * before the local push methods because it creates the map, and purge nulls that map again.
 */
package com.minelor.engine.utils.notification;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AlertDialog;
import android.text.Html;

import com.minelor.engine.GameActivity;
import com.minelor.engine.R;
import com.minelor.engine.utils.data.DataUtils;
import com.minelor.engine.utils.system.DebugUtil;

import java.util.HashMap;
import java.util.List;

public class NotificationUtils {
	private static final String TAG = "NotificationUtils";
	private static final boolean DEBUG = false;
	private static final String NOTIFICATION_DELETED_ACTION = "NOTIFICATION_DELETED";
	private static final String NOTIFICATION_GROUP_NAME = "kings_empire_notification";

	/**
	 * Count shown on the summary notification; it is incremented before each use, so the first
	 * message shows 1, and only clearNotificationNumber sets it back to 0.
	 */
	private static int countOfNotification = 0;
	/**
	 * Large icon decoded on the first generateNotification call and reused by every later one.
	 */
	private static Bitmap mIcon = null;
	// key = alert body, value = fire time

	private static HashMap<String, Long> localPushInfoMap;

	public static void init() {
		// Replaces any existing map, so pushes added before a repeated init are dropped.
		localPushInfoMap = new HashMap<String, Long>();
		initJNI();
	}

	// **************************************************************
	// Local Push
	public static void cancelAllLocalPush() {
		localPushInfoMap.clear();
	}

	public static void addLocalPush(String alertBody, long fireTime) {
		// Keyed by alert body: adding the same text twice keeps only the later fire time, e.g.
		// "Build done" at 1000 and then at 2000 leaves one entry firing at 2000.
		localPushInfoMap.put(alertBody, fireTime);
	}

	public static void setLocalPushSwitch(String key, boolean value) {
		// Keys other than the two switch names are ignored and nothing is saved for them.
		if (key.equals(LocalNotificationService.KEY_IS_LOCAL_PUSH_BUILD)) {
			DataUtils.saveBooleanValue(
					LocalNotificationService.KEY_IS_LOCAL_PUSH_BUILD, value);
		} else if (key
				.equals(LocalNotificationService.KEY_IS_LOCAL_PUSH_COMBAT)) {
			DataUtils.saveBooleanValue(
					LocalNotificationService.KEY_IS_LOCAL_PUSH_COMBAT, value);
		}
	}

	public static void startLocalPushService() {
		Intent intent = getStartLocalPushIntent();
		// A null intent means there is nothing to schedule or both switches are off, so the
		// service is not started.
		if (intent != null) {
			GameActivity.gameActivity.startService(intent);
		}
	}

	public static Intent getStartLocalPushIntent() {
		// Stays null unless the map exists, has entries and at least one switch is true; a missing
		// switch value counts as off.
		Intent intent = null;
		// use our own preference to check whether we should start local
		// push service now. We care about two local push switches:
		// building and combat
		if (localPushInfoMap != null
				&& !localPushInfoMap.isEmpty()
				&& (DataUtils.getSharedPreferences().getBoolean(
						LocalNotificationService.KEY_IS_LOCAL_PUSH_BUILD, false) || DataUtils
						.getSharedPreferences().getBoolean(
								LocalNotificationService.KEY_IS_LOCAL_PUSH_COMBAT,
								false))) {

			// start service
			String[] notifyContents = new String[localPushInfoMap.keySet().size()];
			// Both arrays are sized from the same key set and filled in one pass, so times[i]
			// belongs to contents[i], which is how the service pairs them.
			long[] notifyTimes = new long[localPushInfoMap.keySet().size()];
			int i = 0;
			for (String notifyString : localPushInfoMap.keySet()) {
				notifyContents[i] = notifyString;
				notifyTimes[i++] = localPushInfoMap.get(notifyString);
			}
			intent = new Intent(GameActivity.gameActivity,
					LocalNotificationService.class);
			intent.putExtra(LocalNotificationService.KEY_NOTIFICATION_CONTENTS,
					notifyContents);
			intent.putExtra(LocalNotificationService.KEY_NOTIFICATION_TIMES,
					notifyTimes);
		}
		return intent;

	}

	/**
	 * Stop local push service
	 */
	public static void stopLocalPushService() {
		// we will cancel all push messages that are already issued
		NotificationManager notificationManager = (NotificationManager) GameActivity.gameActivity
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancels every notification this app has shown, including remote summaries, not only
		// local pushes.
		notificationManager.cancelAll();

		Intent intent = new Intent(GameActivity.gameActivity,
				LocalNotificationService.class);
		// Stopping the service runs its onDestroy, which cancels the timer so pending pushes never
		// fire.
		GameActivity.gameActivity.stopService(intent);
	}

	// pop up Alert Dialog

	public static AlertDialog createAlertDialog(final Context context,
			String message, final String url) {

		AlertDialog.Builder dialog = new AlertDialog.Builder(context,
				R.style.MyAlertDialogStyle)
				.setMessage(Html.fromHtml(message)).setCancelable(false);

		// A null or blank url gives a single OK button that only dismisses; otherwise OK opens the
		// url and No dismisses.
		if (null == url || url.trim().length() == 0) {
			dialog.setPositiveButton(R.string.ok, null);

		} else {
			dialog.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri
									.parse(url));
							// Starting the viewer throws when no activity can handle the url; the
							// exception is logged and the dialog still closes.
							try {
								context.startActivity(intent);
							} catch (Exception e) {
								DebugUtil.LogException(TAG, e);
							}
						}
					}).setNegativeButton(R.string.no, null);
		}

		return dialog.create();
	}

	public static void generateNotification(Context context, String message,
			String url) {
		// The message is treated as HTML, so markup in it is rendered rather than shown as text.
		CharSequence notifyContent = Html.fromHtml(message);
		CharSequence notifyTitle = context.getString(R.string.app_name);

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		if (mIcon == null) {
			Resources res = context.getResources();
			mIcon = BitmapFactory.decodeResource(res, R.drawable.icon);
		}

		Intent intentDelete = new Intent(NOTIFICATION_DELETED_ACTION);

		Notification summaryNotification = new NotificationCompat.Builder(
				context)
				.setContentTitle(context.getString(R.string.app_name))
				.setSmallIcon(R.drawable.icon_push)
				.setLargeIcon(mIcon)
				.setContentText(notifyContent)
				.setContentIntent(getPendingIntent(context, url))
				.setGroup(NOTIFICATION_GROUP_NAME)
				.setGroupSummary(true)
				.setNumber(++countOfNotification)
				.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
				.setLights(Color.RED, 1000, 500)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true)
				.setDeleteIntent(
						PendingIntent.getBroadcast(
								context,
								0,
								intentDelete,
								32768))

				.build();
		// Every call posts under this same id, so the new summary replaces the previous one while
		// its number shows how many messages arrived since the last reset.
		notificationManager.notify(10010, summaryNotification);
	}

	public static void clearNotificationNumber() {
		countOfNotification = 0;
	}

	private static boolean isAppIsInBackground(Context context) {
		boolean isInBackground = true;
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Above SDK 20 the check scans running processes; older versions look at the top activity
		// of the most recent task.
		if (Build.VERSION.SDK_INT > 20) {
			List<ActivityManager.RunningAppProcessInfo> runningProcesses = am
					.getRunningAppProcesses();
			for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
				// The app counts as foreground if any foreground-importance process lists its
				// package name.
				if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					for (String activeProcess : processInfo.pkgList) {
						if (activeProcess.equals(context.getPackageName())) {
							isInBackground = false;
						}
					}
				}
			}
		} else {
			List<ActivityManager.RunningTaskInfo> taskInfo = am
					.getRunningTasks(1);
			ComponentName componentInfo = taskInfo.get(0).topActivity;
			if (componentInfo.getPackageName().equals(context.getPackageName())) {
				isInBackground = false;
			}
		}
		return isInBackground;
	}

	private static PendingIntent getPendingIntent(Context context, String url) {
		Intent notificationIntent = null;
		// Without a url the intent opens the game activity, in a new task when the app is in the
		// background, otherwise clearing above an existing instance; an exception here returns
		// null, leaving the notification with no content intent.
		if (null == url || url.trim().length() == 0) {
			try {
				String packageName = context.getPackageName();
				notificationIntent = new Intent();
				notificationIntent.setClassName(packageName,
						"com.minelor.project.CustomGameActivity");
				boolean isInBackground = isAppIsInBackground(context);
				if (isInBackground) {
					// The app is not in the foreground
					notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				} else {
					// The app is in the foreground
					notificationIntent
							.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
									| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				}
			} catch (Exception e) {
				return null;
			}

		} else {
			notificationIntent = new Intent();
			notificationIntent.setAction(Intent.ACTION_VIEW);
			notificationIntent.setData(Uri.parse(url));
		}
		// mark the intent as coming from a notification click
		notificationIntent.putExtra("ClickNotification", "remove_notification");
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, 0);
		return pendingIntent;
	}

	public static void purge() {
		// releaseJNI is queued to the GL view's thread and runs later, while the map below is
		// cleared at once on the calling thread.
		GameActivity.gameActivity.mGLView.queueEvent(new Runnable() {
			@Override
			public void run() {
				NotificationUtils.releaseJNI();
			}
		});

		if (localPushInfoMap.size() > 0) {
			localPushInfoMap.clear();
		}
		// After this, getStartLocalPushIntent returns null, and adding or cancelling pushes needs
		// init to run again.
		localPushInfoMap = null;

	}

	// *********************** jni functions ************************
	private native static void initJNI();

	private native static void releaseJNI();
}
