/*
 * Shows a role card with name, server id, user id and avatar, plus a list of account channels the
 * logged-in user can bind. initData fills the card from the RoleBean given to the constructor and
 * builds ItemBindBean rows from the SDKConfig channel flags and the current user's account state.
 * Those rows go to a ViewBindAdapter. initEvent then wires close, switch-account, agreement and
 * privacy links, and the adapter callback forwards a chosen LoginType to Platform.doBind. Because
 * BaseDialog calls initData before initEvent, the adapter already exists when setCallback runs.
 */
package com.almevia.platform.View;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.almevia.platform.Manager.JediDialogManager;
import com.almevia.platform.Manager.JediResourcesManager;
import com.almevia.platform.Manager.UserManager;
import com.almevia.platform.Platform;
import com.almevia.platform.Utils.Adapter.ViewBindAdapter;
import com.almevia.platform.Utils.Bean.ItemBindBean;
import com.almevia.platform.Utils.Bean.RoleBean;
import com.almevia.platform.Utils.Bean.UserBean;
import com.almevia.platform.Utils.Callback.JediClickListener;
import com.almevia.platform.Utils.Config.DeviceConfig;
import com.almevia.platform.Utils.Config.SDKConfig;
import com.almevia.platform.Utils.Type.FragmentType;
import com.almevia.platform.Utils.Type.LoginType;

import java.util.ArrayList;
import java.util.List;

/**
 * 绑定账号界面
 */
public class BindDialog extends BaseDialog {

    /**
     * Supplied by the caller and read in initData, which dereferences it directly, so it must not
     * be null.
     */
    private RoleBean role;

    private TextView tv_title;
    private ImageView iv_close;
    private ImageView iv_user;
    private View v_bg;
    private TextView tv_name;
    private TextView tv_server;
    private TextView tv_id;
    private TextView tv_agree;
    private TextView tv_policy;
    private TextView tv_switch;
    private RecyclerView recyclerView;
    private ViewBindAdapter adapter;

    public BindDialog(Context context, RoleBean role) {
        super(context);
        this.role = role;
    }

    @Override
    public void initView() {
        tv_title = getView("layout_base_view_title");
        iv_close = getView("layout_base_view_close");
        iv_user = getView("bind_view_user_image");
        v_bg = getView("bind_view_role_view");
        tv_name = getView("bind_view_role_name_text");
        tv_server = getView("bind_view_server_id_text");
        tv_id = getView("bind_view_user_id_text");
        tv_agree = getView("bind_view_user_agreement_text");
        tv_policy = getView("bind_view_privacy_policy_text");
        tv_switch = getView("bind_view_switch");
        recyclerView = getView("bind_view_list");
    }

