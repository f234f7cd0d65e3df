/*
 * Keeps favorites in step between the local store and the server, working from sync entries for
 * the "Favorite" table. syncFavorites pushes each pending local entry by its operate type: 1 adds,
 * 2 updates after comparing with the server's entry, and 3 deletes. Each outcome ends with
 * DataSyncHelper.removeSyncInfo and a success flag. pullFavorites fetches the server entries
 * changed since lastSyncTime and applies them to the local store, skipping server ids that still
 * have a local entry. Files named in a favorite's content are imported after a successful remote
 * add or update. All server calls are asynchronous, so both loops return before their results are
 * applied.
 */
package app.sync2;

import android.text.TextUtils;

import com.melvoza.obvabex.database.model.SyncMapInfo;
import com.melvoza.obvabex.module.myfavorite.model.Favorite;
import com.melvoza.obvabex.module.myfavorite.model.FavoriteContent;
import com.melvoza.obvabex.module.myfavorite.model.FavoriteContentItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.database.dao.SyncMapDao;
import app.net.api.FavoriteApi;
import app.net.api.SyncMapInfoApi;
import app.storage.AttachmentImporter;
import app.util.CollectionUtils;
import app.util.GsonUtil;
import callback.ResultCallback;
import favorite.FavoriteStoreFactory;
import types.FavoriteTypeUtils;

/**
 * 网络收藏同步
 */
public final class FavoriteSync2 {

