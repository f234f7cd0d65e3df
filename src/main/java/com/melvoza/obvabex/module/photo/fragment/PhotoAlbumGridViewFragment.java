/*
 * Lists the photos or videos of one album type in a sectioned grid and opens a preview when an
 * item is tapped, asking for the diary password before private items are shown. The album type
 * comes from the arguments that newInstance sets. onCreate builds the adapter and registers with
 * EventBus. The grid is filled only when a DateFilterEvent arrives and loadPhotos copies the query
 * result into photoList, which the click handlers then index by position. The code reads and sets
 * the adapter's sections-enabled flag as the locked state that decides whether private photos need
 * a password.
 */
package com.melvoza.obvabex.module.photo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ui2.ViewFadeUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.PhotoAlbum;
import com.melvoza.obvabex.module.diary.ui.dialog.DiaryPasswordLockVerificationDialog;
import com.melvoza.obvabex.module.photo.activity.PhotoPreviewActivity;
import com.melvoza.obvabex.module.photo.adapter.PhotoAlbumAdapter;

import app.database.dao.PhotoAlbumDao;

import app.util.DateUtils3;

import event.DateFilterEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.prefs.DiaryLockHelper;

import rx.android.schedulers.AndroidSchedulers;

import reactive.RxUtils;

import timber.log.Timber;

import app.ui.SectionedList;

public class PhotoAlbumGridViewFragment extends Fragment implements PhotoAlbumAdapter.OnItemClickListener, PhotoAlbumAdapter.OnItemLongClickListener {

    @BindView(R.id.grid_view)
    RecyclerView mGridView;
    @BindView(R.id.empty_view)
    TextView mEmptyView;

    Unbinder unbinder;

    private static final String TAG = PhotoAlbumGridViewFragment.class.getName();

    /**
     * Read from the "photo_album_type" argument. onEventMainThread loads only for "photos" and
     * "videos", and onActivityCreated calls equals on it, so it must be non-null by then.
     */
    private String albumType;
    private PhotoAlbumAdapter adapter;

    /**
     * Cleared and refilled in place by loadPhotos rather than reassigned. Click positions and
     * preview intents refer to this list.
     */
    private ArrayList<PhotoAlbum> photoList = new ArrayList<>();

    /**
     * Kept so that a second tap, while this dialog is still added, does not open another one.
     * onPasswordVerified sets it back to null.
     */
    private DiaryPasswordLockVerificationDialog passwordDialog;

    /*
     * Opens the preview at the position of the clicked photo within sortedPhotoList.
     */
    private void startPreviewAt(int position, ArrayList<PhotoAlbum> sortedPhotoList) {
        // indexOf returns -1 when the clicked item is not in the sorted list, and the check below
        // turns that, like 0, into a start at the first item.
        int startingIndex = sortedPhotoList.indexOf(photoList.get(position));
        if (startingIndex <= 0) {
            startingIndex = 0;
        }

        startActivity(PhotoPreviewActivity.createIntent(getActivity(), startingIndex, true, sortedPhotoList));
    }

