/*
 * An item view that shows one picture inside a skinned frame, sized from a FavoriteContentItem.
 * initViews builds the frame and an inset image view. setItem first sizes both from the item's
 * width and height times baseSize. It then loads the picture from the resource directory when
 * readable, otherwise from the server, and hands the item to the superclass. setImagePath reshapes
 * the image box to the picture's aspect ratio, and setSkin swaps the frame drawable by name.
 */
package com.melvoza.obvabex.module.myfavorite.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.melvoza.obvabex.GlideKt;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.myfavorite.model.FavoriteContentItem;
import com.melvoza.obvabex.utils.resource.FileUtils;

import app.display.DisplayUtils;

import config.ApiConfig;
import imaging.ImageOptions;

import java.io.File;

import com.bumptech.glide.request.target.SimpleTarget;

import com.bumptech.glide.request.transition.Transition;

public class FavoriteItemImage extends FavoriteItemView {

    /**
     * This is static, so every initViews call overwrites it from the same dimension resource.
     */
    private static int padding5;
    private FrameLayout frameView;
    private AppCompatImageView imageView;
    /**
     * setItem, setImagePath and setImageUrl all edit and apply this one params object, so a size
     * set by setItem is later reshaped by setImagePath.
     */
    private FrameLayout.LayoutParams imageParams;
    private int imageSize, imagePadding;

    public FavoriteItemImage(Context context) {
        super(context);
    }

    public FavoriteItemImage(Context context, boolean createMode) {
        super(context, createMode);
    }

    public FavoriteItemImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FavoriteItemImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sizing runs before loading, so setImagePath reshapes the box the item asked for.
     */
    @Override
    public void setItem(FavoriteContentItem item) {
        // Width and height are multiples of baseSize; e.g. width 0.5 on a 1080-wide screen gives
        // 540 px, and with imagePadding 10 the inner image is 520 px wide. A zero or negative
        // dimension keeps the previous size.
        if (item.width > 0 && item.height > 0) {
            int width = (int) (item.width * baseSize); // 宽高修改
            int height = (int) (item.height * baseSize);
            itemParams.width = width;
            itemParams.height = height;
            imageParams.width = width - imagePadding * 2;
            imageParams.height = height - imagePadding * 2;
            imageParams.leftMargin = imagePadding;
            imageParams.bottomMargin = imagePadding;
            imageParams.topMargin = imagePadding;
            imageParams.rightMargin = imagePadding;
            imageView.setLayoutParams(imageParams);
        }
        // An empty fileName skips loading entirely, even when serverPath is set; the readability
        // check builds the same path that setImagePath builds from fileName.
        if (!TextUtils.isEmpty(item.fileName)) {
            String absPath = FileUtils.getResourceDir() + File.separator + item.fileName;
            if (FileUtils.isFileReadable(absPath)) {
                setImagePath(item.fileName);
            } else {
                setImageUrl(item);
            }
        }
        super.setItem(item);
    }

    @Override
    protected void initViews() {
        // 一个Frame View状
        padding5 = getResources().getDimensionPixelOffset(R.dimen.default_item_padding);
        // baseSize is the screen width, and the default image area is a square of 60% of it, e.g.
        // 648 px on a 1080-wide screen; the padding is padding5 divided by the inherited scale.
        baseSize = DisplayUtils.getScreenWidth(getContext());
        imageSize = (int) (baseSize * 0.6f); // 默认显示区域
        imagePadding = (int) (padding5 / scale); // 内边距
        frameView = new FrameLayout(getContext());
        frameView.setBackgroundResource(R.drawable.ic_item_blue);
        itemParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        imageParams = new FrameLayout.LayoutParams(imageSize - imagePadding * 2, imageSize - imagePadding * 2); // 减去间距
        imageParams.leftMargin = imagePadding;
        imageParams.rightMargin = imagePadding;
        imageParams.topMargin = imagePadding;
        imageParams.bottomMargin = imagePadding;
        imageView = new AppCompatImageView(getContext());
        // The inner image takes no focus and no clicks itself.
        imageView.setFocusable(false);
        imageView.setFocusableInTouchMode(false);
        imageView.setClickable(false);
        frameView.addView(imageView, imageParams);
        addContent(frameView);
        setDragScaleVisible(true);
        setDragRotateVisible(true);
    }

    @Override
    public void setFavoriteContentItem(FavoriteContentItem item) {
        super.setFavoriteContentItem(item);
    }

    /**
     * Only the bounds are decoded, with no pixels, to get the picture's aspect ratio; if they
     * can't be read, the box keeps its current size and the load still runs.
     */
    public void setImagePath(String fileName) {
        if (TextUtils.isEmpty(fileName) || imageView == null) {
            return;
        }
        String filepath = FileUtils.getResourceDir() + File.separator + fileName;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filepath, options);
        if (options.outHeight > 0 && options.outWidth > 0) {
            // For a wide picture the box is first turned so width is its longer side, then height
            // follows the ratio; e.g. box 520x520 and picture 2000x1000 give a height of 260.
            if (options.outHeight <= options.outWidth) {
                // 横图：宽不小于高
                if (imageParams.height > imageParams.width) {
                    int sizeS = imageParams.width;
                    imageParams.width = imageParams.height;
                    imageParams.height = sizeS;
                }
                imageParams.height = imageParams.width * options.outHeight / options.outWidth; // 宽一定，高为正比
            } else {
                // For a tall picture the height is recomputed from the width, then the width from
                // that height, so the width returns to about its old value; e.g. width 520 and
                // picture 1000x2000 give 1040 high and 520 wide.
                imageParams.height = imageParams.width * options.outHeight / options.outWidth;
                imageParams.width = imageParams.height * options.outWidth / options.outHeight;
            }
        }
        imageView.setLayoutParams(imageParams);
        options.inJustDecodeBounds = false;
        GlideKt.withContext(getContext())
                .load(filepath)
                .apply(ImageOptions.DEFAULT)
                .into(imageView);
    }

    /**
     * The URL is FILE_BASE_URL, a slash and serverPath. The image gets the current params without
     * any aspect adjustment, and an empty serverPath loads nothing.
     */
    public void setImageUrl(FavoriteContentItem item) {
        if (TextUtils.isEmpty(item.serverPath) || imageView == null) {
            return;
        }
        String urlPath = ApiConfig.FILE_BASE_URL + "/" + item.serverPath;
        GlideKt.withContext(getContext())
                .asBitmap()
                .load(urlPath)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {

                    }
                });
        imageView.setLayoutParams(imageParams);
        GlideKt.withContext(getContext())
                .load(urlPath)
                .apply(ImageOptions.DEFAULT)
                .into(imageView);
    }

    /**
     * The frame drawable is looked up by the name ic_item_<paper> at runtime, e.g. "red" finds
     * ic_item_red. An empty paper or an unknown name (id 0) falls back to ic_item_blue.
     */
    @Override
    public void setSkin(String paper) {
        super.setSkin(paper);
        if (!TextUtils.isEmpty(paper)) {
            int ic_id = getResources().getIdentifier(String.format("ic_item_%s", paper), "drawable", getContext().getPackageName());
            if (ic_id > 0) {
                frameView.setBackgroundResource(ic_id);
            } else {
                frameView.setBackgroundResource(R.drawable.ic_item_blue);
            }
        } else {
            frameView.setBackgroundResource(R.drawable.ic_item_blue);
        }
    }

}
