package contract;

import com.melvoza.obvabex.database.model.HomeInfo;
import com.melvoza.obvabex.database.model.PictureItem;
import com.melvoza.obvabex.database.model.SystemMessage;
import com.melvoza.obvabex.module.drawer.education.model.Course;
import com.melvoza.obvabex.module.notebook.model.NoteBook;
import com.melvoza.obvabex.module.solvevik.model.SolveVik;
import com.melvoza.obvabex.net.protocal.CheckVersionMessage;

import java.util.List;

import entity.CountDownItem;
import entity.DisplayItem;

/**
 * The home tab as HomePresenter drives it (HomeV2Fragment implements it).
 */
public interface HomeView {
    void setItems(List<HomeInfo> data);

    void setItemsAfterDelete(List<HomeInfo> infos);

    void setNotesPage(List<HomeInfo> data);

    void showError(Throwable error);

    void notifyNotesChanged();

    void notifyTagsChanged();

    void setDraftState(Boolean hasDrafts);

    void setCycleTip(boolean show, String imageText, String dateText, int icon);

    void setEduItems(List<Course[]> data, Object refCalender);

    void setReminders(List<DisplayItem> data);

    void setShortcuts(List<PictureItem> data);

    void setToolList(List<SolveVik.AppListBean> appList);

    void setCountDowns(List<CountDownItem> data);

    void setBanners(List<NoteBook> data);

    void setSystemMessage(SystemMessage data);

    void showNetworkError();

    void showCheckingUpdate();

    void showUpdateDialog(CheckVersionMessage data);
}
