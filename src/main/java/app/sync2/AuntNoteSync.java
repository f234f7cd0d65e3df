/*
 * Pushes locally changed aunt notes to the server and pulls remote cycle settings and notes into
 * the local database through AuntDao. syncAuntNotes visits each unsynced note and chooses its
 * action by its sync state, "add", "update" or "delete". Each AuntApi call is asynchronous and
 * writes its result back in a callback, so the loop can finish before any result arrives. For an
 * update it first loads the server copy, and that copy's state and syncTime decide which side
 * wins. pullAuntData applies one server batch: settings are matched by server id, and notes by
 * cycle-setting server id plus timestamp.
 */
package app.sync2;

import android.text.TextUtils;

import com.melvoza.obvabex.database.model.AuntData;
import com.melvoza.obvabex.module.aunt.model.AuntCycleParameterSetting;
import com.melvoza.obvabex.module.aunt.model.AuntNote;

import java.util.ArrayList;
import java.util.List;

import app.database.dao.AuntDao;
import app.net.api.AuntApi;
import app.storage.AttachmentImporter;
import app.util.CollectionUtils;
import callback.ResultCallback;

/**
 * 阿姨本体备注同步。
 */
public final class AuntNoteSync {

    /**
     * 收集阿姨备注附件。
     */
    private static List<String> collectNotePaths(AuntNote note) {
        // The list has zero or one entry: the image's server path, added only when the note, its
        // image and a non-empty path are all present.
        List<String> result = new ArrayList<>();
        if (note != null && note.getAuntNoteImage() != null && !TextUtils.isEmpty(note.getAuntNoteImage().getServerPath())) {
            result.add(note.getAuntNoteImage().getServerPath());
        }
        return result;
    }

    /**
     * 处理阿姨备注附件。
     */
    private static void importNoteFiles(AuntNote note) {
        List<String> paths = collectNotePaths(note);
        // An empty list means there is nothing to import, so AttachmentImporter is not called.
        if (CollectionUtils.isNotEmpty(paths)) {
            AttachmentImporter.importAttachments(paths);
        }
    }

