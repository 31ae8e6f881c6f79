/*
 * Shows a generic message dialog driven by a TipDialogConfig.Config, which supplies the title, the
 * content, up to two button labels, optional callbacks and whether a button press closes the
 * dialog. initData hides any button whose label is empty. Each button's click handler runs its
 * callback first and then dismisses only when defaultDismiss is set, while the close icon always
 * dismisses.
 */
package com.almevia.platform.View;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.almevia.platform.Utils.Callback.JediClickListener;
import com.almevia.platform.Utils.Config.TipDialogConfig;

public class TipDialog extends BaseDialog {

    /**
     * Set in the constructor and read by initData and by every click handler, so it must be
     * non-null before the dialog is built.
     */
    private TipDialogConfig.Config config;

    private TextView tvTitle;
    private ImageView ivClose;
    private TextView tvContent;
    private Button btLeft;
    private Button btRight;

    public TipDialog(Context context, TipDialogConfig.Config config) {
        super(context);
        this.config = config;
    }

    @Override
    public void initView() {
        tvTitle = getView("layout_base_view_title");
        ivClose = getView("layout_base_view_close");
        tvContent = getView("layout_tip_view_content");

        btLeft = getView("tip_view_button_left");
        btRight = getView("tip_view_button_right");
    }

    @Override
    public void initData() {
        tvTitle.setText(config.title);
        tvContent.setText(config.content);

        // An empty label hides the button, so with both labels empty only the close icon can close
        // the dialog.
        if (!config.leftContent.isEmpty()){
            btLeft.setVisibility(View.VISIBLE);
            btLeft.setText(config.leftContent);
        } else {
            btLeft.setVisibility(View.GONE);
        }

        if (!config.rightContent.isEmpty()){
            btRight.setVisibility(View.VISIBLE);
            btRight.setText(config.rightContent);
        } else {
            btRight.setVisibility(View.GONE);
        }

    }

    @Override
    public void initEvent() {
        ivClose.setOnClickListener(new JediClickListener() {
            @Override
            public void onJediClick(View view) {
                dismiss();
            }
        });

        btLeft.setOnClickListener(new JediClickListener() {
            @Override
            public void onJediClick(View view) {
                // The callback is optional and runs before any dismissal, so it still sees the
                // dialog open.
                if (config.leftCallback != null){
                    config.leftCallback.onSuccess();
                }

                isConfigDismiss();
            }
        });

        btRight.setOnClickListener(new JediClickListener() {
            @Override
            public void onJediClick(View view) {
                if (config.rightCallback != null) {
                    config.rightCallback.onSuccess();
                }

                isConfigDismiss();
            }
        });
    }

    /**
     * With defaultDismiss false the dialog stays open after either button press; only the close
     * icon or the callback can end it.
     */
    private void isConfigDismiss() {
        if (config.defaultDismiss) {
            dismiss();
        }
    }

    @Override
    public String getLayoutName() {
        return "layout_tip_view";
    }
}
