/*
 * Maps WelraRexCover objects to and from the WelraRexCover SQLite table for DBFlow: property
 * constants name the columns, the query strings define the table and statements, and the bind
 * methods fill those statements' placeholders from a model. Saving goes through an auto-increment
 * saver, so an insert without an id lets SQLite assign one, which updateAutoIncrement then sets on
 * the model. loadFromCursor fills a model made by newInstance from a query row, and exists
 * together with getPrimaryConditionClause decides by id whether a row is already stored.
 */
package app.welrarex.database;

import android.content.ContentValues;

import com.melvoza.obvabex.module.welrarex.model.WelraRexCover;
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

/**
 * DBFlow adapter for the `WelraRexCover` table. Every bind method, statement and the cursor
 * loader use the same column order: id, cover, length, createTime, modifyTime, version.
 */
public final class WelraRexCoverAdapter extends ModelAdapter<WelraRexCover> {
  public static final Property<Integer> idProperty = new Property<Integer>(WelraRexCover.class, "id");

  public static final Property<String> coverProperty = new Property<String>(WelraRexCover.class, "cover");

  public static final Property<Long> lengthProperty = new Property<Long>(WelraRexCover.class, "length");

  public static final Property<Long> createTimeProperty = new Property<Long>(WelraRexCover.class, "createTime");

  public static final Property<Long> modifyTimeProperty = new Property<Long>(WelraRexCover.class, "modifyTime");

  public static final Property<Integer> versionProperty = new Property<Integer>(WelraRexCover.class, "version");

  /**
   * getAllColumnProperties returns this same array each time, so every caller shares the one
   * instance.
   */
  public static final IProperty[] allColumnProperties = new IProperty[]{idProperty,coverProperty,lengthProperty,createTimeProperty,modifyTimeProperty,versionProperty};

