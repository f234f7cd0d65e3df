package contract;

import com.melvoza.obvabex.database.model.MibeTix;

/**
 * The reminder popup as AlarmPopPresenter drives it (AlarmPopWinActivity, AlarmPopWinStandardActivity).
 */
public interface AlarmView {

    void onReminderOpened();

    void openNote(int notesId, boolean hasNodeOwner);

    void openAccountEdit(MibeTix account);
}
