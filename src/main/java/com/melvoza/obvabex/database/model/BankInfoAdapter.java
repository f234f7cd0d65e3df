/*
 * Maps BankInfo objects to and from rows of the BankInfo SQLite table for DBFlow. It supplies the
 * CREATE, INSERT, UPDATE and DELETE SQL, binds model fields to those statements' placeholders, and
 * reads cursor rows back into models. The plain insert leaves id out so SQLite assigns it, and the
 * autoincrement saver then writes the new key back through updateAutoIncrement. Update and delete
 * find the row by id. The Property constants, the SQL strings and the binding positions all list
 * columns in one order, so they must change together.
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

/**
 * {@link BankInfo}的适配器
 */
public final class BankInfoAdapter extends ModelAdapter<BankInfo> {

  /**
   * Property information，参考 {@link BankInfo}: 银行或机构ID，主键，自增长
   */
  public static final Property<Integer> idProperty = new Property<Integer>(BankInfo.class, "id");

  /**
   * Property information，参考 {@link BankInfo}: 银行或机构名称，添加了unique冲突策略为replace，表示如果name的值重复时，将会用新的内容替换掉原来旧的内容
   */
  public static final Property<String> nameProperty = new Property<String>(BankInfo.class, "name");

  /**
   * Property information，参考 {@link BankInfo}: 银行或机构的法定名称（或全称）
   */
  public static final Property<String> legalNameProperty = new Property<String>(BankInfo.class, "legalName");

  /**
   * Property information，参考 {@link BankInfo}: 英文名称
   */
  public static final Property<String> englishNameProperty = new Property<String>(BankInfo.class, "englishName");

  /**
   * Property information，参考 {@link BankInfo}: 机构缩略图
   */
  public static final Property<String> smallImageProperty = new Property<String>(BankInfo.class, "smallImage");

  /**
   * Property information，参考 {@link BankInfo}: 机构大图
   */
  public static final Property<String> largeImageProperty = new Property<String>(BankInfo.class, "largeImage");

  /**
   * Property information，参考 {@link BankInfo}: 银行或机构属性
   */
  public static final Property<String> bankNatureProperty = new Property<String>(BankInfo.class, "bankNature");

  /**
   * Property information，参考 {@link BankInfo}: 机构成立日期
   */
  public static final Property<String> establishmentDateProperty = new Property<String>(BankInfo.class, "establishmentDate");

  /**
   * Property information，参考 {@link BankInfo}: 机构服务或营业电话
   */
  public static final Property<String> telephoneProperty = new Property<String>(BankInfo.class, "telephone");

  /**
   * Property information，参考 {@link BankInfo}: 地址
   */
  public static final Property<String> addressProperty = new Property<String>(BankInfo.class, "address");

  /**
   * Property information，参考 {@link BankInfo}: 机构介绍
   */
  public static final Property<String> introductionProperty = new Property<String>(BankInfo.class, "introduction");

  /**
   * Property information，参考 {@link BankInfo}: 站点网址
   */
  public static final Property<String> websiteProperty = new Property<String>(BankInfo.class, "website");

  /**
   * Property information，参考 {@link BankInfo}: 索引键值，用于列表分组
   */
  public static final Property<String> indexKeyProperty = new Property<String>(BankInfo.class, "indexKey");

  /**
   * Property information，参考 {@link BankInfo}: 热点状态
   */
  public static final Property<Integer> hotProperty = new Property<Integer>(BankInfo.class, "hot");

  /**
   * Property information，参考 {@link BankInfo}: 版本
   */
  public static final Property<Integer> versionProperty = new Property<Integer>(BankInfo.class, "version");

  /**
   * Holds all fifteen columns in the same order as the CREATE statement, with id first.
   */
  public final static IProperty[] allColumnProperties = { idProperty, nameProperty, legalNameProperty, englishNameProperty, smallImageProperty,
      largeImageProperty, bankNatureProperty, establishmentDateProperty, telephoneProperty, addressProperty, introductionProperty, websiteProperty,
      indexKeyProperty, hotProperty, versionProperty };

