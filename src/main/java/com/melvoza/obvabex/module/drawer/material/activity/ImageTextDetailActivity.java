/*
 * Shows the PictureItem rows whose group and type match the launching intent, newest first, and
 * lets the user preview, delete or save them. start() puts the "group" and "type" extras that
 * loadList reads, and loadList runs on create and again whenever a TagHolder with code 9 arrives
 * over EventBus. A save click must pass login, checkbox and document checks before
 * QuotaDialogs.checkQuota gets the media counts; its callback, onSaveConfirmed, hands the items to
 * ImageTextStoryActivity.saveItems and then deletes their group and type from the database. One
 * shared tipDialog shows every outcome, and the dismiss listener set for each message decides
 * whether the screen finishes.
 */
package com.melvoza.obvabex.module.drawer.material.activity;

import app.util.CollectionUtils;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.PictureItem;
import com.melvoza.obvabex.database.model.PictureItemTable;
import com.melvoza.obvabex.dialog.TipDialog;
import com.melvoza.obvabex.module.document.DocumentPreviewActivity;
import com.melvoza.obvabex.module.drawer.material.adapter.ImageTextDetailAdapter;
import com.melvoza.obvabex.module.photo.activity.PhotoPreviewActivity;
import com.melvoza.obvabex.utils.resource.ResourceUtils;
import com.melvoza.obvabex.utils.ui.ClickUtils;
import com.melvoza.obvabex.widget.FontTextView;
import com.melvoza.obvabex.widget.toolbar.CompatToolbar;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raizlabs.android.dbflow.sql.language.OrderBy;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import app.share.ShareHelper;

import com.melvoza.obvabex.utils.resource.FileUtils;

import quota.QuotaDialogs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.tag.TagHolder;

import app.ui2.SpanUtils;

/**
 * 图文故事详情
 **/
public class ImageTextDetailActivity extends AppCompatActivity implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {


    /**
     * Filled by ButterKnife.bind in onCreate, so these views are null before that call and are
     * usable only after it.
     */
    @BindView(R.id.iv_home)
    ImageView mIvHome;
    @BindView(R.id.title_material)
    FontTextView mTitleMaterial;
    @BindView(R.id.toolbar)
    CompatToolbar mToolbar;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    /**
     * Its checked state is passed as the first argument to ImageTextStoryActivity.saveItems. A
     * save is refused unless this box or mCbSaveMaterial is checked.
     */
    @BindView(R.id.cb_save_note)
    CheckBox mCbSaveNote;
    /**
     * The selected state of this view, not its text, is the toggle read by updateSaveStatusText,
     * the document check and onSaveConfirmed. Each click flips it.
     */
    @BindView(R.id.tv_save_status)
    TextView mTvSaveStatus;
    @BindView(R.id.cb_save_material)
    CheckBox mCbSaveMaterial;
    @BindView(R.id.tv_story_save)
    FontTextView mTvStorySave;
    @BindView(R.id.ll_bottom)
    LinearLayout mLlBottom;


    private ImageTextDetailAdapter adapter;
    /**
     * Reused for every message on this screen. Each path sets its own dismiss listener before the
     * delayed dismiss, so whatever follows a message depends on the path that showed it.
     */
    private TipDialog tipDialog;

    /**
     * Kept as a method so the removal can be posted to the RecyclerView from onItemChildClick.
     */
    private void removeAdapterItem(int position){
        adapter.remove(position);
    }

    private void finishOnDismiss(DialogInterface dialog){
        finish();
    }

    /**
     * Besides closing, posts a TagHolder with code 8 on EventBus so other subscribers learn that
     * items were saved.
     */
    private void finishAfterSave(DialogInterface dialog){
        finish();
        EventBus.getDefault().post(new TagHolder(8));
    }

    /**
     * Closes only when the adapter has no items left. If items remain after a delete, the screen
     * stays open.
     */
    private void finishIfEmptyOnDismiss(DialogInterface dialog){
        if (CollectionUtils.isEmpty(adapter.getData())) {
            finish();
        }
    }

