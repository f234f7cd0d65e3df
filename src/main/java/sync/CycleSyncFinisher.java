package sync;

import com.melvoza.obvabex.module.drawer.education.model.ClassSchedule;

/**
 * Queues class schedule (table ClassSchedule) changes for upload.
 */
public class CycleSyncFinisher {

    public void addClassSchedule(ClassSchedule item) {
        if (item != null) {
            SyncQueue.add("ClassSchedule", item.getId());
        }
    }

    public void updateClassSchedule(ClassSchedule item) {
        if (item != null) {
            SyncQueue.update("ClassSchedule", item.getId(), item.getServerId());
        }
    }

    public void deleteClassSchedule(ClassSchedule item) {
        if (item != null) {
            SyncQueue.delete("ClassSchedule", item.getId(), item.getServerId());
        }
    }
}
