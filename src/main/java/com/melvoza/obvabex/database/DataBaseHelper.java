/*
 * Creates and migrates the app's local SQLite database at schema version 22. onCreate builds every
 * table in its newest shape and seeds tags, lessons, a class schedule, personal categories, one
 * reminder, currencies and fund accounts, each only into an empty table. onUpgrade runs one switch
 * case per version, from the stored version up to 21, and most cases call one helper that adds
 * columns or tables. Steps 14 and 16 to 20 check columnExists before each ALTER; the earlier steps
 * assume the columns are absent. onOpen then adds the health tables on every writable open, and
 * lastInsertTime is shared state used only while seeding personal categories.
 */
package com.melvoza.obvabex.database;

import app.util.CursorWrapper;
import app.util.DateUtils3;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.sql.ImageLoader;

import timber.log.Timber;

import app.ui2.StringUtils;

/**
 * 从当前本地数据库版本依次升级到最新
 */
public final class DataBaseHelper extends SQLiteOpenHelper {

    /**
     * Upgrade step 17. Each ALTER runs only when columnExists reports the column missing. Without
     * that check, SQLite's duplicate-column error would escape onUpgrade and roll back the whole
     * upgrade. Existing Diary and PhotoAlbum rows read the DEFAULT value 0 for every column added
     * here.
     */
    private void addSkinColumns(SQLiteDatabase db) {
        if (!columnExists(db, "Diary", "bgSkinId")) {
            db.execSQL("alter table Diary add bgSkinId int DEFAULT (0)");
        }

        if (!columnExists(db, "Diary", "bgSkinServerId")) {
            db.execSQL("alter table Diary add bgSkinServerId int DEFAULT (0)");
        }

        // The location pair added to PhotoAlbum defaults to 0. Photos stored before this step
        // therefore read 0 for both, not NULL.
        if (!columnExists(db, "PhotoAlbum", "latitude")) {
            db.execSQL("alter table PhotoAlbum add latitude DOUBLE DEFAULT(0)");
        }

        if (!columnExists(db, "PhotoAlbum", "longitude")) {
            db.execSQL("alter table PhotoAlbum add longitude DOUBLE DEFAULT(0)");
        }

        // Same definition as the Diary_Skins table in onCreate. IF NOT EXISTS keeps an existing
        // table and its rows untouched, so a second run changes nothing.
        db.execSQL("create table IF NOT EXISTS Diary_Skins(" +
                "id integer primary key autoincrement," +
                "serverId int ," +
                "clientName varchar(100)," +
                "serverName varchar(100)," +
                "deleteFlag tinyint," +
                "createTime long," +
                "modifyTime long" +
                ")");
    }

    /**
     * Upgrade step 18. Existing diaries read 0.25 for bgSkinAlpha, the same default onCreate
     * declares, so upgraded and fresh diaries agree until a value is written.
     */
    private void addBgSkinAlphaColumn(SQLiteDatabase db) {
        if (!columnExists(db, "Diary", "bgSkinAlpha")) {
            db.execSQL("alter table Diary add bgSkinAlpha REAL DEFAULT(0.25)");
        }
    }

    /**
     * Upgrade step 19 adds hdFlag, default 0, to nine tables, each behind columnExists. Step 13
     * creates AuntNoteImage with hdFlag, and step 14 does the same for Material and the four
     * Edu*Res tables. On a database that came up through those steps, the guard skips those six
     * tables, so only Notes_Image, Diary_Image and MibeTix_Image change.
     */
    private void addHdFlagColumns(SQLiteDatabase db) {
        if (!columnExists(db, "Notes_Image", "hdFlag")) {
            db.execSQL("alter table Notes_Image add hdFlag INTEGER DEFAULT(0)");
        }

        if (!columnExists(db, "Diary_Image", "hdFlag")) {
            db.execSQL("alter table Diary_Image add hdFlag INTEGER DEFAULT(0)");
        }

        if (!columnExists(db, "MibeTix_Image", "hdFlag")) {
            db.execSQL("alter table MibeTix_Image add hdFlag INTEGER DEFAULT(0)");
        }

        if (!columnExists(db, "Material", "hdFlag")) {
            db.execSQL("alter table Material add hdFlag INTEGER DEFAULT(0)");
        }

        if (!columnExists(db, "AuntNoteImage", "hdFlag")) {
            db.execSQL("alter table AuntNoteImage add hdFlag INTEGER DEFAULT(0)");
        }

        if (!columnExists(db, "EduHomeworkRes", "hdFlag")) {
            db.execSQL("alter table EduHomeworkRes add hdFlag INTEGER DEFAULT(0)");
        }

        if (!columnExists(db, "EduNoteRes", "hdFlag")) {
            db.execSQL("alter table EduNoteRes add hdFlag INTEGER DEFAULT(0)");
        }

        if (!columnExists(db, "EduProblemSetRes", "hdFlag")) {
            db.execSQL("alter table EduProblemSetRes add hdFlag INTEGER DEFAULT(0)");
        }

        if (!columnExists(db, "EduTranscriptRes", "hdFlag")) {
            db.execSQL("alter table EduTranscriptRes add hdFlag INTEGER DEFAULT(0)");
        }
    }

    /**
     * Upgrade step 1, reached only when the stored version is 1. The ten ALTERs have no guard, so
     * none of these width and height columns may exist yet. If one does, SQLite rejects the
     * duplicate column, the exception leaves onUpgrade, and the upgrade transaction rolls back
     * with the stored version unchanged.
     */
    private void addImageSizeColumns(SQLiteDatabase db) {
        db.execSQL("alter table Notes_Image add ImageWidth int");
        db.execSQL("alter table Notes_Image add ImageHeight int");
        db.execSQL("alter table Diary_Image add ImageWidth int");
        db.execSQL("alter table Diary_Image add ImageHeight int");
        db.execSQL("alter table MibeTix_Image add ImageWidth int");
        db.execSQL("alter table MibeTix_Image add ImageHeight int");
        // Task_Image and Message_Image get the same pair. onCreate declares ImageWidth and
        // ImageHeight on all five tables, so a new database never runs this step.
        db.execSQL("alter table Task_Image add ImageWidth int");
        db.execSQL("alter table Task_Image add ImageHeight int");
        db.execSQL("alter table Message_Image add ImageWidth int");
        db.execSQL("alter table Message_Image add ImageHeight int");
    }

    /**
     * Upgrade step 20. Each ALTER runs only when columnExists reports the column missing. Notes
     * gets Stencil with default 0 and fontColor with no default, so existing notes read NULL for
     * fontColor. Diary gets only fontColor here.
     */
    private void addStencilColumns(SQLiteDatabase db) {
        if (!columnExists(db, "Notes", "Stencil")) {
            db.execSQL("alter table Notes add Stencil int DEFAULT(0)");
        }

        if (!columnExists(db, "Notes", "fontColor")) {
            db.execSQL("alter table Notes add fontColor varchar(20)");
        }

        if (!columnExists(db, "Diary", "fontColor")) {
            db.execSQL("alter table Diary add fontColor varchar(20)");
        }
    }

    /**
     * Creates the budget table and its per-tag lines with plain CREATE TABLE, which throws if a
     * table already exists. It therefore runs once: from onCreate on an empty database, or at step
     * 21 on a database below version 22. In MibeTixBudget, an insert with an existing id
     * replaces that row. MibeTixBudgetTag has no key, so duplicate tag lines are not rejected.
     */
    private void createBudgetTables(SQLiteDatabase db) {
        /*--------------------------------------------------------------
          |                     记账预算表
          |--------------------------------------------------------------*/
        db.execSQL("CREATE TABLE "
                + "MibeTixBudget"
                + "( "
                + "id INTEGER PRIMARY KEY ON CONFLICT REPLACE NOT NULL, "
                + "year INTEGER, "
                + "month INTEGER, "
                + "incomeTotalMoney DECIMAL (10, 2), "
                + "expenditureTotalMoney DECIMAL (10, 2), "
                + "nextUseThatBudget INT, "
                + "createTime INTEGER, "
                + "modifyTime INTEGER"
                + ");");

       /*--------------------------------------------------------------
        |                     记账预算标签表
        |--------------------------------------------------------------*/
        db.execSQL("CREATE TABLE "
                + "MibeTixBudgetTag"
                + "( "
                + "budgetId INTEGER, "
                + "tagId INTEGER, "
                + "budgetType INT, "
                + "budgetMoney DECIMAL (10, 2), "
                + "orderNum INTEGER DEFAULT (0)"
                + ");");
    }

    /**
     * Upgrade step 2 is a single unguarded ALTER, so Notes_Remind must not have AdvanceTime yet.
     * The column has no default, so reminders stored earlier read NULL for it.
     */
    private void addAdvanceTimeColumn(SQLiteDatabase db) {
        db.execSQL("alter table Notes_Remind add AdvanceTime long");
    }

    /**
     * Upgrade step 3. Both tables use plain CREATE TABLE, which throws if the table exists, so the
     * step assumes neither is present. onCreate creates the same two tables the same way for a new
     * database.
     */
    private void createFavoriteTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE Favorite (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "sid int NOT NULL," +
                "userID int NOT NULL," +
                "customGroupId INTEGER," +
                "sCustomGroupId INTEGER," +
                "type INTEGER," +
                "contentJson TEXT NOT NULL," +
                "createTime long," +
                "modifyTime long" +
                ");");

        // The UNIQUE pair resolves conflicts by REPLACE. Inserting a group whose customGroupId and
        // createTime match an existing row deletes that row and stores the new one. SQLite treats
        // NULLs as distinct under UNIQUE, so rows with NULL in either column never collide.
        db.execSQL("CREATE TABLE FavoriteGroup (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "sid int NOT NULL," +
                "userID int NOT NULL," +
                "createTime long," +
                "customGroupId INTEGER," +
                "localCount INTEGER," +
                "modifyTime long," +
                "name varchar(100)," +
                "totalCount INTEGER," +
                "UNIQUE ( customGroupId, createTime )  ON CONFLICT REPLACE" +
                ");");

