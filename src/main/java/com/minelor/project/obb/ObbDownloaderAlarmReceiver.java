package com.minelor.project.obb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

public class ObbDownloaderAlarmReceiver extends BroadcastReceiver {
    // 此处对应ObbDownloaderService中重写的getAlarmReceiverClassName方法。
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Passes the download service class so the library can restart it when required.
            // NameNotFoundException is only logged.
            DownloaderClientMarshaller.startDownloadServiceIfRequired(context, intent,
                    ObbDownloaderService.class);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
