package com.melvoza.obvabex.services;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.melvoza.obvabex.database.model.PictureInfo;
import com.melvoza.obvabex.net.httpclient.HttpUpYunFileInfo;
import com.melvoza.obvabex.net.protocal.UpyunInfo;
import com.melvoza.obvabex.utils.resource.FileUtils;

import app.prefs.PrefsHelper;

import reactive.RxUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.database.dao.NoteDao;

import app.net.api.UpyunApi;

import uploader.UpyunUploader;

import rx.android.schedulers.AndroidSchedulers;

import digest.FileMd5Util;

import timber.log.Timber;

import callback.ResultCallback;

/**
 * Uploads pending note files to cloud storage. Each batch finishes in upload callbacks, which
 * start the next batch while pending records remain and the batch uploaded a file.
 */
public class UploadFileIntentService extends IntentService {
    public UploadFileIntentService() {
        super("UploadFileIntentService");
    }

    private static final String ACTION_UPLOAD = "com.melvoza.camera.service.action.UPLOAD";
    private String bucket = "";
    private String operator = "";
    private String password = "";
    private String upYunInfoCache = "";
    /**
     * Static names of files treated as in flight. When it empties, the batch is done and, if one
     * of its uploads succeeded, another check for pending work runs.
     */
    public static List<String> uploadingFiles = new ArrayList<String>();
    private boolean batchUploaded = false;

