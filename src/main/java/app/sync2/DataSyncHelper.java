/*
 * Merges server data into the local database and runs sync rounds, using a static in-memory cache
 * of rows waiting to upload. The cache is keyed by class name and then by local row id, and it
 * mirrors the sync-map table. startSync reads and advances the user's last sync time, reloads the
 * cache from the table and starts each module's upload and pull. The public startSync refuses to
 * start while the cache holds entries. removeSyncInfo drops answered entries, runs any pull that
 * pullAfterUploads held back and posts SyncCountChangedEvent once nothing is pending.
 * importUserData writes a downloaded UserData in a fixed order, so books, tags and class schedules
 * exist before the rows that name them by server id.
 */
package app.sync2;

import android.util.SparseIntArray;

import app.database.CommonAddressDao;
import app.database.dao.AlarmDao;
import app.database.dao.AuntDao;
import app.database.dao.BudgetDao;
import app.database.dao.CategoryTagDao;
import app.database.dao.WelraRexDao;
import app.database.dao.DiaryDao;
import app.database.dao.DiarySkinDao;
import app.database.dao.MibeTixBookDao;
import app.database.dao.MibeTixDao;
import app.database.dao.MibeTixFundInfoDao;
import app.database.dao.MibeTixRemindDao;
import app.database.dao.MibeTixTagDao;
import app.database.dao.MaterialDao;
import app.database.dao.NoteBookDao;
import app.database.dao.NotesDao;
import app.database.dao.PersonalRecordDao;
import app.database.dao.SyncFailDao;
import app.database.dao.SyncMapDao;
import app.education.ClassScheduleDao;
import app.education.EduHomeworkDao;
import app.education.EduNoteDao;
import app.education.EduTranscriptDao;
import app.education.EducationBookDao;
import app.education.LessonDao;
import app.education.ProblemSetDao;
import app.util.CollectionUtils;
import app.util.DateUtils3;
import app.prefs.PrefsHelper;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.database.model.CategoryTags;
import com.melvoza.obvabex.database.model.Diary;
import com.melvoza.obvabex.database.model.Diary_Skins;
import com.melvoza.obvabex.database.model.MibeTix;
import com.melvoza.obvabex.database.model.MibeTixBook;
import com.melvoza.obvabex.database.model.MibeTixFundInfo;
import com.melvoza.obvabex.database.model.MibeTixTag;
import com.melvoza.obvabex.database.model.MibeTix_Remind;
import com.melvoza.obvabex.database.model.Notes;
import com.melvoza.obvabex.database.model.SyncMapInfo;
import com.melvoza.obvabex.database.model.UserData;
import com.melvoza.obvabex.module.aunt.model.AuntCycleParameterSetting;
import com.melvoza.obvabex.module.aunt.model.AuntNote;
import com.melvoza.obvabex.module.welrarex.model.WelraRex;
import com.melvoza.obvabex.module.drawer.education.model.ClassSchedule;
import com.melvoza.obvabex.module.drawer.education.model.EduHomework;
import com.melvoza.obvabex.module.drawer.education.model.EduNote;
import com.melvoza.obvabex.module.drawer.education.model.EduProblemSet;
import com.melvoza.obvabex.module.drawer.education.model.EduTranscript;
import com.melvoza.obvabex.module.drawer.education.model.EducationBook;
import com.melvoza.obvabex.module.drawer.education.model.Lesson;
import com.melvoza.obvabex.module.drawer.material.model.MaterialBean;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;
import com.melvoza.obvabex.module.myfavorite.model.Favorite;
import com.melvoza.obvabex.module.myfavorite.model.FavoriteGroup;
import com.melvoza.obvabex.module.notebook.model.NoteBook;
import com.melvoza.obvabex.module.traffic.database.model.CommonAddressBean;
import com.zhy.http.okhttp.OkHttpUtils;

import event.SyncCountChangedEvent;

import favorite.FavoriteStoreFactory;
import favorite.GroupStoreFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * All state is static, so every caller in the process shares one pending-upload cache and one set
 * of held pulls.
 */
public class DataSyncHelper {

    /**
     * Maps a class name such as "NoteBook" or "Lesson" to a map from local row id to its pending
     * sync-map entry. A class key stays only while it has entries, because removeSyncInfo removes
     * it once its map is empty. startSync(long, boolean) replaces the whole map with the table's
     * contents.
     */
    private static ConcurrentHashMap<String, ConcurrentHashMap<Integer, SyncMapInfo>> syncMaps = new ConcurrentHashMap<>();

    /** Each class's pull held while the round's uploads of that class wait for their answers (see pullAfterUploads). */
    private static final ConcurrentHashMap<String, Runnable> heldPulls = new ConcurrentHashMap<>();

    /**
     * Returns null, not an empty map, when the class has nothing pending. Callers that add entries
     * create the inner map themselves and put it back into syncMaps.
     */
    static ConcurrentHashMap<Integer, SyncMapInfo> getSyncMap(String pClassName) {
        return syncMaps.get(pClassName);
    }

    /**
     * True when no class has anything pending; this is the state that lets the public startSync
     * begin a new round.
     */
    static boolean isSyncMapEmpty() {
        return syncMaps.size() <= 0;
    }

    /**
     * Orders schedules by ascending update time. Long.compare avoids the overflow that subtracting
     * two longs and casting the result to int could give.
     */
    private static int compareScheduleTime(ClassSchedule o1, ClassSchedule o2) {
        return Long.compare(o1.getUpdateTime(), o2.getUpdateTime());
    }

