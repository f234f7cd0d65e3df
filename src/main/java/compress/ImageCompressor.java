package compress;

import android.content.Context;

import java.io.File;
import java.io.IOException;

import rx.Observable;

/**
 * The older form of ImageCompressor2: compress() does the work at once and returns the file.
 */
public class ImageCompressor {
    private final ImageCompressor2 compressor;

    private ImageCompressor(Context context) {
        compressor = ImageCompressor2.with(context);
    }

    public static ImageCompressor with(Context context) {
        return new ImageCompressor(context);
    }

    public ImageCompressor load(File file) {
        compressor.load(file);
        return this;
    }

    public ImageCompressor source(File file) {
        return load(file);
    }

    public ImageCompressor output(File file) {
        compressor.output(file);
        return this;
    }

    public ImageCompressor target(File file) {
        return output(file);
    }

    public ImageCompressor setOutputFile(File file) {
        return output(file);
    }

    public ImageCompressor setTargetFile(File file) {
        return output(file);
    }

    public ImageCompressor level(int level) {
        compressor.level(level);
        return this;
    }

    public ImageCompressor setLevel(int level) {
        return level(level);
    }

    public ImageCompressor highQuality(boolean original) {
        compressor.keepOriginal(original);
        return this;
    }

    public File compress() throws IOException {
        return compressor.compressToFile();
    }

    public Observable<File> asObservable() {
        return compressor.compress();
    }
}
