package com.melvoza.obvabex.widget.datashow;

import app.util.DateUtils3;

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
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.Alarm;
import com.melvoza.obvabex.database.model.AlarmTime;
import com.melvoza.obvabex.database.model.MibeTix;
import com.melvoza.obvabex.database.model.MibeTix_Remind;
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

import config.ApiConfig;

import app.prefs.PrefsHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import app.widget.PictureGroupHelper;
import app.widget.WidgetUpdater;

import org.joda.time.DateTime;
import org.joda.time.LocalTime;

import app.database.dao.AlarmDao;
import app.database.dao.NotesDao;
import app.database.dao.NotesRemindDao;
import app.database.dao.TodoDao;

import reminder.AlarmItem;

import timber.log.Timber;

import app.ui2.BitmapBytes;

/**
 * Extends RemoteViews so the same object records every view change and is passed whole to
 * updateAppWidget; the stored context is used alongside the context argument many methods also
 * take.
 */
public class YJNoteRemoteViews extends RemoteViews {

    /**
     * Five icon drawables, index-aligned with fileTypeColors; createFileTypeBitmap maps file type
     * codes 1, 3, 4 and 5 to indices 0 to 3 and every other code to the last entry.
     */
    public static int[] fileTypeIconIds = new int[]{
            R.drawable.ic_word_unselected, R.drawable.ic_pdf_unselected,
            R.drawable.ic_xls_unselected, R.drawable.ic_ppt_unselected,
            R.drawable.ic_other_unselected};


    /**
     * Card background colors for Color.parseColor, in the same order as fileTypeIconIds, so adding
     * or moving an entry in one array needs the same change in the other.
     */
    public static String[] fileTypeColors = new String[]{"#7cb3f1", "#f16f6f", "#3cc27e", "#f0905b", "#a8a8a8"};

    private Context context;

    private AppWidgetManager appWidgetManager;

    private List<String> todoDateLabels;


    /**
     * The layout given to super fixes the view tree that every view id set by the later methods
     * must belong to.
     */
    public YJNoteRemoteViews(Context context) {
        super(context.getPackageName(), R.layout.layout_widget_note);
        initFields(context);
    }

    /**
     * Splits the gap from now to time into whole days, hours and minutes by integer division of
     * the seconds, then picks the largest unit that is at least 1. For 90061 seconds: minutes
     * 1501, hours 25, minutes left 1, days 1, hours left 1, so the days-and-hours text shows 1 and
     * 1. A gap under a minute yields the minutes text with 0; showAlarmTitle only calls this for
     * times not yet past.
     */
    private String formatRemainingTime(long time) {
        long dr = 0;
        long hr = 0;
        long mi = 0;
        long se = 0;
        Calendar calendar = Calendar.getInstance(DateUtils3.TIME_ZONE);
        calendar.setTimeInMillis(DateUtils3.getCurrentMillis());
        Calendar target = Calendar.getInstance(DateUtils3.TIME_ZONE);
        target.setTimeInMillis(time);
        long between = (target.getTimeInMillis() - calendar.getTimeInMillis()) / 1000;
        mi = between / 60;
        hr = mi / 60;
        mi = mi % 60;
        dr = hr / 24;
        hr = hr % 24;
        se = between % 60;
        String msg = "";
        if (dr >= 1) {
            msg = String.format("还有%s天%s小时", Math.round(dr), Math.round(hr));
        } else if (hr >= 1) {
            msg = String.format("还有%s小时%s分钟", Math.round(hr), Math.round(mi));
        } else {
            msg = String.format("还有%s分钟", Math.round(mi));
        }
        return msg;
    }

    /**
     * Builds a wall-clock time at hour:minute with zero seconds and millis, matching the zeroed
     * input in getTimeOfDayLabel so isEqual holds exactly at band edges.
     */
    private LocalTime toLocalTime(int hour, int minute) {
        return LocalTime.MIDNIGHT.withHourOfDay(hour).withMinuteOfHour(minute);
    }