    @Override
    public void initData() {
        // 初始化标题
        tv_title.setText(JediResourcesManager.getString(mContext, "bind_view_title"));
        // 初始化角色名
        tv_name.setText(JediResourcesManager.getString(mContext, "bind_view_user_name") + role.getUserName());
        // 初始化服务器id
        tv_server.setText(JediResourcesManager.getString(mContext, "bind_view_server_id") + role.getServerId());
        // 初始化用户id
        String userId = role.getUserId();
        // An empty role user id falls back to the logged-in account id; getUserId must not return
        // null, since isEmpty is called on it.
        if (userId.isEmpty()) {
            userId = UserManager.getInstance().getUser().getAccount_id();
        }
        tv_id.setText(JediResourcesManager.getString(mContext, "bind_view_user_id") + userId);
        // 初始化角色图片
        RequestOptions requestOptions = new RequestOptions().error(mContext.getDrawable(JediResourcesManager.getDrawableId(mContext, "user_default")));
        RequestOptions bitmapTransform = RequestOptions.circleCropTransform();
        RequestManager glide = Glide.with(mContext);
        // Takes the first available avatar source: a non-empty network URL, then the Drawable,
        // then the Bitmap, otherwise the configured default URL. For example, a role with an empty
        // URL, no Drawable and a Bitmap loads the Bitmap. getUserImageNet must not be null.
        RequestBuilder<Drawable> image = !role.getUserImageNet().isEmpty() ? glide.load(role.getUserImageNet())
                : role.getUserImageDrawable() != null ? glide.load(role.getUserImageDrawable())
                : role.getUserImageBitmap() != null ? glide.load(role.getUserImageBitmap())
                : glide.load(SDKConfig.PLATFORM_BIND_NET_DEFAULT_URL);
        // Circle crop and the error fallback are merged into the same request before it targets
        // iv_user.
        image.apply(bitmapTransform).apply(requestOptions).into(iv_user);
        // 初始化列表
        List<ItemBindBean> list = new ArrayList<>();
        // With no logged-in user the list stays empty, and only the role card and links show.
        if (UserManager.getInstance().isLogin()) {
            UserBean user = UserManager.getInstance().getUser();
            if (SDKConfig.HAS_BEKKO_CHANNEL) {
                list.add(new ItemBindBean(
                        JediResourcesManager.getString(mContext, "bind_view_bind_bekko"),
                        JediResourcesManager.getDrawableId(mContext, "login_logo_bekko"),
                        LoginType.BEKKO,
                        user.isBekkoAccount())
                );
            }
            // Only one Google row is added; when both flags are set, GOOGLE takes precedence over
            // GOOGLE_OLD.
            if (SDKConfig.HAS_GOOGLE_CHANNEL || SDKConfig.HAS_GOOGLE_OLD_CHANNEL) {
                LoginType type = SDKConfig.HAS_GOOGLE_CHANNEL ? LoginType.GOOGLE : LoginType.GOOGLE_OLD;
                list.add(new ItemBindBean(
                        JediResourcesManager.getString(mContext, "bind_view_bind_google"),
                        JediResourcesManager.getDrawableId(mContext, "login_logo_google"),
                        type,
                        user.isGoogleAccount())
                );
            }
            // The Facebook and Twitter flags add no rows here.
            if (SDKConfig.HAS_FACEBOOK_CHANNEL) {
                // 暂时不需要
            }
            if (SDKConfig.HAS_TWITTER_CHANNEL) {
                // 暂时不需要
            }
        }
        adapter = new ViewBindAdapter();
        // Landscape lays the channel rows out two per line in a grid; portrait stacks them in a
        // single column.
        if (DeviceConfig.IS_SCREEN_ORIENTATION_LANDSCAPE) {
            recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        }
        recyclerView.setAdapter(adapter);
        // Data is handed over after the layout manager and adapter are attached.
        adapter.setData(list);
        // 是否显示用户服务协议和隐私声明
        if (!SDKConfig.IS_SHOW_AGREEMENT_CONTENT) {
            // 是否横屏
            if (DeviceConfig.IS_SCREEN_ORIENTATION_LANDSCAPE) {
                // In landscape the links become INVISIBLE, so they keep their space and the
                // surrounding layout does not shift.
                tv_agree.setVisibility(View.INVISIBLE);
                tv_policy.setVisibility(View.INVISIBLE);
            } else {
                // In portrait the links are GONE, so the role panel below is resized to fill the
                // space they free.
                tv_agree.setVisibility(View.GONE);
                tv_policy.setVisibility(View.GONE);
                ViewGroup.LayoutParams layoutParams = v_bg.getLayoutParams();
                // getDimension converts the dp_138 resource to pixels; the int cast drops any
                // fraction.
                layoutParams.height = (int) mContext.getResources().getDimension(JediResourcesManager.getDimensId(mContext, "dp_138"));
                v_bg.setLayoutParams(layoutParams);
            }
        }
        // 是否显示切换 BTN
        if (!SDKConfig.IS_SHOW_BIND_VIEW_SWITCH_BT) {
            // Only the visibility changes; initEvent still attaches the click listener.
            tv_switch.setVisibility(View.GONE);
        }
    }

    @Override
    public void initEvent() {
        // 关闭按钮监听
        iv_close.setOnClickListener(new JediClickListener() {
            @Override
            public void onJediClick(View view) {
                // Dismisses every dialog held by JediDialogManager, not just this one.
                JediDialogManager.getInstance().removeAll();
            }
        });
        // 切换账号监听
        tv_switch.setOnClickListener(new JediClickListener() {
            @Override
            public void onJediClick(View view) {
                // Notifies the app to return to its login flow first, then closes all dialogs.
                Platform.getInstance().doCallBackToLoginInApp();
                JediDialogManager.getInstance().removeAll();
            }
        });
        // 用户服务协议
        tv_agree.setOnClickListener(new JediClickListener() {
            // Opens the terms URL in the ACTIVITY_WEB screen; this handler does not close the
            // dialog.
            @Override
            public void onJediClick(View view) {
                // 打开服务服务协议 URL
                JediDialogManager.getInstance().showDialog(FragmentType.ACTIVITY_WEB, SDKConfig.PLATFORM_TERMS_OF_SERVICE_URL);
            }
        });
        // 隐私政策
        tv_policy.setOnClickListener(new JediClickListener() {
            // Opens the privacy policy URL the same way, leaving this dialog untouched.
            @Override
            public void onJediClick(View view) {
                // 打开服务服务隐私声明 URL
                JediDialogManager.getInstance().showDialog(FragmentType.ACTIVITY_WEB, SDKConfig.PLATFORM_PRIVACY_POLICY_URL);
            }
        });
        // 绑定账号监听
        adapter.setCallback(type -> {
            // Only the bindable channels reach doBind; any other LoginType, such as DEFAULT or
            // SINGLEUSE, is ignored, and the dialog is not closed here.
            switch (type) {
                case BEKKO:
                case GOOGLE:
                case GOOGLE_OLD:
                case TWITTER:
                case FACEBOOK:
                    Platform.getInstance().doBind(type);
                    break;
                default:
                    break;
            }
        });
    }

    @Override
    public String getLayoutName() {
        // Must name a layout that holds every id looked up in initView, plus
        // layout_base_view_bekko used by the base class.
        return "layout_bind_view";
    }
}
