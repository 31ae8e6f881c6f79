/*
 * Builds TipDialog settings: a plain mutable Config holder plus a ready-made config for the
 * guest-account bind warning. Texts are looked up by resource name through Platform's context, so
 * Platform must be initialized first.
 */
package com.almevia.platform.Utils.Config;

import com.almevia.platform.Manager.JediResourcesManager;
import com.almevia.platform.Platform;

/**
 * TipDialog 的配置：标题、内容、左右按钮文字与回调
 */
public class TipDialogConfig {

    /**
     * 游客（设备）账号切换前的绑定提示：左键取消，右键继续切换（callback）
     */
    public static Config getDeviceAccountBindTip(TipDialogCallback callback) {
        // Only rightCallback is set and leftCallback stays null, while both button texts are
        // filled so both buttons show.
        Config config = new Config();
        config.title = JediResourcesManager.getString(Platform.getInstance().getContext(), "tip_dialog_bind_title");
        config.content = JediResourcesManager.getString(Platform.getInstance().getContext(), "tip_dialog_bind_content");
        config.leftContent = JediResourcesManager.getString(Platform.getInstance().getContext(), "tip_dialog_bind_cancel");
        config.rightContent = JediResourcesManager.getString(Platform.getInstance().getContext(), "tip_dialog_bind_continue");
        config.rightCallback = callback;
        return config;
    }

    public static class Config {
        public String title = "";
        public String content = "";
        // 文字为空则隐藏该按钮
        public String leftContent = "";
        public String rightContent = "";
        public TipDialogCallback leftCallback;
        public TipDialogCallback rightCallback;
        // 点击按钮后是否关闭弹窗
        public boolean defaultDismiss = true;
    }

    /**
     * Each button gets one action with no arguments.
     */
    public interface TipDialogCallback {
        void onSuccess();
    }
}
