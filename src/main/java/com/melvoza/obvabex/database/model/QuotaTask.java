/*
 * A stored pairing of a QuotaAndTask with a timestamp and an id. The nested TaskConverter turns
 * the task into a string column value and back.
 */
package com.melvoza.obvabex.database.model;

import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.Serializable;

import app.crypto.NetCryptoUtils;

/**
 * {@link QuotaAndTask 额度和任务} 和对应的时间戳
 */
public class QuotaTask extends BaseModel implements Serializable {

    private int id;
    private QuotaAndTask task;
    private long timestamp;

    public QuotaTask() {
    }
    public long getTimestamp() {
        return timestamp;
    }

    public QuotaAndTask getTask() {
        return task;
    }

    public int getId() {
        return id;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTask(QuotaAndTask task) {
        this.task = task;
    }

    public void setId(int id) {
        this.id = id;
    }

    public QuotaTask(int id, QuotaAndTask task, long timestamp){

        this.id = id;
        this.task = task;
        this.timestamp = timestamp;
    }

    @com.raizlabs.android.dbflow.annotation.TypeConverter
    public static class TaskConverter extends TypeConverter<String, QuotaAndTask> {

        @Override
        public String getDBValue(QuotaAndTask model) {
            // A null task stays null. Otherwise NetCryptoUtils.encryptObject produces the stored
            // string.
            return model == null ? null : NetCryptoUtils.encryptObject(model);
        }

        @Override
        public QuotaAndTask getModelValue(String data) {
            // Both null and an empty string give a null task. Any other string goes through
            // NetCryptoUtils.decryptToBean into a QuotaAndTask.
            if (data != null && data.length() > 0)
                return NetCryptoUtils.decryptToBean(data, QuotaAndTask.class);
            else
                return null;
        }
    }
}
