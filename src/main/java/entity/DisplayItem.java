package entity;

import com.chad.library.adapter.base.entity.SectionEntity;

import reminder.AlarmItem;

/**
 * A row of the home reminder list: a section title ("这两天", "近期") or one reminder.
 */
public class DisplayItem extends SectionEntity<AlarmItem> {
    public AlarmItem alarmItem;
    public boolean checked;

    public DisplayItem(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public DisplayItem(AlarmItem alarmItem) {
        super(alarmItem);
        this.alarmItem = alarmItem;
    }
}
