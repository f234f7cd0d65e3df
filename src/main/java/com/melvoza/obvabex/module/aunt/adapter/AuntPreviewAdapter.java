/*
 * Shows notes for preview, with edit and delete icons in edit mode. convert fills in the type
 * background and label, the date, the content and the tag views, and registers child clicks for
 * the icons, the preview image and the back view. loadPreviewImage reads the note's image from
 * local storage, or first downloads it with Glide and saves it. It then shows a blurred copy as
 * the background behind a copy scaled to at most 400 pixels high. requestedPaths ties each
 * ImageView to its latest request, so a slow download does not overwrite a reused view.
 */
package com.melvoza.obvabex.module.aunt.adapter;

import app.util.DateUtils3;
import app.util.GsonUtil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvoza.obvabex.GlideKt;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.adapter.YjBaseViewHolder;
import com.melvoza.obvabex.module.aunt.model.AuntNote;
import com.melvoza.obvabex.module.aunt.model.AuntNoteImage;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.melvoza.obvabex.utils.ui.BitmapFileSaver;
import com.melvoza.obvabex.utils.ui.DensityUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import com.bumptech.glide.request.target.SimpleTarget;

import com.bumptech.glide.request.transition.Transition;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.ui2.SpanUtils;

import app.ui2.BitmapBytes;

import config.ApiConfig;

public class AuntPreviewAdapter extends BaseQuickAdapter<AuntNote, YjBaseViewHolder> {
    /**
     * Fixed at construction; it decides whether the edit and delete icons show.
     */
    private boolean editMode;
    // Path most recently requested for each view, so a late download does not replace a newer image
    private final Map<ImageView, String> requestedPaths = new WeakHashMap<>();

    public AuntPreviewAdapter(List<AuntNote> datas, boolean editMode) {
        super(R.layout.item_aunt_preview_adapter, datas);
        this.editMode = editMode;
    }

