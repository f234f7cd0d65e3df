/*
 * Shows selectable tags as an icon and a name, and reports the tapped tag to a click listener.
 * setTags swaps the list by reference and redraws, and getItemId exposes each tag's ID. Each bind
 * resolves the icon in a fixed order: a built-in asset, then a locally stored custom image, then
 * the server copy of that image, then a default asset.
 */
package app.mibetix;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvoza.obvabex.GlideKt;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.MibeTixTag;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.melvoza.obvabex.widget.CircleImageView;
import com.melvoza.obvabex.widget.FontTextView;

import config.ApiConfig;

import java.io.File;
import java.util.List;

import app.ui.OnItemClickListener;

public class MibeTixTagSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, so later changes by the caller show only after another setTags or notify
     * call.
     */
    private List<MibeTixTag> tags;
    private OnItemClickListener<MibeTixTag> onItemClickListener;

    /**
     * Returns null only when no list is set; an out-of-range index still throws.
     */
    public MibeTixTag getTag(int position) {
        return tags == null ? null : tags.get(position);
    }

    public void setTags(List<MibeTixTag> tags) {
        this.tags = tags;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<MibeTixTag> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return tags == null ? 0 : tags.size();
    }

    @Override
    public long getItemId(int position) {
        // RecyclerView consults this only when stable IDs are enabled; it then sees each tag's own
        // ID.
        return tags == null ? super.getItemId(position) : tags.get(position).getId();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TagViewHolder vh = (TagViewHolder) holder;
        // Assumes tags is non-null, which holds whenever getItemCount reported any rows.
        MibeTixTag tag = tags.get(position);
        vh.setName(tag.getName());
        if (!TextUtils.isEmpty(tag.getTagIcon())) {
            vh.loadIcon(String.format("file:///android_asset/tagicon/%s.png", tag.getTagIcon()));
        } else if (!TextUtils.isEmpty(tag.getCustomTagImage())) {
            String url = FileUtils.getResourceDir() + File.separator + tag.getCustomTagImage();
            // When the local file is not readable, the URL is rebuilt from TAG_ICON_BASE_URL and
            // the server-side file name.
            if (!FileUtils.isFileReadable(url)) {
                url = ApiConfig.TAG_ICON_BASE_URL + File.separator + tag.getServerCustomTagImage();
            }
            vh.loadIcon(url);
        } else {
            vh.loadIcon("file:///android_asset/tagicon/kz_tag_icon_27.png");
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fast_account_tag_select_condition_recycle_item, parent, false);
        return new TagViewHolder(view);
    }

    private class TagViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        CircleImageView icon;
        FontTextView nameView;

        public TagViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.iv_item_fast_account_tag_select_condition_image);
            nameView = view.findViewById(R.id.tv_item_fast_account_tag_select_condition_name);
            view.setOnClickListener(this);
        }

        public void loadIcon(String url) {
            // Uses the icon view's own context for the image request.
            GlideKt.withContext(icon.getContext()).asBitmap().load(url).into(icon);
        }

        public void setName(String name) {
            nameView.setText(name);
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                // Adapter position indexes tags directly, since this adapter has no extra rows.
                int position = getAdapterPosition();
                // NO_POSITION means the holder is no longer tied to an item, for example during
                // removal, so the click is dropped.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                MibeTixTag tag = getTag(position);
                onItemClickListener.onItemClick(position, tag);
            }
        }
    }
}
