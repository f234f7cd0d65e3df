/*
 * Screen for arranging which app entries are opened. On resume outside edit mode, queryPrograms
 * builds the opened list and the leftover closed list and marks the drafts entry by whether the
 * user has drafts; bindPrograms then fills one adapter per list. In edit mode a tap moves an item
 * to the other list, and the opened list can be reordered by dragging. The done button saves the
 * opened list, closes the screen and posts a refresh event; outside edit mode a tap opens the
 * entry.
 */
package com.melvoza.obvabex.module.solvevik.activity;

import app.util.CollectionUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.solvevik.model.SolveVik;
import com.melvoza.obvabex.module.solvevik.model.SolveVik.AppListBean;
import com.melvoza.obvabex.utils.ui.ClickUtils;
import com.baidu.mobstat.StatService;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import app.draftbox.DraftBox;
import app.draftbox.DraftBoxAdapter;

import app.ui.OnItemClickListener;

import reactive.RxUtils;

import java.util.ArrayList;
import java.util.List;

import solvevik.SolveVikAdapter;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class SolveVikManagerActivity extends AppCompatActivity {
    private RecyclerView openRecycler;
    private RecyclerView otherRecycler;
    private TextView editButton;
    private TextView doneButton;
    private TextView dragTip;
    private SolveVikAdapter openAdapter;
    private SolveVikAdapter otherAdapter;
    /**
     * Pending load of the two lists, kept so a new load or onDestroy can cancel it.
     */
    private Subscription refreshSubscription;

    /**
     * 查询已开启和未开启的程序
     */
    private static List queryPrograms() throws Exception {
        // Returns a raw list holding exactly two lists, index 0 the opened apps and index 1 the
        // closed ones; bindPrograms depends on that order.
        List<AppListBean> openedApps = SolveVik.loadAppList();
        List<AppListBean> allApps = SolveVik.buildFullAppList();

        // Closed apps are the entries of the full list whose code matches no opened app; the
        // nested loop compares every pair, so cost grows with the product of both sizes.
        List<AppListBean> closedApps = new ArrayList<>();
        for (AppListBean allApp : allApps) {
            boolean isMatched = false;
            for (AppListBean openedApp : openedApps) {
                if (allApp.getCode().equals(openedApp.getCode())) {
                    isMatched = true;
                    break;
                }
            }
            if (!isMatched) {
                closedApps.add(allApp);
            }
        }
        // True when any DraftBox row belongs to the current user.
        boolean hasDraftData = SQLite.select().from(DraftBox.class)
                .where(DraftBoxAdapter.USER_ID.eq(App.getInstance().getUserId())).hasData();

        List appLists = new ArrayList();
        appLists.add(openedApps);
        appLists.add(closedApps);
        // In each list, the first entry with code drafts_box is marked selected when drafts exist
        // and unmarked otherwise.
        for (Object appList : appLists) {
            if (CollectionUtils.isNotEmpty((List<AppListBean>) appList)) {
                List<AppListBean> listBeans = (List<AppListBean>) appList;
                for (AppListBean bean : listBeans) {
                    if (bean.getCode().equals("drafts_box")) {
                        bean.setSelected(hasDraftData);
                        break;
                    }
                }
            }
        }
        return appLists;
    }

    /**
     * Expects the two-element list built by queryPrograms.
     */
    private void bindPrograms(List allApps) {
        List<AppListBean> openedApps = (List<AppListBean>) allApps.get(0);
        List<AppListBean> closedApps = (List<AppListBean>) allApps.get(1);
        openAdapter.setItems(openedApps);
        otherAdapter.setItems(closedApps);
    }

    private void refreshPrograms() {
        // Cancelling the previous load first stops an older, slower result from overwriting a
        // newer one.
        if (refreshSubscription != null) {
            refreshSubscription.unsubscribe();
        }
        // Results are delivered on the main thread so the adapters are only updated there.
        refreshSubscription = RxUtils.fromCallable(() -> queryPrograms())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(littlePrograms -> {
                    bindPrograms(littlePrograms);
                }, throwable -> {
                    // The current lists stay as they are when the query fails.
                });
    }

    public static void launch(Context context) {
        // Drops a launch that follows another too quickly, so a double tap opens only one screen.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        Intent intent = new Intent(context, SolveVikManagerActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_little_program_manager);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        openRecycler = findViewById(R.id.rv_open_little_program_recycle);
        otherRecycler = findViewById(R.id.rv_other_little_program_recycle);

        editButton = findViewById(R.id.tv_little_program_edit);
        doneButton = findViewById(R.id.tv_little_program_done);
        dragTip = findViewById(R.id.tv_little_program_drag_tip);

        openAdapter = new SolveVikAdapter();
        otherAdapter = new SolveVikAdapter();
        openRecycler.setAdapter(openAdapter);
        otherRecycler.setAdapter(otherAdapter);

        // Entering edit mode swaps the edit and done buttons, shows the drag hint and puts both
        // adapters into edit mode, which changes what a tap on an item does.
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editButton.setVisibility(View.GONE);
                doneButton.setVisibility(View.VISIBLE);
                dragTip.setVisibility(View.VISIBLE);
                openAdapter.setRemoveMode(true);
                otherAdapter.setAddMode(true);

                openAdapter.setEditMode(true);
                otherAdapter.setEditMode(true);
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editButton.setVisibility(View.VISIBLE);
                doneButton.setVisibility(View.GONE);
                dragTip.setVisibility(View.GONE);
                openAdapter.setEditMode(false);
                otherAdapter.setEditMode(false);
                // Only the opened list is saved, in its current and possibly dragged order; the
                // closed list is rebuilt from what is left over the next time queryPrograms runs.
                SolveVik.saveToCache(openAdapter.getItems());
                finish();
                // Other screens listening for this string event reload their entries.
                EventBus.getDefault().post("event_refresh_little_program");
            }
        });
        openAdapter.setItemClickListener(new OnItemClickListener<AppListBean>() {
            @Override
            public void onItemClick(int position, AppListBean item) {
                // In edit mode a tap moves the item from the opened list to the end of the closed
                // list; the removal is animated by position and the other list is fully redrawn.
                if (openAdapter.isEditMode()) {
                    openAdapter.getItems().remove(position);
                    openAdapter.notifyItemRemoved(position);
                    otherAdapter.getItems().add(item);
                    otherAdapter.notifyDataSetChanged();
                } else {
                    if (item != null) {
                        SolveVik.openApp(SolveVikManagerActivity.this, item.getCode());
                    }
                }
            }
        });
        otherAdapter.setItemClickListener(new OnItemClickListener<AppListBean>() {
            @Override
            public void onItemClick(int position, AppListBean item) {
                // Mirror of the opened list's handler: in edit mode a tap moves the item to the
                // end of the opened list.
                if (otherAdapter.isEditMode()) {
                    otherAdapter.getItems().remove(position);
                    otherAdapter.notifyItemRemoved(position);
                    openAdapter.getItems().add(item);
                    openAdapter.notifyDataSetChanged();
                } else {
                    if (item != null) {
                        SolveVik.openApp(SolveVikManagerActivity.this, item.getCode());
                    }
                }
            }
        });
        // Dragging is attached to the opened list only, so only opened apps can be reordered.
        openAdapter.createDragHelper().attachToRecyclerView(openRecycler);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow closes the screen without saving any edits.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume; both use the same page name so the analytics
        // library can match them.
        StatService.onPageEnd(this, "快捷导航");
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "快捷导航");
        // Outside edit mode the lists are queried again on every resume, so draft state and saved
        // choices stay current.
        if (!openAdapter.isEditMode()) {
            refreshPrograms();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending load so its callback does not bind lists into a destroyed screen.
        if (refreshSubscription != null) {
            refreshSubscription.unsubscribe();
        }
        super.onDestroy();
    }
}
