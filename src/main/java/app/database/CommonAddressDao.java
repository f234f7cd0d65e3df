/*
 * Stores and reads saved address rows in the CommonAddress SQLite table, and keeps each row's
 * route-type links in step through CommonAddressRouteTypeDao, which writes link rows keyed by
 * commonAddressId. The write methods (insert, deleteById, update) take the writable database from
 * the DatabaseManager singleton. They change the address row first, add or remove link rows only
 * when that change succeeded, and call closeDatabase in a finally block. The read methods run raw
 * SQL on the readable database, map each row into a CommonAddressBean by column name, then query
 * the link table once per row to fill its RouteType list. Every method catches any Exception, logs
 * it with Timber and returns whatever it had so far: a count, an empty or partial list, or null.
 */
package app.database;

import app.util.CursorWrapper;
import app.util.DateUtils3;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.melvoza.obvabex.module.traffic.database.model.CommonAddressBean;
import com.melvoza.obvabex.module.traffic.database.model.CommonAddressRouteType;
import com.melvoza.obvabex.module.traffic.database.model.RouteType;

import java.util.ArrayList;
import java.util.List;

import app.database.DatabaseManager;
import timber.log.Timber;

/**
 * 常用地点
 */

public class CommonAddressDao {

    //查询最新修改时间
    public static long queryLatestModifyTime() {
        // Stays 0 in three cases: no row has a positive sid, the query throws, or the newest
        // stored value is itself 0. The result alone cannot tell these cases apart.
        long modifyTime = 0L;
        // Created before the try, so the finally block always has an object to call close on, even
        // when getReadableDatabase or rawQuery throws before wrap runs.
        CursorWrapper cursor = new CursorWrapper();
        try {
            SQLiteDatabase database= DatabaseManager.getInstance().getReadableDatabase();
            // Rows are sorted newest first, and LIMIT 0,1 takes one row from offset 0. Only the
            // single largest modifyTime among rows with sid above 0 is read, so rows with sid 0 or
            // below never count toward the result.
            cursor.wrap(database.rawQuery("select modifyTime from CommonAddress where sid > 0 ORDER BY modifytime DESC LIMIT 0,1;", null));

            // moveToNext on a fresh cursor moves to the first row. False means no row matched, and
            // the default 0 is returned.
            if (cursor.moveToNext()) {
                modifyTime = cursor.getLong("modifyTime");
            }

        } catch (Exception e) {
            Timber.e(e);
        } finally {
            cursor.close();
        }

        return modifyTime;
    }

