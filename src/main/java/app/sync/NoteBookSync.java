/*
 * Queues notebook rows for syncing by writing entries through SyncMapDao under the table name
 * "NoteBook", keyed by the notebook id. New rows get type 1 with server id 0, changes get type 2,
 * and deletes get type 3, both with getServerId(). The public methods check login before calling
 * the private record methods, and the single add and remove paths first reload the notebook
 * through NoteBookDao. Each record method calls existsByCid first, so none of them inserts a
 * second entry for an id that already has one.
 */
package app.sync;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.database.model.SyncMapInfo;
import com.melvoza.obvabex.module.notebook.model.NoteBook;

import java.util.List;

import app.database.dao.NoteBookDao;
import app.database.dao.SyncMapDao;

/**
 * Description: 同步笔记本
 */
public class NoteBookSync {
    /** 笔记本部分功能管理类 */
    private NoteBookDao noteBookDao ;
    private SyncMapDao syncMapDao;

    public NoteBookSync() {
        noteBookDao =new NoteBookDao();
        syncMapDao =new SyncMapDao();
    }


    /**
     * 在syncMap表中创建数据
     */
    private void recordInsert(NoteBook noteBook){
        // An id that already holds any entry is left alone, so a pending type-2 or type-3 entry is
        // never replaced by type 1 here.
        if(noteBook != null && !syncMapDao.existsByCid("NoteBook", noteBook.getId())){
            // The server id is written as 0 on this path, while the change and delete paths copy
            // getServerId().
            SyncMapInfo syncMap = new SyncMapInfo(noteBook.getId(), 1, 0,
                    "NoteBook");
            syncMapDao.insertSyncMap(syncMap);

        }

    }
    /**
     * 在syncMap表中修改数据
     */
    private void recordChange(NoteBook noteBook){
        // The same rules apply as in the other sync classes. A missing entry becomes type 2, type
        // 1 is kept, type 3 becomes 2, and other types stay.
        if(noteBook != null){
            // 如果不存在则新增一条
            if(!syncMapDao.existsByCid("NoteBook", noteBook.getId())){
                SyncMapInfo syncMap = new SyncMapInfo(noteBook.getId(), 2, noteBook.getServerId(),
                        "NoteBook");
                syncMapDao.insertSyncMap(syncMap);

            }else{
                SyncMapInfo syncMap = syncMapDao.findByTableAndCid("NoteBook", noteBook.getId());
                // existsByCid returned true just above, so this lookup is expected to find the
                // entry before its type is read.
                if(3 == syncMap.getOperateType()){
                    syncMap.setOperateType(2);
                    syncMapDao.updateSyncMap(syncMap, "NoteBook", noteBook.getId());
                }
            }
        }
    }
    /**
     * 在syncMap表中删除数据
     */
    private void recordDelete(NoteBook noteBook){
        // A type-3 entry is only added when the id has no entry yet. An existing entry keeps its
        // current type.
        if(noteBook != null){
            // 如果不存在则新增一条
            if(!syncMapDao.existsByCid("NoteBook", noteBook.getId())){
                SyncMapInfo syncMap = new SyncMapInfo(noteBook.getId(), 3, noteBook.getServerId(),
                        "NoteBook");
                syncMapDao.insertSyncMap(syncMap);

            }
        }
    }

    /**
     * 记录多个笔记本
     */
    public void syncNoteBooks(List<NoteBook> noteBooks){
        // Login is checked once before the loop, and null elements are skipped inside
        // recordInsert.
        if(noteBooks != null && App.getInstance().isLoggedIn()){
            for(NoteBook noteBook : noteBooks){
                recordInsert(noteBook);
            }
        }
    }

    /**
     * 添加需要同步的数据
     */
    public void syncNoteBook(NoteBook noteBook){
        if(noteBook != null){
            // 避免不必要的笔记同步 需要做判断 确定笔记本是否存在并登陆了
            NoteBook stored = noteBookDao.getById(noteBook.getId());
            // The stored copy is recorded rather than the argument, and a notebook that getById
            // cannot find is ignored.
            if(stored != null && App.getInstance().isLoggedIn()){
                recordInsert(stored);

            }
        }
    }

    /**
     * 记录多个笔记本
     */
    public void syncNoteBookChanges(List<NoteBook> noteBooks){
        // Each element goes through recordChange, which skips nulls and applies the type rules per
        // id.
        if(noteBooks != null && App.getInstance().isLoggedIn()){
            for(NoteBook noteBook : noteBooks){
                recordChange(noteBook);
            }
        }
    }
    /**
     * 记录变化
     */
    public void syncNoteBookChange(NoteBook noteBook){
        if(noteBook != null && App.getInstance().isLoggedIn()){
            recordChange(noteBook);
        }
    }


    /**
     * 删除笔记本
     */
    public void removeNoteBook(NoteBook noteBook){
        if(noteBook != null){
            // 避免不必要的笔记同步 需要做判断 确定笔记本是否存在并登陆了
            NoteBook stored = noteBookDao.getById(noteBook.getId());
            // If the lookup returns null nothing is recorded, so the notebook must still be
            // findable by getById when this runs.
            if(stored != null && App.getInstance().isLoggedIn()){
                recordDelete(stored);

            }
        }
    }
}
