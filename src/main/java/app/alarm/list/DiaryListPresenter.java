/*
 * Drives a diary list screen by keeping paging state and one active filter. Each diary or book
 * query runs through RxJava on an io thread, and its result reaches the DiaryListView on the
 * Android main thread. The filter methods set pageIndex to 0 and replace the shown list, while
 * refreshPage and loadNextPage add further pages through showDiaries. Batch actions take positions
 * into view.getDiaries() and load or change those diaries through DiaryDao. When the DAO reports
 * success, they start DataOperateIntentService with the affected diaries. Other methods open
 * login, lock-settings and preview screens or show pickers and dialogs.
 */
package app.alarm.list;

import app.util.CollectionUtils;
import app.util.DateUtils3;
import app.database.dao.WelraRexDao;
import app.database.dao.DiaryDao;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.Diary;
import com.melvoza.obvabex.dialog.MonthPickerDialog;
import com.melvoza.obvabex.module.account.activity.LoginActivity;
import com.melvoza.obvabex.module.diary.ui.DiarySafeSettingsActivity;
import com.melvoza.obvabex.module.diary.ui.version2.preview.DiaryRichPreActivity;
import com.melvoza.obvabex.module.welrarex.fragment.MoveDiaryToWelraRexDialogFragment;
import com.melvoza.obvabex.module.welrarex.model.WelraRex;
import com.melvoza.obvabex.services.DataOperateIntentService;

import java.util.ArrayList;
import java.util.List;

import reactive.RxUtils;

