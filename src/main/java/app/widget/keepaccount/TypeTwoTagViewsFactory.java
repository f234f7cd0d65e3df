/*
 * Feeds rows to a collection widget that lists the tags MibeTixTagDao returns for type 2.
 * onDataSetChanged reloads the tags list, and getCount and getViewAt read from it. Each row shows
 * the tag name, an icon chosen by bindCategoryIcon, and a check mark when the tag matches
 * KeepAccountAppWidget's expenditure tag. Icons are fetched with Glide and waited on in place, so
 * building a row blocks the calling thread until the image loads or fails. Tapping a row hands the
 * tag back through a fill-in intent.
 */
package app.widget.keepaccount;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import config.ApiConfig;
import app.database.dao.MibeTixTagDao;
import app.display.DisplayUtils;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.MibeTixTag;
import com.melvoza.obvabex.module.mibetix.appwidget.KeepAccountAppWidget;
import com.melvoza.obvabex.utils.resource.FileUtils;

import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public final class TypeTwoTagViewsFactory implements RemoteViewsService.RemoteViewsFactory {

    public static final class Marker {

        private Marker() {

        }

    }

    static {
        new TypeTwoTagViewsFactory.Marker();
    }

    private final Context context;
    private final Intent intent;
    /**
     * Filled only by onDataSetChanged. It starts empty, so getCount is 0 until the first reload.
     */
    private List<MibeTixTag> tags;

    public TypeTwoTagViewsFactory(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
        this.tags = new ArrayList<>();

        if (intent != null) {
            intent.getIntExtra("categoryType", 0);
        }

    }

    private void loadRoundedIcon(final Context context, final int viewId, final String url, final RemoteViews views) {
        // Target size and corner radius are both 32dp, converted to pixels for the current
        // display.
        final int size = DisplayUtils.dpToPx(context, 32.0f);
        final int cornerRadius = DisplayUtils.dpToPx(context, 32.0f);
        final RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).encodeQuality(100).encodeFormat(Bitmap.CompressFormat.WEBP).fitCenter().transform(new RoundedCorners(cornerRadius));

        try {
            // submit(size, size).get() blocks until Glide delivers the transformed bitmap. Any
            // failure, including interruption, falls back to the default tag drawable.
            final Bitmap bitmap = (Bitmap) Glide.with(context).asBitmap().apply(options).load(url).submit(size, size).get();
            views.setImageViewBitmap(viewId, bitmap);
        } catch (Throwable e) {
            views.setImageViewResource(viewId, R.drawable.kz_default_tag_icon);
        }

    }

    private void loadIcon(final Context context, final int viewId, final String url, final RemoteViews views) {
        try {
            // No size is given, so Glide loads the image at its original dimensions.
            final Bitmap bitmap = (Bitmap) Glide.with(context).asBitmap().load(url).submit().get();
            views.setImageViewBitmap(viewId, bitmap);
        } catch (Throwable e) {
            views.setImageViewResource(viewId, R.drawable.kz_default_tag_icon);
        }

    }

    private void bindCategoryIcon(final Context context, final RemoteViews views, final MibeTixTag tag) {
        if (!TextUtils.isEmpty(tag.getTagIcon())) {
            final String format = "file:///android_asset/tagicon/%s.png";
            final Object[] args = new Object[]{tag.getTagIcon()};
            final String iconUrl = String.format(format, Arrays.copyOf(args, args.length));
            this.loadIcon(context, R.id.iv_keep_account_category_icon, iconUrl, views);
        } else if (!TextUtils.isEmpty(tag.getCustomTagImage())) {
            String imagePath = FileUtils.getResourceDir() + File.separator + tag.getCustomTagImage();
            // When the custom image is not readable on the device, it is requested instead from a
            // server path built from ApiConfig.baseUrl and the server-side image name.
            if (!FileUtils.isFileReadable(imagePath)) {
                imagePath = ApiConfig.baseUrl + File.separator + tag.getServerCustomTagImage();
            }

            this.loadRoundedIcon(context, R.id.iv_keep_account_category_icon, imagePath, views);
        } else {
            this.loadIcon(context, R.id.iv_keep_account_category_icon, "file:///android_asset/tagicon/kz_tag_icon_27.png", views);
        }

    }

    @Override
    public int getCount() {
        return this.tags.size();
    }

    @Override
    public RemoteViews getLoadingView() {
        return new RemoteViews(this.context.getPackageName(), R.layout.item_keep_account_category);
    }

    @Override
    public RemoteViews getViewAt(int position) {
        RemoteViews result = null;
        buildView:
        {
            // Positions outside 0..count-1 return null instead of a row.
            if (position >= 0 && position < this.getCount()) {
                final MibeTixTag tag = this.tags.get(position);
                final RemoteViews views = new RemoteViews(this.context.getPackageName(), R.layout.item_keep_account_category);
                views.setTextViewText(R.id.tv_keep_account_category_name, tag.getName());
                this.bindCategoryIcon(this.context, views, tag);
                final MibeTixTag selectedTag = KeepAccountAppWidget.Companion.getExpenditureTag();
                byte checked;
                // The match is by id, not by object identity, so a tag object loaded separately
                // still counts as selected.
                if (selectedTag != null && selectedTag.getId() == tag.getId()) {
                    checked = 1;
                } else {
                    checked = 0;
                }

                if (checked == 0) {
                    final int checkedViewId = R.id.iv_keep_account_category_checked;
                    // 8 is View.GONE and the 0 below is View.VISIBLE, so only the selected
                    // expenditure tag shows its check mark.
                    byte visibility = 8;
                    views.setViewVisibility(checkedViewId, visibility);
                } else {
                    final int checkedViewId = R.id.iv_keep_account_category_checked;
                    byte visibility = 0;
                    views.setViewVisibility(checkedViewId, visibility);
                }

                final Bundle bundle = new Bundle();
                // The whole tag is stored as a Serializable. When the row is tapped, Android
                // merges this fill-in intent into the collection's pending-intent template.
                bundle.putSerializable("com.melvoza.obvabex.action.EXTRA_DATA", tag);
                final Intent fillInIntent = new Intent();
                fillInIntent.putExtras(bundle);
                views.setOnClickFillInIntent(R.id.item_keep_account_category, fillInIntent);
                result = views;
                break buildView;
            }

            result = null;
        }

        return result;
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply list positions.
        return (long) position;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public void onCreate() {
        String message = "onCreate: " + hashCode();
    }

    @Override
    public void onDataSetChanged() {
        String message = "onDataSetChanged: " + hashCode();
        // Clearing and then adding in place keeps the same list object. getCount reflects the new
        // size once this returns.
        this.tags.clear();
        final List<MibeTixTag> queryList = (new MibeTixTagDao()).listByType(2);
        final List<MibeTixTag> tags = this.tags;
        tags.addAll(queryList);
    }

    @Override
    public void onDestroy() {
    }
}
