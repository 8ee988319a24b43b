package com.minelor;

import static org.junit.Assert.assertEquals;

import com.minelor.project.obb.ObbDownloaderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The app's start, as the README's start command runs it: the splash, then the expansion
 * downloader, whose licence check fails.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startShowsTheSplashThenTheExpansionDownloader() throws Exception {
        AppHost host = AppHost.launch();

        assertEquals(Arrays.asList(
                "LogoActivity: logo",
                "LogoActivity: logo_1",
                "ObbDownloaderActivity: Downloading game data…",
                "ObbDownloaderActivity: Download failed: this copy of the game is not licensed by Google Play."),
                host.screens);
        assertEquals("com.minelor.project.CustomGameActivity",
                ((ObbDownloaderActivity) host.current).getIntent().getStringExtra("gameActivity"));
    }
}
