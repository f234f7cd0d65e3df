/*
 * Binds recycle-bin rows of many record kinds into one row layout and tracks which rows the user
 * has checked. For each row, convert resets every view, restores the checkbox from the shared
 * selection list, then branches on the item's numeric type code. Each branch casts the item's
 * payload to the matching model and fills the title, content and type label. It then picks one
 * picture or video to show, resolving its location with a helper that prefers a readable local
 * file under the resource directory and falls back to a server URL. The selection list is filled
 * and emptied by checkbox events, read by getItems, and cleared whenever setNewData replaces the
 * rows.
 */
package com.melvoza.obvabex.module.recycle_bin.adapter;

import app.util.CollectionUtils;
import app.util.DateUtils3;
import app.util.GsonUtil;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.GlideKt;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.Diary;
import com.melvoza.obvabex.database.model.Diary_Image;
import com.melvoza.obvabex.database.model.Diary_Video;
import com.melvoza.obvabex.database.model.MibeTix;
import com.melvoza.obvabex.database.model.MibeTix_Image;
import com.melvoza.obvabex.database.model.Notes;
import com.melvoza.obvabex.database.model.Notes_Image;
import com.melvoza.obvabex.database.model.Notes_Video;
import com.melvoza.obvabex.module.drawer.education.model.EduHomework;
import com.melvoza.obvabex.module.drawer.education.model.EduHomeworkItem;
import com.melvoza.obvabex.module.drawer.education.model.EduHomeworkRes;
import com.melvoza.obvabex.module.drawer.education.model.EduNote;
import com.melvoza.obvabex.module.drawer.education.model.EduNoteRes;
import com.melvoza.obvabex.module.drawer.education.model.EduProblemSet;
import com.melvoza.obvabex.module.drawer.education.model.EduProblemSetRes;
import com.melvoza.obvabex.module.drawer.education.model.EduTranscript;
import com.melvoza.obvabex.module.drawer.education.model.EduTranscriptRes;
import com.melvoza.obvabex.module.drawer.material.model.MaterialBean;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalClassification;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalResource;
import com.melvoza.obvabex.module.myfavorite.model.Favorite;
import com.melvoza.obvabex.module.myfavorite.model.FavoriteContent;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import config.ApiConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import timeline.RecycleBinItem;

import image.ImageOptions;

/**
 * Each row is a RecycleBinItem whose getData payload type depends on getType, so every branch in
 * convert casts the payload to the model that its type code implies.
 */
public class RecycleBinAdapter extends BaseQuickAdapter<RecycleBinItem, BaseViewHolder> {

    /**
     * Selected rows, in the order they were checked. onItemCheckChanged changes it, convert reads
     * it through contains to restore checkboxes on reused rows, setNewData clears it, and getItems
     * hands out this same list object.
     */
    private List<RecycleBinItem> items = new ArrayList<>();

    public RecycleBinAdapter() {
        // The base adapter inflates this one layout for every row, whatever its type, so convert
        // has to reset every view it may have changed for an earlier item.
        super(R.layout.recycle_bin_recycle_item);
    }



    //获取当前的图片地址
    private String getDiaryImagePath(Diary_Image diary_image) {
        // All four candidate locations are built before any test. The first usable one wins, in
        // this order: local preview file, server preview, local full image, server full image. For
        // example, an empty client preview with a server preview of "a.jpg" returns RESOURCE_URL +
        // "/a.jpg".
        String facePathThumb = FileUtils.getResourceDir() + File.separator + diary_image.getClientPreview();
        String urlFaceThumb = ApiConfig.RESOURCE_URL + File.separator + diary_image.getServerPreview();
        String facePath = FileUtils.getResourceDir() + File.separator + diary_image.getImagePath();
        String urlFace = ApiConfig.RESOURCE_URL + File.separator + diary_image.getServerPath();

        if (!TextUtils.isEmpty(diary_image.getClientPreview()) && FileUtils.isFileReadable(facePathThumb)) {
            return "file://" + facePathThumb;
        } else if (!TextUtils.isEmpty(diary_image.getServerPreview())) {
            return urlFaceThumb;
        }  else if (!TextUtils.isEmpty(diary_image.getImagePath()) && FileUtils.isFileReadable(facePath)) {
            return "file://" + facePath;
        } else {
            // Reached when neither preview is usable and the local full image is missing or
            // unreadable. The server path is returned whatever getServerPath holds.
            return urlFace;
        }
    }
    //获取当前的图片地址
    private String getMibeTixImagePath(MibeTix_Image mibeTix_image) {
        // Same four-step order as the diary image resolver, using the client and server filename
        // fields for the full image. convert only calls this for the first image of a MibeTix
        // record.
        String facePathThumb = FileUtils.getResourceDir() + File.separator + mibeTix_image.getClientPreview();
        String urlFaceThumb = ApiConfig.RESOURCE_URL + File.separator + mibeTix_image.getServerPreview();

        String facePath = FileUtils.getResourceDir() + File.separator + mibeTix_image.getClientFilename();
        String urlFace = ApiConfig.RESOURCE_URL + File.separator + mibeTix_image.getServerFilename();

        if (!TextUtils.isEmpty(mibeTix_image.getClientPreview()) && FileUtils.isFileReadable(facePathThumb)) {
            return "file://" + facePathThumb;
        } else if (!TextUtils.isEmpty(mibeTix_image.getServerPreview())) {
            return urlFaceThumb;
        }  else if (!TextUtils.isEmpty(mibeTix_image.getClientFilename()) && FileUtils.isFileReadable(facePath)) {
            return "file://" + facePath;
        } else {
            return urlFace;
        }
    }

