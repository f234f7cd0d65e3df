/*
 * Synchronises note-to-notebook links, queued under "Notes_NoteBook", between the local database
 * and the server. syncNotesNoteBooks handles each queued entry by operate type: adds and edits
 * both go through pushNotesNoteBookUpdate, edits first compared against the server's change
 * record, and deletes are cleared from the queue without a server call. pullNotesNoteBooks applies
 * remote change records newer than a time, matching local links by the server ids of their note
 * and notebook and resolving local note and notebook ids from those server ids.
 * relinkNotesNoteBook replaces a local link with the server copy when the remote edit is newer. No
 * completion counter is kept here.
 */
package app.sync2;

import app.database.dao.NoteBookDao;
import app.database.dao.NotesDao;
import app.database.dao.NotesNoteBookDao;
import app.database.dao.SyncMapDao;
import app.net.api.NotesNoteBookApi;
import app.net.api.SyncMapInfoApi;
import app.util.CollectionUtils;
import callback.ResultCallback;
import com.melvoza.obvabex.database.model.SyncMapInfo;
import com.melvoza.obvabex.module.notebook.model.Notes_NoteBook;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NotesNoteBookSync {

  static void syncNotesNoteBooks() {
    ConcurrentHashMap<Integer, SyncMapInfo> syncMap = SyncStatusStore.getSyncMap("Notes_NoteBook");
    // An absent or empty queue ends the round with nothing sent.
    if (syncMap == null || syncMap.size() == 0) {
      return;
    }
    for (Map.Entry<Integer, SyncMapInfo> entry : syncMap.entrySet()) {
      final SyncMapInfo syncMapInfo = entry.getValue();
      // 本地合并表中笔记与笔记本关系记录
      final Notes_NoteBook notesNoteBook = NotesNoteBookDao.getById(syncMapInfo.getCId());
      switch (syncMapInfo.getOperateType()) {
        case 1: // 新增
          if (notesNoteBook != null) {
            // An add uses the same update call as an edit; the server's reply then supplies the
            // link's server fields.
            pushNotesNoteBookUpdate(notesNoteBook);
          } else {
            SyncStatusStore.removeSyncInfo("Notes_NoteBook", syncMapInfo.getCId(), true);
          }
          break;
        case 2: // 修改
          // Only links that already have a server id are compared with the server; others are
          // dropped with true.
          final boolean isInternetData = notesNoteBook != null && notesNoteBook.getServerId() > 0;
          if (isInternetData) {
            // 需要检查本地和远程合并版本
            SyncMapInfoApi.getSyncInfo("Notes_NoteBook", notesNoteBook.getServerId(), new ResultCallback<SyncMapInfo>() {
              @Override
              public void onFailure(String reason) {
                SyncStatusStore.removeSyncInfo("Notes_NoteBook", syncMapInfo.getCId(), false);
              }

              @Override
              public void onSuccess(SyncMapInfo remoteMapInfo) {
                // A remote add or no remote record uploads the local link; a remote edit is
                // settled by markTime; a remote delete removes the local link by its server note
                // and notebook ids.
                if (remoteMapInfo != null) {
                  final int remoteOperateType = remoteMapInfo.getOperateType();
                  switch (remoteOperateType) {
                    case 1:
                      pushNotesNoteBookUpdate(notesNoteBook);
                      break;
                    // Example: local markTime 2000 against remote 1800 uploads; 1500 against 1800
                    // relinks to the server copy; equal times upload.
                    case 2:
                      // 本地和远程都有一个修改记录，需要比较最新的
                      if (syncMapInfo.getMarkTime() >= remoteMapInfo.getMarkTime()) {
                        // 本地修改不早于远程，以本地的为准上传
                        pushNotesNoteBookUpdate(notesNoteBook);
                      } else {
                        // 远程合并队列有更新记录，直接重新下载修改
                        // 这里需要重新绑定服务器ID和本地ID
                        relinkNotesNoteBook(remoteMapInfo.getSId(), notesNoteBook);
                      }
                      break;
                    case 3:
                      NotesNoteBookDao.deleteByServerNoteAndServerNoteBook(notesNoteBook.getServerNoteId(), notesNoteBook.getServerNoteBookId());
                      SyncStatusStore.removeSyncInfo("Notes_NoteBook", syncMapInfo.getCId(), true);
                      break;
                  }
                } else {
                  pushNotesNoteBookUpdate(notesNoteBook);
                }
              }
            });
          } else {
            SyncStatusStore.removeSyncInfo("Notes_NoteBook", syncMapInfo.getCId(), true);
          }
          break;
        case 3: // 删除
          // Local deletes are only cleared from the queue with true; no server call is made for
          // them.
          SyncStatusStore.removeSyncInfo("Notes_NoteBook", syncMapInfo.getCId(), true);
          break;
      }
    }

  }

  /**
   * A zero server id on either side reports false without a request. Otherwise the link is sent
   * and a non-null reply is stored under the local row; a null reply or failed call reports false.
   */
  private static void pushNotesNoteBookUpdate(final Notes_NoteBook notesNoteBook) {
    // 这个接口必须有笔记和笔记本ID
    if (notesNoteBook.getServerNoteId() == 0 || notesNoteBook.getServerNoteBookId() == 0) {
      SyncStatusStore.removeSyncInfo("Notes_NoteBook", notesNoteBook.getId(), false);
      return;
    }
    NotesNoteBookApi.updateNotesNoteBook(notesNoteBook, new ResultCallback<Notes_NoteBook>() {
      @Override
      public void onFailure(String reason) {
        SyncStatusStore.removeSyncInfo("Notes_NoteBook", notesNoteBook.getId(), false);
      }

      @Override
      public void onSuccess(Notes_NoteBook remoteNotesBook) {
        if (remoteNotesBook != null) {
          // The three local keys are copied over so the update hits the existing row and keeps its
          // links to the local note and notebook rows.
          remoteNotesBook.setId(notesNoteBook.getId());
          remoteNotesBook.setNoteId(notesNoteBook.getNoteId());
          remoteNotesBook.setNoteBookId(notesNoteBook.getNoteBookId());
          NotesNoteBookDao.update(remoteNotesBook);
          SyncStatusStore.removeSyncInfo("Notes_NoteBook", notesNoteBook.getId(), true);
        } else {
          SyncStatusStore.removeSyncInfo("Notes_NoteBook", notesNoteBook.getId(), false);
        }
      }
    });
  }

  /**
   * 远程合并队列
   *
   * @param lastSyncTime 上次同步时间
   */
  static void pullNotesNoteBooks(final long lastSyncTime) {

    SyncMapInfoApi.getAllVersionSyncInfos("Notes_NoteBook", lastSyncTime, new ResultCallback<List<SyncMapInfo>>() {

      @Override
      public void onSuccess(List<SyncMapInfo> syncMapInfos) {
        // An empty listing ends the pull with nothing changed.
        if (CollectionUtils.isEmpty(syncMapInfos)) {
          return;
        }
        for (SyncMapInfo notesNotebookSyncInfo : syncMapInfos) {

          final SyncMapInfo existSyncInfo = new SyncMapDao().findByTableAndSid("Notes_NoteBook", notesNotebookSyncInfo.getSId());
          if (existSyncInfo != null) {
            // 客户端本地合并表中已经存在此服务器ID数据，跳过这次下载
            // The change waiting here stays queued for the next round's syncNotesNoteBooks.
            continue;
          }
          final int operateType = notesNotebookSyncInfo.getOperateType();
          // All three types first download the link by server id; a null reply skips the record.
          NotesNoteBookApi.findNotesNoteBookById(notesNotebookSyncInfo.getSId(), new ResultCallback<Notes_NoteBook>() {
            @Override
            public void onSuccess(Notes_NoteBook remoteNotesBook) {
              if (remoteNotesBook == null) {
                return;
              }
              if (operateType == 1) {
                // 远程新建了关联，按服务器ID查出本地笔记和笔记本ID
                remoteNotesBook.setNoteId(new NotesDao().findIdBySid(remoteNotesBook.getServerNoteId()));
                remoteNotesBook.setNoteBookId(new NoteBookDao().getIdByServerId(remoteNotesBook.getServerNoteBookId()));
                NotesNoteBookDao.insertMissing(Collections.singletonList(remoteNotesBook));
              } else if (operateType == 2) {
                // A remote edit updates only a link already stored locally, matched by server note
                // and notebook ids; otherwise the record is ignored.
                final Notes_NoteBook localNotesNoteBook = NotesNoteBookDao.getByServerNoteAndServerNoteBook(remoteNotesBook.getServerNoteId(), remoteNotesBook.getServerNoteBookId());
                if (localNotesNoteBook != null) {
                  remoteNotesBook.setId(localNotesNoteBook.getId());
                  remoteNotesBook.setNoteId(localNotesNoteBook.getNoteId());
                  remoteNotesBook.setNoteBookId(localNotesNoteBook.getNoteBookId());
                  NotesNoteBookDao.update(remoteNotesBook);
                }
              } else if (operateType == 3) {
                // 删除笔记与笔记本的关联关系
                NotesNoteBookDao.deleteByServerNoteAndServerNoteBook(remoteNotesBook.getServerNoteId(), remoteNotesBook.getServerNoteBookId());
              }
            }
          });
        }
      }
    });
  }

  /**
   * A serverId above zero fetches the server copy by id; otherwise the link is looked up by its
   * server note and notebook ids. Both paths keep the local id, resolve local note and notebook
   * ids from server ids, and report false on failure or a null reply.
   */
  private static void relinkNotesNoteBook(final int serverId, final Notes_NoteBook localNotesNoteBook) {
    if (serverId > 0) {
      NotesNoteBookApi.findNotesNoteBookById(serverId, new ResultCallback<Notes_NoteBook>() {
        @Override
        public void onFailure(String reason) {
          SyncStatusStore.removeSyncInfo("Notes_NoteBook", localNotesNoteBook.getId(), false);
        }

        @Override
        public void onSuccess(Notes_NoteBook remoteNotesBook) {
          // The by-id path also requires a positive server id in the reply before overwriting.
          if (remoteNotesBook != null && remoteNotesBook.getServerId() > 0) {
            // 服务器ID重新对应，保留原来的本地ID
            remoteNotesBook.setId(localNotesNoteBook.getId());
            remoteNotesBook.setNoteId(new NotesDao().findIdBySid(remoteNotesBook.getServerNoteId()));
            remoteNotesBook.setNoteBookId(new NoteBookDao().getIdByServerId(remoteNotesBook.getServerNoteBookId()));
            NotesNoteBookDao.update(remoteNotesBook);
            SyncStatusStore.removeSyncInfo("Notes_NoteBook", localNotesNoteBook.getId(), true);
          } else {
            SyncStatusStore.removeSyncInfo("Notes_NoteBook", localNotesNoteBook.getId(), false);
          }
        }
      });
    } else {
      NotesNoteBookApi.findByServerNoteIdAndServerNoteBookId(localNotesNoteBook.getServerNoteId(), localNotesNoteBook.getServerNoteBookId(),
          new ResultCallback<Notes_NoteBook>() {
            @Override
            public void onFailure(String reason) {
              SyncStatusStore.removeSyncInfo("Notes_NoteBook", localNotesNoteBook.getId(), false);
            }

            @Override
            public void onSuccess(Notes_NoteBook remoteNotesBook) {
              if (remoteNotesBook != null) {
                // 服务器ID重新对应，保留原来的本地ID
                remoteNotesBook.setId(localNotesNoteBook.getId());
                remoteNotesBook.setNoteId(new NotesDao().findIdBySid(remoteNotesBook.getServerNoteId()));
                remoteNotesBook.setNoteBookId(new NoteBookDao().getIdByServerId(remoteNotesBook.getServerNoteBookId()));
                NotesNoteBookDao.update(remoteNotesBook);
                SyncStatusStore.removeSyncInfo("Notes_NoteBook", localNotesNoteBook.getId(), true);
              } else {
                SyncStatusStore.removeSyncInfo("Notes_NoteBook", localNotesNoteBook.getId(), false);
              }
            }
          });
    }
  }
}
