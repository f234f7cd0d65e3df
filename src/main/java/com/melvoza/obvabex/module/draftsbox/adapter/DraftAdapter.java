/*
 * Binds each saved draft row in a list. The draft's cached text and time fill the content and
 * date. Its numeric type decides which JSON model is parsed from the cached data, which label is
 * shown and which thumbnail is loaded. For note and diary drafts, the four URL helpers turn an
 * attachment into a local file URI or a server URL, and loadImage fetches it into the row's image
 * view. The other types load the last resource's local file directly when that file exists.
 * convert first resets every view, so each branch only sets what it has.
 */
package com.melvoza.obvabex.module.draftsbox.adapter;

import app.draftbox.DraftBox;
import app.util.DateUtils3;
import app.util.GsonUtil;
import config.ApiConfig;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.GlideKt;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.Diary;
import com.melvoza.obvabex.database.model.Diary_Image;
import com.melvoza.obvabex.database.model.Diary_Video;
import com.melvoza.obvabex.database.model.Notes;
import com.melvoza.obvabex.database.model.Notes_Image;
import com.melvoza.obvabex.database.model.Notes_Video;
import com.melvoza.obvabex.module.drawer.education.model.EduHomework;
import com.melvoza.obvabex.module.drawer.education.model.EduHomeworkRes;
import com.melvoza.obvabex.module.drawer.education.model.EduNote;
import com.melvoza.obvabex.module.drawer.education.model.EduNoteRes;
import com.melvoza.obvabex.module.drawer.education.model.EduProblemSet;
import com.melvoza.obvabex.module.drawer.education.model.EduProblemSetRes;
import com.melvoza.obvabex.module.drawer.education.model.EduTranscript;
import com.melvoza.obvabex.module.drawer.education.model.EduTranscriptRes;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalClassification;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.io.File;
import java.util.List;

import image.ImageOptions;

/**
 * BaseQuickAdapter over DraftBox items; each row inflates the draft item layout and is filled by
 * convert.
 */
public class DraftAdapter extends BaseQuickAdapter<DraftBox, BaseViewHolder> {

    public DraftAdapter() {
        super(R.layout.draft_recycle_item);
    }

    // Prefers the local preview, then the server preview, then the local original, then the server original
    private String diaryImageUrl(Diary_Image image) {


        // All four candidates are built up front, even from empty fields; the checks below decide
        // which one is returned.
        String local_lower_image = FileUtils.getResourceDir() + File.separator + image.getClientPreview();
        String net_lower_image = ApiConfig.baseUrl + File.separator + image.getServerPreview();
        String local_high_image = FileUtils.getResourceDir() + File.separator + image.getClientPath();
        String net_high_image = ApiConfig.baseUrl + File.separator + image.getServerPath();


        if (!TextUtils.isEmpty(image.getClientPreview()) && FileUtils.isFileReadable(local_lower_image)) {
            return "file://" + local_lower_image;
        } else if (!TextUtils.isEmpty(image.getServerPreview())) {
            return net_lower_image;
        } else {
            // With no preview at all, the original is tried locally, and otherwise the server path
            // is returned without checking its field, so a string always comes back.
            if (!TextUtils.isEmpty(image.getClientPath()) && FileUtils.isFileReadable(local_high_image)) {
                return "file://" + local_high_image;
            } else {
                return net_high_image;
            }
        }

    }

    /**
     * Same lookup order as diaryImageUrl, applied to a note image.
     */
    private String notesImageUrl(Notes_Image image) {


        String local_lower_image = FileUtils.getResourceDir() + File.separator + image.getClientPreview();
        String net_lower_image = ApiConfig.baseUrl + File.separator + image.getServerPreview();
        String local_high_image = FileUtils.getResourceDir() + File.separator + image.getClientPath();
        String net_high_image = ApiConfig.baseUrl + File.separator + image.getServerPath();


        if (!TextUtils.isEmpty(image.getClientPreview()) && FileUtils.isFileReadable(local_lower_image)) {
            return "file://" + local_lower_image;
        } else if (!TextUtils.isEmpty(image.getServerPreview())) {
            return net_lower_image;
        } else {
            if (!TextUtils.isEmpty(image.getClientPath()) && FileUtils.isFileReadable(local_high_image)) {
                return "file://" + local_high_image;
            } else {
                return net_high_image;
            }
        }

    }

