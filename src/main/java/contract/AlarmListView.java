package contract;

import java.util.List;

import reminder.AlarmItem;

/**
 * The reminders tab's view, as AlarmListPresenter drives it.
 */
public interface AlarmListView {

    void setHasHistory(boolean hasHistory);

    void showAlarmList(int position, List<AlarmItem> alarmItems);
}
