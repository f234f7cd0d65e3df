/*
 * Keeps notes in step with the server in two passes. syncNotes pushes each queued local note
 * change; for edits, it first reads the server's latest sync entry to choose between pushing the
 * local note and taking the server version. fetchNotes applies server entries newer than a sync
 * time locally. Each pass sets a static counter to its entry count, and every callback path
 * decrements it; at zero or below, NotesNoteBookSync.syncNotesNoteBooks or pullNotesNoteBooks
 * runs. After a successful push, the server file paths a note references go to AttachmentImporter.
 */
package app.sync2;

import android.text.TextUtils;

import com.melvoza.obvabex.database.model.Notes;
import com.melvoza.obvabex.database.model.Notes_Attachment;
import com.melvoza.obvabex.database.model.Notes_Image;
import com.melvoza.obvabex.database.model.Notes_Video;
import com.melvoza.obvabex.database.model.Notes_Voice;
import com.melvoza.obvabex.database.model.SyncMapInfo;
import com.melvoza.obvabex.module.camera.model.Content;
import com.melvoza.obvabex.module.camera.model.IVContentItem;
import com.melvoza.obvabex.module.todolist.model.Todo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import callback.ResultCallback;
import app.database.dao.NotesDao;
import app.net.api.NotesApi;
import app.net.api.SyncMapInfoApi;
import app.database.dao.SyncMapDao;
import app.storage.AttachmentImporter;
import app.util.CollectionUtils;
import app.util.GsonUtil;

public final class NoteSync {
    /**
     * Outstanding entries of the current syncNotes round. Every push branch calls
     * onNoteSyncFinished once, and the notes-notebook push starts only when this falls to zero or
     * below.
     */
    private static int pendingSyncCount;
    /**
     * Outstanding entries of the current fetchNotes round, counted down the same way through
     * onFetchStepDone.
     */
    private static int pendingFetchCount;

    private static void uploadNewNote(final Notes note) {
        NotesApi.addNotes(note, new ResultCallback<Notes>() {
            @Override public void onError(String error) {
                DataSyncHelper.removeSyncInfo("Notes", note.getNotesID(), false);
                onNoteSyncFinished();
            }

            @Override public void onSuccess(Notes result) {
                // A result without a positive server id counts as a failed upload. On success,
                // files are imported first. The local NotesID is then copied onto the server copy
                // so NotesDao.update writes the returned fields to the existing row.
                if (result != null && result.getSID() > 0) {
                    importNoteFiles(note);
                    result.setNotesID(note.getNotesID());
                    new NotesDao().update(result);
                    DataSyncHelper.removeSyncInfo("Notes", note.getNotesID(), true);
                    onNoteSyncFinished();
                } else {
                    DataSyncHelper.removeSyncInfo("Notes", note.getNotesID(), false);
                    onNoteSyncFinished();
                }
            }
        });
    }