    /**
     * Videos resolve only to their preview image: a readable local preview first, then the server
     * preview, otherwise an empty string.
     */
    private String diaryVideoUrl(Diary_Video video) {

        String local_lower_video = FileUtils.getResourceDir() + File.separator + video.getClientPreview();
        String net_lower_video = ApiConfig.baseUrl + File.separator + video.getServerPreview();


        if (!TextUtils.isEmpty(video.getClientPreview()) && FileUtils.isFileReadable(local_lower_video)) {
            return "file://" + local_lower_video;
        } else if (!TextUtils.isEmpty(video.getServerPreview())) {
            return net_lower_video;
        } else {
            return "";
        }

    }

    /**
     * Same preview-only lookup as diaryVideoUrl, for a note video.
     */
    private  String notesVideoUrl(Notes_Video video) {

        String local_lower_video = FileUtils.getResourceDir() + File.separator + video.getClientPreview();
        String net_lower_video = ApiConfig.baseUrl + File.separator + video.getServerPreview();


        if (!TextUtils.isEmpty(video.getClientPreview()) && FileUtils.isFileReadable(local_lower_video)) {
            return "file://" + local_lower_video;
        } else if (!TextUtils.isEmpty(video.getServerPreview())) {
            return net_lower_video;
        } else {
            return "";
        }

    }

    /**
     * true selects ImageOptions.normal and skips the memory cache; false selects
     * ImageOptions.preview and lets the memory cache serve the bitmap.
     */
    private void loadImage(Context context, ImageView imageView, Uri uri, boolean overrideWidthAndHeight){
        // Clearing first stops a request started for the holder's previous item from finishing
        // later into this recycled view.
        GlideKt.withContext(mContext).clear(imageView);
        GlideKt.withContext(context)
                .asBitmap()
                .load(uri)
                .apply((overrideWidthAndHeight ? ImageOptions.normal : ImageOptions.preview))
                .skipMemoryCache(overrideWidthAndHeight)
                .into(imageView);
    }


