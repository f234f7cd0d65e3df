/*
 * Renders text as a black-and-white QR code bitmap, optionally with a logo drawn over its center.
 * createQrCode encodes the text with ZXing into a bit matrix and turns each module into an opaque
 * black or white pixel. When a logo is given, it passes the bitmap to overlayCenter, which draws
 * both images onto a new ARGB bitmap. Both methods return null for empty text or an empty code
 * image instead of throwing.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

/**
 * description：二维码生成工具
 */
public class QrCodeUtils {



    /**
     * 在二维码中间添加Logo图案
     */
    private static Bitmap overlayCenter(Bitmap srcBitmap, Bitmap logoBitmap) {
        if (srcBitmap == null) {
            return null;
        }

        if (logoBitmap == null) {
            return srcBitmap;
        }

        //获取图片的宽高
        int srcWidth = srcBitmap.getWidth();
        int srcHeight = srcBitmap.getHeight();
        int logoWidth = logoBitmap.getWidth();
        int logoHeight = logoBitmap.getHeight();

        if (srcWidth == 0 || srcHeight == 0) {
            return null;
        }

        if (logoWidth == 0 || logoHeight == 0) {
            return srcBitmap;
        }
        //logo大小为二维码整体大小的1/5
        float scaleFactor = srcWidth * 1.0f / 5 / logoWidth;
        Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(srcBitmap, 0, 0, null);
            // Scaling about the canvas center leaves that point fixed, so a logo drawn centered in
            // unscaled coordinates stays centered. In the example it is drawn at 150..350, which
            // maps to 200..300, 100 px wide.
            canvas.scale(scaleFactor, scaleFactor, srcWidth / 2, srcHeight / 2);
            canvas.drawBitmap(logoBitmap, (srcWidth - logoWidth) / 2, (srcHeight - logoHeight) / 2, null);

            canvas.save();
            canvas.restore();
        } catch (Exception e) {
            // Any drawing failure yields null rather than the plain code.
            bitmap = null;
            e.getStackTrace();
        }

        return bitmap;
    }


    /**
     * 生成QrCode：流程为生成二维码黑白图像、居中Logo图标
     */
    public static Bitmap createQrCode(String text, Bitmap logoBitmap, int width, int height) {
        try {
            // 内容为空时不生成
            if (TextUtils.isEmpty(text)) {
                return null;
            }
            Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Level H is the highest error-correction level, and margin 0 asks for no quiet-zone
            // border around the modules.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.MARGIN, 0);
            // 图像数据转换，使用了矩阵转换
            BitMatrix bitMatrix = new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);

            // Sizes come from the matrix rather than from the width and height arguments, since
            // the encoder may produce a different size.
            int qrWidth = bitMatrix.getWidth();
            int qrHeight = bitMatrix.getHeight();
            int[] qrPixels = new int[qrWidth * qrHeight];
            //按照二维码的算法,逐个生成二维码的图片,
            //两个for循环是图片横列扫描的结果
            for (int y = 0; y < qrHeight; y++) {
                for (int x = 0; x < qrWidth; x++) {
                    // Set modules become opaque black and the rest opaque white, stored row by row
                    // in a row-major array.
                    if (bitMatrix.get(x, y)) {
                        qrPixels[y * qrWidth + x] = 0xff000000;
                    } else {
                        qrPixels[y * qrWidth + x] = 0xffffffff;
                    }
                }
            }

            // 生成二维码图片的格式
            Bitmap bitmap = Bitmap.createBitmap(qrWidth, qrHeight, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(qrPixels, 0, qrWidth, 0, 0, qrWidth, qrHeight);


            //绘制居中图片
            if (logoBitmap != null) {
                bitmap = overlayCenter(bitmap, logoBitmap);
            }
            return bitmap;

        } catch (WriterException e) {
            // Only WriterException is caught here; other runtime exceptions from encoding or from
            // creating the bitmap reach the caller.
            e.printStackTrace();
            return null;
        }
    }
}
