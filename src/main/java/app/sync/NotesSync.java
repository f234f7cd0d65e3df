/*
 * Records pending sync work for notes under the table name "Notes", keyed by getNotesID() with
 * getSID() as the server id. Adds are written as type 1, changes as type 2 and deletes as type 3,
 * and each private record method checks existsByCid before it writes. The public methods require a
 * login, and the single add and remove paths reload the note through NotesDao and record the
 * stored copy. syncNoteDeletes is the only path here that turns an existing type-2 entry into type
 * 3 before it calls recordDelete.
 */
package app.sync;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.database.model.Notes;
import com.melvoza.obvabex.database.model.SyncMapInfo;

import java.util.List;

import app.database.dao.NotesDao;
import app.database.dao.SyncMapDao;

public class NotesSync {

    /** 笔记部分功能管理类 */
    private NotesDao notesDao ;
    /** 数据与模型管理 */
    private SyncMapDao syncMapDao;

    public NotesSync() {
        notesDao =new NotesDao();
        syncMapDao = new SyncMapDao();
    }

    /**
     * 在syncMap表中创建数据
     */
    private void recordInsert(Notes notes){
        // Because the insert runs only when no entry exists, repeated adds of the same note leave
        // a single type-1 entry.
        if(notes != null && !syncMapDao.existsByCid("Notes", notes.getNotesID())){
            SyncMapInfo syncMap = new SyncMapInfo(notes.getNotesID(), 1,
                    0, "Notes");
            syncMapDao.insertSyncMap(syncMap);
        }
    }

    /**
     * 在syncMap表中修改数据
     */
    private void recordChange(Notes notes){
        // With no entry, a type-2 entry with getSID() is added. An existing type-1 entry is
        // kept (the add uploads the current row), type 3 becomes 2, and any other type stays unchanged.
        if(notes != null){
            // 如果不存在则新增一条
            if(!syncMapDao.existsByCid("Notes", notes.getNotesID())){
                SyncMapInfo syncMap = new SyncMapInfo(notes.getNotesID(), 2, notes.getSID(),
                        "Notes");
                syncMapDao.insertSyncMap(syncMap);

            }else{
                SyncMapInfo syncMap = syncMapDao.findByTableAndCid("Notes", notes.getNotesID());
                if(3 == syncMap.getOperateType()){
                    syncMap.setOperateType(2);
                    syncMapDao.updateSyncMap(syncMap, "Notes", notes.getNotesID());
                }
            }
        }
    }
    /**
     * 在syncMap表中删除数据
     */
    private void recordDelete(Notes notes){
        // A type-3 entry is only written when the note has no entry yet.
        if(notes != null && !syncMapDao.existsByCid("Notes", notes.getNotesID())){
            SyncMapInfo syncMap = new SyncMapInfo(notes.getNotesID(), 3, notes.getSID(),
                    "Notes");
            syncMapDao.insertSyncMap(syncMap);

        }

    }

    /**
     * 记录多条笔记
     */
    public void syncNotesList(List<Notes> notesList){
        if(notesList != null && App.getInstance().isLoggedIn()){
            for(Notes notes : notesList){
                // Null elements fall through to recordInsert, which ignores them.
                recordInsert(notes);
            }
        }
    }

    /**
     * 添加需要同步的数据
     */
    public void syncNotes(Notes notes){
        if(notes != null){
            // 避免不必要的笔记同步 需要做判断 确定笔记存在
            Notes stored = notesDao.findById(notes.getNotesID());
            // Login is checked only after the lookup, and a note missing from the notes table
            // records nothing.
            if(stored != null && App.getInstance().isLoggedIn()){
                recordInsert(stored);

            }
        }
    }

    /**
     * 记录多条笔记
     */
    public void syncNoteChanges(List<Notes> notesList){
        if(notesList != null && App.getInstance().isLoggedIn()){
            for(Notes notes : notesList){
                // Each element goes through the recordChange rules independently.
                recordChange(notes);
            }
        }
    }
    /**
     * 记录变化
     */
    public void syncNoteChange(Notes notes){
        if(notes != null && App.getInstance().isLoggedIn()){
            recordChange(notes);
        }
    }

    /**
     * 删除多条笔记：已移入回收站的笔记按其服务端id记录删除（待上传的修改改为删除）
     */
    public void syncNoteDeletes(List<Notes> notesList){
        if(notesList != null && App.getInstance().isLoggedIn()){
            for(Notes notes : notesList){
                // Each element must be non-null, because getNotesID() is called on it directly.
                // Traced: a type-2 entry is set to 3 and saved, then recordDelete finds an
                // existing entry and writes nothing. With no entry, pending is null and
                // recordDelete inserts type 3 with getSID(). A type-1 entry stays type 1.
                SyncMapInfo pending = syncMapDao.findByTableAndCid("Notes", notes.getNotesID());
                if(pending != null && pending.getOperateType() == 2){
                    pending.setOperateType(3);
                    syncMapDao.updateSyncMap(pending, "Notes", notes.getNotesID());
                }
                // This runs for every note, but it only writes when the note had no entry at all.
                recordDelete(notes);
            }
        }
    }

    /**
     * 删除多条笔记
     */
    public void deleteNotesByIds(List<Integer> noteIds){
        if(noteIds != null && App.getInstance().isLoggedIn()){
            // The loop unboxes each Integer into an int, so a null element in the list throws a
            // NullPointerException.
            for(int id : noteIds){
                // Ids with no stored note are skipped, and the stored note supplies the server id.
                Notes notes = notesDao.findById(id);
                if(notes != null){
                    recordDelete(notes);
                }
            }

        }
    }

    /**
     * 删除多条笔记
     */
    public void deleteNotesByIdsWithFallback(List<Integer> noteIds){
        if(noteIds != null && App.getInstance().isLoggedIn()){
            for(int id : noteIds){
                Notes notes = notesDao.findById(id);
                if(notes != null){
                    // As in deleteNotesByIds, the note returned by findById is what gets recorded.
                    recordDelete(notes);
                }else{
                    notes = notesDao.findById(id);
                    if(notes != null){
                        recordDelete(notes);
                    }
                }
            }
        }
    }

    /**
     * 删除笔记
     */
    public void removeNotes(Notes notes){
        if(notes != null){
            // 确定笔记存在 才删除
            Notes stored = notesDao.findById(notes.getNotesID());
            // Nothing is recorded unless the note is still stored and the user is logged in.
            if(stored != null && App.getInstance().isLoggedIn()){

                // The stored note's getSID() is what goes into the type-3 entry.
                recordDelete(stored);
            }
        }
    }
}