    //获取当前的图片地址
    private String getNotesImagePath(Notes_Image notes_image) {
        // Same order as the diary image resolver: local preview, server preview, local image path,
        // then the server path as the unconditional last result.
        String facePathThumb = FileUtils.getResourceDir() + File.separator + notes_image.getClientPreview();
        String urlFaceThumb = ApiConfig.RESOURCE_URL + File.separator + notes_image.getServerPreview();
        String facePath = FileUtils.getResourceDir() + File.separator + notes_image.getImagePath();
        String urlFace = ApiConfig.RESOURCE_URL + File.separator + notes_image.getServerPath();

        if (!TextUtils.isEmpty(notes_image.getClientPreview()) && FileUtils.isFileReadable(facePathThumb)) {
            return "file://" + facePathThumb;
        } else if (!TextUtils.isEmpty(notes_image.getServerPreview())) {
            return urlFaceThumb;
        }  else if (!TextUtils.isEmpty(notes_image.getImagePath()) && FileUtils.isFileReadable(facePath)) {
            return "file://" + facePath;
        } else {
            return urlFace;
        }
    }

    //获取当前的图片地址
    private String getMaterialImagePath(MaterialBean material) {
        // Only two candidates. It returns the readable local file, otherwise the server path when
        // non-empty, otherwise an empty string that convert still parses and hands to
        // loadThumbnail.
        String clientPath = FileUtils.getResourceDir() + File.separator + material.getClientPath();
        String serverPath = ApiConfig.RESOURCE_URL + File.separator + material.getServerPath();
        if (!TextUtils.isEmpty(material.getClientPath()) && FileUtils.isFileReadable(clientPath)) {
            return "file://" + clientPath;
        } else if(!TextUtils.isEmpty(material.getServerPath())) {
            return serverPath;
        } else {
            return "";
        }
    }


    //获取当前的图片地址
    private String getPersonalResourcePath(PersonalResource resource) {
        // Both path pairs are built from the same client and server filenames. The result is
        // therefore the local file when its name is set and the file is readable, and otherwise
        // the server URL built from getServerFilename.
        String facePathThumb = FileUtils.getResourceDir() + File.separator + resource.getClientFilename();
        String urlFaceThumb = ApiConfig.RESOURCE_URL + File.separator + resource.getServerFilename();
        String facePath = FileUtils.getResourceDir() + File.separator + resource.getClientFilename();
        String urlFace = ApiConfig.RESOURCE_URL + File.separator + resource.getServerFilename();

        if (!TextUtils.isEmpty(resource.getClientFilename()) && FileUtils.isFileReadable(facePathThumb)) {
            return "file://" + facePathThumb;
        } else if (!TextUtils.isEmpty(resource.getServerFilename())) {
            return urlFaceThumb;
        }  else if (!TextUtils.isEmpty(resource.getClientFilename()) && FileUtils.isFileReadable(facePath)) {
            return "file://" + facePath;
        } else {
            return urlFace;
        }
    }
    //获取当前的图片地址
    private String getFavoriteContentPath(FavoriteContent favoriteContent) {
        // Reached from convert only when the favorite has no inline thumbnail but has a file name.
        // The local file wins over the server path, and an empty string comes back when neither
        // applies.
        String filePath = FileUtils.getResourceDir() + File.separator + favoriteContent.getFileName();
        String serverPath = ApiConfig.RESOURCE_URL + File.separator + favoriteContent.getServerPath();
        if (!TextUtils.isEmpty(favoriteContent.getFileName()) && FileUtils.isFileReadable(filePath)) {
            return "file://" + filePath;
        } else if(!TextUtils.isEmpty(favoriteContent.getServerPath())) {
            return serverPath;
        } else {
            return "";
        }
    }

