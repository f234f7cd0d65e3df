package app.sync;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.database.model.SyncMapInfo;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalClassification;

import app.database.dao.PersonalRecordDao;
import app.database.dao.SyncMapDao;

/**
 * Records PersonalClassification rows in the sync map. The ids are narrowed with (int) because the
 * map keys are int.
 */
public class PersonalClassificationSync {

    private SyncMapDao syncMapDao;

    public PersonalClassificationSync() {
        syncMapDao = new SyncMapDao();
    }

    /**
     * 在syncMap表中创建数据
     */
    private void recordInsert(PersonalClassification personalClassification){
        // The (int) cast keeps only the int part, so an id outside the int range is stored under a
        // different key. An existing entry blocks a new one, and new entries get type 1 with
        // server id 0.
        if(personalClassification != null && !syncMapDao.existsByCid("PersonalClassification", (int)personalClassification.getId())){
            SyncMapInfo syncMap = new SyncMapInfo((int)personalClassification.getId(), 1, 0,
                    "PersonalClassification");
            syncMapDao.insertSyncMap(syncMap);
        }
    }

    /**
     * 在syncMap表中修改数据
     */
    private void recordChange(PersonalClassification personalClassification){
        // With no entry, a type-2 entry is added with the narrowed server id. An existing type-1
        // entry is kept (the add uploads the current row), type 3 becomes 2, and other types stay.
        if(personalClassification != null){
            // 如果不存在则新增一条
            if(!syncMapDao.existsByCid("PersonalClassification", (int)personalClassification.getId())){
                SyncMapInfo syncMap = new SyncMapInfo((int)personalClassification.getId(), 2, (int)personalClassification.getServerId(),
                        "PersonalClassification");
                syncMapDao.insertSyncMap(syncMap);

            }else{
                // This assumes the lookup returns the row existsByCid just confirmed.
                SyncMapInfo syncMap = syncMapDao.findByTableAndCid("PersonalClassification", (int)personalClassification.getId());
                if(3 == syncMap.getOperateType()){
                    syncMap.setOperateType(2);
                    syncMapDao.updateSyncMap(syncMap, "PersonalClassification", (int)personalClassification.getId());
                }
            }
        }
    }
    /**
     * 在syncMap表中删除数据
     */
    private void recordDelete(PersonalClassification personalClassification){
        // A type-3 entry is only added if the id has no entry of any type yet.
        if(personalClassification != null && !syncMapDao.existsByCid("PersonalClassification", (int)personalClassification.getId())){
            SyncMapInfo syncMap = new SyncMapInfo((int)personalClassification.getId(), 3, (int)personalClassification.getServerId(),
                    "PersonalClassification");
            syncMapDao.insertSyncMap(syncMap);

        }

    }
    /**
     * 添加需要同步的数据
     */
    public void syncPersonalClassification(PersonalClassification personalClassification){
        if(personalClassification != null){
            // 避免不必要的数据同步 需要做判断 确定分类存在
            PersonalClassification stored = PersonalRecordDao.queryClassificationById(personalClassification.getId());
            // The stored classification is recorded instead of the argument, so an id missing from
            // the database records nothing.
            if(stored != null && App.getInstance().isLoggedIn()){
                recordInsert(stored);
            }
        }
    }

    /**
     * 记录变化
     */
    public void syncPersonalClassificationChange(PersonalClassification personalClassification){
        // There is no existence check here, so changes are recorded even for rows missing locally.
        if(personalClassification != null && App.getInstance().isLoggedIn()){
            recordChange(personalClassification);
        }
    }

    /**
     * 删除个人选型分类
     */
    public void removePersonalClassification(PersonalClassification personalClassification){
        if(personalClassification != null){
            // 确定个人选型分类存在 才删除
            PersonalClassification stored = PersonalRecordDao.queryClassificationById(personalClassification.getId());
            if(stored != null && App.getInstance().isLoggedIn()){

                // The stored row supplies the server id for the type-3 entry.
                recordDelete(stored);
            }
        }
    }



}
