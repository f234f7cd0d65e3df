/*
 * Finds local records that have never been synced and have no Sync_Map entry, then adds a Sync_Map
 * row for each. retrySync is the only public entry point. It checks login and calls
 * getFailedRecords, which runs one query per table and hands each cursor to readFailData. It then
 * inserts the missing mappings through SyncMapDao. Every query aliases its own key columns to
 * clientId, serverId and tableName, so readFailData reads every table with the same three names.
 * Because every query also requires a server id of 0, every mapping created here carries server id
 * 0.
 */
package app.database.dao;

import app.database.DatabaseManager;
import app.util.CursorWrapper;
import app.util.CollectionUtils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.database.model.SyncFailData;
import com.melvoza.obvabex.database.model.SyncMapInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * SyncFailDao
 * 获取同步失败的
 */
public class SyncFailDao {
    /**
     * A record qualifies when its client id is absent from Sync_Map under its table name and its
     * server id is still 0. Some tables also require a zero delete flag, so their deleted rows are
     * left out. The queries run in a fixed order, and their results are appended in that order.
     */
    private static List<SyncFailData> getFailedRecords() {
        List<SyncFailData> syncFailDataList = new ArrayList<>();
        try {
            DatabaseManager manager = DatabaseManager.getInstance();
            SQLiteDatabase db = manager.getReadableDatabase();

            // The table name is a string literal in the select list, so it reaches readFailData as
            // a column value rather than being derived from the cursor.
            readFailData(db.rawQuery("SELECT DiaryID AS 'clientId', SID AS 'serverId', 'Diary' AS 'tableName' FROM Diary WHERE DiaryID NOT IN (SELECT CID FROM Sync_Map WHERE TableName = 'Diary') AND SID = 0;", null), syncFailDataList);

            readFailData(db.rawQuery("SELECT id AS 'clientId', serverId AS 'serverId', 'WelraRex' AS 'tableName' FROM WelraRex WHERE id NOT IN (SELECT CID FROM Sync_Map WHERE TableName = 'WelraRex') AND serverId = 0;", null), syncFailDataList);

            // Notes, MibeTix and MibeTix_Remind filter on DeleteFlag = 0, while Diary, WelraRex,
            // NoteBook and CategoryTags do not.
            readFailData(db.rawQuery("SELECT NotesID AS 'clientId',SID AS 'serverId','Notes' AS 'tableName' FROM Notes WHERE NotesID NOT IN (SELECT CID FROM Sync_Map WHERE TableName = 'Notes') AND DeleteFlag = 0 AND SID = 0;", null), syncFailDataList);

            readFailData(db.rawQuery("SELECT id AS 'clientId',serverId AS 'serverId','NoteBook' AS 'tableName' FROM NoteBook WHERE id NOT IN (SELECT CID FROM Sync_Map WHERE TableName = 'NoteBook') AND serverId = 0;", null), syncFailDataList);

            readFailData(db.rawQuery("SELECT TagID AS 'clientId',SID AS 'serverId','CategoryTags' AS 'tableName' FROM CategoryTags WHERE TagID NOT IN (SELECT CID FROM Sync_Map WHERE TableName = 'CategoryTags') AND SID = 0;", null), syncFailDataList);

            readFailData(db.rawQuery("SELECT MibeTixID AS 'clientId',SID AS 'serverId','MibeTix' AS 'tableName' FROM MibeTix WHERE MibeTixID NOT IN (SELECT CID FROM Sync_Map WHERE TableName = 'MibeTix') AND DeleteFlag = 0 AND SID = 0;", null), syncFailDataList);

            readFailData(db.rawQuery("SELECT id AS 'clientId',serverId AS 'serverId','MibeTixBook' AS 'tableName' FROM MibeTixBook WHERE id NOT IN (SELECT CID FROM Sync_Map WHERE TableName = 'MibeTixBook') AND serverId = 0;", null), syncFailDataList);

            readFailData(db.rawQuery("SELECT id AS 'clientId',serverId AS 'serverId','MibeTixTag' AS 'tableName' FROM MibeTixTag WHERE id NOT IN (SELECT CID FROM Sync_Map WHERE TableName = 'MibeTixTag') AND serverId = 0;", null), syncFailDataList);

            // Key and server id column names differ by table: RemindID and SID here, and id with
            // serverId or _id with sid elsewhere. Only the aliases have to stay the same across
            // queries.
            readFailData(db.rawQuery("SELECT RemindID AS 'clientId',SID AS 'serverId','MibeTix_Remind' AS 'tableName' FROM MibeTix_Remind WHERE RemindID NOT IN (SELECT CID FROM Sync_Map WHERE TableName = 'MibeTix_Remind') AND DeleteFlag = 0 AND SID = 0;", null), syncFailDataList);

            readFailData(db.rawQuery("SELECT id AS 'clientId',serverId AS 'serverId','MibeTixFundInfo' AS 'tableName' FROM MibeTixFundInfo WHERE id NOT IN (SELECT CID FROM Sync_Map WHERE TableName = 'MibeTixFundInfo') AND serverId = 0;", null), syncFailDataList);

            // Favorite and FavoriteGroup use _id and lowercase sid.
            readFailData(db.rawQuery("SELECT _id AS 'clientId',sid AS 'serverId','Favorite' AS 'tableName' FROM Favorite WHERE _id NOT IN (SELECT CID FROM Sync_Map WHERE TableName = 'Favorite') AND sid = 0;", null), syncFailDataList);

            readFailData(db.rawQuery("SELECT _id AS 'clientId',sid AS 'serverId','FavoriteGroup' AS 'tableName' FROM FavoriteGroup WHERE _id NOT IN (SELECT CID FROM Sync_Map WHERE TableName = 'FavoriteGroup') AND sid = 0;", null), syncFailDataList);

            // Material and every table after it also apply the lowercase deleteFlag = 0 filter,
            // except CommonAddress, Notes_NoteBook and Diary_WelraRex.
            readFailData(db.rawQuery("SELECT id AS 'clientId',serverId AS 'serverId','Material' AS 'tableName' FROM Material WHERE id NOT IN (SELECT CID FROM Sync_Map WHERE TableName = 'Material') AND deleteFlag = 0 AND serverId = 0;", null), syncFailDataList);

            readFailData(db.rawQuery("SELECT id AS 'clientId',serverId AS 'serverId','PersonalMessage' AS 'tableName' FROM PersonalMessage WHERE id NOT IN (SELECT CID FROM Sync_Map WHERE TableName = 'PersonalMessage') AND deleteFlag = 0 AND serverId = 0;", null), syncFailDataList);

            readFailData(db.rawQuery("SELECT id AS 'clientId',serverId AS 'serverId','ClassSchedule' AS 'tableName' FROM ClassSchedule WHERE id NOT IN (SELECT CID FROM Sync_Map WHERE TableName = 'ClassSchedule') AND deleteFlag = 0 AND serverId = 0;", null), syncFailDataList);

            readFailData(db.rawQuery("SELECT id AS 'clientId',serverId AS 'serverId','Lesson' AS 'tableName' FROM Lesson WHERE id NOT IN (SELECT CID FROM Sync_Map WHERE TableName = 'Lesson') AND deleteFlag = 0 AND serverId = 0;", null), syncFailDataList);

            readFailData(db.rawQuery("SELECT id AS 'clientId',serverId AS 'serverId','EducationBook' AS 'tableName' FROM EducationBook WHERE id NOT IN (SELECT CID FROM Sync_Map WHERE TableName = 'EducationBook') AND deleteFlag = 0 AND serverId = 0;", null), syncFailDataList);

            readFailData(db.rawQuery("SELECT id AS 'clientId',serverId AS 'serverId','EduHomework' AS 'tableName' FROM EduHomework WHERE id NOT IN (SELECT CID FROM Sync_Map WHERE TableName = 'EduHomework') AND deleteFlag = 0 AND serverId = 0;", null), syncFailDataList);

            readFailData(db.rawQuery("SELECT id AS 'clientId',serverId AS 'serverId','EduNote' AS 'tableName' FROM EduNote WHERE id NOT IN (SELECT CID FROM Sync_Map WHERE TableName = 'EduNote') AND deleteFlag = 0 AND serverId = 0;", null), syncFailDataList);

            readFailData(db.rawQuery("SELECT id AS 'clientId',serverId AS 'serverId','EduProblemSet' AS 'tableName' FROM EduProblemSet WHERE id NOT IN (SELECT CID FROM Sync_Map WHERE TableName = 'EduProblemSet') AND deleteFlag = 0 AND serverId = 0;", null), syncFailDataList);

            readFailData(db.rawQuery("SELECT id AS 'clientId',serverId AS 'serverId','EduTranscript' AS 'tableName' FROM EduTranscript WHERE id NOT IN (SELECT CID FROM Sync_Map WHERE TableName = 'EduTranscript') AND deleteFlag = 0 AND serverId = 0;", null), syncFailDataList);

            readFailData(db.rawQuery("SELECT id AS 'clientId',sid AS 'serverId','CommonAddress' AS 'tableName' FROM CommonAddress WHERE id NOT IN (SELECT CID FROM Sync_Map WHERE TableName = 'CommonAddress') AND sid = 0;", null), syncFailDataList);

            // Link rows without a chapter value are left out. Diary_WelraRex below applies the
            // same rule.
            readFailData(db.rawQuery("SELECT id AS 'clientId',serverId AS 'serverId','Notes_NoteBook' AS 'tableName' FROM Notes_NoteBook WHERE id NOT IN (SELECT CID FROM Sync_Map WHERE TableName = 'Notes_NoteBook') AND serverId = 0 AND noteChapter IS NOT NULL;", null), syncFailDataList);

            readFailData(db.rawQuery("SELECT id AS 'clientId',serverId AS 'serverId','Diary_WelraRex' AS 'tableName' FROM Diary_WelraRex WHERE id NOT IN (SELECT CID FROM Sync_Map WHERE TableName = 'Diary_WelraRex') AND serverId = 0 AND diaryChapter IS NOT NULL;", null), syncFailDataList);

            readFailData(db.rawQuery("SELECT id AS 'clientId',serverId AS 'serverId','Diary_Skins' AS 'tableName' FROM Diary_Skins WHERE id NOT IN (SELECT CID FROM Sync_Map WHERE TableName = 'Diary_Skins') AND deleteFlag = 0 AND serverId = 0;", null), syncFailDataList);
        } catch (Exception e) {
            // Errors here go to the stack trace rather than Timber. An exception in one query
            // skips every later query, but records already collected from earlier tables are still
            // returned.
            e.printStackTrace();
        }

        return syncFailDataList;
    }

