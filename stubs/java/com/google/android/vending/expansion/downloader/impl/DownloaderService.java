/*
 * Stand-in for the Play expansion downloader library (not rebuilt here). The service checks the
 * app's licence with its public key and salt before any download; the stand-in licence server
 * always refuses, so the service reports STATE_FAILED_UNLICENSED to its clients and stops.
 */
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.licensing.LicenseChecker;

import java.util.ArrayList;
import java.util.List;

public abstract class DownloaderService extends Service {
    private static final String TAG = "DownloaderService";
    public static final String EXTRA_PENDING_INTENT = "EPI";

    private static final List<IDownloaderClient> clients = new ArrayList<IDownloaderClient>();
    /**
     * The last state reported, handed to clients that connect later; -1 before any.
     */
    private static int lastState = -1;

    public abstract String getPublicKey();

    public abstract byte[] getSALT();

    public abstract String getAlarmReceiverClassName();

    public static void addClient(IDownloaderClient client) {
        clients.add(client);
        if (lastState != -1) {
            client.onDownloadStateChanged(lastState);
        }
    }

    public static void removeClient(IDownloaderClient client) {
        clients.remove(client);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!new LicenseChecker(this, getPublicKey(), getSALT()).checkAccess()) {
            Log.w(TAG, "licence check refused");
            reportState(IDownloaderClient.STATE_FAILED_UNLICENSED);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private static void reportState(final int state) {
        lastState = state;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (IDownloaderClient client : new ArrayList<IDownloaderClient>(clients)) {
                    client.onDownloadStateChanged(state);
                }
            }
        });
    }
}
