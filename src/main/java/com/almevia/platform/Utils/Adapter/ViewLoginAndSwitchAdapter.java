/*
 * Lists login or account-switch options in a RecyclerView, each row an icon and a name. setData
 * copies the given list and redraws every row. onCreateViewHolder inflates item_login_and_switch
 * and stores the parent's Context, which onBindViewHolder and the holder constructor then use. A
 * tap hands the item's type to the JediLoginAndBindCallback.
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
import com.almevia.platform.Utils.Bean.ItemLoginBean;
import com.almevia.platform.Utils.Callback.JediClickListener;
import com.almevia.platform.Utils.Callback.JediLoginAndBindCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 有关登录和切换的Adapter
 */
public class ViewLoginAndSwitchAdapter extends RecyclerView.Adapter<ViewLoginAndSwitchAdapter.ViewHolder> {

    /**
     * The adapter's own copy, filled by setData; a null argument keeps the current rows and an
     * empty list clears them.
     */
    private List<ItemLoginBean> list = new ArrayList<>();

    private Context context;
    private JediLoginAndBindCallback callback;

    @SuppressLint("NotifyDataSetChanged")
    public void setData(List<ItemLoginBean> data) {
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
        // Stored before the holder is built, because the ViewHolder constructor reads this field
        // to resolve its view ids.
        context = parent.getContext();
        View itemView = LayoutInflater.from(context).inflate(JediResourcesManager.getLayoutId(context, "item_login_and_switch"), parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ItemLoginBean item = list.get(position);

        // The icon id is used directly as a drawable resource id, unlike the layout and view ids,
        // which are resolved by name.
        holder.iv_icon.setImageDrawable(context.getDrawable(item.getIconId()));
        holder.tv_name.setText(item.getName());
        holder.itemView.setOnClickListener(new JediClickListener() {
            @Override
            public void onJediClick(View view) {
                // The callback is looked up when the row is tapped, so setCallback may run after
                // binding; a null callback drops the tap.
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
        private ImageView iv_icon;
        private TextView tv_name;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_icon = itemView.findViewById(JediResourcesManager.getViewId(context, "item_view_image"));
            tv_name = itemView.findViewById(JediResourcesManager.getViewId(context, "item_view_text"));
        }
    }
}
