/*
 * Maps PictureItem to the SQLite table SystemPictureGroup for DBFlow. The Property constants name
 * each column for queries, the bind methods copy the package-private fields into statements or
 * ContentValues, and loadFromCursor copies a row back. Inserts omit id so SQLite assigns it,
 * updateAutoIncrement writes the new key into the item, and updates and deletes then find the row
 * by that id. Placeholder positions in each bind method follow the column order of the matching
 * query string. Adding a column therefore means editing the Property list, ALL_COLUMNS, every bind
 * method, loadFromCursor, getProperty and the query strings together.
 */
package com.melvoza.obvabex.database.model;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class PictureItemTable extends ModelAdapter<PictureItem> {

    /**
     * Typed column handles for building queries; each name matches a column in getCreationQuery.
     */
    public static final Property<Integer> ID = new Property<>(PictureItem.class, "id");

    public static final Property<Integer> GROUP = new Property<>(PictureItem.class, "group");

    public static final Property<String> FILE_NAME = new Property<>(PictureItem.class, "fileName");

    public static final Property<String> SERVER_FILE_NAME = new Property<>(PictureItem.class, "serverFileName");

    public static final Property<String> VIDEO_PREVIEW = new Property<>(PictureItem.class, "videoPreview");

    public static final Property<String> SERVER_VIDEO_PREVIEW = new Property<>(PictureItem.class, "serverVideoPreview");

    public static final Property<String> LOCAL_FILE = new Property<>(PictureItem.class, "localFile");

    public static final Property<String> SYSTEM_PICTURE_FILE = new Property<>(PictureItem.class, "systemPictureFile");

    public static final Property<Integer> WIDTH = new Property<>(PictureItem.class, "width");

    public static final Property<Integer> HEIGHT = new Property<>(PictureItem.class, "height");

    public static final Property<Long> LENGTH = new Property<>(PictureItem.class, "length");

    public static final Property<Double> LONGITUDE = new Property<>(PictureItem.class, "longitude");

    public static final Property<Double> LATITUDE = new Property<>(PictureItem.class, "latitude");

    public static final Property<Long> DATE_TIME = new Property<>(PictureItem.class, "dateTime");

    public static final Property<String> ADDRESS = new Property<>(PictureItem.class, "address");

    public static final Property<Integer> TYPE = new Property<>(PictureItem.class, "type");

    public static final Property<String> TEXT = new Property<>(PictureItem.class, "text");

    /**
     * Every column in table order, the same order getCompiledStatementQuery uses;
     * getAllColumnProperties returns it.
     */
    public static final IProperty[] ALL_COLUMNS = new IProperty[]{ID, GROUP, FILE_NAME, SERVER_FILE_NAME, VIDEO_PREVIEW, SERVER_VIDEO_PREVIEW, LOCAL_FILE, SYSTEM_PICTURE_FILE, WIDTH, HEIGHT, LENGTH, LONGITUDE, LATITUDE, DATE_TIME, ADDRESS, TYPE, TEXT};

    /**
     * Hands the owning database definition to ModelAdapter.
     */
    public PictureItemTable(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    /**
     * Covers the full column set: puts id first, then reuses bindToInsertValues for the other
     * sixteen columns.
     */
    @Override
    public final void bindToContentValues(ContentValues contentValues, PictureItem systemPictureGroup) {
        contentValues.put("`id`", systemPictureGroup.id);

        bindToInsertValues(contentValues, systemPictureGroup);
    }

    /**
     * The delete query has the single placeholder `id`=?, so only index 1 is bound.
     */
    @Override
    public final void bindToDeleteStatement(DatabaseStatement databaseStatement, PictureItem systemPictureGroup) {
        databaseStatement.bindLong(1, systemPictureGroup.id);
    }

    /**
     * Binds the sixteen non-key columns at 1+start through 16+start. start is 0 for
     * getInsertStatementQuery, where group is the first placeholder, and 1 when bindToStatement
     * has already put id at index 1, so text lands at 16 or 17. Strings go through
     * bindStringOrNull, so a null field becomes SQL NULL.
     */
    @Override
    public final void bindToInsertStatement(DatabaseStatement databaseStatement, PictureItem systemPictureGroup, int start) {
        databaseStatement.bindLong(1 + start, systemPictureGroup.group);
        databaseStatement.bindStringOrNull(2 + start, systemPictureGroup.fileName);
        databaseStatement.bindStringOrNull(3 + start, systemPictureGroup.serverFileName);
        databaseStatement.bindStringOrNull(4 + start, systemPictureGroup.videoPreview);
        databaseStatement.bindStringOrNull(5 + start, systemPictureGroup.serverVideoPreview);
        databaseStatement.bindStringOrNull(6 + start, systemPictureGroup.localFile);
        databaseStatement.bindStringOrNull(7 + start, systemPictureGroup.systemPictureFile);
        databaseStatement.bindLong(8 + start, systemPictureGroup.width);
        databaseStatement.bindLong(9 + start, systemPictureGroup.height);
        databaseStatement.bindLong(10 + start, systemPictureGroup.length);
        databaseStatement.bindDouble(11 + start, systemPictureGroup.longitude);
        databaseStatement.bindDouble(12 + start, systemPictureGroup.latitude);
        databaseStatement.bindLong(13 + start, systemPictureGroup.dateTime);
        databaseStatement.bindStringOrNull(14 + start, systemPictureGroup.address);
        databaseStatement.bindLong(15 + start, systemPictureGroup.type);
        databaseStatement.bindStringOrNull(16 + start, systemPictureGroup.text);
    }

    /**
     * DBFlow's auto-increment saver works through getAutoIncrementingId and updateAutoIncrement,
     * so an inserted item receives the row id SQLite chose.
     */
    @Override
    public final ModelSaver<PictureItem> createSingleModelSaver() {
        return new AutoIncrementModelSaver<>();
    }

    /**
     * Leaves out id so AUTOINCREMENT picks the key; the keys are back-quoted like the names in the
     * query strings.
     */
    @Override
    public final void bindToInsertValues(ContentValues contentValues, PictureItem systemPictureGroup) {
        contentValues.put("`group`", systemPictureGroup.group);
        contentValues.put("`fileName`", systemPictureGroup.fileName);
        contentValues.put("`serverFileName`", systemPictureGroup.serverFileName);
        contentValues.put("`videoPreview`", systemPictureGroup.videoPreview);
        contentValues.put("`serverVideoPreview`", systemPictureGroup.serverVideoPreview);
        contentValues.put("`localFile`", systemPictureGroup.localFile);
        contentValues.put("`systemPictureFile`", systemPictureGroup.systemPictureFile);
        contentValues.put("`width`", systemPictureGroup.width);
        contentValues.put("`height`", systemPictureGroup.height);
        contentValues.put("`length`", systemPictureGroup.length);
        contentValues.put("`longitude`", systemPictureGroup.longitude);
        contentValues.put("`latitude`", systemPictureGroup.latitude);
        contentValues.put("`dateTime`", systemPictureGroup.dateTime);
        contentValues.put("`address`", systemPictureGroup.address);
        contentValues.put("`type`", systemPictureGroup.type);
        contentValues.put("`text`", systemPictureGroup.text);
    }

    /**
     * Fills the seventeen placeholders of getCompiledStatementQuery: id at 1, then the remaining
     * columns shifted by start 1.
     */
    @Override
    public final void bindToStatement(DatabaseStatement databaseStatement, PictureItem systemPictureGroup) {
        databaseStatement.bindLong(1, systemPictureGroup.id);
        bindToInsertStatement(databaseStatement, systemPictureGroup, 1);
    }

    /**
     * Eighteen placeholders: 1 to 17 fill the SET list, id included, and 18 fills WHERE `id`=?.
     * Both get the same id, so the row keeps its key.
     */
    @Override
    public final void bindToUpdateStatement(DatabaseStatement databaseStatement, PictureItem systemPictureGroup) {
        databaseStatement.bindLong(1, systemPictureGroup.id);
        databaseStatement.bindLong(2, systemPictureGroup.group);
        databaseStatement.bindStringOrNull(3, systemPictureGroup.fileName);
        databaseStatement.bindStringOrNull(4, systemPictureGroup.serverFileName);
        databaseStatement.bindStringOrNull(5, systemPictureGroup.videoPreview);
        databaseStatement.bindStringOrNull(6, systemPictureGroup.serverVideoPreview);
        databaseStatement.bindStringOrNull(7, systemPictureGroup.localFile);
        databaseStatement.bindStringOrNull(8, systemPictureGroup.systemPictureFile);
        databaseStatement.bindLong(9, systemPictureGroup.width);
        databaseStatement.bindLong(10, systemPictureGroup.height);
        databaseStatement.bindLong(11, systemPictureGroup.length);
        databaseStatement.bindDouble(12, systemPictureGroup.longitude);
        databaseStatement.bindDouble(13, systemPictureGroup.latitude);
        databaseStatement.bindLong(14, systemPictureGroup.dateTime);
        databaseStatement.bindStringOrNull(15, systemPictureGroup.address);
        databaseStatement.bindLong(16, systemPictureGroup.type);
        databaseStatement.bindStringOrNull(17, systemPictureGroup.text);
        databaseStatement.bindLong(18, systemPictureGroup.id);
    }

    /**
     * Returns false at once for an id of 0 or less, treating the item as new. Otherwise it counts
     * rows matching the id clause, so id 7 is true only if row 7 is present.
     */
    @Override
    public final boolean exists(PictureItem systemPictureGroup, DatabaseWrapper databaseWrapper) {
        return systemPictureGroup.id > 0 && SQLite.selectCountOf().from(PictureItem.class).where(getPrimaryConditionClause(systemPictureGroup)).hasData(databaseWrapper);
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMNS;
    }

    @Override
    public final Class<PictureItem> getModelClass() {
        return PictureItem.class;
    }

    /**
     * Quotes the name first, so both fileName and `fileName` match; the match is case-sensitive
     * and any other name throws IllegalArgumentException.
     */
    @Override
    public final Property getProperty(String columnName) {
        final String name = QueryBuilder.quoteIfNeeded(columnName);
        switch (name) {
            case "`id`": {
                return ID;
            }
            case "`group`": {
                return GROUP;
            }
            case "`fileName`": {
                return FILE_NAME;
            }
            case "`serverFileName`": {
                return SERVER_FILE_NAME;
            }
            case "`videoPreview`": {
                return VIDEO_PREVIEW;
            }
            case "`serverVideoPreview`": {
                return SERVER_VIDEO_PREVIEW;
            }
            case "`localFile`": {
                return LOCAL_FILE;
            }
            case "`systemPictureFile`": {
                return SYSTEM_PICTURE_FILE;
            }
            case "`width`": {
                return WIDTH;
            }
            case "`height`": {
                return HEIGHT;
            }
            case "`length`": {
                return LENGTH;
            }
            case "`longitude`": {
                return LONGITUDE;
            }
            case "`latitude`": {
                return LATITUDE;
            }
            case "`dateTime`": {
                return DATE_TIME;
            }
            case "`address`": {
                return ADDRESS;
            }
            case "`type`": {
                return TYPE;
            }
            case "`text`": {
                return TEXT;
            }
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    /**
     * Reports id to the saver; 0 means no key yet.
     */
    @Override
    public final Number getAutoIncrementingId(PictureItem systemPictureGroup) {
        return systemPictureGroup.id;
    }

    /**
     * A single condition on id, which exists uses to count the matching row.
     */
    @Override
    public final OperatorGroup getPrimaryConditionClause(PictureItem systemPictureGroup) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(ID.eq(systemPictureGroup.id));
        return clause;
    }

    /**
     * Reads columns by unquoted name. A column missing from the cursor or holding NULL yields 0,
     * 0.0 or null, and selected is left untouched.
     */
    @Override
    public final void loadFromCursor(FlowCursor flowCursor, PictureItem systemPictureGroup) {
        systemPictureGroup.id = flowCursor.getIntOrDefault("id");
        systemPictureGroup.group = flowCursor.getIntOrDefault("group");
        systemPictureGroup.fileName = flowCursor.getStringOrDefault("fileName");
        systemPictureGroup.serverFileName = flowCursor.getStringOrDefault("serverFileName");
        systemPictureGroup.videoPreview = flowCursor.getStringOrDefault("videoPreview");
        systemPictureGroup.serverVideoPreview = flowCursor.getStringOrDefault("serverVideoPreview");
        systemPictureGroup.localFile = flowCursor.getStringOrDefault("localFile");
        systemPictureGroup.systemPictureFile = flowCursor.getStringOrDefault("systemPictureFile");
        systemPictureGroup.width = flowCursor.getIntOrDefault("width");
        systemPictureGroup.height = flowCursor.getIntOrDefault("height");
        systemPictureGroup.length = flowCursor.getLongOrDefault("length");
        systemPictureGroup.longitude = flowCursor.getDoubleOrDefault("longitude");
        systemPictureGroup.latitude = flowCursor.getDoubleOrDefault("latitude");
        systemPictureGroup.dateTime = flowCursor.getLongOrDefault("dateTime");
        systemPictureGroup.address = flowCursor.getStringOrDefault("address");
        systemPictureGroup.type = flowCursor.getIntOrDefault("type");
        systemPictureGroup.text = flowCursor.getStringOrDefault("text");
    }

    /**
     * An empty item for loadFromCursor to fill.
     */
    @Override
    public final PictureItem newInstance() {
        return new PictureItem();
    }

    /**
     * intValue narrows the row id to int, so only keys up to Integer.MAX_VALUE come back intact.
     */
    @Override
    public final void updateAutoIncrement(PictureItem systemPictureGroup, Number number) {
        systemPictureGroup.id = number.intValue();
    }

    /**
     * Unquoted name of the AUTOINCREMENT key column.
     */
    @Override
    public final String getAutoIncrementingColumnName() {
        return "id";
    }

    /**
     * Insert that includes id, paired with bindToStatement.
     */
    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `SystemPictureGroup`(`id`,`group`,`fileName`,`serverFileName`,`videoPreview`,`serverVideoPreview`,`localFile`,`systemPictureFile`,`width`,`height`,`length`,`longitude`,`latitude`,`dateTime`,`address`,`type`,`text`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    /**
     * group is back-quoted because GROUP is an SQL keyword. With INTEGER PRIMARY KEY
     * AUTOINCREMENT, SQLite never reuses a deleted id, and IF NOT EXISTS makes repeated creation a
     * no-op.
     */
    @Override
    public final String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `SystemPictureGroup`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `group` INTEGER, `fileName` TEXT, `serverFileName` TEXT, `videoPreview` TEXT, `serverVideoPreview` TEXT, `localFile` TEXT, `systemPictureFile` TEXT, `width` INTEGER, `height` INTEGER, `length` INTEGER, `longitude` REAL, `latitude` REAL, `dateTime` INTEGER, `address` TEXT, `type` INTEGER, `text` TEXT)";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `SystemPictureGroup` WHERE `id`=?";
    }

    /**
     * Leaves id out, paired with bindToInsertStatement at start 0.
     */
    @Override
    public final String getInsertStatementQuery() {
        return "INSERT INTO `SystemPictureGroup`(`group`,`fileName`,`serverFileName`,`videoPreview`,`serverVideoPreview`,`localFile`,`systemPictureFile`,`width`,`height`,`length`,`longitude`,`latitude`,`dateTime`,`address`,`type`,`text`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    /**
     * Returned already back-quoted, the form used inside the query strings.
     */
    @Override
    public final String getTableName() {
        return "`SystemPictureGroup`";
    }

    /**
     * Paired with bindToUpdateStatement; it sets id to its current value as well as matching on
     * it.
     */
    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `SystemPictureGroup` SET `id`=?,`group`=?,`fileName`=?,`serverFileName`=?,`videoPreview`=?,`serverVideoPreview`=?,`localFile`=?,`systemPictureFile`=?,`width`=?,`height`=?,`length`=?,`longitude`=?,`latitude`=?,`dateTime`=?,`address`=?,`type`=?,`text`=? WHERE `id`=?";
    }
}
