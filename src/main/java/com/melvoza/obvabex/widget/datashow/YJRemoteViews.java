package com.melvoza.obvabex.widget.datashow;

import app.database.dao.AlarmDao;
import app.database.dao.MibeTixCurrencyDao;
import app.database.dao.MibeTixDao;
import app.database.dao.NotesDao;
import app.database.dao.NotesRemindDao;
import app.database.dao.TodoDao;
import app.prefs.PrefsHelper;
import app.ui2.BitmapBytes;
import app.ui2.SpanUtils.SpanBuilder;
import app.util.CollectionUtils;
import app.util.DateUtils3;
import app.widget.PictureGroupHelper;
import app.widget.WidgetUpdater;

import reminder.AlarmItem;
import config.ApiConfig;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.Alarm;
import com.melvoza.obvabex.database.model.AlarmTime;
import com.melvoza.obvabex.database.model.MibeTix;
import com.melvoza.obvabex.database.model.MibeTixSubtotal;
import com.melvoza.obvabex.database.model.MibeTix_Remind;
import com.melvoza.obvabex.database.model.ItemInfo;
import com.melvoza.obvabex.database.model.Notes;
import com.melvoza.obvabex.database.model.Notes_Image;
import com.melvoza.obvabex.database.model.Notes_Remind;
import com.melvoza.obvabex.database.model.Notes_Video;
import com.melvoza.obvabex.database.model.PictureItem;
import com.melvoza.obvabex.module.account.activity.LoginActivity;
import com.melvoza.obvabex.module.camera.model.Resource;
import com.melvoza.obvabex.module.drawer.material.weight.CustomerTextImageView;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;
import com.melvoza.obvabex.module.other.VerificactionLockActivity;
import com.melvoza.obvabex.module.todolist.model.Todo;
import com.melvoza.obvabex.utils.resource.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;
import org.joda.time.LocalTime;

import timber.log.Timber;

/**
 * 数据显示widget的内容封装
 */
public class YJRemoteViews extends RemoteViews {
    /**
     * Set once in initialize; used for resources, the package name and request codes by every
     * method that builds views or intents.
     */
    private Context context;
    /**
     * Obtained in initialize; used to look up this provider's widget ids, push finished views and
     * tell the list adapter its data changed.
     */
    private AppWidgetManager appWidgetManager;

    /**
     * 待办常规类型对应的日期描述
     */
    private List<String> todoNormalTypeDates;

    /**
     * Loads new_layout_widget_data_list under the app's package. initialize must run here, before
     * any other method, because they all read context and appWidgetManager.
     */
    public YJRemoteViews(Context context) {
        super(context.getPackageName(), R.layout.new_layout_widget_data_list);
        initialize(context);
    }

    // /////////////////////////////////////////////////////////////////////////
    // 笔记
    // /////////////////////////////////////////////////////////////////////////

    /**
     * 设置笔记的预览图
     *
     * @param filePath
     * @param fandAddres
     * @param remoteViewId
     */
    private void loadPreviewImage(String filePath, String fandAddres, int remoteViewId) {
        // A failure anywhere in decoding or compressing ends in the catch, which draws the same
        // plain placeholder as the unreadable-file case. If the file is unreadable and the remote
        // address is empty, the view is left unchanged.
        try {
            // The local file always wins; the remote address is never loaded here, it only decides
            // whether a placeholder is drawn.
            if (FileUtils.isFileReadable(filePath)) {
                Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                Bitmap encodeToBytes = BitmapBytes.compress(bitmap);
                setImageViewBitmap(remoteViewId, encodeToBytes);
            } else if (!TextUtils.isEmpty(fandAddres)) {
                // Placeholder is a 270×400 RGB_565 bitmap filled with a single solid color, the
                // same size createTypeBitmap is given for documents.
                Bitmap bitmap = Bitmap.createBitmap(270, 400, Bitmap.Config.RGB_565);
                bitmap.eraseColor(Color.parseColor("#cccccc"));
                setImageViewBitmap(remoteViewId, bitmap);
            }
        } catch (Exception e) {
            Bitmap bitmap = Bitmap.createBitmap(270, 400, Bitmap.Config.RGB_565);
            bitmap.eraseColor(Color.parseColor("#cccccc"));
            setImageViewBitmap(remoteViewId, bitmap);
        }
    }



    /**
     * Picks the preview by attachment kind: photo loads its file from the resource dir, video
     * loads its preview frame file, document draws a colored icon card, text or link renders the
     * text as an image. Any other kind leaves the view untouched, and a null remote address means
     * an unreadable file also leaves it untouched.
     */
    private void setAttachmentPreview(PictureItem attachment, String imageUrl, int remoteViewId){
        File file = new File(FileUtils.getResourceDir(), attachment.getFileName());
        String imageFile = file.getAbsolutePath();
        if (attachment.isPhoto()) {
            loadPreviewImage(imageFile, null, remoteViewId);
        }else if (attachment.isVideo()){
            // The video's preview frame name is joined to the resource dir by string
            // concatenation, not through File as the photo path is.
            String videoPreviewFile = FileUtils.getResourceDir() + File.separator + attachment.getVideoPreview();
            loadPreviewImage(videoPreviewFile, null, remoteViewId);
        }else if(attachment.isDocument()){
            // Same 270×400 size as the placeholder so all preview slots scale alike.
            Bitmap bitmap = YJRemoteViews.createTypeBitmap(this.context, 270, 400, attachment.getSystemPictureFile());
            setImageViewBitmap(remoteViewId, bitmap);// 设置笔记的预览图
        }
        else if (attachment.isText() || attachment.isLink()){
            Bitmap bitmap = CustomerTextImageView.createTextBitmap(attachment.getText());
            setImageViewBitmap(remoteViewId, bitmap);// 设置笔记的预览图
        }
    }

