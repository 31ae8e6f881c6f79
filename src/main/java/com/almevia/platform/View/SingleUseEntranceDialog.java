/*
 * Shows the single-use account entry dialog, which offers two paths: settings or login. The
 * settings button opens the settings dialog only while UserManager reports a logged-in user, and
 * shows a tip otherwise. The login button opens the single-use login dialog and hands it the
 * callback received at construction.
 */
package com.almevia.platform.View;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.almevia.platform.Manager.JediDialogManager;
import com.almevia.platform.Manager.JediResourcesManager;
import com.almevia.platform.Manager.UserManager;
import com.almevia.platform.Utils.Callback.JediClickListener;
import com.almevia.platform.Utils.Callback.JediSingleUseCallback;
import com.almevia.platform.Utils.Type.FragmentType;

public class SingleUseEntranceDialog extends BaseDialog {
    /**
     * The callback is not invoked here; it is only forwarded to the login dialog.
     */
    private JediSingleUseCallback callback;

    public SingleUseEntranceDialog(Context context, JediSingleUseCallback callback) {
        super(context);
        this.callback = callback;
    }

    private ImageView ivClose;
    private TextView tvTitle;
    private Button btSetting, btLogin;

    @Override
    public String getLayoutName() {
        return "layout_single_use_entrance_view";
    }

    @Override
    public void initView() {
        ivClose = getView("layout_base_view_close");
        tvTitle = getView("layout_base_view_title");
        btSetting = getView("layout_single_use_entrance_setting");
        btLogin = getView("layout_single_use_entrance_login");
    }

    @Override
    public void initData() {
        tvTitle.setText(JediResourcesManager.getString(mContext, "single_use_entrance_title"));
    }

    @Override
    public void initEvent() {
        ivClose.setOnClickListener(new JediClickListener() {
            @Override
            public void onJediClick(View view) {
                dismiss();
            }
        });
        btSetting.setOnClickListener(new JediClickListener() {
            @Override
            public void onJediClick(View view) {
                // Settings need an existing session, so the check runs on every tap rather than
                // once when the dialog opens.
                if (UserManager.getInstance().isLogin()) {
                    JediDialogManager.getInstance().showDialog(FragmentType.SINGLE_USE_SETTING, null);
                } else {
                    showToast(JediResourcesManager.getString(mContext, "tip_config_sdk_no_user_info"));
                }
            }
        });
        btLogin.setOnClickListener(new JediClickListener() {
            @Override
            public void onJediClick(View view) {
                // Passes the same callback on, so the login dialog's result reaches whoever opened
                // this entry dialog.
                JediDialogManager.getInstance().showDialog(FragmentType.SINGLE_USE_LOGIN, callback);
            }
        });
    }
}
