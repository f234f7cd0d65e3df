package com.melvoza.obvabex.database.model;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A file waiting for upload, stored through UploadFileAdapter2 in the UploadFile table: path is the
 * upload key (the server-side name), name the local file name, status 0 while pending, count the
 * delete flag and time the creation time.
 */
public class PictureInfo extends BaseModel {

    int id;
    String path;
    String name;
    int status;
    int count;
    long time = System.currentTimeMillis();

    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
