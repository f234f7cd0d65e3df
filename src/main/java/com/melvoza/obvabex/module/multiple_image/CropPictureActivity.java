/*
 * Shows the image at the intent's path in a CropView under a frame overlay, scalable between 0.8
 * and 3 times and rotatable in 90-degree steps. Confirming takes two steps. The first tap adds a
 * preview layer with the cropped bitmap to the container. Confirming that preview crops again,
 * saves a JPEG at quality 80 to a temp file and returns its path under the path extra with result
 * -1, which is RESULT_OK. Comparing the container's child count with the count recorded in
 * onCreate tells whether the preview is open.
 */
package com.melvoza.obvabex.module.multiple_image;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.almanac.ImageSaver;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.camera.view.CropView;
import com.melvoza.obvabex.module.camera.view.FrameOverlayView;
import com.melvoza.obvabex.utils.resource.FileUtils;

import files.FileDirs;
import files.FileType;

public class CropPictureActivity extends AppCompatActivity {

    private RelativeLayout container;

    private CropView cropView;
    private FrameOverlayView overlayView;

    private String imagePath;

    private int initialChildCount;

    /**
     * The preview's own positive button is wired back here; by then the container has one more
     * child, so the second branch saves.
     */
    private void onConfirmClick(View view) {
        // first confirm shows a preview; confirming the preview saves the crop
        if (container.getChildCount() == initialChildCount) {
            Bitmap bitmap = cropView.crop(overlayView.getFrameRect());
            View popupDialog = LayoutInflater.from(this)
                    .inflate(R.layout.dialog_picture_browse, container, false);
            container.addView(popupDialog);

            ImageView imageView = ((ImageView) findViewById(R.id.image));
            popupDialog.findViewById(R.id.tv_positive)
                    .setOnClickListener(this::onConfirmClick);
            popupDialog.findViewById(R.id.tv_negative)
                    .setOnClickListener(this::onNegativeClick);
            imageView.setImageBitmap(bitmap);
        } else {
            Bitmap bitmap = cropView.crop(overlayView.getFrameRect());
            String path = FileDirs.getFilePath(FileUtils.generateFileName(".jpg"), FileType.TYPE_TEMP);
            ImageSaver.saveBitmap(path, bitmap,
                    Bitmap.CompressFormat.JPEG, 80);
            Intent data = new Intent();
            data.putExtra("path", path);
            setResult(-1, data);

            finish();
        }
    }

    /**
     * Starts the crop for a result with request code 66, which the calling fragment's
     * onActivityResult matches.
     */
    public static void start(Fragment context, String path) {
        Intent starter = new Intent(context.getContext(), CropPictureActivity.class);
        starter.putExtra("path", path);
        context.startActivityForResult(starter, 66);
    }

    private void onNegativeClick(View view) {
        onBackPressed();
    }

    private void onRotateClick(View view) {
        cropView.rotate(90);
    }

    private void onCancelClick(View view) {
        onBackPressed();
    }

    /**
     * Back, cancel and the preview's negative button first remove the topmost added layer, closing
     * the preview; only with no extra layer does the activity close.
     */
    @Override
    public void onBackPressed() {
        if (container.getChildCount() > initialChildCount) {
            container.removeView(container.getChildAt(container.getChildCount() - 1));
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_crop_picture);

        imagePath = getIntent().getStringExtra("path");

        container = (RelativeLayout) findViewById(R.id.container);

        cropView = (CropView) findViewById(R.id.crop_view);
        overlayView = (FrameOverlayView) findViewById(R.id.overlay_view);

        // Recorded before anything is added, as the baseline that onConfirmClick and onBackPressed
        // compare against.
        initialChildCount = container.getChildCount();

        cropView.setFilePath(imagePath);
        cropView.setMaximumScale(3f);
        cropView.setMinimumScale(0.8f);

        findViewById(R.id.tv_positive).setOnClickListener(this::onConfirmClick);
        findViewById(R.id.tv_negative).setOnClickListener(this::onCancelClick);
        findViewById(R.id.ib_rotation).setOnClickListener(this::onRotateClick);
    }
}