    /**
     * 插入常用地址
     */
    public int insert(CommonAddressBean bean) {
        // Stays 0 when addressName is empty or an exception is thrown before insert returns.
        // SQLiteDatabase.insert returns -1 on failure, so both 0 and -1 mean no row was created.
        int id = 0;
        SQLiteDatabase database = null;
        try {
            // TextUtils.isEmpty is true for both null and "", and either one skips all database
            // work. The finally block still calls closeDatabase.
            if (!TextUtils.isEmpty(bean.getAddressName())) {
                database = DatabaseManager.getInstance().getWritableDatabase();
                // Timestamps at or below 0 are treated as unset and filled from the current time.
                // These setters change the caller's bean, so after the call it carries the times
                // that were stored, while positive values it already held are kept as given.
                if (bean.getCreateTime() <= 0) bean.setCreateTime(DateUtils3.getCurrentMillis());
                if (bean.getModifyTime() <= 0) bean.setModifyTime(DateUtils3.getCurrentMillis());

                // No id is put. The value insert returns is the new row ID, which this method then
                // uses as commonAddressId for the link rows. dataType and createTime are written
                // only here, because update never puts them.
                ContentValues values = new ContentValues();
                values.put("sid", bean.getSid());
                values.put("dataType", bean.getDataType());
                values.put("latitude", bean.getLatitude());
                values.put("longitude", bean.getLongitude());
                values.put("addressName", bean.getAddressName());
                values.put("addressType", bean.getAddressType());
                values.put("showHomeFlag", bean.getShowHomeFlag());
                values.put("createTime", bean.getCreateTime());
                values.put("modifyTime", bean.getModifyTime());

                // The long row ID is narrowed to int. A failure result of -1 stays -1 and fails
                // the id > 0 check below.
                id = (int)database.insert("CommonAddress", null, values);
                // Link rows are written only after the address row exists, one per RouteType in
                // the bean; a null or empty list writes none. Each link insert is a separate call
                // into CommonAddressRouteTypeDao. If one throws part way, the address row and the
                // links already written stay in place, and the non-zero id is still returned.
                if (id > 0 && bean.getRouteTypes() != null) {
                    CommonAddressRouteTypeDao commonAddressRouteTypeDao = new CommonAddressRouteTypeDao();
                    CommonAddressRouteType commonAddressRouteType = null;
                    for (RouteType routeType : bean.getRouteTypes()) {
                        commonAddressRouteType = new CommonAddressRouteType();
                        // Only getTypeId() of each RouteType is copied into the link row.
                        commonAddressRouteType.setCommonAddressId(id);
                        commonAddressRouteType.setRouteTypeId(routeType.getTypeId());
                        commonAddressRouteTypeDao.insert(commonAddressRouteType);
                    }
                }
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            // Runs on every path, including the empty-name path where no database was taken.
            DatabaseManager.getInstance().closeDatabase();
        }

        return id;
    }

    /**
     * 根据id 删除常用地址
     */
    public int deleteById(int id) {
        // Number of address rows removed. It is 0 when no row has this id or the delete throws.
        int effectCount = 0;
        SQLiteDatabase database = null;
        try {
            database = DatabaseManager.getInstance().getWritableDatabase();
            // The id is passed as a bound argument, not built into the SQL text, and is matched
            // against the local id column, not sid.
            effectCount = database.delete("CommonAddress", "id=?",
                    new String[]{String.valueOf(id)});
            // Link rows for the id are removed only after an address row was actually deleted.
            // With a count of 0, the link table is not touched.
            if (effectCount > 0) {
                CommonAddressRouteTypeDao addressRouteTypeDao = new CommonAddressRouteTypeDao();
                addressRouteTypeDao.deleteByCommonAddressId(id);
            }

        } catch (Exception e) {
            Timber.e(e);
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
        return effectCount;
    }

    /**
     * 根据出行方式查找收藏的常用地址
     */
    public List<CommonAddressBean> findByRouteType(int routeType) {
        // Returned empty rather than null when nothing matches or the query fails, so callers can
        // iterate without a null check.
        List<CommonAddressBean> commonAddressBeanList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Although written as a left join, the WHERE test on
            // CommonAddressRouteType.routeTypeId drops rows with no link. Only addresses linked to
            // this route type and having dataType 0 are returned. Only CommonAddress columns are
            // selected, so the id read below is the address id, not the link row's id.
            cursor = DatabaseManager.getInstance().getReadableDatabase().rawQuery("select CommonAddress.* from " +
                            "CommonAddress left join CommonAddressRouteType on " +
                            "CommonAddress.id = CommonAddressRouteType.commonAddressId where " +
                            "CommonAddressRouteType.routeTypeId = ? and CommonAddress.dataType=0",
                    new String[]{String.valueOf(routeType)});
            // Each row starts one more query through CommonAddressRouteTypeDao, so n matching
            // addresses cost n + 1 queries.
            while (cursor.moveToNext()) {
                CommonAddressBean commonAddressBean = new CommonAddressBean();
                // Columns are found by name on every row. getColumnIndex returns -1 for a name the
                // query did not return.
                commonAddressBean.setId(cursor.getInt(cursor.getColumnIndex("id")));
                commonAddressBean.setSid(cursor.getInt(cursor.getColumnIndex("sid")));
                commonAddressBean.setDataType(cursor.getInt(cursor.getColumnIndex("dataType")));
                commonAddressBean.setAddressType(cursor.getInt(cursor.getColumnIndex("addressType")));
                commonAddressBean.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
                commonAddressBean.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
                commonAddressBean.setAddressName(cursor.getString(cursor.getColumnIndex("addressName")));
                commonAddressBean.setShowHomeFlag(cursor.getInt(cursor.getColumnIndex("showHomeFlag")));
                commonAddressBean.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
                commonAddressBean.setModifyTime(cursor.getLong(cursor.getColumnIndex("modifyTime")));
                CommonAddressRouteTypeDao commonAddressRouteTypeDao = new CommonAddressRouteTypeDao();
                // The full set of route types for the address is loaded, not just the one matched,
                // so each bean carries every route type it is linked to.
                List<CommonAddressRouteType> commonAddressRouteTypes = commonAddressRouteTypeDao.findByCommonAddressId(commonAddressBean.getId());
                // With no links, setRouteTypes is not called and the bean keeps its own default
                // for that field.
                if (commonAddressRouteTypes != null && commonAddressRouteTypes.size() > 0) {
                    List<RouteType> routeTypes = new ArrayList<>();
                    RouteType routeTypeBean = null;
                    for (CommonAddressRouteType commonAddressRouteType : commonAddressRouteTypes) {
                        // Only the type id is restored into each RouteType. Nothing else about the
                        // route type is read here.
                        routeTypeBean = new RouteType(commonAddressRouteType.getRouteTypeId());
                        routeTypes.add(routeTypeBean);
                    }
                    commonAddressBean.setRouteTypes(routeTypes);
                }
                commonAddressBeanList.add(commonAddressBean);
            }

        } catch (Exception e) {
            Timber.e(e);
        } finally {
            // Closes only a cursor that was opened and is still open; if rawQuery throws, cursor
            // stays null. The read methods never call closeDatabase, unlike the write methods.
            if (cursor != null && !cursor.isClosed()) cursor.close();
        }
        return commonAddressBeanList;
    }

    /**
     * 查找所有的常用地址
     */
    public List<CommonAddressBean> findAllFavorites() {
        List<CommonAddressBean> commonAddressBeanList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // dataType=0 is the same filter findByRouteType applies, with no route-type condition.
            // Rows with dataType 1, the kind findHomeAddress and findCompanyAddress read, are
            // excluded.
            cursor = DatabaseManager.getInstance().getReadableDatabase().rawQuery("select * from " +
                            "CommonAddress where dataType=0",
                    null);
            // Row mapping and route-type loading repeat findByRouteType step for step. A column
            // change has to be made in each copy of this block across the read methods.
            while (cursor.moveToNext()) {
                CommonAddressBean commonAddressBean = new CommonAddressBean();
                commonAddressBean.setId(cursor.getInt(cursor.getColumnIndex("id")));
                commonAddressBean.setSid(cursor.getInt(cursor.getColumnIndex("sid")));
                commonAddressBean.setDataType(cursor.getInt(cursor.getColumnIndex("dataType")));
                commonAddressBean.setAddressType(cursor.getInt(cursor.getColumnIndex("addressType")));
                commonAddressBean.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
                commonAddressBean.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
                commonAddressBean.setAddressName(cursor.getString(cursor.getColumnIndex("addressName")));
                commonAddressBean.setShowHomeFlag(cursor.getInt(cursor.getColumnIndex("showHomeFlag")));
                commonAddressBean.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
                commonAddressBean.setModifyTime(cursor.getLong(cursor.getColumnIndex("modifyTime")));
                CommonAddressRouteTypeDao commonAddressRouteTypeDao = new CommonAddressRouteTypeDao();
                List<CommonAddressRouteType> commonAddressRouteTypes = commonAddressRouteTypeDao.findByCommonAddressId(commonAddressBean.getId());
                if (commonAddressRouteTypes != null && commonAddressRouteTypes.size() > 0) {
                    List<RouteType> routeTypes = new ArrayList<>();
                    RouteType routeTypeBean = null;
                    for (CommonAddressRouteType commonAddressRouteType : commonAddressRouteTypes) {
                        routeTypeBean = new RouteType(commonAddressRouteType.getRouteTypeId());
                        routeTypes.add(routeTypeBean);
                    }
                    commonAddressBean.setRouteTypes(routeTypes);
                }
                commonAddressBeanList.add(commonAddressBean);
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) cursor.close();
        }
        return commonAddressBeanList;
    }

