/*
 * Binds one topic card per profile. The card holds an avatar, a relative-time label and three
 * nested lists: photos, like avatars and comments. Each nested list gets a new adapter on every
 * bind. The card shares one placeholder drawable and two lazily loaded like icons across all rows.
 * Taps inside the nested lists are redirected to the row itself or to its add button. The add
 * button and the like label are registered as child clicks for the outer listener.
 */
package com.melvoza.obvabex.module.quaretix.adapter;

import app.demo.RandomProfile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.nest.member.CommentListAdapter;
import app.display.DisplayUtils;
import app.listener.ClickTouchListener;
import app.image2.RoundedCornersTransformation;

import com.bumptech.glide.Glide;
import com.melvoza.obvabex.R;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import com.bumptech.glide.request.RequestOptions;

public class QuareTixMainTopicAdapter extends BaseQuickAdapter<RandomProfile, BaseViewHolder> {

    /**
     * Gray rounded rectangle used as both placeholder and error image for the author avatar.
     */
    private GradientDrawable background;
    /**
     * Loaded on the first bind and then reused by every row; the selected variant is loaded at the
     * same time.
     */
    private Drawable zanIcon;
    private Drawable zanSelectedIcon;

    public QuareTixMainTopicAdapter() {
        super(R.layout.small_nest_main_topic_recycle_item);
        background = new GradientDrawable();
        background.setColor(Color.parseColor("#EAEAEA"));
        background.setCornerRadius(DisplayUtils.dpToPx(4.0F));
    }

    /**
     * Runs the row's own click, so a tap on the photo grid acts like a tap on the card; the view
     * argument is ignored.
     */
    private static void performItemClick(BaseViewHolder helper, View v) {
        helper.itemView.performClick();
    }

