/*
 * Uploads the local notebook change queue and pulls remote notebook changes, chaining each phase
 * into the category-tag sync once its asynchronous work is counted out. syncNoteBooks sets
 * pendingNoteBookCount to the queue size and the upload branches call finishNoteBookTask when an
 * item ends; at zero or below, CategoryTagSync.syncTags runs. pullNoteBooks does the same with
 * pendingPullCount and finishPullItem, starting CategoryTagSync.pullTagChanges. Successful creates
 * and edits also hand the notebook's server cover to AttachmentImporter. Both counters are static
 * and shared across calls.
 */
package app.sync2;

import android.text.TextUtils;

import app.database.dao.NoteBookDao;
import app.database.dao.SyncMapDao;
import app.net.api.NoteBookApi;
import app.net.api.SyncMapInfoApi;
import app.storage.AttachmentImporter;
import app.util.CollectionUtils;
import callback.ResultCallback;
import com.melvoza.obvabex.database.model.SyncMapInfo;
import com.melvoza.obvabex.module.notebook.model.NoteBook;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 笔记本同步：上传本地笔记本变更，拉取远程笔记本变更。
 */
public final class NoteBookSync {
  /**
   * Upload items of the current round not yet finished; set in syncNoteBooks, decremented by
   * finishNoteBookTask.
   */
  private static int pendingNoteBookCount;

  /**
   * Remote change records of the current pull not yet finished; set in pullNoteBooks, decremented
   * by finishPullItem.
   */
  private static int pendingPullCount;


  /**
   * Only a positive server id stores the server id. The item is counted as finished either way,
   * the failure callback included.
   */
  private static void pushNewNoteBook(final NoteBook noteBook) {
    NoteBookApi.createNoteBook(noteBook, new ResultCallback<Integer>() {
      @Override
      public void onFailure(String reason) {
        SyncStatusStore.removeSyncInfo("NoteBook", noteBook.getId(), false);
        finishNoteBookTask();
      }

      @Override
      public void onSuccess(Integer serverId) {
        // The cover import and storing the server id happen only for a positive id; the item is
        // reported with the same flag.
        final boolean uploadSuccess = serverId > 0;
        if (uploadSuccess) {
          importNoteBookCovers(noteBook);
          new NoteBookDao().updateServerId(noteBook.getId(), serverId);
        }
        SyncStatusStore.removeSyncInfo("NoteBook", noteBook.getId(), uploadSuccess);
        finishNoteBookTask();
      }
    });
  }

  /**
   * Returns a new list holding the server custom cover when present, or an empty list for a null
   * notebook or empty cover, so callers test emptiness rather than null.
   */
  public static List<String> collectNoteBookCovers(NoteBook noteBook) {
    List<String> serverCovers = new ArrayList<>();
    if (noteBook != null && !TextUtils.isEmpty(noteBook.getServerCustomCover())) {
      serverCovers.add(noteBook.getServerCustomCover());
    }
    return serverCovers;
  }

  /**
   * Imports nothing when collectNoteBookCovers finds no cover.
   */
  private static void importNoteBookCovers(NoteBook noteBook) {
    List<String> serverCovers = collectNoteBookCovers(noteBook);
    if (CollectionUtils.isNotEmpty(serverCovers)) {
      AttachmentImporter.importAttachments(serverCovers);
    }

  }


