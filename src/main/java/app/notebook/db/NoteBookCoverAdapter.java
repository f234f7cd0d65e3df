/*
 * Maps NoteBookCover objects to rows of the NoteBookCover SQLite table for DBFlow. It declares
 * typed column properties and binds model fields into insert, update and delete statements or
 * ContentValues. It reads rows back through a cursor and supplies the SQL text for each statement.
 * The id column autoincrements, so the plain insert leaves id out and updateAutoIncrement stores
 * the generated id on the model. Each binding method must follow the column order of its matching
 * query string, since parameters are bound by position.
 */
package app.notebook.db;

import android.content.ContentValues;

import com.melvoza.obvabex.module.notebook.model.NoteBookCover;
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

public final class NoteBookCoverAdapter extends ModelAdapter<NoteBookCover> {
	public static final Property<Integer> ID = new Property<>(NoteBookCover.class, "id");

	public static final Property<String> COVER = new Property<>(NoteBookCover.class, "cover");

	public static final Property<String> NAME = new Property<>(NoteBookCover.class, "name");

	public static final Property<Integer> RECOM = new Property<>(NoteBookCover.class, "recom");

	public static final Property<Long> LENGTH = new Property<>(NoteBookCover.class, "length");

	public static final Property<Long> CREATE_TIME = new Property<>(NoteBookCover.class, "createTime");

	public static final Property<Long> MODIFY_TIME = new Property<>(NoteBookCover.class, "modifyTime");

	public static final Property<Integer> VERSION = new Property<>(NoteBookCover.class, "version");

	/**
	 * The order matches the table definition, with id first; getAllColumnProperties hands out this
	 * one shared array.
	 */
	public static final IProperty[] ALL_COLUMNS = new IProperty[]{ID,COVER,NAME,RECOM,LENGTH,CREATE_TIME,MODIFY_TIME,VERSION};

	public NoteBookCoverAdapter(DatabaseDefinition databaseDefinition) {
		super(databaseDefinition);
	}

	@Override
	public final void bindToContentValues(ContentValues contentValues, NoteBookCover model) {
		// Puts id first, then reuses bindToInsertValues for the other seven columns, so the
		// ContentValues hold all eight.
		contentValues.put("`id`", model.getId());
		bindToInsertValues(contentValues, model);
	}

	@Override
	public final void bindToDeleteStatement(DatabaseStatement statement, NoteBookCover model) {
		// Fills the single placeholder of getDeleteStatementQuery, the id in WHERE `id`=?.
		statement.bindLong(1, model.getId());
	}

	@Override
	public final void bindToInsertStatement(DatabaseStatement statement, NoteBookCover model,
			int start) {
		// Positions are offset by start. With start 0 the seven fields fill placeholders 1 to 7 of
		// getInsertStatementQuery; bindToStatement passes 1, so they fill 2 to 8 after id.
		statement.bindStringOrNull(start + 1, model.getCover());
		statement.bindStringOrNull(start + 2, model.getName());
		statement.bindLong(start + 3, model.getRecom());
		statement.bindLong(start + 4, model.getLength());
		statement.bindLong(start + 5, model.getCreateTime());
		statement.bindLong(start + 6, model.getModifyTime());
		statement.bindLong(start + 7, model.getVersion());
	}

	@Override
	public final ModelSaver<NoteBookCover> createSingleModelSaver() {
		// The autoincrement saver uses getAutoIncrementingId and updateAutoIncrement to handle the
		// id that the database assigns.
		return new AutoIncrementModelSaver<NoteBookCover>();
	}

	@Override
	public final void bindToInsertValues(ContentValues contentValues, NoteBookCover model) {
		contentValues.put("`cover`", model.getCover());
		contentValues.put("`name`", model.getName());
		contentValues.put("`recom`", model.getRecom());
		contentValues.put("`length`", model.getLength());
		contentValues.put("`createTime`", model.getCreateTime());
		contentValues.put("`modifyTime`", model.getModifyTime());
		contentValues.put("`version`", model.getVersion());
	}

	@Override
	public final void bindToStatement(DatabaseStatement statement, NoteBookCover model) {
		// Fills the eight placeholders of getCompiledStatementQuery, which, unlike the plain
		// insert, writes id explicitly.
		statement.bindLong(1, model.getId());
		bindToInsertStatement(statement, model, 1);
	}

	@Override
	public final void bindToUpdateStatement(DatabaseStatement statement, NoteBookCover model) {
		// Nine placeholders: 1 to 8 are the SET values in column order, starting with id, and 9 is
		// the WHERE id, so id is bound twice.
		statement.bindLong(1, model.getId());
		statement.bindStringOrNull(2, model.getCover());
		statement.bindStringOrNull(3, model.getName());
		statement.bindLong(4, model.getRecom());
		statement.bindLong(5, model.getLength());
		statement.bindLong(6, model.getCreateTime());
		statement.bindLong(7, model.getModifyTime());
		statement.bindLong(8, model.getVersion());
		statement.bindLong(9, model.getId());
	}

