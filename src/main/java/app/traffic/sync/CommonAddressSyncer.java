package app.traffic.sync;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.database.model.SyncMapInfo;
import com.melvoza.obvabex.module.traffic.database.model.CommonAddressBean;

import app.database.CommonAddressDao;
import app.database.dao.SyncMapDao;

/**
 * Records pending sync operations for CommonAddress rows in the sync map, one entry per local id.
 * The operate types are 1 for add, 2 for update and 3 for delete.
 */
public class CommonAddressSyncer {
	private CommonAddressDao commonAddressDao = new CommonAddressDao();
	private SyncMapDao syncMapDao = new SyncMapDao();

	private void recordDelete(CommonAddressBean bean){
		// A pending update becomes a delete. A pending add stays, and the sync drops it once the row is gone.
		if(!syncMapDao.existsByCid("CommonAddress",bean.getId())){
			SyncMapInfo mapinfo = new SyncMapInfo(bean.getId(), 3,bean.getSid(),"CommonAddress");
			syncMapDao.insertSyncMap(mapinfo);
		}else{
			SyncMapInfo mapinfo = syncMapDao.findByTableAndCid("CommonAddress",bean.getId());
			if(2==mapinfo.getOperateType()){
				mapinfo.setOperateType(3);
				syncMapDao.updateSyncMap(mapinfo,"CommonAddress",bean.getId());
			}
		}
	}
	
	private void recordAdd(CommonAddressBean bean){
		if(!syncMapDao.existsByCid("CommonAddress",bean.getId())){
			// Server id is 0 because a new row has none yet.
			SyncMapInfo mapinfo = new SyncMapInfo(bean.getId(), 1,0,"CommonAddress");
			syncMapDao.insertSyncMap(mapinfo);
		}
	}
	
	private void recordUpdate(CommonAddressBean bean){
		if(!syncMapDao.existsByCid("CommonAddress",bean.getId())){
			SyncMapInfo mapinfo = new SyncMapInfo(bean.getId(), 2,bean.getSid(),"CommonAddress");
			syncMapDao.insertSyncMap(mapinfo);
		}else{
			SyncMapInfo mapinfo = syncMapDao.findByTableAndCid("CommonAddress",bean.getId());
			// An update to a row still pending as added keeps that entry, which uploads the current row. A row pending as deleted
			// is changed to an update. An update entry stays as it is.
			if(3==mapinfo.getOperateType()){
				mapinfo.setOperateType(2);
				syncMapDao.updateSyncMap(mapinfo,"CommonAddress",bean.getId());
			}
		}
	}

	public void onAddressAdded(CommonAddressBean bean){
		if(null != bean){
			// Reads the stored row, so nothing is recorded if it is not found.
			CommonAddressBean comm = commonAddressDao.findById(bean.getId());
			if(null != comm&& App.getInstance().isLoggedIn()){
				recordAdd(comm);	
			}
		}
	}
	
	
	public void onAddressUpdated(CommonAddressBean bean){
		// Uses the bean as passed, without re-reading it. While logged out, no change is recorded.
		if(null != bean&& App.getInstance().isLoggedIn()){
			recordUpdate(bean);
		}
	}
	public void onAddressDeleted(CommonAddressBean info) {
		// Uses the bean as passed: the caller removes the row before this runs.
		if(null != info && App.getInstance().isLoggedIn()){
			recordDelete(info);
		}
	}
}
