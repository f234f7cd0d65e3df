/*
 * Wraps one record of any model class with an int type code and a sort time, so records of
 * different kinds can share one list. Callers read the record back through getItem, cast to the
 * class that the type code names. The server id comes from getItemTime or getServerId, which
 * choose the record's accessor by type code.
 */
package timeline;

import com.melvoza.obvabex.database.model.Diary;
import com.melvoza.obvabex.database.model.MibeTix;
import com.melvoza.obvabex.database.model.Notes;
import com.melvoza.obvabex.module.drawer.education.model.EduHomework;
import com.melvoza.obvabex.module.drawer.education.model.EduNote;
import com.melvoza.obvabex.module.drawer.education.model.EduProblemSet;
import com.melvoza.obvabex.module.drawer.education.model.EduTranscript;
import com.melvoza.obvabex.module.drawer.material.model.MaterialBean;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;
import com.melvoza.obvabex.module.myfavorite.model.Favorite;

public class RecycleBinItem {
    private Object item;
    private int type;
    private long sortTime;

    public RecycleBinItem(Object item, int type, long createTime) {
        super();
        this.item = item;
        this.type = type;
        // The createTime argument becomes the sort time that getSortTime and getTime both return.
        this.sortTime = createTime;
    }

    @SuppressWarnings("unchecked")
    public <T> T getItem() {
        // Unchecked here, so a wrong target type fails with ClassCastException only where the
        // caller uses the result.
        return (T) item;
    }

    public int getType() {
        return type;
    }

    /**
     * Returns the record's server id, picked by type: 1 Notes, 2 Diary, 3 PersonalMessage, 4 to 7
     * education records, 8 MibeTix, 9 MaterialBean, 10 Favorite. Other types give 0, and a
     * type that does not match item makes the cast throw.
     */
    public long getItemTime() {
        switch (this.type) {
            case 1:
                return ((Notes) getItem()).getSID();
            case 2:
                return ((Diary) getItem()).getSID();
            case 3:
                return ((PersonalMessage) getItem()).getServerId();
            case 4:
                return ((EduHomework) getItem()).getServerId();
            case 5:
                return ((EduNote) getItem()).getServerId();
            case 6:
                return ((EduProblemSet) getItem()).getServerId();
            case 7:
                return ((EduTranscript) getItem()).getServerId();
            case 8:
                return ((MibeTix) getItem()).getSID();
            case 9:
                return ((MaterialBean) getItem()).getServerId();
            case 10:
                return ((Favorite) getItem()).getSid();
        }
        return 0;
    }

    public long getSortTime() {
        return this.sortTime;
    }

    public Object getData() {
        return item;
    }

    public long getTime() {
        return sortTime;
    }

    public long getServerId() {
        // Same value as getItemTime: the server id, or 0 for an unknown type code.
        return getItemTime();
    }
}
