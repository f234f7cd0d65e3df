/*
 * Binds home-screen list items of two kinds: notes (item type 3, carrying a Notes message) and
 * index entries (type 4, carrying an Index_DefaultInfo). Each kind has two layouts, a two-column
 * staggered card grid and a single-column linear list, and the staggered flag picks which bind
 * method convert calls. Before rows are drawn, setNewData and addData write a section heading into
 * each note item's text field, and the linear layout shows that heading. Media previews are loaded
 * through Glide from a local file when one is readable, otherwise from the server, sharing one
 * placeholder and one corner transform.
 */
package com.melvoza.obvabex.adapter;

import app.display.DisplayUtils;

import app.util.CollectionUtils;
import app.util.DateUtils3;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allen.library.SuperTextView;
import com.melvoza.obvabex.App;
import com.melvoza.obvabex.GlideKt;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.BaseImage;
import com.melvoza.obvabex.database.model.HomeInfo;
import com.melvoza.obvabex.database.model.Index_DefaultInfo;
import com.melvoza.obvabex.database.model.Notes;
import com.melvoza.obvabex.database.model.Notes_Attachment;
import com.melvoza.obvabex.database.model.Notes_Image;
import com.melvoza.obvabex.database.model.Notes_Video;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.melvoza.obvabex.view.CenterContentImageView;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import config.ApiConfig;

import image.ImageOptions;

import app.image2.RoundedCornersTransformation;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;

import com.bumptech.glide.request.transition.Transition;

import app.ui2.SpanUtils;

public class HomeStaggeredGridAdapter extends BaseMultiItemQuickAdapter<HomeInfo, YjBaseViewHolder> {
    /**
     * Chooses the bind path in convert; it is set only by enableLinearLayout or
     * enableStaggeredLayout.
     */
    private boolean staggered;
    /**
     * Height in pixels of the card image area, left at 0 until the first convert call computes it.
     */
    private int imageSize = 0;
    /**
     * Shared by every Glide image and video load so that all previews get the same 10dp rounded
     * corners.
     */
    private RoundedCornersTransformation cornerTransform;
    /**
     * Rounded grey drawable shown both while a preview loads and when the load fails.
     */
    private GradientDrawable placeholder = new GradientDrawable();

    public HomeStaggeredGridAdapter() {
        // The adapter starts with no items; data arrives later through setNewData or addData.
        super(null);

        placeholder.setColor(Color.parseColor("#EAEAEA"));
        placeholder.setCornerRadius(DisplayUtils.dpToPx(10.0F));
        cornerTransform = new RoundedCornersTransformation(DisplayUtils.dpToPx(10.0F));
    }

    /**
     * Continues the section headings for a batch appended after rows that are already loaded. When
     * the adapter is empty it falls back to the full pass in assignSectionTitles. Otherwise it
     * carries on the month sequence from the last loaded note.
     */
    private void assignDateSections(List<HomeInfo> data) {
        if (CollectionUtils.isEmpty(getData())) {
            assignSectionTitles(data);
            return;
        }
        HomeInfo homeInfo = getItem(getData().size() - 1);
        // If the last loaded row is missing or is not a note, the method stops here, and the new
        // items' text fields are left as they were.
        if (homeInfo == null || homeInfo.getInfoType() != 3) {
            return;
        }
        Notes lastNotes = (Notes) homeInfo.getMessage();
        long lastTime = lastNotes.getInsertTime();
        // Each new note gets a year-month heading only when its month differs from the note just
        // before it. For example, if the last loaded note is from month M, a new note from M gets
        // an empty heading and a following note from M+1 gets the formatted heading.
        for (int i = 0; i < data.size(); i++) {
            HomeInfo item = data.get(i);
            if (item.getInfoType() == 3) {
                Notes message = (Notes) item.getMessage();
                if (message == null) {
                    continue;
                }

                String title = null;
                if (!DateUtils3.isSameMonth(lastTime, message.getInsertTime())) {
                    title = DateUtils3.formatMillis("yyyy年MM月", message.getInsertTime());
                } else {
                    title = "";
                }

                lastTime = message.getInsertTime();
                item.text = title;
            }
        }
    }

