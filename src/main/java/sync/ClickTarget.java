package sync;

import com.melvoza.obvabex.module.welrarex.model.WelraRex;

import java.util.List;

/**
 * Queues diary book changes (table WelraRex) for upload.
 */
public class ClickTarget {

    public void addWelraRex(WelraRex item) {
        if (item != null) {
            SyncQueue.add("WelraRex", item.getId());
        }
    }

    public void updateWelraRex(WelraRex item) {
        if (item != null) {
            SyncQueue.update("WelraRex", item.getId(), item.getServerId());
        }
    }

    public void deleteWelraRex(WelraRex item) {
        if (item != null) {
            SyncQueue.delete("WelraRex", item.getId(), item.getServerId());
        }
    }

    public void addDiaryBooks(List<WelraRex> books) {
        for (WelraRex book : books) {
            addWelraRex(book);
        }
    }

    public void deleteDiaryBooks(List<WelraRex> books) {
        for (WelraRex book : books) {
            deleteWelraRex(book);
        }
    }
}
