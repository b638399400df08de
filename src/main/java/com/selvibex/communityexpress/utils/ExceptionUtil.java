package com.selvibex.communityexpress.utils;

import android.util.Log;

public class ExceptionUtil {

    /**
     * Logs an exception that the caller has caught and goes on from.
     */
    public static void handleException(Exception e) {
        Log.e("ExceptionUtil", "caught", e);
    }
}
