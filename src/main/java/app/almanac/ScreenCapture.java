/*
 * Captures a View or a WebView into a bitmap on the calling thread, then writes it as a quality-70
 * JPEG under the capture directory and emits the file path. The write goes through Schedulers2 and
 * is bound to the activity lifecycle. enableSlowDraw and requestStoragePermission prepare for
 * capture by turning on whole-document WebView drawing and asking for storage write access.
 */
package app.almanac;

import app.display.DisplayUtils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.webkit.WebView;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import schedulers.Schedulers2;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 网页截图工具类
 */
public class ScreenCapture {

    /**
     * This must run before any WebView is created in the process; otherwise, on Lollipop and
     * later, WebView draws only its visible part.
     */
    public static void enableSlowDraw() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 修复网页内容过大截不全的问题
            WebView.enableSlowWholeDocumentDraw();
        }
    }

    // 截图view
    public static Observable<String> captureView(View view, RxAppCompatActivity activity) {
        // The bitmap matches the view's current size. A view not yet laid out has zero width or
        // height, and createBitmap rejects that with IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        return Observable.<String>create(emitter -> saveJpegFile(bitmap, emitter))
                .compose(Schedulers2.applySchedulers())//在Worker线程中执行
                .compose(activity.bindToLifecycle());//结束时取消线程
    }

    /**
     * WebView截屏
     */
    public static Observable<String> captureWebView(
            RxAppCompatActivity activity,
            WebView webView, int iconIndex) {
        float scale = webView.getScale(); //webView缩放比例
        int height = (int) (webView.getContentHeight() * scale + 0.5); //webView高度

        // A positive iconIndex caps the capture at that many screen heights: with a 1920-pixel
        // screen and iconIndex 2, a 5000-pixel page is cut to 3840. Zero or less keeps the full
        // height.
        if (iconIndex > 0) {
            int maxHeight = DisplayUtils.getScreenHeight(activity) * iconIndex;
            height = height > maxHeight ? maxHeight : height;
        }

        int width = webView.getWidth();
        // A WebView that has not been measured reports zero, so the app's screen size is used
        // instead and createBitmap does not fail.
        Bitmap bitmap = Bitmap.createBitmap(width == 0 ? App.screenWidth : width,
                height == 0 ? App.screenHeight : height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        webView.draw(canvas);

        return Observable.<String>create(emitter -> saveWebJpegFile(bitmap, emitter))
                .compose(Schedulers2.applySchedulers())//在Worker线程中执行
                .compose(activity.bindToLifecycle());//结束时取消线程
    }

    private static void saveJpegFile(Bitmap bitmap, ObservableEmitter emitter) throws Exception {
        //配置jpg文件名
        String picName = FileUtils.generateFileName(".jpg");
        String picPath = FileUtils.getCaptureDir() + File.separator + picName;

        //创建jpg文件
        File file = new File(picPath);
        //文件写入流操作
        FileOutputStream fileOutputStream = new FileOutputStream(file);
        // The stream is closed even if compress throws. Any exception here reaches the
        // subscriber's onError, because Observable.create forwards what its callback throws.
        try {
            //压缩成jpg格式，写入流中
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fileOutputStream);
        } finally {
            //关闭输出流
            fileOutputStream.close();
        }
        //回收资源
        bitmap.recycle();

        emitter.onNext(picPath);
        emitter.onComplete();
    }

    /**
     * Same steps as saveJpegFile, used for WebView captures.
     */
    private static void saveWebJpegFile(Bitmap bitmap, ObservableEmitter emitter) throws Exception {
        //配置jpg文件名
        String picName = FileUtils.generateFileName(".jpg");
        String picPath = FileUtils.getCaptureDir() + File.separator + picName;

        //创建jpg文件
        File file = new File(picPath);
        //文件写入流操作
        FileOutputStream fileOutputStream = new FileOutputStream(file);
        try {
            //压缩成jpg格式，写入流中
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fileOutputStream);
        } finally {
            //关闭输出流
            fileOutputStream.close();
        }
        //回收资源
        bitmap.recycle();

        emitter.onNext(picPath);
        emitter.onComplete();
    }

    public static void requestStoragePermission(final Activity activity, final int requestCode) {
        /* 动态权限 */
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            int permission = ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
            }
        }
    }
}
