/*
 * Debounces clicks for each listener instance. Subclasses implement onJediClick and cannot
 * override onClick.
 */
package com.almevia.platform.Utils.Callback;

import android.os.SystemClock;
import android.view.View;

/**
 * 防止重复点击：同一个监听两次点击间隔不足 MIN_CLICK_INTERVAL 时忽略后一次
 */
public abstract class JediClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_INTERVAL = 500;
    /**
     * Starting at minus the interval lets the first click pass even right after boot.
     */
    private long lastClickTime = -MIN_CLICK_INTERVAL;

    @Override
    public final void onClick(View view) {
        long now = SystemClock.elapsedRealtime();
        // Ignored clicks do not move lastClickTime, so taps at 1000, 1300 and 1600 ms fire only at
        // 1000 and 1600.
        if (now - lastClickTime >= MIN_CLICK_INTERVAL) {
            lastClickTime = now;
            onJediClick(view);
        }
    }

    public abstract void onJediClick(View view);
}