	@Override
	public final boolean exists(NoteBookCover model, DatabaseWrapper wrapper) {
		// An id of zero or below counts as unsaved and skips the query; any other id is checked
		// with a count query on the primary key.
		return model.getId() > 0 && SQLite.selectCountOf()
				.from(NoteBookCover.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
	}

	@Override
	public final IProperty[] getAllColumnProperties() {
		return ALL_COLUMNS;
	}

	@Override
	public final Class<NoteBookCover> getModelClass() {
		return NoteBookCover.class;
	}

	@Override
	public final Property getProperty(String columnName) {
		// The name is wrapped in backticks unless already quoted, so name and `name` both resolve
		// to NAME; any column not listed throws.
		switch (QueryBuilder.quoteIfNeeded(columnName)) {
			case "`cover`": {
				return COVER;
			}
			case "`recom`": {
				return RECOM;
			}
			case "`modifyTime`": {
				return MODIFY_TIME;
			}
			case "`name`": {
				return NAME;
			}
			case "`createTime`": {
				return CREATE_TIME;
			}
			case "`length`": {
				return LENGTH;
			}
			case "`id`": {
				return ID;
			}
			case "`version`": {
				return VERSION;
			}
			default: {
				throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
			}
		}
	}

	@Override
	public final Number getAutoIncrementingId(NoteBookCover model) {
		return model.getId();
	}

	@Override
	public final String getAutoIncrementingColumnName() {
		return "id";
	}

	@Override
	public final OperatorGroup getPrimaryConditionClause(NoteBookCover model) {
		// The primary key is id alone, so the clause is a single equality, for example id = 5.
		OperatorGroup clause = OperatorGroup.clause();
		clause.and(ID.eq(model.getId()));
		return clause;
	}

	@Override
	public final void loadFromCursor(FlowCursor cursor, NoteBookCover model) {
		// The OrDefault getters fall back to a default value when a column is absent or null
		// instead of throwing.
		model.setId(cursor.getIntOrDefault("id"));
		model.setCover(cursor.getStringOrDefault("cover"));
		model.setName(cursor.getStringOrDefault("name"));
		model.setRecom(cursor.getIntOrDefault("recom"));
		model.setLength(cursor.getLongOrDefault("length"));
		model.setCreateTime(cursor.getLongOrDefault("createTime"));
		model.setModifyTime(cursor.getLongOrDefault("modifyTime"));
		model.setVersion(cursor.getIntOrDefault("version"));
	}

	@Override
	public final NoteBookCover newInstance() {
		return new NoteBookCover();
	}

	@Override
	public final void updateAutoIncrement(NoteBookCover model, Number id) {
		// Number.intValue narrows the generated id to the int the model stores.
		model.setId(id.intValue());
	}

	@Override
	public final String getInsertStatementQuery() {
		// id is left out so that SQLite assigns it through AUTOINCREMENT.
		return "INSERT INTO `NoteBookCover`(`cover`,`name`,`recom`,`length`,`createTime`,`modifyTime`,`version`) VALUES (?,?,?,?,?,?,?)";
	}

	@Override
	public final String getCompiledStatementQuery() {
		return "INSERT INTO `NoteBookCover`(`id`,`cover`,`name`,`recom`,`length`,`createTime`,`modifyTime`,`version`) VALUES (?,?,?,?,?,?,?,?)";
	}

	@Override
	public final String getUpdateStatementQuery() {
		return "UPDATE `NoteBookCover` SET `id`=?,`cover`=?,`name`=?,`recom`=?,`length`=?,`createTime`=?,`modifyTime`=?,`version`=? WHERE `id`=?";
	}

	@Override
	public final String getDeleteStatementQuery() {
		return "DELETE FROM `NoteBookCover` WHERE `id`=?";
	}

	@Override
	public final String getTableName() {
		return "`NoteBookCover`";
	}

	@Override
	public final String getCreationQuery() {
		// cover is UNIQUE ON CONFLICT REPLACE, so inserting a cover that already exists deletes
		// the old row and inserts the new one, which gets its own id.
		return "CREATE TABLE IF NOT EXISTS `NoteBookCover`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `cover` TEXT UNIQUE ON CONFLICT REPLACE, `name` TEXT, `recom` INTEGER, `length` INTEGER, `createTime` INTEGER, `modifyTime` INTEGER, `version` INTEGER)";
	}
}
