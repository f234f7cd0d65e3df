package image;

import com.bumptech.glide.request.RequestOptions;

/**
 * Glide options the screens share: a centre-cropped load, and the size multiplier of the small
 * thumbnail shown first while a preview image loads.
 */
public final class ImageOptions {

    public static final RequestOptions centerCrop = RequestOptions.centerCropTransform();

    public static final float THUMBNAIL = 0.2f;

    private ImageOptions() {
    }
}
