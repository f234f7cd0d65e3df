/*
 * Pushes locally queued MibeTix changes to the server, applies server-side changes to local rows,
 * and hands attachment paths to AttachmentImporter after a successful push. syncAll walks the
 * "MibeTix" sync map and, for each entry, chooses an upload, an update with a conflict check, or a
 * server delete. Each of these ends in its callback by calling DataSyncHelper.removeSyncInfo,
 * passing true when the change is settled and false on failure. pullRemote reads the server's
 * change list since a timestamp and skips any SID that still has a local sync-map row, so pending
 * local edits are pushed instead of being overwritten. restoreAccount is reached from syncAll
 * only, when the server's copy is newer.
 */
package app.sync2;

import android.text.TextUtils;

import com.melvoza.obvabex.database.model.MibeTix;
import com.melvoza.obvabex.database.model.MibeTix_Image;
import com.melvoza.obvabex.database.model.MibeTix_Voice;
import com.melvoza.obvabex.database.model.SyncMapInfo;
import com.melvoza.obvabex.module.camera.model.Content;
import com.melvoza.obvabex.module.camera.model.IVContentItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.database.dao.MibeTixDao;
import app.database.dao.SyncMapDao;
import app.net.api.MibeTixApi;
import app.net.api.SyncMapInfoApi;
import app.storage.AttachmentImporter;
import app.util.CollectionUtils;
import app.util.GsonUtil;
import callback.ResultCallback;

/**
 * Syncs MibeTix rows using the same operate types as the other syncs: 1 add, 2 update, 3
 * delete. A remote delete marks rows deleted instead of removing them.
 */
public final class AccountSync {

