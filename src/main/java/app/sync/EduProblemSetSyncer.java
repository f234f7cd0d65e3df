/*
 * Keeps the sync map table current for problem sets under the table name "EduProblemSet". Every
 * event method returns at once on null and does no map work while no user is logged in. onCreated
 * confirms through the static ProblemSetDao.getById that the set is stored. It then queues a
 * create only if no row exists for that local id. onUpdated and onDeleted work on the object as
 * passed and use its getServerId value for the rows they add.
 */
package app.sync;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.database.model.SyncMapInfo;
import com.melvoza.obvabex.module.drawer.education.model.EduProblemSet;

import app.database.dao.SyncMapDao;
import app.education.ProblemSetDao;

public class EduProblemSetSyncer{
    /**
     * Assigned once in the constructor. Every map query and write in this class goes through it.
     */
    private SyncMapDao syncStore;

    public EduProblemSetSyncer(){
        syncStore = new SyncMapDao();
    }

    public void onCreated(EduProblemSet problemSet) {
        if (problemSet == null)
            return;

        // A null result, meaning the set is not saved under this id, ends the call with nothing
        // queued.
        EduProblemSet stored = ProblemSetDao.getById(problemSet.getId());
        if (stored != null) {
            boolean isLoggedIn = App.getInstance().isLoggedIn();
            if (isLoggedIn) {
                insertMapping(stored);
            }
        }
    }

    public void onUpdated(EduProblemSet problemSet) {
        if (problemSet == null)
            return;

        boolean isLoggedIn = App.getInstance().isLoggedIn();
        if (isLoggedIn) {
            upsertMapping(problemSet);
        }
    }

    public void onDeleted(EduProblemSet problemSet) {
        if (problemSet == null)
            return;
        // The screens soft-delete the record before they queue its deletion, so the record as
        // passed (with its server id) is mapped: a lookup would no longer find it.
        boolean isLoggedIn = App.getInstance().isLoggedIn();
        if (isLoggedIn) {
            deleteMapping(problemSet);
        }
    }

    /**
     * 插入一条操作项到同步映射表中
     */
    private void insertMapping(EduProblemSet problemSet) {
        if (problemSet == null)
            return;

        int cid = problemSet.getId();

        boolean mappingExists = syncStore.existsByCid("EduProblemSet", cid);
        if (!mappingExists) {
            // A create row passes 0 in the third argument, where update and delete rows pass the
            // set's server id.
            SyncMapInfo mapping = new SyncMapInfo(cid, 1, 0, "EduProblemSet");
            syncStore.insertSyncMap(mapping);
        }
    }

    /**
     * 插入或者更新一条操作型到同步映射表中
     */
    private void upsertMapping(EduProblemSet problemSet) {
        if (problemSet == null)
            return;

        int sid = problemSet.getServerId();
        int cid = problemSet.getId();

        // 操作类型：1 新建，2 更新，3 删除
        boolean exists = syncStore.existsByCid("EduProblemSet", cid);
        // With no row for this id, a fresh update row is added that carries the current server id.
        if (!exists) {
            SyncMapInfo mapInfo = new SyncMapInfo(cid, 2, sid, "EduProblemSet");
            syncStore.insertSyncMap(mapInfo);
        } else {
            SyncMapInfo exist = syncStore.findByTableAndCid("EduProblemSet", cid);
            // Turning a queued delete back into an update keeps one row per id. A row holding 1 or
            // 2 is left alone.
            if (3 == exist.getOperateType()) {
                exist.setOperateType(2);
                syncStore.updateSyncMap(exist, "EduProblemSet", cid);
            }
        }
    }

    /**
     * 往同步映射表中添加一条删除操作
     */
    private void deleteMapping(EduProblemSet problemSet) {
        if (problemSet == null)
            return;

        int cid = problemSet.getId();
        int sid = problemSet.getServerId();
        // Only a row holding 2 is changed here. A row holding 3 already queues the delete, so a
        // repeated delete event changes nothing.
        boolean mappingExists = syncStore.existsByCid("EduProblemSet", cid);
        // A pending update becomes a delete. A pending add stays, and the sync drops it once the
        // row is gone.
        if (!mappingExists) {
            SyncMapInfo mapInfo = new SyncMapInfo(cid, 3, sid, "EduProblemSet");
            syncStore.insertSyncMap(mapInfo);
        } else {
            SyncMapInfo exist = syncStore.findByTableAndCid("EduProblemSet", cid);
            if (2 == exist.getOperateType()) {
                exist.setOperateType(3);
                syncStore.updateSyncMap(exist, "EduProblemSet", cid);
            }
        }
    }
}
