/*
 * Runs four kinds of document recognition against the OCR service's REST endpoints through the OCR
 * SDK's HttpUtil: bank card, Hong Kong/Macau permit, household register and Taiwan permit. Each
 * method first shrinks the caller's image into a temporary file in the app cache and swaps that
 * file into the request params. It then posts to an endpoint that buildRequestUrl completes with
 * the access token, SDK tags and device id. A wrapping listener deletes the temporary file on both
 * result and error, then forwards to the caller's listener if it is not null. The four methods
 * differ only in the endpoint path.
 */
package app.net.api;

import com.melvoza.obvabex.App;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.sdk.model.OcrResponseResult;
import com.baidu.ocr.sdk.utils.DeviceUtil;
import com.baidu.ocr.sdk.utils.HttpUtil;
import com.baidu.ocr.sdk.utils.ImageUtil;
import com.baidu.ocr.sdk.utils.OcrResultParser;

import java.io.File;

public class OcrApi {

    /**
     * 银行卡识别
     */
    public static void recognizeBankCard(OcrRequestParams ocrRequestParams, OnResultListener<OcrResponseResult> resultListener) {
        // The params must already carry an image file; its path is the source for the resized
        // copy.
        File source = ocrRequestParams.getImageFile();
        // The temporary file sits in the app cache directory and is named only with the current
        // millisecond count.
        final File temp = new File(App.getInstance().getCacheDir(), String.valueOf(System.currentTimeMillis()));
        // Writes a resized copy of the source into temp, with 1280 passed as both size arguments.
        // The upload uses this copy, not the original.
        ImageUtil.resize(source.getAbsolutePath(), temp.getAbsolutePath(), 1280, 1280);
        // This step must follow the resize and precede the post, because the request reads its
        // image from the params. Afterwards the caller's params point at temp, which is deleted
        // when the request ends.
        ocrRequestParams.setImageFile(temp);
        // OcrResultParser turns the raw reply into the OcrResponseResult handed to the listener.
        OcrResultParser ocrResultParser = new OcrResultParser();
        HttpUtil.getInstance().post(buildRequestUrl("https://aip.baidubce.com/rest/2.0/ocr/v1/bankcard?"),
                ocrRequestParams, ocrResultParser, new OnResultListener<OcrResponseResult>() {

                    @Override
                    public void onResult(OcrResponseResult ocrResponseResult) {
                        // The file is deleted before forwarding, so cleanup happens even when no
                        // listener was given or the listener throws.
                        temp.delete();
                        // A null listener is allowed: the result is dropped after cleanup.
                        if (resultListener != null) {
                            resultListener.onResult(ocrResponseResult);
                        }
                    }

                    @Override
                    public void onError(OCRError ocrError) {
                        // The error path removes the temporary file too, so a failed recognition
                        // leaves nothing in the cache.
                        temp.delete();
                        if (resultListener != null) {
                            resultListener.onError(ocrError);
                        }
                    }
                });
    }

    /**
     * 港澳通行证识别
     */
    public static void recognizeHkMacauPermit(OcrRequestParams ocrRequestParams, OnResultListener<OcrResponseResult> resultListener) {
        File source = ocrRequestParams.getImageFile();
        final File temp = new File(App.getInstance().getCacheDir(), String.valueOf(System.currentTimeMillis()));
        ImageUtil.resize(source.getAbsolutePath(), temp.getAbsolutePath(), 1280, 1280);
        ocrRequestParams.setImageFile(temp);
        OcrResultParser ocrResultParser = new OcrResultParser();
        // Hong Kong/Macau exit-entry permit endpoint; every other step matches recognizeBankCard.
        HttpUtil.getInstance().post(buildRequestUrl("https://aip.baidubce.com/rest/2.0/ocr/v1/HK_Macau_exitentrypermit?"),
                ocrRequestParams, ocrResultParser, new OnResultListener<OcrResponseResult>() {

                    @Override
                    public void onResult(OcrResponseResult ocrResponseResult) {
                        temp.delete();
                        if (resultListener != null) {
                            resultListener.onResult(ocrResponseResult);
                        }
                    }

                    @Override
                    public void onError(OCRError ocrError) {
                        temp.delete();
                        if (resultListener != null) {
                            resultListener.onError(ocrError);
                        }
                    }
                });
    }

