package app.mibetix;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoza.obvabex.GlideKt;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.MibeTixTag;
import com.melvoza.obvabex.utils.resource.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import config.ApiConfig;

/**
 * The tag grid of the bill editors: one selected tag, shown highlighted. When selectable (the
 * default) position 0 is the add-tag cell, reported to the click listeners as (0, null); the
 * tags follow it.
 */
public class MibeTixTagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnTagClickListener {
        void onTagClick(int position, MibeTixTag tag);
    }

    public interface OnTagLongClickListener {
        boolean onTagLongClick(int position, MibeTixTag tag);
    }

    private final List<MibeTixTag> tags = new ArrayList<>();
    private MibeTixTag selectedTag;
    private boolean selectable = true;
    private OnTagClickListener clickListener;
    private OnTagLongClickListener longClickListener;

    public void setTags(List<MibeTixTag> tags) {
        this.tags.clear();
        if (tags != null) {
            this.tags.addAll(tags);
        }
        notifyDataSetChanged();
    }

    public List<MibeTixTag> getTags() {
        return tags;
    }

    public List<MibeTixTag> getItems() {
        return tags;
    }

    /** false: no add-tag cell, only the tags. */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        notifyDataSetChanged();
    }

    public MibeTixTag getSelectedTag() {
        return selectedTag;
    }

    public void setSelectedTag(MibeTixTag tag) {
        selectedTag = tag;
        notifyDataSetChanged();
    }

    public void selectTag(MibeTixTag tag) {
        setSelectedTag(tag);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        clickListener = listener;
    }

    public void setOnTagSelectedListener(OnTagClickListener listener) {
        clickListener = listener;
    }

    public void setOnItemClickListener(OnTagClickListener listener) {
        clickListener = listener;
    }

    public void setOnTagLongClickListener(OnTagLongClickListener listener) {
        longClickListener = listener;
    }

    public void setOnTagLongPressListener(OnTagLongClickListener listener) {
        longClickListener = listener;
    }

    public void setOnItemLongClickListener(OnTagLongClickListener listener) {
        longClickListener = listener;
    }

    private int offset() {
        return selectable ? 1 : 0;
    }

    protected MibeTixTag tagAt(int position) {
        int index = position - offset();
        return index >= 0 && index < tags.size() ? tags.get(index) : null;
    }

    @Override
    public int getItemCount() {
        return tags.size() + offset();
    }

    @Override
    public long getItemId(int position) {
        MibeTixTag tag = tagAt(position);
        return tag == null ? RecyclerView.NO_ID : tag.getId();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fast_account_tag_recycle_item, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageView icon = holder.itemView.findViewById(R.id.iv_fast_account_tag_icon);
        TextView name = holder.itemView.findViewById(R.id.tv_fast_account_tag_name);
        MibeTixTag tag = tagAt(position);
        if (tag == null) {
            name.setText("添加");
            GlideKt.withContext(icon.getContext()).clear(icon);
            icon.setImageResource(R.drawable.ic_default_icon);
            holder.itemView.setSelected(false);
        } else {
            name.setText(tag.getName());
            String url;
            if (!TextUtils.isEmpty(tag.getTagIcon())) {
                url = String.format("file:///android_asset/tagicon/%s.png", tag.getTagIcon());
            } else if (!TextUtils.isEmpty(tag.getCustomTagImage())) {
                url = FileUtils.getResourceDir() + File.separator + tag.getCustomTagImage();
                if (!FileUtils.isFileReadable(url)) {
                    url = ApiConfig.TAG_ICON_BASE_URL + File.separator + tag.getServerCustomTagImage();
                }
            } else {
                url = "file:///android_asset/tagicon/kz_tag_icon_27.png";
            }
            GlideKt.withContext(icon.getContext()).asBitmap().load(url).into(icon);
            holder.itemView.setSelected(selectedTag != null && selectedTag.getId() == tag.getId());
        }
        holder.itemView.setBackgroundColor(holder.itemView.isSelected() ? Color.parseColor("#FFE0B2") : Color.TRANSPARENT);
        holder.itemView.setOnClickListener(v -> {
            int at = holder.getAdapterPosition();
            if (clickListener != null && at != RecyclerView.NO_POSITION) {
                clickListener.onTagClick(at, tagAt(at));
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            int at = holder.getAdapterPosition();
            MibeTixTag longPressed = tagAt(at);
            return longClickListener != null && longPressed != null && longClickListener.onTagLongClick(at, longPressed);
        });
    }
}
