/*
 * Persists PictureInfo objects in the UploadFile SQLite table through DBFlow's ModelAdapter
 * contract. It maps model fields to columns: path is stored in key, name in fileName, count in
 * delete and time in createTime. The column Property objects feed getProperty,
 * getAllColumnProperties and the primary-key clause. The bind methods fill the positional
 * placeholders of the SQL strings returned further down, so each bind order must match its query's
 * column order. The id column autoincrements, and the saver writes the generated id back into the
 * model through updateAutoIncrement.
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

public final class UploadFileAdapter2 extends ModelAdapter<PictureInfo> {


    public static final Property<Integer> idColumn = new Property<>(PictureInfo.class, "id");

    public static final Property<String> keyColumn = new Property<>(PictureInfo.class, "key");

    public static final Property<String> fileNameColumn = new Property<>(PictureInfo.class, "fileName");

    public static final Property<Integer> statusColumn = new Property<>(PictureInfo.class, "status");

    public static final Property<Integer> deleteColumn = new Property<>(PictureInfo.class, "delete");

    public static final Property<Long> createTimeColumn = new Property<Long>(PictureInfo.class, "createTime");

    @Override
    public final Property getProperty(String columnName) {
        // Callers may pass a name with or without backticks; quoting first lets both "status" and
        // "`status`" reach the same case, and any name outside the six columns throws.
        final String quotedName = QueryBuilder.quoteIfNeeded(columnName);
        switch (quotedName) {
            case "`id`":
                return idColumn;
            case "`key`":
                return keyColumn;
            case "`fileName`":
                return fileNameColumn;
            case "`status`":
                return statusColumn;
            case "`delete`":
                return deleteColumn;
            case "`createTime`":
                return createTimeColumn;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    /**
     * The order matches the column order of the creation query and the compiled insert query.
     */
    public static final IProperty[] allColumns = {idColumn, keyColumn, fileNameColumn, statusColumn, deleteColumn, createTimeColumn};

    @Override
    public final IProperty[] getAllColumnProperties() {
        return allColumns;
    }

    public UploadFileAdapter2(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<PictureInfo> getModelClass() {
        return PictureInfo.class;
    }

    @Override
    public final String getTableName() {
        return "`UploadFile`";
    }

    @Override
    public final PictureInfo newInstance() {
        return new PictureInfo();
    }

    /**
     * Together with getAutoIncrementingColumnName and updateAutoIncrement, this lets the
     * auto-increment saver read model.id and store the row id SQLite assigns back into it,
     * narrowed to int.
     */
    @Override
    public final Number getAutoIncrementingId(PictureInfo model) {
        return model.id;
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        return "id";
    }

    @Override
    public final void updateAutoIncrement(PictureInfo model, Number id) {
        model.id = id.intValue();
    }

    @Override
    public final void bindToContentValues(ContentValues contentValues, PictureInfo model) {
        contentValues.put("`id`", model.id);
        bindToInsertValues(contentValues, model);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement databaseStatement, PictureInfo model, int between) {
        databaseStatement.bindStringOrNull(1 + between, model.path);
        databaseStatement.bindStringOrNull(2 + between, model.name);
        databaseStatement.bindLong(3 + between, model.status);
        databaseStatement.bindLong(4 + between, model.count);
        databaseStatement.bindLong(5 + between, model.time);
    }

    @Override
    public final void bindToInsertValues(ContentValues contentValues, PictureInfo model) {
        contentValues.put("`key`", model.path);
        contentValues.put("`fileName`", model.name);
        contentValues.put("`status`", model.status);
        contentValues.put("`delete`", model.count);
        contentValues.put("`createTime`", model.time);
    }

    @Override
    public final void bindToStatement(DatabaseStatement databaseStatement, PictureInfo model) {
         databaseStatement.bindLong( 1, model.id);
         bindToInsertStatement(databaseStatement, model, 1);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement databaseStatement, PictureInfo model) {
        databaseStatement.bindLong( 1, model.id);
        databaseStatement.bindStringOrNull(2, model.path);
        databaseStatement.bindStringOrNull(3, model.name);
        databaseStatement.bindLong(4, model.status);
        databaseStatement.bindLong(5, model.count);
        databaseStatement.bindLong(6, model.time);
        databaseStatement.bindLong(7, model.id);
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement databaseStatement, PictureInfo model) {
        databaseStatement.bindLong(1, model.id);
    }

    @Override
    public final String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `UploadFile`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `key` TEXT, `fileName` TEXT, `status` INTEGER, `delete` INTEGER, `createTime` INTEGER)";
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, PictureInfo model) {
        model.id = cursor.getIntOrDefault("id");
        model.path = cursor.getStringOrDefault("key");
        model.name = cursor.getStringOrDefault("fileName");
        model.status = cursor.getIntOrDefault("status", 0);
        model.count = cursor.getIntOrDefault("delete", 0);
        model.time = cursor.getLongOrDefault("createTime");
    }

    @Override
    public final boolean exists(PictureInfo model, DatabaseWrapper wrapper) {
        return model.id > 0 && SQLite.selectCountOf()
                .from(PictureInfo.class).where(getPrimaryConditionClause(model))
                .hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(PictureInfo model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(idColumn.eq(model.id));
        return clause;
    }

    @Override
    public final String getInsertStatementQuery() {
        return "INSERT INTO `UploadFile`(`key`,`fileName`,`status`,`delete`,`createTime`) VALUES (?,?,?,?,?)";
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `UploadFile`(`id`,`key`,`fileName`,`status`,`delete`,`createTime`) VALUES (?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `UploadFile` SET `id`=?,`key`=?,`fileName`=?,`status`=?,`delete`=?,`createTime`=? WHERE `id`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `UploadFile` WHERE `id`=?";
    }

    @Override
    public final ModelSaver<PictureInfo> createSingleModelSaver() {
        return new AutoIncrementModelSaver<>();
    }
}
