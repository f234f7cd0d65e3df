/*
 * Shows cycle notes as horizontally swiped cards, one per page, with buttons on each card to
 * delete, edit, go back or view the note's picture. startPreview posts the notes as a sticky
 * AuntNoteListHolder before launching. This activity registers with EventBus only in onResume, so
 * the adapter is built when registration delivers that sticky event. Deleting a card calls
 * AuntDao.deleteNotes and posts ValueHolder 2 for other screens. A 2 posted by another screen
 * closes this one.
 */
package com.melvoza.obvabex.module.aunt.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.PhotoAlbum;
import com.melvoza.obvabex.module.aunt.adapter.AuntPreviewAdapter;
import com.melvoza.obvabex.module.aunt.model.AuntNote;
import com.melvoza.obvabex.module.aunt.model.AuntNoteImage;
import com.melvoza.obvabex.module.photo.activity.PhotoPreviewActivity;
import com.melvoza.obvabex.services.DataOperateIntentService;
import com.baidu.mobstat.StatService;
import com.chad.library.adapter.base.BaseQuickAdapter;

import app.aunt.holder.AuntNoteListHolder;
import app.aunt.holder.ValueHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import density.DensityUtils;

import app.ui.MarginItemDecoration;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.database.dao.AuntDao;
import app.database.dao.PhotoAlbumDao;

/*
 * 预览界面
 * */
public class AuntPreviewActivity extends AppCompatActivity implements BaseQuickAdapter.OnItemChildClickListener {

    private MaterialDialog.Builder dialogBuilder;

    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;

    private AuntPreviewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature and fullscreen flags have to be set before setContentView for them to
        // take effect.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_menses_card);
        ButterKnife.bind(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onAuntNotePreviewDataPostStickyEvent(AuntNoteListHolder holder) {
        // Removed at once so a later register, such as the one in deleteNote, does not deliver the
        // same list again and rebuild the adapter over the edited one.
        EventBus.getDefault().removeStickyEvent(holder);
        // Copied so that removing cards does not change the caller's list.
        List<AuntNote> filteredNotes = new ArrayList<>(holder.getNotes());
        adapter = new AuntPreviewAdapter(filteredNotes, holder.isEnabled());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.addItemDecoration(new MarginItemDecoration(DensityUtils.dp2px(getApplicationContext(), 10F)));
        // PagerSnapHelper makes each fling stop on exactly one card.
        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(this);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int id = view.getId();
        final AuntNote item = this.adapter.getItem(position);
        if (id == R.id.iv_delete) {
            dialogBuilder = new MaterialDialog.Builder(this);
            dialogBuilder.title("提示");
            dialogBuilder.content("删除大姨妈记录?");
            // item and position are captured when the dialog is built, so confirming deletes the
            // card that was tapped.
            dialogBuilder.positiveText("确定").onPositive((dialog, which) -> deleteNote(item, position, dialog, which));
            dialogBuilder.negativeText("取消").onNegative((dialog, which) -> dismissDialog(dialog, which));
            dialogBuilder.canceledOnTouchOutside(false);
            dialogBuilder.contentColorRes(R.color.content_color);
            dialogBuilder.positiveColorRes(R.color.menses_color);
            dialogBuilder.negativeColorRes(R.color.menses_color);
            dialogBuilder.show();

        } else if (id == R.id.iv_edit) {
            //编辑该大姨妈记录
            EditAuntRecordActivity.start(this, item.getId());
            // Finishing here means going back from the editor skips this preview.
            finish();

        } else if (id == R.id.iv_back) {
            finish();

        } else if (id == R.id.iv_preview) {
            AuntNoteImage auntNoteImage = item.getImage();
            PhotoAlbum photoAlbum = new PhotoAlbumDao()
                    .createPhotoAlbum(auntNoteImage.getPath(),
                            4,
                            1);
            photoAlbum.setPhotoId(auntNoteImage.getId());
            ArrayList<PhotoAlbum> dataList = new ArrayList<>();
            dataList.add(photoAlbum);
            // The one picture is wrapped in a single-item list and opened at index 0.
            Intent intent = PhotoPreviewActivity.createIntent(this, 0, false, dataList);
            startActivity(intent);
        }
    }

    //私有删除
    private void deleteNote(AuntNote item, int position, MaterialDialog dialog, DialogAction which) {
        AuntDao.deleteNotes(Collections.singletonList(item));
        DataOperateIntentService.startAuntNoteListDelete(getApplicationContext(), new ArrayList<>(Arrays.asList(item)));
        // Unregistering around the post keeps this activity's own onAuntEvent from receiving the 2
        // and finishing; other subscribers, such as the history list, still get it.
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().post(new ValueHolder(2));
        EventBus.getDefault().register(this);
        // Removal uses the captured position; once the last card is removed the list is empty and
        // the screen closes.
        adapter.remove(position);
        if (adapter.getData().size() == 0) {
            //无数据自动退出
            finish();
        }
    }

    private static void dismissDialog(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
    }

    /**
     * A 2 from another screen, such as the settings screen saved with the tracker left on, closes
     * this preview.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuntEvent(ValueHolder event) {
        if (event.value == 2) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //页面开始
        StatService.onPageStart(this, "大姨妈预览界面");
        // The guard avoids a second register, which EventBus rejects with an exception. The first
        // resume is where the sticky notes arrive.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //页面结束
        StatService.onPageEnd(this, "大姨妈预览界面");
    }

    /**
     * Opens the preview with the holder's enabled flag set to true.
     */
    public static void start(Activity activity, List<AuntNote> notes) {
        startPreview(activity, notes, true);
    }

    public static void startPreview(Activity activity, List<AuntNote> notes, boolean enabled) {
        Intent intent = new Intent(activity, AuntPreviewActivity.class);
        // Posted before startActivity so the event is already waiting when the new activity
        // registers in onResume.
        EventBus.getDefault().postSticky(new AuntNoteListHolder(enabled, notes));
        activity.startActivity(intent);
    }
}