    /**
     * 根据常用地址Id 获取实体
     */
    public CommonAddressBean findById(int id) {
        Cursor cursor = null;
        CommonAddressBean commonAddressBean = null;
        try {
            // Matches the local id column. moveToFirst reads only the first row, and when no row
            // has this id the method returns null rather than an empty bean; update relies on this
            // lookup to get the stored route types.
            cursor = DatabaseManager.getInstance().getReadableDatabase().rawQuery("select * from CommonAddress where id=?",
                    new String[]{String.valueOf(id)});
            if (cursor.moveToFirst()) {
                commonAddressBean = new CommonAddressBean();
                commonAddressBean.setId(cursor.getInt(cursor.getColumnIndex("id")));
                commonAddressBean.setSid(cursor.getInt(cursor.getColumnIndex("sid")));
                commonAddressBean.setDataType(cursor.getInt(cursor.getColumnIndex("dataType")));
                commonAddressBean.setAddressType(cursor.getInt(cursor.getColumnIndex("addressType")));
                commonAddressBean.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
                commonAddressBean.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
                commonAddressBean.setAddressName(cursor.getString(cursor.getColumnIndex("addressName")));
                commonAddressBean.setShowHomeFlag(cursor.getInt(cursor.getColumnIndex("showHomeFlag")));
                commonAddressBean.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
                commonAddressBean.setModifyTime(cursor.getLong(cursor.getColumnIndex("modifyTime")));
                CommonAddressRouteTypeDao commonAddressRouteTypeDao = new CommonAddressRouteTypeDao();
                List<CommonAddressRouteType> commonAddressRouteTypes = commonAddressRouteTypeDao.findByCommonAddressId(commonAddressBean.getId());
                if (commonAddressRouteTypes != null && commonAddressRouteTypes.size() > 0) {
                    List<RouteType> routeTypes = new ArrayList<>();
                    RouteType routeTypeBean = null;
                    for (CommonAddressRouteType commonAddressRouteType : commonAddressRouteTypes) {
                        routeTypeBean = new RouteType(commonAddressRouteType.getRouteTypeId());
                        routeTypes.add(routeTypeBean);
                    }
                    commonAddressBean.setRouteTypes(routeTypes);
                }
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) cursor.close();
        }
        return commonAddressBean;
    }

