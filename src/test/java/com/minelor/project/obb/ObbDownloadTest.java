/*
 * Tests the expansion-file (OBB) path: when the file is present, launch goes from the logo
 * straight to the game; the alarm receiver restarts the download service; and the downloader
 * screen shows byte progress and hands over to the game activity named in its intent once the
 * download completes.
 */
package com.minelor.project.obb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.minelor.AppHost;
import com.minelor.project.CustomGameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ObbDownloadTest {

    @Test
    public void withTheExpansionFileTheSplashStartsTheGame() throws Exception {
        // The expansion file is created in the package's obb folder on external storage before
        // launch, so no download is needed.
        File obbDir = new File(Environment.getExternalStorageDirectory(), "Android/obb/com.minelor.ta.gplay");
        assertTrue(obbDir.mkdirs());
        assertTrue(new File(obbDir, "main.119.com.minelor.ta.gplay.obb").createNewFile());

        AppHost host = AppHost.launch();

        // AppHost records each screen shown, and the logo comes first.
        assertEquals("LogoActivity: logo", host.screens.get(0));
        assertTrue(host.current instanceof CustomGameActivity);
    }

    @Test
    public void theAlarmRestartsTheDownloadService() {
        Application app = RuntimeEnvironment.getApplication();

        // Any intent works here; the receiver only restarts the service.
        new ObbDownloaderAlarmReceiver().onReceive(app, new Intent());

        assertEquals(ObbDownloaderService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void theDownloaderShowsProgressThenStartsTheGame() {
        // The downloader starts the activity named by the gameActivity extra when it finishes.
        Intent intent = new Intent().putExtra("gameActivity", CustomGameActivity.class.getName());
        ObbDownloaderActivity downloader = Robolectric.buildActivity(ObbDownloaderActivity.class, intent).setup().get();

        downloader.onDownloadProgress(new DownloadProgressInfo(2048, 512));
        // The status text is the first child of the content view.
        TextView status = (TextView) ((ViewGroup) downloader.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Downloaded 512 of 2048 bytes", status.getText().toString());

        downloader.onDownloadStateChanged(IDownloaderClient.STATE_COMPLETED);
        assertEquals(CustomGameActivity.class.getName(),
                shadowOf(downloader).getNextStartedActivity().getComponent().getClassName());
        // The downloader finishes itself after handing over.
        assertTrue(downloader.isFinishing());
    }
}
