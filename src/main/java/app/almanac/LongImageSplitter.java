/*
 * Cuts a WebView's whole rendered content into page-sized JPEG files and emits each file to an
 * observer. saveWebViewLongImage renders and encodes the page on the calling thread. It then hands
 * the bytes to splitAndSave on the io scheduler, and the resulting files reach the observer on the
 * main thread. Each page is as tall as the width times the aspect ratio, and a shorter band left
 * at the bottom is either kept or dropped.
 */
package app.almanac;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.webkit.WebView;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.melvoza.obvabex.utils.resource.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.Locale;

public final class LongImageSplitter {
    public static final LongImageSplitter INSTANCE;

    public final AspectRatio getDefaultAspectRatio() {
        return defaultAspectRatio;
    }

    // 其他常见比例（未使用）
    static {
        new AspectRatio(1.0F, 1.0F);
        new AspectRatio(2.0F, 3.0F);
        new AspectRatio(3.0F, 2.0F);
        new AspectRatio(3.0F, 4.0F);
        new AspectRatio(4.0F, 3.0F);
        new AspectRatio(9.0F, 16.0F);
    }

    private static final AspectRatio defaultAspectRatio = new AspectRatio(16.0F, 9.0F);

    @SuppressLint("LogNotTimber")
    public final void saveWebViewLongImage(WebView webView, AspectRatio aspectRatio, boolean skipPartialLastPage, Observer<File> observer) {
        // Content height is scaled by the zoom factor, and adding 0.5 before the int cast rounds
        // it to whole pixels, e.g. 2000 × 2.5 = 5000.
        int height = (int) (webView.getContentHeight() * webView.getScale() + 0.5D);
        Bitmap bitmap = Bitmap.createBitmap(webView.getWidth(), height, Bitmap.Config.RGB_565);
        webView.draw(new Canvas(bitmap));
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // The bitmap is encoded to JPEG bytes and recycled at once, so only the compressed copy
        // goes to the worker thread, where BitmapRegionDecoder reads it one page at a time.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        bitmap.recycle();
        byte[] byteArray = bos.toByteArray();
        Observable.<File>create(emitter -> splitAndSave(byteArray, aspectRatio, skipPartialLastPage, emitter))
                .subscribeOn(Schedulers.io())//在Worker线程中执行
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    private LongImageSplitter() {
    }

    // 按比例把长图切成多页，逐页保存为jpg并发送
    private static final void splitAndSave(byte[] byteArray, AspectRatio aspectRatio, boolean skipPartialLastPage, ObservableEmitter emitter) {
        if (!emitter.isDisposed()) {
            try {
                BitmapRegionDecoder bitmapRegionDecoder = BitmapRegionDecoder.newInstance(byteArray, 0, byteArray.length, false);
                Rect srcRect = new Rect();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 1;
                float screenWidth = (float) bitmapRegionDecoder.getWidth();
                float screenHeight = (float) bitmapRegionDecoder.getHeight();
                // Page height is width × ratio. With the default 16:9 and a 1080-pixel width, that
                // is 1080 × 16 / 9 = 1920.
                float splitHeight = screenWidth * aspectRatio.getRatio();
                Object[] args = new Object[]{Float.valueOf(screenHeight / splitHeight)};
                // Locale.US keeps '.' as the decimal separator, so Float.parseFloat can read the
                // two-decimal text back.
                String formatted = String.format(Locale.US, "%.2f", Arrays.copyOf(args, args.length));
                float source = Float.parseFloat(formatted);
                // total counts only full pages: a 5000-pixel image gives 5000 / 1920 ≈ 2.60, which
                // is two full pages.
                int total = (int) ((float) Math.floor((double) (screenHeight / splitHeight)));
                float last = (float) 0;
                new StringBuilder().append("图片原始宽高:").append(bitmapRegionDecoder.getWidth()).append(" , ").append(bitmapRegionDecoder.getHeight());
                float remainder = source - (float) total;
                new StringBuilder().append("舍整取小：").append(remainder);
                new StringBuilder().append("舍小取整：").append(total).append(",原始结果：").append(source);
                int page;
                Bitmap pageBitmap;
                if (total > 0) {
                    page = 0;

                    do {
                        ++page;
                        srcRect.left = 0;
                        // Each page starts at the truncated bottom of the previous page, taken
                        // from the same float, so pages neither overlap nor leave a gap: 0–1920,
                        // then 1920–3840.
                        srcRect.top = (int) last;
                        srcRect.right = (int) screenWidth;
                        last = (float) page * splitHeight;
                        srcRect.bottom = (int) last;
                        pageBitmap = bitmapRegionDecoder.decodeRegion(srcRect, options);
                        if (pageBitmap != null) {
                            String path = FileUtils.getSplitImageDir() + "/" + System.currentTimeMillis() + ".jpg";
                            // A page is emitted only when it was written and the subscriber is
                            // still there. A failed save is skipped and the loop goes on.
                            if (ImageSaver.saveBitmap(path, pageBitmap, Bitmap.CompressFormat.JPEG, 100) && !emitter.isDisposed()) {
                                emitter.onNext(new File(path));
                            }

                            new StringBuilder().append("第(").append(page).append(")页图片高度：").append(last);
                        }
                    } while (page < total);
                }

                // A leftover band exists only when the height is not an exact multiple of the page
                // height; here it is 5000 − 3840 = 1160 pixels.
                if ((int) screenHeight > (int) last) {
                    srcRect.left = 0;
                    srcRect.top = (int) last;
                    srcRect.right = (int) screenWidth;
                    // The leftover page runs to the bottom of the image, e.g. 3840 to 5000.
                    float lastBottom = screenHeight;
                    srcRect.bottom = (int) lastBottom;
                    // When skipPartialLastPage is set, a band shorter than a full page is dropped,
                    // so the 1160-pixel band produces no file. Otherwise the band is saved at its
                    // own height.
                    if (srcRect.height() < splitHeight && skipPartialLastPage) {
                        new StringBuilder().append("最后一页不满足解码高度：").append(srcRect.height()).append('<').append(splitHeight);
                    } else {
                        pageBitmap = bitmapRegionDecoder.decodeRegion(srcRect, options);
                        if (pageBitmap != null) {
                            String path = FileUtils.getSplitImageDir() + "/" + System.currentTimeMillis() + ".jpg";
                            if (ImageSaver.saveBitmap(path, pageBitmap, Bitmap.CompressFormat.JPEG, 100) && !emitter.isDisposed()) {
                                emitter.onNext(new File(path));
                            }

                            new StringBuilder().append("最后处理高度：").append(lastBottom);
                        }
                    }
                }

                bitmapRegionDecoder.recycle();
                if (!emitter.isDisposed()) {
                    // Completion follows the last page. A failure while decoding goes to onError
                    // instead, and nothing is sent once the subscriber has disposed.
                    emitter.onComplete();
                }
            } catch (Throwable e) {
                if (!emitter.isDisposed()) {
                    emitter.onError(e);
                }
            }

        }
    }

    static {
        INSTANCE = new LongImageSplitter();
    }

}
