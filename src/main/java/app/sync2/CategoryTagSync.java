/*
 * Pushes queued local category tag changes to the server, then pulls server-side tag changes made
 * since a given time into the local database. syncTags reads the "CategoryTags" sync map and
 * dispatches each entry by operate type: 1 is uploaded as new, 2 as an update, and 3 as a delete.
 * The callbacks remove the entry through DataSyncHelper and call finishTagItem, which hands off to
 * NoteSync.syncNotes once pendingPushCount reaches zero. pullTagChanges runs the same pattern with
 * pendingPullCount and finishPullItem, ending in NoteSync.fetchNotes. Both counters are static and
 * are shared by every callback, so starting a new round overwrites the count of any round still in
 * progress.
 */
package app.sync2;

import android.text.TextUtils;

import app.net.api.CategoryTagsApi;
import app.net.api.SyncMapInfoApi;
import callback.ResultCallback;
import app.database.dao.CategoryTagDao;
import app.database.dao.SyncMapDao;
import app.storage.AttachmentImporter;
import app.util.CollectionUtils;

import com.melvoza.obvabex.database.model.CategoryTags;
import com.melvoza.obvabex.database.model.SyncMapInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class CategoryTagSync {

    // Local changes still being pushed; at zero the note push starts.
    private static int pendingPushCount;
    // Server changes still being pulled; at zero the note pull starts.
    private static int pendingPullCount;

    /**
     * Sends a new local tag. A returned sid above zero counts as accepted: the image is handed to
     * the importer, the sid is stored on the local row and the entry is removed as a success. On
     * an error or a sid of zero or less, the entry is removed with false. The item is counted as
     * finished either way.
     */
    private static void uploadTag(final CategoryTags tagItem) {
        CategoryTagsApi.addCategoryTags(tagItem, new ResultCallback<Integer>() {
            @Override
            public void onError(String errorMessage) {
                DataSyncHelper.removeSyncInfo("CategoryTags", tagItem.getTagID(), false);
                finishTagItem();
            }

            @Override
            public void onSuccess(Integer sid) {
                boolean isSuccess = sid > 0;
                if (isSuccess) {
                    // The image is imported before the sid is written, and only when the server
                    // accepted the tag.
                    importTagResources(tagItem);
                    final CategoryTagDao categoryTagDao = new CategoryTagDao();
                    // Storing the sid lets later update entries pass the getSID() > 0 check and
                    // lets pulls match this row by SID.
                    categoryTagDao.updateTagSid(tagItem.getTagID(), sid);
                }
                DataSyncHelper.removeSyncInfo("CategoryTags", tagItem.getTagID(), isSuccess);
                finishTagItem();
            }
        });
    }

    /**
     * Returns a one-element list holding the tag's image name, or an empty list when the item is
     * null or its image name is null or empty.
     */
    private static List<String> collectTagNames(final CategoryTags categoryTagItem) {
        final List<String> fileNameList = new ArrayList<>();
        if (categoryTagItem != null && !TextUtils.isEmpty(categoryTagItem.getTagImgName())) {
            fileNameList.add(categoryTagItem.getTagImgName());
        }
        return fileNameList;
    }

    /**
     * AttachmentImporter is only called when there is a name to import, so a tag without an image
     * triggers no import.
     */
    private static void importTagResources(final CategoryTags categoryTagItem) {

        final List<String> fileNameList = collectTagNames(categoryTagItem);
        if (CollectionUtils.isNotEmpty(fileNameList)) {
            AttachmentImporter.importAttachments(fileNameList);
        }
    }

    /**
     * Push step. Each queued entry is expected to end in exactly one finishTagItem call, and the
     * count is set before any request is sent. Without that, a callback that finishes early could
     * drive the count to zero while other entries are still being dispatched.
     */
    static void syncTags() {

        final ConcurrentHashMap<Integer, SyncMapInfo> syncInfos = DataSyncHelper.getSyncMap("CategoryTags");
        // With nothing queued, the count is forced to zero and finishTagItem runs once. That takes
        // it to -1, which still passes the <= 0 check, so the note push starts.
        if (syncInfos == null || syncInfos.size() == 0) {
            pendingPushCount = 0;
            finishTagItem();
            return;
        }

        // For example, three queued entries set the count to 3, and the note push starts after the
        // third finishTagItem.
        pendingPushCount = syncInfos.size();
        Set<Map.Entry<Integer, SyncMapInfo>> entrySet = syncInfos.entrySet();
        for (Map.Entry<Integer, SyncMapInfo> entry : entrySet) {
            final SyncMapInfo syncInfo = entry.getValue();

            final CategoryTagDao categoryTagDao = new CategoryTagDao();
            // The row is loaded by the entry's local id (CId). It is null when the tag was removed
            // locally after the entry was queued.
            final CategoryTags curCategoryTags = categoryTagDao.getTagById(syncInfo.getCId());
            switch (syncInfo.getOperateType()) {
                case 1:
                    if (curCategoryTags != null) {
                        uploadTag(curCategoryTags);
                    } else {
                        DataSyncHelper.removeSyncInfo("CategoryTags", syncInfo.getCId(), true);
                        finishTagItem();
                    }
                    break;
                case 2:
                    // An update needs a server id. A tag without one never reached the server, so
                    // its entry is dropped as done.
                    if (curCategoryTags != null && curCategoryTags.getSID() > 0) {
                        // The server's own sync record for this SID decides which side wins.
                        SyncMapInfoApi.getSyncInfo("CategoryTags", curCategoryTags.getSID(), new ResultCallback<SyncMapInfo>() {
                            @Override
                            public void onError(String errorMessage) {
                                DataSyncHelper.removeSyncInfo("CategoryTags", syncInfo.getCId(), false);
                                finishTagItem();
                            }

                            @Override
                            public void onSuccess(SyncMapInfo syncMapInfo) {
                                if (syncMapInfo != null) {
                                    switch (syncMapInfo.getOperateType()) {
                                        // The server's last operation on this tag was an add, so
                                        // the local changes are pushed.
                                        case 1: {
                                            pushTagUpdate(curCategoryTags);
                                            break;
                                        }
                                        case 2: {
                                            // Both sides changed the tag, and the later mark time
                                            // wins. Equal times go to the local side. For example,
                                            // local 500 against server 400 pushes, while local 300
                                            // against server 400 fetches the server copy.
                                            if (syncInfo.getMarkTime() >= syncMapInfo.getMarkTime()) {
                                                pushTagUpdate(curCategoryTags);
                                            } else {
                                                applyServerTag(syncMapInfo.getSId(), curCategoryTags);
                                            }
                                            break;
                                        }
                                        case 3: {
                                            // The server deleted the tag, so the local row is
                                            // deleted and the entry is cleared as a success.
                                            categoryTagDao.deleteTag(syncInfo.getCId());
                                            DataSyncHelper.removeSyncInfo("CategoryTags", syncInfo.getCId(), true);
                                            finishTagItem();
                                            break;
                                        }
                                        default: {
                                            break;
                                        }
                                    }
                                } else {
                                    // With no server record for the SID, the local update is
                                    // pushed.
                                    pushTagUpdate(curCategoryTags);
                                }
                            }
                        });
                    } else {
                        DataSyncHelper.removeSyncInfo("CategoryTags", syncInfo.getCId(), true);
                        finishTagItem();
                    }
                    break;
                case 3:
                    // A delete is only sent for a tag that has a server id. A tag deleted before
                    // it was ever uploaded just has its entry dropped.
                    if (syncInfo.getSId() > 0) {
                        CategoryTagsApi.deleteCategoryTags(syncInfo.getSId(), new ResultCallback<Boolean>() {
                            @Override
                            public void onError(String errorMessage) {
                                DataSyncHelper.removeSyncInfo("CategoryTags", syncInfo.getCId(), false);
                                finishTagItem();
                            }

                            @Override
                            public void onSuccess(Boolean result) {
                                // The server's Boolean answer becomes the success flag for the
                                // removal.
                                DataSyncHelper.removeSyncInfo("CategoryTags", syncInfo.getCId(), result);
                                finishTagItem();
                            }
                        });
                    } else {
                        DataSyncHelper.removeSyncInfo("CategoryTags", syncInfo.getCId(), true);
                        finishTagItem();
                    }
                    break;
                default:
            }
        }
    }

    /**
     * Sends a local tag's changes. Only a true result imports the image; false or an error removes
     * the entry with false. The item is counted either way.
     */
    private static void pushTagUpdate(final CategoryTags curCategoryTags) {
        CategoryTagsApi.updateCategoryTags(curCategoryTags, new ResultCallback<Boolean>() {
            @Override
            public void onError(String errorMessage) {
                DataSyncHelper.removeSyncInfo("CategoryTags", curCategoryTags.getTagID(), false);
                finishTagItem();
            }

            @Override
            public void onSuccess(Boolean result) {
                if (result) {
                    importTagResources(curCategoryTags);
                }
                DataSyncHelper.removeSyncInfo("CategoryTags", curCategoryTags.getTagID(), result);
                finishTagItem();
            }
        });
    }

    /**
     * Decrements once per finished push item. Using <= 0 rather than == 0 lets the empty-map path,
     * which reaches -1, still start NoteSync.syncNotes.
     */
    private static void finishTagItem() {
        pendingPushCount--;
        if (pendingPushCount <= 0) {
            NoteSync.syncNotes();
        }
    }

    /**
     * Pull counterpart of finishTagItem. It passes the same newTime on to NoteSync.fetchNotes.
     */
    private static void finishPullItem(long newTime) {
        pendingPullCount--;
        if (pendingPullCount <= 0) {
            NoteSync.fetchNotes(newTime);
        }
    }

    /**
     * Used when the server side of a conflict is newer: the server copy is fetched by SID and
     * written over the local row.
     */
    private static void applyServerTag(int sid, final CategoryTags curCategoryTags) {
        CategoryTagsApi.getCategoryTagsById(sid, new ResultCallback<CategoryTags>() {
            @Override
            public void onError(String errorMessage) {
                DataSyncHelper.removeSyncInfo("CategoryTags", curCategoryTags.getTagID(), false);
                finishTagItem();
            }

            @Override
            public void onSuccess(final CategoryTags categoryTagItem) {
                final boolean isSuccess = categoryTagItem != null && categoryTagItem.getSID() > 0;
                if (isSuccess) {
                    // Copying the local TagID onto the server copy makes updateTag overwrite the
                    // existing row instead of leaving the ids apart.
                    categoryTagItem.setTagID(curCategoryTags.getTagID());
                    final CategoryTagDao categoryTagDao = new CategoryTagDao();
                    categoryTagDao.updateTag(categoryTagItem);
                    DataSyncHelper.removeSyncInfo("CategoryTags", curCategoryTags.getTagID(), true);
                    finishTagItem();
                } else {
                    DataSyncHelper.removeSyncInfo("CategoryTags", curCategoryTags.getTagID(), false);
                    finishTagItem();
                }
            }
        });
    }

    /**
     * Pull step. Fetches every server sync record for "CategoryTags" since newTime and applies
     * each one locally.
     */
    static void pullTagChanges(final long newTime) {

        SyncMapInfoApi.getAllVersionSyncInfos("CategoryTags", newTime, new ResultCallback<List<SyncMapInfo>>() {
            @Override
            public void onSuccess(List<SyncMapInfo> syncMapInfoList) {
                // With a null or empty list there is nothing to count, so the counter is zeroed
                // and finishPullItem still starts the note pull.
                if (CollectionUtils.isEmpty(syncMapInfoList)) {
                    pendingPullCount = 0;
                    finishPullItem(newTime);
                    return;
                }

                // Set before the loop so every record, whether skipped, handled right away, or
                // fetched, is counted exactly once.
                pendingPullCount = syncMapInfoList.size();
                for (final SyncMapInfo curSyncMapInfo : syncMapInfoList) {
                    // A server record whose SID also has a local sync entry is not applied.
                    if (new SyncMapDao().findByTableAndSid("CategoryTags", curSyncMapInfo.getSId()) != null) {
                        finishPullItem(newTime);
                        // The change waiting here stays queued for the next round's syncTags.
                    } else {
                        switch (curSyncMapInfo.getOperateType()) {
                            case 1:
                                // Type 1: the fetched tag updates the local row with the same SID,
                                // or is inserted when no such row exists.
                                CategoryTagsApi.getCategoryTagsById(curSyncMapInfo.getSId(), new ResultCallback<CategoryTags>() {
                                    @Override
                                    public void onError(String errorMessage) {
                                        super.onError(errorMessage);
                                        finishPullItem(newTime);
                                    }

                                    @Override
                                    public void onSuccess(CategoryTags categoryTagItem) {
                                        if (categoryTagItem != null) {
                                            final CategoryTags curTagItem = new CategoryTagDao().getTagBySid(categoryTagItem.getSID());
                                            if (curTagItem != null) {
                                                new CategoryTagDao().updateTagBySid(categoryTagItem);
                                            } else {
                                                new CategoryTagDao().insertTag(categoryTagItem);
                                            }
                                        }
                                        finishPullItem(newTime);
                                    }
                                });
                                break;
                            case 2:
                                CategoryTagsApi.getCategoryTagsById(curSyncMapInfo.getSId(), new ResultCallback<CategoryTags>() {
                                    @Override
                                    public void onError(String errorMessage) {
                                        super.onError(errorMessage);
                                        finishPullItem(newTime);
                                    }

                                    @Override
                                    public void onSuccess(final CategoryTags categoryTagItem) {
                                        if (categoryTagItem != null) {

                                            final CategoryTags curTagItem = new CategoryTagDao().getTagBySid(categoryTagItem.getSID());
                                            if (curTagItem != null) {
                                                // Type 2: an existing row is only overwritten when
                                                // the server's update time is strictly greater.
                                                // Equal times keep the local row, and an unknown SID
                                                // is inserted.
                                                if (categoryTagItem.getUpdateTime() > curTagItem.getUpdateTime()) {
                                                    new CategoryTagDao().updateTagBySid(categoryTagItem);
                                                }
                                            } else {
                                                new CategoryTagDao().insertTag(categoryTagItem);
                                            }
                                        }
                                        finishPullItem(newTime);
                                    }
                                });
                                break;
                            case 3:
                                // Type 3 needs no network call. The local row with this SID is
                                // deleted, if one exists, and the record is counted at once.
                                final CategoryTags curTagItem = new CategoryTagDao().getTagBySid(curSyncMapInfo.getSId());
                                if (curTagItem != null) {
                                    new CategoryTagDao().deleteTag(curTagItem.getTagID());
                                }
                                finishPullItem(newTime);
                                break;
                            default:
                        }
                    }
                }
            }

            @Override
            public void onError(String errorMessage) {
                super.onError(errorMessage);
                // The list request failed, so no records were counted. Zeroing the counter lets
                // finishPullItem move straight on to the note pull.
                pendingPullCount = 0;
                finishPullItem(newTime);
            }
        });
    }

}
