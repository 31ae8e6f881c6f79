/*
 * Builds a dialog that lists the available login options, titled either for login or for switching
 * accounts, and only passes a tapped option on once an agreement check box is ticked. initData
 * fills the list from the channel flags in SDKConfig and sets the starting agreement state from
 * config and from stored status. initEvent wires the close button, the check box toggle and the
 * list callback, and it uses the adapter created in initData, so initData has to run first. The
 * agreement label is assembled by createContentString from four localized pieces, whose order and
 * span offsets come from a helper chosen by device language.
 */
package com.almevia.platform.View;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.almevia.platform.Manager.JediDialogManager;
import com.almevia.platform.Manager.JediResourcesManager;
import com.almevia.platform.Platform;
import com.almevia.platform.Utils.Adapter.ViewLoginAndSwitchAdapter;
import com.almevia.platform.Utils.Bean.ItemLoginBean;
import com.almevia.platform.Utils.Callback.JediClickListener;
import com.almevia.platform.Utils.Config.DeviceConfig;
import com.almevia.platform.Utils.Config.SDKConfig;
import com.almevia.platform.Utils.JediLogUtils;
import com.almevia.platform.Utils.LocalDataUtils;
import com.almevia.platform.Utils.Type.FragmentType;
import com.almevia.platform.Utils.Type.LoginType;

import java.util.ArrayList;
import java.util.List;

public class LoginAndSwitchDialog extends BaseDialog {

    private ImageView iv_close, iv_choose;
    private TextView tv_title, tv_info;

    private RecyclerView recyclerView;

    private ViewLoginAndSwitchAdapter adapter;

    /**
     * Only the exact value "login" selects the login title; any other value, including null, gives
     * the switch title.
     */
    private String type = "";

    /**
     * Agreement state; taps on the list start a login only while this is true.
     */
    private boolean isChoose = false;

    public LoginAndSwitchDialog(Context context, String type) {
        super(context);
        this.type = type;
    }

    @Override
    public String getLayoutName() {
        return "layout_switch_view";
    }

    @Override
    public void initView() {
        iv_close = getView("layout_base_view_close");
        tv_title = getView("layout_base_view_title");
        iv_choose = getView("layout_switch_view_image");
        tv_info = getView("layout_switch_view_info");
        recyclerView = getView("layout_switch_view_list");
    }

    @Override
    public void initData() {
        initInfoStyle();
        String title = (type != null && type.equals("login")) ?
                JediResourcesManager.getString(mContext, "login_view_title") : JediResourcesManager.getString(mContext, "switch_view_title");
        tv_title.setText(title);

        // Entries keep a fixed order (Bekko, Google, Twitter, Facebook, single use), and each one
        // is added only when its channel flag is on; with no flags on, the list is empty.
        List<ItemLoginBean> list = new ArrayList<>();
        if (SDKConfig.HAS_BEKKO_CHANNEL) {
            list.add(new ItemLoginBean(JediResourcesManager.getString(mContext, "switch_view_bekko_login"), JediResourcesManager.getDrawableId(mContext, "login_logo_bekko"), LoginType.BEKKO));
        }
        if (SDKConfig.HAS_GOOGLE_OLD_CHANNEL || SDKConfig.HAS_GOOGLE_CHANNEL) {
            // When both Google flags are on, only one entry is added, and it uses GOOGLE rather
            // than GOOGLE_OLD.
            LoginType googleType = SDKConfig.HAS_GOOGLE_CHANNEL ? LoginType.GOOGLE : LoginType.GOOGLE_OLD;
            list.add(new ItemLoginBean(JediResourcesManager.getString(mContext, "switch_view_google_login"), JediResourcesManager.getDrawableId(mContext, "login_logo_google"), googleType));
        }
        if (SDKConfig.HAS_TWITTER_CHANNEL) {
            list.add(new ItemLoginBean(JediResourcesManager.getString(mContext, "switch_view_twitter_login"), JediResourcesManager.getDrawableId(mContext, "login_logo_google"), LoginType.TWITTER));
        }
        if (SDKConfig.HAS_FACEBOOK_CHANNEL) {
            list.add(new ItemLoginBean(JediResourcesManager.getString(mContext, "switch_view_facebook_login"), JediResourcesManager.getDrawableId(mContext, "login_logo_google"), LoginType.FACEBOOK));
        }
        if (SDKConfig.HAS_SINGLE_USE_CHANNEL) {
            list.add(new ItemLoginBean(JediResourcesManager.getString(mContext, "switch_view_single_use_login"), JediResourcesManager.getDrawableId(mContext, "login_logo_single_use"), LoginType.SINGLEUSE));
        }
        adapter = new ViewLoginAndSwitchAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        adapter.setData(list);
        // With the agreement content hidden, the box and label disappear and isChoose is forced
        // true, so list taps go straight to login.
        if (!SDKConfig.IS_SHOW_AGREEMENT_CONTENT) {
            iv_choose.setVisibility(View.GONE);
            tv_info.setVisibility(View.GONE);
            isChoose = true;
        }
        // An agreement stored by an earlier login ticks the box and redraws its icon; otherwise
        // the icon stays as the layout defines it.
        if (LocalDataUtils.getInstance().getAgreeStatus()) {
            isChoose = true;
            updateChooseStyle();
        }
    }

