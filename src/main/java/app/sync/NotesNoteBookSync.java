package app.sync;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.database.model.SyncMapInfo;
import com.melvoza.obvabex.module.notebook.model.Notes_NoteBook;

import java.util.List;

import app.database.dao.NotesNoteBookDao;
import app.database.dao.SyncMapDao;

/**
 * Records Notes_NoteBook rows in the sync map under the table name "Notes_NoteBook". Every public
 * method does nothing while logged out.
 */
public class NotesNoteBookSync {

    private SyncMapDao syncMapDao;

    public NotesNoteBookSync() {
        syncMapDao = new SyncMapDao();
    }

    /**
     * 在syncMap表中创建数据
     */
    private void recordInsert(Notes_NoteBook notes_noteBook){
        // This never adds a second entry for an id. An existing entry of any type is left as it
        // is, and a new one gets type 1 with server id 0.
        if(notes_noteBook != null && !syncMapDao.existsByCid("Notes_NoteBook", notes_noteBook.getId())){
            SyncMapInfo syncMap = new SyncMapInfo(notes_noteBook.getId(), 1, 0,
                    "Notes_NoteBook");
            syncMapDao.insertSyncMap(syncMap);
        }
    }

    /**
     * 在syncMap表中修改数据
     */
    private void recordChange(Notes_NoteBook notes_noteBook){
        // With no entry, a type-2 entry with the row's server id is added. An existing type-1
        // entry is kept (the add uploads the current row), type 3 becomes 2, and other types are kept.
        if(notes_noteBook != null){
            // 如果不存在则新增一条
            if(!syncMapDao.existsByCid("Notes_NoteBook", notes_noteBook.getId())){
                SyncMapInfo syncMap = new SyncMapInfo(notes_noteBook.getId(), 2, notes_noteBook.getServerId(),
                        "Notes_NoteBook");
                syncMapDao.insertSyncMap(syncMap);

            }else{
                // This assumes findByTableAndCid finds the row that existsByCid just confirmed.
                SyncMapInfo syncMap = syncMapDao.findByTableAndCid("Notes_NoteBook", notes_noteBook.getId());
                if(3 == syncMap.getOperateType()){
                    syncMap.setOperateType(2);
                    syncMapDao.updateSyncMap(syncMap, "Notes_NoteBook", notes_noteBook.getId());
                }
            }
        }
    }
    /**
     * 在syncMap表中删除数据
     */
    private void recordDelete(Notes_NoteBook notes_noteBook){
        // This only writes when no entry exists. An id already holding a type-1 or type-2 entry
        // gets no type-3 entry here.
        if(notes_noteBook != null && !syncMapDao.existsByCid("Notes_NoteBook", notes_noteBook.getId())){
            SyncMapInfo syncMap = new SyncMapInfo(notes_noteBook.getId(), 3, notes_noteBook.getServerId(),
                    "Notes_NoteBook");
            syncMapDao.insertSyncMap(syncMap);

        }

    }
    /**
     * 添加需要同步的数据
     */
    public void syncNotesNoteBook(Notes_NoteBook notes_noteBook){
        if(notes_noteBook != null){
            // 避免不必要的笔记与笔记本数据同步 需要做判断 确定笔记与笔记本存在并登陆了
            Notes_NoteBook stored = NotesNoteBookDao.getById(notes_noteBook.getId());
            // The database copy is recorded, so an id with no stored row is ignored.
            if(stored != null && App.getInstance().isLoggedIn()){
                recordInsert(stored);

            }
        }
    }

    /**
     * 记录变化的同步数据
     */
    public void syncNotesNoteBookChange(Notes_NoteBook notes_noteBook){
        // Unlike the insert and delete paths, there is no lookup, so rows missing locally are
        // still recorded.
        if(notes_noteBook != null && App.getInstance().isLoggedIn()){
            recordChange(notes_noteBook);
        }
    }
    /**
     * 删除笔记与笔记本数据
     */
    public void deleteNotesNoteBooksByIds(List<Integer> notesBookIds){
        if(notesBookIds != null && App.getInstance().isLoggedIn()){
            for(Integer id : notesBookIds){
                // Ids with no stored row are skipped without error.
                Notes_NoteBook stored = NotesNoteBookDao.getById(id);
                if(stored != null){
                    recordDelete(stored);
                }
            }
        }
    }

    /**
     * 删除笔记与笔记本数据
     */
    public void removeNotesNoteBook(Notes_NoteBook notes_noteBook){
        if(notes_noteBook != null){
            // 确保笔记与笔记本数据存在 才可删除
            Notes_NoteBook stored = NotesNoteBookDao.getById(notes_noteBook.getId());
            // The stored row supplies the server id written into the type-3 entry.
            if(stored != null && App.getInstance().isLoggedIn()){
                recordDelete(stored);
            }
        }
    }
}
