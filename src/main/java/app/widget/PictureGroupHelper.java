package app.widget;

import app.util.CollectionUtils;
import app.util.CursorWrapper;
import app.util.DateUtils3;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.melvoza.obvabex.database.model.PictureItem;
import com.melvoza.obvabex.database.model.PictureItemTable;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.OrderBy;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import app.prefs.PrefsHelper;

import com.melvoza.obvabex.utils.resource.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Actions;

import timber.log.Timber;

import app.ui2.PermissionUtils;

import reactive.RxUtils;

import app.db.AppDatabase;

import compress.ImageCompressor;

import app.flag.FlagHolder;

public class PictureGroupHelper {

    /**
     * 两拍摄点间最大距离 单位m
     */
    private static float maxDistance = 2000;

    /**
     * 两拍摄点间最小距离 单位m
     */
    private static float baseDistance = 500;


    /**
     * 照片拍摄时间间隔 单位秒
     */
    private static int timeWindow = 1800;


    /**
     * 客户端值 初始获取多少天的图片 单位天  例: 3代表获取时间前3天
     */
    private static int lookBackSeconds = 7;

    /**
     * 客户传递 一组的图片张数
     */
    private static int maxPhotosPerGroup = 15;

    /**
     * 客户传递 一组的文件数
     */
    private static int maxFilesPerGroup = 3;

    /**
     * Set and cleared only by runOnce.
     */
    private static boolean running;

    /**
     * Holds one MediaStore row. modifiedTime is in epoch seconds, and the coordinates are 0 when
     * absent.
     */
    private static class FileInfo {
        String name;
        long modifiedTime;
        double longitude;
        double latitude;
        int width;
        int height;
        String path;

        public FileInfo() {
        }

        public FileInfo(String name, long modifiedTime, double longitude, double latitude, int width, int height, String path, long length) {
            this.name = name;
            this.modifiedTime = modifiedTime;
            this.longitude = longitude;
            this.latitude = latitude;
            this.width = width;
            this.height = height;
            this.path = path;
        }
    }

    /**
     * Returns true so the call can serve as a Callable that emits one value.
     */
    private static Boolean runSync(Context context) throws Exception {
        runOnce(context);
        return true;
    }

    /**
     * 图组入库
     */
    private static void saveAll(ArrayList<PictureItem> items, DatabaseWrapper db) {
        // This is called inside executeTransaction, so all saves of one run share a single
        // transaction.
        for (PictureItem it : items) {
            it.save(db);
        }
    }