    @Override
    public void initEvent() {
        iv_close.setOnClickListener(new JediClickListener() {
            @Override
            public void onJediClick(View view) {
                dismiss();
            }
        });
        iv_choose.setOnClickListener(new JediClickListener() {
            @Override
            public void onJediClick(View view) {
                // The toggle lives only in memory; the stored status is written only when a login
                // is actually requested.
                isChoose = !isChoose;
                updateChooseStyle();
            }
        });
        // The adapter reports the LoginType of the tapped row.
        adapter.setCallback(loginType -> {
            if (isChoose) {
                Platform.getInstance().doLogin(loginType);
                // Stores the agreement after the first accepted request, so later openings of the
                // dialog start ticked.
                if (!LocalDataUtils.getInstance().getAgreeStatus()) {
                    LocalDataUtils.getInstance().setAgreeStatus(true);
                }
            } else {
                // Without agreement, no login is started and only a tip is shown.
                showToast(JediResourcesManager.getString(mContext, "login_view_error_tip1"));
            }
        });
    }

    private void initInfoStyle() {
        // LinkMovementMethod is what lets the ClickableSpans receive taps, and the transparent
        // highlight hides the background flash on a tap.
        tv_info.setMovementMethod(LinkMovementMethod.getInstance());
        tv_info.setHighlightColor(Color.TRANSPARENT);
        tv_info.setText(createContentString());
        tv_info.setTypeface(Typeface.DEFAULT_BOLD);
    }

    private void updateChooseStyle() {
        if (isChoose) {
            iv_choose.setImageDrawable(mContext.getDrawable(JediResourcesManager.getDrawableId(mContext, "icon_radio_bt_choose")));
        } else {
            iv_choose.setImageDrawable(mContext.getDrawable(JediResourcesManager.getDrawableId(mContext, "icon_radio_bt_not_choose")));
        }
    }


