/*
 * Stores and loads personal records in four SQLite tables: classifications, messages, the child
 * details under a message, and the image or media resources attached to either. Rows are never
 * removed; deletes set deleteFlag to 1 and the read methods skip flagged rows. Saving a message
 * first resolves or creates its classification, then writes the message row, then brings child
 * details and resources in line with the stored copy, and finally rebuilds the message's reminder
 * alarm. Resource writes are mirrored into the photo album table, and buildFastAccounts turns
 * unsaved child details into bill entries. All state lives in the database reached through the
 * DatabaseManager singleton.
 */
package app.database.dao;

import app.util.CursorWrapper;
import app.util.DateUtils3;
import app.util.GsonUtil;

import event.AlarmsChangedEvent;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.database.model.Alarm;
import com.melvoza.obvabex.database.model.MibeTix;
import com.melvoza.obvabex.database.model.MibeTixTag;
import com.melvoza.obvabex.database.model.MibeTix_Image;
import com.melvoza.obvabex.database.model.PhotoAlbum;
import com.melvoza.obvabex.module.drawer.personal.model.BroadbandFixedPhone;
import com.melvoza.obvabex.module.drawer.personal.model.BroadbandFixedPhoneItem;
import com.melvoza.obvabex.module.drawer.personal.model.BusinessLicense;
import com.melvoza.obvabex.module.drawer.personal.model.DriverLicense;
import com.melvoza.obvabex.module.drawer.personal.model.DrivingLicense;
import com.melvoza.obvabex.module.drawer.personal.model.ElectricityRent;
import com.melvoza.obvabex.module.drawer.personal.model.ElectricityRentItem;
import com.melvoza.obvabex.module.drawer.personal.model.GasFee;
import com.melvoza.obvabex.module.drawer.personal.model.GasFeeItem;
import com.melvoza.obvabex.module.drawer.personal.model.HealthCertificate;
import com.melvoza.obvabex.module.drawer.personal.model.HongKongAndMacauPass;
import com.melvoza.obvabex.module.drawer.personal.model.IdentityCard;
import com.melvoza.obvabex.module.drawer.personal.model.MilitaryOfficerCard;
import com.melvoza.obvabex.module.drawer.personal.model.MobileFeeItem;
import com.melvoza.obvabex.module.drawer.personal.model.ParkFee;
import com.melvoza.obvabex.module.drawer.personal.model.ParkFeeItem;
import com.melvoza.obvabex.module.drawer.personal.model.Passport;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalAnniversary;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalChildDetail;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalClassification;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalInsurance;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalInsuranceItem;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalResource;
import com.melvoza.obvabex.module.drawer.personal.model.PropertyFee;
import com.melvoza.obvabex.module.drawer.personal.model.SocialSecurity;
import com.melvoza.obvabex.module.drawer.personal.model.StudentCard;
import com.melvoza.obvabex.module.drawer.personal.model.StudyFee;
import com.melvoza.obvabex.module.drawer.personal.model.StudyFeeItem;
import com.melvoza.obvabex.module.drawer.personal.model.TaiWanPass;
import com.melvoza.obvabex.module.drawer.personal.model.TemporaryResidencePermit;
import com.melvoza.obvabex.module.drawer.personal.model.WaterRent;
import com.melvoza.obvabex.module.drawer.personal.model.WaterRentItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.database.DatabaseManager;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * All methods are static and keep no fields, so they can be called in any order; each fetches the
 * database through DatabaseManager.getInstance() per call, and the write methods release the
 * manager in a finally block even when the statement throws. Failures inside the statements are
 * mostly logged through Timber and turned into return values such as -1, 0, null or an empty list.
 */
public class PersonalRecordDao {
    /**
     * Finds the stored copy of pm, preferring a serverId lookup because a record from the server
     * may arrive without a local id. For example, pm with serverId 42 and id 0 is matched by
     * serverId, gets the stored local id copied onto it, and is then diffed against that stored
     * copy. Returns -1 when neither lookup finds a live row; otherwise returns the update count
     * from updateMessageWithDetails.
     */
    public static int updatePersonalMessage(PersonalMessage pm) {
        PersonalMessage storedMessage = null;
        // 优先根据serverId查找，找不到再根据id查找
        if (pm.getServerId() > 0) {
            storedMessage = PersonalRecordDao.queryMessageByServerId(pm.getServerId());
        }
        if (storedMessage == null) {
            storedMessage = PersonalRecordDao.queryMessageById(pm.getId());
        }

        if (storedMessage == null) {
            Timber.e("个人updatePersonalMessage失败");
            return -1;
        }
        // The row update and every child write key on pm.getId(), so the stored id must be copied
        // before the diff runs.
        pm.setId(storedMessage.getId());
        return updateMessageWithDetails(pm, storedMessage);
    }