    /**
     * 同步阿姨备注。
     *
     * <p>按本地 syncState 做 add/update/delete 三类推进；update 时先回查远端再比较。</p>
     */
    static void syncAuntNotes() {
        List<AuntNote> unsyncedNoteList = AuntDao.queryUnsyncedNotes();
        // A null or empty result ends the pass without any request.
        if (CollectionUtils.isEmpty(unsyncedNoteList)) {
            return;
        }
        for (AuntNote note : unsyncedNoteList) {
            // A state other than "add", "update" or "delete" matches no case, and the note is left
            // unchanged.
            switch (note.getSyncState()) {
                case "add":
                    // A note is pushed only once its cycle setting has a positive server id; until
                    // then nothing is sent and the note keeps its state.
                    if (note.getAuntCycleParameterSettingServerId() > 0) {
                        AuntApi.addAuntNote(note, new ResultCallback<AuntNote>() {
                            @Override
                            public void onSuccess(AuntNote data) {
                                // Success requires a positive server id. The returned note is
                                // written over the local one, then its image attachment is
                                // imported.
                                if (data != null && data.getServerId() > 0) {
                                    AuntDao.updateLocalNote(data);
                                    importNoteFiles(data);
                                }
                            }
                        });
                    }
                    break;
                case "update":
                    // A note with no server id has never been created remotely, so the else branch
                    // adds it instead of updating it.
                    if (note.getServerId() > 0) {
                        // The server copy is fetched first so that its own sync state and syncTime
                        // decide the outcome.
                        AuntApi.queryAuntNoteByServerId(note.getServerId(), new ResultCallback<AuntNote>() {
                            @Override
                            public void onSuccess(AuntNote data) {
                                if (data != null) {
                                    AuntNote remoteNote = data;
                                    // Copying the local row id onto the server copy lets later DAO
                                    // calls address the same local record.
                                    remoteNote.setId(note.getId());
                                    switch (remoteNote.getSyncState()) {
                                        // The server still holds the note as "add": the local edit
                                        // is sent, and on true the state is set to "normal" by
                                        // server id and the attachment is imported.
                                        case "add":
                                            AuntApi.updateAuntNote(note, new ResultCallback<Boolean>() {
                                                @Override
                                                public void onSuccess(Boolean data) {
                                                    if (data) {
                                                        AuntDao.updateNoteSyncState(remoteNote.getServerId(), "normal");
                                                        importNoteFiles(remoteNote);
                                                    }
                                                }
                                            });
                                            break;
                                        case "update":
                                            // The local side wins ties. With local syncTime 500
                                            // and remote 500 the local note is pushed; with remote
                                            // 600 the local row is overwritten with the server
                                            // copy and nothing is sent.
                                            if (note.getSyncTime() >= remoteNote.getSyncTime()) {
                                                AuntApi.updateAuntNote(note, new ResultCallback<Boolean>() {
                                                    @Override
                                                    public void onSuccess(Boolean data) {
                                                        if (data) {
                                                            AuntDao.updateNoteSyncState(remoteNote.getServerId(), "normal");
                                                            importNoteFiles(remoteNote);
                                                        }
                                                    }
                                                });
                                            } else {
                                                AuntDao.updateSyncedNote(remoteNote);
                                            }
                                            break;
                                        case "delete":
                                            // The server has deleted the note, so the local note
                                            // is removed instead of being pushed.
                                            AuntDao.deleteNote(note);
                                            break;
                                    }
                                } else {
                                    // No server copy came back, so the note is created remotely as
                                    // a new one.
                                    AuntApi.addAuntNote(note, new ResultCallback<AuntNote>() {
                                        @Override
                                        public void onSuccess(AuntNote data) {
                                            if (data != null && data.getServerId() > 0) {
                                                AuntDao.updateLocalNote(data);
                                                importNoteFiles(data);
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    } else {
                        AuntApi.addAuntNote(note, new ResultCallback<AuntNote>() {
                            @Override
                            public void onSuccess(AuntNote data) {
                                if (data != null && data.getServerId() > 0) {
                                    AuntDao.updateLocalNote(data);
                                    importNoteFiles(data);
                                }
                            }
                        });
                    }
                    break;
                case "delete":
                    // Only notes known to the server are deleted remotely; a note without a server
                    // id is left unchanged here.
                    if (note.getServerId() > 0) {
                        AuntApi.deleteAuntNote(note, new ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean data) {
                                if (data) {
                                    // On success the state is set to "normal" by server id; the
                                    // local row itself is not removed here.
                                    AuntDao.updateNoteSyncState(note.getServerId(), "normal");
                                }
                            }
                        });
                    }
                    break;
            }
        }
    }

    /**
     * 拉取阿姨周期设置和备注增量。
     */
    static void pullAuntData() {
        // One response carries both the cycle-setting list and the note list; a null response
        // applies nothing.
        AuntApi.getNeedSyncAunt(new ResultCallback<AuntData>() {
            @Override
            public void onSuccess(AuntData data) {
                if (data != null) {
                    if (CollectionUtils.isNotEmpty(data.getAuntCycleParameterSettingList())) {
                        for (AuntCycleParameterSetting remoteSetting : data.getAuntCycleParameterSettingList()) {
                            // The local row is looked up before the switch so that "add" and
                            // "update" can tell whether the setting already exists.
                            AuntCycleParameterSetting localSetting = AuntDao.queryCycleSettingByServerId(remoteSetting.getServerId());
                            switch (remoteSetting.getSyncState()) {
                                case "add":
                                    // An insert needs a positive remote id and no local row with a
                                    // server id, so a repeated "add" creates no duplicate.
                                    if (remoteSetting.getServerId() > 0 && (localSetting == null || localSetting.getServerId() == 0)) {
                                        AuntDao.insertCycleSettingFromServer(remoteSetting);
                                    }
                                    break;
                                case "update":
                                    if (localSetting != null && localSetting.getServerId() != 0) {
                                        // Only a strictly newer remote syncTime overwrites the
                                        // local row. Remote 700 over local 650 updates it; 650
                                        // over 650 changes nothing.
                                        if (remoteSetting.getSyncTime() > localSetting.getSyncTime()) {
                                            remoteSetting.setId(localSetting.getId());
                                            AuntDao.updateCycleSettingFromServer(remoteSetting);
                                        }
                                    } else {
                                        // An "update" for a setting that is missing locally, or
                                        // has no server id, is inserted as new.
                                        AuntDao.insertCycleSettingFromServer(remoteSetting);
                                    }
                                    break;
                                case "delete":
                                    // Deletes by server id whatever the local lookup found.
                                    AuntDao.deleteCycleSettingByServerId(remoteSetting.getServerId());
                                    break;
                            }
                        }
                    }

                    if (CollectionUtils.isNotEmpty(data.getAuntNoteList())) {
                        for (AuntNote remoteNote : data.getAuntNoteList()) {
                            // Notes are matched on their cycle setting's server id together with
                            // their timestamp, not on the note's own server id.
                            AuntNote localNote = AuntDao.queryNoteByServerCycleAndTime(
                                    remoteNote.getAuntCycleParameterSettingServerId(),
                                    remoteNote.getTimeStamp());
                            switch (remoteNote.getSyncState()) {
                                case "add":
                                    if (remoteNote.getServerId() > 0 && (localNote == null || localNote.getServerId() == 0)) {
                                        AuntDao.insertNoteFromServer(remoteNote);
                                    }
                                    break;
                                case "update":
                                    if (localNote != null && localNote.getServerId() != 0) {
                                        // Same rule as for settings: only a strictly newer remote
                                        // syncTime replaces the local note, which keeps its local
                                        // id.
                                        if (remoteNote.getSyncTime() > localNote.getSyncTime()) {
                                            remoteNote.setId(localNote.getId());
                                            AuntDao.updateLocalNote(remoteNote);
                                        }
                                    } else {
                                        AuntDao.insertNoteFromServer(remoteNote);
                                    }
                                    break;
                                case "delete":
                                    AuntDao.deleteNote(localNote);
                                    break;
                            }
                        }
                    }
                }
            }
        });
    }
}
