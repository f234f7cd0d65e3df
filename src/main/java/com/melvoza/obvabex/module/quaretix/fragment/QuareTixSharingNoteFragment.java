/*
 * Builds a scrolling list of sample entries that grows as the user reaches its end. onViewCreated
 * fills the adapter with 20 RandomMultiItem objects and registers a load-more listener. Each
 * load-more request goes through scheduleLoadMore, which waits one second and then lets
 * loadMoreData append 10 more entries, until the item count passes 200. The inner adapter maps
 * item types 0, 1 and 3 to separate row layouts. It binds four text fields and a round avatar for
 * every row, plus one photo for type 1 or three photos for type 3.
 */
package com.melvoza.obvabex.module.quaretix.fragment;

import app.demo.RandomMultiItem;
import app.display.DisplayUtils;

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

import com.melvoza.obvabex.GlideKt;
import com.melvoza.obvabex.R;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public class QuareTixSharingNoteFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; attaching here as well would add it twice.
        return inflater.inflate(R.layout.fragment_small_nest_sharing_diary, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //noinspection ConstantConditions
        RecyclerView recyclerView = view.findViewById(R.id.rv_fragment_small_nest_sharing_diary);
        // A LinearLayoutManager with no orientation argument lays rows out vertically.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        SharingDiaryAdapter adapter = new SharingDiaryAdapter();
        // bindToRecyclerView sets the adapter on the list, so no separate setAdapter call is
        // needed.
        adapter.bindToRecyclerView(recyclerView);
        // Spacer below the last item
        View view2 = new View(getContext());
        view2.setMinimumHeight(DisplayUtils.dpToPx(7.0F));
        adapter.setFooterView(view2);

        List<RandomMultiItem> list = new ArrayList<>();
        // First page: 20 entries, each with whatever content RandomMultiItem generates.
        for (int i = 0; i < 20; i++) {
            list.add(new RandomMultiItem());
        }
        adapter.addData(list);

        // The listener only schedules the work; the data is appended later by loadMoreData.
        adapter.setOnLoadMoreListener(() -> scheduleLoadMore(adapter), recyclerView);

    }

    /**
     * Appends one page of 10 entries and ends the current load-more round, so the data grows 20,
     * 30, 40 and so on.
     */
    private static void loadMoreData(SharingDiaryAdapter adapter) {
        List<RandomMultiItem> list = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            list.add(new RandomMultiItem());
        }
        adapter.addData(list);
        adapter.loadMoreComplete();
        // loadMoreComplete runs first, and loadMoreEnd then overrides it once more than 200 rows
        // are counted, which stops further load-more callbacks.
        if (adapter.getItemCount() > 200) {
            adapter.loadMoreEnd();
        }
    }

    private static void scheduleLoadMore(SharingDiaryAdapter adapter) {
        // The no-argument Handler uses the calling thread's Looper, which is the UI thread here,
        // so adapter changes happen there after the 1000 ms delay.
        new Handler().postDelayed(() -> loadMoreData(adapter), 1000);
    }

    /**
     * Non-static inner class. Both placeholders are built once and shared by every row it binds.
     */
    private class SharingDiaryAdapter extends BaseMultiItemQuickAdapter<RandomMultiItem, BaseViewHolder> {

        /**
         * Rounded-rectangle placeholder with a 4dp radius, used while photos load or when they
         * fail.
         */
        private GradientDrawable placeHolder;
        /**
         * Oval placeholder with a 20dp intrinsic size, used for the avatar while it loads or when
         * it fails.
         */
        private ShapeDrawable placeHolder2;

        public SharingDiaryAdapter() {
            super(new ArrayList<>());
            // Each item's getItemType must return 0, 1 or 3. Type 0 rows get only text and an
            // avatar.
            addItemType(0, R.layout.small_nest_sharing_diary_recycler_item_0);
            addItemType(1, R.layout.small_nest_sharing_diary_recycler_item_1);
            addItemType(3, R.layout.small_nest_sharing_diary_recycler_item_3);

            placeHolder = new GradientDrawable();
            placeHolder.setColor(Color.parseColor("#EAEAEA"));
            placeHolder.setCornerRadius(DisplayUtils.dpToPx(4.0F));

            placeHolder2 = new ShapeDrawable(new OvalShape());
            placeHolder2.setColorFilter(Color.parseColor("#EAEAEA"), PorterDuff.Mode.ADD);
            placeHolder2.setIntrinsicWidth(DisplayUtils.dpToPx(20.0F));
            placeHolder2.setIntrinsicHeight(DisplayUtils.dpToPx(20.0F));
        }

        @Override
        protected void convert(BaseViewHolder helper, RandomMultiItem item) {
            // Read for every row type, so all three row layouts need this avatar view.
            ImageView imageView = helper.getView(R.id.iv_small_nest_sharing_diary_recycler_item_head);

            helper
                    .setText(R.id.tv_small_nest_sharing_diary_recycler_item_content, item.getSubtitle())
                    .setText(R.id.tv_small_nest_sharing_diary_recycler_item_title, item.getTitle())
                    .setText(R.id.tv_small_nest_sharing_diary_recycler_item_position, item.getFooter())
                    .setText(R.id.tv_small_nest_sharing_diary_recycler_item_time, item.getDateText());


            // DiskCacheStrategy.ALL caches both the source image and the circle-cropped result.
            // circleCrop clips the avatar to a circle.
            GlideKt.withView(imageView)
                    .load(item.getAvatarUrl())
                    .placeholder(placeHolder2)
                    .error(placeHolder2)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .circleCrop()
                    .into(imageView);


            // CenterCrop runs before RoundedCorners, so the 4dp corners are rounded on the already
            // cropped image.
            RoundedCorners transformation = new RoundedCorners(DisplayUtils.dpToPx(4.0F));

            // Type 1 rows need at least one image URL; only the first one is shown.
            if (item.getItemType() == 1) {
                ImageView imageView1 = helper.getView(R.id.iv_small_nest_sharing_diary_recycler_item_photo);

                GlideKt.withView(imageView1)
                        .load((String) item.getImageUrls().get(0))
                        .placeholder(placeHolder)
                        .error(placeHolder)
                        .apply(new RequestOptions().transforms(new CenterCrop(), transformation))
                        .into(imageView1);


            }

            // Type 3 rows need at least three image URLs, and the photo container needs ImageView
            // children at indexes 0 to 2. Fewer of either makes get or the cast throw.
            if (item.getItemType() == 3) {
                LinearLayout linearLayout = helper.getView(R.id.ll_small_nest_sharing_diary_recycler_item_photo);

                GlideKt.withContext(linearLayout.getContext())
                        .load((String) item.getImageUrls().get(0))
                        .placeholder(placeHolder)
                        .error(placeHolder)
                        .apply(new RequestOptions().transforms(new CenterCrop(), transformation))
                        .into((ImageView) linearLayout.getChildAt(0));

                GlideKt.withContext(linearLayout.getContext())
                        .load((String) item.getImageUrls().get(1))
                        .placeholder(placeHolder)
                        .error(placeHolder)
                        .apply(new RequestOptions().transforms(new CenterCrop(), transformation))
                        .into((ImageView) linearLayout.getChildAt(1));

                GlideKt.withContext(linearLayout.getContext())
                        .load((String) item.getImageUrls().get(2))
                        .placeholder(placeHolder)
                        .error(placeHolder)
                        .apply(new RequestOptions().transforms(new CenterCrop(), transformation))
                        .into((ImageView) linearLayout.getChildAt(2));


            }
        }
    }

    /**
     * Returns a fixed label instead of the default class-and-hash string.
     */
    @Override
    public String toString() {
        return "记事";
    }
}
