/*
 * Stand-in for the Baidu OCR SDK, which is a remote service. General text recognition (recognizeGeneralBasic) is
 * done on this machine by Debian's tesseract (tesseract-ocr with chi_sim and eng): the picture file of the params
 * is read off the main thread and the answer, one word entry per line of text, comes through the caller's listener
 * on the main thread; a missing tesseract or an unreadable picture ends in onError. The card recognitions (ID card,
 * passport, licences) always end with the error "service unavailable". getAccessToken() answers an empty token
 * that has expired until initAccessTokenWithAkSk grants one that does not expire.
 */
package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.sdk.model.OcrResponseResult;
import com.baidu.ocr.sdk.model.WordSimple;

import okio.Okio;

public class OCR {
    public static final String SERVICE_UNAVAILABLE = "service unavailable";
    private static OCR instance;
    private static final String TESSERACT = "tesseract";
    private static final String LANGUAGES = "chi_sim+eng";
    private AccessToken accessToken = new AccessToken("", 0L);

    private OCR() {
    }

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    /** Ends the listener with the "service unavailable" error on the main thread. */
    public static void fail(final OnResultListener<?> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new OCRError(SERVICE_UNAVAILABLE));
            }
        });
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    /** Grants a token that does not expire (recognition runs on this machine), answered on the main thread. */
    public void initAccessTokenWithAkSk(final OnResultListener<AccessToken> listener, Context context, String ak, String sk) {
        final AccessToken granted = new AccessToken(TESSERACT, Long.MAX_VALUE);
        accessToken = granted;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(granted);
            }
        });
    }

    public void recognizeIDCard(IDCardParams params, OnResultListener<IDCardResult> listener) {
        fail(listener);
    }

    /** Reads the text of the params' picture with tesseract on a background thread; answers on the main thread. */
    public void recognizeGeneralBasic(final GeneralBasicParams params, final OnResultListener<GeneralResult> listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                GeneralResult result = null;
                String error = null;
                try {
                    result = readText(params.getImageFile().getAbsolutePath());
                } catch (Exception e) {
                    error = e.getMessage() == null ? e.toString() : e.getMessage();
                }
                final GeneralResult answer = result;
                final String message = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (answer != null) {
                            listener.onResult(answer);
                        } else {
                            listener.onError(new OCRError(message));
                        }
                    }
                });
            }
        }, "ocr-tesseract").start();
    }

    /**
     * Runs tesseract on the picture: each non-empty line of its text becomes a word entry; the JSON answer holds
     * the lines joined by newlines as "text".
     */
    private static GeneralResult readText(String path) throws Exception {
        ProcessBuilder builder = new ProcessBuilder(TESSERACT, path, "stdout", "-l", LANGUAGES);
        // one thread: tesseract's OpenMP threads wait on each other for minutes on a busy machine
        builder.environment().put("OMP_THREAD_LIMIT", "1");
        Process process = builder.start();
        process.getOutputStream().close();
        String text = Okio.buffer(Okio.source(process.getInputStream())).readUtf8();
        String errors = Okio.buffer(Okio.source(process.getErrorStream())).readUtf8();
        if (process.waitFor() != 0) {
            throw new Exception(errors.trim().isEmpty() ? "tesseract failed" : errors.trim());
        }
        GeneralResult result = new GeneralResult();
        StringBuilder lines = new StringBuilder();
        for (String line : text.split("\\r?\\n")) {
            String words = line.trim();
            if (!words.isEmpty()) {
                WordSimple word = new WordSimple();
                word.setWords(words);
                result.getWordList().add(word);
                lines.append(lines.length() > 0 ? "\n" : "").append(words);
            }
        }
        result.setJsonRes(new JSONObject().put("text", lines.toString()).toString());
        return result;
    }

    public void recognizePassport(OcrRequestParams params, OnResultListener<OcrResponseResult> listener) {
        fail(listener);
    }

    public void recognizeDrivingLicense(OcrRequestParams params, OnResultListener<OcrResponseResult> listener) {
        fail(listener);
    }

    public void recognizeVehicleLicense(OcrRequestParams params, OnResultListener<OcrResponseResult> listener) {
        fail(listener);
    }

    public void recognizeBusinessLicense(OcrRequestParams params, OnResultListener<OcrResponseResult> listener) {
        fail(listener);
    }
}
