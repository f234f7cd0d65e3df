package com.melvoza.obvabex.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.github.chrisbanes.photoview.PhotoView;

/** A picture that zooms and pans; a single tap goes to its ImageClickListener. */
public class MatrixImageView extends PhotoView {

    /** A single tap on the picture. */
    public interface ImageClickListener {
        void onImageClick();
    }

    public MatrixImageView(Context context) {
        super(context);
    }

    public MatrixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnImageClickListener(final ImageClickListener listener) {
        setOnPhotoTapListener((view, x, y) -> {
            if (listener != null) {
                listener.onImageClick();
            }
        });
    }
}
