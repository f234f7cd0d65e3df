/*
 * Reconciles local "PersonalMessage" records with the server through PersonalMessageApi and
 * PersonalRecordDao, with no counters and no follow-up step. syncMessages goes through the local
 * sync map from DataSyncHelper. By operate type it pushes new messages, reconciles updates by
 * comparing markTime with the server's sync record, or deletes the server copy. Each handled
 * outcome removes the entry with a true or false flag. pullMessages applies server sync infos
 * changed since lastSyncTime, skipping any sid that still has a local sync entry. A message has a
 * local id (getId) and a server id (getServerId). Server results take the local id before
 * updatePersonalMessage writes them.
 */
package app.sync2;

import android.text.TextUtils;

import app.database.dao.PersonalRecordDao;
import app.database.dao.SyncMapDao;
import app.net.api.PersonalMessageApi;
import app.net.api.SyncMapInfoApi;
import app.storage.AttachmentImporter;
import app.util.CollectionUtils;
import callback.ResultCallback;
import com.melvoza.obvabex.database.model.SyncMapInfo;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalChildDetail;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalResource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PersonalMessageSync2 {
    /**
     * 推送随笔到服务器
     */
    private static void pushMessage(final PersonalMessage personalMessage) {
        // The server answers with a full PersonalMessage. A positive server id in it means the add
        // was accepted.
        PersonalMessageApi.addPersonalMessage(personalMessage, new ResultCallback<PersonalMessage>() {
            @Override
            public void onError(String msg) {
                DataSyncHelper.removeSyncInfo("PersonalMessage", personalMessage.getId(), false);
            }

            @Override
            public void onSuccess(PersonalMessage result) {
                if (result != null && result.getServerId() > 0) {
                    // Attachment names are collected from the local message object that was sent,
                    // not from the server result.
                    importResources(personalMessage);

                    // 用服务器返回的数据更新本地随笔
                    result.setId(personalMessage.getId());
                    // The server result, with the local id copied onto it, is written over the
                    // local row, so the row takes on the server's fields, including its server id.
                    PersonalRecordDao.updatePersonalMessage(result);

                    // The entry is removed with true only after the local row has been updated.
                    DataSyncHelper.removeSyncInfo("PersonalMessage", personalMessage.getId(),
                            true);
                } else {
                    DataSyncHelper.removeSyncInfo("PersonalMessage", personalMessage.getId(),
                            false);
                }
            }
        });
    }

    /**
     * 遍历相关资源文件
     */
    public static List<String> collectResourcePaths(PersonalMessage personalMessage) {
        // Never returns null; a null message gives an empty list. Top-level resource file names
        // come first, then those of child details. Children with no resource or an empty file name
        // are skipped, and duplicates are kept.
        List<String> resourcePathList = new ArrayList<>();
        if (personalMessage != null) {
            // 随笔的资源文件
            if (personalMessage.getPersonalResources() != null
                && personalMessage.getPersonalResources().size() > 0) {
                for (PersonalResource personalResource : personalMessage.getPersonalResources()) {
                    if (!TextUtils.isEmpty(personalResource.getServerFilename())) {
                        resourcePathList.add(personalResource.getServerFilename());
                    }
                }
            }

            // 随笔子项中的资源文件
            if (personalMessage.getPersonalChildDetails() != null
                && personalMessage.getPersonalChildDetails().size() > 0) {
                for (PersonalChildDetail personalChildDetail : personalMessage.getPersonalChildDetails()) {
                    // The null check on the child's resource comes before reading its file name,
                    // so children without a resource are skipped safely.
                    if (personalChildDetail.getPersonalResource() != null && !TextUtils.isEmpty(
                            personalChildDetail.getPersonalResource().getServerFilename())) {
                        resourcePathList.add(
                                personalChildDetail.getPersonalResource().getServerFilename());
                    }
                }
            }
        }
        return resourcePathList;
    }

    private static void importResources(PersonalMessage personalMessage) {
        List<String> resourcePathList = collectResourcePaths(personalMessage);
        // Skips the importer call when no file names were found.
        if (CollectionUtils.isNotEmpty(resourcePathList)) {
            AttachmentImporter.importAttachments(resourcePathList);
        }
    }

    /**
     * 将本地的随笔数据与服务器端的随笔数据进行同步
     */
    static void syncMessages() {
        ConcurrentHashMap<Integer, SyncMapInfo> syncMap = DataSyncHelper.getSyncMap(
                "PersonalMessage");
        // Returns without doing anything when there are no pending local changes.
        if (syncMap == null || syncMap.size() == 0) {
            return;
        }

        for (Map.Entry<Integer, SyncMapInfo> entry : syncMap.entrySet()) {
            final SyncMapInfo syncInfo = entry.getValue();
            // Looked up by the entry's local id. The result may be null, and each case handles
            // that.
            final PersonalMessage message = PersonalRecordDao.queryMessageById(syncInfo.getCId());
            switch (syncInfo.getOperateType()) {
                // Add: the local message is pushed if it still exists. Otherwise the entry is
                // dropped with true, since there is nothing to send.
                case 1:
                    if (message != null) {
                        // 本地存在这条随笔，进行推送
                        pushMessage(message);
                    } else {
                        // 本地不存在这条随笔，清除同步记录
                        DataSyncHelper.removeSyncInfo("PersonalMessage", syncInfo.getCId(),
                                true);
                    }
                    break;
                case 2:
                    // Needs a local row with a positive server id. The id is cast with (int) to
                    // match getSyncInfo's parameter.
                    if (message != null && message.getServerId() > 0) {
                        /*
                         * 判断服务器是否存在这条随笔，如果不存在，以本地数据为准，
                         * 将本地数据上传至服务器
                         * 如果服务器存在，需要根据同步表的时间和服务器同步表的时间判断是以本地数据为准，
                         * 还是以服务器的数据为准
                         */
                        SyncMapInfoApi.getSyncInfo("PersonalMessage",
                                (int) message.getServerId(), new ResultCallback<SyncMapInfo>() {
                                    @Override
                                    public void onError(String msg) {
                                        DataSyncHelper.removeSyncInfo("PersonalMessage",
                                                syncInfo.getCId(), false);
                                    }

                                    @Override
                                    public void onSuccess(SyncMapInfo result) {
                                        // A null result means the server has no sync record for
                                        // this id, so the local message is sent as an update.
                                        if (result != null) {
                                            // 服务器有该同步记录
                                            switch (result.getOperateType()) {
                                                case 1:
                                                    // 服务器为添加状态，需要更新数据到服务器
                                                    updateMessageOnServer(message);
                                                    break;
                                                // Ties go to the local side. Equal markTime values
                                                // push the local message, and a larger server
                                                // markTime replaces the local row through
                                                // updateMessageFromServer.
                                                case 2:
                                                    // 服务器已为更新状态，需要按时间顺序操作
                                                    if (syncInfo.getMarkTime() >= result.getMarkTime()) {
                                                        // 将本地数据更新到服务器
                                                        updateMessageOnServer(message);
                                                    } else {
                                                        // 以服务器数据为准
                                                        updateMessageFromServer(result.getSId(), message);
                                                    }
                                                    break;
                                                // The row is looked up again by local id and deleted
                                                // only if it is still there. The entry is removed
                                                // with true either way.
                                                case 3:
                                                    // 服务器已经为删除状态，应以服务器为准，删除本地对应的数据
                                                    PersonalMessage localMessage = PersonalRecordDao.queryMessageById(
                                                            syncInfo.getCId());
                                                    if (localMessage != null) {
                                                        PersonalRecordDao.deletePersonalMessage(
                                                                localMessage);
                                                    }
                                                    DataSyncHelper.removeSyncInfo(
                                                            "PersonalMessage",
                                                            syncInfo.getCId(), true);
                                                    break;
                                            }
                                        } else {
                                            // 服务器无该同步记录
                                            updateMessageOnServer(message);
                                        }
                                    }
                                });
                    } else {
                        // 删除无效的同步记录
                        DataSyncHelper.removeSyncInfo("PersonalMessage", syncInfo.getCId(),
                                true);
                    }
                    break;
                case 3:
                    // A positive sid means the message reached the server, so the server copy is
                    // deleted. Otherwise only the local entry is cleared.
                    if (syncInfo.getSId() > 0) {
                        // 已上传到服务器的随笔，需要删除服务器上的数据
                        PersonalMessageApi.deletePersonalMessage(syncInfo.getSId(),
                                new ResultCallback<Boolean>() {
                                    @Override
                                    public void onError(String msg) {
                                        DataSyncHelper.removeSyncInfo("PersonalMessage",
                                                syncInfo.getCId(), false);
                                    }

                                    @Override
                                    public void onSuccess(Boolean result) {
                                        // The server's Boolean is passed straight through as the
                                        // success flag.
                                        DataSyncHelper.removeSyncInfo("PersonalMessage",
                                                syncInfo.getCId(), result);
                                    }
                                });
                    } else {
                        // 清除无效的同步记录
                        DataSyncHelper.removeSyncInfo("PersonalMessage", syncInfo.getCId(),
                                true);
                    }
                    break;
            }
        }
    }

    /**
     * A non-null result counts as success. Unlike pushMessage, the returned object is not written
     * back locally; only the attachments are imported.
     */
    private static void updateMessageOnServer(final PersonalMessage personalMessage) {
        PersonalMessageApi.updatePersonalMessage(personalMessage, new ResultCallback<PersonalMessage>() {
            @Override
            public void onError(String msg) {
                DataSyncHelper.removeSyncInfo("PersonalMessage", personalMessage.getId(),
                        false);
            }

            @Override
            public void onSuccess(PersonalMessage result) {
                if (result != null) {
                    importResources(personalMessage);

                    DataSyncHelper.removeSyncInfo("PersonalMessage", personalMessage.getId(),
                            true);
                } else {
                    DataSyncHelper.removeSyncInfo("PersonalMessage", personalMessage.getId(),
                            false);
                }
            }
        });
    }

    /**
     * 从服务器端拉取随笔
     */
    static void pullMessages(final long lastSyncTime) {
        // Only onSuccess is overridden here, so a failed list request gets ResultCallback's
        // default handling and nothing else.
        SyncMapInfoApi.getAllVersionSyncInfos("PersonalMessage", lastSyncTime,
                new ResultCallback<List<SyncMapInfo>>() {
                    @Override
                    public void onSuccess(List<SyncMapInfo> result) {
                        // An empty or null list ends the pull, with no follow-up call.
                        if (CollectionUtils.isEmpty(result)) {
                            return;
                        }

                        for (SyncMapInfo syncMapInfo : result) {
                            SyncMapInfo localSyncInfo = new SyncMapDao().findByTableAndSid(
                                    "PersonalMessage", syncMapInfo.getSId());
                            // If a local sync entry exists for the same sid, the server change is
                            // skipped. Neither side is applied in this pass.
                            if (localSyncInfo != null) {
                                // The change waiting here stays queued for the next round's
                                // syncMessages.
                                continue;
                            }
                            switch (syncMapInfo.getOperateType()) {
                                // For an update, a missing local row is inserted. Otherwise the
                                // server copy replaces it only when newer: a server modifyTime of
                                // 300 against a local 250 updates the row under its local id, and
                                // equal times leave it unchanged.
                                case 2:
                                    PersonalMessageApi.getPersonalMessage(syncMapInfo.getSId(),
                                            new ResultCallback<PersonalMessage>() {
                                                @Override
                                                public void onSuccess(PersonalMessage result) {
                                                    if (result != null) {
                                                        PersonalMessage local = PersonalRecordDao.queryMessageByServerId(
                                                                result.getServerId());
                                                        if (local == null) {
                                                            // 本地不存在该随笔
                                                            PersonalRecordDao.insertPersonalMessage(result);
                                                        } else if (result.getModifyTime() > local
                                                                .getModifyTime()) {
                                                            // 更新
                                                            result.setId(local.getId());
                                                            PersonalRecordDao.updatePersonalMessage(result);
                                                        }
                                                    }
                                                }
                                            });
                                    break;
                                // For an add, the server copy always replaces an existing local
                                // row with the same server id, keeping the local id, or is
                                // inserted as a new row.
                                case 1:
                                    PersonalMessageApi.getPersonalMessage(syncMapInfo.getSId(),
                                            new ResultCallback<PersonalMessage>() {
                                                @Override
                                                public void onSuccess(PersonalMessage result) {
                                                    if (result != null) {
                                                        PersonalMessage local = PersonalRecordDao.queryMessageByServerId(
                                                                result.getServerId());
                                                        if (local != null) {
                                                            result.setId(local.getId());
                                                            // 更新
                                                            PersonalRecordDao.updatePersonalMessage(result);
                                                        } else {
                                                            // 本地不存在该随笔，直接插入服务器数据
                                                            PersonalRecordDao.insertPersonalMessage(result);
                                                        }
                                                    }
                                                }
                                            });
                                    break;
                                // Deletion is local only: the row with this server id is removed
                                // if present.
                                case 3:
                                    // 删除服务器上已删除的随笔的本地数据
                                    PersonalMessage personalMessage = PersonalRecordDao.queryMessageByServerId(
                                            syncMapInfo.getSId());
                                    if (personalMessage != null) {
                                        PersonalRecordDao.deletePersonalMessage(personalMessage);
                                    }
                                    break;
                            }
                        }
                    }
                });
    }

    /**
     * 以服务器数据覆盖本地随笔
     */
    private static void updateMessageFromServer(int sid, final PersonalMessage personalMessage) {
        // Used when the server's markTime is newer. It fetches the server copy and writes it over
        // the local row under the local id.
        PersonalMessageApi.getPersonalMessage(sid, new ResultCallback<PersonalMessage>() {
            @Override
            public void onError(String msg) {
                DataSyncHelper.removeSyncInfo("PersonalMessage", personalMessage.getId(),
                        false);
            }

            @Override
            public void onSuccess(PersonalMessage result) {
                // A null result or a non-positive server id is handled as a failure, and the entry
                // is removed with false.
                if (result != null && result.getServerId() > 0) {
                    // 将服务器数据更新至本地
                    result.setId(personalMessage.getId());
                    PersonalRecordDao.updatePersonalMessage(result);

                    DataSyncHelper.removeSyncInfo("PersonalMessage", personalMessage.getId(),
                            true);
                } else {
                    DataSyncHelper.removeSyncInfo("PersonalMessage", personalMessage.getId(),
                            false);
                }
            }
        });
    }
}
