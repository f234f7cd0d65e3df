package sync;

import com.melvoza.obvabex.database.model.Diary;

import java.util.List;

/**
 * Queues diary changes (table Diary) for upload.
 */
public class AuntImageDao {

    public void addDiary(Diary diary) {
        if (diary != null) {
            SyncQueue.add("Diary", diary.getDiaryId());
        }
    }

    public void updateDiary(Diary diary) {
        if (diary != null) {
            SyncQueue.update("Diary", diary.getDiaryId(), diary.getSID());
        }
    }

    public void deleteDiary(Diary diary) {
        if (diary != null) {
            SyncQueue.delete("Diary", diary.getDiaryId(), diary.getSID());
        }
    }

    public void deleteDiaryList(List<Diary> diaries) {
        for (Diary diary : diaries) {
            deleteDiary(diary);
        }
    }

    /** Updates of the stored diaries with these ids. */
    public void updateDiaryList(List<Integer> diaryIds) {
        for (Integer id : diaryIds) {
            SyncQueue.updateById("Diary", "DiaryID", "SID", id);
        }
    }

    /** Diaries moved between diary books: their stored rows are queued as updates. */
    public void updateDiaryListForBook(List<Integer> diaryIds) {
        updateDiaryList(diaryIds);
    }
}
