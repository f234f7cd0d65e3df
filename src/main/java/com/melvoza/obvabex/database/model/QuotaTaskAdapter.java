/*
 * Maps QuotaTask objects to QT_TABLE for DBFlow. id and the timestamp go to the integer columns id
 * and dt, while the QuotaAndTask value passes through QuotaTask.TaskConverter into the text column
 * d. The caller supplies the id and each insert binds it, so ON CONFLICT REPLACE on the primary
 * key turns a second insert with the same id into an overwrite. The insert, update and
 * ContentValues paths and loadFromCursor all route the task through the adapter's one
 * taskConverter.
 */
package com.melvoza.obvabex.database.model;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * {@link QuotaTask}的适配器
 */
public final class QuotaTaskAdapter extends ModelAdapter<QuotaTask> {

  /**
   * Property information，参考 {@link QuotaTask}: id
   */
  public static final Property<Integer> idProperty = new Property<Integer>(QuotaTask.class, "id");

  /**
   * Property information，参考 {@link QuotaTask}: 经转换器存储的额度和任务
   */
  public static final TypeConvertedProperty<String, QuotaAndTask> taskProperty = new TypeConvertedProperty<String, QuotaAndTask>(QuotaTask.class, "d",
      true, new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> modelClass) {
          // A static property cannot reach an instance field, so this asks FlowManager for the
          // adapter registered for the model class and returns that adapter's converter. The cast
          // holds only while QuotaTask is registered to this adapter.
          QuotaTaskAdapter adapter = (QuotaTaskAdapter)FlowManager.getInstanceAdapter(modelClass); 
          return adapter.taskConverter;
        }
  });

  /**
   * Property information，参考 {@link QuotaTask}: 时间戳
   */
  public static final Property<Long> timestampProperty = new Property<Long>(QuotaTask.class, "dt");

  /**
   * The three columns in table order: id, d and dt.
   */
  public final static IProperty[] allColumnProperties = { idProperty, taskProperty, timestampProperty };

  public QuotaTaskAdapter(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<QuotaTask> getModelClass() {
    return QuotaTask.class;
  }

  @Override
  public final String getTableName() {
    return "`QT_TABLE`";
  }

  @Override
  public final Property getProperty(String columnName) {
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return idProperty;
      }
      case "`d`": {
        return taskProperty;
      }
      case "`dt`": {
        return timestampProperty;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are "
            + "calling the correct table's column");
      }
    }
  }

  @Override
  public final String getCreationQuery() {
    // id is not AUTOINCREMENT. Inserting id 5 twice leaves one row that holds the second task and
    // timestamp.
    return "CREATE TABLE IF NOT EXISTS `QT_TABLE`(`id` INTEGER, `d` TEXT, `dt` INTEGER, PRIMARY KEY(`id`) ON CONFLICT REPLACE)";
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement databaseStatement, QuotaTask model, int start) {
    databaseStatement.bindLong(1 + start, model.getId());
    // A null task binds SQL NULL without calling the converter. Otherwise the converter's string
    // is stored.
    databaseStatement.bindStringOrNull(2 + start, null != model.getTask() ? taskConverter.getDBValue(model.getTask()) : null);
    databaseStatement.bindLong(3 + start, model.getTimestamp());
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement databaseStatement, QuotaTask model) {
    // Positions 1 to 3 fill the SET list, and position 4 is the id in the WHERE clause.
    databaseStatement.bindLong(1, model.getId());
    databaseStatement.bindStringOrNull(2, null != model.getTask() ? taskConverter.getDBValue(model.getTask()) : null);
    databaseStatement.bindLong(3, model.getTimestamp());
    databaseStatement.bindLong(4, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement databaseStatement, QuotaTask model) {
    databaseStatement.bindLong(1, model.getId());
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `QT_TABLE` WHERE `id`=?";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `QT_TABLE` SET `id`=?,`d`=?,`dt`=? WHERE `id`=?";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Lists all three columns, id included, because the caller supplies ids.
    return "INSERT INTO `QT_TABLE`(`id`,`d`,`dt`) VALUES (?,?,?)";
  }

  @Override
  public final void bindToInsertValues(ContentValues contentValues, QuotaTask model) {
    // id is put next to the data, so ContentValues writes also target the caller's key.
    contentValues.put("`id`", model.getId());
    contentValues.put("`d`", null != model.getTask() ? taskConverter.getDBValue(model.getTask()) : null);
    contentValues.put("`dt`", model.getTimestamp());
  }

  @Override
  public final QuotaTask newInstance() {
    return new QuotaTask();
  }

  @Override
  public final boolean exists(QuotaTask model, DatabaseWrapper wrapper) {
    // There is no id > 0 test here: a fresh QuotaTask with id 0 counts as existing once a row with
    // id 0 has been stored.
    return SQLite.selectCountOf()
        .from(QuotaTask.class)
        .where(getPrimaryConditionClause(model))
        .hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(QuotaTask model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(idProperty.eq(model.getId()));
    return clause;
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, QuotaTask model) {
    model.setId(cursor.getIntOrDefault("id"));
    // getColumnIndex gives -1 when the cursor has no d column.
    int indexd = cursor.getColumnIndex("d");
    // A missing column or SQL NULL is passed on as getModelValue(null), which yields a null task.
    // A stored empty string also yields null.
    model.setTask(-1 != indexd && !cursor.isNull(indexd) ? taskConverter.getModelValue(cursor.getString(indexd)) : taskConverter.getModelValue(null));
    // A missing or NULL dt reads as 0.
    model.setTimestamp(cursor.getLongOrDefault("dt"));
  }

  /**
   * One converter per adapter, shared by every bind and load in this class and returned to
   * taskProperty through FlowManager.
   */
  private final QuotaTask.TaskConverter taskConverter = new QuotaTask.TaskConverter();

  @Override
  public final IProperty[] getAllColumnProperties() {
    return allColumnProperties;
  }

}
