/*
 * Static helpers for lesson screens: they turn indices into Chinese section, weekday and number
 * labels, pick cover paths and colors, and parse color strings. They also paint rounded
 * backgrounds, capture views to bitmaps, save bitmaps as PNG files and load pictures with Glide.
 * loadImage is the main flow: an address containing "///" loads directly, an existing local file
 * loads from disk, and otherwise the file is downloaded, copied to the local path so later calls
 * find it, then shown. The remaining methods are one-line aliases or Glide shorthands that pass
 * straight through.
 */
package app.sql;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.GlideKt;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

import config.ApiConfig;

import com.melvoza.obvabex.utils.resource.FileUtils;

import files.FileTools;

import com.bumptech.glide.request.target.SimpleTarget;

import com.bumptech.glide.request.transition.Transition;

public class ImageLoader {
    /**
     * Labels for sectionTitle; index 0 is the first section.
     */
    private static String[] numerals = new String[]{"一", "二", "三", "四", "五", "六",
            "七", "八", "九", "十"};
    /**
     * Slot 0 is empty so getWeekdayName can index by weekday 1 to 7 directly.
     */
    private static String[] sectionNumerals = new String[]{"", "周一", "周二", "周三", "周四",
            "周五", "周六", "周日"};
    /**
     * Indexed by the number itself in getNumeral, 0 through 13.
     */
    private static String[] weekdayNames = new String[]{"零", "一", "二", "三", "四", "五", "六",
            "七", "八", "九", "十", "十一", "十二", "十三"};

    /**
     * Fourteen hex colors. getCoverColors hands out this same array, so a caller that writes into
     * it changes it for every later caller.
     */
    private static String[] coverColors = new String[]{
            "#F0B500",
            "#30E0EF",
            "#BCCF5A",
            "#97A148",
            "#658834",
            "#737193",
            "#EC6D2D",
            "#F17C7C",
            "#D263DE",
            "#DBC02C",
            "#6C5CE7",
            "#6F1E51",
            "#12CBC4",
            "#7CB3F1"
    };

    public static int parseColor(String color) {
        // Null, empty or single-character input, such as a bare "#", falls back to white.
        if (TextUtils.isEmpty(color)) {
            return Color.WHITE;
        }
        if (color.length() <= 1) {
            return Color.WHITE;
        }
        try {
            // The leading "#" is optional, so "F0B500" and "#F0B500" parse alike; a string
            // Color.parseColor rejects also falls back to white.
            if (color.indexOf("#") == 0) {
                return Color.parseColor(color);
            }
            return Color.parseColor("#" + color);
        } catch (Exception e) {
            return Color.WHITE;
        }
    }

    public static String coverPath(int cover) {
        String cloudId;
        // Covers 4 and 1 map to fixed files. Any other value picks one of 1.jpg to 23.jpg at
        // random on each call, so the same value can give different paths.
        if (4 == cover) {
            cloudId = "education_covers/1001.jpg";
        } else if (1 == cover) {
            cloudId = "education_covers/1002.jpg";
        } else {
            String name = (new Random().nextInt(23)) + 1 + ".jpg";
            cloudId = "education_covers/" + name;
        }
        return cloudId;
    }

    public static String sectionTitle(int index) {
        // Index 0 gives 第一节 and 9 gives 第十节; 10 or more gives an empty string.
        if (index < numerals.length) {
            return "第" + numerals[index] + "节";
        }
        return "";
    }

    public static String[] getCoverColors() {
        return coverColors;
    }

    public static <T extends View> T findRoundedView(Activity context, int id, int color, int radius) {
        T view = context.findViewById(id);
        // A missing id returns null and nothing is styled.
        if (view != null) {
            setRoundedBackground(view, color, radius);
        }
        return view;
    }

    /**
     * 获取星期名称
     *
     * @param weekday 阿拉伯数字，1-7
     * @return 星期名称
     */
    public static String getWeekdayName(int weekday) {
        // Weekday 1 gives 周一 and 7 gives 周日; 0 and values above 7 give an empty string.
        if (weekday > 0 && weekday < sectionNumerals.length) {
            return sectionNumerals[weekday];
        }
        return "";
    }

    /**
     * 获取数字转大写
     *
     * @param number 阿拉伯数字
     * @return 中文数字
     */
    public static String getNumeral(int number) {
        // For example 12 gives 十二; values outside 0 to 13 give an empty string.
        if (number >= 0 && number < weekdayNames.length) {
            return weekdayNames[number];
        }
        return "";
    }