    /**
     * 格式化剩余时间
     *
     * @param timestamp
     * @return
     */
    private String formatRemainingTime(long timestamp) {
        // Both calendars use DateUtils3.TIME_ZONE and the app's current-millis source, so the
        // difference follows the app clock rather than System.currentTimeMillis.
        Calendar now = Calendar.getInstance(DateUtils3.TIME_ZONE);
        now.setTimeInMillis(DateUtils3.getCurrentMillis());

        Calendar calendar = Calendar.getInstance(DateUtils3.TIME_ZONE);
        calendar.setTimeInMillis(timestamp);

        // 时间差，单位：毫秒
        long millis = calendar.getTimeInMillis() - now.getTimeInMillis();

        // Integer division truncates at each step. Example: a target 90,061,000 ms ahead gives
        // total 90061 s, minutes 1501, hours 25, days 1; after the modulo steps hours is 1 and
        // minutes 1, so the text is "还有1天1小时".
        long total = millis / 1000;

        long minutes = total / 60;
        long hours = minutes / 60;
        long days = hours / 24;
        days = Math.round(days);
        hours = Math.round(hours % 24);
        minutes = Math.round(minutes % 60);
        total = Math.round(total % 60);
        // One day or more shows days and hours, one hour or more shows hours and minutes,
        // otherwise minutes only; seconds are never shown, so under a minute reads "还有0分钟".
        // Callers only pass times not yet reached.
        if (days >= 1) {
            return String.format("还有%s天%s小时", days, hours);
        } else if (hours >= 1) {
            return String.format("还有%s小时%s分钟", hours, minutes);
        } else {
            return String.format("还有%s分钟", minutes);
        }
    }

    /**
     * Null image or video lists are treated as empty so the size checks below cannot fail on null.
     */
    private void setNotePreviewImage(Notes notes, int remoteViewId){
        ArrayList<Notes_Image> notesImages = null;
        if(notes.getImages() == null){
            notesImages = new ArrayList<>();
        }else{
            notesImages = notes.getImages();
        }
        List<Notes_Video> notesVideos = null;
        if(notes.getVideos() == null){
            notesVideos = new ArrayList<>();
        }else{
            notesVideos = notes.getVideos();
        }

        // With both kinds present, only the last image and the last video are compared, each
        // wrapped as a Resource (type 1 image, type 2 video) so their create times can be sorted
        // together.
        if(notesImages.size() > 0 && notesVideos.size() > 0){
            List<Resource> resourceList = new ArrayList<>();
            Notes_Image notesImage = notesImages.get(notesImages.size() - 1);
            Resource r = new Resource();
            r.setType(1);
            r.setFileName(notesImage.getFileName());
            r.setRemotePath(notesImage.getServerPath());
            r.setContentJson(notesImage.getContentJson());
            r.setCreateTime(notesImage.getInsertTime());
            resourceList.add(r);

            Notes_Video notesVideo = notesVideos.get(notesVideos.size() - 1);
            Resource r1 = new Resource();
            r1.setType(2);
            r1.setFileName(notesVideo.getFileName());
            r1.setRemotePath(notesVideo.getRemotePath());
            r1.setContentJson(notesVideo.getContentJson());
            r1.setCreateTime(notesVideo.getCreateTime());
            resourceList.add(r1);

            // compareResources sorts ascending, so index 0 is the one with the earlier create
            // time; on a tie the stable sort keeps the image first.
            Collections.sort(resourceList, (r2, r3) -> compareResources(r2, r3));
            Resource zt = resourceList.get(0);
            // The remote URL only decides whether a placeholder is drawn when the local file is
            // missing.
            loadPreviewImage(FileUtils.getResourceDir() + File.separator + zt.getFileName(),
                    ApiConfig.RESOURCE_BASE_URL + File.separator + zt.getRemotePath(), remoteViewId);


        }else if(notesImages.size() > 0){
            Notes_Image notesImage = notesImages.get(notesImages.size() - 1);
            loadPreviewImage(FileUtils.getResourceDir() + File.separator + notesImage.getFileName(),
                    ApiConfig.RESOURCE_BASE_URL + File.separator + notesImage.getServerPath(), remoteViewId);
        }
        else if(notesVideos.size() > 0){
            // Uses the video's own file name as the image path, not a preview frame as
            // setAttachmentPreview does.
            Notes_Video notesVideo = notesVideos.get(notesVideos.size() - 1);
            loadPreviewImage(FileUtils.getResourceDir() + File.separator + notesVideo.getFileName(),
                    ApiConfig.RESOURCE_BASE_URL + File.separator + notesVideo.getRemotePath(), remoteViewId);
        }else{
            // No images and no videos: shows the bundled note background instead of any bitmap.
            setImageViewResource(remoteViewId, R.drawable.ic_bg_notes);// 设置默认的预览图
        }
    }

    /**
     * Returns -1, 0 or 1 by create time, giving ascending order.
     */
    private static int compareResources(Resource first, Resource second) {
        if(first.getCreateTime() == second.getCreateTime()){
            return 0;
        }else if(first.getCreateTime() > second.getCreateTime()){
            return 1;
        }else{
            return -1;
        }
    }

