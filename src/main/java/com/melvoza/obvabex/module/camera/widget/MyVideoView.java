package com.melvoza.obvabex.module.camera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/** The video player of the previews and the camera editor. */
public class MyVideoView extends VideoView {

    public MyVideoView(Context context) {
        super(context);
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