    /**
     * 将服务器下发的用户数据导入本地
     */
    static void importUserData(UserData downData) {
        // Each call builds its own DAO instances. Fund infos, diary skins, aunt data, materials,
        // personal messages and the per-book education rows go through static DAO methods instead.
        SyncMapDao syncMapDao = new SyncMapDao();
        MibeTixRemindDao remindDao = new MibeTixRemindDao();
        CategoryTagDao tagDao = new CategoryTagDao();
        NotesDao noteDao = new NotesDao();
        MibeTixDao mibeTixDao = new MibeTixDao();
        DiaryDao diaryDao = new DiaryDao();
        MibeTixTagDao mibeTixTagDao = new MibeTixTagDao();
        CommonAddressDao commonAddressDao = new CommonAddressDao();
        NoteBookDao noteBookDao = new NoteBookDao();
        WelraRexDao welraRexDao = new WelraRexDao();
        MibeTixBookDao bookDao = new MibeTixBookDao();
        LessonDao lessonDao = new LessonDao();
        ClassScheduleDao scheduleDao = new ClassScheduleDao();
        EducationBookDao educationBookDao = new EducationBookDao();
        // When the download holds any reminds, the cid-1 entry is dropped from cache and table and
        // remindDao.delete(1) runs before the reminds are merged further down. An empty download
        // list leaves local reminds untouched.
        if (CollectionUtils.isNotEmpty(downData.getMibeTixReminds())) {
            removeSyncInfo("MibeTix_Remind", 1, true);
            remindDao.delete(1);
        }
        // Favorites follow the same pattern: a non-empty download calls the store's delete(1) and
        // drops the cid-1 entry before favorites are merged near the end.
        if (CollectionUtils.isNotEmpty(downData.getFavorites())) {
            removeSyncInfo("Favorite", 1, true);
            FavoriteStoreFactory.create().delete(1);
        }
        // Addresses are insert-only. A downloaded address whose sid already exists locally is
        // skipped, so its server-side changes are not applied here.
        if (CollectionUtils.isNotEmpty(downData.getCommonAddresses())) {

            for (CommonAddressBean commonAddressBean : downData.getCommonAddresses()) {
                CommonAddressBean cacheCommonAddressBean = commonAddressDao.findBySid(commonAddressBean.getSid());
                if (cacheCommonAddressBean == null) {
                    commonAddressDao.insert(commonAddressBean);
                }
            }
        }

        // Category tags, account tags and account books all use one upsert rule: a positive local
        // id for the server key means update, and 0 or less means insert.
        if (CollectionUtils.isNotEmpty(downData.getCategoryTags())) {

            for (CategoryTags tag : downData.getCategoryTags()) {
                int tagCurId = tagDao.getTagIdBySid(tag.getSID());
                if (tagCurId > 0) {
                    tagDao.updateTagBySid(tag);
                } else {
                    tagDao.insertTag(tag);
                }
            }
        }

        if (CollectionUtils.isNotEmpty(downData.getMibeTixTags())) {
            for (MibeTixTag mibeTixTag : downData.getMibeTixTags()) {
                int curId = mibeTixTagDao.findIdByServerId(mibeTixTag.getServerId());
                if (curId > 0) {
                    mibeTixTagDao.updateTag(mibeTixTag);
                } else {
                    mibeTixTagDao.insertTag(mibeTixTag);
                }
            }
        }

        if (CollectionUtils.isNotEmpty(downData.getMibeTixBooks())) {
            for (MibeTixBook book : downData.getMibeTixBooks()) {
                int curId = bookDao.getIdByServerId(book.getServerId());
                if (curId > 0) {
                    bookDao.update(book);
                } else {
                    bookDao.insert(book);
                }
            }
        }

        // Rows with a positive defaultId are matched by that id, not by server id, and the newer
        // modifyTime wins. With local 500 and server 300, the local row keeps its content, takes
        // the server id and is queued with code 2 so it uploads. With local 300 and server 500,
        // the server row overwrites the local row under the local id and its pending upload is
        // dropped. Equal times take the server side.
        if (CollectionUtils.isNotEmpty(downData.getMibeTixFundInfos())) {
            for (MibeTixFundInfo fundInfo : downData.getMibeTixFundInfos()) {
                if (fundInfo.getDefaultId() > 0) {
                    MibeTixFundInfo cacheMibeTixFundInfo = MibeTixFundInfoDao.getByDefaultId(fundInfo.getDefaultId());
                    if (cacheMibeTixFundInfo != null) {
                        if (cacheMibeTixFundInfo.getModifyTime() > fundInfo.getModifyTime()) {
                            cacheMibeTixFundInfo.setServerId(fundInfo.getServerId());
                            MibeTixFundInfoDao.update(cacheMibeTixFundInfo);
                            // The entry goes both to the sync-map table and to the cache. It is
                            // updated in place when the row is already queued, so the row keeps a
                            // single entry.
                            SyncMapInfo syncMap = new SyncMapInfo(cacheMibeTixFundInfo.getId(),
                                    2, cacheMibeTixFundInfo.getServerId(), "MibeTixFundInfo");

                            ConcurrentHashMap<Integer, SyncMapInfo> map = getSyncMap("MibeTixFundInfo");
                            if (map == null) {
                                map = new ConcurrentHashMap<>();
                            }
                            if (map.get(cacheMibeTixFundInfo.getId()) != null) {
                                syncMapDao.updateSyncMap(syncMap, "MibeTixFundInfo", cacheMibeTixFundInfo.getId());
                                map.replace(cacheMibeTixFundInfo.getId(), syncMap);
                            } else {
                                syncMapDao.insertSyncMap(syncMap);
                                map.put(cacheMibeTixFundInfo.getId(), syncMap);
                            }
                            // Put back because getSyncMap returns null for a class with nothing
                            // pending, so a freshly created inner map would otherwise not be
                            // reachable by later lookups.
                            syncMaps.put("MibeTixFundInfo", map);
                        } else {
                            // The server row is written under the local id so the existing local
                            // row is overwritten instead of a second one being added.
                            fundInfo.setId(cacheMibeTixFundInfo.getId());
                            MibeTixFundInfoDao.update(fundInfo);
                            removeSyncInfo("MibeTixFundInfo", cacheMibeTixFundInfo.getId(), true);
                        }
                    } else {
                        // No local row has this defaultId yet, so the server row is inserted as it
                        // is.
                        MibeTixFundInfoDao.insert(fundInfo);
                    }
                } else {
                    // Fund infos without a defaultId are upserted by server id.
                    if (MibeTixFundInfoDao.getByServerId(fundInfo.getServerId()) != null) {
                        MibeTixFundInfoDao.update(fundInfo);
                    } else {
                        MibeTixFundInfoDao.insert(fundInfo);
                    }
                }
            }
        }

        if (CollectionUtils.isNotEmpty(downData.getNoteBooks())) {

            for (NoteBook book : downData.getNoteBooks()) {
                // Default books (defaultBook == 1) are matched per bookType against the local
                // default of that type. The fund-info rule applies: a newer local modifyTime keeps
                // local content with the server id and queues it; otherwise the server side is
                // written and the local upload dropped.
                if (book.getDefaultBook() == 1) {
                    NoteBook cacheBook = noteBookDao.getDefaultByType(book.getBookType());
                    if (cacheBook != null) {
                        if (cacheBook.getModifyTime() > book.getModifyTime()) {
                            cacheBook.setServerId(book.getServerId());
                            noteBookDao.updateDefault(cacheBook);
                            SyncMapInfo syncMapInfo = new SyncMapInfo(cacheBook.getId(),
                                    2, cacheBook.getServerId(), "NoteBook");

                            ConcurrentHashMap<Integer, SyncMapInfo> map = getSyncMap("NoteBook");
                            if (map == null) {
                                map = new ConcurrentHashMap<>();
                            }
                            if (map.get(cacheBook.getId()) != null) {
                                syncMapDao.updateSyncMap(syncMapInfo, "NoteBook", cacheBook.getId());
                                map.replace(cacheBook.getId(), syncMapInfo);
                            } else {
                                syncMapDao.insertSyncMap(syncMapInfo);
                                map.put(cacheBook.getId(), syncMapInfo);
                            }
                            syncMaps.put("NoteBook", map);
                        } else {
                            // The server side wins here: updateDefault receives the downloaded
                            // book, and the local default's pending entry is removed from cache
                            // and table.
                            cacheBook.setServerId(book.getServerId());
                            noteBookDao.updateDefault(book);
                            removeSyncInfo("NoteBook", cacheBook.getId(), true);
                        }
                    } else {
                        noteBookDao.insert(book);
                    }
                } else {

                    // Ordinary note books are upserted by server id.
                    if (noteBookDao.getIdByServerId(book.getServerId()) > 0) {
                        noteBookDao.update(book);
                    } else {
                        noteBookDao.insert(book);
                    }

                }
            }
        }
        // Diary books are upserted by server id, before diaries so the diaries' books can be
        // resolved below.
        if (CollectionUtils.isNotEmpty(downData.getDiaryBooks())) {
            for (WelraRex welraRex : downData.getDiaryBooks()) {
                int curId = welraRexDao.getIdByServerId(welraRex.getServerId());
                if (curId > 0) {
                    welraRexDao.updateBook(welraRex);
                } else {
                    welraRexDao.insertBook(welraRex);
                }
            }
        }

        if (CollectionUtils.isNotEmpty(downData.getNotes())) {
            for (Notes notes : downData.getNotes()) {
                boolean isNeedCreateSyncMap = false;
                // The note's book list is rebuilt from local books found by server id. Books not
                // stored locally are dropped from the list, not created, and the note is not
                // queued on this path.
                if (CollectionUtils.isNotEmpty(notes.getNoteBooks())) {
                    List<NoteBook> bookList = new ArrayList<>();
                    for (NoteBook book : notes.getNoteBooks()) {
                        NoteBook cacheBook = noteBookDao.getByServerId(book.getServerId());
                        if (cacheBook != null) {
                            bookList.add(cacheBook);
                        }
                    }
                    notes.setNoteBooks(bookList);
                } else {
                    // A note without books gets one default book, chosen by content. A remind
                    // picks type 1. Otherwise the first image's groupType decides: 2 picks type 2,
                    // 3 or 4 picks type 4, and 1, any value outside 1 to 4 or no images picks type
                    // 0. For example, groupType 3 sets isWechat and picks type 4.
                    List<NoteBook> bookList = new ArrayList<>();
                    if (notes.getNotesRemind() != null) {
                        NoteBook notesBook = noteBookDao.getDefaultByType(1);
                        if (notesBook == null) {
                            notesBook = new NoteBook();
                            notesBook.setDefaultBook(1);
                            notesBook.setBookType(1);
                            notesBook.setName("提醒");
                            notesBook.setSystemCover("covers_1531793347321.jpg");
                            // insert returns the new local id. Only a positive id is queued, and
                            // existsByCid stops a second entry for the same book. Books created
                            // here are queued with code 1, while merged rows elsewhere use code 2.
                            notesBook.setId(noteBookDao.insert(notesBook));
                            if (notesBook.getId() > 0) {
                                if (!syncMapDao.existsByCid("NoteBook",
                                        notesBook.getId())) {
                                    syncMapDao.insertSyncMap(new SyncMapInfo(
                                            notesBook.getId(), 1, notesBook.getServerId(),
                                            "NoteBook"));// 同步到服务器
                                }
                            }
                        }
                        bookList.add(notesBook);
                    } else {
                        if (CollectionUtils.isNotEmpty(notes.getListImage()) &&
                                notes.getListImage().get(0).getGroupType() >= 1 &&
                                notes.getListImage().get(0).getGroupType() <= 4) {
                            int groupType = notes.getListImage().get(0).getGroupType();
                            boolean isWechat = groupType == 3 || groupType == 4;
                            boolean isClip = groupType == 2;
                            if (isClip) {
                                NoteBook notesBook = noteBookDao.getDefaultByType(2);
                                if (notesBook == null) {
                                    notesBook = new NoteBook();
                                    notesBook.setDefaultBook(1);
                                    notesBook.setBookType(2);
                                    notesBook.setName("截图");
                                    notesBook.setSystemCover("covers_1531793260298.jpg");
                                    notesBook.setId(noteBookDao.insert(notesBook));
                                    if (notesBook.getId() > 0) {
                                        if (!syncMapDao.existsByCid("NoteBook",
                                                notesBook.getId())) {
                                            syncMapDao.insertSyncMap(new SyncMapInfo(
                                                    notesBook.getId(), 1, notesBook.getServerId(),
                                                    "NoteBook"));// 同步到服务器
                                        }
                                    }
                                }
                                bookList.add(notesBook);
                            } else if (isWechat) {
                                NoteBook notesBook = noteBookDao.getDefaultByType(4);
                                if (notesBook == null) {
                                    notesBook = new NoteBook();
                                    notesBook.setDefaultBook(1);
                                    notesBook.setBookType(4);
                                    notesBook.setName("微信QQ");
                                    notesBook.setSystemCover("covers_1531793169146.jpg");
                                    notesBook.setId(noteBookDao.insert(notesBook));
                                    if (notesBook.getId() > 0) {
                                        if (!syncMapDao.existsByCid(
                                                "NoteBook", notesBook.getId())) {
                                            syncMapDao.insertSyncMap(new SyncMapInfo(
                                                    notesBook.getId(), 1, notesBook.getServerId(),
                                                    "NoteBook"));// 同步到服务器
                                        }
                                    }
                                }
                                bookList.add(notesBook);
                            } else {
                                NoteBook notesBook = noteBookDao.getDefaultByType(0);
                                if (notesBook == null) {
                                    notesBook = new NoteBook();
                                    notesBook.setDefaultBook(1);
                                    notesBook.setBookType(0);
                                    notesBook.setName("我的记事");
                                    notesBook.setSystemCover("covers_1529908055037.jpg");
                                    notesBook.setId(noteBookDao.insert(notesBook));
                                    if (notesBook.getId() > 0) {
                                        if (!syncMapDao.existsByCid(
                                                "NoteBook", notesBook.getId())) {
                                            syncMapDao.insertSyncMap(new SyncMapInfo(
                                                    notesBook.getId(), 1, notesBook.getServerId(),
                                                    "NoteBook"));// 同步到服务器
                                        }
                                    }
                                }
                                bookList.add(notesBook);
                            }
                        } else {
                            NoteBook notesBook = noteBookDao.getDefaultByType(0);
                            if (notesBook == null) {
                                notesBook = new NoteBook();
                                notesBook.setDefaultBook(1);
                                notesBook.setBookType(0);
                                notesBook.setName("我的记事");
                                notesBook.setSystemCover("covers_1529908055037.jpg");
                                notesBook.setId(noteBookDao.insert(notesBook));
                                if (notesBook.getId() > 0) {
                                    if (!syncMapDao.existsByCid(
                                            "NoteBook", notesBook.getId())) {
                                        syncMapDao.insertSyncMap(new SyncMapInfo(
                                                notesBook.getId(), 1, notesBook.getServerId(),
                                                "NoteBook"));// 同步到服务器
                                    }
                                }
                            }
                            bookList.add(notesBook);
                        }
                    }
                    // On this path bookList holds exactly one non-null book, either found or just
                    // created. So isNeedCreateSyncMap becomes true and the saved note is queued
                    // below.
                    notes.setNoteBooks(bookList);
                    if (CollectionUtils.isNotEmpty(bookList)) {
                        isNeedCreateSyncMap = true;
                    }
                }
                // Upsert by sid. On update the local id is set on the note first, so updateBySid
                // and the queue step both use it. On insert the returned id is stored, and the
                // queue step runs only when it is positive.
                int curId = noteDao.findIdBySid(notes.getSID());
                if (curId > 0) {
                    notes.setNotesID(curId);
                    noteDao.updateBySid(notes);
                } else {
                    int noteId = noteDao.insert(notes);
                    notes.setNotesID(noteId);
                }

                if (CollectionUtils.isNotEmpty(notes.getNoteChapterList())) {

                }
                // The note is queued with code 2 under its sid only when a default book was
                // assigned above and the note has no entry yet.
                if (isNeedCreateSyncMap) {
                    if (notes.getNotesID() > 0) {
                        if (!syncMapDao.existsByCid("Notes", notes.getNotesID())) {
                            syncMapDao.insertSyncMap(new SyncMapInfo(notes.getNotesID(),
                                    2, notes.getSID(), "Notes"));// 同步到服务器
                        }
                    }
                }
                // Runs after every imported note rather than once after the loop.
                AlarmDao record = new AlarmDao();
                record.markExecutedAlarmsExpired();
            }
        }

        // Account entries are upserted by their sid through findIdByServerId. The local id is set
        // on the entry before updateByServerId runs.
        if (CollectionUtils.isNotEmpty(downData.getFastAccounts())) {
            for (MibeTix mibeTix : downData.getFastAccounts()) {
                int curId = mibeTixDao.findIdByServerId(mibeTix.getSID());
                if (curId > 0) {
                    mibeTix.setMibeTixID(curId);
                    mibeTixDao.updateByServerId(mibeTix);
                } else {
                    mibeTixDao.insert(mibeTix);
                }
            }
        }

        // Reminds are upserted by sid after the earlier delete(1), with markExecutedAlarmsExpired
        // called after each one.
        if (CollectionUtils.isNotEmpty(downData.getMibeTixReminds())) {
            for (MibeTix_Remind remind : downData.getMibeTixReminds()) {
                if (remindDao.findIdBySid(remind.getSID()) > 0) {
                    remindDao.update(remind);
                } else {
                    remindDao.insert(remind);
                }
                new AlarmDao().markExecutedAlarmsExpired();
            }
        }

        if (CollectionUtils.isNotEmpty(downData.getDiaries())) {

            for (Diary diary : downData.getDiaries()) {
                boolean isNeedCreateSyncMap = false;
                // As with notes, the diary's books are resolved to local books by server id;
                // unknown ones are dropped and the diary is not queued.
                if (CollectionUtils.isNotEmpty(diary.getDiaryBooks())) {
                    List<WelraRex> bookList = new ArrayList<>();
                    for (WelraRex book : diary.getDiaryBooks()) {
                        WelraRex cacheBook = welraRexDao.getBookByServerId(book.getServerId());
                        if (cacheBook != null) {
                            bookList.add(cacheBook);
                        }
                    }
                    diary.setDiaryBooks(bookList);
                } else {
                    // The value from getYear picks the book. 2016, 2017 and 2018 map to
                    // books whose names are those digits separated by newlines; every other value
                    // maps to 我的日记. Books are found by name, and created and queued for upload
                    // when missing.
                    int insertTimeYear = DateUtils3.getYear(diary.getInsertTime());
                    List<WelraRex> diaryBooks = new ArrayList<>();
                    WelraRex welraRex;
                    switch (insertTimeYear) {
                        case 2016:
                            welraRex = welraRexDao.getBookByName("2\n0\n1\n6");
                            if (welraRex == null) {
                                welraRex = new WelraRex();
                                welraRex.setSystemCover("covers_1531808871490.jpg");
                                welraRex.setName("2\n0\n1\n6");
                                welraRex.setId(welraRexDao.insertBook(welraRex));
                                if (welraRex.getId() > 0) {
                                    // A diary book created here is queued with code 1 under the
                                    // class name WelraRex, at most once per local id.
                                    if (!syncMapDao.existsByCid("WelraRex",
                                            welraRex.getId())) {
                                        syncMapDao.insertSyncMap(new SyncMapInfo(
                                                welraRex.getId(), 1,
                                                welraRex.getServerId(),
                                                "WelraRex"));// 同步到服务器
                                    }
                                }
                            }
                            break;
                        case 2017:
                            welraRex = welraRexDao.getBookByName("2\n0\n1\n7");
                            if (welraRex == null) {
                                welraRex = new WelraRex();
                                welraRex.setSystemCover("covers_1531808877534.jpg");
                                welraRex.setName("2\n0\n1\n7");
                                welraRex.setId(welraRexDao.insertBook(welraRex));
                                if (welraRex.getId() > 0) {
                                    if (!syncMapDao.existsByCid("WelraRex",
                                            welraRex.getId())) {
                                        syncMapDao.insertSyncMap(new SyncMapInfo(
                                                welraRex.getId(), 1,
                                                welraRex.getServerId(),
                                                "WelraRex"));// 同步到服务器
                                    }
                                }
                            }
                            break;
                        case 2018:
                            welraRex = welraRexDao.getBookByName("2\n0\n1\n8");
                            if (welraRex == null) {
                                welraRex = new WelraRex();
                                welraRex.setSystemCover("covers_1531808882879.jpg");
                                welraRex.setName("2\n0\n1\n8");
                                welraRex.setId(welraRexDao.insertBook(welraRex));
                                if (welraRex.getId() > 0) {
                                    if (!syncMapDao.existsByCid("WelraRex",
                                            welraRex.getId())) {
                                        syncMapDao.insertSyncMap(new SyncMapInfo(
                                                welraRex.getId(), 1,
                                                welraRex.getServerId(),
                                                "WelraRex"));// 同步到服务器
                                    }
                                }
                            }
                            break;
                        default:
                            welraRex = welraRexDao.getBookByName("我的日记");
                            if (welraRex == null) {
                                welraRex = new WelraRex();
                                welraRex.setSystemCover("covers_1531808734711.jpg");
                                welraRex.setName("我的日记");
                                welraRex.setId(welraRexDao.insertBook(welraRex));
                                if (welraRex.getId() > 0) {
                                    if (!syncMapDao.existsByCid("WelraRex",
                                            welraRex.getId())) {
                                        syncMapDao.insertSyncMap(new SyncMapInfo(
                                                welraRex.getId(), 1,
                                                welraRex.getServerId(),
                                                "WelraRex"));// 同步到服务器
                                    }
                                }
                            }
                            break;
                    }
                    // welraRex is non-null here because each case either finds the book by name or
                    // creates it. So diaryBooks holds one book and the diary is queued after
                    // saving.
                    diaryBooks.add(welraRex);
                    diary.setDiaryBooks(diaryBooks);
                    if (CollectionUtils.isNotEmpty(diaryBooks)) {
                        isNeedCreateSyncMap = true;
                    }
                }
                // Upsert by sid, with the local id set before updateBySid. On insert the returned
                // id is kept for the queue step.
                int curId = diaryDao.getDiaryIdBySid(diary.getSID());
                if (curId > 0) {
                    diary.setDiaryId(curId);
                    diaryDao.updateBySid(diary);
                } else {
                    int diaryId = diaryDao.insert(diary);
                    diary.setDiaryId(diaryId);
                }

                if (CollectionUtils.isNotEmpty(diary.getDiaryChapterList())) {

                }
                // The diary is queued with code 2 under its sid only when a default book was
                // assigned and no entry exists for it.
                if (isNeedCreateSyncMap) {
                    if (diary.getDiaryId() > 0) {
                        if (!syncMapDao.existsByCid("Diary",
                                diary.getDiaryId())) {
                            syncMapDao.insertSyncMap(new SyncMapInfo(
                                    diary.getDiaryId(), 2, diary.getSID(),
                                    "Diary"));// 同步到服务器
                        }
                    }
                }
            }
        }
        if (CollectionUtils.isNotEmpty(downData.getDiarySkins())) {
            for (Diary_Skins skins : downData.getDiarySkins()) {
                // Skins are insert-only: findSkin(0, serverId) decides whether one exists. After a
                // successful insert, updateLocalId is passed the server id and the new local id.
                if (DiarySkinDao.findSkin(0, skins.getServerId()) == null) {
                    int skinLocalId = DiarySkinDao.insert(skins);
                    if (skinLocalId > 0) {
                        skins.setId(skinLocalId);
                        //修改关联的localId
                        DiarySkinDao.updateLocalId(skins.getServerId(), skins.getId());
                    }
                }
            }
        }
        // Favorite groups are merged before favorites. Both are upserted by sid, and a positive
        // found id means update.
        if (CollectionUtils.isNotEmpty(downData.getFavoriteGroups())) {
            for (FavoriteGroup favoriteGroup : downData.getFavoriteGroups()) {
                if (GroupStoreFactory.create().findIdBySid(favoriteGroup.getSid()) > 0) {
                    GroupStoreFactory.create().update(favoriteGroup);
                } else {
                    GroupStoreFactory.create().insert(favoriteGroup);
                }
            }
        }
        if (CollectionUtils.isNotEmpty(downData.getFavorites())) {
            for (Favorite favorite : downData.getFavorites()) {
                if (FavoriteStoreFactory.create().findIdBySid(favorite.getSid()) > 0) {
                    FavoriteStoreFactory.create().update(favorite);
                } else {
                    FavoriteStoreFactory.create().insert(favorite);
                }
            }
        }
        //阿姨数据处理
        if (downData.getAuntData() != null) {
            // Cycle settings and aunt notes are insert-only. A setting is added only when its
            // server id has no local id. A note is added only when no local note has the same
            // setting server id and timestamp, so existing rows keep their local values.
            List<AuntCycleParameterSetting> settingList = downData.getAuntData().getAuntCycleParameterSettingList();
            List<AuntNote> noteList = downData.getAuntData().getAuntNoteList();
            if (CollectionUtils.isNotEmpty(settingList)) {
                int currentId;
                for (AuntCycleParameterSetting parameterSetting : settingList) {
                    //根据serverId查找本地id
                    currentId = AuntDao.queryIdByServerId(parameterSetting.getServerId());
                    if (currentId <= 0) {
                        //保存到数据库
                        AuntDao.insertCycleSettingFromServer(parameterSetting);
                    }
                }
            }
            if (CollectionUtils.isNotEmpty(noteList)) {
                AuntNote currentNote;
                for (AuntNote note : noteList) {
                    currentNote = AuntDao.queryNoteByServerCycleAndTime(note.getAuntCycleParameterSettingServerId(), note.getTimeStamp());
                    if (currentNote == null) {
                        AuntDao.insertNoteFromServer(note);

                    }
                }
            }
        }
        // Materials are insert-only, keyed by server id.
        if (CollectionUtils.isNotEmpty(downData.getMaterials())) {
            for (MaterialBean bean : downData.getMaterials()) {
                MaterialBean findBean = MaterialDao.findByServerId(bean.getServerId());
                if (findBean == null) {
                    MaterialDao.insert(bean);
                }
            }
        }
        // Personal messages are upserted by server id; the local id is copied onto the message
        // before it is updated.
        if (CollectionUtils.isNotEmpty(downData.getPersonalMessages())) {
            for (PersonalMessage msg : downData.getPersonalMessages()) {
                PersonalMessage currentMsg = PersonalRecordDao.queryMessageByServerId(msg.getServerId());
                if (currentMsg != null) {
                    msg.setId(currentMsg.getId());
                    PersonalRecordDao.updatePersonalMessage(msg);
                } else {
                    PersonalRecordDao.insertPersonalMessage(msg);
                }
            }
        }


        //教育模块
        if (CollectionUtils.isNotEmpty(downData.getLessons())) {
            for (Lesson lesson : downData.getLessons()) {
                // Lessons with a positive type are matched by the downloaded id against active
                // local lessons, not by server id. They use the fund-info rule: a newer local
                // updateTime keeps local content, takes the server id and is queued with code 2.
                // Otherwise the server lesson overwrites the local one and its upload is dropped;
                // unmatched lessons are inserted.
                if (lesson.getType() > 0) {
                    Lesson localLesson = lessonDao.findActiveById(lesson.getId());
                    if (localLesson != null) {
                        if (localLesson.getUpdateTime() > lesson.getUpdateTime()) {
                            localLesson.setServerId(lesson.getServerId());
                            lessonDao.updateLesson(localLesson);
                            // The server id is also written through a separate updateServerId call
                            // after updateLesson.
                            lessonDao.updateServerId(localLesson.getId(), lesson.getServerId());
                            SyncMapInfo syncMapInfo = new SyncMapInfo(localLesson.getId(), 2,
                                    localLesson.getServerId(), "Lesson");
                            ConcurrentHashMap<Integer, SyncMapInfo> map = getSyncMap("Lesson");
                            if (map == null) {
                                map = new ConcurrentHashMap<>();
                            }
                            if (map.get(localLesson.getId()) != null) {
                                syncMapDao.updateSyncMap(syncMapInfo, "Lesson", localLesson.getId());
                                map.replace(localLesson.getId(), syncMapInfo);
                            } else {
                                syncMapDao.insertSyncMap(syncMapInfo);
                                map.put(localLesson.getId(), syncMapInfo);
                            }
                            syncMaps.put("Lesson", map);
                        } else {
                            lesson.setId(localLesson.getId());
                            lessonDao.updateLesson(lesson);
                            lessonDao.updateServerId(localLesson.getId(), lesson.getServerId());
                            removeSyncInfo("Lesson", localLesson.getId(), true);
                        }
                    } else {
                        lessonDao.insertLesson(lesson);
                    }
                } else {
                    // Lessons with type 0 or less are upserted by server id among active lessons
                    // only.
                    Lesson localLesson = lessonDao.findActiveByServerId(lesson.getServerId());
                    if (localLesson == null) {
                        lessonDao.insertLesson(lesson);
                    } else {
                        lesson.setId(localLesson.getId());
                        lessonDao.updateLesson(lesson);
                    }
                }
            }
        }

        // Maps a schedule's server id to its local id. The education books imported below use it
        // to point at schedules stored in this same call.
        SparseIntArray cache = new SparseIntArray();
        if (CollectionUtils.isNotEmpty(downData.getClassSchedules())) {
            // Sorts the downloaded list in place by ascending updateTime, so lastModifyTime is the
            // oldest. For example, times 300, 100 and 200 sort to 100, 200, 300, and
            // lastModifyTime is 100.
            Collections.sort(downData.getClassSchedules(), (o1, o2) -> compareScheduleTime(o1, o2));
            long lastModifyTime = downData.getClassSchedules().get(0).getUpdateTime();
            boolean hasDefault = false;
            for (ClassSchedule schedule : downData.getClassSchedules()) {
                // A schedule with a positive defaultId merges into the single local default from
                // findDefault, choosing by which side has courses. When both sides have courses
                // none of the three branches runs, so nothing is written, cached or queued for it.
                // When no local default exists, the server schedule is inserted.
                if (schedule.getDefaultId() > 0) {
                    ClassSchedule localSchedule = scheduleDao.findDefault();
                    if (localSchedule != null) {
                        if (CollectionUtils.isEmpty(schedule.getCourses())
                                && CollectionUtils.isEmpty(localSchedule.getCourses())) {
                            //两端都没有课程时，采用服务器ID
                            int scId = localSchedule.getId();
                            int serverId = schedule.getServerId();
                            localSchedule.setServerId(serverId);
                            localSchedule.setUpdateTime(schedule.getUpdateTime());
                            scheduleDao.update(localSchedule);
                            // The local id and server id are passed to educationBookDao and
                            // cached. Books downloaded below that name this server id then resolve
                            // to scId.
                            educationBookDao.updateClassScheduleServerId(scId, serverId);
                            cache.put(serverId, scId);
                            SyncMapInfo syncMapInfo = new SyncMapInfo(scId, 2,
                                    serverId, "ClassSchedule");
                            ConcurrentHashMap<Integer, SyncMapInfo> map = getSyncMap("ClassSchedule");
                            if (map == null) {
                                map = new ConcurrentHashMap<>();
                            }
                            if (map.get(scId) != null) {
                                syncMapDao.updateSyncMap(syncMapInfo, "ClassSchedule", scId);
                                map.replace(scId, syncMapInfo);
                            } else {
                                syncMapDao.insertSyncMap(syncMapInfo);
                                map.put(scId, syncMapInfo);
                            }
                            syncMaps.put("ClassSchedule", map);
                        } else if (CollectionUtils.isNotEmpty(schedule.getCourses())
                                && CollectionUtils.isEmpty(localSchedule.getCourses())) {
                            //本地没有课程，服务器有课程时，采用本地ID
                            int scId = localSchedule.getId();
                            int serverId = schedule.getServerId();
                            // The server schedule, which has courses, is written under the local
                            // id, and any pending upload of the local default is dropped.
                            schedule.setId(scId);
                            scheduleDao.update(schedule);
                            educationBookDao.updateClassScheduleServerId(scId, serverId);
                            cache.put(serverId, scId);
                            removeSyncInfo("ClassSchedule", scId, true);
                        } else if (CollectionUtils.isEmpty(schedule.getCourses())
                                && CollectionUtils.isNotEmpty(localSchedule.getCourses())) {
                            //本地有课程，服务器没有课程时，采用服务器ID
                            int scId = localSchedule.getId();
                            int serverId = schedule.getServerId();
                            localSchedule.setServerId(serverId);
                            localSchedule.setUpdateTime(schedule.getUpdateTime());
                            scheduleDao.update(localSchedule);
                            educationBookDao.updateClassScheduleServerId(scId, serverId);
                            cache.put(serverId, scId);
                            SyncMapInfo syncMapInfo = new SyncMapInfo(scId, 2,
                                    serverId, "ClassSchedule");
                            ConcurrentHashMap<Integer, SyncMapInfo> map = getSyncMap("ClassSchedule");
                            if (map == null) {
                                map = new ConcurrentHashMap<>();
                            }
                            if (map.get(scId) != null) {
                                syncMapDao.updateSyncMap(syncMapInfo, "ClassSchedule", scId);
                                map.replace(scId, syncMapInfo);
                            } else {
                                syncMapDao.insertSyncMap(syncMapInfo);
                                map.put(scId, syncMapInfo);
                            }
                            syncMaps.put("ClassSchedule", map);
                        }
                    } else {
                        int id = scheduleDao.insert(schedule);
                        cache.put(schedule.getServerId(), id);
                    }
                    // Set whenever the download contains a default, even when it was inserted
                    // because no local default existed.
                    hasDefault = true;
                } else {
                    ClassSchedule localSchedule = scheduleDao.findByServerId(schedule.getServerId());
                    if (localSchedule == null) {
                        int id = scheduleDao.insert(schedule);
                        cache.put(schedule.getServerId(), id);
                    } else {
                        schedule.setId(localSchedule.getId());
                        scheduleDao.update(schedule);
                        cache.put(schedule.getServerId(), schedule.getId());
                    }
                }
            }
            // With no default in the download, the local default's updateTime is set to the oldest
            // downloaded time.
            if (!hasDefault) {
                ClassSchedule defaultSchedule = scheduleDao.findDefault();
                if (defaultSchedule != null) {
                    defaultSchedule.setUpdateTime(lastModifyTime);
                    scheduleDao.update(defaultSchedule);
                }
            }
        }


        if (CollectionUtils.isNotEmpty(downData.getEducationBooks())) {
            for (EducationBook book : downData.getEducationBooks()) {
                EducationBook dbBook = educationBookDao.findByServerId(book.getServerId());
                if (dbBook == null) {
                    // cache.get falls back to the book's own classScheduleId when its schedule
                    // server id was not cached in this call. Books already stored locally are
                    // updated without this remap.
                    book.setClassScheduleId(cache.get(book.getClassScheduleServerId(), book.getClassScheduleId()));
                    educationBookDao.insert(book);
                } else {
                    book.setId(dbBook.getId());
                    educationBookDao.update(book);
                }
            }
        }

        // Homework, edu notes, problem sets and transcripts share one pattern: upsert by server
        // id, and on insert the book server id is mapped to a local education book id. When no
        // book is found (id 0 or less), the downloaded bookId is kept. They run after education
        // books, so books imported here are found.
        if (CollectionUtils.isNotEmpty(downData.getHomeworks())) {
            for (EduHomework homework : downData.getHomeworks()) {
                EduHomework dbHomework = EduHomeworkDao.getHomeworkByServerId(homework.getServerId());
                if (dbHomework == null) {
                    int bookId = educationBookDao.findIdByServerId(homework.getBookServerId());
                    if (bookId > 0) {
                        homework.setBookId(bookId);
                    }
                    EduHomeworkDao.insertHomework(homework);
                } else {
                    homework.setId(dbHomework.getId());
                    EduHomeworkDao.updateHomework(homework);
                }
            }

        }

        if (CollectionUtils.isNotEmpty(downData.getEduNotes())) {
            for (EduNote note : downData.getEduNotes()) {
                EduNote dbNote = EduNoteDao.queryNoteByServerId(note.getServerId());

                if (dbNote == null) {
                    int bookId = educationBookDao.findIdByServerId(note.getBookServerId());
                    if (bookId > 0) {
                        note.setBookId(bookId);
                    }
                    EduNoteDao.insertNote(note);
                } else {
                    note.setId(dbNote.getId());
                    EduNoteDao.updateNote(note);
                }
            }
        }

        if (CollectionUtils.isNotEmpty(downData.getProblemSets())) {
            for (EduProblemSet problemSet : downData.getProblemSets()) {
                EduProblemSet dbProblem = ProblemSetDao.getByServerId(problemSet.getServerId());
                if (dbProblem == null) {
                    int bookId = educationBookDao.findIdByServerId(problemSet.getBookServerId());
                    if (bookId > 0) {
                        problemSet.setBookId(bookId);
                    }
                    ProblemSetDao.insertProblemSet(problemSet);
                } else {
                    problemSet.setId(dbProblem.getId());
                    ProblemSetDao.updateProblemSet(problemSet);
                }
            }
        }

        if (CollectionUtils.isNotEmpty(downData.getTranscripts())) {
            for (EduTranscript transcript : downData.getTranscripts()) {
                EduTranscript dbTran = EduTranscriptDao.getTranscriptByServerId(transcript.getServerId());
                if (dbTran == null) {
                    int bookId = educationBookDao.findIdByServerId(transcript.getBookServerId());
                    if (bookId > 0) {
                        transcript.setBookId(bookId);
                    }
                    EduTranscriptDao.insertTranscript(transcript);
                } else {
                    transcript.setId(dbTran.getId());
                    EduTranscriptDao.updateTranscript(transcript);
                }
            }
        }
    }