    private void startUpload() {
        RxUtils.fromCallable(this::uploadPendingFiles)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::onUploadCheck,
                        UploadFileIntentService::logError);
    }

    /**
     * On failure the record state is left unchanged, so the file stays pending and is retried in a
     * later batch.
     */
    private void onUploadResult(PictureInfo pictureInfo, File file, boolean success, String fileUrl) {
        Timber.tag("文件上传").e("文件上传\n%s:%s", success, fileUrl);
        if (success) {
            uploadingFiles.remove(pictureInfo.getName());
            batchUploaded = true;
            NoteDao.updateState(pictureInfo.getId(), 1);
            // Size is in units of 1000 bytes, rounded down. For example, 2,500 bytes logs as 2.
            Timber.tag("文件上传").e("文件上传成功：%s：文件大小：%skb", pictureInfo.getPath(), file.length() / 1000);
        } else {
            uploadingFiles.remove(pictureInfo.getName());
            Timber.tag("文件上传").e("文件上传失败%s：文件大小：%skb\n\n%s", pictureInfo.getPath(), file.length() / 1000, fileUrl);
        }

        // Only the last result of a batch triggers the next pending check, and only when the batch
        // uploaded a file: a batch whose uploads all failed would send the same files again at once.
        if (uploadingFiles.size() == 0) {
            boolean pending = NoteDao.hasPending();
            if (pending && batchUploaded) {
                ensureUpYunInfo();
            }
            batchUploaded = false;
        }
    }

    /**
     * First pass: a missing local file marks the record -1. A remote copy with equal size and MD5
     * deletes the record. Anything else is queued. Second pass: every pending file that still
     * exists locally is sent.
     */
    private Boolean uploadPendingFiles() throws Exception {
        //是否还有待上传的文件
        List<PictureInfo> pendingFiles = NoteDao.queryPending();
        Timber.tag("文件上传").e("客户端文件上传数量：%s", pendingFiles.size());
        if (pendingFiles.size() > 0) {
            try {
                // Credentials are cached as bucket, operator and password joined by "◎".
                String upYunInfoCacheString = PrefsHelper.getStringOr("upYunInfoCache", "");
                if (!TextUtils.isEmpty(upYunInfoCacheString)) {
                    upYunInfoCache = upYunInfoCacheString;
                    if (!TextUtils.isEmpty(upYunInfoCache)) {
                        String[] split = upYunInfoCache.split("◎");
                        // Any other part count leaves the fields with their previous values. While
                        // they are still empty, no upload happens and false is returned.
                        if (split.length == 3) {
                            bucket = split[0];
                            operator = split[1];
                            password = split[2];
                        }
                    }
                }
            } catch (Exception e) {
                Timber.tag("文件上传").e(e);
            }
            if (!TextUtils.isEmpty(bucket) && !TextUtils.isEmpty(operator) && !TextUtils.isEmpty(password)) {
                for (PictureInfo pendingFile : pendingFiles) {
                    File file = new File(FileUtils.getResourceDir() + File.separator + pendingFile.getName());
                    if (!file.exists()) {
                        NoteDao.updateState(pendingFile.getId(), -1);
                        if (uploadingFiles.contains(pendingFile.getName())) {
                            try {
                                uploadingFiles.remove(pendingFile.getName());
                            } catch (Exception e) {
                            }
                        }
                        continue;
                    }

                    try {
                        String contentMd5String = FileMd5Util.getFileMd5(file);
                        HttpUpYunFileInfo.FileInfo fileInfo = HttpUpYunFileInfo.getFileInfo(pendingFile.getPath());
                        if (fileInfo != null) {
                            boolean sameAsRemote = fileInfo.getFileSize() == file.length() && TextUtils.equals(fileInfo.getContentMd5(), contentMd5String);
                            if (sameAsRemote) {
                                NoteDao.deleteByName(pendingFile.getName());
                                if (uploadingFiles.contains(pendingFile.getName())) {
                                    try {
                                        uploadingFiles.remove(pendingFile.getName());
                                    } catch (Exception e) {
                                    }
                                }
                            } else {
                                if (!uploadingFiles.contains(pendingFile.getName())) {
                                    uploadingFiles.add(pendingFile.getName());
                                }
                            }
                        } else {
                            if (!uploadingFiles.contains(pendingFile.getName())) {
                                uploadingFiles.add(pendingFile.getName());
                            }
                        }
                    } catch (Exception e) {
                        Timber.tag("文件上传").e(e);
                    }
                }

                // Nothing queued: every record was resolved, marked missing (-1, still pending) or
                // failed its lookup, so another round now would find the same records again.
                if (uploadingFiles.size() == 0) {
                    return false;
                }

                for (PictureInfo pendingFile : pendingFiles) {
                    File file = new File(FileUtils.getResourceDir() + File.separator + pendingFile.getName());
                    if (!file.exists()) {
                        Timber.tag("文件上传").e("上传前检测到该文件已不存在：%s", file.getAbsolutePath());
                        continue;
                    }

                    String contentMd5String = "";
                    try {
                        contentMd5String = FileMd5Util.getFileMd5(file);
                    } catch (Exception e) {
                        Timber.tag("文件上传").e(e);
                        // A file whose MD5 cannot be computed is skipped and stays pending.
                        continue;
                    }
                    Map<String, Object> dataMap = new HashMap<>();
                    dataMap.put("bucket", bucket);
                    dataMap.put("save-key", pendingFile.getPath());
                    // Size and MD5 are sent so the storage side can check the received content.
                    dataMap.put("content-length", file.length());
                    dataMap.put("content-md5", contentMd5String);

                    try {
                        UpyunUploader upyunUploader =
                                UpyunUploader.getInstance();
                        // The password is passed as its MD5 digest, not as the stored value.
                        upyunUploader.upload(
                                file,
                                dataMap,
                                operator,
                                FileMd5Util.md5(password),
                                (success, fileUrl) -> {
                                    onUploadResult(pendingFile, file, success, fileUrl);
                                },
                                null);
                    } catch (Exception e) {
                        uploadingFiles.remove(pendingFile.getName());
                        Timber.tag("文件上传").e(e);
                    }
                }

                // Uploads were dispatched, so continuation is left to onUploadResult rather than
                // the caller.
                return false;
            } else {
                return false;
            }
        }
        return NoteDao.hasPending();
    }

    /**
     * Runs on the main thread because of observeOn in startUpload.
     */
    private void onUploadCheck(Boolean need) {
        if (need) {
            ensureUpYunInfo();
        }
    }

    private static void logError(Throwable error) {
        Timber.tag("文件上传").e(error);
    }

    /**
     * 缓存中没有云存储信息时先从服务器获取，再开始上传
     */
    private void ensureUpYunInfo() {
        // Re-read each time so that credentials stored by an earlier fetch are used.
        upYunInfoCache = PrefsHelper.getStringOr("upYunInfoCache", "");
        if (TextUtils.isEmpty(upYunInfoCache)) {
            UpyunApi.getYunAccount(new ResultCallback<UpyunInfo>() {
                @Override
                public void onSuccess(UpyunInfo data) {
                    if (data != null) {
                        // The joined string always contains the separators, so it is never empty
                        // at the check below.
                        upYunInfoCache = data.getBucket() + "◎" + data.getOperator() + "◎" + data.getPassword();
                        if (!TextUtils.isEmpty(upYunInfoCache)) {
                            PrefsHelper.putString("upYunInfoCache", upYunInfoCache);
                            startUpload();
                        } else {
                            Timber.tag("文件上传").e("云存储获取失败");
                        }
                    } else {
                        Timber.tag("文件上传").e("云存储获取失败");
                    }
                }
            });
        } else {
            startUpload();
        }
    }

    /**
     * Only ACTION_UPLOAD is handled. Upload work continues in callbacks after this method returns.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_UPLOAD.equals(action)) {
                ensureUpYunInfo();
            }
        }
    }
}
