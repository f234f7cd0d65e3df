package contract;

import com.melvoza.obvabex.database.model.Diary;
import com.melvoza.obvabex.module.welrarex.model.WelraRex;

import java.util.List;

/**
 * The diary tab's view (DiaryFragment), as DiaryListPresenter drives it. The presenter's names for
 * the same calls hand on to the fragment's.
 */
public interface DiaryListView {

    void resetDiaryList();

    List<Diary> getDiaryList();

    void closeMultiChoose();

    void showDiaries(List<Diary> list);

    void showLoadMoreError(Throwable th);

    void showRefreshError(Throwable th);

    void clearSelection();

    void showRefreshedDiaries(List<Diary> list);

    void showBooks(List<WelraRex> list);

    default List<Diary> getDiaries() {
        return getDiaryList();
    }

    default void replaceDiaries(List<Diary> list) {
        showRefreshedDiaries(list);
    }

    default void showError(Throwable th) {
        showLoadMoreError(th);
    }

    default void showReloadError(Throwable th) {
        showRefreshError(th);
    }

    /** Moved diaries stay in the list: only the multi-choose mode ends. */
    default void notifyMoved() {
        closeMultiChoose();
    }

    /** After diaries are marked favourite the list is read again. */
    default void notifyMarkedFavorite() {
        resetDiaryList();
    }

    /** Deleted diaries leave the list: it is read again. */
    default void notifyDeleted() {
        resetDiaryList();
    }
}
