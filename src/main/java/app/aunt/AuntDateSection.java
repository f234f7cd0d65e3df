/*
 * A list row that is either a header string or an AuntNote item; for headers, the text can be
 * rebuilt from the startTime and endTime fields as a date range.
 */
package app.aunt;

import app.util.DateUtils3;

import com.melvoza.obvabex.module.aunt.model.AuntNote;
import com.chad.library.adapter.base.entity.SectionEntity;

public class AuntDateSection extends SectionEntity<AuntNote> {
    public long startTime;
    public long endTime;
    public AuntDateSection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public AuntDateSection(AuntNote t) {
        super(t);
    }

    /**
     * Call after setting startTime and endTime; both are formatted as yyyy-MM-dd and joined by the
     * range separator into the inherited header.
     */
    public void updateHeader(){
        header = DateUtils3.formatMillis("yyyy-MM-dd",startTime)+" 至 "+DateUtils3.formatMillis("yyyy-MM-dd", endTime);
    }
}
