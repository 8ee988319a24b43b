/*
 * onCreate either hands off at once, when the files are already present, or creates the client
 * stub that onStart connects and onStop disconnects. While connected, the service reports through
 * the two IDownloaderClient callbacks, which update the one TextView. Completion ends in
 * startGame, which finishes this activity.
 */
package com.minelor.project.obb;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IStub;
import com.minelor.ta.gplay.R;

/**
 * Downloads the expansion files through ObbDownloaderService, shows the download's state and
 * progress, and starts the activity named in the "gameActivity" extra once the files are there.
 */
public class ObbDownloaderActivity extends Activity implements IDownloaderClient {
    private static final String TAG = "ObbDownloaderActivity";

    private TextView statusText;
    /**
     * Null unless a download was needed; onStart and onStop touch it only then.
     */
    private IStub downloaderClientStub = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statusText = new TextView(this);
        setContentView(statusText);

        // The service's notification brings the user back here.
        Intent notifierIntent = new Intent(this, getClass());
        // Copies the extras, the game activity's name among them, so reopening from the
        // notification can still hand off.
        notifierIntent.putExtras(getIntent());
        notifierIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_UPDATE_CURRENT puts the new extras into an existing matching pending intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notifierIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            if (DownloaderClientMarshaller.startDownloadServiceIfRequired(this, pendingIntent,
                    ObbDownloaderService.class) == DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
                // Files already present: go straight to the game and skip the stub.
                startGame();
                return;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "cannot start the download", e);
        }
        // Reached also when the service could not be started, after the error is logged.
        statusText.setText(R.string.obb_downloading);
        downloaderClientStub = DownloaderClientMarshaller.CreateStub(this, ObbDownloaderService.class);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (downloaderClientStub != null) {
            downloaderClientStub.connect(this);
        }
    }

    @Override
    protected void onStop() {
        if (downloaderClientStub != null) {
            downloaderClientStub.disconnect(this);
        }
        super.onStop();
    }

    @Override
    public void onDownloadStateChanged(int newState) {
        Log.d(TAG, "download state " + newState);
        // Completion hands off; the unlicensed state gets its own message; any state numbered at
        // or above it shows the generic failure with its number; every state below is shown as
        // downloading.
        if (newState == STATE_COMPLETED) {
            startGame();
        } else if (newState == STATE_FAILED_UNLICENSED) {
            statusText.setText(R.string.obb_failed_unlicensed);
        } else if (newState >= STATE_FAILED_UNLICENSED) {
            statusText.setText(getString(R.string.obb_failed, newState));
        } else {
            statusText.setText(R.string.obb_downloading);
        }
    }

    @Override
    public void onDownloadProgress(DownloadProgressInfo progress) {
        // Shows overall progress and total through the obb_progress format.
        statusText.setText(getString(R.string.obb_progress, progress.mOverallProgress, progress.mOverallTotal));
    }

    private void startGame() {
        try {
            // The extra names an activity class, e.g. com.minelor.project.CustomGameActivity, as
            // the start test shows.
            Intent intent = new Intent(this, Class.forName(getIntent().getStringExtra("gameActivity")));
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "no game activity", e);
        }
        // Finishes whether or not the game started, so the downloader leaves the back stack.
        finish();
    }
}