  public WelraRexCoverAdapter(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<WelraRexCover> getModelClass() {
    return WelraRexCover.class;
  }

  @Override
  public final String getTableName() {
    return "`WelraRexCover`";
  }

  @Override
  public final Property getProperty(String columnName) {
    // Column names may arrive bare or quoted; quoteIfNeeded wraps bare names in backticks, so
    // "cover" and "`cover`" both match the case labels below.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return idProperty;
      }
      case "`cover`": {
        return coverProperty;
      }
      case "`length`": {
        return lengthProperty;
      }
      case "`createTime`": {
        return createTimeProperty;
      }
      case "`modifyTime`": {
        return modifyTimeProperty;
      }
      case "`version`": {
        return versionProperty;
      }
      default: {
        // A name from another table, such as "title", ends here rather than returning null.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Includes the id for a model whose id is already known; bindToStatement fills it by binding
    // the id at 1 and shifting the other five columns to placeholders 2 to 6.
    return "INSERT INTO `WelraRexCover`(`id`,`cover`,`length`,`createTime`,`modifyTime`,`version`) VALUES (?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // Because cover is UNIQUE ON CONFLICT REPLACE, inserting a row with a cover that already
    // exists deletes the old row and stores the new one, so the table holds at most one row per
    // cover value.
    return "CREATE TABLE IF NOT EXISTS `WelraRexCover`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `cover` TEXT UNIQUE ON CONFLICT REPLACE, `length` INTEGER, `createTime` INTEGER, `modifyTime` INTEGER, `version` INTEGER)";
  }

  @Override
  public final String getInsertStatementQuery() {
    // The id is left out so SQLite assigns the next AUTOINCREMENT value; bindToInsertStatement
    // with start 0 fills placeholders 1 to 5.
    return "INSERT INTO `WelraRexCover`(`cover`,`length`,`createTime`,`modifyTime`,`version`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // The id appears twice: placeholder 1 sets it and placeholder 7 selects the row, and both are
    // bound from the same getId, so the stored id does not change.
    return "UPDATE `WelraRexCover` SET `id`=?,`cover`=?,`length`=?,`createTime`=?,`modifyTime`=?,`version`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `WelraRexCover` WHERE `id`=?";
  }

  @Override
  public final void updateAutoIncrement(WelraRexCover model, Number id) {
    model.setId(id.intValue());
  }

  @Override
  public final Number getAutoIncrementingId(WelraRexCover model) {
    return model.getId();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return allColumnProperties;
  }

  @Override
  public void bindToInsertStatement(DatabaseStatement sqLiteStatement, WelraRexCover model,
      int start) {
    // start shifts every index: with start 0, cover is placeholder 1, and with start 1 (from
    // bindToStatement) it is placeholder 2, after the id at 1.
    sqLiteStatement.bindStringOrNull(1 + start, model.getCover());
    sqLiteStatement.bindLong(2 + start, model.getLength());
    sqLiteStatement.bindLong(3 + start, model.getCreateTime());
    sqLiteStatement.bindLong(4 + start, model.getModifyTime());
    sqLiteStatement.bindLong(5 + start, model.getVersion());
  }

  @Override
  public void bindToStatement(DatabaseStatement sqLiteStatement, WelraRexCover model) {
    sqLiteStatement.bindLong(1, model.getId());
    bindToInsertStatement(sqLiteStatement, model, 1);
  }

  @Override
  public void bindToUpdateStatement(DatabaseStatement sqLiteStatement, WelraRexCover model) {
    sqLiteStatement.bindLong(1, model.getId());
    sqLiteStatement.bindStringOrNull(2, model.getCover());
    sqLiteStatement.bindLong(3, model.getLength());
    sqLiteStatement.bindLong(4, model.getCreateTime());
    sqLiteStatement.bindLong(5, model.getModifyTime());
    sqLiteStatement.bindLong(6, model.getVersion());
    // This binds the WHERE placeholder that chooses which row is updated.
    sqLiteStatement.bindLong(7, model.getId());
  }

  @Override
  public void bindToDeleteStatement(DatabaseStatement sqLiteStatement, WelraRexCover model) {
    sqLiteStatement.bindLong(1, model.getId());
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, WelraRexCover model) {
    contentValues.put("`id`", model.getId());
    // Reuses the insert values, so the two maps differ only by the id entry.
    bindToInsertValues(contentValues, model);
  }

  @Override
  public void bindToInsertValues(ContentValues contentValues, WelraRexCover model) {
    contentValues.put("`cover`", model.getCover());
    contentValues.put("`length`", model.getLength());
    contentValues.put("`createTime`", model.getCreateTime());
    contentValues.put("`modifyTime`", model.getModifyTime());
    contentValues.put("`version`", model.getVersion());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, WelraRexCover model) {
    // The OrDefault getters give the type's default, such as 0 or null, when a column is missing
    // from the cursor or holds null.
    model.setId(cursor.getIntOrDefault("id"));
    model.setCover(cursor.getStringOrDefault("cover"));
    model.setLength(cursor.getLongOrDefault("length"));
    model.setCreateTime(cursor.getLongOrDefault("createTime"));
    model.setModifyTime(cursor.getLongOrDefault("modifyTime"));
    model.setVersion(cursor.getIntOrDefault("version"));
  }

  @Override
  public final boolean exists(WelraRexCover model, DatabaseWrapper wrapper) {
    // An id of 0 or less, as on a model not yet inserted, counts as absent without a query; any
    // other id is checked with a count query.
    return model.getId() > 0 && SQLite.selectCountOf()
    .from(WelraRexCover.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(WelraRexCover model) {
    OperatorGroup clause = OperatorGroup.clause();
    // The primary key is the id alone, so update, delete and exists all match on that one column.
    clause.and(idProperty.eq(model.getId()));
    return clause;
  }

  @Override
  public final WelraRexCover newInstance() {
    return new WelraRexCover();
  }

  @Override
  public final ModelSaver<WelraRexCover> createSingleModelSaver() {
    // A new saver is built on each call, and it reads and sets the id through
    // getAutoIncrementingId and updateAutoIncrement.
    return new AutoIncrementModelSaver<WelraRexCover>();
  }
}