    /**
     * Writes pm over its stored row and, when oldPm is given, reconciles resources and child
     * details against oldPm and rebuilds the reminder. With oldPm null only the classification and
     * the message row are written. createTime is not part of the update, so the original creation
     * time stays. Returns the number of message rows updated; an exception after that write still
     * returns the count, while one before it leaves 0.
     */
    public static int updateMessageWithDetails(PersonalMessage pm, PersonalMessage oldPm) {
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        int ret = 0;
        try {
            // 确保classificationId正确
            PersonalClassification pc = pm.getPersonalClassification();
            // Classification is resolved before the row write because personalClassificationId and
            // its server id are copied from it. With no attached object the stored one is loaded
            // by id; an attached object is matched on its descriptive fields and either inserted
            // or written over the match, so repeated saves reuse one classification row. If
            // nothing is found, pc.getId() throws and the catch leaves ret at 0.
            if (pc == null) {
                pc = PersonalRecordDao.queryClassificationById(pm.getPersonalClassificationId());
            } else {
                PersonalClassification existing = PersonalRecordDao.queryClassificationByFields(pc);
                if (existing == null) {
                    pc.setId(PersonalRecordDao.insertClassification(pc));
                } else {
                    pc.setId(existing.getId());
                    PersonalRecordDao.updateClassification(pc);
                }
            }

            pm.setPersonalClassification(pc);
            pm.setPersonalClassificationId(pc.getId());
            pm.setPersonalClassificationServerId(pc.getServerId());

            ContentValues values = new ContentValues();
            SQLiteDatabase db = databaseManager.getWritableDatabase();
            values.put("serverId", pm.getServerId());
            values.put("personalClassificationId", pm.getPersonalClassificationId());
            values.put("personalClassificationServerId", pm.getPersonalClassificationServerId());
            values.put("messageJson", pm.getMessageJson());
            values.put("earlyReminderCount", pm.getEarlyReminderCount());
            values.put("hasUpdateToMibeTix", pm.getHasUpdateToMibeTix());
            values.put("modifyTime", pm.getModifyTime());
            // Only the main row is written here; if no row has this id the count is 0, yet the
            // child reconciliation below still runs when oldPm is present.
            ret = db.update("PersonalMessage", values, "id=?", new String[]{String.valueOf(pm.getId())});
            if (oldPm != null) {
                List<PersonalResource> phInsert = new ArrayList<>();
                List<PersonalResource> phUpdate = new ArrayList<>();
                List<PersonalResource> newPh;
                newPh = pm.getPersonalResources();
                if (newPh == null) {
                    newPh = new ArrayList<>();
                }
                // A null resource list on oldPm throws here, and the catch then skips all child
                // reconciliation and the reminder.
                List<PersonalResource> oldPh = new ArrayList<>(oldPm.getPersonalResources());

                // Resources are matched by clientFilename, not by id. Example: stored {a.jpg→3,
                // b.jpg→4} and new {a.jpg, c.jpg}: a.jpg takes id 3 and is updated, c.jpg is
                // inserted, and b.jpg stays in the map and id 4 is soft-deleted. If two stored
                // resources share a filename the later one overwrites the earlier in the map, so
                // the earlier one is neither updated nor deleted.
                Map<String, Long> phMap = new HashMap<>();
                for (PersonalResource ph : oldPh) {
                    phMap.put(ph.getClientFilename(), ph.getId());
                }

                for (PersonalResource ph : newPh) {
                    // Each new resource is stamped with this message's ids so both inserted and
                    // updated rows point at it.
                    ph.setPersonalMessageId(pm.getId());
                    ph.setPersonalMessageServerId(pm.getServerId());
                    String clientFilename = ph.getClientFilename();
                    Long id = phMap.get(clientFilename);

                    if (id == null) {
                        phInsert.add(ph);
                    } else {
                        // Removing the matched entry leaves only unclaimed stored resources in the
                        // map; a second new resource with the same filename then finds no entry
                        // and goes to the insert list.
                        phMap.remove(clientFilename);
                        ph.setId(id);
                        phUpdate.add(ph);
                    }
                }

                Set<Map.Entry<String, Long>> entrySet = phMap.entrySet();
                for (Map.Entry<String, Long> entry : entrySet) {
                    Long id = entry.getValue();
                    PersonalRecordDao.deleteResource(id);
                }
                // insertResources skips any resource whose personalChildDetailId is 0, so a new
                // resource in phInsert is stored only if it carries a nonzero child id.
                PersonalRecordDao.insertResources(phInsert);
                PersonalRecordDao.updateResources(phUpdate);

                // 分别处理子文档
                Map<Long, Long> detailServerIdMap = new HashMap<>();
                // detailServerIdMap maps each stored serverId to its local id and
                // detailIdsOfOldData lists stored local ids; every id removed from that list
                // during the loop marks a stored detail as kept. Stored details with serverId 0
                // all share key 0, so only the last one survives in the map, but the map is
                // consulted only for nonzero server ids.
                List<Long> detailIdsOfOldData = new ArrayList<>();
                List<PersonalChildDetail> detailsOfOldData = new ArrayList<>(oldPm.getPersonalChildDetails());
                for (PersonalChildDetail detail : detailsOfOldData) {
                    detailServerIdMap.put(detail.getServerId(), detail.getId());
                    detailIdsOfOldData.add(detail.getId());
                }
                List<PersonalChildDetail> insertDetails = new ArrayList<>();
                List<PersonalChildDetail> updateDetails = new ArrayList<>();
                List<PersonalChildDetail> newPcs = pm.getPersonalChildDetails();
                if (newPcs == null) {
                    newPcs = new ArrayList<>();
                }
                for (PersonalChildDetail pcs : newPcs) {
                    // Stamped before classification so updates and inserts alike write this
                    // message's ids as the foreign keys.
                    pcs.setPersonalMessageId(pm.getId());
                    pcs.setPersonalMessageServerId(pm.getServerId());

                    long id = pcs.getId();
                    long serverId = pcs.getServerId();
                    Long oldId = detailServerIdMap.get(serverId);
                    // Example with stored details 10 (serverId 100) and 11 (serverId 0): a new
                    // detail {id 0, serverId 0} is inserted; {id 5, serverId 100} takes id 10 and
                    // updates that row; {id 11, serverId 0} updates 11. A detail with serverId 0
                    // and a nonzero id that is not in the stored list matches no branch and is
                    // dropped.
                    if (serverId == 0) {
                        // 1. 本地修改详情
                        if (id == 0) {
                            insertDetails.add(pcs);
                        } else if (detailIdsOfOldData.remove(id)) {
                            updateDetails.add(pcs);
                        }
                    } else {
                        // A nonzero serverId not seen in stored data still updates in place when
                        // its local id belongs to a stored detail; only otherwise is it inserted
                        // as a new row.
                        if (oldId == null) {
                            // 2. 服务器端新增详情
                            if (detailIdsOfOldData.remove(id)) {
                                updateDetails.add(pcs);
                            } else {
                                insertDetails.add(pcs);
                            }
                        } else {
                            // oldId != null
                            if (oldId == id) {
                                // 3. 服务器端修改详情
                                updateDetails.add(pcs);
                                detailIdsOfOldData.remove(oldId);
                            } else {
                                // 4. 本地新增详情
                                pcs.setId(oldId);
                                // The stored row that already holds this serverId is rewritten
                                // under its local id, so a server id that is already stored never
                                // gets a second row.
                                updateDetails.add(pcs);
                                detailIdsOfOldData.remove(oldId);
                            }
                        }
                    }
                }

                // 保留updateDetails中更新过的数据，剩下detailsOfOldData中都是无效的数据
                Iterator<PersonalChildDetail> iterator = detailsOfOldData.iterator();
                // After the loop detailIdsOfOldData holds only unclaimed ids, so filtering
                // detailsOfOldData down to those leaves exactly the details to soft-delete. In the
                // example above, detail 11 would be deleted if no new detail had claimed it.
                while (iterator.hasNext()) {
                    if (!detailIdsOfOldData.contains(iterator.next().getId())) {
                        iterator.remove();
                    }
                }
                // The deleted and updated sets cannot overlap, because each stored id is either
                // claimed in the loop or left in the list. The reminder is rebuilt only on this
                // path, so a call with oldPm null leaves any existing alarm untouched.
                PersonalRecordDao.deleteChildDetails(detailsOfOldData);
                PersonalRecordDao.updateChildDetails(updateDetails);
                PersonalRecordDao.insertChildDetails(insertDetails);
                PersonalRecordDao.scheduleReminder(pm);
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            databaseManager.release();
        }
        return ret;
    }

    //************************************************* 分类Dao *************************************************//
    public static PersonalClassification queryClassificationById(long id) {
        // Returns the live classification with this id, or null when none exists, it is
        // soft-deleted, or the query fails. The loop reads only the first row and breaks.
        PersonalClassification ret = null;
        CursorWrapper cursorWrapper = null;
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = databaseManager.getReadableDatabase();
            cursorWrapper = new CursorWrapper(db.query("PersonalClassification", null, "id=? and deleteFlag=0",
                    new String[]{String.valueOf(id)}, null, null, "modifyTime desc, id desc"));
            while (cursorWrapper.moveToNext()) {
                ret = new PersonalClassification(cursorWrapper);
                break;
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (cursorWrapper != null) {
                cursorWrapper.release();
            }
        }
        return ret;
    }

    /**
     * Lists live child classifications of parentId, most recently modified first; an unknown
     * parent yields an empty list. Unlike queryClassificationsOrderedByTime it ignores the
     * messages filed under each classification.
     */
    public static ArrayList<PersonalClassification> queryClassificationsByParentId(long parentId) {
        ArrayList<PersonalClassification> ret = new ArrayList<>();
        // The wrapper is created empty and the cursor attached later, so the finally block never
        // sees a null wrapper even when rawQuery throws.
        CursorWrapper cursorWrapper = new CursorWrapper();
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = databaseManager.getReadableDatabase();
            Cursor cursor = db.rawQuery("SELECT * FROM PersonalClassification WHERE deleteFlag=0 AND parentId = ? order by modifyTime DESC;", new String[]{String.valueOf(parentId)});
            cursorWrapper.setCursor(cursor);
            while (cursorWrapper.moveToNext()) {
                ret.add(new PersonalClassification(cursorWrapper));
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            cursorWrapper.release();
        }
        return ret;
    }

    /**
     * Orders live children of parentId by the newest live message filed under each, then by the
     * classification's own modifyTime. The correlated subquery yields NULL for a classification
     * with no live messages, and SQLite sorts NULL below every value, so under DESC those
     * classifications come after the ones that have messages.
     */
    public static ArrayList<PersonalClassification> queryClassificationsOrderedByTime(long parentId) {
        ArrayList<PersonalClassification> ret = new ArrayList<>();
        CursorWrapper cursorWrapper = new CursorWrapper();
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = databaseManager.getReadableDatabase();
            // The PM.deleteFlag test sits in the LEFT JOIN's ON clause, so a deleted message gets
            // NULL IPC columns and is then removed by WHERE IPC.id = PC.id; only live messages
            // feed orderByTime.
            String rawQuery = "SELECT PC.* , " +
                    "( SELECT PM.modifyTime FROM PersonalMessage PM LEFT JOIN PersonalClassification IPC" +
                    " ON PM.personalClassificationId = IPC.id AND PM.deleteFlag = 0 WHERE IPC.id = PC.id AND IPC.deleteFlag = 0 ORDER BY PM.modifyTime DESC LIMIT 1 ) AS orderByTime" +
                    " FROM PersonalClassification PC WHERE PC.parentId = ? AND PC.deleteFlag = 0 ORDER BY orderByTime DESC, PC.modifyTime DESC;";
            Cursor cursor = db.rawQuery(rawQuery, new String[]{String.valueOf(parentId)});
            cursorWrapper.setCursor(cursor);
            while (cursorWrapper.moveToNext()) {
                ret.add(new PersonalClassification(cursorWrapper));
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            cursorWrapper.release();
        }
        return ret;
    }

    public static PersonalClassification queryClassificationByParentAndTitle(String parentTitle, String title) {
        // Returns the most recently modified live classification matching both titles, or null;
        // the two titles are bound as selection arguments in that order.
        PersonalClassification ret = null;
        CursorWrapper cursorWrapper = null;
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = databaseManager.getReadableDatabase();
            cursorWrapper = new CursorWrapper(db.query("PersonalClassification", null, "parentTitle=? and title=?  and deleteFlag=0",
                    new String[]{parentTitle, title}, null, null, "modifyTime desc, id desc"));
            while (cursorWrapper.moveToNext()) {
                ret = new PersonalClassification(cursorWrapper);
                break;
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (cursorWrapper != null) {
                cursorWrapper.release();
            }
        }
        return ret;
    }

    public static ArrayList<PersonalClassification> queryClassificationsByParentTitle(String parentTitle) {
        // Same kind of lookup keyed on parentTitle alone, but ordered by createTime, so editing a
        // classification does not change its place in the list.
        ArrayList<PersonalClassification> ret = new ArrayList<>();
        CursorWrapper cursorWrapper = null;
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = databaseManager.getReadableDatabase();
            cursorWrapper = new CursorWrapper(db.query("PersonalClassification", null, "parentTitle=? and deleteFlag=0",
                    new String[]{String.valueOf(parentTitle)}, null, null, "createTime desc, id desc"));
            while (cursorWrapper.moveToNext()) {
                ret.add(new PersonalClassification(cursorWrapper));
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (cursorWrapper != null) {
                cursorWrapper.release();
            }
        }
        return ret;
    }

    /**
     * Finds an existing row that matches pc on title, icon name, parent id, parent title and
     * hasDefault; the id and serverId of pc are ignored. Both save paths use this to decide
     * whether pc is inserted or written over the match. Numbers are bound as text through string
     * concatenation, e.g. parentId 3 and hasDefault 0 bind as "3" and "0".
     */
    public static PersonalClassification queryClassificationByFields(PersonalClassification pc) {
        PersonalClassification ret = null;
        CursorWrapper cursorWrapper = null;
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = databaseManager.getReadableDatabase();
            cursorWrapper = new CursorWrapper(db.query("PersonalClassification", null,
                    "title=? and titleIconName=? and parentId=? and parentTitle=? and hasDefault=?  and deleteFlag=0",
                    new String[]{pc.getTitle(), pc.getTitleIconName(), pc.getParentId() + "", pc.getParentTitle(), pc.getHasDefault() + ""}, null, null, "modifyTime desc, id desc"));
            while (cursorWrapper.moveToNext()) {
                ret = new PersonalClassification(cursorWrapper);
                break;
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (cursorWrapper != null) {
                cursorWrapper.release();
            }
        }
        return ret;
    }

    /**
     * 插入分类，返回新行的id，失败时返回0或-1
     */
    public static long insertClassification(PersonalClassification pc) {
        // Starts at 0, so an exception before db.insert returns 0, while a failed insert itself
        // returns -1.
        long ret = 0;
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        try {
            ContentValues values = new ContentValues();
            SQLiteDatabase db = databaseManager.getWritableDatabase();
            values.put("serverId", pc.getServerId());
            values.put("parentId", pc.getParentId());
            values.put("parentTitle", pc.getParentTitle());
            values.put("title", pc.getTitle());
            values.put("titleIconName", pc.getTitleIconName());
            values.put("hasDefault", pc.getHasDefault());
            values.put("createTime", pc.getCreateTime());
            values.put("modifyTime", pc.getModifyTime());
            ret = db.insert("PersonalClassification", null, values);
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            databaseManager.release();
        }
        return ret;
    }

    /**
     * Overwrites every descriptive column of the row with classification's id, including
     * deleteFlag, so passing an object with deleteFlag 1 soft-deletes the row and 0 makes it live
     * again.
     */
    public static void updateClassification(PersonalClassification classification) {
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = databaseManager.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("serverId", classification.getServerId());
            values.put("title", classification.getTitle());
            values.put("titleIconName", classification.getTitleIconName());
            values.put("parentId", classification.getParentId());
            values.put("parentTitle", classification.getParentTitle());
            values.put("hasDefault", classification.getHasDefault());
            values.put("createTime", classification.getCreateTime());
            values.put("modifyTime", classification.getModifyTime());
            values.put("deleteFlag", classification.getDeleteFlag());
            db.update("PersonalClassification", values, "id=?", new String[]{String.valueOf(classification.getId())});
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            databaseManager.release();
        }
    }