    /**
     * Computes headings over a full list, in order. Pinned notes get no heading. The first
     * unpinned note gets the fixed heading string, and each later unpinned note gets a year-month
     * heading when its month differs from the previous unpinned note. Items that are not notes are
     * left alone.
     */
    private void assignSectionTitles(List<HomeInfo> data) {
        long lastTime = 0;
        String lastShowTitle = "";
        String title = "";
        for (int i = 0; i < data.size(); i++) {
            HomeInfo item = data.get(i);
            if (item.getInfoType() == 3) {
                Notes message = (Notes) item.getMessage();
                if (message == null) {
                    continue;
                }
                // The first row uses its own branch: if it is pinned, lastShowTitle stays empty,
                // so the first unpinned note after it still receives the fixed heading.
                if (i == 0) {
                    if (message.isTop()) {
                        title = "";
                    }

                    if (!message.isTop()) {
                        lastTime = message.getInsertTime();
                        lastShowTitle = "我的记事";
                        title = lastShowTitle;
                    }
                } else {
                    if (message.isTop()) {
                        title = "";
                    } else if (!message.isTop() && lastShowTitle.equals("")) {
                        lastTime = message.getInsertTime();
                        lastShowTitle = "我的记事";
                        title = lastShowTitle;
                    } else if (!DateUtils3.isSameMonth(lastTime, message.getInsertTime())) {
                        title = DateUtils3.formatMillis("yyyy年MM月", message.getInsertTime());
                        lastTime = message.getInsertTime();
                    } else {
                        lastTime = message.getInsertTime();
                        title = "";
                    }
                }
                item.text = title;
            }
        }
    }

    private String getImageUrl(Notes_Image item) {

        // All four candidate paths are built up front, even though only one is returned.
        String localPreviewPath = FileUtils.getResourceDir() + File.separator + item.getClientPreview();
        String serverPreviewPath = ApiConfig.serverBaseUrl + File.separator + item.getServerPreview();

        String localOriginPath = FileUtils.getResourceDir() + File.separator + item.getImagePath();
        String serverOriginPath = ApiConfig.serverBaseUrl + File.separator + item.getServerPath();

        if (!TextUtils.isEmpty(item.getClientPreview()) && FileUtils.isFileReadable(localPreviewPath)) {
            return String.format("file://%s", localPreviewPath);
        } else if (!TextUtils.isEmpty(item.getImagePath()) && FileUtils.isFileReadable(localOriginPath)) {
            return String.format("file://%s", localOriginPath);
        } else if (!TextUtils.isEmpty(item.getServerPreview())) {
            return serverPreviewPath;
        } else {
            return serverOriginPath;
        }
    }


    private String getVideoUrl(Notes_Video item) {
        String localOriginPath = FileUtils.getResourceDir() + File.separator + item.getVideoPath();
        String serverOriginPath = ApiConfig.serverBaseUrl + File.separator + item.getServerPath();

        if (!TextUtils.isEmpty(item.getVideoPath()) && FileUtils.isFileReadable(localOriginPath)) {
            return String.format("file://%s", localOriginPath);
        } else {
            return serverOriginPath;
        }
    }

    /**
     * Fills one preview cell according to the runtime type of the media object. Objects of any
     * other type leave the cell untouched.
     */
    private void loadPreview(CenterContentImageView imageView, Object value) {
        if (value instanceof Notes_Attachment) {
            imageView.bindItem(((Notes_Attachment) value).getFileName(), Color.parseColor("#5f5f5f"), DisplayUtils.dpToPx(32.0F), DisplayUtils.dpToPx(10.0F));
        }
        if (value instanceof Notes_Image) {
            // Icon and text are cleared because the cell may be a recycled view that last showed
            // an attachment.
            imageView.setIconDrawableRes(0);
            imageView.setText(null);

            String url = getImageUrl((Notes_Image) value);
            GlideKt.withContext(App.getAppContext())
                    .load(url)
                    .placeholder(placeholder)
                    .diskCacheStrategy(ImageOptions.PREVIEW)
                    .error(placeholder)
                    .apply(new RequestOptions().transform(new CenterCrop(), cornerTransform))
                    .into(imageView);
        }
        if (value instanceof Notes_Video) {
            imageView.setIcon(R.drawable.ic_home_v3_07_03, DisplayUtils.dpToPx(32.0F));
            imageView.setText(null);

            String url = getVideoUrl((Notes_Video) value);
            // The video URL goes into the same Glide request as an image would; the result is
            // shown in the cell below the icon set above.
            GlideKt.withContext(App.getAppContext())
                    .load(url)
                    .placeholder(placeholder)
                    .diskCacheStrategy(ImageOptions.PREVIEW)
                    .error(placeholder)
                    .apply(new RequestOptions().transform(new CenterCrop(), cornerTransform))
                    .into(imageView);
        }
    }

