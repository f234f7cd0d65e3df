// Replacement for the unserved DBFlow library: the subset this app calls, on Android's SQLite.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.NameAlias;

/** A column of a model's table. */
public interface IProperty {

    NameAlias getNameAlias();

    Class<?> getTable();
}
