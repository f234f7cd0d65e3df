package sync;

import com.melvoza.obvabex.database.model.CategoryTags;

/**
 * Queues note tags (table CategoryTags) changes for upload.
 */
public class AlarmTimeDao {

    public void addCategoryTags(CategoryTags item) {
        if (item != null) {
            SyncQueue.add("CategoryTags", item.getTagID());
        }
    }

    public void updateCategoryTags(CategoryTags item) {
        if (item != null) {
            SyncQueue.update("CategoryTags", item.getTagID(), item.getSID());
        }
    }

    public void deleteCategoryTags(CategoryTags item) {
        if (item != null) {
            SyncQueue.delete("CategoryTags", item.getTagID(), item.getSID());
        }
    }
}
