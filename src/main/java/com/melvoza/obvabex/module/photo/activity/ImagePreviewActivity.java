/*
 * Full-screen pager over PhotoAlbum entries passed in the launching Intent, from which the user
 * can share the shown image, open the note, diary or MibeTix record that owns it, or delete it.
 * onCreate reads the extras written by createIntent and attaches the ImagePagerAdapter; the page
 * listener keeps currentPosition in step with the pager, and the delete, detail and share paths
 * all index albums with it. Deleting removes the image from its owning record, saves that record,
 * starts DataOperateIntentService and posts an EventBus string so other screens refresh. Share
 * results come back through PlatformActionListener callbacks, which send Messages to
 * ShareResultHandler for a toast.
 */
package com.melvoza.obvabex.module.photo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;
import cn.sharesdk.wechat.utils.WechatTimelineNotSupportedException;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.BaseImage;
import com.melvoza.obvabex.database.model.Diary;
import com.melvoza.obvabex.database.model.Diary_Image;
import com.melvoza.obvabex.database.model.MibeTix;
import com.melvoza.obvabex.database.model.MibeTix_Image;
import com.melvoza.obvabex.database.model.Notes;
import com.melvoza.obvabex.database.model.Notes_Image;
import com.melvoza.obvabex.database.model.PhotoAlbum;
import com.melvoza.obvabex.module.diary.ui.WeakReferenceCache;
import com.melvoza.obvabex.module.diary.ui.version2.preview.DiaryRichPreActivity;
import com.melvoza.obvabex.module.mibetix.activity.MibeTixPreviewActivity;
import com.melvoza.obvabex.module.notes.activity.NoteDisplayKt;
import com.melvoza.obvabex.module.share.ShareModel;
import com.melvoza.obvabex.services.DataOperateIntentService;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.melvoza.obvabex.utils.ui.ViewUtils;
import com.melvoza.obvabex.widget.ImageViewPager;
import com.melvoza.obvabex.widget.MatrixImageView;
import com.baidu.mobstat.StatService;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.ui.ImagePagerAdapter;

import org.greenrobot.eventbus.EventBus;

import app.database.dao.DiaryDao;
import app.database.dao.DiaryImageDao;
import app.database.dao.MibeTixDao;
import app.database.dao.MibeTixImageDao;
import app.database.dao.NotesDao;
import app.database.dao.NotesImageDao;
import app.database.dao.PhotoAlbumDao;

import app.share.ui.SharePopup;

