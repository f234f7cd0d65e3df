package sync;

import com.melvoza.obvabex.module.drawer.education.model.EduHomework;

/**
 * Queues homework (table EduHomework) changes for upload.
 */
public class GroupCacheRefresher {

    public void addHomework(EduHomework item) {
        if (item != null) {
            SyncQueue.add("EduHomework", item.getId());
        }
    }

    public void updateHomework(EduHomework item) {
        if (item != null) {
            SyncQueue.update("EduHomework", item.getId(), item.getServerId());
        }
    }

    public void deleteHomework(EduHomework item) {
        if (item != null) {
            SyncQueue.delete("EduHomework", item.getId(), item.getServerId());
        }
    }
}