    /**
     * Stores albumType under "photo_album_type", the key that onCreate reads back. Without these
     * arguments onCreate creates neither the adapter nor the EventBus registration.
     */
    public static PhotoAlbumGridViewFragment newInstance(String albumType) {
        PhotoAlbumGridViewFragment fragment = new PhotoAlbumGridViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("photo_album_type", albumType);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void loadPhotos(int filterType, int year, int month, int photoType) {
        DateUtils3.getCurrentMillis();
        List<PhotoAlbum> list = null;
        // filterType 0 with year and month both 0 lists everything of photoType, and 0 with a date
        // uses that year and month. Values 1 to 4 pass the filter type itself to
        // listByTypeAndMonth. Any other value leaves list null, which shows the empty view.
        switch (filterType) {
            case 0:
                if (year == 0 && month == 0) {
                    list = new PhotoAlbumDao().listByResourceType(photoType);
                } else {
                    list = new PhotoAlbumDao().listByYearMonth(year, month, photoType);
                }
                break;
            case 1:
                list = new PhotoAlbumDao().listByTypeAndMonth(1, year, month, photoType);
                break;
            case 2:
                list = new PhotoAlbumDao().listByTypeAndMonth(2, year, month, photoType);
                break;
            case 3:
                list = new PhotoAlbumDao().listByTypeAndMonth(3, year, month, photoType);
                break;
            case 4:
                list = new PhotoAlbumDao().listByTypeAndMonth(4, year, month, photoType);
                break;
        }
        // A null or empty result leaves photoList and the adapter holding the previous data and
        // only swaps the grid for the empty view.
        if (list != null && list.size() > 0) {
            photoList.clear();
            photoList.addAll(list);
            PhotoDateAdapter sectionedList;
            sectionedList = new PhotoDateAdapter(getActivity(), photoList);
            adapter.setAlbums(sectionedList);
            // The event can arrive after onDestroyView has unbound the views, because EventBus
            // stays registered until onDestroy. In that case the adapter is still updated but the
            // fades are skipped.
            if (mGridView == null) {
                return;
            }
            ViewFadeUtils.hideForDuration(mEmptyView, 300L);
            ViewFadeUtils.showForDuration(mGridView, 300L);
        } else if (mGridView != null) {
            ViewFadeUtils.hideForDuration(mGridView, 300L);
            ViewFadeUtils.showForDuration(mEmptyView, 300L);
        }
    }

    /**
     * Runs from the password dialog's listener. Clearing passwordDialog lets a later tap show a
     * fresh dialog. Turning the flag off means later taps ask again only if shouldRequireUnlock
     * reports it. The preview receives the full photoList, private items included.
     */
    private void onPasswordVerified(int position) {
        passwordDialog = null;
        adapter.setSectionsEnabled(false);
        startActivity(PhotoPreviewActivity.createIntent(getActivity(), position, true, photoList));
    }

    private ArrayList<PhotoAlbum> getUnlockedPhotos() throws Exception {
        ArrayList<PhotoAlbum> unlockedPhotoList = new ArrayList<>();
        for (PhotoAlbum album : photoList) {
            // Type 2 marks a private photo.
            if (album.getPhotoType() != 2) {
                unlockedPhotoList.add(album);
            }
        }
        return unlockedPhotoList;
    }

    @Override
    public void onItemClick(View view,final int position) {
        PhotoAlbum albumItem = photoList.get(position);
        // Check if this item is a private photo.
        if (albumItem.getPhotoType() == 2) {
            // This photo is private. Check if the user has a diary password set.
            if (DiaryLockHelper.hasDiaryPassword(getContext())) {
                // A diary password exists. Ask for it when the adapter is locked or unlocking is required.
                if (adapter.isSectionsEnabled() || DiaryLockHelper.shouldRequireUnlock(getContext())) {
                    // The flag is set before asking, so a tap that only met shouldRequireUnlock
                    // also leaves the adapter locked until onPasswordVerified clears it.
                    adapter.setSectionsEnabled(true);
                    // Ask the user for a password, unless the last dialog is still open.
                    if (passwordDialog == null || !passwordDialog.isAdded()) {
                        passwordDialog = DiaryPasswordLockVerificationDialog.newInstance();
                        passwordDialog.setListener(() -> onPasswordVerified(position));
                        passwordDialog.showDialog(getFragmentManager());
                    }
                } else {
                    // No unlock is needed: open the preview directly.
                    adapter.setSectionsEnabled(false);
                    startActivity(PhotoPreviewActivity.createIntent(getActivity(), position, true, photoList));
                }
            } else {
                // The user has not set a diary password yet.
                adapter.setSectionsEnabled(false);
                startActivity(PhotoPreviewActivity.createIntent(getActivity(), position, true, photoList));
            }
        } else {
            // This is a photo not marked as private.
            if (DiaryLockHelper.hasDiaryPassword(getContext())) {
                // The user has set a diary password.
                if (adapter.isSectionsEnabled() || DiaryLockHelper.shouldRequireUnlock(getContext())) {
                    // Locked: preview only the photos that are not private.
                    RxUtils.fromCallable(() -> getUnlockedPhotos())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe((unlockedPhotoList -> {
                                // The result arrives on the main thread, and position still refers
                                // to photoList, so startPreviewAt maps it into the shorter list.
                                // Example: photoList [A, B(type 2), C], a tap on C at 2 gives the
                                // filtered list [A, C], and the preview starts at 1.
                                startPreviewAt(position, unlockedPhotoList);
                            }), Timber::e);
                } else {
                    startActivity(PhotoPreviewActivity.createIntent(getActivity(), position, true, photoList));
                }
            } else {
                // The user has not set a diary password yet.
                startActivity(PhotoPreviewActivity.createIntent(getActivity(), position, true, photoList));
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both calls use the adapter created in onCreate, which exists only when arguments were
        // supplied.
        mGridView.setAdapter(adapter);
        mGridView.setLayoutManager(adapter.getLayoutManager());
        mEmptyView.setText(getString(albumType.equals("videos") ?
                R.string.no_videos : R.string.no_photos));
        // Same lock rule as onItemClick: locked when a password exists and either the adapter was
        // already locked or DiaryLockHelper requires unlocking. Example: password set, flag false
        // and no unlock required gives false. With no password it is always unlocked.
        if (DiaryLockHelper.hasDiaryPassword(getContext())) {
            if (adapter.isSectionsEnabled() || DiaryLockHelper.shouldRequireUnlock(getContext())) {
                adapter.setSectionsEnabled(true);
            } else {
                adapter.setSectionsEnabled(false);
            }
        } else {
            adapter.setSectionsEnabled(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, albumType, the adapter and the EventBus registration all stay unset.
        if (getArguments() != null) {
            String albumType = getArguments().getString("photo_album_type");
            this.albumType = albumType;
            adapter = new PhotoAlbumAdapter(getContext());
            adapter.setItemClickListener(this);
            adapter.setItemLongClickListener(this);
            // Paired with EventBus.getDefault().unregister(this) in onDestroy.
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo_album_grid_view, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DateFilterEvent event) {
        if (event == null) {
            return;
        }
        switch (albumType) {
            case "photos":
                loadPhotos(event.getFilterType(), event.getYear(), event.getMonth(), 1);
                break;
            case "videos":
                loadPhotos(event.getFilterType(), event.getYear(), event.getMonth(), 2);
                break;
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        // Returning true consumes the long click without any further action.
        return true;
    }

    private class PhotoDateAdapter extends SectionedList<String, PhotoAlbum> {

        private Context context;

        public PhotoDateAdapter(Context context, Collection<? extends PhotoAlbum> items) {
            super(items);
            this.context = context;
        }

        /**
         * The year is shown only for photos from a different calendar year than the current one.
         * Example: a photo from this year shows its weekday and date, and one from the year before
         * also shows its year.
         */
        private String formatDate(Context context, long timestamp) {
            // Calendar1 is for the current time, calendar2 is for photos.
            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTimeInMillis(System.currentTimeMillis());
            Calendar calendar2 = Calendar.getInstance();
            calendar2.setTimeInMillis(timestamp);
            return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) ?
                    DateUtils.formatDateTime(context, timestamp, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY) :
                    DateUtils.formatDateTime(context, timestamp, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_YEAR);
        }

        @Override
        public String sectionFor(final int position, PhotoAlbum photo) {
            // The insert time goes straight into Calendar.setTimeInMillis, so it is taken as epoch
            // milliseconds.
            long timestamp = photo.getInsertTime();
            String formattedDate = formatDate(context, timestamp);
            return formattedDate;
        }
    }
}
