/*
 * Base for the platform's modal dialogs. onCreate loads the layout named by getLayoutName and
 * makes the window untitled, non-cancelable and centred on a transparent background. It then
 * registers the dialog with JediDialogManager and calls initView, initData and initEvent in that
 * order, so subclasses look up views before filling and wiring them. onStop unregisters the dialog
 * again. show marks the window not focusable while the immersive full-screen flags are applied,
 * and clears that flag once the dialog is visible.
 */
package com.almevia.platform.View;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.almevia.platform.Manager.JediDialogManager;
import com.almevia.platform.Manager.JediResourcesManager;
import com.almevia.platform.Utils.Config.SDKConfig;

public abstract class BaseDialog extends Dialog {
    public Context mContext;
    public Toast toast = null;

    public BaseDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(JediResourcesManager.getLayoutId(mContext, getLayoutName()));
        // 点击空白处不予关闭
        setCancelable(false);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().getAttributes().gravity = Gravity.CENTER;

        // 存放弹窗
        JediDialogManager.getInstance().add(this);

        // Runs after setContentView because it looks up a view in the loaded layout, so every
        // subclass layout must contain layout_base_view_bekko when this flag is false.
        hideTitleBekkoImage();

        // 初始化子类
        initView();
        initData();
        initEvent();
    }

    private void hideTitleBekkoImage() {
        if (!SDKConfig.PLATFORM_SHOW_DIALOG_TITLE_BEKKO_IMAGE) {
            getView("layout_base_view_bekko").setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 根据id查找到View
     */
    public <T extends View> T getView(String name) {
        int viewId = JediResourcesManager.getViewId(mContext, name);
        return findViewById(viewId);
    }

    @Override
    public void show() {
        // The window stays not focusable until the immersive flags are set on the decor view, so
        // they are in place before the dialog takes focus; the flag is cleared afterwards so the
        // dialog can still receive input.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        super.show();
        fullScreenImmersive(getWindow().getDecorView());
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // 从弹窗管理中删除
        JediDialogManager.getInstance().remove(this);
    }

    /**
     * 隐藏虚拟按键，并且全屏
     */
    private void fullScreenImmersive(View view) {
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        view.setSystemUiVisibility(uiOptions);
    }

    public void showToast(String text) {
        // Cancels any toast still on screen, so repeated calls replace the message instead of
        // queueing behind it.
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        toast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * 初始化 View
     */
    public abstract void initView();

    /**
     * 初始化 Data
     */
    public abstract void initData();

    /**
     * 初始化事件
     */
    public abstract void initEvent();

    /**
     * 布局名称
     */
    public abstract String getLayoutName();
}