    /**
     * Called on each bind; the holder may have shown another draft before, so it is reset before
     * the type-specific branch runs.
     */
    @Override
    protected void convert(BaseViewHolder helper, DraftBox item) {
        AppCompatImageView ivImage = helper.getView(R.id.iv_item_draft_image);
        AppCompatImageView ivVideo = helper.getView(R.id.iv_item_draft_video);
        TextView tvTitle = helper.getView(R.id.tv_item_draft_title);
        TextView tvContent = helper.getView(R.id.tv_item_draft_content);
        TextView tvDate = helper.getView(R.id.tv_item_draft_date);
        TextView tvType = helper.getView(R.id.tv_item_draft_type);

        // Reset first: every branch below may return early, and without this a recycled row would
        // keep the previous draft's thumbnail, video badge or texts.
        GlideKt.withContext(mContext).clear(ivImage);
        ivImage.setImageResource(R.drawable.ic_draft_recycle_item_default_image);
        ivVideo.setVisibility(View.GONE);

        tvTitle.setText("");
        tvContent.setText("");
        tvDate.setText("");
        tvType.setText("");

        // Content and date come from the DraftBox wrapper, so they show for every type, including
        // unknown types and drafts whose data fails to parse.
        tvContent.setText(item.getCacheText());
        tvDate.setText(DateUtils3.formatMillis("yyyy.MM.dd", item.getCacheTime()));

        // Types 1 and 2 choose one attachment thumbnail, type 3 sets only a label, and types 4 to
        // 7 load the last resource's local file; any other type keeps just content and date.
        if (item.getType() == 1) {    //记事

            tvType.setText("记事");
            // A null parse result stops here, leaving the label set, the title empty and the
            // default image in place.
            Notes notes = GsonUtil.fromJsonClass(item.getCacheData(), Notes.class);
            if (notes == null) return;

            tvTitle.setText(notes.getNotesTitle());

            boolean existImage = false, existVideo = false;

            // A list counts only when non-null and non-empty, so the get(size - 1) calls below
            // never run on an empty list.
            if (notes.getListImage() != null && notes.getListImage().size() > 0) {
                existImage = true;
            }

            if (notes.getListVideo() != null && notes.getListVideo().size() > 0) {
                existVideo = true;
            }

            // The video badge depends only on whether any video exists, not on which attachment
            // becomes the thumbnail.
            ivVideo.setVisibility(existVideo ? View.VISIBLE : View.GONE);

            // Show the most recently modified attachment; preview files keep their own size
            if (existVideo && existImage) {
                // The last element of each list is taken as its newest entry; the comparison is
                // strict, so ties go to the video, e.g. both at 1000 shows the video preview.
                Notes_Image image = notes.getListImage().get(notes.getListImage().size() - 1);
                Notes_Video video = notes.getListVideo().get(notes.getListVideo().size() - 1);
                if (image.getModifyTime() > video.getModifyTime()) {
                    Uri uri = Uri.parse(notesImageUrl(image));
                    // A path containing "Preview_" is loaded with the preview options and memory
                    // cache; any other image path uses the normal options without the memory
                    // cache.
                    if (uri.getPath().contains("Preview_")) {
                        loadImage(ivImage.getContext(), ivImage, uri, false);
                    } else {
                        loadImage(ivImage.getContext(), ivImage, uri, true);
                    }
                } else {
                    // Video thumbnails always use the normal options, whatever their path.
                    Uri uri = Uri.parse(notesVideoUrl(video));
                    loadImage(ivImage.getContext(), ivImage, uri,true);
                }
            } else if (existImage) {
                Uri uri = Uri.parse(notesImageUrl(notes.getListImage().get(notes.getListImage().size() - 1)));
                if (uri.getPath().contains("Preview_")) {
                    loadImage(ivImage.getContext(), ivImage, uri, false);
                } else {
                    loadImage(ivImage.getContext(), ivImage, uri,true);
                }
            } else if (existVideo) {
                Uri uri = Uri.parse(notesVideoUrl(notes.getListVideo().get(notes.getListVideo().size() - 1)));
                loadImage(ivImage.getContext(), ivImage, uri, true);
            } else {
                ivImage.setImageResource(R.drawable.ic_draft_recycle_item_default_image);
            }


        } else if (item.getType() == 2) {//日记

            tvType.setText("日记");
            // Diary drafts follow the note logic but never read a title, so the title stays empty.
            Diary diary = GsonUtil.fromJsonClass(item.getCacheData(), Diary.class);
            if (diary == null) return;

            boolean existImage = false, existVideo = false;

            if (diary.getListVideo() != null && diary.getListVideo().size() > 0) {
                existVideo = true;
            }

            if (diary.getListImage() != null && diary.getListImage().size() > 0) {
                existImage = true;
            }

            ivVideo.setVisibility(existVideo ? View.VISIBLE : View.GONE);

            if (existVideo && existImage) {
                Diary_Image image = diary.getListImage().get(diary.getListImage().size() - 1);
                Diary_Video video = diary.getListVideo().get(diary.getListVideo().size() - 1);
                // Same newest-attachment choice as the note branch, with ties again going to the
                // video.
                if (image.getModifyTime() > video.getModifyTime()) {
                    Uri uri = Uri.parse(diaryImageUrl(image));
                    if (uri.getPath().contains("Preview_")) {
                        loadImage(ivImage.getContext(), ivImage, uri, false);
                    } else {
                        loadImage(ivImage.getContext(), ivImage, uri,true);
                    }
                } else {
                    Uri uri = Uri.parse(diaryVideoUrl(video));
                    loadImage(ivImage.getContext(), ivImage, uri,true);
                }
            } else if (existImage) {
                Uri uri = Uri.parse(diaryImageUrl(diary.getListImage().get(diary.getListImage().size() - 1)));
                if (uri.getPath().contains("Preview_")) {
                    loadImage(ivImage.getContext(), ivImage, uri, false);
                } else {
                    loadImage(ivImage.getContext(), ivImage, uri, true);
                }
            } else if (existVideo) {
                Uri uri = Uri.parse(diaryVideoUrl(diary.getListVideo().get(diary.getListVideo().size() - 1)));
                loadImage(ivImage.getContext(), ivImage, uri, true);
            } else {
                ivImage.setImageResource(R.drawable.ic_draft_recycle_item_default_image);
            }

        } else if (item.getType() == 3) {//个人

            // If parsing fails, the row keeps an empty type label, because this branch sets the
            // label only after parsing.
            PersonalMessage msg = GsonUtil.fromJsonClass(item.getCacheData(), PersonalMessage.class);

            if (msg == null) return;

            // Personal drafts get no title or thumbnail; the label is the classification title, or
            // the fixed fallback label when there is none.
            PersonalClassification cf = msg.getClassification();
            tvType.setText(cf != null ? cf.getTitle() : "个人");

        } else if (item.getType() == 4) {//作业登记
            tvType.setText("作业登记");
            EduHomework homework = GsonUtil.fromJsonClass(item.getCacheData(), EduHomework.class);

            if (homework == null) return;

            tvTitle.setText(homework.getTitle());
            ivVideo.setVisibility(View.GONE);
            // Only the last result is shown; without one, the default image stays.
            EduHomeworkRes tempRes = homework.getLastResult();
            if (tempRes == null) return;

            // The client name is resolved to a local path and loaded only if that file exists;
            // there is no server fallback, so a missing file leaves the default image.
            File image = new File(FileUtils.resolveResourcePath(tempRes.getClientName()));
            if (image.exists()) {
                // Unlike loadImage, this load uses the application context and no image options.
                GlideKt.withContext(App.getInstance())
                        .load(image)
                        .into(ivImage);
            }

        } else if (item.getType() == 7) {//成绩
            tvType.setText("成绩");
            EduTranscript transcript = GsonUtil.fromJsonClass(item.getCacheData(), EduTranscript.class);

            if (transcript == null) return;

            tvTitle.setText(transcript.getTitle());
            ivVideo.setVisibility(View.GONE);
            // Transcripts take their thumbnail from the last honor resource, with the same exists
            // check as homework.
            EduTranscriptRes res = transcript.getLastHonorRes();

            if (res == null) return;

            File image = new File(FileUtils.resolveResourcePath(res.getClientName()));
            if (image.exists()) {
                GlideKt.withContext(App.getInstance())
                        .load(image)
                        .into(ivImage);
            }

        } else if (item.getType() == 5) {//课堂笔记
            tvType.setText("课堂笔记");
            EduNote eduNote = GsonUtil.fromJsonClass(item.getCacheData(), EduNote.class);

            if (eduNote == null) return;

            tvTitle.setText(eduNote.getTitle());
            ivVideo.setVisibility(View.GONE);

            // The last resource in the list is the one shown; a null or empty list leaves res null
            // and returns with the default image.
            List<EduNoteRes> list = eduNote.getResources();
            EduNoteRes res = null;
            if (list != null && list.size() > 0) {
                res = list.get(list.size() - 1);
            }

            if (res == null) return;

            File image = new File(FileUtils.resolveResourcePath(res.getClientName()));
            if (image.exists()) {
                GlideKt.withContext(App.getInstance())
                        .load(image)
                        .into(ivImage);
            }

        } else if (item.getType() == 6) {//错题集
            tvType.setText("错题集");
            EduProblemSet problemSet = GsonUtil.fromJsonClass(item.getCacheData(), EduProblemSet.class);

            if (problemSet == null) return;

            tvTitle.setText(problemSet.getTitle());
            ivVideo.setVisibility(View.GONE);

            // Same last-resource selection as the class-note branch.
            List<EduProblemSetRes> list = problemSet.getResources();
            EduProblemSetRes res = null;
            if (list != null && list.size() > 0) {
                res = list.get(list.size() - 1);
            }

            if (res == null) return;

            File image = new File(FileUtils.resolveResourcePath(res.getClientName()));
            if (image.exists()) {
                GlideKt.withContext(App.getInstance())
                        .load(image)
                        .into(ivImage);
            }

        }

    }
}
