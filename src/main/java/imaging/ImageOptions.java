package imaging;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/** Glide options the lists share: centre-cropped thumbnails cached on disk, and the disk cache mode. */
public final class ImageOptions {

    public static final RequestOptions DEFAULT = new RequestOptions()
            .centerCrop()
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

    public static final DiskCacheStrategy NORMAL = DiskCacheStrategy.AUTOMATIC;

    private ImageOptions() {
    }
}
