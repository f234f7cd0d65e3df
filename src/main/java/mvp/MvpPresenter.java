package mvp;

/**
 * A presenter that a screen attaches itself to while it is shown (BasePresenter holds the view).
 */
public interface MvpPresenter<V extends MvpView> {

    void attachView(V view);

    void detachView();
}