    /**
     * A missing extra reads as 0. Sorting DATE_TIME descending puts the newest item at the top,
     * and setNewData replaces whatever the adapter showed before.
     */
    private void loadList() {
        List<PictureItem> data = SQLite.select()
                .from(PictureItem.class)
                .where(PictureItemTable.GROUP.eq(getIntent().getIntExtra("group", 0)))
                .and(PictureItemTable.TYPE.eq(getIntent().getIntExtra("type", 0)))
                .orderBy(OrderBy.fromNameAlias(PictureItemTable.DATE_TIME.getNameAlias()).descending())
                .queryList();
        adapter.setNewData(data);

        if (CollectionUtils.isEmpty(data)) {
            tipDialog.setType(4);
            tipDialog.setMessage("暂无数据!");
            tipDialog.show();
            // The listener is in place before dismissDelayed fires, so when the list is empty the
            // screen closes about 1000 ms after the message appears.
            tipDialog.setOnDismissListener(this::finishOnDismiss);
            tipDialog.dismissDelayed(1000L);
        }
    }

    /**
     * Puts the two extras that loadList filters on.
     */
    public static void start(FragmentActivity activity, int group, int type) {
        Intent intent = new Intent(activity, ImageTextDetailActivity.class);
        intent.putExtra("group", group);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }


    /**
     * Builds the label from three segments: the current mode at size 12 in #666666, a middle
     * segment carrying the pic_dairy_or_note drawable, and the other mode at size 10 in #999999.
     * When selected it reads 日记, drawable, 记事; when unselected the two words swap.
     */
    private void updateSaveStatusText() {
        boolean isSaveToNote = mTvSaveStatus.isSelected();
        SpanUtils.SpanBuilder builder = SpanUtils.newBuilder(isSaveToNote ? "日记" : "记事", getApplicationContext())
                .setAbsoluteSize(12)
                .setForegroundColor(Color.parseColor("#666666"))
                .append("change").setDrawableRes(R.drawable.pic_dairy_or_note)
                .append(isSaveToNote ? "记事" : "日记").setAbsoluteSize(10).setForegroundColor(Color.parseColor("#999999"));
        mTvSaveStatus.setText(builder.build());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_text_detail);
        ButterKnife.bind(this);
        // Registered before the first load so code-9 events reach onDrawerEvent. onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);

        tipDialog = new TipDialog(this);
        // The adapter starts with an empty list, and loadList fills it right after the listeners
        // are attached.
        adapter=new ImageTextDetailAdapter(new ArrayList<>());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(this);
        adapter.setOnItemClickListener(this);

        loadList();
        // The view is unselected at this point, so the first label leads with 记事.
        updateSaveStatusText();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The subscription runs on the main thread, so loadList can touch the adapter directly. Codes
     * other than 9 are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDrawerEvent(TagHolder holder) {
        switch (holder.code) {
            case 9:
                loadList();
                break;
        }
    }

    @OnClick({R.id.iv_home, R.id.tv_save_status, R.id.tv_story_save})
    public void onViewClicked(View view) {
        // The fast-click guard covers all three ids, including the mode toggle.
        if (ClickUtils.isFastClick()) return;
        switch (view.getId()) {
            case R.id.iv_home:
                finish();
                break;

            case R.id.tv_save_status:
                view.setSelected(!view.isSelected());
                updateSaveStatusText();
                break;

            case R.id.tv_story_save:
                // A user who is not logged in only gets the login prompt, and nothing is saved.
                if (!App.getInstance().isLoggedIn()) {
                    ShareHelper.showLoginPrompt(this);
                    return;
                }

                if (!mCbSaveNote.isChecked() && !mCbSaveMaterial.isChecked()) {
                    tipDialog.setType(4);
                    tipDialog.setMessage("请勾选底部要保存到的项目!");
                    tipDialog.showFor(1500L);
                    return;
                }

                // Per-type counts for the quota check. For example, three photos and one video
                // give imageCount 3, videoCount 1 and documentCount 0.
                List<PictureItem> data = adapter.getData();
                int imageCount = 0, videoCount = 0, documentCount = 0;
                for (PictureItem pictureItem : data) {
                    if (pictureItem.isPhoto()) {
                        imageCount += 1;
                    }
                    if (pictureItem.isVideo()) {
                        videoCount += 1;
                    }
                    if (pictureItem.isDocument()) {
                        documentCount += 1;
                    }
                }

                // Blocks the save only when mCbSaveNote is checked, the toggle is selected (label
                // leading with 日记) and at least one document is present.
                if (mCbSaveNote.isChecked() && mTvSaveStatus.isSelected() && documentCount > 0) {
                    tipDialog.setType(4);
                    tipDialog.setMessage("文档暂时不可以保存到日记!");
                    tipDialog.showFor(1500L);
                    return;
                }

                // The counts go in the third, fifth and seventh arguments. QuotaDialogs decides
                // whether onSaveConfirmed runs, and it receives the adapter's own list.
                QuotaDialogs.checkQuota(this, true, imageCount, 0, videoCount, 0, documentCount, 0, 0, 0, 0, 0, () -> onSaveConfirmed(data));
                break;
        }
    }

