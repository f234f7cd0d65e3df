/*
 * Queues sync work for transcripts under the table name "EduTranscript", one row per local id. All
 * three event methods return on null and act only while a user is logged in. Unlike the other
 * syncers, onCreated makes no database lookup and maps the transcript object exactly as passed.
 * The private helpers add a row when none exists, or move an existing row between update (2) and
 * delete (3).
 */
package app.sync;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.database.model.SyncMapInfo;
import com.melvoza.obvabex.module.drawer.education.model.EduTranscript;

import app.database.dao.SyncMapDao;

public class EduTranscriptSyncer {
    /**
     * Created in the constructor and never replaced.
     */
    private SyncMapDao syncStore;

    public EduTranscriptSyncer(){
        syncStore = new SyncMapDao();
    }

    public void onCreated(EduTranscript transcript) {
        if (transcript == null){
            return;
        }

        // No re-read happens, so the argument's getId must already hold the saved local id, or the
        // row points at the wrong record.
        boolean isLoggedIn = App.getInstance().isLoggedIn();
        if (isLoggedIn) {
            insertMapping(transcript);
        }
    }

    public void onUpdated(EduTranscript transcript) {
        if (transcript == null){
            return;
        }

        boolean isLoggedIn = App.getInstance().isLoggedIn();
        if (isLoggedIn) {
            upsertMapping(transcript);
        }
    }

    public void onDeleted(EduTranscript transcript) {
        if (transcript == null){
            return;
        }

        // The delete row takes its server id straight from this argument, so the caller must pass
        // an object that still carries it.
        boolean isLoggedIn = App.getInstance().isLoggedIn();
        if (isLoggedIn) {
            deleteMapping(transcript);
        }
    }

    /**
     * 插入一条操作项到同步映射表中
     */
    private void insertMapping(EduTranscript transcript) {
        if (transcript == null)
            return;

        int cid = transcript.getId();

        // If any row for this id exists, nothing is inserted, whatever its operation type.
        boolean mappingExists = syncStore.existsByCid("EduTranscript", cid);
        if (!mappingExists) {
            SyncMapInfo mapping = new SyncMapInfo(cid, 1, 0, "EduTranscript");
            syncStore.insertSyncMap(mapping);
        }
    }

    /**
     * 插入或者更新一条操作型到同步映射表中
     */
    private void upsertMapping(EduTranscript transcript) {
        if (transcript == null)
            return;

        int sid = transcript.getServerId();
        int cid = transcript.getId();

        // 操作类型：1 新建，2 更新，3 删除
        boolean exists = syncStore.existsByCid("EduTranscript", cid);
        // A missing row gets type 2 and the transcript's current server id.
        if (!exists) {
            SyncMapInfo mapInfo = new SyncMapInfo(cid, 2, sid, "EduTranscript");
            syncStore.insertSyncMap(mapInfo);
        } else {
            SyncMapInfo exist = syncStore.findByTableAndCid("EduTranscript", cid);
            // Example: a transcript deleted and then edited moves from 3 to 2 and is sent as an
            // update.
            if (3 == exist.getOperateType()) {
                exist.setOperateType(2);
                syncStore.updateSyncMap(exist, "EduTranscript", cid);
            }
        }
    }

    /**
     * 往同步映射表中添加一条删除操作
     */
    private void deleteMapping(EduTranscript transcript) {
        if (transcript == null)
            return;

        int cid = transcript.getId();
        int sid = transcript.getServerId();
        boolean mappingExists = syncStore.existsByCid("EduTranscript", cid);
        // A pending update becomes a delete. A pending add stays, and the sync drops it once the
        // row is gone.
        if (!mappingExists) {
            SyncMapInfo mapInfo = new SyncMapInfo(cid, 3, sid, "EduTranscript");
            syncStore.insertSyncMap(mapInfo);
        } else {
            SyncMapInfo exist = syncStore.findByTableAndCid("EduTranscript", cid);
            // Turning an update into a delete keeps one row per id. A queued create (1) stays as
            // it is.
            if (2 == exist.getOperateType()) {
                exist.setOperateType(3);
                syncStore.updateSyncMap(exist, "EduTranscript", cid);
            }
        }
    }
}
