/*
 * Shows a list of files being uploaded, one row per PictureInfo, each with a thumbnail or type
 * icon, a name, a progress bar and a "done/total" size label. The adapter hands each item to its
 * holder's bind. Bind resets the row to zero progress, picks a thumbnail from the file's MIME type
 * and registers the holder with ProgressManager under the upload tag and the item's path. Progress
 * callbacks then arrive at onProgress, which updates the bar and label only while the callback's
 * tags match the holder's current item. Files are looked up by name in FileUtils' resource
 * directory.
 */
package com.melvoza.obvabex.adapter;

import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import parsing.ParseUtils;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.PictureInfo;
import com.melvoza.obvabex.utils.resource.FileUtils;
import app.sql.ImageLoader;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.io.File;
import java.util.List;
import java.util.Locale;

import progress.ProgressListener;
import progress.ProgressManager;

public final class UploadFileAdapter extends BaseQuickAdapter<PictureInfo, UploadFileAdapter.UploadingViewHolder> {

    /**
     * Zone tag used both when registering holders with ProgressManager and when filtering
     * callbacks in onProgress; the two uses must stay equal or no progress is shown.
     */
    private final String uploadTag = "TransferUploading";

    public UploadFileAdapter() {
        super(R.layout.upload_file_recycle_item);
    }

    /**
     * Exposes the base adapter's TAG constant.
     */
    public static final String getTag() {
        return BaseQuickAdapter.TAG;
    }

    @Override
    protected void convert(UploadingViewHolder holder, PictureInfo item) {

        // A null item or holder is skipped, leaving the row showing whatever it showed before.
        if (item != null && holder != null) {
            holder.bind(item);
        }

    }

    @Override
    public void setNewData(List<PictureInfo> data) {
        super.setNewData(data);
    }

    /**
     * One row of the list; it keeps the item last bound so that progress callbacks for a recycled
     * row are matched against the item the row now shows.
     */
    public final class UploadingViewHolder extends BaseViewHolder implements ProgressListener {
        private PictureInfo item;
        /**
         * Field initializers run after super(view) in the constructor, so getView can already find
         * these children in the row layout.
         */
        private android.widget.ProgressBar progressBar = getView(R.id.progress_bar);
        private android.widget.ImageView thumbView = getView(R.id.iv_thumb);
        private android.widget.ImageView videoIcon = getView(R.id.iv_video_icon);
        private android.widget.TextView nameView = getView(R.id.tv_name);
        private android.widget.TextView sizeView = getView(R.id.tv_label);
        private android.widget.ImageView controlButtonView = getView(R.id.iv_btn_operation);

        public UploadingViewHolder(View view) {
            super(view);
        }

        @Override
        public void onProgress(String zoneMarkerTag, String tag, boolean finished, int percent, long bytesDone, long bytesTotal) {

            PictureInfo item = this.item;
            // Accepts only callbacks for the upload zone whose tag equals the bound item's path; a
            // finished callback leaves the bar and label as last set.
            if (item != null && uploadTag.equals(zoneMarkerTag) && TextUtils.equals(item.getPath(), tag) && !finished) {

                File file = new File(FileUtils.getResourceDir() + File.separator + item.getName());
                android.widget.ProgressBar progressBar1 = this.progressBar;
                if (progressBar1 != null) {
                    progressBar1.setProgress(percent);
                }
                // Despite its name, this holds the bytes already sent, which are shown on the left
                // of the label.
                String formattedTotalBytes = FileUtils.formatSize(bytesDone);
                // A total of zero or less means no size came with the callback, so the local
                // file's length is used instead; a bytesTotal of 0 shows the done size over the
                // formatted length of the file.
                if (bytesTotal <= 0) {
                    bytesTotal = file.length();
                }

                android.widget.TextView sizeView1 = this.sizeView;
                if (sizeView1 != null) {
                    String text1 = String.format("%s/%s", formattedTotalBytes, FileUtils.formatSize(bytesTotal));
                    sizeView1.setText(text1);
                }
            }

        }

        public final void bind(PictureInfo item) {
            this.item = item;

            File file = new File(FileUtils.getResourceDir() + File.separator + item.getName());

            // The label starts as "0KB/" plus this formatted size of the local file; a missing
            // file gives a length of 0.
            String fileSize = FileUtils.formatSize(file.length());
            String mimeType = getMimeType(file.getAbsolutePath());
            boolean isVideo;
            boolean isImage;
            // A null MIME type, which comes from a missing or unknown extension, counts as neither
            // video nor image.
            if (mimeType == null) {
                isVideo = false;
            } else {
                isVideo = ParseUtils.startsWith(mimeType, "video", false, 2, null);
            }
            if (mimeType == null) {
                isImage = false;
            } else {
                isImage = ParseUtils.startsWith(mimeType, "image", false, 2, null);
            }

            android.widget.ImageView videoIcon = this.videoIcon;
            if (videoIcon != null) {
                videoIcon.setVisibility(isVideo ? View.VISIBLE : View.GONE);
            }

            android.widget.TextView nameView = this.nameView;
            if (nameView != null) {
                nameView.setText(item.getName());
            }

            android.widget.ProgressBar progressBar = this.progressBar;
            if (progressBar != null) {
                progressBar.setProgress(0);
            }

            android.widget.TextView sizeView = this.sizeView;
            if (sizeView != null) {
                String e = String.format("0KB/%s", fileSize);

                sizeView.setText(e);
            }

            // Images and videos get a preview loaded from the file itself; any other file gets an
            // icon resource chosen from its file type.
            if (isVideo || isImage) {
                App app = App.getInstance();
                String absolutePath = file.getAbsolutePath();
                android.widget.ImageView thumbView = this.thumbView;
                ImageLoader.loadImage(app, absolutePath, thumbView);

            } else {
                int fileIcon = FileUtils.getTypeIcon(FileUtils.getFileType(file.getAbsolutePath()));
                android.widget.ImageView thumbView = this.thumbView;
                if (thumbView != null) {
                    thumbView.setImageResource(fileIcon);
                }
            }

            // Registration is keyed by the zone tag and the item path, the same pair onProgress
            // checks, so callbacks for this path reach this holder.
            ProgressManager.getInstance().register(uploadTag, item.getPath(), this);
        }

        /**
         * Returns "" for an empty path and null when the extension is missing or unknown to
         * MimeTypeMap; otherwise returns the platform's MIME type for the lowercased extension.
         */
        public final String getMimeType(String filePath) {
            if (TextUtils.isEmpty(filePath)) {
                return "";
            } else {
                String type = null;
                // 获取拓展名并转成小写
                String extension = FileUtils.getFileExtension(filePath.toLowerCase(Locale.getDefault()));

                if (!TextUtils.isEmpty(extension)) {
                    MimeTypeMap mime = MimeTypeMap.getSingleton();
                    // 未找到返回null
                    type = mime.getMimeTypeFromExtension(extension);
                }

                UploadFileAdapter.getTag();
                StringBuilder logBuilder = new StringBuilder();
                logBuilder.append("url:").append(filePath).append(" type:").append(type);
                return type;
            }
        }

    }

}