    /**
     * Ascending by item time; items with time 0 or below sort ahead of every dated item.
     */
    private static int compareByTime(AlarmItem o1, AlarmItem o2) {
        long t1 = o1.getTime();
        long t2 = o2.getTime();
        if (t1 == t2) {
            return 0;
        } else if (t1 > t2) {
            return 1;
        } else {
            return -1;
        }
    }

    /**
     * 初始化数据
     */
    private void initialize(Context context) {
        // Indexed as normalType - 1 in updateWaitAlarmTitle, so normalType 1 reads entry 0; a type
        // beyond the array length would throw there.
        todoNormalTypeDates = Arrays.asList(context.getResources().getStringArray(R.array.todo_normal_type_dates));

        this.context = context;
        appWidgetManager = AppWidgetManager.getInstance(context);
    }

    // /////////////////////////////////////////////////////////
    // about image story
    // /////////////////////////////////////////////////////////

    private void refreshImageStory(Context context) {
        // Runs from the callback given to PictureGroupHelper.runInBackground; any exception is
        // only logged and no update is pushed.
        try {
            List<PictureItem> attachmentList = PictureGroupHelper.getRecentPictures(context, 3);

            // Every slot and divider is hidden first so that a shorter list than last time leaves
            // no stale slot showing.
            setViewVisibility(R.id.iv_wait_save_0, View.GONE);
            setViewVisibility(R.id.iv_wait_save_1, View.GONE);
            setViewVisibility(R.id.iv_wait_save_2, View.GONE);

            setViewVisibility(R.id.tv_dividing_line1, View.GONE);
            setViewVisibility(R.id.tv_dividing_line2, View.GONE);

            // Slot mapping: picture 0 goes to slot 0, picture 1 to slot 2 with divider 2, picture
            // 2 to slot 1 with divider 1.
            if (attachmentList.size() >= 1) {
                setViewVisibility(R.id.iv_wait_save_0, View.VISIBLE);

                PictureItem attachment = attachmentList.get(0);
                setAttachmentPreview(attachment, null, R.id.iv_wait_save_0);
            }

            if (attachmentList.size() >= 2) {
                setViewVisibility(R.id.iv_wait_save_2, View.VISIBLE);
                setViewVisibility(R.id.tv_dividing_line2, View.VISIBLE);

                PictureItem attachment = attachmentList.get(1);
                setAttachmentPreview(attachment, null, R.id.iv_wait_save_2);
            }

            if (attachmentList.size() >= 3) {
                setViewVisibility(R.id.iv_wait_save_1, View.VISIBLE);
                setViewVisibility(R.id.tv_dividing_line1, View.VISIBLE);

                PictureItem attachment = attachmentList.get(2);
                setAttachmentPreview(attachment, null, R.id.iv_wait_save_1);
            }

            // Empty list: shows the default story image and the empty tip, hides the "new" badge,
            // and sets no click target.
            if (attachmentList.size() == 0) {
                Bitmap encodeToBytes = BitmapBytes.compress(BitmapFactory.decodeResource(this.context.getResources(), R.drawable.default_notes_image_31));
                setImageViewBitmap(R.id.iv_widget_iamge_story_proview, encodeToBytes);
                setViewVisibility(R.id.iv_widget_iamge_story_proview, View.VISIBLE);

                this.setTextViewText(R.id.tv_widget_image_story_tip, "暂无图文故事");
                this.setViewVisibility(R.id.tv_widget_image_story_tip_new, View.GONE);
            } else {
                this.setTextViewText(R.id.tv_widget_image_story_tip, "图文待整理");
                // The "new" badge is shown only while the legacy preference flag is true.
                this.setViewVisibility(R.id.tv_widget_image_story_tip_new,
                        PrefsHelper.getBooleanLegacy(context, "show_new_system_picture_group_tip") ? View.VISIBLE : View.GONE);
                setViewVisibility(R.id.iv_widget_iamge_story_proview, View.GONE);

                this.setViewVisibility(R.id.rl_widget_image_story, View.VISIBLE);
                // The section click goes through the lock activity's plain intent, sent as a
                // broadcast with a fresh request code so it does not overwrite other pending
                // intents.
                Intent intent = VerificactionLockActivity.createPlainIntent(context, YJAppWidgetProvider.class);
                setOnClickPendingIntent(R.id.rl_widget_image_story, PendingIntent.getBroadcast(context, WidgetUpdater.nextRequestCode(this.context), intent, PendingIntent.FLAG_UPDATE_CURRENT));
            }

            // This runs after the background work, so it sends the views itself to every instance
            // of the provider instead of relying on the caller's update.
            int appWidgetIds[] = this.appWidgetManager.getAppWidgetIds(new ComponentName(this.context, YJAppWidgetProvider.class));

            this.appWidgetManager.updateAppWidget(appWidgetIds, this);
        } catch (Exception ex) {
            Timber.d(ex);
        }
    }

