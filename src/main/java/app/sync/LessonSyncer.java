/*
 * Queues sync operations for lessons under the table name "Lesson", one row per local id. Null
 * input is ignored, and nothing happens while logged out. Both onCreated and onDeleted first fetch
 * the lesson through LessonDao.findActiveById and map only the fetched copy. A lesson that lookup
 * no longer returns gets no create or delete row. Updates may turn a queued delete back into an
 * update.
 */
package app.sync;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.database.model.SyncMapInfo;
import com.melvoza.obvabex.module.drawer.education.model.Lesson;

import app.database.dao.SyncMapDao;
import app.education.LessonDao;

public class LessonSyncer {
    /**
     * Used by onCreated and onDeleted to confirm the lesson is still active.
     */
    private LessonDao lessonRepo;
    private SyncMapDao syncStore;

    public LessonSyncer(){
        lessonRepo = new LessonDao();
        syncStore = new SyncMapDao();
    }

    public void onCreated(Lesson lesson) {
        if (lesson == null) return;

        Lesson stored = lessonRepo.findActiveById(lesson.getId());
        if (stored != null) {
            boolean isLoggedIn = App.getInstance().isLoggedIn();
            if (isLoggedIn) {
                insertMapping(stored);
            }
        }
    }

    public void onUpdated(Lesson lesson) {
        if (lesson == null) return;

        boolean isLoggedIn = App.getInstance().isLoggedIn();
        if (isLoggedIn) {
            upsertMapping(lesson);
        }
    }

    public void onDeleted(Lesson lesson) {
        if (lesson == null) return;

        // Because of this lookup, onDeleted queues a delete only if it is called while
        // findActiveById still returns the lesson.
        Lesson stored = lessonRepo.findActiveById(lesson.getId());
        if (stored != null) {
            boolean isLoggedIn = App.getInstance().isLoggedIn();
            if (isLoggedIn) {
                deleteMapping(stored);
            }
        }
    }

    /**
     * 插入一条操作项到同步映射表中
     */
    private void insertMapping(Lesson lesson) {
        if (lesson == null)
            return;

        int cid = lesson.getId();

        boolean mappingExists = syncStore.existsByCid("Lesson", cid);
        if (!mappingExists) {
            // The create row passes 0 where update and delete rows pass getServerId.
            SyncMapInfo mapping = new SyncMapInfo(cid, 1, 0, "Lesson");
            syncStore.insertSyncMap(mapping);
        }
    }

    /**
     * 插入或者更新一条操作型到同步映射表中
     */
    private void upsertMapping(Lesson lesson) {
        if (lesson == null)
            return;

        int sid = lesson.getServerId();
        int cid = lesson.getId();

        // 操作类型：1 新建，2 更新，3 删除
        boolean exists = syncStore.existsByCid("Lesson", cid);
        if (!exists) {
            SyncMapInfo mapInfo = new SyncMapInfo(cid, 2, sid, "Lesson");
            syncStore.insertSyncMap(mapInfo);
        } else {
            SyncMapInfo exist = syncStore.findByTableAndCid("Lesson", cid);
            // Example: a lesson whose row holds 3 and then gets an update event is set to 2.
            if (3 == exist.getOperateType()) {
                exist.setOperateType(2);
                syncStore.updateSyncMap(exist, "Lesson", cid);
            }
        }
    }

    /**
     * 往同步映射表中添加一条删除操作
     */
    private void deleteMapping(Lesson lesson) {
        if (lesson == null)
            return;

        int cid = lesson.getId();
        int sid = lesson.getServerId();
        boolean mappingExists = syncStore.existsByCid("Lesson", cid);
        // A delete row is added only when the id has no row. An existing row of type 1, 2 or 3 is
        // left unchanged.
        if (!mappingExists) {
            SyncMapInfo mapInfo = new SyncMapInfo(cid, 3, sid, "Lesson");
            syncStore.insertSyncMap(mapInfo);
        }
    }
}
