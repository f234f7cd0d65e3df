/*
 * Runs a full-screen pager of photos and videos where the user lays text, voice, location and
 * layout-frame elements over the current photo, saves those edits, and shares or deletes the page.
 * A caller's intent stashes the list in a static field, initData hands it to ResourcePagerAdapter,
 * and each page's EditCameraDataFragment reports back through onFragmentSelected, which sets
 * currentFragment and resets the per-page state. Every edit handler sets the shared modified flag,
 * and saveEdits (run on an IO thread before a page drag, a share, a back press or after a
 * rotation) writes the overlay into the Resource and, for pages opened from album rows, into the
 * parent note, diary or mibetix record. EventBus, registered in onStart and released in onDestroy,
 * delivers font-download results and the messages of the crop and text step.
 */
package com.melvoza.obvabex.module.camera.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.amap.api.location.AMapLocation;
import com.melvoza.obvabex.App;
import com.melvoza.obvabex.GlideKt;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.Diary;
import com.melvoza.obvabex.database.model.Diary_Image;
import com.melvoza.obvabex.database.model.Diary_Video;
import com.melvoza.obvabex.database.model.MibeTix;
import com.melvoza.obvabex.database.model.MibeTix_Image;
import com.melvoza.obvabex.database.model.MibeTix_Video;
import com.melvoza.obvabex.database.model.Notes;
import com.melvoza.obvabex.database.model.Notes_Image;
import com.melvoza.obvabex.database.model.Notes_Video;
import com.melvoza.obvabex.database.model.PhotoAlbum;
import com.melvoza.obvabex.database.model.PictureInfo;
import com.melvoza.obvabex.dialog.PrivacyDialog;
import com.melvoza.obvabex.module.camera.adapter.TextColorAdapter;
import com.melvoza.obvabex.module.camera.adapter.TextFontAdapter;
import com.melvoza.obvabex.module.camera.dialog.RecordAudioDialog;
import com.melvoza.obvabex.module.camera.fragment.EditCameraDataFragment;
import com.melvoza.obvabex.module.camera.fragment.EditTailoringImageTextFragment;
import com.melvoza.obvabex.module.camera.fragment.TailoringImageTextFragment;
import com.melvoza.obvabex.module.camera.model.Content;
import com.melvoza.obvabex.module.camera.model.IVContentItem;
import com.melvoza.obvabex.module.camera.model.LayoutFormat;
import com.melvoza.obvabex.module.camera.model.Resource;
import com.melvoza.obvabex.module.camera.model.TailoringImageResultBean;
import com.melvoza.obvabex.module.camera.view.CustomSeekBar;
import com.melvoza.obvabex.module.camera.widget.IVContainer;
import com.melvoza.obvabex.module.camera.widget.IVItemLayout;
import com.melvoza.obvabex.module.camera.widget.IVItemLocation;
import com.melvoza.obvabex.module.camera.widget.IVItemText;
import com.melvoza.obvabex.module.camera.widget.IVItemVoice;
import com.melvoza.obvabex.module.camera.widget.MEditText;
import com.melvoza.obvabex.module.camera.widget.base.AbsIVElement;
import com.melvoza.obvabex.module.diary.ui.WeakReferenceCache;
import com.melvoza.obvabex.module.diary.ui.version2.preview.DiaryRichPreActivity;
import com.melvoza.obvabex.module.mibetix.activity.MibeTixPreviewActivity;
import com.melvoza.obvabex.module.notes.activity.AtyRichWebDisplay;
import com.melvoza.obvabex.services.DataOperateIntentService;
import com.melvoza.obvabex.utils.net.LocationUtil;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.melvoza.obvabex.widget.PermissionBeforeTipDialog;
import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.mob.tools.utils.BitmapHelper;
import com.nineoldandroids.view.ViewHelper;
import com.tbruyelle.rxpermissions2.Permission;

import kotlin.Unit;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import camera.element.IVBoundElement;
import camera.element.IVElementListener;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.database.dao.MibeTixVideoDao;
import app.database.dao.NoteDao;
import app.database.dao.NotesDao;
import app.database.dao.NotesImageDao;
import app.database.dao.DiaryDao;
import app.database.dao.DiaryImageDao;
import app.database.dao.NotesVideoDao;
import app.database.dao.DiaryVideoDao;
import app.database.dao.PhotoAlbumDao;
import app.database.dao.MibeTixDao;
import app.database.dao.MibeTixImageDao;

import event.DateFilterEvent;
import event.FontDownloadEvent;
import event.ResourceListEvent;
import event.MibeTixChangeEvent;

import app.ui2.AppUtils;
import app.ui2.BitmapBytes;
import app.display.DisplayUtils;
import app.ui2.KeyboardUtils;
import network.NetworkUtils;
import app.ui2.ToastUtils;
import app.ui2.ViewFadeUtils;

import app.prefs.FontCache;
import app.prefs.PrefsHelper;

import app.share.ShareHelper;
import app.share.ShareSdkPlatforms;

import app.util.DateUtils3;

import app.message.MessageWrapper;

import app.almanac.PermissionHelper;

import font.FontDownloader;

import config.ApiConfig;

import feature.AudioFeatureSwitch;

import session.UserSession;

import compress.ImageCompressor2;


import app.storage.CacheClearer;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Actions;
import rx.schedulers.Schedulers;

/**
 * Acts as the listener for everything the pages produce: IVElementListener for elements being
 * added or removed, RecordingListener for the audio dialog, OnVoicePlayListener so voice items can
 * find the one playing, and PlatformActionListener for ShareSDK image shares started from
 * shareToQq and shareToWechat.
 */