    /**
     * Runs a pull of the server's rows of a class once the round's queued rows of that class are
     * answered: a new row pulled before its upload's answer stored its server id is not found by
     * that id and is kept a second time. removeSyncInfo runs the held pull when the last is answered.
     */
    static void pullAfterUploads(String pClassName, Runnable pull) {
        // The check and the put hold the same lock as removeSyncInfo's take. A pull is therefore
        // either held before removeSyncInfo looks for it or run at once. A second pull for the
        // same class replaces the one already held.
        synchronized (heldPulls) {
            if (getSyncMap(pClassName) != null) {
                heldPulls.put(pClassName, pull);
                return;
            }
        }
        // Runs on the caller's thread, outside the lock, when nothing of the class is pending.
        pull.run();
    }

    static void removeSyncInfo(String pClassName, int pCid, boolean deleteDB) {
        // 删除缓存
        ConcurrentHashMap<Integer, SyncMapInfo> map = getSyncMap(pClassName);
        // Drops one row's pending entry from the cache, and from the sync-map table when deleteDB
        // is true. The table row is deleted only when the class still has a cache map with
        // entries. If the class had no map, only the final empty check runs, and it can still post
        // the event.
        if (map != null) {
            if (map.size() > 0) {
                // Removing a cid that is not in the map leaves the map unchanged.
                map.remove(pCid);
                if (deleteDB) {
                    SyncMapDao syncMapDao = new SyncMapDao();
                    syncMapDao.deleteByCid(pClassName, pCid);
                }
            }
            // The class key is removed as soon as its map is empty, so getSyncMap returns null
            // afterwards and pullAfterUploads runs new pulls at once.
            if (map.size() <= 0) {
                syncMaps.remove(pClassName);
                Runnable pull;
                // The held pull is taken under the lock but run outside it, on the thread that
                // handled the last answer.
                synchronized (heldPulls) {
                    pull = heldPulls.remove(pClassName);
                }
                if (pull != null) {
                    pull.run();
                }
            }
        }
        // Posted once no class at all is pending.
        if (isSyncMapEmpty()) {
            EventBus.getDefault().post(new SyncCountChangedEvent());
        }
    }