    /**
     * Chooses one preview for a note from its attachments, treating null lists as empty. With both
     * images and videos, the last image and the last video are wrapped as Resource objects of type
     * 1 and 2, and the one that sorts first by compareResources is shown. With only one kind its
     * last entry is used; with none the static ic_bg_notes drawable is set.
     */
    private void setNotePreviewImage(Notes notes, int resId) {
        List<Notes_Image> images = notes.getImages() == null ? new ArrayList<Notes_Image>() : notes.getImages();
        List<Notes_Video> videos = notes.getVideos() == null ? new ArrayList<Notes_Video>() : notes.getVideos();
        if (images.size() > 0 && videos.size() > 0) {
            List<Resource> resources = new ArrayList<>();

            Notes_Image notes_image = images.get(images.size() - 1);
            Resource resource = new Resource();
            resource.setType(1);
            resource.setFileName(notes_image.getFileName());
            resource.setServerPath(notes_image.getServerPath());
            resource.setCreateTime(notes_image.getInsertTime());
            resource.setUpdateTime(notes_image.getModifyTime());
            resources.add(resource);

            Notes_Video notes_video = videos.get(videos.size() - 1);
            resource = new Resource();
            resource.setType(2);
            resource.setFileName(notes_video.getFileName());
            resource.setServerPath(notes_video.getServerPath());
            resource.setCreateTime(notes_video.getCreateTime());
            resource.setUpdateTime(notes_video.getUpdateTime());
            resources.add(resource);

            Collections.sort(resources, (o1, o2) -> compareResources(o1, o2));
            resource = resources.get(0);
            // The local file in the resource directory is tried first; the server URL is only
            // checked for being non-empty, which makes setImageFromPath fall back to a grey
            // placeholder instead of leaving the view as it was.
            setImageFromPath(FileUtils.getResourceDir() + File.separator + resource.getFileName(),
                ApiConfig.RESOURCE_URL + File.separator + resource.getServerPath(),
                    resId);
        } else if (images.size() > 0) {
            Notes_Image image = images.get(images.size() - 1);
            setImageFromPath(FileUtils.getResourceDir() + File.separator + image.getFileName(),
                ApiConfig.RESOURCE_URL + File.separator + image.getServerPath(),
                    resId);
        } else if (videos.size() > 0) {
            Notes_Video video = videos.get(videos.size() - 1);
            setImageFromPath(FileUtils.getResourceDir() + File.separator + video.getFileName(),
                ApiConfig.RESOURCE_URL + File.separator + video.getServerPath(),
                    resId);
        } else {
            setImageViewResource(resId, R.drawable.ic_bg_notes);
        }
    }

    /**
     * Maps a time of day to one of seven fixed period labels, or returns null for a null time.
     * Bands are inclusive at both ends to the minute: 05:00–07:59, 08:00–11:29, 11:30–13:59,
     * 14:00–16:59, 17:00–18:59 and 19:00–23:59, and anything else, which is 00:00–04:59, takes the
     * last label.
     */
    private String getTimeOfDayLabel(LocalTime time) {
        if (time == null) {
            return null;
        }
        // Dropping seconds and millis keeps the minute-wide bands free of gaps: 07:59:30 becomes
        // 07:59 and stays in the first band instead of falling between 07:59 and 08:00.
        time = time.withSecondOfMinute(0).withMillisOfSecond(0);
        String label = "";

        if ((time.isAfter(toLocalTime(5, 0)) || time.isEqual(toLocalTime(5, 0)))
                && (time.isBefore(toLocalTime(7, 59)) || time.isEqual(toLocalTime(7, 59)))) {
            label = "早上";
        } else if ((time.isAfter(toLocalTime(8, 0)) || time.isEqual(toLocalTime(8, 0)))
                && (time.isBefore(toLocalTime(11, 29)) || time.isEqual(toLocalTime(11, 29)))) {
            label = "上午";
        } else if ((time.isAfter(toLocalTime(11, 30)) || time.isEqual(toLocalTime(11, 30)))
                && (time.isBefore(toLocalTime(13, 59)) || time.isEqual(toLocalTime(13, 59)))) {
            label = "中午";
        } else if ((time.isAfter(toLocalTime(14, 0)) || time.isEqual(toLocalTime(14, 0)))
                && (time.isBefore(toLocalTime(16, 59)) || time.isEqual(toLocalTime(16, 59)))) {
            label = "下午";
        } else if ((time.isAfter(toLocalTime(17, 0)) || time.isEqual(toLocalTime(17, 0)))
                && (time.isBefore(toLocalTime(18, 59)) || time.isEqual(toLocalTime(18, 59)))) {
            label = "傍晚";
        } else if ((time.isAfter(toLocalTime(19, 0)) || time.isEqual(toLocalTime(19, 0)))
                && (time.isBefore(toLocalTime(23, 59)) || time.isEqual(toLocalTime(23, 59)))) {
            label = "晚上";
        } else {
            label = "深夜";
        }
        return label;
    }

