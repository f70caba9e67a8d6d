package com.baidu.shucheng.ui.common;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.shucheng91.ApplicationInit;

/**
 * Shows toasts from any thread: the toast is made and shown on the main thread, with the
 * application context, and a new toast replaces the one still on screen.
 */
public class Toaster {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Toast current;

    public static void showShort(String text) {
        show(text, Toast.LENGTH_SHORT, -1, 0, 0, 0f, 0f);
    }

    public static void showLong(String text) {
        show(text, Toast.LENGTH_LONG, -1, 0, 0, 0f, 0f);
    }

    public static void showLongText(String text) {
        showLong(text);
    }

    public static void showResource(int resId) {
        showShort(getString(resId));
    }

    public static void showLongResource(int resId) {
        showLong(getString(resId));
    }

    /** Shows the string resource formatted with the given arguments. */
    public static void showFormatted(int resId, Object... args) {
        showShort(format(resId, args));
    }

    public static void showLongFormatted(int resId, Object... args) {
        showLong(format(resId, args));
    }

    public static void showResourceWithGravity(int resId, int gravity, int duration) {
        showStringWithGravity(getString(resId), gravity, duration);
    }

    public static void showStringWithGravity(String text, int gravity, int duration) {
        show(text, duration, gravity, 0, 0, 0f, 0f);
    }

    public static void showToast(String text, int gravity, int xOffset, int yOffset,
                                 float horizontalMargin, float verticalMargin, int duration) {
        show(text, duration, gravity, xOffset, yOffset, horizontalMargin, verticalMargin);
    }

    private static String getString(int resId) {
        return ApplicationInit.appContext.getString(resId);
    }

    private static String format(int resId, Object... args) {
        return args == null || args.length == 0 ? getString(resId)
                : ApplicationInit.appContext.getString(resId, args);
    }

    /** A gravity below 0 keeps the toast's default position. Empty text shows nothing. */
    private static void show(final String text, final int duration, final int gravity,
                             final int xOffset, final int yOffset, final float horizontalMargin,
                             final float verticalMargin) {
        if (TextUtils.isEmpty(text) || ApplicationInit.appContext == null) {
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (current != null) {
                    current.cancel();
                }
                Toast toast = Toast.makeText(ApplicationInit.appContext, text,
                        duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                if (gravity >= 0) {
                    toast.setGravity(gravity, xOffset, yOffset);
                }
                if (horizontalMargin != 0f || verticalMargin != 0f) {
                    toast.setMargin(horizontalMargin, verticalMargin);
                }
                current = toast;
                toast.show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }
}