    /**
     * Broadcasts the bottom-status action with the "type" extra set to index; each call takes a
     * new request code from WidgetUpdater so the three icons keep separate pending intents under
     * FLAG_UPDATE_CURRENT.
     */
    private PendingIntent createStatusClickIntent(Context context, int index, int tab) {
        Intent intent = new Intent();
        intent.setClass(context, YJAppWidgetProvider.class);
        intent.setAction("com.melvoza.obvabex.appwidget.action_click_bottom_status_view");
        intent.putExtra("type", index);

        return PendingIntent.getBroadcast(context, WidgetUpdater.nextRequestCode(this.context), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }


    /**
     * Icons by palette slot; slot 4 is the fallback for any unrecognised file type.
     */
    public static int[] fileTypeIcons = {R.drawable.ic_word_unselected,
            R.drawable.ic_pdf_unselected,
            R.drawable.ic_xls_unselected,
            R.drawable.ic_ppt_unselected,
            R.drawable.ic_other_unselected};

    /**
     * Colors in the same slot order as fileTypeIcons, so one slot number picks a matching pair.
     */
    public static String[] fileTypeColors = {"#7cb3f1",
            "#f16f6f",
            "#3cc27e",
            "#f0905b",
            "#a8a8a8"};

    /**
     * 生成文档类型的凭证之图片认证样式
     * @param context
     * @param width
     * @param height
     * @param fileName
     * @return
     */
    public static Bitmap createTypeBitmap(Context context, int width, int height, String fileName) {
        // Maps FileUtils type codes to palette slots: 1 to 0, 3 to 1, 4 to 2, 5 to 3, any other
        // code to slot 4. Both switches must use the same mapping or the icon and background color
        // stop matching.
        int type = FileUtils.getFileType(fileName);
        int color = Color.parseColor(fileTypeColors[4]);
        switch (type) {
            case 1:
                color = Color.parseColor(fileTypeColors[0]);
                break;
            case 4:
                color = Color.parseColor(fileTypeColors[2]);
                break;
            case 3:
                color = Color.parseColor(fileTypeColors[1]);
                break;
            case 5:
                color = Color.parseColor(fileTypeColors[3]);
                break;
        }

        int icon = fileTypeIcons[4];
        switch (type) {
            case 1:
                icon = fileTypeIcons[0];
                break;
            case 4:
                icon = fileTypeIcons[2];
                break;
            case 3:
                icon = fileTypeIcons[1];
                break;
            case 5:
                icon = fileTypeIcons[3];
                break;
        }

        return drawTextBitmap(context, width, height, fileName, color, icon);
    }

    /**
     * Fills the bitmap with color, centers the icon, then draws the text in white at 12 px
     * centered horizontally; drawText does not wrap, so a long file name runs past the edges.
     */
    public static Bitmap drawTextBitmap(Context context, int w, int h, String text, int color, int icon) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(color);

        // 图标居中绘制
        Bitmap iconBitmap = null;
        if (icon != 0) {
            iconBitmap = BitmapFactory.decodeResource(context.getResources(), icon);
            // Integer halves center the icon. Example: w 270, h 400, a 100×100 icon lands at (85,
            // 150) with its bottom at 250.
            canvas.drawBitmap(iconBitmap, (w - iconBitmap.getWidth()) / 2, (h - iconBitmap.getHeight()) / 2, null);
        }

        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12.0F);