    /**
     * 上传单条账户
     */
    private static void uploadAccount(final MibeTix account) {
        // The server answers with the new server ID, and a positive value counts as accepted.
        // Attachments are imported and the ID is written to the local row before the entry is
        // settled. A later update entry for the same row then finds a positive SID in syncAll,
        // instead of being dropped as never uploaded.
        MibeTixApi.addMibeTix(account, new ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer result) {
                if (result > 0) {
                    importAccountFiles(account);
                    MibeTixDao dao = new MibeTixDao();
                    dao.updateServerId(account.getMibeTixID(), result);
                }
                // The flag is true only for a positive ID. A zero or negative answer leaves the
                // local row without a server ID, and the entry is settled as failed.
                DataSyncHelper.removeSyncInfo("MibeTix", account.getMibeTixID(), result > 0);
            }

            @Override
            public void onError(String message) {
                // A failed request is settled the same way as a non-positive ID: no files are
                // imported and no server ID is stored.
                DataSyncHelper.removeSyncInfo("MibeTix", account.getMibeTixID(), false);
            }
        });
    }

    /**
     * 收集账户中所有文件路径
     */
    public static List<String> collectAccountPaths(MibeTix account) {
        // Paths come out in walk order. For each image this is its server file name, its preview,
        // its content cover and its voice-item paths; every voice row's server path follows. Empty
        // strings are skipped and duplicates are kept. Example: one image with a file name and a
        // preview, whose content has a cover and items [photo, voice], plus one voice row, gives 5
        // paths. A null account yields an empty list, not null.
        List<String> paths = new ArrayList<>();
        if (account == null) return paths;

        if (CollectionUtils.isNotEmpty(account.getListImage())) {
            for (MibeTix_Image image : account.getListImage()) {
                if (!TextUtils.isEmpty(image.getServerFilename())) {
                    paths.add(image.getServerFilename());
                }
                if (!TextUtils.isEmpty(image.getServerPreview())) {
                    paths.add(image.getServerPreview());
                }
                if (!TextUtils.isEmpty(image.getContentJson())) {
                    // The content JSON is parsed with Gson into Content. A null result adds
                    // nothing beyond the file name and preview already collected for this image.
                    Content content = GsonUtil.fromJsonClass(image.getContentJson(), Content.class);
                    if (content != null) {
                        if (content.getCover() != null) {
                            if (!TextUtils.isEmpty(content.getCover().getPath())) {
                                paths.add(content.getCover().getPath());
                            }
                        }
                        if (CollectionUtils.isNotEmpty(content.getItems())) {
                            for (IVContentItem item : content.getItems()) {
                                // Only items whose type is exactly "voice" contribute.
                                // TextUtils.equals treats null as unequal to "voice", so an item
                                // with no type is skipped rather than throwing.
                                if (!TextUtils.equals(item.getType(), "voice")) {
                                    continue;
                                }
                                if (!TextUtils.isEmpty(item.getVoicePath())) {
                                    paths.add(item.getVoicePath());
                                }
                            }
                        }
                    }
                }
            }
        }

        if (CollectionUtils.isNotEmpty(account.getListVoice())) {
            for (MibeTix_Voice voice : account.getListVoice()) {
                if (!TextUtils.isEmpty(voice.getServerPath())) {
                    paths.add(voice.getServerPath());
                }
            }
        }

        return paths;
    }

    /**
     * 处理账户相关的附件路径
     */
    private static void importAccountFiles(MibeTix account) {
        List<String> paths = collectAccountPaths(account);
        // The importer is called only when at least one non-empty path was found.
        if (CollectionUtils.isNotEmpty(paths)) {
            AttachmentImporter.importAttachments(paths);
        }
    }

    /**
     * 同步所有流水账数据
     */
    static void syncAll() {
        // The loop only reads values. A ConcurrentHashMap iterator is weakly consistent, so
        // entries changed by callbacks while the walk runs do not throw
        // ConcurrentModificationException.
        ConcurrentHashMap<Integer, SyncMapInfo> syncInfos = DataSyncHelper.getSyncMap("MibeTix");
        if (syncInfos == null || syncInfos.size() == 0) return;

        for (Map.Entry<Integer, SyncMapInfo> entry : syncInfos.entrySet()) {
            final SyncMapInfo syncInfo = entry.getValue();
            // The local row is looked up by the entry's CId before the operate type is checked, so
            // the delete branch performs this lookup too even though it does not use the result.
            final MibeTix account = new MibeTixDao().findById(syncInfo.getCId());
            switch (syncInfo.getOperateType()) {
                case 1:
                    if (account != null) {
                        uploadAccount(account);
                    } else {
                        // A queued add whose local row no longer exists is settled as done, since
                        // there is nothing left to upload.
                        DataSyncHelper.removeSyncInfo("MibeTix", syncInfo.getCId(), true);
                    }
                    break;
                case 2:
                    // An update can only be sent for a row that has a server ID. If the row is
                    // missing, or was never uploaded, the entry is settled as done and the loop
                    // moves on without a server call.
                    if (account == null || account.getSID() <= 0) {
                        DataSyncHelper.removeSyncInfo("MibeTix", syncInfo.getCId(), true);
                        continue;
                    }
                    // The server's latest sync record for this SID decides what happens. If no
                    // record comes back, the local row is pushed as a plain update.
                    SyncMapInfoApi.getSyncInfo("MibeTix", account.getSID(), new ResultCallback<SyncMapInfo>() {
                        @Override
                        public void onError(String message) {
                            DataSyncHelper.removeSyncInfo("MibeTix", syncInfo.getCId(), false);
                        }

                        @Override
                        public void onSuccess(SyncMapInfo remoteSyncInfo) {
                            if (remoteSyncInfo != null) {
                                switch (remoteSyncInfo.getOperateType()) {
                                    case 1: //远程插入
                                        updateAccountRemote(account);
                                        break;
                                    case 2: //远程更新
                                        // Ties go to the local side. Local mark time 1200 against
                                        // remote 1000 pushes the local row. Local 900 against
                                        // remote 1000 fetches the server copy and overwrites the
                                        // local row. 1000 against 1000 pushes.
                                        if (syncInfo.getMarkTime() >= remoteSyncInfo.getMarkTime()) {
                                            updateAccountRemote(account);
                                        } else {
                                            restoreAccount(remoteSyncInfo.getSId(), account);
                                        }
                                        break;
                                    case 3://远程删除
                                        // A server delete wins over the pending local edit. The
                                        // row is marked deleted rather than removed, and the entry
                                        // is settled as done.
                                        MibeTixDao dao = new MibeTixDao();
                                        dao.markDeleted(syncInfo.getCId());
                                        DataSyncHelper.removeSyncInfo("MibeTix", syncInfo.getCId(), true);
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                updateAccountRemote(account);
                            }
                        }
                    });
                    break;
                case 3:
                    // A delete whose row never got a server ID has nothing to remove remotely, so
                    // it is settled at once. Otherwise the server's Boolean answer is passed
                    // straight through as the flag.
                    if (syncInfo.getSId() > 0) {
                        MibeTixApi.deleteMibeTix(syncInfo.getSId(), new ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean result) {
                                DataSyncHelper.removeSyncInfo("MibeTix", syncInfo.getCId(), result);
                            }

                            @Override
                            public void onError(String message) {
                                DataSyncHelper.removeSyncInfo("MibeTix", syncInfo.getCId(), false);
                            }
                        });
                    } else {
                        DataSyncHelper.removeSyncInfo("MibeTix", syncInfo.getCId(), true);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 将本地修改更新到远程
     */
    private static void updateAccountRemote(final MibeTix account) {
        // The settlement follows uploadAccount, except that the server returns a Boolean. Files
        // are imported only on true, and that same value is passed to removeSyncInfo.
        MibeTixApi.updateMibeTix(account, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                if (result) {
                    importAccountFiles(account);
                }
                DataSyncHelper.removeSyncInfo("MibeTix", account.getMibeTixID(), result);
            }

            @Override
            public void onError(String message) {
                DataSyncHelper.removeSyncInfo("MibeTix", account.getMibeTixID(), false);
            }
        });
    }

    /**
     * 拉取远程流水账变更
     */
    static void pullRemote(final long timestamp) {
        // The server is asked for the changes recorded since timestamp. Each change is applied
        // straight to MibeTix rows; unlike syncAll, this path calls no removeSyncInfo.
        SyncMapInfoApi.getAllVersionSyncInfos("MibeTix", timestamp, new ResultCallback<List<SyncMapInfo>>() {
            @Override
            public void onSuccess(List<SyncMapInfo> syncInfos) {
                if (CollectionUtils.isEmpty(syncInfos)) {
                    return;
                }
                for (SyncMapInfo syncInfo : syncInfos) {
                    SyncMapDao mapDao = new SyncMapDao();
                    if (mapDao.findByTableAndSid("MibeTix", syncInfo.getSId()) != null) {//本地存在该SID的数据
                        // The change waiting here stays queued for the next round's syncAll.
                        continue;
                    }
                    switch (syncInfo.getOperateType()) {
                        case 1:
                            // A server insert is upserted by server ID: an existing local row is
                            // updated, and otherwise the fetched row is inserted.
                            MibeTixApi.getMibeTix(syncInfo.getSId(), new ResultCallback<MibeTix>() {
                                @Override
                                public void onSuccess(MibeTix account) {
                                    if (account != null) {
                                        MibeTixDao dao = new MibeTixDao();
                                        // Matching is by server ID. updateByServerId receives the
                                        // fetched account without the local MibeTixID copied
                                        // onto it.
                                        MibeTix localAccount = dao.findByServerId(account.getSID());
                                        if (localAccount != null) {
                                            new MibeTixDao().updateByServerId(account);
                                        } else {
                                            new MibeTixDao().insert(account);
                                        }
                                    }
                                }
                            });
                            break;
                        case 2:
                            MibeTixApi.getMibeTix(syncInfo.getSId(), new ResultCallback<MibeTix>() {
                                @Override
                                public void onSuccess(MibeTix account) {
                                    if (account != null) {
                                        MibeTixDao dao = new MibeTixDao();
                                        MibeTix localAccount = dao.findByServerId(account.getSID());
                                        if (localAccount != null) {
                                            // A server update is applied only when its updateTime
                                            // is strictly newer than the local row's. 1500 over
                                            // 1400 is applied, and 1400 over 1400 is skipped. A
                                            // server row with no local match is inserted.
                                            if (account.getUpdateTime() > localAccount.getUpdateTime()) {
                                                new MibeTixDao().updateByServerId(account);
                                            }
                                        } else {
                                            new MibeTixDao().insert(account);
                                        }
                                    }
                                }
                            });
                            break;
                        case 3:
                            // A server delete marks the local row deleted, as syncAll's
                            // remote-delete branch does. An SID with no local row is ignored. This
                            // branch runs without a server call.
                            MibeTixDao dao = new MibeTixDao();
                            MibeTix account = dao.findByServerId(syncInfo.getSId());
                            if (account != null) {
                                new MibeTixDao().markDeleted(account.getMibeTixID());
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * 用远程数据覆盖本地流水账
     */
    private static void restoreAccount(int sid, final MibeTix localAccount) {
        // The server copy is taken only when it carries a positive SID. The local MibeTixID is
        // copied onto it before the write by server ID, and the entry is then settled as done. A
        // null or SID-less answer, or an error, settles the entry as failed.
        MibeTixApi.getMibeTix(sid, new ResultCallback<MibeTix>() {
            @Override
            public void onSuccess(MibeTix account) {
                if (account != null && account.getSID() > 0) {
                    account.setMibeTixID(localAccount.getMibeTixID());
                    new MibeTixDao().updateByServerId(account);
                    DataSyncHelper.removeSyncInfo("MibeTix", localAccount.getMibeTixID(), true);
                } else {
                    DataSyncHelper.removeSyncInfo("MibeTix", localAccount.getMibeTixID(), false);
                }
            }

            @Override
            public void onError(String message) {
                DataSyncHelper.removeSyncInfo("MibeTix", localAccount.getMibeTixID(), false);
            }
        });
    }
}
