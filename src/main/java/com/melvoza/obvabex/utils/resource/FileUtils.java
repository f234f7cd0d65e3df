/*
 * Gathers local file helpers. They build dated relative folders for uploads, resolve app folders
 * through FileDirs, and classify names by extension into numeric type codes (1 word … 8
 * directory). Those codes feed the icon and colour lookups. Other helpers generate unique file
 * names for the cache and resource folders, format byte counts, and copy and delete files.
 * openResourceStream serves a resource by name from the resource folder and downloads it there on
 * first use. Many short methods near the end are aliases that forward to these helpers, so a
 * change to a base helper reaches every alias.
 */
package com.melvoza.obvabex.utils.resource;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.util.Consumer;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.User;

import fileio.FileHelper;
import files.FileDirs;
import files.FileType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

import okio.BufferedSource;
import okio.Okio;
import okio.Sink;

/**
 * 本地文件操作
 */
@SuppressLint("SdCardPath")
public class FileUtils {

    /** 按日期生成的视频相对路径 */
    public static String getVideoDatePath() {

        // The calendar is read in the fixed GMT+08:00 zone, so the folder date stays the same on
        // any device setting.
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));

        int day = c.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, so one is added. Numbers are not zero-padded: month index
        // 2 and day 5 give "Y/3/5/videos/".
        int month = c.get(Calendar.MONTH) + 1;
        int year = c.get(Calendar.YEAR);

        StringBuilder path = new StringBuilder();

        path.append(year).append("/").append(month).append("/").append(day);
        path.append("/videos/");

        return path.toString();
    }

    /** 按日期生成的录音相对路径 */
    public static String getVoiceDatePath() {

        Calendar c = Calendar.getInstance();
        // Same fixed zone and unpadded layout as the video path, ending in "/voices/".
        c.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));

        int day = c.get(Calendar.DAY_OF_MONTH);
        int month = c.get(Calendar.MONTH) + 1;
        int year = c.get(Calendar.YEAR);

        StringBuilder path = new StringBuilder();

        path.append(year).append("/").append(month).append("/").append(day);
        path.append("/voices/");

        return path.toString();
    }

    /** 当前文件是否可以直接打开 */
    public static Boolean isOpenable(String fileName) {

        // Only type 8 (directory) and type 7 (unrecognised extension) are not openable. Every
        // other code from getFileType returns true.
        boolean openable = true;
        // 返回当前的文件类型
        int curType = FileUtils.getFileType(fileName);
        switch (curType) {
            case 8: // 目录
            case 7: // 其他
                openable = false;
                break;
            default:
                openable = true;
                break;
        }
        return openable;
    }

    /** 是否是目录 */
    public static boolean isDirectory(String path) {
        File file = new File(path);
        // A missing path returns false rather than asking a nonexistent File whether it is a
        // directory.
        if (file.exists()) {
            return file.isDirectory();
        } else {
            return false;
        }
    }

    /** 是否是图片 */
    public static Boolean isImage(String fileName) {

        boolean matched = false;

        // Null or empty names return false without reaching the regex.
        if (!TextUtils.isEmpty(fileName)) {

            // Lowercased first, so "A.JPG" matches. The regex is anchored and needs the extension
            // at the very end, so "a.jpg.bak" does not match.
            fileName = fileName.toLowerCase();
            // 是否是图片
            String rex = "^.*\\.(gif|jpg|png|jpeg)$";
            if (fileName.matches(rex)) {
                matched = true;
            }
        }
        return matched;
    }

    /** 是否是视频（mp4、3gp） */
    public static Boolean isVideo(String fileName) {

        boolean matched = false;
        // Same pattern as isImage, but only ".mp4" and ".3gp" match.
        if (!TextUtils.isEmpty(fileName)) {
            fileName = fileName.toLowerCase();
            String rex = "^.*\\.(mp4|3gp)$";
            if (fileName.matches(rex)) {
                matched = true;
            }
        }
        return matched;
    }

    public static Boolean isAudio(String fileName) {
        boolean matched = false;
        if (!TextUtils.isEmpty(fileName)) {
            fileName = fileName.toLowerCase();
            // Accepts five audio extensions, case-insensitively after lowercasing.
            String rex = "^.*\\.(mp3|wav|pcm|aac|flac)$";
            if (fileName.matches(rex)) {
                matched = true;
            }
        }
        return matched;
    }

    /** 保存当前的图片到本地 */
    public static boolean saveBitmap(String path, Bitmap bitmap) {

        // Returns the compress result, or false when opening or writing the stream throws. For PNG
        // the Android encoder ignores the quality value, so 80 has no effect.
        boolean ret = false;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);

            ret = bitmap.compress(Bitmap.CompressFormat.PNG, 80, out);
            out.flush();
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        } finally {
            // Closes the stream when an exception skipped the close inside try. On the normal path
            // this is a second close of an already closed stream.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }


    /**
     * Unit choice for formatSizeIn. Auto lets it pick the largest unit whose threshold the size
     * reaches.
     */
    public enum SizeUnit {
        Byte,
        KB,
        MB,
        GB,
        TB,
        Auto
    }

    public static String getBackupDir() {

        // Each directory getter resolves a FileDirs path to an absolute path. Whether the folder
        // exists is not checked here.
        String path = FileDirs.getPath(FileType.TYPE_BACKUP);

        File dir = new File(path);

        return dir.getAbsolutePath();
    }

    @SuppressLint("SdCardPath")
    public static String getCoverDir() {

        String path = FileDirs.getPath(FileType.TYPE_COVER);

        File dir = new File(path);

        return dir.getAbsolutePath();
    }

    @SuppressLint("SdCardPath")
    public static String getFontDir() {

        String path = FileDirs.getPath(FileType.TYPE_FONT);

        File dir = new File(path);

        return dir.getAbsolutePath();
    }

    @SuppressLint("SdCardPath")
    public static String getLogDir() {
        // Unlike the other getters, returns the FileDirs path as is, without converting it to an
        // absolute path.
        return FileDirs.getPath(FileType.TYPE_LOG);
    }

    @SuppressLint("SdCardPath")
    public static String getResourceDir() {

        String path = FileDirs.getPath(FileType.TYPE_RESOURCE);

        File dir = new File(path);

        return dir.getAbsolutePath();
    }

    @SuppressLint("SdCardPath")
    public static String getTempDir() {

        String path = FileDirs.getPath(FileType.TYPE_TEMP);

        File dir = new File(path);

        return dir.getAbsolutePath();
    }

    @SuppressLint("SdCardPath")
    public static String getUserInfoDir() {

        String path = FileDirs.getPath(FileType.TYPE_USER_INFO);

        File dir = new File(path);

        return dir.getAbsolutePath();
    }

    /**
     * The target file is created or truncated. An IOException is printed and swallowed, so callers
     * get no signal that the copy failed.
     */
    public static void copyAsset(String assetName, String path) {

        try {

            AssetManager manager = App.getInstance().getAssets();

            try (InputStream in = manager.open(assetName);
                 FileOutputStream out = new FileOutputStream(new File(path))) {

                byte[] buf = new byte[2048];
                int len = 0;

                // read returns -1 at end of stream, so the loop copies every chunk of up to 2048
                // bytes until then.
                while ((len = in.read(buf)) > -1) {
                    out.write(buf, 0, len);
                }

                in.close();
                out.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * On API 24 (N) and later, a content Uri is built through FileProvider, whose authority must
     * match a provider declared in the manifest. Older versions get a plain file Uri.
     */
    public static Uri getUriForFile(Context context, File file) {

        Uri uri = null;
        String authority = "com.melvoza.obvabex.fileprovider";

        int version = Build.VERSION.SDK_INT; //获取sdk版本号
        if (version >= Build.VERSION_CODES.N) {

            uri = FileProvider.getUriForFile(context, authority, file);

        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    /**
     * 判断是否可以打开文件
     *
     * @param path 文件路径
     * @return true|false
     */
    public static boolean isFileReadable(String path) {

        // Null or empty paths are rejected before a File is built.
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        File file = new File(path);
        return file.exists() && file.canRead();
    }


    /** 缓存目录下的新文件路径 */
    public static String getExternalCachePath(String suffix) {

        // The suffix should carry its own dot, as in ".jpg", because generateFileName appends it
        // unchanged.
        return App.getInstance().getExternalCacheDir()
                + File.separator + generateFileName(suffix);
    }

    public static String getVideoCachePath() {

        return App.getInstance().getExternalCacheDir()
                + File.separator + generateFileName(".mp4");
    }

    /**
     * Takes a getFileType code and returns {parsed colour int, drawable id}. Codes 2, 7, 8 and any
     * unknown value fall to the grey "other" pair.
     */
    public static int[] getTypeColorAndIcon(int type) {

        //#7cb3f1	文档
        //#f16f6f	Pdf
        //#3cc27e	Excel
        //#f0905b	Ppt
        //#f0bb31	压缩包
        //#a8a8a8	其他

        int color;
        int icon;

        switch (type) {

            case 1: // word
                // The two arrays are read by the same index (word 0, pdf 1, excel 2, ppt 3, zip 4,
                // other 5), so a colour and its icon must stay at matching positions.
                color = Color.parseColor(colorHexes[0]);
                icon = iconResIds[0];
                break;

            case 3: // pdf

                color = Color.parseColor(colorHexes[1]);
                icon = iconResIds[1];
                break;

            case 4: // excel
                color = Color.parseColor(colorHexes[2]);
                icon = iconResIds[2];
                break;

            case 5: // ppt
                color = Color.parseColor(colorHexes[3]);
                icon = iconResIds[3];
                break;

            case 6: // 压缩包
                color = Color.parseColor(colorHexes[4]);
                icon = iconResIds[4];
                break;

            default:
                color = Color.parseColor(colorHexes[5]);
                icon = iconResIds[5];
                break;
        }

        return new int[]{color, icon};
    }

    /**
     * Parallel to colorHexes; reordering one array without the other mismatches icons and colours.
     */
    private static int[] iconResIds = new int[]{
            R.drawable.ic_word_unselected,
            R.drawable.ic_pdf_unselected,
            R.drawable.ic_xls_unselected,
            R.drawable.ic_ppt_unselected,
            R.drawable.ic_unselect_zip,
            R.drawable.ic_other_unselected};

    private static String[] colorHexes = new String[]{
            "#7cb3f1",
            "#f16f6f",
            "#3cc27e",
            "#f0905b",
            "#f0bb31",
            "#a8a8a8",};

    /** 返回当前的格式化大小 */
    public static String formatSizeIn(long size, SizeUnit sizeUnit) {

        // Any negative size returns a fixed placeholder text instead of a number.
        if (size < 0) {
            return "未知大小";
        }

        SizeUnit unit = sizeUnit;
        if (sizeUnit == SizeUnit.Auto) {

            // Thresholds are powers of 1024. The last one needs the L suffix, because 1024⁴
            // overflows int, while 1024³ = 1073741824 still fits.
            if (size < 1024) {
                unit = SizeUnit.Byte;
            } else if (size < 1024 * 1024) {
                unit = SizeUnit.KB;
            } else if (size < 1024 * 1024 * 1024) {
                unit = SizeUnit.MB;
            } else if (size < 1024 * 1024 * 1024 * 1024L) {
                unit = SizeUnit.GB;
            } else {
                unit = SizeUnit.TB;
            }
        }

        String res = "";
        switch (unit) {
            case Byte:
                res = size + "B";
                break;
            case KB:
                // Locale.US keeps a dot as the decimal separator whatever the device locale. For
                // example, 1536 bytes in Auto gives KB and "1.50KB".
                res = String.format(Locale.US, "%.2fKB", size / 1024.0);
                break;
            case MB:
                res = String.format(Locale.US, "%.2fMB", size / (1024.0 * 1024));
                break;
            case GB:
                res = String.format(Locale.US, "%.2fGB", size / (1024.0 * 1024 * 1024));
                break;
            case TB:
                res = String.format(Locale.US, "%.2fTB", size / (1024.0 * 1024 * 1024 * 1024));
                break;
            default:
                // Not reachable with the current enum, since Auto is always replaced above. It
                // keeps the raw byte form as a fallback.
                res = size + "B";
                break;
        }
        return res;

    }

    /** 返回当前的格式化大小 */
    public static String formatSize(long size) {

        return formatSizeIn(size, SizeUnit.Auto);
    }


    /** 文件扩展名（不含点），没有扩展名时原样返回 */
    public static String getFileExtension(String fileName) {

        // Returns the text after the last dot: "a.tar.gz" gives "gz" and ".bashrc" gives "bashrc".
        // A name with no dot, or ending in a dot like "a.", is returned whole, and null comes back
        // as null.
        if (fileName != null && fileName.length() > 0) {
            int dot = fileName.lastIndexOf('.');
            if (dot > -1 && dot < fileName.length() - 1) {
                fileName = fileName.substring(dot + 1);
            }
        }
        return fileName;
    }

    /** 公共文档目录 */
    public static String getDocumentsDir() {
        File sdDir;
        // Uses the shared public Documents folder, not an app-private one.
        sdDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        return sdDir.getAbsolutePath();
    }

    /** 打开资源文件，本地没有时先下载到资源目录 */
    public static InputStream openResourceStream(String url) {

        String separator = File.separator;
        String fileName = url.substring(url.lastIndexOf(separator) + 1, url.length());
        String localPath = getResourceDir() + separator + fileName;

        // A readable local copy is reused and no network request is made.
        if (!isFileReadable(localPath)) {
            try {
                Uri uri = Uri.parse(url);
                File dir = new File(getResourceDir());
                if (!dir.exists()) {
                    // mkdir creates only the last folder level, so this succeeds only when the
                    // resource folder's parent already exists.
                    dir.mkdir();
                }
                URI javaUri = URI.create(uri.toString());
                File file = new File(dir, fileName);
                URLConnection connection = javaUri.toURL().openConnection();
                // Only the connect timeout is set here, at 7000 ms.
                connection.setConnectTimeout(7000);
                try (BufferedSource source = Okio.buffer(Okio.source(connection.getInputStream()));
                     Sink sink = Okio.sink(file)) {
                    source.readAll(sink);
                    source.close();
                    sink.flush();
                    sink.close();
                }
                localPath = file.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
                // A failed download removes whatever was written under that name, so a partial
                // file is not later treated as a readable cache hit.
                new File(getResourceDir(), fileName).delete();
            }
        }

        // Returns null when no local file exists after the download attempt, since
        // FileNotFoundException is caught. Callers must check for null and close the stream they
        // get.
        FileInputStream in = null;
        try {
            if (!TextUtils.isEmpty(localPath)) {
                in = new FileInputStream(localPath);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return in;
    }

    public static String generateFileName(String suffix) {

        // Only a ".gif" suffix in any letter case is lowercased; other suffixes keep their case.
        if (suffix.equalsIgnoreCase(".gif")) {
            suffix = suffix.toLowerCase();
        }

        User user = App.getInstance().getLoginUser();
        if (user != null) {
            // Logged-in users get "account_millis.suffix", e.g. "u1_<millis>.png". Without a login
            // the prefix is a random number from 0 to 99999999.
            return user.getAccount() + "_" + System.currentTimeMillis() + suffix;
        }
        return new Random().nextInt(100000000) + "_" + System.currentTimeMillis() + suffix;
    }

    public static long getFileSize(String filePath) {

        File file = new File(filePath);
        // A missing file and an empty file both return 0.
        if (file.exists()) return file.length();
        return 0;
    }

    public static String formatSizeAuto(long size) {
        // DecimalFormat uses the default locale, so unlike formatSizeIn the decimal separator can
        // be a comma. Each result ends in three spaces and GB is the largest unit: 1536 gives
        // "1.50KB   ".
        DecimalFormat df = new DecimalFormat("0.00");
        long GB = 1024 * 1024 * 1024;
        long MB = 1024 * 1024;
        long KB = 1024;
        if (size / GB >= 1) {
            // The cast to float divides with a fraction; integer division would drop the decimals.
            return df.format((float) size / GB) + "GB   ";
        } else if (size / MB >= 1) {
            return df.format((float) size / MB) + "MB   ";
        } else if (size / KB >= 1) {
            return df.format((float) size / KB) + "KB   ";
        } else {
            return size + "B   ";
        }
    }

    /** 文件类型：1 word，2 文本，3 pdf，4 表格，5 演示，6 压缩包，7 其他，8 目录 */
    public static int getFileType(String name) {

        // Lowercasing makes extension checks case-insensitive. The directory check still uses the
        // original name, because it looks the path up on disk.
        String fileName = name.toLowerCase();

        // The directory test comes first and touches the file system, so a folder named "x.pdf" is
        // type 8, not 3.
        if (isDirectory(name)) {
            return 8;
        } else if (fileName.endsWith(".txt") || fileName.endsWith(".text")) {
            return 2;
        } else if (fileName.endsWith(".doc") || fileName.endsWith(".docx")) {
            return 1;
        } else if (fileName.endsWith(".xls") || fileName.endsWith(".xlsx")) {
            return 4;
        } else if (fileName.endsWith(".ppt") || fileName.endsWith(".pptx")) {
            return 5;
        } else if (fileName.endsWith(".zip") || fileName.endsWith(".aar")) {
            return 6;
        } else if (fileName.endsWith(".pdf")) {
            return 3;
        } else {
            return 7;
        }
    }

    /** read txt from asset files */
    public static String readAssetText(String fileName) {

       String text = "";

        try {

            AssetManager am = App.getInstance().getAssets();

            try (InputStream in = am.open(fileName)) {

                // The buffer is sized from available(), and the stream is read once into it. The
                // bytes are decoded as UTF-8, and any failure leaves the empty string.
                int len = in.available();//获取文件字节数

                byte[] bytes = new byte[len];

                in.read(bytes);

                text = new String(bytes, "UTF-8");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return text;
    }

    public static String getFileName(String filePath) {

        try {

            // Splits on "/" only. With no slash the index is -1 and substring(0) returns the whole
            // path. A null path throws inside try, and the catch lets null be returned.
            int index = filePath.lastIndexOf("/");

            return filePath.substring(index +1);

        } catch (Exception e) {

        }

        return filePath;
    }

    /** 资源目录下新生成的 pcm 文件路径 */
    public static String createPcmPath() {

        // A new unique pcm name in the resource folder; the file itself is not created.
        return FileUtils.getResourceDir() + File.separator + generateFileName(".pcm");
    }

    /**
     * Unlike the one-argument version, no timestamp is added, so the same user and name always
     * give the same result and an earlier file at that path is replaced.
     */
    public static String generateFileName(String suffix, String name) {

        if (suffix.equalsIgnoreCase(".gif")) {
            suffix = suffix.toLowerCase();
        }

        User user = App.getInstance().getLoginUser();
        if (user != null) {
            return user.getAccount() + "_" + name + suffix;
        }
        return new Random().nextInt(100000000) + "_" + name + suffix;
    }


    /**
     * 绝对路径 分成两种 1，相对软件内部路径 2，本地绝对路径，这里暂不考虑文件是否存在
     *
     * @param path 相对资源目录的路径或绝对路径
     * @return 返回文件的绝对路径
     */
    public static String resolveResourcePath(String path) {

        if (TextUtils.isEmpty(path)) {
            return path;
        }

        // Any non-empty relative path that does not contain the resource directory is resolved
        // against it: "a/b.mp3" gives "<resourceDir>/a/b.mp3".
        if (path.contains(FileUtils.getResourceDir()) || new File(path).isAbsolute()) {
            return path;
        }

        return FileUtils.getResourceDir() + File.separator + path;
    }

    /** 资源目录下新生成的文件路径 */
    public static String createResourcePath(String suffix) {

        return FileUtils.getResourceDir() + File.separator + generateFileName(suffix);
    }


    public static String getFilesDatePath() {

        Calendar c = Calendar.getInstance();
        // Same fixed zone and unpadded date layout as the other dated paths, here ending in
        // "/files/".
        c.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));

        int day = c.get(Calendar.DAY_OF_MONTH);
        int month = c.get(Calendar.MONTH) + 1;
        int year = c.get(Calendar.YEAR);

        StringBuilder res = new StringBuilder();

        res.append(year).append("/").append(month).append("/").append(day);
        res.append("/files/");

        return res.toString();

    }

    public static String getImagesDatePath() {

        Calendar c = Calendar.getInstance();
        // Dated path ending in "/images/"; it is returned as the image server folder further down.
        c.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));

        int day = c.get(Calendar.DAY_OF_MONTH);
        int month = c.get(Calendar.MONTH) + 1;
        int year = c.get(Calendar.YEAR);

        StringBuilder res = new StringBuilder();
        res.append(year).append("/").append(month).append("/").append(day);
        res.append("/images/");
        return res.toString();

    }

    public static String getMusicDatePath() {

        Calendar c = Calendar.getInstance();
        // Dated path ending in "/music/".
        c.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));

        int day = c.get(Calendar.DAY_OF_MONTH);
        int month = c.get(Calendar.MONTH) + 1;
        int year = c.get(Calendar.YEAR);

        StringBuilder res = new StringBuilder();
        res.append(year).append("/").append(month).append("/").append(day);
        res.append("/music/");
        return res.toString();

    }

    /**
     * Covers codes 1, 3, 4, 5 and 6. Text (2), other (7), directory (8) and unknown codes all get
     * the question icon.
     */
    public static int getTypeIcon(int type) {

        int icon = R.drawable.ic_home_v3_08_quetion;

        switch (type) {
            case 1:
                icon = R.drawable.ic_home_v3_08_word;
                break;
            case 6:
                icon = R.drawable.ic_home_v3_08_zip;

                break;
            case 5:
                icon = R.drawable.ic_home_v3_08_ppt;

                break;
            case 4:
                icon = R.drawable.ic_home_v3_08_excel;

                break;
            case 3:
                icon = R.drawable.ic_home_v3_08_pdf;

                break;
            default:
                icon = R.drawable.ic_home_v3_08_quetion;
                break;
        }
        return icon;
    }


    /** 当前的文件图效, 根据类型,返回图标 */
    public static int getDocumentIcon(int type) {

        // Unlike getTypeIcon, this also has icons for directories (8) and text (2). Only type 7
        // and unknown codes get the "other" icon.
        int icon = R.drawable.ic_document_other;

        switch (type) {
            case 8:
                icon = R.drawable.ic_document_folder;

                break;

            case 1:
                icon = R.drawable.ic_document_word;

                break;
            case 6:
                icon = R.drawable.ic_document_zip;

                break;
            case 5:
                icon = R.drawable.ic_document_ppt;

                break;
            case 4:
                icon = R.drawable.ic_document_xls;

                break;
            case 3:
                icon = R.drawable.ic_document_pdf;

                break;
            case 2:
                icon = R.drawable.ic_document_txt;
                break;

            default:
                icon = R.drawable.ic_document_other;
                break;
        }
        return icon;
    }

    // ---- The file helpers the callers name and this class lacked, on the helpers above ----

    public static boolean exists(String path) {
        // Null or empty paths return false before any File is built.
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean exists(File file) {
        return file != null && file.exists();
    }

    public static boolean fileExists(String path) {
        return exists(path);
    }

    /** Copies a file over the destination, making its folder; false when it fails. */
    public static boolean copyFile(File from, File to) {
        try {
            // copy throws IOException, which is printed here and turned into false.
            copy(from, to);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean copyFile(String from, String to) {
        return copyFile(new File(from), new File(to));
    }

    /**
     * Unlike copyFile, failures propagate to the caller as IOException.
     */
    public static void copyFileFromPath(String from, String to) throws IOException {
        copy(new File(from), new File(to));
    }

    public static void copy(File from, File to) throws IOException {
        if (to.getParentFile() != null) {
            // mkdirs creates every missing parent level. Its result is not checked; if it fails,
            // the stream constructor below throws.
            to.getParentFile().mkdirs();
        }
        // An existing destination is truncated and overwritten. try-with-resources closes both
        // streams even when a read or write throws.
        try (InputStream in = new FileInputStream(from); FileOutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        }
    }

    public static boolean delete(File file) {
        // False for null, a missing file or a failed delete. File.delete does not remove a
        // non-empty directory.
        return file != null && file.exists() && file.delete();
    }

    public static boolean deleteFile(File file) {
        return delete(file);
    }

    public static boolean deleteFile(String path) {
        // Null or empty paths return false without touching the file system.
        return !TextUtils.isEmpty(path) && delete(new File(path));
    }

    public static boolean deleteFileByPath(String path) {
        return deleteFile(path);
    }

    public static Uri toUri(Context context, File file) {
        // Same authority rules as getUriForFile.
        return getUriForFile(context, file);
    }

    public static boolean isImageFile(String fileName) {
        return isImage(fileName);
    }

    public static boolean isVideoFile(String fileName) {
        return isVideo(fileName);
    }

    public static boolean isAudioFile(String fileName) {
        return isAudio(fileName);
    }

    public static boolean isVoiceFile(String fileName) {
        // Voice files are recognised by the same audio extensions as isAudio.
        return isAudio(fileName);
    }

    public static String getExtension(String fileName) {
        return getFileExtension(fileName);
    }

    /** A stream of a resource by its url or path; a remote one is downloaded to the resource folder first. */
    public static InputStream openInputStream(String url) {
        // Like the two aliases below, returns null when the resource cannot be found or fetched.
        return openResourceStream(url);
    }

    public static InputStream getInputStream(String url) {
        return openResourceStream(url);
    }

    public static InputStream openLocalFile(String url) {
        return openResourceStream(url);
    }

    public static String toBackupDir() {
        return getBackupDir();
    }

    public static String getAvatarDir() {
        // Avatars share the user-info folder.
        return getUserInfoDir();
    }

    public static String getMediaDir() {
        // Unlike the other folder getters, this one uses FileDirs.getMediaDir rather than a
        // FileType path.
        return FileDirs.getMediaDir().getAbsolutePath();
    }

    public static String getCaptureDir() {
        return getResourceDir();
    }

    // recordings, pictures and materials are kept in the resource folder
    public static String getAudioDir() {
        return getResourceDir();
    }

    public static String getRecordDir() {
        return getResourceDir();
    }

    public static String getImageDir() {
        return getResourceDir();
    }

    public static String getMaterialDir() {
        return getResourceDir();
    }

    public static String getSplitImageDir() {
        // Split images go to the temp folder, not the resource folder.
        return getTempDir();
    }

    // server folders of uploads, by date
    public static String getImageServerDir() {
        // These return relative dated paths, not local folders.
        return getImagesDatePath();
    }

    public static String getVideoServerDir() {
        return getVideoDatePath();
    }

    public static String getVoiceServerPath() {
        return getVoiceDatePath();
    }

    /** Opens the system document picker; the picked file comes back to onActivityResult. */
    public static void openFilePicker(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Any MIME type is accepted. CATEGORY_OPENABLE limits results to documents that can be
        // opened as a stream.
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // The result arrives in the activity's onActivityResult with this request code, where it
        // can be passed to handlePickResult.
        activity.startActivityForResult(intent, requestCode);
    }

    /** Copies the picked document into the cache under its own name and hands over that file, or a message. */
    public static void handlePickResult(Context context, Intent data, Consumer<File> onFile, Consumer<String> onError) {
        FileHelper.parseResult(context, data, onFile, onError);
    }
}
