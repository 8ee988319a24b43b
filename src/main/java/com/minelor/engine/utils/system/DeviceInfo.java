package com.minelor.engine.utils.system;

/**
 * Folder names under the app's storage, set by the game activity from its string resources before
 * the engine starts.
 */
public class DeviceInfo {
    public static String APP_SUB_PATH = "";
    public static String DOC_SUB_PATH = "";
    public static String AUTOUP_SUB_PATH = "";
}
