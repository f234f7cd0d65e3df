/*
 * Shows photo album entries in a five-column grid, grouped under per-day headers and loaded 32 at
 * a time from PhotoAlbumDao with the filter index chosen in the side menu. loadData picks the
 * page, buildSections adds headers (continuing from the adapter's last row on later pages), and
 * updateData pushes the result into the adapter and signals whether paging ends. Tapping an item
 * opens PhotoPreviewActivity over all non-header items; entries of photo type 2 first pass a
 * password dialog when the diary lock applies. An EventBus event with code 1 resets the filter and
 * reloads, and four buttons open other screens.
 */
package com.melvoza.obvabex.module.drawer;

import app.personal.util.Keep;
import app.util.DateUtils3;
import app.database.dao.PhotoAlbumDao;
import app.prefs.DiaryLockHelper;
import app.tag.TagHolder;
import reactive.RxUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvoza.obvabex.BaseActivity;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.PhotoAlbum;
import com.melvoza.obvabex.database.model.PhotoAlbumSection;
import com.melvoza.obvabex.module.diary.ui.dialog.DiaryPasswordLockVerificationDialog;
import com.melvoza.obvabex.module.drawer.education.activity.EducationActivity;
import com.melvoza.obvabex.module.drawer.material.activity.DocumentActivity;
import com.melvoza.obvabex.module.drawer.material.activity.YjMaterialActivity;
import com.melvoza.obvabex.module.drawer.material.weight.ScrollIdleListener;
import com.melvoza.obvabex.module.drawer.personal.activity.YjPersonalActivity;
import com.melvoza.obvabex.module.photo.activity.PhotoPreviewActivity;
import com.melvoza.obvabex.utils.ui.ClickUtils;
import com.melvoza.obvabex.widget.FilterMarkLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

import rx.android.schedulers.AndroidSchedulers;