    //创建文件类型图标
    public static Bitmap createFileTypeBitmap(Context context, int width, int height, String title) {
        // Color and icon come from the same index of the two parallel arrays, so the two switches
        // must stay in step. Any code FileUtils.getFileType returns other than 1, 3, 4 or 5 uses
        // the last entry of each. The title is passed on and drawn as the card caption.
        int fileType = FileUtils.getFileType(title);
        int color = 0;
        switch (fileType) {
            case 1:
                color = Color.parseColor(fileTypeColors[0]);
                break;
            case 3:
                color = Color.parseColor(fileTypeColors[1]);
                break;
            case 4:
                color = Color.parseColor(fileTypeColors[2]);
                break;
            case 5:
                color = Color.parseColor(fileTypeColors[3]);
                break;
            default:
                color = Color.parseColor(fileTypeColors[4]);
                break;
        }
        int res = 0;
        switch (fileType) {
            case 1:
                res = fileTypeIconIds[0];
                break;
            case 3:
                res = fileTypeIconIds[1];
                break;
            case 4:
                res = fileTypeIconIds[2];
                break;
            case 5:
                res = fileTypeIconIds[3];
                break;
            default:
                res = fileTypeIconIds[4];
                break;
        }
        return createColoredBitmap(context, width, height, title, color, res);
    }

