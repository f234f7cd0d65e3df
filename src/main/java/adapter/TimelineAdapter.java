/*
 * Renders timeline entries as rows with a date, a one-line text summary, a round thumbnail and,
 * for notes with a reminder, an alarm icon and time. setItems replaces the list, and
 * onBindViewHolder first resets every view a recycled row may carry over before filling it from
 * the item. The thumbnail comes from the newest image or video of the note, resolved by imageUri
 * or videoUri, which prefer readable local preview files, and loadImage cancels any earlier Glide
 * request on the view before loading. dayLabel supplies the relative-day text shown for upcoming
 * reminders and placeholder entries.
 */
package adapter;

import app.util.DateUtils3;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import entity.TimelineItem;

import com.melvoza.obvabex.GlideKt;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.Notes;
import com.melvoza.obvabex.database.model.Notes_Image;
import com.melvoza.obvabex.database.model.Notes_Video;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.melvoza.obvabex.widget.CircleImageView;

import config.ApiConfig;

import image.ImageOptions;

import app.ui.OnItemClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class TimelineAdapter extends RecyclerView.Adapter<TimelineAdapter.TimelineViewHolder> {

    private List<TimelineItem> items = new ArrayList<>();

    /**
     * Returns a relative day label or null. Example: now on the 10th, a time on the 11th gives
     * diff 1 and the first label, the 12th gives diff 2 and the second, and the 10th gives the
     * third. Any other day, earlier days included, gives null. A time in another month or year
     * also gives null, even on the next calendar day.
     */
    private String dayLabel(long timeMillis) {

        // Both calendars use the device's default time zone, so the day comparison follows local
        // dates.
        Calendar nowCal = Calendar.getInstance();
        nowCal.setTimeInMillis(System.currentTimeMillis());
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeMillis);

        if (nowCal.get(Calendar.YEAR) == c.get(Calendar.YEAR) && nowCal.get(Calendar.MONTH) == c.get(Calendar.MONTH)) {
            int diff = c.get(Calendar.DAY_OF_MONTH) - nowCal.get(Calendar.DAY_OF_MONTH);
            if (diff == 1) {
                return "明天";
            } else if (diff == 2) {
                return "后天";
            }
        }


        if (nowCal.get(Calendar.YEAR) == c.get(Calendar.YEAR) && nowCal.get(Calendar.MONTH) == c.get(Calendar.MONTH)
                && nowCal.get(Calendar.DAY_OF_MONTH) == c.get(Calendar.DAY_OF_MONTH)) {
            return "今天";
        }
        return null;
    }

    private String imageUri(Notes_Image image) {
        String clientPreview = FileUtils.getMediaDir() + File.separator + image.getClientPreview();
        String serverPreview = ApiConfig.baseUrl + File.separator + image.getServerPreview();

        String clientFile = FileUtils.getMediaDir() + File.separator + image.getClientFileName();
        String serverFile = ApiConfig.baseUrl + File.separator + image.getServerFileName();
        // 优先使用本地预览图
        if (!TextUtils.isEmpty(image.getClientPreview()) && FileUtils.isFileReadable(clientPreview)) {
            return "file://" + clientPreview;
        }
        // 其次使用远端预览图
        if (!TextUtils.isEmpty(image.getServerPreview())) {
            return serverPreview;
        }
        // 再次使用本地原图，否则使用远端原图
        if (!TextUtils.isEmpty(image.getClientFileName()) && FileUtils.isFileReadable(clientFile)) {
            return "file://" + clientFile;
        }
        return serverFile;
    }

    /**
     * Only preview images are tried for videos. With neither a local nor a server preview this
     * returns an empty string.
     */
    private String videoUri(Notes_Video video) {
        String clientPreview = FileUtils.getMediaDir() + File.separator + video.getClientPreview();
        String serverPreview = ApiConfig.baseUrl + File.separator + video.getServerPreview();
        // 优先使用本地预览图
        if (!TextUtils.isEmpty(video.getClientPreview()) && FileUtils.isFileReadable(clientPreview)) {
            return "file://" + clientPreview;
        }
        // 其次使用远端预览图
        if (!TextUtils.isEmpty(video.getServerPreview())) {
            return serverPreview;
        }
        return "";
    }

    /**
     * Clearing first cancels any request still running for this view, so an older load cannot
     * finish after the new one. fullCache selects the disk strategy and also skips the memory
     * cache. Previews use both caches, and originals and video previews bypass memory.
     */
    private void loadImage(Context context, ImageView imageView, Uri imagePath, boolean fullCache) {
        GlideKt.withContext(context)
                .clear(imageView);
        GlideKt.withContext(context)
                .asBitmap()
                .load(imagePath)
                .diskCacheStrategy(fullCache ? ImageOptions.fullPlaceholder : ImageOptions.previewPlaceholder)
                .skipMemoryCache(fullCache)
                .into(imageView);
    }

    @Override
    public void onBindViewHolder(TimelineViewHolder holder, int position) {
        TimelineItem item = items.get(position);
        // Every visible field is reset before the item is applied, because recycled holders still
        // show the previous item's alarm, label, thumbnail and text.
        holder.date.setText(DateUtils3.formatMillis("M.dd", item.getTime()));
        holder.alarmIcon.setVisibility(View.INVISIBLE);
        holder.alarmTime.setVisibility(View.INVISIBLE);

        holder.dateDesc.setVisibility(View.GONE);

        // A fresh circular background is built for each bind and sits behind whatever thumbnail or
        // color is set later.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(Color.parseColor("#7EB4EF"));

        holder.image.setBackground(drawable);
        GlideKt.withContext(holder.image.getContext())
                .clear(holder.image);
        holder.image.setImageDrawable(null);

        holder.text.setText("");
        // Text is taken from the first non-empty of title, text content, notes content and web
        // HTML. After trimming, the regex removes newlines and anything from "<" to the next ">".
        // For example, " <p>Hi</p>\n" becomes "Hi".
        if (item.getNotes() != null) {
            Notes notes = item.getNotes();
            if (!TextUtils.isEmpty(notes.getNotesTitle())) {
                holder.text.setText(notes.getNotesTitle().trim()
                        .replaceAll("\\n|</?[^>]*>", ""));
            } else if (!TextUtils.isEmpty(notes.getTextContent())) {
                holder.text.setText(notes.getTextContent().trim()
                        .replaceAll("\\n|</?[^>]*>", ""));
            } else if (!TextUtils.isEmpty(notes.getNotesContent())) {
                holder.text.setText(notes.getNotesContent().trim()
                        .replaceAll("\\n|</?[^>]*>", ""));
            } else if (!TextUtils.isEmpty(notes.getWebHtmlContent())) {
                holder.text.setText(notes.getWebHtmlContent().trim()
                        .replaceAll("\\n|</?[^>]*>", ""));
            }

            boolean hasVideo = notes.getListVideo() != null && notes.getListVideo().size() > 0;
            boolean hasImage = notes.getListImage() != null && notes.getListImage().size() > 0;

            // With both media kinds present, the last entry of each list is compared by modify
            // time. The newer one supplies the thumbnail, and the video wins a tie because the
            // comparison is strict.
            if (hasVideo && hasImage) {
                Notes_Image image = notes.getListImage().get(notes.getListImage().size() - 1);
                Notes_Video video = notes.getListVideo().get(notes.getListVideo().size() - 1);
                if (image.getModifyTime() > video.getModifyTime()) {
                    //加载图片
                    Uri imageUri = Uri.parse(imageUri(image));
                    // A path containing "Preview_" is loaded with the preview setting, so it stays
                    // in memory cache. Any other image path gets the full setting.
                    if (imageUri.getPath().contains("Preview_")) {
                        loadImage(holder.image.getContext(), holder.image, imageUri, false);
                    } else {
                        loadImage(holder.image.getContext(), holder.image, imageUri, true);
                    }
                } else {
                    //加载视频
                    Uri videoUri = Uri.parse(videoUri(video));
                    loadImage(holder.image.getContext(), holder.image, videoUri, true);
                }
            } else if (hasImage) {
                Uri imageUri = Uri.parse(imageUri(notes.getListImage().get(notes.getListImage().size() - 1)));
                if (imageUri.getPath().contains("Preview_")) {
                    loadImage(holder.image.getContext(), holder.image, imageUri, false);
                } else {
                    loadImage(holder.image.getContext(), holder.image, imageUri, true);
                }
            } else if (hasVideo) {
                Uri videoUri = Uri.parse(videoUri(notes.getListVideo().get(notes.getListVideo().size() - 1)));
                loadImage(holder.image.getContext(), holder.image, videoUri, true);
            }

            // Compared against the current time with seconds and milliseconds cleared. At 09:30:45
            // the threshold is 09:30:00, so a reminder at 09:30:20 still counts as upcoming.
            if (item.getNotes().getNotesRemind() != null) {
                Calendar todayNow = Calendar.getInstance();
                todayNow.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
                todayNow.set(Calendar.SECOND, 0);
                todayNow.set(Calendar.MILLISECOND, 0);
                long timeMillis = todayNow.getTimeInMillis();
                // An upcoming reminder replaces the thumbnail with a flat color and may show a day
                // label. A past one keeps the thumbnail and shows only the alarm time.
                if (item.getTime() > timeMillis) {//提醒
                    GlideKt.withContext(holder.image.getContext())
                            .clear(holder.image);
                    holder.image.setImageDrawable(new ColorDrawable(Color.parseColor("#C4E0FF")));
                    holder.alarmIcon.setVisibility(View.VISIBLE);
                    holder.alarmTime.setVisibility(View.VISIBLE);
                    holder.alarmTime.setText(DateUtils3.formatMillis("HH:mm", item.getTime()));
                    // dayLabel is called twice and reads the clock each time, so the two results
                    // can differ only across a date change.
                    if (!TextUtils.isEmpty(dayLabel(item.getTime()))) {
                        holder.dateDesc.setText(dayLabel(item.getTime()));
                        holder.dateDesc.setVisibility(View.VISIBLE);
                    }
                } else {//已提醒
                    holder.alarmIcon.setVisibility(View.VISIBLE);
                    holder.alarmTime.setVisibility(View.VISIBLE);
                    holder.alarmTime.setText(DateUtils3.formatMillis("HH:mm", item.getTime()));
                }
            } else if (item.isPlaceholder()) {
                holder.image.setImageDrawable(new ColorDrawable(Color.parseColor("#C4E0FF")));
                if (!TextUtils.isEmpty(dayLabel(item.getTime()))) {
                    holder.dateDesc.setText(dayLabel(item.getTime()));
                    holder.dateDesc.setVisibility(View.VISIBLE);
                }
            }
        } else if (item.isPlaceholder()) {
            holder.image.setImageDrawable(new ColorDrawable(Color.parseColor("#C4E0FF")));
            if (!TextUtils.isEmpty(dayLabel(item.getTime()))) {
                holder.dateDesc.setText(dayLabel(item.getTime()));
                holder.dateDesc.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public TimelineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_note_book_normal_show_header_time_line_data_layout, parent, false);
        return new TimelineViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * 监听器
     */
    private OnItemClickListener<TimelineItem> clickListener;

    public void setClickListener(OnItemClickListener<TimelineItem> clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * A null list leaves the adapter empty instead of throwing.
     */
    public void setItems(List<TimelineItem> items1) {
        items.clear();
        if (items1 != null) {
            items.addAll(items1);
        }
        notifyDataSetChanged();
    }

    class TimelineViewHolder extends RecyclerView.ViewHolder {

        CircleImageView image;
        // 闹钟图标
        AppCompatImageView alarmIcon;
        // 闹钟时间
        AppCompatTextView alarmTime;
        // 日期
        AppCompatTextView date;
        // 明天后天等
        AppCompatTextView dateDesc;
        // 文本内容
        AppCompatTextView text;

        /**
         * The click handler is attached only if a listener exists when the row view is created.
         */
        TimelineViewHolder(View itemView) {
            super(itemView);
            image = (CircleImageView) itemView.findViewById(R.id.iv_item_note_book_normal_show_header_time_line_data_image);
            alarmIcon = (AppCompatImageView) itemView.findViewById(R.id.iv_item_note_book_normal_show_header_time_line_data_alarm);
            alarmTime = (AppCompatTextView) itemView.findViewById(R.id.tv_item_note_book_normal_show_header_time_line_data_alarm_time);
            date = (AppCompatTextView) itemView.findViewById(R.id.tv_item_note_book_normal_show_header_time_line_data_date);
            dateDesc = (AppCompatTextView) itemView.findViewById(R.id.tv_item_note_book_normal_show_header_time_line_data_date_desc);
            text = (AppCompatTextView) itemView.findViewById(R.id.tv_item_note_book_normal_show_header_time_line_data_text);
            if (null != clickListener) {
                itemView.setOnClickListener(this::onItemClick);
            }
        }

        private void onItemClick(View view) {
            // 返回选中的 item
            TimelineItem item = items.get(getLayoutPosition());
            clickListener.onItemClick(getLayoutPosition(), item);
        }
    }
}
