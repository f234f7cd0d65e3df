package loader;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/** Makes a banner's page view and shows one picture (path, url or resource) in it. */
public abstract class ImageLoader {

    public View createImageView(Context context) {
        return new ImageView(context);
    }

    public abstract void displayImage(Context context, Object path, View view);
}