public class ImagePreviewActivity extends AppCompatActivity implements
        View.OnClickListener {

    private ImageViewPager viewPager;
    private ImagePagerAdapter adapter;

    /**
     * Entries shown by the pager, filled from the "image_list" extra in onCreate;
     * deleteCurrentPhoto removes from this list and then passes it back to the adapter.
     */
    private ArrayList<PhotoAlbum> albums;
    private View detailButton;
    private View deleteButton;

    /**
     * Made visible only when the activity is opened in action mode.
     */
    private View hideButton;

    private NotesDao notesDao;
    private MibeTixDao mibeTixDao;
    private DiaryDao diaryDao;
    /**
     * Compared in onCreate only in action mode; the values "ShowNoteFragment" and "cardItem" hide
     * the detail and delete buttons again.
     */
    private String tag;    //传过来的标签
    /**
     * Turns share callbacks into toasts: what 1 means completed, 2 means an error with the
     * Throwable in obj, 3 means cancelled. The activity is held weakly, so a message that arrives
     * after the activity has been collected is dropped without effect.
     */
    private static class ShareResultHandler extends Handler {
        WeakReference<ImagePreviewActivity> activityRef;

        @Override
        public void handleMessage(Message msg) {
            // The Handler has no explicit Looper, so it uses the thread that built it in onCreate,
            // and these toasts run on the main thread.
            super.handleMessage(msg);
            ImagePreviewActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case 1:
                        Toast.makeText(
                                activity,
                                activity.getResources().getString(
                                        R.string.share_completed), Toast.LENGTH_SHORT)
                                .show();
                        break;
                    case 2:
                        String txt;
                        Object obj = msg.obj;
                        // Both WeChat exception types map to the same client-unavailable text; a
                        // Throwable whose text contains "prevent duplicate publication" gets the
                        // duplicate message; every other error shows share_failed_error.
                        if (obj instanceof WechatClientNotExistException) {
                            txt = activity.getResources().getString(R.string.wechat_client_inavailable);
                        } else if (obj instanceof WechatTimelineNotSupportedException) {
                            txt = activity.getResources().getString(R.string.wechat_client_inavailable);
                        } else if (obj instanceof Throwable && obj.toString() != null && msg.obj.toString().contains("prevent duplicate publication")) {
                            txt = activity.getResources().getString(R.string.prevent_duplicate);
                        } else if (msg.obj.toString().contains("error")) {
                            txt = activity.getResources().getString(R.string.share_failed_error);
                        } else {
                            txt = activity.getResources().getString(R.string.share_failed_error);
                        }
                        Toast.makeText(activity, txt, Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        Toast.makeText(activity, "取消分享", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
        }

        /**
         * Private, so instances come only from onCreate.
         */
        private ShareResultHandler(ImagePreviewActivity activity) {
            activityRef = new WeakReference<ImagePreviewActivity>(activity);
        }
    }

    private ShareResultHandler shareHandler;
    private SharePopup shareHelper;

    /**
     * Read from the "is_action" extra. When false, the detail and delete buttons get no click
     * listeners and the hide button is not made visible here.
     */
    private boolean isAction = false;

    /**
     * The extra keys here must match the ones onCreate reads. The list goes in as a Serializable
     * extra, so every PhotoAlbum in it has to be serializable.
     */
    public static Intent createIntent(Context context, int displayPosition, boolean isAction, ArrayList<PhotoAlbum> imageList, String tag) {
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        intent.putExtra("display_position", displayPosition);
        intent.putExtra("is_action", isAction);
        intent.putExtra("image_list", imageList);
        intent.putExtra("tag", tag);
        return intent;
    }

    /**
     * Index into albums. It starts from the "display_position" extra, follows page selection, and
     * is pulled back after a delete so that it stays inside the list.
     */
    private int currentPosition = 0;        //当前的图片

    private ViewPager.OnPageChangeListener pageChangeListener =
            new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    // Reads the pager instead of the position argument; both refer to the newly
                    // selected page.
                    currentPosition = viewPager.getCurrentItem();
                    String imgName = adapter.getPageTitle(position).toString();
                    imgName = imgName.substring(
                            imgName.lastIndexOf("/") + 1, imgName.length());
                }

                @Override
                public void onPageScrolled(int position, float positionOffset,
                                           int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            };

    /**
     * 删除当前图片
     */
    private void deleteCurrentPhoto() {

        // With an empty list nothing is looked up, and the check below finishes the activity.
        if (albums.size() > 0) {

            PhotoAlbum photoAlbum = albums.get(currentPosition);

            // The type selects the owning record: 1 is a note, 2 a diary, 3 a MibeTix. Type 0 and
            // any other value skip all storage work and only drop the entry from the list.
            byte photoType = photoAlbum.getPhotoType();

            switch (photoType) {
                case 0:
                    break;
                case 1:
                    Notes_Image image = new NotesImageDao().getImageById(photoAlbum.getPhotoId());  //查找到笔记中所对应的图片
                    Notes note = new NotesDao().findById(image.getNotesID());   //查找到图片所对应的笔记

                    // If the owning note is gone, the method returns before deleting anything, so
                    // both the list and the pager stay unchanged.
                    if (note == null)
                        return;
                    // The album row is removed first. Then the image is taken out of the note's
                    // own list by comparing image paths.
                    new PhotoAlbumDao().delete(photoAlbum.getPhotoId(), 1, 1);
                    ArrayList<Notes_Image> listImage = note.getListImage();
                    for (int i = 0; i < listImage.size(); i++) {
                        Notes_Image img = listImage.get(i);
                        if (img.getImagePath().equals(image.getImagePath())) {
                            listImage.remove(img);
                        }
                    }
                    // After the image row is deleted, the trimmed list is stored on the note, and
                    // the note is saved.
                    new NotesImageDao().deleteImage(image);
                    note.setListImage(listImage);
                    // The stored copy is read before update so the update service gets both the
                    // old and the changed note through WeakReferenceCache.
                    Notes oldNote = notesDao.findById(note.getNotesID());
                    if (notesDao.update(note)) {
                        // A positive SID takes the update path, with "curNote" and "oldNote"
                        // cached. Otherwise the note is cached under "note" and sent as an add.
                        if (note.getSID() > 0) {
                            WeakReferenceCache.getInstance().put("curNote", note);
                            WeakReferenceCache.getInstance().put("oldNote", oldNote);
                            DataOperateIntentService.startNotesUpdate(this);
                        } else {
                            WeakReferenceCache.getInstance().put("note", note);
                            DataOperateIntentService.startNotesAdd(this);
                        }
                    }
                    // Posted even when the update returns false, because the image and album rows
                    // are already deleted at this point.
                    EventBus.getDefault().post("event_home_fragment_refresh");
                    break;
                case 2:
                    // Same flow as for notes, but the diary image row is deleted by the album
                    // photo id, and the cache keys are "curDiary"/"oldDiary" or "addDiary".
                    Diary_Image diaryImage = new DiaryImageDao().getImage(photoAlbum.getPhotoId());
                    Diary diary = new DiaryDao().getById(diaryImage.getDiaryId());
                    if (diary == null)
                        return;
                    new PhotoAlbumDao().delete(photoAlbum.getPhotoId(), 2, 1);


                    List<Diary_Image> listImageDiary = diary.getListImage();
                    for (int i = 0; i < listImageDiary.size(); i++) {
                        Diary_Image img = listImageDiary.get(i);
                        if (img.getImagePath().equals(diaryImage.getImagePath())) {
                            listImageDiary.remove(i);
                        }
                    }
                    new DiaryImageDao().deleteImage(photoAlbum.getPhotoId());
                    diary.setListImage(listImageDiary);
                    Diary oldDiary = diaryDao.getById(diary.getDiaryId());
                    if (diaryDao.update(diary)) {
                        if (diary.getSID() > 0) {
                            WeakReferenceCache.getInstance().put("curDiary", diary);
                            WeakReferenceCache.getInstance().put("oldDiary", oldDiary);
                            DataOperateIntentService.startDiaryUpdate(this);
                        } else {
                            WeakReferenceCache.getInstance().put("addDiary", diary);
                            DataOperateIntentService.startDiaryAdd(this);
                        }
                    }
                    EventBus.getDefault().post("diary_photo");
                    break;
                case 3:
                    // MibeTix images are matched by client filename instead of path. The record
                    // goes to the service directly, not through WeakReferenceCache.
                    MibeTix_Image mibeTixImage = new MibeTixImageDao().getByImageId(photoAlbum.getPhotoId());
                    MibeTix mibeTix = new MibeTixDao().findById(mibeTixImage.getMibeTixID());
                    if (mibeTix == null)
                        return;
                    new PhotoAlbumDao().delete(photoAlbum.getPhotoId(), 3, 1);

                    List<MibeTix_Image> listMibeTixImage = mibeTix.getListImage();
                    for (int i = 0; i < listMibeTixImage.size(); i++) {
                        MibeTix_Image img = listMibeTixImage.get(i);
                        if (img.getClientFilename().equals(mibeTixImage.getClientFilename())) {
                            listMibeTixImage.remove(i);
                        }
                    }
                    new MibeTixImageDao().deleteByImageId(photoAlbum.getPhotoId());
                    mibeTix.setListImage(listMibeTixImage);
                    if (mibeTixDao.update(mibeTix)) {
                        if (mibeTix.getSID() > 0) {
                            DataOperateIntentService.updateMibeTix(this, mibeTix);
                        } else {
                            DataOperateIntentService.startMibeTixAdd(this, mibeTix);
                        }
                    }
                    EventBus.getDefault().post("event_fast_account_list_refresh");
                    break;
            }
            // Entries are removed even for type 0. Worked example: with 3 entries and position 2,
            // the list drops to 2 and currentPosition is clamped to 1. When the list empties, the
            // value becomes -1, but the activity finishes before that value is used.
            albums.remove(albums.get(currentPosition));

            if (currentPosition >= albums.size()) {
                currentPosition = albums.size() - 1;
            }

        }

        // Also reached when the list was already empty, so deleting the last image closes the
        // preview.
        if (albums.size() <= 0) {
            finish();
            return;
        }
        adapter.setImages(albums);
    }

    /**
     * A single tap on an image toggles the title and footer bars.
     */
    public MatrixImageView.ImageClickListener photoTapListener = () -> toggleBars();

    private void toggleBars() {
        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.title_bar);
        FrameLayout footerBar = (FrameLayout) findViewById(R.id.footer_bar);
        if (titleBar == null || footerBar == null) {
            return;
        }
        AlphaAnimation alphaAnimation;
        // Bars fade in only when both are GONE. If either one is showing, both fade out.
        final boolean showBars = titleBar.getVisibility() == View.GONE && footerBar.getVisibility() == View.GONE;
        if (showBars) {
            alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            titleBar.setVisibility(View.VISIBLE);
            footerBar.setVisibility(View.VISIBLE);
        } else {
            alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        }
        alphaAnimation.setDuration(500L);
        // Any running fade is cleared so that rapid taps restart from the new animation rather
        // than stacking on top of it.
        titleBar.clearAnimation();
        footerBar.clearAnimation();
        titleBar.startAnimation(alphaAnimation);
        footerBar.startAnimation(alphaAnimation);

        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            // Bars are made visible before a fade-in starts. A fading-out bar is hidden only when
            // the fade ends, so it stays visible while its alpha drops.
            @Override
            public void onAnimationEnd(Animation animation) {
                RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.title_bar);
                FrameLayout footerBar = (FrameLayout) findViewById(R.id.footer_bar);
                if (titleBar == null || footerBar == null) {
                    return;
                }

                if (!showBars) {
                    titleBar.setVisibility(View.GONE);
                    footerBar.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before setContentView, so this comes first.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);

        albums = new ArrayList<>();
        if (getIntent() != null) {
            // Defaults to the first image when no position extra is given.
            currentPosition = getIntent().getIntExtra("display_position", 0);       //获取传递过来的索引值
            isAction = getIntent().getBooleanExtra("is_action", false);
            albums = (ArrayList<PhotoAlbum>) getIntent().getSerializableExtra("image_list");
            tag = getIntent().getStringExtra("tag");

        }

        notesDao = new NotesDao();
        mibeTixDao = new MibeTixDao();
        diaryDao = new DiaryDao();

        //获取控件
        viewPager = (ImageViewPager) ViewUtils.findView(this, R.id.image_preview_container);
        adapter = new ImagePagerAdapter(albums, photoTapListener);       //适配器

        viewPager.setAdapter(adapter);
        // The start page is set before the listener is attached, so the initial selection does not
        // go through pageChangeListener; currentPosition already holds it from the extra.
        viewPager.setCurrentItem(currentPosition);

        viewPager.setOnPageChangeListener(pageChangeListener);      //页面改变的监听

        shareHelper = new SharePopup(this);
        shareHandler = new ShareResultHandler(this);

        String imgName = adapter.getPageTitle(currentPosition).toString();

        //截取到照片名称
        imgName = imgName.substring(imgName.lastIndexOf("/") + 1,
                imgName.length());

        ViewUtils.findView(this, R.id.cancel).setOnClickListener(this);
        ViewUtils.findView(this, R.id.gallery_share).setOnClickListener(this);
        detailButton = ViewUtils.findView(this, R.id.gallery_detail);
        deleteButton = ViewUtils.findView(this, R.id.gallery_delete);


        hideButton = ViewUtils.findView(this, R.id.prewphoto_hide_ornot);


        // Action mode enables detail and delete. For the two tags checked below, both buttons are
        // hidden and disabled again, and only the hide button stays visible.
        if (isAction) {
            hideButton.setVisibility(View.VISIBLE);
            detailButton.setEnabled(true);
            deleteButton.setEnabled(true);
            detailButton.setOnClickListener(this);
            deleteButton.setOnClickListener(this);

            if (tag.equals("ShowNoteFragment") || tag.equals("cardItem")) {
                detailButton.setEnabled(false);
                detailButton.setVisibility(View.GONE);
                deleteButton.setEnabled(false);
                deleteButton.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 打开详情的操作
     */
    private void openDetail() {
        // Finds the image row by photo id, then its owning record, and opens that record's screen:
        // openNote for type 1, DiaryRichPreActivity for type 2, MibeTixPreviewActivity for type 3.
        // Type 0 and other values do nothing.
        PhotoAlbum photoAlbum = albums.get(currentPosition);
        byte photoType = photoAlbum.getPhotoType();
        int photoId = photoAlbum.getPhotoId();
        switch (photoType) {
            case 0:
                break;
            case 1:
                int notesID = new NotesImageDao().getImageById(photoId).getNotesID();
                Notes notes = new NotesDao().findById(notesID);
                if (notes != null) {
                    int noteId = new NotesDao().findById(notes.getNotesID()).getNotesID();
                    NoteDisplayKt.openNote(noteId, this);
                }
                break;
            case 2:
                int diaryId = new DiaryImageDao().getImage(photoId).getDiaryId();
                Diary diary = new DiaryDao().getById(diaryId);
                if (diary != null) {
                    Intent intent = DiaryRichPreActivity.createIntent(this, diary.getDiaryId(), -1);
                    startActivity(intent);
                }
                break;
            case 3:
                MibeTixImageDao dao = new MibeTixImageDao();
                MibeTix_Image mibeTix_image = dao.getByImageId(photoId);
                int mibeTixId = mibeTix_image.getMibeTixID();
                MibeTix mibeTix = mibeTixDao.findById(mibeTixId);
                MibeTixPreviewActivity.launchWithAccount(ImagePreviewActivity.this, mibeTix);
                break;
            default:
                break;
        }
    }


    /**
     * Runs from the dialog's positive button. It posts "photo_refresh" before the delete takes
     * place.
     */
    private void confirmDelete(MaterialDialog dialog, DialogAction action) {
        EventBus.getDefault().post("photo_refresh");
        deleteCurrentPhoto();
    }

    /**
     * 点击分享图片
     */
    private void sharePhoto() {
        // First tries a local copy: the page title is joined to FileUtils.getResourceDir(); for
        // example, a title "a.jpg" gives <resourceDir>/a.jpg. If that file does not exist, a URL
        // is built from ApiConfig.BASE_URL and the stored server path (or server filename for
        // MibeTix). Type 0 and other values share nothing.
        CharSequence fileName = adapter.getPageTitle(viewPager.getCurrentItem());
        String photoFile = FileUtils.getResourceDir() + File.separator
                + fileName;
        if (new File(photoFile).isFile()) {
            shareImage(photoFile);
        } else {
            PhotoAlbum photoAlbum = albums.get(currentPosition);
            byte photoType = photoAlbum.getPhotoType();
            int photoId = photoAlbum.getPhotoId();
            switch (photoType) {
                case 0:
                    break;
                case 1:
                    BaseImage image = new NotesImageDao().getImageById(photoId);
                    shareImage(config.ApiConfig.BASE_URL + "/" + image.getServerPath());
                    break;
                case 2:
                    BaseImage diaryImage = new DiaryImageDao().getImage(photoId);
                    shareImage(config.ApiConfig.BASE_URL + "/" + diaryImage.getServerPath());
                    break;
                case 3:
                    MibeTix_Image mibeTixImage = new MibeTixImageDao().getByImageId(photoId);
                    shareImage(config.ApiConfig.BASE_URL + "/" + mibeTixImage.getServerFilename());
                    break;
                default:
                    break;
            }
        }
    }

    private void shareImage(String path) {
        // The listener is replaced on every share. Each callback only builds a Message for
        // shareHandler; onError also puts the platform code in arg1 and the Throwable in obj for
        // the handler to inspect.
        shareHelper.setPlatformActionListener(new PlatformActionListener() {
            public void onError(Platform paramPlatform, int paramInt,
                                Throwable paramThrowable) {
                Message msg = shareHandler.obtainMessage();
                msg.what = 2;
                msg.arg1 = paramInt;
                msg.obj = paramThrowable;
                shareHandler.sendMessage(msg);
            }

            public void onComplete(Platform paramPlatform, int paramInt,
                                   HashMap<String, Object> paramHashMap) {
                Message msg = shareHandler.obtainMessage();
                msg.what = 1;
                shareHandler.sendMessage(msg);
            }

            public void onCancel(Platform paramPlatform, int paramInt) {
                Message msg = shareHandler.obtainMessage();
                msg.what = 3;
                shareHandler.sendMessage(msg);
            }
        });
        // The title and summary are fixed strings, and type 1 is set for every image share.
        ShareModel model = new ShareModel();
        model.setImagePath(path);

        model.setSummary("逸记");
        model.setTitle("逸记");
        model.setType(1);
        shareHelper.applyShareModel(model);
        shareHelper.preparePopup();
        // The popup is anchored to the image_preview view and centred with no offset.
        shareHelper.showAtLocation((View) getWindow()
                .getDecorView().findViewById(R.id.image_preview), Gravity.CENTER, 0, 0);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gallery_delete:
                // Confirmation dialog: the negative button only dismisses it, and the positive
                // button goes through confirmDelete to deleteCurrentPhoto.
                new MaterialDialog.Builder(this)
                        .title("提示")
                        .content("删除图片")
                        .negativeText("取消")
                        .onNegative((dialog, action) -> ImagePreviewActivity.dismissDialog(dialog, action))
                        .positiveText("确认")
                        .onPositive((dialog, action) -> confirmDelete(dialog, action))
                        .backgroundColorRes(R.color.white)
                        .titleColorRes(R.color.content_color)
                        .contentColorRes(R.color.content_color)
                        .positiveColorRes(R.color.repetition_bg)
                        .negativeColorRes(R.color.repetition_bg)
                        .show();

                break;
            case R.id.gallery_detail:
                openDetail();
                break;
            case R.id.cancel:
                finish();
                break;
            case R.id.gallery_share:

                sharePhoto();
                break;
            default:
                break;
        }
    }

    private static void dismissDialog(MaterialDialog dialog, DialogAction action) {
        dialog.dismiss();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with request code 0 and result code 2440 deletes the current photo, without the
        // confirmation dialog.
        if (requestCode == 0 && resultCode == 2440) {
            deleteCurrentPhoto();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name, so each visible stretch is
        // counted once.
        StatService.onPageStart(this, "图片展示");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "图片展示");
    }

}