    public static List<String> collectNoteFilePaths(Notes note) {
        List<String> filePaths = new ArrayList<>();
        if (note == null)
            return filePaths;

        // 图片文件
        if (CollectionUtils.isNotEmpty(note.getListImage())) {
            for (Notes_Image image : note.getListImage()) {
                if (!TextUtils.isEmpty(image.getServerPath()))
                    filePaths.add(image.getServerPath());
                if (!TextUtils.isEmpty(image.getServerPreview()))
                    filePaths.add(image.getServerPreview());
                if (!TextUtils.isEmpty(image.getContentJson())) {
                    // If GsonUtil returns null for the JSON, the image contributes only its own
                    // path and preview.
                    Content content = GsonUtil.fromJsonClass(image.getContentJson(), Content.class);
                    if (content != null) {
                        if (content.getCover() != null && !TextUtils.isEmpty(content.getCover().getPath()))
                            filePaths.add(content.getCover().getPath());
                        if (CollectionUtils.isNotEmpty(content.getItems())) {
                            for (IVContentItem item : content.getItems()) {
                                // Only content items of type "voice" add a path; other item types
                                // are ignored.
                                if (TextUtils.equals(item.getType(), "voice") && !TextUtils.isEmpty(item.getPath()))
                                    filePaths.add(item.getPath());
                            }
                        }
                    }
                }
            }
        }

        // 录音文件
        if (CollectionUtils.isNotEmpty(note.getListVoice())) {
            for (Notes_Voice voice : note.getListVoice()) {
                if (!TextUtils.isEmpty(voice.getServerPath()))
                    filePaths.add(voice.getServerPath());
            }
        }

        // 视频文件
        if (CollectionUtils.isNotEmpty(note.getListVideo())) {
            for (Notes_Video video : note.getListVideo()) {
                if (!TextUtils.isEmpty(video.getServerFileName()))
                    filePaths.add(video.getServerFileName());
                if (!TextUtils.isEmpty(video.getServerPreview()))
                    filePaths.add(video.getServerPreview());
            }
        }

        // 附件文件
        if (CollectionUtils.isNotEmpty(note.getListAttachment())) {
            for (Notes_Attachment attachment : note.getListAttachment()) {
                if (!TextUtils.isEmpty(attachment.getServerPath()))
                    filePaths.add(attachment.getServerPath());
            }
        }

        // 待办事项的文件
        if (note.getTodoList() != null && CollectionUtils.isNotEmpty(note.getTodoList().getTodos())) {
            for (Todo todo : note.getTodoList().getTodos()) {
                if (!TextUtils.isEmpty(todo.getServerVoiceFileName()))
                    filePaths.add(todo.getServerVoiceFileName());
                if (CollectionUtils.isNotEmpty(todo.getChildTodos())) {
                    for (Todo childTodo : todo.getChildTodos()) {
                        if (!TextUtils.isEmpty(childTodo.getServerVoiceFileName()))
                            filePaths.add(childTodo.getServerVoiceFileName());
                    }
                }
            }
        }

        return filePaths;
    }

    private static void importNoteFiles(Notes note) {
        List<String> filePaths = collectNoteFilePaths(note);
        // AttachmentImporter is only called when at least one path was found.
        if (CollectionUtils.isNotEmpty(filePaths))
            AttachmentImporter.importAttachments(filePaths);
    }