    /**
     * Starts a sync round, after login and whenever the main screen opens: each module uploads
     * its queued changes and pulls the server's changes since the user's previous round.
     */
    public static synchronized void startSync() {
        // One round at a time: while a round's cache still holds uploads, a second round would
        // clear it and send the same rows again (the round's own requests are not all on OkHttp's
        // queue, and queued changes and the main screen start rounds from several threads).
        if (!App.getInstance().isLoggedIn() || !isSyncMapEmpty()) {
            return;
        }
        // The last sync time is kept per user id, and a user with no stored value pulls from 0.
        // The current time is stored before the round runs, so the next round starts from it even
        // if this one fails. For example, with stored 1000 and now 5000, this round gets 1000 and
        // the next one 5000.
        String key = "last_sync_time_" + App.getInstance().getUserId();
        long lastSyncTime = PrefsHelper.getLongOr(key, 0L);
        PrefsHelper.putLong(key, DateUtils3.getCurrentMillis());
        startSync(lastSyncTime, true);
    }

    /**
     * 已登录时，重新加载待同步数据并启动各模块的同步
     */
    static void startSync(long lastSyncTime, boolean shouldPull) {
        // Package callers reach this method without the class lock that the public startSync holds
        // around its call.
        if (App.getInstance().isLoggedIn()) {
            // 重试上次失败的同步操作
            SyncFailDao.retrySync();

            //如果请求队列中没有请求，但是同步的Map不为空，则清空
            if (OkHttpUtils.getInstance().getOkHttpClient().dispatcher().queuedCallsCount() <= 0 && syncMaps.size() > 0) {
                syncMaps.clear();
            }
            // 当没有请求队列时,重新加载离线修改的数据
            if (isSyncMapEmpty()) {
                // The field is replaced with a fresh map built from the table, so entries from
                // offline edits are uploaded in this round.
                syncMaps = SyncMapDao.getAllSyncMaps();
                if (syncMaps.size() > 0) {
                    // The count event is posted only when the reloaded map has something pending.
                    EventBus.getDefault().post(new SyncCountChangedEvent(1, 0));
                }
                // Most modules receive the latest timestamp of their own table, while aunt and
                // study data receive lastSyncTime. The budget sync gets no shouldPull flag.
                try {
                    //地址
                    CommonAddressIncrementSync.requestCommonAddressSync(CommonAddressDao.queryLatestModifyTime(), shouldPull);

                    //便签、笔记、备忘录
                    NoteDataSync.syncAllNotes(NotesDao.loadLatestUpdateTime(), shouldPull);

                    // 日记
                    DiaryDataSync.syncDiaryIfNeeded(DiaryDao.getLatestUpdateTime(), shouldPull);

                    //快记账
                    MibeTixDataSync.syncAll(MibeTixDao.getLatestUpdateTime(), shouldPull);

                    //用户预算
                    MibeTixBudgetSync.syncBudgets(BudgetDao.getLatestModifyTime());

                    //素材
                    MaterialIncrementSync.requestMaterialSync(MaterialDao.queryLatestCreateTime(), shouldPull);

                    //我的收藏
                    FavoriteSync.startSync(FavoriteStoreFactory.create().queryLatestModifyTime(), shouldPull);

                    //个人中心
                    PersonalMessageSync.onUserSyncRequested(PersonalRecordDao.queryLatestModifyTime(), shouldPull);

                    //阿姨数据
                    AuntDataSync.runSync(lastSyncTime);

                    //教育数据
                    StudyDataSync.syncStudy(lastSyncTime);
                } catch (Exception e) {
                    // Any exception thrown while starting a module lands here.
                    Timber.tag("DataSyncService").e(e);
                    // Clears the whole cache, including entries of modules already started, and
                    // posts the count event; the table rows stay for the next round.
                    syncMaps.clear();
                    EventBus.getDefault().post(new SyncCountChangedEvent());
                }
            } else {
                // Reached when the dispatcher still has waiting calls and the cache still holds
                // entries.
                Timber.tag("DataSyncService").e("不需要运行同步，上次队列未处理完");
            }
        }
    }
}