    /**
     * Concatenates the four pieces, puts link spans on the ranges indexArray[0..1] (terms) and
     * indexArray[2..3] (privacy), then puts grey spans on every later pair. For example, in the
     * default order with piece lengths 5, 6, 3 and 7, the terms span is [5,11), the privacy span
     * is [14,21), and the grey spans are [0,5) and [11,14).
     */
    private SpannableStringBuilder createContentString() {
        String[] sourceStrArray = new String[4];
        SpannableStringBuilder style = new SpannableStringBuilder();
        int[] indexArray = null;
        // Each helper fills sourceStrArray in place and returns the matching offsets; the DE
        // helper also rewrites pieces, so appending has to wait until the helper returns.
        switch (DeviceConfig.DEVICE_LANGUAGE) {
            case JA:
                indexArray = dealJAIndex(sourceStrArray);
                break;
            case DE:
                indexArray = dealDEIndex(sourceStrArray);
                break;
            default:
                indexArray = dealNormalIndex(sourceStrArray);
                break;
        }
        for (String item : sourceStrArray) {
            style.append(item);
        }
        ClickableSpan termsSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#ea9f6b"));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(@NonNull View widget) {
                JediLogUtils.doLogger(LoginAndSwitchDialog.this, "type1 click !!!");
                // Opens the terms URL in the web dialog.
                JediDialogManager.getInstance().showDialog(FragmentType.ACTIVITY_WEB, SDKConfig.PLATFORM_TERMS_OF_SERVICE_URL);

            }

        };
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#ea9f6b"));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(@NonNull View widget) {
                JediLogUtils.doLogger(LoginAndSwitchDialog.this, "type2 click !!!");
                // Opens the privacy policy URL in the web dialog.
                JediDialogManager.getInstance().showDialog(FragmentType.ACTIVITY_WEB, SDKConfig.PLATFORM_PRIVACY_POLICY_URL);

            }

        };
        style.setSpan(termsSpan, indexArray[0], indexArray[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(privacySpan, indexArray[2], indexArray[3], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // plain grey, non-underlined style for the text around the links
        for (int i = 4; i < indexArray.length; i += 2) {
            // Pairs are read from index 4 in steps of two, so the array length must be even; the
            // default and JA helpers give two grey ranges and the DE helper gives three.
            int startIndex = indexArray[i];
            int endIndex = indexArray[i + 1];
            // The span is clickable only so it can control drawing; its empty onClick means taps
            // on plain text do nothing.
            ClickableSpan span = new ClickableSpan() {
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#A2A3A3"));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(@NonNull View widget) {

                }

            };
            style.setSpan(span, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return style;
    }

    /**
     * The order is info1 to info4, so info2 becomes the terms link, info4 the privacy link, and
     * info1 and info3 plain text; every offset is a running sum of piece lengths.
     */
    private int[] dealNormalIndex(String[] sourceStrArray) {
        int[] indexArray = new int[8];
        sourceStrArray[0] = JediResourcesManager.getString(mContext, "login_view_info1");
        sourceStrArray[1] = JediResourcesManager.getString(mContext, "login_view_info2");
        sourceStrArray[2] = JediResourcesManager.getString(mContext, "login_view_info3");
        sourceStrArray[3] = JediResourcesManager.getString(mContext, "login_view_info4");
        indexArray[0] = sourceStrArray[0].length();
        indexArray[1] = sourceStrArray[0].length() + sourceStrArray[1].length();
        indexArray[2] = sourceStrArray[0].length() + sourceStrArray[1].length() + sourceStrArray[2].length();
        indexArray[3] = sourceStrArray[0].length() + sourceStrArray[1].length() + sourceStrArray[2].length() + sourceStrArray[3].length();
        indexArray[4] = 0;
        indexArray[5] = sourceStrArray[0].length();
        indexArray[6] = sourceStrArray[0].length() + sourceStrArray[1].length();
        indexArray[7] = sourceStrArray[0].length() + sourceStrArray[1].length() + sourceStrArray[2].length();
        return indexArray;
    }

    /**
     * Moves info1 to the end so the terms link comes first. For example, with lengths info2=4,
     * info3=2, info4=5 and info1=3, terms is [0,4), privacy is [6,11), and grey is [4,6) and
     * [11,14).
     */
    private int[] dealJAIndex(String[] sourceStrArray) {
        int[] indexArray = new int[8];
        sourceStrArray[0] = JediResourcesManager.getString(mContext, "login_view_info2");
        sourceStrArray[1] = JediResourcesManager.getString(mContext, "login_view_info3");
        sourceStrArray[2] = JediResourcesManager.getString(mContext, "login_view_info4");
        sourceStrArray[3] = JediResourcesManager.getString(mContext, "login_view_info1");
        indexArray[0] = 0;
        indexArray[1] = sourceStrArray[0].length();
        indexArray[2] = sourceStrArray[0].length() + sourceStrArray[1].length();
        indexArray[3] = sourceStrArray[0].length() + sourceStrArray[1].length() + sourceStrArray[2].length();
        indexArray[4] = sourceStrArray[0].length();
        indexArray[5] = sourceStrArray[0].length() + sourceStrArray[1].length();
        indexArray[6] = sourceStrArray[0].length() + sourceStrArray[1].length() + sourceStrArray[2].length();
        indexArray[7] = sourceStrArray[0].length() + sourceStrArray[1].length() + sourceStrArray[2].length() + sourceStrArray[3].length();
        return indexArray;
    }

    /**
     * Splits info1 at a literal "[0]" marker; the text before it stays in front, and the text
     * after it moves behind info4 as a third grey range. For example, with "ab[0]cde" and info2=4,
     * info3=2, info4=5, terms is [2,6), privacy is [8,13), and grey is [0,2), [6,8) and [13,16).
     */
    private int[] dealDEIndex(String[] sourceStrArray) {
        int[] indexArray = new int[10];
        sourceStrArray[0] = JediResourcesManager.getString(mContext, "login_view_info1");
        sourceStrArray[1] = JediResourcesManager.getString(mContext, "login_view_info2");
        sourceStrArray[2] = JediResourcesManager.getString(mContext, "login_view_info3");
        sourceStrArray[3] = JediResourcesManager.getString(mContext, "login_view_info4");
        JediLogUtils.doWarningLogger(LoginAndSwitchDialog.this, sourceStrArray[0]);
        // The brackets are escaped because split takes a regex. Since split drops trailing empty
        // parts, info1 needs at least one character after the marker for stringArray[1] to exist.
        String[] stringArray = sourceStrArray[0].split("\\[0\\]");
        indexArray[0] = stringArray[0].length();
        indexArray[1] = stringArray[0].length() + sourceStrArray[1].length();
        indexArray[2] = stringArray[0].length() + sourceStrArray[1].length() + sourceStrArray[2].length();
        indexArray[3] = stringArray[0].length() + sourceStrArray[1].length() + sourceStrArray[2].length() + sourceStrArray[3].length();
        indexArray[4] = 0;
        indexArray[5] = stringArray[0].length();
        indexArray[6] = stringArray[0].length() + sourceStrArray[1].length();
        indexArray[7] = stringArray[0].length() + sourceStrArray[1].length() + sourceStrArray[2].length();
        indexArray[8] = stringArray[0].length() + sourceStrArray[1].length() + sourceStrArray[2].length() + sourceStrArray[3].length();
        indexArray[9] = stringArray[0].length() + sourceStrArray[1].length() + sourceStrArray[2].length() + sourceStrArray[3].length() + stringArray[1].length();
        // Pieces are rewritten only after the offsets are computed, so that concatenating the
        // rewritten pieces matches those offsets.
        sourceStrArray[0] = stringArray[0];
        sourceStrArray[3] = sourceStrArray[3] + stringArray[1];
        return indexArray;
    }
}