    static void syncNotes() {
        ConcurrentHashMap<Integer, SyncMapInfo> notesSyncMap = DataSyncHelper.getSyncMap("Notes");
        if (notesSyncMap == null || notesSyncMap.size() == 0) {
            // With nothing queued, the counter is not set but is decremented once here. A counter
            // left at zero or below by an earlier round, or the initial 0, therefore still starts
            // the notes-notebook push.
            onNoteSyncFinished();
            return;
        }
        // Set before any request is sent, so entries finished synchronously inside the loop cannot
        // reach zero early. Example: three entries count 3, 2, 1, 0, and only the third completion
        // starts the next step.
        pendingSyncCount = notesSyncMap.size();
        for (Map.Entry<Integer, SyncMapInfo> entry : notesSyncMap.entrySet()) {
            final SyncMapInfo syncInfo = entry.getValue();
            // The note is loaded by the entry's local id; null means it was removed locally after
            // being queued.
            final Notes note = new NotesDao().findById(syncInfo.getCId());
            switch (syncInfo.getOperateType()) {
                case 1: // 新增

                    if (note != null) {
                        uploadNewNote(note);
                    } else {
                        DataSyncHelper.removeSyncInfo("Notes", syncInfo.getCId(), true);
                        NoteSync.onNoteSyncFinished();
                    }
                    break;
                case 2: // 修改

                    if (note != null) {// 获取服务端最新修改同步记录
                        // Asks the server for its latest sync entry for this note's server id
                        // before deciding which side wins.
                        SyncMapInfoApi.getSyncInfo("Notes", note.getSID(), new ResultCallback<SyncMapInfo>() {
                            @Override public void onError(String error) {
                                DataSyncHelper.removeSyncInfo("Notes", syncInfo.getCId(), false);
                                NoteSync.onNoteSyncFinished();
                            }

                            @Override public void onSuccess(SyncMapInfo result) {
                                if (result != null) {

                                    switch (result.getOperateType()) {
                                        case 1: // 服务端也是新增操作

                                            updateNoteRemote(note);
                                            break;
                                        case 2: // 服务端也是修改操作

                                            // Ties go to the local note: a local mark time of 100
                                            // against a server 100 pushes, while a local 90
                                            // against a server 100 takes the server note via
                                            // applyRemoteNote.
                                            if (syncInfo.getMarkTime() >= result.getMarkTime()) {
                                                updateNoteRemote(note);
                                            } else {
                                                applyRemoteNote(result.getSId(), note);
                                            }
                                            break;
                                        case 3: // 服务端删除记录代替修改记录

                                            // A server-side delete wins over the local edit, so
                                            // the local note is soft-deleted and the entry closed
                                            // as successful.
                                            new NotesDao().softDelete(syncInfo.getCId());
                                            DataSyncHelper.removeSyncInfo("Notes", syncInfo.getCId(), true);
                                            NoteSync.onNoteSyncFinished();
                                            break;
                                    }
                                } else {

                                    // No server entry means no competing change, so the local edit
                                    // is pushed.
                                    updateNoteRemote(note);
                                }
                            }
                        });
                    } else {
                        // An edit entry whose note is gone is closed as successful without a
                        // request.
                        DataSyncHelper.removeSyncInfo("Notes", syncInfo.getCId(), true);
                        NoteSync.onNoteSyncFinished();
                    }
                    break;
                case 3: // 删除

                    // Only entries with a server id are deleted remotely; a note that never
                    // reached the server is closed locally.
                    if (syncInfo.getSId() > 0) { // 服务端有数据，可删除
                        NotesApi.deleteNotes(syncInfo.getSId(), new ResultCallback<Boolean>() {
                            @Override public void onError(String error) {
                                DataSyncHelper.removeSyncInfo("Notes", syncInfo.getCId(), false);
                                NoteSync.onNoteSyncFinished();
                            }

                            @Override public void onSuccess(Boolean result) {
                                // The server's Boolean answer is passed straight through as the
                                // success flag.
                                DataSyncHelper.removeSyncInfo("Notes", syncInfo.getCId(), result);
                                NoteSync.onNoteSyncFinished();
                            }
                        });
                    } else { // 服务端没有数据，无需删除，同步成功
                        DataSyncHelper.removeSyncInfo("Notes", syncInfo.getCId(), true);
                        NoteSync.onNoteSyncFinished();
                    }
                    break;
            }
        }
    }

    private static void updateNoteRemote(final Notes note) {
        NotesApi.updateNotes(note, new ResultCallback<Boolean>() {
            @Override public void onError(String error) {
                DataSyncHelper.removeSyncInfo("Notes", note.getNotesID(), false);
                onNoteSyncFinished();
            }

            @Override public void onSuccess(Boolean result) {
                // Files are imported only when the server accepted the update, and the same
                // Boolean is reported as the entry's outcome.
                if (result)
                    importNoteFiles(note);
                DataSyncHelper.removeSyncInfo("Notes", note.getNotesID(), result);
                onNoteSyncFinished();
            }
        });
    }

    private static void onNoteSyncFinished() {
        // Pre-decrement: with the count at 1, this call makes it 0 and starts
        // NotesNoteBookSync.syncNotesNoteBooks.
        if (--pendingSyncCount <= 0) {
            NotesNoteBookSync.syncNotesNoteBooks();
        }
    }

    private static void onFetchStepDone(long syncTime) {
        // Same countdown for the pull pass, which hands syncTime on to pullNotesNoteBooks.
        if (--pendingFetchCount <= 0) {
            NotesNoteBookSync.pullNotesNoteBooks(syncTime);
        }
    }

