/*
 * Shows a scrolling list of diary rows built from items made with RandomMultiItem's no-argument
 * constructor. onViewCreated binds a multi-type adapter to a vertical list, adds a spacer footer,
 * loads ten items and registers a load-more listener. Each load-more request waits one second on a
 * Handler, appends ten more items and marks loading complete. Paging ends once the adapter counts
 * more than 200 rows. The adapter picks a layout per item type and loads the avatar with Glide,
 * plus one photo for type 1 and three photos for type 3.
 */
package com.melvoza.obvabex.module.quaretix.fragment;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.GlideKt;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import app.demo.RandomMultiItem;
import density.DensityUtils;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * description: 小窝动态: 日记
 */
public class QuareTixSharingDiaryFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_small_nest_sharing_diary, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView rvFragmentQuareTixSharingDiary = view.findViewById(R.id.rv_fragment_small_nest_sharing_diary);
        rvFragmentQuareTixSharingDiary.setLayoutManager(new LinearLayoutManager(getContext()));
        DiaryAdapter adapter = new DiaryAdapter();
        adapter.bindToRecyclerView(rvFragmentQuareTixSharingDiary);

        View headerView = new View(getContext());
        // A blank view at least 7dp tall is set as the footer, leaving space below the last row.
        headerView.setMinimumHeight(DensityUtils.dpToPx(7f));
        adapter.setFooterView(headerView);


        List<RandomMultiItem> randoms = new ArrayList<>();
        // Ten items make the first page; each load-more adds a batch of the same size.
        for (int i = 0; i < 10; i++) {
            RandomMultiItem item = new RandomMultiItem();
            randoms.add(item);
        }

        adapter.addData(randoms);

        // The listener is registered after the first data is added, and the lambda hands this
        // adapter to the static scheduler.
        adapter.setOnLoadMoreListener(() -> scheduleLoadMore(adapter), rvFragmentQuareTixSharingDiary);
    }

    @Override
    public String toString() {
        // Returns a fixed label in place of the default class name and hash.
        return "日记";
    }

    private class DiaryAdapter extends BaseMultiItemQuickAdapter<RandomMultiItem, com.chad.library.adapter.base.BaseViewHolder> {
        /**
         * Shared placeholder and error image for every photo view: a flat grey rectangle with 4dp
         * corners.
         */
        private GradientDrawable circleBackground;
        /**
         * Grey oval with a 20dp intrinsic size, shown in the avatar slot while loading and on
         * failure.
         */
        private ShapeDrawable dotDrawable;

        public DiaryAdapter() {
            super(new ArrayList<>());

            // Only types 0, 1 and 3 get layouts. convert loads photos only for 1 and 3, so type 0
            // rows show just text and the avatar.
            this.addItemType(0, R.layout.small_nest_sharing_diary_recycler_item_0);
            this.addItemType(1, R.layout.small_nest_sharing_diary_recycler_item_1);
            this.addItemType(3, R.layout.small_nest_sharing_diary_recycler_item_3);

            circleBackground = new GradientDrawable();
            circleBackground.setColor(Color.parseColor("#EAEAEA"));
            circleBackground.setCornerRadius(DensityUtils.dpToPx(4f));

            dotDrawable = new ShapeDrawable(new OvalShape());
            dotDrawable.setColorFilter(Color.parseColor("#EAEAEA"), PorterDuff.Mode.ADD);
            dotDrawable.setIntrinsicWidth(DensityUtils.dpToPx(20f));
            dotDrawable.setIntrinsicHeight(DensityUtils.dpToPx(20f));
        }

        @Override
        protected void convert(com.chad.library.adapter.base.BaseViewHolder helper, RandomMultiItem item) {
            // Every layout has the avatar and the four text views, so these are filled before the
            // type checks.
            ImageView imageView = helper.getView(R.id.iv_small_nest_sharing_diary_recycler_item_head);
            helper.setText(R.id.tv_small_nest_sharing_diary_recycler_item_content, item.getSubtitle())
                    .setText(R.id.tv_small_nest_sharing_diary_recycler_item_title, item.getTitle())
                    .setText(R.id.tv_small_nest_sharing_diary_recycler_item_position, item.getFooter())
                    .setText(R.id.tv_small_nest_sharing_diary_recycler_item_time, item.getDateText());
            // The avatar is cached with DiskCacheStrategy.ALL and cropped to a circle. dotDrawable
            // covers both the loading state and the failed state.
            GlideKt.withView(imageView)
                    .load(item.getAvatarUrl())
                    .placeholder(dotDrawable)
                    .error(dotDrawable)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .circleCrop()
                    .into(imageView);
            // One 4dp corner transform is built per bind and shared by all photo requests for that
            // row.
            RoundedCorners transformation = new RoundedCorners(DensityUtils.dpToPx(4f));


            // Type 1 rows need at least one image URL, because get(0) is read without a size
            // check.
            if(item.getItemType() == 1){
                ImageView ivPhoto = helper.getView(R.id.iv_small_nest_sharing_diary_recycler_item_photo);
                // CenterCrop runs before the rounded corners, so the corners are cut from the
                // cropped image.
                GlideKt.withView(ivPhoto)
                        .load(item.getImageUrls().get(0))
                        .placeholder(circleBackground)
                        .error(circleBackground)
                        .apply(new RequestOptions().transform(new CenterCrop(), transformation))
                        .into(ivPhoto);
            }
            // Type 3 rows need at least three URLs, and the photo layout's first three children
            // must be ImageViews; URL i is loaded into child i.
            if(item.getItemType() == 3){
                LinearLayout llPhoto = helper.getView(R.id.ll_small_nest_sharing_diary_recycler_item_photo);
                GlideKt.withContext(llPhoto.getContext())
                        .load(item.getImageUrls().get(0))
                        .placeholder(circleBackground)
                        .error(circleBackground)
                        .apply(new RequestOptions().transform(new CenterCrop(), transformation))
                        .into((ImageView) llPhoto.getChildAt(0));

                GlideKt.withContext(llPhoto.getContext())
                        .load(item.getImageUrls().get(1))
                        .placeholder(circleBackground)
                        .error(circleBackground)
                        .apply(new RequestOptions().transform(new CenterCrop(), transformation))
                        .into((ImageView) llPhoto.getChildAt(1));

                GlideKt.withContext(llPhoto.getContext())
                        .load(item.getImageUrls().get(2))
                        .placeholder(circleBackground)
                        .error(circleBackground)
                        .apply(new RequestOptions().transform(new CenterCrop(), transformation))
                        .into((ImageView) llPhoto.getChildAt(2));
            }
        }
    }

    private static void scheduleLoadMore(DiaryAdapter adapter) {
        // A Handler created with no arguments uses the calling thread's looper, so the append runs
        // 1000ms later on that same thread.
        new Handler().postDelayed(() -> loadMoreData(adapter), 1000);
    }

    private static void loadMoreData(DiaryAdapter adapter) {
        List<RandomMultiItem> newData = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            RandomMultiItem item = new RandomMultiItem();
            newData.add(item);
        }
        // loadMoreComplete after addData lets the adapter request the next page the next time the
        // end is reached.
        adapter.addData(newData);
        adapter.loadMoreComplete();
        // If the footer and the load-more row each count as an item, 190 items give a count of 192
        // and paging continues, while 200 items give 202 and paging ends.
        if (adapter.getItemCount() > 200) {
            adapter.loadMoreEnd();
        }
    }
}