    private static void readFailData(Cursor cursor, List<SyncFailData> syncFailDataList) {
        // Each call consumes one query's cursor through the wrapper and closes the wrapper once
        // all rows have been read.
        CursorWrapper cw = new CursorWrapper().wrap(cursor);
        while (cw.moveToNext()) {
            SyncFailData syncFailData = new SyncFailData();
            syncFailData.setServerId(cw.getInt("serverId"));
            syncFailData.setClientId(cw.getInt("clientId"));
            syncFailData.setTableName(cw.getString("tableName"));
            syncFailDataList.add(syncFailData);
        }
        cw.close();
    }

    public static void retrySync() {
        App app = App.getInstance();
        // Without a logged-in user, nothing is queried or written.
        if (!app.isLoggedIn()) return;
        List<SyncFailData> syncFailData = SyncFailDao.getFailedRecords();
        if (CollectionUtils.isNotEmpty(syncFailData)) {
            SyncMapDao syncMapDao = new SyncMapDao();
            for (SyncFailData data : syncFailData) {
                // Records with an empty table name or a client id of 0 or less are skipped. Every
                // query sets the table name from a literal, so in practice the id check is the one
                // that can filter records here.
                if (TextUtils.isEmpty(data.getTableName()) || data.getClientId() <= 0) {
                    continue;
                }
                // Whether a mapping exists is checked again for each record at insert time, rather
                // than relying only on the query's NOT IN filter.
                boolean hasMapping = syncMapDao.existsByCid(data.getTableName(), data.getClientId());
                if (!hasMapping) {
                    // The mapping holds the client id, the value 1, the server id (0, given the
                    // queries) and the table name. A Notes row with NotesID 42 gives (42, 1, 0,
                    // "Notes").
                    SyncMapInfo syncMap = new SyncMapInfo(data.getClientId(), 1, data.getServerId(), data.getTableName());
                    syncMapDao.insertSyncMap(syncMap);
                }
            }
        }
    }
}
