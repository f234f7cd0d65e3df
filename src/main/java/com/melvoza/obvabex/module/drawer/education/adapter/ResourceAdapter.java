package com.melvoza.obvabex.module.drawer.education.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.view.CenterContentImageView;
import com.melvoza.obvabex.utils.resource.FileUtils;

import java.util.List;

import app.sql.ImageLoader;
import categories.ScheduleMeta;

/**
 * The saved media of an education record, one full-width picture a row (a video shows the play
 * icon). A tap reports the row's view, its resource and its position.
 */
public class ResourceAdapter extends RecyclerView.Adapter<ResourceAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(View v, ScheduleMeta model, int position);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final CenterContentImageView imageView;

        Holder(CenterContentImageView itemView) {
            super(itemView);
            imageView = itemView;
        }
    }

    private final List<ScheduleMeta> resources;
    private OnItemClickListener onItemClickListener;

    public ResourceAdapter(List<ScheduleMeta> resources) {
        this.resources = resources;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        CenterContentImageView imageView = new CenterContentImageView(parent.getContext());
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = Math.round(4 * parent.getResources().getDisplayMetrics().density);
        params.setMargins(0, margin, 0, margin);
        imageView.setLayoutParams(params);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new Holder(imageView);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ScheduleMeta resource = resources.get(position);
        String url = resource.getSemester();
        holder.imageView.setIconDrawableRes(FileUtils.isVideo(url) ? R.drawable.home_list_player : 0);
        ImageLoader.load(holder.imageView, url, resource.getGrade(), true);
        holder.imageView.setOnClickListener(v -> {
            int index = holder.getAdapterPosition();
            if (onItemClickListener != null && index != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(v, resources.get(index), index);
            }
        });
    }

    @Override
    public int getItemCount() {
        return resources == null ? 0 : resources.size();
    }
}
