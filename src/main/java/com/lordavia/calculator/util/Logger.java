/*
 * Error logging; String.valueOf turns a null message into the text "null".
 */
package com.lordavia.calculator.util;

import android.util.Log;

public class Logger {
    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