    /**
     * 根据服务端返回的id 获取本地常用地址 实体
     */
    public CommonAddressBean findBySid(int sid) {
        Cursor cursor = null;
        CommonAddressBean commonAddressBean = null;
        try {
            // sid is matched exactly, and only the first returned row is mapped. Asking for sid 0
            // can match any row stored with sid 0, the rows queryLatestModifyTime leaves out.
            cursor = DatabaseManager.getInstance().getReadableDatabase().rawQuery("select * from CommonAddress where sid=?",
                    new String[]{String.valueOf(sid)});
            if (cursor.moveToFirst()) {
                commonAddressBean = new CommonAddressBean();
                commonAddressBean.setId(cursor.getInt(cursor.getColumnIndex("id")));
                commonAddressBean.setSid(cursor.getInt(cursor.getColumnIndex("sid")));
                commonAddressBean.setDataType(cursor.getInt(cursor.getColumnIndex("dataType")));
                commonAddressBean.setAddressType(cursor.getInt(cursor.getColumnIndex("addressType")));
                commonAddressBean.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
                commonAddressBean.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
                commonAddressBean.setAddressName(cursor.getString(cursor.getColumnIndex("addressName")));
                commonAddressBean.setShowHomeFlag(cursor.getInt(cursor.getColumnIndex("showHomeFlag")));
                commonAddressBean.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
                commonAddressBean.setModifyTime(cursor.getLong(cursor.getColumnIndex("modifyTime")));
                CommonAddressRouteTypeDao commonAddressRouteTypeDao = new CommonAddressRouteTypeDao();
                List<CommonAddressRouteType> commonAddressRouteTypes = commonAddressRouteTypeDao.findByCommonAddressId(commonAddressBean.getId());
                if (commonAddressRouteTypes != null && commonAddressRouteTypes.size() > 0) {
                    List<RouteType> routeTypes = new ArrayList<>();
                    RouteType routeTypeBean = null;
                    for (CommonAddressRouteType commonAddressRouteType : commonAddressRouteTypes) {
                        routeTypeBean = new RouteType(commonAddressRouteType.getRouteTypeId());
                        routeTypes.add(routeTypeBean);
                    }
                    commonAddressBean.setRouteTypes(routeTypes);
                }
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) cursor.close();
        }
        return commonAddressBean;
    }