    // forwards the comment list's "more" click to the add button
    private static void performAddClick(BaseViewHolder helper, View v) {
        // The incoming view is replaced by the row's add button, which is then clicked.
        v = helper.getView(R.id.ll_small_nest_main_topic_recycle_item_add);
        v.performClick();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void convert(BaseViewHolder helper, RandomProfile item) {
        Context context = helper.itemView.getContext();

        // Top padding is set on every bind, not only for row 0, because recycled views would
        // otherwise keep the 12dp from an earlier first row.
        int position = helper.getLayoutPosition();
        helper.itemView.setPadding(0, position == 0 ? DisplayUtils.dpToPx(12.0F) : 0, 0, 0);

        // INVISIBLE hides the first row's divider but keeps its space in the layout.
        helper.getView(R.id.v_small_nest_main_topic_recycle_item_top_line).setVisibility(
                position == 0
                        ? View.INVISIBLE
                        : View.VISIBLE
        );

        // setCompoundDrawables draws using each drawable's bounds, so the bounds are set once to
        // the minimum size; without them the icons would not appear.
        if (zanIcon == null) {
            zanIcon = ContextCompat.getDrawable(context, R.drawable.small_nest_zan);
            zanSelectedIcon = ContextCompat.getDrawable(context, R.drawable.small_nest_zan_ed);
            zanIcon.setBounds(0, 0, zanIcon.getMinimumWidth(), zanIcon.getMinimumHeight());
            zanSelectedIcon.setBounds(0, 0, zanSelectedIcon.getMinimumWidth(), zanSelectedIcon.getMinimumHeight());
        }

        helper.setText(
                R.id.tv_small_nest_main_topic_recycle_item_title,
                item.getSubtitle()
        );
        helper.setText(
                R.id.tv_small_nest_main_topic_recycle_item_content,
                item.getTitle()
        );

        // relative time label from the elapsed seconds
        String fattyDegree;
        // The absolute difference means a future timestamp is labeled as if past. Units cascade as
        // seconds, minutes, hours, days, 30-day months and 12-month years. For example, 7,500,000
        // ms is 7500 s, then 125 min, then 2, giving "2小时前". 400 days becomes 13 months, then 1,
        // giving "1年前".
        long intervalTime = Math.abs(item.getTimestamp() - System.currentTimeMillis()) / 1000;
        if (intervalTime < 60) {
            fattyDegree = intervalTime + "秒前";
        } else {
            intervalTime /= 60;
            if (intervalTime < 60) {
                fattyDegree = intervalTime + "分钟前";
            } else {
                intervalTime /= 60;
                if (intervalTime < 24) {
                    fattyDegree = intervalTime + "小时前";
                } else {
                    intervalTime /= 24;
                    if (intervalTime < 30) {
                        fattyDegree = intervalTime + "天前";
                    } else if ((intervalTime /= 30) < 12) {
                        fattyDegree = intervalTime + "个月前";
                    } else {
                        intervalTime /= 12;
                        fattyDegree = intervalTime + "年前";
                    }
                }
            }
        }

        helper.setText(R.id.tv_small_nest_main_topic_recycle_item_time, fattyDegree);

        RecyclerView rvPhoto = helper.getView(R.id.rv_small_nest_main_topic_recycle_item_photo);
        // More than two images gives a 3-column grid; zero, one or two give a single column.
        rvPhoto.setLayoutManager(new GridLayoutManager(context, item.getImageUrls().size() > 2 ? 3 : 1));
        rvPhoto.setFocusableInTouchMode(false);
        rvPhoto.setNestedScrollingEnabled(false);
        rvPhoto.requestFocus();
        // With exactly two images only the first is shown, so single-column cards hold at most one
        // photo.
        List<String> urls = item.getImageUrls().size() == 2
                ? item.getImageUrls().subList(0, 1)
                : item.getImageUrls();
        QuareTixTopicContentPhotoAdapter topicContentPhotoAdapter = new QuareTixTopicContentPhotoAdapter(urls);
        rvPhoto.setAdapter(topicContentPhotoAdapter);
        // Touches on the photo grid are routed to performItemClick.
        rvPhoto.setOnTouchListener(new ClickTouchListener(v -> performItemClick(helper, v)));

        View vCZan = helper.getView(R.id.v_small_nest_main_topic_recycle_item_zan_circular);
        LinearLayout llZan = helper.getView(R.id.ll_small_nest_main_topic_recycle_item_zan);
        RecyclerView rvZan = helper.getView(R.id.rv_small_nest_main_zan);

        // With no avatar URLs both the like strip and its circle view are removed; the circle
        // copies the strip's visibility.
        llZan.setVisibility(item.getAvatarUrls().size() == 0 ? View.GONE : View.VISIBLE);
        vCZan.setVisibility(llZan.getVisibility());

        // Each nested list gives up touch focus and nested scrolling. That leaves scrolling to the
        // outer list.
        rvZan.setFocusableInTouchMode(false);
        rvZan.setNestedScrollingEnabled(false);
        rvZan.requestFocus();
        rvZan.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        QuareTixTopicZanAdapter topicZanAdapter = new QuareTixTopicZanAdapter(item.getAvatarUrls());
        rvZan.setAdapter(topicZanAdapter);

        ImageView ivHead = helper.getView(R.id.iv_small_nest_main_topic_recycle_item_head);
        Glide.with(context)
                .load(item.getAvatarUrl())
                .placeholder(background)
                .error(background)
                .apply(new RequestOptions().transform(
                        new CenterCrop(),
                        new RoundedCornersTransformation(
                                DisplayUtils.dpToPx(4.0F)
                        )
                ))
                .into(ivHead);

        RecyclerView rvComment = helper.getView(R.id.rv_small_nest_main_topic_recycle_item_comment);
        rvComment.setFocusableInTouchMode(false);
        rvComment.setNestedScrollingEnabled(false);
        rvComment.requestFocus();
        rvComment.setLayoutManager(new LinearLayoutManager(context));
        // Built from the same avatar URL list as the like strip plus the author's avatar.
        CommentListAdapter commentListAdapter = new CommentListAdapter(item.getAvatarUrls(), item.getAvatarUrl());
        rvComment.setAdapter(commentListAdapter);
        // Visibility is decided before the extra comment is added. An initially empty list stays
        // invisible and gets neither the fixed comment nor the cap of 6.
        rvComment.setVisibility(commentListAdapter.getItemCount() <= 0 ? View.INVISIBLE : View.VISIBLE);
        if (commentListAdapter.getItemCount() > 0) {
            commentListAdapter.addMyComment("我很好");
            commentListAdapter.setMaxCount(6);
        }
        // The comment list's "more" click is forwarded to the add button, which reaches the outer
        // child-click listener registered below.
        commentListAdapter.setOnMoreClickListener(v -> performAddClick(helper, v));

        TextView tvZan = helper.getView(R.id.tv_small_nest_main_topic_recycle_item_zan);
        // Resets the tag to false on every bind so a recycled label does not carry the previous
        // row's value.
        tvZan.setTag(false);
        tvZan.setCompoundDrawables(
                item.isLiked() ? zanSelectedIcon : zanIcon,
                null,
                null,
                null
        );
        // A count of zero or less sets null text, leaving just "赞"; a count of 5 yields "5赞".
        tvZan.setText((item.getCount() > 0 ? String.valueOf(item.getCount()) : null));
        tvZan.append("赞");

        // Registers both views so taps reach the adapter's item-child click listener rather than
        // the row click.
        helper.addOnClickListener(R.id.ll_small_nest_main_topic_recycle_item_add);
        helper.addOnClickListener(R.id.tv_small_nest_main_topic_recycle_item_zan);

        // A new pool is created per bind and shared by this row's three nested lists only. Each
        // list's view cache is sized to its item count and its item animator is removed.
        RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();

        rvPhoto.setHasFixedSize(true);
        rvPhoto.setItemViewCacheSize(item.getImageUrls().size());
        rvPhoto.setDrawingCacheEnabled(true);
        rvPhoto.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        rvPhoto.setItemAnimator(null);
        rvPhoto.setRecycledViewPool(recycledViewPool);

        rvZan.setHasFixedSize(true);
        rvZan.setItemViewCacheSize(item.getAvatarUrls().size());
        rvZan.setDrawingCacheEnabled(true);
        rvZan.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        rvZan.setItemAnimator(null);
        rvZan.setRecycledViewPool(recycledViewPool);

        rvComment.setHasFixedSize(true);
        rvComment.setItemViewCacheSize(item.getAvatarUrls().size());
        rvComment.setDrawingCacheEnabled(true);
        rvComment.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        rvComment.setItemAnimator(null);
        rvComment.setRecycledViewPool(recycledViewPool);
    }
}
