/*
 * DBFlow table mapping for DraftBox. It declares the column properties and the SQL for create,
 * insert, update and delete, binds model fields to statements and ContentValues, and fills a model
 * from a cursor. The column order id, userId, type, cacheDataId, cacheData, cacheText, cacheTime
 * is repeated across the SQL strings, ALL_COLUMNS and the numeric bind indexes. Adding or moving a
 * field means changing all of them together. updateAutoIncrement copies the id that SQLite assigns
 * back into the model.
 */
package app.draftbox;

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

public final class DraftBoxAdapter extends ModelAdapter<DraftBox> {
  /**
   * Holds the columns for this adapter's Model mapping.
   */
  public static final Property<Integer> ID = new Property<Integer>(DraftBox.class, "id");

  public static final Property<Integer> USER_ID = new Property<Integer>(DraftBox.class, "userId");

  public static final Property<Integer> TYPE = new Property<Integer>(DraftBox.class, "type");

  public static final Property<Integer> CACHE_DATA_ID = new Property<Integer>(DraftBox.class, "cacheDataId");

  public static final Property<String> CACHE_DATA = new Property<String>(DraftBox.class, "cacheData");

  public static final Property<String> CACHE_TEXT = new Property<String>(DraftBox.class, "cacheText");

  public static final Property<Long> CACHE_TIME = new Property<Long>(DraftBox.class, "cacheTime");

  /**
   * Lists every column in the same order as the creation query.
   */
  public static final IProperty[] ALL_COLUMNS = new IProperty[]{ID,USER_ID,TYPE,CACHE_DATA_ID,CACHE_DATA,CACHE_TEXT,CACHE_TIME};

