/*
 * Collects a single-use account and password, checks the trimmed lengths, and hands both to the
 * callback given at construction; the dialog performs no login itself. An eye icon flips
 * isShowContent and reapplies the password field style through changeEditTextContentStyle, which
 * initView also calls once so the field starts hidden.
 */
package com.almevia.platform.View;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.almevia.platform.Manager.JediResourcesManager;
import com.almevia.platform.Utils.Callback.JediClickListener;
import com.almevia.platform.Utils.Callback.JediSingleUseCallback;

public class SingleUseLoginDialog extends BaseDialog {
    private JediSingleUseCallback callback = null;

    public SingleUseLoginDialog(Context context, JediSingleUseCallback callback) {
        super(context);
        this.callback = callback;
    }

    private ImageView ivClose, image;
    private TextView tvTitle;
    private EditText etAccount, etPassword;
    private Button btLogin;

    /**
     * Starts false, so the first style pass in initView masks the password.
     */
    private boolean isShowContent = false;

    @Override
    public String getLayoutName() {
        return "layout_single_use_login_view";
    }

    @Override
    public void initView() {
        ivClose = getView("layout_base_view_close");
        tvTitle = getView("layout_base_view_title");
        etAccount = getView("layout_single_use_input_account");
        etPassword = getView("layout_single_use_input_password");
        image = getView("layout_single_use_password_image");
        btLogin = getView("layout_single_use_button_login");
        // This has to follow the lookups above, because it uses image and etPassword.
        changeEditTextContentStyle();
    }

    @Override
    public void initData() {
        tvTitle.setText(JediResourcesManager.getString(mContext, "single_use_login_title"));
    }

    @Override
    public void initEvent() {
        ivClose.setOnClickListener(new JediClickListener() {
            @Override
            public void onJediClick(View view) {
                dismiss();
            }
        });
        image.setOnClickListener(new JediClickListener() {
            @Override
            public void onJediClick(View view) {
                isShowContent = !isShowContent;
                changeEditTextContentStyle();
            }
        });
        btLogin.setOnClickListener(new JediClickListener() {
            @Override
            public void onJediClick(View view) {
                // check runs first, so validation tips appear even when the callback is null; when
                // it is null, a valid form simply does nothing.
                if (check() && callback != null) {
                    // Values are trimmed the same way check measured them.
                    callback.doSingleUseLogin(etAccount.getText().toString().trim(), etPassword.getText().toString().trim());
                }
            }
        });
    }

    private void changeEditTextContentStyle() {
        if (isShowContent) {
            // show the password as plain text
            image.setImageDrawable(mContext.getDrawable(JediResourcesManager.getDrawableId(mContext, "icon_password_show")));
            etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            image.setImageDrawable(mContext.getDrawable(JediResourcesManager.getDrawableId(mContext, "icon_password_hide")));
            etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // The text color is applied in both states after the input type changes.
        etPassword.setTextColor(Color.parseColor("#9A9A9A"));
    }

    /**
     * Checks in order: both fields empty shows tip1; an account length other than exactly 16 shows
     * tip2, which also covers an empty account with a password; a password outside 8 to 16
     * characters inclusive shows tip3. For example, a 16-character account with a 7-character
     * password fails with tip3, and an empty account with a 10-character password fails with tip2.
     */
    private boolean check() {
        int account = etAccount.getText().toString().trim().length();
        int pwd = etPassword.getText().toString().trim().length();
        if (account == 0 && pwd == 0) {
            showToast(JediResourcesManager.getString(mContext, "single_use_login_error_tip1"));
            return false;
        } else if (account != 16) {
            showToast(JediResourcesManager.getString(mContext, "single_use_login_error_tip2"));
            return false;
        } else if (pwd < 8 || pwd > 16) {
            showToast(JediResourcesManager.getString(mContext, "single_use_login_error_tip3"));
            return false;
        } else {
            return true;
        }
    }
}