    @Override
    protected void convert(YjBaseViewHolder helper, AuntNote auntNote) {
        // Delete shows only in edit mode and when getHasNode() returns 0; edit shows in edit mode
        // whatever the note.
        helper.setVisible(R.id.iv_delete, editMode && auntNote.getHasNode() == 0);
        helper.setVisible(R.id.iv_edit, editMode);
        int itemType = auntNote.getItemType();
        int imageRes;
        String desc;
        // Unlike AuntNoteAdapter there is no invalid style here: every type other than 1, 2, 6, 3
        // and 5, such as 4 or 0, gets the safe background and label.
        if (itemType == 1 || itemType == 2 || itemType == 6) {
            //例假
            imageRes = R.drawable.ic_menses_bg;
            desc = String.format("(%s)", mContext.getResources().getString(R.string.menses_ing));
        } else if (itemType == 5 || itemType == 3) {
            imageRes = R.drawable.ic_danger_bg;
            desc = String.format("(%s)", mContext.getResources().getString(R.string.menses_danger));
        } else {
            imageRes = R.drawable.ic_safety_bg;
            desc = String.format("(%s)", mContext.getResources().getString(R.string.menses_safe));
        }
        helper.setText(R.id.tv_type, desc);
        helper.setBackgroundRes(R.id.iv_root_bg, imageRes);
        helper.setText(R.id.tv_time_top, DateUtils3.formatMillis("yyyy.MM.dd", auntNote.getTimeStamp()));

        AuntNoteImage auntNoteImage = auntNote.getAuntNoteImage();
        helper.setGone(R.id.iv_preview, auntNoteImage != null);
        if (auntNoteImage != null) {
            ImageView preview = helper.getView(R.id.iv_preview);
            loadPreviewImage(preview, auntNoteImage);
        }

        helper.setText(R.id.tv_contents, auntNote.getContent());

        HashMap<Integer, String> parameters = GsonUtil.fromJsonType(auntNote.getTagsJson(), new TypeToken<HashMap<Integer, String>>() {
        });
        LinearLayout llTagContainer = helper.getView(R.id.ll_menses_tags_container);
        llTagContainer.setVisibility(parameters == null ? View.GONE : View.VISIBLE);
        // Cleared on each bind, because otherwise a recycled row would keep the tags of its
        // previous note.
        llTagContainer.removeAllViews();
        if (parameters != null) {
            int index = 0;
            for (Map.Entry<Integer, String> entry : parameters.entrySet()) {
                TextView textView = new TextView(mContext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
                Integer key = entry.getKey();
                String keyName;
                if (key == AuntNote.TYPE_ONE) {
                    keyName = "流量";
                } else if (key == AuntNote.TYPE_TWO) {
                    keyName = "痛经";
                } else {
                    keyName = "颜色";
                }

                SpannableStringBuilder tagText = SpanUtils.newBuilder(keyName, mContext.getApplicationContext())
                        .setForegroundColor(Color.parseColor("#666666"))
                        .setFontSize(14)
                        .append("\n")
                        .append(entry.getValue())
                        .setForegroundColor(Color.parseColor("#333333"))
                        .setFontSize(18)
                        .create();
                // The first tag sits flush left, and each later tag starts 40 dp after the one
                // before it.
                params.setMargins(index == 0 ? 0 : DensityUtil.dip2px(mContext, 40), 0, 0, 0);
                textView.setText(tagText);
                textView.setLineSpacing(1, 1f);
                textView.setGravity(Gravity.CENTER);
                llTagContainer.addView(textView, params);
                index++;
            }
        }

        // These clicks reach the owner through the adapter's child click listener, which tells
        // them apart by view id.
        helper.addOnClickListener(R.id.iv_edit);
        helper.addOnClickListener(R.id.iv_delete);
        helper.addOnClickListener(R.id.iv_preview);
        helper.addOnClickListener(R.id.iv_back);
    }

    /**
     * 加载预览图
     */
    private void loadPreviewImage(ImageView imageView, AuntNoteImage auntNoteImage) {
        // The local file is named by the client filename inside the resource directory, while the
        // download URL uses the server filename.
        String filepath = FileUtils.getResourceDir() + File.separator + auntNoteImage.getClientFilename();
        String imageUrl = ApiConfig.FILE_URL + File.separator + auntNoteImage.getServerFilename();
        // Recorded before any asynchronous work, so a later bind of the same view for another
        // image replaces this entry.
        requestedPaths.put(imageView, filepath);
        // If no readable local file exists, the image is downloaded and saved to filepath. The
        // method then calls itself to take the local branch, unless the view has since been asked
        // for another path. If saving throws, the view stays empty for this bind.
        if (!FileUtils.isFileReadable(filepath)) {
            // 本地没有时先下载保存，再重新加载
            GlideKt.withContext(mContext).asBitmap().load(imageUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                    try {
                        BitmapFileSaver.save(mContext, filepath, bitmap);
                        // The file is saved even when the view has since moved on to another path;
                        // only the display step is skipped.
                        if (!filepath.equals(requestedPaths.get(imageView))) return;
                        loadPreviewImage(imageView, auntNoteImage);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            Bitmap bitmap = BitmapFactory.decodeFile(filepath);
            // decodeFile returns null for a file it cannot decode, and the view is then cleared
            // rather than left showing an earlier image.
            if (bitmap == null) {
                imageView.setImageDrawable(null);
                imageView.setBackground(null);
                return;
            }
            // The background is a blurred copy of the full-size bitmap, centred in the view.
            BitmapDrawable drawable = new BitmapDrawable(mContext.getResources(), BitmapBytes.blur(mContext.getApplicationContext(), bitmap, 25));
            drawable.setGravity(Gravity.CENTER);
            drawable.setColorFilter(new PorterDuffColorFilter(Color.TRANSPARENT, PorterDuff.Mode.SRC_ATOP));
            imageView.setBackground(drawable);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Images taller than 400 pixels are scaled to 400 high with the same aspect ratio:
            // 1200x1600 gives a scale of 4.0 and a width of 300.5, truncated to 300, so the result
            // is 300x400. An image 400 pixels high or less is shown as decoded.
            if (height > 400) {
                float scale = height / 400.0f;
                int mNewWidth = (int) (width / scale + 0.5f);
                Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, mNewWidth, 400, true);
                imageView.setImageBitmap(newBitmap);
            } else {
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
