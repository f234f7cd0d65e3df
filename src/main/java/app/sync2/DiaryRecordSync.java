/*
 * Reconciles local "Diary" records with the server in both directions. syncDiaries goes through
 * the local sync map from DataSyncHelper and, by operate type (1 add, 2 update, 3 delete), pushes,
 * reconciles or deletes through DiaryApi, removing each handled entry with a true or false flag.
 * pullDiaries fetches server sync infos changed since lastSyncTime and applies them to DiaryDao,
 * except those whose sid has a pending local entry. The counters pendingPushes and pendingPulls
 * track outstanding items. Handled paths call onDiaryPushDone or onDiaryPullDone, and the matching
 * DiaryWelraRexSync step runs when a counter drops to zero or below. collectDiaryPaths gathers the
 * attachment names passed to AttachmentImporter after successful pushes.
 */
package app.sync2;

import android.text.TextUtils;

import app.database.dao.DiaryDao;
import app.database.dao.SyncMapDao;
import app.net.api.DiaryApi;
import app.net.api.SyncMapInfoApi;
import app.storage.AttachmentImporter;
import app.util.CollectionUtils;
import app.util.GsonUtil;
import callback.ResultCallback;
import com.melvoza.obvabex.database.model.Diary;
import com.melvoza.obvabex.database.model.Diary_Image;
import com.melvoza.obvabex.database.model.Diary_Video;
import com.melvoza.obvabex.database.model.Diary_Voice;
import com.melvoza.obvabex.database.model.SyncMapInfo;
import com.melvoza.obvabex.module.camera.model.Content;
import com.melvoza.obvabex.module.camera.model.IVContentItem;
import com.melvoza.obvabex.module.diary.ui.music.entity.YjDiaryMusic;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import timber.log.Timber;

public final class DiaryRecordSync {
    /**
     * Set to the number of server sync infos in pullDiaries, and decremented by onDiaryPullDone
     * once per item that finishes.
     */
    private static int pendingPulls;
    /**
     * Set to the size of the local sync map in syncDiaries, and decremented by onDiaryPushDone
     * each time an entry is resolved, including from network callbacks.
     */
    private static int pendingPushes;

    /**
     * addDiary returns an Integer. A positive value is the server id given to the new diary.
     */
    private static void pushDiary(final Diary diary) {
        DiaryApi.addDiary(diary, new ResultCallback<Integer>() {
            @Override
            public void onError(String msg) {
                // Failure paths in this class pass false to removeSyncInfo and success paths pass
                // true.
                DataSyncHelper.removeSyncInfo("Diary", diary.getDiaryId(), false);
                onDiaryPushDone();
            }

            @Override
            public void onSuccess(Integer response) {
                // For example, a response of 57 imports the attachments, stores 57 as the diary's
                // sid through updateSid, and removes the entry with true. A response of zero or
                // below is handled as a failure.
                if (response > 0) {
                    importDiaryResources(diary);

                    // 保存服务器返回的Id
                    new DiaryDao().updateSid(diary.getDiaryId(), response);

                    DataSyncHelper.removeSyncInfo("Diary", diary.getDiaryId(), true);

                    onDiaryPushDone();
                } else {
                    DataSyncHelper.removeSyncInfo("Diary", diary.getDiaryId(), false);
                    onDiaryPushDone();
                }
            }
        });
    }

