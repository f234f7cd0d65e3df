/*
 * Shows a private copy of ScheduleMeta items as image tiles in a RecyclerView, each bound from one
 * inflated row layout. Binding loads the item's semester path into the CenterContentImageView
 * together with its grade, and overlays a player icon when FileUtils reports that path as a video.
 * A tap on the image is forwarded, with the item and its bind-time position, to the listener given
 * through the chainable setListener.
 */
package com.melvoza.obvabex.module.drawer.education.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.listener.OnViewItemClickListener;
import categories.ScheduleMeta;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.melvoza.obvabex.view.CenterContentImageView;
import com.chad.library.adapter.base.BaseViewHolder;
import app.sql.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class EduDetailsAdapter2 extends RecyclerView.Adapter<BaseViewHolder> {

    private List<ScheduleMeta> items = new ArrayList<>();
    private OnViewItemClickListener<ScheduleMeta> listener;

    /**
     * Copies the caller's list into the adapter's own list, so later changes to the caller's list
     * do not change what is shown; a null argument gives an empty adapter.
     */
    public EduDetailsAdapter2(List<? extends ScheduleMeta> items) {
        if (items != null) {
            this.items.addAll(items);
        }
    }

    public EduDetailsAdapter2 setListener(OnViewItemClickListener<ScheduleMeta> listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        CenterContentImageView img = holder.getView(R.id.iv_item_edu_details_res);
        final ScheduleMeta meta = items.get(position);
        holder.setGone(R.id.iv_hd_image, meta.isDeleted());
        String path = meta.getSemester();
        img.setIconDrawableRes(FileUtils.isVideo(path) ? R.drawable.home_list_player : 0);
        ImageLoader.loadImage(img, path, meta.getGrade(), false);
        img.setOnClickListener(v -> onItemClick(img, meta, position, v));
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_edu_details_res, parent, false);
        return new BaseViewHolder(v);
    }

    private void onItemClick(CenterContentImageView image, ScheduleMeta meta, int position, View view) {
        // Without a listener the tap is dropped; the listener receives the tapped image view
        // rather than the view argument passed here.
        if (listener != null) {
            listener.onItemClick(image, meta, position);
        }
    }
}
