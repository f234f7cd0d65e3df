/*
 * Shows picked photos and videos as a grid of square tiles, with a trailing add tile whenever
 * fewer than maxCount items are held. The items list is the only shared state. getItemCount and
 * getItemViewType work out from its size whether the add tile exists, while addItem, addAll,
 * removePath and each tile's delete button change the list and notify the RecyclerView.
 * PhotoViewHolder builds every tile in code inside a SquareFrameLayout and loads either a local
 * file or a remote URL into it. Taps go to the ChoiceListener, and compensateMargins trims the
 * list's own margins by the tile margin so the outer edge spacing does not grow.
 */
package com.melvoza.obvabex.module.drawer.education.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melvoza.obvabex.GlideKt;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.melvoza.obvabex.view.CenterContentImageView;
import app.display.DisplayUtils;
import config.ApiConfig;
import categories.ScheduleMeta;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The adapter of choice photo grid list
 */
public class ChoicePhotoAdapter extends RecyclerView.Adapter<ChoicePhotoAdapter.PhotoViewHolder> {
    /**
     * Upper bound on the grid's cell count; once the item count reaches it, the add tile
     * disappears.
     */
    private int maxCount;
    private List<ScheduleMeta> items = new ArrayList<>();
    private ChoiceListener listener;
    /**
     * Margin in pixels on every side of each tile; compensateMargins removes the same amount from
     * the list.
     */
    private int margin;
    /**
     * Tile width in pixels. The -1 passed by the two-argument constructor equals
     * ViewGroup.LayoutParams.MATCH_PARENT, so the tile fills the width the layout manager gives
     * it.
     */
    private int itemWidth;

    public ChoicePhotoAdapter(int maxCount, int itemWidth, int margin) {
        this.maxCount = maxCount;
        this.margin = margin;
        this.itemWidth = itemWidth;
    }

    public ChoicePhotoAdapter(int maxCount, int margin) {
        this(maxCount, -1, margin);
    }


    /**
     * Appends without checking maxCount, so the list can hold more than the grid shows;
     * getItemCount still caps the cells at maxCount. Null or empty input skips the refresh.
     */
    public void addAll(List<ScheduleMeta> newItems) {
        if (newItems == null || newItems.size() == 0) {
            return;
        }
        this.items.addAll(newItems);
        this.notifyDataSetChanged();
    }

