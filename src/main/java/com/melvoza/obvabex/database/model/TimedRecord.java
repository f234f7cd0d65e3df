/*
 * A record with an id and a creation time in milliseconds that defaults to when the object was
 * built.
 */
package com.melvoza.obvabex.database.model;

import app.util.DateUtils3;

public class TimedRecord {
    private int id;
    /**
     * Set from DateUtils3.getCurrentMillis at construction. setCreatedAt replaces it, for example
     * with a stored value.
     */
    private long createdAt = DateUtils3.getCurrentMillis();
    public int getId() {
        return id;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

}
