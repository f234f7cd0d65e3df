/*
 * Stores User objects in the User table via DBFlow's ModelAdapter, mapping userID to userID,
 * accountJson to userCacheInfo and cacheTimestamp to lastUseTime. The caller supplies the key
 * rather than the database generating it. userID is bound in every insert, update and delete, and
 * the table declares it as primary key with ON CONFLICT REPLACE, so inserting a second row with an
 * existing userID replaces the first. The bind methods fill the placeholders of the query strings
 * at the end of the class in the same column order.
 */
package com.melvoza.obvabex.database.model;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class UserAdapter extends ModelAdapter<User> {

    public static final Property<Integer> userIdColumn = new Property<>(User.class, "userID");

    public static final Property<String> userCacheInfoColumn = new Property<>(User.class, "userCacheInfo");

    public static final Property<Long> lastUseTimeColumn = new Property<>(User.class, "lastUseTime");



    @Override
    public final Property getProperty(String columnName) {
        // Quoting first makes "userID" and "`userID`" match the same case; unknown names throw.
        final String temp = QueryBuilder.quoteIfNeeded(columnName);
        switch (temp) {
            case "`userID`":
                return userIdColumn;
            case "`userCacheInfo`":
                return userCacheInfoColumn;
            case "`lastUseTime`":
                return lastUseTimeColumn;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    public static final IProperty[] allColumns = {userIdColumn, userCacheInfoColumn, lastUseTimeColumn};

    @Override
    public final IProperty[] getAllColumnProperties() {
        return allColumns;
    }

    public UserAdapter(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<User> getModelClass() {
        return User.class;
    }

    @Override
    public final String getTableName() {
        return "`User`";
    }

    @Override
    public final User newInstance() {
        return new User();
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement databaseStatement, User model, int between) {
        databaseStatement.bindLong( 1 + between, model.userID);
        databaseStatement.bindStringOrNull(2 + between, model.accountJson);
        databaseStatement.bindLong(3 + between, model.cacheTimestamp);
    }

    @Override
    public final void bindToInsertValues(ContentValues contentValues, User model) {
        contentValues.put("`userID`", model.userID);
        contentValues.put("`userCacheInfo`", model.accountJson);
        contentValues.put("`lastUseTime`", model.cacheTimestamp);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement databaseStatement, User model) {
        databaseStatement.bindLong(1, model.userID);
        databaseStatement.bindStringOrNull(2, model.accountJson);
        databaseStatement.bindLong( 3, model.cacheTimestamp);
        databaseStatement.bindLong(4, model.userID);
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement databaseStatement, User model) {
        databaseStatement.bindLong(1, model.userID);
    }

    @Override
    public final String getCreationQuery() {
        // ON CONFLICT REPLACE turns a duplicate-key insert into a replacement. For example,
        // inserting userID 5 twice leaves one row holding the second insert's values.
        return "CREATE TABLE IF NOT EXISTS `User`(`userID` INTEGER, `userCacheInfo` TEXT, `lastUseTime` INTEGER, PRIMARY KEY(`userID`) ON CONFLICT REPLACE)";
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, User model) {
        model.userID = cursor.getIntOrDefault("userID");
        model.accountJson = cursor.getStringOrDefault("userCacheInfo");
        model.cacheTimestamp = cursor.getLongOrDefault("lastUseTime");
    }

    @Override
    public final boolean exists(User model, DatabaseWrapper wrapper) {
        return SQLite.selectCountOf()
                .from(User.class).where(getPrimaryConditionClause(model))
                .hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(User model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(userIdColumn.eq(model.userID));
        return clause;
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `User`(`userID`,`userCacheInfo`,`lastUseTime`) VALUES (?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `User` SET `userID`=?,`userCacheInfo`=?,`lastUseTime`=? WHERE `userID`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `User` WHERE `userID`=?";
    }
}