    /**
     * 遍历相关资源文件
     */
    public static List<String> collectDiaryPaths(Diary diary) {
        // Never returns null; a null diary gives an empty list. The order is: for each image, its
        // server path, its preview, then the background image and voice items from its content
        // JSON; then voice files; then each video's file name and preview; then the music server
        // name. Empty strings are skipped and duplicates are kept.
        List<String> diaryPaths = new ArrayList<>();
        if (diary != null) {
            // 日记的图片附件文件
            if (CollectionUtils.isNotEmpty(diary.getListImage())) {
                for (Diary_Image image : diary.getListImage()) {
                    if (!TextUtils.isEmpty(image.getServerPath())) {
                        diaryPaths.add(image.getServerPath());
                    }
                    if (!TextUtils.isEmpty(image.getServerPreview())) {
                        diaryPaths.add(image.getServerPreview());
                    }

                    if (!TextUtils.isEmpty(image.getContentJson())) {
                        // The content JSON is parsed with Gson into Content. A null parse result
                        // skips this image's background and item paths.
                        Content content = GsonUtil
                                .fromJsonClass(image.getContentJson(), Content.class);
                        if (content != null) {
                            if (content.getBgImage() != null) {
                                if (!TextUtils.isEmpty(content.getBgImage().getImagePath())) {
                                    diaryPaths.add(content.getBgImage().getImagePath());
                                }
                            }

                            if (CollectionUtils.isNotEmpty(content.getItems())) {
                                for (IVContentItem item : content.getItems()) {
                                    // Only items whose type equals "voice" add their path. Other
                                    // item types in the content are ignored.
                                    if (TextUtils.equals(item.getType(), "voice")) {
                                        if (!TextUtils.isEmpty(item.getPath())) {
                                            diaryPaths.add(item.getPath());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // 日记的语音附件文件
            if (CollectionUtils.isNotEmpty(diary.getListVoice())) {
                for (Diary_Voice voice : diary.getListVoice()) {
                    if (!TextUtils.isEmpty(voice.getServerPath())) {
                        diaryPaths.add(voice.getServerPath());
                    }
                }
            }

            // 日记的视频附件文件
            if (CollectionUtils.isNotEmpty(diary.getListVideo())) {
                for (Diary_Video video : diary.getListVideo()) {
                    if (!TextUtils.isEmpty(video.getServerFileName())) {
                        diaryPaths.add(video.getServerFileName());
                    }
                    if (!TextUtils.isEmpty(video.getServerPreview())) {
                        diaryPaths.add(video.getServerPreview());
                    }
                }
            }

            // 日记音乐
            if (!TextUtils.isEmpty(diary.getUserMusic())) {
                YjDiaryMusic music = null;
                // Parsing is wrapped in a try block. A malformed music JSON is logged, and the
                // paths collected so far are still returned.
                try {
                    music = GsonUtil
                            .fromJsonClass(diary.getUserMusic(), YjDiaryMusic.class);
                    if (music != null) {
                        // Only music with sourceFlag 2 adds its server name. Other source flags
                        // add nothing.
                        if (music.getSourceFlag() == 2) {
                            diaryPaths.add(music.getServerName());
                        }
                    }
                } catch (Exception e) {
                    Timber.e(e);
                }
            }
        }
        return diaryPaths;
    }

    private static void importDiaryResources(Diary diary) {
        List<String> diaryPaths = collectDiaryPaths(diary);
        // Skips the importer call when the diary has no attachment names.
        if (CollectionUtils.isNotEmpty(diaryPaths)) {
            AttachmentImporter.importAttachments(diaryPaths);
        }
    }

    /**
     * 将本地的日记数据与服务器端的日记数据进行同步
     */
    static void syncDiaries() {
        ConcurrentHashMap<Integer, SyncMapInfo> syncMap = DataSyncHelper.getSyncMap("Diary");
        // With nothing to push, onDiaryPushDone is still called once so the follow-up step runs. A
        // counter at 0 becomes -1, which still passes the <= 0 check.
        if (syncMap == null || syncMap.size() == 0) {
            onDiaryPushDone();
            return;
        }

        // The counter is set to the full count before any request starts, so entries that resolve
        // right away cannot bring it to zero early. With 3 entries it goes 3, 2, 1, 0, and the
        // third resolution triggers syncDiaryDiaryBooks.
        pendingPushes = syncMap.size();

        for (Map.Entry<Integer, SyncMapInfo> entry : syncMap.entrySet()) {
            final SyncMapInfo syncInfo = entry.getValue();
            // Looked up by the entry's local id. The row may be gone, and each case handles a null
            // diary.
            final Diary diary = new DiaryDao().getById(syncInfo.getCId());
            switch (syncInfo.getOperateType()) {
                case 1:
                    if (diary != null) {
                        // 本地存在这条日记，进行推送
                        pushDiary(diary);
                    } else {
                        // 本地不存在这条日记，清除同步记录
                        DataSyncHelper.removeSyncInfo("Diary", syncInfo.getCId(), true);

                        onDiaryPushDone();
                    }
                    break;
                case 2:
                    // An update can only be checked against the server when the local row exists
                    // and already has a positive server id. Otherwise the entry is dropped as
                    // invalid.
                    if (diary != null && diary.getSID() > 0) {
                        /*
                         * 判断服务器是否存在这条日记，如果不存在，以本地数据为准，
                         * 将本地数据上传至服务器
                         * 如果服务器存在，需要根据同步表的时间和服务器同步表的时间判断是以本地数据为准，
                         * 还是以服务器的数据为准
                         */
                        SyncMapInfoApi.getSyncInfo("Diary", diary.getSID(),
                                new ResultCallback<SyncMapInfo>() {
                                    @Override
                                    public void onError(String msg) {
                                        DataSyncHelper.removeSyncInfo("Diary",
                                                syncInfo.getCId(), false);
                                        onDiaryPushDone();
                                    }

                                    @Override
                                    public void onSuccess(SyncMapInfo result) {
                                        // A null result means the server has no sync record for
                                        // this sid, so the local data is pushed as an update.
                                        if (result != null) {
                                            // 服务器有该同步记录
                                            switch (result.getOperateType()) {
                                                // pushDiaryUpdate and linkDiary call onDiaryPushDone
                                                // from their own callbacks, so these branches do not
                                                // call it here.
                                                case 1:
                                                    // 服务器为添加状态，将本地数据更新到服务器
                                                    pushDiaryUpdate(diary);
                                                    break;
                                                // Ties go to the local side. With a local markTime
                                                // of 1000, a server markTime of 1000 pushes the
                                                // local diary, while a server markTime of 1001
                                                // overwrites the local row through linkDiary.
                                                case 2:
                                                    // 服务器已为更新状态，需要按时间顺序操作
                                                    if (syncInfo.getMarkTime() >= result.getMarkTime()) {
                                                        // 将本地数据更新到服务器
                                                        pushDiaryUpdate(diary);
                                                    } else {
                                                        // 以服务器数据为准
                                                        linkDiary(result.getSId(), diary);
                                                    }
                                                    break;
                                                // The local row is deleted, and the entry is removed
                                                // with true because the server state has been
                                                // applied.
                                                case 3:
                                                    // 服务器已经为删除状态，应以服务器为准，删除本地对应的数据
                                                    new DiaryDao().deleteById(syncInfo.getCId());
                                                    DataSyncHelper.removeSyncInfo("Diary",
                                                            syncInfo.getCId(), true);

                                                    onDiaryPushDone();
                                                    break;
                                            }
                                        } else {
                                            // 服务器无该同步记录
                                            pushDiaryUpdate(diary);
                                        }
                                    }
                                });
                    } else {
                        // 删除无效的同步记录
                        DataSyncHelper.removeSyncInfo("Diary", syncInfo.getCId(), true);

                        onDiaryPushDone();
                    }
                    break;
                case 3:
                    // A positive sid means the diary reached the server, so the server copy is
                    // deleted. Otherwise only the local entry is cleared.
                    if (syncInfo.getSId() > 0) {
                        // 已上传到服务器的日记，需要删除服务器上的数据
                        DiaryApi.deleteDiary(syncInfo.getSId(), new ResultCallback<Boolean>() {
                            @Override
                            public void onError(String msg) {
                                DataSyncHelper.removeSyncInfo("Diary", syncInfo.getCId(),
                                        false);
                                onDiaryPushDone();
                            }

                            @Override
                            public void onSuccess(Boolean result) {
                                // The server's Boolean decides the flag passed to removeSyncInfo.
                                // onDiaryPushDone runs in both cases.
                                if (result) {
                                    DataSyncHelper
                                            .removeSyncInfo("Diary", syncInfo.getCId(),
                                                    true);
                                } else {
                                    DataSyncHelper
                                            .removeSyncInfo("Diary", syncInfo.getCId(),
                                                    false);
                                }

                                onDiaryPushDone();
                            }
                        });
                    } else {
                        // 清除无效的同步记录
                        DataSyncHelper.removeSyncInfo("Diary", syncInfo.getCId(), true);
                        onDiaryPushDone();
                    }
                    break;
            }
        }
    }

    /**
     * Works like pushDiary, but the server answers with a Boolean and the stored sid is left
     * unchanged. Attachments are imported only on a true response.
     */
    private static void pushDiaryUpdate(final Diary diary) {
        DiaryApi.updateDiary(diary, new ResultCallback<Boolean>() {
            @Override
            public void onError(String msg) {
                DataSyncHelper.removeSyncInfo("Diary", diary.getDiaryId(), false);
                onDiaryPushDone();
            }

            @Override
            public void onSuccess(Boolean response) {
                if (response) {
                    importDiaryResources(diary);

                    DataSyncHelper.removeSyncInfo("Diary", diary.getDiaryId(), true);
                } else {
                    DataSyncHelper.removeSyncInfo("Diary", diary.getDiaryId(), false);
                }
                onDiaryPushDone();
            }
        });
    }

    // 所有待推送记录处理完后同步日记本关联
    private static void onDiaryPushDone() {
        // Decrements first, then checks. The follow-up runs when the last outstanding entry
        // finishes, or again on any later call while the counter stays at or below zero.
        pendingPushes--;
        if (pendingPushes <= 0) {
            DiaryWelraRexSync.syncDiaryDiaryBooks();
        }
    }

    /**
     * Works like onDiaryPushDone, but for pull items, and passes lastSyncTime on to
     * fetchDiaryDiaryBooks.
     */
    private static void onDiaryPullDone(final long lastSyncTime) {
        pendingPulls--;
        if (pendingPulls <= 0) {
            DiaryWelraRexSync.fetchDiaryDiaryBooks(lastSyncTime);
        }
    }

    /**
     * 从服务器端拉取日记
     */
    static void pullDiaries(final long lastSyncTime) {
        // Asks the server for every "Diary" sync info changed since lastSyncTime, then handles
        // each one by its operate type.
        SyncMapInfoApi.getAllVersionSyncInfos("Diary", lastSyncTime,
                new ResultCallback<List<SyncMapInfo>>() {
                    @Override
                    public void onSuccess(List<SyncMapInfo> result) {
                        // An empty or null list still calls onDiaryPullDone once, so
                        // fetchDiaryDiaryBooks runs.
                        if (CollectionUtils.isEmpty(result)) {
                            onDiaryPullDone(lastSyncTime);
                            return;
                        }

                        // Every item below (skipped, fetched or deleted) decrements this count
                        // once through onDiaryPullDone, on success or error.
                        pendingPulls = result.size();
                        for (SyncMapInfo syncMapInfo : result) {
                            SyncMapInfo localSyncInfo = new SyncMapDao().findByTableAndSid(
                                    "Diary", syncMapInfo.getSId());
                            // The local sync entry for this sid takes precedence. The server
                            // change is skipped.
                            if (localSyncInfo != null) {
                                // 和本地同步记录冲突了
                                onDiaryPullDone(lastSyncTime);

                                // The change waiting here stays queued for the next round's syncDiaries.
                                continue;
                            }

                            switch (syncMapInfo.getOperateType()) {
                                // For an update, the server copy is applied only if it is newer. A
                                // server updateTime of 2000 against a local 1500 updates the row,
                                // and equal times keep the local row. A missing local row is
                                // inserted.
                                case 2:
                                    DiaryApi.getDiary(syncMapInfo.getSId(),
                                            new ResultCallback<Diary>() {
                                                @Override
                                                public void onError(String msg) {
                                                    // Runs ResultCallback's own error handling before
                                                    // counting the item as done.
                                                    super.onError(msg);

                                                    onDiaryPullDone(lastSyncTime);
                                                }

                                                @Override
                                                public void onSuccess(Diary result) {
                                                    if (result != null) {
                                                        Diary local = new DiaryDao().getBySid(result.getSID());
                                                        if (local != null) {
                                                            if (result.getUpdateTime() > local.getUpdateTime()) {
                                                                // 更新本地数据
                                                                new DiaryDao().updateBySid(result);
                                                            }
                                                        } else {
                                                            // 本地不存在该日记
                                                            new DiaryDao().insert(result);
                                                        }
                                                    }

                                                    onDiaryPullDone(lastSyncTime);
                                                }
                                            });
                                    break;
                                // For an add, the server copy overwrites a local row with the same
                                // sid regardless of update time, or is inserted if there is none.
                                case 1:
                                    DiaryApi.getDiary(syncMapInfo.getSId(),
                                            new ResultCallback<Diary>() {
                                                @Override
                                                public void onError(String msg) {
                                                    super.onError(msg);

                                                    onDiaryPullDone(lastSyncTime);
                                                }

                                                @Override
                                                public void onSuccess(Diary result) {
                                                    if (result != null) {
                                                        Diary local = new DiaryDao().getBySid(result.getSID());
                                                        if (local != null) {
                                                            // 更新
                                                            new DiaryDao().updateBySid(result);
                                                        } else {
                                                            // 本地不存在该日记，直接插入
                                                            new DiaryDao().insert(result);
                                                        }
                                                    }

                                                    onDiaryPullDone(lastSyncTime);
                                                }
                                            });
                                    break;
                                // Deletion is purely local, with no network call, so the item is
                                // counted as done right away.
                                case 3:
                                    // 删除服务器上已删除的日记的本地数据
                                    Diary diary = new DiaryDao().getBySid(syncMapInfo.getSId());
                                    if (diary != null) {
                                        new DiaryDao().deleteById(diary.getDiaryId());
                                    }

                                    onDiaryPullDone(lastSyncTime);
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        // A failed list request still counts down once, so the follow-up step is
                        // not left waiting.
                        super.onError(msg);
                        onDiaryPullDone(lastSyncTime);
                    }
                });
    }

    /**
     * 以服务器数据覆盖本地日记
     */
    private static void linkDiary(int sid, final Diary diary) {
        // Used when the server's markTime is newer. It fetches the server diary and writes it over
        // the local row, and counts the entry as done on every outcome.
        DiaryApi.getDiary(sid, new ResultCallback<Diary>() {
            @Override
            public void onError(String msg) {
                DataSyncHelper.removeSyncInfo("Diary", diary.getDiaryId(), false);
                onDiaryPushDone();
            }

            @Override
            public void onSuccess(Diary result) {
                // A null result or a non-positive SID is handled as a failure, and the entry is
                // removed with false.
                if (result != null && result.getSID() > 0) {
                    // 将服务器数据更新至本地
                    result.setDiaryId(diary.getDiaryId());
                    new DiaryDao().updateBySid(result);

                    DataSyncHelper.removeSyncInfo("Diary", diary.getDiaryId(), true);
                } else {
                    DataSyncHelper.removeSyncInfo("Diary", diary.getDiaryId(), false);
                }
                onDiaryPushDone();
            }
        });
    }
}