    /**
     * Returns getSemester of each item in list order; bind uses the same value as the local file
     * name.
     */
    public String[] getPaths() {
        String[] paths = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            paths[i] = items.get(i).getSemester();
        }
        return paths;
    }

    /**
     * Appends only while below maxCount; further calls are ignored. Worked: maxCount 3 with two
     * items shows two photos plus the add tile. Adding a third gives size 3, so no insert is
     * notified because the count stays at 3 and the add tile's cell turns into the photo, which
     * the range change from position 2 rebinds. Below the cap the add tile moves down one, so an
     * insert is reported.
     */
    public void addItem(ScheduleMeta path) {
        if (items.size() < maxCount) {
            this.items.add(this.items.size(), path);
            if (this.items.size() < maxCount) {
                notifyItemInserted(this.items.size() - 1);
            }
            notifyItemRangeChanged(this.items.size() - 1, getItemCount());
        }
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        // The lambdas capture the position at bind time, so they stay correct only if rows are
        // rebound after items shift.
        holder.getImageView().setOnClickListener(v -> onItemClick(position, holder, v));
        holder.getDeleteButton().setOnClickListener(v -> onDeleteClick(position, v));

        // The add tile has no item to bind, so only its HD badge is hidden.
        if (getItemViewType(position) != 3) {
            holder.bind(items.get(position));
        } else {
            holder.setHdVisible(false);
        }
    }

    /**
     * Returns the backing list itself, so changes made through it are not notified to the
     * RecyclerView.
     */
    public List<ScheduleMeta> getData() {
        return items;
    }


    /**
     * Does nothing without a listener. The add tile reports onAddClick; a photo tile reports its
     * item and position.
     */
    private void onItemClick(int position, PhotoViewHolder holder, View view) {
        if (listener != null) {
            if (getItemViewType(position) == 3) {
                listener.onAddClick(holder.getImageView());
            } else {
                listener.onPhotoClick(holder.getImageView(), this.items.get(position), position);
            }
        }
    }

    /**
     * Full refresh, because removing a photo shifts every later tile and, at maxCount, brings back
     * the add tile.
     */
    private void onDeleteClick(int position, View view) {
        this.items.remove(position);
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        // Worked: maxCount 9 with 4 items gives 5 cells, four photos plus add; with 9 or more
        // items it gives 9 cells and no add tile.
        return this.items.size() >= maxCount ? maxCount : this.items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // 3 marks the add tile. Photo cells get RecyclerView.Adapter's default type, 0.
        return position < this.items.size() ? super.getItemViewType(position) : 3;
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The view type is ignored: every cell gets the same code-built tile, and the add tile is
        // told apart only at bind time.
        return PhotoViewHolder.create(viewGroup.getContext(), itemWidth, margin);
    }

    /**
     * Removes the first item whose getSemester equals path; a null or unmatched path changes
     * nothing. Worked with maxCount 3: from 3 items (no add tile), removal leaves 2 photos plus
     * the add tile, still 3 cells, so no removal is notified and only the range change rebinds.
     * From 2 items, the count drops from 3 cells to 2, so notifyItemRemoved is sent.
     */
    public void removePath(String path) {
        int index = -1;
        for (int i = 0; i < this.items.size(); i++) {
            if (path != null && path.equals(this.items.get(i).getSemester())) {
                index = i;
                break;
            }
        }
        if (index < 0) {
            return;
        }
        this.items.remove(index);
        if (this.items.size() < maxCount - 1) {
            notifyItemRemoved(index);
        }
        notifyItemRangeChanged(index - 1, getItemCount());
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public ChoicePhotoAdapter setListener(ChoiceListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Tap callbacks; both receive the tapped tile's image view.
     */
    public interface ChoiceListener {
        void onPhotoClick(ImageView delView, ScheduleMeta path, int position);

        void onAddClick(ImageView delView);
    }

    /**
     * The view holder
     */
    static class PhotoViewHolder extends RecyclerView.ViewHolder {

        private CenterContentImageView imageView;
        private ImageView deleteButton;
        private ImageView hdImageView;

        /**
         * Finds the children by the ids that create assigns, so it works only with tiles built by
         * create.
         */
        private PhotoViewHolder(View itemView) {
            super(itemView);
            hdImageView = itemView.findViewById(R.id.iv_hd_image);
            imageView = itemView.findViewById(R.id.image);
            deleteButton = itemView.findViewById(R.id.button);
        }

        /**
         * Creates view holder.
         */
        static PhotoViewHolder create(Context context, int itemWidth, int margin) {
            // The height of 1 has no lasting effect, because SquareFrameLayout measures its height
            // equal to its width.
            FrameLayout layout = new SquareFrameLayout(context);
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(itemWidth, 1);
            lp.setMargins(margin, margin, margin, margin);
            layout.setLayoutParams(lp);
            // A light grey background plus 1px padding leaves a thin grey border around the image.
            layout.setBackgroundColor(Color.parseColor("#EDEDED"));
            layout.setPadding(1, 1, 1, 1);


            // The HD badge is 24x15dp, sits in the bottom-end corner with 5dp insets, and stays
            // hidden until bind shows it.
            ImageView hdImageView = new ImageView(context);
            hdImageView.setId(R.id.iv_hd_image);
            hdImageView.setImageResource(R.drawable.ic_hd_image_selected);
            hdImageView.setVisibility(View.GONE);
            FrameLayout.LayoutParams hdLp = new FrameLayout.LayoutParams(DisplayUtils.dpToPxWithContext(context, 24.0F), DisplayUtils.dpToPxWithContext(context, 15.0F));
            hdLp.gravity = Gravity.END | Gravity.BOTTOM;
            hdLp.bottomMargin = DisplayUtils.dpToPxWithContext(context, 5.0F);
            hdLp.rightMargin = DisplayUtils.dpToPxWithContext(context, 5.0F);
            hdImageView.setLayoutParams(hdLp);

            // The delete button sits in the top-end corner and stays invisible, though it still
            // takes space, until bind shows it for a photo.
            ImageView delBtn = new ImageView(context);
            delBtn.setImageResource(R.drawable.ic_story_del);
            delBtn.setAdjustViewBounds(true);
            delBtn.setScaleType(ImageView.ScaleType.FIT_XY);
            delBtn.setBackgroundColor(Color.TRANSPARENT);
            delBtn.setVisibility(View.INVISIBLE);
            delBtn.setId(R.id.button);

            // Starts as the add icon with no overlay icon, which is what the add tile displays.
            CenterContentImageView imageView = new CenterContentImageView(context);
            imageView.setImageResource(R.drawable.ic_add_to);
            imageView.setIconDrawableRes(0);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setId(R.id.image);

            // The image is added first, so the delete button and HD badge draw on top of it.
            layout.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            layout.addView(delBtn, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END));
            layout.addView(hdImageView);
            return new PhotoViewHolder(layout);
        }

        public ImageView getDeleteButton() {
            return deleteButton;
        }


        public ImageView getImageView() {
            return imageView;
        }

        /**
         * The HD badge follows isDeleted, and the video overlay follows FileUtils.isVideo on
         * getSemester. The image comes from the file named getSemester in the resource directory
         * when that file exists; otherwise it comes from RESOURCE_BASE_URL joined with getGrade.
         * Both paths show error_imager while loading and on failure.
         */
        public void bind(ScheduleMeta scheduleMeta) {
            hdImageView.setVisibility(scheduleMeta.isDeleted() ? View.VISIBLE : View.GONE);
            deleteButton.setVisibility(View.VISIBLE);

            if (FileUtils.isVideo(scheduleMeta.getSemester())) {
                imageView.setIconDrawableRes(R.drawable.home_list_player);
            } else {
                imageView.setIconDrawableRes(0);
            }

            File file = new File(FileUtils.getResourceDir(), scheduleMeta.getSemester());
            String url = ApiConfig.RESOURCE_BASE_URL + File.separator + scheduleMeta.getGrade();
            if (file.exists()) {
                GlideKt.withView(imageView)
                        .load(file)
                        .placeholder(R.drawable.error_imager)
                        .error(R.drawable.error_imager)
                        .into(imageView);
            } else {
                GlideKt.withView(imageView)
                        .load(url)
                        .placeholder(R.drawable.error_imager)
                        .error(R.drawable.error_imager)
                        .into(imageView);
            }
        }

        public void setHdVisible(boolean visible) {
            hdImageView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Square frame layout: its height follows its measured width
     */
    private static class SquareFrameLayout extends FrameLayout {

        public SquareFrameLayout(Context context) {
            super(context);
        }


        /**
         * First takes its own size from the specs (0 when a spec is unspecified). It then measures
         * the children with the measured width as an exact spec for both dimensions, so the height
         * always equals the width; a 300px-wide tile becomes 300x300.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
            int childWidthSize = getMeasuredWidth();
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }

    }

    /**
     * Shrinks each of the list's margins by the tile margin, so the outer tiles' margin takes its
     * place. When a side's margin is smaller than the tile margin, that margin becomes 0 and the
     * shortfall comes out of the same side's padding, clamped at 0. Worked: margin 8, leftMargin 5
     * and paddingLeft 10 give leftMargin 0 and paddingLeft 7. Only MarginLayoutParams are changed,
     * and each call subtracts again.
     */
    public void compensateMargins(RecyclerView photoList) {
        ViewGroup.LayoutParams viewGroupParams = photoList.getLayoutParams();
        if (viewGroupParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) viewGroupParams;

            // Paddings are read before any change, so sides whose margin is large enough keep
            // their padding.
            int paddingLeft = photoList.getPaddingLeft();
            int paddingTop = photoList.getPaddingTop();
            int paddingRight = photoList.getPaddingRight();
            int paddingBottom = photoList.getPaddingBottom();

            if (params.leftMargin >= margin) {
                params.leftMargin -= margin;
            } else {
                paddingLeft = photoList.getPaddingLeft() - (margin - params.leftMargin);
                paddingLeft = paddingLeft < 0 ? 0 : paddingLeft;
                params.leftMargin = 0;
            }

            if (params.topMargin >= margin) {
                params.topMargin -= margin;
            } else {
                paddingTop = photoList.getPaddingTop() - (margin - params.topMargin);
                paddingTop = paddingTop < 0 ? 0 : paddingTop;
                params.topMargin = 0;
            }

            if (params.rightMargin >= margin) {
                params.rightMargin -= margin;
            } else {
                paddingRight = photoList.getPaddingRight() - (margin - params.rightMargin);
                paddingRight = paddingRight < 0 ? 0 : paddingRight;
                params.rightMargin = 0;
            }

            if (params.bottomMargin >= margin) {
                params.bottomMargin -= margin;
            } else {
                paddingBottom = photoList.getPaddingBottom() - (margin - params.bottomMargin);
                paddingBottom = paddingBottom < 0 ? 0 : paddingBottom;
                params.bottomMargin = 0;
            }

            // Setting the params again makes the changed margins take effect.
            photoList.setLayoutParams(params);
            photoList.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
    }

}