    /**
     * Only deleteFlag changes, so messages that still reference this id keep their
     * personalClassificationId, but classification reads stop returning the row.
     */
    public static void deleteClassification(long id) {
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = databaseManager.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("deleteFlag", 1);
            db.update("PersonalClassification", values, "id=?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            databaseManager.release();
        }
    }
    //************************************************* 分类Dao *************************************************//


    //************************************************* 文档Dao *************************************************//
    public static PersonalMessage queryMessageById(long id) {
        // Loads a live message by local id with its classification, child details and resources
        // attached. Relations are loaded after the cursor is released; null is returned, with
        // nothing loaded, when no live row matches.
        PersonalMessage ret = null;
        CursorWrapper cursorWrapper = null;
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = databaseManager.getReadableDatabase();
            cursorWrapper = new CursorWrapper(db.query("PersonalMessage", null, "id=? and deleteFlag=0",
                    new String[]{String.valueOf(id)}, null, null, "modifyTime desc"));
            while (cursorWrapper.moveToNext()) {
                ret = new PersonalMessage(cursorWrapper);
                break;
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (cursorWrapper != null) {
                cursorWrapper.release();
            }
        }

        if (ret != null) {
            PersonalRecordDao.loadMessageRelations(ret);
        }

        return ret;
    }

    /**
     * Same as queryMessageById but keyed on serverId. If several live rows share a serverId the
     * newest by modifyTime wins, and a serverId of 0 matches any live row stored with serverId 0.
     */
    public static PersonalMessage queryMessageByServerId(long serverId) {
        PersonalMessage ret = null;
        CursorWrapper cursorWrapper = null;
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = databaseManager.getReadableDatabase();
            cursorWrapper = new CursorWrapper(db.query("PersonalMessage", null, "serverId=? and deleteFlag=0",
                    new String[]{String.valueOf(serverId)}, null, null, "modifyTime desc"));
            while (cursorWrapper.moveToNext()) {
                ret = new PersonalMessage(cursorWrapper);
                break;
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (cursorWrapper != null) {
                cursorWrapper.release();
            }
        }

        if (ret != null) {
            PersonalRecordDao.loadMessageRelations(ret);
        }

        return ret;
    }

    /**
     * Returns live messages of one classification, newest first, each with relations loaded.
     * loadMessageRelations runs at least four queries per message, plus one per child detail, so
     * cost grows with the list length.
     */
    public static ArrayList<PersonalMessage> queryMessagesByClassification(long classificationId) {
        ArrayList<PersonalMessage> ret = new ArrayList<>();
        CursorWrapper cursorWrapper = null;
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = databaseManager.getReadableDatabase();
            cursorWrapper = new CursorWrapper(db.query("PersonalMessage", null, "personalClassificationId=? and deleteFlag=0",
                    new String[]{String.valueOf(classificationId)}, null, null, "modifyTime desc"));
            while (cursorWrapper.moveToNext()) {
                ret.add(new PersonalMessage(cursorWrapper));
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (cursorWrapper != null) {
                cursorWrapper.release();
            }
        }

        for (PersonalMessage pm : ret) {
            loadMessageRelations(pm);
        }

        return ret;
    }

