/*
 * Uploads the local queue of pending common-address changes and applies the server's change
 * records to the local database. syncCommonAddresses walks the "CommonAddress" queue from
 * SyncStatusStore and, per entry's operate type, creates, updates or deletes on the server through
 * CommonAddressApi. pushNewCommonAddress, pushCommonAddressUpdate and relinkCommonAddress finish
 * those items in callbacks, each reporting the outcome to SyncStatusStore.removeSyncInfo with the
 * local id and a success flag. pullCommonAddresses fetches remote change records newer than a
 * version and downloads, overwrites or deletes local rows matched by server id, skipping server
 * ids that still have a local queue entry.
 */
package app.sync2;

import app.database.CommonAddressDao;
import app.database.dao.SyncMapDao;
import app.net.api.CommonAddressApi;
import app.net.api.SyncMapInfoApi;
import app.util.CollectionUtils;
import callback.ResultCallback;
import com.melvoza.obvabex.database.model.SyncMapInfo;
import com.melvoza.obvabex.module.traffic.database.model.CommonAddressBean;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CommonAddressSync {
  
  /**
   * Creates the address on the server; only a positive returned id counts as success. A zero or
   * negative id, or a failed call, reports the item with false and leaves the local row unchanged.
   */
  private static void pushNewCommonAddress(final CommonAddressBean commonAddress) {
    CommonAddressApi.addCommonAddress(commonAddress, new ResultCallback<Integer>() {
      @Override
      public void onFailure(String reason) {
        SyncStatusStore.removeSyncInfo("CommonAddress", commonAddress.getId(), false);
      }

      @Override
      public void onSuccess(Integer addressServerId) {
        if (addressServerId > 0) {
          commonAddress.setSid(addressServerId);
          // Persisting the sid lets a later modify entry pass the sid > 0 check in
          // syncCommonAddresses; without it that entry would be dropped as local-only.
          new CommonAddressDao().update(commonAddress);
          SyncStatusStore.removeSyncInfo("CommonAddress", commonAddress.getId(), true);
        } else {
          SyncStatusStore.removeSyncInfo("CommonAddress", commonAddress.getId(), false);
        }
      }
    });
  }

  /**
   * 同步常用地址
   * 上传本地常用地址同步队列中的新增、修改和删除
   */
  static void syncCommonAddresses() {
    // One DAO instance serves the loop and is captured by the remote-check callbacks for the local
    // delete.
    final CommonAddressDao commonAddressDao = new CommonAddressDao();
    ConcurrentHashMap<Integer, SyncMapInfo> syncMap = SyncStatusStore.getSyncMap("CommonAddress");
    if (syncMap == null || syncMap.size() == 0) {
      return;
    }
    for (Map.Entry<Integer, SyncMapInfo> entry : syncMap.entrySet()) {
      final SyncMapInfo addressSyncMapInfo = entry.getValue();
      // The row may be null; add and modify then drop the entry with true, while delete needs only
      // the server id kept in the queue entry.
      final CommonAddressBean commonAddress = commonAddressDao.findById(addressSyncMapInfo.getCId());
      // Operate types follow the inline comments: 1 add, 2 modify, 3 delete; any other value
      // leaves the entry untouched this round.
      switch (addressSyncMapInfo.getOperateType()) {
        case 1: // 新增
          if (commonAddress != null) {
            pushNewCommonAddress(commonAddress);
          } else {
            SyncStatusStore.removeSyncInfo("CommonAddress", addressSyncMapInfo.getCId(), true);
          }
          break;
        case 2: // 修改
          // 选择是否修改
          final boolean isInternetData = commonAddress != null && commonAddress.getSid() > 0;
          if (isInternetData) {
            // 需要检查本地和远程合并版本
            SyncMapInfoApi.getSyncInfo("CommonAddress", commonAddress.getSid(), new ResultCallback<SyncMapInfo>() {
              @Override
              public void onFailure(String reason) {
                SyncStatusStore.removeSyncInfo("CommonAddress", addressSyncMapInfo.getCId(), false);
              }

              @Override
              public void onSuccess(SyncMapInfo remoteMapInfo) {
                // The server's latest change record for the same server id decides the merge: no
                // record or a remote add uploads the local edit, a remote modify is settled by
                // markTime, a remote delete removes the local row.
                if (remoteMapInfo != null) {
                  final int remoteOperateType = remoteMapInfo.getOperateType();
                  switch (remoteOperateType) {
                    case 1:
                      pushCommonAddressUpdate(commonAddress);
                      break;
                    // Example: local markTime 1500 against remote 1200 uploads the local edit;
                    // 1000 against 1200 replaces the local row with the server copy. Equal times
                    // favour the local edit because the test is >=.
                    case 2:
                      // 本地和远程都有一个修改记录，需要比较最新的
                      if (addressSyncMapInfo.getMarkTime() >= remoteMapInfo.getMarkTime()) {
                        // 本地修改不早于远程，以本地的为准上传
                        pushCommonAddressUpdate(commonAddress);
                      } else {
                        // 远程合并队列有更新记录，直接重新下载修改
                        // 这里需要重新绑定服务器ID和本地ID
                        relinkCommonAddress(remoteMapInfo.getSId(), commonAddress);
                      }
                      break;
                    case 3:
                      // The remote delete wins over the local edit: the row is removed by local id
                      // and the entry reported done with no upload.
                      commonAddressDao.deleteById(addressSyncMapInfo.getCId());
                      SyncStatusStore.removeSyncInfo("CommonAddress", addressSyncMapInfo.getCId(), true);
                      break;
                  }
                } else {
                  pushCommonAddressUpdate(commonAddress);
                }
              }
            });
          } else {
            SyncStatusStore.removeSyncInfo("CommonAddress", addressSyncMapInfo.getCId(), true);
          }
          break;
        case 3: // 删除
          // A row that never got a server id needs no server call, so its delete is reported done
          // with true.
          if (addressSyncMapInfo.getSId() > 0) {
            // 联网删除
            CommonAddressApi.deleteCommonAddress(addressSyncMapInfo.getSId(), new ResultCallback<Boolean>() {
              @Override
              public void onFailure(String reason) {
                SyncStatusStore.removeSyncInfo("CommonAddress", addressSyncMapInfo.getCId(), false);
              }

              @Override
              public void onSuccess(Boolean deleteSuccess) {
                if (deleteSuccess) {
                  // 删除成功，移除本地合并表
                  SyncStatusStore.removeSyncInfo("CommonAddress", addressSyncMapInfo.getCId(), true);
                } else {
                  SyncStatusStore.removeSyncInfo("CommonAddress", addressSyncMapInfo.getCId(), false);
                }
              }
            });
          } else {
            SyncStatusStore.removeSyncInfo("CommonAddress", addressSyncMapInfo.getCId(), true);
          }
          break;
      }
    }
  }

  /**
   * Sends the local row as an update; only an explicit true answer reports success, a false answer
   * or a failed call reports false.
   */
  private static void pushCommonAddressUpdate(final CommonAddressBean commonAddress) {
    CommonAddressApi.updateCommonAddress(commonAddress, new ResultCallback<Boolean>() {
      @Override
      public void onFailure(String reason) {
        SyncStatusStore.removeSyncInfo("CommonAddress", commonAddress.getId(), false);
      }

      @Override
      public void onSuccess(Boolean updateSuccess) {
        if (updateSuccess) {
          SyncStatusStore.removeSyncInfo("CommonAddress", commonAddress.getId(), true);
        } else {
          SyncStatusStore.removeSyncInfo("CommonAddress", commonAddress.getId(), false);
        }
      }
    });
  }

  /**
   * Downloads the server copy by serverId and writes it over the local row while keeping the local
   * primary key, so the row is updated in place rather than duplicated.
   */
  private static void relinkCommonAddress(int serverId, final CommonAddressBean commonAddress) {
    CommonAddressApi.getCommonAddress(serverId, new ResultCallback<CommonAddressBean>() {
      @Override
      public void onFailure(String reason) {
        SyncStatusStore.removeSyncInfo("CommonAddress", commonAddress.getId(), false);
      }

      @Override
      public void onSuccess(CommonAddressBean remoteAddress) {
        // A null reply or a copy without a positive sid is treated as failure and the local row is
        // left as it was.
        if (remoteAddress != null && remoteAddress.getSid() > 0) {
          remoteAddress.setId(commonAddress.getId());
          new CommonAddressDao().update(remoteAddress);
          SyncStatusStore.removeSyncInfo("CommonAddress", commonAddress.getId(), true);
        } else {
          SyncStatusStore.removeSyncInfo("CommonAddress", commonAddress.getId(), false);
        }
      }
    });
  }

  /**
   * 远程合并队列
   *
   * @param lastVersion 上次同步时间
   */
  static void pullCommonAddresses(long lastVersion) {
    // lastVersion selects which remote change records come back; an empty result ends the pull
    // with nothing changed.
    SyncMapInfoApi.getAllVersionSyncInfos("CommonAddress", lastVersion, new ResultCallback<List<SyncMapInfo>>() {
      @Override
      public void onSuccess(List<SyncMapInfo> remoteSyncList) {
        if (CollectionUtils.isEmpty(remoteSyncList)) {
          return;
        }

        final CommonAddressDao commonAddressDao = new CommonAddressDao();
        for (SyncMapInfo remoteAddressMapInfo : remoteSyncList) {
          if (new SyncMapDao().findByTableAndSid("CommonAddress", remoteAddressMapInfo.getSId()) != null) {
            // 客户端本地合并表中已经存在此服务器ID数据，跳过这次下载
            // The change waiting here stays queued for the next round's syncCommonAddresses.
            continue;
          }
          // Types 1 and 2 both download the full server copy; type 3 deletes locally without a
          // download.
          switch (remoteAddressMapInfo.getOperateType()) {
            case 1:
            case 2:
              CommonAddressApi.getCommonAddress(remoteAddressMapInfo.getSId(), new ResultCallback<CommonAddressBean>() {
                @Override
                public void onSuccess(CommonAddressBean remoteAddress) {
                  if (remoteAddress != null) {
                    // Matching is by server id: an existing row keeps its local id and is
                    // overwritten, otherwise the server copy is inserted as a new row.
                    final CommonAddressBean localAddress = commonAddressDao.findBySid(remoteAddress.getSid());
                    final boolean exist = localAddress != null;
                    if (exist) {
                      remoteAddress.setId(localAddress.getId());
                      commonAddressDao.update(remoteAddress);
                    } else {
                      commonAddressDao.insert(remoteAddress);
                    }
                  }
                }
              });
              break;
            case 3:
              // 直接删除本地常用地址
              final CommonAddressBean commonAddress = commonAddressDao.findBySid(remoteAddressMapInfo.getSId());
              // A remote delete for an address not stored locally is ignored.
              if (commonAddress != null) {
                commonAddressDao.deleteById(commonAddress.getId());
              }
              break;
          }
        }

      }
    });

  }
}