    /**
     * 户口本识别
     */
    public static void recognizeHouseholdRegister(OcrRequestParams ocrRequestParams, OnResultListener<OcrResponseResult> resultListener) {
        File source = ocrRequestParams.getImageFile();
        final File temp = new File(App.getInstance().getCacheDir(), String.valueOf(System.currentTimeMillis()));
        ImageUtil.resize(source.getAbsolutePath(), temp.getAbsolutePath(), 1280, 1280);
        ocrRequestParams.setImageFile(temp);
        OcrResultParser ocrResultParser = new OcrResultParser();
        // Household register endpoint; the resize, swap and cleanup steps are the same as in the
        // other recognize methods.
        HttpUtil.getInstance().post(buildRequestUrl("https://aip.baidubce.com/rest/2.0/ocr/v1/household_register?"),
                ocrRequestParams, ocrResultParser, new OnResultListener<OcrResponseResult>() {

                    @Override
                    public void onResult(OcrResponseResult ocrResponseResult) {
                        temp.delete();
                        if (resultListener != null) {
                            resultListener.onResult(ocrResponseResult);
                        }
                    }

                    @Override
                    public void onError(OCRError ocrError) {
                        temp.delete();
                        if (resultListener != null) {
                            resultListener.onError(ocrError);
                        }
                    }
                });
    }

    /**
     * 台湾通行证识别
     */
    public static void recognizeTaiwanPermit(OcrRequestParams ocrRequestParams, OnResultListener<OcrResponseResult> resultListener) {
        File source = ocrRequestParams.getImageFile();
        final File temp = new File(App.getInstance().getCacheDir(), String.valueOf(System.currentTimeMillis()));
        ImageUtil.resize(source.getAbsolutePath(), temp.getAbsolutePath(), 1280, 1280);
        ocrRequestParams.setImageFile(temp);
        OcrResultParser ocrResultParser = new OcrResultParser();
        // Taiwan exit-entry permit endpoint, with the same temp-file handling as the others.
        HttpUtil.getInstance().post(buildRequestUrl("https://aip.baidubce.com/rest/2.0/ocr/v1/taiwan_exitentrypermit?"),
                ocrRequestParams, ocrResultParser, new OnResultListener<OcrResponseResult>() {

                    @Override
                    public void onResult(OcrResponseResult ocrResponseResult) {
                        temp.delete();
                        if (resultListener != null) {
                            resultListener.onResult(ocrResponseResult);
                        }
                    }

                    @Override
                    public void onError(OCRError ocrError) {
                        temp.delete();
                        if (resultListener != null) {
                            resultListener.onError(ocrError);
                        }
                    }
                });
    }

    private static String buildRequestUrl(String url) {
        // Each endpoint passed in ends with '?', so access_token is appended without a leading
        // '&'. For token T and device id D the result is the endpoint followed by
        // access_token=T&aipSdk=Android&aipSdkVersion=1_4_4&aipDevid=D.
        StringBuilder urlWithParams = new StringBuilder(url);

        // The token is read from the OCR singleton on every call. The chained getAccessToken()
        // result is used directly, so OCR must already hold an access token before any recognize
        // method runs.
        urlWithParams.append("access_token=").append(OCR.getInstance(App.getInstance()).getAccessToken().getAccessToken());
        urlWithParams.append("&aipSdk=Android");
        urlWithParams.append("&aipSdkVersion=").append("1_4_4");

        // The device id from the SDK's DeviceUtil is sent as aipDevid, the last query parameter.
        String deviceId = DeviceUtil.getDeviceId(App.getInstance());
        urlWithParams.append("&aipDevid=").append(deviceId);

        return urlWithParams.toString();
    }

}