        // 有图标时文字画在图标下方
        if (iconBitmap != null) {
            // Baseline sits 20 px below the icon's bottom; for the example above, 400 - 150 + 20 =
            // 270.
            canvas.drawText(text, w / 2, h - (h - iconBitmap.getHeight()) / 2 + 20, paint);
        } else {
            // No icon (icon 0): the text baseline is at the vertical center.
            canvas.drawText(text, w / 2, h / 2, paint);
        }
        return bitmap;
    }

    /**
     *门锁类
     * @param context
     * @param keyBoardType 0为键盘入口，1为录音入口
     * @return
     */
    private Intent createLockedIntent(Context context, int keyBoardType, int tab){
        // keyBoardType 0 is the keyboard entry and 1 the voice entry; tab is passed through to the
        // lock activity unchanged.
        Intent intent = VerificactionLockActivity.createInsertIntent(context, keyBoardType, tab, YJAppWidgetProvider.class);
        return intent;
    }

    /**
     * 快速录入的点击事件
     * @param context
     * @param keyBoardType   0为键盘入口，1为录音入口
     * @return
     */
    private PendingIntent createQuickInputIntent(Context context, int keyBoardType, int tab){
        Intent intent = createLockedIntent(context, keyBoardType, tab);
        // Request codes here come from the static counter, not WidgetUpdater, so keyboard and
        // voice intents stay distinct from each other.
        return PendingIntent.getBroadcast(context,  requestCodeCounter++, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Shared by every instance in the process and incremented on each use; starts at 0 again when
     * the process restarts.
     */
    public static int requestCodeCounter;

    /**
     * 绑定更新事件
     */
    public void bindUpdateClicks() {
        // Both targets broadcast to the provider with their own action and their own request code
        // so the two pending intents do not replace each other.
        Intent intent2 = new Intent(this.context, YJAppWidgetProvider.class);
        intent2.setAction("com.melvoza.obvabex.widget.update_all");
        this.setOnClickPendingIntent(R.id.fl_widget_update, PendingIntent.getBroadcast(this.context, WidgetUpdater.nextRequestCode(this.context), intent2, PendingIntent.FLAG_UPDATE_CURRENT));

        Intent intent3 = new Intent(this.context, YJAppWidgetProvider.class);
        intent3.setAction("com.melvoza.obvabex.widget.action_show_next_alarm");
        this.setOnClickPendingIntent(R.id.fl_next_alarm, PendingIntent.getBroadcast(this.context, WidgetUpdater.nextRequestCode(this.context), intent3, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * 设置选中的状态
     *
     * @param position
     */
    public void highlightTab(int position, Context context) {
        // All three icons are reset to unselected before one is selected; any position other than
        // 0 or 1 selects the alarm icon.
        setImageViewResource(R.id.iv_note, R.drawable.ic_widget_note_unselete);
        setImageViewResource(R.id.iv_mibetix, R.drawable.ic_widget_mibetix_unselete);
        setImageViewResource(R.id.iv_alarm, R.drawable.ic_widget_alarm_unselete);

        if (position == 0) {
            setImageViewResource(R.id.iv_note, R.drawable.ic_widget_note_selete);
        } else if (position == 1) {
            setImageViewResource(R.id.iv_mibetix, R.drawable.ic_widget_mibetix_selete);
        } else {
            setImageViewResource(R.id.iv_alarm, R.drawable.ic_widget_alarm_selete);
        }

        // Quick-input keyboard (0) and voice (1) carry the current position as their tab.
        setOnClickPendingIntent(R.id.iv_keyboard, createQuickInputIntent(context, 0, position));
        setOnClickPendingIntent(R.id.ll_voice, createQuickInputIntent(context, 1, position));
    }


    /**
     * 设置待整理的闹钟标题
     */
    public void updateWaitAlarmTitle(int index) {
        // Clears the container and adds at most one child. index is wrapped modulo the list size
        // so an ever-growing index cycles: with 3 items, index 7 shows item 1. A negative index
        // would give a negative remainder and fail in get.
        this.removeAllViews(R.id.vf_wait_alarm_title);

        List<AlarmItem> alarms = this.getWaitingAlarms();
        int size = alarms.size();

        if (size > 0) {
            int i = index % size;
            AlarmItem item = alarms.get(i);

            RemoteViews child = null;

            Alarm alarm = item.getAlarm();
            Todo task = item.getTodo();

            if(alarm != null){
                // 生成view
                child = new RemoteViews(this.context.getPackageName(), R.layout.wait_alarm_title_child);
                child.setTextViewText(R.id.tv_msg, alarm.getTitle());
                child.setImageViewResource(R.id.iv_widget_alarm, R.drawable.ic_widget_alarm_left);

                // Alarm rows show the relative day label and HH:mm on two lines, then either "已过期"
                // or the remaining time.
                DateTime dateTime = new DateTime(item.getTime());
                child.setTextViewText(R.id.tv_time, String.format("%s\n%s", DateUtils3.getRelativeDayLabel(dateTime), dateTime.toString("HH:mm") ));

                if (item.getTime() < DateUtils3.getCurrentMillis())
                    child.setTextViewText(R.id.tv_dividing_line3, "已过期");
                else
                    child.setTextViewText(R.id.tv_dividing_line3, formatRemainingTime(item.getTime()));

                child.setOnClickPendingIntent(R.id.ll_title, createAlarmIntent(this.context, item));
            }
            else if(task != null){
                // 生成view
                child = new RemoteViews(this.context.getPackageName(), R.layout.wait_alarm_title_child);
                child.setTextViewText(R.id.tv_msg, task.getContent());
                child.setImageViewResource(R.id.iv_widget_alarm, R.drawable.ic_widget_todo_left);

                String dateDes = "";

                if(task.getNormalType() != 0){
                    DateTime dateTime = new DateTime(task.getRemindTime());
                    dateDes = getDayPeriod(dateTime.toLocalTime());

                    if(task.getNormalType() != 0){
                        int normalType = task.getNormalType();
                        dateDes = this.todoNormalTypeDates.get(normalType - 1);
                    }

                    if(task.getNormalType() != 3 && task.getRemindTime() > 0){
                        dateDes = String.format("%s\n%s", DateUtils3.getRelativeDayLabel(dateTime)  ,dateDes);
                    }
                }
                else if (task.getDeadline() > 0){
                    DateTime dateTime = new DateTime(task.getDeadline());
                    String dayPeriod = getDayPeriod(dateTime.toLocalTime());
                    dateDes = String.format("%s\n%s", DateUtils3.getRelativeDayLabel(dateTime),dayPeriod);
                }
                else if (task.getRemindTime() > 0){
                    DateTime dateTime = new DateTime(task.getRemindTime());
                    dateDes = String.format("%s\n%s", DateUtils3.getRelativeDayLabel(dateTime), dateTime.toString("HH:mm"));
                }

                // Status zero or below counts as unprocessed, matching the status > 0 filter in
                // getWaitingAlarms.
                if (task.getStatus() <= 0) {
                    child.setTextViewText(R.id.tv_dividing_line3, "未处理");
                }
                else {
                    child.setTextViewText(R.id.tv_dividing_line3, "已处理");
                }


                child.setTextViewText(R.id.tv_time, dateDes);
                child.setOnClickPendingIntent(R.id.ll_title, createAlarmIntent(this.context, item));
            }

            if(child != null){
                this.addView(R.id.vf_wait_alarm_title, child);
            }
        }

    }

    /**
     * Buckets the minute of day into named periods, both ends inclusive. Example: 11:29:45 becomes
     * 11:29 and reads "上午"; anything from 00:00 to 04:59 falls through to "深夜".
     */
    private String getDayPeriod(LocalTime time){
        if(time == null){
            return null;
        }
        // Truncation is required because ranges end on whole minutes such as 7:59; without it
        // 7:59:30 would be after 7:59 and before 8:00 and drop into "深夜".
        time = time.withSecondOfMinute(0).withMillisOfSecond(0);

        // 按时段返回描述，时段两端均包含
        if ((time.isAfter(localTimeOf(5, 0)) || time.isEqual(localTimeOf(5, 0)))
                && (time.isBefore(localTimeOf(7, 59)) || time.isEqual(localTimeOf(7, 59)))) {
            return "早上";
        } else if ((time.isAfter(localTimeOf(8, 0)) || time.isEqual(localTimeOf(8, 0)))
                && (time.isBefore(localTimeOf(11, 29)) || time.isEqual(localTimeOf(11, 29)))) {
            return "上午";
        } else if ((time.isAfter(localTimeOf(11, 30)) || time.isEqual(localTimeOf(11, 30)))
                && (time.isBefore(localTimeOf(13, 59)) || time.isEqual(localTimeOf(13, 59)))) {
            return "中午";
        } else if ((time.isAfter(localTimeOf(14, 0)) || time.isEqual(localTimeOf(14, 0)))
                && (time.isBefore(localTimeOf(16, 59)) || time.isEqual(localTimeOf(16, 59)))) {
            return "下午";
        } else if ((time.isAfter(localTimeOf(17, 0)) || time.isEqual(localTimeOf(17, 0)))
                && (time.isBefore(localTimeOf(18, 59)) || time.isEqual(localTimeOf(18, 59)))) {
            return "傍晚";
        } else if ((time.isAfter(localTimeOf(19, 0)) || time.isEqual(localTimeOf(19, 0)))
                && (time.isBefore(localTimeOf(23, 59)) || time.isEqual(localTimeOf(23, 59)))) {
            return "晚上";
        } else {
            return "深夜";
        }
    }

    private LocalTime localTimeOf(int hourOfDay, int minuteOfHour){
        // Starts from midnight so seconds and millis are zero, matching the truncated time it is
        // compared with.
        return LocalTime.MIDNIGHT.withHourOfDay(hourOfDay).withMinuteOfHour(minuteOfHour);
    }

    /**
     * 使用闹钟意图
     *
     * @param item 闹钟项目
     */
    private PendingIntent createAlarmIntent(Context context, AlarmItem item) {
        Intent intent = null;

        if (item == null || item.getAlarm() == null) {
            if (item != null && item.getTodo() != null) { //关联待办执行
                Todo todo = item.getTodo();
                intent = VerificactionLockActivity.createNoteTodoIntent(context, YJAppWidgetProvider.class, TodoDao.getNoteIdByTodoId(todo.getId()), todo.getId());
            }
        } else {
            Alarm alarm = item.getAlarm();

            if (alarm.getRelationType() == 0) { //记事闹钟
                Notes_Remind remind = (Notes_Remind) alarm.getRelationObject();

                if (remind != null && remind.getId() > 0) {
                    // The relation object only supplies the id; the remind is reloaded to get its
                    // note id, and ids of zero or below are skipped.
                    remind = new NotesRemindDao().getRemindById(remind.getId());
                    if (remind != null) {
                        intent = VerificactionLockActivity.createNoteTodoIntent(context, YJAppWidgetProvider.class, remind.getNoteId(), 0);
                    }
                }
            } else if (alarm.getRelationType() == 1) { //快速记账提醒
                MibeTix_Remind remind = (MibeTix_Remind) alarm.getRelationObject();

                if (remind != null) {
                    // Remind type 1 opens a new entry prefilled from the remind with current
                    // insert and update times; other types open the remind itself by id.
                    if(alarm.getRemindType() != 1){
                        intent = VerificactionLockActivity.createMibeTixRemindIntent(context, remind.getRemindId(), YJAppWidgetProvider.class);
                    }else{
                        MibeTix account = new MibeTix();
                        account.setAmount(remind.getAmount());
                        account.setAmountType(remind.getAmountType());
                        account.setMemo(remind.getRemark());
                        account.setFTag(remind.getFTag());
                        account.setPairingCode(remind.getPairingCode());
                        account.setCurrencyCode(remind.getCurrencyCode());
                        account.setCurrencySymbol(remind.getCurrencySymbol());
                        account.setToAccountFundInfo(remind.getToAccountFundInfo());
                        account.setFromAccountFundInfo(remind.getFromAccountFundInfo());
                        account.setInsertTime(DateUtils3.getCurrentMillis());
                        account.setUpdateTime(DateUtils3.getCurrentMillis());
                        intent = VerificactionLockActivity.createMibeTixIntent(context, account, YJAppWidgetProvider.class);
                    }

                }
            }else if (alarm.getRelationType() == 3
                    || alarm.getRelationType() == 4) {
                intent = VerificactionLockActivity.createSimpleIntent(context, YJAppWidgetProvider.class);
            }else if (alarm.getRelationType() == 5) { //个人消息闹钟
                PersonalMessage personalMessage = (PersonalMessage) alarm.getRelationObject();
                intent = VerificactionLockActivity.createPersonalMessageIntent(context, personalMessage, YJAppWidgetProvider.class);
            }
        }

        if (intent == null) {
            return null;
        }

        // Uses the static counter so each alarm row gets its own request code.
        return PendingIntent.getBroadcast(context, requestCodeCounter++, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Currency is the common one when set, else "CNY"; the subtotal covers today from its start to
     * 86,400,000 ms (24 hours) later.
     */
    public void updateMibeTixSummary() {
        // 最新快速记账数据
        ItemInfo common = MibeTixCurrencyDao.getCommon();
        String currency = common != null ? common.getRawText() : "CNY";

        MibeTixSubtotal subtotal = new MibeTixDao()
                .getSubtotalByPeriod(currency, -1, 0, 5, -1, null, DateUtils3.getTodayStart(), DateUtils3.getTodayStart() + 86400000L);

        // Income and expense are shown as "+ amount" and "- amount" in fixed colors.
        this.setTextViewText(R.id.tv_shouru, SpanBuilder.of("收入: ", this.context)
                .append("+ " + subtotal.getIncomeAmount())
                .setForegroundColor(Color.parseColor("#7CB3F1"))
                .create());
        this.setTextViewText(R.id.tv_zhichu, SpanBuilder.of("支出: ", this.context)
                .append("- " + subtotal.getExpendAmount())
                .setForegroundColor(Color.parseColor("#F17C7C"))
                .create());
    }

    /**
     * 绑定快速记账列表
     */
    public void bindMibeTixList(int appWidgetId) {
        // The list rows come from YJMibeTixListWidgetService; notifyAppWidgetViewDataChanged at
        // the end makes its factory reload.
        Intent intent = new Intent(this.context, YJMibeTixListWidgetService.class);
        this.setRemoteAdapter(R.id.wiget_mibetix_listView, intent);

        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));

        // 点击更多或单个列表项后跳转至快速记账
        Intent intent3 = new Intent(this.context, YJAppWidgetProvider.class);
        intent3.setAction("com.melvoza.obvabex.widget.action_jump_to_fast_account_list");
        intent3.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // One pending intent serves both the header and the item template, carrying the widget id;
        // flags 0 means an existing matching pending intent keeps its extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this.context, WidgetUpdater.nextRequestCode(this.context), intent3, 0);
        this.setOnClickPendingIntent(R.id.ll_fast_account, pendingIntent);
        this.setPendingIntentTemplate(R.id.wiget_mibetix_listView, pendingIntent); //点击列表项区域时响应列表项

        this.appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.wiget_mibetix_listView);
    }

    /**
     * 显示未登录提示
     */
    public void showLoginPrompt(Context context) {
        // Hides the signed-in section; refreshAll shows it again.
        setViewVisibility(R.id.ll_sign_in, View.GONE);
        setViewVisibility(R.id.tv_no_sign_in, View.VISIBLE);

        // 跳转到登录页面
        Intent loginIntent = LoginActivity.createIntent(context);
        // A random hash as request code keeps this login pending intent separate from others.
        setOnClickPendingIntent(R.id.tv_no_sign_in, PendingIntent.getActivity(context, UUID.randomUUID().hashCode(), loginIntent, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * 刷新数据显示
     */
    public void refreshAll(Context context, int appWidgetId, int position, int index) {
        // Switches to the signed-in layout before binding. The image story section runs last
        // because its background work pushes this object, which by then holds every other section.
        this.setViewVisibility(R.id.ll_sign_in, View.VISIBLE);
        this.setViewVisibility(R.id.tv_no_sign_in, View.GONE);

        this.bindUpdateClicks();
        this.bindMibeTixList(appWidgetId);
        this.updateMibeTixSummary();
        this.updateWaitAlarmTitle(index);

        this.bindStatusClicks(context);
        this.highlightTab(position, context);
        this.updateLatestNote(context);


        this.updateImageStorySection(context);
    }

    /**
     * 获取相关id
     */
    public int[] getWidgetIds() {
        // Ids of every placed instance of this provider.
        ComponentName me = new ComponentName(this.context, YJAppWidgetProvider.class);
        return appWidgetManager.getAppWidgetIds(me);
    }


    public List<AlarmItem> getWaitingAlarms() {
        List<AlarmItem> result = new ArrayList<>();


        // The second window (14 days back at midnight to 14 days ahead at 23:59:59) contains the
        // first (today to the end of tomorrow), so in effect only the 14-day range decides.
        long startOfToday = DateTime.now().withTime(0, 0, 0, 0).getMillis();

        long endOfTomorrow = DateTime.now().plusDays(1).withTime(23, 59, 59, 0).getMillis();

        long startOfRange = DateTime.now().minusDays(14).withTime(LocalTime.MIDNIGHT).getMillis();
        long endOfRange = DateTime.now().plusDays(14).withTime(23, 59, 59, 0).getMillis();


        List<Alarm> alarms = new AlarmDao().getAlarms();
        for (int i = 0; i < alarms.size(); i++) {
            Alarm alarm = alarms.get(i);

            long time = 0;

            // Only the first alarm time is used; an alarm with none starts at 0.
            if (alarm.getAlarmTimes().size() > 0) {
                AlarmTime alarmTime = alarm.getAlarmTimes().get(0);
                time = alarmTime.getTime();
            }

            // 没有闹钟时间时使用记事提醒的时间
            if (time <= 0 && alarm.getRelationObject() instanceof Notes_Remind) {
                Notes_Remind remind = (Notes_Remind) alarm.getRelationObject();
                time = remind.getRemindTime();

                // A synthesized AlarmTime is stored on the alarm so later readers of getAlarmTimes
                // see the remind time; this changes the object returned by the DAO.
                AlarmTime alarmTime = new AlarmTime();
                alarmTime.setAlarmId(alarm.getId());
                alarmTime.setTime(time);

                List<AlarmTime> alarmTimes = new ArrayList<>();
                alarmTimes.add(alarmTime);

                alarm.setAlarmTimes(alarmTimes);
            }

            AlarmItem item = new AlarmItem();
            item.setAlarm(alarm);
            item.setTime(time);

            // Alarms are kept only when strictly in the future, so alarms with no time are dropped
            // here.
            if (time > startOfToday && time > DateUtils3.getCurrentMillis()) {//去掉今天以前的数据
                result.add(item);
            }
        }

        // 查询待整理的任务

        List<AlarmItem> normalItems = new ArrayList<>();

        List<Todo> tasks = TodoDao.getAll();
        for (Todo task : tasks) {
            // 过滤掉已完成的
            int statusOfProcessed = task.getStatus();
            // Status above zero counts as processed and is skipped.
            if (statusOfProcessed > 0) {
                continue;
            }

            boolean hasRemindOrFixedDateTime = task.getRemindTime() > 0 || task.getDeadline() > 0;
            if (hasRemindOrFixedDateTime) {
                AlarmItem item = new AlarmItem();
                item.setTodo(task);
                item.setTime(task.getRemindTime() > 0 ? task.getRemindTime() : task.getDeadline());

                result.add(item);
            } else {
                int normalType = task.getNormalType();
                // Types 1 and 2 reach here with no remind or deadline, so their time is 0 or
                // below; they sort first and survive the filter as timeless.
                if (normalType == 1 || normalType == 2) {
                    AlarmItem item = new AlarmItem();
                    item.setTodo(task);
                    item.setTime(task.getRemindTime() > 0 ? task.getRemindTime() : task.getDeadline());

                    result.add(item);
                } else if (normalType == 3) {
                    AlarmItem item = new AlarmItem();
                    item.setTodo(task);
                    item.setTime(task.getRemindTime() > 0 ?task.getRemindTime(): task.getDeadline());

                    normalItems.add(item);
                }
            }

        }

        // Ascending by time via compareByTime.
        if (result.size() > 1) {
            Collections.sort(result, (lhs, rhs) -> compareByTime(lhs, rhs));
        }

        // 过滤开始时间的数据
        Iterator<AlarmItem> iter = result.iterator();
        while (iter.hasNext()) {
            AlarmItem item = iter.next();

            // Kept if inside either window or timeless; everything else is removed through the
            // iterator, which is what allows removal during the loop.
            if ((item.getTime() > startOfToday && item.getTime() <= endOfTomorrow)
                    || (item.getTime() > startOfRange && item.getTime() <= endOfRange)) {
                // 保留
            }
            else if(item.getTime() <= 0){
                // 没有时间的也保留
            }
            else {
                iter.remove();
            }
        }
        // 某天 todos follow the dated ones, as on the home screen.
        result.addAll(normalItems);

        return result;
    }

    /**
     * 绑定状态活动事件
     */
    public void bindStatusClicks(Context context) {
        // Indices 0, 1 and 2 go into the "type" extra; the tab values 1 to 3 are passed too.
        setOnClickPendingIntent(R.id.iv_note, createStatusClickIntent(context, 0, 1));
        setOnClickPendingIntent(R.id.iv_mibetix, createStatusClickIntent(context, 1, 2));
        setOnClickPendingIntent(R.id.iv_alarm, createStatusClickIntent(context, 2, 3));
    }

    /**
     * 显示最新笔记
     */
    public void updateLatestNote(Context context) {
        // Only the first note of the loaded list is shown.
        List<Notes> notesList = NotesDao.loadLatestNotes();
        if (CollectionUtils.isNotEmpty(notesList)) {
            Notes notes = notesList.get(0);
            String text = notes.getTitle();
            String summary = notes.getSummary();
            // 标题为空时依次使用摘要、正文
            if (TextUtils.isEmpty(text)) {
                if (TextUtils.isEmpty(summary)) {
                    text = notes.getNotesContent();
                } else {
                    text = summary;
                }
            }
            setTextViewText(R.id.tv_contents, text);
            setTextViewText(R.id.tv_widget_time, DateUtils3.formatMillis("yyyy.MM.dd", notes.getCreateTime()));
            setNotePreviewImage(notes, R.id.iv_note_preview);
            Intent intent = VerificactionLockActivity.createNoteTodoIntent(context, YJAppWidgetProvider.class, notes.getId(), 0);
            setOnClickPendingIntent(R.id.iv_note_preview,
                    PendingIntent.getBroadcast(context, WidgetUpdater.nextRequestCode(this.context), intent, PendingIntent.FLAG_UPDATE_CURRENT));
        } else {
            // No notes: a default "add" image whose tap opens keyboard quick input on tab 0.
            setImageViewBitmap(R.id.iv_note_preview,
                    BitmapBytes.compress(BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_note_preview_default_add)));
            setOnClickPendingIntent(R.id.iv_note_preview,
                    PendingIntent.getBroadcast(context, WidgetUpdater.nextRequestCode(this.context), createLockedIntent(context, 0, 0), PendingIntent.FLAG_UPDATE_CURRENT));
        }
    }

    /**
     * 更新图文故事区域
     */
    public void updateImageStorySection(Context context) {
        // Disabled: hides the slots and tip and shows the closed image; nothing is pushed here, so
        // the caller's own update carries it.
        if (!PictureGroupHelper.isEnabled(context)) {
            setViewVisibility(R.id.iv_wait_save_0, View.GONE);
            setViewVisibility(R.id.iv_wait_save_1, View.GONE);
            setViewVisibility(R.id.iv_wait_save_2, View.GONE);
            setViewVisibility(R.id.tv_dividing_line1, View.GONE);
            setViewVisibility(R.id.tv_dividing_line2, View.GONE);
            setViewVisibility(R.id.ll_image_story_tip, View.GONE);
            setImageViewBitmap(R.id.iv_widget_iamge_story_proview,
                    BitmapBytes.compress(BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_image_story_close)));
            setViewVisibility(R.id.iv_widget_iamge_story_proview, View.VISIBLE);
            return;
        }
        YJRemoteViews views = this;
        // The callback runs refreshImageStory, which builds the slots and itself updates every
        // widget instance.
        PictureGroupHelper.runInBackground(context, () -> views.refreshImageStory(context));
    }
}
