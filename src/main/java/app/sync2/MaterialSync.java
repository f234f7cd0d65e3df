/*
 * Pushes queued local material changes to the server and pulls server-side material changes since
 * a given time. syncMaterials walks the "Material" sync map and dispatches each entry by operate
 * type: 1 add, 2 update, 3 delete. Results are recorded through DataSyncHelper.removeSyncInfo.
 * pullMaterialChanges fetches server sync records, inserts materials unknown locally, and marks
 * deleted ones. Unlike the tag and schedule sync classes, there are no counters here and no next
 * step is started when the work finishes.
 */
package app.sync2;

import android.text.TextUtils;

import app.net.api.MaterialApi;
import app.net.api.SyncMapInfoApi;
import callback.ResultCallback;
import app.database.dao.MaterialDao;
import app.database.dao.SyncMapDao;
import app.storage.AttachmentImporter;
import app.util.CollectionUtils;

import com.melvoza.obvabex.database.model.SyncMapInfo;
import com.melvoza.obvabex.module.drawer.material.model.MaterialBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class MaterialSync {

    /**
     * Sends a new material. A server id above zero is stored on the local row, the entry is
     * cleared as a success, and then attachments are imported. An error or an id of zero or less
     * clears the entry with false.
     */
    private static void uploadMaterial(final MaterialBean material) {
        MaterialApi.addMaterial(material, new ResultCallback<Integer>() {
            @Override
            public void onError(String errorMessage) {
                DataSyncHelper.removeSyncInfo("Material", material.getId(), false);
            }

            @Override
            public void onSuccess(Integer serverId) {
                boolean success = serverId > 0;
                if (success) {
                    MaterialDao.updateServerId(material.getId(), serverId);
                    DataSyncHelper.removeSyncInfo("Material", material.getId(), true);
                    importMaterialResources(material);
                } else {
                    DataSyncHelper.removeSyncInfo("Material", material.getId(), false);
                }
            }
        });
    }

    /**
     * Types 1 to 3 give the server path, and type 2 also gives a non-empty preview. For example, a
     * type 2 with a preview yields two names, while any other type or a null item yields an empty
     * list.
     */
    private static List<String> collectMaterialNames(MaterialBean material) {
        final List<String> names = new ArrayList<>();
        // Types 1 to 3 carry a server file; type 2 may also carry a preview.
        if (material != null && (material.getType() == 1
                || material.getType() == 2
                || material.getType() == 3)) {
            names.add(material.getServerPath());
            if (material.getType() == 2 && !TextUtils.isEmpty(material.getVideoPreview())) {
                names.add(material.getVideoPreview());
            }
        }
        return names;
    }

    /**
     * Only calls AttachmentImporter when there is at least one name.
     */
    private static void importMaterialResources(MaterialBean material) {
        final List<String> names = collectMaterialNames(material);
        if (CollectionUtils.isNotEmpty(names)) {
            AttachmentImporter.importAttachments(names);
        }
    }

    /**
     * Push step. An empty or null map simply returns, since no follow-up work is chained.
     */
    static void syncMaterials() {
        final ConcurrentHashMap<Integer, SyncMapInfo> syncInfos = DataSyncHelper.getSyncMap("Material");
        if (syncInfos == null
                || syncInfos.size() == 0) {
            return;
        }

        Set<Map.Entry<Integer, SyncMapInfo>> entrySet = syncInfos.entrySet();
        for (Map.Entry<Integer, SyncMapInfo> entry : entrySet) {

            final SyncMapInfo syncInfo = entry.getValue();
            // Looked up by the entry's local id. It is null when the material was removed after
            // queuing.
            final MaterialBean curMaterial = MaterialDao.findById(syncInfo.getCId());
            switch (syncInfo.getOperateType()) {
                case 1:
                    // A queued add whose row is gone is cleared as a success.
                    if (curMaterial != null) {
                        uploadMaterial(curMaterial);
                    } else {
                        DataSyncHelper.removeSyncInfo("Material", syncInfo.getCId(), true);
                    }
                    break;
                case 2:
                    // Updates are only checked against the server when the material has a server
                    // id. Otherwise the entry is dropped as done.
                    if (curMaterial != null && curMaterial.getServerId() > 0) {
                        SyncMapInfoApi.getSyncInfo("Material", curMaterial.getServerId(), new ResultCallback<SyncMapInfo>() {
                            @Override
                            public void onError(String errorMessage) {
                                DataSyncHelper.removeSyncInfo("Material", syncInfo.getCId(), false);
                            }

                            @Override
                            public void onSuccess(SyncMapInfo syncMapInfo) {
                                if (syncMapInfo != null) {
                                    switch (syncMapInfo.getOperateType()) {
                                        case 1:
                                            applyLocalMaterial(curMaterial);
                                            importMaterialResources(curMaterial);
                                            break;
                                        case 2:
                                            // Conflict: an equal or later local mark time keeps
                                            // the local side. An earlier one goes to the server
                                            // copy.
                                            if (syncInfo.getMarkTime() >= syncMapInfo.getMarkTime()) {
                                                applyLocalMaterial(curMaterial);
                                                importMaterialResources(curMaterial);
                                            } else {
                                                applyRemoteMaterial(syncMapInfo.getSId(), curMaterial);
                                            }
                                            break;
                                        case 3:
                                            // The server deleted the material, so the local row is
                                            // marked deleted and the entry is cleared as a
                                            // success.
                                            MaterialDao.markDeleted(syncInfo.getCId());
                                            DataSyncHelper.removeSyncInfo("Material", syncInfo.getCId(), true);
                                            break;
                                        default:
                                            break;
                                    }
                                } else {
                                    applyLocalMaterial(curMaterial);
                                }
                            }
                        });
                    } else {
                        DataSyncHelper.removeSyncInfo("Material", syncInfo.getCId(), true);
                    }
                    break;
                case 3:
                    // Only materials that reached the server are deleted remotely. Others just
                    // have their entry cleared.
                    if (syncInfo.getSId() > 0) {
                        MaterialApi.deleteMaterial(syncInfo.getSId(), new ResultCallback<Boolean>() {
                            @Override
                            public void onError(String errorMessage) {
                                DataSyncHelper.removeSyncInfo("Material", syncInfo.getCId(), false);
                            }

                            @Override
                            public void onSuccess(Boolean result) {
                                // The server's Boolean reply sets the success flag.
                                DataSyncHelper.removeSyncInfo("Material", syncInfo.getCId(), result);
                            }
                        });
                    } else {
                        DataSyncHelper.removeSyncInfo("Material", syncInfo.getCId(), true);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private static void applyLocalMaterial(final MaterialBean curMaterial) {

    }

    private static void applyRemoteMaterial(int sid, final MaterialBean curMaterial) {

    }

    /**
     * Pull step. Fetches server sync records for "Material" since newTime. A null or empty list
     * ends it with no further work.
     */
    static void pullMaterialChanges(final long newTime) {
        SyncMapInfoApi.getAllVersionSyncInfos("Material", newTime, new ResultCallback<List<SyncMapInfo>>() {
            @Override
            public void onSuccess(List<SyncMapInfo> syncMapInfoList) {
                if (CollectionUtils.isEmpty(syncMapInfoList)) {
                    return;
                }

                for (final SyncMapInfo curSyncMapInfo : syncMapInfoList) {
                    // A server record with a local sync entry for the same server id is not
                    // applied.
                    if (new SyncMapDao().findByTableAndSid("Material", curSyncMapInfo.getSId()) != null) {
                        // The change waiting here stays queued for the next round's syncMaterials.
                    } else {
                        switch (curSyncMapInfo.getOperateType()) {
                            case 1:
                                // Type 1: the fetched material is only inserted when no local row
                                // has that server id. An existing row is left unchanged.
                                MaterialApi.getMaterialByServerId(curSyncMapInfo.getSId(), new ResultCallback<MaterialBean>() {
                                    @Override
                                    public void onSuccess(MaterialBean result) {
                                        if (result != null) {
                                            MaterialBean current = MaterialDao.findByServerId(result.getServerId());
                                            if (current == null) {
                                                MaterialDao.insert(result);
                                            }
                                        }
                                    }
                                });
                                break;
                            case 2:
                                // Type 2 behaves like type 1. A material already known locally is
                                // not overwritten, so only unknown server ids are added.
                                MaterialApi.getMaterialByServerId(curSyncMapInfo.getSId(), new ResultCallback<MaterialBean>() {
                                    @Override
                                    public void onSuccess(MaterialBean result) {
                                        if (result != null) {
                                            MaterialBean current = MaterialDao.findByServerId(result.getServerId());
                                            if (current == null) {
                                                MaterialDao.insert(result);
                                            }
                                        }
                                    }
                                });
                                break;
                            case 3:
                                // Type 3 needs no fetch. The local row with this server id is
                                // marked deleted, if present.
                                MaterialBean current = MaterialDao.findByServerId(curSyncMapInfo.getSId());
                                if (current != null) {
                                    MaterialDao.markDeleted(current.getId());
                                }
                                break;
                            default:
                        }
                    }
                }
            }
        });
    }

}