    /**
     * 有存储权限且功能启用时在后台执行分组, 完成后在主线程回调
     */
    public static void runInBackground(Context context, Action0 onComplete) {
        // Without the storage permission, or with the feature off, nothing runs and onComplete is
        // not called.
        if (!PermissionUtils.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            return;
        }
        if (isEnabled(context)) {
            // onComplete runs on the main thread only after success; errors go only to Timber.
            RxUtils.fromCallable(() -> runSync(context)).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Actions.empty(), Timber::e, onComplete == null ? Actions.empty() : onComplete);
        }
    }


    /**
     * 启用图文故事
     */
    public static void enable(Context context) {
        PrefsHelper.putBooleanLegacy(context, "TuwenGushiSwitch", true);
        WidgetUpdater.updateAllWidgets(context.getApplicationContext());
        // Stores now as the last processing time, so the first run after enabling only takes items
        // modified after this moment.
        PrefsHelper.putLongLegacy(context, "last_process_date", System.currentTimeMillis() / 1000);
    }

    /**
     * 禁用该功能
     */
    public static void disable(Context context) {
        PrefsHelper.putBooleanLegacy(context, "TuwenGushiSwitch", false);
        WidgetUpdater.updateAllWidgets(context.getApplicationContext());
    }

    /**
     * 清空所有组的表记录
     */
    public static void clearAll() {
        // Only rows are removed. Copied files and last_process_date stay as they are, so cleared
        // items are not collected again.
        SQLite.delete().from(PictureItem.class).execute();
    }


    /**
     * Tries the compressor twice, then falls back to a plain copy. Returns null only when all
     * three attempts fail, and callers skip such items.
     */
    private static File compressOrCopy(Context context, String path) {
        File result = null;
        try {
            result = ImageCompressor.with(context)
                    .load(new File(path))
                    .output(new File(com.melvoza.obvabex.utils.resource.FileUtils.getResourceDir(), System.currentTimeMillis() + (int) (Math.random() * 1000) + ".jpg"))
                    .compress();

        } catch (Exception e1) {
            e1.printStackTrace();
            try {
                result = ImageCompressor.with(context)
                        .load(new File(path))
                        .output(new File(com.melvoza.obvabex.utils.resource.FileUtils.getResourceDir(), System.currentTimeMillis() + (int) (Math.random() * 1000) + ".jpg"))
                        .compress();
            } catch (Exception e2) {
                e2.printStackTrace();
                // The name is the current millis followed by a random suffix from 0 to 999. For
                // example, millis 1234 with suffix 56 gives 123456.jpg.
                File localFile = new File(com.melvoza.obvabex.utils.resource.FileUtils.getResourceDir() + File.separator + System.currentTimeMillis() + (int) (Math.random() * 1000) + ".jpg");
                try {
                    FileUtils.copyFileFromPath(path, localFile.getAbsolutePath());
                    result = localFile;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 获得视频帧画面
     */
    private static File extractVideoFrame(String source) {
        // The video is copied into the resource directory, and its frame is written beside it
        // under the same base name with .jpg. Callers rebuild the preview name with the same
        // replace, so both must change together.
        File videoCopy = new File(com.melvoza.obvabex.utils.resource.FileUtils.getResourceDir() + File.separator + System.currentTimeMillis() + (int) (Math.random() * 1000) + ".mp4");
        try {
            FileUtils.copyFileFromPath(source, videoCopy.getAbsolutePath());
            String resourceDir = com.melvoza.obvabex.utils.resource.FileUtils.getResourceDir() + File.separator;
            String name = videoCopy.getName().replace(".mp4", ".jpg");
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            Bitmap bmp;
            try {
                retriever.setDataSource(videoCopy.getAbsolutePath());
                // Time 0 with OPTION_CLOSEST_SYNC takes the sync frame nearest the start.
                bmp = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            } finally {
                retriever.release();
            }
            FileOutputStream out = new FileOutputStream(new File(resourceDir + name));
            try {
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            } finally {
                out.close();
            }
            // Returns the copied video, not the frame. Returns null on any failure.
            return videoCopy;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }


    /**
     * 按类型从相册收集图片和视频
     * type: 1 相机 2 截图 3 微信 4 QQ
     */
    private static ArrayList<PictureItem> collectImages(Context context, long beforeTime, long todayTime, int type) {
        // type selects the folder filter: 1 is camera, 2 is screenshots, 3 is WeiXin, and 4 is QQ.
        ArrayList<PictureItem> photos = new ArrayList<>();
        List<FileInfo> fileInfoList = queryMediaStore(context, beforeTime, todayTime);
        if (CollectionUtils.isNotEmpty(fileInfoList)) {
            for (FileInfo fileInfo : fileInfoList) {
                String name = fileInfo.name;
                long modifyDate = fileInfo.modifiedTime;
                double lng = fileInfo.longitude;
                double lat = fileInfo.latitude;
                int w = fileInfo.width;
                int h = fileInfo.height;
                String path = fileInfo.path;
                boolean isVideo = com.melvoza.obvabex.utils.resource.FileUtils.isVideo(path);
                File localFile;
                // Only positive coordinates are converted from GPS. If the conversion throws, the
                // raw values are kept.
                if (lng > 0 && lat > 0) {
                    try {
                        CoordinateConverter converter = new CoordinateConverter(context);
                        converter.from(CoordinateConverter.CoordType.GPS);
                        converter.coord(new DPoint(lat, lng));
                        DPoint dPoint = converter.convert();
                        lat = dPoint.getLatitude();
                        lng = dPoint.getLongitude();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                switch (type) {
                    //收集相机的数据
                    case 1:
                        //压缩相机的照片并保存数据库
                        if (path.toLowerCase().contains("DCIM/Camera".toLowerCase())) {
                            if (isVideo) {
                                localFile = extractVideoFrame(path);
                            } else {
                                localFile = compressOrCopy(context, path);
                            }

                            if (localFile != null) {
                                PictureItem it = new PictureItem();
                                if (isVideo) {
                                    it.setServerFileName(com.melvoza.obvabex.utils.resource.FileUtils.getVideoDatePath() + localFile.getName());
                                    // This name must match the frame file written by
                                    // extractVideoFrame.
                                    it.setVideoPreview(localFile.getName().replace(".mp4", ".jpg"));
                                    it.setServerVideoPreview(com.melvoza.obvabex.utils.resource.FileUtils.getVideoDatePath() + it.getVideoPreview());
                                } else {
                                    it.setServerFileName(com.melvoza.obvabex.utils.resource.FileUtils.getImagesDatePath() + localFile.getName());
                                }
                                it.setType(1);
                                it.setFileName(localFile.getName());
                                it.setLocalFile(localFile.getAbsolutePath());
                                it.setLongitude(lng);
                                it.setLatitude(lat);
                                it.setWidth(w);
                                it.setHeight(h);
                                it.setDateTime(modifyDate);
                                it.setLength(com.melvoza.obvabex.utils.resource.FileUtils.getFileSize(localFile.getAbsolutePath()));
                                photos.add(it);
                                String log = "Camera :" + name + "---path:" + path + "---modifyDate:" + modifyDate + "---lat:" + lat + "---lng:" + lng + "\n";
                            }
                        }
                        break;

                    //收集截屏的数据
                    case 2:
                        // The plain "Screenshots" test already covers the DCIM one.
                        if (path.toLowerCase().contains("DCIM/Screenshots".toLowerCase()) || path.toLowerCase().contains("Screenshots".toLowerCase())) {
                            localFile = compressOrCopy(context, path);
                            if (localFile == null) {
                                // Like the break in the other branches, this skips the item.
                                continue;
                            }

                            PictureItem it = new PictureItem();
                            it.setType(2);
                            it.setFileName(localFile.getName());
                            it.setServerFileName(com.melvoza.obvabex.utils.resource.FileUtils.getImagesDatePath() + localFile.getName());
                            it.setLocalFile(localFile.getAbsolutePath());
                            it.setLongitude(lng);
                            it.setLatitude(lat);
                            it.setAddress("截图记录");
                            it.setWidth(w);
                            it.setHeight(h);
                            it.setDateTime(modifyDate);
                            it.setLength(com.melvoza.obvabex.utils.resource.FileUtils.getFileSize(localFile.getAbsolutePath()));
                            photos.add(it);
                            String log = "Screenshots :" + name + "---path:" + path + "---modifyDate:" + modifyDate + "---lat:" + lat + "---lng:" + lng + "\n";
                        }
                        break;

                    //收集微信的数据
                    case 3:
                        if (path.toLowerCase().contains("WeiXin".toLowerCase())) {
                            if (isVideo) {
                                localFile = extractVideoFrame(path);
                            } else {
                                localFile = compressOrCopy(context, path);
                            }

                            if (localFile != null) {
                                PictureItem it = new PictureItem();
                                if (isVideo) {
                                    it.setServerFileName(com.melvoza.obvabex.utils.resource.FileUtils.getVideoDatePath() + localFile.getName());
                                    it.setVideoPreview(localFile.getName().replace(".mp4", ".jpg"));
                                    it.setServerVideoPreview(com.melvoza.obvabex.utils.resource.FileUtils.getVideoDatePath() + it.getVideoPreview());
                                } else {
                                    it.setServerFileName(com.melvoza.obvabex.utils.resource.FileUtils.getImagesDatePath() + localFile.getName());
                                }
                                it.setType(3);
                                it.setFileName(localFile.getName());
                                it.setLocalFile(localFile.getAbsolutePath());
                                it.setLongitude(lng);
                                it.setLatitude(lat);
                                it.setAddress("微信记录");
                                it.setWidth(w);
                                it.setHeight(h);
                                it.setDateTime(modifyDate);
                                it.setLength(com.melvoza.obvabex.utils.resource.FileUtils.getFileSize(localFile.getAbsolutePath()));
                                photos.add(it);
                                String log = "WeiXin :" + name + "---path:" + path + "---modifyDate:" + modifyDate + "---lat:" + lat + "---lng:" + lng + "\n";
                            }
                        }
                        break;

                    //收集QQ的数据
                    case 4:
                        if (path.toLowerCase().contains("QQ_Images".toLowerCase()) || path.toLowerCase().contains("QQfile_recv".toLowerCase())) {
                            if (isVideo) {
                                localFile = extractVideoFrame(path);
                            } else {
                                localFile = compressOrCopy(context, path);
                            }

                            if (localFile != null) {
                                PictureItem it = new PictureItem();
                                if (isVideo) {
                                    it.setServerFileName(com.melvoza.obvabex.utils.resource.FileUtils.getVideoDatePath() + localFile.getName());
                                    it.setVideoPreview(localFile.getName().replace(".mp4", ".jpg"));
                                    it.setServerVideoPreview(com.melvoza.obvabex.utils.resource.FileUtils.getVideoDatePath() + it.getVideoPreview());
                                } else {
                                    it.setServerFileName(com.melvoza.obvabex.utils.resource.FileUtils.getImagesDatePath() + localFile.getName());
                                }
                                it.setType(4);
                                it.setFileName(localFile.getName());
                                it.setLocalFile(localFile.getAbsolutePath());
                                it.setLongitude(lng);
                                it.setLatitude(lat);
                                it.setAddress("QQ记录");
                                it.setWidth(w);
                                it.setHeight(h);
                                it.setDateTime(modifyDate);
                                it.setLength(com.melvoza.obvabex.utils.resource.FileUtils.getFileSize(localFile.getAbsolutePath()));
                                photos.add(it);
                                String log = "QQ :" + name + "---path:" + path + "---modifyDate:" + modifyDate + "---lat:" + lat + "---lng:" + lng + "\n";
                            }
                        }

                        break;
                }
            }
        }

        return photos;
    }

    /**
     * 从相册中收集图片和视频信息
     */
    private static ArrayList<FileInfo> queryMediaStore(Context context, long beforeTime, long todayTime) {
        // The window is (beforeTime, todayTime] in epoch seconds. Image and video rows are merged
        // and sorted ascending by modified time, which the grouping walk needs.
        ArrayList<FileInfo> fileInfoList = new ArrayList<>();
        String columnQueryCondition = MediaStore.Images.Media.DATE_MODIFIED + ">? AND "
                + MediaStore.Images.Media.DATE_MODIFIED + "<=? AND "
                + "(" + MediaStore.Images.Media.MIME_TYPE + "=? OR " + MediaStore.Images.Media.MIME_TYPE + "=? OR "
                + MediaStore.Images.Media.MIME_TYPE + "=? OR " + MediaStore.Images.Media.MIME_TYPE + "=?) AND "
                + "(" + MediaStore.Images.Media.DATA + " LIKE ? OR " + MediaStore.Images.Media.DATA + " LIKE ? "
                + "OR " + MediaStore.Images.Media.DATA + " LIKE ? OR "
                + MediaStore.Images.Media.DATA + " LIKE ? OR " + MediaStore.Images.Media.DATA + " LIKE ? "
                + "OR " + MediaStore.Images.Media.DATA + " LIKE ? )";
        // The LIKE patterns narrow the rows at the provider, and collectImages then picks one
        // folder per type.
        String[] columnQueryArgs = {String.valueOf(beforeTime), String.valueOf(todayTime), "image/jpeg", "image/png",
                "image/jpg", "image/gif",
                "%DCIM/Camera%", "%DCIM/Screenshots%", "%Screenshots%",
                "%WeiXin%", "%QQ_Images%", "%QQfile_recv%"};
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                        MediaStore.Images.Media.SIZE, MediaStore.Images.Media.WIDTH,
                        MediaStore.Images.Media.HEIGHT, MediaStore.Images.Media.LONGITUDE,
                        MediaStore.Images.Media.LATITUDE, MediaStore.Images.Media.DATE_ADDED,
                        MediaStore.Images.Media.DATE_MODIFIED
                }, columnQueryCondition, columnQueryArgs, MediaStore.Images.Media.DATE_MODIFIED + " ASC");
        if (cursor != null) {
            FlowCursor flowCursor = FlowCursor.from(cursor);
            try {
                while (cursor.moveToNext()) {
                    String name = flowCursor.getStringOrDefault(MediaStore.Images.Media.DISPLAY_NAME, "");
                    long modifyDate = flowCursor.getLongOrDefault(MediaStore.Images.Media.DATE_MODIFIED, 0L);
                    // The value is 0 when the column is empty, and 0 later means no location.
                    double lng = flowCursor.getFloatOrDefault(MediaStore.Images.Media.LONGITUDE, 0L);
                    double lat = flowCursor.getFloatOrDefault(MediaStore.Images.Media.LATITUDE, 0L);
                    int w = flowCursor.getIntOrDefault(MediaStore.Images.Media.WIDTH, 0);
                    int h = flowCursor.getIntOrDefault(MediaStore.Images.Media.HEIGHT, 0);
                    String path = flowCursor.getStringOrDefault(MediaStore.Images.Media.DATA, "");
                    long length = flowCursor.getLongOrDefault(MediaStore.Images.Media.SIZE, 0L);

                    // Paths containing "ToDayNote" are left out.
                    if (path.contains("ToDayNote")) {
                        continue;
                    }

                    FileInfo fileInfo = new FileInfo(name, modifyDate, lng, lat, w, h, path, length);
                    fileInfoList.add(fileInfo);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                flowCursor.close();
            }
        }

        // 从MediaStore获取指定时间内的视频文件
        String videoQueryCondition = MediaStore.Video.Media.DATE_MODIFIED + ">? AND "
                + MediaStore.Video.Media.DATE_MODIFIED + "<=? AND "
                + "(" + MediaStore.Video.Media.MIME_TYPE + "=?) AND "
                + "(" + MediaStore.Video.Media.DATA + " LIKE ? OR " + MediaStore.Video.Media.DATA + " LIKE ? "
                + "OR " + MediaStore.Video.Media.DATA + " LIKE ? OR "
                + MediaStore.Video.Media.DATA + " LIKE ? OR " + MediaStore.Video.Media.DATA + " LIKE ? "
                + "OR " + MediaStore.Video.Media.DATA + " LIKE ? )";
        String[] videoQueryArgs = {String.valueOf(beforeTime), String.valueOf(todayTime), "video/mp4",
                "%DCIM/Camera%", "%DCIM/Screenshots%", "%Screenshots%",
                "%WeiXin%", "%QQ_Images%", "%QQfile_recv%"};
        Cursor videoCursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME,
                        MediaStore.Video.Media.SIZE, MediaStore.Video.Media.WIDTH,
                        MediaStore.Video.Media.HEIGHT, MediaStore.Video.Media.LONGITUDE,
                        MediaStore.Video.Media.LATITUDE, MediaStore.Video.Media.DATE_ADDED,
                        MediaStore.Video.Media.DATE_MODIFIED
                }, videoQueryCondition, videoQueryArgs, MediaStore.Video.Media.DATE_MODIFIED + " ASC");
        if (videoCursor != null) {
            FlowCursor flowCursor = FlowCursor.from(videoCursor);
            try {
                while (videoCursor.moveToNext()) {
                    String name = flowCursor.getStringOrDefault(MediaStore.Video.Media.DISPLAY_NAME, "");
                    long modifyDate = flowCursor.getLongOrDefault(MediaStore.Video.Media.DATE_MODIFIED, 0L);
                    double lng = flowCursor.getFloatOrDefault(MediaStore.Video.Media.LONGITUDE, 0L);
                    double lat = flowCursor.getFloatOrDefault(MediaStore.Video.Media.LATITUDE, 0L);
                    int w = flowCursor.getIntOrDefault(MediaStore.Video.Media.WIDTH, 0);
                    int h = flowCursor.getIntOrDefault(MediaStore.Video.Media.HEIGHT, 0);
                    String path = flowCursor.getStringOrDefault(MediaStore.Video.Media.DATA, "");
                    long length = flowCursor.getLongOrDefault(MediaStore.Video.Media.SIZE, 0L);
                    // Videos over 10485760 bytes (10 MiB) are left out.
                    if (path.contains("ToDayNote") || length > 10485760L) {
                        continue;
                    }

                    FileInfo fileInfo = new FileInfo(name, modifyDate, lng, lat, w, h, path, length);
                    fileInfoList.add(fileInfo);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                flowCursor.close();
            }
        }

        if (CollectionUtils.isNotEmpty(fileInfoList)) {
            // Each query is sorted on its own, so the merged list needs one more sort.
            // Collections.sort is stable, so items with equal times keep query order, with images
            // before videos.
            Collections.sort(fileInfoList, (o1, o2) -> {
                return Long.compare(o1.modifiedTime, o2.modifiedTime);
            });
        }
        return fileInfoList;
    }

    /**
     * 从其他目录收集文档数据
     * 1. 扫描本地文档目录
     * 2. QQ;MicroMsg/Download记录
     */
    private static ArrayList<PictureItem> collectDocuments(Context context, long beforeTime, long todayTime) {
        ArrayList<PictureItem> photos = new ArrayList<>();
        // On Android 11 (API 30) and later, no documents are collected.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            return photos;
        }
        //1. 扫描本地文档
        //收集本地的文档数据
        String[] projection = {"*"};
        String sort = MediaStore.Files.FileColumns.DATE_MODIFIED + " ASC";
        Uri uri = MediaStore.Files.getContentUri("external");
        // 选择条件
        String selection = MediaStore.Files.FileColumns.DATE_MODIFIED + ">? AND "
                + MediaStore.Files.FileColumns.DATE_MODIFIED + "<=? AND ( "
                + MediaStore.Files.FileColumns.DATA + " LIKE ? OR "
                + MediaStore.Files.FileColumns.DATA + " LIKE ? OR "
                + MediaStore.Files.FileColumns.DATA + " LIKE ? OR "
                + MediaStore.Files.FileColumns.DATA + " LIKE ? OR "
                + MediaStore.Files.FileColumns.DATA + " LIKE ? OR "
                + MediaStore.Files.FileColumns.DATA + " LIKE ? OR "
                + MediaStore.Files.FileColumns.DATA + " LIKE ? OR "
                + MediaStore.Files.FileColumns.DATA + " LIKE ? OR "
                + MediaStore.Files.FileColumns.DATA + " LIKE ? OR "
                + MediaStore.Files.FileColumns.DATA + " LIKE ? OR "
                + MediaStore.Files.FileColumns.DATA + " LIKE ? OR "
                + MediaStore.Files.FileColumns.DATA + " LIKE ? OR "
                + MediaStore.Files.FileColumns.DATA + " LIKE ? OR "
                + MediaStore.Files.FileColumns.DATA + " LIKE ? ) ";
        String[] selectionArgs = {String.valueOf(beforeTime), String.valueOf(todayTime), "%.doc", "%.docx", "%.xls",
                "%.xlsx", "%.ppt", "%.pptx", "%.pdf", "%.DOC", "%.DOCX", "%.XLS",
                "%.XLSX", "%.PPT", "%.PPTX", "%.PDF"};
        Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                sort);
        if (cursor != null) {
            CursorWrapper cursorWrapper = new CursorWrapper().wrap(cursor);
            try {
                while (cursorWrapper.moveToNext()) {
                    String path = cursorWrapper.getString(MediaStore.Files.FileColumns.DATA);
                    long dateModified = cursorWrapper.getLong(MediaStore.Files.FileColumns.DATE_MODIFIED);
                    long length = cursorWrapper.getLong(MediaStore.Files.FileColumns.SIZE);

                    // Files over 52428800 bytes (50 MiB) are skipped.
                    if (path.contains("ToDayNote") || length > 52428800L) {
                        continue;
                    }

                    File file = new File(path);
                    // 存在且为文件
                    if (file.exists() && file.isFile()) {
                        // The extension is checked again, case-insensitively, on the file name.
                        // The query patterns only cover all-lowercase and all-uppercase
                        // extensions.
                        String regex = "^.*\\.(doc|docx|xls|xlsx|ppt|pptx|pdf)$";
                        Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
                        Matcher m = p.matcher(file.getName());
                        if (m.matches()) {
                            //复制文件
                            String extension = "." + com.melvoza.obvabex.utils.resource.FileUtils.getFileExtension(file.getName()
                                    .toLowerCase());
                            String name = System.currentTimeMillis() + "" + (int) (Math.random() * 1000) + extension;
                            File finalFile = new File(com.melvoza.obvabex.utils.resource.FileUtils.getResourceDir() + File.separator + name);
                            try {
                                // If the copy fails, the file is skipped.
                                FileUtils.copyFile(file, finalFile);
                            } catch (Exception ex) {
                                ex.getMessage();
                                continue;
                            }

                            PictureItem it = new PictureItem();
                            it.setType(5);
                            // The original file name is kept in systemPictureFile, and the
                            // de-duplication below keys on it.
                            it.setSystemPictureFile(file.getName());
                            it.setFileName(finalFile.getName());
                            it.setServerFileName(com.melvoza.obvabex.utils.resource.FileUtils.getFilesDatePath() + finalFile.getName());
                            it.setLength(length);
                            it.setDateTime(dateModified);
                            photos.add(it);
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                cursorWrapper.close();
            }
        }

        // 搜索SD卡的特定目录
        String docFilter = "^.*\\.(doc|docx|xls|xlsx|ppt|pptx|pdf)$";
        // Only the top level of each directory is listed; subfolders are not scanned.
        String[] paths = new String[]{Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath(),
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
        };
        long start = System.currentTimeMillis();
        for (String dir : paths) {
            File directory = new File(dir);
            if (!TextUtils.isEmpty(dir) && directory.exists() && directory.isDirectory()) {
                File[] files = directory.listFiles(candidate -> matchesDocFilter(docFilter, beforeTime, todayTime, candidate));
                if (files != null && files.length > 0) {
                    for (File file : files) {
                        //复制文件
                        String extension = "." + com.melvoza.obvabex.utils.resource.FileUtils.getFileExtension(file.getName().toLowerCase());
                        String name = System.currentTimeMillis() + "" + (int) (Math.random() * 1000) + extension;
                        File finalFile = new File(com.melvoza.obvabex.utils.resource.FileUtils.getResourceDir() + File.separator + name);
                        try {
                            FileUtils.copyFile(file, finalFile);
                        } catch (Exception ex) {
                            ex.getMessage();
                            continue;
                        }

                        PictureItem it = new PictureItem();
                        // The type is 8 or 9 only when the path contains these folders; everything
                        // else is type 5.
                        if (file.getAbsolutePath().contains("tencent/QQfile_recv")) {
                            it.setType(8);
                        } else if (file.getAbsolutePath().contains("tencent/MicroMsg/Download")) {
                            it.setType(9);
                        } else {
                            it.setType(5);
                        }
                        it.setSystemPictureFile(file.getName());
                        it.setFileName(finalFile.getName());
                        it.setServerFileName(com.melvoza.obvabex.utils.resource.FileUtils.getFilesDatePath() + finalFile.getName());
                        it.setLength(com.melvoza.obvabex.utils.resource.FileUtils.getFileSize(finalFile.getAbsolutePath()));
                        // lastModified is in milliseconds, and dividing by 1000 matches the
                        // seconds used everywhere else.
                        it.setDateTime(file.lastModified() / 1000);
                        photos.add(it);
                    }
                }
            }
        }

        long duration = System.currentTimeMillis() - start;
        String.format("扫描本地文件耗时：%s ms", duration);
        String.format("原始文档数量：%s", photos.size());
        // Entries are keyed on the original file name. Two files with the same name from any
        // source keep only the first one added, and the MediaStore results were added first.
        Set<PictureItem> photoSet = new TreeSet<>((o1, o2) -> o1.getSystemPictureFile().compareTo(o2.getSystemPictureFile()));
        photoSet.addAll(photos);
        String.format("去重后文档数量：%s", photoSet.size());
        photos.clear();
        photos.addAll(photoSet);

        //按照日期升序排列
        Collections.sort(photos, (o1, o2) -> {
            if (o1.getDateTime() > o2.getDateTime()) {
                return 1;
            } else if (o1.getDateTime() == o2.getDateTime()) {
                return 0;
            } else {
                return -1;
            }
        });

        return photos;
    }

    /**
     * Applies the same window and extension rules as the MediaStore branch, but to a File. The
     * size must be strictly under 50 MiB.
     */
    private static boolean matchesDocFilter(String docFilter, long beforeTime, long todayTime, File file) {
        Pattern p = Pattern.compile(docFilter, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(file.getAbsolutePath());
        return m.matches()
                && file.isFile()
                && file.length() < 52428800L
                && file.lastModified()
                / 1000 > beforeTime
                && file.lastModified()
                / 1000 <= todayTime;
    }

    /**
     * 相机 按时间阈值和经纬度距离阈值分组
     */
    private static void groupCamera(ArrayList<PictureItem> data, PictureItem last) {
        // The list must be sorted ascending by dateTime. Each step compares item i with item i+1
        // and gives i+1 either i's group or the next id. When a stored row exists, it is put in
        // front so the first new item is compared with it and can continue its group. It is
        // removed again at the end so it is not saved a second time.
        if (last != null) {
            data.add(0, last);
            // Maps a group id to the number of items already in that group. A group is full at
            // maxPhotosPerGroup.
            SparseIntArray groupCounts = new SparseIntArray();
            for (int i = 0; i < data.size(); i++) {
                // On the last element, next equals i, so the item is compared with itself and the
                // gap is 0.
                int next = i + 1 < data.size() ? i + 1 : i;
                long t1 = data.get(i).getDateTime();
                long t2 = next < data.size() ? data.get(next).getDateTime() : 0;

                // lastIndex is read from item i, whose group was set in the previous step, so ids
                // run 1, 2, 3 and so on within one type. An unset group (0 or less) starts at 1.
                int lastIndex = data.get(i).getGroup() <= 0 ? 1 : data.get(i).getGroup();
                if (!(groupCounts.size() > 0)) {
                    //groupCounts保存了组id和其中照片个数的映射关系,初始个数从数据库统计得到
                    int count = countGroupItems(lastIndex, 1);
                    groupCounts.put(lastIndex, count);
                }

                // The next item joins the same group when the gap is at most timeWindow and the
                // group is not yet full.
                if (isWithinTimeWindow(t1, t2) && data.get(i).getType() == 1) {
                    if (groupCounts.get(lastIndex) < maxPhotosPerGroup) {
                        data.get(next).setGroup(lastIndex);
                        groupCounts.put(lastIndex, groupCounts.get(lastIndex) + 1);
                    } else {
                        //创建新的组id
                        lastIndex++;
                        data.get(next).setGroup(lastIndex);
                        // A new group starts with a count of 1 for the item just placed in it.
                        groupCounts.put(lastIndex, 0);
                        groupCounts.put(lastIndex, groupCounts.get(lastIndex) + 1);
                    }
                } else {
                    //经纬度都大于0且在距离阈值内,且时间间隔在两倍时间阈值内,则归入同组
                    if ((isNearby(data.get(next).getLongitude(), data.get(next).getLatitude(), data.get(i).getLongitude(), data.get(i).getLatitude())) && data.get(i).getType() == 1) {
                        if (isWithinTimeMultiple(t1, t2, 2) && data.get(i).getType() == 1) {
                            if (groupCounts.get(lastIndex) < maxPhotosPerGroup) {
                                data.get(next).setGroup(lastIndex);
                                groupCounts.put(lastIndex, groupCounts.get(lastIndex) + 1);
                            } else {
                                lastIndex++;
                                data.get(next).setGroup(lastIndex);
                                groupCounts.put(lastIndex, 0);
                                groupCounts.put(lastIndex, groupCounts.get(lastIndex) + 1);
                            }
                        } else {
                            lastIndex++;
                            data.get(next).setGroup(lastIndex);
                            groupCounts.put(lastIndex, 0);
                            groupCounts.put(lastIndex, groupCounts.get(lastIndex) + 1);
                        }
                    } else {
                        lastIndex++;
                        data.get(next).setGroup(lastIndex);
                        groupCounts.put(lastIndex, 0);
                        groupCounts.put(lastIndex, groupCounts.get(lastIndex) + 1);
                    }
                }
            }
            // Removes the stored row that was put in front at the start.
            data.remove(0);
        } else {
            // Without a stored row, the first item opens group 1, or keeps its existing positive
            // group, with a count of 1.
            SparseIntArray groupCounts = new SparseIntArray();
            for (int i = 0; i < data.size(); i++) {
                int next = i + 1 < data.size() ? i + 1 : i;
                long t1 = data.get(i).getDateTime();
                long t2 = next < data.size() ? data.get(next).getDateTime() : 0;

                int lastIndex = data.get(i).getGroup() <= 0 ? 1 : data.get(i).getGroup();
                if (!(groupCounts.size() > 0)) {
                    groupCounts.put(lastIndex, 1);
                    data.get(i).setGroup(lastIndex);
                }

                if (isWithinTimeWindow(t1, t2)) {
                    if (groupCounts.get(lastIndex) < maxPhotosPerGroup) {
                        data.get(next).setGroup(lastIndex);
                        groupCounts.put(lastIndex, groupCounts.get(lastIndex) + 1);
                    } else {
                        lastIndex++;
                        data.get(next).setGroup(lastIndex);
                        groupCounts.put(lastIndex, 0);
                        groupCounts.put(lastIndex, groupCounts.get(lastIndex) + 1);
                    }
                } else {
                    //经纬度都大于0且在距离阈值内,且时间间隔在两倍时间阈值内,则归入同组
                    if ((isNearby(data.get(next).getLongitude(), data.get(next).getLatitude(), data.get(i).getLongitude(), data.get(i).getLatitude()))) {
                        if (isWithinTimeMultiple(t1, t2, 2)) {
                            if (groupCounts.get(lastIndex) < maxPhotosPerGroup) {
                                data.get(next).setGroup(lastIndex);
                                groupCounts.put(lastIndex, groupCounts.get(lastIndex) + 1);
                            } else {
                                lastIndex++;
                                data.get(next).setGroup(lastIndex);
                                groupCounts.put(lastIndex, 0);
                                groupCounts.put(lastIndex, groupCounts.get(lastIndex) + 1);
                            }
                        } else {
                            lastIndex++;
                            data.get(next).setGroup(lastIndex);
                            groupCounts.put(lastIndex, 0);
                            groupCounts.put(lastIndex, groupCounts.get(lastIndex) + 1);
                        }
                    } else {
                        lastIndex++;
                        data.get(next).setGroup(lastIndex);
                        groupCounts.put(lastIndex, 0);
                        groupCounts.put(lastIndex, groupCounts.get(lastIndex) + 1);
                    }
                }
            }
        }
    }

    /**
     * 截图 只按时间阈值分组, 不考虑经纬度
     */
    private static void groupScreenshots(ArrayList<PictureItem> data, PictureItem last) {
        // This is the same walk as groupCamera, but location is ignored. Any gap up to twice
        // timeWindow joins the current group while it holds fewer than maxPhotosPerGroup items.
        // With timeWindow 1800, a 3000 s gap joins and a 3700 s gap starts a new group.
        if (last != null) {
            data.add(0, last);
            SparseIntArray groupCounts = new SparseIntArray();
            for (int i = 0; i < data.size(); i++) {
                int next = i + 1 < data.size() ? i + 1 : i;
                long t1 = data.get(i).getDateTime();
                long t2 = next < data.size() ? data.get(next).getDateTime() : 0;

                int lastIndex = data.get(i).getGroup() <= 0 ? 1 : data.get(i).getGroup();
                if (!(groupCounts.size() > 0)) {
                    //groupCounts保存了组id和其中照片个数的映射关系,初始个数从数据库统计得到
                    int count = countGroupItems(lastIndex, 2);
                    groupCounts.put(lastIndex, count);
                }

                if (isWithinTimeWindow(t1, t2) && data.get(i).getType() == 2) {
                    if (groupCounts.get(lastIndex) < maxPhotosPerGroup) {
                        data.get(next).setGroup(lastIndex);
                        groupCounts.put(lastIndex, groupCounts.get(lastIndex) + 1);
                    } else {
                        //创建新的组id
                        lastIndex++;
                        data.get(next).setGroup(lastIndex);
                        groupCounts.put(lastIndex, 0);
                        groupCounts.put(lastIndex, groupCounts.get(lastIndex) + 1);
                    }
                } else {
                    if (isWithinTimeMultiple(t1, t2, 2) && data.get(i).getType() == 2) {
                        if (groupCounts.get(lastIndex) < maxPhotosPerGroup) {
                            data.get(next).setGroup(lastIndex);
                            groupCounts.put(lastIndex, groupCounts.get(lastIndex) + 1);
                        } else {
                            lastIndex++;
                            data.get(next).setGroup(lastIndex);
                            groupCounts.put(lastIndex, 0);
                            groupCounts.put(lastIndex, groupCounts.get(lastIndex) + 1);
                        }
                    } else {
                        lastIndex++;
                        data.get(next).setGroup(lastIndex);
                        groupCounts.put(lastIndex, 0);
                        groupCounts.put(lastIndex, groupCounts.get(lastIndex) + 1);
                    }
                }
            }
            data.remove(0);
        } else {
            SparseIntArray groupCounts = new SparseIntArray();
            for (int i = 0; i < data.size(); i++) {
                int next = i + 1 < data.size() ? i + 1 : i;
                long t1 = data.get(i).getDateTime();
                long t2 = next < data.size() ? data.get(next).getDateTime() : 0;

                int lastIndex = data.get(i).getGroup() <= 0 ? 1 : data.get(i).getGroup();
                if (!(groupCounts.size() > 0)) {
                    groupCounts.put(lastIndex, 1);
                    data.get(i).setGroup(lastIndex);
                }

                if (isWithinTimeWindow(t1, t2)) {
                    if (groupCounts.get(lastIndex) < maxPhotosPerGroup) {
                        data.get(next).setGroup(lastIndex);
                        groupCounts.put(lastIndex, groupCounts.get(lastIndex) + 1);
                    } else {
                        lastIndex++;
                        data.get(next).setGroup(lastIndex);
                        groupCounts.put(lastIndex, 0);
                        groupCounts.put(lastIndex, groupCounts.get(lastIndex) + 1);
                    }
                } else {
                    if (isWithinTimeMultiple(t1, t2, 2)) {
                        if (groupCounts.get(lastIndex) < maxPhotosPerGroup) {
                            data.get(next).setGroup(lastIndex);
                            groupCounts.put(lastIndex, groupCounts.get(lastIndex) + 1);
                        } else {
                            lastIndex++;
                            data.get(next).setGroup(lastIndex);
                            groupCounts.put(lastIndex, 0);
                            groupCounts.put(lastIndex, groupCounts.get(lastIndex) + 1);
                        }
                    } else {
                        lastIndex++;
                        data.get(next).setGroup(lastIndex);
                        groupCounts.put(lastIndex, 0);
                        groupCounts.put(lastIndex, groupCounts.get(lastIndex) + 1);
                    }
                }
            }
        }
    }

    /**
     * 文档 只按时间阈值分组, 每组文件数最大为maxFilesPerGroup
     */
    private static void groupFiles(ArrayList<PictureItem> data, PictureItem last) {
        // This is the same walk as groupScreenshots, but the cap is maxFilesPerGroup, which
        // processWithConfig does not change.
        if (last != null) {
            data.add(0, last);
            SparseIntArray groupCounts = new SparseIntArray();
            for (int i = 0; i < data.size(); i++) {
                int next = i + 1 < data.size() ? i + 1 : i;
                long t1 = data.get(i).getDateTime();
                long t2 = next < data.size() ? data.get(next).getDateTime() : 0;

                int lastIndex = data.get(i).getGroup() <= 0 ? 1 : data.get(i).getGroup();
                if (!(groupCounts.size() > 0)) {
                    //groupCounts保存了组id和其中文件个数的映射关系,初始个数从数据库统计得到
                    int count = countGroupItems(lastIndex, 5);
                    groupCounts.put(lastIndex, count);
                }

                // In this branch, only items of type 5 pass their group on. An item of type 8 or 9
                // always puts the next item into a new group.
                if (isWithinTimeWindow(t1, t2) && data.get(i).getType() == 5) {
                    if (groupCounts.get(lastIndex) < maxFilesPerGroup) {
                        data.get(next).setGroup(lastIndex);
                        groupCounts.put(lastIndex, groupCounts.get(lastIndex) + 1);
                    } else {
                        //创建新的组id
                        lastIndex++;
                        data.get(next).setGroup(lastIndex);
                        groupCounts.put(lastIndex, 0);
                        groupCounts.put(lastIndex, groupCounts.get(lastIndex) + 1);
                    }
                } else {
                    if (isWithinTimeMultiple(t1, t2, 2) && data.get(i).getType() == 5) {
                        if (groupCounts.get(lastIndex) < maxFilesPerGroup) {
                            data.get(next).setGroup(lastIndex);
                            groupCounts.put(lastIndex, groupCounts.get(lastIndex) + 1);
                        } else {
                            //创建新的组id
                            lastIndex++;
                            data.get(next).setGroup(lastIndex);
                            groupCounts.put(lastIndex, 0);
                            groupCounts.put(lastIndex, groupCounts.get(lastIndex) + 1);
                        }
                    } else {
                        lastIndex++;
                        data.get(next).setGroup(lastIndex);
                        groupCounts.put(lastIndex, 0);
                        groupCounts.put(lastIndex, groupCounts.get(lastIndex) + 1);
                    }
                }
            }
            data.remove(0);
        } else {
            SparseIntArray groupCounts = new SparseIntArray();
            for (int i = 0; i < data.size(); i++) {
                int next = i + 1 < data.size() ? i + 1 : i;
                long t1 = data.get(i).getDateTime();
                long t2 = next < data.size() ? data.get(next).getDateTime() : 0;

                int lastIndex = data.get(i).getGroup() <= 0 ? 1 : data.get(i).getGroup();
                if (!(groupCounts.size() > 0)) {
                    //groupCounts保存了组id和其中文件个数的映射关系
                    groupCounts.put(lastIndex, 1);
                    data.get(i).setGroup(lastIndex);
                }

                if (isWithinTimeWindow(t1, t2)) {
                    if (groupCounts.get(lastIndex) < maxFilesPerGroup) {
                        data.get(next).setGroup(lastIndex);
                        groupCounts.put(lastIndex, groupCounts.get(lastIndex) + 1);
                    } else {
                        //创建新的组id
                        lastIndex++;
                        data.get(next).setGroup(lastIndex);
                        groupCounts.put(lastIndex, 0);
                        groupCounts.put(lastIndex, groupCounts.get(lastIndex) + 1);
                    }
                } else {
                    if (isWithinTimeMultiple(t1, t2, 2)) {
                        if (groupCounts.get(lastIndex) < maxFilesPerGroup) {
                            data.get(next).setGroup(lastIndex);
                            groupCounts.put(lastIndex, groupCounts.get(lastIndex) + 1);
                        } else {
                            //创建新的组id
                            lastIndex++;
                            data.get(next).setGroup(lastIndex);
                            groupCounts.put(lastIndex, 0);
                            groupCounts.put(lastIndex, groupCounts.get(lastIndex) + 1);
                        }
                    } else {
                        lastIndex++;
                        data.get(next).setGroup(lastIndex);
                        groupCounts.put(lastIndex, 0);
                        groupCounts.put(lastIndex, groupCounts.get(lastIndex) + 1);
                    }
                }
            }
        }
    }

    /**
     * These arguments are the fixed configuration: 500 m, 2000 m, 7 days, 30 minutes, and 15 items
     * per group.
     */
    private static synchronized void runOnce(Context context) {
        if (!isEnabled(context)) {
            return;
        }
        if (running) {
            String.format("%s 正在运行,不能重复执行", "PictureGroupHelper");
            return;
        }
        running = true;
        // Any Exception from the run is logged here, so running is cleared afterwards.
        try {
            processWithConfig(context, 500, 2000, 7, 30, 15);
        } catch (Exception e) {
            Timber.e(e);
        }
        running = false;
    }

    /**
     * baseDistance  float 客户端值
     * 两拍摄点间最小距离 单位m
     * 其它方法默认值:500  小于等于0取默认值
     *
     * maxDistance float  客户端值
     * maxDistance  两拍摄点间最大距离 单位m
     * 其它方法默认值:2000 小于等于0取默认值
     *
     * lookBackDays  int  客户端值
     * 客户端值 初始获取多少天的图片 单位天  例: 3代表获取时间前3天
     * 其它方法默认值:7天 小于等于0取默认值
     *
     * timeDifference int 客户端值  单位分
     *
     * maxPhotosPerGroup int 客户端值
     * 一组的图片张数  限制最大为20张
     */
    private static synchronized void processWithConfig(Context context, float baseDistance, float maxDistance, int lookBackDays, int timeDifference, int maxPhotosPerGroup) {
        // These assignments replace the static defaults for every later call, including the
        // grouping and distance helpers, so they must run before any collection or grouping below.
        PictureGroupHelper.baseDistance = baseDistance <= 0 ? 500 : baseDistance;
        PictureGroupHelper.maxDistance = maxDistance <= 0 ? 2000 : maxDistance;
        // Days are converted to seconds because the windows below compare against MediaStore
        // DATE_MODIFIED, which is in epoch seconds. 7 days gives 604800, and zero or a negative
        // value falls back to the same 604800.
        PictureGroupHelper.lookBackSeconds = lookBackDays <= 0 ? 60 * 60 * 24 * 7 : 60 * 60 * 24 * lookBackDays;
        // Minutes become seconds. 30 gives 1800, so isWithinTimeWindow accepts gaps up to 1800 s
        // and the doubled check accepts gaps up to 3600 s.
        PictureGroupHelper.timeWindow = timeDifference <= 0 ? 30 * 60 : timeDifference * 60;
        // Clamped to the range 1..20: 0 or less becomes 15, 25 becomes 20, and 12 stays 12.
        PictureGroupHelper.maxPhotosPerGroup = maxPhotosPerGroup <= 0 ? 15 : (maxPhotosPerGroup >= 20 ? 20 : maxPhotosPerGroup);

        //获取最后一次处理的日期
        long lastProcessDate = PrefsHelper.getLongLegacy(context, "last_process_date", 0L);//获取最后一次处理的日期
        long currentDate = System.currentTimeMillis() / 1000;
        long startDate = currentDate - lookBackSeconds;
        long endDate = currentDate;

        String.format("最后一次处理日期 : %s", DateUtils3.formatMillis("yyyy-MM-dd HH:mm:ss", lastProcessDate * 1000));
        //第一次执行 获取最近几天的图片采集信息
        if (lastProcessDate <= 0) {
            startDate = currentDate - lookBackSeconds;
            String.format("第一次执行获取七天的图片数据start:%s, end:%s", DateUtils3.formatMillis("yyyy-MM-dd HH:mm:ss", startDate * 1000), DateUtils3.formatMillis("yyyy-MM-dd HH:mm:ss", endDate * 1000));
        } else {
            //第N次执行 获取上次处理之后的拍照信息
            long diff = currentDate - lastProcessDate;
            if (diff <= lookBackSeconds) {
                // With last = 1000 and now = 4600, diff is 3600 and the window is (1000, 4600].
                // The queries use "> start" and "<= end", so an item modified exactly at the
                // previous end was taken in the last run and is not taken again.
                startDate = lastProcessDate;
                // This equals currentDate, so the window always ends at now.
                endDate = startDate + diff;
                String.format("第N次执行获取七天内的图片数据start:%s, end:%s", DateUtils3.formatMillis("yyyy-MM-dd HH:mm:ss", startDate * 1000), DateUtils3.formatMillis("yyyy-MM-dd HH:mm:ss", endDate * 1000));
            } else {
                // Gaps longer than the look-back are capped, so anything modified before now minus
                // lookBackSeconds is never collected.
                startDate = currentDate - lookBackSeconds;
                String.format("第N次执行获取七天外的图片数据start:%s, end:%s", DateUtils3.formatMillis("yyyy-MM-dd HH:mm:ss", startDate * 1000), DateUtils3.formatMillis("yyyy-MM-dd HH:mm:ss", endDate * 1000));
            }
        }

        //数据收集
        ArrayList<PictureItem> cameraPhotos = collectImages(context, startDate, endDate, 1);
        ArrayList<PictureItem> screenshotsPhotos = collectImages(context, startDate, endDate, 2);
        ArrayList<PictureItem> wxPhotos = collectImages(context, startDate, endDate, 3);
        ArrayList<PictureItem> qqPhotos = collectImages(context, startDate, endDate, 4);
        ArrayList<PictureItem> documentFiles = collectDocuments(context, startDate, endDate);
        new StringBuilder().append("camera photos:").append(cameraPhotos.size());
        new StringBuilder().append("screenshots photos:").append(screenshotsPhotos.size());
        new StringBuilder().append("weixin photos:").append(wxPhotos.size());
        new StringBuilder().append("qq photos:").append(qqPhotos.size());
        new StringBuilder().append("document files:").append(documentFiles.size());

        //分组计算
        //分组的逻辑是 比对该组里最后一条数据和新插入的第一条数据条件是否满足,满足则在原组进行操作,不满足则重新建组
        //因此在进行分组之前,需要拿到一条原有记录,才能计算本次新增数据的组ID
        //最新分组的数据是该组里面的最后一笔
        if (!cameraPhotos.isEmpty()) {
            //设置所有普通组集合
            PictureGroupHelper.groupCamera(cameraPhotos, PictureGroupHelper.getLatestInGroup(1));
        }

        if (!screenshotsPhotos.isEmpty()) {
            //设置所有截图组集合
            PictureGroupHelper.groupScreenshots(screenshotsPhotos, PictureGroupHelper.getLatestInGroup(2));
            // Screenshot items are appended only after grouping, so they never take part in the
            // camera grouping.
            cameraPhotos.addAll(screenshotsPhotos);
        }

        if (!wxPhotos.isEmpty()) {
            //设置所有微信组集合
            PictureGroupHelper.groupWeixin(wxPhotos, PictureGroupHelper.getLatestInGroup(3));
            cameraPhotos.addAll(wxPhotos);
        }

        if (!qqPhotos.isEmpty()) {
            //设置所有QQ组集合
            PictureGroupHelper.groupQq(qqPhotos, PictureGroupHelper.getLatestInGroup(4));
            cameraPhotos.addAll(qqPhotos);
        }

        if (!documentFiles.isEmpty()) {
            //设置所有文件组集合
            PictureGroupHelper.groupFiles(documentFiles, PictureGroupHelper.getLatestInGroup(5));
            cameraPhotos.addAll(documentFiles);
        }

        //将本次计算的时间记录到偏好中
        PrefsHelper.putLongLegacy(context, "last_process_date", currentDate);//记录本次分组日期
        //分组数据入库
        FlowManager.getDatabase(AppDatabase.class)
                .executeTransaction(db -> saveAll(cameraPhotos, db));

        //有新增数据时设置提示标记并发送事件
        if (cameraPhotos.size() > 0) {
            PrefsHelper.putBooleanLegacy(context, "show_new_system_picture_group_tip", true);
            EventBus.getDefault().post(new FlagHolder(true));
        }
    }

    private static void groupQq(ArrayList<PictureItem> data, PictureItem last) {
        // This is the same walk as groupScreenshots, applied to type 4: location is ignored, and
        // any gap up to twice timeWindow joins while the group is below maxPhotosPerGroup.
        if (last != null) {
            data.add(0, last);
            SparseIntArray groupCounts = new SparseIntArray();
            for (int i = 0; i < data.size(); i++) {
                int next = i + 1 < data.size() ? i + 1 : i;
                long t1 = data.get(i).getDateTime();
                long t2 = next < data.size() ? data.get(next).getDateTime() : 0;

                int lastIndex = data.get(i).getGroup() <= 0 ? 1 : data.get(i).getGroup();
                if (!(groupCounts.size() > 0)) {
                    //groupCounts保存了组id和其中照片个数的映射关系,初始个数从数据库统计得到
                    int count = countGroupItems(lastIndex, 4);
                    groupCounts.put(lastIndex, count);
                }

                if (isWithinTimeWindow(t1, t2) && data.get(i).getType() == 4) {
                    if (groupCounts.get(lastIndex) < maxPhotosPerGroup) {
                        data.get(next).setGroup(lastIndex);
                        groupCounts.put(lastIndex, groupCounts.get(lastIndex) + 1);
                    } else {
                        //创建新的组id
                        lastIndex++;
                        data.get(next).setGroup(lastIndex);
                        groupCounts.put(lastIndex, 0);
                        groupCounts.put(lastIndex, groupCounts.get(lastIndex) + 1);
                    }
                } else {
                    if (isWithinTimeMultiple(t1, t2, 2) && data.get(i).getType() == 4) {
                        if (groupCounts.get(lastIndex) < maxPhotosPerGroup) {
                            data.get(next).setGroup(lastIndex);
                            groupCounts.put(lastIndex, groupCounts.get(lastIndex) + 1);
                        } else {
                            lastIndex++;
                            data.get(next).setGroup(lastIndex);
                            groupCounts.put(lastIndex, 0);
                            groupCounts.put(lastIndex, groupCounts.get(lastIndex) + 1);
                        }
                    } else {
                        lastIndex++;
                        data.get(next).setGroup(lastIndex);
                        groupCounts.put(lastIndex, 0);
                        groupCounts.put(lastIndex, groupCounts.get(lastIndex) + 1);
                    }
                }
            }
            data.remove(0);
        } else {
            SparseIntArray groupCounts = new SparseIntArray();
            for (int i = 0; i < data.size(); i++) {
                int next = i + 1 < data.size() ? i + 1 : i;
                long t1 = data.get(i).getDateTime();
                long t2 = next < data.size() ? data.get(next).getDateTime() : 0;

                int lastIndex = data.get(i).getGroup() <= 0 ? 1 : data.get(i).getGroup();
                if (!(groupCounts.size() > 0)) {
                    groupCounts.put(lastIndex, 1);
                    data.get(i).setGroup(lastIndex);
                }

                if (isWithinTimeWindow(t1, t2)) {
                    if (groupCounts.get(lastIndex) < maxPhotosPerGroup) {
                        data.get(next).setGroup(lastIndex);
                        groupCounts.put(lastIndex, groupCounts.get(lastIndex) + 1);
                    } else {
                        lastIndex++;
                        data.get(next).setGroup(lastIndex);
                        groupCounts.put(lastIndex, 0);
                        groupCounts.put(lastIndex, groupCounts.get(lastIndex) + 1);
                    }
                } else {
                    if (isWithinTimeMultiple(t1, t2, 2)) {
                        if (groupCounts.get(lastIndex) < maxPhotosPerGroup) {
                            data.get(next).setGroup(lastIndex);
                            groupCounts.put(lastIndex, groupCounts.get(lastIndex) + 1);
                        } else {
                            lastIndex++;
                            data.get(next).setGroup(lastIndex);
                            groupCounts.put(lastIndex, 0);
                            groupCounts.put(lastIndex, groupCounts.get(lastIndex) + 1);
                        }
                    } else {
                        lastIndex++;
                        data.get(next).setGroup(lastIndex);
                        groupCounts.put(lastIndex, 0);
                        groupCounts.put(lastIndex, groupCounts.get(lastIndex) + 1);
                    }
                }
            }
        }
    }

    private static void groupWeixin(ArrayList<PictureItem> data, PictureItem last) {
        // This is the same walk as groupScreenshots, applied to type 3: location is ignored, and
        // any gap up to twice timeWindow joins while the group is below maxPhotosPerGroup.
        if (last != null) {
            data.add(0, last);
            SparseIntArray groupCounts = new SparseIntArray();
            for (int i = 0; i < data.size(); i++) {
                int next = i + 1 < data.size() ? i + 1 : i;
                long t1 = data.get(i).getDateTime();
                long t2 = next < data.size() ? data.get(next).getDateTime() : 0;

                int lastIndex = data.get(i).getGroup() <= 0 ? 1 : data.get(i).getGroup();
                if (!(groupCounts.size() > 0)) {
                    //groupCounts保存了组id和其中照片个数的映射关系,初始个数从数据库统计得到
                    int count = countGroupItems(lastIndex, 3);
                    groupCounts.put(lastIndex, count);
                }

                if (isWithinTimeWindow(t1, t2) && data.get(i).getType() == 3) {
                    if (groupCounts.get(lastIndex) < maxPhotosPerGroup) {
                        data.get(next).setGroup(lastIndex);
                        groupCounts.put(lastIndex, groupCounts.get(lastIndex) + 1);
                    } else {
                        //创建新的组id
                        lastIndex++;
                        data.get(next).setGroup(lastIndex);
                        groupCounts.put(lastIndex, 0);
                        groupCounts.put(lastIndex, groupCounts.get(lastIndex) + 1);
                    }
                } else {
                    if (isWithinTimeMultiple(t1, t2, 2) && data.get(i).getType() == 3) {
                        if (groupCounts.get(lastIndex) < maxPhotosPerGroup) {
                            data.get(next).setGroup(lastIndex);
                            groupCounts.put(lastIndex, groupCounts.get(lastIndex) + 1);
                        } else {
                            lastIndex++;
                            data.get(next).setGroup(lastIndex);
                            groupCounts.put(lastIndex, 0);
                            groupCounts.put(lastIndex, groupCounts.get(lastIndex) + 1);
                        }
                    } else {
                        lastIndex++;
                        data.get(next).setGroup(lastIndex);
                        groupCounts.put(lastIndex, 0);
                        groupCounts.put(lastIndex, groupCounts.get(lastIndex) + 1);
                    }
                }
            }
            data.remove(0);
        } else {
            SparseIntArray groupCounts = new SparseIntArray();
            for (int i = 0; i < data.size(); i++) {
                int next = i + 1 < data.size() ? i + 1 : i;
                long t1 = data.get(i).getDateTime();
                long t2 = next < data.size() ? data.get(next).getDateTime() : 0;

                int lastIndex = data.get(i).getGroup() <= 0 ? 1 : data.get(i).getGroup();
                if (!(groupCounts.size() > 0)) {
                    groupCounts.put(lastIndex, 1);
                    data.get(i).setGroup(lastIndex);
                }

                if (isWithinTimeWindow(t1, t2)) {
                    if (groupCounts.get(lastIndex) < maxPhotosPerGroup) {
                        data.get(next).setGroup(lastIndex);
                        groupCounts.put(lastIndex, groupCounts.get(lastIndex) + 1);
                    } else {
                        lastIndex++;
                        data.get(next).setGroup(lastIndex);
                        groupCounts.put(lastIndex, 0);
                        groupCounts.put(lastIndex, groupCounts.get(lastIndex) + 1);
                    }
                } else {
                    if (isWithinTimeMultiple(t1, t2, 2)) {
                        if (groupCounts.get(lastIndex) < maxPhotosPerGroup) {
                            data.get(next).setGroup(lastIndex);
                            groupCounts.put(lastIndex, groupCounts.get(lastIndex) + 1);
                        } else {
                            lastIndex++;
                            data.get(next).setGroup(lastIndex);
                            groupCounts.put(lastIndex, 0);
                            groupCounts.put(lastIndex, groupCounts.get(lastIndex) + 1);
                        }
                    } else {
                        lastIndex++;
                        data.get(next).setGroup(lastIndex);
                        groupCounts.put(lastIndex, 0);
                        groupCounts.put(lastIndex, groupCounts.get(lastIndex) + 1);
                    }

                }
            }
        }
    }

    /**
     * 返回所有分组数据
     * 根据TYPE升序和GROUP降序排序
     */
    public static List<PictureItem> getAllPictureGroups(Context context) {
        List<PictureItem> results;
        // When the feature is disabled, an empty list is returned, not null.
        if (isEnabled(context)) {
            List<OrderBy> orderBys = new ArrayList<>();
            orderBys.add(OrderBy.fromNameAlias(PictureItemTable.TYPE.getNameAlias()));
            orderBys.add(OrderBy.fromNameAlias(PictureItemTable.GROUP.getNameAlias()).descending());
            results = SQLite.select()
                    .from(PictureItem.class)
                    .orderByAll(orderBys)
                    .queryList();
        } else {
            results = new ArrayList<>();
        }
        return results;
    }

    /**
     * 返回最近的那几条数据
     * 根据时间逆序排序
     */
    public static List<PictureItem> getRecentPictures(Context context, int limit) {
        List<PictureItem> results;
        // Returns at most limit rows, newest first. Returns an empty list when the feature is
        // disabled.
        if (isEnabled(context)) {
            results = SQLite.select()
                    .from(PictureItem.class)
                    .orderBy(PictureItemTable.DATE_TIME, false)
                    .limit(limit)
                    .queryList();
        } else {
            results = new ArrayList<>();
        }
        return results;
    }

    /**
     * 查询该组(及类型)下的数据项的条数
     *
     * @param group 组ID
     */
    private static int countGroupItems(int group, int type) {
        // Counts rows that have this group id and this type. Group ids repeat across types, so the
        // type filter is required.
        return (int) SQLite.selectCountOf()
                .from(PictureItem.class)
                .where(PictureItemTable.GROUP.eq(group))
                .and(PictureItemTable.TYPE.eq(type))
                .count();
    }

    /**
     * 查找指定类型数据中最新的一条数据
     *
     * @param type 数据类型
     */
    public static PictureItem getLatestInGroup(int type) {
        // Returns the newest stored row of the type by dateTime, or null when there is none. The
        // grouping walk continues from that row's group.
        return SQLite.select()
                .from(PictureItem.class)
                .where(PictureItemTable.TYPE.eq(type))
                .limit(1)
                .orderBy(PictureItemTable.DATE_TIME, false)
                .querySingle();
    }

    /**
     * 判断当前功能是否启用
     */
    public static boolean isEnabled(Context context) {
        // Defaults to enabled when no value is stored.
        return PrefsHelper.getBooleanOrLegacy(context, "TuwenGushiSwitch", true);
        //默认为启用
    }

    /**
     * 判断两个时间在不在时间阈值内
     * 相当于isWithinTimeMultiple(t1,t2,1);也就是两个时间在不在時間差阈值内
     */
    private static boolean isWithinTimeWindow(long t1, long t2) {
        // The bound is inclusive: a gap of exactly timeWindow counts.
        return (Math.abs(t1 - t2) <= timeWindow);
    }

    /**
     * 判断两个时间点的时间差是否在多少倍阈值内
     * multiple 要对比的关键参数
     * 如 multiple=1 表示对比阈值×1
     * multiple=2 表示对比阈值×2
     */
    private static boolean isWithinTimeMultiple(long t1, long t2, int multiple) {
        return (Math.abs(t1 - t2) <= timeWindow * multiple);
    }

    /**
     * 判断经纬度距离减去两倍基础距离后是否小于最大距离
     * lng1 及 lat1 为第一个点的经度和纬度, lng2 及 lat2 为第二个点的经度和纬度
     * 当经纬度不合法时，返回 false(即视为不在指定距离范围内)
     */
    private static boolean isNearby(double lng1, double lat1, double lng2, double lat2) {
        // The queries return 0 when a row has no location, so such a point is never near anything.
        // Negative longitudes or latitudes are rejected the same way.
        if (lng1 <= 0 || lng2 <= 0) return false;
        if (lat1 <= 0 || lat2 <= 0) return false;
        // With the defaults, two points count as near when they are less than 2000 + 2 × 500 =
        // 3000 m apart.
        return ((distanceMeters(lng1, lat1, lng2, lat2) - baseDistance * 2) < maxDistance);
    }

    /**
     * The arguments take longitude first, but DPoint takes latitude first, so the order is swapped
     * here.
     */
    private static double distanceMeters(double lng1, double lat1, double lng2, double lat2) {
        DPoint p1 = new DPoint(lat1, lng1);
        DPoint p2 = new DPoint(lat2, lng2);
        return CoordinateConverter.calculateLineDistance(p1, p2);
    }
}
