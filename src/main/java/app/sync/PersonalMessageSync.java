package app.sync;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.database.model.SyncMapInfo;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;

import app.database.dao.PersonalRecordDao;
import app.database.dao.SyncMapDao;

/**
 * Records PersonalMessage rows in the sync map under "PersonalMessage". Nothing is recorded while
 * logged out.
 */
public class PersonalMessageSync {

    private SyncMapDao syncMapDao;

    public PersonalMessageSync() {
        syncMapDao = new SyncMapDao();
    }

    /**
     * 在syncMap表中创建数据
     */
    private void recordInsert(PersonalMessage personalMessage){
        // There is one entry per message id. An existing entry is left untouched, and a new one
        // gets type 1 with server id 0.
        if(personalMessage != null && !syncMapDao.existsByCid("PersonalMessage", personalMessage.getId())){
            SyncMapInfo syncMap = new SyncMapInfo(personalMessage.getId(), 1, 0,
                    "PersonalMessage");
            syncMapDao.insertSyncMap(syncMap);
        }
    }

    /**
     * 在syncMap表中修改数据
     */
    private void recordChange(PersonalMessage personalMessage){
        // With no entry, a type-2 entry is added. An existing type-1 entry is kept, type 3
        // becomes 2, and any other type is left unchanged.
        if(personalMessage != null){
            // 如果不存在则新增一条
            if(!syncMapDao.existsByCid("PersonalMessage", personalMessage.getId())){
                // The server id is narrowed with (int), so a value outside the int range does not
                // keep its value.
                SyncMapInfo syncMap = new SyncMapInfo(personalMessage.getId(), 2, (int)personalMessage.getServerId(),
                        "PersonalMessage");
                syncMapDao.insertSyncMap(syncMap);

            }else{
                // This assumes the lookup returns the row that existsByCid just reported.
                SyncMapInfo syncMap = syncMapDao.findByTableAndCid("PersonalMessage", personalMessage.getId());
                if(3 == syncMap.getOperateType()){
                    syncMap.setOperateType(2);
                    syncMapDao.updateSyncMap(syncMap, "PersonalMessage", personalMessage.getId());
                }
            }
        }
    }

    /**
     * 在syncMap表中删除数据
     */
    private void recordDelete(PersonalMessage personalMessage){
        // A type-3 entry is written when the id has no entry yet; an existing entry becomes type 3.
        if(personalMessage != null){
            if(!syncMapDao.existsByCid("PersonalMessage", personalMessage.getId())){
                SyncMapInfo syncMap = new SyncMapInfo(personalMessage.getId(), 3, (int)personalMessage.getServerId(),
                        "PersonalMessage");
                syncMapDao.insertSyncMap(syncMap);
            }else{
                SyncMapInfo syncMap = syncMapDao.findByTableAndCid("PersonalMessage", personalMessage.getId());
                syncMap.setOperateType(3);
                syncMapDao.updateSyncMap(syncMap, "PersonalMessage", personalMessage.getId());
            }
        }
    }

    /**
     * 添加需要同步的数据
     */
    public void syncPersonalMessage(PersonalMessage personalMessage){
        if(personalMessage != null){
            // 避免不必要的数据同步 需要做判断 确定数据存在
            PersonalMessage stored = PersonalRecordDao.queryMessageById(personalMessage.getId());
            // Only a message still stored in the database is recorded, and the stored copy is
            // used.
            if(stored != null && App.getInstance().isLoggedIn()){
                recordInsert(stored);
            }
        }
    }

    /**
     * 记录变化
     */
    public void syncPersonalMessageChange(PersonalMessage personalMessage){
        // This records without checking that the message is still stored.
        if(personalMessage != null && App.getInstance().isLoggedIn()){
            recordChange(personalMessage);
        }
    }

    /**
     * 删除个人选型档案
     */
    public void removePersonalMessage(PersonalMessage personalMessage){
        // The preview marks the message deleted before it queues the delete, so a lookup would no
        // longer find it: the message as passed (with its server id) is recorded.
        if(personalMessage != null && App.getInstance().isLoggedIn()){
            recordDelete(personalMessage);
        }
    }
}
