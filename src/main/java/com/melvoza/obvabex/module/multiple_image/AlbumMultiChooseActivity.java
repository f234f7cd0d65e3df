/*
 * Hosts a photo picker that keeps an album fragment and a material fragment in one container and
 * swaps between them with the two directory tabs. A parcelled Builder carries the options in the
 * launch intent. onCreate reads the Builder and adds both fragments once storage permission is
 * granted, either right away or from the permission callback. The tab handlers hide one fragment,
 * show the other, move the red-dot marker and relabel the done button, and the done button later
 * reads that red-dot visibility to decide which selection to return. The puzzle button counts the
 * selected items, passes a quota check and opens PhotoPuzzleActivity; a PuzzleSaveEvent then
 * closes this screen.
 */
package com.melvoza.obvabex.module.multiple_image;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.dialog.TipDialog;
import com.melvoza.obvabex.widget.FontTextView;
import com.melvoza.obvabex.widget.PermissionBeforeTipDialog;
import com.tbruyelle.rxpermissions2.Permission;

import app.prefs.PrefsHelper;
import app.almanac.PermissionHelper;
import app.ui2.PermissionUtils;
import app.ui2.ToastUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import model.AlbumItem;
import model.MaterialDir;
import model.MediaFolder;
import model.MediaItem;

import app.paging.PagedList;

import event.PuzzleSaveEvent;

import network.NetworkUtils;
import quota.QuotaDialogs;

/**
 * 相册多选Activity
 */
public class AlbumMultiChooseActivity extends AppCompatActivity {

