/*
 * Drives note synchronisation for the logged-in user: a one-time base-data download, then paged
 * incremental downloads, with notebook uploads and pulls attached. syncAllNotes is the entry
 * point, and a per-user preference flag decides whether base data is still needed. fetchBaseData
 * imports it, runs the notebook upload, clears the flag and starts incremental paging through
 * DataSyncHelper.pullAfterUploads. fetchIncrementalNotes requests one page of 50 at a stored page
 * index and, after each saved page, advances the index and calls itself again until the server
 * returns no data. The static flags incrementSyncing and fetchingBase keep a second paging loop or
 * base fetch from starting while one runs.
 */
package app.sync2;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.database.model.BaseResult;
import com.melvoza.obvabex.database.model.UserData;
import com.melvoza.obvabex.net.httpclient.HttpUserData;

import org.greenrobot.eventbus.EventBus;

import app.prefs.PrefsHelper;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;
import schedulers.Schedulers2;
import timber.log.Timber;

/**
 * 笔记数据同步：首次同步拉取基础数据，之后分页拉取增量数据，并同步笔记本。
 */
public final class NoteDataSync {

  /**
   * True while the paging loop of fetchIncrementalNotes runs; cleared when paging ends, fails or
   * finds nothing to do.
   */
  private static boolean incrementSyncing;

  /** 是否正在获取基础数据 */
  private static boolean fetchingBase;

  static void startNoteSync() {
    fetchIncrementalNotes();
  }

  private static void fetchBaseData() {
    HttpUserData.getBaseData("Notes").compose(Schedulers2.applySchedulers()).subscribe(new Observer<BaseResult<UserData>>() {
      @Override
      public void onNext(BaseResult<UserData> result) {
        if (result != null) {
          // Only code 200 with a successful save clears the base-data flag; any error leaves it
          // set so the next syncAllNotes retries.
          if (result.getCode() == 200) {
            final UserData userData = result.getData();
            try {
              saveBaseDataAndSync(userData);
              // 更新同步状态
              PrefsHelper.putBoolean(String.format("need_sync_note_base_data_%s", App.getInstance().getUserId()), false);
              // 保存成功，重新开始同步流程
              DataSyncHelper.pullAfterUploads("Notes", NoteDataSync::startNoteSync);
            } catch (Throwable t) {
              Timber.tag("NoteDataSyncService").e(t, "保存基础数据失败");
            }
          } else {
            Timber.tag("NoteDataSyncService").e("code:%s \nmessage:%s", result.getCode(), result.getMessage());
          }
        } else {
          Timber.tag("NoteDataSyncService").e("获取基础数据失败");
        }
        // Reset on all onNext paths and in onError so a later syncAllNotes can start a new fetch.
        fetchingBase = false;
      }

      @Override
      public void onError(Throwable e) {
        fetchingBase = false;
        Timber.tag("NoteDataSyncService").e(e);
      }

      @Override
      public void onSubscribe(Disposable d) {

      }

      @Override
      public void onComplete() {

      }
    });
  }


  private static void fetchIncrementalNotes() {
    if (!App.getInstance().isLoggedIn()) {
      // 未登录不同步
      incrementSyncing = false;
      return;
    }
    final int userId = App.getInstance().getUserId();
    // Paging waits until base data has been saved; the flag defaults to true, so a user with no
    // stored value goes through fetchBaseData first.
    if (PrefsHelper.getBooleanOr(String.format("need_sync_note_base_data_%s", userId), true)) {
      return;
    }
    // 获取增量笔记数据
    final int page = PrefsHelper.getIntOr(String.format("%s_note_increment_page_index", userId), 1);

    if (!PrefsHelper.getBooleanOr(String.format("need_note_increment_%s", userId), true)) {
      // 无需同步增量数据
      incrementSyncing = false;
      return;
    } else {
      incrementSyncing = true;
    }
    final int pageSize = 50;
    HttpUserData.getIncrementData("Notes", page, pageSize)
        .compose(Schedulers2.applySchedulers())
        .subscribe(new Observer<BaseResult<UserData>>() {
          @Override
          public void onNext(BaseResult<UserData> result) {
            if (result != null) {
              if (result.getCode() == 200) {
                UserData increData = result.getData();
                try {
                  if (increData != null) {
                    saveIncrementalData(increData);
                    // 这时候就保存成功了，再+1
                    PrefsHelper.putInt(String.format("%s_note_increment_page_index", userId), page + 1);
                    startNoteSync();
                    if (page == 1) {
                      // 第一页保存后通知刷新
                      EventBus.getDefault().post("event_sync_data_refresh_success");
                    }
                  } else {
                    // 获取到空数据，说明已经同步完成，不需要再同步了
                    incrementSyncing = false;
                    // 更新状态
                    PrefsHelper.putBoolean(String.format("need_note_increment_%s", userId), false);
                  }
                } catch (Throwable t) {
                  incrementSyncing = false;
                  Timber.tag("NoteDataSyncService").e(t, "保存增量数据失败");
                }
              } else {
                incrementSyncing = false;
                Timber.tag("NoteDataSyncService").e("code:%s \nmessage:%s", result.getCode(), result.getMessage());
              }
            } else {
              incrementSyncing = false;
              Timber.tag("NoteDataSyncService").e("获取第%s页增量数据失败", page);
            }
          }

          @Override
          public void onError(Throwable e) {
            incrementSyncing = false;
            Timber.tag("NoteDataSyncService").e(e);
          }

          @Override
          public void onSubscribe(Disposable d) {

          }

          @Override
          public void onComplete() {

          }
        });
  }

  private static void saveIncrementalData(UserData increData) {
    SyncStatusStore.importUserData(increData);
  }

  private static void saveBaseDataAndSync(UserData syncData) {
    SyncStatusStore.importUserData(syncData);
    NoteBookSync.syncNoteBooks();
  }

  /**
   * Downloads nothing when logged out. With base data pending it starts at most one base fetch,
   * guarded by fetchingBase; otherwise it uploads notebooks, then through pullAfterUploads resumes
   * paging and, if pullRemote is set, pulls notebook changes since lastSyncTime.
   */
  static void syncAllNotes(long lastSyncTime, boolean pullRemote) {
    if (!App.getInstance().isLoggedIn()) {
      // 未登录不下载
      return;
    }
    if (PrefsHelper.getBooleanOr(String.format("need_sync_note_base_data_%s", App.getInstance().getUserId()), true)) {
      // 初次同步，同步基础数据，然后继续流程
      if (!fetchingBase) {
        fetchingBase = true;
        fetchBaseData();
      }
    } else {
      NoteBookSync.syncNoteBooks();
      DataSyncHelper.pullAfterUploads("Notes", () -> {
        // Skipped while pages are still being fetched. The notebook push above runs either way.
        if (!incrementSyncing) {
          // 获取增量数据，结果将继续同步数据
          fetchIncrementalNotes();
        }
        if (pullRemote) {
          // 下载远程笔记本队列
          NoteBookSync.pullNoteBooks(lastSyncTime);
        }
      });
    }
  }
}
