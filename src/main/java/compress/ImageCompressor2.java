package compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import rx.Observable;

/**
 * Compresses a picked picture into a file: scaled so its long side fits the level's size (level 1
 * 2560px, 2 1920px, 3 and above 1280px) and written as JPEG at that level's quality. A picture the
 * user wants kept as original (HD), a video, or a file that is no picture is copied unchanged. The
 * callers name the same settings in several ways, so each setting has those names. compress()
 * gives an RxJava 1 Observable of the written file, computed when subscribed to.
 */
public class ImageCompressor2 {
    private static final int[] MAX_SIDE = {2560, 2560, 1920, 1280};
    private static final int[] QUALITY = {90, 90, 85, 80};

    private final Context context;
    private File source;
    private File target;
    private int level = 3;
    private boolean original;
    private int orientation;
    private long maxBytes;

    protected ImageCompressor2(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ImageCompressor2 with(Context context) {
        return new ImageCompressor2(context);
    }

    // the picture to compress
    public ImageCompressor2 load(File file) {
        this.source = file;
        return this;
    }

    public ImageCompressor2 source(File file) {
        return load(file);
    }

    // where the result goes
    public ImageCompressor2 output(File file) {
        this.target = file;
        return this;
    }

    public ImageCompressor2 outputFile(File file) {
        return output(file);
    }

    public ImageCompressor2 setOutput(File file) {
        return output(file);
    }

    public ImageCompressor2 setOutputFile(File file) {
        return output(file);
    }

    public ImageCompressor2 target(File file) {
        return output(file);
    }

    public ImageCompressor2 setTarget(File file) {
        return output(file);
    }

    public ImageCompressor2 setTargetFile(File file) {
        return output(file);
    }

    public ImageCompressor2 toFile(File file) {
        return output(file);
    }

    public ImageCompressor2 into(File file) {
        return output(file);
    }

    public ImageCompressor2 saveTo(File file) {
        return output(file);
    }

    // the level (1 largest .. 3 smallest)
    public ImageCompressor2 level(int level) {
        this.level = level;
        return this;
    }

    public ImageCompressor2 setLevel(int level) {
        return level(level);
    }

    public ImageCompressor2 quality(int level) {
        return level(level);
    }

    public ImageCompressor2 setQuality(int level) {
        return level(level);
    }

    public ImageCompressor2 gear(int level) {
        return level(level);
    }

    public ImageCompressor2 setGear(int level) {
        return level(level);
    }

    public ImageCompressor2 setCompressLevel(int level) {
        return level(level);
    }

    public ImageCompressor2 sizeLevel(int level) {
        return level(level);
    }

    public ImageCompressor2 setMaxSize(int level) {
        return level(level);
    }

    public ImageCompressor2 inSampleSize(int level) {
        return level(level);
    }

    public ImageCompressor2 compressOption(int level) {
        return level(level);
    }

    // keep the picture as it is (the picker's original / HD choice, or a video)
    public ImageCompressor2 keepOriginal(boolean original) {
        this.original = original;
        return this;
    }

    public ImageCompressor2 setOriginal(boolean original) {
        return keepOriginal(original);
    }

    public ImageCompressor2 setHd(boolean original) {
        return keepOriginal(original);
    }

    public ImageCompressor2 setHighDefinition(boolean original) {
        return keepOriginal(original);
    }

    public ImageCompressor2 highQuality(boolean original) {
        return keepOriginal(original);
    }

    public ImageCompressor2 setVideo(boolean video) {
        return keepOriginal(original || video);
    }

    /** Degrees the picture is turned by before it is written. */
    public ImageCompressor2 setOrientation(int degrees) {
        this.orientation = degrees;
        return this;
    }

    /** Lower the quality further until the file is at most this many bytes (0: no limit). */
    public ImageCompressor2 withSize(long bytes) {
        this.maxBytes = bytes;
        return this;
    }

    public Observable<File> compress() {
        return Observable.fromCallable(this::compressToFile);
    }

    public Observable<File> asObservable() {
        return compress();
    }

    public Observable<File> toObservable() {
        return compress();
    }

    public Observable<File> build() {
        return compress();
    }

    /** Does the work now and returns the written file. */
    public File compressToFile() throws IOException {
        if (source == null || !source.isFile()) {
            throw new IOException("no file to compress: " + source);
        }
        File out = target != null ? target
                : new File(context.getCacheDir(), System.currentTimeMillis() + ".jpg");
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), bounds);
        if (original || bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            copy(source, out);
            return out;
        }
        int index = Math.max(0, Math.min(level, MAX_SIDE.length - 1));
        int maxSide = MAX_SIDE[index];
        int longSide = Math.max(bounds.outWidth, bounds.outHeight);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (longSide / (options.inSampleSize * 2) >= maxSide) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (bitmap == null) {
            copy(source, out);
            return out;
        }
        float scale = Math.min(1f, maxSide / (float) Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if (scale < 1f || orientation % 360 != 0) {
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            matrix.postRotate(orientation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        int quality = QUALITY[index];
        do {
            try (OutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
            }
            quality -= 10;
        } while (maxBytes > 0 && out.length() > maxBytes && quality > 10);
        return out;
    }

    private static void copy(File from, File to) throws IOException {
        if (from.getAbsoluteFile().equals(to.getAbsoluteFile())) {
            return;
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        }
    }
}
