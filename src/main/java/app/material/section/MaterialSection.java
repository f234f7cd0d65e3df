/*
 * Turns materials into flat rows for a sectioned list, putting a month.day date header before each
 * run of items created on the same local day.
 */
package app.material.section;

import app.util.DateUtils3;

import com.melvoza.obvabex.module.drawer.material.model.MaterialBean;
import com.chad.library.adapter.base.entity.SectionEntity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

public class MaterialSection extends SectionEntity<MaterialBean> {

    public MaterialSection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public MaterialSection(MaterialBean material) {
        super(material);
    }

    /**
     * Rows are built only from oldData; data supplies just its last item's day, so a newly
     * appended page adds no second header for that day.
     */
    public static List<MaterialSection> buildSections(List<MaterialSection> data, List<MaterialBean> oldData) {
        List<MaterialSection> sections = new ArrayList<>();
        long time = 0;
        // With empty data or a header as the last row, time stays zero, so the first item normally
        // gets a header.
        if (data.size() != 0) {
            MaterialBean lastItem = data.get(data.size() - 1).t;
            if (lastItem != null) {
                time = new LocalDate(lastItem.getCreateTime()).toDateTime(LocalTime.MIDNIGHT).getMillis();
            }
        }
        Calendar calendar = Calendar.getInstance();
        for (int i = 0; i < oldData.size(); i++) {
            MaterialBean item = oldData.get(i);
            LocalDate elementTime = new LocalDate(item.getCreateTime());
            long elementMillis = elementTime.toDateTime(LocalTime.MIDNIGHT).getMillis();
            // Example: days 3, 3, 4 give header, item, item, header, item; a day that recurs after
            // another day gets a second header.
            if (time != elementMillis) {
                time = elementMillis;
                calendar.setTimeInMillis(time);
                sections.add(new MaterialSection(true, DateUtils3.formatMillis("MM.dd", time)));
            }
            sections.add(new MaterialSection(item));
        }
        return sections;
    }

}