    public static ArrayList<PersonalMessage> queryMessagesByClassificationIds(ArrayList<Long> classificationIds) {
        ArrayList<PersonalMessage> ret = new ArrayList<>();
        // An empty list would build the clause "()", which is not valid SQL, so it returns early.
        // classificationIds must not be null, because this check is outside the try.
        if (classificationIds.size() == 0) {
            return ret;
        }

        CursorWrapper cursorWrapper = null;
        DatabaseManager databaseManager = DatabaseManager.getInstance();

        try {
            SQLiteDatabase db = databaseManager.getReadableDatabase();
            String where = "";
            String[] params = new String[classificationIds.size()];

            // Builds one OR term per id. For ids [3, 7] the loop yields
            // "personalClassificationId=? or personalClassificationId=? " with params ["3", "7"],
            // and the final selection is "(personalClassificationId=? or
            // personalClassificationId=? ) and deleteFlag=0". The parentheses make deleteFlag
            // apply to every term rather than only the last.
            for (int i = 0; i < classificationIds.size(); i++) {
                where += i == classificationIds.size() - 1 ? "personalClassificationId=? " : "personalClassificationId=? or ";
                params[i] = "" + classificationIds.get(i);
            }

            where = String.format("(%s)", where);
            cursorWrapper = new CursorWrapper(db.query("PersonalMessage", null, where + " and deleteFlag=0",
                    params, null, null, "modifyTime desc"));

            while (cursorWrapper.moveToNext()) {
                ret.add(new PersonalMessage(cursorWrapper));
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (cursorWrapper != null) {
                cursorWrapper.release();
            }
        }

        for (PersonalMessage pm : ret) {
            loadMessageRelations(pm);
        }

        return ret;
    }

    /**
     * - 这里会将pm中的id更新
     */
    public static int insertPersonalMessage(PersonalMessage pm) {
        // Inserts pm and its children and returns the new rowid, or -1 if the insert fails or
        // anything throws before it. Classification resolution works as in
        // updateMessageWithDetails. The rowid is narrowed to int, and pm's id is set even when it
        // is -1.
        int ret = -1;
        // The manager is fetched only after classification resolution, which goes through its own
        // calls; the null check in finally covers an exception thrown before this point.
        DatabaseManager databaseManager = null;
        try {
            // 确保classificationId正确
            PersonalClassification pc = pm.getPersonalClassification();
            if (pc == null) {
                pc = PersonalRecordDao.queryClassificationById(pm.getPersonalClassificationId());
            } else {
                PersonalClassification existing = PersonalRecordDao.queryClassificationByFields(pc);
                if (existing == null) {
                    pc.setId(PersonalRecordDao.insertClassification(pc));
                } else {
                    pc.setId(existing.getId());
                    PersonalRecordDao.updateClassification(pc);
                }
            }

            pm.setPersonalClassification(pc);
            pm.setPersonalClassificationId(pc.getId());
            pm.setPersonalClassificationServerId(pc.getServerId());

            ContentValues values = new ContentValues();
            databaseManager = DatabaseManager.getInstance();
            SQLiteDatabase db = databaseManager.getWritableDatabase();
            values.put("serverId", pm.getServerId());
            values.put("personalClassificationId", pm.getPersonalClassificationId());
            values.put("personalClassificationServerId", pm.getPersonalClassificationServerId());
            values.put("messageJson", pm.getMessageJson());
            values.put("earlyReminderCount", pm.getEarlyReminderCount());
            values.put("hasUpdateToMibeTix", pm.getHasUpdateToMibeTix());
            values.put("createTime", pm.getCreateTime());
            values.put("modifyTime", pm.getModifyTime());
            ret = (int) db.insert("PersonalMessage", null, values);
            pm.setId(ret);

            // Children are written only when the message row exists. Each is stamped with the new
            // message id and serverId before insert. Because insertResources skips resources whose
            // personalChildDetailId is 0, a resource in newPh is stored only if it already carries
            // a nonzero child id.
            if (ret > 0) {
                List<PersonalChildDetail> newPcs = pm.getPersonalChildDetails();
                List<PersonalResource> newPh = pm.getPersonalResources();
                if (newPcs == null) {
                    newPcs = new ArrayList<>();
                }
                if (newPh == null) {
                    newPh = new ArrayList<>();
                }

                for (PersonalChildDetail pcs : newPcs) {
                    pcs.setPersonalMessageId(ret);
                    pcs.setPersonalMessageServerId(pm.getServerId());
                }

                for (PersonalResource ph : newPh) {
                    ph.setPersonalMessageId(ret);
                    ph.setPersonalMessageServerId(pm.getServerId());
                }

                PersonalRecordDao.insertChildDetails(newPcs);
                PersonalRecordDao.insertResources(newPh);
                // The reminder is built after the children are written and reads pm's in-memory
                // classification and messageJson.
                PersonalRecordDao.scheduleReminder(pm);
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (databaseManager != null) {
                databaseManager.release();
            }
        }
        return ret;
    }

    /**
     * - 会删除该Message下所有的Image和ChildDetail
     */
    public static boolean deletePersonalMessage(PersonalMessage pm) {
        // Soft-deletes pm and its attached resources and child details, drops its alarm, and
        // removes a non-default classification left with no live messages. Returns true when the
        // message row was flagged. The resource, detail and classification fields of pm are used
        // as given and not reloaded, so pm should come from one of the load methods.
        boolean ret = false;
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = databaseManager.getWritableDatabase();
            ContentValues values = new ContentValues();

            values.put("deleteFlag", 1);
            ret = db.update("PersonalMessage", values, "id=?", new String[]{String.valueOf(pm.getId())}) > 0;
            // Cleanup sits in its own try so a failure there is logged without changing the
            // returned result; a null resource list, for example, throws at the first call and
            // skips every remaining step.
            try {
                PersonalRecordDao.deleteResources(pm.getPersonalResources());
                PersonalRecordDao.deleteChildDetails(pm.getPersonalChildDetails());
                // Alarms are looked up only when the message asked for early reminders, as
                // scheduleReminder creates none when earlyReminderCount is 0.
                if (pm.getEarlyReminderCount() > 0) {
                    AlarmDao alarmDao = new AlarmDao();
                    alarmDao.deleteAlarmByRelation(pm.getId(), 5);
                    EventBus.getDefault().post(new AlarmsChangedEvent());
                }

                PersonalClassification pc = pm.getPersonalClassification();
                // Only classifications with hasDefault 0 are pruned, and only after the message
                // row was flagged, so the count below already excludes this message. Example: the
                // last live message of such a classification is deleted, the count is 0, and the
                // classification is soft-deleted too.
                if (pc.getHasDefault() == 0 && ret) {
                    // 检查无默认classification的message数量，为0，则删除classification
                    long classificationId = pc.getId();
                    // count(*) returns exactly one row, so the loop body runs once.
                    Cursor cursor = db.rawQuery("SELECT count(*) FROM PersonalMessage where personalClassificationId=? and deleteFlag=0",
                            new String[]{classificationId + ""});
                    while (cursor.moveToNext()) {
                        if (cursor.getInt(0) == 0) {
                            PersonalRecordDao.deleteClassification(classificationId);
                            break;
                        }
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                Timber.e(e);
            }

        } catch (Exception e) {
            Timber.e(e);
        } finally {
            databaseManager.release();
        }
        return ret;
    }

    /**
     * Fills four relations: the classification, the child details each with their first type-1
     * resource, the resources with personalChildDetailId below 0 as the message's own, and every
     * live resource of the message as resourceList, which therefore also holds the child-detail
     * resources.
     */
    private static void loadMessageRelations(PersonalMessage pm) {
        PersonalClassification classification = PersonalRecordDao.queryClassificationById(pm.getPersonalClassificationId());
        pm.setPersonalClassification(classification);

        List<PersonalChildDetail> childDetails = PersonalRecordDao.queryChildDetails(pm.getId());
        pm.setPersonalChildDetails(childDetails);

        List<PersonalResource> ownResources = PersonalRecordDao.queryResourcesWithoutChild(pm.getId());
        pm.setPersonalResources(ownResources);

        List<PersonalResource> allResources = PersonalRecordDao.queryResourcesByMessage(pm.getId());
        pm.setResourceList(allResources);
    }
    //************************************************* 文档Dao *************************************************//

    //************************************************* 详情Dao *************************************************//
    private static void updateChildDetails(List<PersonalChildDetail> details) {
        // Each detail is written through updateChildDetail, which reloads the stored detail before
        // writing.
        for (PersonalChildDetail detail : details) {
            PersonalRecordDao.updateChildDetail(detail);
        }
    }

    /**
     * Rewrites a detail row by id and brings its single resource in line: with a new and a stored
     * resource the stored row is updated under its own id, a new one alone is inserted, and a
     * stored one alone is soft-deleted. Resource work happens only when the detail row was
     * actually updated.
     */
    private static void updateChildDetail(PersonalChildDetail detail) {
        // Read before the write, so its resource reflects the state before this update.
        PersonalChildDetail oldPcs = PersonalRecordDao.queryChildDetail(detail.getId());
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = databaseManager.getWritableDatabase();
            ContentValues values = new ContentValues();

            values.put("serverId", detail.getServerId());
            values.put("personalMessageId", detail.getPersonalMessageId());
            values.put("personalMessageServerId", detail.getPersonalMessageServerId());
            values.put("deleteFlag", detail.getDeleteFlag());
            values.put("createTime", detail.getCreateTime());
            values.put("messageJson", detail.getMessageJson());
            // The current clock replaces the detail's own modifyTime, so every updated detail
            // looks freshly modified.
            values.put("modifyTime", System.currentTimeMillis());
            int updatedRows = db.update("PersonalChildDetail", values, "id=?", new String[]{String.valueOf(detail.getId())});

            PersonalResource ph = detail.getPersonalResource();
            PersonalResource oldPh = oldPcs.getPersonalResource();
            if (updatedRows > 0) {
                if (ph != null) {
                    ph.setPersonalMessageId(detail.getPersonalMessageId());
                    ph.setPersonalMessageServerId(detail.getPersonalMessageServerId());
                    ph.setPersonalChildDetailId(detail.getId());
                    ph.setPersonalChildDetailServerId(detail.getServerId());

                    if (oldPh != null) {
                        // The resource takes the stored row's id so updateResource rewrites that
                        // row and its photo album entry instead of adding a second one.
                        ph.setId(oldPh.getId());
                        PersonalRecordDao.updateResource(ph);
                    } else {
                        // insertResource is called directly, so the zero-child-id filter in
                        // insertResources does not apply here.
                        PersonalRecordDao.insertResource(ph);
                    }
                } else {
                    if (oldPh != null) {
                        PersonalRecordDao.deleteResource(oldPh.getId());
                    }
                }
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            databaseManager.release();
        }
    }

    /**
     * Inserts each detail and then its resource, with the resource's child id set to the new
     * detail rowid. A null list returns at once. The detail objects themselves are not given their
     * new ids.
     */
    public static void insertChildDetails(List<PersonalChildDetail> details) {
        if (details == null) {
            return;
        }
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = databaseManager.getWritableDatabase();
            List<PersonalResource> ph = new ArrayList<>();

            for (PersonalChildDetail detail : details) {
                ContentValues values = new ContentValues();

                values.put("serverId", detail.getServerId());
                values.put("personalMessageId", detail.getPersonalMessageId());
                values.put("personalMessageServerId", detail.getPersonalMessageServerId());
                values.put("messageJson", detail.getMessageJson());
                values.put("createTime", detail.getCreateTime());
                values.put("modifyTime", detail.getModifyTime());
                values.put("deleteFlag", detail.getDeleteFlag());

                long detailId = db.insert("PersonalChildDetail", null, values);
                PersonalResource childPh = detail.getPersonalResource();

                // detailId > 0 guarantees a nonzero child id, so insertResources will not skip this
                // resource.
                if (detailId > 0 && childPh != null) {
                    childPh.setPersonalMessageId(detail.getPersonalMessageId());
                    childPh.setPersonalMessageServerId(detail.getPersonalMessageServerId());
                    childPh.setPersonalChildDetailId(detailId);
                    childPh.setPersonalChildDetailServerId(detail.getServerId());
                    ph.add(childPh);
                }
            }
            // Resources are inserted after all details, when each one already holds its parent's
            // rowid.
            PersonalRecordDao.insertResources(ph);
            Timber.d("addPersonalChildDetail done");
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            databaseManager.release();
        }
    }

    public static List<PersonalChildDetail> queryChildDetails(long messageId) {
        // Returns live details of a message, newest created first, each with its most recently
        // modified type-1 resource attached, or null when it has none.
        List<PersonalChildDetail> ret = new ArrayList<>();
        CursorWrapper cursorWrapper = null;
        DatabaseManager databaseManager = DatabaseManager.getInstance();

        try {
            SQLiteDatabase db = databaseManager.getReadableDatabase();
            cursorWrapper = new CursorWrapper(db.query("PersonalChildDetail", null, "personalMessageId=? and deleteFlag=0",
                    new String[]{String.valueOf(messageId)}, null, null, "createTime desc, id desc"));
            while (cursorWrapper.moveToNext()) {
                ret.add(new PersonalChildDetail(cursorWrapper));
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (cursorWrapper != null) {
                cursorWrapper.release();
            }
        }

        for (PersonalChildDetail pcs : ret) {
            // Uses the detail's own personalMessageId; queryFirstResource returns null when that
            // is 0.
            PersonalResource ph = queryFirstResource(pcs.getPersonalMessageId(), pcs.getId(), 1);
            pcs.setPersonalResource(ph);
        }

        return ret;
    }

    public static PersonalChildDetail queryChildDetail(long id) {
        // Returns one live detail by id with its first type-1 resource, or null when the row is
        // absent or soft-deleted.
        PersonalChildDetail ret = null;
        CursorWrapper cursorWrapper = null;
        DatabaseManager databaseManager = DatabaseManager.getInstance();

        try {
            SQLiteDatabase db = databaseManager.getReadableDatabase();
            cursorWrapper = new CursorWrapper(db.query("PersonalChildDetail", null, "id=? and deleteFlag=0",
                    new String[]{String.valueOf(id)}, null, null, "createTime desc, id desc"));
            while (cursorWrapper.moveToNext()) {
                ret = new PersonalChildDetail(cursorWrapper);
                break;
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (cursorWrapper != null) {
                cursorWrapper.release();
            }
        }

        if (ret != null) {
            PersonalResource ph = queryFirstResource(ret.getPersonalMessageId(), ret.getId(), 1);
            ret.setPersonalResource(ph);
        }

        return ret;
    }

    /**
     * Soft-deletes each detail and then the resources attached to the detail objects, but only for
     * details whose row was actually flagged. Resources are deleted after the manager is released,
     * and a failure mid-loop still deletes the resources of the details flagged before it.
     */
    private static void deleteChildDetails(List<PersonalChildDetail> details) {
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        List<PersonalResource> detailResources = new ArrayList<>();
        try {
            SQLiteDatabase db = databaseManager.getWritableDatabase();
            ContentValues values = new ContentValues();
            for (PersonalChildDetail detail : details) {
                // values is reused across iterations; clearing keeps the content to the single
                // deleteFlag column.
                values.clear();
                values.put("deleteFlag", 1);
                int updatedRows = db.update("PersonalChildDetail", values, "id=?", new String[]{String.valueOf(detail.getId())});
                PersonalResource ph = detail.getPersonalResource();
                if (updatedRows > 0 && ph != null) {
                    detailResources.add(ph);
                }
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            databaseManager.release();
        }
        PersonalRecordDao.deleteResources(detailResources);
    }
    //************************************************* 详情Dao *************************************************//

    //************************************************* 资源Dao *************************************************//
    // 数据库中查询
    public static List<PersonalResource> queryResourcesByMessage(long messageId) {
        // All live resources of a message, whether attached to the message itself or to one of its
        // details, newest created first.
        List<PersonalResource> ph = new ArrayList<>();
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        CursorWrapper cursorWrapper = null;
        try {
            SQLiteDatabase db = databaseManager.getReadableDatabase();
            cursorWrapper = new CursorWrapper(db.query("PersonalResource", null,
                    "personalMessageId=? and deleteFlag=0", new String[]{String.valueOf(messageId)}, null,
                    null, "createTime desc, id desc"));
            while (cursorWrapper.moveToNext()) {
                ph.add(new PersonalResource(cursorWrapper));
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (cursorWrapper != null) {
                cursorWrapper.release();
            }
        }
        return ph;
    }

    public static List<PersonalResource> queryResourcesWithoutChild(long messageId) {
        // Only resources with a negative personalChildDetailId are returned; loadMessageRelations
        // treats these as the message's own. A resource stored with child id 0 therefore appears
        // neither here nor under any detail, only in queryResourcesByMessage.
        List<PersonalResource> ph = new ArrayList<>();
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        CursorWrapper cursorWrapper = null;
        try {
            SQLiteDatabase db = databaseManager.getReadableDatabase();
            cursorWrapper = new CursorWrapper(db.query("PersonalResource", null,
                    "personalChildDetailId<0 and personalMessageId=? and deleteFlag=0",
                    new String[]{String.valueOf(messageId)}, null, null, "createTime desc, id desc"));
            while (cursorWrapper.moveToNext()) {
                ph.add(new PersonalResource(cursorWrapper));
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (cursorWrapper != null) {
                cursorWrapper.release();
            }
        }
        return ph;
    }

    /**
     * type 0 means any resource type; any other value also filters on resourceType. childDetailId
     * must match exactly, and results come newest modified first.
     */
    public static ArrayList<PersonalResource> queryResources(long messageId, long childDetailId, int type) {
        ArrayList<PersonalResource> ret = new ArrayList<>();
        CursorWrapper cursorWrapper = null;
        DatabaseManager databaseManager = DatabaseManager.getInstance();

        try {
            SQLiteDatabase db = databaseManager.getReadableDatabase();
            String selection;
            String[] args;
            if (type == 0) {
                selection = "deleteFlag=0 and personalMessageId=? and personalChildDetailId=?";
                args = new String[]{"" + messageId, "" + childDetailId};
            } else {
                selection = "deleteFlag=0 and personalMessageId=? and personalChildDetailId=? and resourceType=?";
                args = new String[]{"" + messageId, "" + childDetailId, "" + type};
            }

            cursorWrapper = new CursorWrapper(db.query("PersonalResource", null,
                    selection, args, null, null, "modifyTime desc"));
            while (cursorWrapper.moveToNext()) {
                ret.add(new PersonalResource(cursorWrapper));
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (cursorWrapper != null) {
                cursorWrapper.release();
            }
        }

        return ret;
    }

    public static PersonalResource queryResourceById(long id) {
        // Returns the live resource with this id or null; the empty orderBy adds no ORDER BY
        // clause.
        PersonalResource ret = null;
        CursorWrapper cursorWrapper = null;
        DatabaseManager databaseManager = DatabaseManager.getInstance();

        try {
            SQLiteDatabase db = databaseManager.getReadableDatabase();
            cursorWrapper = new CursorWrapper(db.query("PersonalResource", null,
                    "deleteFlag=0 and id=?", new String[]{String.valueOf(id)}, null, null, ""));
            while (cursorWrapper.moveToNext()) {
                ret = new PersonalResource(cursorWrapper);
                break;
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (cursorWrapper != null) {
                cursorWrapper.release();
            }
        }

        return ret;
    }

    /**
     * Returns the most recently modified match from queryResources, or null. A messageId of 0
     * returns null without running a query.
     */
    public static PersonalResource queryFirstResource(long messageId, long childDetailId, int type) {
        if (messageId == 0) {
            return null;
        }

        ArrayList<PersonalResource> ph = PersonalRecordDao.queryResources(messageId, childDetailId, type);
        return ph != null && ph.size() > 0 ? ph.get(0) : null;
    }

    public static void updateResources(List<PersonalResource> resources) {
        // Null entries are skipped; the list itself must not be null. Each resource is written
        // under its own id, so ids must already be set.
        for (PersonalResource resource : resources) {
            if (resource == null) {
                continue;
            }
            PersonalRecordDao.updateResource(resource);
        }
    }

    /**
     * - 跳过childDetailId为0的resource
     */
    public static void insertResources(List<PersonalResource> resources) {
        // Each resource is written and mirrored to the photo album on its own, so a failure on one
        // is logged and the rest still run.
        for (PersonalResource resource : resources) {
            if (resource == null || resource.getPersonalChildDetailId() == 0) {
                continue;
            }
            PersonalRecordDao.insertResource(resource);
        }
    }

    /**
     * Inserts a resource row and, if it gets a rowid, adds a photo album entry pointing at it with
     * photo type 7, stamped with the current date and user id. The resource object's own id is not
     * updated.
     */
    public static void insertResource(PersonalResource resource) {
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = databaseManager.getWritableDatabase();
            ContentValues values = new ContentValues();

            values.put("serverId", resource.getServerId());
            values.put("personalMessageId", resource.getPersonalMessageId());
            values.put("personalMessageServerId", resource.getPersonalMessageServerId());
            values.put("personalChildDetailId", resource.getPersonalChildDetailId());
            values.put("personalChildDetailServerId", resource.getPersonalChildDetailServerId());
            values.put("resourceType", resource.getResourceType());
            values.put("clientFilename", resource.getClientFilename());
            values.put("serverFilename", resource.getServerFilename());
            values.put("width", resource.getWidth());
            values.put("height", resource.getHeight());
            values.put("length", resource.getLength());
            values.put("longitude", resource.getLongitude());
            values.put("latitude", resource.getLatitude());
            values.put("address", resource.getAddress());
            values.put("deleteFlag", resource.getDeleteFlag());
            values.put("createTime", resource.getCreateTime());
            values.put("modifyTime", resource.getModifyTime());

            long resourceId = db.insert("PersonalResource", null, values);
            // db.insert returns -1 on failure, so the album entry is added only for a stored row;
            // the rowid is narrowed to int for the album's photo id.
            if (resourceId != -1) {
                // 插入到图片库中
                PhotoAlbum photoAlbum = new PhotoAlbum();
                photoAlbum.setPhotoId((int) resourceId);
                photoAlbum.setPhotoType((byte) 7);// 资源索引类型
                photoAlbum.setYear(Calendar.getInstance().get(Calendar.YEAR));
                // Calendar.MONTH is zero-based, so the +1 stores months as 1 to 12; MONTH 11
                // becomes 12.
                photoAlbum.setMonth(Calendar.getInstance().get(Calendar.MONTH) + 1);
                photoAlbum.setDay(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
                photoAlbum.setResourceType(resource.getResourceType());
                photoAlbum.setPhotoPath(resource.getClientFilename());
                photoAlbum.setServerPath(resource.getServerFilename());
                photoAlbum.setUserId(App.getInstance().getUserId());
                photoAlbum.setDeleteFlag((byte) 0);
                photoAlbum.setInsertTime(resource.getCreateTime());
                photoAlbum.setLatitude(resource.getLatitude());
                photoAlbum.setLongitude(resource.getLongitude());

                PhotoAlbumDao photoDB = new PhotoAlbumDao();
                photoDB.insertForUser(photoAlbum);
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            databaseManager.release();
        }
    }

    /**
     * Rewrites every column of the resource row by id and then copies the paths and coordinates to
     * the matching album entry; type and date in the album are left as they were.
     */
    public static void updateResource(PersonalResource resource) {
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = databaseManager.getWritableDatabase();
            ContentValues values = new ContentValues();

            values.put("serverId", resource.getServerId());
            values.put("personalMessageId", resource.getPersonalMessageId());
            values.put("personalMessageServerId", resource.getPersonalMessageServerId());
            values.put("personalChildDetailId", resource.getPersonalChildDetailId());
            values.put("personalChildDetailServerId", resource.getPersonalChildDetailServerId());
            values.put("resourceType", resource.getResourceType());
            values.put("clientFilename", resource.getClientFilename());
            values.put("serverFilename", resource.getServerFilename());
            values.put("width", resource.getWidth());
            values.put("height", resource.getHeight());
            values.put("length", resource.getLength());
            values.put("longitude", resource.getLongitude());
            values.put("latitude", resource.getLatitude());
            values.put("address", resource.getAddress());
            values.put("deleteFlag", resource.getDeleteFlag());
            values.put("createTime", resource.getCreateTime());
            values.put("modifyTime", resource.getModifyTime());
            int updatedRows = db.update("PersonalResource", values, "id=?", new String[]{String.valueOf(resource.getId())});

            if (updatedRows > 0) {
                // 更改照片库
                PhotoAlbumDao photoDB = new PhotoAlbumDao();
                // The album entry is found by the resource id and photo type 7, the same pair
                // insertResource wrote; when none exists nothing is synced.
                PhotoAlbum photoAlbum = photoDB.findByPhotoAndType((int) resource.getId(), 7, 1);
                if (photoAlbum != null) {
                    photoAlbum.setPhotoPath(resource.getClientFilename());
                    photoAlbum.setServerPath(resource.getServerFilename());
                    photoAlbum.setLatitude(resource.getLatitude());
                    photoAlbum.setLongitude(resource.getLongitude());
                    photoDB.updateFields(photoAlbum);
                }
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            databaseManager.release();
        }
    }

    /**
     * Soft-deletes each resource by id, skipping null entries; the list itself must not be null.
     */
    public static void deleteResources(List<PersonalResource> resources) {
        for (PersonalResource resource : resources) {
            if (resource == null) {
                continue;
            }
            PersonalRecordDao.deleteResource(resource.getId());
        }
    }

    /**
     * Soft-deletes the resource row and, only if a row changed, removes the album entry keyed on
     * this id and type 7. An unknown id updates no row and leaves the album untouched.
     */
    public static void deleteResource(long id) {
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = databaseManager.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("deleteFlag", 1);
            int updatedRows = db.update("PersonalResource", values, "id=?", new String[]{String.valueOf(id)});
            if (updatedRows > 0) {
                // 更改照片库
                PhotoAlbumDao photoDB = new PhotoAlbumDao();
                photoDB.delete(id, 7, 1);
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            databaseManager.release();
        }
    }

    // 已同步资源中最新的修改时间
    public static long queryLatestModifyTime() {
        // Returns 0 when no live resource has a serverId above 0. LIMIT 0,1 means offset 0 and one
        // row, so only the newest modifyTime is read.
        long ret = 0;
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        CursorWrapper cursorWrapper = new CursorWrapper();

        try {
            Cursor cursor = databaseManager.getReadableDatabase().rawQuery(
                    "select modifyTime from PersonalResource where serverId > 0 and deleteFlag = 0 ORDER BY modifyTime DESC LIMIT 0,1;",
                    null);
            cursorWrapper.setCursor(cursor);
            while (cursorWrapper.moveToNext()) {
                ret = cursorWrapper.getLong("modifyTime");
                break;
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            cursorWrapper.release();
        }

        return ret;
    }

    //************************************************* 资源Dao *************************************************//

    //************************************************* 统一处理Dao *************************************************//
    private static void scheduleReminder(PersonalMessage pm) {
        // Replaces the message's alarm: any existing alarm with relation type 5 for pm is deleted
        // first, then a new one is created only if earlyReminderCount is nonzero and the title, or
        // for anniversaries the parent title, names a known record type whose required fields are
        // filled. AlarmsChangedEvent is posted on both exits of the try, so listeners refresh even
        // when no alarm is made.
        String title = "";
        String parentTitle = "";
        PersonalClassification classification = pm.getPersonalClassification();
        // The classification must exist; a null result is dereferenced just below and the
        // exception reaches the caller's catch.
        if (classification == null) {
            classification = PersonalRecordDao.queryClassificationById(pm.getPersonalClassificationId());
        }
        if (!TextUtils.isEmpty(classification.getTitle())) {
            title = classification.getTitle();
        }
        if (!TextUtils.isEmpty(classification.getParentTitle())) {
            parentTitle = classification.getParentTitle();
        }

        AlarmDao alarmDao = new AlarmDao();
        // Deleting first means a message whose fields no longer qualify loses its old alarm rather
        // than keeping one built from earlier data.
        Alarm alarm = alarmDao.getAlarmByRelation(pm.getId(), 5);
        if (alarm != null) {
            alarmDao.deleteAlarm(alarm.getId());
        }

        try {
            // Zero reminders means no alarm, but the event still goes out because an alarm may
            // have just been removed.
            if (pm.getEarlyReminderCount() == 0) {
                EventBus.getDefault().post(new AlarmsChangedEvent());
                return;
            }
            String alarmTitle;
            int alarmType;

            // Titles are matched by exact string equality against the classification title. Every
            // throw in this chain means "create no alarm". It is caught below and is not an error
            // for the caller. Renewal types need both a payment time and a payment cycle.
            if ("水费".equals(title)) {
                WaterRent model = GsonUtil.fromJsonClass(pm.getMessageJson(), WaterRent.class);
                alarmTitle = title + "续费提醒";
                // Renewal records use remind type 1 and the title plus 续费提醒 as alarm content, e.g.
                // the 水费 title gives the content 水费续费提醒.
                alarmType = 1;
                if (model == null || TextUtils.isEmpty(model.getPaymentTime()) || TextUtils.isEmpty(model.getPaymentCycle())) {
                    throw new Exception();
                }
            } else if ("电费".equals(title)) {
                ElectricityRent model = GsonUtil.fromJsonClass(pm.getMessageJson(), ElectricityRent.class);
                alarmTitle = title + "续费提醒";
                alarmType = 1;
                if (model == null || TextUtils.isEmpty(model.getPaymentTime()) || TextUtils.isEmpty(model.getPaymentCycle())) {
                    throw new Exception();
                }
            } else if ("燃气费".equals(title)) {
                GasFee model = GsonUtil.fromJsonClass(pm.getMessageJson(), GasFee.class);
                alarmTitle = title + "续费提醒";
                alarmType = 1;
                if (model == null || TextUtils.isEmpty(model.getPaymentTime()) || TextUtils.isEmpty(model.getPaymentCycle())) {
                    throw new Exception();
                }
            } else if ("物业费".equals(title)) {
                PropertyFee model = GsonUtil.fromJsonClass(pm.getMessageJson(), PropertyFee.class);
                alarmTitle = title + "续费提醒";
                alarmType = 1;
                if (model == null || TextUtils.isEmpty(model.getPaymentTime()) || TextUtils.isEmpty(model.getPaymentCycle())) {
                    throw new Exception();
                }
            } else if ("停车月保".equals(title)) {
                ParkFee model = GsonUtil.fromJsonClass(pm.getMessageJson(), ParkFee.class);
                alarmTitle = title + "续费提醒";
                alarmType = 1;
                if (model == null || TextUtils.isEmpty(model.getPaymentTime()) || TextUtils.isEmpty(model.getPaymentCycle())) {
                    throw new Exception();
                }
            } else if ("学习费".equals(title)) {
                StudyFee model = GsonUtil.fromJsonClass(pm.getMessageJson(), StudyFee.class);
                alarmTitle = title + "续费提醒";
                alarmType = 1;
                if (model == null || TextUtils.isEmpty(model.getPaymentTime()) || TextUtils.isEmpty(model.getPaymentCycle())) {
                    throw new Exception();
                }
            } else if ("宽带固话".equals(title)) {
                BroadbandFixedPhone model = GsonUtil.fromJsonClass(pm.getMessageJson(), BroadbandFixedPhone.class);
                alarmTitle = title + "续费提醒";
                alarmType = 1;
                if (model == null || TextUtils.isEmpty(model.getPaymentTime()) || TextUtils.isEmpty(model.getPaymentCycle())) {
                    throw new Exception();
                }
            } else if ("保险".equals(title)) {
                PersonalInsurance model = GsonUtil.fromJsonClass(pm.getMessageJson(), PersonalInsurance.class);
                alarmTitle = title + "续费提醒";
                alarmType = 1;
                if (model == null || TextUtils.isEmpty(model.getPaymentTime()) || TextUtils.isEmpty(model.getPaymentCycle())) {
                    throw new Exception();
                }
            } else if ("身份证".equals(title)) {
                IdentityCard model = GsonUtil.fromJsonClass(pm.getMessageJson(), IdentityCard.class);
                alarmTitle = title + "到期提醒";
                // Card and licence expiry records use remind type 0 and the title plus 到期提醒 as
                // content.
                alarmType = 0;
                if (model == null) {
                    throw new Exception();
                }

                // Unlike the other card types, an empty validityPeriod does not stop the alarm
                // here; only a split of exactly two parts ending in 长期 does. "X至长期" yields [X, 长期]
                // and no alarm, while "X至Y至长期" yields three parts and still gets one.
                String validity = model.getValidityPeriod();
                if (!TextUtils.isEmpty(validity)) {
                    // 有效期格式为"起始至截止"，截止为长期时不提醒
                    String[] validityArr = validity.split("至");
                    if (validityArr.length == 2 && validityArr[1].equals("长期")) {
                        throw new Exception();
                    }
                }
            } else if ("社保卡".equals(title)) {
                SocialSecurity model = GsonUtil.fromJsonClass(pm.getMessageJson(), SocialSecurity.class);
                alarmTitle = title + "到期提醒";
                alarmType = 0;
                if (model == null || TextUtils.isEmpty(model.getEffectiveTime())) {
                    throw new Exception();
                }

                String validity = model.getEffectiveTime();
                // Any occurrence of 长期 in effectiveTime suppresses the alarm, not just one at the
                // end.
                if (validity.contains("长期")) {
                    throw new Exception();
                }
            } else if ("学籍卡".equals(title)) {
                StudentCard model = GsonUtil.fromJsonClass(pm.getMessageJson(), StudentCard.class);
                alarmTitle = title + "到期提醒";
                alarmType = 0;
                if (model == null || TextUtils.isEmpty(model.getValidityPeriod())) {
                    throw new Exception();
                }
            } else if ("军武警官(士)证".equals(title)) {
                MilitaryOfficerCard model = GsonUtil.fromJsonClass(pm.getMessageJson(), MilitaryOfficerCard.class);
                alarmTitle = title + "到期提醒";
                alarmType = 0;
                if (model == null || TextUtils.isEmpty(model.getValidityPeriod())) {
                    throw new Exception();
                }
            } else if ("暂住证".equals(title)) {
                TemporaryResidencePermit model = GsonUtil.fromJsonClass(pm.getMessageJson(), TemporaryResidencePermit.class);
                alarmTitle = title + "到期提醒";
                alarmType = 0;
                if (model == null || TextUtils.isEmpty(model.getValidityPeriod())) {
                    throw new Exception();
                }
            } else if ("健康证".equals(title)) {
                HealthCertificate model = GsonUtil.fromJsonClass(pm.getMessageJson(), HealthCertificate.class);
                alarmTitle = title + "到期提醒";
                alarmType = 0;
                if (model == null || TextUtils.isEmpty(model.getValidityPeriod())) {
                    throw new Exception();
                }
            } else if ("驾照".equals(title)) {
                DriverLicense model = GsonUtil.fromJsonClass(pm.getMessageJson(), DriverLicense.class);
                alarmTitle = title + "到期提醒";
                alarmType = 0;
                if (model == null || TextUtils.isEmpty(model.getValidityPeriod())) {
                    throw new Exception();
                }
            } else if ("护照".equals(title)) {
                Passport model = GsonUtil.fromJsonClass(pm.getMessageJson(), Passport.class);
                alarmTitle = title + "到期提醒";
                alarmType = 0;
                // The passport checks dateOfExpiry and the business licence checks
                // operatingPeriod; the other card types check validityPeriod.
                if (model == null || TextUtils.isEmpty(model.getDateOfExpiry())) {
                    throw new Exception();
                }
            } else if ("港澳通行证".equals(title)) {
                HongKongAndMacauPass model = GsonUtil.fromJsonClass(pm.getMessageJson(), HongKongAndMacauPass.class);
                alarmTitle = title + "到期提醒";
                alarmType = 0;
                if (model == null || TextUtils.isEmpty(model.getValidityPeriod())) {
                    throw new Exception();
                }
            } else if ("台湾通行证".equals(title)) {
                TaiWanPass model = GsonUtil.fromJsonClass(pm.getMessageJson(), TaiWanPass.class);
                alarmTitle = title + "到期提醒";
                alarmType = 0;
                if (model == null || TextUtils.isEmpty(model.getValidityPeriod())) {
                    throw new Exception();
                }
            } else if ("营业执照".equals(title)) {
                BusinessLicense model = GsonUtil.fromJsonClass(pm.getMessageJson(), BusinessLicense.class);
                alarmTitle = title + "到期提醒";
                alarmType = 0;
                if (model == null || TextUtils.isEmpty(model.getOperatingPeriod())) {
                    throw new Exception();
                }
            } else if ("行驶证".equals(title)) {
                DrivingLicense model = GsonUtil.fromJsonClass(pm.getMessageJson(), DrivingLicense.class);
                alarmTitle = title + "到期提醒";
                alarmType = 0;
                if (model == null || TextUtils.isEmpty(model.getValidityPeriod())) {
                    throw new Exception();
                }
            } else if ("纪念日".equals(parentTitle)) {
                // This branch tests parentTitle, so it is reached only when no title above
                // matched; the content still uses the child title, with remind type 1 like the
                // renewals.
                PersonalAnniversary model = GsonUtil.fromJsonClass(pm.getMessageJson(), PersonalAnniversary.class);
                alarmTitle = title + "到期提醒";
                alarmType = 1;
                if (model == null || TextUtils.isEmpty(model.getDateTime())) {
                    throw new Exception();
                }
            } else {
                // A title matching no branch ends here, leaving the message without an alarm.
                throw new Exception();
            }

            // Reached only when a branch accepted the record. The alarm carries pm as its relation
            // with relation type 5, the same pair used to find and delete it above, and
            // updateAlarmSchedule receives it after insertAlarm's id is set.
            Alarm newAlarm = new Alarm();
            newAlarm.setTitle("个人提醒");
            newAlarm.setContent(alarmTitle);
            newAlarm.setRemindSwitch(1);
            newAlarm.setRemindType(alarmType);
            newAlarm.setCreateTime(DateUtils3.getCurrentMillis());
            newAlarm.setRelationType(5);
            newAlarm.setDeleteFlag(0);
            newAlarm.setRelation(pm);

            newAlarm.setId(alarmDao.insertAlarm(newAlarm));
            alarmDao.updateAlarmSchedule(newAlarm);
        } catch (Exception e) {
            // Logged at debug level because a throw in this try is the normal no-alarm path.
            Timber.d(e);
        }

        EventBus.getDefault().post(new AlarmsChangedEvent());
    }

    /**
     * 构建快捷账单
     *
     * @param pm 个人资料
     * @return 快捷账单列表
     */
    public static ArrayList<MibeTix> buildFastAccounts(PersonalMessage pm) {
        // Creates one bill per qualifying child detail and returns those that were stored. Each
        // title maps to a fixed tag id and an item model whose amount string is parsed; unknown
        // titles, unparsable amounts and zero amounts are skipped. The title set differs from
        // scheduleReminder: 手机费 is handled here but not there, and no card or licence titles
        // appear.
        ArrayList<MibeTix> accounts = new ArrayList<>();
        try {
            // Accounts are built only when hasUpdateToMibeTix is exactly 1.
            if (pm.getHasUpdateToMibeTix() != 1) {
                return accounts;
            }
            List<PersonalChildDetail> childDetails = pm.getPersonalChildDetails();
            // A null classification throws here, and the outer catch returns the empty list.
            String title = pm.getPersonalClassification().getTitle();
            MibeTixTagDao tagDB = new MibeTixTagDao();
            MibeTixDao accountDB = new MibeTixDao();
            // insertChildDetails does not write ids back to the detail objects, so details
            // inserted through it keep id 0.
            for (PersonalChildDetail pcs : childDetails) {
                // 只处理尚未入库的详情
                if (pcs.getId() != 0) {
                    continue;
                }
                double amount = 0.0;
                MibeTixTag tag = null;
                // Parsing sits in its own try, so one bad detail, such as an amount string
                // Double.parseDouble rejects, is logged and skipped without stopping the loop.
                try {
                    if ("水费".equals(title)) {
                        tag = tagDB.findById(14);
                        WaterRentItem item = pcs.parseMessage(WaterRentItem.class);
                        amount = Double.parseDouble(item.getAmountOfMoney());
                    } else if ("电费".equals(title)) {
                        tag = tagDB.findById(14);
                        ElectricityRentItem item = pcs.parseMessage(ElectricityRentItem.class);
                        amount = Double.parseDouble(item.getAmountOfMoney());
                    } else if ("燃气费".equals(title)) {
                        tag = tagDB.findById(14);
                        GasFeeItem item = pcs.parseMessage(GasFeeItem.class);
                        amount = Double.parseDouble(item.getAmountOfMoney());
                    } else if ("物业费".equals(title)) {
                        tag = tagDB.findById(21);
                        ElectricityRentItem item = pcs.parseMessage(ElectricityRentItem.class);
                        amount = Double.parseDouble(item.getAmountOfMoney());
                    } else if ("停车月保".equals(title)) {
                        tag = tagDB.findById(21);
                        ParkFeeItem item = pcs.parseMessage(ParkFeeItem.class);
                        amount = Double.parseDouble(item.getAmountOfMoney());
                    } else if ("学习费".equals(title)) {
                        tag = tagDB.findById(16);
                        StudyFeeItem item = pcs.parseMessage(StudyFeeItem.class);
                        amount = Double.parseDouble(item.getAmountOfMoney());
                    } else if ("手机费".equals(title)) {
                        tag = tagDB.findById(15);
                        MobileFeeItem item = pcs.parseMessage(MobileFeeItem.class);
                        amount = Double.parseDouble(item.getAmountOfMoney());
                    } else if ("宽带固话".equals(title)) {
                        tag = tagDB.findById(15);
                        BroadbandFixedPhoneItem item = pcs.parseMessage(BroadbandFixedPhoneItem.class);
                        amount = Double.parseDouble(item.getAmountOfMoney());
                    } else if ("保险".equals(title)) {
                        tag = tagDB.findById(18);
                        PersonalInsuranceItem item = pcs.parseMessage(PersonalInsuranceItem.class);
                        // Only insurance items with itemType 1 become accounts. Every other value
                        // skips the item.
                        if (item.getItemType() != 1) {
                            continue;
                        }
                        amount = Double.parseDouble(item.getPaymentAmount());
                    } else {
                        continue;
                    }
                } catch (Exception e) {
                    Timber.e(e);
                    continue;
                }

                // Only exactly zero is skipped; negative amounts pass through and become bills as
                // well.
                if (amount == 0) {
                    continue;
                }

                try {
                    MibeTix account = new MibeTix();
                    account.setTag(tag);
                    // new BigDecimal(double) keeps the exact binary value before rounding, so
                    // 2.675 becomes 2.67499999... and is stored as 2.67, not 2.68; a value such as
                    // 12.5 has no such error and becomes 12.50.
                    account.setAmount(new BigDecimal(amount).setScale(2, BigDecimal.ROUND_HALF_UP));
                    account.setRemark(title + "续费");
                    account.setAmountType(0);
                    // The bill's insertTime comes from the detail's createTime, while its create
                    // and modify times are the moment of building.
                    account.setInsertTime(pcs.getCreateTime());

                    PersonalResource ph = pcs.getPersonalResource();
                    if (ph != null) {
                        // At most one image is attached, built from the detail's single resource;
                        // Collections.singletonList gives a fixed-size list.
                        MibeTix_Image image = MibeTix_Image.fromPersonalResource(ph);
                        account.setImages(Collections.singletonList(image));
                    }

                    long now = System.currentTimeMillis();
                    account.setCreateTime(now);
                    account.setModifyTime(now);

                    // Only bills that received a positive id are returned; a failed insert is left
                    // out of the result without a log entry.
                    int id = accountDB.insert(account);
                    if (id > 0) {
                        account.setId(id);
                        accounts.add(account);
                    }
                } catch (Exception e) {
                    Timber.e(e);
                }
            }
        } catch (Exception e) {
            Timber.e(e);
        }

        if (accounts.size() > 0) { // 刷新快捷账单列表
            // The refresh event is a plain string, posted once per call and only when at least one
            // bill was stored.
            EventBus.getDefault().post("event_fast_account_list_refresh");
        }

        return accounts;
    }

    //************************************************* 统一处理Dao *************************************************//
}
