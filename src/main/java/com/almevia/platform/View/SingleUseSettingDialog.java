/*
 * Shows the current user's single-use code and lets them set a password for it once. initView
 * binds the widgets and puts both password fields in hidden mode. initData fills in the code,
 * generating one from the account id when none is stored, builds the tip list, and shows either
 * the locked view or the entry form, depending on whether a password is already stored. initEvent
 * wires the buttons. Submitting needs the tip scroll view to have reached its bottom and a valid,
 * matching password; it then posts a signed request, and on code 1 saves the pair through
 * UserManager and locks the form.
 */
package com.almevia.platform.View;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.almevia.platform.Manager.JediResourcesManager;
import com.almevia.platform.Manager.UserManager;
import com.almevia.platform.Platform;
import com.almevia.platform.Utils.Adapter.ViewSingleUseTipAdapter;
import com.almevia.platform.Utils.Bean.ItemSingleTipBean;
import com.almevia.platform.Utils.Bean.NetResponseBean;
import com.almevia.platform.Utils.Bean.NetUpToServerDeviceInfoBean;
import com.almevia.platform.Utils.Callback.JediClickListener;
import com.almevia.platform.Utils.Callback.JediRequestCallback;
import com.almevia.platform.Utils.Config.SDKConfig;
import com.almevia.platform.Utils.DataUtils;
import com.almevia.platform.Utils.JediHttpRequest;
import com.almevia.platform.Utils.JediLogUtils;
import com.almevia.platform.View.Custom.CustomTipScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 修改单机模式 密码
 */
public class SingleUseSettingDialog extends BaseDialog {

    private ImageView ivClose;
    private TextView tvTitle;
    private RecyclerView rvTips;
    private TextView tvSingleCode;
    private CustomTipScrollView customTipScrollView;
    private ImageView ivCopy;
    private EditText etSinglePwd;
    private ImageView ivPwd;
    /**
     * Shown only in the locked state, taking the place of the hidden confirm field, its icon and
     * the submit button.
     */
    private View vTemp;
    private EditText etSingleRePwd;
    private ImageView ivRePwd;
    private Button btSingleSubmit;

    // 控制显示密码内容
    private boolean isShowPwdContent = false;
    /**
     * Visibility flag for the confirm field, flipped by the ivRePwd icon, kept apart from the
     * first field's flag so each field toggles on its own.
     */
    private boolean isShowRePwdContent = false;
    private boolean isPwdFocus = false;
    private boolean isRePwdFocus = false;
    /**
     * Set by the scroll view's bottom listener and never cleared, so one full scroll unlocks
     * submission for the rest of the dialog's life; checkPassword refuses while it is false.
     */
    private boolean isReadEnd = false; // 是否阅读完/滑动到底部

    public SingleUseSettingDialog(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        // Widgets are looked up by name strings, which must exist in the layout named by
        // getLayoutName.
        ivClose = getView("layout_base_view_close");
        tvTitle = getView("layout_base_view_title");
        rvTips = getView("layout_single_use_setting_recycler_view");
        tvSingleCode = getView("layout_single_use_setting_code");
        customTipScrollView = getView("layout_single_use_setting_scroll_view");
        ivCopy = getView("layout_single_use_setting_copy_image");
        etSinglePwd = getView("layout_single_use_setting_password1");
        ivPwd = getView("layout_single_use_setting_password1_image");
        vTemp = getView("layout_single_use_setting_temp_view");
        etSingleRePwd = getView("layout_single_use_setting_password2");
        ivRePwd = getView("layout_single_use_setting_password2_image");
        btSingleSubmit = getView("layout_single_use_setting_button");

        // Applies the initial hidden state, so the input type and the icon match the false flags
        // before the first toggle.
        changeEditTextContentType(etSinglePwd, ivPwd, isShowPwdContent);
        changeEditTextContentType(etSingleRePwd, ivRePwd, isShowRePwdContent);
    }