    /**
     * Binds an index entry in the staggered grid: title, summary, an optional text colour and a
     * remote icon.
     */
    private void convertIndexGrid(BaseViewHolder helper, HomeInfo item) {
        Index_DefaultInfo message = (Index_DefaultInfo) item.getMessage();
        helper.setText(R.id.item_title, message.getTitle());
        helper.setText(R.id.item_summary, message.getSummary());
        // The colour string is parsed only when present. Color.parseColor throws for a string it
        // cannot parse.
        if (!TextUtils.isEmpty(message.getTextColor())) {
            helper.setTextColor(R.id.item_title, Color.parseColor(message.getTextColor()));
            helper.setTextColor(R.id.item_summary, Color.parseColor(message.getTextColor()));
        }
        // No separator is added between baseUrl and the image folder, so the URL is only well
        // formed if baseUrl ends with a slash.
        String imageUrl = String.format("%sImages/index_icon/%s", ApiConfig.baseUrl, message.getImagePath());

        GlideKt.withContext(App.getAppContext())
                .asBitmap()
                .load(imageUrl)
                .into(new BitmapImageViewTarget((ImageView) helper.getView(R.id.item_imageView)));
    }

    /**
     * Binds a note card in the staggered grid: a summary line, an image or video strip, the
     * checked, pinned and backup marks, the time, and the attachment list.
     */
    private void convertNoteCard(YjBaseViewHolder helper, HomeInfo item) {
        Notes message = (Notes) item.getMessage();

        // In this library's view holder, setGone(id, true) shows the view and false removes it
        // from layout, so the backup icon appears only for local-only notes.
        helper.setGone(R.id.iv_item_note_backup, message.isLocalOnly());

        // The body text comes from the first source that has content: the HTML-like note content,
        // then the plain text content, then the first voice recognition result. The first
        // attachment's file name is used only when there is no title.
        String text = "";
        if (!TextUtils.isEmpty(message.getNotesContent())) {
            text = message.getNotesContent().replaceAll("<br/>", "\n").replaceAll("&nbsp;", " ");
        } else if (!TextUtils.isEmpty(message.getTextContent())) {
            text = message.getTextContent().replaceAll("<br/>", "\n").replaceAll("&nbsp;", " ");
        } else if (CollectionUtils.isNotEmpty(message.getListVoice())) {
            text = message.getListVoice().get(0).getVoiceRecognition();
        } else if (TextUtils.isEmpty(message.getNotesTitle())) {
            if (CollectionUtils.isNotEmpty(message.getListAttachment())) {
                text = message.getListAttachment().get(0).getFileName();
            }
        }

        // All line breaks are then removed, including those just produced from <br/>, so the
        // summary is a single line.
        text = text.replaceAll("\n|\r\n", "");

        // When both exist, the title and body are joined as "title | body".
        if (!TextUtils.isEmpty(message.getNotesTitle()) && !TextUtils.isEmpty(text)) {
            helper.setText(R.id.tv_summary, String.format("%s | %s", message.getNotesTitle(), text));
        } else if (!TextUtils.isEmpty(message.getNotesTitle())) {
            helper.setText(R.id.tv_summary, message.getNotesTitle());
        } else if (!TextUtils.isEmpty(text)) {
            helper.setText(R.id.tv_summary, text);
        } else {
            helper.setText(R.id.tv_summary, "");
        }

        ConstraintLayout csl_image_container = helper.getView(R.id.csl_image_container);
        ArrayList<Notes_Image> imageList = message.getListImage();
        List<Notes_Video> listVideo = message.getListVideo();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) csl_image_container.getLayoutParams();
        // Example with a 1080px screen at density 3: imageSize is (1080 - 3*30) / 2 = 495, and two
        // images with no video get 495 / 2 = 247 after integer division.
        layoutParams.height = imageSize;