    @BindView(R.id.done_multi_select)
    FontTextView mDoneMultiSelectView;
    @BindView(R.id.id_choose_dir)
    FontTextView mChooseDirView;
    @BindView(R.id.id_material_dir)
    FontTextView mMaterialDirView;
    @BindView(R.id.id_total_count)
    FontTextView mTotalCountView;
    @BindView(R.id.bottom_bar)
    RelativeLayout mBottomBarView;
    @BindView(R.id.lv_album_choose_directory_list)
    ListView lvAlbumChooseDirectoryList;
    @BindView(R.id.cl_album_choose_directory_area)
    ConstraintLayout clAlbumChooseDirectoryArea;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.cv_red_dot_choose_dir)
    CardView mCvRedDotChooseDir;
    @BindView(R.id.cv_red_dot_material_dir)
    CardView mCvRedDotMaterialDir;
    @BindView(R.id.ll_puzzle)
    LinearLayout mLlPuzzle;

    // 功能定制
    private Builder builder;

    /**
     * Set by ButterKnife.bind in onCreate and released in onDestroy.
     */
    private Unbinder unbinder;

    /**
     * Assigned in onCreate or in onStoragePermissionResult, and left null while storage permission
     * is missing. That is why each handler that touches it checks the permission or null first.
     */
    private AlbumMultiChooseFragment albumFragment;
    private MaterialFragment materialFragment;
    /**
     * Built on the first material-tab click and reused after that, so its list is the dirs that
     * materialFragment had at that moment.
     */
    private DirChooseDialog materialDirDialog;
    private AlbumDirDialog albumDirDialog;
    /**
     * Must be set before either fragment-adding path runs, because both add transactions target
     * this container.
     */
    private int fragmentContainerId;

    @Deprecated
    public static void startAlbumChoose(Activity activity, int maxCount, boolean singleChoice, boolean crop){
        // Shortcut that turns off videos and camera.
        startAlbumChooseWithOptions(activity, maxCount, singleChoice, false, false, crop);
    }

    @Deprecated
    public static void startAlbumChooseWithOptions(Activity activity, int maxCount, boolean singleChoice, boolean showVideo, boolean showCamera, boolean crop){
        // Call order matters here. setSingleChoice(true) forces maxCount to 1, then setMaxCount
        // overwrites it with min(maxCount, 9) and clears singleChoice when the count is above 1.
        // For example, singleChoice true with maxCount 5 ends as a multi-choice picker of 5.
        new Builder(activity)
            .setSingleChoice(singleChoice)
            .setMaxCount(maxCount)
            .setShowVideos(showVideo)
            .setAllowCamera(showCamera)
            .setAllowCrop(crop)
            .launch();
    }

    /**
     * The code this picker was launched with; it is 1851 unless launchForResult set another value.
     */
    public int getRequestCode(){
        return builder.requestCode;
    }

    @SuppressLint("CheckResult")
    public void requestStoragePermission(){
        // Returns at once if permission is already held. Otherwise PermissionHelper shows a
        // storage explanation first and hands the outcome to onStoragePermissionResult, which
        // creates the fragments.
        if(PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            return;
        }

        PermissionHelper.getInstance().requestFromActivity(this, true, false,
            true, "去授权", new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, new PermissionBeforeTipDialog.PermissionBean[]{
                new PermissionBeforeTipDialog.PermissionBean(getString(R.string.permission_external_storage_name),
                    getString(R.string.permission_external_storage_desc),
                    R.drawable.ic_storage_permission),
            },getString(R.string.permission_external_storage_refuse_tip),
            R.drawable.ic_storage_permission, this::onStoragePermissionResult);
    }

    @OnClick(R.id.id_material_dir)
    public void onMaterialDirClick(View view) {
        // Without permission neither fragment was added, so the hide and show below would act on
        // null fragments.
        if(!PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            return;
        }
        // commitAllowingStateLoss lets the swap go through even if the activity has already saved
        // its state.
        getSupportFragmentManager().beginTransaction().hide(albumFragment).show(materialFragment).commitAllowingStateLoss();
        mLlPuzzle.setVisibility(View.GONE);
        mCvRedDotChooseDir.setVisibility(View.INVISIBLE);
        mCvRedDotMaterialDir.setVisibility(View.VISIBLE);
        int selectedCount = this.materialFragment.getSelectedCount();
        // Label built from the material selection, for example "确定(2/9)" for 2 picks with maxCount
        // 9.
        mDoneMultiSelectView.setText(new StringBuilder().append("确定")
            .append("(").append(selectedCount).append("/").append(builder.maxCount).append(")"));
        // With nothing selected the button is disabled and dimmed to 0.6 alpha.
        mDoneMultiSelectView.setEnabled(selectedCount > 0);
        mDoneMultiSelectView.setAlpha(selectedCount > 0 ? 1.0f : 0.6f);
        // Reuses the dialog that was built earlier instead of creating a new one.
        if(materialDirDialog != null){
            materialDirDialog.show();
            return;
        }
        // The tap listener shows the material fragment again and loads the materials of the tapped
        // dir.
        this.materialDirDialog = new DirChooseDialog(this, materialFragment.getDirs(), (parent, view1,
                                                                                                                               position, id1) -> {
            getSupportFragmentManager().beginTransaction().hide(albumFragment).show(materialFragment).commitAllowingStateLoss();
            // The position indexes the same getDirs() list the dialog was built from, and its
            // elements are cast to MaterialDir.
            MaterialDir materialDir = (MaterialDir) materialFragment.getDirs().get(position);
            materialFragment.showMaterials(materialDir.getMaterials());
            // Sets the count caption, for example "12张" for 12 materials.
            mTotalCountView.setText(String.format("%s张", materialDir.getMaterials().size()));
        });
        materialDirDialog.show();
    }

    @OnClick(R.id.done_multi_select)
    public void onDoneChooseClick(View view){
        // Album branch: taken when the material tab is disabled or when the album tab's red dot
        // marks it as active. With material disabled both dots are invisible, so the material
        // branch below is skipped.
        if(!builder.materialEnabled || mCvRedDotChooseDir.getVisibility() == View.VISIBLE){
            // Single choice, or a non-positive maxCount, skips the quota check and returns right
            // away.
            if(builder.singleChoice || builder.maxCount <= 0){
                Intent data = new Intent();
                data.putStringArrayListExtra("mSelectedImage", albumFragment.getSelectedPaths());
                setResult(1850, data);
                // Album results go out both as the activity result and as a PagedList tagged 1
                // that carries the AlbumItem objects.
                EventBus.getDefault().post(new PagedList(builder.requestCode, 1850, albumFragment.getSelectedItems(), 1));
                finish();
            }else{
                int imageCount = 0;
                int videoCount = 0;
                int otherCount = 0;
                // Each flag is tested on its own, so one item can raise more than one counter.
                for(AlbumItem item : albumFragment.getSelectedItems()){
                    if(item.isImage()){
                        imageCount++;
                    }
                    if(item.isVideo()){
                        videoCount++;
                    }
                    if(item.isOther()){
                        otherCount++;
                    }
                }
                // returnSelectedImages is passed as the callback that QuotaDialogs receives along
                // with these counts.
                QuotaDialogs.checkQuota(this, true, imageCount, videoCount, otherCount,
                    0, 0, 0, 0, 0,
                    0, 0, this::returnSelectedImages);
            }
        }
        // Material branch: it sets no activity result, so the paths go out only through the
        // PagedList tagged 2.
        if(mCvRedDotMaterialDir.getVisibility() == View.VISIBLE){
            EventBus.getDefault().post(new PagedList(builder.requestCode,1850, materialFragment.getSelectedPaths(),2));
            finish();
        }
    }
    /**
     * Produces the same output as the single-choice path above, and is reached through the quota
     * callback.
     */
    private void returnSelectedImages(){
        Intent data = new Intent();
        data.putStringArrayListExtra("mSelectedImage",albumFragment.getSelectedPaths());
        setResult(1850, data);
        EventBus.getDefault().post(new PagedList(builder.requestCode,1850, albumFragment.getSelectedItems(),1));
        finish();
    }
    @OnClick(R.id.id_choose_dir)
    public void onAlbumDirClick(View view){
        if(!PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            return;
        }
        // When material is disabled the fragment swap and button relabel are skipped, and the red
        // dots stay hidden.
        if(builder.materialEnabled){
            getSupportFragmentManager().beginTransaction().show(albumFragment).hide(materialFragment).commitAllowingStateLoss();
            mLlPuzzle.setVisibility(builder.puzzleEnabled ? View.VISIBLE : View.GONE);
            mCvRedDotMaterialDir.setVisibility(View.INVISIBLE);
            mCvRedDotChooseDir.setVisibility(View.VISIBLE);
            int selectCount = albumFragment.getSelectedCount();
            mDoneMultiSelectView.setText(new StringBuilder().append("确定")
                .append("(").append(selectCount).append("/").append(builder.maxCount).append(")"));
            mDoneMultiSelectView.setEnabled(selectCount > 0);
            mDoneMultiSelectView.setAlpha(selectCount > 0 ? 1.0f : 0.6f);
        }
        // The folder list is taken from albumFragment only when the dialog is first built.
        if(albumDirDialog != null){
            albumDirDialog.show();
            return;
        }
        this.albumDirDialog = new AlbumDirDialog(this);
        albumDirDialog.setDirs(albumFragment.getFolders());
        // Tapping a folder shows the album fragment again, replaces the grid with that folder's
        // children and updates the name and count captions.
        albumDirDialog.setOnItemClickListener((parent, view1, position, id1) -> {
            getSupportFragmentManager().beginTransaction().show(albumFragment).hide(materialFragment).commitAllowingStateLoss();
            mLlPuzzle.setVisibility(builder.puzzleEnabled ? View.VISIBLE : View.GONE);
            MediaFolder dir = albumDirDialog.getDir(position);
            albumFragment.updateItems(dir.children);
            mChooseDirView.setText(dir.name);
            mTotalCountView.setText(String.format("%s张", dir.children.size()));
        });
        albumDirDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_multi_choose);
        // Must run before setSupportActionBar, because the toolbar field is filled in by this
        // bind.
        unbinder = ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        // Registered here so that onPhotoPuzzleEvent is received; onDestroy unregisters it.
        EventBus.getDefault().register(this);

        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if(getIntent() != null && getIntent().getExtras() != null){
            // Read from the "key" extra that Builder.launch writes. A null result means the
            // activity was started some other way, so it shows a toast and finishes.
            builder = getIntent().getParcelableExtra("key");
            if(builder == null){
                ToastUtils.showWithGravity(this, "请按照提供的接口来使用", 0, Gravity.CENTER);
                finish();
                return;
            }
        }
        // Hides the material tab and both red dots. The done handler then relies on the
        // materialEnabled flag instead of the dots.
        if(!builder.materialEnabled){
            mMaterialDirView.setVisibility(View.INVISIBLE);
            mCvRedDotChooseDir.setVisibility(View.INVISIBLE);
            mCvRedDotMaterialDir.setVisibility(View.INVISIBLE);
        }
        mLlPuzzle.setVisibility(builder.puzzleEnabled ? View.VISIBLE : View.GONE);
        mLlPuzzle.setOnClickListener(this::onPuzzleClick);
        fragmentContainerId = R.id.fl_album_multi_fm_container;
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            == PackageManager.PERMISSION_GRANTED){
            // Looks the fragments up by tag so that fragments restored after recreation are
            // reused. If either one is missing, a fresh pair is added with the same tags.
            albumFragment = (AlbumMultiChooseFragment) getSupportFragmentManager().findFragmentByTag("album");
            materialFragment = (MaterialFragment) getSupportFragmentManager().findFragmentByTag("material");
            if(albumFragment == null || materialFragment == null){
                // 添加fragment
                albumFragment = AlbumMultiChooseFragment.newInstance(builder);
                materialFragment = MaterialFragment.newInstance(builder);
                getSupportFragmentManager()
                    .beginTransaction()
                    .add(fragmentContainerId, materialFragment, "material")
                    .add(fragmentContainerId, albumFragment, "album")
                    .commitAllowingStateLoss();
            }
        }else{
            requestStoragePermission();
        }
        // The preference is set only when the positive button is tapped, so the tip comes back on
        // later launches until then. With the default videoSizeLimit of 10 it reads
        // "10M以下的视频才会显示".
        if(!PrefsHelper.getBooleanLegacy(this, "first_album_video_tips")){
            new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage(String.format("%sM以下的视频才会显示", builder.videoSizeLimit))
                .setPositiveButton("确定", (dialog, which) -> PrefsHelper.putBooleanLegacy(AlbumMultiChooseActivity.this,
                    "first_album_video_tips", true))
                .create()
                .show();
        }
    }

    public void onPuzzleClick(View v){
        // Null while storage permission has not been granted.
        if(albumFragment == null){
            return;
        }
        // Without a connection it shows a tip for 2000 ms and stops.
        if(!NetworkUtils.isConnected(v.getContext())){
            TipDialog.create(this)
                .setMessage("请联网后再试")
                .setType(4).showFor(2000L);
            return;
        }
        ArrayList<MediaItem> imageList = new ArrayList<>();
        int imageCount = 0;
        int videoCount = 0;
        int otherCount = 0;
        // Counts every selected item by type, but only image items are copied into imageList for
        // the puzzle.
        for(AlbumItem item : albumFragment.getSelectedItems()){
            if(item.isImage()){
                imageCount++;
            }
            if(item.isVideo()){
                videoCount++;
            }
            if(item.isOther()){
                otherCount++;
            }
            if(!item.isImage()){
                continue;
            }
            MediaItem mediaItem = new MediaItem();
            mediaItem.path = item.getFile().getAbsolutePath();
            mediaItem.selected = item.isVideo();
            imageList.add(mediaItem);
        }
        // More than 9 selected images are rejected with a 2500 ms tip.
        if(imageCount > 9){
            TipDialog.create(this).setMessage("拼图最多支出9张图片")
                .setType(4).showFor(2500L);
            return;
        }
        // Any "other" item blocks the puzzle. Videos are not rejected here, but they never reach
        // imageList.
        if(otherCount > 0){
            TipDialog.create(this)
                .setMessage("只有图片才可以拼图，请修改后再试")
                .setType(4).showFor(2500L);
            return;
        }
        // The puzzle screen opens from the quota callback with the collected images.
        QuotaDialogs.checkQuota(this, true, imageCount, videoCount, otherCount,
            0, 0, 0, 0, 0,
            0, 0, () -> startPhotoPuzzle(imageList));
    }
    private void startPhotoPuzzle(ArrayList<MediaItem> data){
        PhotoPuzzleActivity.start(this, data);
    }
    private void onStoragePermissionResult(Permission permission){
        // On denial nothing is added, so the tab handlers and the puzzle button stay inert.
        if(permission.granted){
            // 添加fragment
            albumFragment = AlbumMultiChooseFragment.newInstance(builder);
            materialFragment = MaterialFragment.newInstance(builder);
            getSupportFragmentManager()
                .beginTransaction()
                .add(fragmentContainerId, materialFragment, "material")
                .add(fragmentContainerId, albumFragment, "album")
                .commitAllowingStateLoss();
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        if(unbinder != null){
            unbinder.unbind();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch(item.getItemId()){
            // The home arrow finishes the activity without setting any result.
            case android.R.id.home:
                finish();
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Delivered on the main thread, and closes this picker once a puzzle has been saved.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoPuzzleEvent(PuzzleSaveEvent event){
        finish();
    }

    /**
     * 获取完成多选视图
     */
    public TextView getDoneMultiSelectView(){
        return mDoneMultiSelectView;
    }

    /**
     * Holds the picker options and is parcelled into the "key" extra. Activity, fragment and
     * context are not written to the parcel, so the copy this activity reads has only the flags,
     * counts and request code.
     */
    public static class Builder implements Parcelable{
        private Activity activity;
        private Fragment fragment;
        private Context context;

        boolean showImages;
        boolean showVideos;
        boolean allowCamera;
        boolean allowCrop;
        boolean materialEnabled;
        boolean allowPreview;
        /**
         * Capped at 9 by setMaxCount.
         */
        int maxCount;
        /**
         * Shown as the size figure in the first-run video tip.
         */
        int videoSizeLimit = 10;
        boolean singleChoice;
        boolean puzzleEnabled;
        /**
         * Defaults to 1851 and changes only through launchForResult.
         */
        private int requestCode;
        /**
         * Delegates to the private constructor for the defaults, then keeps the activity so that
         * launch uses its startActivityForResult.
         */
        public Builder(Activity activity){
            this((Context) activity);
            this.activity = activity;
        }

        public Builder setAllowCamera(boolean allowCamera){
            this.allowCamera = allowCamera;
            return this;
        }
        public Builder setPuzzleEnabled(boolean puzzleEnabled){
            this.puzzleEnabled = puzzleEnabled;
            return this;
        }
        public Builder setShowVideos(boolean showVideos){
            this.showVideos = showVideos;
            return this;
        }

        public Builder setMaxCount(int maxCount){
            // For example, setMaxCount(20) stores 9 and clears singleChoice, while setMaxCount(1)
            // leaves singleChoice as it was.
            this.maxCount = Math.min(maxCount, 9);
            if(maxCount > 1){
                this.singleChoice = false;
            }
            return this;
        }

        public Builder setShowImages(boolean showImages){
            this.showImages = showImages;
            return this;
        }

        public Builder setMaterialEnabled(boolean materialEnabled){
            this.materialEnabled = materialEnabled;
            return this;
        }

        public Builder setAllowPreview(boolean allowPreview){
            this.allowPreview = allowPreview;
            return this;
        }

        public Builder setAllowCrop(boolean allowCrop){
            this.allowCrop = allowCrop;
            return this;
        }

        public Builder setSingleChoice(boolean singleChoice){
            this.singleChoice = singleChoice;
            // True forces maxCount to 1; false leaves maxCount unchanged.
            if(singleChoice){
                this.maxCount = 1;
            }
            return this;
        }

        public Builder setVideoSizeLimit(int limit){
            this.videoSizeLimit = limit;
            return this;
        }

        /**
         * Starts the activity from the activity first, then from the fragment, and falls back to a
         * plain startActivity on the context, which expects no result.
         */
        public void launch(){
            Intent intent = new Intent(context, AlbumMultiChooseActivity.class);
            intent.putExtra("key", this);
            if(activity != null){
                activity.startActivityForResult(intent, requestCode);
            }else if(fragment != null){
                fragment.startActivityForResult(intent, requestCode);
            }else{
                context.startActivity(intent);
            }
        }

        /**
         * Stores the code before launch so that it is both parcelled and used for
         * startActivityForResult.
         */
        public void launchForResult(int requestCode){
            this.requestCode = requestCode;
            launch();
        }

        /**
         * Uses fragment.getContext() for the intent and keeps the fragment so that launch starts
         * the activity through it.
         */
        public Builder(Fragment fragment){
            this(fragment.getContext());
            this.fragment = fragment;
        }

        /**
         * Defaults: images only, single choice, maxCount 9 and request code 1851.
         */
        private Builder(Context context){
            this.context = context;
            this.showImages = true;
            this.showVideos = false;
            this.allowCamera = false;
            this.allowCrop = false;
            this.materialEnabled = false;
            this.allowPreview = false;
            this.maxCount = 9;
            this.singleChoice = true;
            this.puzzleEnabled = false;
            this.requestCode = 1851;
        }

        /**
         * Reads the fields in the exact order writeToParcel writes them; reordering either side
         * shifts every later value.
         */
        protected Builder(Parcel in){
            showImages = in.readByte() != 0;
            showVideos = in.readByte() != 0;
            allowCamera = in.readByte() != 0;
            allowCrop = in.readByte() != 0;
            materialEnabled = in.readByte() != 0;
            allowPreview = in.readByte() != 0;
            maxCount = in.readInt();
            videoSizeLimit = in.readInt();
            singleChoice = in.readByte() != 0;
            requestCode = in.readInt();
            puzzleEnabled = in.readByte() != 0;
        }

        public static final Creator<Builder> CREATOR = new Creator<Builder>(){
            @Override
            public Builder createFromParcel(Parcel in){
                return new Builder(in);
            }

            @Override
            public Builder[] newArray(int size){
                return new Builder[size];
            }
        };

        @Override
        public int describeContents(){
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags){
            dest.writeByte((byte) (showImages ? 1 : 0));
            dest.writeByte((byte) (showVideos ? 1 : 0));
            dest.writeByte((byte) (allowCamera ? 1 : 0));
            dest.writeByte((byte) (allowCrop ? 1 : 0));
            dest.writeByte((byte) (materialEnabled ? 1 : 0));
            dest.writeByte((byte) (allowPreview ? 1 : 0));
            dest.writeInt(maxCount);
            dest.writeInt(videoSizeLimit);
            dest.writeByte((byte) (singleChoice ? 1 : 0));
            dest.writeInt(requestCode);
            dest.writeInt((byte) (puzzleEnabled ? 1 : 0));
        }
    }
}