    /**
     * Object 数组转化为 String 数组
     *
     * @param args 任意对象
     * @return 字符串数组
     */
    public static String[] toStringArray(Object... args) {
        String[] results = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            // Non-strings go through String.valueOf, so a null argument becomes the text "null".
            if (arg instanceof String) {
                results[i] = (String) arg;
            } else {
                results[i] = String.valueOf(arg);
            }
        }
        return results;
    }

    public static String saveBitmap(Context context, Bitmap mBitmap, String path) {
        File file = new File(path);
        try {
            // Missing parent directories and the file are created first; an existing file is
            // overwritten by the stream.
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            FileOutputStream fOut;
            fOut = new FileOutputStream(file);
            try {
                // PNG is lossless, so the quality value 90 does not change the output.
                mBitmap.compress(Bitmap.CompressFormat.PNG, 90, fOut);
                fOut.flush();
            } finally {
                // Closed in finally so the stream is released even if compress or flush throws.
                fOut.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The absolute path is returned even when writing failed; failures are only printed.
        return file.getAbsolutePath();
    }

    public static void loadImage(final ImageView view, String fileName, final String remoteFileName, boolean anim) {
        // An empty or null name leaves the view unchanged.
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        // 含 "///" 的完整地址直接加载
        if (fileName.contains("///")) {
            GlideKt.withContext(App.getContext())
                    .load(fileName)
                    .into(view);
            return;
        }
        // Other names are mapped to a local path by FileUtils.resolveResourcePath before the
        // existence check.
        fileName = FileUtils.resolveResourcePath(fileName);

        final File imgFile = new File(fileName);
        if (imgFile.exists()) {
            RequestBuilder<Drawable> request
                    = GlideKt.withView(view)
                    .load(imgFile);
            // Cross-fade only when anim is set; otherwise the picture replaces the old one at
            // once.
            if (anim) {
                 request.transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade());
            }
            request.into(view);
        } else {
            // 本地不存在时先下载，复制到本地路径后再显示
            GlideKt.withContext(App.getContext()).asFile()
                    .load(ApiConfig.RESOURCE_BASE_URL + File.separator + remoteFileName)
                    .into(new SimpleTarget<File>() {
                        @Override
                        public void onResourceReady(File path, Transition<? super File> transition) {
                            if (path.exists()) {
                                // Copying the downloaded file to imgFile makes the next call for
                                // the same name take the local branch instead of downloading
                                // again.
                                FileTools.copy(path, imgFile);
                                try {
                                    // Shown from the downloaded path through an
                                    // application-context request. Any throwable while building or
                                    // starting this request is swallowed, so a display failure
                                    // never reaches the caller.
                                    RequestBuilder<Drawable> request
                                            = GlideKt.withContext(App.getContext())
                                            .load(path);
                                    if (anim) {
                                        request.transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade());
                                    }
                                    request.into(view);
                                } catch (Throwable ignore) {
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Replaces the view's background with a solid fill whose corner radius is in pixels.
     */
    public static void setRoundedBackground(View view, int used_color, int radius) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(radius);
        gradientDrawable.setColor(used_color);
        view.setBackground(gradientDrawable);
    }

    /**
     * 将View绘制为Bitmap
     *
     * @param v View
     * @return Bitmap
     */
    public static Bitmap captureView(View v) {
        // The view must be laid out, because a zero width or height makes Bitmap.createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // White is drawn first, so transparent parts of the view come out white in the bitmap.
        canvas.drawColor(Color.WHITE);
        v.draw(canvas);
        return bitmap;
    }

    // ---- The other names the callers use for the helpers above ----

    public static void load(ImageView view, String fileName, String remoteFileName, boolean anim) {
        loadImage(view, fileName, remoteFileName, anim);
    }

    public static void loadCover(ImageView view, String fileName, String remoteFileName, boolean anim) {
        loadImage(view, fileName, remoteFileName, anim);
    }

    /**
     * Picks the path exactly as coverPath does, at random for types other than 1 and 4.
     */
    public static String getDefaultCover(int type) {
        return coverPath(type);
    }

    public static String[] getColors() {
        return getCoverColors();
    }

    public static int resolveColor(String color) {
        return parseColor(color);
    }

    public static int getLessonColor(String color) {
        return parseColor(color);
    }

    public static String lessonIndexText(int index) {
        return sectionTitle(index);
    }

    /** The Chinese name of a month: 一 to 十 (the caller adds 月), 十一月 and 十二月 whole. */
    public static String getMonthName(int month) {
        return getNumeral(month) + (month > 10 ? "月" : "");
    }

    /**
     * Same result as getMonthName: 3 gives 三, 12 gives 十二月.
     */
    public static String formatMonth(int month) {
        return getNumeral(month) + (month > 10 ? "月" : "");
    }

    public static <T extends View> T findDebouncedButton(Activity context, int id, int color, int radius) {
        // Only finds the view and sets the rounded background, exactly as findRoundedView does.
        return findRoundedView(context, id, color, radius);
    }

    // ---- Glide shorthands: a picture (path, url or resource) into a view ----

    public static RequestManager with(Activity activity) {
        return Glide.with(activity);
    }

    public static RequestManager withActivity(Activity activity) {
        return Glide.with(activity);
    }

    public static RequestManager withContext(Context context) {
        return Glide.with(context);
    }

    public static void loadImage(Context context, String path, ImageView view) {
        // Loads a path or URL string as Glide interprets it, with no options applied.
        Glide.with(context).load(path).into(view);
    }

    public static void load(Context context, String path, ImageView view) {
        loadImage(context, path, view);
    }

    public static void loadUrl(Context context, String url, ImageView view) {
        loadImage(context, url, view);
    }

    public static void loadLocal(Context context, String path, ImageView view) {
        // Loads from a File, so the string is always taken as a local path.
        Glide.with(context).load(new File(path)).into(view);
    }

    public static void loadRemote(Context context, String url, ImageView view, int width, int height) {
        loadSized(context, url, view, width, height);
    }

    public static void loadSized(Context context, String path, ImageView view, int width, int height) {
        // override fixes the decoded size to width by height pixels instead of the view's own
        // size.
        Glide.with(context).load(path).apply(new RequestOptions().override(width, height)).into(view);
    }

    public static void load(Context context, int resId, ImageView view) {
        Glide.with(context).load(resId).into(view);
    }

    public static void loadResource(Context context, int resId, ImageView view) {
        load(context, resId, view);
    }

    public static void loadInto(Context context, int resId, ImageView view) {
        load(context, resId, view);
    }

    public static void display(Context context, int resId, ImageView view) {
        load(context, resId, view);
    }

    /** The picture at a url or path, with the placeholder shown while it loads or when it fails. */
    public static void display(Context context, String url, ImageView view, int placeholderRes) {
        Glide.with(context).load(url)
                .apply(new RequestOptions().placeholder(placeholderRes).error(placeholderRes))
                .into(view);
    }
}