public class EditCameraViewPagerActivity extends AppCompatActivity implements IVElementListener,
        RecordAudioDialog.RecordingListener,
        IVItemVoice.OnVoicePlayListener,
        PlatformActionListener {
    /**
     * Intent extra keys written by newIntentWithTailoring and read back only in initData; a true
     * IMAGE_BUTTON_DETAIL or IS_ALBUMS_DATA selects the album route, anything else the resource
     * route.
     */
    private static String IMAGE_BUTTON_DETAIL = "show_button_detail";

    private static String IS_ALBUMS_DATA = "is_albums_data";

    private static String IS_TAILORING_IMAGE_TEXT = "is_Tailoring_Image_Text";

    private static String DISPLAY_POSITION = "display_position";

    /**
     * Request code for the gallery pick started in pickImageFromGallery; onActivityResult acts
     * only on results that carry this code.
     */
    private static int REQUEST_CODE_PHOTO = 0x333;

    /**
     * Static hand-off for the resource list, because the list is not put into the intent.
     * newIntentWithTailoring fills it, initData takes it and sets it back to null, and onDestroy
     * clears it again so a finished screen does not keep the list alive. A second intent built
     * before the first activity reads it replaces the list.
     */
    private static ArrayList<Resource> pendingResources = null;

    /**
     * Static hand-off for album rows on the album route; initData reads it and nulls it, and
     * onDestroy clears it as well.
     */
    private static ArrayList<PhotoAlbum> pendingAlbums = null;

    /**
     * Page index to open first, read from DISPLAY_POSITION with 0 as the default on both routes.
     */
    private int startPosition = 0;

    /**
     * Shorthand that always keeps the tailoring entry (distinguishLayout) visible by passing true.
     */
    public static Intent newIntent(Context context, int position, ArrayList<Resource> resources) {
        return newIntentWithTailoring(context, position, resources, true);
    }

    /**
     * Builds the launch intent for the resource route: the detail and album flags are both forced
     * to false, so initData takes the pendingResources branch. The list is stored when the intent
     * is built, not when the activity starts.
     */
    public static Intent newIntentWithTailoring(Context context, int position, ArrayList<Resource> resources, boolean IsTailoringImageText) {
        Intent localIntent = new Intent(context, EditCameraViewPagerActivity.class);
        localIntent.putExtra(DISPLAY_POSITION, position);
        localIntent.putExtra(IMAGE_BUTTON_DETAIL, false);
        localIntent.putExtra(IS_ALBUMS_DATA, false);
        localIntent.putExtra(IS_TAILORING_IMAGE_TEXT, IsTailoringImageText);
        // Static, not an extra: the activity picks this up in initData and clears it there.
        EditCameraViewPagerActivity.pendingResources = resources;
        return localIntent;
    }

    /**
     * Success callback of a ShareSDK share; it takes no action, so a finished share leaves the
     * screen as it is.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

    }

    /**
     * Pager adapter that holds either a Resource list or a PhotoAlbum list, never both, because
     * each setter nulls the other list before notifying. Fragments are built lazily in getItem,
     * and album rows are turned into Resource objects at that moment by reading their database
     * rows.
     */
    private class ResourcePagerAdapter extends FragmentStatePagerAdapter {
        private List<Resource> resources = null;

        private List<PhotoAlbum> albums = null;

        /**
         * The page the ViewPager currently shows, updated in setPrimaryItem; the activity reads it
         * through getCurrentFragment after deletions and in the crop flow.
         */
        EditCameraDataFragment primaryFragment;

        private ResourcePagerAdapter(FragmentManager manager) {
            super(manager);
        }

        /**
         * Removes every entry that matches the given resource and reports whether anything was
         * removed. On the album route the key is the resource's file name for images (media type
         * 1) or its preview name for videos (media type 2), compared with each album's document
         * name. On the resource route the key is the file name on both sides. Example: removing a
         * resource with file name "a.jpg" from albums [a.jpg, b.jpg] leaves [b.jpg] and returns
         * true.
         */
        boolean removeResource(Resource resource) {
            boolean removeIt = false;

            if (this.hasAlbums()) {
                Iterator<PhotoAlbum> iterator = albums.iterator();
                while (iterator.hasNext()) {
                    // The album entry is consumed inside each case, so the compared field depends
                    // on the media type of the resource being removed, not on the album row.
                    switch (resource.getMediaType()) {
                        case 1:
                            if (resource.getFileName().equals(iterator.next().getDocumentName())) {
                                iterator.remove();
                                removeIt = true;
                            }
                            break;
                        case 2:
                            if (resource.getPreviewName().equals(iterator.next().getDocumentName())) {
                                iterator.remove();
                                removeIt = true;
                            }
                            break;
                    }
                }

                // The pager is refreshed only while pages remain; when the list becomes empty the
                // caller, deleteCurrentResource, closes the screen instead.
                if (removeIt && albums.size() > 0) {
                    notifyDataSetChanged();
                }
            } else {
                // Resource route: plain file-name match, with the iterator's remove keeping the
                // loop valid while entries are dropped.
                Iterator<Resource> iterator = resources.iterator();
                while (iterator.hasNext()) {
                    if (resource.getFileName().equals(iterator.next().getFileName())) {
                        iterator.remove();
                        removeIt = true;
                    }
                }

                if (removeIt && resources.size() > 0) {
                    notifyDataSetChanged();
                }
            }

            return removeIt;
        }

        EditCameraDataFragment getCurrentFragment() {
            return this.primaryFragment;
        }

        /**
         * Rebuilds a Resource from the database row an album entry points to. The outer switch on
         * the album's resource type picks image (1) or video (2) and sets the media type to the
         * same value; the inner switch on the photo type picks notes (1), diary (2) or mibetix (3)
         * and sets the module type to that value. Any other combination returns null. Runs on the
         * main thread each time getItem builds a page.
         */
        Resource resourceFromAlbum(PhotoAlbum album) {
            Resource resource = null;
            // The photo type is narrowed to int so it can drive the inner switch.
            int photoType = (int) album.getPhotoType();
            int photoId = album.getPhotoId();
            switch (album.getResourceType()) {
                case 1:
                    switch (photoType) {
                        case 1:
                            Notes_Image notesImage = notesImageRepo.getImageById(photoId);
                            resource = new Resource();
                            resource.setMediaType(1);
                            resource.setModuleType(1);
                            resource.setImageId(notesImage.getImageID());
                            resource.setParentId(notesImage.getNotesID());
                            resource.setPoiName(notesImage.getPoiName());
                            resource.setFileName(notesImage.getImagePath());
                            resource.setServerFileName(notesImage.getServerPath());
                            resource.setPreviewName(notesImage.getClientPreview());
                            resource.setServerPreview(notesImage.getServerPreview());
                            resource.setWidth(notesImage.getImageWidth());
                            resource.setHeight(notesImage.getImageHeight());
                            resource.setFileSize(notesImage.getImageLength());
                            resource.setContentJson(notesImage.getContentJson());
                            resource.setInsertTime(notesImage.getInsertTime());
                            resource.setModifyTime(notesImage.getModifyTime());
                            resource.setLongitude(notesImage.getLongitude());
                            resource.setLatitude(notesImage.getLatitude());
                            resource.setAddress(notesImage.getAddress());
                            resource.setSID(notesImage.getSID());
                            break;
                        case 2:
                            Diary_Image diaryImage = diaryImageRepo.getImage(photoId);
                            resource = new Resource();
                            resource.setMediaType(1);
                            resource.setModuleType(2);
                            resource.setImageId(diaryImage.getImageID());
                            resource.setParentId(diaryImage.getDiaryId());
                            resource.setPoiName(diaryImage.getPoiName());
                            resource.setFileName(diaryImage.getImagePath());
                            resource.setServerFileName(diaryImage.getServerPath());
                            resource.setPreviewName(diaryImage.getClientPreview());
                            resource.setServerPreview(diaryImage.getServerPreview());
                            resource.setWidth(diaryImage.getImageWidth());
                            resource.setHeight(diaryImage.getImageHeight());
                            resource.setFileSize(diaryImage.getImageLength());
                            resource.setContentJson(diaryImage.getContentJson());
                            resource.setInsertTime(diaryImage.getInsertTime());
                            resource.setModifyTime(diaryImage.getModifyTime());
                            resource.setLongitude(diaryImage.getLongitude());
                            resource.setLatitude(diaryImage.getLatitude());
                            resource.setAddress(diaryImage.getAddress());
                            resource.setSID(diaryImage.getSID());
                            break;
                        case 3:
                            MibeTix_Image mibeTixImage = new MibeTixImageDao().getByImageId(photoId);
                            resource = new Resource();
                            resource.setMediaType(1);
                            resource.setModuleType(3);
                            resource.setImageId(mibeTixImage.getImageID());
                            resource.setParentId(mibeTixImage.getMibeTixID());
                            resource.setPoiName(mibeTixImage.getPoiName());
                            resource.setFileName(mibeTixImage.getClientFilename());
                            resource.setServerFileName(mibeTixImage.getServerFilename());
                            resource.setPreviewName(mibeTixImage.getClientPreview());
                            resource.setServerPreview(mibeTixImage.getServerPreview());
                            resource.setWidth(mibeTixImage.getWidth());
                            resource.setHeight(mibeTixImage.getHeight());
                            resource.setFileSize(mibeTixImage.getLength());
                            resource.setContentJson(mibeTixImage.getContentJson());
                            resource.setInsertTime(mibeTixImage.getInsertTime());
                            resource.setModifyTime(mibeTixImage.getModifyTime());
                            resource.setLongitude(mibeTixImage.getLongitude());
                            resource.setLatitude(mibeTixImage.getLatitude());
                            resource.setAddress(mibeTixImage.getAddress());
                            resource.setSID(mibeTixImage.getSID());
                            break;
                    }
                    break;
                case 2:
                    switch (photoType) {
                        case 1:
                            Notes_Video notesVideo = notesVideoRepo.findByVideoId(photoId);
                            resource = new Resource();
                            resource.setMediaType(2);
                            resource.setModuleType(1);
                            // For videos the video id goes into the image-id slot, so later code
                            // (isExistingResource, operationLog.delete, the repository lookups in
                            // deleteCurrentResource) reads getImageId as the row id for both media
                            // kinds.
                            resource.setImageId(notesVideo.getVideoID());
                            resource.setParentId(notesVideo.getNotesID());
                            resource.setPoiName(notesVideo.getPoiName());
                            resource.setFileName(notesVideo.getClientFilename());
                            resource.setServerFileName(notesVideo.getServerFileName());
                            resource.setPreviewName(notesVideo.getClientPreview());
                            resource.setServerPreview(notesVideo.getServerPreview());
                            resource.setWidth(notesVideo.getWidth());
                            resource.setHeight(notesVideo.getHeight());
                            resource.setFileSize(notesVideo.getVideoLength());
                            resource.setContentJson(notesVideo.getContentJson());
                            resource.setInsertTime(notesVideo.getInsertTime());
                            resource.setModifyTime(notesVideo.getModifyTime());
                            resource.setLongitude(notesVideo.getLongitude());
                            resource.setLatitude(notesVideo.getLatitude());
                            resource.setAddress(notesVideo.getAddress());
                            resource.setSID(notesVideo.getSID());
                            break;
                        case 2:
                            Diary_Video diaryVideo = diaryVideoRepo.queryByVideoId(photoId);
                            resource = new Resource();
                            resource.setMediaType(2);
                            resource.setModuleType(2);
                            resource.setImageId(diaryVideo.getVideoID());
                            resource.setParentId(diaryVideo.getDiaryId());
                            resource.setPoiName(diaryVideo.getPoiName());
                            resource.setFileName(diaryVideo.getClientFilename());
                            resource.setServerFileName(diaryVideo.getServerFileName());
                            resource.setPreviewName(diaryVideo.getClientPreview());
                            resource.setServerPreview(diaryVideo.getServerPreview());
                            resource.setWidth(diaryVideo.getWidth());
                            resource.setHeight(diaryVideo.getHeight());
                            resource.setFileSize(diaryVideo.getVideoLength());
                            resource.setContentJson(diaryVideo.getContentJson());
                            resource.setInsertTime(diaryVideo.getInsertTime());
                            resource.setModifyTime(diaryVideo.getModifyTime());
                            resource.setLongitude(diaryVideo.getLongitude());
                            resource.setLatitude(diaryVideo.getLatitude());
                            resource.setAddress(diaryVideo.getAddress());
                            resource.setSID(diaryVideo.getSID());
                            break;
                        case 3:
                            MibeTix_Video mibeTixVideo = mibeTixVideoRepo.findVideoById(photoId);
                            resource = new Resource();
                            resource.setMediaType(2);
                            resource.setModuleType(3);
                            resource.setImageId(mibeTixVideo.getVideoID());
                            resource.setParentId(mibeTixVideo.getMibeTixID());
                            resource.setPoiName(mibeTixVideo.getPoiName());
                            resource.setFileName(mibeTixVideo.getClientFilename());
                            resource.setServerFileName(mibeTixVideo.getServerFileName());
                            resource.setPreviewName(mibeTixVideo.getClientPreview());
                            resource.setServerPreview(mibeTixVideo.getServerPreview());
                            resource.setWidth(mibeTixVideo.getWidth());
                            resource.setHeight(mibeTixVideo.getHeight());
                            resource.setFileSize(mibeTixVideo.getLength());
                            resource.setContentJson(mibeTixVideo.getContentJson());
                            resource.setInsertTime(mibeTixVideo.getInsertTime());
                            resource.setModifyTime(mibeTixVideo.getModifyTime());
                            resource.setLongitude(mibeTixVideo.getLongitude());
                            resource.setLatitude(mibeTixVideo.getLatitude());
                            resource.setAddress(mibeTixVideo.getAddress());
                            resource.setSID(mibeTixVideo.getSID());
                            break;
                        default:
                            break;
                    }
                    break;
            }

            return resource;
        }

        List<PhotoAlbum> getAlbums() {
            return albums;
        }

        List<Resource> getResourceList() {
            return resources;
        }

        /**
         * True only for a non-null, non-empty album list, so once the last album is removed the
         * screen behaves as if it were on the resource route.
         */
        boolean hasAlbums() {
            return getAlbums() != null && getAlbums().size() > 0;
        }

        /**
         * Switches the adapter to albums, drops the resource list and rebuilds all pages.
         */
        void setAlbums(List<PhotoAlbum> albums) {
            this.albums = albums;
            this.resources = null;
            notifyDataSetChanged();
        }

        /**
         * The resource list is checked first; an empty resource list falls through to the album
         * list, which is null after setResourceList, so the count becomes 0.
         */
        @Override
        public int getCount() {
            if (this.resources != null && this.resources.size() > 0)
                return this.resources.size();
            else if (this.albums != null && this.albums.size() > 0)
                return this.albums.size();
            else
                return 0;
        }

        /**
         * Builds a page for position i and wires this activity in as the element, voice-playback,
         * container-tap and visibility listener. The visibility callback, onFragmentSelected, is
         * how currentFragment gets set.
         */
        @Override
        public Fragment getItem(int i) {
            // The data source is chosen by resources != null, mirroring the setters, so a cleared
            // resource list sends page building to the albums.
            if (this.resources != null) {
                return EditCameraDataFragment.newInstance(this.resources.get(i))
                        .setOnElementEventListener(EditCameraViewPagerActivity.this)
                        .setOnVoicePlayListener(EditCameraViewPagerActivity.this)
                        .setOnContainerListener(EditCameraViewPagerActivity.this::onContainerTapped)
                        .setOnVisibleListener(EditCameraViewPagerActivity.this::onFragmentSelected);
            } else {
                return EditCameraDataFragment.newInstance(resourceFromAlbum(this.albums.get(i)))
                        .setOnElementEventListener(EditCameraViewPagerActivity.this)
                        .setOnVoicePlayListener(EditCameraViewPagerActivity.this)
                        .setOnContainerListener(EditCameraViewPagerActivity.this::onContainerTapped)
                        .setOnVisibleListener(EditCameraViewPagerActivity.this::onFragmentSelected);
            }
        }

        void setResourceList(List<Resource> resources) {
            this.resources = resources;
            this.albums = null;
            notifyDataSetChanged();
        }

        /**
         * Records the shown fragment before delegating, so getCurrentFragment returns the page the
         * user sees once the pager has settled it.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            primaryFragment = (EditCameraDataFragment) object;
            super.setPrimaryItem(container, position, object);
        }

        /**
         * POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page, so after a
         * removal or a list swap no page keeps a fragment built for an entry that is gone.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * Absolute angles indexed by rotationIndex; the index cycles through all five, so 360 is a
     * step of its own before returning to 0. Example: from index 3 (270) a click goes to 4 (360),
     * the next to 0.
     */
    private static final int[] ROTATION_DEGREES = {0, 90, 180, 270, 360};

    private NotesDao notesRepo;

    private MibeTixDao mibeTixRepo;

    private DiaryDao diaryRepo;

    private NotesImageDao notesImageRepo;

    private NotesVideoDao notesVideoRepo;

    private DiaryImageDao diaryImageRepo;

    private DiaryVideoDao diaryVideoRepo;

    private MibeTixImageDao mibeTixImageRepo;

    private MibeTixVideoDao mibeTixVideoRepo;

    /**
     * PhotoAlbumDao used only in deleteCurrentResource, where delete(id, moduleType, mediaType)
     * drops the album row for the removed item.
     */
    private PhotoAlbumDao operationLog;

    private ViewPager viewPager;
    private ResourcePagerAdapter pagerAdapter;
    /**
     * True when the shown resource has a positive image id, set in onFragmentSelected; saveEdits
     * writes the edited row back only when this holds on the album route.
     */
    private boolean isExistingResource;
    /**
     * Dirty flag for the current page. Every edit handler sets it; onFragmentSelected,
     * onPhotoLoaded and the end of saveEdits clear it. saveEdits does nothing while it is false,
     * so any new editing path must set it or its change is not saved.
     */
    private boolean modified;
    /**
     * Index into ROTATION_DEGREES for the current page, reset to 0 by onFragmentSelected.
     */
    private int rotationIndex;
    /**
     * The first bitmap Glide delivers after a page is selected; every later rotation starts from
     * this bitmap, so the angle in ROTATION_DEGREES is applied absolutely rather than stacked on
     * the file already written.
     */
    private Bitmap cachedBitmap;
    /**
     * The element whose bounds are shown; selectElement is the only place that changes it between
     * elements.
     */
    private IVBoundElement currentElement;
    /**
     * Element the text panel is editing. updateEditPanel sets at most one of currentTextItem and
     * currentLocationItem and nulls the other, and the style handlers apply to the text item
     * first, otherwise to the location item.
     */
    private IVItemText currentTextItem;
    private IVItemLocation currentLocationItem;
    /**
     * Voice item last reported through onStartPlayback and handed back to voice items through
     * getPlayingVoice.
     */
    private IVItemVoice currentVoice;
    /**
     * The page being edited, set only by onFragmentSelected; almost every handler reads it without
     * a null check, so events before the first page becomes visible are not guarded.
     */
    private EditCameraDataFragment currentFragment;

    private RecordAudioDialog recordDialog;
    /**
     * Holds the press time on ACTION_DOWN, then the press duration on ACTION_UP, then 0.
     */
    private long recordStartTime;
    /**
     * Raw Y positions from the record button; their difference decides the cancel gesture.
     */
    private float touchStartY;
    private float touchCurrentY;

    private TextFontAdapter fontAdapter;
    private TextColorAdapter colorAdapter;

    /**
     * Style flags mirrored by the bold, italic and vertical button highlights; getFontStyle and
     * getOrientation encode them for the elements.
     */
    private boolean boldOn;
    private boolean italicOn;
    private boolean verticalOn;

    /**
     * One dialog shared by the location lookup and the gallery import; it is created in initViews
     * before any view handler can show it.
     */
    private ProgressDialog progressDialog;

    View topBar;
    View bottomBar;
    View bottomEditView;
    View bottomShareView;
    View shareMoreButton;
    View voiceButton;
    View keyboardButton;
    View inputButton;
    View recordButton;
    View editView;
    MEditText editText;
    View fontStyleButton;
    View qqButton;
    View wechatButton;
    View wechatMomentsButton;
    View doneButton;
    View rotateButton;
    View locationButton;
    View deleteButton;
    View detailButton;
    View photoButton;
    CustomSeekBar textSizeBar;
    View contentPanel;
    RecyclerView fontRecycler;
    RecyclerView colorRecycler;

    View verticalButton;
    View boldButton;
    View italicButton;

    View noLayoutButton;
    View topRectButton;
    View topRoundButton;
    View bottomRectButton;
    View bottomRoundButton;
    View leftRectButton;
    View rightRectButton;
    View leftRoundButton;
    View rightRoundButton;

    View guideView;
    View guideOkButton;
    View guideButton1;
    ImageView guideImage;
    private LinearLayout distinguishLayout;
    private FrameLayout editImageContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_camera_view_pager);
        // initViews must come first: it creates the progress dialog and binds every view and the
        // pager adapter that initData then fills.
        initViews();
        // Reads the intent and loads the pager; it relies on distinguishLayout, detailButton,
        // pagerAdapter and viewPager already being bound.
        initData();
        ShareSdkPlatforms.initialize(this);
    }

    /**
     * Releases what the activity holds beyond its lifetime: the EventBus registration from
     * onStart, the progress dialog and both static hand-off lists, then clears the cache through
     * CacheClearer.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
        this.progressDialog.cancel();
        this.progressDialog = null;

        // Cleared again here because initData returns early on a null intent without taking them.
        EditCameraViewPagerActivity.pendingResources = null;
        EditCameraViewPagerActivity.pendingAlbums = null;
        CacheClearer.clear();
    }

    /**
     * Binds every view by id and wires the handlers; the view fields stay null until this runs, so
     * any handler that could fire earlier would fail.
     */
    void setupViews() {
        //上面bar
        topBar = findViewById(R.id.top_bar);

        //最下面bar
        bottomBar = findViewById(R.id.bottom_bar);
        bottomEditView = findViewById(R.id.bottom_edit_view);
        bottomShareView = findViewById(R.id.bottom_share);

        //最下面bar 上面分享按钮
        shareMoreButton = findViewById(R.id.action_share_more);

        //最下面bar 下面编辑按钮
        voiceButton = findViewById(R.id.action_voice);
        keyboardButton = findViewById(R.id.action_keyboard);
        inputButton = findViewById(R.id.action_input);
        recordButton = findViewById(R.id.rec_btn);


        //中间编辑view
        editView = findViewById(R.id.edit_view);
        editText = (MEditText) findViewById(R.id.editText_content);
        fontStyleButton = findViewById(R.id.action_font_style);
        qqButton = findViewById(R.id.action_qq);
        wechatButton = findViewById(R.id.action_wechat);
        wechatMomentsButton = findViewById(R.id.action_wechat_moments);
        doneButton = findViewById(R.id.action_done);
        rotateButton = findViewById(R.id.action_rotate);
        locationButton = findViewById(R.id.action_location);
        deleteButton = findViewById(R.id.action_delete_photo);
        detailButton = findViewById(R.id.action_detail);
        photoButton = findViewById(R.id.action_photo);

        //中间编辑view 编辑按钮详细页面
        textSizeBar = (CustomSeekBar) findViewById(R.id.myCustomSeekBar);
        contentPanel = findViewById(R.id.contentPanel);
        fontRecycler = (RecyclerView) findViewById(R.id.font_view); //字体更改
        colorRecycler = (RecyclerView) findViewById(R.id.color_view); //颜色更改
        verticalButton = findViewById(R.id.font_vertical); //竖向还是横向
        boldButton = findViewById(R.id.font_bold); //字体是否加粗
        italicButton = findViewById(R.id.font_italic); //字体是否是斜体

        //中间编辑view 编辑按钮详细页面 下面的图标选择
        noLayoutButton = findViewById(R.id.no_layout);
        topRectButton = findViewById(R.id.top_rectangle_layout);
        topRoundButton = findViewById(R.id.top_round_layout);
        bottomRectButton = findViewById(R.id.bottom_rectangle_layout);
        bottomRoundButton = findViewById(R.id.bottom_round_layout);
        leftRectButton = findViewById(R.id.left_rectangle_layout);
        rightRectButton = findViewById(R.id.right_rectangle_layout);
        leftRoundButton = findViewById(R.id.left_round_layout);
        rightRoundButton = findViewById(R.id.right_round_layout);
        guideView = findViewById(R.id.guide_view);
        guideOkButton = findViewById(R.id.guide_ok);
        guideButton1 = findViewById(R.id.guide_button1);
        guideImage = (ImageView) findViewById(R.id.guide_image);
        distinguishLayout = (LinearLayout) findViewById(R.id.ll_distinguish_text);
        editImageContainer = (FrameLayout) findViewById(R.id.fl_edit_image);

        // The tailoring entry opens the crop step inside editImageContainer; its visibility is
        // decided in initData.
        this.distinguishLayout.setOnClickListener(view -> onDistinguishClick(view));


        this.viewPager = (ViewPager) findViewById(R.id.container);
        // Gap between neighbouring pages, converted from 15 dp to pixels for the current screen
        // density.
        this.viewPager.setPageMargin(DisplayUtils.dpToPx(this, 15.0F));

        //切换图片时保存编辑内容并生成缩略图
        this.pagerAdapter = new ResourcePagerAdapter(getSupportFragmentManager());
        // The adapter is attached empty; initData supplies the list afterwards.
        this.viewPager.setAdapter(pagerAdapter);
        // Saves the page being left as soon as the user starts dragging, while currentFragment
        // still points to it; later pager states are ignored.
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Body of the background save: skips the work when the subscriber is already gone,
            // otherwise runs saveEdits and emits a single null followed by completion.
            private void saveOnSubscribe(final Subscriber subscriber) {
                if (subscriber.isUnsubscribed()) {
                    return;
                }

                saveEdits();

                subscriber.onNext(null);
                subscriber.onCompleted();
            }

            // Runs on the main thread once the background save has emitted; the toast depends on
            // modified as read at that point.
            private void onPageSaved(final Void v) {
                if (modified) {
                    ToastUtils.showWithGravity(EditCameraViewPagerActivity.this, "保存成功", Toast.LENGTH_SHORT, Gravity.CENTER);
                }
            }

            // Any exception thrown from saveEdits on the IO thread lands here as a failure toast;
            // the drag itself goes on.
            private void onPageSaveFailed(final Throwable e) {
                ToastUtils.showWithGravity(EditCameraViewPagerActivity.this, "保存失败", Toast.LENGTH_SHORT, Gravity.CENTER);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        // Ends text editing before the page changes: clears the input, deselects
                        // (which drops an empty text or location element) and restores the share
                        // buttons.
                        resetEditState(null);

                        // Pages without changes are not saved, which also avoids rewriting the
                        // preview image on every swipe.
                        if (!modified) {
                            return;
                        }

                        // Moves saveEdits to an IO thread and returns to the main thread for the
                        // toast, so a drag does not wait for bitmap capture and database writes.
                        Observable.<Void>create(subscriber -> saveOnSubscribe(subscriber))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(v -> onPageSaved(v), e -> onPageSaveFailed(e));
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        break;
                }

            }
        });

        //点击录音按钮
        this.voiceButton.setOnClickListener(view -> requestRecordPermission(view));
        // Returns the bottom bar from record mode to text mode.
        this.keyboardButton.setOnClickListener(view -> toggleInputPanel(view));
        // The input button has an empty handler, so a click on it does nothing.
        this.inputButton.setOnClickListener(view -> onEmptyClick(view));
        // Press-and-hold recording; onRecordTouch must return true so it keeps receiving move and
        // up events.
        this.recordButton.setOnTouchListener(this::onRecordTouch);
        // Hides the keyboard, then shows the style panel after a delay.
        this.fontStyleButton.setOnClickListener(view -> onFontStyleClick(view));

        //点击分享按钮
        this.shareMoreButton.setOnClickListener(view -> onShareClick(view));
        // All four small share buttons go through onShareClick, which saves first and then
        // dispatches on the button id in onShareAction.
        this.qqButton.setOnClickListener(view -> onShareClick(view));
        this.wechatButton.setOnClickListener(view -> onShareClick(view));
        this.wechatMomentsButton.setOnClickListener(view -> onShareClick(view));
        // Each layout button maps its id to a style number 0 to 8 in onLayoutStyleClick.
        this.noLayoutButton.setOnClickListener(view -> onLayoutStyleClick(view));
        this.topRectButton.setOnClickListener(view -> onLayoutStyleClick(view));
        this.topRoundButton.setOnClickListener(view -> onLayoutStyleClick(view));
        this.bottomRectButton.setOnClickListener(view -> onLayoutStyleClick(view));
        this.bottomRoundButton.setOnClickListener(view -> onLayoutStyleClick(view));
        this.leftRectButton.setOnClickListener(view -> onLayoutStyleClick(view));
        this.rightRectButton.setOnClickListener(view -> onLayoutStyleClick(view));
        this.leftRoundButton.setOnClickListener(view -> onLayoutStyleClick(view));
        this.rightRoundButton.setOnClickListener(view -> onLayoutStyleClick(view));

        // The close button saves through closeEditor and onBackPressed.
        findViewById(R.id.close).setOnClickListener(view -> onCloseClick(view));
        // The large share buttons call the share methods directly, without the save that
        // onShareClick runs first.
        findViewById(R.id.share_qq_large).setOnClickListener(view -> onShareQqClick(view));
        findViewById(R.id.share_wechat_large).setOnClickListener(view -> onShareWechatClick(view));
        findViewById(R.id.share_wechat_moments_large).setOnClickListener(view -> onShareMomentsClick(view));
        // The done button ends text editing through resetEditState.
        this.doneButton.setOnClickListener(view -> resetEditState(view));
        // Each text change creates or updates a text element on the page through onTextChanged.
        this.editText.setOnChangedListener(this::onTextChanged);
        // Rotation applies to images only; onRotateClick ignores other media.
        this.rotateButton.setOnClickListener(view -> onRotateClick(view));
        this.locationButton.setOnClickListener(view -> onLocationClick(view));
        this.deleteButton.setOnClickListener(view -> onDeleteClick(view));
        this.detailButton.setOnClickListener(view -> onDetailClick(view));
        this.photoButton.setOnClickListener(view -> onPhotoPickClick(view));
        // The handler returns false, so the EditText still gets the touch for cursor placement
        // after focus is requested and the style panel hidden.
        this.editText.setOnTouchListener((view, event) -> {
            return onEditTouch(view, event);
        });

        // Clears any listener on the bar before the initial progress is set, so setting it fires
        // no size change on an element.
        this.textSizeBar.setListener(null);
        // Start position of the size bar; new text elements read their size from this bar in
        // onTextChanged.
        this.textSizeBar.setProgress(2);
        // Size changes reach only a selected text item; location items have no size control.
        this.textSizeBar.setOnSeekBarChangeListener(size -> applyFontSize(size));

        // Font list; a click either applies the font or downloads it first, see applyFontType.
        this.fontAdapter = new TextFontAdapter(this);
        this.fontAdapter.setFontListener(fontName -> applyFontType(fontName));

        LinearLayoutManager fontLayoutManager = new LinearLayoutManager(this);
        fontLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.fontRecycler.setLayoutManager(fontLayoutManager);
        this.fontRecycler.setAdapter(this.fontAdapter);

        colorAdapter = new TextColorAdapter(this);
        LinearLayoutManager colorLayoutManager = new LinearLayoutManager(this);
        colorLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        colorRecycler.setLayoutManager(colorLayoutManager);
        // A color click applies to the selected text or location item; with none selected, the
        // choice is picked up by the next new element through getSelectedColor.
        colorAdapter.setColorListener(color -> applyTextColor(color));
        this.colorRecycler.setAdapter(colorAdapter);

        this.verticalButton.setOnClickListener(view -> onVerticalClick(view));
        this.boldButton.setOnClickListener(view -> onBoldClick(view));
        this.italicButton.setOnClickListener(view -> onItalicClick(view));

        // The guide overlay is shown until a preference flag is true; dismissGuide,
        // dismissGuideAndFontStyle and onBackPressed all set it, so it appears once.
        boolean viewed = PrefsHelper.getBooleanOrLegacy(this, "show_edit_camera_guide", false);
        if (!viewed) {
            Drawable image = getResources().getDrawable(R.drawable.ic_edit_camera_guide);
            int screenWidth = DisplayUtils.getScreenWidth(this);
            // Scales the guide image to the screen width and keeps its aspect ratio; the product
            // is formed before the division so integer math loses little. Example: a 750x1000
            // drawable on a 1080-px screen gives 1000 * 1080 / 750 = 1440 px.
            int imageHeight = image.getIntrinsicHeight() * screenWidth / image.getIntrinsicWidth();
            this.guideImage.setImageDrawable(image);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth, imageHeight);
            // Pins the guide image to the bottom edge of the guide layout.
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            this.guideImage.setLayoutParams(lp);
            guideView.setVisibility(View.VISIBLE);
            this.guideOkButton.setOnClickListener(view -> dismissGuide(view));
            this.guideButton1.setOnClickListener(view -> dismissGuideAndFontStyle(view));
        }

    }

    //初始化数据
    void initData() {
        // Repositories are created before the intent is read because resourceFromAlbum uses them
        // as soon as the adapter builds a page. Then the route is chosen: album rows when either
        // the detail or album flag is set, otherwise the Resource list stashed by
        // newIntentWithTailoring.
        this.notesRepo = new NotesDao();
        this.mibeTixRepo = new MibeTixDao();
        this.diaryRepo = new DiaryDao();
        this.notesVideoRepo = new NotesVideoDao();
        this.notesImageRepo = new NotesImageDao();
        this.diaryVideoRepo = new DiaryVideoDao();
        this.diaryImageRepo = new DiaryImageDao();
        this.mibeTixImageRepo = new MibeTixImageDao();
        this.operationLog = new PhotoAlbumDao();
        this.mibeTixVideoRepo = new MibeTixVideoDao();

        // Without an intent the repositories exist but the pager stays empty.
        if (getIntent() == null) {
            return;
        }

        // Defaults to true, so an intent that lacks the key still shows the tailoring entry unless
        // it came from albums.
        boolean isTailoringImageText = getIntent().getBooleanExtra(IS_TAILORING_IMAGE_TEXT, true);
        boolean showButtonDetail = getIntent().getBooleanExtra(IMAGE_BUTTON_DETAIL, false);
        boolean isAlbumList = getIntent().getBooleanExtra(IS_ALBUMS_DATA, false);

        // The tailoring entry is offered only on the resource route and only when the caller asked
        // for it.
        if (isAlbumList || !isTailoringImageText) {
            this.distinguishLayout.setVisibility(View.GONE);
        } else {
            this.distinguishLayout.setVisibility(View.VISIBLE);
        }


        // Album route: the detail button, which opens the parent record, is shown only when the
        // detail flag itself is set.
        if (showButtonDetail || isAlbumList) {
            ArrayList<PhotoAlbum> albums = EditCameraViewPagerActivity.pendingAlbums;
            // Taken and cleared at once so a later launch cannot pick up this list.
            EditCameraViewPagerActivity.pendingAlbums = null;

            this.startPosition = getIntent().getIntExtra(DISPLAY_POSITION, 0);
            if (showButtonDetail) {
                this.detailButton.setVisibility(View.VISIBLE);
            } else {
                this.detailButton.setVisibility(View.GONE);
            }
            // The list must be set before setCurrentItem, because the pager clamps the index to
            // the adapter's count at that moment and would otherwise fall back to page 0.
            this.pagerAdapter.setAlbums(albums);
            this.viewPager.setCurrentItem(startPosition);
        } else {
            ArrayList<Resource> resources = EditCameraViewPagerActivity.pendingResources;
            EditCameraViewPagerActivity.pendingResources = null;

            this.startPosition = getIntent().getIntExtra(DISPLAY_POSITION, 0);
            this.detailButton.setVisibility(View.GONE);
            // Resource route: replaces the adapter content and nulls the album list, which also
            // makes hasAlbums false for the rest of the screen's life.
            this.pagerAdapter.setResourceList(resources);
            this.viewPager.setCurrentItem(startPosition);
        }
    }

    /**
     * Focuses the input and hides the style panel so the keyboard and panel do not overlap;
     * returns false so the touch still reaches the EditText.
     */
    private boolean onEditTouch(final View view, final MotionEvent event) {

        view.requestFocus();
        hideContentPanel();
        return false;
    }

    /**
     * Opens the parent record of the current album page; openPreview does nothing on the resource
     * route.
     */
    protected void onDetailClick(final View view) {
        openPreview();
    }

    /**
     * Hides the top bar and opens the crop step for the shown page's file; cameraEvent restores
     * the bar on message -1 or 3.
     */
    protected void showTailoringFragment() {
        this.topBar.setVisibility(View.GONE);
        // Uses the adapter's primary fragment rather than currentFragment; both point to the same
        // page once the pager has settled.
        showFragment(TailoringImageTextFragment.newInstanceWithFlag(this.pagerAdapter.getCurrentFragment().getResource().getFileName(), false));
    }

    /**
     * Shows a step of the crop flow inside editImageContainer, fading the container in only when
     * it is hidden so a second step does not restart the animation.
     */
    protected void showFragment(Fragment fragment) {

        if (this.editImageContainer.getVisibility() != View.VISIBLE) {
            ViewFadeUtils.showForDuration(this.editImageContainer, 10);
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // replace, not add, so moving from crop to edit leaves a single fragment in the container.
        transaction.replace(R.id.fl_edit_image, fragment);
        // commitAllowingStateLoss does not throw when called after the activity state was saved,
        // which can happen when the step is opened from an event.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Fades out the font, color and layout panel.
     */
    protected void hideContentPanel() {
        ViewFadeUtils.hide(this.contentPanel);
    }

    private void onDistinguishClick(final View view) {
        showTailoringFragment();

    }

    private void onVerticalClick(final View view) {
        toggleVerticalStyle();
    }

    private void onBoldClick(final View view) {
        toggleBoldStyle();
    }

    private void onItalicClick(final View view) {
        toggleItalicStyle();
    }

    //收起键盘后显示字体面板
    private void onFontStyleClick(final View view) {
        // The keyboard is hidden first; the panel shows half a second later, posted on the clicked
        // view, so it appears after the keyboard is gone.
        KeyboardUtils.hideSoftInput(editView.getContext());

        view.postDelayed(() -> hideContentPanelDelayedRun(), 500);
    }

    /**
     * Despite its name, this fades the style panel in; it is the delayed half of onFontStyleClick.
     */
    private void hideContentPanelDelayedRun() {
        ViewFadeUtils.show(this.contentPanel);
    }

    /**
     * Hides the guide and makes it neither clickable nor focusable so it stops taking touches,
     * then stores the flag that keeps it from showing again.
     */
    private void dismissGuide(final View view) {
        this.guideView.setVisibility(View.GONE);
        this.guideView.setClickable(false);
        this.guideView.setFocusable(false);
        PrefsHelper.putBooleanLegacy(this, "show_edit_camera_guide", true);

    }

    /**
     * Same as dismissGuide, then opens the style panel as if the font-style button had been
     * pressed.
     */
    private void dismissGuideAndFontStyle(final View view) {
        this.guideView.setVisibility(View.GONE);
        this.guideView.setClickable(false);
        this.guideView.setFocusable(false);
        PrefsHelper.putBooleanLegacy(this, "show_edit_camera_guide", true);

        this.onFontStyleClick(view);
    }

    //切换到文字输入
    private void toggleInputPanel(final View view) {
        // Swaps the bottom bar into text mode (voice button and edit view shown, keyboard and
        // record buttons hidden); onRecordPermissionResult does the reverse.
        ViewFadeUtils.hideForDuration(this.keyboardButton, 300);
        ViewFadeUtils.showForDuration(this.voiceButton, 300);
        ViewFadeUtils.showForDuration(this.editView, 300);
        ViewFadeUtils.hideForDuration(this.recordButton, 300);

    }

    /**
     * Empty click target for the input button.
     */
    private static void onEmptyClick(final View view) {}

    //关闭编辑
    private void onCloseClick(final View view) {
        // Goes through closeEditor so the current page is saved before leaving.
        this.closeEditor();
    }

    //点击录音
    private void requestRecordPermission(final View view) {

        // Asks for RECORD_AUDIO with a tip dialog shown first; only a granted result switches to
        // record mode. updateEditPanel calls this with a null view when a voice element is
        // selected.
        PermissionHelper.getInstance()
                .requestFromActivity(this, true, false, true, "去授权", new String[] {"android.permission.RECORD_AUDIO"},
                        new PermissionBeforeTipDialog.PermissionBean[]{
                                new PermissionBeforeTipDialog.PermissionBean(getString(R.string.permission_audio_record_name),
                                        getString(R.string.permission_audio_record_desc), R.drawable.ic_record_audio_permission)
                        }, getString(R.string.permission_audio_record_tip),
                        R.drawable.ic_record_audio_permission, result -> onRecordPermissionResult(result));
    }

    /**
     * Shares the shown page to QQ. Images go through ShareSDK with a local path or a server path;
     * videos go through an explicit intent to the QQ client. Which path is used is worked out
     * below from which local files are readable.
     */
    private void shareToQq() {
        // Starts from the local resource folder; the branches below may switch to
        // ApiConfig.FALLBACK_DIR and a server-side name.
        String resStoreDir = FileUtils.getResourceDir() + File.separator;
        String imagePath = resStoreDir;
        Resource resource = this.currentFragment.getResource();
        if (resource.getMediaType() == 1) {
            String urlPath = resource.getPreviewName();
            // Picks the image to share, preferring the local preview that carries the overlays.
            // Preview named and readable: that preview. Preview named but unreadable: fallback dir
            // plus server preview. Preview empty and original unreadable: fallback dir plus server
            // file name. Preview empty and original readable: the local original. Example: empty
            // preview, "a.jpg" present locally, gives resource dir + "a.jpg".
            if (!TextUtils.isEmpty(urlPath) && !FileUtils.isFileReadable(imagePath + urlPath)) {
                imagePath = ApiConfig.FALLBACK_DIR + File.separator;
                urlPath = resource.getServerPreview();
            } else {
                if (!FileUtils.isFileReadable(imagePath + resource.getFileName())) {
                    imagePath = ApiConfig.FALLBACK_DIR + File.separator;
                    urlPath = resource.getServerFileName();
                } else if (TextUtils.isEmpty(urlPath) || !FileUtils.isFileReadable(imagePath + urlPath)) {
                    imagePath = FileUtils.getResourceDir() + File.separator;
                    urlPath = resource.getFileName();
                }
            }
            // The directory chosen above is joined with the chosen name into one string.
            imagePath += urlPath;

            // A remote path while logged out only shows a toast; the share is still attempted.
            if (imagePath.startsWith("http") && !UserSession.isLoggedIn()) {
                ToastUtils.showText(this, "请登录后在试", Toast.LENGTH_SHORT);
            }

            Platform.ShareParams shareParams = new Platform.ShareParams();
            shareParams.setShareType(Platform.SHARE_IMAGE);
            shareParams.setImagePath(imagePath);

            // The platform is built with this activity as its listener, so onComplete, onError and
            // onCancel receive the result.
            Platform qq = ShareSdkPlatforms.getQqPlatform(this, this);
            qq.share(shareParams);
        } else if (currentFragment.getResource().getMediaType() == 2){
            // Video sharing needs the QQ app installed; without it the method returns after a
            // toast.
            if (!AppUtils.isAppInstalled(this, "com.tencent.mobileqq")) {
                Toast.makeText(this, R.string.ssdk_qq_client_inavailable, Toast.LENGTH_SHORT).show();
                return;
            }

            // Videos use the local file when it is readable, otherwise the fallback dir and the
            // server file name.
            String urlPath = resource.getFileName();
            if (!FileUtils.isFileReadable(imagePath + resource.getFileName())) {
                imagePath = ApiConfig.FALLBACK_DIR + File.separator;
                urlPath = resource.getServerFileName();
            }
            imagePath += urlPath;

            // Parsed from the path string as it stands, so a local file path is not given a file
            // scheme here.
            Uri uri = Uri.parse(imagePath);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // Targets a fixed activity of the QQ client rather than offering a chooser.
            ComponentName component = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
            shareIntent.setComponent(component);

            // A remote video is sent as a text link, a local one as a video stream.
            if (imagePath.startsWith("http")) {
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "【逸记】视频分享：" + imagePath);
                if (!UserSession.isLoggedIn()) {
                    ToastUtils.showText(this, "请登录后在试", Toast.LENGTH_SHORT);
                }
            } else {
                shareIntent.setType("video/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            }
            // Starts the external app directly; nothing in this method catches a failure to launch
            // it.
            this.startActivity(shareIntent);
        }
    }

    /**
     * Shares the shown page to WeChat, checking that the client is installed before any media kind
     * is handled.
     */
    private void shareToWechat() {
        if (!AppUtils.isAppInstalled(this, "com.tencent.mm")) {
            Toast.makeText(this, R.string.ssdk_wechat_client_inavailable, Toast.LENGTH_SHORT).show();
            return;
        }

        String resStoreDir = FileUtils.getResourceDir() + File.separator;
        String imagePath = resStoreDir;
        Resource resource = this.currentFragment.getResource();
        // Images follow the same preview, original and server fallback order as shareToQq and are
        // shared through ShareSDK.
        if (resource.getMediaType() == 1) {
            String urlPath = resource.getPreviewName();
            if (!TextUtils.isEmpty(urlPath) && !FileUtils.isFileReadable(imagePath + urlPath)) {
                imagePath = ApiConfig.FALLBACK_DIR + File.separator;
                urlPath = resource.getServerPreview();
            } else {
                if (!FileUtils.isFileReadable(imagePath + resource.getFileName())) {
                    imagePath = ApiConfig.FALLBACK_DIR + File.separator;
                    urlPath = resource.getServerFileName();
                } else if (TextUtils.isEmpty(urlPath) || !FileUtils.isFileReadable(imagePath + urlPath)) {
                    imagePath = FileUtils.getResourceDir() + File.separator;
                    urlPath = resource.getFileName();
                }
            }
            imagePath += urlPath;

            if (imagePath.startsWith("http") && !UserSession.isLoggedIn()) {
                ToastUtils.showText(this, "请登录后在试", Toast.LENGTH_SHORT);
            }

            Platform.ShareParams shareParams = new Platform.ShareParams();
            shareParams.setShareType(Platform.SHARE_IMAGE);
            shareParams.setImagePath(imagePath);

            Platform wechat = ShareSdkPlatforms.getWechatPlatform(this, this);
            wechat.share(shareParams);
        } else if (currentFragment.getResource().getMediaType() == 2) {
            String urlPath = resource.getFileName();
            if (!FileUtils.isFileReadable(imagePath + resource.getFileName())) {
                imagePath = ApiConfig.FALLBACK_DIR + File.separator;
                urlPath = resource.getServerFileName();
            }
            imagePath += urlPath;

            // The Uri comes from FileUtils.getUriForFile, unlike shareToQq, which parses the path
            // string.
            Uri uri = FileUtils.getUriForFile(getApplicationContext(), new File(imagePath));
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            ComponentName component = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
            shareIntent.setComponent(component);

            // Remote video becomes a text link with a fixed prefix; local video is attached as a
            // stream.
            if (imagePath.startsWith("http")) {
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "【逸记】视频分享：" + imagePath);
                if (!UserSession.isLoggedIn()) {
                    ToastUtils.showText(this, "请登录后在试", Toast.LENGTH_SHORT);
                }
            } else {
                shareIntent.setType("video/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            }
            this.startActivity(shareIntent);
        }
    }

    /**
     * Shares the shown page to WeChat Moments. Images go to the timeline activity as an image
     * stream; videos are not sent as files, the parent note or diary is shared instead through
     * ShareHelper.
     */
    private void shareToMoments() {
        if (!AppUtils.isAppInstalled(this, "com.tencent.mm")) {
            Toast.makeText(this, R.string.ssdk_wechat_client_inavailable, Toast.LENGTH_SHORT).show();
            return;
        }

        String resStoreDir = FileUtils.getResourceDir() + File.separator;
        String imagePath = resStoreDir;
        Resource resource = this.currentFragment.getResource();
        // Same path choice as shareToQq; a logged-out user sharing a remote path gets a toast and
        // the share goes on.
        if (resource.getMediaType() == 1) {
            String urlPath = resource.getPreviewName();
            if (!TextUtils.isEmpty(urlPath) && !FileUtils.isFileReadable(imagePath + urlPath)) {
                imagePath = ApiConfig.FALLBACK_DIR + File.separator;
                urlPath = resource.getServerPreview();
            } else {
                if (!FileUtils.isFileReadable(imagePath + resource.getFileName())) {
                    imagePath = ApiConfig.FALLBACK_DIR + File.separator;
                    urlPath = resource.getServerFileName();
                } else if (TextUtils.isEmpty(urlPath) || !FileUtils.isFileReadable(imagePath + urlPath)) {
                    imagePath = FileUtils.getResourceDir() + File.separator;
                    urlPath = resource.getFileName();
                }
            }
            imagePath += urlPath;

            if (imagePath.startsWith("http") && !UserSession.isLoggedIn()) {
                ToastUtils.showText(this, "请登录后在试", Toast.LENGTH_SHORT);
            }

            Intent intent = new Intent();
            // Fixed timeline activity of the WeChat client, so no chooser is shown.
            ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
            intent.setComponent(comp);
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra("Kdescription", "");

            // The stream Uri is built from the chosen path even when that path is remote.
            Uri uri = FileUtils.getUriForFile(getApplicationContext(), new File(imagePath));
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            this.startActivity(intent);
        } else if (currentFragment.getResource().getMediaType() == 2) {
            // For videos the module type decides what is shared: notes (1) and diary (2) share
            // their parent record, and any other module type, mibetix included, does nothing.
            switch (this.currentFragment.getResource().getModuleType()) {
                case 1:
                    // The parent is looked up by the resource's parent id; a record that cannot be
                    // found is reported as not yet synced.
                    Notes notes = this.notesRepo.findById(resource.getParentId());
                    // Login is checked before the record's presence, so a logged-out user always
                    // gets the login prompt first.
                    if (App.getInstance().getLoginUser() == null) {
                        ShareHelper.showLoginPrompt(this);
                    } else if (notes == null) {
                        ToastUtils.showText(this, "请先同步笔记，再分享", Toast.LENGTH_SHORT);
                    } else {
                        ShareHelper.shareNotesToWechat(this, notes);
                    }
                    break;
                case 2:
                    Diary diary = this.diaryRepo.getById(resource.getParentId());
                    if (App.getInstance().getLoginUser() == null) {
                        ShareHelper.showLoginPrompt(this);
                    } else if (diary == null) {
                        ToastUtils.showText(this, "请先同步日记，再分享", Toast.LENGTH_SHORT);
                    } else {
                        ShareHelper.shareDiaryToWechat(this, diary);
                    }
                    break;
            }
        }
    }

    /**
     * Shares through the system chooser. Images use the same preview, original and server order as
     * shareToQq; videos use the local file or the server name. Remote paths become text links with
     * a fixed prefix.
     */
    private void shareMore() {

        // One intent is filled by whichever media branch runs; a resource that is neither image
        // nor video reaches the chooser with no type or content.
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);

        String resStoreDir = FileUtils.getResourceDir() + File.separator;
        String imagePath = resStoreDir;
        Resource resource = this.currentFragment.getResource();
        if (resource.getMediaType() == 1) {
            String urlPath = resource.getPreviewName();
            if (!TextUtils.isEmpty(urlPath) && !FileUtils.isFileReadable(imagePath + urlPath)) {
                imagePath = ApiConfig.FALLBACK_DIR + File.separator;
                urlPath = resource.getServerPreview();
            } else {
                if (!FileUtils.isFileReadable(imagePath + resource.getFileName())) {
                    imagePath = ApiConfig.FALLBACK_DIR + File.separator;
                    urlPath = resource.getServerFileName();
                } else if (TextUtils.isEmpty(urlPath) || !FileUtils.isFileReadable(imagePath + urlPath)) {
                    imagePath = FileUtils.getResourceDir() + File.separator;
                    urlPath = resource.getFileName();
                }
            }
            imagePath += urlPath;
            // The Uri is built before the remote check and attached in both cases below.
            Uri uri = FileUtils.getUriForFile(getApplicationContext(), new File(imagePath));

            if (imagePath.startsWith("http")) {
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, "【逸记】图片分享：" + imagePath);
                if (!UserSession.isLoggedIn()) {
                    ToastUtils.showText(this, "请登录后在试", Toast.LENGTH_SHORT);
                }
            } else {
                sharingIntent.setType("image/*");
                sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
            }
            sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);

        } else if (resource.getMediaType() == 2) {
            String urlPath = resource.getFileName();
            if (!FileUtils.isFileReadable(imagePath + resource.getFileName())) {
                imagePath = ApiConfig.FALLBACK_DIR + File.separator;
                urlPath = resource.getServerFileName();
            }
            imagePath += urlPath;

            Uri uri = FileUtils.getUriForFile(getApplicationContext(), new File(imagePath));

            if (imagePath.startsWith("http")) {
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, "【逸记】视频分享：" + imagePath);
                if (!UserSession.isLoggedIn()) {
                    ToastUtils.showText(this, "请登录后在试", Toast.LENGTH_SHORT);
                }
            } else {
                sharingIntent.setType("video/*");
                sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
            }
        }

        // The chooser lets the user pick any app that accepts the intent's type.
        EditCameraViewPagerActivity.this.startActivity(Intent.createChooser(sharingIntent,"分享到"));
    }

    /**
     * Handles the single location fix started in toggleLocation. The client is destroyed first so
     * it stops after one result. A successful fix adds a location element captioned with today's
     * date and the city, district and street; a failed fix shows a permission hint. The progress
     * dialog is hidden on every path.
     */
    private void onLocationResult(AMapLocation aMapLocation) {
        LocationUtil.getInstance(this.getApplicationContext()).destroy();

        // A null result is treated as a failure: the dialog is hidden and the method ends before
        // any element is built.
        if (aMapLocation == null) {
            this.progressDialog.hide();
            ToastUtils.showWithGravity(this, "定位失败", Toast.LENGTH_SHORT, Gravity.CENTER);
            return;
        }

        StringBuilder sb = new StringBuilder();


        // Error code 0 means success; the caption is formatted "yyyy.MM.dd " followed by the three
        // address parts with no separators.
        if (aMapLocation.getErrorCode() == 0) {
            sb.append(DateUtils3.formatMillis("yyyy.MM.dd ", DateUtils3.getCurrentMillis()))
                    .append(aMapLocation.getCity())
                    .append(aMapLocation.getDistrict())
                    .append(aMapLocation.getStreet());

            // Canvas size is read only to tell portrait from landscape for the vertical placement.
            int canvasWidth = this.currentFragment.getTrayLayout().getWidth();
            int canvasHeight = this.currentFragment.getTrayLayout().getHeight();

            // The element takes the font and color currently selected in the adapters, at a fixed
            // size of 12, since location items have no size control.
            IVItemLocation itemLocation = new IVItemLocation(this, true);
            itemLocation.setFontSize(12.0F);
            itemLocation.setText(sb.toString());
            itemLocation.setTextColor(colorAdapter.getSelectedColor());
            itemLocation.setFontType(fontAdapter.getSelectedFont());

            // Added without bounds and not selected, unlike a new voice element.
            itemLocation.setBoundsVisible(false);
            itemLocation.setOnElementEventListener(this);

            // Placed at the left edge; on a portrait canvas it is moved down by the top bar height
            // so the bar does not cover it.
            ViewHelper.setX(itemLocation, 0.0F);
            if (canvasHeight > canvasWidth) {
                ViewHelper.setY(itemLocation, getResources().getDimensionPixelSize(R.dimen.edit_top_bar_height));
            }
            this.currentFragment.getTrayLayout().getIVContainer().addView(itemLocation);
        } else {
            // The diagnostic text is assembled, but the user sees only the permission toast below.
            sb.append("定位失败")
                    .append("\n错误码:").append(aMapLocation.getErrorCode())
                    .append("\n错误信息:").append(aMapLocation.getErrorInfo())
                    .append("\n错误描述:").append(aMapLocation.getLocationDetail());
            Toast.makeText(EditCameraViewPagerActivity.this, "请检查是否开启定位权限", Toast.LENGTH_SHORT).show();
        }

        // Reached on both the success and failure branches, so the spinner never stays up after a
        // result arrives.
        this.progressDialog.hide();

    }

    /**
     * Called by RecordAudioDialog when a recording is kept. Adds a voice element with the
     * transcript, local file name, server path and length, placed at a third of the width and a
     * quarter of the height. Example: on a 900x1200 canvas it goes to (300, 300).
     */
    @Override
    public void onRecordingFinished(String filename, String content, int length) {
        int canvasWidth = this.currentFragment.getTrayLayout().getWidth();
        int canvasHeight = this.currentFragment.getTrayLayout().getHeight();

        IVItemVoice itemVoice = new IVItemVoice(this, true);
        itemVoice.setText(content);
        itemVoice.setFileName(filename);
        // The server path is the date-based voice folder from FileUtils followed by the local file
        // name.
        itemVoice.setServerFileName(FileUtils.getVoiceDatePath() + filename);
        itemVoice.setVoiceSeconds(length);

        // Bounds start hidden; selectElement below makes them visible.
        itemVoice.setBoundVisibility(View.GONE);
        itemVoice.setOnElementEventListener(this);
        itemVoice.setOnVoicePlayListener(this);

        ViewHelper.setX(itemVoice, canvasWidth/3);
        ViewHelper.setY(itemVoice, canvasHeight/4);

        this.currentFragment.getTrayLayout().getIVContainer().addView(itemVoice);
        // Selecting a voice element runs updateEditPanel, which asks for the record permission
        // again and so keeps the bar in record mode.
        selectElement(itemVoice);
    }

    /**
     * The dialog reference is dropped on cancel.
     */
    @Override
    public void onCancelled() {
        this.recordDialog = null;
    }

    /**
     * Updates only the layout buttons and related controls, not the page; onLayoutStyleClick also
     * tells the fragment to change the layout. Every highlight is cleared, then the button for the
     * style number is marked, and unknown numbers mark the no-layout button.
     */
    private void selectLayoutStyle(int layoutStyle) {
        this.noLayoutButton.setBackgroundResource(0);
        this.topRectButton.setBackgroundResource(0);
        this.topRoundButton.setBackgroundResource(0);
        this.bottomRectButton.setBackgroundResource(0);
        this.bottomRoundButton.setBackgroundResource(0);
        this.leftRectButton.setBackgroundResource(0);
        this.leftRoundButton.setBackgroundResource(0);
        this.rightRoundButton.setBackgroundResource(0);
        this.rightRectButton.setBackgroundResource(0);

        View button;
        switch (layoutStyle) {
            case 0: button = this.noLayoutButton; break;
            case 1: button = this.topRectButton; break;
            case 2: button = this.topRoundButton; break;
            case 3: button = this.bottomRectButton; break;
            case 4: button = this.bottomRoundButton; break;
            case 5: button = this.leftRectButton; break;
            case 6: button = this.rightRectButton; break;
            case 7: button = this.leftRoundButton; break;
            case 8: button = this.rightRoundButton; break;
            default: button = this.noLayoutButton; break;
        }

        // With no layout the rotate button returns and the color resets to swatch 0; any framed
        // layout hides rotation and selects swatch 2.
        button.setBackgroundResource(R.drawable.camera_blue_rect);
        if (layoutStyle == 0)  {
            ViewFadeUtils.showForDuration(this.rotateButton, 20);
            this.colorAdapter.selectColorAt(0);
        } else {
            ViewFadeUtils.hideForDuration(this.rotateButton, 20);
            this.colorAdapter.selectColorAt(2);
        }
    }

    /**
     * Adds or removes the location caption on the current image; videos are ignored. The container
     * is scanned for the first location element: if one exists it is removed, otherwise a location
     * request starts and onLocationResult adds the caption later.
     */
    void toggleLocation() {
        if (this.currentFragment.getResource().getMediaType() == 2) {
            return;
        }

        // Set before either branch, so removing the caption and adding one both count as edits.
        this.modified = true;
        boolean atLocModel=false;
        View mylocView=null;
        // Only the first location element found is removed.
        int sz = this.currentFragment.getTrayLayout().getIVContainer().getChildCount();
        for (int i = 0; i < sz; i++) {
            mylocView = this.currentFragment.getTrayLayout().getIVContainer().getChildAt(i);
            if (mylocView instanceof IVItemLocation) {
                atLocModel=true;
                break;
            }
        }

        if (atLocModel) {
            this.currentFragment.getTrayLayout().getIVContainer().removeView(mylocView);
        }
        else {
            // The spinner stays up until onLocationResult hides it.
            this.progressDialog.setMessage("定位中...");
            this.progressDialog.show();
            // The listener is set before the request starts, so the first fix reaches
            // onLocationResult.
            LocationUtil.getInstance(this.getApplicationContext()).setLocationListener(location -> onLocationResult(location));
            LocationUtil.getInstance(this.getApplicationContext()).startLocation();
        }

    }

    /**
     * No-op callbacks handed to PrivacyDialog; they return Unit because the dialog takes Kotlin
     * function types.
     */
    private static Unit cancelAction() {
        return Unit.INSTANCE;
    }

    private static Unit okAction() {
        return Unit.INSTANCE;
    }

    /**
     * Leaves the editor through the saving path. The flag is forced on so saveEdits does not skip
     * the page; deselecting drops an empty text element before the save; onBackPressed then closes
     * any open guide or panel or starts the save and exit.
     */
    private void closeEditor() {
        modified = true;
        selectElement(null);
        onBackPressed();
    }


    /**
     * Ends text editing: clears the input, deselects, hides the keyboard, style panel and done
     * button, and shows the share buttons again.
     */
    void resetEditState(final View view) {
        this.editText.clearText();
        this.selectElement(null);
        KeyboardUtils.hideSoftInput(this.editView.getContext());
        ViewFadeUtils.hideForDuration(this.contentPanel, 300);
        ViewFadeUtils.hideForDuration(this.doneButton, 300);
        ViewFadeUtils.showForDuration(this.qqButton, 300);
        ViewFadeUtils.showForDuration(this.wechatButton, 300);
        ViewFadeUtils.showForDuration(this.wechatMomentsButton, 300);
    }

    /**
     * Flips bold, updates its highlight and applies the combined style code from getFontStyle, so
     * italic is kept. The text item takes it first, otherwise the location item; with neither
     * selected only the flag changes and the next new text element picks it up.
     */
    private void toggleBoldStyle() {
        this.modified = true;
        if (!boldOn) {
            boldOn = true;
            this.boldButton.setBackgroundResource(R.drawable.camera_blue_rect);
        } else {
            boldOn = false;
            this.boldButton.setBackgroundResource(0);
        }

        if (this.currentTextItem != null) {
            this.currentTextItem.setFontStyle(getFontStyle());
        } else if (this.currentLocationItem != null) {
            this.currentLocationItem.setFontStyle(getFontStyle());
        }
    }

    /**
     * Same as toggleBoldStyle for italic.
     */
    private void toggleItalicStyle() {
        this.modified = true;
        if (!italicOn) {
            italicOn = true;
            this.italicButton.setBackgroundResource(R.drawable.camera_blue_rect);
        } else {
            italicOn = false;
            this.italicButton.setBackgroundResource(0);
        }

        if (this.currentTextItem != null) {
            this.currentTextItem.setFontStyle(getFontStyle());
        } else if (this.currentLocationItem != null) {
            this.currentLocationItem.setFontStyle(getFontStyle());
        }
    }

    /**
     * Vertical layout applies only to text items; location items stay horizontal because
     * updateEditPanel disables this button and applies orientation 0 for them.
     */
    private void toggleVerticalStyle() {
        this.modified = true;
        if (!verticalOn) {
            verticalOn = true;
            this.verticalButton.setBackgroundResource(R.drawable.camera_blue_rect);
        } else {
            verticalOn = false;
            this.verticalButton.setBackgroundResource(0);
        }

        if (this.currentTextItem != null) {
            this.currentTextItem.setOrientation(getOrientation());
        }
    }

    /**
     * Lets voice items ask which item last started playing, as recorded in onStartPlayback.
     */
    @Override
    public IVItemVoice getPlayingVoice() {
        return this.currentVoice;
    }

    @Override
    public void onStartPlayback(final IVItemVoice voice) {
        this.currentVoice = voice;
    }

    //点击录音
    public boolean onRecordTouch(View v, MotionEvent event) {

        // With the audio feature switch on, a touch opens the privacy dialog instead of recording.
        // The button is disabled until the dialog is dismissed so repeated touches do not stack
        // dialogs, and the touch is consumed.
        if (AudioFeatureSwitch.isEnabled()) {
            this.recordButton.setEnabled(false);
            Dialog privacyDialog = new PrivacyDialog(this, () -> okAction(), () -> cancelAction());
            privacyDialog.setOnDismissListener(dialog -> this.onDialogDismissed(dialog));
            privacyDialog.show();
            return true;
        }


        // Any touch that reaches recording counts as an edit.
        modified = true;
        // The handler is attached only to recordButton, which must be a Button for the text
        // changes below.
        Button recordButton = (Button) v;
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {

            // 按下操作
            recordStartTime = DateUtils3.getCurrentMillis();
            // Press: the time is recorded, the dialog opens with this activity as its listener,
            // and the start Y is stored for the slide-to-cancel check.
            recordButton.setText("松开 保存");
            recordDialog = RecordAudioDialog.newInstance();
            recordDialog.setListener(this);
            recordDialog.show(getSupportFragmentManager(), "recorder");
            recordDialog.setMessage("手指上滑，取消录音");
            touchStartY = event.getRawY();

        } else if (action == MotionEvent.ACTION_MOVE) {
            // 移动操作
            touchCurrentY = event.getRawY();
            // Sliding up by more than 200 px switches both texts to the release-to-cancel prompt.
            // Example: a press at y 1500 moved to 1250 is 250 px up.
            if (touchStartY - touchCurrentY > 200) {
                recordDialog.setMessage("松开手指，取消录音");
                recordButton.setText("松开手指，取消录音");
            } else if (touchStartY - touchCurrentY < 200) {
                recordDialog.setMessage("手指上滑，取消录音");
                recordButton.setText("松开 保存");
            }

        } else if (action == MotionEvent.ACTION_UP) {
            // 抬起操作

            recordStartTime = DateUtils3.getCurrentMillis() - recordStartTime;
            // A press shorter than 1000 ms is discarded with a toast, whatever the finger
            // position.
            if (recordStartTime < 1000) {
                Toast.makeText(this, "录音时间太短", Toast.LENGTH_SHORT).show();
                recordButton.setText("按住 录音");
                recordDialog.cancelRecording();
            } else {

                recordButton.setText("按住 录音");
                // Released after a long enough press: more than 200 px up cancels, less finishes,
                // and finishing hands the result to onRecordingFinished.
                if (touchStartY - touchCurrentY > 200) {
                    recordDialog.cancelRecording();
                } else if (touchStartY - touchCurrentY < 200) {
                    recordDialog.finishRecording();
                }
            }

            // Resets all gesture state so the next press starts fresh.
            touchStartY = 0;
            touchCurrentY = 0;
            this.recordStartTime = 0;
        }
        // Always true so the button keeps receiving move and up events.
        return true;
    }

    /**
     * Error side of the gallery compression: shows the exception message and hides the spinner.
     */
    private void onPhotoError(final Throwable e) {
        String message = e.getMessage();
        Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG).show();
        progressDialog.hide();
    }

    /**
     * Turns a compression error into an empty stream after onPhotoError has run, so the subscriber
     * sees completion instead of an error.
     */
    private static Observable<File> emptyOnError(Throwable throwable) {
        return Observable.empty();
    }

    /**
     * Replaces the pager content with one page built from the compressed gallery image. The
     * adapter switches to the resource route, so hasAlbums turns false and this page is never
     * written to a note, diary or mibetix record. If the file is missing nothing changes apart
     * from hiding the spinner.
     */
    private void onPhotoLoaded(final double longitude, final double latitude, File compressedFile) {
        if (compressedFile.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes the header only, which fills outWidth and outHeight without loading the
            // pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(compressedFile.getAbsolutePath(), options);

            Resource resource = new Resource();
            resource.setFileName(compressedFile.getName());
            // The server path is the date-based image folder followed by the generated local name.
            resource.setServerFileName(FileUtils.getImagesDatePath() + compressedFile.getName());
            resource.setMediaType(1);
            resource.setWidth(options.outWidth);
            resource.setHeight(options.outHeight);
            resource.setFileSize(FileUtils.getFileSize(compressedFile.getAbsolutePath()));
            resource.setLongitude(longitude);
            resource.setLatitude(latitude);
            resource.setInsertTime(DateUtils3.getCurrentMillis());
            resource.setModifyTime(DateUtils3.getCurrentMillis());

            // The new page starts clean; element references from the old page are dropped so
            // handlers cannot reach views of a page that is going away.
            this.modified = false;

            this.currentElement = null;
            this.currentTextItem = null;
            this.currentLocationItem = null;

            // Resets the layout buttons, rotation control and color to the no-layout state.
            selectLayoutStyle(0);

            List<Resource> resourceList = new ArrayList<Resource>();
            resourceList.add(resource);

            // setResourceList nulls the album list and rebuilds every page.
            this.pagerAdapter.setResourceList(resourceList);
        }

        progressDialog.hide();
    }

    /**
     * Re-enables the record button disabled in onRecordTouch.
     */
    private void onDialogDismissed(final DialogInterface dialog) {
        this.recordButton.setEnabled(true);
    }

    /**
     * Changes the selected element in one of three ways (switch, first select, deselect) and
     * always ends by reconfiguring the edit panel for the new element, including for null.
     */
    public void selectElement(IVBoundElement element) {
        // Switching: the old bounds are hidden and the new ones shown, and the new element is
        // raised unless it is the layout frame.
        if (element != null && this.currentElement != null && element != this.currentElement) {
            this.currentElement.setBoundVisibility(View.GONE);
            element.setBoundVisibility(View.VISIBLE);
            // Elements of type "lock_image" are never raised, so the frame stays below the text
            // and other elements.
            if (!element.getIVContentItem().getType().equals("lock_image")) {
                this.currentFragment.getTrayLayout().bringContainerChildToFront((View) element);
            }

            // A text or location element left with no text is removed on switching away, so an
            // empty caption never stays on the image.
            if ((this.currentElement.getIVContentItem().getType().equals("text") || this.currentElement.getIVContentItem().getType().equals("location"))
                    && TextUtils.isEmpty(this.currentElement.getIVContentItem().getText())) {
                this.currentFragment.getTrayLayout().getIVContainer().removeChildView(this.currentElement);
            }
            this.currentElement = element;
        } else if (element != null) {
            // First selection, or re-selecting the current element: bounds shown and, except for
            // the frame, raised to the top.
            element.setBoundVisibility(View.VISIBLE);
            this.currentElement = element;
            if (!element.getIVContentItem().getType().equals("lock_image")) {
                this.currentFragment.getTrayLayout().bringContainerChildToFront((View) this.currentElement);
            }
        } else if (this.currentElement != null) {
            // Deselect: hides the bounds and removes the element if it is an empty text or
            // location item.
            this.currentElement.setBoundVisibility(View.GONE);
            if ((this.currentElement.getIVContentItem().getType().equals("text") || this.currentElement.getIVContentItem().getType().equals("location"))
                    && TextUtils.isEmpty(this.currentElement.getIVContentItem().getText())) {
                this.currentFragment.getTrayLayout().getIVContainer().removeChildView(this.currentElement);
            }
            this.currentElement = null;
        }

        // Runs in every case, so the panel always matches the selection.
        this.updateEditPanel(element);
    }

    /**
     * Called when an element removes itself: it leaves the tray, a voice element's audio file is
     * deleted from the resource folder, and the selection is cleared.
     */
    @Override
    public void onElementRemoved(AbsIVElement element) {
        this.modified = true;
        this.currentFragment.getTrayLayout().removeFromContainer(element);

        if (TextUtils.equals(element.getIVContentItem().getType(), "voice")) {
            // The file name from the element's content item is resolved inside the resource
            // folder.
            FileUtils.delete(new File(FileUtils.getResourceDir(), element.getIVContentItem().getFileName()));
        }

        selectElement(null);
    }

    /**
     * Selects a freshly added element and brings back both bars in case they were hidden.
     */
    @Override
    public void onElementAdded(final AbsIVElement element) {
        this.modified = true;
        selectElement(element);
        ViewFadeUtils.showForDuration(this.topBar, 500);
        ViewFadeUtils.showForDuration(this.bottomBar, 800);
    }

    /**
     * Sets up the bottom panel for the selected element's type. Null and voice clear the input and
     * hide the panel and keyboard, and voice also re-runs the record permission request. Text and
     * location load their content and style into the controls. A layout frame gets the page image
     * and the share buttons come back.
     */
    void updateEditPanel(final IVBoundElement element) {
        if (element == null) {
            this.editText.clearText();
            this.currentTextItem = null;
            this.currentLocationItem = null;
            ViewFadeUtils.hide(this.contentPanel);
            KeyboardUtils.hideSoftInput(this.editView.getContext());
        } else if (element instanceof IVItemVoice) {
            // Re-runs the permission request, which on grant switches the bar to record mode.
            requestRecordPermission(null);

            this.editText.clearText();
            this.currentTextItem = null;
            this.currentLocationItem = null;
            ViewFadeUtils.hide(this.contentPanel);
            KeyboardUtils.hideSoftInput(this.editView.getContext());
        } else if (element instanceof IVItemText) {
            // Switches the bar to text mode before the item's text is loaded.
            toggleInputPanel(null);

            this.currentTextItem = (IVItemText) element;
            this.currentLocationItem = null;

            // The cursor goes to the end of the shown words; an emptied item's text is null.
            IVContentItem item = element.getIVContentItem();
            this.editText.setText(item.getText());
            this.editText.setSelection(this.editText.length());
            this.editText.requestFocus();
            this.editText.setCursorVisible(true);

            // The adapters and style buttons are set from the item's saved values, so the panel
            // shows what the element uses rather than the last choice.
            this.fontAdapter.setSelectedFont(item.getFontType());
            this.colorAdapter.setSelectedColor(item.getTextColor());

            // The stored font size is narrowed to int for the size bar.
            this.textSizeBar.setTextSize((int) item.getFontSize());
            applyFontStyle(item.getFontStyle());
            applyOrientation(item.getOrientation());

            this.verticalButton.setEnabled(true);
            ViewFadeUtils.show(this.textSizeBar);
        } else if (element instanceof IVItemLocation) {
            // Location editing keeps the keyboard down; the text can still be typed after tapping
            // the field.
            KeyboardUtils.hideSoftInput(this.editView.getContext());
            toggleInputPanel(null);

            this.currentTextItem = null;
            this.currentLocationItem = (IVItemLocation) element;

            IVContentItem item = element.getIVContentItem();
            this.editText.setText(item.getText());
            this.editText.setSelection(item.getText().length());

            this.fontAdapter.setSelectedFont(item.getFontType());
            this.colorAdapter.setSelectedColor(item.getTextColor());

            applyFontStyle(item.getFontStyle());
            // Location items are always horizontal, and the vertical toggle is disabled while one
            // is selected.
            applyOrientation(0);

            this.verticalButton.setEnabled(false);
            ViewFadeUtils.hide(this.textSizeBar);
        } else if (element instanceof IVItemLayout) {
            // 初始化布局元素中的缩略图
            IVItemLayout itemLayout = (IVItemLayout) element;
            // The frame is given the page's file name as its image so it can draw the thumbnail
            // inside its window.
            itemLayout.setImagePath(currentFragment.getResource().getFileName());

            toggleInputPanel(null);

            this.editText.clearText();
            this.currentTextItem = null;
            this.currentLocationItem = null;
            ViewFadeUtils.hide(this.contentPanel);
            KeyboardUtils.hideSoftInput(this.editView.getContext());

            // The panel, done button and share buttons return to the idle state after the frame is
            // selected.
            ViewFadeUtils.hideForDuration(this.contentPanel, 300);
            ViewFadeUtils.hideForDuration(this.doneButton, 300);
            ViewFadeUtils.showForDuration(this.qqButton, 300);
            ViewFadeUtils.showForDuration(this.wechatButton, 300);
            ViewFadeUtils.showForDuration(this.wechatMomentsButton, 300);
        }
    }

    /**
     * Loads a stored style code into the bold and italic flags and highlights, the inverse of
     * getFontStyle: 3 both, 1 bold, 2 italic, anything else neither. Only the controls change, not
     * the element.
     */
    void applyFontStyle(int fontStyle) {
        if (fontStyle == 3) {
            boldOn = true;
            italicOn = true;
        } else if (fontStyle == 1) {
            boldOn = true;
            italicOn = false;
        } else if (fontStyle == 2) {
            boldOn = false;
            italicOn = true;
        } else {
            boldOn = false;
            italicOn = false;
        }

        if (boldOn) {
            this.boldButton.setBackgroundResource(R.drawable.camera_blue_rect);
        } else {
            this.boldButton.setBackgroundResource(0);
        }

        if (italicOn) {
            this.italicButton.setBackgroundResource(R.drawable.camera_blue_rect);
        } else {
            this.italicButton.setBackgroundResource(0);
        }
    }

    /**
     * Any value other than 1 counts as horizontal.
     */
    void applyOrientation(int orientation) {
        verticalOn = orientation == 1;

        if (verticalOn) {
            this.verticalButton.setBackgroundResource(R.drawable.camera_blue_rect);
        } else {
            this.verticalButton.setBackgroundResource(0);
        }
    }

    /**
     * Keeps the selected text or location element in step with the input box. With nothing
     * selected on a shown page, the first change creates a text element from the current panel
     * settings at a third of the width and a quarter of the height and selects it. Empty input is
     * stored as null so the empty check in selectElement can drop the element.
     */
    public void onTextChanged(final MEditText editText, final CharSequence text, final int start) {
        this.modified = true;
        // The null check on currentFragment skips element creation for a change that arrives
        // before any page is shown.
        if (this.currentTextItem == null && this.currentLocationItem == null && this.currentFragment != null) {
            int canvasWidth = this.currentFragment.getTrayLayout().getWidth();
            int canvasHeight = this.currentFragment.getTrayLayout().getHeight();

            // Constructed with the same true flag as the other new elements; the screen width is
            // passed to it from DisplayUtils.
            this.currentTextItem = new IVItemText(this, true);
            this.currentTextItem.setScreenWidth(DisplayUtils.getScreenWidth(this));
            this.currentTextItem.setBoundVisibility(View.GONE);
            this.currentTextItem.setOnElementEventListener(this);

            this.currentTextItem.setText(text.toString());
            this.currentTextItem.setFontSize(this.textSizeBar.getTextSize());
            this.currentTextItem.setFontType(this.fontAdapter.getSelectedFont());
            this.currentTextItem.setTextColor(this.colorAdapter.getSelectedColor());
            this.currentTextItem.setFontStyle(getFontStyle());
            this.currentTextItem.setOrientation(getOrientation());

            // Example: a 900x1200 canvas places the new text at (300, 300), the same spot used for
            // new voice elements.
            ViewHelper.setX(this.currentTextItem, canvasWidth/3);
            ViewHelper.setY(this.currentTextItem, canvasHeight/4);
            this.currentFragment.getTrayLayout().getIVContainer().addView(this.currentTextItem);
            // Selecting runs updateEditPanel, which loads the element's text back into the box and
            // puts the cursor at its end.
            selectElement(currentTextItem);
        } else if (this.currentTextItem != null) {
            // An empty string becomes null, so the element's text reads as empty to selectElement
            // and saveEdits.
            if (!TextUtils.isEmpty(text)) {
                this.currentTextItem.setText(text.toString());
            } else {
                this.currentTextItem.setText(null);
            }
        } else if (this.currentLocationItem != null) {
            if (!TextUtils.isEmpty(text)) {
                this.currentLocationItem.setText(text.toString());
            } else {
                this.currentLocationItem.setText(null);
            }
        }

        //有文字时显示完成按钮，隐藏分享按钮
        if (!TextUtils.isEmpty(text)) {
            // Non-empty input shows the done button and hides the three share buttons; empty input
            // reverses this.
            ViewFadeUtils.showForDuration(this.doneButton, 300);

            ViewFadeUtils.hideForDuration(this.qqButton, 300);
            ViewFadeUtils.hideForDuration(this.wechatButton, 300);
            ViewFadeUtils.hideForDuration(this.wechatMomentsButton, 300);
        } else {
            ViewFadeUtils.hideForDuration(this.doneButton, 300);

            ViewFadeUtils.showForDuration(this.qqButton, 300);
            ViewFadeUtils.showForDuration(this.wechatButton, 300);
            ViewFadeUtils.showForDuration(this.wechatMomentsButton, 300);
        }
    }

    /**
     * Size applies only to a selected text item; with nothing selected the bar value is used by
     * the next new text element.
     */
    void applyFontSize(int progress) {
        this.modified = true;

        if (this.currentTextItem != null) {
            this.currentTextItem.setFontSize(progress);
        }
    }

    /**
     * Encodes the style flags: bold and italic 3, bold 1, italic 2, neither 0.
     */
    int getFontStyle() {
        return (boldOn && italicOn
                    ? 3
                    : (boldOn
                        ? 1
                        : (italicOn
                            ? 2
                            : 0)));
    }

    /**
     * Encodes the vertical flag as 1, otherwise 0.
     */
    public int getOrientation() {
        return verticalOn
                ? 1
                : 0;
    }

    /**
     * Applies a color code to the selected text item, otherwise to the selected location item.
     */
    private void applyTextColor(String code) {
        this.modified = true;

        if (this.currentTextItem != null) {
            this.currentTextItem.setTextColor(code);
        } else if (this.currentLocationItem != null) {
            this.currentLocationItem.setTextColor(code);
        }
    }

    /**
     * Applies a font at once when its file is cached and valid or it is one of the two names that
     * need no file; any other font is downloaded first, and onEventMainThread reapplies it when
     * FontDownloadEvent type 1 arrives.
     */
    private void applyFontType(String fontName) {
        this.modified = true;

        if (FontCache.isFontFileValid(fontName)
                || "default".equals(fontName)
                || "jinglei".equals(fontName)) {
            if (this.currentTextItem != null) {
                this.currentTextItem.setFontType(fontName);
            } else if (this.currentLocationItem != null) {
                this.currentLocationItem.setFontType(fontName);
            }
        } else {
            // No download is tried offline; the user gets a toast and the selection is not
            // applied.
            if (!NetworkUtils.isConnected(getApplicationContext())) {
                ToastUtils.showText(getApplicationContext(), "请联网后重试", Toast.LENGTH_SHORT);
                return;
            }

            // The font name is substituted into ApiConfig.FONT_URL_FORMAT to form the download
            // address.
            String fontUrl = String.format(ApiConfig.FONT_URL_FORMAT, fontName);
            FontDownloader.downloadFont(fontUrl, fontName);
        }
    }

    /**
     * Called when a page becomes visible. It makes the page current and resets per-page state
     * (clean flag, existing-row check, rotation index, cached bitmap), then shows edit tools for
     * images or the share panel for videos.
     */
    void onFragmentSelected(EditCameraDataFragment fragment) {
        this.currentFragment = fragment;
        this.modified = false;
        // An image id above 0 marks a page backed by a database row, which saveEdits may write
        // back.
        this.isExistingResource = fragment.getResource().getImageId() > 0;
        this.rotationIndex = 0;
        // Dropped so the first rotation on this page loads its own bitmap instead of reusing the
        // previous page's.
        this.cachedBitmap = null;

        if (this.currentFragment.getResource().getMediaType() == 1) {
            ViewFadeUtils.hideForDuration(this.bottomShareView, 100);
            ViewFadeUtils.showForDuration(this.bottomEditView, 300);
            ViewFadeUtils.showForDuration(this.locationButton, 100);
            ViewFadeUtils.showForDuration(this.rotateButton, 20);
        } else {
            ViewFadeUtils.hideForDuration(this.bottomEditView, 100);
            ViewFadeUtils.hideForDuration(this.contentPanel, 100);
            ViewFadeUtils.hideForDuration(this.locationButton, 100);
            ViewFadeUtils.hideForDuration(this.rotateButton, 20);

            ViewFadeUtils.showForDuration(this.bottomShareView, 300);
        }

        // The layout buttons are restored only when the resource carries saved content with a
        // layout format.
        if (this.currentFragment.getResource().getContent() != null
                && this.currentFragment.getResource().getContent().getLayoutFormat() != null) {
            selectLayoutStyle(this.currentFragment.getResource().getContent().getLayoutFormat().getStyle());
        }

    }

    /**
     * A tap on the empty canvas ends editing and shows or hides both bars.
     */
    public void onContainerTapped(IVContainer container) {
        this.resetEditState(null);
        this.toggleToolbars();
    }

    //旋转图片
    protected void onRotateClick(final View view) {

        // Only images can rotate; videos return before anything changes.
        if (this.currentFragment.getResource().getMediaType() != 1) {
            return;
        }

        this.modified = true;
        // Advances through ROTATION_DEGREES and wraps. Example: index 4 (360) + 1 = 5, and 5 % 5 =
        // 0.
        int nextRotationState = (rotationIndex + 1) % ROTATION_DEGREES.length;
        rotationIndex = nextRotationState;

        String resStoreDir = FileUtils.getResourceDir() + File.separator;
        // The image file is overwritten with the rotated bitmap, so this path is both read and
        // written.
        String imagePath = resStoreDir + this.currentFragment.getResource().getFileName();

       // Glide loads the file at full size (Integer.MIN_VALUE is Glide's original-size marker),
       // and the result is handled on the main thread in onResourceReady.
       GlideKt.withActivity(this)
                .asBitmap()
                .load("file://" + imagePath)
                .into(new SimpleTarget<Bitmap>(Integer.MIN_VALUE, Integer.MIN_VALUE){

                    // Background half of the post-rotation save, the same steps as the pager's
                    // saveOnSubscribe.
                    private void saveInBackground(final Subscriber subscriber) {
                        if (subscriber.isUnsubscribed()) {
                            return;
                        }

                        saveEdits();

                        subscriber.onNext(null);
                        subscriber.onCompleted();
                    }

                    // After a successful save: the fragment reloads its background, the resource
                    // gets a new modify time, and a PictureInfo with the server path and local
                    // name is saved through NoteDao.
                    private void onSaveFinished(final Void v) {
                        currentFragment.showBackgroundImage();

                        currentFragment.getResource().setModifyTime(DateUtils3.getCurrentMillis());

                        PictureInfo pictureInfo = new PictureInfo();
                        pictureInfo.setPath(currentFragment.getResource().getServerFileName());
                        pictureInfo.setName(currentFragment.getResource().getFileName());

                        NoteDao.saveOrInsert(pictureInfo, null);
                    }

                    private void onSaveFailed(final Throwable e) {
                        ToastUtils.showWithGravity(EditCameraViewPagerActivity.this, "保存失败", Toast.LENGTH_SHORT, Gravity.CENTER);
                    }

                    // Rotates from the cached first bitmap by the absolute angle, records the new
                    // size, writes the file, then saves the edits in the background. Example:
                    // click one writes the cached bitmap at 90, click two at 180, not 90 + 180.
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> imageTransition) {

                        // Later loads return the already rotated file, so they are ignored in
                        // favour of the first bitmap.
                        if (cachedBitmap == null) {
                            cachedBitmap = resource;
                        }

                        Bitmap bmp2Show = BitmapBytes.rotate(cachedBitmap, ROTATION_DEGREES[rotationIndex]);

                        // Width and height follow the rotated bitmap, so a 4000x3000 photo becomes
                        // 3000x4000 at 90 degrees.
                        currentFragment.getResource().setWidth(bmp2Show.getWidth());
                        currentFragment.getResource().setHeight(bmp2Show.getHeight());

                        // The background save runs only when the file was written and the page is
                        // still marked modified.
                        if (saveBitmap(imagePath, bmp2Show) && modified) {
                            Observable.<Void>create(subscriber -> saveInBackground(subscriber))
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(v -> onSaveFinished(v), e -> onSaveFailed(e));

                        }
                    }
                });

    }

    /**
     * Album route only: opens the preview of the page's parent record by module type (1 notes, 2
     * diary, 3 mibetix) and then closes this screen, even for a module type that opened nothing.
     */
    protected void openPreview() {
        if (!this.pagerAdapter.hasAlbums()) {
            return;
        }

        // The parent is found by the resource's parent id in the matching repository.
        Resource resource = currentFragment.getResource();
        switch (resource.getModuleType()) {
            case 1:
                Notes model1 = this.notesRepo.findById(resource.getParentId());
                Intent intent2 = new Intent(this, AtyRichWebDisplay.class);
                intent2.putExtra("noteId", model1.getNotesID());
                this.startActivity(intent2);
                break;
            case 3:
                MibeTix model2 = this.mibeTixRepo.findById(resource.getParentId());
                MibeTixPreviewActivity.launchWithAccount(EditCameraViewPagerActivity.this, model2);
                break;
            case 2:
                Diary model3 = this.diaryRepo.getById(resource.getParentId());
                Intent intent1 = DiaryRichPreActivity.createIntent(EditCameraViewPagerActivity.this, model3.getDiaryId(), 0);
                this.startActivity(intent1);
                break;
            default:
                break;
        }

        // Closes the editor without saving the page.
        this.finish();

    }


    //添加或移除位置
    protected void onLocationClick(final View view) {

        // Toggles the location caption on the current image.
        this.toggleLocation();
    }

    //删除选中 加一个弹窗询问
    protected void onDeleteClick(final View view) {

        // Deletion always asks for confirmation first.
        showDeleteConfirm();
    }

    private void showDeleteConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The prompt names a picture for media type 1 and a video for everything else.
        String content = this.currentFragment.getResource().getMediaType() == 1 ? "确定要删除此图片吗？" : "确定要删除此视频吗？";
        builder.setMessage(content)
                .setTitle("提示！")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> deleteCurrentResource(dialog, which))
                .show();
    }

    //从相册选择图片
    protected void onPhotoPickClick(final View view) {
        pickImageFromGallery();
    }

    /**
     * Deletes the shown page. On the resource route the entry is only removed from the in-memory
     * list; the screen refreshes, or posts the empty list and closes if none is left. On the album
     * route the album row, the media row and the parent's reference are removed, the parent is
     * updated and queued for sync, and refresh events are posted.
     */
    private void deleteCurrentResource(DialogInterface dialog, int which) {
        if (!this.pagerAdapter.hasAlbums()) {
            // Resource route: nothing is written to the database, and callers learn of the removal
            // through ResourceListEvent.
            this.pagerAdapter.removeResource(this.currentFragment.getResource());
            if (this.pagerAdapter.getResourceList().size() > 0) {
                // Re-runs the page setup so the bars and flags match whatever page the adapter now
                // shows.
                onFragmentSelected(this.pagerAdapter.getCurrentFragment());
            } else {
                // An empty list is posted before closing so the caller can clear its own copy.
                EventBus.getDefault().post(new ResourceListEvent(this.pagerAdapter.getResourceList()));
                this.finish();
            }
            return;
        }

        Resource toDelete = this.currentFragment.getResource();
        // The database is touched only when the adapter actually removed the entry.
        if (this.pagerAdapter.removeResource(toDelete)) {
            int moduleType = toDelete.getModuleType();
            switch (moduleType) {
                case 1:
                    if (toDelete.getMediaType() == 1) {
                        // The album row is deleted by item id, module type and media type, here
                        // notes and image.
                        operationLog.delete(toDelete.getImageId(), 1, 1);
                        // The media row is read again to learn its parent note and its path, which
                        // the list and HTML clean-up below rely on.
                        Notes_Image notesImage = notesImageRepo.getImageById(toDelete.getImageId());

                        // If the parent note cannot be found the method returns early, after the
                        // album row is already gone and without the final page refresh below.
                        Notes note = notesRepo.findById(notesImage.getNotesID());
                        if (note == null) {
                            return;
                        }

                        // Drops every image entry in the note whose path equals the deleted one.
                        ArrayList<Notes_Image> noteImages = note.getListImage();
                        for (int i = 0; i < noteImages.size(); i++) {
                            Notes_Image img = noteImages.get(i);
                            if (img.getImagePath().equals(notesImage.getImagePath())) {
                                noteImages.remove(img);
                            }
                        }
                        // The image row is deleted before the parent note is updated.
                        notesImageRepo.deleteImage(notesImage);
                        note.setListImage(noteImages);

                        String webContent = note.getWebHtmlContent();
                        // Removes the image's tag from the note HTML. The lookahead lets a match
                        // start only at a tag opening with no later tag opening on the same line,
                        // and the lazy tail stops at the first closing tag after the path.
                        // Example: in "<cimg>a.jpg</cimg><cimg>b.jpg</cimg>", deleting b.jpg
                        // removes only the second tag.
                        String imgTagPattern = "<cimg(?!.*<cimg).*" + notesImage.getImagePath() + ".*?</cimg>";
                        // Empty or null HTML is left as it is.
                        if (webContent != null && webContent.length() > 0) {
                            webContent = webContent.replaceAll(imgTagPattern, "");
                        }
                        note.setWebHtmlContent(webContent);

                        // The stored note is read just before update writes the edited one, so the
                        // update service gets both versions through WeakReferenceCache.
                        Notes oldNotes = this.notesRepo.findById(note.getNotesID());
                        if (this.notesRepo.update(note)) {
                            // A positive SID takes the update path with the old and new note;
                            // otherwise the note is sent down the add path.
                            if (note.getSID() > 0) {
                                WeakReferenceCache.getInstance().put("curNote", note);
                                WeakReferenceCache.getInstance().put("oldNote", oldNotes);
                                DataOperateIntentService.startNotesUpdate(EditCameraViewPagerActivity.this);
                            } else {
                                WeakReferenceCache.getInstance().put("note", note);
                                DataOperateIntentService.startNotesAdd(EditCameraViewPagerActivity.this);
                            }
                        }
                        // Asks listeners to reload the home list.
                        EventBus.getDefault().post("event_home_fragment_refresh");
                    } else {
                        // Notes video: the album row is deleted with media type 2, then the
                        // parent's video list and HTML are cleaned the same way as for images.
                        this.operationLog.delete(toDelete.getImageId(), 1, 2);

                        Notes_Video notesVideo = notesVideoRepo.findByVideoId(toDelete.getImageId());
                        Notes note = notesRepo.findById(notesVideo.getNotesID());
                        if (note == null) {
                            return;
                        }

                        List<Notes_Video> video = note.getListVideo();
                        for (int i = 0; i < video.size(); i++) {
                            Notes_Video module = video.get(i);
                            if (module.getClientFilename().equals(notesVideo.getClientFilename())) {
                                video.remove(module);
                            }
                        }

                        notesVideoRepo.deleteByVideoId(toDelete.getImageId());
                        note.setListVideo(video);

                        String webContent = note.getWebHtmlContent();
                        String videoTagPattern = "<cvideo(?!.*<cvideo).*" + notesVideo.getClientFilename() + ".*?</cvideo>";
                        // Video tags are removed with the same pattern shape, built from the
                        // video's client file name.
                        note.setWebHtmlContent(webContent.replaceAll(videoTagPattern, ""));

                        Notes oldNotes = this.notesRepo.findById(note.getNotesID());
                        if (this.notesRepo.update(note)) {
                            if (note.getSID() > 0) {
                                WeakReferenceCache.getInstance().put("curNote", note);
                                WeakReferenceCache.getInstance().put("oldNote", oldNotes);
                                DataOperateIntentService.startNotesUpdate(EditCameraViewPagerActivity.this);
                            } else {
                                WeakReferenceCache.getInstance().put("note", note);
                                DataOperateIntentService.startNotesAdd(EditCameraViewPagerActivity.this);
                            }
                        }
                        EventBus.getDefault().post("event_home_fragment_refresh");
                    }
                    break;
                case 2:
                    if (toDelete.getMediaType() == 1) {
                        // Diary image: album row, image row, list entry and HTML tag are removed
                        // as in the notes case, then the diary is updated and queued with keys of
                        // its own.
                        operationLog.delete(toDelete.getImageId(), 2, 1);

                        Diary_Image diaryImage = diaryImageRepo.getImage(toDelete.getImageId());
                        Diary diary = diaryRepo.getById(diaryImage.getDiaryId());

                        // Entries are matched by image path against the row read before deletion.
                        List<Diary_Image> images = diary.getListImage();
                        for (int i = 0; i < images.size(); i++) {
                            if (images.get(i).getImagePath().equals(diaryImage.getImagePath())) {
                                images.remove(i);
                            }
                        }
                        diaryImageRepo.deleteImage(toDelete.getImageId());

                        diary.setListImage(images);
                        String webContent = diary.getWebHtmlContent();
                        // The same tag pattern as for notes is built from the diary image path.
                        String imgTagPattern = "<cimg(?!.*<cimg).*" + diaryImage.getImagePath() + ".*?</cimg>";
                        diary.setWebHtmlContent(webContent.replaceAll(imgTagPattern, ""));

                        Diary oldDiary = this.diaryRepo.getById(diary.getDiaryId());
                        if (this.diaryRepo.update(diary)) {
                            if (diary.getSID() > 0) {
                                WeakReferenceCache.getInstance().put("curDiary", diary);
                                WeakReferenceCache.getInstance().put("oldDiary", oldDiary);
                                DataOperateIntentService.startDiaryUpdate(EditCameraViewPagerActivity.this);
                            } else {
                                WeakReferenceCache.getInstance().put("addDiary", diary);
                                DataOperateIntentService.startDiaryAdd(EditCameraViewPagerActivity.this);
                            }
                        }
                        // Diary changes post a refresh event of their own.
                        EventBus.getDefault().post("diary_photo");
                    } else {
                        this.operationLog.delete(toDelete.getImageId(), 2, 2);

                        Diary_Video diaryVideo = diaryVideoRepo.queryByVideoId(toDelete.getImageId());
                        Diary diary = diaryRepo.getById(diaryVideo.getDiaryId());

                        List<Diary_Video> videos = diary.getListVideo();
                        for (int i = 0; i < videos.size(); i++) {
                            if (videos.get(i).getClientFilename().equals(diaryVideo.getClientFilename())) {
                                videos.remove(i);
                            }
                        }
                        diaryVideoRepo.deleteByVideoId(toDelete.getImageId());
                        diary.setListVideo(videos);

                        String webContent = diary.getWebHtmlContent();
                        String videoTagPattern = "<cvideo(?!.*<cvideo).*" + diaryVideo.getClientFilename() + ".*?</cvideo>";
                        diary.setWebHtmlContent(webContent.replaceAll(videoTagPattern, ""));

                        Diary oldDiary = this.diaryRepo.getById(diary.getDiaryId());
                        if (this.diaryRepo.update(diary)) {
                            if (diary.getSID() > 0) {
                                WeakReferenceCache.getInstance().put("curDiary", diary);
                                WeakReferenceCache.getInstance().put("oldDiary", oldDiary);
                                DataOperateIntentService.startDiaryUpdate(EditCameraViewPagerActivity.this);
                            } else {
                                WeakReferenceCache.getInstance().put("addDiary", diary);
                                DataOperateIntentService.startDiaryAdd(EditCameraViewPagerActivity.this);
                            }
                        }
                        EventBus.getDefault().post("diary_photo");
                    }
                    break;
                case 3:
                    // Mibetix images only: the album row, image row and list entry are removed;
                    // there is no HTML to clean, and a mibetix video removes nothing from the
                    // database.
                    if (toDelete.getMediaType() == 1) {
                        this.operationLog.delete(toDelete.getImageId(), 3, 1);

                        MibeTix_Image mibeTixImage = mibeTixImageRepo.getByImageId(toDelete.getImageId());
                        MibeTix account = mibeTixRepo.findById(mibeTixImage.getMibeTixID());
                        List<MibeTix_Image> list = account.getListImage();
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getClientFilename().equals(mibeTixImage.getClientFilename())) {
                                list.remove(i);
                            }
                        }

                        mibeTixImageRepo.deleteByImageId(toDelete.getImageId());
                        account.setListImage(list);

                        // A positive SID sends the record to the update service, otherwise to the
                        // add service, passing the record directly rather than through
                        // WeakReferenceCache.
                        if (this.mibeTixRepo.update(account)) {
                            if (account.getSID() > 0) {
                                DataOperateIntentService.updateMibeTix(EditCameraViewPagerActivity.this, account);
                            } else {
                                DataOperateIntentService.startMibeTixAdd(EditCameraViewPagerActivity.this, account);
                            }
                        }
                        EventBus.getDefault().post("event_fast_account_list_refresh");
                    }
                    break;
                default:
                    break;
            }

            // Posted after any album-route removal so date-filtered lists reload.
            EventBus.getDefault().post(new DateFilterEvent(true));
        }

        // The screen closes when no album pages are left, otherwise the page state is rebuilt for
        // the page now shown.
        if (this.pagerAdapter.getAlbums().size() > 0) {
            onFragmentSelected(this.pagerAdapter.getCurrentFragment());
        } else {
            this.finish();
        }

    }

    /**
     * Large share buttons share straight away without the save step used by the small ones.
     */
    protected void onShareQqClick(final View view) {
        this.shareToQq();
    }

    protected void onShareWechatClick(final View view) {
        this.shareToWechat();
    }

    protected void onShareMomentsClick(final View view) {
        this.shareToMoments();
    }

    /**
     * Maps the tapped layout button's id to a style number, 1 to 8 for the framed layouts and 0
     * for anything else, marks the page modified, updates the controls and the fragment, then
     * hides the panel.
     */
    protected void onLayoutStyleClick(final View view) {

        // Choosing a layout, including no layout, counts as an edit.
        this.modified = true;
        int layoutStyle;
        switch (view.getId()) {
            case R.id.top_rectangle_layout:
                layoutStyle = 1;
                break;
            case R.id.top_round_layout:
                layoutStyle = 2;
                break;
            case R.id.bottom_rectangle_layout:
                layoutStyle = 3;
                break;
            case R.id.bottom_round_layout:
                layoutStyle = 4;
                break;
            case R.id.left_rectangle_layout:
                layoutStyle = 5;
                break;
            case R.id.right_rectangle_layout:
                layoutStyle = 6;
                break;
            case R.id.left_round_layout:
                layoutStyle = 7;
                break;
            case R.id.right_round_layout:
                layoutStyle = 8;
                break;
            default:
                layoutStyle = 0;
                break;
        }

        // Controls first, then the fragment, which changes the frame on the page.
        selectLayoutStyle(layoutStyle);
        this.currentFragment.changeLayoutStyle(layoutStyle);

        ViewFadeUtils.hideForDuration(this.contentPanel, 100);
    }

    /**
     * Writes the current image page's overlay into its Resource and, on the album route for an
     * existing row, into the database. Videos and clean pages return at once. Every caller in this
     * class runs it on an IO thread: the pager drag, onShareClick, onBackPressed and the rotation
     * save.
     */
    void saveEdits() {
        if (this.currentFragment.getResource().getMediaType() == 2) {
            return;
        }

        if (!modified) {
            return;
        }

        // The tray's element count decides between collecting content and clearing it.
        int cnt = this.currentFragment.getTrayLayout().getIVContainer().getChildCount();
        LayoutFormat layoutFormat = null;
        if (cnt > 0) {
            ArrayList<IVContentItem> itemList = new ArrayList<>();
            IVItemLayout itemLayout = null;
            for (int i = 0; i < cnt; i++) {
                // Every child of the tray container is treated as an AbsIVElement.
                IVBoundElement childView = (AbsIVElement) this.currentFragment.getTrayLayout().getIVContainer().getChildAt(i);
                IVContentItem item = childView.getBoundContentItem();

                // The layout frame is held apart; text and location items are kept only when they
                // have text, and every other element type is always kept.
                if (item.getType().equals("lock_image")) {
                    itemLayout = (IVItemLayout) childView;
                } else if (!(item.getType().equals("text") || item.getType().equals("location"))
                        || !TextUtils.isEmpty(item.getText())) {
                    itemList.add(item);
                }
            }

            //保存布局信息
            if (itemLayout != null && itemLayout.getLayoutStyle() != 0) {
                // A frame is saved only when its style is not 0, so the no-layout frame leaves
                // layoutFormat null.
                layoutFormat = itemLayout.getLayoutFormat();

                // An earlier layout preview's name and path are reused, so repeated saves
                // overwrite the same thumbnail file instead of adding new ones.
                if (this.currentFragment.getResource().getContent() != null && this.currentFragment.getResource().getContent().getLayoutFormat() != null) {
                    LayoutFormat localLayoutFormat = this.currentFragment.getResource().getContent().getLayoutFormat();
                    layoutFormat.setFileName(localLayoutFormat.getFileName());
                    layoutFormat.setFilePath(localLayoutFormat.getFilePath());
                }

                // The container size is stored with the layout.
                layoutFormat.setWidth(this.currentFragment.getTrayLayout().getIVContainer().getWidth());
                layoutFormat.setHeight(this.currentFragment.getTrayLayout().getIVContainer().getHeight());

                String previewFileName = layoutFormat.getFileName();
                String previewServerPath = layoutFormat.getFilePath();
                // First save of a layout: a name of the form IMG_<millis>.jpg in the resource
                // folder and a server path in the date-based image folder.
                if (TextUtils.isEmpty(previewFileName)) {
                    previewFileName = "IMG_" + System.currentTimeMillis() + ".jpg";
                    previewServerPath = FileUtils.getImagesDatePath() + previewFileName;
                }
                // The frame's visible area is saved as the thumbnail; a failed write shows a toast
                // but the layout data is still stored.
                if (!saveBitmap(FileUtils.getResourceDir() + File.separator + previewFileName, itemLayout.getVisibleRectangleBitmap())) {
                    ToastUtils.showWithGravity(EditCameraViewPagerActivity.this, "布局缩略图保存失败", Toast.LENGTH_SHORT, Gravity.CENTER);
                }

                //布局信息参数保存
                layoutFormat.setFileName(previewFileName);
                // The names are stored whether they were reused or freshly made.
                layoutFormat.setFilePath(previewServerPath);
            }

            //保存文字信息
            Content content = null;
            // Saved content is reused when present, so its other fields are kept while layout and
            // items are replaced.
            if (this.currentFragment.getResource().getContent() != null) {
                content = this.currentFragment.getResource().getContent();
            } else {
                content = new Content();
            }

            // Layout and item list are replaced together; a page whose frame is style 0 gets a
            // null layout here.
            content.setLayoutFormat(layoutFormat);
            content.setContentItems(itemList);

            //存入当前图片
            this.currentFragment.getResource().setContent(content);
        } else {
            // An empty tray clears both the layout and the items.
            Content content = null;
            if (this.currentFragment.getResource().getContent() != null) {
                content = this.currentFragment.getResource().getContent();
            } else {
                content = new Content();
            }

            content.setLayoutFormat(null);
            content.setContentItems(null);

            currentFragment.getResource().setContent(content);
        }

        // The whole tray view is captured as the page preview, which share methods prefer over the
        // original file.
        if (currentFragment.getResource().getMediaType() == 1) {
            try {
                // An existing preview name is reused so each save overwrites the same preview
                // file.
                String previewFileName = this.currentFragment.getResource().getPreviewName();
                String previewServerPath = this.currentFragment.getResource().getServerPreview();
                if (TextUtils.isEmpty(previewFileName)) {
                    // Example: a page file "a.jpg" gets the preview "Preview_a.jpg", with the
                    // server path in the date-based image folder.
                    previewFileName = "Preview_" + this.currentFragment.getResource().getFileName();
                    previewServerPath = FileUtils.getImagesDatePath() + previewFileName;
                }

                // Renders the tray at its laid-out size into a bitmap.
                Bitmap previewImage = BitmapHelper.captureView(this.currentFragment.getTrayLayout(), this.currentFragment.getTrayLayout().getWidth(),
                        this.currentFragment.getTrayLayout().getHeight());
                saveBitmap(FileUtils.getResourceDir() + File.separator + previewFileName, previewImage);
                this.currentFragment.getResource().setPreviewName(previewFileName);
                this.currentFragment.getResource().setServerPreview(previewServerPath);
            } catch (Throwable e) {
                // Any failure in capture or write is only logged, so the database step below still
                // runs.
                e.printStackTrace();
            }

        }

        // Stamped on the in-memory resource in every case that gets this far.
        currentFragment.getResource().setModifyTime(DateUtils3.getCurrentMillis());

        // Rows are written back only for album pages that already exist in the database and are
        // still marked modified.
        if (this.pagerAdapter.hasAlbums() && isExistingResource && modified) {
            Resource resource = this.currentFragment.getResource();
            switch (resource.getModuleType()) {
                case 1:
                    // Copies the Resource into a new notes image row with a fresh modify time,
                    // mirroring the fields read in resourceFromAlbum.
                    Notes_Image notesImage = new Notes_Image();
                    notesImage.setImageID(resource.getImageId());
                    notesImage.setSID(resource.getSID());
                    notesImage.setNotesID(resource.getParentId());
                    notesImage.setImageWidth(resource.getWidth());
                    notesImage.setImageHeight(resource.getHeight());
                    notesImage.setImagePath(resource.getFileName());
                    notesImage.setClientPreview(resource.getPreviewName());
                    notesImage.setServerPath(resource.getServerFileName());
                    notesImage.setServerPreview(resource.getServerPreview());
                    notesImage.setImageLength(resource.getFileSize());
                    notesImage.setLongitude(resource.getLongitude());
                    notesImage.setLatitude(resource.getLatitude());
                    notesImage.setInsertTime(resource.getInsertTime());
                    notesImage.setModifyTime(DateUtils3.getCurrentMillis());
                    notesImage.setAddress(resource.getAddress());
                    notesImage.setPoiName(resource.getPoiName());
                    notesImage.setContentJson(resource.getContentJson());
                    notesImage.setImageRecognition(resource.getImageRecognition());

                    // A negative id ends the save here, before the modified flag is cleared.
                    if (notesImage.getImageID() < 0) {
                        return;
                    } else {
                        Notes_Image updateImage = notesImageRepo.getImageById(notesImage.getImageID());
                        // The stored row must match both id and parent before the parent note is
                        // touched.
                        if (updateImage != null && updateImage.getImageID() == notesImage.getImageID()
                                && updateImage.getNotesID() == notesImage.getNotesID()) {
                            Notes note = notesRepo.findById(resource.getParentId());
                            note.setUpdateTime(DateUtils3.getCurrentMillis());
                            // The note's entry with the same image path is replaced by the rebuilt
                            // row.
                            for (int i = 0; i < note.getListImage().size(); i++) {
                                Notes_Image image = note.getListImage().get(i);
                                if (image.getImagePath().equals(notesImage.getImagePath())) {
                                    note.getListImage().set(i, notesImage);
                                }
                            }

                            // The stored note is read before update so the update service gets the
                            // old and new versions.
                            Notes oldNotes = this.notesRepo.findById(note.getNotesID());
                            if (this.notesRepo.update(note)) {
                                if (note.getSID() > 0) {
                                    WeakReferenceCache.getInstance().put("curNote", note);
                                    WeakReferenceCache.getInstance().put("oldNote", oldNotes);
                                    DataOperateIntentService.startNotesUpdate(EditCameraViewPagerActivity.this);
                                } else {
                                    WeakReferenceCache.getInstance().put("note", note);
                                    DataOperateIntentService.startNotesAdd(EditCameraViewPagerActivity.this);
                                }
                            }
                            // Notes changes refresh the home list.
                            EventBus.getDefault().post("event_home_fragment_refresh");
                        }
                    }
                    break;
                case 2:
                    // Diary image write-back, following the same steps as the notes case.
                    Diary_Image diaryImage = new Diary_Image();
                    diaryImage.setImageID(resource.getImageId());
                    diaryImage.setSID(resource.getSID());
                    diaryImage.setDiaryId(resource.getParentId());
                    diaryImage.setImageWidth(resource.getWidth());
                    diaryImage.setImageHeight(resource.getHeight());
                    diaryImage.setImagePath(resource.getFileName());
                    diaryImage.setClientPreview(resource.getPreviewName());
                    diaryImage.setServerPath(resource.getServerFileName());
                    diaryImage.setServerPreview(resource.getServerPreview());
                    diaryImage.setImageLength(resource.getFileSize());
                    diaryImage.setLongitude(resource.getLongitude());
                    diaryImage.setLatitude(resource.getLatitude());
                    diaryImage.setInsertTime(resource.getInsertTime());
                    diaryImage.setModifyTime(DateUtils3.getCurrentMillis());
                    diaryImage.setAddress(resource.getAddress());
                    diaryImage.setPoiName(resource.getPoiName());
                    diaryImage.setContentJson(resource.getContentJson());
                    diaryImage.setImageRecognition(resource.getImageRecognition());

                    if (diaryImage.getImageID() < 0) {
                        return;
                    } else {
                        // The same id and parent check guards the diary update.
                        Diary_Image updateImage = diaryImageRepo.getImage(diaryImage.getImageID());
                        if (updateImage != null && updateImage.getImageID() == diaryImage.getImageID()
                                && updateImage.getDiaryId() == diaryImage.getDiaryId()) {
                            Diary diary = diaryRepo.getById(resource.getParentId());
                            diary.setUpdateTime(DateUtils3.getCurrentMillis());
                            for (int i = 0; i < diary.getListImage().size(); i++) {
                                Diary_Image image = diary.getListImage().get(i);
                                if (image.getImagePath().equals(diaryImage.getImagePath())) {
                                    diary.getListImage().set(i, diaryImage);
                                }
                            }

                            Diary oldDiary = this.diaryRepo.getById(diary.getDiaryId());
                            if (this.diaryRepo.update(diary)) {
                                if (diary.getSID() > 0) {
                                    WeakReferenceCache.getInstance().put("curDiary", diary);
                                    WeakReferenceCache.getInstance().put("oldDiary", oldDiary);
                                    DataOperateIntentService.startDiaryUpdate(EditCameraViewPagerActivity.this);
                                } else {
                                    WeakReferenceCache.getInstance().put("addDiary", diary);
                                    DataOperateIntentService.startDiaryAdd(EditCameraViewPagerActivity.this);
                                }
                            }
                        }
                    }
                    break;
                case 3:
                    // Mibetix image write-back; entries are matched by client file name instead of
                    // image path.
                    MibeTix_Image mibeTixImage = new MibeTix_Image();
                    mibeTixImage.setImageID(resource.getImageId());
                    mibeTixImage.setSID(resource.getSID());
                    mibeTixImage.setMibeTixID(resource.getParentId());
                    mibeTixImage.setWidth(resource.getWidth());
                    mibeTixImage.setHeight(resource.getHeight());
                    mibeTixImage.setClientFilename(resource.getFileName());
                    mibeTixImage.setClientPreview(resource.getPreviewName());
                    mibeTixImage.setServerFilename(resource.getServerFileName());
                    mibeTixImage.setServerPreview(resource.getServerPreview());
                    mibeTixImage.setLength(resource.getFileSize());
                    mibeTixImage.setLongitude(resource.getLongitude());
                    mibeTixImage.setLatitude(resource.getLatitude());
                    mibeTixImage.setInsertTime(resource.getInsertTime());
                    mibeTixImage.setModifyTime(DateUtils3.getCurrentMillis());
                    mibeTixImage.setAddress(resource.getAddress());
                    mibeTixImage.setPoiName(resource.getPoiName());
                    mibeTixImage.setContentJson(resource.getContentJson());
                    mibeTixImage.setImageRecognition(resource.getImageRecognition());

                    if (mibeTixImage.getImageID() < 0) {
                        return;
                    } else {
                        // The same id and parent check guards the mibetix update.
                        MibeTix_Image updateImage = this.mibeTixImageRepo.getByImageId(mibeTixImage.getImageID());
                        if (updateImage != null && updateImage.getImageID() == mibeTixImage.getImageID()
                                && updateImage.getMibeTixID() == mibeTixImage.getMibeTixID()) {
                            MibeTix account = mibeTixRepo.findById(resource.getParentId());
                            account.setUpdateTime(DateUtils3.getCurrentMillis());
                            for (int i = 0; i < account.getListImage().size(); i++) {
                                MibeTix_Image image = account.getListImage().get(i);
                                if (image.getClientFilename().equals(mibeTixImage.getClientFilename())) {
                                    account.getListImage().set(i, mibeTixImage);
                                }
                            }

                            if (this.mibeTixRepo.update(account)) {
                                if (account.getSID() > 0) {
                                    DataOperateIntentService.updateMibeTix(EditCameraViewPagerActivity.this, account);
                                } else {
                                    DataOperateIntentService.startMibeTixAdd(EditCameraViewPagerActivity.this, account);
                                }
                            }

                            MibeTixChangeEvent event = new MibeTixChangeEvent();
                            event.setOperation(1);
                            event.setAccount(account);
                            // The list refresh is posted as a plain string event.
                            EventBus.getDefault().post("event_fast_account_list_refresh");
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        new Gson().toJson(this.currentFragment.getResource());
        // Cleared only at the normal end; the early returns above leave the flag set.
        this.modified = false;
    }

    /**
     * Writes the bitmap as a JPEG at quality 100, replacing any file at the path, and returns the
     * compress result; any exception is logged and gives false.
     */
    boolean saveBitmap(String absPath, Bitmap bitmap) {
        try {
            File imageFile = new File(absPath);
            FileOutputStream fos = new FileOutputStream(imageFile);
            // compress reports whether encoding succeeded, and that value is what the caller
            // receives.
            boolean retVal = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            return retVal;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only after an exception.
        return false;
    }

    /**
     * Shows both bars only when both are hidden; in any other state both are hidden along with the
     * keyboard. Example: top bar visible and bottom bar gone hides both.
     */
    void toggleToolbars() {
        if (topBar.getVisibility() == View.GONE && bottomBar.getVisibility() == View.GONE) {
            ViewFadeUtils.showForDuration(topBar, 500);
            ViewFadeUtils.showForDuration(bottomBar, 800);
        } else {
            ViewFadeUtils.hideForDuration(topBar, 500);
            ViewFadeUtils.hideForDuration(bottomBar, 500);
            KeyboardUtils.hideSoftInput(this.editView.getContext());
        }
    }

    /**
     * Called with the permission result; only a grant switches to record mode: the input is
     * cleared, the keyboard and style panel hidden, and the share buttons restored. A denial
     * leaves the bar as it was.
     */
    private void onRecordPermissionResult(Permission result) {
        if (result.granted) {
            editText.clearText();
            KeyboardUtils.hideSoftInput(editView.getContext());

            ViewFadeUtils.showForDuration(this.keyboardButton, 300);
            ViewFadeUtils.hideForDuration(this.voiceButton, 300);
            ViewFadeUtils.hideForDuration(this.editView, 300);
            ViewFadeUtils.showForDuration(this.recordButton, 300);
            ViewFadeUtils.hideForDuration(this.contentPanel, 300);
            ViewFadeUtils.hideForDuration(this.doneButton, 300);
            ViewFadeUtils.showForDuration(this.qqButton, 300);
            ViewFadeUtils.showForDuration(this.wechatButton, 300);
            ViewFadeUtils.showForDuration(this.wechatMomentsButton, 300);
        }
    }

    /**
     * Message codes from the crop flow: -1 hides the crop container and restores the top bar; 2
     * opens the edit step with the crop result; 3 stores the resulting path on the current
     * resource, writes the recognised text on the picture (as typed text) and, once it is laid out,
     * closes the editor, which saves first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cameraEvent(MessageWrapper messageWrapper) {
        // The message is wrapped so it can travel on EventBus; only its what code and obj are
        // read.
        Message message = messageWrapper.message;
        switch (message.what) {
            case -1:
                this.topBar.setVisibility(View.VISIBLE);
                ViewFadeUtils.hideForDuration(this.editImageContainer, 10);
                break;
            // The crop result must arrive as a TailoringImageResultBean; the edit step replaces
            // the crop step in the same container.
            case 2:
                showFragment(EditTailoringImageTextFragment.newInstanceWithFlag((TailoringImageResultBean) message.obj, false));
                break;
            case 3:
                this.topBar.setVisibility(View.VISIBLE);
                // The result must be a TailoringImageResultBean holding an image path and
                // recognised text.
                TailoringImageResultBean result = (TailoringImageResultBean) messageWrapper.message.obj;
                // The adapter's primary fragment is used, so the result lands on the page the user
                // sees.
                Resource resource = this.pagerAdapter.getCurrentFragment().getResource();
                ViewFadeUtils.hideForDuration(this.editImageContainer, 10);
                if (resource != null) {
                    // Only the in-memory resource gets the new path here; saving happens through
                    // closeEditor.
                    resource.setImagePath(result.getImagePath());
                    selectElement(null); // a new text element, not a selected caption, takes the words
                    this.colorAdapter.selectColorAt(2); // the dark swatch: read words are mostly on a light page
                    this.editText.setText(result.getText());
                    this.editText.post(this::closeEditor); // laid out first, so the save captures it
                }
                break;
            default:
                break;
        }
    }

    /**
     * Creates the shared progress dialog, then binds the views.
     */
    private void initViews() {
        this.progressDialog = new ProgressDialog(this);
        setupViews();
    }

    private void pickImageFromGallery() {
        // Opens the system gallery picker for images; the result returns in onActivityResult.
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(photoPickerIntent, REQUEST_CODE_PHOTO);
    }


    /**
     * Imports a picked image: reads its file path and coordinates from MediaStore, compresses it
     * into the resource folder under a new name, and passes the result to onPhotoLoaded, which
     * replaces the pager content with that single image.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, cancelled picks and results without data only pass through to
        // super.
        if (requestCode == REQUEST_CODE_PHOTO && resultCode == RESULT_OK && null != data) {
            progressDialog.setMessage("处理中...");
            progressDialog.show();

            try {
                Uri selectedImage = data.getData();
                // Path, latitude and longitude are read in one query.
                String[] filePathColumn = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.LATITUDE, MediaStore.Images.Media.LONGITUDE };

                Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                // A null cursor ends the import with a toast and hides the spinner.
                if (cursor == null) {
                    ToastUtils.showWithGravity(EditCameraViewPagerActivity.this, "获取图片失败", Toast.LENGTH_SHORT, Gravity.CENTER);
                    progressDialog.hide();
                    return;
                }
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                String imgDecodableString = cursor.getString(columnIndex);

                int latitudeColumn = cursor.getColumnIndex(MediaStore.Images.Media.LATITUDE);
                int longitudeColumn = cursor.getColumnIndex(MediaStore.Images.Media.LONGITUDE);
                // The coordinates are read as stored in MediaStore and captured by the lambda
                // below for the new resource.
                double longitude = cursor.getDouble(longitudeColumn);
                double latitude = cursor.getDouble(latitudeColumn);
                cursor.close();

                // A name of the form IMG_<millis>.jpg keeps each import from overwriting the last.
                String fileName = "IMG_" + System.currentTimeMillis() + ".jpg";
                String compressedFilePath = FileUtils.getResourceDir() + File.separator + fileName;

                File file = new File(imgDecodableString);
                // Compression runs on an IO thread and the result returns to the main thread;
                // errors are shown by onPhotoError and then swallowed by emptyOnError.
                ImageCompressor2.with(this)
                        .load(file)
                        .setTarget(new File(compressedFilePath))
                        .setQuality(3)
                        .compress()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError(this::onPhotoError)
                        .onErrorResumeNext(EditCameraViewPagerActivity::emptyOnError)
                        .subscribe(f->onPhotoLoaded(longitude, latitude, f), Actions.empty());

            } catch (Exception e) {
                // Exceptions before the compression starts are logged and the spinner hidden.
                e.printStackTrace();
                progressDialog.hide();
            }
        }
    }

    @Override
    public void onBackPressed() {
        //引导页显示时，先关闭引导页
        if (this.guideView.getVisibility() == View.VISIBLE) {
            // The first back press only closes the guide and records that it was seen.
            this.guideView.setVisibility(View.GONE);
            this.guideView.setClickable(false);
            this.guideView.setFocusable(false);
            PrefsHelper.putBooleanLegacy(this, "show_edit_camera_guide", true);
            return;
        }

        // Next, an open style panel is closed without leaving the screen.
        if (this.contentPanel.getVisibility() == View.VISIBLE) {
            ViewFadeUtils.hide(this.contentPanel);
            return;
        }

        // Deselecting first drops an empty text or location element so it is not saved.
        this.selectElement(null);
        // The page is saved on an IO thread; the real back navigation happens in onSaveFinished or
        // onSaveFailed.
        Observable.<Void>create(subscriber -> saveInBackground(subscriber))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(v -> onSaveFinished(v), e -> onSaveFailed(e));
    }

    /**
     * Background half of the back-press save, the same steps as the other save bodies.
     */
    private void saveInBackground(final Subscriber subscriber) {
        if (subscriber.isUnsubscribed()) {
            return;
        }

        saveEdits();

        subscriber.onNext(null);
        subscriber.onCompleted();
    }

    /**
     * Runs on the main thread after the save. On the resource route the possibly edited list is
     * posted so the caller receives it, and super.onBackPressed is called directly so this
     * override's save does not run again.
     */
    private void onSaveFinished(final Void v) {
        if (this.modified) {
            ToastUtils.showWithGravity(this, "保存成功", Toast.LENGTH_SHORT, Gravity.CENTER);
        }

        if (!this.pagerAdapter.hasAlbums()) {
            EventBus.getDefault().post(new ResourceListEvent(this.pagerAdapter.getResourceList()));
        }
        super.onBackPressed();
    }

    /**
     * A failed save shows a toast and still closes the screen.
     */
    private void onSaveFailed(final Throwable e) {
        ToastUtils.showWithGravity(EditCameraViewPagerActivity.this, "保存失败", Toast.LENGTH_SHORT, Gravity.CENTER);
        finish();
    }

    //先保存编辑内容
    private void persistOnSubscribe(final Subscriber subscriber) {
        // Save step run before sharing so the shared preview includes the latest edits.
        if (subscriber.isUnsubscribed()) {
            return;
        }

        saveEdits();

        subscriber.onNext(null);
        subscriber.onCompleted();
    }


    //在保存完成后才能点击分享
    private void onShareAction(final View view, final Void v) {
        // Dispatches on the id of the button that started the share; ids not listed do nothing.
        switch (view.getId()) {
            case R.id.action_wechat_moments:
                shareToMoments();
                break;
            case R.id.action_wechat:
                shareToWechat();
                break;
            case R.id.action_qq:
                shareToQq();
                break;
            case R.id.action_share_more://更多分享
                shareMore();
                break;
            default:
            break;
        }
    }

    /**
     * A failed save cancels the share; the user sees only the failure toast.
     */
    private void onShareError(final Throwable e) {
        ToastUtils.showWithGravity(EditCameraViewPagerActivity.this, "保存失败", Toast.LENGTH_SHORT, Gravity.CENTER);
    }


    /**
     * Saves on an IO thread, then shares on the main thread, so the preview file is written before
     * any share method reads it.
     */
    private void onShareClick(final View view) {

        //分享前先保存编辑内容
        Observable.<Void>create(subscriber -> persistOnSubscribe(subscriber))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(v -> onShareAction(view, v), e -> onShareError(e));


    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        new StringBuilder().append("onCancel code:").append(i).append(throwable.getMessage());
    }

    @Override
    public void onCancel(Platform platform, int i) {
        new StringBuilder().append("onCancel code:").append(i);
    }

    /**
     * Subscribed to Object, so it is called for every event posted on the default bus, including
     * the string events this class posts; only FontDownloadEvent is acted on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Object msg) {
        if (msg instanceof FontDownloadEvent) {
            FontDownloadEvent event = (FontDownloadEvent) msg;
            // Type 1 is a finished download, and types 2 and 3 show the event's message.
            switch (event.type) {
                case 1: {
                    // A named download reapplies the font to elements on the shown page so they
                    // pick up the new file.
                    if (!TextUtils.isEmpty(event.fontName)) {
                        // Only the current page's tray is updated; other pages get the font when
                        // their elements next load it.
                        int cnt = this.currentFragment.getTrayLayout().getIVContainer().getChildCount();
                        if (cnt > 0) {
                            for (int i = 0; i < cnt; i++) {
                                IVBoundElement childView = (AbsIVElement) this.currentFragment.getTrayLayout().getIVContainer().getChildAt(i);
                                IVContentItem item = childView.getBoundContentItem();

                                if (item.getType().equals("text")) {
                                    IVItemText childText = (IVItemText) childView;
                                    // Text elements are updated only when they already use the
                                    // downloaded font name.
                                    if (event.fontName.equals(childText.getIVContentItem().getFontType())) {
                                        childText.setFontType(event.fontName);
                                    }
                                } else if (item.getType().equals("location")) {
                                    IVItemLocation childLocation = (IVItemLocation) childView;
                                    // Location elements take the downloaded font whatever font
                                    // they had.
                                    childLocation.setFontType(event.fontName);
                                }
                            }
                        }
                    }
                }
                    break;
                case 2: {
                    ToastUtils.showText(getApplicationContext(), event.message, Toast.LENGTH_SHORT);
                }
                    break;
                case 3: {
                    ToastUtils.showText(getApplicationContext(), event.message, Toast.LENGTH_SHORT);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page-end statistics are paired with onPageStart in onResume under the same page name.
        StatService.onPageEnd(this, "图片编辑");
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "图片编辑");
    }

    /**
     * Registers once per activity: onStart runs on every return to the foreground, so the
     * isRegistered check prevents a second registration. The registration lasts until onDestroy,
     * so events also arrive while the screen is stopped.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

}