    @Override
    public void initData() {
        tvTitle.setText(JediResourcesManager.getString(mContext, "single_use_setting_title"));
        // Reads the stored code and password of the current user; this relies on initView having
        // already bound the views it writes to.
        String singleCode = UserManager.getInstance().getUser().getSingle_use_account();
        String singlePwd = UserManager.getInstance().getUser().getSingle_use_password();

        // An empty stored code means none exists yet, so one is derived from the account id. Here
        // it is only displayed; it is sent to the server and saved only by a successful submit.
        if (singleCode.isEmpty()) {
            singleCode = DataUtils.createSingleUseCodeForMD5(UserManager.getInstance().getUser().getAccount_id());
        }
        tvSingleCode.setText(singleCode);

        // A stored password means setup is finished. The field shows it but cannot take focus, and
        // the confirm field, its icon and the submit button are hidden while vTemp appears. This
        // is the same layout successToUpdate produces.
        if (!singlePwd.isEmpty()) {
            etSinglePwd.setText(singlePwd);
            etSinglePwd.setFocusable(false);
            etSingleRePwd.setVisibility(View.GONE);
            ivRePwd.setVisibility(View.GONE);
            vTemp.setVisibility(View.VISIBLE);
            btSingleSubmit.setVisibility(View.GONE);
        } else {
            vTemp.setVisibility(View.GONE);
            btSingleSubmit.setVisibility(View.VISIBLE);
        }

        // Four tip rows; only the last is built with the flag set to true.
        List<ItemSingleTipBean> list = new ArrayList<>();
        list.add(new ItemSingleTipBean(
                JediResourcesManager.getString(
                        mContext, "single_use_setting_tip1"
                ), false));
        list.add(new ItemSingleTipBean(
                JediResourcesManager.getString(
                        mContext, "single_use_setting_tip2"
                ), false));
        list.add(new ItemSingleTipBean(
                JediResourcesManager.getString(
                        mContext, "single_use_setting_tip3"
                ), false));
        list.add(new ItemSingleTipBean(
                JediResourcesManager.getString(
                        mContext, "single_use_setting_tip4"
                ), true));

        ViewSingleUseTipAdapter adapter = new ViewSingleUseTipAdapter();
        rvTips.setLayoutManager(new LinearLayoutManager(mContext));
        rvTips.setAdapter(adapter);

        adapter.setData(list);
    }

    @Override
    public void initEvent() {
        // 关闭弹窗
        ivClose.setOnClickListener(new JediClickListener() {
            @Override
            public void onJediClick(View view) {
                dismiss();
            }
        });

        // 滑动到底部视为已阅读提示
        customTipScrollView.setOnBottomReachedListener(() -> {
            // Reaching the bottom once is enough; no later scroll resets it.
            isReadEnd = true;
        });

        // 复制单机码
        ivCopy.setOnClickListener(new JediClickListener() {
            @Override
            public void onJediClick(View view) {
                // Copies whatever code the label shows, stored or generated, trimmed; an empty
                // label only logs a warning and copies nothing.
                String code = tvSingleCode.getText().toString().trim();
                if (!code.isEmpty()) {
                    DataUtils.copyToClipboard(code);
                    showToast(JediResourcesManager.getString(mContext, "single_use_setting_tip_copy_to_clipobard"));
                    JediLogUtils.doWarningLogger(SingleUseSettingDialog.this, "clipboard content: " + DataUtils.getFirstItemFromClipboard());
                } else {
                    JediLogUtils.doWarningLogger(SingleUseSettingDialog.this, "code is null");
                }
            }
        });

        // Records focus in isPwdFocus and logs its new value.
        etSinglePwd.setOnFocusChangeListener((view, hasFocus) -> {
           isPwdFocus = hasFocus;
           if (isPwdFocus){
               JediLogUtils.doWarningLogger(this, " is true");
           } else {
               JediLogUtils.doWarningLogger(this, " is false");
           }
        });
        etSingleRePwd.setOnFocusChangeListener((view, hasFocus) -> {
            isRePwdFocus = hasFocus;
        });

        // passwd1 icon
        ivPwd.setOnClickListener(new JediClickListener() {
            @Override
            public void onJediClick(View view) {
                // Each tap flips the flag and reapplies both the input type and the icon, so the
                // field and the icon never disagree.
                isShowPwdContent = !isShowPwdContent;
                changeEditTextContentType(etSinglePwd, ivPwd, isShowPwdContent);
            }
        });

        // passwd2 icon
        ivRePwd.setOnClickListener(new JediClickListener() {
            @Override
            public void onJediClick(View view) {
                isShowRePwdContent = !isShowRePwdContent;
                changeEditTextContentType(etSingleRePwd, ivRePwd, isShowRePwdContent);
            }
        });

        // 提交服务器更新
        btSingleSubmit.setOnClickListener(new JediClickListener() {
            @Override
            public void onJediClick(View view) {
                // checkPassword shows its own toast on failure, so a rejected tap sends nothing.
                if (checkPassword()) { // 通过校验
                    submitToServer();
                }
            }
        });
    }