  public DraftBoxAdapter(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<DraftBox> getModelClass() {
    return DraftBox.class;
  }

  @Override
  public final String getTableName() {
    // The name is returned already backtick-quoted so it can be placed directly into SQL strings.
    return "`DraftBox_Table`";
  }

  @Override
  public final Number getAutoIncrementingId(DraftBox model) {
    return model.getId();
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final ModelSaver<DraftBox> createSingleModelSaver() {
    return new AutoIncrementModelSaver<DraftBox>();
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, DraftBox model) {
    // The id is added on top of the insert values. bindToInsertValues leaves it out so that an
    // insert can let SQLite assign it.
    contentValues.put("`id`", model.getId());
    bindToInsertValues(contentValues, model);
  }

  @Override
  public final void bindToInsertValues(ContentValues contentValues, DraftBox model) {
    // The string fields may be null, and ContentValues then stores NULL for them.
    contentValues.put("`userId`", model.getUserId());
    contentValues.put("`type`", model.getType());
    contentValues.put("`cacheDataId`", model.getCacheDataId());
    contentValues.put("`cacheData`", model.getCacheData());
    contentValues.put("`cacheText`", model.getCacheText());
    contentValues.put("`cacheTime`", model.getCacheTime());
  }

  @Override
  public final void bindToStatement(DatabaseStatement databaseStatement, DraftBox model) {
    // Binds the id at index 1, then passes start 1 so the other six fields take indexes 2 to 7.
    // This matches the seven placeholders of getCompiledStatementQuery.
    databaseStatement.bindLong(1, model.getId());
    bindToInsertStatement(databaseStatement, model, 1);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement databaseStatement, DraftBox model,
      int start) {
    // Indexes run from start+1 to start+6. With start 0 they fill the six placeholders of
    // getInsertStatementQuery, and with start 1 they follow the id. bindStringOrNull binds SQL
    // NULL for a null string.
    databaseStatement.bindLong(start + 1, model.getUserId());
    databaseStatement.bindLong(start + 2, model.getType());
    databaseStatement.bindLong(start + 3, model.getCacheDataId());
    databaseStatement.bindStringOrNull(start + 4, model.getCacheData());
    databaseStatement.bindStringOrNull(start + 5, model.getCacheText());
    databaseStatement.bindLong(start + 6, model.getCacheTime());
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement databaseStatement,
      DraftBox model) {
    // Indexes 1 to 7 fill the SET list in column order, and index 8 fills the WHERE. The row is
    // found by the model's current id, and the id column is rewritten with that same value.
    databaseStatement.bindLong(1, model.getId());
    databaseStatement.bindLong(2, model.getUserId());
    databaseStatement.bindLong(3, model.getType());
    databaseStatement.bindLong(4, model.getCacheDataId());
    databaseStatement.bindStringOrNull(5, model.getCacheData());
    databaseStatement.bindStringOrNull(6, model.getCacheText());
    databaseStatement.bindLong(7, model.getCacheTime());
    databaseStatement.bindLong(8, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement databaseStatement, DraftBox model) {
    // Fills the single WHERE placeholder of getDeleteStatementQuery.
    databaseStatement.bindLong(1, model.getId());
  }

  @Override
  public final void updateAutoIncrement(DraftBox model, Number id) {
    // intValue keeps only the low 32 bits, so the model holds the id only within int range.
    model.setId(id.intValue());
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(DraftBox model) {
    OperatorGroup clause = OperatorGroup.clause();
    // Identifies a row by id alone; exists uses this clause.
    clause.and(ID.eq(model.getId()));
    return clause;
  }

  @Override
  public final Property getProperty(String name) {
    // Quoting first lets callers pass either id or `id`. Any name that is not one of the seven
    // columns throws IllegalArgumentException.
    name = QueryBuilder.quoteIfNeeded(name);
    switch (name) {
      case "`id`": {
        return ID;
      }
      case "`userId`": {
        return USER_ID;
      }
      case "`type`": {
        return TYPE;
      }
      case "`cacheDataId`": {
        return CACHE_DATA_ID;
      }
      case "`cacheData`": {
        return CACHE_DATA;
      }
      case "`cacheText`": {
        return CACHE_TEXT;
      }
      case "`cacheTime`": {
        return CACHE_TIME;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final String getCreationQuery() {
    // Runs only when the table is absent, so editing this string has no effect on a table that
    // already exists.
    return "CREATE TABLE IF NOT EXISTS `DraftBox_Table`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `userId` INTEGER, `type` INTEGER, `cacheDataId` INTEGER, `cacheData` TEXT, `cacheText` TEXT, `cacheTime` INTEGER)";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, DraftBox model) {
    // Each read falls back to a default, 0 for numbers and null for strings, when the column is
    // absent or NULL.
    model.setId(cursor.getIntOrDefault("id"));
    model.setUserId(cursor.getIntOrDefault("userId"));
    model.setType(cursor.getIntOrDefault("type"));
    model.setCacheDataId(cursor.getIntOrDefault("cacheDataId", 0));
    model.setCacheData(cursor.getStringOrDefault("cacheData"));
    model.setCacheText(cursor.getStringOrDefault("cacheText"));
    model.setCacheTime(cursor.getLongOrDefault("cacheTime"));
  }

  @Override
  public final boolean exists(DraftBox model, DatabaseWrapper wrapper) {
    // Returns false for id <= 0 without touching the database; otherwise it counts the rows with
    // this id.
    return model.getId() > 0 && SQLite.selectCountOf()
    .from(DraftBox.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMNS;
  }

  @Override
  public final DraftBox newInstance() {
    return new DraftBox();
  }

  @Override
  public final String getInsertStatementQuery() {
    // Omits id so that AUTOINCREMENT picks it. Its six placeholders are filled by
    // bindToInsertStatement with start 0.
    return "INSERT INTO `DraftBox_Table`(`userId`,`type`,`cacheDataId`,`cacheData`,`cacheText`,`cacheTime`) VALUES (?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Includes id, so the row is written with the model's own id. It is filled by bindToStatement.
    return "INSERT INTO `DraftBox_Table`(`id`,`userId`,`type`,`cacheDataId`,`cacheData`,`cacheText`,`cacheTime`) VALUES (?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Eight placeholders: seven for SET and one for the WHERE id, as bound in
    // bindToUpdateStatement.
    return "UPDATE `DraftBox_Table` SET `id`=?,`userId`=?,`type`=?,`cacheDataId`=?,`cacheData`=?,`cacheText`=?,`cacheTime`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `DraftBox_Table` WHERE `id`=?";
  }
}
