/*
 * Shows account-binding rows in a RecyclerView, each with an icon, a name and a status styled by
 * whether the item is bound. setData copies the list in and redraws. onCreateViewHolder records
 * the parent's Context before building a holder. onBindViewHolder fills the row and passes the
 * item's type to the callback when the row is tapped.
 */
package com.almevia.platform.Utils.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.almevia.platform.Manager.JediResourcesManager;
import com.almevia.platform.Utils.Bean.ItemBindBean;
import com.almevia.platform.Utils.Callback.JediClickListener;
import com.almevia.platform.Utils.Callback.JediLoginAndBindCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 邦定相关 适配器
 */
public class ViewBindAdapter extends RecyclerView.Adapter<ViewBindAdapter.ViewHolder> {

    /**
     * The adapter's own copy, so later changes to the caller's list do not appear until setData
     * runs again.
     */
    private List<ItemBindBean> list = new ArrayList<>();

    /**
     * Null until the first onCreateViewHolder call; both binding and the holder constructor rely
     * on it.
     */
    private Context context;
    private JediLoginAndBindCallback callback;

    @SuppressLint("NotifyDataSetChanged")
    public void setData(List<ItemBindBean> data) {
        // A null list leaves the current rows in place; an empty list clears them.
        if (data == null) {
            return;
        }
        list.clear();
        list.addAll(data);
        notifyDataSetChanged();
    }

    public void setCallback(JediLoginAndBindCallback callback) {
        this.callback = callback;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Must come before new ViewHolder, whose constructor resolves view ids with this context.
        context = parent.getContext();
        View itemView = LayoutInflater.from(context).inflate(JediResourcesManager.getLayoutId(context, "item_bind"), parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ItemBindBean item = list.get(position);

        // Every style is set on each bind because recycled holders keep the previous item's look.
        // A bound item uses bg_button_base_choose, bind_text_is_bind and
        // bind_view_account_is_bind.
        String background = item.isBind() ? "bg_button_base_choose" : "bg_button_base_not_choose";
        String status_color = item.isBind() ? "bind_text_is_bind" : "bind_text_not_bind";
        String status_text = item.isBind() ? "bind_view_account_is_bind" : "bind_view_account_not_bind";
        holder.v_bind.setBackground(context.getDrawable(JediResourcesManager.getDrawableId(context, background)));
        holder.tv_status.setTextColor(context.getColor(JediResourcesManager.getColorId(context, status_color)));
        holder.tv_status.setText(JediResourcesManager.getString(context, status_text));

        holder.tv_name.setText(item.getName());
        holder.iv_icon.setImageDrawable(context.getDrawable(item.getIconId()));
        holder.itemView.setOnClickListener(new JediClickListener() {
            @Override
            public void onJediClick(View view) {
                // The callback is read at tap time, so one set after binding still gets taps;
                // without one the tap is ignored.
                if (callback != null) {
                    callback.onLoginAndBindClick(item.getType());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name;
        private TextView tv_status;
        private ImageView iv_icon;
        private View v_bind;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            v_bind = itemView.findViewById(JediResourcesManager.getViewId(context, "item_bind_view"));
            tv_name = itemView.findViewById(JediResourcesManager.getViewId(context, "item_bind_name"));
            iv_icon = itemView.findViewById(JediResourcesManager.getViewId(context, "item_bind_icon_image"));
            tv_status = itemView.findViewById(JediResourcesManager.getViewId(context, "item_bind_bind_status"));
        }
    }
}