  public BankInfoAdapter(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<BankInfo> getModelClass() {
    return BankInfo.class;
  }

  @Override
  public final String getTableName() {
    return "`BankInfo`";
  }

  @Override
  public final Property getProperty(String columnName) {
    // Bare and back-quoted names both work: "name" becomes "`name`", and "`name`" is left as it
    // is, so both reach the same case. Any name that is not a column of this table falls through
    // to the exception.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return idProperty;
      }
      case "`name`": {
        return nameProperty;
      }
      case "`legalName`": {
        return legalNameProperty;
      }
      case "`englishName`": {
        return englishNameProperty;
      }
      case "`smallImage`": {
        return smallImageProperty;
      }
      case "`largeImage`": {
        return largeImageProperty;
      }
      case "`bankNature`": {
        return bankNatureProperty;
      }
      case "`establishmentDate`": {
        return establishmentDateProperty;
      }
      case "`telephone`": {
        return telephoneProperty;
      }
      case "`address`": {
        return addressProperty;
      }
      case "`introduction`": {
        return introductionProperty;
      }
      case "`website`": {
        return websiteProperty;
      }
      case "`indexKey`": {
        return indexKeyProperty;
      }
      case "`hot`": {
        return hotProperty;
      }
      case "`version`": {
        return versionProperty;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are "
            + "calling the correct table's column");
      }
    }
  }

  @Override
  public final void updateAutoIncrement(BankInfo model, Number id) {
    // Receives the row id SQLite generated on insert and narrows it with intValue, because the
    // model's setter takes an int.
    model.setId(id.intValue());
  }

  @Override
  public final Number getAutoIncrementingId(BankInfo model) {
    return model.getId();
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Paired with bindToStatement, which fills its 15 placeholders: id at position 1 and the other
    // columns from 2 to 15.
    return "INSERT INTO `BankInfo`(`id`,`name`,`legalName`,`englishName`,`smallImage`,`largeImage`,`bankNature`,`establishmentDate`,`telephone`,`address`,`introduction`,`website`,`indexKey`,`hot`,`version`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // name is UNIQUE ON CONFLICT REPLACE, so inserting a bank whose name already exists removes
    // the old row and adds the new one under a fresh autoincrement id. Any id kept for the old row
    // then matches nothing.
    return "CREATE TABLE IF NOT EXISTS `BankInfo`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT UNIQUE ON CONFLICT REPLACE, `legalName` TEXT, `englishName` TEXT, `smallImage` TEXT, `largeImage` TEXT, `bankNature` TEXT, `establishmentDate` TEXT, `telephone` TEXT, `address` TEXT, `introduction` TEXT, `website` TEXT, `indexKey` TEXT, `hot` INTEGER, `version` INTEGER)";
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement databaseStatement, BankInfo model, int start) {
    // Binds the 14 non-key columns at positions start+1 to start+14. With start 0 this fills
    // getInsertStatementQuery's 14 placeholders. With start 1, from bindToStatement, name lands at
    // 2 and version at 15, which leaves 1 for id.
    databaseStatement.bindStringOrNull(1 + start, model.getName());
    databaseStatement.bindStringOrNull(2 + start, model.getLegalName());
    databaseStatement.bindStringOrNull(3 + start, model.getEnglishName());
    databaseStatement.bindStringOrNull(4 + start, model.getSmallImage());
    databaseStatement.bindStringOrNull(5 + start, model.getLargeImage());
    databaseStatement.bindStringOrNull(6 + start, model.getBankNature());
    databaseStatement.bindStringOrNull(7 + start, model.getEstablishmentDate());
    databaseStatement.bindStringOrNull(8 + start, model.getTelephone());
    databaseStatement.bindStringOrNull(9 + start, model.getAddress());
    databaseStatement.bindStringOrNull(10 + start, model.getIntroduction());
    databaseStatement.bindStringOrNull(11 + start, model.getWebsite());
    databaseStatement.bindStringOrNull(12 + start, model.getIndexKey());
    // hot and version are bound as integers to match their INTEGER columns. The text columns above
    // bind SQL NULL when their getter returns null.
    databaseStatement.bindLong(13 + start, model.getHot());
    databaseStatement.bindLong(14 + start, model.getVersion());
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement databaseStatement, BankInfo model) {
    // Fills 16 placeholders. Positions 1 to 15 are the SET list in table order, and 16 is the id
    // in the WHERE clause, so the matched row keeps its own id.
    databaseStatement.bindLong(1, model.getId());
    databaseStatement.bindStringOrNull(2, model.getName());
    databaseStatement.bindStringOrNull(3, model.getLegalName());
    databaseStatement.bindStringOrNull(4, model.getEnglishName());
    databaseStatement.bindStringOrNull(5, model.getSmallImage());
    databaseStatement.bindStringOrNull(6, model.getLargeImage());
    databaseStatement.bindStringOrNull(7, model.getBankNature());
    databaseStatement.bindStringOrNull(8, model.getEstablishmentDate());
    databaseStatement.bindStringOrNull(9, model.getTelephone());
    databaseStatement.bindStringOrNull(10, model.getAddress());
    databaseStatement.bindStringOrNull(11, model.getIntroduction());
    databaseStatement.bindStringOrNull(12, model.getWebsite());
    databaseStatement.bindStringOrNull(13, model.getIndexKey());
    databaseStatement.bindLong(14, model.getHot());
    databaseStatement.bindLong(15, model.getVersion());
    databaseStatement.bindLong(16, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement databaseStatement, BankInfo model) {
    // Fills the single placeholder of getDeleteStatementQuery with the primary key.
    databaseStatement.bindLong(1, model.getId());
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `BankInfo` WHERE `id`=?";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `BankInfo` SET `id`=?,`name`=?,`legalName`=?,`englishName`=?,`smallImage`=?,`largeImage`=?,`bankNature`=?,`establishmentDate`=?,`telephone`=?,`address`=?,`introduction`=?,`website`=?,`indexKey`=?,`hot`=?,`version`=? WHERE `id`=?";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Leaves id out so SQLite chooses the next key. It pairs with bindToInsertStatement called
    // with start 0.
    return "INSERT INTO `BankInfo`(`name`,`legalName`,`englishName`,`smallImage`,`largeImage`,`bankNature`,`establishmentDate`,`telephone`,`address`,`introduction`,`website`,`indexKey`,`hot`,`version`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, BankInfo model) {
    // The keys keep the same back-quotes used in the SQL. bindToInsertValues alone omits id, and
    // this method adds it for writes that must name the key.
    contentValues.put("`id`", model.getId());

    bindToInsertValues(contentValues, model);
  }

  @Override
  public final void bindToInsertValues(ContentValues contentValues, BankInfo model) {
    contentValues.put("`name`", model.getName());
    contentValues.put("`legalName`", model.getLegalName());
    contentValues.put("`englishName`", model.getEnglishName());
    contentValues.put("`smallImage`", model.getSmallImage());
    contentValues.put("`largeImage`", model.getLargeImage());
    contentValues.put("`bankNature`", model.getBankNature());
    contentValues.put("`establishmentDate`", model.getEstablishmentDate());
    contentValues.put("`telephone`", model.getTelephone());
    contentValues.put("`address`", model.getAddress());
    contentValues.put("`introduction`", model.getIntroduction());
    contentValues.put("`website`", model.getWebsite());
    contentValues.put("`indexKey`", model.getIndexKey());
    contentValues.put("`hot`", model.getHot());
    contentValues.put("`version`", model.getVersion());
  }

  @Override
  public final void bindToStatement(DatabaseStatement databaseStatement, BankInfo model) {
    // Position 1 takes id, and the offset of 1 shifts the remaining 14 columns to positions 2
    // through 15, matching getCompiledStatementQuery.
    databaseStatement.bindLong(1, model.getId());

    bindToInsertStatement(databaseStatement, model, 1);
  }

  @Override
  public final BankInfo newInstance() {
    return new BankInfo();
  }

  @Override
  public final boolean exists(BankInfo model, DatabaseWrapper wrapper) {
    // An id of 0 or less is taken as never stored, and the method returns false without querying.
    // For example, a model whose id is still 0 gives false. Any positive id is checked with a
    // COUNT on that id.
    return model.getId() > 0 && SQLite.selectCountOf()
        .from(BankInfo.class)
        .where(getPrimaryConditionClause(model))
        .hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(BankInfo model) {
    OperatorGroup clause = OperatorGroup.clause();
    // The clause is an equality on the primary key, so it matches at most one row. exists uses it
    // for its count.
    clause.and(idProperty.eq(model.getId()));
    return clause;
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, BankInfo model) {
    // Columns are looked up by name, so the cursor may come from a query with reordered or fewer
    // columns. A missing or NULL column gives the default: 0 for the ints and null for the
    // strings.
    model.setId(cursor.getIntOrDefault("id"));
    model.setName(cursor.getStringOrDefault("name"));
    model.setLegalName(cursor.getStringOrDefault("legalName"));
    model.setEnglishName(cursor.getStringOrDefault("englishName"));
    model.setSmallImage(cursor.getStringOrDefault("smallImage"));
    model.setLargeImage(cursor.getStringOrDefault("largeImage"));
    model.setBankNature(cursor.getStringOrDefault("bankNature"));
    model.setEstablishmentDate(cursor.getStringOrDefault("establishmentDate"));
    model.setTelephone(cursor.getStringOrDefault("telephone"));
    model.setAddress(cursor.getStringOrDefault("address"));
    model.setIntroduction(cursor.getStringOrDefault("introduction"));
    model.setWebsite(cursor.getStringOrDefault("website"));
    model.setIndexKey(cursor.getStringOrDefault("indexKey"));
    // hot passes its default of 0 explicitly, while id and version rely on the library's default.
    model.setHot(cursor.getIntOrDefault("hot", 0));
    model.setVersion(cursor.getIntOrDefault("version"));
  }

  @Override
  public final ModelSaver<BankInfo> createSingleModelSaver() {
    return new AutoIncrementModelSaver<>();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    // Returns the shared static array itself, not a copy.
    return allColumnProperties;
  }

}