@Keep
public class YjDrawerActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener,
        BaseQuickAdapter.OnItemClickListener {

    private PhotoAlbumDao dataManager;
    private YjPhotoAlbumAdapter photoAlbumAdapter;

    @BindView(R.id.fml_filter_menu)
    FilterMarkLayout mFmlFilterMenu;

    @BindView(R.id.rv_doc)
    RecyclerView mRecyclerView;
    @BindView(R.id.tl_doc_toolbar)
    Toolbar mTlDocToolbar;
    /**
     * 1-based page number; loadData sets it to 1 on refresh and increments it before each
     * load-more query.
     */
    private int pageIndex;
    /**
     * Filter index from the menu, passed to listPage; it starts at 0, the entry the menu selects
     * first.
     */
    private int filterType = 0;
    /**
     * Kept from the tap so openPreview can still find it after the password dialog returns.
     */
    private PhotoAlbum selectedAlbum;
    /**
     * Created on first need and reused, so the verification listener is attached once.
     */
    private DiaryPasswordLockVerificationDialog passwordDialog;

    private void initRecyclerView() {
        // The adapter's 5 matches the grid span count set on the next line.
        photoAlbumAdapter = new YjPhotoAlbumAdapter(new ArrayList<>(), 5);
        mRecyclerView.setLayoutManager(new GridLayoutManager(YjDrawerActivity.this.getApplicationContext(), 5));
        mRecyclerView.setAdapter(photoAlbumAdapter);
        photoAlbumAdapter.setOnItemClickListener(this);
        photoAlbumAdapter.setOnLoadMoreListener(this, mRecyclerView);

        // Slides the filter menu out while scrolling and back in when idle
        mRecyclerView.addOnScrollListener(new ScrollIdleListener() {
            @Override
            public void onIdleChanged(boolean idle) {
                mFmlFilterMenu.animate()
                        .translationX(idle ? 0 : mFmlFilterMenu.getWidth() * 1f)
                        .setInterpolator(new DecelerateInterpolator(2f))
                        .start();
            }
        });

        mFmlFilterMenu.setTexts(new String[]{"全部", "图片", "视频"}, 0);
        mFmlFilterMenu.setOnFilterItemListener(idx -> {
            onFilterChanged(idx);
        });
        // Privacy mode starts on only when a diary password exists and unlocking is currently
        // required; onPasswordVerified turns it off.
        photoAlbumAdapter.setPrivacyMode(DiaryLockHelper.hasDiaryPassword(getApplicationContext()) && DiaryLockHelper.shouldRequireUnlock(getApplicationContext()));
    }

    private void initToolbar() {
        setSupportActionBar(mTlDocToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("抽屉");
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayUseLogoEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
        }
    }


    private void onFilterChanged(int newFilterType) {
        filterType = newFilterType;
        // A filter change restarts from page 1 and replaces the list.
        loadData(false);
    }


    /**
     * Runs after the dialog verifies the password: redraws the grid without privacy mode, sets the
     * grace flag on DiaryLockHelper, then opens the album that was tapped.
     */
    private void onPasswordVerified() {
        photoAlbumAdapter.setPrivacyMode(false);
        photoAlbumAdapter.notifyDataSetChanged();
        DiaryLockHelper.unlockGraceActive = true;
        openPreview();
    }

    private List loadPhotoAlbums() throws Exception {
        // Pages hold 32 albums, but buildSections adds header rows, so the returned list can be
        // longer than 32.
        return buildSections(dataManager.listPage(filterType, pageIndex, 32));
    }

    private void updateData(boolean loadMore, List newData) {
        if (loadMore) {
            photoAlbumAdapter.addData(newData);
        } else {
            photoAlbumAdapter.setNewData(newData);
        }
        // An empty result, header rows included, ends load-more; anything else marks the current
        // load-more done so another can start. For example, a refresh returning nothing clears the
        // grid and stops paging.
        if (newData.size() == 0) {
            photoAlbumAdapter.loadMoreEnd();
        } else {
            photoAlbumAdapter.loadMoreComplete();
        }
    }


    private void postData(boolean loadMore, List newData) {
        // The adapter change is posted to the RecyclerView's queue instead of running inside the
        // subscriber.
        mRecyclerView.post(() -> updateData(loadMore, newData));
    }

    private void openPreview() {
        // Header rows are dropped so the preview list holds only albums; indexOf finds the tapped
        // album by equals and gives -1 if it is absent.
        List<PhotoAlbumSection> data = photoAlbumAdapter.getData();
        List<PhotoAlbum> list = new ArrayList<>();
        for (PhotoAlbumSection s : data) {
            if (!s.isHeader) {
                list.add((PhotoAlbum) s.t);
            }
        }
        startActivity(PhotoPreviewActivity.createIntent(YjDrawerActivity.this, list.indexOf(selectedAlbum), true, list));
    }

    private void loadData(boolean loadMore) {
        if (loadMore) {
            // Incrementing before the query means the first load-more after a refresh asks for
            // page 2, and after two load-mores pageIndex is 3.
            pageIndex += 1;
        } else {
            pageIndex = 1;
        }

        // Both the query and the section building run inside the callable; the result is observed
        // on the main thread and then posted.
        RxUtils.fromCallable(this::loadPhotoAlbums).observeOn(AndroidSchedulers.mainThread()).subscribe(newData -> {
            postData(loadMore, newData);
        });
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, YjDrawerActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer);
        EventBus.getDefault().register(this);
        // Binding must follow setContentView so the annotated views exist for initToolbar and
        // initRecyclerView.
        ButterKnife.bind(this);

        dataManager = new PhotoAlbumDao();

        initToolbar();
        initRecyclerView();

        loadData(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /*
     * 相册事件
     * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDrawerEvent(TagHolder tag) {
        // Only code 1 is handled; it returns to the first filter index and reloads page 1.
        if (tag.code == 1) {
            filterType = 0;
            loadData(false);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        PhotoAlbumSection photoAlbumSection = (PhotoAlbumSection) photoAlbumAdapter.getItem(position);
        // Sections without an album leave selectedAlbum null, and the tap is ignored.
        selectedAlbum = photoAlbumSection.t;
        if (selectedAlbum != null) {
            // Only albums of photo type 2 are gated, and only while a diary password exists and
            // unlocking is required; everything else opens directly.
            if (DiaryLockHelper.hasDiaryPassword(getApplicationContext())
                    && DiaryLockHelper.shouldRequireUnlock(getApplicationContext())
                    && selectedAlbum.getPhotoType() == 2) {
                if (passwordDialog == null) {
                    passwordDialog = DiaryPasswordLockVerificationDialog.newInstance();
                    passwordDialog.setListener(this::onPasswordVerified);
                }
                passwordDialog.showDialog(getSupportFragmentManager());
            } else {
                openPreview();
            }
        }
    }

    // Inserts a date header before each new day, continuing a later page from the last item
    // already shown; the first page replaces the list, so it starts afresh.
    private List<PhotoAlbumSection> buildSections(List<PhotoAlbum> albums) {
        List<PhotoAlbumSection> newData = new ArrayList<>();
        // On later pages the adapter's existing rows seed lastDay; on page 1 newData is still
        // empty, so lastDay stays 0 and the first album gets a header.
        List<PhotoAlbumSection> localData = pageIndex > 1 ? photoAlbumAdapter.getData() : newData;
        long lastDay = 0;
        if (localData.size() != 0) {
            PhotoAlbum localAlbum = localData.get(localData.size() - 1).t;
            // Insert times are reduced to local midnight, so an item at 14:00 and the next page's
            // first item at 09:00 on the same day share one header.
            lastDay = new LocalDate(localAlbum.getInsertTime()).toDateTime(LocalTime.MIDNIGHT).getMillis();
        }
        Calendar calendar = Calendar.getInstance();
        for (int i = 0; i < albums.size(); ++i) {
            PhotoAlbum album = albums.get(i);
            long albumDay = new LocalDate(album.getInsertTime()).toDateTime(LocalTime.MIDNIGHT).getMillis();
            if (lastDay != albumDay) {
                lastDay = albumDay;
                calendar.setTimeInMillis(albumDay);
                newData.add(new PhotoAlbumSection(true, DateUtils3.formatMillis("MM月dd日  ", albumDay) + DateUtils3.weekdayName(calendar.get(Calendar.DAY_OF_WEEK))));
            }
            newData.add(new PhotoAlbumSection(album));
        }
        return newData;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the up arrow, closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }


    @OnClick({R.id.tv_drawer_doc, R.id.tv_drawer_material, R.id.tv_drawer_persional, R.id.tv_drawer_education})
    public void onViewClicked(View view) {
        // Rapid repeat taps are dropped before any screen opens.
        if (ClickUtils.isFastClick()) return;
        switch (view.getId()) {
            case R.id.tv_drawer_doc:
                DocumentActivity.launch(this);
                break;
            case R.id.tv_drawer_material:
                YjMaterialActivity.start(this);
                break;
            case R.id.tv_drawer_education:
                EducationActivity.launch(this, 0);
                break;
            case R.id.tv_drawer_persional:
                YjPersonalActivity.launch(this);
                break;
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Loads the next page and appends it to the grid.
        loadData(true);
    }
}