  /**
   * 上传本地笔记本同步队列中的新增、修改和删除。
   */
  static void syncNoteBooks() {
    // 先获取笔记本同步队列
    ConcurrentHashMap<Integer, SyncMapInfo> mapInfos = SyncStatusStore.getSyncMap("NoteBook");
    // With an empty queue the counter is not set, but finishNoteBookTask is still called once so
    // the tag sync is not held back.
    if (mapInfos == null || mapInfos.size() == 0) {
      finishNoteBookTask();
      return;
    }
    // Set before the loop so completions count down from the queue size; for example three entries
    // need three finishNoteBookTask calls before syncTags runs.
    pendingNoteBookCount = mapInfos.size();
    // 遍历所有笔记本同步项
    for (Map.Entry<Integer, SyncMapInfo> entry : mapInfos.entrySet()) {
      final SyncMapInfo syncMapInfo = entry.getValue();
      // getById may return null; add and modify then drop the entry with true, while delete relies
      // only on the server id stored in the queue entry.
      final NoteBook noteBook = new NoteBookDao().getById(syncMapInfo.getCId());
      switch (syncMapInfo.getOperateType()) {
        case 1: // 新增
          if (noteBook != null) {
            pushNewNoteBook(noteBook);
          } else {
            SyncStatusStore.removeSyncInfo("NoteBook", syncMapInfo.getCId(), true);
            finishNoteBookTask();
          }
          break;
        case 2: // 修改
          // Only a notebook that already has a server id is checked against the server; otherwise
          // the modify entry is dropped with true.
          final boolean isInternetNoteBook = noteBook != null && noteBook.getServerId() > 0;
          if (isInternetNoteBook) {
            SyncMapInfoApi.getSyncInfo("NoteBook", noteBook.getServerId(), new ResultCallback<SyncMapInfo>() {
              @Override
              public void onFailure(String reason) {
                SyncStatusStore.removeSyncInfo("NoteBook", syncMapInfo.getCId(), false);
                finishNoteBookTask();
              }

              @Override
              public void onSuccess(SyncMapInfo remoteInfo) {
                // A null remote record or a remote add uploads the local edit; a remote modify is
                // settled by markTime; a remote delete removes the local notebook without
                // uploading.
                if (remoteInfo != null) {
                  final int remoteOperateType = remoteInfo.getOperateType();
                  switch (remoteOperateType) {
                    case 1:
                      pushNoteBookUpdate(noteBook);
                      break;
                    case 2:
                      // Example: local markTime 900 against remote 800 uploads the local copy; 700
                      // against 800 downloads the server copy into the local row. Ties favour the
                      // local copy.
                      if (syncMapInfo.getMarkTime() >= remoteInfo.getMarkTime()) {
                        pushNoteBookUpdate(noteBook);
                      } else {
                        // 远程合并队列有更新记录，直接重新下载修改
                        // 这里需要重新绑定服务器ID和本地ID
                        relinkNoteBook(remoteInfo.getSId(), noteBook);
                      }
                      break;
                    case 3:
                      new NoteBookDao().deleteById(syncMapInfo.getCId());
                      SyncStatusStore.removeSyncInfo("NoteBook", syncMapInfo.getCId(), true);
                      finishNoteBookTask();
                      break;
                  }
                } else {
                  pushNoteBookUpdate(noteBook);
                }
              }
            });
          } else {
            SyncStatusStore.removeSyncInfo("NoteBook", syncMapInfo.getCId(), true);
            finishNoteBookTask();
          }
          break;
        case 3: // 删除
          // Without a server id there is nothing to delete remotely, so the entry is reported done
          // with true.
          if (syncMapInfo.getSId() > 0) {
            NoteBookApi.deleteNoteBook(syncMapInfo.getSId(), new ResultCallback<Boolean>() {
              @Override
              public void onFailure(String reason) {
                SyncStatusStore.removeSyncInfo("NoteBook", syncMapInfo.getCId(), false);
                finishNoteBookTask();
              }

              @Override
              public void onSuccess(Boolean success) {
                // The server's Boolean answer is passed through as the success flag.
                SyncStatusStore.removeSyncInfo("NoteBook", syncMapInfo.getCId(), success);
                finishNoteBookTask();
              }
            });
          } else {
            SyncStatusStore.removeSyncInfo("NoteBook", syncMapInfo.getCId(), true);
            finishNoteBookTask();
          }
          break;
      }
    }
  }

  /**
   * Edits the notebook on the server and, on a true answer, imports its cover; each outcome,
   * failure included, counts one finished item.
   */
  private static void pushNoteBookUpdate(final NoteBook noteBook) {
    NoteBookApi.modifyNoteBook(noteBook, new ResultCallback<Boolean>() {
      @Override
      public void onFailure(String reason) {
        SyncStatusStore.removeSyncInfo("NoteBook", noteBook.getId(), false);
        finishNoteBookTask();
      }

      @Override
      public void onSuccess(Boolean success) {
        if (success) {
          importNoteBookCovers(noteBook);
        }
        SyncStatusStore.removeSyncInfo("NoteBook", noteBook.getId(), success);
        finishNoteBookTask();
      }
    });
  }

  /**
   * Starts the tag upload once the counter drops to zero or below; with pendingNoteBookCount at 1,
   * the next call brings it to 0 and syncTags runs.
   */
  private static void finishNoteBookTask() {
    pendingNoteBookCount--;
    if(pendingNoteBookCount<=0){
      CategoryTagSync.syncTags();
    }
  }