    /**
     * 查找首页显示地址
     */
    public List<CommonAddressBean> findHomeShowAddresses() {
        List<CommonAddressBean> commonAddressBeans = new ArrayList<>();
        Cursor cursor = null;
        try {
            // showHomeFlag=1 is the only filter, so rows of any dataType and addressType can
            // appear, in whatever order SQLite returns them.
            cursor = DatabaseManager.getInstance().getReadableDatabase().rawQuery("select * from CommonAddress where showHomeFlag=1",
                    null);
            while (cursor.moveToNext()) {
                CommonAddressBean commonAddressBean = new CommonAddressBean();
                commonAddressBean.setId(cursor.getInt(cursor.getColumnIndex("id")));
                commonAddressBean.setSid(cursor.getInt(cursor.getColumnIndex("sid")));
                commonAddressBean.setDataType(cursor.getInt(cursor.getColumnIndex("dataType")));
                commonAddressBean.setAddressType(cursor.getInt(cursor.getColumnIndex("addressType")));
                commonAddressBean.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
                commonAddressBean.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
                commonAddressBean.setAddressName(cursor.getString(cursor.getColumnIndex("addressName")));
                commonAddressBean.setShowHomeFlag(cursor.getInt(cursor.getColumnIndex("showHomeFlag")));
                commonAddressBean.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
                commonAddressBean.setModifyTime(cursor.getLong(cursor.getColumnIndex("modifyTime")));
                CommonAddressRouteTypeDao commonAddressRouteTypeDao = new CommonAddressRouteTypeDao();
                List<CommonAddressRouteType> commonAddressRouteTypes = commonAddressRouteTypeDao.findByCommonAddressId(commonAddressBean.getId());
                if (commonAddressRouteTypes != null && commonAddressRouteTypes.size() > 0) {
                    List<RouteType> routeTypes = new ArrayList<>();
                    RouteType routeTypeBean = null;
                    for (CommonAddressRouteType commonAddressRouteType : commonAddressRouteTypes) {
                        routeTypeBean = new RouteType(commonAddressRouteType.getRouteTypeId());
                        routeTypes.add(routeTypeBean);
                    }
                    commonAddressBean.setRouteTypes(routeTypes);
                }
                commonAddressBeans.add(commonAddressBean);
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) cursor.close();
        }

        // 没有数据时返回两个默认的空地址（地址类型 1 和 2）
        if (commonAddressBeans.size() == 0) {
            // Placeholders are also returned when the query throws, because the exception leaves
            // the list empty. addressType 1 or 2 with dataType 1 is the same pair that
            // findHomeAddress and findCompanyAddress query. Only these two fields are set: id,
            // sid, name, coordinates and times keep the bean's defaults, and neither bean is
            // written to the table.
            CommonAddressBean homeAddress = new CommonAddressBean();
            homeAddress.setAddressType(1);
            homeAddress.setDataType(1);

            CommonAddressBean companyAddress = new CommonAddressBean();
            companyAddress.setAddressType(2);
            companyAddress.setDataType(1);

            commonAddressBeans.add(homeAddress);
            commonAddressBeans.add(companyAddress);
        }
        return commonAddressBeans;
    }

