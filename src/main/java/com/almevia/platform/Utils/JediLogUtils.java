/*
 * Writes SDK logs under one tag, prefixing each line with the simple name of the class or object
 * passed in. The debug switch is a static field that starts false, so setDebug(true) must be
 * called before debug and warning lines appear. Error lines are written regardless of the switch.
 */
package com.almevia.platform.Utils;

import android.content.Context;
import android.util.Log;

import com.almevia.platform.Manager.JediResourcesManager;

/**
 * SDK 日志：普通与警告日志只在调试模式输出，错误日志总是输出
 */
public class JediLogUtils {
    private static final String TAG = "JediSDK";
    private static boolean isDebug = false;

    public static void setDebug(boolean debug) {
        isDebug = debug;
    }

    public static void doLogger(Object obj, String msg) {
        if (isDebug) {
            Log.d(TAG, format(obj, msg));
        }
    }

    public static void doWarningLogger(String msg) {
        doWarningLogger(null, msg);
    }

    public static void doWarningLogger(Object obj, String msg) {
        if (isDebug) {
            Log.w(TAG, format(obj, msg));
        }
    }

    public static void doErrorLogger(String msg) {
        doErrorLogger(null, msg);
    }

    public static void doErrorLogger(Object obj, String msg) {
        Log.e(TAG, format(obj, msg));
    }

    /**
     * 错误日志，前缀为字符串资源 name 的内容
     */
    public static void doErrorLoggerFromValues(Context context, Object obj, String name, String msg) {
        doErrorLogger(obj, JediResourcesManager.getString(context, name) + ": " + msg);
    }

    // 标出日志来源：类或对象的类名
    private static String format(Object obj, String msg) {
        if (obj == null) {
            // With no source given, the message is logged as is; a null message becomes the text
            // null.
            return String.valueOf(msg);
        }
        // Static code can pass a Class and instance code can pass this; both give the same prefix.
        Class<?> cls = obj instanceof Class ? (Class<?>) obj : obj.getClass();
        // Anonymous classes have an empty simple name, so the full name, such as Outer$1, is used
        // instead.
        String name = cls.getSimpleName().isEmpty() ? cls.getName() : cls.getSimpleName();
        return "[" + name + "] " + msg;
    }
}