  /**
   * Same countdown for the pull: at zero or below, tag changes since lastSyncTime are pulled.
   */
  private static void finishPullItem(long lastSyncTime) {
    pendingPullCount--;
    if(pendingPullCount<=0){
      CategoryTagSync.pullTagChanges(lastSyncTime);
    }
  }


  /**
   * 远程合并队列
   *
   * @param lastSyncTime 上次同步时间
   */
  static void pullNoteBooks(final long lastSyncTime) {
    SyncMapInfoApi.getAllVersionSyncInfos("NoteBook", lastSyncTime, new ResultCallback<List<SyncMapInfo>>() {
      @Override
      public void onFailure(String reason) {
        super.onFailure(reason);
        // A failed listing still counts as one finished pull item so the tag pull can start.
        finishPullItem(lastSyncTime);
      }

      @Override
      public void onSuccess(List<SyncMapInfo> remoteSyncList) {
        if (CollectionUtils.isEmpty(remoteSyncList)) {
          // An empty result counts one item without setting pendingPullCount.
          finishPullItem(lastSyncTime);
          return;
        }
        // 同步计数次数
        pendingPullCount = remoteSyncList.size();

        // Skipped records, deletes and downloads of types 1 to 3 each end with one finishPullItem;
        // for example a count of 3 with two skipped records reaches zero only when the remaining
        // download answers.
        for (SyncMapInfo remoteNoteMapInfo : remoteSyncList) {
          if (new SyncMapDao().findByTableAndSid("NoteBook", remoteNoteMapInfo.getSId()) != null) {
            // 客户端本地合并表中已经存在此服务器ID数据，跳过这次下载
            finishPullItem(lastSyncTime);
            // The change waiting here stays queued for the next round's syncNoteBooks.
            continue;
          }

          final int operateType = remoteNoteMapInfo.getOperateType();
          switch (operateType) {
            case 2:
            case 1:
              // 下载笔记本
              NoteBookApi.getNoteBook(remoteNoteMapInfo.getSId(), new ResultCallback<NoteBook>() {
                @Override
                public void onFailure(String reason) {
                  super.onFailure(reason);
                  finishPullItem(lastSyncTime);
                }

                @Override
                public void onSuccess(NoteBook remoteNoteBook) {
                  if (remoteNoteBook != null) {
                    final boolean exist = new NoteBookDao().getByServerId(remoteNoteBook.getServerId()) != null;
                    if (exist) {
                      new NoteBookDao().update(remoteNoteBook);
                    } else {
                      new NoteBookDao().insert(remoteNoteBook);
                    }
                  }
                  // Counted as finished whether or not a notebook came back.
                  finishPullItem(lastSyncTime);
                }
              });
              break;
            case 3:
              // 直接删除本地笔记本
              final NoteBook localNoteBook = new NoteBookDao().getByServerId(remoteNoteMapInfo.getSId());
              if (localNoteBook != null) {
                new NoteBookDao().deleteById(localNoteBook.getId());
              }
              finishPullItem(lastSyncTime);
              break;
          }
        }

      }
    });

  }

  /**
   * Downloads the server notebook and writes it over the local row under the local id, used when a
   * newer remote edit beats the local one. A null reply, one without a positive server id, or a
   * failed call reports false; every outcome counts one finished item.
   */
  private static void relinkNoteBook(final int serverId, final NoteBook noteBook) {
    NoteBookApi.getNoteBook(serverId, new ResultCallback<NoteBook>() {
      @Override
      public void onFailure(String reason) {
        SyncStatusStore.removeSyncInfo("NoteBook", noteBook.getId(), false);
        finishNoteBookTask();
      }

      @Override
      public void onSuccess(NoteBook remoteNoteBook) {
        if (remoteNoteBook != null && remoteNoteBook.getServerId() > 0) {
          // 服务器ID重新对应，保留原来的本地ID
          remoteNoteBook.setId(noteBook.getId());
          new NoteBookDao().update(remoteNoteBook);
          SyncStatusStore.removeSyncInfo("NoteBook", noteBook.getId(), true);
          finishNoteBookTask();
        } else {
          SyncStatusStore.removeSyncInfo("NoteBook", noteBook.getId(), false);
          finishNoteBookTask();
        }
      }
    });
  }

}