        // two images without a video use half the height
        if (listVideo.size() <= 0) {
            if (imageList.size() == 2) {
                layoutParams.height = imageSize / 2;
            }
        }
        csl_image_container.setLayoutParams(layoutParams);


        // The strip is shown only when the note has at least one video or image.
        helper.setGone(R.id.csl_image_container, CollectionUtils.isNotEmpty(listVideo) || CollectionUtils.isNotEmpty(imageList));
        helper.setGone(R.id.iv_item_checked, item.isItemChecked());
        helper.setImageResource(R.id.iv_ding, message.isTop() ? R.drawable.ic_home_v3_07_01 : 0);

        String date = DateUtils3.formatDateRes(R.string.yyyy_month_day_minute_en_format, message.getInsertTime());

        helper.setText(R.id.tv_time, date);
        // The play button's click listener is registered on every bind, even when the button is
        // hidden.
        helper.addOnClickListener(R.id.iv_video_play);
        // A video takes priority over images: only the first video is shown, in the first slot,
        // with the play button over it.
        if (CollectionUtils.isNotEmpty(listVideo)) {
            helper.setGone(R.id.iv_video_play, true);
            helper.setGone(R.id.iv_preview1, true);
            helper.setGone(R.id.iv_preview2, false);
            helper.setGone(R.id.iv_preview3, false);
            helper.setGone(R.id.iv_preview4, false);

            Notes_Video notes_video = listVideo.get(0);
            helper.setImage(R.id.iv_preview1, notes_video.getVideoPath(), notes_video.getServerPath());
        } else if (CollectionUtils.isNotEmpty(imageList)) {
            helper.setGone(R.id.iv_video_play, false);
            List<Integer> listImage = new ArrayList<>();
            listImage.add(R.id.iv_preview1);
            listImage.add(R.id.iv_preview2);
            listImage.add(R.id.iv_preview3);
            listImage.add(R.id.iv_preview4);
            // The four slots are filled from the first four images. Images beyond four are not
            // shown.
            for (int i = 0; i < listImage.size(); i++) {
                int resId = listImage.get(i);
                try {
                    // Reading past the end of the image list throws, and the catch below hides
                    // that slot. So with two images, slots three and four are removed.
                    BaseImage notes_image = imageList.get(i);
                    helper.setImage(resId, notes_image.getImagePath(), notes_image.getServerPath());
                    helper.setGone(resId, true);
                } catch (Exception ignored) {
                    // fewer images than preview slots
                    helper.setGone(resId, false);
                }
            }
        } else {
            helper.setGone(R.id.iv_video_play, false);
        }