    //获取输入动作的点击事件
    private PendingIntent getActionPendingIntent(Context context, int inputAction) {
        // A new request code per call keeps this PendingIntent apart from others built on an equal
        // Intent; with FLAG_UPDATE_CURRENT a reused code would overwrite the extras of an earlier
        // click target.
        return PendingIntent.getBroadcast(context, WidgetUpdater.nextRequestCode(this.context),
                buildWidgetIntent(context, inputAction),
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    //获取闹钟或待办动作
    private PendingIntent buildAlarmPendingIntent(Context context, AlarmItem item) {
        Intent intent = null;
        if (item != null && item.getAlarm() != null) {
            Alarm alarm = item.getAlarm();
            if (alarm.getRelationType() == 0) {
                Notes_Remind notes_remind = (Notes_Remind) alarm.getRelationObject();
                if (notes_remind != null && notes_remind.getId() > 0) {
                    // The id from the object held on the alarm is used to reload the stored row,
                    // so the note id comes from the database rather than from that held copy.
                    notes_remind = new NotesRemindDao().getRemindById(notes_remind.getId());
                    if (notes_remind != null) {
                        intent = VerificactionLockActivity.createNoteTodoIntent(context,
                                YJNoteWidgetProvider.class,
                                notes_remind.getNoteId(), 0);
                    }
                }
            } else if (alarm.getRelationType() == 1) {
                MibeTix_Remind mibeTix_remind = (MibeTix_Remind) alarm.getRelationObject();
                if (mibeTix_remind != null) {
                    // Remind mode 1 builds a new, unsaved MibeTix prefilled from the reminder.
                    // Any other mode opens the existing account by its id.
                    if (alarm.getRemindType() != 1) {
                        intent = VerificactionLockActivity.createMibeTixRemindIntent(context,
                                mibeTix_remind.getRemindId(), YJNoteWidgetProvider.class);
                    } else {
                        MibeTix mibeTix = new MibeTix();
                        mibeTix.setAmount(mibeTix_remind.getAmount());
                        mibeTix.setAmountType(mibeTix_remind.getAmountType());
                        mibeTix.setMemo(mibeTix_remind.getRemark());
                        mibeTix.setFTag(mibeTix_remind.getFTag());
                        mibeTix.setPairingCode(mibeTix_remind.getPairingCode());
                        mibeTix.setCurrencyCode(mibeTix_remind.getCurrencyCode());
                        mibeTix.setCurrencySymbol(mibeTix_remind.getCurrencySymbol());
                        mibeTix.setToAccountFundInfo(mibeTix_remind.getToAccountFundInfo());
                        mibeTix.setFromAccountFundInfo(mibeTix_remind.getFromAccountFundInfo());
                        // Insert and update times are both stamped with the current clock, so the
                        // unsaved record carries the moment the widget was tapped as its creation
                        // time.
                        mibeTix.setInsertTime(DateUtils3.getCurrentMillis());
                        mibeTix.setUpdateTime(DateUtils3.getCurrentMillis());
                        intent = VerificactionLockActivity.createMibeTixIntent(context,
                                mibeTix, YJNoteWidgetProvider.class);
                    }
                }
            } else if (alarm.getRelationType() == 3 || alarm.getRelationType() == 4) {
                intent = VerificactionLockActivity.createSimpleIntent(context,
                        YJNoteWidgetProvider.class);
            } else if (alarm.getRelationType() == 5) {
                // The cast relies on type 5 carrying a PersonalMessage; a null relation object is
                // passed on as is to createPersonalMessageIntent.
                PersonalMessage message = (PersonalMessage) alarm.getRelationObject();
                intent = VerificactionLockActivity.createPersonalMessageIntent(context,
                        message, YJNoteWidgetProvider.class);
            }
        } else if (item != null && item.getTodo() != null) {
            Todo todo = item.getTodo();
            intent = VerificactionLockActivity.createNoteTodoIntent(context,
                    YJNoteWidgetProvider.class,
                    TodoDao.getNoteIdByTodoId(todo.getId()), todo.getId());
        }

        // A null intent yields a null PendingIntent, which showAlarmTitle passes straight to
        // setOnClickPendingIntent.
        return intent == null ? null : PendingIntent.getBroadcast(context, WidgetUpdater.nextRequestCode(this.context),
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Draws a solid color card of width by height in RGB_565 with an optional centred icon and the
     * title in white 12 px text. With an icon, the text baseline sits 20 px below the icon's
     * bottom: height 400 and icon height 100 give an icon top of 150, so the baseline is 400 - 150
     * + 20 = 270. With icon 0 the title is centred at height / 2.
     */
    public static Bitmap createColoredBitmap(Context context, int width, int height, String title, int color, int icon) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(color);
        Bitmap iconBitmap = null;
        if (icon != 0) {
            iconBitmap = BitmapFactory.decodeResource(context.getResources(), icon);
            // Integer division centres the icon; an icon larger than the card gets a negative
            // offset and is clipped by the canvas edges.
            canvas.drawBitmap(iconBitmap, (width - iconBitmap.getWidth()) / 2, (height - iconBitmap.getHeight()) / 2, null);
        }
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12);
        if (iconBitmap != null) {
            canvas.drawText(title, width / 2, height - (height - iconBitmap.getHeight()) / 2 + 20, paint);
        } else {
            canvas.drawText(title, width / 2, height / 2, paint);
        }
        return bitmap;
    }

    //获取输入内容的跳转页面
    private Intent buildWidgetIntent(Context context, int inputAction) {
        // Shared by the input buttons and by empty note slots; empty slots pass action 0, the same
        // value the keyboard button uses.
        return VerificactionLockActivity.createInsertIntent(context, inputAction, 0,
                YJNoteWidgetProvider.class);
    }

    private void initFields(Context context) {
        todoDateLabels = Arrays.asList(context.getResources().getStringArray(R.array.todo_normal_type_dates));
        this.context = context;
        appWidgetManager = AppWidgetManager.getInstance(context);
    }

    /**
     * Ascending three-way compare on getSortOrder, so the resource with the smaller value becomes
     * index 0 in setNotePreviewImage; equal values keep list order since Collections.sort is
     * stable.
     */
    private static int compareResources(Resource o1, Resource o2) {
        return o1.getSortOrder() == o2.getSortOrder() ? 0
                : o1.getSortOrder() > o2.getSortOrder() ? 1 : -1;
    }

    /**
     * Ascending by time using comparisons instead of subtraction, so the difference of two long
     * millisecond values never has to fit an int. Items with time 0 sort ahead of every dated
     * item.
     */
    private static int compareAlarmItems(AlarmItem o1, AlarmItem o2) {
        long time1 = o1.getTime();
        long time2 = o2.getTime();
        return time1 == time2 ? 0
                : time1 > time2 ? 1 : -1;
    }

    //绑定图片故事视图
    private void bindImageStoryViews(Context context) {
        // Fills up to three thumbnail slots from the three most recent picture items and then
        // pushes this object to every widget instance itself, since refreshImageStory hands it to
        // PictureGroupHelper.runInBackground instead of calling it inline. Any exception is logged
        // with Timber and swallowed, so a failed load pushes nothing.
        try {
            List<PictureItem> pictureGroupList = PictureGroupHelper.getRecentPictures(context, 3);
            // All slots and dividers are hidden first so a shorter list than on the previous run
            // leaves no stale thumbnails behind.
            setViewVisibility(R.id.iv_wait_save_0, View.GONE);
            setViewVisibility(R.id.iv_wait_save_1, View.GONE);
            setViewVisibility(R.id.iv_wait_save_2, View.GONE);
            setViewVisibility(R.id.tv_dividing_line1, View.GONE);
            setViewVisibility(R.id.tv_dividing_line2, View.GONE);
            if (pictureGroupList.size() >= 1) {
                setViewVisibility(R.id.iv_wait_save_0, View.VISIBLE);
                bindImageStoryItem(pictureGroupList.get(0), null, R.id.iv_wait_save_0);
            }
            // The second item goes to slot 2 and the third to slot 1, each with its divider, so
            // two items use slots 0 and 2 and only a third fills slot 1.
            if (pictureGroupList.size() >= 2) {
                setViewVisibility(R.id.iv_wait_save_2, View.VISIBLE);
                setViewVisibility(R.id.tv_dividing_line2, View.VISIBLE);
                bindImageStoryItem(pictureGroupList.get(1), null, R.id.iv_wait_save_2);
            }
            if (pictureGroupList.size() >= 3) {
                setViewVisibility(R.id.iv_wait_save_1, View.VISIBLE);
                setViewVisibility(R.id.tv_dividing_line1, View.VISIBLE);
                bindImageStoryItem(pictureGroupList.get(2), null, R.id.iv_wait_save_1);
            }
            // With no items a default image and the empty tip are shown and no click is attached;
            // otherwise the new-tip badge follows the legacy preference flag, the preview image is
            // hidden and the story area opens a plain lock intent.
            if (pictureGroupList.size() == 0) {
                setImageViewBitmap(R.id.iv_widget_iamge_story_proview,
                        BitmapBytes.compress(BitmapFactory.decodeResource(this.context.getResources(), R.drawable.default_notes_image_31)));
                setViewVisibility(R.id.iv_widget_iamge_story_proview, View.VISIBLE);
                setTextViewText(R.id.tv_widget_image_story_tip, "暂无图文故事");
                setViewVisibility(R.id.tv_widget_image_story_tip_new, View.GONE);
            } else {
                setTextViewText(R.id.tv_widget_image_story_tip, "图文待整理");
                setViewVisibility(R.id.tv_widget_image_story_tip_new,
                        PrefsHelper.getBooleanLegacy(context, "show_new_system_picture_group_tip") ? View.VISIBLE : View.GONE);
                setViewVisibility(R.id.iv_widget_iamge_story_proview, View.GONE);
                setViewVisibility(R.id.rl_widget_image_story, View.VISIBLE);
                Intent intent = VerificactionLockActivity.createPlainIntent(context,
                        YJNoteWidgetProvider.class);
                PendingIntent pendingIntent =
                        PendingIntent.getBroadcast(context, WidgetUpdater.nextRequestCode(this.context),
                                intent,
                                PendingIntent.FLAG_UPDATE_CURRENT);
                setOnClickPendingIntent(R.id.rl_widget_image_story, pendingIntent);
            }
            // Pushes every action recorded on this RemoteViews so far, including those set by
            // refresh before this ran, to all instances of the provider.
            appWidgetManager.updateAppWidget(getWidgetIds(), this);
        } catch (Exception ex) {
            Timber.d(ex);
        }
    }

    /**
     * Shows a readable local file, compressed through BitmapBytes; otherwise, if defaultPath is
     * non-empty, a 270 by 400 grey placeholder. When the file is unreadable and defaultPath is
     * null or empty the view keeps what it had. Any exception during decode or compress also
     * produces the grey placeholder.
     */
    private void setImageFromPath(String filePath, String defaultPath, int resId) {
        try {
            if (FileUtils.isFileReadable(filePath)) {
                Bitmap bm = BitmapFactory.decodeFile(filePath);
                setImageViewBitmap(resId, BitmapBytes.compress(bm));
            } else if (!TextUtils.isEmpty(defaultPath)) {
                Bitmap bitmap = Bitmap.createBitmap(270, 400, Bitmap.Config.RGB_565);
                bitmap.eraseColor(Color.parseColor("#cccccc"));
                setImageViewBitmap(resId, bitmap);
            }
        } catch (Exception ex) {
            Bitmap bitmap = Bitmap.createBitmap(270, 400, Bitmap.Config.RGB_565);
            bitmap.eraseColor(Color.parseColor("#cccccc"));
            setImageViewBitmap(resId, bitmap);
        }
    }

    private void bindNoteView(Context context, Notes notes, int tvTitleId,
                              int tvDateId, int ivPreviewId) {
        if (notes == null) {
            setTextViewText(tvTitleId, "");
            setTextViewText(tvDateId, "");
            setImageViewBitmap(ivPreviewId,
                    BitmapBytes.compress(BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_widget_note_default)));
            setOnClickPendingIntent(ivPreviewId,
                    PendingIntent.getBroadcast(context, WidgetUpdater.nextRequestCode(this.context),
                            buildWidgetIntent(context, 0),
                            PendingIntent.FLAG_UPDATE_CURRENT));
        } else {
            String title = notes.getTitle();
            String contents = notes.getNotesContent();
            if (TextUtils.isEmpty(title)) {
                title = TextUtils.isEmpty(contents) ? notes.getSummary() : contents;
            }
            setTextViewText(tvTitleId, title);
            setTextViewText(tvDateId,
                    DateUtils3.formatMillis("yyyy.MM.dd", notes.getCreateTime()));
            setNotePreviewImage(notes, ivPreviewId);
            Intent intent = VerificactionLockActivity.createNoteTodoIntent(context, YJNoteWidgetProvider.class, notes.getId(), 0);
            PendingIntent pendingIntent =
                    PendingIntent.getBroadcast(context, WidgetUpdater.nextRequestCode(this.context), intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
            setOnClickPendingIntent(ivPreviewId, pendingIntent);
        }
    }

    /**
     * Photos load from the resource directory by file name, videos from their preview file,
     * documents get a generated 270 by 400 file-type card and text items a text bitmap; an item of
     * none of these kinds leaves the view unchanged. Passing a null defaultPath means a missing
     * file also leaves the view unchanged.
     */
    private void bindImageStoryItem(PictureItem pictureGroup, String appName, int ivId) {
        File file = new File(FileUtils.getResourceDir(), pictureGroup.getFileName());
        String filePath = file.getAbsolutePath();
        if (pictureGroup.isPhoto()) {
            setImageFromPath(filePath, null, ivId);
        } else if (pictureGroup.isVideo()) {
            setImageFromPath(FileUtils.getResourceDir() + File.separator + pictureGroup.getVideoPreview(), null, ivId);
        } else if (pictureGroup.isDocument()) {
            setImageViewBitmap(ivId, createFileTypeBitmap(context, 270, 400, pictureGroup.getFileName()));
        } else if(pictureGroup.isText()) {
            setImageViewBitmap(ivId, CustomerTextImageView.createTextBitmap(pictureGroup.getText()));
        }
    }


    //绑定顶部视图的点击事件
    public void bindHeaderClicks() {
        // Both header buttons send explicit broadcasts to YJNoteWidgetProvider under custom action
        // strings, so the provider must recognise exactly these strings for the buttons to do
        // anything.
        Intent intent = new Intent(context, YJNoteWidgetProvider.class);
        intent.setAction("com.melvoza.obvabex.widget.update_all");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                WidgetUpdater.nextRequestCode(this.context), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.fl_widget_update, pendingIntent);

        Intent alarmIntent = new Intent(context, YJNoteWidgetProvider.class);
        alarmIntent.setAction("com.melvoza.obvabex.widget.action_show_next_alarm");
        PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(context,
                WidgetUpdater.nextRequestCode(this.context), alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.fl_next_alarm, alarmPendingIntent);
    }

    //显示提醒标题文字
    public void showAlarmTitle(int index) {
        // Clearing the container first keeps repeated calls from stacking one child per call.
        removeAllViews(R.id.vf_wait_alarm_title);

        List<AlarmItem> alarmItems = collectWaitItems();
        int size = alarmItems.size();
        if (size > 0) {
            RemoteViews rvAlarm = null;
            // The index wraps over the list: index 5 with 3 items shows item 2. It must be
            // non-negative, since Java's remainder of a negative index is negative and not a valid
            // list position.
            AlarmItem item = alarmItems.get(index % size);
            Alarm alarm = item.getAlarm();
            Todo todo = item.getTodo();
            if (alarm != null) {
                rvAlarm = new RemoteViews(context.getPackageName(), R.layout.wait_alarm_title_child);
                rvAlarm.setTextViewText(R.id.tv_msg, alarm.getTitle());
                rvAlarm.setImageViewResource(R.id.iv_widget_alarm, R.drawable.ic_widget_alarm_left);

                // An alarm shows its relative day label and HH:mm on two lines; a past time shows
                // the expired text and a future one the remaining time from formatRemainingTime.
                DateTime time = new DateTime(item.getTime());
                rvAlarm.setTextViewText(R.id.tv_title,
                        String.format("%s\n%s",
                                DateUtils3.getRelativeDayLabel(time),
                                time.toString("HH:mm")));

                if (item.getTime() < DateUtils3.getCurrentMillis()) {
                    rvAlarm.setTextViewText(R.id.tv_remaining_time,
                            "已过期");
                } else {
                    String msg = formatRemainingTime(item.getTime());
                    rvAlarm.setTextViewText(R.id.tv_remaining_time,
                            msg);
                }

                rvAlarm.setOnClickPendingIntent(R.id.ll_title,
                        buildAlarmPendingIntent(context, item));
            } else if (todo != null) {
                rvAlarm = new RemoteViews(context.getPackageName(), R.layout.wait_alarm_title_child);
                rvAlarm.setTextViewText(R.id.tv_msg, todo.getContent());
                rvAlarm.setImageViewResource(R.id.iv_widget_alarm, R.drawable.ic_widget_todo_left);

                //确定日期
                String title = "";
                if (todo.getNormalType() != 0) {
                    DateTime time = new DateTime(todo.getRemindTime());
                    title = getTimeOfDayLabel(time.toLocalTime());
                    if (todo.getNormalType() != 0) {
                        int fix = todo.getNormalType() - 1;
                        title = todoDateLabels.get(fix);
                    }
                    if (todo.getNormalType() != 3 && todo.getRemindTime() > 0) {
                        title = String.format("%s\n%s",
                                DateUtils3.getRelativeDayLabel(time),
                                title);
                    }
                } else {
                    // Without a normal type the deadline takes precedence and shows as day plus
                    // period label, a remind time alone shows as day plus HH:mm, and with neither
                    // the title stays empty.
                    if (todo.getDeadline() > 0) {
                        DateTime time = new DateTime(todo.getDeadline());
                        title = String.format("%s\n%s",
                                DateUtils3.getRelativeDayLabel(time),
                                getTimeOfDayLabel(time.toLocalTime()));
                    } else if (todo.getRemindTime() > 0) {
                        DateTime time = new DateTime(todo.getRemindTime());
                        title = String.format("%s\n%s",
                                DateUtils3.getRelativeDayLabel(time),
                                time.toString("HH:mm"));
                    }
                }

                if (todo.getStatus() <= 0) {
                    rvAlarm.setTextViewText(R.id.tv_remaining_time, "未处理");
                } else {
                    rvAlarm.setTextViewText(R.id.tv_remaining_time, "已处理");
                }
                rvAlarm.setTextViewText(R.id.tv_title, title);

                rvAlarm.setOnClickPendingIntent(R.id.ll_title,
                        buildAlarmPendingIntent(context, item));
            }

            if (rvAlarm != null) {

                addView(R.id.vf_wait_alarm_title, rvAlarm);
            }
        }
    }

    //刷新图文故事
    public void refreshImageStory(Context context) {
        // When the feature is off, the slots, dividers and tip row are hidden and the closed image
        // shown at once; nothing is pushed here, so these changes reach the screen only when
        // updateAppWidget is called with this object. When enabled, binding goes through
        // runInBackground and pushes its own update.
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

        PictureGroupHelper.runInBackground(context, () -> this.bindImageStoryViews(context));
    }

    //刷新速记列表
    public void bindNoteViews(Context context) {
        // Fills the two note slots in list order from NotesDao.loadLatestNotes, and a slot with no
        // matching note gets the empty-slot binding.
        List<Notes> notesList = NotesDao.loadLatestNotes();
        if (notesList.size() == 0) {
            bindNoteView(context, null, R.id.tv_contents,
                    R.id.tv_widget_time, R.id.iv_note_preview);
            bindNoteView(context, null, R.id.tv_contents_2,
                    R.id.tv_widget_time_2, R.id.iv_note_preview_2);
        } else if (notesList.size() == 1) {
            bindNoteView(context, notesList.get(0), R.id.tv_contents,
                    R.id.tv_widget_time, R.id.iv_note_preview);
            bindNoteView(context, null, R.id.tv_contents_2,
                    R.id.tv_widget_time_2, R.id.iv_note_preview_2);
        } else if (notesList.size() == 2) {
            bindNoteView(context, notesList.get(0), R.id.tv_contents,
                    R.id.tv_widget_time, R.id.iv_note_preview);
            bindNoteView(context, notesList.get(1), R.id.tv_contents_2,
                    R.id.tv_widget_time_2, R.id.iv_note_preview_2);
        }
    }

    public void showNoSignIn(Context context) {
        // Hides the signed-in area and makes the prompt open the login screen; the random UUID
        // hash serves as request code so this PendingIntent is not merged with earlier ones.
        // refresh reverses the two visibilities.
        setViewVisibility(R.id.ll_sign_in, View.GONE);
        setViewVisibility(R.id.tv_no_sign_in, View.VISIBLE);
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                UUID.randomUUID().hashCode(), LoginActivity.createIntent(context),
                PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.tv_no_sign_in, pendingIntent);
    }


