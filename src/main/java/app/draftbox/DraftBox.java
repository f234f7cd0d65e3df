/*
 * DBFlow model for one saved draft row, mapped by DraftBoxAdapter to DraftBox_Table with one
 * column per field. The adapter reads and writes it only through these getters and setters, and
 * writes the database-assigned id back through setId after an insert. It is Serializable, so an
 * instance can be carried in an Intent or Bundle.
 */
package app.draftbox;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.Serializable;

public class DraftBox extends BaseModel implements Serializable {

    /**
     * Auto-increment primary key. A value of 0 or less counts as unsaved, because the adapter's
     * exists check needs id > 0.
     */
    private int id;

    private int userId;
    private int type;
    private int cacheDataId;
    /**
     * May be null; the adapter binds a null string as SQL NULL and reads NULL back as null.
     */
    private String cacheData;
    private String cacheText;
    /**
     * Stored in an INTEGER column as a long.
     */
    private long cacheTime;

    public String getCacheData() {
        return cacheData;
    }

    public int getCacheDataId() {
        return cacheDataId;
    }

    public String getCacheText() {
        return cacheText;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getUserId() {
        return userId;
    }

    public void setCacheData(String cacheData) {
        this.cacheData = cacheData;
    }

    public void setCacheDataId(int cacheDataId) {
        this.cacheDataId = cacheDataId;
    }

    public void setCacheText(String cacheText) {
        this.cacheText = cacheText;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