        LinearLayout ll_item_note_linear_image_container = (LinearLayout) helper.getView(R.id.ll_item_note_linear_image_container);
        List<Notes_Attachment> listAttachment = message.getListAttachment();
        // Attachment rows are existing children of the container, each expected to be a
        // SuperTextView. Only as many attachments as there are children can be shown.
        int attachmentCount = listAttachment.size();
        if (attachmentCount > 0) {
            ll_item_note_linear_image_container.setVisibility(View.VISIBLE);

            int childCount = ll_item_note_linear_image_container.getChildCount();
            for (int i = 0; i < childCount; i++) {
                SuperTextView superTextView = (SuperTextView) ll_item_note_linear_image_container.getChildAt(i);

                // Children beyond the attachment count are hidden, which clears rows left over
                // from a recycled holder that had more attachments.
                if (i < attachmentCount) {
                    superTextView.setVisibility(View.VISIBLE);

                    Notes_Attachment notes_attachment = listAttachment.get(i);

                    String fileName = notes_attachment.getFileName();
                    // The icon is chosen in two steps: the file name maps to a type code, and the
                    // type code maps to an icon.
                    int extensionName = FileUtils.getFileType(fileName);
                    int extensionIcon = FileUtils.getTypeIcon(extensionName);
                    superTextView.setLeftIcon(extensionIcon)
                            .setLeftString(fileName);
                } else {
                    superTextView.setVisibility(View.GONE);
                }
            }
        } else {
            ll_item_note_linear_image_container.setVisibility(View.GONE);
        }
    }

    /**
     * Binds an index entry in the linear list. It follows the same title, summary, colour and
     * remote-icon rules as the grid version, but works on views fetched directly.
     */
    private void convertIndexLinear(BaseViewHolder helper, HomeInfo item) {
        Index_DefaultInfo message = (Index_DefaultInfo) item.getMessage();
        TextView tv_title = helper.getView(R.id.tv_item_index_default_ui_linear_title);
        TextView tv_content = helper.getView(R.id.tv_item_index_default_ui_linear_content);
        ImageView iv_photo = helper.getView(R.id.iv_item_index_default_ui_linear_photo);

        // The photo is made visible on every bind, so a recycled row always shows it.
        iv_photo.setVisibility(View.VISIBLE);

        tv_title.setText(message.getTitle());
        tv_content.setText(message.getSummary());

        if (!TextUtils.isEmpty(message.getTextColor())) {
            tv_title.setTextColor(Color.parseColor(message.getTextColor()));
            tv_content.setTextColor(Color.parseColor(message.getTextColor()));
        }

        String imageUrl = String.format("%sImages/index_icon/%s", ApiConfig.baseUrl, message.getImagePath());

        GlideKt.withContext(App.getAppContext())
                .asBitmap()
                .load(imageUrl)
                .into(iv_photo);
    }

    // orders images and videos newest first
    private static int compareMediaTime(Object o1, Object o2) {
        // Objects that are neither images nor videos count as time 0. Example: an image with time
        // 200 and a video with time 500 compare as Long.compare(500, 200) > 0, so the video sorts
        // first.
        long leftTime = 0;
        long rightTime = 0;
        if (o1 instanceof Notes_Image) {
            leftTime = ((Notes_Image) o1).getModifyTime();
        } else if (o1 instanceof Notes_Video) {
            leftTime = ((Notes_Video) o1).getModifyTime();
        }

        if (o2 instanceof Notes_Image) {
            rightTime = ((Notes_Image) o2).getModifyTime();
        } else if (o2 instanceof Notes_Video) {
            rightTime = ((Notes_Video) o2).getModifyTime();
        }

        return Long.compare(rightTime, leftTime);
    }

    /**
     * Binds a note row in the linear list. It sets the section heading or divider, the date, a
     * summary with a bold title, and up to four media previews whose arrangement depends on how
     * many items there are.
     */
    private void convertNoteLinear(BaseViewHolder helper, HomeInfo item) {
        int pos = helper.getAdapterPosition();
        Notes message = (Notes) item.getMessage();
        View view_line = helper.getView(R.id.line1);
        TextView tv_section_title = helper.getView(R.id.tv_note_linear_v2_section_title);

        AppCompatImageView aiv_item_container = helper.getView(R.id.aiv_item_container);
        TextView tv_date = helper.getView(R.id.tv_note_linear_v2_date);
        TextView tv_day = helper.getView(R.id.tv_note_linear_v2_section_day);
        TextView tv_content = helper.getView(R.id.tv_note_linear_v2_content);
        CenterContentImageView img1 = helper.getView(R.id.iv_v2_preview1);
        CenterContentImageView img2 = helper.getView(R.id.iv_v2_preview2);
        CenterContentImageView img3 = helper.getView(R.id.iv_v2_preview3);
        CenterContentImageView img4 = helper.getView(R.id.iv_v2_preview4);
        CenterContentImageView img5 = helper.getView(R.id.iv_v2_preview5);
        CenterContentImageView img6 = helper.getView(R.id.iv_v2_preview6);

        // All six preview cells are hidden first, so a recycled row shows only the cells chosen
        // below.
        img1.setVisibility(View.GONE);
        img2.setVisibility(View.GONE);
        img3.setVisibility(View.GONE);
        img4.setVisibility(View.GONE);
        img5.setVisibility(View.GONE);
        img6.setVisibility(View.GONE);

        int resId = message.isTop() ? R.drawable.ic_home_v3_07_01 : 0;
        helper.setImageResource(R.id.iv_note_linear_v2_ding, resId);
        helper.setGone(R.id.iv_item_note_linear_checked, item.isItemChecked());
        helper.setVisible(R.id.iv_item_note_linear_backup, message.isLocalOnly());

        view_line.setVisibility(View.GONE);
        tv_section_title.setVisibility(View.GONE);
        // The first data row, at the position just after any headers, gets the background with
        // rounded top corners; every other row gets plain white.
        if (pos == getHeaderLayoutCount()) {
            aiv_item_container.setBackgroundResource(R.drawable.shape_top_round_18dp_white);
        } else {
            aiv_item_container.setBackgroundResource(R.color.white);
        }

        if (!TextUtils.isEmpty(item.text)) {
            tv_section_title.setVisibility(View.VISIBLE);
            tv_section_title.setText(item.text);
        } else {
            // When there is no heading, a divider is drawn above the row, except on the first data
            // row.
            if (pos > getHeaderLayoutCount()) {
                view_line.setVisibility(View.VISIBLE);
            }
            tv_section_title.setVisibility(View.GONE);
        }

        String noteContent = "";
        // The same insert time is shown twice: as a full year-month-day date and as the bare day
        // of the month.
        tv_date.setText(DateUtils3.formatMillis("yyyy年MM月dd日", message.getInsertTime()));
        tv_day.setText(DateUtils3.formatMillis("dd", message.getInsertTime()));

        // The body is chosen and flattened by the same rules as in convertNoteCard. The difference
        // is that the title is rendered bold through SpanUtils instead of being joined as plain
        // text.
        if (!TextUtils.isEmpty(message.getNotesContent())) {
            noteContent = message.getNotesContent().replaceAll("<br/>", "\n").replaceAll("&nbsp;", " ");
        } else if (!TextUtils.isEmpty(message.getTextContent())) {
            noteContent = message.getTextContent().replaceAll("<br/>", "\n").replaceAll("&nbsp;", " ");
        } else if (CollectionUtils.isNotEmpty(message.getListVoice())) {
            noteContent = message.getListVoice().get(0).getVoiceRecognition();
        } else if (TextUtils.isEmpty(message.getNotesTitle())) {
            if (CollectionUtils.isNotEmpty(message.getListAttachment())) {
                noteContent = message.getListAttachment().get(0).getFileName();
            }
        }

        noteContent = noteContent.replaceAll("\n|\r\n", "");

        if (!TextUtils.isEmpty(message.getNotesTitle()) && !TextUtils.isEmpty(noteContent)) {
            CharSequence spanText = SpanUtils.newBuilder(message.getNotesTitle(), tv_content.getContext())
                    .bold()
                    .append(" | ")
                    .append(noteContent)
                    .build();
            tv_content.setText(spanText);
        } else if (!TextUtils.isEmpty(message.getNotesTitle())) {
            CharSequence spanText = SpanUtils.newBuilder(message.getNotesTitle(), tv_content.getContext())
                    .bold()
                    .build();
            tv_content.setText(spanText);
        } else if (!TextUtils.isEmpty(noteContent)) {
            tv_content.setText(noteContent);
        } else {
            tv_content.setText("");
        }

        // Videos are added before images. The sort is stable, so items with equal times keep that
        // video-before-image order.
        List<Object> listMedia = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(message.getListVideo())) {
            listMedia.addAll(message.getListVideo());
        }

        if (CollectionUtils.isNotEmpty(message.getListImage())) {
            listMedia.addAll(message.getListImage());
        }

        Collections.sort(listMedia, (o1, o2) -> compareMediaTime(o1, o2));

        // attachments always come first
        if (CollectionUtils.isNotEmpty(message.getListAttachment())) {
            // Attachments are inserted after sorting, so they keep their own order and are not
            // ranked by time.
            listMedia.addAll(0, message.getListAttachment());
        }
        // A single item goes in cell six alone. Two or three items use cells one to three. With
        // four or more, cells one, two, four and five show the first four items, and cell three
        // stays visible but blank. Example: one attachment, two images and two videos make five
        // items; the attachment goes in cell one, the newest media in two, the next in four and
        // five, and the fifth is not shown. An empty list leaves every cell hidden.
        if (listMedia.size() == 1) {
            img6.setVisibility(View.VISIBLE);
            loadPreview(img6, CollectionUtils.getFirstOrNull(listMedia));
        } else if (listMedia.size() > 1 && listMedia.size() <= 3) {
            img1.setVisibility(View.VISIBLE);
            img2.setVisibility(View.VISIBLE);
            img3.setVisibility(View.VISIBLE);

            loadPreview(img1, CollectionUtils.getFirstOrNull(listMedia));

            loadPreview(img2, listMedia.get(1));

            if (listMedia.size() == 3) {
                loadPreview(img3, listMedia.get(2));
            } else {
                // With exactly two items, cell three is visible but is cleared of any icon, text
                // or image left from recycling.
                img3.setIconDrawableRes(0);
                img3.setText(null);
                img3.setImageResource(0);
            }
        } else if (listMedia.size() > 3) {
            img1.setVisibility(View.VISIBLE);
            img2.setVisibility(View.VISIBLE);
            img3.setVisibility(View.VISIBLE);
            img4.setVisibility(View.VISIBLE);
            img5.setVisibility(View.VISIBLE);

            img3.setIconDrawableRes(0);
            img3.setText(null);
            img3.setImageResource(0);

            loadPreview(img1, listMedia.get(0));
            loadPreview(img2, listMedia.get(1));
            loadPreview(img4, listMedia.get(2));
            loadPreview(img5, listMedia.get(3));
        }
    }

    @Override
    public void addData(Collection<? extends HomeInfo> newData) {
        if (newData != null && newData.size() > 0) {
            // Headings are computed before super.addData, because assignDateSections reads the
            // current last row, and after adding, that row would come from the new batch. The
            // copied list holds the same HomeInfo objects, so the text written to them appears in
            // the adapter.
            assignDateSections(new ArrayList<>(newData));
        }
        super.addData(newData);
    }

    @Override
    protected int getDefItemViewType(int position) {
        return super.getDefItemViewType(position);
    }

    @Override
    protected void convert(YjBaseViewHolder helper, HomeInfo item) {
        if (imageSize == 0) {
            // Two columns with three 10dp gaps: the screen width minus 30dp, halved and rounded.
            // It is computed once and reused for every card.
            imageSize = Math.round(((App.screenWidth - DisplayUtils.dpToPxWithContext(App.getAppContext(), 10.0F) * 3.0F) / 2.0f));
        }

        // Item types other than 3 and 4 bind nothing in either layout.
        if (staggered) {
            switch (item.getItemType()) {
                case 3: {
                    convertNoteCard(helper, item);
                }
                break;
                case 4: {
                    convertIndexGrid(helper, item);
                }
                break;
                default:
                    break;
            }
        } else {
            switch (item.getItemType()) {
                case 3: {
                    convertNoteLinear(helper, item);
                }
                break;
                case 4: {
                    convertIndexLinear(helper, item);
                }
                break;
                default:
                    break;
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the item itself, so stable ids follow the data rather than the position.
        // Positions with no item fall back to the base adapter.
        HomeInfo homeInfo = getItem(position);

        if (homeInfo != null) {
            // keeps index items apart from notes with the same id
            if (homeInfo.getItemType() == 4) {
                // Example: an index item with id 105 reports 5.
                return homeInfo.getId() - 100;
            }
            return homeInfo.getId();
        }
        return super.getItemId(position);
    }

    /**
     * Sets the linear bind path and maps the two item types to the linear layouts. Since convert
     * reads the flag and the layouts are looked up by type when holders are created, this should
     * be called before rows are bound.
     */
    public void enableLinearLayout() {
        staggered = false;
        addItemType(3, R.layout.item_note_linear_v2);
        addItemType(4, R.layout.item_index_default_ui_linear);
    }

    /**
     * Same as enableLinearLayout, but for the two-column card layouts.
     */
    public void enableStaggeredLayout() {
        staggered = true;
        addItemType(3, R.layout.item_note1);
        addItemType(4, R.layout.item_index_default_ui);
    }

    @Override
    public void setNewData(List<HomeInfo> data) {
        // A full replacement recomputes every heading from scratch instead of continuing from
        // existing rows, and this runs before the base adapter stores the list.
        if (CollectionUtils.isNotEmpty(data)) {
            assignSectionTitles(data);
        }
        super.setNewData(data);
    }
}