    /**
     * 查找家庭地址
     */
    public CommonAddressBean findHomeAddress() {
        Cursor cursor = null;
        CommonAddressBean commonAddressBean = null;
        try {
            // The pair addressType=1 and dataType=1 selects the row. If several rows match, only
            // the first returned is mapped; when none match the result is null.
            cursor = DatabaseManager.getInstance().getReadableDatabase().rawQuery("select * from CommonAddress where " +
                            "addressType=1 and dataType=1",
                    null);
            if (cursor.moveToFirst()) {
                commonAddressBean = new CommonAddressBean();
                commonAddressBean.setId(cursor.getInt(cursor.getColumnIndex("id")));
                commonAddressBean.setSid(cursor.getInt(cursor.getColumnIndex("sid")));
                commonAddressBean.setDataType(cursor.getInt(cursor.getColumnIndex("dataType")));
                commonAddressBean.setAddressType(cursor.getInt(cursor.getColumnIndex("addressType")));
                commonAddressBean.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
                commonAddressBean.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
                commonAddressBean.setAddressName(cursor.getString(cursor.getColumnIndex("addressName")));
                commonAddressBean.setShowHomeFlag(cursor.getInt(cursor.getColumnIndex("showHomeFlag")));
                commonAddressBean.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
                commonAddressBean.setModifyTime(cursor.getLong(cursor.getColumnIndex("modifyTime")));
                CommonAddressRouteTypeDao commonAddressRouteTypeDao = new CommonAddressRouteTypeDao();
                List<CommonAddressRouteType> commonAddressRouteTypes = commonAddressRouteTypeDao.findByCommonAddressId(commonAddressBean.getId());
                if (commonAddressRouteTypes != null && commonAddressRouteTypes.size() > 0) {
                    List<RouteType> routeTypes = new ArrayList<>();
                    RouteType routeTypeBean = null;
                    for (CommonAddressRouteType commonAddressRouteType : commonAddressRouteTypes) {
                        routeTypeBean = new RouteType(commonAddressRouteType.getRouteTypeId());
                        routeTypes.add(routeTypeBean);
                    }
                    commonAddressBean.setRouteTypes(routeTypes);
                }
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) cursor.close();
        }
        return commonAddressBean;
    }

    /**
     * 查找公司地址
     */
    public CommonAddressBean findCompanyAddress() {
        Cursor cursor = null;
        CommonAddressBean commonAddressBean = null;
        try {
            // Same lookup as findHomeAddress with addressType=2. Only the first matching row is
            // mapped, and null is returned when none exists.
            cursor = DatabaseManager.getInstance().getReadableDatabase().rawQuery("select * from CommonAddress where " +
                            "addressType=2 and dataType=1",
                    null);
            if (cursor.moveToFirst()) {
                commonAddressBean = new CommonAddressBean();
                commonAddressBean.setId(cursor.getInt(cursor.getColumnIndex("id")));
                commonAddressBean.setSid(cursor.getInt(cursor.getColumnIndex("sid")));
                commonAddressBean.setDataType(cursor.getInt(cursor.getColumnIndex("dataType")));
                commonAddressBean.setAddressType(cursor.getInt(cursor.getColumnIndex("addressType")));
                commonAddressBean.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
                commonAddressBean.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
                commonAddressBean.setAddressName(cursor.getString(cursor.getColumnIndex("addressName")));
                commonAddressBean.setShowHomeFlag(cursor.getInt(cursor.getColumnIndex("showHomeFlag")));
                commonAddressBean.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
                commonAddressBean.setModifyTime(cursor.getLong(cursor.getColumnIndex("modifyTime")));
                CommonAddressRouteTypeDao commonAddressRouteTypeDao = new CommonAddressRouteTypeDao();
                List<CommonAddressRouteType> commonAddressRouteTypes = commonAddressRouteTypeDao.findByCommonAddressId(commonAddressBean.getId());
                if (commonAddressRouteTypes != null && commonAddressRouteTypes.size() > 0) {
                    List<RouteType> routeTypes = new ArrayList<>();
                    RouteType routeTypeBean = null;
                    for (CommonAddressRouteType commonAddressRouteType : commonAddressRouteTypes) {
                        routeTypeBean = new RouteType(commonAddressRouteType.getRouteTypeId());
                        routeTypes.add(routeTypeBean);
                    }
                    commonAddressBean.setRouteTypes(routeTypes);
                }
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) cursor.close();
        }
        return commonAddressBean;
    }