    /**
     * Reads all three flags when the callback fires, not when the save was clicked. saveItems
     * takes them in the order checkbox, material and toggle.
     */
    private void onSaveConfirmed(List<PictureItem> data) {
        boolean isSaveToNote = mTvSaveStatus.isSelected();
        boolean isSaveToDairy = mCbSaveNote.isChecked();
        boolean isSaveToMaterial = mCbSaveMaterial.isChecked();
        ImageTextStoryActivity.saveItems(isSaveToDairy, isSaveToMaterial, isSaveToNote, data);

        // Takes group and type from the first item. All listed rows were loaded with the same
        // group and type, so this deletes exactly that set, and data is expected to hold at least
        // one item.
        PictureItem pictureItem = data.get(0);
        SQLite.delete().from(PictureItem.class)
                .where(PictureItemTable.GROUP.eq(pictureItem.getGroup()))
                .and(PictureItemTable.TYPE.eq(pictureItem.getType()))
                .execute();

        // After the success message, finishAfterSave closes the screen about 1000 ms later and
        // posts TagHolder code 8.
        tipDialog.setType(2);
        tipDialog.setMessage("保存成功!");
        tipDialog.show();
        tipDialog.setOnDismissListener(this::finishAfterSave);
        tipDialog.dismissDelayed(1000L);
    }

    /**
     * Deletes the item's files under the resource directory: the main file for a photo or
     * document, and the main file plus its preview for a video. It then deletes the item's
     * database row by id and removes the item from the list.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        PictureItem pictureItem = this.adapter.getItem(position);
        if (pictureItem == null) {
            return;
        }
        // 删除文件
        if (pictureItem.isPhoto())
            FileUtils.deleteFile(new File(ResourceUtils.getResourceDir(), pictureItem.getFileName()));

        if (pictureItem.isVideo()) {
            FileUtils.deleteFile(new File(ResourceUtils.getResourceDir(), pictureItem.getFileName()));
            FileUtils.deleteFile(new File(ResourceUtils.getResourceDir(), pictureItem.getVideoPreview()));
        }

        if (pictureItem.isDocument()) {
            FileUtils.deleteFile(new File(ResourceUtils.getResourceDir(), pictureItem.getFileName()));
        }

        // 从数据库中删除
        SQLite.delete()
                .from(PictureItem.class)
                .where(PictureItemTable.ID.eq(pictureItem.getId()))
                .execute();


        // 刷新 UI
        EventBus.getDefault().post(new TagHolder(8));
        // The removal is posted, so the adapter changes after the current click dispatch finishes,
        // using the position captured here.
        mRecyclerView.post(() -> removeAdapterItem(position));

        tipDialog.setType(2);
        tipDialog.setMessage("删除成功!");
        tipDialog.show();
        // The empty check runs about 1000 ms later, after the posted removal, so deleting the last
        // item closes the screen.
        tipDialog.setOnDismissListener(this::finishIfEmptyOnDismiss);
        tipDialog.dismissDelayed(1000L);
    }

    /**
     * Photos and videos open PhotoPreviewActivity over a list filtered to those two kinds.
     * Documents open DocumentPreviewActivity by file name.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        PictureItem pictureItem = this.adapter.getItem(position);
        if (pictureItem == null) {
            return;
        }

        if (pictureItem.isPhoto() || pictureItem.isVideo()) {
            List<PictureItem> data = this.adapter.getData();
            ArrayList resourceList = new ArrayList<>();
            // 在只含图片和视频的列表中的位置
            int previewPosition = 0;
            // Items are matched by identity. For example, with data [document, photo A, video B]
            // and a click on B, resourceList becomes [A, B] and previewPosition is 1.
            for (PictureItem item : data) {
                if (item.isVideo() || item.isPhoto()) {
                    if (item == pictureItem) {
                        previewPosition = resourceList.size();
                    }
                    resourceList.add(item.toResource());
                }
            }
            // 图片或者视频
            Intent intent = PhotoPreviewActivity.buildIntent(this, previewPosition, false, true, false, false, resourceList);
            startActivity(intent);
        } else if (pictureItem.isDocument()) {
            // 文档
            DocumentPreviewActivity.startWithOptions(this, pictureItem.getFileName(), null, true, 0, 6);
        }
    }

}