    /**
     * 修改 edit text 显示/隐藏的条件
     */
    private void changeEditTextContentType(EditText editText, ImageView imageView, boolean isShow){
        // The icon name follows the new state: the "show" icon when the text is visible, the
        // "hide" icon when it is masked.
        String resId = isShow ? "icon_password_show" : "icon_password_hide";
        int type;
        if (isShow){
            // 显示密码则用 textVisiblePassword
            type = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
        } else {
            // 隐藏密码则用 textPassword
            type = (InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // Colour and bold typeface are set after setInputType on every call, because switching a
        // field to a password input type can replace its typeface.
        editText.setInputType(type);
        imageView.setImageDrawable(mContext.getDrawable(JediResourcesManager.getDrawableId(mContext, resId)));
        editText.setTextColor(Color.parseColor("#9A9A9A"));
        editText.setTypeface(null, Typeface.BOLD); // 设置为粗体
    }

    /**
     * Sends the displayed code and the trimmed password to the login endpoint as a request to
     * create the single-use credential.
     */
    private void submitToServer() {
        String singleCode = tvSingleCode.getText().toString().trim();
        String singlePwd = etSinglePwd.getText().toString().trim();

        HashMap<String, String> map = new HashMap<>();
        map.put("device_id", Platform.getInstance().getAppDeviceID());
        map.put("method", "createInheritId");
        map.put("login_type", "inherit");
        map.put("account_id", UserManager.getInstance().getUser().getAccount_id());
        map.put("inherit_id", singleCode);
        map.put("password", singlePwd);
        map.put("device_info", new Gson().toJson(new NetUpToServerDeviceInfoBean().createInfo()));
        // The signature is computed over the map before "sign" is added, so it covers every other
        // parameter; a parameter put in after this line would not be signed.
        String sign = DataUtils.getRequestSign(map, SDKConfig.PLATFORM_LOGIN_SIGN);
        map.put("sign", sign);
        JediHttpRequest.doPostAsyn(SDKConfig.PLATFORM_LOGIN_URL, map, new JediRequestCallback() {
            @Override
            public void onSuccess(String response) {
                // A null parse result is treated as a malformed response, and a nonzero code shows
                // its mapped message.
                NetResponseBean bean = new Gson().fromJson(response, new TypeToken<NetResponseBean>() {
                }.getType());

                // Only code 1 counts as success. Any other code is turned into a toast by
                // getNetTipByResponseCode; an empty answer is a format error.
                if (bean == null) {
                    Platform.getInstance().showToast(JediResourcesManager.getString(mContext, "tip_net_response_format_error"));
                } else if (bean.getCode() != 1){
                    Platform.getInstance().showToast(DataUtils.getNetTipByResponseCode(bean.getCode()));
                } else {
                    // 提交成功
                    Platform.getInstance().showToast(JediResourcesManager.getString(mContext, "single_use_setting_submit_success"));
                    // Saves the text currently in the code label and the password field through
                    // UserManager.
                    UserManager.getInstance().updateSingleUseCodeInfo(
                            tvSingleCode.getText().toString(),
                            etSinglePwd.getText().toString());

                    // 处理ui 重新输入
                    successToUpdate();
                }
            }

            @Override
            public void onError(String errorInfo) {
                // Transport failures show the error text exactly as the request layer supplies it.
                Platform.getInstance().showToast(errorInfo);
            }
        });
    }

    /**
     * 成了之后操作的ui
     */
    private void successToUpdate() {
        // Mirrors the locked branch of initData, so the dialog looks the same as when it is
        // reopened with a stored password.
        etSinglePwd.setFocusable(false);
        etSingleRePwd.setVisibility(View.GONE);
        ivRePwd.setVisibility(View.GONE);
        vTemp.setVisibility(View.VISIBLE);
        btSingleSubmit.setVisibility(View.GONE);
    }

    private boolean checkPassword() {

        // The reading check runs first, so even a valid password is refused until the tips have
        // been scrolled through.
        if (!isReadEnd){
            showToast(JediResourcesManager.getString(mContext, "single_use_setting_error_password3"));
            return false;
        }

        String passwordStr = etSinglePwd.getText().toString();
        String rePasswordStr = etSingleRePwd.getText().toString();

        // Needs 8 to 16 characters, letters and digits only, with at least one uppercase letter,
        // one lowercase letter and one digit. For example, "Abcdefg1" passes, "abcdefg1" fails
        // because it has no uppercase letter, and "Abc_efg1" fails because of the underscore.
        Pattern p = Pattern.compile("^(?=.*[A-Z])(?=.*[a-z])(?=.*\\d)[A-Za-z\\d]{8,16}$");
        Matcher m = p.matcher(passwordStr);

        // Format is checked before equality, so an invalid password reports the format error even
        // when the two fields also differ.
        if (passwordStr.isEmpty() || !m.matches()) {
            showToast(JediResourcesManager.getString(mContext, "single_use_setting_error_password1"));
            return false;
        } else if (!passwordStr.equals(rePasswordStr)) {
            showToast(JediResourcesManager.getString(mContext, "single_use_setting_error_password2"));
            return false;
        }

        return true;
    }

    @Override
    public String getLayoutName() {
        return "layout_single_use_setting_view";
    }
}
