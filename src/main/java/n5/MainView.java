package n5;

/**
 * What MainPresenter shows on the main screen: the badges of the reminder and bookkeeping tabs.
 */
public interface MainView {

    void showAlarmCount(int count);

    void showSmsCount(int count);
}