import contract.DiaryListView;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class DiaryListPresenter {

    private Context context;
    private DiaryListView view;

    /**
     * Index of the last page loaded. The filter methods and reloadFirstPage set it to 0 before
     * loading page 0, and the paging methods step it forward before querying.
     */
    private int pageIndex = 0;
    /**
     * Rows per query, passed with pageIndex to every DiaryDao page call.
     */
    private int pageSize = 20;

    /**
     * Last book list read from WelraRexDao. reloadBooks and reloadFirstPage overwrite it on the io
     * thread, and reloadFirstPage then passes it to showBooks.
     */
    private List<WelraRex> diaryBooks = new ArrayList<>();

    /**
     * A filter is off when filterDate is 0 or less, keyword is empty, starredOnly is false or
     * welraRex is null. Each filter method clears the others because refreshPage obeys only the
     * first one that is on, in the order starred, date, keyword, book.
     */
    private long filterDate;
    private String keyword;
    private boolean starredOnly;
    private WelraRex welraRex;
    /**
     * Host for the move-to-book dialog fragment.
     */
    private FragmentManager fragmentManager;

    public DiaryListPresenter(Context context, FragmentManager fragmentManager, DiaryListView view) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.view = view;
    }

    public boolean isStarredOnly() {
        return starredOnly;
    }

    /**
     * Loads the page after pageIndex for whichever filter is on and appends it through
     * showDiaries. For example, with a keyword set and pageIndex 2, page 3 is searched. If page 3
     * comes back empty, pageIndex falls back to 2, so the next call asks for page 3 again.
     */
    public void refreshPage() {
        RxUtils.fromCallable(() -> {
                    pageIndex++;
                    List<Diary> result;
                    if (starredOnly) {
                        result = new DiaryDao().getFavoriteDiaries(pageIndex, pageSize);
                    } else if (filterDate > 0) {
                        result = new DiaryDao().getDiariesBefore(filterDate, pageIndex, pageSize);
                    } else if (!TextUtils.isEmpty(keyword)) {
                        result = new DiaryDao().searchDiaries(pageIndex, pageSize, keyword);
                    } else if (welraRex != null) {
                        result = new DiaryDao().getDiariesPage(welraRex.getId(), pageIndex, pageSize, 1);
                    } else {
                        result = new DiaryDao().getAllDiariesPage(pageIndex, pageSize);
                    }

                    // No more data: stay on the current page
                    if (CollectionUtils.isEmpty(result)) {
                        pageIndex--;
                    }
                    return result;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(diaries -> view.showDiaries(diaries), e -> view.showError(e));

    }

    /**
     * Unlike refreshPage, this ignores every filter and raises pageIndex on the calling thread
     * before the query. It has no step back on an empty page, so each call moves one page further.
     * Errors are only logged.
     */
    public void loadNextPage() {
        pageIndex++;
        RxUtils.fromCallable(() -> new DiaryDao().getShorthandDiariesPage(pageIndex, pageSize, 1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(diaries -> view.showDiaries(diaries), e -> Timber.e(e.getMessage()));
    }

    public void reloadBooks() {
        // The callable both stores the list in diaryBooks and returns it as the emitted value.
        RxUtils.fromCallable(() -> diaryBooks = new WelraRexDao().listBooks())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(books -> view.showBooks(books), e -> Timber.e(e));
    }

    /**
     * Loads the books and the unfiltered first page in one background call, then shows the books
     * before replacing the list, so both arrive together. It does not clear the filter fields
     * itself; resetFilters does that before calling it.
     */
    public void reloadFirstPage() {
        pageIndex = 0;
        RxUtils.fromCallable(() -> {
                    diaryBooks = new WelraRexDao().listBooks();
                    return new DiaryDao().getAllDiariesPage(pageIndex, pageSize);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(diaries -> {
                    view.showBooks(diaryBooks);
                    view.replaceDiaries(diaries);
                }, e -> view.showReloadError(e));
    }

    public void showDatePicker() {
        // With no date filter yet, the picker opens on the current month; otherwise it opens on
        // the month of the filter date.
        if (filterDate <= 0) {
            filterDate = DateUtils3.getCurrentMillis();
        }
        final MonthPickerDialog pickerDialog = new MonthPickerDialog(this.context,
                DateUtils3.getYear(filterDate), DateUtils3.getMonth(filterDate));
        pickerDialog.setPositiveListener((dialog, which) -> {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                int year = pickerDialog.getYear();
                int month = pickerDialog.getMonth();
                // End of the last day of the picked month
                int dayOfMonth = DateUtils3.getDaysInMonth(year, month);
                filterDate = DateUtils3.toMillisWithSeconds(year, month, dayOfMonth, 23, 59, 59);
                // A non-positive result leaves the other filters and the shown list unchanged.
                // filterDate keeps that value, which refreshPage treats as off.
                if (filterDate <= 0) {
                    return;
                }
                pageIndex = 0;
                keyword = null;
                starredOnly = false;
                welraRex = null;
                RxUtils.fromCallable(() -> new DiaryDao().getDiariesBefore(filterDate, pageIndex, pageSize))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(diaries -> view.replaceDiaries(diaries), e -> Timber.e(e.getMessage()));


            } else if (which == DialogInterface.BUTTON_NEUTRAL) {
                // The neutral button drops every filter and reloads the first unfiltered page.
                resetFilters();
            }
        });
        pickerDialog.show();
    }

    /**
     * A null book removes all filters and reloads. Otherwise the book becomes the only active
     * filter and its first page replaces the list. The last argument, 1, matches the one
     * refreshPage passes, so later pages come from the same query.
     */
    public void filterByBook(WelraRex selectedBook) {
        if (selectedBook == null) {
            resetFilters();
            return;
        }
        pageIndex = 0;
        welraRex = selectedBook;
        filterDate = 0;
        keyword = null;
        starredOnly = false;
        RxUtils.fromCallable(() -> new DiaryDao().getDiariesPage(welraRex.getId(), pageIndex, pageSize, 1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(diaries -> view.replaceDiaries(diaries), e -> Timber.e(e.getMessage()));
    }

    public void filterStarred() {
        // When already filtering starred diaries, this returns at once without reloading, so a
        // second call leaves the current pages in place.
        if (starredOnly) return;
        pageIndex = 0;
        starredOnly = true;
        filterDate = 0;
        keyword = null;
        welraRex = null;
        RxUtils.fromCallable(() -> new DiaryDao().getFavoriteDiaries(pageIndex, pageSize))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(diaries -> view.replaceDiaries(diaries), e -> Timber.e(e.getMessage()));
    }

    /**
     * Turns all four filters off. reloadFirstPage then resets pageIndex and reloads the books and
     * page 0.
     */
    public void resetFilters() {
        filterDate = 0;
        keyword = null;
        starredOnly = false;
        welraRex = null;
        reloadFirstPage();
    }

    public void searchKeyword(String key) {
        // Null or empty text is ignored and leaves the current filter and list unchanged, so
        // clearing a search goes through resetFilters.
        if (TextUtils.isEmpty(key)) return;
        pageIndex = 0;
        keyword = key;
        filterDate = 0;
        starredOnly = false;
        welraRex = null;
        RxUtils.fromCallable(() -> new DiaryDao().searchDiaries(pageIndex, pageSize, keyword))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(diaries -> view.replaceDiaries(diaries), e -> Timber.e(e));
    }

    /**
     * Clears every filter but the book and loads the shorthand query. Because welraRex stays set,
     * later refreshPage pages follow that book.
     */
    public void showAllDiaries() {
        pageIndex = 0;
        filterDate = 0;
        keyword = null;
        starredOnly = false;
        RxUtils.fromCallable(() -> new DiaryDao().getShorthandDiariesPage(pageIndex, pageSize, 1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(diaries -> view.replaceDiaries(diaries), e -> Timber.e(e.getMessage()));
    }

    public void openPasswordLock() {
        // Without a login, this shows a dialog whose positive button starts LoginActivity, and the
        // lock-settings screen is not opened.
        if (!App.getInstance().isLoggedIn()) {
            new AlertDialog.Builder(context)
                    .setTitle("提示")
                    .setMessage("登录后才可以设置日记密码锁")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("登录", (dialog, which) -> LoginActivity.start(context))
                    .show();
            return;
        }
        context.startActivity(new Intent(context, DiarySafeSettingsActivity.class));
    }

    public void openDiaryPreview(int position) {
        // position indexes the view's current list, and a null entry is skipped. The same position
        // is passed into the intent.
        final Diary diary = view.getDiaries().get(position);
        if (diary == null) return;
        context.startActivity(DiaryRichPreActivity.createIntent(context, diary.getDiaryId(), position));
    }

    public void openDiaryDetail(int position) {
        // Uses the same lookup as openDiaryPreview but builds the shorthand form of the preview
        // intent.
        final Diary diary = view.getDiaries().get(position);
        if (diary == null) return;
        context.startActivity(DiaryRichPreActivity.createShorthandIntent(context, diary.getDiaryId(), position));
    }

    public void showMoveToBookDialog(List<Integer> selectedDiaries) {
        // The list reference is taken when the dialog opens. The indexes in selectedDiaries are
        // resolved against it once books are chosen.
        final List<Diary> diaries = view.getDiaries();
        MoveDiaryToWelraRexDialogFragment.newInstance()
                .setSelectionListener(selectedBooks -> moveDiariesToBooks(selectedDiaries, diaries, selectedBooks))
                .show(fragmentManager, "MoveDiaryToWelraRexDialogFragment");
    }

    /**
     * Adds the chosen books to each selected diary while keeping its current books. Each diary is
     * read again from DiaryDao by id, so the change starts from the stored book list rather than
     * the list entry.
     */
    private void moveDiariesToBooks(List<Integer> selectedDiaries, List<Diary> diaries, List<WelraRex> selectedBooks) {
        ArrayList<Integer> updatedDiaryIds = new ArrayList<>();
        ArrayList<Diary> updatedDiaries = new ArrayList<>();
        DiaryDao diaryDao = new DiaryDao();
        for (Integer index : selectedDiaries) {
            Diary diary = diaries.get(index);
            diary = diaryDao.getById(diary.getDiaryId());
            // A diary with a null or empty book list is given the selectedBooks list object
            // directly.
            if (diary.getDiaryBooks() == null || diary.getDiaryBooks().size() <= 0) {
                diary.setDiaryBooks(selectedBooks);
            } else {
                // Add only the books the diary is not in yet
                List<WelraRex> booksToAdd = new ArrayList<>();
                for (WelraRex selectedBook : selectedBooks) {
                    boolean alreadyInBook = false;
                    for (WelraRex book : diary.getDiaryBooks()) {
                        // Books match by id. For example, a diary in books 3 and 5 with books 5
                        // and 7 chosen gets only 7 added.
                        if (selectedBook.getId() == book.getId()) {
                            alreadyInBook = true;
                            break;
                        }
                    }
                    if (!alreadyInBook) {
                        booksToAdd.add(selectedBook);
                    }
                }
                diary.getDiaryBooks().addAll(booksToAdd);
            }
            updatedDiaries.add(diary);
            updatedDiaryIds.add(diary.getDiaryId());
        }

        // Nothing is saved for an empty selection. notifyMoved runs in every case, including when
        // updateAll reports failure.
        if (updatedDiaries.size() > 0) {
            boolean updated = diaryDao.updateAll(updatedDiaries);
            if (updated) {
                DataOperateIntentService.startUpdateDiaries(context, updatedDiaryIds);
            }
        }
        view.notifyMoved();
    }

    /**
     * Sets favorite flag 1 on the list's own diary objects, then saves them. updateAll runs even
     * for an empty selection, but the service starts only when something was saved.
     */
    public void markDiariesFavorite(List<Integer> selectedDiaries) {
        final List<Diary> diaries = view.getDiaries();
        DiaryDao diaryDao = new DiaryDao();
        ArrayList<Integer> updatedDiaryIds = new ArrayList<>();
        List<Diary> updatedDiaries = new ArrayList<>();
        for (Integer index : selectedDiaries) {
            final Diary diary = diaries.get(index);
            // This changes the objects inside the list returned by getDiaries, so those rows carry
            // the flag even if updateAll fails.
            diary.setFavoriteFlag((byte) 1);
            updatedDiaries.add(diary);
            updatedDiaryIds.add(diary.getDiaryId());
        }
        boolean updated = diaryDao.updateAll(updatedDiaries);
        if (updated && updatedDiaries.size() > 0) {
            DataOperateIntentService.startUpdateDiaries(context, updatedDiaryIds);
        }
        view.notifyMarkedFavorite();
    }

    /**
     * Confirming hands the selection to deleteDiariesConfirmed, while the negative button only
     * dismisses the dialog.
     */
    public void showDeleteConfirm(List<Integer> selectedDiaries) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title("提示");
        builder.content("彻底删除选中的数据（删除后数据不可恢复）？");
        builder.positiveText("确定")
                .onPositive((dialog, which) -> deleteDiariesConfirmed(selectedDiaries, dialog, which));
        builder.negativeText("取消")
                .onNegative((dialog, which) -> dismissDialog(dialog, which));
        builder.contentColorRes(R.color.content_color);
        builder.positiveColorRes(R.color.repetition_bg);
        builder.negativeColorRes(R.color.repetition_bg);
        builder.show();
    }

    /**
     * Collects the selected diaries from the view's list by position. The delete service receives
     * the diary objects rather than ids. notifyDeleted runs whether or not anything was deleted.
     */
    private void deleteDiariesConfirmed(List<Integer> selectedDiaries, MaterialDialog dialog, DialogAction which) {
        DiaryDao diaryDao = new DiaryDao();
        ArrayList<Diary> diariesForDel = new ArrayList<>();
        final List<Diary> diaries = view.getDiaries();
        for (Integer index : selectedDiaries) {
            final Diary diary = diaries.get(index);
            diariesForDel.add(diary);
        }
        if (diariesForDel.size() > 0) {
            boolean deleted = diaryDao.deleteDiaries(diariesForDel);
            if (deleted) {
                DataOperateIntentService.startDeleteDiaries(context, diariesForDel);
            }
        }
        view.notifyDeleted();
    }

    private static void dismissDialog(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
    }

}