    //获取当前的视频地址
    private String getDiaryVideoPath(Diary_Video video) {
        // Local video file first, then the server file. Note the getter names differ in case
        // (getClientFilename versus getServerFileName). The result is an empty string when both
        // names are empty or the local file is unreadable with no server name.
        String filePath = FileUtils.getResourceDir() + File.separator + video.getClientFilename();
        String serverPath = ApiConfig.RESOURCE_URL + File.separator + video.getServerFileName();
        if (!TextUtils.isEmpty(video.getClientFilename()) && FileUtils.isFileReadable(filePath)) {
            return "file://" + filePath;
        } else if(!TextUtils.isEmpty(video.getServerFileName())) {
            return serverPath;
        } else {
            return "";
        }
    }

    //获取当前的视频地址
    private String getNotesVideoPath(Notes_Video video) {
        // Same two-step fallback as the diary video resolver, using the notes video's client and
        // server path fields.
        String filePath = FileUtils.getResourceDir() + File.separator + video.getClientPath();
        String serverPath = ApiConfig.RESOURCE_URL + File.separator + video.getServerPath();
        if (!TextUtils.isEmpty(video.getClientPath()) && FileUtils.isFileReadable(filePath)) {
            return "file://" + filePath;
        } else if(!TextUtils.isEmpty(video.getServerPath())) {
            return serverPath;
        } else {
            return "";
        }
    }

    //获取当前的视频地址
    private String getMaterialVideoPath(MaterialBean material) {
        // Builds the location from the material's video-preview fields, not a video file name.
        // Local preview first, then the server preview, otherwise an empty string.
        String clientPath = FileUtils.getResourceDir() + File.separator + material.getVideoPreview();
        String serverPath = ApiConfig.RESOURCE_URL + File.separator + material.getServerVideoPreview();
        if (!TextUtils.isEmpty(material.getVideoPreview()) && FileUtils.isFileReadable(clientPath)) {
            return "file://" + clientPath;
        } else if(!TextUtils.isEmpty(material.getServerVideoPreview())) {
            return serverPath;
        } else {
            return "";
        }
    }

    /**
     * The item comes from the checkbox tag that convert set under R.string.data_obj, so it is
     * always the row currently bound to that checkbox. Unchecking removes the first element equal
     * to it.
     */
    private void onItemCheckChanged(CompoundButton checkBox, boolean isChecked) {
        if (isChecked) {
            // Programmatic setChecked in convert runs while the listener is detached, so only user
            // taps reach this add. Without that detachment, binding a checked row would add it
            // again.
            items.add((RecycleBinItem) checkBox.getTag(R.string.data_obj));
        } else {
            items.remove((RecycleBinItem) checkBox.getTag(R.string.data_obj));
        }
    }

    /**
     * Despite the flag's name, no transition is applied. crossFade true selects
     * ImageOptions.NORMAL and skips the memory cache, while false selects ImageOptions.PREVIEW and
     * allows the memory cache.
     */
    private void loadThumbnail(Context context, ImageView container, Uri url, boolean crossFade) {
        // Clears any pending or finished request on this view first. On a reused row, an earlier
        // row's slower load could otherwise land after this one and show the wrong picture.
        GlideKt.withContext(mContext).clear(container);
        GlideKt.withContext(context)
                .asBitmap()
                .load(url)
                .diskCacheStrategy(crossFade ? ImageOptions.NORMAL : ImageOptions.PREVIEW)
                .skipMemoryCache(crossFade)
                .into(container);
    }