    /**
     * 更新常用地址
     */
    public int update(CommonAddressBean bean) {
        // Number of rows changed. It is 0 when addressName is empty, no row has the bean's id, or
        // the update throws before returning.
        int count = 0;
        SQLiteDatabase database = null;
        // The stored state, including its route types, is read before the row is overwritten,
        // because the link diff below compares against it. For an unknown id, findById returns
        // null and the update below changes no row, so count stays 0 and the diff is skipped.
        CommonAddressBean oldCommonAddress = findById(bean.getId());

        try {
            // Same empty-name guard as insert: nothing is written and 0 is returned.
            if (!TextUtils.isEmpty(bean.getAddressName())) {
                database = DatabaseManager.getInstance().getWritableDatabase();

                // dataType and createTime are not put, so they keep their stored values.
                // modifyTime is always set to the current time, whatever the bean holds, and the
                // bean's own modifyTime field is not changed; insert, by contrast, keeps a
                // positive value from the caller.
                ContentValues values = new ContentValues();
                values.put("sid", bean.getSid());
                values.put("latitude", bean.getLatitude());
                values.put("longitude", bean.getLongitude());
                values.put("addressName", bean.getAddressName());
                values.put("addressType", bean.getAddressType());
                values.put("showHomeFlag", bean.getShowHomeFlag());
                values.put("modifyTime", DateUtils3.getCurrentMillis());

                // The row is matched on the local id, and sid is overwritten from the bean. A bean
                // whose sid is 0 replaces any stored sid with 0.
                count = database.update("CommonAddress", values, "id=?",
                        new String[]{String.valueOf(bean.getId())});

                // Link rows are reconciled as a set difference by type id, and only after the
                // address row was updated. Example: stored {1, 2}, bean {2, 3}. The first pass
                // inserts 3, the second deletes 1, and 2 is left alone, so a kept type never gets
                // a second link row.
                if (count > 0) {
                    CommonAddressRouteTypeDao routeTypeDao = new CommonAddressRouteTypeDao();
                    // 新增旧数据中没有的出行方式
                    if (bean.getRouteTypes() != null && bean.getRouteTypes().size() > 0) {
                        for (RouteType routeType : bean.getRouteTypes()) {
                            // A null or empty stored list leaves isExists false, so every type in
                            // the bean is inserted.
                            Boolean isExists = false;
                            if (oldCommonAddress.getRouteTypes() != null && oldCommonAddress.getRouteTypes().size() > 0) {
                                for (RouteType oldRouteType : oldCommonAddress.getRouteTypes()) {
                                    if (routeType.getTypeId() == oldRouteType.getTypeId()) {
                                        isExists = true;
                                        break;
                                    }
                                }
                            }
                            if (!isExists) {
                                CommonAddressRouteType commonAddressRouteType = new CommonAddressRouteType();
                                // oldCommonAddress.getId() equals bean.getId() because the old
                                // bean was loaded by that id. The inserts here and the deletes
                                // below therefore target the same address.
                                commonAddressRouteType.setCommonAddressId(oldCommonAddress.getId());
                                commonAddressRouteType.setRouteTypeId(routeType.getTypeId());
                                routeTypeDao.insert(commonAddressRouteType);
                            }
                        }
                    }

                    // 删除新数据中已去掉的出行方式
                    if (oldCommonAddress.getRouteTypes() != null && oldCommonAddress.getRouteTypes().size() > 0) {
                        for (RouteType oldRouteType : oldCommonAddress.getRouteTypes()) {
                            Boolean isExists = false;
                            // A null or empty list on the bean leaves isExists false for every
                            // stored type. Passing no route types removes all of the address's
                            // links.
                            if (bean.getRouteTypes() != null && bean.getRouteTypes().size() > 0) {
                                for (RouteType routeType : bean.getRouteTypes()) {
                                    if (oldRouteType.getTypeId() == routeType.getTypeId()) {
                                        isExists = true;
                                        break;
                                    }
                                }
                            }
                            if (!isExists) {
                                // Both the address id and the type id are passed, so only this
                                // address's link for that type is targeted.
                                routeTypeDao.deleteRouteType(bean.getId(), oldRouteType.getTypeId());
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            // Runs on every path, including the empty-name path. The findById read happens before
            // the try and is not inside this block.
            DatabaseManager.getInstance().closeDatabase();
        }

        return count;
    }
}
