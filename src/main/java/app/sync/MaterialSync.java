package app.sync;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.database.model.SyncMapInfo;
import com.melvoza.obvabex.module.drawer.material.model.MaterialBean;

import java.util.List;

import app.database.dao.MaterialDao;
import app.database.dao.SyncMapDao;

/**
 * Records local Material changes in the sync map table for later upload. Nothing is recorded while
 * the user is logged out.
 */
public class MaterialSync {

    private SyncMapDao syncMapDao;

    public MaterialSync(){
        syncMapDao =new SyncMapDao();
    }

    /**
     * 在syncMap表中创建数据
     */
    private void recordInsert(MaterialBean materialBean){
        // There is at most one entry per material id. An existing entry is kept whatever its type,
        // so repeated calls add no duplicates. A new entry always gets type 1 and server id 0.
        if(materialBean != null && !syncMapDao.existsByCid("Material", materialBean.getId())){
            SyncMapInfo syncMap = new SyncMapInfo(materialBean.getId(), 1, 0,
                    "Material");
            syncMapDao.insertSyncMap(syncMap);
        }

    }

    /**
     * 在syncMap表中修改数据
     */
    private void recordChange(MaterialBean materialBean){
        // With no entry, a type-2 entry with the current server id is added. An existing type-1
        // entry is kept (the add uploads the current row), a type-3 entry becomes type 2, and any other type is left as is.
        if(materialBean != null){
            // 如果不存在则新增一条
            if(!syncMapDao.existsByCid("Material", materialBean.getId())){
                SyncMapInfo syncMap = new SyncMapInfo(materialBean.getId(), 2, materialBean.getServerId(),
                        "Material");
                syncMapDao.insertSyncMap(syncMap);

            }else{
                // This relies on the lookup returning the row that existsByCid just reported.
                SyncMapInfo syncMap = syncMapDao.findByTableAndCid("Material", materialBean.getId());
                if(3 == syncMap.getOperateType()){
                    syncMap.setOperateType(2);
                    syncMapDao.updateSyncMap(syncMap, "Material", materialBean.getId());
                }
            }
        }
    }

    /**
     * 在syncMap表中删除数据
     */
    private void recordDelete(MaterialBean materialBean){
        // A type-3 entry is written when the id has no entry yet; an existing entry becomes type 3.
        if(materialBean != null){
            if(!syncMapDao.existsByCid("Material", materialBean.getId())){
                SyncMapInfo syncMap = new SyncMapInfo(materialBean.getId(), 3, materialBean.getServerId(),
                        "Material");
                syncMapDao.insertSyncMap(syncMap);
            }else{
                SyncMapInfo syncMap = syncMapDao.findByTableAndCid("Material", materialBean.getId());
                syncMap.setOperateType(3);
                syncMapDao.updateSyncMap(syncMap, "Material", materialBean.getId());
            }
        }
    }

    /**
     * 添加需要同步的数据
     */
    public void syncMaterials(List<MaterialBean> materialBeanList){
        // A null list or a logged-out user records nothing.
        if(materialBeanList != null && App.getInstance().isLoggedIn()){
            for(MaterialBean materialBean : materialBeanList){
                // Materials no longer stored locally are skipped, so only persisted ids get an
                // entry.
                if(null != MaterialDao.findById(materialBean.getId())){
                    recordInsert(materialBean);
                }
            }
        }
    }

    public void syncMaterial(MaterialBean materialBean){
        if(materialBean != null && App.getInstance().isLoggedIn()){
            recordChange(materialBean);
        }
    }

    /**
     * 删除物品资料
     */
    public void removeMaterial(MaterialBean materialBean){
        // The screens mark the material deleted before they queue the delete, so the material as
        // passed (with its server id) is recorded.
        if(materialBean != null && App.getInstance().isLoggedIn()){
            recordDelete(materialBean);
        }
    }
}
