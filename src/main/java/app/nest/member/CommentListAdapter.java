/*
 * RecyclerView adapter that lists other users' avatars first, then the current user's comments,
 * each shown with the same avatar URL. When maxCount is non-zero, the row count stops at maxCount
 * and position maxCount - 1 becomes a more cell whose click is forwarded to an optional listener.
 * View types are 0 for avatars, 2 for own comments and 3 for the more cell. onCreateViewHolder
 * inflates a layout per type, and onBindViewHolder loads images with Glide using center crop and 4
 * dp rounded corners, with a light grey rounded placeholder shown while loading and on error.
 */
package app.nest.member;

import app.display.DisplayUtils;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melvoza.obvabex.GlideKt;
import com.melvoza.obvabex.R;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.chad.library.adapter.base.BaseViewHolder;

import app.image2.RoundedCornersTransformation;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.request.RequestOptions;

/**
 * 评价列表
 */
public class CommentListAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Held by reference, so changes made outside the adapter are not announced to the
     * RecyclerView.
     */
    private List<String> otherAvatars;

    private List<String> myComments;

    private String myAvatarUrl;

    /**
     * 0 means no cap. This is the starting value, because the constructor never sets it.
     */
    private int maxCount;

    private RoundedCornersTransformation roundTransform;

    private GradientDrawable placeholderDrawable;

    private View.OnClickListener moreClickListener;

    public CommentListAdapter(List<String> otherAvatars, String myAvatarUrl) {
        this.otherAvatars = otherAvatars;
        this.myComments = new ArrayList<>();
        this.myAvatarUrl = myAvatarUrl;
        roundTransform = new RoundedCornersTransformation(DisplayUtils.dpToPx(4.0F));

        placeholderDrawable = new GradientDrawable();
        placeholderDrawable.setColor(Color.parseColor("#EAEAEA"));
        placeholderDrawable.setCornerRadius(DisplayUtils.dpToPx(4.0F));
    }

    private void dispatchMoreClick(View view) {
        if (moreClickListener != null) {
            moreClickListener.onClick(view);
        }
    }

    /**
     * Example: with 2 avatars, no comments and a cap of 3, the count goes from 2 to 3, so row 2 is
     * inserted and renders as the more cell. A second call leaves the count at 3 and inserts
     * nothing.
     */
    public void addMyComment(String comment) {
        int count = getItemCount();
        myComments.add(comment);
        // Past the cap the new comment stays behind the "more" cell, so no row is added.
        if (getItemCount() > count) {
            notifyItemInserted(count);
        }
    }

    /**
     * A full refresh is needed because both the row count and the position of the more cell can
     * change.
     */
    public CommentListAdapter setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        notifyDataSetChanged();
        return this;
    }

    public CommentListAdapter setOnMoreClickListener(View.OnClickListener listener) {
        this.moreClickListener = listener;
        return this;
    }


    @Override
    public int getItemCount() {
        // Example: 5 avatars and 3 comments with a cap of 6 give 6 rows; with a cap of 0 all 8
        // rows are shown.
        if (otherAvatars.size() + myComments.size() > maxCount && maxCount != 0) {
            return maxCount;
        }
        return otherAvatars.size() + myComments.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Checked first so the capped last row overrides the avatar and comment types. With
        // maxCount 0 this position is -1 and never matches.
        if (position == maxCount - 1) {
            return 3;
        }
        if (position >= otherAvatars.size()) {
            return 2;
        }
        // The superclass returns 0, the avatar type.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (getItemViewType(position) == 2) {
            // Comments follow the avatars, so the index is offset by the avatar count.
            holder.setText(R.id.tv_small_nest_comment_item_me_content, myComments.get(position - otherAvatars.size()));
            ImageView imageView = holder.getView(R.id.iv_small_nest_comment_item_me_head);
            GlideKt.withView(imageView)
                    .load(myAvatarUrl)
                    .placeholder(placeholderDrawable)
                    .error(placeholderDrawable)
                    .apply(new RequestOptions()
                            .transform(new CenterCrop(),
                                    roundTransform))
                    .into(imageView);
        } else if (getItemViewType(position) == 3) {
            // The listener is looked up on click, so setting it after binding still takes effect.
            holder.itemView.setOnClickListener(v -> dispatchMoreClick(v));
        } else {
            ImageView imageView = holder.getView(R.id.iv_small_nest_comment_item_other_head);
            GlideKt.withView(imageView)
                    .load(otherAvatars.get(position))
                    .placeholder(placeholderDrawable)
                    .error(placeholderDrawable)
                    .apply(new RequestOptions()
                            .transform(new CenterCrop(),
                                    roundTransform))
                    .into(imageView);
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The avatar layout is the default for type 0 and for any other unrecognised type.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.small_nest_comment_item_other, parent, false);
        if (viewType == 2) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.small_nest_comment_item_me, parent, false);
        } else if (viewType == 3) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.small_nest_comment_item_more, parent, false);
        }
        return new BaseViewHolder(view);
    }
}