        // RepeatWeek on Notes_Remind is added in this same step. It has no guard and no default,
        // so reminders stored earlier read NULL.
        db.execSQL("alter table Notes_Remind add RepeatWeek varchar(100)");
    }

    /**
     * Upgrade step 4, and also called from onCreate; IF NOT EXISTS makes both calls harmless. The
     * columns mirror MibeTix's own, without MibeTixBookId and the later currency and fund
     * columns.
     */
    private void createMibeTixTempTable(SQLiteDatabase db) {
        // MibeTixID is AUTOINCREMENT, so SQLite never hands out the id of a deleted row again. SID
        // is NOT NULL with no default, so every insert must supply it.
        db.execSQL("create table IF NOT EXISTS MibeTixTemp(" +
                "MibeTixID integer primary key autoincrement," +
                "SID int NOT NULL," +
                "UserID int," +
                "AmountType tinyint," +
                "Amount decimal(10, 2)," +
                "TagID int," +
                "MapX varchar(20)," +
                "MapY varchar(20)," +
                "Address varchar(100)," +
                "Memo varchar(1000)," +
                "DeleteFlag tinyint DEFAULT(0)," +
                "InsertTime long," +
                "UpdateTime long" +
                ")");
    }

    /**
     * Upgrade step 5. Adds TagImgName to CategoryTags without a guard, then names the image of
     * tags 1 to 30 by pattern. The names match what onCreate's seed writes into the same column.
     */
    private void assignTagImageNames(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("alter table CategoryTags add TagImgName varchar");

        // Worked example: tagId 12 writes TagImgName 'tag_12' into the row whose TagID is 12. The
        // bound is fixed at 30, the number of rows onCreate seeds. Any tag above 30 keeps NULL.
        for (int tagId = 1; tagId <= 30; ++tagId) {
            ContentValues cv = new ContentValues();
            cv.put("TagImgName", "tag_" + tagId);
            String whereClause = "TagID=?";
            String[] whereArgs = new String[]{
                    String.valueOf(tagId)
            };
            // The id is bound through whereArgs rather than written into the SQL. The count of
            // changed rows is not used, so an absent TagID writes nothing and the loop moves on.
            sqLiteDatabase.update("CategoryTags", cv, whereClause, whereArgs);
        }
    }

    /**
     * Upgrade step 6. Creates video tables for notes, accounts and diaries with IF NOT EXISTS. It
     * also widens the note, account and diary image tables with preview, JSON, length, location
     * and address columns, plus a few columns on Notes, Diary and PhotoAlbum. None of the ALTERs
     * are guarded, so every one of these columns must be absent. A single duplicate aborts the
     * step and rolls back the upgrade.
     */
    private void upgradeMediaTables(SQLiteDatabase sqLiteDatabase) {
        //视频表
        sqLiteDatabase.execSQL("create table IF NOT EXISTS Notes_Video(" +
                "VideoID integer primary key autoincrement," +
                "SID int NOT NULL," +
                "ClientFilename varchar(100)," +
                "ServerFileName varchar(100)," +
                "ClientPreview varchar(100)," +
                "ServerPreview varchar(100)," +
                "NotesID int," +
                "DeleteFlag tinyint DEFAULT(0)," +
                "Width int," +
                "Height int," +
                "InsertTime long," +
                "ContentJson text," +
                "VideoLength long," +
                "ModifyTime long, " +
                "longitude DOUBLE DEFAULT(0), " +
                "latitude DOUBLE DEFAULT(0), " +
                "address varchar(200), " +
                "poiName varchar(50)" +
                ")");

        // Notes_Image gets ten columns here. longitude and latitude default to 0, so existing
        // images read 0 for them. The text and long columns start as NULL.
        sqLiteDatabase.execSQL("alter table Notes_Image add ClientPreview varchar(100)");
        sqLiteDatabase.execSQL("alter table Notes_Image add ServerPreview varchar(100)");
        sqLiteDatabase.execSQL("alter table Notes_Image add ContentJson text");
        sqLiteDatabase.execSQL("alter table Notes_Image add ImageLength long");
        sqLiteDatabase.execSQL("alter table Notes_Image add ModifyTime long");
        sqLiteDatabase.execSQL("alter table Notes_Image add longitude DOUBLE DEFAULT(0)");
        sqLiteDatabase.execSQL("alter table Notes_Image add latitude DOUBLE DEFAULT(0)");
        sqLiteDatabase.execSQL("alter table Notes_Image add address varchar(200)");
        sqLiteDatabase.execSQL("alter table Notes_Image add poiName varchar(50)");
        // groupType, default 0, is added to Notes_Image only. The account and diary image tables
        // get the other nine columns but not this one.
        sqLiteDatabase.execSQL("alter table Notes_Image add groupType int default(0)");


        // Notes gains Source, Content and TextContent, all without defaults. Notes stored before
        // this step read NULL in all three until they are written again.
        sqLiteDatabase.execSQL("alter table Notes add Source tinyint");
        sqLiteDatabase.execSQL("alter table Notes add Content text");
        sqLiteDatabase.execSQL("alter table Notes add TextContent text");

        // MibeTix_Image receives the same nine columns as Notes_Image, without groupType.
        sqLiteDatabase.execSQL("alter table MibeTix_Image add ClientPreview varchar(100)");
        sqLiteDatabase.execSQL("alter table MibeTix_Image add ServerPreview varchar(100)");
        sqLiteDatabase.execSQL("alter table MibeTix_Image add ContentJson text");
        sqLiteDatabase.execSQL("alter table MibeTix_Image add ImageLength long");
        sqLiteDatabase.execSQL("alter table MibeTix_Image add ModifyTime long");
        sqLiteDatabase.execSQL("alter table MibeTix_Image add longitude DOUBLE DEFAULT(0)");
        sqLiteDatabase.execSQL("alter table MibeTix_Image add latitude DOUBLE DEFAULT(0)");
        sqLiteDatabase.execSQL("alter table MibeTix_Image add address varchar(200)");
        sqLiteDatabase.execSQL("alter table MibeTix_Image add poiName varchar(50)");

        // Same layout as Notes_Video, except that the column for the owning row is named
        // astAccountID. Code reading this table must use that name as written.
        sqLiteDatabase.execSQL("create table IF NOT EXISTS MibeTix_Video(" +
                "VideoID integer primary key autoincrement," +
                "SID int NOT NULL," +
                "ClientFilename varchar(100)," +
                "ServerFileName varchar(100)," +
                "ClientPreview varchar(100)," +
                "ServerPreview varchar(100)," +
                "astAccountID int," +
                "DeleteFlag tinyint DEFAULT(0)," +
                "Width int," +
                "Height int," +
                "InsertTime long," +
                "ContentJson text," +
                "VideoLength long," +
                "ModifyTime long, " +
                "longitude DOUBLE DEFAULT(0), " +
                "latitude DOUBLE DEFAULT(0), " +
                "address varchar(200), " +
                "poiName varchar(50)" +
                ")");

        // Diary gets Content and TextContent without defaults, the same pair Notes received above.
        sqLiteDatabase.execSQL("alter table Diary add Content text");
        sqLiteDatabase.execSQL("alter table Diary add TextContent text");


        // IF NOT EXISTS leaves an existing Diary_Video unchanged, so this definition only takes
        // effect when the table is missing.
        sqLiteDatabase.execSQL("create table IF NOT EXISTS Diary_Video(" +
                "VideoID integer primary key autoincrement," +
                "SID int NOT NULL," +
                "ClientFilename varchar(100)," +
                "ServerFileName varchar(100)," +
                "ClientPreview varchar(100)," +
                "ServerPreview varchar(100)," +
                "DiaryID int," +
                "DeleteFlag tinyint DEFAULT(0)," +
                "Width int," +
                "Height int," +
                "InsertTime long," +
                "ContentJson text," +
                "VideoLength long," +
                "ModifyTime long, " +
                "longitude DOUBLE DEFAULT(0), " +
                "latitude DOUBLE DEFAULT(0), " +
                "address varchar(200), " +
                "poiName varchar(50)" +
                ")");

        // Diary_Image gets the same nine columns as MibeTix_Image.
        sqLiteDatabase.execSQL("alter table Diary_Image add ClientPreview varchar(100)");
        sqLiteDatabase.execSQL("alter table Diary_Image add ServerPreview varchar(100)");
        sqLiteDatabase.execSQL("alter table Diary_Image add ContentJson text");
        sqLiteDatabase.execSQL("alter table Diary_Image add ImageLength long");
        sqLiteDatabase.execSQL("alter table Diary_Image add ModifyTime long");
        sqLiteDatabase.execSQL("alter table Diary_Image add longitude DOUBLE DEFAULT(0)");
        sqLiteDatabase.execSQL("alter table Diary_Image add latitude DOUBLE DEFAULT(0)");
        sqLiteDatabase.execSQL("alter table Diary_Image add address varchar(200)");
        sqLiteDatabase.execSQL("alter table Diary_Image add poiName varchar(50)");


        //虚拟本地相册表中增加了两个字段
        sqLiteDatabase.execSQL("alter table PhotoAlbum add serverPath text");
        // resourceType defaults to 0, so every PhotoAlbum row present at upgrade time reads 0.
        // serverPath, added just above, has no default and reads NULL.
        sqLiteDatabase.execSQL("alter table PhotoAlbum add resourceType int DEFAULT(0)");
    }

    /**
     * Upgrade step 7, unguarded. IsShowDate defaults to 0. motto and bgMusic have no default, so
     * earlier diaries read NULL for them.
     */
    private void addDiaryMottoColumns(SQLiteDatabase db) {
        db.execSQL("alter table Diary add IsShowDate tinyint DEFAULT(0)");
        db.execSQL("alter table Diary add motto varchar(200)");
        db.execSQL("alter table Diary add bgMusic varchar(110)");
    }

    /**
     * Upgrade step 8. Notes and Diary each get TitleFont and TitleColor, unguarded and without
     * defaults, so existing rows read NULL for all four columns.
     */
    private void addTitleStyleColumns(SQLiteDatabase db) {
        db.execSQL("alter table Notes add TitleFont varchar(10)");
        db.execSQL("alter table Notes add TitleColor varchar(10)");
        db.execSQL("alter table Diary add TitleFont varchar(10)");
        db.execSQL("alter table Diary add TitleColor varchar(10)");
    }

    /**
     * Upgrade step 9. Creates SearchHistory and MibeTixTag, then seeds the system labels.
     */
    private void createSearchAndTagTables(SQLiteDatabase db) {
        // SearchHistory's type is NOT NULL with no default, so every insert must name a type.
        db.execSQL("create table IF NOT EXISTS SearchHistory(" +
                "id integer primary key autoincrement," +
                "userID int," +
                "name varchar(50)," +
                "type int NOT NULL," +
                "insertTime long" +
                ")");

        /*
        本地记账标签表
         */
        db.execSQL("CREATE TABLE IF NOT EXISTS MibeTixTag("
                + "id INTEGER PRIMARY KEY, "
                + "serverId INT NOT NULL DEFAULT (0), "
                + "name VARCHAR (80), "
                //1为收入，2为支出
                + "type INT CHECK ("
                + "type == 1 OR "
                + "type == 2), "
                //1为系统标签
                + "systemLabel INT CHECK ("
                + "systemLabel == 0 OR "
                + "systemLabel == 1) DEFAULT (0), "
                //系统标签图标
                + "tagIcon VARCHAR (100), "
                //自定义标签图标，本地路径
                + "customTagImage VARCHAR (100), "
                //自定义标签图标，服务器路径
                + "serverCustomTagImage VARCHAR (100), "
                + "createTime LONG, "
                + "modifyTime LONG"
                + ")");

        // These seeds run without the row count check used in onCreate. id is INTEGER PRIMARY KEY
        // with no conflict clause, so a table already holding any of these ids would make the
        // INSERT fail and roll back the upgrade. The step therefore relies on MibeTixTag being
        // new. Every row uses the same number for id and serverId, and each timestamp comes from
        // its own call to DateUtils3.getCurrentMillis.
        db.execSQL(String.format("INSERT INTO MibeTixTag([id],serverId,[name],[type],systemLabel,tagIcon,createTime,modifyTime) VALUES (%s,%s,'%s',%s,%s,'%s',%s,%s)",
                1, 1, "工资", 1, 1, "kz_tag_icon_20", DateUtils3.getCurrentMillis(), DateUtils3.getCurrentMillis()));
        db.execSQL(String.format("INSERT INTO MibeTixTag([id],serverId,[name],[type],systemLabel,tagIcon,createTime,modifyTime) VALUES (%s,%s,'%s',%s,%s,'%s',%s,%s)",
                3, 3, "存钱", 1, 1, "kz_tag_icon_22", DateUtils3.getCurrentMillis(), DateUtils3.getCurrentMillis()));
        db.execSQL(String.format("INSERT INTO MibeTixTag([id],serverId,[name],[type],systemLabel,tagIcon,createTime,modifyTime) VALUES (%s,%s,'%s',%s,%s,'%s',%s,%s)",
                4, 4, "奖金", 1, 1, "kz_tag_icon_23", DateUtils3.getCurrentMillis(), DateUtils3.getCurrentMillis()));
        db.execSQL(String.format("INSERT INTO MibeTixTag([id],serverId,[name],[type],systemLabel,tagIcon,createTime,modifyTime) VALUES (%s,%s,'%s',%s,%s,'%s',%s,%s)",
                5, 5, "外快", 1, 1, "kz_tag_icon_24", DateUtils3.getCurrentMillis(), DateUtils3.getCurrentMillis()));
        db.execSQL(String.format("INSERT INTO MibeTixTag([id],serverId,[name],[type],systemLabel,tagIcon,createTime,modifyTime) VALUES (%s,%s,'%s',%s,%s,'%s',%s,%s)",
                6, 6, "报销", 1, 1, "kz_tag_icon_25", DateUtils3.getCurrentMillis(), DateUtils3.getCurrentMillis()));
        db.execSQL(String.format("INSERT INTO MibeTixTag([id],serverId,[name],[type],systemLabel,tagIcon,createTime,modifyTime) VALUES (%s,%s,'%s',%s,%s,'%s',%s,%s)",
                7, 7, "财富", 1, 1, "kz_tag_icon_21", DateUtils3.getCurrentMillis(), DateUtils3.getCurrentMillis()));
        // The income tags are the seven rows of type 1, with ids 1, 3, 4, 5, 6, 7 and 1593. The
        // CHECK clauses allow only 1 or 2 for type and 0 or 1 for systemLabel, so every seed row
        // passes both.
        db.execSQL(String.format("INSERT INTO MibeTixTag([id],serverId,[name],[type],systemLabel,tagIcon,createTime,modifyTime) VALUES (%s,%s,'%s',%s,%s,'%s',%s,%s)",
                1593, 1593, "其它", 1, 1, "kz_tag_icon_27", DateUtils3.getCurrentMillis(), DateUtils3.getCurrentMillis()));

        // The expenditure tags are type 2 and take sixteen ids: 8, 9, 11 to 19, 21, 22, 24, 25 and
        // 1594. No seed uses ids 2, 10, 20 or 23.
        db.execSQL(String.format("INSERT INTO MibeTixTag([id],serverId,[name],[type],systemLabel,tagIcon,createTime,modifyTime) VALUES (%s,%s,'%s',%s,%s,'%s',%s,%s)",
                8, 8, "餐饮", 2, 1, "kz_tag_icon_28", DateUtils3.getCurrentMillis(), DateUtils3.getCurrentMillis()));
        db.execSQL(String.format("INSERT INTO MibeTixTag([id],serverId,[name],[type],systemLabel,tagIcon,createTime,modifyTime) VALUES (%s,%s,'%s',%s,%s,'%s',%s,%s)",
                9, 9, "购物", 2, 1, "kz_tag_icon_29", DateUtils3.getCurrentMillis(), DateUtils3.getCurrentMillis()));
        db.execSQL(String.format("INSERT INTO MibeTixTag([id],serverId,[name],[type],systemLabel,tagIcon,createTime,modifyTime) VALUES (%s,%s,'%s',%s,%s,'%s',%s,%s)",
                11, 11, "交通", 2, 1, "kz_tag_icon_31", DateUtils3.getCurrentMillis(), DateUtils3.getCurrentMillis()));
        db.execSQL(String.format("INSERT INTO MibeTixTag([id],serverId,[name],[type],systemLabel,tagIcon,createTime,modifyTime) VALUES (%s,%s,'%s',%s,%s,'%s',%s,%s)",
                12, 12, "娱乐", 2, 1, "kz_tag_icon_32", DateUtils3.getCurrentMillis(), DateUtils3.getCurrentMillis()));
        db.execSQL(String.format("INSERT INTO MibeTixTag([id],serverId,[name],[type],systemLabel,tagIcon,createTime,modifyTime) VALUES (%s,%s,'%s',%s,%s,'%s',%s,%s)",
                13, 13, "人情", 2, 1, "kz_tag_icon_33", DateUtils3.getCurrentMillis(), DateUtils3.getCurrentMillis()));
        db.execSQL(String.format("INSERT INTO MibeTixTag([id],serverId,[name],[type],systemLabel,tagIcon,createTime,modifyTime) VALUES (%s,%s,'%s',%s,%s,'%s',%s,%s)",
                14, 14, "水电气", 2, 1, "kz_tag_icon_34", DateUtils3.getCurrentMillis(), DateUtils3.getCurrentMillis()));
        db.execSQL(String.format("INSERT INTO MibeTixTag([id],serverId,[name],[type],systemLabel,tagIcon,createTime,modifyTime) VALUES (%s,%s,'%s',%s,%s,'%s',%s,%s)",
                15, 15, "通讯", 2, 1, "kz_tag_icon_35", DateUtils3.getCurrentMillis(), DateUtils3.getCurrentMillis()));
        db.execSQL(String.format("INSERT INTO MibeTixTag([id],serverId,[name],[type],systemLabel,tagIcon,createTime,modifyTime) VALUES (%s,%s,'%s',%s,%s,'%s',%s,%s)",
                16, 16, "教育", 2, 1, "kz_tag_icon_36", DateUtils3.getCurrentMillis(), DateUtils3.getCurrentMillis()));
        db.execSQL(String.format("INSERT INTO MibeTixTag([id],serverId,[name],[type],systemLabel,tagIcon,createTime,modifyTime) VALUES (%s,%s,'%s',%s,%s,'%s',%s,%s)",
                17, 17, "宠物", 2, 1, "kz_tag_icon_37", DateUtils3.getCurrentMillis(), DateUtils3.getCurrentMillis()));
        db.execSQL(String.format("INSERT INTO MibeTixTag([id],serverId,[name],[type],systemLabel,tagIcon,createTime,modifyTime) VALUES (%s,%s,'%s',%s,%s,'%s',%s,%s)",
                18, 18, "投资", 2, 1, "kz_tag_icon_38", DateUtils3.getCurrentMillis(), DateUtils3.getCurrentMillis()));
        db.execSQL(String.format("INSERT INTO MibeTixTag([id],serverId,[name],[type],systemLabel,tagIcon,createTime,modifyTime) VALUES (%s,%s,'%s',%s,%s,'%s',%s,%s)",
                19, 19, "医药", 2, 1, "kz_tag_icon_39", DateUtils3.getCurrentMillis(), DateUtils3.getCurrentMillis()));
        db.execSQL(String.format("INSERT INTO MibeTixTag([id],serverId,[name],[type],systemLabel,tagIcon,createTime,modifyTime) VALUES (%s,%s,'%s',%s,%s,'%s',%s,%s)",
                21, 21, "家居", 2, 1, "kz_tag_icon_41", DateUtils3.getCurrentMillis(), DateUtils3.getCurrentMillis()));
        db.execSQL(String.format("INSERT INTO MibeTixTag([id],serverId,[name],[type],systemLabel,tagIcon,createTime,modifyTime) VALUES (%s,%s,'%s',%s,%s,'%s',%s,%s)",
                22, 22, "差旅费", 2, 1, "kz_tag_icon_42", DateUtils3.getCurrentMillis(), DateUtils3.getCurrentMillis()));
        db.execSQL(String.format("INSERT INTO MibeTixTag([id],serverId,[name],[type],systemLabel,tagIcon,createTime,modifyTime) VALUES (%s,%s,'%s',%s,%s,'%s',%s,%s)",
                24, 24, "还贷", 2, 1, "kz_tag_icon_44", DateUtils3.getCurrentMillis(), DateUtils3.getCurrentMillis()));
        db.execSQL(String.format("INSERT INTO MibeTixTag([id],serverId,[name],[type],systemLabel,tagIcon,createTime,modifyTime) VALUES (%s,%s,'%s',%s,%s,'%s',%s,%s)",
                25, 25, "房租", 2, 1, "kz_tag_icon_45", DateUtils3.getCurrentMillis(), DateUtils3.getCurrentMillis()));
        // 1594 is the largest seeded id and the key is not AUTOINCREMENT. SQLite gives a new row
        // without an explicit id the current largest id plus one, so the next such tag gets 1595.
        db.execSQL(String.format("INSERT INTO MibeTixTag([id],serverId,[name],[type],systemLabel,tagIcon,createTime,modifyTime) VALUES (%s,%s,'%s',%s,%s,'%s',%s,%s)",
                1594, 1594, "其它", 2, 1, "kz_tag_icon_46", DateUtils3.getCurrentMillis(), DateUtils3.getCurrentMillis()));
    }

    private boolean columnExists(SQLiteDatabase db, String tableName, String columnName) {
        // Lowercasing does not change which table is read or which column matches. SQLite resolves
        // table names without regard to case, and the comparison below is case-insensitive.
        tableName = tableName.toLowerCase();
        columnName = columnName.toLowerCase();

        final String sql = String.format("PRAGMA table_info('%s')", tableName);
        CursorWrapper wrapper = new CursorWrapper();
        try {
            // The wrapper is created before the try, so finally can close it on every path: a
            // match, no match, or an exception from the query.
            wrapper.setCursor(db.rawQuery(sql, null));
            while (wrapper.moveToNext()) {
                // Returns on the first matching row and leaves the remaining rows unread. The
                // finally block still runs and closes the wrapper.
                if (columnName.equalsIgnoreCase(wrapper.getString("name"))) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            // Logged under the class name as the Timber tag. The false that follows makes the
            // caller try its ALTER.
            Timber.tag(DataBaseHelper.class.getName()).e(e);
            return false;
        } finally {
            wrapper.close();
        }
    }

    /**
     * Creates the cycle settings, cycle note and note image tables, all with IF NOT EXISTS, and is
     * called from onCreate. auntTimeSpeedJson on the settings and auntCycleParameterSettingId on
     * the notes are NOT NULL with no default, so inserts must supply them. Both of these tables
     * default syncState to 'normal' and syncTime to 0.
     */
    private void createAuntCycleTables(SQLiteDatabase db) {
        /*
        姨妈周期计算参数
         */
        String sql = "CREATE TABLE IF NOT EXISTS AuntCycleParameterSetting("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "serverId INTEGER DEFAULT (0), "
                //经期时长
                + "periodLength INTEGER DEFAULT (0), "
                //周期天数
                + "periodCycle INTEGER DEFAULT (0), "
                + "auntTimeSpeedJson TEXT not null,"
                //姨妈提前提醒天数
                + "mensesAdvanceTipDays INTEGER DEFAULT (3),"
                //排卵期提前提示天数
                + "ovulationAdvanceTipDays INTEGER DEFAULT (1),"
                //需要在首页显示提示的姨妈时间类型
                + "homeShowAuntTipTimeTypeJson TEXT , "
                //是否开启姨妈提示开关
                + "hasOpen INTEGER DEFAULT (1), "
                //同步状态
                + "syncState TEXT DEFAULT ('normal'), "
                //上次同步时间
                + "syncTime LONG DEFAULT (0), "
                + "createTime LONG,"
                + "modifyTime LONG,"
                + "deleteFlag INTEGER DEFAULT (0)"
                + ");";
        db.execSQL(sql);

        /*
        笔记数据表
         */
        sql = "CREATE TABLE IF NOT EXISTS AuntNote("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "serverId INTEGER DEFAULT (0), "
                + "auntCycleParameterSettingId INTEGER not null, "
                + "auntCycleParameterSettingServerId INTEGER DEFAULT (0),"
                + "itemType INTEGER DEFAULT (0), "
                + "hasNode INTEGER DEFAULT (0), "
                //笔记内容
                + "content TEXT ,"
                //标签json
                + "tagsJson TEXT ,"
                //记录的时间戳
                + "timeStamp LONG,  "
                + "createTime LONG ,"
                + "modifyTime LONG, "
                //同步状态
                + "syncState TEXT DEFAULT ('normal'), "
                //上次同步时间
                + "syncTime LONG DEFAULT (0),"
                + "deleteFlag INTEGER DEFAULT (0)"
                + ");";
        db.execSQL(sql);

        /*
        笔记图片的数据表
         */
        sql = "create table IF NOT EXISTS AuntNoteImage("
                + "id INTEGER primary key autoincrement, "
                + "serverId INTEGER DEFAULT (0), "
                + "auntNoteId INTEGER, "
                + "auntNoteServerId INTEGER DEFAULT (0),"
                + "clientFilename varchar(200),"
                + "serverFilename varchar(300), "
                + "width INTEGER,"
                + "height INTEGER,"
                + "length LONG,"
                + "createTime LONG,"
                + "modifyTime LONG,"
                + "longitude double,"
                + "latitude double, "
                + "address TEXT ,"
                + "deleteFlag INTEGER DEFAULT (0), "
                + "hdFlag INTEGER DEFAULT(0)"
                + ")";
        // AuntNoteImage is created with hdFlag already, so step 19's columnExists guard skips this
        // table.
        db.execSQL(sql);
    }

    /**
     * Creates the class schedule, course, lesson and study-record tables with IF NOT EXISTS. It
     * then seeds the default lessons with their stage links, and one default schedule, each only
     * when the matching count is zero. It runs from onCreate and from upgrade step 14, and the
     * count checks leave existing lessons and schedules alone on a second run.
     */
    private void createScheduleAndLessonTables(SQLiteDatabase db) {
        // 课程表
        String sql = "CREATE TABLE IF NOT EXISTS ClassSchedule("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "defaultId INTEGER DEFAULT (0),"
                + "serverId INTEGER DEFAULT (0),"
                + "title VARCHAR(200),"
                + "firstWeekTime BIGINT,"
                + "imageClientName VARCHAR(200),"
                + "imageServerPath VARCHAR(200),"
                + "learningStage INTEGER,"
                + "grade VARCHAR(200),"
                + "semester VARCHAR(200),"
                + "classBan VARCHAR(200),"
                + "school VARCHAR(200),"
                + "insertTime BIGINT,"
                + "updateTime BIGINT,"
                + "deleteFlag INTEGER DEFAULT (0)"
                + ");";
        // defaultId is 0 unless set. The seed at the end of this method stores 1 on the single
        // schedule it inserts.
        db.execSQL(sql);

        // 课程
        sql = "CREATE TABLE IF NOT EXISTS Course("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "serverId INTEGER DEFAULT (0),"
                + "classScheduleId INTEGER,"
                + "classScheduleServerId INTEGER,"
                + "lessonId INTEGER,"
                + "lessonServerId INTEGER, "
                + "place VARCHAR(200),"
                + "teacher VARCHAR(200),"
                + "color VARCHAR(50),"
                + "startTime BIGINT,"
                + "endTime BIGINT,"
                + "week INTEGER,"
                + "lessonNum INTEGER,"
                + "timeSlot INTEGER,"
                + "insertTime BIGINT,"
                + "updateTime BIGINT,"
                + "deleteFlag INTEGER DEFAULT (0)"
                + ");";
        // Course ties a schedule to a lesson through both local and server ids, and adds week,
        // lessonNum and timeSlot for its position. No link is declared as a constraint.
        db.execSQL(sql);

        // 学习阶段与课程的对应表
        sql = "CREATE TABLE IF NOT EXISTS LearningStageLesson ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "serverId INTEGER DEFAULT (0),"
                + "level INTEGER NOT NULL, "
                + "lessonId INTEGER REFERENCES Lesson (id) NOT NULL,"
                + "lessonServerId INTEGER REFERENCES Lesson (serverId) NOT NULL,"
                + "insertTime BIGINT,"
                + "updateTime BIGINT,"
                + "deleteFlag INTEGER DEFAULT (0)"
                + ");";
        // SQLite checks REFERENCES clauses only when foreign keys are switched on for the
        // connection, and this class never switches them on. That is why this table can be created
        // before Lesson exists.
        db.execSQL(sql);

        // 课程
        sql = "CREATE TABLE IF NOT EXISTS Lesson("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "serverId INTEGER DEFAULT (0),"
                + "type INTEGER, "
                + "name VARCHAR(200) UNIQUE ON CONFLICT IGNORE,"
                + "color VARCHAR(50),"
                + "insertTime BIGINT,"
                + "updateTime BIGINT,"
                + "deleteFlag INTEGER DEFAULT (0)"
                + ");";
        // name is UNIQUE ON CONFLICT IGNORE, so a second insert with an existing name is dropped
        // and the first row keeps its id, type and colour. The seed below relies on this to keep
        // one row per subject name across all stages.
        db.execSQL(sql);

        // 教辅书
        sql = "CREATE TABLE IF NOT EXISTS EducationBook("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "serverId INTEGER DEFAULT (0),"
                + "type INTEGER,"
                + "state INTEGER DEFAULT (0),"
                + "classScheduleId INTEGER,"
                + "classScheduleServerId INTEGER,"
                + "cover VARCHAR(200),"
                + "coverServer VARCHAR(200),"
                + "lessonId INTEGER,"
                + "lessonServerId INTEGER,"
                + "insertTime BIGINT,"
                + "updateTime BIGINT,"
                + "deleteFlag INTEGER DEFAULT (0)"
                + ");";
        // EducationBook links to a schedule and a lesson, each by local and server id. state
        // defaults to 0.
        db.execSQL(sql);


        //作业
        sql = "CREATE TABLE IF NOT EXISTS EduHomework("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT , "
                + "serverId INTEGER DEFAULT (0), "
                + "bookId INTEGER,"
                + "bookServerId INTEGER, "
                + "title VARCHAR(200),"
                + "time BIGINT,"
                + "insertTime BIGINT,"
                + "updateTime BIGINT,"
                + "deleteFlag INTEGER DEFAULT (0)"
                + ");";
        db.execSQL(sql);

        //作业内容
        sql = "CREATE TABLE IF NOT EXISTS EduHomeworkItem("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT , "
                + "serverId INTEGER DEFAULT (0),"
                + "eduHomeworkId INTEGER,"
                + "eduHomeworkServerId INTEGER,"
                + "lessonId INTEGER,"
                + "lessonServerId INTEGER, "
                + "homeworkJson VARCHAR(1200),"
                + "insertTime BIGINT,"
                + "updateTime BIGINT,"
                + "deleteFlag INTEGER DEFAULT (0)"
                + ");";
        // A homework item belongs to an EduHomework and a lesson by local and server id. Its
        // content is stored as JSON text in homeworkJson.
        db.execSQL(sql);

        //作业资源表
        sql = "CREATE TABLE IF NOT EXISTS EduHomeworkRes("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT , "
                + "serverId INTEGER DEFAULT (0),"
                + "eduHomeworkItemId INTEGER,"
                + "eduHomeworkItemServerId INTEGER,"
                + "type INTEGER, "
                + "serverPath VARCHAR(200),"
                + "clientName VARCHAR(200),"
                + "deleteFlag INTEGER DEFAULT (0), "
                + "hdFlag INTEGER DEFAULT (0)"
                + ");";
        // EduHomeworkRes is the first of four resource tables created here with hdFlag. The note,
        // problem-set and transcript resource tables that follow carry it too, so step 19 finds
        // the column on all four.
        db.execSQL(sql);


        //笔记
        sql = "CREATE TABLE IF NOT EXISTS EduNote("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT , "
                + "serverId INTEGER DEFAULT (0), "
                + "bookId INTEGER, "
                + "bookServerId INTEGER,"
                + "lessonId INTEGER,"
                + "lessonServerId INTEGER,"
                + "title VARCHAR(200),"
                + "content VARCHAR(600),"
                + "newWordsJson VARCHAR(1200),"
                + "time BIGINT,"
                + "insertTime BIGINT,"
                + "updateTime BIGINT,"
                + "deleteFlag INTEGER DEFAULT (0)"
                + ");";
        // EduNote keeps new words as JSON in newWordsJson. EduProblemSet, below, keeps its reasons
        // the same way in reasonJson.
        db.execSQL(sql);

        //笔记资源表
        sql = "CREATE TABLE IF NOT EXISTS EduNoteRes("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT , "
                + "serverId INTEGER DEFAULT (0),"
                + "eduNoteId INTEGER,"
                + "eduNoteServerId INTEGER,"
                + "type INTEGER, "
                + "serverPath VARCHAR(200),"
                + "clientName VARCHAR(200),"
                + "deleteFlag INTEGER DEFAULT (0), "
                + "hdFlag INTEGER DEFAULT (0)"
                + ");";
        db.execSQL(sql);


        //错题集
        sql = "CREATE TABLE IF NOT EXISTS EduProblemSet("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT , "
                + "serverId INTEGER DEFAULT (0), "
                + "bookId INTEGER,"
                + "bookServerId INTEGER, "
                + "lessonId INTEGER,"
                + "lessonServerId INTEGER,"
                + "title VARCHAR(200),"
                + "content VARCHAR(600),"
                + "reasonJson VARCHAR(1200),"
                + "time BIGINT,"
                + "insertTime BIGINT,"
                + "updateTime BIGINT,"
                + "deleteFlag INTEGER DEFAULT (0)"
                + ");";
        db.execSQL(sql);

        //错题集资源表
        sql = "CREATE TABLE IF NOT EXISTS EduProblemSetRes("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT , "
                + "serverId INTEGER DEFAULT (0),"
                + "eduProblemSetId INTEGER,"
                + "eduProblemSetServerId INTEGER,"
                + "type INTEGER, "
                + "serverPath VARCHAR(200),"
                + "clientName VARCHAR(200),"
                + "deleteFlag INTEGER DEFAULT (0), "
                + "hdFlag INTEGER DEFAULT (0)"
                + ");";
        db.execSQL(sql);

        //考试成绩
        sql = "CREATE TABLE IF NOT EXISTS EduTranscript("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT , "
                + "serverId INTEGER DEFAULT (0), "
                + "bookId INTEGER,"
                + "bookServerId INTEGER, "
                + "title VARCHAR(200),"
                + "ranking INTEGER,"
                + "time BIGINT,"
                + "insertTime BIGINT,"
                + "updateTime BIGINT,"
                + "deleteFlag INTEGER DEFAULT (0)"
                + ");";
        db.execSQL(sql);

        //考试成绩内容
        sql = "CREATE TABLE IF NOT EXISTS EduTranscriptItem("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT , "
                + "serverId INTEGER DEFAULT (0),"
                + "eduTranscriptId INTEGER,"
                + "eduTranscriptServerId INTEGER,"
                + "lessonId INTEGER,"
                + "lessonServerId INTEGER, "
                + "transcript VARCHAR(200),"
                + "summary VARCHAR(200),"
                + "time BIGINT,"
                + "insertTime BIGINT,"
                + "updateTime BIGINT,"
                + "deleteFlag INTEGER DEFAULT (0)"
                + ");";
        db.execSQL(sql);

        //考试成绩资源表
        sql = "CREATE TABLE IF NOT EXISTS EduTranscriptRes("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT , "
                + "serverId INTEGER DEFAULT (0),"
                + "eduTranscriptId INTEGER,"
                + "eduTranscriptServerId INTEGER,"
                + "eduTranscriptItemId INTEGER,"
                + "eduTranscriptItemServerId INTEGER,"
                + "type INTEGER, "
                + "serverPath VARCHAR(200),"
                + "clientName VARCHAR(200),"
                + "deleteFlag INTEGER DEFAULT (0), "
                + "hdFlag INTEGER DEFAULT (0)"
                + ");";
        // Transcript resources point both to the transcript and to one transcript item, each by
        // local and server id.
        db.execSQL(sql);


        /*-------------------------------------------------------------------------------
         | --- 向 Lesson 表中插入默认课程，并建立学习阶段与课程的对应关系
         ---------------------------------------------------------------------------------*/
        String lessonCountSql = "select count(*) count from Lesson where type=1 or type=2;";
        // Counts lessons of type 1 or 2. The seed writes only type 1, and any existing row of
        // either type skips the whole seed, stage links included.
        Cursor lessonCursor = db.rawQuery(lessonCountSql, null);
        if (lessonCursor.moveToNext()) {
            int count = lessonCursor.getInt(0);
            if (count <= 0) {
                // Every seeded lesson, and through the SELECT every stage link, gets this one
                // fixed constant for insertTime and updateTime instead of a clock reading.
                long insertSysCurrentMillis = 1574126837743L;
                // 课程颜色依次循环取用
                String[] colors = ImageLoader.getCoverColors();
                Integer posColor = 0;
                String lesson = "";

                // 小学1-2年级
                String[] primaryOne = new String[]{"语文", "数学", "英语", "班会", "校会", "自习"};
                for (String l : primaryOne) {
                    // lesson is rebuilt from the whole stage array on each pass and ends as the
                    // names joined by a quote-comma-quote separator. Wrapped in the quotes of the
                    // IN clause below, it becomes a list of the form "A","B","C".
                    lesson = StringUtils.join(primaryOne, "\",\"");
                    // The name and colour are written into the SQL with String.format. OR IGNORE
                    // and the UNIQUE name mean a subject inserted by an earlier stage keeps its
                    // original colour.
                    sql = String.format("INSERT OR IGNORE INTO Lesson (type, name, color, insertTime, updateTime) VALUES (1, '%s', '%s', %s, %s);", l, colors[posColor], insertSysCurrentMillis, insertSysCurrentMillis);
                    db.execSQL(sql);
                    // Advances posColor and wraps to 0 after the last colour. Worked example with
                    // four colours: the six first-stage lessons take indexes 0, 1, 2, 3, 0, 1, and
                    // the second stage starts at 2. The index also advances when OR IGNORE drops
                    // an insert, so colours follow list position, not the number of new rows.
                    if (posColor < colors.length - 1) {
                        posColor++;
                    } else {
                        posColor = 0;
                    }
                }
                // Links level 1 to every Lesson row whose name is in this stage's list, copying
                // id, serverId and both timestamps. Names inserted by earlier stages match too,
                // which is how one shared subject appears under several levels.
                sql = String.format("INSERT OR IGNORE INTO LearningStageLesson (level,lessonId,lessonServerId,insertTime,updateTime) SELECT %s AS level,id AS lessonId,serverId AS lessonServerId ,insertTime,updateTime FROM Lesson WHERE name IN(\"%s\");", 1, lesson);
                db.execSQL(sql);

                // 小学3-4年级
                String[] primartTwo = new String[]{"语文", "数学", "英语", "科学", "体育", "音乐", "美术", "品德生活", "健康", "信息技术", "综合实践", "手工", "班会", "校会", "自习"};
                // Level 2 has fifteen names. All six first-stage names recur here and are only
                // linked, so nine new lessons are inserted.
                for (String l : primartTwo) {
                    lesson = StringUtils.join(primartTwo, "\",\"");
                    sql = String.format("INSERT OR IGNORE INTO Lesson (type, name, color, insertTime, updateTime) VALUES (1, '%s', '%s', %s, %s);", l, colors[posColor], insertSysCurrentMillis, insertSysCurrentMillis);
                    db.execSQL(sql);
                    if (posColor < colors.length - 1) {
                        posColor++;
                    } else {
                        posColor = 0;
                    }
                }
                sql = String.format("INSERT OR IGNORE INTO LearningStageLesson (level,lessonId,lessonServerId,insertTime,updateTime) SELECT %s AS level,id AS lessonId,serverId AS lessonServerId ,insertTime,updateTime FROM Lesson WHERE name IN(\"%s\");", 2, lesson);
                db.execSQL(sql);

                // 小学5-6年级
                String[] primaryThree = new String[]{"语文", "数学", "英语", "思想品德", "物理", "化学", "历史", "地理", "生物", "科学", "体育", "音乐", "美术", "信息技术", "班会", "校会", "自习"};
                // Level 3 has seventeen names. New subjects take the colours that follow from
                // wherever level 2 left posColor.
                for (String l : primaryThree) {
                    lesson = StringUtils.join(primaryThree, "\",\"");
                    sql = String.format("INSERT OR IGNORE INTO Lesson (type, name, color, insertTime, updateTime) VALUES (1, '%s', '%s', %s, %s);", l, colors[posColor], insertSysCurrentMillis, insertSysCurrentMillis);
                    db.execSQL(sql);
                    if (posColor < colors.length - 1) {
                        posColor++;
                    } else {
                        posColor = 0;
                    }
                }
                sql = String.format("INSERT OR IGNORE INTO LearningStageLesson (level,lessonId,lessonServerId,insertTime,updateTime) SELECT %s AS level,id AS lessonId,serverId AS lessonServerId ,insertTime,updateTime FROM Lesson WHERE name IN(\"%s\");", 3, lesson);
                db.execSQL(sql);

                // 中学
                String[] middleOne = new String[]{"语文", "数学", "英语", "思想政治", "物理", "化学", "历史", "地理", "生物", "科学", "体育", "音乐", "美术", "信息技术", "班会", "校会", "自习"};
                // Level 4 repeats level 3's list except for one name. Only that one is inserted;
                // the other sixteen are linked to their existing rows.
                for (String l : middleOne) {
                    lesson = StringUtils.join(middleOne, "\",\"");
                    sql = String.format("INSERT OR IGNORE INTO Lesson (type, name, color, insertTime, updateTime) VALUES (1, '%s', '%s', %s, %s);", l, colors[posColor], insertSysCurrentMillis, insertSysCurrentMillis);
                    db.execSQL(sql);
                    if (posColor < colors.length - 1) {
                        posColor++;
                    } else {
                        posColor = 0;
                    }
                }
                sql = String.format("INSERT OR IGNORE INTO LearningStageLesson (level,lessonId,lessonServerId,insertTime,updateTime) SELECT %s AS level,id AS lessonId,serverId AS lessonServerId ,insertTime,updateTime FROM Lesson WHERE name IN(\"%s\");", 4, lesson);
                db.execSQL(sql);

                // 高中
                String[] middleTwo = new String[]{"语文", "数学", "英语", "思想政治", "物理", "化学", "历史", "地理", "生物", "科学", "体育", "音乐", "美术", "信息技术", "班会", "校会", "自习"};
                // Level 5 uses the same seventeen names as level 4, so every insert is ignored and
                // only the links are added. posColor still advances seventeen times.
                for (String l : middleTwo) {
                    lesson = StringUtils.join(middleTwo, "\",\"");
                    sql = String.format("INSERT OR IGNORE INTO Lesson (type, name, color, insertTime, updateTime) VALUES (1, '%s', '%s', %s, %s);", l, colors[posColor], insertSysCurrentMillis, insertSysCurrentMillis);
                    db.execSQL(sql);
                    if (posColor < colors.length - 1) {
                        posColor++;
                    } else {
                        posColor = 0;
                    }
                }
                sql = String.format("INSERT OR IGNORE INTO LearningStageLesson (level,lessonId,lessonServerId,insertTime,updateTime) SELECT %s AS level,id AS lessonId,serverId AS lessonServerId ,insertTime,updateTime FROM Lesson WHERE name IN(\"%s\");", 5, lesson);
                db.execSQL(sql);

                // 大学
                String[] univerity = new String[]{"汉语言", "文学", "大学语文", "高数", "微积分", "计算机", "政治", "大学英语", "外语", "口语", "思想道德", "马克思原理", "毛概", "近代史", "军事理论", "体育", "班会", "校会", "自习"};
                // Level 6 has nineteen names. Four of them already exist from earlier stages and
                // are only linked; the other fifteen are inserted. In total the seed tries 91
                // lesson inserts across the six levels.
                for (String l : univerity) {
                    lesson = StringUtils.join(univerity, "\",\"");
                    sql = String.format("INSERT OR IGNORE INTO Lesson (type, name, color, insertTime, updateTime) VALUES (1, '%s', '%s', %s, %s);", l, colors[posColor], insertSysCurrentMillis, insertSysCurrentMillis);
                    db.execSQL(sql);
                    if (posColor < colors.length - 1) {
                        posColor++;
                    } else {
                        posColor = 0;
                    }
                }
                sql = String.format("INSERT OR IGNORE INTO LearningStageLesson (level,lessonId,lessonServerId,insertTime,updateTime) SELECT %s AS level,id AS lessonId,serverId AS lessonServerId ,insertTime,updateTime FROM Lesson WHERE name IN(\"%s\");", 6, lesson);
                db.execSQL(sql);
            }
        }
        // Closed after the seed block, whether or not the seed ran.
        lessonCursor.close();


        /*
        |  默认加入的课程表
         */
        String scheduleCountSql = "select count(*) count from ClassSchedule where deleteFlag=0;";
        // Only rows with deleteFlag 0 are counted. A database whose schedules are all flagged
        // deleted therefore also reaches the insert below.
        Cursor scheduleCursor = db.rawQuery(scheduleCountSql, null);
        if (scheduleCursor.moveToNext()) {
            int count = scheduleCursor.getInt(0);
            if (count <= 0) {
                // One clock reading supplies firstWeekTime, insertTime and updateTime, in the
                // order of the three ? placeholders.
                long insertSysCurrentMillis = System.currentTimeMillis();
                // The row is id 1 with defaultId 1, serverId 0 and learningStage 1. OR IGNORE
                // keeps any row that already holds id 1 as it is.
                String insertInitClassScheduleDataSql = "INSERT OR IGNORE INTO ClassSchedule ("
                        + "defaultId, "
                        + "[id], "
                        + "serverId, "
                        + "title, "
                        + "firstWeekTime, "
                        + "imageClientName, "
                        + "imageServerPath, "
                        + "learningStage, "
                        + "grade, "
                        + "semester, "
                        + "classBan, "
                        + "school, "
                        + "insertTime, "
                        + "updateTime"
                        + ") VALUES(1,1,0,'我的',?,'','',1, '默认','','','',?, ?);";

                // The Long array binds the three placeholders by position. Columns not named, such
                // as deleteFlag, take their declared defaults.
                db.execSQL(insertInitClassScheduleDataSql, new Long[]{insertSysCurrentMillis, insertSysCurrentMillis, insertSysCurrentMillis});
            }
        }
        scheduleCursor.close();
    }

    /**
     * Creates the material library table with IF NOT EXISTS, from onCreate and from step 14.
     * serverId, createTime, modifyTime, deleteFlag and hdFlag default to 0; every other column
     * starts as NULL.
     */
    private void createMaterialTable(SQLiteDatabase db) {
        // 素材库
        String sql = "CREATE TABLE IF NOT EXISTS Material( "
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "serverId INTEGER DEFAULT (0),"
                + "name VARCHAR (50), "
                + "type INTEGER, "
                + "clientPath VARCHAR (50),"
                + "serverPath VARCHAR (200),"
                + "videoPreview VARCHAR (200),"
                + "serverVideoPreview VARCHAR (200),"
                + "textContent text ,"
                + "width INTEGER,"
                + "height INTEGER,"
                + "length LONG,"
                + "address text,"
                + "latitude DOUBLE,"
                + "longitude DOUBLE, "
                + "createTime LONG DEFAULT (0),"
                + "modifyTime LONG DEFAULT (0),"
                + "deleteFlag INTEGER DEFAULT (0),"
                + "hdFlag INTEGER DEFAULT(0)"
                + ");";
        db.execSQL(sql);
    }

    /**
     * The weight, diet, mood and sport records HealthyRecordDao reads and writes. IF NOT EXISTS
     * lets onOpen add them to databases made before they existed.
     */
    private void createHealthyTables(SQLiteDatabase db) {
        // HealthyRecord is the parent row. MentalHealth, DietRecord and SportRecord point back to
        // it through healthyRecordId, and no link is declared as a constraint.
        db.execSQL("CREATE TABLE IF NOT EXISTS HealthyRecord(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " mainType INTEGER, isMode INTEGER, isRecordWeight INTEGER, sourceWeight REAL, targetWeight REAL,"
                + " todayWeight REAL, todayYourselfStr TEXT, startTime BIGINT, insertTime BIGINT, modifyTime BIGINT,"
                + " deleteFlag INTEGER DEFAULT (0))");
        db.execSQL("CREATE TABLE IF NOT EXISTS MentalHealth(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " healthyRecordId INTEGER, mentalType INTEGER, recordType INTEGER, name TEXT, content TEXT,"
                + " starGradeSize REAL, insertTime BIGINT, modifyTime BIGINT, deleteFlag INTEGER DEFAULT (0))");
        // MentalHealthImage and DietRecordImage share one layout keyed on imageID. Each belongs to
        // its parent through mentalHealthId or dietRecordId, and sID defaults to 0.
        db.execSQL("CREATE TABLE IF NOT EXISTS MentalHealthImage(imageID INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " sID INTEGER DEFAULT (0), mentalHealthId INTEGER, imagePath TEXT, serverPath TEXT, imageRecognition TEXT,"
                + " imageFormat TEXT, imageWidth INTEGER, imageHeight INTEGER, address TEXT, insertTime BIGINT,"
                + " deleteFlag INTEGER DEFAULT (0))");
        db.execSQL("CREATE TABLE IF NOT EXISTS DietRecord(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " healthyRecordId INTEGER, dietType INTEGER, insertType INTEGER, title TEXT, content TEXT,"
                + " insertTime BIGINT, modifyTime BIGINT, deleteFlag INTEGER DEFAULT (0))");
        db.execSQL("CREATE TABLE IF NOT EXISTS DietRecordImage(imageID INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " sID INTEGER DEFAULT (0), dietRecordId INTEGER, imagePath TEXT, serverPath TEXT, imageRecognition TEXT,"
                + " imageFormat TEXT, imageWidth INTEGER, imageHeight INTEGER, address TEXT, insertTime BIGINT,"
                + " deleteFlag INTEGER DEFAULT (0))");
        // SportRecord keeps a size and a targetSize as REAL, with weeklyCycle stored as text.
        db.execSQL("CREATE TABLE IF NOT EXISTS SportRecord(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " healthyRecordId INTEGER, sportType INTEGER, title TEXT, descStr TEXT, size REAL, targetSize REAL,"
                + " weeklyCycle TEXT, insertTime BIGINT, modifyTime BIGINT, deleteFlag INTEGER DEFAULT (0))");
    }

    /**
     * SQLiteOpenHelper calls onOpen on every open, after onCreate or onUpgrade when either runs,
     * so the health tables are ensured on new, upgraded and current databases alike. The read-only
     * check matters because the helper can return a read-only database when it cannot open for
     * writing, and CREATE TABLE would throw on it.
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        // The base class's open handling runs first, then the tables are created.
        super.onOpen(db);
        if (!db.isReadOnly()) {
            createHealthyTables(db);
        }
    }

    /**
     * Creates the four personal-record tables with IF NOT EXISTS. When PersonalClassification is
     * empty, it seeds the default category tree through insertPersonalClassification. It runs from
     * onCreate and from step 14; on a second run the count finds rows and the seed is skipped.
     */
    private void createPersonalTables(SQLiteDatabase db) {
        /*
         | 个人档案表
         */
        String personal = "CREATE TABLE IF NOT EXISTS PersonalMessage("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "serverId" + " LONG,"
                //个人档案分类ID(对应 PersonalClassification 数据表里的一个分类ID)
                + "personalClassificationId LONG,"
                //个人档案分类的服务器ID
                + "personalClassificationServerId LONG,"
                //单条个人档案的内容数据(Json形式)
                + "messageJson TEXT,"
                //提前提醒次数
                + "earlyReminderCount INTEGER DEFAULT (0),"
                + "hasUpdateToMibeTix INTEGER DEFAULT (1),"
                + "createTime LONG,"
                + "modifyTime LONG,"
                + "deleteFlag INTEGER DEFAULT (0)"
                + ")";
        // earlyReminderCount defaults to 0 and hasUpdateToMibeTix to 1, so a new record has that
        // flag set unless the insert says otherwise.
        db.execSQL(personal);

        /*
        个人档案子表
         */
        String personalChildDetailSql = "CREATE TABLE IF NOT EXISTS PersonalChildDetail("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "serverId" + " LONG,"
                //所属个人档案的ID
                + "personalMessageId LONG,"
                //所属个人档案的服务器ID
                + "personalMessageServerId LONG,"
                //子档案的内容数据(Json形式)
                + "messageJson TEXT,"
                + "createTime LONG,"
                + "modifyTime LONG,"
                + "deleteFlag INTEGER DEFAULT (0)"
                + ")";
        // A child detail points to its record by both local and server id. Neither link is a
        // declared constraint.
        db.execSQL(personalChildDetailSql);

        /*
        个人档案分类表
         */
        String personalClassification = "CREATE TABLE IF NOT EXISTS PersonalClassification("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "serverId" + " INTEGER DEFAULT (0), "
                + "title VARCHAR (50),"
                + "titleIconName VARCHAR (100), "
                + "parentId LONG,"
                + "parentTitle VARCHAR (50),"
                //本条分类是否是默认的分类
                + "hasDefault INTEGER default(0), "
                + "createTime LONG,"
                + "modifyTime LONG,"
                + "deleteFlag INTEGER DEFAULT (0)"
                + ")";
        // hasDefault defaults to 0, and insertPersonalClassification writes 1 on every row it
        // makes. Seeded categories can therefore be told apart from ones added later.
        db.execSQL(personalClassification);

        /*
         | 个人档案文件存储表
         */
        String personalResource = "create table IF NOT EXISTS PersonalResource("
                + "id INTEGER primary key autoincrement, "
                + "serverId LONG, "
                + "personalMessageId LONG, "
                + "personalMessageServerId LONG,"
                + "personalChildDetailId  lONG DEFAULT (0),"
                + "personalChildDetailServerId  lONG DEFAULT (0),"
                + "resourceType  INTEGER DEFAULT (0),"
                + "clientFilename  varchar(200),"
                + "serverFilename varchar(300), "
                + "width INTEGER,"
                + "height INTEGER,"
                + "length LONG,"
                + "createTime LONG,"
                + "modifyTime LONG,"
                + "longitude double,"
                + "latitude double, "
                + "address TEXT ,"
                + "deleteFlag INTEGER DEFAULT (0)"
                + ")";
        // The child detail ids default to 0, so a resource stored without a child detail reads 0
        // in both columns. resourceType also defaults to 0.
        db.execSQL(personalResource);


        //查询本地分类表是否有数据，没有则插入默认数据
        Cursor cursor = db.rawQuery("select count(*) count from PersonalClassification", null);
        // Starts as true, so the seed also runs if the count query returns no row. Only a count
        // above zero turns it off.
        boolean needToInsertInitData = true;
        if (cursor.moveToNext()) {
            if (cursor.getInt(0) > 0) {
                needToInsertInitData = false;
            } else {
                needToInsertInitData = true;
            }
            cursor.close();
        }

        // Seeds seven top-level categories under two group titles, each with its children. The
        // group titles exist only as parentTitle text; no row is stored for them, and every
        // top-level row has parentId 0.
        if (needToInsertInitData) {
            /*
             | --- 生活信息
             */
            lastInsertTime = System.currentTimeMillis();
            // First top-level row, with five children. lastInsertTime was set from the clock just
            // before this call, so this parent gets that value plus 1 and its children the next
            // five values.
            insertPersonalClassification(db, 0, "生活信息", "生活零碎",
                    "衣鞋尺码#yimachicun.png",
                    "视力#yanjingdushu.png",
                    "说明书#shuomingshu.png",
                    "单(票)据#danjv.png",
                    "其它#shenghuolingsui_other.png"
            );

            // Six children. Each call continues from the shared lastInsertTime, so every row in
            // the whole seed gets a distinct createTime.
            insertPersonalClassification(db, 0, "生活信息", "健康与保险",
                    "身体指标#shentizhibiao.png",
                    "就诊卡#jiuzhenka.png",
                    "社保卡#shenfenzheng.png",
                    "病历#bingli.png",
                    "保险#baoxian.png",
                    "其它#jiankangyubaoxian_other.png"
            );

            insertPersonalClassification(db, 0, "生活信息", "纪念日",
                    "生日#shengri.png",
                    "结婚纪念#jinianri.png",
                    "相识纪念#jinianri.png",
                    "先人怀念#jinianri.png",
                    "特殊纪念#jinianri.png"
            );

            // Nine children. Like every child string here, each holds a title and an icon file
            // name separated by '#'.
            insertPersonalClassification(db, 0, "生活信息", "生活费用",
                    "水费#shuifei.png",
                    "电费#dainfei.png",
                    "燃气费#ranqifei.png",
                    "物业费#wuyefei.png",
                    "停车月保#tingchefei.png",
                    "手机费#shoujifei.png",
                    "宽带固话#kuandaifei.png",
                    "学习费#xuexifei.png",
                    "其它#shenghuofeiyong_other.png"
            );


            /*
            | --- 证件与账户
            */
            insertPersonalClassification(db, 0, "证件与账户", "金融账户",
                    "银行卡#gupiao.png",
                    "支付宝#zhifubao.png",
                    "微信钱包#weixinqianbao.png",
                    "股票账户#gupiao.png",
                    "基金账户#gupiao.png",
                    "债券账户#gupiao.png",
                    "外币账户#gupiao.png",
                    "期货账户#gupiao.png"
            );

            // Sixteen children, the second-largest list after the one below.
            insertPersonalClassification(db, 0, "证件与账户", "登录账户",
                    "WINDOW#window.png",
                    "QQ#qq.png",
                    "微信#weixin.png",
                    "微博#weibo.png",
                    "12306#tielu.png",
                    "携程#xiecheng.png",
                    "百度云盘#baiduyun.png",
                    "邮箱#youxiang.png",
                    "淘宝#taobao.png",
                    "京东#jingdong.png",
                    "当当#dangdang.png",
                    "iCloud#icloud.png",
                    "游戏#youxi.png",
                    "爱奇艺#aiqiyi.png",
                    "音乐#yinyue.png",
                    "WIFI热点#wifi.png"
            );

            // Twenty-three children, the largest group. Across all seven calls the seed writes 7
            // parents and 72 children, 79 rows, so lastInsertTime ends 79 above its starting clock
            // value.
            insertPersonalClassification(db, 0, "证件与账户", "证件",
                    "身份证#shenfenzheng.png",
                    "户口本#hukouben.png",
                    "护照#hukouben.png",
                    "港澳通行证#hukouben.png",
                    "台湾通行证#hukouben.png",
                    "驾照#jiazhao.png",
                    "行驶证#jiazhao.png",
                    "营业执照#shenfenzheng.png",
                    "车辆登记证#jiazhao.png",
                    "社保卡#shenfenzheng.png",
                    "工作证#gongzuozheng.png",
                    "学籍卡#xueshengzheng.png",
                    "毕业证#xueshengzheng.png",
                    "就诊卡#jiuzhenka.png",
                    "军武警官(士)证#shenfenzheng.png",
                    "退休证#hukouben.png",
                    "暂住证#zanzhuzheng.png",
                    "结婚证#hukouben.png",
                    "健康证#jiankangzheng.png",
                    "职业证#ziyezheng.png",
                    "(房)不动产证#hukouben.png",
                    "证件照片#zhengjianzhaopian.png",
                    "其它#zhengjian_other.png"
            );
        }
    }

    /**
     * The last createTime handed out by insertPersonalClassification. createPersonalTables sets it
     * from the clock before seeding, and each insert increments it first, so the values only rise
     * within one seed.
     */
    private long lastInsertTime = 0;

    /**
     * Inserts one PersonalClassification row, then calls itself once per child string. Each child
     * gets this row's id as parentId and this row's title as parentTitle. Children are passed no
     * children of their own, so each top-level call builds exactly two levels. If the insert
     * fails, no children are written.
     */
    private void insertPersonalClassification(SQLiteDatabase db,
                                              long parentId,
                                              String parentTitle,
                                              String title,
                                              String... children
    ) {
        String icon = "";
        // A split into exactly two parts separates name and icon: "Name#icon.png" becomes title
        // Name and icon icon.png. No '#', or more than one, keeps the whole string as the title
        // with an empty icon; the top-level titles have no '#'.
        String[] arr = title.split("#");
        if (arr.length == 2) {
            title = arr[0];
            icon = arr[1];
        }

        /*
        | 确保每条插入数据的createTime时间都不会相同
         */
        lastInsertTime++;

        ContentValues cv = new ContentValues();
        cv.put("title", title);
        cv.put("titleIconName", icon);
        cv.put("parentId", parentId);
        cv.put("parentTitle", parentTitle);
        cv.put("hasDefault", 1);
        // createTime and modifyTime get the same incremented value. The parent is stamped before
        // any of its children because the increment happens before the recursive calls.
        cv.put("createTime", lastInsertTime);
        cv.put("modifyTime", lastInsertTime);

        // SQLiteDatabase.insert returns the new row id, or -1 on failure. That id becomes the
        // children's parentId.
        long lastRowId = db.insert("PersonalClassification", null, cv);
        if (lastRowId != -1) {
            // For the calls in this class children is never null. A call with no trailing
            // arguments receives an empty array, so the loop body simply does not run.
            if (children != null) {
                // Children are inserted last to first, so the last-listed child gets the earliest
                // createTime. Worked example for the five-child first group: the parent takes t+1,
                // the fifth child t+2, and the first child t+6.
                for (int i = children.length - 1; i >= 0; i--) {
                    insertPersonalClassification(db,
                            lastRowId,
                            title,
                            children[i]);
                }
            }
        }
    }

    /**
     * Upgrade step 10. NoteBook, Notes_NoteBook, WelraRex and Diary_WelraRex use plain CREATE
     * TABLE and fail if present. The address and route tables use IF NOT EXISTS. The chapter and
     * sortTime link columns come later, in step 16.
     */
    private void createNoteBookTables(SQLiteDatabase db) {
        /*
        普通笔记本数据表
         */
        String noteBookSql = "CREATE TABLE NoteBook( " +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "serverId INTEGER DEFAULT (0) NOT NULL," +
                "userId INTEGER DEFAULT (0) NOT NULL, " +
                "name VARCHAR (50) NOT NULL, " +
                "systemCover VARCHAR (200), " +
                "customCover VARCHAR (200), " +
                "serverCustomCover VARCHAR (200), " +
                "open INT CHECK (open = 0 OR open = 1) DEFAULT (0), " +
                "readPassword INT CHECK (readPassword = 0 OR readPassword = 1) DEFAULT (0), " +
                "orderBy INT CHECK (orderBy = 0 OR orderBy = 1) DEFAULT (0), " +
                "defaultBook INT CHECK (defaultBook = 0 OR defaultBook = 1) DEFAULT (0)," +
                "bookType INT CHECK (bookType = 0 OR bookType = 1 OR bookType = 2 OR bookType = 3 OR bookType = 4) DEFAULT (0), " +
                "createTime LONG DEFAULT (0), " +
                "modifyTime LONG DEFAULT (0)" +
                ");";
        // The CHECK clauses allow only 0 or 1 for open, readPassword, orderBy and defaultBook, and
        // 0 to 4 for bookType. An insert outside those values fails.
        db.execSQL(noteBookSql);

        /*
        笔记和笔记本关联数据表
         */
        String noteAndNoteBookSql = "CREATE TABLE Notes_NoteBook( " +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "serverId INTEGER DEFAULT (0), " +
                "noteId INTEGER DEFAULT (0), " +
                "serverNoteId INTEGER DEFAULT (0), " +
                "noteBookId INTEGER DEFAULT (0), " +
                "serverNoteBookId INTEGER DEFAULT (0)" +
                ");";
        // Each link stores the local and server ids of both the note and the notebook, all
        // defaulting to 0. The chapter and sortTime columns arrive in step 16.
        db.execSQL(noteAndNoteBookSql);

        /*
        日记本数据表
         */
        String welraRexSql = "CREATE TABLE WelraRex( " +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "serverId INTEGER DEFAULT (0) NOT NULL," +
                "userId INTEGER DEFAULT (0) NOT NULL, " +
                "name VARCHAR (50) NOT NULL, " +
                "systemCover VARCHAR (200), " +
                "customCover VARCHAR (200), " +
                "serverCustomCover VARCHAR (200), " +
                "open INT CHECK (open = 0 OR open = 1) DEFAULT (0), " +
                "readPassword INT CHECK (readPassword = 0 OR readPassword = 1) DEFAULT (0), " +
                "orderBy INT CHECK (orderBy = 0 OR orderBy = 1) DEFAULT (0), " +
                "createTime LONG DEFAULT (0), " +
                "modifyTime LONG DEFAULT (0)" +
                ");";
        // Same layout as NoteBook, without defaultBook and bookType.
        db.execSQL(welraRexSql);

        /*
        日记和日记本关联数据表
         */
        String diaryAndWelraRexSql = "CREATE TABLE Diary_WelraRex( " +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "serverId INTEGER DEFAULT (0), " +
                "diaryId INTEGER DEFAULT (0), " +
                "serverDiaryId INTEGER DEFAULT (0), " +
                "welraRexId INTEGER DEFAULT (0), " +
                "serverWelraRexId INTEGER DEFAULT (0)" +
                ");";
        // Diary links use the same shape as Notes_NoteBook, with diary and WelraRex ids in place
        // of note and notebook ids.
        db.execSQL(diaryAndWelraRexSql);


        // Coordinates default to 0, as do dataType and showHomeFlag, so a row stored without a
        // location reads 0 rather than NULL.
        String sql = "create table IF NOT EXISTS CommonAddress(" +
                "id integer primary key autoincrement," +
                "sid INTEGER DEFAULT (0)," +
                "userId int," +
                "addressType int," +
                "dataType int DEFAULT(0)," +
                "longitude DOUBLE DEFAULT(0), " +//经度
                "latitude DOUBLE DEFAULT(0)," +//纬度
                "addressName varchar(100)," +//地点信息
                "showHomeFlag int DEFAULT(0), " +//是否在首页显示的标志
                "createTime LONG DEFAULT (0), " +
                "modifyTime LONG DEFAULT (0)" +
                ")";
        db.execSQL(sql);


        // Each route-type row keeps both the local and the server id of its address next to
        // routeTypeId.
        String sql2 = "create table IF NOT EXISTS CommonAddressRouteType(" +
                "id integer primary key autoincrement," +
                "sid INTEGER DEFAULT (0)," +
                "commonAddressId int," +
                "commonAddressServerId int," +
                "routeTypeId int" +
                ")";
        db.execSQL(sql2);


        // All four coordinates default to 0, so a history row with no start or end position reads
        // 0.
        String sql3 = "create table IF NOT EXISTS RouteSearchHistory(" +
                "id integer primary key autoincrement," +
                "userId int," +
                "startLatitude DOUBLE DEFAULT(0), " +
                "startLongitude DOUBLE DEFAULT(0)," +
                "endLatitude DOUBLE DEFAULT(0), " +
                "endLongitude DOUBLE DEFAULT(0)," +
                "startAddressName varchar(100)," +
                "endAddressName varchar(100)," +
                "routeType int," +
                "insertTime long" +
                ")";
        db.execSQL(sql3);
    }

    private void createTodoTables(SQLiteDatabase db) {
        String sql = "create table IF NOT EXISTS MibeTixBook(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "serverId INTEGER DEFAULT (0)," +
                "userId int, " +
                "name TEXT, " +
                "createTime LONG DEFAULT (0), " +
                "modifyTime LONG DEFAULT (0)" +
                ")";
        db.execSQL(sql);

        // countDown is limited to 0 or 1 by CHECK and defaults to 0, so every existing reminder
        // meets the constraint as soon as the column is added.
        db.execSQL("alter table Notes_Remind add countDown int CHECK (countDown = 0 OR countDown = 1) DEFAULT(0)");

        // Existing account rows read MibeTixBookId 0, the same default onCreate declares on
        // MibeTix.
        db.execSQL("alter table MibeTix add MibeTixBookId INTEGER DEFAULT (0)");
        // documentName has no default, so PhotoAlbum rows stored earlier read NULL.
        db.execSQL("alter table PhotoAlbum add documentName varchar(200)");

        //附件表
        db.execSQL("create table IF NOT EXISTS Notes_Attachment(" +
                "AttachmentID integer primary key autoincrement," +
                "SID int NOT NULL," +
                "NotesID int NOT NULL," +
                "AttachmentPath varchar(100)," +
                "ServerPath varchar(100)," +
                "AttachmentName varchar(200)," +
                "AttachmentFormat varchar(10)," +
                "AttachmentLength long," +
                "InsertTime long," +
                "ModifyTime long," +
                "DeleteFlag tinyint" +
                ")");

        // 待办事项列表
        sql = "CREATE TABLE IF NOT EXISTS TodoList( "
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "serverId INTEGER DEFAULT (0), "
                + "noteId INTEGER DEFAULT (0) NOT NULL ON CONFLICT ROLLBACK, "
                + "serverNoteId INTEGER DEFAULT (0), "
                + "userId INTEGER NOT NULL ON CONFLICT ROLLBACK, "
                + "title TEXT, "
                + "createTime BIGINT, "
                + "modifyTime BIGINT"
                + ")";
        // ON CONFLICT ROLLBACK on these NOT NULL columns means an insert with an explicit NULL
        // rolls back the current transaction, not only the statement; with no transaction open it
        // acts on the statement alone. noteId has DEFAULT 0, so omitting it stores 0. userId has
        // no default and must always be given.
        db.execSQL(sql);

        //待办事项
        sql = "CREATE TABLE IF NOT EXISTS Todo( "
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "serverId INTEGER DEFAULT (0), "
                + "parentId INTEGER, "
                + "serverParentId INTEGER, "
                + "todoListId INTEGER NOT NULL ON CONFLICT ROLLBACK, "
                + "serverTodoListId INTEGER DEFAULT (0), "
                + "voiceFileName VARCHAR (100), "
                + "serverVoiceFileName VARCHAR (100), "
                + "voiceDuration VARCHAR (100), "
                + "content TEXT NOT NULL ON CONFLICT ROLLBACK, "
                + "normalDateTime BIGINT DEFAULT (0), "
                + "normalType INTEGER CHECK ("
                + "normalType >= 0 AND "
                + "normalType <= 3) DEFAULT (0), "
                + "customDateTime BIGINT DEFAULT (0), "
                + "fontName VARCHAR (50), "
                + "textColor VARCHAR (20), "
                + "priorityLevel INTEGER CHECK ("
                + "priorityLevel >= 0 AND "
                + "priorityLevel <= 3) DEFAULT (0), "
                + "status INTEGER CHECK ("
                + "status >= 0 AND "
                + "status <= 1) DEFAULT (0), "
                + "createTime BIGINT, "
                + "modifyTime BIGINT"
                + ")";
        db.execSQL(sql);

        // 待办评论
        sql = "CREATE TABLE IF NOT EXISTS TodoComment( "
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "serverId INTEGER DEFAULT (0), "
                + "todoId INTEGER NOT NULL ON CONFLICT ROLLBACK, "
                + "serverTodoId INTEGER DEFAULT (0), "
                + "content TEXT NOT NULL ON CONFLICT ROLLBACK, "
                + "createTime BIGINT, "
                + "modifyTime BIGINT"
                + ")";
        db.execSQL(sql);
    }

    /**
     * Upgrade step 12, unguarded, so all three columns must be absent. isShorthand and
     * shorthandType default to 0.
     */
    private void addDiaryShorthandColumns(SQLiteDatabase db) {
        db.execSQL("alter table Diary add isShorthand tinyint DEFAULT (0)");
        db.execSQL("alter table Diary add shorthandType tinyint DEFAULT (0)");

        // dateType is limited to 0 or 1 and defaults to 0, so existing reminders meet the CHECK.
        db.execSQL("alter table Notes_Remind add dateType tinyint CHECK (dateType = 0 OR dateType = 1) DEFAULT(0)");
    }

    /**
     * Upgrade step 13. It issues the same three IF NOT EXISTS statements as createAuntCycleTables,
     * so a database that already has these tables is left unchanged.
     */
    private void createAuntCycleTablesIfMissing(SQLiteDatabase db) {
        /*
        姨妈周期计算参数
         */
        String sql = "CREATE TABLE IF NOT EXISTS AuntCycleParameterSetting("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "serverId INTEGER DEFAULT (0), "
                //经期时长
                + "periodLength INTEGER DEFAULT (0), "
                //周期天数
                + "periodCycle INTEGER DEFAULT (0), "
                + "auntTimeSpeedJson TEXT not null,"
                //姨妈提前提醒天数
                + "mensesAdvanceTipDays INTEGER DEFAULT (3),"
                //排卵期提前提示天数
                + "ovulationAdvanceTipDays INTEGER DEFAULT (1),"
                //需要在首页显示提示的姨妈时间类型
                + "homeShowAuntTipTimeTypeJson TEXT , "
                //是否开启姨妈提示开关
                + "hasOpen INTEGER DEFAULT (1), "
                //同步状态
                + "syncState TEXT DEFAULT ('normal'), "
                //上次同步时间
                + "syncTime LONG DEFAULT (0), "
                + "createTime LONG,"
                + "modifyTime LONG,"
                + "deleteFlag INTEGER DEFAULT (0)"
                + ");";
        db.execSQL(sql);

        /*
        笔记数据表
         */
        sql = "CREATE TABLE IF NOT EXISTS AuntNote("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "serverId INTEGER DEFAULT (0), "
                + "auntCycleParameterSettingId INTEGER not null, "
                + "auntCycleParameterSettingServerId INTEGER DEFAULT (0),"
                + "itemType INTEGER DEFAULT (0), "
                + "hasNode INTEGER DEFAULT (0), "
                //笔记内容
                + "content TEXT ,"
                //标签json
                + "tagsJson TEXT ,"
                //记录的时间戳
                + "timeStamp LONG,  "
                + "createTime LONG ,"
                + "modifyTime LONG, "
                //同步状态
                + "syncState TEXT DEFAULT ('normal'), "
                //上次同步时间
                + "syncTime LONG DEFAULT (0),"
                + "deleteFlag INTEGER DEFAULT (0)"
                + ");";
        db.execSQL(sql);

        /*
        笔记图片的数据表
         */
        sql = "CREATE TABLE IF NOT EXISTS AuntNoteImage("
                + "id INTEGER primary key autoincrement, "
                + "serverId INTEGER DEFAULT (0), "
                + "auntNoteId INTEGER, "
                + "auntNoteServerId INTEGER DEFAULT (0),"
                + "clientFilename varchar(200),"
                + "serverFilename varchar(300), "
                + "width INTEGER,"
                + "height INTEGER,"
                + "length LONG,"
                + "createTime LONG,"
                + "modifyTime LONG,"
                + "longitude double,"
                + "latitude double, "
                + "address TEXT ,"
                + "deleteFlag INTEGER DEFAULT (0), "
                + "hdFlag INTEGER DEFAULT(0)"
                + ")";
        db.execSQL(sql);
    }

    /**
     * Upgrade step 14, the largest step. It adds pin columns to Notes and Diary, creates the
     * currency and fund tables, adds currency and fund columns to MibeTix and
     * MibeTix_Remind, then creates the schedule, personal-record and material tables. Every
     * ALTER is guarded and every table uses IF NOT EXISTS.
     */
    private void addTopAndAccountColumns(SQLiteDatabase db) {
        // The pin columns default to 0, so existing notes and diaries read top 0 and topTime 0.
        if (!columnExists(db, "Notes", "top")) {
            db.execSQL("alter table Notes add top int DEFAULT (0)");
        }

        if (!columnExists(db, "Notes", "topTime")) {
            db.execSQL("alter table Notes add topTime long DEFAULT (0)");
        }

        if (!columnExists(db, "Diary", "top")) {
            db.execSQL("alter table Diary add top int DEFAULT (0)");
        }

        if (!columnExists(db, "Diary", "topTime")) {
            db.execSQL("alter table Diary add topTime long DEFAULT (0)");
        }

        /*
        记账所需数据库相关表
        */
        String currencyHistoryTableSql = "CREATE TABLE IF NOT EXISTS MibeTixCurrency (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "name TEXT NOT NULL," +
                "code TEXT," +
                "symbol TEXT," +
                "indexKey TEXT," +
                "hot INTEGER CHECK (0 OR 1) DEFAULT (0)," +
                "commonUse INTEGER CHECK (0 OR 1) DEFAULT (0)" +
                ");";
        // The currency, fund and category tables are created empty here. onCreate is the only
        // place that fills them, and step 15 adds one fund row.
        db.execSQL(currencyHistoryTableSql);


        String fundInfoTableSql = "CREATE TABLE IF NOT EXISTS MibeTixFundInfo (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "serverId INTEGER DEFAULT (0), " +
                "defaultId INTEGER DEFAULT (0), " +
                "name TEXT, " +
                "bankCard TEXT, " +
                "bankInfo TEXT, " +
                "category TEXT, " +
                "type INTEGER, " +
                "accountOpeningAgency TEXT, " +
                "money [DOUBLE PRECISION] DEFAULT (0)," +
                "common INTEGER CHECK (0 OR 1) DEFAULT (0), " +
                "balanceAdjustmentRecords TEXT, " +
                "createTime LONG DEFAULT (0), " +
                "modifyTime LONG DEFAULT (0)" +
                ");";
        // money defaults to 0 and common to 0. Each fund row keeps its adjustments as text in
        // balanceAdjustmentRecords.
        db.execSQL(fundInfoTableSql);


        String fundInfoCategorySql = "CREATE TABLE IF NOT EXISTS MibeTixFundInfoCategory (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                //例如：支付宝余额、支付宝（花呗、借呗）
                "name TEXT NOT NULL," +
                "type INTEGER DEFAULT (0)," +
                "version INTEGER DEFAULT (0)" +
                ");";
        db.execSQL(fundInfoCategorySql);

        // pairingCode has no default, so existing entries read NULL.
        if (!columnExists(db, "MibeTix", "pairingCode")) {
            db.execSQL("alter table MibeTix add pairingCode TEXT");
        }

        if (!columnExists(db, "MibeTix", "currencyCode")) {
            // Existing account rows take the same currency defaults that onCreate declares on
            // MibeTix.
            db.execSQL("alter table MibeTix add currencyCode TEXT DEFAULT('CNY')");
        }

        if (!columnExists(db, "MibeTix", "currencySymbol")) {
            db.execSQL("alter table MibeTix add currencySymbol TEXT DEFAULT('\uffe5')");
        }

        // The four account link columns default to 0 on existing entries, in both the local and
        // server versions.
        if (!columnExists(db, "MibeTix", "toAccountFundInfoId")) {
            db.execSQL("alter table MibeTix add toAccountFundInfoId INTEGER DEFAULT(0)");
        }

        if (!columnExists(db, "MibeTix", "toAccountFundInfoServerId")) {
            db.execSQL("alter table MibeTix add toAccountFundInfoServerId INTEGER DEFAULT(0)");
        }

        if (!columnExists(db, "MibeTix", "fromAccountFundInfoId")) {
            db.execSQL("alter table MibeTix add fromAccountFundInfoId INTEGER DEFAULT(0)");
        }

        if (!columnExists(db, "MibeTix", "fromAccountFundInfoServerId")) {
            db.execSQL("alter table MibeTix add fromAccountFundInfoServerId INTEGER DEFAULT(0)");
        }

        //以下是添加到周期表的字段
        if (!columnExists(db, "MibeTix_Remind", "pairingCode")) {
            // MibeTix_Remind receives the same seven columns, with the same defaults as MibeTix
            // above, each behind its own guard.
            db.execSQL("alter table MibeTix_Remind add pairingCode TEXT");
        }

        if (!columnExists(db, "MibeTix_Remind", "currencyCode")) {
            db.execSQL("alter table MibeTix_Remind add currencyCode TEXT DEFAULT('CNY')");
        }

        if (!columnExists(db, "MibeTix_Remind", "currencySymbol")) {
            db.execSQL("alter table MibeTix_Remind add currencySymbol TEXT DEFAULT('\uffe5')");
        }

        if (!columnExists(db, "MibeTix_Remind", "toAccountFundInfoId")) {
            db.execSQL("alter table MibeTix_Remind add toAccountFundInfoId INTEGER DEFAULT(0)");
        }

        if (!columnExists(db, "MibeTix_Remind", "toAccountFundInfoServerId")) {
            db.execSQL("alter table MibeTix_Remind add toAccountFundInfoServerId INTEGER DEFAULT(0)");
        }

        if (!columnExists(db, "MibeTix_Remind", "fromAccountFundInfoId")) {
            db.execSQL("alter table MibeTix_Remind add fromAccountFundInfoId INTEGER DEFAULT(0)");
        }

        // After the last column, the step creates the schedule, personal-record and material
        // tables. The first two also seed lessons, a default schedule and personal categories when
        // those tables are empty.
        if (!columnExists(db, "MibeTix_Remind", "fromAccountFundInfoServerId")) {
            db.execSQL("alter table MibeTix_Remind add fromAccountFundInfoServerId INTEGER DEFAULT(0)");
        }

        //课程表相关的数据表
        createScheduleAndLessonTables(db);

        //创建个人档案所需的数据表
        createPersonalTables(db);
        //素材库
        createMaterialTable(db);
    }

    /**
     * Upgrade step 16; every ALTER runs only when columnExists reports the column missing.
     * Notes_NoteBook and Diary_WelraRex come from step 10, which runs earlier in the same loop for
     * older databases. If either table were missing, columnExists would answer false and the ALTER
     * would throw.
     */
    private void addMusicAndChapterColumns(SQLiteDatabase db) {
        if (!columnExists(db, "Diary", "onlineMusic")) {
            db.execSQL("alter table Diary add onlineMusic TEXT ");
        }

        if (!columnExists(db, "Diary", "userMusic")) {
            db.execSQL("alter table Diary add userMusic TEXT ");
        }

        // The chapter columns have no default and read NULL on existing links.
        if (!columnExists(db, "Notes_NoteBook", "noteChapter")) {
            db.execSQL("alter table Notes_NoteBook add  noteChapter VARCHAR (200)");
        }

        if (!columnExists(db, "Notes_NoteBook", "sortTime")) {
            // The backfill sits inside the guard, right after the column is added. A later run
            // finds the column and never overwrites sortTime values written since.
            db.execSQL("alter table Notes_NoteBook add  sortTime BIGINT DEFAULT (0)");
            // Correlated subquery: each link takes InsertTime from the note whose NotesID equals
            // its noteId. Worked example: a link with noteId 7 and note 7 inserted at T gets
            // sortTime T. A link with no matching note gets NULL, which replaces the 0 default.
            db.execSQL("update Notes_NoteBook set sortTime=(" +
                    "select InsertTime from Notes where Notes_NoteBook.noteId==Notes.NotesID)");
        }

        if (!columnExists(db, "Diary_WelraRex", "diaryChapter")) {
            db.execSQL("alter table Diary_WelraRex add diaryChapter VARCHAR (200)");
        }

        if (!columnExists(db, "Diary_WelraRex", "sortTime")) {
            db.execSQL("alter table Diary_WelraRex add sortTime BIGINT DEFAULT (0)");

            // Same backfill for diary links, from Diary.InsertTime matched on diaryId.
            db.execSQL("update Diary_WelraRex set sortTime=(" +
                    "select InsertTime from Diary  where Diary_WelraRex.diaryId==Diary.DiaryId)");
        }
    }

    /**
     * SQLiteOpenHelper calls onCreate only for a database with no stored version, inside a
     * transaction, and records version 22 afterwards, so no upgrade step runs for a new file. The
     * tables are therefore declared here with the columns later steps add. Plain CREATE TABLE
     * appears for some tables because the database is empty at this point, and every seed block
     * checks a count before inserting.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // HomeInfo requires SID; DeleteFlag defaults to 0.
        db.execSQL("create table IF NOT EXISTS HomeInfo(" +
                "ID integer primary key autoincrement," +
                "SID int NOT NULL," +
                "MessageID int," +
                "InfoType tinyint," +
                "UserID int," +
                "DeleteFlag tinyint DEFAULT(0)," +
                "InsertTime long" +
                ")");

        // Notes already carries the columns upgrades add: Source, Content and TextContent from
        // step 6, the title style pair from step 8, top and topTime from step 14, and Stencil and
        // fontColor from step 20.
        db.execSQL("create table IF NOT EXISTS Notes(" +
                "NotesID integer primary key autoincrement," +
                "SID int NOT NULL," +
                "NotesTitle varchar(100)," +
                "UserID int," +
                "NotesContent text," +
                "MapX varchar(20)," +
                "MapY varchar(20)," +
                "Address varchar(100)," +
                "Weather text," +
                "DeleteFlag tinyint DEFAULT(0)," +
                "InsertTime long," +
                "UpdateTime long," +
                "AlmanacId int," +
                "Source tinyint," +
                "Content text," +
                "TextContent text," +
                "TitleFont varchar(10)," +
                "TitleColor varchar(10)," +
                "top int DEFAULT(0)," +
                "topTime long DEFAULT(0)," +
                "Stencil int DEFAULT(0),"
                + "fontColor varchar(20)" +
                ")");

        // Notes_Image includes the step 1 size pair, the step 6 media columns with groupType, and
        // hdFlag from step 19.
        db.execSQL("create table IF NOT EXISTS Notes_Image(" +
                "ImageID integer primary key autoincrement," +
                "SID int NOT NULL," +
                "ImagePath varchar(100)," +
                "ServerPath varchar(100)," +
                "NotesID int," +
                "ImageRecognition varchar(1000)," +
                "ImageFormat varchar(10)," +
                "DeleteFlag tinyint DEFAULT(0)," +
                "InsertTime long," +
                "ImageWidth int," +
                "ImageHeight int," +
                "ClientPreview varchar(100)," +
                "ServerPreview varchar(100)," +
                "ContentJson text," +
                "ImageLength long," +
                "ModifyTime long, " +
                "longitude DOUBLE DEFAULT(0), " +
                "latitude DOUBLE DEFAULT(0), " +
                "address varchar(200), " +
                "poiName varchar(50)," +
                "groupType int default(0), " +
                "hdFlag INTEGER DEFAULT(0)" +
                ")");

        // Notes_Voice keeps its own DeleteFlag, defaulting to 0, like the other media tables of a
        // note.
        db.execSQL("create table IF NOT EXISTS Notes_Voice(" +
                "VoiceID integer primary key autoincrement," +
                "SID int NOT NULL," +
                "VoicePath varchar(100)," +
                "ServerPath varchar(100)," +
                "NotesID int," +
                "VoiceRecognition text," +
                "VoiceFormat varchar(10)," +
                "VoiceSeconds int," +
                "DeleteFlag tinyint DEFAULT(0)," +
                "InsertTime long" +
                ")");

        db.execSQL("create table IF NOT EXISTS Notes_Tag(" +
                "ID integer primary key autoincrement," +
                "SID int NOT NULL," +
                "NotesID int," +
                "TagID int," +
                "S_TagID int," +
                "DeleteFlag tinyint DEFAULT(0)," +
                "InsertTime datetime," +
                "UpdateTime long" +
                ")");

        // Notes_Remind declares RepeatWeek from step 3, AdvanceTime from step 2, countDown from
        // step 11 and dateType from step 12 up front, with the same CHECKs.
        db.execSQL("create table IF NOT exists Notes_Remind(" +
                "RemindID integer primary key autoincrement," +
                "SID int NOT NULL," +
                "NotesID int," +
                "RemindSwitch tinyint," +
                "RemindMode tinyint," +
                "ReminderTime long," +
                "RepeatDate varchar(500)," +
                "RepeatWeek varchar(100)," +
                "MemorialDay tinyint," +
                "DeleteFlag tinyint DEFAULT(0)," +
                "InsertTime long," +
                "UpdateTime long," +
                "AdvanceTime long," +
                "countDown int CHECK (" +
                "countDown = 0 OR " +
                "countDown = 1) DEFAULT(0)," +
                "dateType tinyint  CHECK (" +
                "dateType = 0 OR " +
                "dateType = 1) DEFAULT(0)" +
                ")");

        //视频表
        db.execSQL("create table IF NOT EXISTS Notes_Video(" +
                "VideoID integer primary key autoincrement," +
                "SID int NOT NULL," +
                "ClientFilename varchar(100)," +
                "ServerFileName varchar(100)," +
                "ClientPreview varchar(100)," +
                "ServerPreview varchar(100)," +
                "NotesID int," +
                "DeleteFlag tinyint DEFAULT(0)," +
                "Width int," +
                "Height int," +
                "InsertTime long," +
                "ContentJson text," +
                "VideoLength long," +
                "ModifyTime long, " +
                "longitude DOUBLE DEFAULT(0), " +
                "latitude DOUBLE DEFAULT(0), " +
                "address varchar(200), " +
                "poiName varchar(50)" +
                ")");

        //附件表
        db.execSQL("create table IF NOT EXISTS Notes_Attachment(" +
                "AttachmentID integer primary key autoincrement," +
                "SID int NOT NULL," +
                "NotesID int NOT NULL," +
                "AttachmentPath varchar(100)," +
                "ServerPath varchar(100)," +
                "AttachmentName varchar(200)," +
                "AttachmentFormat varchar(10)," +
                "AttachmentLength long," +
                "InsertTime long," +
                "ModifyTime long," +
                "DeleteFlag tinyint DEFAULT(0)" +
                ")");

        // CategoryTags is created empty. The count-checked seed further down fills it after the
        // remaining tables exist.
        db.execSQL("create table IF NOT EXISTS CategoryTags(" +
                "TagID integer primary key autoincrement," +
                "SID int," +
                "TagName varchar(20)," +
                "TagImgName varchar(50)," +
                "ParentId int," +
                "UserID int," +
                "InsertTime long," +
                "UpdateTime long" +
                ")");

        // Includes MibeTixBookId from step 11 and the currency and fund columns from step 14,
        // with the same defaults.
        db.execSQL("create table IF NOT EXISTS MibeTix(" +
                "MibeTixID integer primary key autoincrement," +
                "SID int NOT NULL," +
                "UserID int," +
                "AmountType tinyint," +
                "Amount decimal(10, 2)," +
                "TagID int," +
                "MibeTixBookId INTEGER DEFAULT (0)," +
                "MapX varchar(20)," +
                "MapY varchar(20)," +
                "Address varchar(100)," +
                "Memo varchar(1000)," +
                "DeleteFlag tinyint DEFAULT(0)," +
                "InsertTime long," +
                "UpdateTime long," +
                "pairingCode TEXT," +
                "currencyCode TEXT DEFAULT('CNY'), " +
                "currencySymbol TEXT DEFAULT('\uffe5'), " +
                "toAccountFundInfoId INTEGER DEFAULT(0), " +
                "toAccountFundInfoServerId INTEGER DEFAULT(0), " +
                "fromAccountFundInfoId INTEGER DEFAULT(0), " +
                "fromAccountFundInfoServerId INTEGER DEFAULT(0)" +
                ")");

        // Same columns as Notes_Image without groupType, matching what steps 1, 6 and 19 add to an
        // upgraded MibeTix_Image.
        db.execSQL("create table IF NOT EXISTS MibeTix_Image(" +
                "ImageID integer primary key autoincrement," +
                "SID int NOT NULL," +
                "ImagePath varchar(100)," +
                "ServerPath varchar(100)," +
                "MibeTixID int," +
                "ImageRecognition varchar(1000)," +
                "ImageFormat varchar(10)," +
                "DeleteFlag tinyint DEFAULT(0)," +
                "InsertTime long," +
                "ImageWidth int," +
                "ImageHeight int," +
                "ClientPreview varchar(100)," +
                "ServerPreview varchar(100)," +
                "ContentJson text," +
                "ImageLength long," +
                "ModifyTime long," +
                "longitude DOUBLE DEFAULT(0), " +
                "latitude DOUBLE DEFAULT(0), " +
                "address varchar(200), " +
                "poiName varchar(50), " +
                "hdFlag INTEGER DEFAULT(0)" +
                ")");

        // MibeTix_Remind already holds the step 14 currency and account columns, with the same
        // defaults as MibeTix.
        db.execSQL("create table IF NOT EXISTS MibeTix_Remind(" +
                "RemindID integer primary key autoincrement," +
                "SID int NOT NULL," +
                "UserID int," +
                "TagID int," +
                "AmountType tinyint," +
                "Amount decimal(10, 2)," +
                "MonthInterval tinyint," +
                "DayOfMonth tinyint," +
                "WeekInterval tinyint," +
                "DayOfWeek tinyint," +
                "IntervalMode tinyint," +
                "ReminderFlag tinyint," +
                "AdvanceDays tinyint," +
                "ReminderTime long," +
                "Remark varchar(100)," +
                "RemindSwitch tinyint," +
                "DeleteFlag tinyint DEFAULT(0)," +
                "InsertTime long," +
                "UpdateTime long," +
                "pairingCode TEXT," +
                "currencyCode TEXT DEFAULT('CNY'), " +
                "currencySymbol TEXT DEFAULT('\uffe5'), " +
                "toAccountFundInfoId INTEGER DEFAULT(0), " +
                "toAccountFundInfoServerId INTEGER DEFAULT(0), " +
                "fromAccountFundInfoId INTEGER DEFAULT(0), " +
                "fromAccountFundInfoServerId INTEGER DEFAULT(0)" +
                ")");

        //音频表
        db.execSQL("create table IF NOT EXISTS MibeTix_Voice(" +
                "VoiceID integer primary key autoincrement," +
                "SID int NOT NULL," +
                "VoicePath varchar(100)," +
                "ServerPath varchar(100)," +
                "MibeTixID int," +
                "VoiceRecognition text," +
                "VoiceFormat varchar(10)," +
                "VoiceSeconds int," +
                "DeleteFlag tinyint DEFAULT(0)," +
                "InsertTime long" +
                ")");

        // MibeTixCustom stores a StartTime and EndTime range per user, with DeleteFlag defaulting
        // to 0.
        db.execSQL("create table IF NOT EXISTS MibeTixCustom(" +
                "CustomID integer primary key autoincrement," +
                "SID int NOT NULL," +
                "UserID int," +
                "StartTime long," +
                "EndTime long," +
                "InsertTime long," +
                "UpdateTime long," +
                "DeleteFlag tinyint DEFAULT(0)" +
                ")");

        //视频
        db.execSQL("create table IF NOT EXISTS MibeTix_Video(" +
                "VideoID integer primary key autoincrement," +
                "SID int NOT NULL," +
                "ClientFilename varchar(100)," +
                "ServerFileName varchar(100)," +
                "ClientPreview varchar(100)," +
                "ServerPreview varchar(100)," +
                "astAccountID int," +
                "DeleteFlag tinyint DEFAULT(0)," +
                "Width int," +
                "Height int," +
                "InsertTime long," +
                "ContentJson text," +
                "VideoLength long," +
                "ModifyTime long, " +
                "longitude DOUBLE DEFAULT(0), " +
                "latitude DOUBLE DEFAULT(0), " +
                "address varchar(200), " +
                "poiName varchar(50)" +
                ")");


        // The statistics totals and maxima are decimal(10, 2), like Amount in MibeTix.
        db.execSQL("create table IF NOT EXISTS FastStatistics(" +
                "StatisticsID integer primary key autoincrement," +
                "SID int NOT NULL," +
                "UserID int," +
                "StatisticsType varchar(50)," +
                "StartTime long," +
                "EndTime long," +
                "TotalIncome decimal(10, 2)," +
                "TotalExpend decimal(10, 2)," +
                "MaxIncomeTagID int, " +
                "MaxIncomeAmount decimal(10, 2)," +
                "MaxExpendTagID int," +
                "MaxExpendAmount decimal(10,2)," +
                "DeleteFlag tinyint DEFAULT(0)," +
                "InputTime long" +
                ")");

        //标签表
        db.execSQL("create table IF NOT EXISTS SFATag(" +
                "id integer primary key," +
                "parent_id int NOT NULL," +
                "name varchar(80)," +
                "parent_name varchar(80)," +
                "pinyin varchar(90)," +
                "type int," +
                "pinyin_length int," +
                "string_length int," +
                "tagIcon varchar(100)," +
                "created_time datetime," +
                "updated_time datetime" +
                ")");

        /*-----------------------------------------------------------------------------------------------
         | --- 创建流水预算相关表
         ----------------------------------------------------------------------------------------------*/
        createBudgetTables(db);

        /*
        本地记账标签表
         */
        db.execSQL("CREATE TABLE IF NOT EXISTS MibeTixTag("
                + "id INTEGER PRIMARY KEY, "
                + "serverId INT NOT NULL DEFAULT (0), "
                + "name VARCHAR (80), "
                //1为收入，2为支出
                + "type INT CHECK ("
                + "type == 1 OR "
                + "type == 2), "
                //1为系统标签
                + "systemLabel INT CHECK ("
                + "systemLabel == 0 OR "
                + "systemLabel == 1) DEFAULT (0), "
                //系统标签图标
                + "tagIcon VARCHAR (100), "
                //自定义标签图标，本地路径
                + "customTagImage VARCHAR (100), "
                //自定义标签图标，服务器路径
                + "serverCustomTagImage VARCHAR (100), "
                + "createTime LONG, "
                + "modifyTime LONG"
                + ")");


        //计划表
        db.execSQL("create table IF NOT EXISTS [Plan](" +
                "PlanID integer primary key autoincrement," +
                "SID int NOT NULL," +
                "UserID int NOT NULL," +
                "PlanTitle varchar(100)," +
                "Finish tinyint," +
                "StartTime long," +
                "EndTime long," +
                "InsertTime long," +
                "GroupId varchar(255)," +
                "DeleteFlag tinyint DEFAULT(0)" +
                ")");

        //计划任务表
        db.execSQL("create table IF NOT EXISTS Plan_Task(" +
                "TaskID integer primary key autoincrement," +
                "SID int NOT NULL," +
                "S_PlanID int NOT NULL," +
                "PlanID int NOT NULL," +
                "TaskContent varchar(1000)," +
                "EmergencyState tinyint," +
                "Finish tinyint," +
                "StartTime long," +
                "EndTime long," +
                "InsertTime long," +
                "UpdateTime long," +
                "DeleteFlag tinyint DEFAULT(0)" +
                ")");

        //计划任务提醒表
        db.execSQL("create table IF NOT EXISTS Task_Remind(" +
                "RemindID integer primary key autoincrement," +
                "TaskID int NOT NULL," +
                "SID int NOT NULL," +
                "S_TaskID int NOT NULL," +
                "RemindSwitch tinyint," +
                "RemindMode tinyint," +
                "IntervalMode tinyint," +
                "DayOfMonth tinyint," +
                "AdvanceDays tinyint," +
                "ExpireReminderTime long," +
                "RepeatReminderTime long," +
                "RepeatDate varchar(20)," +
                "InsertTime long," +
                "UpdateTime long," +
                "DeleteFlag tinyint" +
                ")");

        //添加图片
        db.execSQL("create table IF NOT EXISTS Task_Image(" +
                "ImageID integer primary key autoincrement," +
                "SID int NOT NULL," +
                "S_TaskID int NOT NULL," +
                "ImagePath varchar(100)," +
                "ServerPath varchar(100)," +
                "TaskID int NOT NULL," +
                "ImageRecognition varchar(1000)," +
                "ImageFormat varchar(10)," +
                "InsertTime long," +
                "DeleteFlag tinyint DEFAULT(0)," +
                "ImageWidth int," +
                "ImageHeight int" +
                ")");

        //任务内容
        db.execSQL("create table IF NOT EXISTS Task_Content(" +
                "ContentID integer primary key autoincrement," +
                "SID int NOT NULL," +
                "S_TaskID int NOT NULL," +
                "Content text," +
                "TaskID int NOT NULL," +
                "InsertTime long," +
                "DeleteFlag tinyint" +
                ")");

        //添加录音
        db.execSQL("create table IF NOT EXISTS Task_Voice(" +
                "VoiceID integer primary key autoincrement," +
                "SID int NOT NULL," +
                "S_TaskID NOT NULL," +
                "VoicePath varchar(100)," +
                "ServerPath varchar(100)," +
                "TaskID int NOT NULL," +
                "VoiceRecognition text," +
                "VoiceFormat varchar(10)," +
                "InsertTime long," +
                "DeleteFlag tinyint DEFAULT(0)," +
                "Seconds int," +
                "RealPath varchar(1000)" +
                ")");

        //添加附件
        db.execSQL("create table IF NOT EXISTS Task_Attachment(" +
                "AttachmentID integer primary key autoincrement," +
                "SID int NOT NULL," +
                "S_TaskID int NOT NULL," +
                "AttachmentPath varchar(1000)," +
                "TaskID int," +
                "AttachmentFormat varchar(10)," +
                "InsertTime long," +
                "DeleteFlag tinyint DEFAULT(0)" +
                ")");

        //任务参与人
        db.execSQL("create table IF NOT EXISTS Task_Executor(" +
                "ExecutorID integer primary key autoincrement," +
                "SID int NOT NULL," +
                "S_TaskID int NOT NULL," +
                "UserID int," +
                "TaskID int," +
                "ExecutorFinish tinyint," +
                "InsertTime long," +
                "UpdateTime long," +
                "DeleteFlag tinyint DEFAULT(0)," +
                "ExecutorPhoto varchar(50)," +
                "ExecutorNickname varchar(20)," +
                "ExecutorMobile varchar(20)" +
                ")");

        //任务留言表
        db.execSQL("create table IF NOT EXISTS Task_Message(" +
                "MessageID integer primary key autoincrement," +
                "SID int NOT NULL," +
                "S_TaskID int NOT NULL," +
                "UserID int NOT NULL," +
                "TaskID int NOT NULL," +
                "MessageContent varchar(1000)," +
                "MessageType tinyint," +
                "ReadFlag tinyint," +
                "InsertTime long," +
                "DeleteFlag tinyint DEFAULT(0)," +
                "UserPhoto varchar(50)," +
                "UserNickName varchar(50)," +
                "Message_sr_type int" +
                ")");

        //留言图片表
        db.execSQL("create table IF NOT EXISTS Message_Image(" +
                "ImageID integer primary key autoincrement," +
                "SID int NOT NULL," +
                "S_MessageID int NOT NULL," +
                "ImagePath varchar(100)," +
                "ServerPath varchar(100)," +
                "RealPath varchar(100)," +
                "MessageID int," +
                "ImageRecognition varchar(1000)," +
                "ImageFormat varchar(10)," +
                "ImageName varchar(10)," +
                "ImageSize varchar(10)," +
                "InsertTime long," +
                "DeleteFlag tinyint DEFAULT(0)," +
                "ImageWidth int," +
                "ImageHeight int" +
                ")");

        //留言录音表
        db.execSQL("create table IF NOT EXISTS Message_Voice(" +
                "VoiceID integer primary key autoincrement," +
                "SID int NOT NULL," +
                "S_MessageID int NOT NULL," +
                "VoicePath varchar(100)," +
                "ServerPath varchar(100)," +
                "RealPath varchar(100)," +
                "MessageID int," +
                "VoiceRecognition text," +
                "VoiceFormat varchar(10)," +
                "VoiceSize varchar(10)," +
                "InsertTime long," +
                "DeleteFlag tinyint DEFAULT(0)" +
                ")");

        //留言附件表
        db.execSQL("create table IF NOT EXISTS Message_Attachment(" +
                "AttachmentID integer primary key autoincrement," +
                "SID int NOT NULL," +
                "S_MessageID int NOT NULL," +
                "AttachmentPath varchar(100)," +
                "MessageID int," +
                "AttachmentFormat varchar(10)," +
                "InsertTime long," +
                "DeleteFlag tinyint DEFAULT(0)" +
                ")");

        //同步映射表
        db.execSQL("create table IF NOT EXISTS Sync_Map(" +
                "ID integer primary key autoincrement," +
                "userID int NOT NULL," +
                "SID int," +
                "CID int NOT NULL," +
                "TableName varchar(100)," +
                "OperateType int NOT NULL," +
                "MarkTime long NOT NULL," +
                "DeleteFlag tinyint DEFAULT(0)" +
                ")");

        //同步版本号
        db.execSQL("create table IF NOT EXISTS Sync_Version(" +
                "_id integer primary key autoincrement," +
                "versionNo long NOT NULL" +
                ")");

        //计划任务与服务器数据的ID映射表
        db.execSQL("create table IF NOT EXISTS TaskRelation_Map(" +
                "ID integer primary key autoincrement," +
                "Task_ID int," +
                "S_TaskID int," +
                "Sponsor_ID int," +
                "FirstLogin int" +
                ")");

        //计划任务表对应的发起人表
        db.execSQL("create table IF NOT EXISTS Sponsor(" +
                "ID integer primary key autoincrement," +
                "SID int NOT NULL," +
                "UserID int," +
                "SponsorPortrait varchar(50)," +
                "Nickname varchar(20)," +
                "S_PlanID int NOT NULL," +
                "PlanID int NOT NULL," +
                "InsertTime long," +
                "UpdateTime long" +
                ")");

        //闹钟
        db.execSQL("create table IF NOT exists Alarm(" +
                "_id integer primary key autoincrement," +
                "SID int NOT NULL," +
                "userID int," +
                "subject varchar(100)," +
                "content varchar(1000)," +
                "remind_switch tinyint," +
                "remind_type tinyint," +
                "createtime bigint," +
                "modifytime bigint," +
                "isexecuter tinyint," +
                "relation_id integer," +
                "relation_type tinyint," +
                "outdate tinyint," +
                "DeleteFlag tinyint DEFAULT(0)," +
                "version integer" +
                ")");

        //闹钟提醒时间
        db.execSQL("create table IF NOT exists AlarmTime(" +
                "_id integer primary key autoincrement," +
                "SID int NOT NULL," +
                "alarm_id integer," +
                "remind_time bigint," +
                "DeleteFlag tinyint" +
                ")");

        //图片表，包括网络图册的网络路径和相册的图册地址
        db.execSQL("create table IF NOT exists PhotoAlbum(" +
                "_id integer primary key autoincrement," +
                "photoId int NOT NULL," +
                "photoType tinyint," +
                "photoPath varchar(100)," +
                "serverPath text," +
                "userID int," +
                "DeleteFlag tinyint DEFAULT(0)," +
                "year int," +
                "month int," +
                "day int," +
                "latitude double," +
                "longitude double," +
                "insertTime long," +
                "resourceType int DEFAULT(0)," +
                "documentName varchar(200)" +
                ")");

        //日记表
        db.execSQL("create table IF NOT exists Diary(" +
                "DiaryID integer primary key autoincrement," +
                "SID int NOT NULL," +
                "UserID int NOT NULL," +
                "Address varchar(100)," +
                "Weather text," +
                "MapX varchar(20)," +
                "MapY varchar(20)," +
                "InsertTime long," +
                "UpdateTime long," +
                "FavoriteFlag tinyint," +
                "Stencil int," +
                "Content text," +
                "TextContent text," +
                "IsShowDate tinyint DEFAULT(0)," +
                "motto varchar(200)," +
                "bgMusic varchar(110)," +
                "onlineMusic TEXT," +
                "userMusic TEXT," +
                "TitleFont varchar(10)," +
                "TitleColor varchar(10)," +
                "isShorthand tinyint DEFAULT (0)," +
                "shorthandType tinyint DEFAULT (0)," +
                "top int DEFAULT(0), " +
                "bgSkinId int," +
                "bgSkinServerId int ," +
                "topTime long DEFAULT(0)," +
                "bgSkinAlpha REAL DEFAULT(0.25)," +
                "fontColor varchar(20)" +
                ")");

        //日记内容表
        db.execSQL("create table IF NOT exists Diary_Content(" +
                "ContentID integer primary key autoincrement," +
                "SID int NOT NULL," +
                "Content text," +
                "DiaryID int NOT NULL," +
                "S_DiaryID int NOT NULL," +
                "InsertTime long," +
                "UpdateTime long" +
                ")");

        //日记图片表
        db.execSQL("create table IF NOT exists Diary_Image(" +
                "ImageID integer primary key autoincrement," +
                "SID int NOT NULL," +
                "ImagePath varchar(100)," +
                "ServerPath varchar(100)," +
                "DiaryID int NOT NULL," +
                "S_DiaryID int NOT NULL," +
                "ImageRecognition varchar(1000)," +
                "ImageFormat varchar(10)," +
                "InsertTime long," +
                "ImageWidth int," +
                "ImageHeight int," +
                "ClientPreview varchar(100)," +
                "ServerPreview varchar(100)," +
                "ContentJson text," +
                "ImageLength long," +
                "ModifyTime long, " +
                "longitude DOUBLE DEFAULT(0), " +
                "latitude DOUBLE DEFAULT(0), " +
                "address varchar(200), " +
                "poiName varchar(50), " +
                "hdFlag INTEGER DEFAULT(0)" +
                ")");

        //日记音频表
        db.execSQL("create table IF NOT EXISTS Diary_Voice(" +
                "VoiceID integer primary key autoincrement," +
                "SID int NOT NULL," +
                "VoicePath varchar(100)," +
                "ServerPath varchar(100)," +
                "DiaryID int NOT NULL," +
                "S_DiaryID int NOT NULL," +
                "VoiceRecognition text," +
                "VoiceFormat varchar(10)," +
                "VoiceSeconds int," +
                "InsertTime long" +
                ")");

        //视频表
        db.execSQL("create table IF NOT EXISTS Diary_Video(" +
                "VideoID integer primary key autoincrement," +
                "SID int NOT NULL," +
                "ClientFilename varchar(100)," +
                "ServerFileName varchar(100)," +
                "ClientPreview varchar(100)," +
                "ServerPreview varchar(100)," +
                "DiaryID int," +
                "S_DiaryID int," +
                "DeleteFlag tinyint DEFAULT(0)," +
                "Width int," +
                "Height int," +
                "InsertTime long," +
                "ContentJson text," +
                "VideoLength long," +
                "ModifyTime long, " +
                "longitude DOUBLE DEFAULT(0), " +
                "latitude DOUBLE DEFAULT(0), " +
                "address varchar(200), " +
                "poiName varchar(50)" +
                ")");

        // Same Diary_Skins definition as step 17.
        db.execSQL("create table IF NOT EXISTS Diary_Skins(" +
                "id integer primary key autoincrement," +
                "serverId int ," +
                "clientName varchar(100)," +
                "serverName varchar(100)," +
                "deleteFlag tinyint," +
                "createTime long," +
                "modifyTime long" +
                ")");

        //展示默认信息
        db.execSQL("create table IF NOT EXISTS Index_DefaultInfo(" +
                "_id integer primary key autoincrement," +
                "title varchar(100)," +
                "summary varchar(1000)," +
                "imagePath varchar(1000)," +
                "backgroundImage varchar(1000)," +
                "textColor varchar(20)" +
                ")");

        //黄历表
        db.execSQL("create table IF NOT EXISTS Almanac(" +
                "id integer primary key," +
                "chineseEra varchar(50)," +
                "lunarCalendar varchar(50)," +
                "chineseZodiac varchar(10)," +
                "solarTerm varchar(50)," +
                "appropriate varchar(200)," +
                "avoid varchar(200)," +
                "getGregorianFestival varchar(50)," +
                "almanacDate varchar(10)" +
                ")");

        //上传失败的文件
        db.execSQL("create table IF NOT EXISTS UploadFailedFiles(" +
                "id integer primary key," +
                "fileName varchar(100)," +
                "filePath varchar(100)," +
                "insertTime long" +
                ")");

        //搜索历史记录
        db.execSQL("create table IF NOT EXISTS SearchHistory(" +
                "id integer primary key autoincrement," +
                "userID int," +
                "name varchar(50)," +
                "type int NOT NULL," +
                "insertTime long" +
                ")");

        //普通笔记本数据表
        db.execSQL("CREATE TABLE NoteBook( " +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "serverId INTEGER DEFAULT (0) NOT NULL," +
                "userId INTEGER DEFAULT (0) NOT NULL, " +
                "name VARCHAR (50) NOT NULL, " +
                "systemCover VARCHAR (200), " +
                "customCover VARCHAR (200), " +
                "serverCustomCover VARCHAR (200), " +
                "open INT CHECK (open = 0 OR open = 1) DEFAULT (0), " +
                "readPassword INT CHECK (readPassword = 0 OR readPassword = 1) DEFAULT (0), " +
                "orderBy INT CHECK (orderBy = 0 OR orderBy = 1) DEFAULT (0), " +
                "defaultBook INT CHECK (defaultBook = 0 OR defaultBook = 1) DEFAULT (0)," +
                "bookType INT CHECK (bookType = 0 OR bookType = 1 OR bookType = 2 OR bookType = 3 OR bookType = 4) DEFAULT (0), " +
                "createTime LONG DEFAULT (0), " +
                "modifyTime LONG DEFAULT (0)" +
                ");");

        //笔记和笔记本关联数据表
        db.execSQL("CREATE TABLE IF NOT EXISTS Notes_NoteBook( " +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "serverId INTEGER DEFAULT (0), " +
                "noteId INTEGER DEFAULT (0), " +
                "serverNoteId INTEGER DEFAULT (0), " +
                "noteBookId INTEGER DEFAULT (0), " +
                "serverNoteBookId INTEGER DEFAULT (0)," +
                "noteChapter VARCHAR (200)," +
                "sortTime BIGINT DEFAULT (0)" +
                ");");

        //日记本数据表
        db.execSQL("CREATE TABLE WelraRex( " +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "serverId INTEGER DEFAULT (0) NOT NULL," +
                "userId INTEGER DEFAULT (0) NOT NULL, " +
                "name VARCHAR (50) NOT NULL, " +
                "systemCover VARCHAR (200), " +
                "customCover VARCHAR (200), " +
                "serverCustomCover VARCHAR (200), " +
                "open INT CHECK (open = 0 OR open = 1) DEFAULT (0), " +
                "readPassword INT CHECK (readPassword = 0 OR readPassword = 1) DEFAULT (0), " +
                "orderBy INT CHECK (orderBy = 0 OR orderBy = 1) DEFAULT (0), " +
                "createTime LONG DEFAULT (0), " +
                "modifyTime LONG DEFAULT (0)" +
                ");");

        //日记和日记本关联数据表
        db.execSQL("CREATE TABLE Diary_WelraRex( " +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "serverId INTEGER DEFAULT (0), " +
                "diaryId INTEGER DEFAULT (0), " +
                "serverDiaryId INTEGER DEFAULT (0), " +
                "welraRexId INTEGER DEFAULT (0), " +
                "serverWelraRexId INTEGER DEFAULT (0)," +
                "diaryChapter VARCHAR (200)," +
                "sortTime BIGINT DEFAULT (0)" +
                ");");

        // Same MibeTixBook layout as step 11. It is created here without IF NOT EXISTS because the
        // file is new.
        db.execSQL("CREATE TABLE MibeTixBook( " +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "serverId INTEGER DEFAULT (0)," +
                "userId int, " +
                "name TEXT, " +
                "createTime LONG DEFAULT (0), " +
                "modifyTime LONG DEFAULT (0)" +
                ");");

        // Favorite and FavoriteGroup match step 3, including the REPLACE rule on FavoriteGroup's
        // customGroupId and createTime pair.
        db.execSQL("CREATE TABLE Favorite (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "sid int NOT NULL," +
                "userID int NOT NULL," +
                "customGroupId INTEGER," +
                "sCustomGroupId INTEGER," +
                "type INTEGER," +
                "contentJson TEXT NOT NULL," +
                "createTime long," +
                "modifyTime long" +
                ");");

        db.execSQL("CREATE TABLE FavoriteGroup (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "sid int NOT NULL," +
                "userID int NOT NULL," +
                "createTime long," +
                "customGroupId INTEGER," +
                "localCount INTEGER," +
                "modifyTime long," +
                "name varchar(100)," +
                "totalCount INTEGER," +
                "UNIQUE ( customGroupId, createTime )  ON CONFLICT REPLACE" +
                ");");

        // The address and route tables match the definitions in step 10.
        db.execSQL("create table IF NOT EXISTS CommonAddress(" +
                "id integer primary key autoincrement," +
                "sid INTEGER DEFAULT (0)," +
                "userId int," +
                "addressType int," +
                "dataType int DEFAULT(0)," +
                "longitude DOUBLE DEFAULT(0), " +
                "latitude DOUBLE DEFAULT(0)," +
                "addressName varchar(100)," +
                "showHomeFlag int DEFAULT(0), " +
                "createTime LONG DEFAULT (0), " +
                "modifyTime LONG DEFAULT (0)" +
                ")");

        db.execSQL("create table IF NOT EXISTS CommonAddressRouteType(" +
                "id integer primary key autoincrement," +
                "sid INTEGER DEFAULT (0)," +
                "commonAddressId int," +
                "commonAddressServerId int," +
                "routeTypeId int" +
                ")");

        db.execSQL("create table IF NOT EXISTS RouteSearchHistory(" +
                "id integer primary key autoincrement," +
                "userId int," +
                "startLatitude DOUBLE DEFAULT(0), " +
                "startLongitude DOUBLE DEFAULT(0)," +
                "endLatitude DOUBLE DEFAULT(0), " +
                "endLongitude DOUBLE DEFAULT(0)," +
                "startAddressName varchar(100)," +
                "endAddressName varchar(100)," +
                "routeType int," +
                "insertTime long" +
                ")");

        // 待办事项列表
        db.execSQL("CREATE TABLE IF NOT EXISTS TodoList( " +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "serverId INTEGER DEFAULT (0), " +
                "noteId INTEGER DEFAULT (0) NOT NULL ON CONFLICT ROLLBACK, " +
                "serverNoteId INTEGER DEFAULT (0), " +
                "userId INTEGER NOT NULL ON CONFLICT ROLLBACK, " +
                "title TEXT, " +
                "createTime BIGINT, " +
                "modifyTime BIGINT" +
                ");");

        //待办事项
        db.execSQL("CREATE TABLE IF NOT EXISTS Todo( " +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "serverId INTEGER DEFAULT (0), " +
                "parentId INTEGER, " +
                "serverParentId INTEGER, " +
                "todoListId INTEGER NOT NULL ON CONFLICT ROLLBACK, " +
                "serverTodoListId INTEGER DEFAULT (0), " +
                "voiceFileName VARCHAR (100), " +
                "serverVoiceFileName VARCHAR (100), " +
                "voiceDuration VARCHAR (100), " +
                "content TEXT NOT NULL ON CONFLICT ROLLBACK, " +
                "normalDateTime BIGINT DEFAULT (0), " +
                "normalType INTEGER CHECK (normalType >= 0 AND normalType <= 3) DEFAULT (0), " +
                "customDateTime BIGINT DEFAULT (0), " +
                "fontName VARCHAR (50), " +
                "textColor VARCHAR (20), " +
                "priorityLevel INTEGER CHECK (priorityLevel >= 0 AND priorityLevel <= 3) DEFAULT (0), " +
                "status INTEGER CHECK (status >= 0 AND status <= 1) DEFAULT (0), " +
                "createTime BIGINT, " +
                "modifyTime BIGINT" +
                ");");

        // 待办评论
        db.execSQL("CREATE TABLE IF NOT EXISTS TodoComment( " +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "serverId INTEGER DEFAULT (0), " +
                "todoId INTEGER NOT NULL ON CONFLICT ROLLBACK, " +
                "serverTodoId INTEGER DEFAULT (0), " +
                "content TEXT NOT NULL ON CONFLICT ROLLBACK, " +
                "createTime BIGINT, " +
                "modifyTime BIGINT" +
                ");");

        /*----------------------------------------------------------------------------------
         | --- 创建姨妈记笔记相关的表
         ----------------------------------------------------------------------------------*/
        createAuntCycleTables(db);

          /*----------------------------------------------------------------------------------
         | --- 创建课程表相关的表
         ----------------------------------------------------------------------------------*/
        createScheduleAndLessonTables(db);

        /*-----------------------------------------------------------------------------
         | + 创建个人档案所需的数据表
         ------------------------------------------------------------------------------*/
        createPersonalTables(db);

        //货币表
        db.execSQL("CREATE TABLE IF NOT EXISTS MibeTixCurrency (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "name TEXT NOT NULL," +
                "code TEXT," +
                "symbol TEXT," +
                "indexKey TEXT," +
                "hot INTEGER CHECK (0 OR 1) DEFAULT (0)," +
                "commonUse INTEGER CHECK (0 OR 1) DEFAULT (0)" +
                ");");

        //记账资金账户信息表
        db.execSQL("CREATE TABLE IF NOT EXISTS MibeTixFundInfo (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "serverId INTEGER DEFAULT (0), " +
                "defaultId INTEGER DEFAULT (0), " +
                "name TEXT, " +
                "bankCard TEXT, " +
                "bankInfo TEXT, " +
                "category TEXT, " +
                "type INTEGER, " +
                "accountOpeningAgency TEXT, " +
                "money [DOUBLE PRECISION] DEFAULT (0)," +
                "common INTEGER CHECK (0 OR 1) DEFAULT (0), " +
                "balanceAdjustmentRecords TEXT, " +
                "createTime LONG DEFAULT (0), " +
                "modifyTime LONG DEFAULT (0)" +
                ");");

        //资金账户信息表的分组
        db.execSQL("CREATE TABLE IF NOT EXISTS MibeTixFundInfoCategory (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                //例如：支付宝余额、支付宝（花呗、借呗）
                "name TEXT NOT NULL," +
                "type INTEGER DEFAULT (0)," +
                "version INTEGER DEFAULT (0)" +
                ");");

        String sqlSelect = "select count(*) count from CategoryTags";
        // The cursor holds the single row of count(*), read by column index 0.
        Cursor cursor = db.rawQuery(sqlSelect, null);
        if (cursor.moveToNext()) {
            int count = cursor.getInt(0);

            if (count <= 0) {
                // Format template for the tag seed. The fourth placeholder sits inside 'tag_%s',
                // so passing "7" stores TagImgName tag_7, the same name step 5 writes in its loop.
                String tagSql = "INSERT INTO [CategoryTags] ([TagID], [SID], [TagName],[TagImgName], [ParentId], [UserID], [InsertTime], [UpdateTime]) VALUES (%s,%s, '%s' , 'tag_%s', %s, %s, %s,%s)";

                // Tags 1 to 5 are top level, with ParentId 0. Each timestamp comes from its own
                // call to DateUtils3.getCurrentMillis.
                db.execSQL(String.format(tagSql, 1, 1, "生活", "1", 0, 0, DateUtils3.getCurrentMillis(), DateUtils3.getCurrentMillis()));
                db.execSQL(String.format(tagSql, 2, 2, "工作", "2", 0, 0, DateUtils3.getCurrentMillis(), DateUtils3.getCurrentMillis()));
                db.execSQL(String.format(tagSql, 3, 3, "情感", "3", 0, 0, DateUtils3.getCurrentMillis(), DateUtils3.getCurrentMillis()));
                db.execSQL(String.format(tagSql, 4, 4, "其它", "4", 0, 0, DateUtils3.getCurrentMillis(), DateUtils3.getCurrentMillis()));
                db.execSQL(String.format(tagSql, 5, 5, "分享", "5", 0, 0, DateUtils3.getCurrentMillis(), DateUtils3.getCurrentMillis()));

                // Tags 6 to 13 have ParentId 1, making them children of the first top-level tag.
                db.execSQL(String.format(tagSql, 6, 6, "购物", "6", 1, 0, DateUtils3.getCurrentMillis(), DateUtils3.getCurrentMillis()));
                db.execSQL(String.format(tagSql, 7, 7, "旅游", "7", 1, 0, DateUtils3.getCurrentMillis(), DateUtils3.getCurrentMillis()));
                db.execSQL(String.format(tagSql, 8, 8, "休闲", "8", 1, 0, DateUtils3.getCurrentMillis(), DateUtils3.getCurrentMillis()));
                db.execSQL(String.format(tagSql, 9, 9, "聚会", "9", 1, 0, DateUtils3.getCurrentMillis(), DateUtils3.getCurrentMillis()));
                db.execSQL(String.format(tagSql, 10, 10, "教育", "10", 1, 0, DateUtils3.getCurrentMillis(), DateUtils3.getCurrentMillis()));
                db.execSQL(String.format(tagSql, 11, 11, "美食", "11", 1, 0, DateUtils3.getCurrentMillis(), DateUtils3.getCurrentMillis()));
                db.execSQL(String.format(tagSql, 12, 12, "房屋", "12", 1, 0, DateUtils3.getCurrentMillis(), DateUtils3.getCurrentMillis()));
                db.execSQL(String.format(tagSql, 13, 13, "家居", "13", 1, 0, DateUtils3.getCurrentMillis(), DateUtils3.getCurrentMillis()));

                // Tags 14 to 21 are children of tag 2.
                db.execSQL(String.format(tagSql, 14, 14, "加班", "14", 2, 0, DateUtils3.getCurrentMillis(), DateUtils3.getCurrentMillis()));
                db.execSQL(String.format(tagSql, 15, 15, "出差", "15", 2, 0, DateUtils3.getCurrentMillis(), DateUtils3.getCurrentMillis()));
                db.execSQL(String.format(tagSql, 16, 16, "开会", "16", 2, 0, DateUtils3.getCurrentMillis(), DateUtils3.getCurrentMillis()));
                db.execSQL(String.format(tagSql, 17, 17, "收获", "17", 2, 0, DateUtils3.getCurrentMillis(), DateUtils3.getCurrentMillis()));
                db.execSQL(String.format(tagSql, 18, 18, "计划", "18", 2, 0, DateUtils3.getCurrentMillis(), DateUtils3.getCurrentMillis()));
                db.execSQL(String.format(tagSql, 19, 19, "财务", "19", 2, 0, DateUtils3.getCurrentMillis(), DateUtils3.getCurrentMillis()));
                db.execSQL(String.format(tagSql, 20, 20, "文书", "20", 2, 0, DateUtils3.getCurrentMillis(), DateUtils3.getCurrentMillis()));
                db.execSQL(String.format(tagSql, 21, 21, "后勤", "21", 2, 0, DateUtils3.getCurrentMillis(), DateUtils3.getCurrentMillis()));

                // Tags 22 to 29 are children of tag 3.
                db.execSQL(String.format(tagSql, 22, 22, "亲情", "22", 3, 0, DateUtils3.getCurrentMillis(), DateUtils3.getCurrentMillis()));
                db.execSQL(String.format(tagSql, 23, 23, "爱情", "23", 3, 0, DateUtils3.getCurrentMillis(), DateUtils3.getCurrentMillis()));
                db.execSQL(String.format(tagSql, 24, 24, "暧昧", "24", 3, 0, DateUtils3.getCurrentMillis(), DateUtils3.getCurrentMillis()));
                db.execSQL(String.format(tagSql, 25, 25, "友情", "25", 3, 0, DateUtils3.getCurrentMillis(), DateUtils3.getCurrentMillis()));
                db.execSQL(String.format(tagSql, 26, 26, "激情", "26", 3, 0, DateUtils3.getCurrentMillis(), DateUtils3.getCurrentMillis()));
                db.execSQL(String.format(tagSql, 27, 27, "失落", "27", 3, 0, DateUtils3.getCurrentMillis(), DateUtils3.getCurrentMillis()));
                db.execSQL(String.format(tagSql, 28, 28, "无聊", "28", 3, 0, DateUtils3.getCurrentMillis(), DateUtils3.getCurrentMillis()));
                db.execSQL(String.format(tagSql, 29, 29, "开心", "29", 3, 0, DateUtils3.getCurrentMillis(), DateUtils3.getCurrentMillis()));

                // Tag 30 is the only child of tag 4, and tag 5 has none. TagID is AUTOINCREMENT,
                // and SQLite records the largest id written even when it is given explicitly, so
                // the next tag inserted without an id gets 31.
                db.execSQL(String.format(tagSql, 30, 30, "提醒", "30", 4, 0, DateUtils3.getCurrentMillis(), DateUtils3.getCurrentMillis()));
            }
        }
        // Closed after the seed block, whether or not it ran.
        cursor.close();

        // Same MibeTixTag rows as upgrade step 9, but only into an empty table.
        String mibeTixTagCountSql = "select count(*) count from MibeTixTag";
        Cursor mibeTixTagCursor = db.rawQuery(mibeTixTagCountSql, null);
        if (mibeTixTagCursor.moveToNext()) {
            int count = mibeTixTagCursor.getInt(0);

            if (count <= 0) {
                // Same template as step 9, writing its 23 rows only into an empty table, so an
                // existing tag set is left as it is.
                String tagSql = "INSERT INTO MibeTixTag([id],serverId,[name],[type],systemLabel,tagIcon,createTime,modifyTime) VALUES (%s,%s,'%s',%s,%s,'%s',%s,%s)";
                db.execSQL(String.format(tagSql, 1, 1, "工资", 1, 1, "kz_tag_icon_20", DateUtils3.getCurrentMillis(), DateUtils3.getCurrentMillis()));
                db.execSQL(String.format(tagSql, 3, 3, "存钱", 1, 1, "kz_tag_icon_22", DateUtils3.getCurrentMillis(), DateUtils3.getCurrentMillis()));
                db.execSQL(String.format(tagSql, 4, 4, "奖金", 1, 1, "kz_tag_icon_23", DateUtils3.getCurrentMillis(), DateUtils3.getCurrentMillis()));
                db.execSQL(String.format(tagSql, 5, 5, "外快", 1, 1, "kz_tag_icon_24", DateUtils3.getCurrentMillis(), DateUtils3.getCurrentMillis()));
                db.execSQL(String.format(tagSql, 6, 6, "报销", 1, 1, "kz_tag_icon_25", DateUtils3.getCurrentMillis(), DateUtils3.getCurrentMillis()));
                db.execSQL(String.format(tagSql, 7, 7, "财富", 1, 1, "kz_tag_icon_21", DateUtils3.getCurrentMillis(), DateUtils3.getCurrentMillis()));
                // The last income tag, id 1593. As in step 9, ids are not contiguous, and the key
                // without AUTOINCREMENT gives the next tag 1595 once 1594 below is written.
                db.execSQL(String.format(tagSql, 1593, 1593, "其它", 1, 1, "kz_tag_icon_27", DateUtils3.getCurrentMillis(), DateUtils3.getCurrentMillis()));

                db.execSQL(String.format(tagSql, 8, 8, "餐饮", 2, 1, "kz_tag_icon_28", DateUtils3.getCurrentMillis(), DateUtils3.getCurrentMillis()));
                db.execSQL(String.format(tagSql, 9, 9, "购物", 2, 1, "kz_tag_icon_29", DateUtils3.getCurrentMillis(), DateUtils3.getCurrentMillis()));
                db.execSQL(String.format(tagSql, 11, 11, "交通", 2, 1, "kz_tag_icon_31", DateUtils3.getCurrentMillis(), DateUtils3.getCurrentMillis()));
                db.execSQL(String.format(tagSql, 12, 12, "娱乐", 2, 1, "kz_tag_icon_32", DateUtils3.getCurrentMillis(), DateUtils3.getCurrentMillis()));
                db.execSQL(String.format(tagSql, 13, 13, "人情", 2, 1, "kz_tag_icon_33", DateUtils3.getCurrentMillis(), DateUtils3.getCurrentMillis()));
                db.execSQL(String.format(tagSql, 14, 14, "水电气", 2, 1, "kz_tag_icon_34", DateUtils3.getCurrentMillis(), DateUtils3.getCurrentMillis()));
                db.execSQL(String.format(tagSql, 15, 15, "通讯", 2, 1, "kz_tag_icon_35", DateUtils3.getCurrentMillis(), DateUtils3.getCurrentMillis()));
                db.execSQL(String.format(tagSql, 16, 16, "教育", 2, 1, "kz_tag_icon_36", DateUtils3.getCurrentMillis(), DateUtils3.getCurrentMillis()));
                db.execSQL(String.format(tagSql, 17, 17, "宠物", 2, 1, "kz_tag_icon_37", DateUtils3.getCurrentMillis(), DateUtils3.getCurrentMillis()));
                db.execSQL(String.format(tagSql, 18, 18, "投资", 2, 1, "kz_tag_icon_38", DateUtils3.getCurrentMillis(), DateUtils3.getCurrentMillis()));
                db.execSQL(String.format(tagSql, 19, 19, "医药", 2, 1, "kz_tag_icon_39", DateUtils3.getCurrentMillis(), DateUtils3.getCurrentMillis()));
                db.execSQL(String.format(tagSql, 21, 21, "家居", 2, 1, "kz_tag_icon_41", DateUtils3.getCurrentMillis(), DateUtils3.getCurrentMillis()));
                db.execSQL(String.format(tagSql, 22, 22, "差旅费", 2, 1, "kz_tag_icon_42", DateUtils3.getCurrentMillis(), DateUtils3.getCurrentMillis()));
                db.execSQL(String.format(tagSql, 24, 24, "还贷", 2, 1, "kz_tag_icon_44", DateUtils3.getCurrentMillis(), DateUtils3.getCurrentMillis()));
                db.execSQL(String.format(tagSql, 25, 25, "房租", 2, 1, "kz_tag_icon_45", DateUtils3.getCurrentMillis(), DateUtils3.getCurrentMillis()));
                // 1594 closes the expenditure set and is the largest seeded id.
                db.execSQL(String.format(tagSql, 1594, 1594, "其它", 2, 1, "kz_tag_icon_46", DateUtils3.getCurrentMillis(), DateUtils3.getCurrentMillis()));
            }
        }
        mibeTixTagCursor.close();

        // Seeds one reminder only when MibeTix_Remind is empty.
        String remindCountSql = "select count(*) count from MibeTix_Remind";
        Cursor remindCursor = db.rawQuery(remindCountSql, null);
        if (remindCursor.moveToNext()) {
            int count = remindCursor.getInt(0);

            if (count <= 0) {
                // One default recurring reminder with id 1 goes into an empty MibeTix_Remind.
                // ReminderTime is not in the column list, so it stays NULL; RemindSwitch and
                // DeleteFlag are 0.
                String remindSql = "INSERT INTO [MibeTix_Remind] ([RemindID], [SID], [UserID], [TagID], [AmountType], [Amount], [MonthInterval], [DayOfMonth], [WeekInterval],[DayOfWeek],[IntervalMode],[ReminderFlag],[AdvanceDays],[Remark],[RemindSwitch],[DeleteFlag],[InsertTime],[UpdateTime]) VALUES (1, 0, 0, 24, 0, 1000,1,5,0,0,0,0,2,'信用卡还款',0,0,%s,%s)";
                // TagID 24 in the reminder is the id of an expenditure tag seeded just above. Its
                // two timestamps come from two separate DateUtils3.getCurrentMillis calls.
                db.execSQL(String.format(remindSql, DateUtils3.getCurrentMillis(), DateUtils3.getCurrentMillis()));
            }
        }
        remindCursor.close();

        //素材库
        createMaterialTable(db);

        // MibeTixTemp is created here with the same method step 4 uses.
        createMibeTixTempTable(db);

        // The currencies are written by one multi-row INSERT, so either all 64 rows land or the
        // statement fails as a whole.
        String currencyCountSql = "SELECT COUNT(*) count FROM MibeTixCurrency";
        Cursor currencyCursor = db.rawQuery(currencyCountSql, null);
        if (currencyCursor.moveToNext()) {
            int count = currencyCursor.getInt(0);
            if (count <= 0) {
                // Rows are ordered by indexKey from A to Z, so on this new AUTOINCREMENT table the
                // ids follow that order. Six rows have hot 1, and every row has commonUse 0.
                String currencySql = "INSERT INTO MibeTixCurrency(" +
                        "name," +
                        "code," +
                        "symbol," +
                        "indexKey," +
                        "hot," +
                        "commonUse" +
                        ") VALUES" +
                        "('阿联酋迪拉姆','AED','AED','A',0,0)," +
                        "('澳元','AUD','A$','A',0,0)," +
                        "('澳门元','MOP','PAT','A',0,0)," +
                        "('阿尔及利亚第纳尔','DZD','AD','A',0,0)," +
                        "('阿曼里亚尔','OMR','RO.','A',0,0)," +
                        "('埃及镑','EGP','\uffe1E','A',0,0)," +
                        "('白俄罗斯卢布','BYR','BYR','B',0,0)," +
                        "('巴西雷亚尔','BRL','BRL','B',0,0)," +
                        "('波兰兹罗提','PLN','ZL.','B',0,0)," +
                        "('巴林第纳尔','BHD','BD.','B',0,0)," +
                        "('保加利亚列弗','BGN','Lev.','B',0,0)," +
                        "('冰岛克朗','ISK','I.Kr.','B',0,0)," +
                        "('丹麦克朗','DKK','D.Kr.','D',0,0)," +
                        "('俄罗斯卢布','RUB','Rbs.Rbl.','E',0,0)," +
                        "('菲律宾比索','PHP','Phil.P.','F',0,0)," +
                        "('港元','HKD','HK$','G',1,0)," +
                        "('哥伦比亚比索','COP','Col$','G',0,0)," +
                        "('哥斯达黎加科朗','CRC','\uffe0','G',0,0)," +
                        "('韩元','KRW','\u20a9','H',0,0)," +
                        "('加元','CAD','C$','J',0,0)," +
                        "('捷克克朗','CZK','Kcs.','J',0,0)," +
                        "('柬埔寨瑞尔','KHR','CR.','J',0,0)," +
                        "('克罗地亚库纳','HRK','kn','K',0,0)," +
                        "('卡塔尔里亚尔','QAR','QR.','K',0,0)," +
                        "('科威特第纳尔','KWD','K.D.','K',0,0)," +
                        "('肯尼亚先令','KES','K.Sh','K',0,0)," +
                        "('老挝基普','LAK','K.','L',0,0)," +
                        "('罗马尼亚列伊','RON','L.','L',0,0)," +
                        "('黎巴嫩镑','LBP','\uffe1L.','L',0,0)," +
                        "('离岸人民币','CNH','CNH','L',0,0)," +
                        "('美元','USD','$','M',1,0)," +
                        "('缅甸元','BUK','K.','M',0,0)," +
                        "('马来西亚林吉特','MYR','M.$','M',0,0)," +
                        "('摩洛哥道拉姆','MAD','DH.','M',0,0)," +
                        "('墨西哥元','MXN','Mex.$','M',0,0)," +
                        "('挪威克朗','NOK','N.Kr.','N',0,0)," +
                        "('南非兰特','ZAR','R.','N',0,0)," +
                        "('欧元','EUR','\u20ac','O',1,0)," +
                        "('人民币','CNY','\u00a5','R',1,0)," +
                        "('瑞士法郎','CHF','SF.','R',0,0)," +
                        "('日元','JPY','円','R',0,0)," +
                        "('瑞典克朗','SEK','S.Kr.','R',0,0)," +
                        "('沙特里亚尔','SAR','SAR','S',0,0)," +
                        "('斯里兰卡卢比','LKR','S.Re.','S',0,0)," +
                        "('塞尔维亚第纳尔','RSD','RSD','S',0,0)," +
                        "('泰铢','THB','BT','T',0,0)," +
                        "('坦桑尼亚先令','TZS','T.Sh.','T',0,0)," +
                        "('文莱元','BND','B$','W',0,0)," +
                        "('乌干达先令','UGX','U.Sh.','W',0,0)," +
                        "('新的赞比亚克瓦查','ZMK','ZMK','X',0,0)," +
                        "('叙利亚镑','SYP','\uffe1.S','X',0,0)," +
                        "('新西兰元','NZD','$NZ.','X',0,0)," +
                        "('新土耳其里拉','TRY','YTL','X',0,0)," +
                        "('新加坡元','SGD','S$','X',0,0)," +
                        "('新台币','TWD','TWD','X',1,0)," +
                        "('匈牙利福林','HUF','Ft','X',0,0)," +
                        "('英镑','GBP','\uffe1','Y',1,0)," +
                        "('约旦第纳尔','JOD','J.D.','Y',0,0)," +
                        "('伊拉克第纳尔','IQD','ID','Y',0,0)," +
                        "('越南盾','VND','D.','Y',0,0)," +
                        "('以色列新锡克尔','ILS','ILS','Y',0,0)," +
                        "('印度卢比','INR','INR','Y',0,0)," +
                        "('印尼卢比','IDR','IDR','Y',0,0)," +
                        "('智利比索','CLP','P.','Z',0,0);";
                // Runs only inside the zero-count branch, so reopening an existing database never
                // duplicates currencies.
                db.execSQL(currencySql);
            }
        }
        currencyCursor.close();

        // Four default fund accounts are written only when MibeTixFundInfo is empty.
        String fundInfoCountSql = "SELECT COUNT(*) count FROM MibeTixFundInfo";
        Cursor fundInfoCursor = db.rawQuery(fundInfoCountSql, null);
        if (fundInfoCursor.moveToNext()) {
            int count = fundInfoCursor.getInt(0);
            if (count <= 0) {
                // createTime and modifyTime are fixed constants written inside quotes. A LONG
                // column gets NUMERIC affinity in SQLite, so the quoted digits are stored as
                // integers. The four accounts' constants rise by 10 in defaultId order.
                String myCashSql = String.format("INSERT INTO MibeTixFundInfo (defaultId, name, type, createTime, modifyTime) VALUES (1, '我的现金', 5, '%s', '%s');", 1574126837733L, 1574126837733L);
                db.execSQL(myCashSql);

                // defaultId 2 and 3 also set category to a name that matches one of the type 3
                // rows seeded into MibeTixFundInfoCategory below.
                String wechatBalanceSql = String.format("INSERT INTO MibeTixFundInfo (defaultId, name, category, type, createTime, modifyTime) VALUES (2, '微信余额(零钱)', '微信零钱', 3, '%s', '%s');", 1574126837743L, 1574126837743L);
                db.execSQL(wechatBalanceSql);

                String alipayBalanceSql = String.format("INSERT INTO MibeTixFundInfo (defaultId, name, category, type, createTime, modifyTime) VALUES (3, '支付宝余额', '支付宝余额', 3, '%s', '%s');", 1574126837753L, 1574126837753L);
                db.execSQL(alipayBalanceSql);

                // defaultId 4 is the only seeded account with common 1. Upgrade step 15 looks for
                // exactly this name with common 1 and inserts the same row when it is missing.
                String othersCashSql = String.format("INSERT INTO MibeTixFundInfo (defaultId, name, type, common, createTime, modifyTime) VALUES (4, '他人现金', 5, 1, '%s', '%s');", 1574126837763L, 1574126837763L);
                db.execSQL(othersCashSql);
            }
        }
        fundInfoCursor.close();

        // The category list is seeded only when that table is empty, one INSERT per row.
        String categoryCountSql = "SELECT COUNT(*) count FROM MibeTixFundInfoCategory";
        Cursor categoryCursor = db.rawQuery(categoryCountSql, null);
        if (categoryCursor.moveToNext()) {
            int count = categoryCursor.getInt(0);
            if (count <= 0) {
                // Each statement is rebuilt from the same prefix plus one VALUES tuple, and
                // version is 1 on every row.
                String categorySql = "INSERT INTO MibeTixFundInfoCategory(name,type,version) VALUES";
                categorySql += "('银联在线', 3, 1);";
                db.execSQL(categorySql);

                categorySql = "INSERT INTO MibeTixFundInfoCategory(name,type,version) VALUES";
                categorySql += "('微信零钱', 3, 1);";
                db.execSQL(categorySql);

                categorySql = "INSERT INTO MibeTixFundInfoCategory(name,type,version) VALUES";
                categorySql += "('QQ钱包', 3, 1);";
                db.execSQL(categorySql);

                categorySql = "INSERT INTO MibeTixFundInfoCategory(name,type,version) VALUES";
                categorySql += "('微粒贷', 3, 1);";
                db.execSQL(categorySql);

                categorySql = "INSERT INTO MibeTixFundInfoCategory(name,type,version) VALUES";
                categorySql += "('支付宝余额', 3, 1);";
                db.execSQL(categorySql);

                categorySql = "INSERT INTO MibeTixFundInfoCategory(name,type,version) VALUES";
                categorySql += "('支付宝（余额宝）', 3, 1);";
                db.execSQL(categorySql);

                categorySql = "INSERT INTO MibeTixFundInfoCategory(name,type,version) VALUES";
                categorySql += "('支付宝（花呗）', 3, 1);";
                db.execSQL(categorySql);

                categorySql = "INSERT INTO MibeTixFundInfoCategory(name,type,version) VALUES";
                categorySql += "('支付宝（借呗）', 3, 1);";
                db.execSQL(categorySql);

                categorySql = "INSERT INTO MibeTixFundInfoCategory(name,type,version) VALUES";
                categorySql += "('财付通', 3, 1);";
                db.execSQL(categorySql);

                categorySql = "INSERT INTO MibeTixFundInfoCategory(name,type,version) VALUES";
                categorySql += "('易宝', 3, 1);";
                db.execSQL(categorySql);

                categorySql = "INSERT INTO MibeTixFundInfoCategory(name,type,version) VALUES";
                categorySql += "('PayPal', 3, 1);";
                db.execSQL(categorySql);

                categorySql = "INSERT INTO MibeTixFundInfoCategory(name,type,version) VALUES";
                categorySql += "('百度钱包', 3, 1);";
                db.execSQL(categorySql);

                categorySql = "INSERT INTO MibeTixFundInfoCategory(name,type,version) VALUES";
                categorySql += "('京东钱包', 3, 1);";
                db.execSQL(categorySql);

                categorySql = "INSERT INTO MibeTixFundInfoCategory(name,type,version) VALUES";
                categorySql += "('闪付', 3, 1);";
                db.execSQL(categorySql);

                categorySql = "INSERT INTO MibeTixFundInfoCategory(name,type,version) VALUES";
                categorySql += "('翼支付', 3, 1);";
                db.execSQL(categorySql);

                categorySql = "INSERT INTO MibeTixFundInfoCategory(name,type,version) VALUES";
                categorySql += "('移动和卡', 3, 1);";
                db.execSQL(categorySql);

                categorySql = "INSERT INTO MibeTixFundInfoCategory(name,type,version) VALUES";
                categorySql += "('华为Pay', 3, 1);";
                db.execSQL(categorySql);

                categorySql = "INSERT INTO MibeTixFundInfoCategory(name,type,version) VALUES";
                categorySql += "('苏宁易付', 3, 1);";
                db.execSQL(categorySql);

                categorySql = "INSERT INTO MibeTixFundInfoCategory(name,type,version) VALUES";
                categorySql += "('360支付', 3, 1);";
                db.execSQL(categorySql);

                // Rows from here on have type 4; the 19 rows before them have type 3, and there
                // are 28 rows in all.
                categorySql = "INSERT INTO MibeTixFundInfoCategory(name,type,version) VALUES";
                categorySql += "('股票账户', 4, 1);";
                db.execSQL(categorySql);

                categorySql = "INSERT INTO MibeTixFundInfoCategory(name,type,version) VALUES";
                categorySql += "('基金账户', 4, 1);";
                db.execSQL(categorySql);

                categorySql = "INSERT INTO MibeTixFundInfoCategory(name,type,version) VALUES";
                categorySql += "('债卷账户', 4, 1);";
                db.execSQL(categorySql);

                categorySql = "INSERT INTO MibeTixFundInfoCategory(name,type,version) VALUES";
                categorySql += "('外汇账户', 4, 1);";
                db.execSQL(categorySql);

                categorySql = "INSERT INTO MibeTixFundInfoCategory(name,type,version) VALUES";
                categorySql += "('保险理财', 4, 1);";
                db.execSQL(categorySql);

                categorySql = "INSERT INTO MibeTixFundInfoCategory(name,type,version) VALUES";
                categorySql += "('期货账户', 4, 1);";
                db.execSQL(categorySql);

                categorySql = "INSERT INTO MibeTixFundInfoCategory(name,type,version) VALUES";
                categorySql += "('P2P', 4, 1);";
                db.execSQL(categorySql);

                categorySql = "INSERT INTO MibeTixFundInfoCategory(name,type,version) VALUES";
                categorySql += "('黄金账户', 4, 1);";
                db.execSQL(categorySql);

                categorySql = "INSERT INTO MibeTixFundInfoCategory(name,type,version) VALUES";
                categorySql += "('信托账户', 4, 1);";
                db.execSQL(categorySql);
            }
        }
        // Closed last, after the final seed block.
        categoryCursor.close();
    }

    /**
     * Opens the file today.db at schema version 22 with the default cursor factory. Because of the
     * version number, an older file runs onUpgrade steps up to 21. Raising it needs a matching new
     * case in onUpgrade and the same columns declared in onCreate.
     */
    public DataBaseHelper(Context context) {
        super(context, "today.db", null, 22);
    }

    /**
     * Applies one step per version. The loop runs case v for each v from the stored version up to
     * newVersionCode minus 1, so a database at version 19 runs cases 19, 20 and 21 in that order.
     * SQLiteOpenHelper runs this in one transaction and stores the new version only if it returns,
     * so an exception in any step rolls back every step of the call.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersionCode, int newVersionCode) {
        // The bound excludes newVersionCode itself, so upgrading 21 to 22 runs only case 21.
        for (int versionCode = oldVersionCode; versionCode < newVersionCode; versionCode++) {
            switch (versionCode) {
                // Case v brings the schema from version v to v + 1. Case 1 is the upgrade from
                // version 1, and any version without a case falls through to default with nothing
                // to do.
                case 1:
                    addImageSizeColumns(db);
                    break;
                case 2:
                    addAdvanceTimeColumn(db);
                    break;
                case 3:
                    createFavoriteTables(db);
                    break;
                case 4:
                    createMibeTixTempTable(db);
                    break;
                case 5:
                    assignTagImageNames(db);
                    break;
                case 6:
                    upgradeMediaTables(db);
                    break;
                case 7:
                    addDiaryMottoColumns(db);
                    break;
                case 8:
                    addTitleStyleColumns(db);
                    break;
                // Step 9 seeds MibeTixTag with fixed ids and no count check.
                case 9:
                    createSearchAndTagTables(db);
                    break;
                // Step 10 uses plain CREATE TABLE for four tables, so it relies on those tables
                // being absent.
                case 10:
                    createNoteBookTables(db);
                    break;
                case 11:
                    createTodoTables(db);
                    break;
                case 12:
                    addDiaryShorthandColumns(db);
                    break;
                case 13:
                    createAuntCycleTablesIfMissing(db);
                    break;
                // Step 14 also seeds lessons, a schedule and personal categories through the
                // helpers it calls, but leaves the currency and fund tables empty.
                case 14:
                    addTopAndAccountColumns(db);
                    break;
                case 15:
                    // Looks for the account that onCreate seeds as defaultId 4, by name and with
                    // common 1, binding both values as strings. The table comes from step 14.
                    Cursor fundInfoCursor = db.rawQuery("SELECT COUNT(*) count FROM MibeTixFundInfo WHERE name=? AND common=?;", new String[]{
                            "他人现金",
                            String.valueOf(1)
                    });
                    if (fundInfoCursor.moveToNext()) {
                        int count = fundInfoCursor.getInt(0);
                        // The count is 0 only when that exact row is missing, so the step adds at
                        // most one row and inserts nothing when onCreate's copy is present.
                        if (count <= 0) {
                            // Same statement and constants as onCreate's defaultId 4 row. Only
                            // this one of onCreate's four default accounts is added by an upgrade.
                            String othersCashSql = String.format("INSERT INTO MibeTixFundInfo (defaultId, name, type, common, createTime, modifyTime) VALUES (4, '他人现金', 5, 1, '%s', '%s');", 1574126837763L, 1574126837763L);
                            db.execSQL(othersCashSql);
                        }
                    }
                    // Closed inside the case, before break, so the cursor never outlives this
                    // step.
                    fundInfoCursor.close();
                    break;
                case 16:
                    addMusicAndChapterColumns(db);
                    break;
                case 17:
                    addSkinColumns(db);
                    break;
                case 18:
                    addBgSkinAlphaColumn(db);
                    break;
                case 19:
                    addHdFlagColumns(db);
                    break;
                case 20:
                    addStencilColumns(db);
                    break;
                // Step 21 creates the budget tables with plain CREATE TABLE. It is the last step
                // before version 22.
                case 21:
                    createBudgetTables(db);
                    break;
                // Covers any version with no step of its own.
                default:
                    break;
            }
        }
    }

    /**
     * Same helper for a file name chosen by the caller, at the same version 22. Every file opened
     * this way follows the same create and upgrade path.
     */
    public DataBaseHelper(Context context, String name) {
        super(context, name, null, 22);
    }
}
