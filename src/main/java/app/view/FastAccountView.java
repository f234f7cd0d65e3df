package app.view;

import com.melvoza.obvabex.database.model.ItemInfo;
import com.melvoza.obvabex.database.model.MibeTixBook;
import com.melvoza.obvabex.database.model.MibeTixFundInfo;
import com.melvoza.obvabex.database.model.MibeTixSubtotal;
import com.melvoza.obvabex.database.model.MibeTixTag;

import java.util.List;

/**
 * The bills tab as MibeTixSubtotalPresenter sees it (MibeTixFragment implements it).
 */
public interface FastAccountView {
    void updateTimeRange(String timeRange);

    void onSubtotalLoaded(MibeTixSubtotal data);

    void onMibeTixError(Throwable error);

    void onCurrencyChanged(ItemInfo data);

    void onCurrencyLoaded(ItemInfo data);

    void onDefaultCurrencyError(Throwable error);

    void onBookLoaded(List<MibeTixBook> book);

    void onBookError(Throwable error);

    void onFundInfoLoaded(List<MibeTixFundInfo> data);

    void onFundInfoError(Throwable error);

    void onTagsLoaded(List<MibeTixTag> incomeTag, List<MibeTixTag> expenseTag);

    void onTagError(Throwable error);

    /** Bills moved or deleted: leave batch mode and reload. */
    void onBatchFinished();

    void onBatchCancelled();

    /** The custom date range was cancelled with none held: back to the month tab. */
    void selectBudgetTab();
}