    @Override
    protected void convert(BaseViewHolder helper, RecycleBinItem item) {
        // Views are looked up on each bind through the holder. Every one of them is reset below
        // before the type branch writes to it.
        final AppCompatImageView image = helper.getView(R.id.iv_item_recycle_bin_image);
        final ImageView videoFlag = helper.getView(R.id.iv_item_recycle_bin_video);
        final AppCompatTextView title = helper.getView(R.id.tv_item_recycle_bin_title);
        final AppCompatTextView content = helper.getView(R.id.tv_item_recycle_bin_content);
        final AppCompatTextView date = helper.getView(R.id.tv_item_recycle_bin_date);
        final AppCompatTextView type = helper.getView(R.id.tv_item_recycle_bin_type);
        final AppCompatCheckBox checkBox = helper.getView(R.id.cb_item_recycle_bin_check);

        // Detaching the listener before setChecked stops restoring a reused row's state from
        // firing onItemCheckChanged. That would add or remove the wrong item from the selection.
        checkBox.setOnCheckedChangeListener(null);
        // The default picture is set up front because several branches leave the image untouched.
        // Examples are a personal record with no resources, or an education record whose file does
        // not exist.
        image.setImageResource(R.drawable.ic_draft_recycle_item_default_image);
        checkBox.setChecked(items.contains(item));
        // The tag is refreshed on every bind, so a recycled checkbox always reports the item it
        // now shows, not the one it showed before.
        checkBox.setTag(R.string.data_obj, item);
        helper.setOnCheckedChangeListener(R.id.cb_item_recycle_bin_check, (v, isChecked) -> onItemCheckChanged(v, isChecked));
        videoFlag.setVisibility(View.GONE);
        title.setText("");
        content.setText("");
        // Three lines is the default row text height. Only a quick-account record with a remark
        // raises it to four.
        content.setLines(3);
        date.setText("");
        type.setText("");
        // The pattern gives a four-digit year, two-digit month and two-digit day separated by
        // dots. Type codes not handled below leave the row with this date and otherwise empty
        // fields.
        date.setText(DateUtils3.formatMillis("yyyy.MM.dd", item.getTime()));
        //记事
        if (item.getType() == 1) {
            // Code 1 carries a Notes payload. The other codes map to diary 2, personal 3, homework
            // 4, class note 5, problem set 6, transcript 7, quick account 8, material 9 and
            // favorite 10.
            type.setText("记事");
            final Notes notes = (Notes) item.getData();
            if(notes != null) {
                title.setText(notes.getTitle());
                content.setText(notes.getNotesContent());
                // A null list and an empty list are treated the same, so neither can cause an
                // index error when the last element is fetched.
                final boolean hasImages = notes.getImages() != null && notes.getImages().size() > 0;
                final boolean hasVideos = notes.getVideos() != null && notes.getVideos().size() > 0;
                // The video badge depends only on whether any video exists, so it also shows when
                // the newer image is the one displayed.
                videoFlag.setVisibility(hasVideos ? View.VISIBLE : View.GONE);
                if (hasVideos && hasImages) {
                    //比较最后一个图片与最后一个视频的时间
                    final Notes_Image last_image = (Notes_Image) notes.getImages().get(notes.getImages().size() - 1);
                    final Notes_Video last_video = (Notes_Video) notes.getVideos().get(notes.getVideos().size() - 1);
                    // Only the last image and the last video are compared. Strictly greater picks
                    // the image, so equal times pick the video. For example, image time 1000 and
                    // video time 1000 shows the video.
                    if (last_image.getTime() > last_video.getInsertTime()) {
                        final Uri url = Uri.parse(getNotesImagePath(last_image));
                        // Paths containing "Preview_" load with crossFade false, which keeps the
                        // memory cache and uses the preview disk option. Full images use the
                        // normal option and skip the memory cache.
                        if (url.getPath().contains("Preview_")) {
                            loadThumbnail(image.getContext(), image, url, false);
                        } else {
                            loadThumbnail(image.getContext(), image, url, true);
                        }
                    } else {
                        // The video location goes through the same bitmap load as images, so the
                        // row shows a still bitmap rather than playing the video.
                        final Uri url = Uri.parse(getNotesVideoPath(last_video));
                        loadThumbnail(image.getContext(), image, url, true);
                    }
                } else if(hasImages) {
                    //取得最后一个图片作为显示图片
                    final Uri url = Uri.parse(getNotesImagePath((Notes_Image) notes.getImages().get(notes.getImages().size() - 1)));
                    if (url.getPath().contains("Preview_")) {
                        loadThumbnail(image.getContext(), image, url, false);
                    } else {
                        loadThumbnail(image.getContext(), image, url, true);
                    }
                } else if(hasVideos) {
                    //取得最后一个视频作为显示图片
                    final Uri url = Uri.parse(getNotesVideoPath((Notes_Video) notes.getVideos().get(notes.getVideos().size() - 1)));
                    loadThumbnail(image.getContext(), image, url, true);
                } else {
                    // Repeats the default set before the branch, so a notes record with no media
                    // always ends on the default picture.
                    image.setImageResource(R.drawable.ic_draft_recycle_item_default_image);
                }
            }
        }
        //日记
        else if(item.getType() == 2) {
            // Diary rows set no title, so the title stays as the empty string written during the
            // reset.
            type.setText("日记");
            final Diary diary = (Diary) item.getData();
            if(diary != null) {
                content.setText(diary.getContent());
                final boolean hasVideos = diary.getVideos() != null && diary.getVideos().size() > 0;
                final boolean hasImages = diary.getImages() != null && diary.getImages().size() > 0;
                videoFlag.setVisibility(hasVideos ? View.VISIBLE : View.GONE);

                if (hasVideos && hasImages) {
                    //如果图片与视频都存在
                    //比较最后一个图片与最后一个视频的时间
                    final Diary_Image last_image = (Diary_Image) diary.getImages().get(diary.getImages().size() - 1);
                    final Diary_Video last_video = (Diary_Video) diary.getVideos().get(diary.getVideos().size() - 1);
                    // Same last-image versus last-video rule as notes: an image wins only with a
                    // strictly later time.
                    if (last_image.getTime() > last_video.getInsertTime()) {
                        final Uri url = Uri.parse(getDiaryImagePath(last_image));

                        if (url.getPath().contains("Preview_")) {
                            loadThumbnail(image.getContext(), image, url, false);
                        } else {
                            loadThumbnail(image.getContext(), image, url, true);
                        }
                    } else {
                        final Uri url = Uri.parse(getDiaryVideoPath(last_video));
                        loadThumbnail(image.getContext(), image, url, true);
                    }
                } else if(hasImages) {
                    // With images only, the last image is shown. Its path decides the cache option
                    // the same way as in the notes branch.
                    final Uri url = Uri.parse(getDiaryImagePath((Diary_Image) diary.getImages().get(diary.getImages().size() - 1)));
                    if (url.getPath().contains("Preview_")) {
                        loadThumbnail(image.getContext(), image, url, false);
                    } else {
                        loadThumbnail(image.getContext(), image, url, true);
                    }
                } else if(hasVideos) {
                    //取得最后一个视频作为显示图片
                    final Uri url = Uri.parse(getDiaryVideoPath((Diary_Video) diary.getVideos().get(diary.getVideos().size() - 1)));
                    // With videos only, the last video's location is loaded through the same
                    // bitmap path.
                    loadThumbnail(image.getContext(), image, url, true);
                } else {
                    image.setImageResource(R.drawable.ic_draft_recycle_item_default_image);
                }
            }
        }
        //快账
        else if(item.getType() == 8) {
            // Code 8 is the quick-account type.
            type.setText("快账");
            MibeTix mibetix = (MibeTix) item.getData();
            if(mibetix != null) {
                // The text is built as tag name, direction label, then amount, one per line. For
                // example, no tag, type 0 and amount 12.5 give "\n支出\n12.5", whose first line is
                // empty.
                StringBuilder builder = new StringBuilder();
                if(mibetix.getTag() != null) {
                    builder.append(mibetix.getTag().getName());
                }
                builder.append("\n");
                // Only type 0 maps to the first label; every other value, not just 1, shows the
                // second.
                builder.append(mibetix.getType() == 0 ? "支出" : "收入").append("\n");
                builder.append(mibetix.getAmount().toString());
                if(!TextUtils.isEmpty(mibetix.getRemark())) {
                    // A remark adds a line below the amount, so the row is given 4 lines instead of
                    // 3.
                    content.setLines(4);
                    builder.append("\n").append(mibetix.getRemark());
                }
                content.setText(builder.toString());
                // Unlike notes and diary, the first image is used here, not the last.
                if(CollectionUtils.isNotEmpty(mibetix.getImages())) {
                    final Uri url = Uri.parse(getMibeTixImagePath((MibeTix_Image) mibetix.getImages().get(0)));
                    loadThumbnail(image.getContext(), image, url, true);
                } else {
                    image.setImageResource(R.drawable.ic_draft_recycle_item_default_image);
                }
            }
        }
        //素材
        else if(item.getType() == 9) {
            MaterialBean material = (MaterialBean) item.getData();
            if(material != null) {
                // The label joins the fixed prefix and the material's type name, for example "素材-"
                // followed by whatever getTypeName returns.
                type.setText(String.format("素材-%s", material.getTypeName()));
                int mtype = material.getType();
                // Codes 1 and 2 show a picture; 3 to 5 show the text content with the default
                // picture. Any other code leaves the content empty and the default picture from
                // the reset.
                switch (mtype) {
                    case 1: {
                        final Uri url = Uri.parse(getMaterialImagePath(material));
                        loadThumbnail(image.getContext(), image, url, true);
                    } break;
                    case 2: {
                        // Only code 2 turns the video badge on. Its picture comes from the
                        // video-preview fields, not a video file.
                        videoFlag.setVisibility(View.VISIBLE);
                        final Uri url = Uri.parse(getMaterialVideoPath(material));
                        loadThumbnail(image.getContext(), image, url, true);
                    } break;
                    case 3: {
                        content.setText(material.getTextContent());
                        image.setImageResource(R.drawable.ic_draft_recycle_item_default_image);
                    } break;
                    case 4: {
                        content.setText(material.getTextContent());
                        image.setImageResource(R.drawable.ic_draft_recycle_item_default_image);
                    } break;
                    case 5: {
                        content.setText(material.getTextContent());
                        image.setImageResource(R.drawable.ic_draft_recycle_item_default_image);
                    } break;
                    default: break;
                }
            }
        }
        //我的收藏
        else if(item.getType() == 10) {
            final Favorite favorite = (Favorite) item.getData();
            // The favorite's content is stored as JSON and parsed on every bind. A null parse
            // result leaves the row with only its date, since the type label is never set for
            // favorites.
            final FavoriteContent favoriteContent = GsonUtil.fromJsonClass(favorite.getContentJson(), FavoriteContent.class);
            if(favoriteContent != null) {
                title.setText(favoriteContent.getTitle());
                if(!TextUtils.isEmpty(favoriteContent.getThumbnail())) {
                    // The inline thumbnail is Base64 text decoded straight to bytes. Malformed
                    // Base64 makes Base64.decode throw IllegalArgumentException during binding.
                    byte[] bytes = Base64.decode(favoriteContent.getThumbnail(), Base64.DEFAULT);
                    // This load uses the application context and center-crop, and does not go
                    // through loadThumbnail, so no earlier request on the view is cleared first.
                    GlideKt.withContext(mContext.getApplicationContext())
                            .load(bytes)
                            .diskCacheStrategy(ImageOptions.NORMAL)
                            .centerCrop()
                            .into(image);
                } else if(!TextUtils.isEmpty(favoriteContent.getFileName())) {
                    final Uri url = Uri.parse(getFavoriteContentPath(favoriteContent));
                    loadThumbnail(image.getContext(), image, url, true);
                } else {
                    // The summary is shown only when there is neither an inline thumbnail nor a
                    // file name, so picture-bearing favorites show a title but no content text.
                    content.setText(favoriteContent.getSummary());
                    image.setImageResource(R.drawable.ic_draft_recycle_item_default_image);
                }
            }
        }
        //个人常用
        else if(item.getType() == 3) {
            PersonalMessage message = (PersonalMessage) item.getData();
            if(message != null) {
                PersonalClassification classify = message.getClassification();
                // The row label is the classification name when one is attached, otherwise the
                // fixed fallback label.
                type.setText(classify != null ? classify.getName() : "个人");
                // The first resource supplies the picture; with no resources the default picture
                // from the reset stays.
                if(CollectionUtils.isNotEmpty(message.getResources())) {
                    final Uri url = Uri.parse(getPersonalResourcePath((PersonalResource) message.getResources().get(0)));
                    loadThumbnail(image.getContext(), image, url, true);
                }
            }
        }
        //作业登记
        else if(item.getType() == 4) {
            type.setText("作业登记");
            final EduHomework homework = (EduHomework) item.getData();
            if(homework != null) {
                title.setText(homework.getTitle());
                final StringBuilder builder = new StringBuilder();
                // At most the first three homework entries are read, but each one adds all of its
                // homework lines. For example, three entries with two lines each build six lines,
                // while the view still shows three.
                for(int j = 0;
                    j < homework.getHomeworkList().size() && j < 3;
                    j++) {
                    final EduHomeworkItem homeworkItem = (EduHomeworkItem) homework.getHomeworkList().get(j);
                    for (EduHomeworkItem.Homework entry : homeworkItem.getHomeworks()) {
                        builder.append(entry.getContent());
                        // Every line, including the last, ends with ";" and a newline.
                        builder.append(";").append("\n");
                    }
                }
                content.setText(builder);
                videoFlag.setVisibility(View.GONE);

                // The picture comes from the last result's local file only; there is no server
                // fallback, so a missing file leaves the default picture.
                final EduHomeworkRes last = homework.getLastResult();
                if(last != null) {
                    final File imgPath = new File(FileUtils.resolveResourcePath(last.getClientName()));
                    if(imgPath.exists()) {
                        // Loaded with the application instance as context and passed as a File,
                        // not through loadThumbnail, so cache options and request clearing differ
                        // from the other types.
                        GlideKt.withContext(App.getInstance())
                                .load(imgPath)
                                .into(image);
                    }
                }
            }
        }
        //课堂笔记
        else if(item.getType() == 5) {
            type.setText("课堂笔记");
            final EduNote note = (EduNote) item.getData();
            if(note != null) {
                title.setText(note.getTitle());
                content.setText(note.getContent());
                videoFlag.setVisibility(View.GONE);

                // The last resource in the list is used. A null or empty list leaves res null and
                // keeps the default picture.
                final List<EduNoteRes> list = note.getResources();
                EduNoteRes res = null;
                if(list != null
                        && list.size() > 0) {
                    /*去list中最后一个图片作为item图片*/
                    res = list.get(list.size() - 1);
                }
                if(res != null) {
                    // Only an existing local file is loaded. Otherwise the default picture set
                    // during the reset remains.
                    final File imgPath = new File(FileUtils.resolveResourcePath(res.getClientName()));
                    if(imgPath.exists()) {
                        GlideKt.withContext(App.getInstance())
                                .load(imgPath)
                                .into(image);
                    }
                }
            }
        }
        //错题集
        else if(item.getType() == 6) {
            type.setText("错题集");
            final EduProblemSet set = (EduProblemSet) item.getData();
            if(set != null) {
                title.setText(set.getTitle());
                content.setText(set.getContent());
                videoFlag.setVisibility(View.GONE);

                // Same rule as class notes: the last resource's local file, shown only when it
                // exists.
                final List<EduProblemSetRes> list = set.getResources();
                EduProblemSetRes res = null;
                if(list != null
                        && list.size() > 0) {
                    /*去list中最后一个图片作为item图片*/
                    res = list.get(list.size() - 1);
                }
                if(res != null) {
                    // A missing file leaves the default picture from the reset.
                    final File imgPath = new File(FileUtils.resolveResourcePath(res.getClientName()));
                    if(imgPath.exists()) {
                        GlideKt.withContext(App.getInstance())
                                .load(imgPath)
                                .into(image);
                    }
                }
            }
        }
        //成绩登记
        else if(item.getType() == 7) {
            type.setText("成绩");
            final EduTranscript transcript = (EduTranscript) item.getData();
            if(transcript != null) {
                title.setText(transcript.getTitle());
                videoFlag.setVisibility(View.GONE);

                // Only the last honor resource supplies the picture, and only when its local file
                // exists. Transcript rows show no content text.
                final EduTranscriptRes honorRes = transcript.getLastHonorRes();
                if(honorRes != null) {
                    final File imgPath = new File(FileUtils.resolveResourcePath(honorRes.getClientName()));
                    if(imgPath.exists()) {
                        GlideKt.withContext(App.getInstance())
                                .load(imgPath)
                                .into(image);
                    }
                }
            }
        }
    }


    /**
     * 取得被选中的列表
     *
     * @return 选中的列表
     */
    public List<RecycleBinItem> getItems() {
        // Returns the live list, not a copy, so a caller that edits it changes which rows convert
        // shows as checked on their next bind.
        return items;
    }

    /**
     * 覆盖原方法，更新数据源的时候，把画面上选中的数组集删除
     *
     * @param newData 更新的数据
     */
    @Override
    public void setNewData(List<RecycleBinItem> newData) {
        // Clearing before the base adapter takes the new rows means every new row starts
        // unchecked. getItems then never returns items from the replaced data.
        items.clear();
        super.setNewData(newData);
    }

}
