package contract;

import com.melvoza.obvabex.database.model.Alarm;

/**
 * What the reminder popup asks of its presenter for a card swiped away: open what it reminds of, or
 * dismiss it.
 */
public interface AlarmActionPresenter<V extends AlarmView> {

    void attachView(V view);

    void openAlarm(Alarm alarm);

    void deleteAlarm(Alarm alarm);
}
