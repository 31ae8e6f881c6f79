/*
 * Draws a list of tip lines, each a round marker and a message, with a chosen tip shown in a
 * different background and text colour from the rest. setData copies the list and redraws all
 * rows. onCreateViewHolder stores the parent's Context, which the holder constructor and
 * onBindViewHolder use to resolve resources by name.
 */
package com.almevia.platform.Utils.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.almevia.platform.Manager.JediResourcesManager;
import com.almevia.platform.Utils.Bean.ItemSingleTipBean;

import java.util.ArrayList;
import java.util.List;

public class ViewSingleUseTipAdapter extends RecyclerView.Adapter<ViewSingleUseTipAdapter.ViewHolder> {
    /**
     * Filled only by setData, which ignores null and otherwise replaces the whole content.
     */
    private List<ItemSingleTipBean> list = new ArrayList<>();
    private Context context;

    @SuppressLint("NotifyDataSetChanged")
    public void setData(List<ItemSingleTipBean> data) {
        if (data == null) {
            return;
        }
        list.clear();
        list.addAll(data);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Set before constructing the ViewHolder, whose constructor needs it to look up view ids.
        context = parent.getContext();
        View itemView = LayoutInflater.from(context).inflate(JediResourcesManager.getLayoutId(context, "item_single_use_tip"), parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ItemSingleTipBean item = list.get(position);

        // Both branches set the background and the text colour, so a recycled row never keeps its
        // last item's look. The colours are fixed hex values parsed on each bind.
        if (item.isChoose()) {
            holder.viewRound.setBackground(context.getDrawable(JediResourcesManager.getDrawableId(context, "bg_view_round_choose")));
            holder.tvContent.setTextColor(Color.parseColor("#EA9F6B"));
        } else {
            holder.viewRound.setBackground(context.getDrawable(JediResourcesManager.getDrawableId(context, "bg_view_round_normal")));
            holder.tvContent.setTextColor(Color.parseColor("#8A837A"));
        }

        holder.tvContent.setText(item.getTipMsg());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * A non-static inner class, so it can read the adapter's context field.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public View viewRound;
        public TextView tvContent;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            viewRound = itemView.findViewById(JediResourcesManager.getViewId(context, "item_single_use_tip_point"));
            tvContent = itemView.findViewById(JediResourcesManager.getViewId(context, "item_single_use_tip_text"));
        }
    }
}