    /**
     * 推送一个新增的网络收藏
     */
    private static void pushNewFavorite(Favorite favorite) {
        FavoriteApi.add(favorite, new ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer id) {
                // On a positive id, the attachments are imported and the server id is stored on
                // the local favorite through updateSid.
                if (id > 0) {
                    // 服务端新增成功
                    importFavoriteFiles(favorite);
                    FavoriteStoreFactory.create().updateSid(favorite.getId(), id);
                }
                // The entry is handed back with id > 0 as its success flag, so a zero or negative
                // id counts as a failed push.
                DataSyncHelper.removeSyncInfo("Favorite", favorite.getId(), id > 0);
            }

            @Override
            public void onError(String message) {
                DataSyncHelper.removeSyncInfo("Favorite", favorite.getId(), false);
            }
        });
    }

    /**
     * 收集收藏内容中的服务端文件路径。
     */
    private static List<String> collectFavoritePaths(Favorite favorite) {
        // Result order is the content's own server path first, then image and video item paths in
        // item order; any other item type is ignored.
        List<String> result = new ArrayList<>();
        if (favorite == null) {
            return result;
        }

        // The stored JSON is parsed into FavoriteContent; a null result yields an empty list.
        FavoriteContent content = GsonUtil.fromJsonClass(favorite.getContentJson(), FavoriteContent.class);
        if (content == null) {
            return result;
        }

        if (!TextUtils.isEmpty(content.getServerPath())) {
            result.add(content.getServerPath());
        }

        if (CollectionUtils.isNotEmpty(content.getContentItems())) {
            for (FavoriteContentItem item : content.getContentItems()) {
                // For items typed image, text and video with paths a, b and c, this adds a and c.
                if ((FavoriteTypeUtils.isImage(item.type) || FavoriteTypeUtils.isVideo(item.type))
                        && !TextUtils.isEmpty(item.serverPath)) {
                    result.add(item.serverPath);
                }
            }
        }

        return result;
    }

    /**
     * 处理收藏相关附件文件。
     */
    private static void importFavoriteFiles(Favorite favorite) {
        List<String> paths = collectFavoritePaths(favorite);
        if (CollectionUtils.isNotEmpty(paths)) {
            AttachmentImporter.importAttachments(paths);
        }
    }

    /**
     * 同步网络收藏。
     */
    static void syncFavorites() {
        // Each value carries the local id (getCId), the server id (getSId), the operate type and a
        // mark time.
        ConcurrentHashMap<Integer, SyncMapInfo> map = DataSyncHelper.getSyncMap("Favorite");
        if (map == null || map.size() == 0) {
            return;
        }

        for (Map.Entry<Integer, SyncMapInfo> entry : map.entrySet()) {
            SyncMapInfo syncMapInfo = entry.getValue();
            // Looked up once per entry; a null result means the local favorite no longer exists.
            Favorite favorite = FavoriteStoreFactory.create().findById(syncMapInfo.getCId());
            switch (syncMapInfo.getOperateType()) {
                case 1:
                    if (favorite != null) {
                        pushNewFavorite(favorite);
                    } else {
                        // Nothing is left to push, so the entry is removed as successful.
                        DataSyncHelper.removeSyncInfo("Favorite", syncMapInfo.getCId(), true);
                    }
                    break;
                case 2:
                    // An update can only be pushed for a favorite that has a server id; otherwise
                    // the entry is dropped as done.
                    if (favorite != null && favorite.getSid() > 0) {
                        // The server's own entry for this id decides: type 1 or a null entry
                        // pushes the local version, type 2 compares mark times, and type 3 deletes
                        // locally. Any other type matches no case and leaves the entry in place.
                        SyncMapInfoApi.getSyncInfo("Favorite", favorite.getSid(), new ResultCallback<SyncMapInfo>() {
                            @Override
                            public void onSuccess(SyncMapInfo remoteSyncMap) {
                                if (remoteSyncMap != null) {
                                    switch (remoteSyncMap.getOperateType()) {
                                        case 1:
                                            updateFavoriteRemote(favorite);
                                            break;
                                        case 2:
                                            // The local side wins ties. With local mark time 100
                                            // against remote 100 the local favorite is pushed;
                                            // with remote 120 the server copy is pulled through
                                            // mergeFavoriteRemote.
                                            if (syncMapInfo.getMarkTime() >= remoteSyncMap.getMarkTime()) {
                                                updateFavoriteRemote(favorite);
                                            } else {
                                                mergeFavoriteRemote(remoteSyncMap.getSId(), favorite);
                                            }
                                            break;
                                        case 3:
                                            // The server has deleted the favorite, so the local
                                            // one is deleted and the entry is removed as
                                            // successful.
                                            FavoriteStoreFactory.create().delete(syncMapInfo.getCId());
                                            DataSyncHelper.removeSyncInfo("Favorite", syncMapInfo.getCId(), true);
                                            break;
                                    }
                                } else {
                                    updateFavoriteRemote(favorite);
                                }
                            }

                            @Override
                            public void onError(String message) {
                                // When the lookup request fails, the entry is handed back with a
                                // false flag.
                                DataSyncHelper.removeSyncInfo("Favorite", syncMapInfo.getCId(), false);
                            }
                        });
                    } else {
                        DataSyncHelper.removeSyncInfo("Favorite", syncMapInfo.getCId(), true);
                    }
                    break;
                case 3:
                    // A remote delete is sent only for entries with a server id; an entry without
                    // one was never on the server and is dropped as done.
                    if (syncMapInfo.getSId() > 0) {
                        FavoriteApi.delete(syncMapInfo.getSId(), new ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean success) {
                                // The server's Boolean answer is passed on unchanged as the
                                // success flag.
                                DataSyncHelper.removeSyncInfo("Favorite", syncMapInfo.getCId(), success);
                            }

                            @Override
                            public void onError(String message) {
                                DataSyncHelper.removeSyncInfo("Favorite", syncMapInfo.getCId(), false);
                            }
                        });
                    } else {
                        DataSyncHelper.removeSyncInfo("Favorite", syncMapInfo.getCId(), true);
                    }
                    break;
            }
        }
    }

    /**
     * 更新远端收藏。
     */
    private static void updateFavoriteRemote(Favorite favorite) {
        FavoriteApi.update(favorite, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean success) {
                // Attachments are imported only after a true answer; the entry is handed back with
                // the same flag either way.
                if (success) {
                    // 服务端更新成功
                    importFavoriteFiles(favorite);
                }
                DataSyncHelper.removeSyncInfo("Favorite", favorite.getId(), success);
            }

            @Override
            public void onError(String message) {
                DataSyncHelper.removeSyncInfo("Favorite", favorite.getId(), false);
            }
        });
    }

    /**
     * 拉取增量收藏。
     */
    static void pullFavorites(long lastSyncTime) {
        // Requests every server entry for the table that changed after lastSyncTime.
        SyncMapInfoApi.getAllVersionSyncInfos("Favorite", lastSyncTime, new ResultCallback<List<SyncMapInfo>>() {
            @Override
            public void onSuccess(List<SyncMapInfo> allVersionSyncMaps) {
                if (CollectionUtils.isEmpty(allVersionSyncMaps)) {
                    return;
                }
                for (SyncMapInfo syncMap : allVersionSyncMaps) {
                    // When a local sync entry exists for this server id, the remote change is not
                    // applied in this pass.
                    if (new SyncMapDao().findByTableAndSid("Favorite", syncMap.getSId()) != null) {
                        // The change waiting here stays queued for the next round's syncFavorites.
                        continue;
                    }

                    switch (syncMap.getOperateType()) {
                        case 1:
                            // Type 1: the server favorite is fetched by server id, then updated
                            // locally if a row with that id exists or inserted otherwise, so
                            // replaying an add makes no duplicate.
                            FavoriteApi.getById(syncMap.getSId(), new ResultCallback<Favorite>() {
                                @Override
                                public void onSuccess(Favorite remoteFavorite) {
                                    if (remoteFavorite == null) {
                                        return;
                                    }
                                    if (FavoriteStoreFactory.create().findBySid(remoteFavorite.getSid()) != null) {
                                        FavoriteStoreFactory.create().update(remoteFavorite);
                                    } else {
                                        FavoriteStoreFactory.create().insert(remoteFavorite);
                                    }
                                }
                            });
                            break;
                        case 2:
                            FavoriteApi.getById(syncMap.getSId(), new ResultCallback<Favorite>() {
                                @Override
                                public void onSuccess(Favorite remoteFavorite) {
                                    if (remoteFavorite == null) {
                                        return;
                                    }
                                    Favorite localFavorite = FavoriteStoreFactory.create().findBySid(remoteFavorite.getSid());
                                    if (localFavorite != null) {
                                        // Type 2: only a strictly newer modifyTime replaces the
                                        // local row; a favorite missing locally is inserted.
                                        if (remoteFavorite.getModifyTime() > localFavorite.getModifyTime()) {
                                            FavoriteStoreFactory.create().update(remoteFavorite);
                                        }
                                    } else {
                                        FavoriteStoreFactory.create().insert(remoteFavorite);
                                    }
                                }
                            });
                            break;
                        case 3:
                            // Type 3 needs no request: the local favorite with that server id is
                            // deleted if one exists.
                            Favorite localFavorite = FavoriteStoreFactory.create().findBySid(syncMap.getSId());
                            if (localFavorite != null) {
                                FavoriteStoreFactory.create().delete(localFavorite.getId());
                            }
                            break;
                    }
                }
            }
        });
    }

    /**
     * 拉取远端后与本地合并。
     */
    private static void mergeFavoriteRemote(int sid, Favorite favorite) {
        // The server copy takes the local id, so it overwrites the same local row. The entry
        // counts as successful only when the copy has a positive server id.
        FavoriteApi.getById(sid, new ResultCallback<Favorite>() {
            @Override
            public void onSuccess(Favorite remoteFavorite) {
                if (remoteFavorite != null && remoteFavorite.getSid() > 0) {
                    remoteFavorite.setId(favorite.getId());
                    FavoriteStoreFactory.create().update(remoteFavorite);
                    DataSyncHelper.removeSyncInfo("Favorite", favorite.getId(), true);
                } else {
                    DataSyncHelper.removeSyncInfo("Favorite", favorite.getId(), false);
                }
            }

            @Override
            public void onError(String message) {
                DataSyncHelper.removeSyncInfo("Favorite", favorite.getId(), false);
            }
        });
    }
}