    //刷新视图
    public void refresh(Context context, int animId, int index) {
        // Restores the signed-in layout hidden by showNoSignIn, then binds each section in turn;
        // apart from the background image story, these changes are only recorded on this object
        // until updateAppWidget is called with it. index picks the wait item showAlarmTitle
        // displays.
        setViewVisibility(R.id.ll_sign_in, View.VISIBLE);
        setViewVisibility(R.id.tv_no_sign_in, View.GONE);
        bindHeaderClicks();
        showAlarmTitle(index);
        bindInputClicks(context);
        bindNoteViews(context);
        refreshImageStory(context);
    }

    //获取小部件id列表
    public int[] getWidgetIds() {
        // Returns the ids of every placed instance of YJNoteWidgetProvider, an empty array when
        // none are placed.
        ComponentName provider = new ComponentName(context, YJNoteWidgetProvider.class);
        return this.appWidgetManager.getAppWidgetIds(provider);
    }

    //获取等待提醒项
    public List<AlarmItem> collectWaitItems() {
        List<AlarmItem> waitAlarms = new ArrayList<>();

        //今天开始时间
        long today = DateTime.now()
                .withTime(0, 0, 0, 0).getMillis();
        //明天结束时间
        long tomorrow = DateTime.now().plusDays(1)
                .withTime(23, 59, 59, 0).getMillis();
        //14天前开始时间
        long startTime = DateTime.now().minusDays(14)
                .withTime(LocalTime.MIDNIGHT).getMillis();
        //14天后结束时间
        long endTime = DateTime.now().plusDays(14)
                .withTime(23, 59, 59, 0).getMillis();
        // Reassigned on every iteration, so an alarm without times never inherits the previous
        // alarm's time.
        long alarmTime = 0;

        List<Alarm> alarms = new AlarmDao().getActiveAlarms();
        for (int i = 0; i < alarms.size(); i++) {
            Alarm alarm = alarms.get(i);

            //已过期的提醒不显示
            if (alarm.getAlarmTimes().size() > 0) {
                // Only the first AlarmTime is used, even when an alarm has several.
                alarmTime = ((AlarmTime) alarm.getAlarmTimes().get(0)).getTime();
            } else {
                alarmTime = 0;
            }

            // 没有提醒时间的笔记提醒
            if (alarmTime <= 0
                    && alarm.getRelationObject() instanceof Notes_Remind) {
                // A note reminder with no usable alarm time takes its own remind time, and the
                // alarm's times list is replaced by a single AlarmTime holding it, so later
                // readers of this Alarm object see that time too.
                alarmTime = ((Notes_Remind) alarm.getRelationObject()).getRemindTime();

                AlarmTime alarmTime1 = new AlarmTime();
                alarmTime1.setAlarmId(alarm.getId());
                alarmTime1.setTime(alarmTime);
                List<AlarmTime> alarmTimes = new ArrayList<>();
                alarmTimes.add(alarmTime1);
                alarm.setAlarmTimes(alarmTimes);
            }

            AlarmItem waitAlarm = new AlarmItem();
            waitAlarm.setAlarm(alarm);
            waitAlarm.setTime(alarmTime);
            // Alarms at or before now are dropped here, so each alarm item that survives is in the
            // future; a time of 0 is dropped as well, since it is not after today's start.
            if (alarmTime > today && alarmTime > DateUtils3.getCurrentMillis()) {
                waitAlarms.add(waitAlarm);
            }
        }

        //待办事项
        List<Todo> todoList = TodoDao.getAll();
        List<AlarmItem> otherItems = new ArrayList<>();
        for (int i = 0; i < todoList.size(); i++) {
            Todo todo = todoList.get(i);
            if (todo.getStatus() > 0) {
                continue;
            }
            if (todo.getRemindTime() > 0 || todo.getDeadline() > 0) {
                AlarmItem item = new AlarmItem();
                item.setTodo(todo);
                item.setTime(todo.getRemindTime() > 0 ? todo.getRemindTime() : todo.getDeadline());
                waitAlarms.add(item);
            } else {
                switch (todo.getNormalType()) {
                    case 1:
                    case 2:
                        AlarmItem item = new AlarmItem();
                        item.setTodo(todo);
                        item.setTime(todo.getRemindTime() > 0 ? todo.getRemindTime() : todo.getDeadline());
                        waitAlarms.add(item);
                        break;
                    case 3:
                        item = new AlarmItem();
                        item.setTodo(todo);
                        item.setTime(todo.getRemindTime() > 0 ? todo.getRemindTime() : todo.getDeadline());
                        otherItems.add(item);
                        break;
                }
            }
        }

        //按时间先后排序
        if (waitAlarms.size() > 1) {
            Collections.sort(waitAlarms, (o1, o2) -> compareAlarmItems(o1, o2));
        }

        //只保留今明两天及前后14天内的提醒
        Iterator<AlarmItem> iterator = waitAlarms.iterator();
        while (iterator.hasNext()) {
            AlarmItem item = iterator.next();
            //设定时间在今天和明天，或者在前后14天内，或者没有设定时间则保留，否则移除
            if (!((item.getTime() > today && item.getTime() <= tomorrow) ||
                    (item.getTime() > startTime && item.getTime() <= endTime)) && item.getTime() > 0) {
                iterator.remove();
            }
        }
        // 某天 todos follow the dated ones, as on the home screen.
        waitAlarms.addAll(otherItems);

        // The list is built fresh on each call, and showAlarmTitle calls this every time it runs,
        // so it always reflects the current database and clock.
        return waitAlarms;
    }

    /**
     * Action values 0 and 1 go through getActionPendingIntent to createInsertIntent, each button
     * getting its own request code.
     */
    public void bindInputClicks(Context context) {
        // 键盘监听
        setOnClickPendingIntent(R.id.iv_keyboard, getActionPendingIntent(context, 0));
        // 语音监听
        setOnClickPendingIntent(R.id.ll_voice, getActionPendingIntent(context, 1));
    }



}
