/*
 * A DBFlow model row holding a name, a path, a status and a count that both start at 0, and a
 * time; only id, name and path can be read back, and only name, path and status can be set.
 */
package com.melvoza.obvabex.database.model;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class BookLoader extends BaseModel {
    int id;
    String name;
    String path;
    int status = 0;
    long time;
    int count = 0;

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
