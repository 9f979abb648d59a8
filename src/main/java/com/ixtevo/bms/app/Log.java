package com.ixtevo.bms.app;

/**
 * The app's logging entry point, handing on to android.util.Log.
 */
public class Log {
    public static void i(String tag, String message) {
        android.util.Log.i(tag, message);
    }
}
