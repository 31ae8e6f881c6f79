/*
 * A NestedScrollView that tells a listener when nothing is left below the visible area. It checks
 * after every scroll change and after every layout, so content shorter than the view counts as
 * seen as soon as it is laid out.
 */
package com.almevia.platform.View.Custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * 提示滚动区域：内容被看到底部时（滑动到底，或内容不足一屏无需滑动）通知监听者
 */
public class CustomTipScrollView extends NestedScrollView {

    private OnBottomReachedListener listener;

    public CustomTipScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBottomReachedListener(OnBottomReachedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        checkBottomReached();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // 内容不足一屏时无法滑动，布局完成即视为已看到底部
        checkBottomReached();
    }

    private void checkBottomReached() {
        // Fires on every check that finds the bottom, so the listener can be called many times and
        // must tolerate repeats. The height test stops a view that has not been laid out yet from
        // counting, since it cannot scroll either.
        if (listener != null && getChildCount() > 0 && getHeight() > 0 && !canScrollVertically(1)) {
            listener.onBottomReached();
        }
    }

    public interface OnBottomReachedListener {
        void onBottomReached();
    }
}