    /**
     * 拉取服务端最新的记事本
     */
    static void fetchNotes(final long syncTime) {
        SyncMapInfoApi.getAllVersionSyncInfos("Notes", syncTime, new ResultCallback<List<SyncMapInfo>>() {
            @Override public void onError(String error) {
                super.onError(error);
                // A failed request still counts as a finished step, so the notes-notebook pull
                // runs even when the notes pull fails.
                onFetchStepDone(syncTime);
            }

            @Override public void onSuccess(List<SyncMapInfo> result) {
                if (CollectionUtils.isEmpty(result)) {
                    onFetchStepDone(syncTime);
                    return;
                }
                // Set before the loop because skipped entries and deletes decrement synchronously
                // inside it. Example: two entries that are both already queued locally give 2, 1,
                // 0 and trigger on the second.
                pendingFetchCount = result.size();
                for (SyncMapInfo syncMapInfo : result) {
                    SyncMapInfo thisSync = new SyncMapDao().findByTableAndSid("Notes", syncMapInfo.getSId());
                    if (thisSync != null) { // 客户端已经有该笔记
                        onFetchStepDone(syncTime);// 没有调用net，需要在这里触发，防止漏掉回调
                        // The server entry is not applied. The change waiting here stays queued for
                        // the next round's syncNotes.
                        continue;
                    }

                    switch (syncMapInfo.getOperateType()) {
                        case 1: // 新增
                            NotesApi.getNotes(syncMapInfo.getSId(), new ResultCallback<Notes>() {
                                @Override public void onError(String error) {
                                    super.onError(error);
                                    onFetchStepDone(syncTime);
                                }

                                @Override public void onSuccess(Notes result) {
                                    if (result != null) { // 插入记事本
                                        // An add for a server id already present locally is
                                        // treated as an update, so a repeated pull does not insert
                                        // the note twice.
                                        Notes thisNotes = new NotesDao().findBySid(result.getSID());
                                        if (thisNotes != null) {
                                            new NotesDao().updateBySid(result);
                                        } else {
                                            new NotesDao().insert(result);
                                        }
                                    }
                                    onFetchStepDone(syncTime);
                                }
                            });
                            break;
                        case 2: // 修改

                            NotesApi.getNotes(syncMapInfo.getSId(), new ResultCallback<Notes>() {
                                @Override public void onError(String error) {
                                    super.onError(error);
                                    onFetchStepDone(syncTime);
                                }

                                @Override public void onSuccess(Notes result) {
                                    if (result != null) {

                                        // Only a strictly newer server updateTime replaces an
                                        // existing note: server 200 over local 150 updates, while
                                        // equal times keep the local row. A missing note is
                                        // inserted.
                                        Notes thisNotes = new NotesDao().findBySid(result.getSID());
                                        if (thisNotes == null) { // 记事本不存在，插入
                                            new NotesDao().insert(result);
                                        } else if (result.getUpdateTime() > thisNotes.getUpdateTime()) { // 版本更新，更新记事本
                                            new NotesDao().updateBySid(result);
                                        }
                                    }
                                    onFetchStepDone(syncTime);
                                }
                            });
                            break;
                        case 3: // 删除

                            // Deletes need no request. The local note found by server id is
                            // soft-deleted and the step counted at once.
                            Notes thisNotes = new NotesDao().findBySid(syncMapInfo.getSId());
                            if (thisNotes != null) { // 记事本存在，删除
                                new NotesDao().softDelete(thisNotes.getNotesID());
                            }
                            onFetchStepDone(syncTime);
                            break;
                    }
                }
            }
        });
    }

    private static void applyRemoteNote(int serverNoteId, final Notes currentNote) {
        // Reached when the server's edit is newer than the local one, so the server note is
        // fetched by the server's sync entry id.
        NotesApi.getNotes(serverNoteId, new ResultCallback<Notes>() {
            @Override public void onError(String error) {
                DataSyncHelper.removeSyncInfo("Notes", currentNote.getNotesID(), false);
                onNoteSyncFinished();
            }

            @Override public void onSuccess(Notes result) {
                if (result != null && result.getSID() > 0) {

                    // The fetched note takes the local NotesID before NotesDao.updateBySid writes
                    // it. The entry is closed as successful only when the server copy had a
                    // positive server id.
                    result.setNotesID(currentNote.getNotesID());
                    new NotesDao().updateBySid(result);
                    DataSyncHelper.removeSyncInfo("Notes", currentNote.getNotesID(), true);
                } else {
                    DataSyncHelper.removeSyncInfo("Notes", currentNote.getNotesID(), false);
                }
                // Both outcomes decrement the push counter once.
                onNoteSyncFinished();
            }
        });
    }
}
