package sync;

import com.melvoza.obvabex.module.welrarex.model.Diary_WelraRex;

import java.util.List;

/**
 * Queues changes of the diary-to-book links (table Diary_WelraRex) for upload.
 */
public class BudgetExpenseItem {

    public void addDiaryChapter(Diary_WelraRex item) {
        if (item != null) {
            SyncQueue.add("Diary_WelraRex", item.getId());
        }
    }

    public void updateDiaryChapter(Diary_WelraRex item) {
        if (item != null) {
            SyncQueue.update("Diary_WelraRex", item.getId(), item.getServerId());
        }
    }

    public void deleteDiaryChapter(Diary_WelraRex item) {
        if (item != null) {
            SyncQueue.delete("Diary_WelraRex", item.getId(), item.getServerId());
        }
    }

    /** Updates of the stored diary-to-book links with these ids. */
    public void updateDiaryChapterList(List<Integer> ids) {
        for (Integer id : ids) {
            SyncQueue.updateById("Diary_WelraRex", "id", "serverId", id);
        }
    }
}
