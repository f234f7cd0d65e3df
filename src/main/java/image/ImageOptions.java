package image;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide options the screens share: a centre-cropped load, the size multiplier of the small
 * thumbnail shown first while a preview image loads, the disk cache modes of full and preview
 * loads, and the option sets that carry them.
 */
public final class ImageOptions {

    public static final RequestOptions centerCrop = RequestOptions.centerCropTransform();

    public static final float THUMBNAIL = 0.2f;

    public static final DiskCacheStrategy ALL = DiskCacheStrategy.ALL;

    public static final DiskCacheStrategy NONE = DiskCacheStrategy.NONE;

    /** Full loads keep the decoded image on disk. */
    public static final DiskCacheStrategy NORMAL = DiskCacheStrategy.RESOURCE;

    /** Preview loads keep the source data, so other sizes decode from it. */
    public static final DiskCacheStrategy PREVIEW = DiskCacheStrategy.DATA;

    public static final DiskCacheStrategy fullPlaceholder = NORMAL;

    public static final DiskCacheStrategy previewPlaceholder = PREVIEW;

    public static final RequestOptions normal = new RequestOptions().diskCacheStrategy(NORMAL);

    public static final RequestOptions preview = new RequestOptions().diskCacheStrategy(PREVIEW).centerCrop();

    private ImageOptions() {
    }
}
