/*
 * Stand-in for the Play expansion downloader library (not rebuilt here): the file name and file
 * checks that the app calls.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class Helpers {

    /**
     * main.&lt;version&gt;.&lt;package&gt;.obb, or patch.… for the patch file.
     */
    public static String getExpansionAPKFileName(Context c, boolean mainFile, int versionCode) {
        return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
    }

    /**
     * 0 when the file is in the app's OBB folder (Android/obb/&lt;package&gt; on shared storage),
     * 1 when it is missing.
     */
    public static int getFileStatus(Context c, String fileName) {
        File obbDir = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + c.getPackageName());
        return new File(obbDir, fileName).exists() ? 0 : 1;
    }
}
