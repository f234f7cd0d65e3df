package sync;

import com.melvoza.obvabex.database.model.Diary_Skins;

/**
 * Queues the user's diary skins (table Diary_Skins) for upload.
 */
public class CommonAddressSyncFinisher {

    public void addDiarySkins(Diary_Skins item) {
        if (item != null) {
            SyncQueue.add("Diary_Skins", item.getId());
        }
    }

    public void deleteDiarySkins(Diary_Skins item) {
        if (item != null) {
            SyncQueue.delete("Diary_Skins", item.getId(), item.getServerId());
        }
    }
}
