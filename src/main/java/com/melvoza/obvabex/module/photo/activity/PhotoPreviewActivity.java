/*
 * Shows a swipeable full-screen preview of photos and videos and lets the user open, delete, share
 * or download the one on screen. A caller builds the launch Intent with buildIntent or a
 * createIntent overload, which leave the list in a static field; onCreate then reads that field
 * and loads it into PreviewPagerAdapter. The list holds either PhotoAlbum rows, which are turned
 * into Resource objects one page at a time, or ready Resource objects. Each fragment that becomes
 * visible calls updateDeleteButton, which records it as currentFragment, and the detail, delete
 * and share actions all work on that fragment's Resource. Deleting removes the entry from the
 * pager first, then edits the stored parent record chosen by the resource's type, starts
 * DataOperateIntentService to sync it, and posts EventBus messages so other screens refresh.
 */
package com.melvoza.obvabex.module.photo.activity;

import app.util.CollectionUtils;
import app.aunt.holder.ValueHolder;
import app.tag.TagHolder;
import app.display.DisplayUtils;
import app.ui2.ToastUtils;
import app.ui2.ViewFadeUtils;
import app.database.dao.AuntDao;
import app.database.dao.DiaryDao;
import app.database.dao.DiaryImageDao;
import app.database.dao.DiaryVideoDao;
import app.database.dao.MibeTixDao;
import app.database.dao.MibeTixImageDao;
import app.database.dao.MibeTixVideoDao;
import app.database.dao.MaterialDao;
import app.database.dao.NotesDao;
import app.database.dao.NotesImageDao;
import app.database.dao.NotesVideoDao;
import app.database.dao.PersonalRecordDao;
import app.database.dao.PhotoAlbumDao;
import event.ResourceListEvent;
import config.ApiConfig;
import session.UserSession;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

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
import com.melvoza.obvabex.database.model.PictureItem;
import com.melvoza.obvabex.database.model.PictureItemTable;
import com.melvoza.obvabex.module.aunt.activity.AuntPreviewActivity;
import com.melvoza.obvabex.module.aunt.model.AuntNote;
import com.melvoza.obvabex.module.aunt.model.AuntNoteImage;
import com.melvoza.obvabex.module.camera.model.Resource;
import com.melvoza.obvabex.module.diary.ui.WeakReferenceCache;
import com.melvoza.obvabex.module.diary.ui.version2.preview.DiaryRichPreActivity;
import com.melvoza.obvabex.module.drawer.material.model.MaterialBean;
import com.melvoza.obvabex.module.drawer.personal.activity.YjPersonalPreviewCardActivity;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalChildDetail;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalResource;
import com.melvoza.obvabex.module.mibetix.activity.MibeTixPreviewActivity;
import com.melvoza.obvabex.module.notes.activity.AtyRichWebDisplay;
import com.melvoza.obvabex.module.photo.fragment.PhotoPreviewFragment;
import com.melvoza.obvabex.module.photo.widget.ViewPagerFixed;
import com.melvoza.obvabex.services.DataOperateIntentService;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.baidu.mobstat.StatService;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

// 预览相册原件
public class PhotoPreviewActivity extends AppCompatActivity {

	/**
	 * Bound by ButterKnife in onCreate and faded in and out together with mTopBarView by
	 * toggleBars.
	 */
	@BindView(R.id.bottom_bar) FrameLayout mBottomBarView;
	@BindView(R.id.action_detail) LinearLayout mDetailBtn;
	@BindView(R.id.action_source_photo) LinearLayout mSourcePhotoBtn;
	/**
	 * The pager whose adapter is built in initPager; its page index is set from the
	 * display_position extra.
	 */
	@BindView(R.id.vp_photo_preview) ViewPagerFixed mPhotoPreviewPager;
	@BindView(R.id.top_bar) FrameLayout mTopBarView;
	/**
	 * List waiting to be handed from buildIntent to the next instance; initData takes it and sets
	 * the field back to null, and onDestroy clears it too.
	 */
	private static ArrayList<Resource> resourceList; // 预览图片list
	/**
	 * Waiting album list with the same handoff as resourceList; initData checks it first, so when
	 * both are set the album list wins.
	 */
	private static ArrayList<PhotoAlbum> albumList; // 预览图片list
	private PreviewPagerAdapter pagerAdapter;
	/**
	 * Start page read from the display_position extra, 0 when the extra is absent.
	 */
	private int displayPosition = 0;
	private NotesDao notesDao;
	private MibeTixDao mibeTixDao;
	private DiaryDao diaryDao;
	private NotesVideoDao notesVideoDao;
	private NotesImageDao notesImageDao;
	private DiaryVideoDao diaryVideoDao;
	private DiaryImageDao diaryImageDao;
	private MibeTixImageDao mibeTixImageDao;
	/**
	 * A PhotoAlbumDao despite the name; the delete branches call it as delete(id, type, kind), for
	 * example delete(id, 2, 1) for a diary image.
	 */
	private PhotoAlbumDao personalDao;
	/**
	 * A MibeTixVideoDao despite the name; only convertAlbum uses it, to load MibeTix videos.
	 */
	private MibeTixVideoDao auntNoteImageDao;
    /**
     * The fragment last passed to updateDeleteButton; delete, share, detail and download all act
     * on its resource.
     */
    private PhotoPreviewFragment currentFragment;

    /**
     * Must run before initData, because initData hands the list to pagerAdapter and moves the
     * pager to displayPosition.
     */
    private void initPager() {
		// Leaves a 15 dp gap between neighbouring pages, converted to pixels for this screen's
		// density.
		mPhotoPreviewPager.setPageMargin(DisplayUtils.dpToPx(this, 15.0F)); // 页间距
		pagerAdapter = new PreviewPagerAdapter(getSupportFragmentManager());
		mPhotoPreviewPager.setAdapter(pagerAdapter);
	}

	/**
	 * Shorthand that shows the delete, share and download actions.
	 */
	public static Intent createIntent(Context context, int displayPosition, boolean showButtonDetail, Object data){
        return createIntent(context, displayPosition, showButtonDetail,true, data);
    }

    /**
     * Shorthand that shows the share and download actions.
     */
    public static Intent createIntent(Context context, int displayPosition, boolean showButtonDetail,boolean showDeleteButton, Object data){
        return createIntent(context, displayPosition, showButtonDetail, showDeleteButton, true, data);
    }

	/**
	 * Shorthand that shows the download action (download2Local true).
	 */
	public static Intent createIntent(Context context, int displayPosition, boolean showButtonDetail,boolean showDeleteButton,boolean showShareButton, Object data){
		return buildIntent(context,displayPosition,showButtonDetail,showDeleteButton,showShareButton,true,data);
	}

	/**
	 * The flags travel as Intent extras, but the list does not: it is parked in a static field
	 * that the started activity reads once in initData. A second call before that activity reaches
	 * initData replaces the waiting list. data must be an ArrayList because of the cast below.
	 */
	public static Intent buildIntent(Context context, int displayPosition, boolean showButtonDetail, boolean showDeleteButton, boolean showShareButton, boolean download2Local,Object data) {
		Intent intent = new Intent(context, PhotoPreviewActivity.class);
		intent.putExtra("display_position", displayPosition);
		intent.putExtra("show_button_detail",showButtonDetail);
		intent.putExtra("showDelete",showDeleteButton);
		intent.putExtra("showShare",showShareButton);
		intent.putExtra("download2Local",download2Local);
		ArrayList list = (ArrayList) data;
		if (CollectionUtils.isNotEmpty(list)) {
			// Only the first element decides the mode, so the list must hold a single element
			// type; a list of PhotoAlbum goes to albumList and a list of Resource goes to
			// resourceList.
			Object item = list.get(0);
			if (item instanceof PhotoAlbum) {
				albumList = list;
			} else if (item instanceof Resource) {
				resourceList = list;
			}
		}
		return intent;
	}

	/**
	 * The dialog text depends on the current resource's kind: 1 gives the image wording and
	 * anything else the video wording. Confirming runs deleteCurrentResource, and cancelling does
	 * nothing.
	 */
	private void showDeleteDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String message = currentFragment.getResource().getKind() == 1?"确定要删除此图片吗？":"确定要删除此视频吗？";
		builder.setMessage(message).setTitle("提示！").setNegativeButton("取消", null).
				setPositiveButton("确定", (dialog, which) -> deleteCurrentResource(dialog, which)).show();
	}

	/**
	 * Acts only in album mode; a Resource-list preview ignores the button. The resource's type
	 * picks which detail screen opens for its parent record, found through getParentId.
	 */
	private void openDetail() {
		if ( pagerAdapter.isAlbumMode() ){
			Resource resource = currentFragment.getResource();
			int resourceType = resource.getType();
			// Types 5 and 6 have no case here, so for them the activity only finishes.
			switch ( resourceType ){
				case 1:// 便笺
					Notes notes = notesDao.findById(resource.getParentId());
					Intent intent = new Intent(PhotoPreviewActivity.this,AtyRichWebDisplay.class);
					intent.putExtra("noteId",notes.getNotesID());
					PhotoPreviewActivity.this.startActivity(intent);
					break;
				case 2:// 日记
					PhotoPreviewActivity.this.startActivity(DiaryRichPreActivity.createIntent(PhotoPreviewActivity.this,diaryDao.getById(resource.getParentId()).getDiaryId(),0));
					break;
				case 3://速记
					MibeTix account = mibeTixDao.findById(resource.getParentId());
					MibeTixPreviewActivity.launchWithAccount(PhotoPreviewActivity.this,account);
					break;
				case 4://阿姨记录
					// The aunt and personal-record screens expect lists, so the single record
					// found is wrapped in a one-element list; when the lookup finds nothing, no
					// screen is opened.
					AuntNote auntNote = AuntDao.queryNoteById(resource.getParentId());
					if (auntNote!=null){
						ArrayList<AuntNote> auntNotes= new ArrayList<>(Arrays.asList(auntNote));
						AuntPreviewActivity.startPreview(PhotoPreviewActivity.this,auntNotes,false);
					}
					break;
				case 7://个人档案
					PersonalMessage personalMessage = PersonalRecordDao.queryMessageById(resource.getParentId());
					if (personalMessage!=null){
						ArrayList<PersonalMessage> temp = new ArrayList<>();
						temp.add(personalMessage);
						YjPersonalPreviewCardActivity.startWithMessages(temp,PhotoPreviewActivity.this);
					}
					break;
			}
			// Runs after any of the cases above, including when nothing was opened, so the preview
			// always closes on this path.
			PhotoPreviewActivity.this.finish();
		}
	}

	/**
	 * Takes the entry out of the pager first and changes the database only if the pager really
	 * held it. Then, by resource type (the parent record) and kind (1 image, 2 video), it removes
	 * the file's row, takes the file out of the parent's list and HTML, saves the parent and
	 * starts the matching sync. Afterwards it refreshes the buttons for the page now shown, or
	 * closes when the list is empty. The album branch and the resource branch repeat the same
	 * per-type steps with small differences.
	 */
	private void deleteCurrentResource(DialogInterface dialog, int which) {
		if ( pagerAdapter.isAlbumMode() ){
			// In album mode the resource comes from the activity's currentFragment, which
			// updateDeleteButton set.
			Resource resource = currentFragment.getResource();
			// Album entries are matched by photo id and type, so the same id under a different
			// type is not removed.
			boolean removeResource = pagerAdapter.removeResource(resource); // 删除(内存数据)一条资源
			if ( removeResource ){
				int resourceType = resource.getType();
				switch ( resourceType ){
					case 1:// 便笺
						if ( resource.getKind() == 1 ){
							// Removes the album row for this note image before the note itself is
							// edited; the arguments follow the (id, type, kind) pattern.
							personalDao.delete(resource.getId(),1,1);
							Notes_Image notes_image = notesImageDao.getImageById(resource.getId());
							Notes notes = notesDao.findById(notes_image.getNotesId());
							// A missing note ends the whole method here, so the button refresh and
							// finish steps at the end do not run.
							if (notes == null) {
								return;
							}
							// Drops every list entry whose client file name equals the deleted
							// image's, so the saved note no longer lists it.
							ArrayList<Notes_Image> li = notes.getListImage();
							for (int i = 0; i < li.size(); i++) {
								Notes_Image i2 = li.get(i);
								if (i2.getClientFileName().equals(notes_image.getClientFileName()))
									li.remove(i2);
							}
							notesImageDao.deleteImage(notes_image);
							notes.setListImage(li);
							String html = notes.getWebHtmlContent();
							// Removes the cimg block that carries the file name. The lookahead
							// makes the match start at a cimg tag with no later cimg on the same
							// line; for example, on the line <cimg>a.jpg</cimg> with file a.jpg
							// the whole block is replaced by an empty string.
							String patString = "<cimg(?!.*<cimg).*" + notes_image.getClientFileName() + ".*?</cimg>";
							if ((html != null) && (html.length() > 0)) {
								html = html.replaceAll(patString, "");
							}
							notes.setWebHtmlContent(html);
							// The stored note is read before notesDao.update writes the edited
							// one, so oldNote and curNote can be put in the cache side by side.
							Notes oldNote = notesDao.findById(notes.getNotesID());
							if (notesDao.update(notes)) {
								// A server id above 0 means the note already exists on the server,
								// so an update sync starts; otherwise the note goes through the
								// add sync. The service calls take only the context, so the note
								// objects reach them only through the WeakReferenceCache keys.
								if (notes.getSID() > 0) {
									WeakReferenceCache.getInstance().put("curNote",
											notes);
									WeakReferenceCache.getInstance().put("oldNote",
											oldNote);
									DataOperateIntentService
											.startNotesUpdate(PhotoPreviewActivity.this);
								} else {
									WeakReferenceCache.getInstance().put("note",
											notes);
									DataOperateIntentService
											.startNotesAdd(PhotoPreviewActivity.this);
								}
							}

							// Posted even when the update fails, so listeners refresh in either
							// case.
							EventBus.getDefault().post("event_home_fragment_refresh");
						} else {
							personalDao.delete(resource.getId(),1,2);
							// The video path mirrors the image path: it looks up the Notes_Video
							// row, trims the note's video list and strips the matching cvideo
							// block.
							Notes_Video increaseVideo = notesVideoDao
									.findByVideoId(resource.getId());
							Notes notes = notesDao.findById(increaseVideo
									.getNotesId());
							if (notes == null) {
								return;
							}
							List<Notes_Video> li = notes.getListVideo();
							for (int i = 0; i < li.size(); i++) {
								Notes_Video i2 = li.get(i);
								if (i2.getClientFileName().equals(increaseVideo.getClientFileName()))
									li.remove(i2);
							}
							notesVideoDao.deleteByVideoId(resource.getId());
							notes.setListVideo(li);
							// Unlike the image path, the null check here skips setWebHtmlContent
							// entirely, so the HTML is left as it was.
							if (notes.getWebHtmlContent() != null) {
								notes.setWebHtmlContent(notes.getWebHtmlContent().replaceAll("<cvideo(?!.*<cvideo).*"
														+ increaseVideo.getClientFileName() + ".*?</cvideo>",""));
							}
							Notes oldNote = notesDao.findById(notes.getNotesID());
							if (notesDao.update(notes)) {
								if (notes.getSID() > 0) {
									WeakReferenceCache.getInstance().put("curNote",
											notes);
									WeakReferenceCache.getInstance().put("oldNote",
											oldNote);
									DataOperateIntentService
											.startNotesUpdate(PhotoPreviewActivity.this);
								} else {
									WeakReferenceCache.getInstance().put("note",
											notes);
									DataOperateIntentService
											.startNotesAdd(PhotoPreviewActivity.this);
								}
							}

							EventBus.getDefault().post("event_home_fragment_refresh");
						}
						break;
					case 2:// 日记
						if ( resource.getKind() == 1 ){
							// Diary images follow the note steps, but the parent is a Diary, the
							// cache keys are curDiary/oldDiary or addDiary, and the event posted
							// is "diary_photo".
							personalDao.delete(resource.getId(),2,1);
							Diary_Image diary_image = diaryImageDao.getImage(resource.getId());
							Diary diary = diaryDao.getById(diary_image.getDiaryId());
							// Entries are removed by index while i still advances; this runs
							// before diaryImageDao.deleteImage and before the trimmed list is set
							// back on the diary.
							List<Diary_Image> li2 = diary.getListImage();
							for (int i = 0; i < li2.size(); i++) {
								if (li2.get(i).getClientFileName().equals(diary_image.getClientFileName())) {
									li2.remove(i);
								}
							}
							diaryImageDao.deleteImage(resource.getId());
							diary.setListImage(li2);
							// Unlike the note path, the diary HTML is passed to replaceAll without
							// a null check.
							diary.setWebHtmlContent(diary.getWebHtmlContent().replaceAll("<cimg(?!.*<cimg).*"+
														diary_image.getClientFileName() + ".*?</cimg>",""));

							// Read before diaryDao.update so the cache holds the row as it was
							// stored alongside the edited diary.
							Diary oldDiary = diaryDao.getById(diary.getDiaryId());
							if(diaryDao.update(diary)){
								if(diary.getSID() > 0){
									WeakReferenceCache.getInstance().put("curDiary",diary);
									WeakReferenceCache.getInstance().put("oldDiary",oldDiary);
									DataOperateIntentService.startDiaryUpdate(this);
								}else{
									WeakReferenceCache.getInstance().put("addDiary",diary);
									DataOperateIntentService.startDiaryAdd(this);
								}
							}

							EventBus.getDefault().post("diary_photo");
						} else {
							// Diary video: the same steps as the diary image branch, using the
							// video list and a cvideo block.
							personalDao.delete(resource.getId(),2,2);
							Diary_Video diary_video = diaryVideoDao.queryByVideoId(resource.getId());
							Diary diary = diaryDao.getById(diary_video.getDiaryId());
							List<Diary_Video> li2 = diary.getListVideo();
							for (int i = 0; i < li2.size(); i++) {
								if (li2.get(i).getClientFileName().equals(diary_video.getClientFileName())) {
									li2.remove(i);
								}
							}
							diaryVideoDao.deleteByVideoId(resource.getId());
							diary.setListVideo(li2);
							diary.setWebHtmlContent(diary.getWebHtmlContent().replaceAll(
											"<cvideo(?!.*<cvideo).*" + diary_video.getClientFileName() + ".*?</cvideo>",""));
							Diary oldDiary = diaryDao.getById(diary.getDiaryId());
							if(diaryDao.update(diary)){
								if(diary.getSID() > 0){
									WeakReferenceCache.getInstance().put("curDiary",diary);
									WeakReferenceCache.getInstance().put("oldDiary",oldDiary);
									DataOperateIntentService.startDiaryUpdate(this);
								}else{
									WeakReferenceCache.getInstance().put("addDiary",diary);
									DataOperateIntentService.startDiaryAdd(this);
								}
							}

							EventBus.getDefault().post("diary_photo");
						}
						break;
					case 3:// 速记图片
						if ( resource.getKind() == 1 ){
							// Only MibeTix images (kind 1) change stored data; for kind 2 this
							// case does nothing after the pager removal.
							personalDao.delete(resource.getId(),3,1);
							MibeTix_Image mibeTix_image = mibeTixImageDao
									.getByImageId(resource.getId());
							MibeTix mibeTix = mibeTixDao
									.findById(mibeTix_image.getMibeTixId());
							List<MibeTix_Image> list = mibeTix.getListImage();
							for (int i = 0; i < list.size(); i++) {
								if (list.get(i).getClientFileName()
										.equals(mibeTix_image.getClientFileName()))
									list.remove(i);
							}
							mibeTixImageDao.deleteByImageId(resource.getId());
							mibeTix.setListImage(list);
							// The MibeTix object goes straight to the service call instead of
							// through WeakReferenceCache, using the update call when the server id
							// is above 0 and the add call otherwise.
							boolean isSuccess = mibeTixDao.update(mibeTix);
							if (isSuccess) {
								if (mibeTix.getSID() > 0) {
									DataOperateIntentService.updateMibeTix(PhotoPreviewActivity.this, mibeTix);
								} else {
									DataOperateIntentService.startMibeTixAdd(PhotoPreviewActivity.this, mibeTix);
								}
							}
							// Posted whether or not the update succeeded.
							EventBus.getDefault().post("event_fast_account_list_refresh");
						}
						break;
					case 4:// 阿姨记录
						// The note, with its image reference cleared, is stored (its image
						// flagged deleted) and handed to the sync service.
						if ( resource.getKind() == 1 ){
							personalDao.delete(resource.getId(),4,1);
							AuntNote auntNote = AuntDao.queryNoteById(resource.getParentId());
							auntNote.setAuntNoteImage(null);
							AuntDao.updateNote(auntNote);
							DataOperateIntentService.startAuntNoteListUpdate(PhotoPreviewActivity.this, auntNote);
							EventBus.getDefault().post(new ValueHolder(2));
						}
						break;
					case 5://物品资料
						// The bean is read before markDeleted so it can still be handed to the
						// delete sync once the row is flagged.
						MaterialBean materialBean = MaterialDao.findById(resource.getId());
						if (MaterialDao.markDeleted(resource.getId())){
							DataOperateIntentService.startMaterialDelete(PhotoPreviewActivity.this, materialBean);
						}
						break;
					case 7://个人档案
						// Set to true only when a matching file was actually taken out of the
						// personal record; only then is the record saved and synced.
						boolean deleteResource = false;
						PersonalMessage personalMessage = PersonalRecordDao.queryMessageById(resource.getParentId());
						if (personalMessage!=null){
							List<PersonalResource> personalResources = personalMessage.getPersonalResources();
							List<PersonalChildDetail> personalChildDetails = personalMessage.getPersonalChildDetails();
							// Direct resources are searched first. Child details are searched only
							// when the resource list is null or empty, so a record with both never
							// has its children checked.
							if ( CollectionUtils.isNotEmpty(personalResources) ){
								for (Iterator<PersonalResource> iterator = personalResources.iterator(); iterator.hasNext(); ) {
									PersonalResource existResource = iterator.next();
									if ( resource.getId() == existResource.getId() ){
										iterator.remove();
										deleteResource = true;
										break;
									}
								}
							}else if ( CollectionUtils.isNotEmpty(personalChildDetails) ){
								for (PersonalChildDetail existResource : personalChildDetails) {
									// Each child detail holds at most one resource; the match
									// clears that slot and keeps the child entry itself.
									if ( existResource!=null && existResource.getPersonalResource()!=null && existResource.getPersonalResource().getId() == resource.getId() ){
										existResource.setPersonalResource(null);
										deleteResource = true;
										break;
									}
								}
							}
							if ( deleteResource ){
								// Stamps the edit time in milliseconds before saving, so the sync
								// carries the change time.
								personalMessage.setModifyTime(System.currentTimeMillis());//修改时间
								// The sync starts only when the update reports more than 0 rows
								// changed.
								int i = PersonalRecordDao.updatePersonalMessage(personalMessage);
								if ( i > 0 ){
									DataOperateIntentService.startPersonalMessageUpdate(PhotoPreviewActivity.this, personalMessage);
								}
							}
						}
						break;
				}
				// Posted after any type that was removed from the pager, including types with no
				// matching case.
				EventBus.getDefault().post(new TagHolder(1));
			}
			// The album list left after removal decides what happens next: a non-empty list
			// refreshes the buttons for the page the adapter now marks as current, and an empty
			// list closes the preview.
			if ( pagerAdapter.getAlbums().size() > 0 ){
				updateDeleteButton(pagerAdapter.getCurrentFragment());
			} else {
				PhotoPreviewActivity.this.finish();
			}
		} else {
			// In Resource-list mode the resource is read from the adapter's current fragment,
			// while removal uses the activity's currentFragment; entries are matched by client
			// file name, not by id.
			Resource resource = pagerAdapter.getCurrentFragment().getResource();
			boolean removeResource = pagerAdapter.removeResource(currentFragment.getResource());
			if ( removeResource ){
				int clientType = resource.getType() ;
				switch ( clientType ){
					case 1://便笺
						if ( resource.getKind() == 1 ){
							personalDao.delete(resource.getId(),1,1);
							Notes_Image notes_image = notesImageDao.getImageById(resource.getId());
							Notes notes = notesDao.findById(notes_image.getNotesId());
							if (notes == null) {
								return;
							}
							ArrayList<Notes_Image> li = notes.getListImage();
							for (int i = 0; i < li.size(); i++) {
								Notes_Image i2 = li.get(i);
								if (i2.getClientFileName().equals(notes_image.getClientFileName()))
									li.remove(i2);
							}
							notesImageDao.deleteImage(notes_image);
							notes.setListImage(li);
							String html = notes.getWebHtmlContent();
							String patString = "<cimg(?!.*<cimg).*" + notes_image.getClientFileName() + ".*?</cimg>";
							if ((html != null) && (html.length() > 0)) {
								html = html.replaceAll(patString, "");
							}
							notes.setWebHtmlContent(html);
							Notes oldNote = notesDao.findById(notes.getNotesID());
							if (notesDao.update(notes)) {
								if (notes.getSID() > 0) {
									WeakReferenceCache.getInstance().put("curNote",
											notes);
									WeakReferenceCache.getInstance().put("oldNote",
											oldNote);
									DataOperateIntentService
											.startNotesUpdate(PhotoPreviewActivity.this);
								} else {
									WeakReferenceCache.getInstance().put("note",
											notes);
									DataOperateIntentService
											.startNotesAdd(PhotoPreviewActivity.this);
								}
							}

							EventBus.getDefault().post("event_home_fragment_refresh");
						} else {
							personalDao.delete(resource.getId(),1,2);
							Notes_Video increaseVideo = notesVideoDao
									.findByVideoId(resource.getId());
							Notes notes = notesDao.findById(increaseVideo
									.getNotesId());
							if (notes == null) {
								return;
							}
							List<Notes_Video> li = notes.getListVideo();
							for (int i = 0; i < li.size(); i++) {
								Notes_Video i2 = li.get(i);
								if (i2.getClientFileName().equals(increaseVideo.getClientFileName()))
									li.remove(i2);
							}
							notesVideoDao.deleteByVideoId(resource.getId());
							notes.setListVideo(li);
							if (notes.getWebHtmlContent() != null) {
								notes.setWebHtmlContent(notes.getWebHtmlContent().replaceAll("<cvideo(?!.*<cvideo).*"
														+ increaseVideo.getClientFileName() + ".*?</cvideo>",""));
							}
							Notes oldNote = notesDao.findById(notes.getNotesID());
							if (notesDao.update(notes)) {
								if (notes.getSID() > 0) {
									WeakReferenceCache.getInstance().put("curNote",
											notes);
									WeakReferenceCache.getInstance().put("oldNote",
											oldNote);
									DataOperateIntentService
											.startNotesUpdate(PhotoPreviewActivity.this);
								} else {
									WeakReferenceCache.getInstance().put("note",
											notes);
									DataOperateIntentService
											.startNotesAdd(PhotoPreviewActivity.this);
								}
							}

							EventBus.getDefault().post("event_home_fragment_refresh");
						}
						break;
					case 2:// 日记
						if ( resource.getKind() == 1 ){
							personalDao.delete(resource.getId(),2,1);
							Diary_Image diary_image = diaryImageDao.getImage(resource.getId());
							Diary diary = diaryDao.getById(diary_image.getDiaryId());
							List<Diary_Image> li2 = diary.getListImage();
							for (int i = 0; i < li2.size(); i++) {
								if (li2.get(i).getClientFileName().equals(diary_image.getClientFileName())) {
									li2.remove(i);
								}
							}
							diaryImageDao.deleteImage(resource.getId());
							diary.setListImage(li2);
							diary.setWebHtmlContent(diary.getWebHtmlContent().replaceAll("<cimg(?!.*<cimg).*"+
														diary_image.getClientFileName() + ".*?</cimg>",""));

							Diary oldDiary = diaryDao.getById(diary.getDiaryId());
							if(diaryDao.update(diary)){
								if(diary.getSID() > 0){
									WeakReferenceCache.getInstance().put("curDiary",diary);
									WeakReferenceCache.getInstance().put("oldDiary",oldDiary);
									DataOperateIntentService.startDiaryUpdate(this);
								}else{
									WeakReferenceCache.getInstance().put("addDiary",diary);
									DataOperateIntentService.startDiaryAdd(this);
								}
							}

							EventBus.getDefault().post("diary_photo");
						} else {
							personalDao.delete(resource.getId(),2,2);
							Diary_Video diary_video = diaryVideoDao.queryByVideoId(resource.getId());
							Diary diary = diaryDao.getById(diary_video.getDiaryId());
							List<Diary_Video> li2 = diary.getListVideo();
							for (int i = 0; i < li2.size(); i++) {
								if (li2.get(i).getClientFileName().equals(diary_video.getClientFileName())) {
									li2.remove(i);
								}
							}
							diaryVideoDao.deleteByVideoId(resource.getId());
							diary.setListVideo(li2);
							diary.setWebHtmlContent(diary.getWebHtmlContent().replaceAll(
											"<cvideo(?!.*<cvideo).*" + diary_video.getClientFileName() + ".*?</cvideo>",""));
							Diary oldDiary = diaryDao.getById(diary.getDiaryId());
							if(diaryDao.update(diary)){
								if(diary.getSID() > 0){
									WeakReferenceCache.getInstance().put("curDiary",diary);
									WeakReferenceCache.getInstance().put("oldDiary",oldDiary);
									DataOperateIntentService.startDiaryUpdate(this);
								}else{
									WeakReferenceCache.getInstance().put("addDiary",diary);
									DataOperateIntentService.startDiaryAdd(this);
								}
							}

							EventBus.getDefault().post("diary_photo");
						}
						break;
					case 3://速记
						if ( resource.getKind() == 1 ){
							personalDao.delete(resource.getId(),3,1);
							MibeTix_Image mibeTix_image = mibeTixImageDao
									.getByImageId(resource.getId());
							MibeTix mibeTix = mibeTixDao
									.findById(mibeTix_image.getMibeTixId());
							List<MibeTix_Image> list = mibeTix.getListImage();
							for (int i = 0; i < list.size(); i++) {
								if (list.get(i).getClientFileName()
										.equals(mibeTix_image.getClientFileName()))
									list.remove(i);
							}
							mibeTixImageDao.deleteByImageId(resource.getId());
							mibeTix.setListImage(list);
							boolean isSuccess = mibeTixDao.update(mibeTix);
							if (isSuccess) {
								if (mibeTix.getSID() > 0) {
									DataOperateIntentService.updateMibeTix(PhotoPreviewActivity.this, mibeTix);
								} else {
									DataOperateIntentService.startMibeTixAdd(PhotoPreviewActivity.this, mibeTix);
								}
							}
							EventBus.getDefault().post("event_fast_account_list_refresh");
						}
						break;
					case 4:// 阿姨记录
						if ( resource.getKind() == 1 ){
							personalDao.delete(resource.getId(),4,1);
							AuntNote auntNote = AuntDao.queryNoteById(resource.getParentId());
							auntNote.setAuntNoteImage(null);
							AuntDao.updateNote(auntNote);
							DataOperateIntentService.startAuntNoteListUpdate(PhotoPreviewActivity.this, auntNote);
							EventBus.getDefault().post(new ValueHolder(2));
						}
						break;
					case 5://物品资料
						MaterialBean materialBean = MaterialDao.findById(resource.getId());
						if (MaterialDao.markDeleted(resource.getId())){
							// Same material delete as the album branch, but this mode also posts
							// TagHolder(2) whether or not markDeleted succeeded.
							DataOperateIntentService.startMaterialDelete(PhotoPreviewActivity.this, materialBean);
						}
						EventBus.getDefault().post(new TagHolder(2));
						break;
					case 6:// cover
						// Type 6 exists only in this mode: its PictureItem row is deleted with a
						// DBFlow query by id, then TagHolder 9 and 8 are posted.
						SQLite.delete().from(PictureItem.class).where(PictureItemTable.ID.eq(resource.getId())).execute();
						EventBus.getDefault().post(new TagHolder(9));
						EventBus.getDefault().post(new TagHolder(8));
						break;
					case 7:// 个人档案
						boolean deleteResource = false;
						PersonalMessage personalMessage = PersonalRecordDao.queryMessageById(resource.getParentId());
						if (personalMessage!=null){
							List<PersonalResource> personalResources = personalMessage.getPersonalResources();
							List<PersonalChildDetail> personalChildDetails = personalMessage.getPersonalChildDetails();
							if ( CollectionUtils.isNotEmpty(personalResources) ){
								for (Iterator<PersonalResource> iterator = personalResources.iterator(); iterator.hasNext(); ) {
									PersonalResource existResource = iterator.next();
									if ( resource.getId() == existResource.getId() ){
										iterator.remove();
										deleteResource = true;
										break;
									}
								}
							}else if ( CollectionUtils.isNotEmpty(personalChildDetails) ){
								for (PersonalChildDetail existResource : personalChildDetails) {
									if ( existResource!=null && existResource.getPersonalResource()!=null && existResource.getPersonalResource().getId() == resource.getId() ){
										existResource.setPersonalResource(null);
										deleteResource = true;
										break;
									}
								}
							}
							if ( deleteResource ){
								personalMessage.setModifyTime(System.currentTimeMillis());//修改时间
								int i = PersonalRecordDao.updatePersonalMessage(personalMessage);
								if ( i > 0 ){
									DataOperateIntentService.startPersonalMessageUpdate(PhotoPreviewActivity.this, personalMessage);
								}
							}
						}
						break;
				}
			}
			// The remaining list is posted as a ResourceListEvent even when it is empty, so
			// listeners always get the new list before this screen may close.
			List<Resource> resources = pagerAdapter.getResources();
			EventBus.getDefault().post(new ResourceListEvent(resources));
			if ( CollectionUtils.isNotEmpty(resources) ){
				updateDeleteButton(pagerAdapter.getCurrentFragment());
			} else {
				PhotoPreviewActivity.this.finish();
			}
		}
	}

	/**
	 * Shares the current file: if a readable local copy is found it goes as a content uri;
	 * otherwise a server link goes as plain text. The path is built from FileUtils.getResourceDir
	 * and ApiConfig.baseUrl.
	 */
	private void shareCurrentResource() {
		Intent share = new Intent(Intent.ACTION_SEND);
		String resourceDir = FileUtils.getResourceDir();
		String targetPath = resourceDir + File.separator;
		Resource resource = currentFragment.getResource();
		// For images (kind 1) the branches below are tried in order. A named but unreadable local
		// file leads to the server preview. An unreadable client original leads to the server
		// original. Otherwise, when the local name is empty, the local client original is used.
		// When the local file is readable, none of them applies and that local file is shared.
		if ( resource.getKind() == 1 ){
			String fileName = resource.getLocalFileName(); // 本地文件
			// Example: localFileName "a_l.jpg" exists but cannot be read, so the path becomes
			// baseUrl + separator + serverPreview.
			if ( !TextUtils.isEmpty(fileName) && !FileUtils.isFileReadable(targetPath + fileName) ){
				targetPath = ApiConfig.baseUrl + File.separator; // 远程服务器
				fileName = resource.getServerPreview();
			} else if ( !FileUtils.isFileReadable(targetPath + resource.getClientFileName()) ){
				targetPath = ApiConfig.baseUrl + File.separator; // 远程服务器原件
				fileName = resource.getServerFileName();
			} else if ( TextUtils.isEmpty(fileName) || !FileUtils.isFileReadable(targetPath + fileName) ){
				targetPath = FileUtils.getResourceDir() + File.separator; // 本地原件
				fileName = resource.getClientFileName();
			}
			// The chosen directory and file name are joined here, giving either a local path or a
			// server address.
			targetPath += fileName;
			// A server link gets no file uri (FileProvider refuses paths outside its folders).
			Uri uri = targetPath.startsWith("http") ? null : FileUtils.getUriForFile(getApplicationContext(), new File(targetPath));
			// The http test relies on baseUrl starting with "http"; in that case the share is text
			// carrying the link.
			if ( targetPath.startsWith("http") ) {
				share.setType("text/plain");

				share.putExtra(Intent.EXTRA_TEXT, "【逸记】图片分享：" + targetPath);
				// Shows a login reminder when the user is not logged in, but the chooser below
				// still opens.
				if(!UserSession.isLoggedIn()){
					ToastUtils.showText(this,"请登录后在试",Toast.LENGTH_SHORT);
				}
			} else {
				share.setType("image/*");
				share.putExtra(Intent.EXTRA_STREAM, uri);
			}
			share.putExtra(Intent.EXTRA_STREAM, uri);
		} else if ( resource.getKind() == 2 ){
			// Videos use only two sources: the local client original when it is readable,
			// otherwise the server original.
			String fileName = resource.getClientFileName(); // 本地原件
			if ( !FileUtils.isFileReadable(targetPath + resource.getClientFileName()) ){
				targetPath = ApiConfig.baseUrl + File.separator; // 远程服务器原件
				fileName = resource.getServerFileName();
			}
			targetPath += fileName;
			// A server link gets no file uri (FileProvider refuses paths outside its folders).
			Uri uri = targetPath.startsWith("http") ? null : FileUtils.getUriForFile(getApplicationContext(), new File(targetPath));
			if ( targetPath.startsWith("http") ) {
				share.setType("text/plain");

				share.putExtra(Intent.EXTRA_TEXT, "【逸记】视频分享：" + targetPath);
				if(!UserSession.isLoggedIn()){
					ToastUtils.showText(this,"请登录后在试",Toast.LENGTH_SHORT);
				}
			} else {
				share.setType("video/*");
				share.putExtra(Intent.EXTRA_STREAM, uri);
			}
		}
		// Wraps the share Intent in a system chooser so the user picks the target app.
		startActivity(Intent.createChooser(share, "分享到"));
	}

	/**
	 * Builds the DAOs that convertAlbum, the delete branches and updateDeleteButton depend on,
	 * then takes the list waiting in the static field. The static field is cleared before the list
	 * is handed over, so a later launch cannot reuse it; with no list waiting, the screen finishes
	 * at once.
	 */
	private void initData() {
		notesDao = new NotesDao();
		mibeTixDao = new MibeTixDao();
		diaryDao = new DiaryDao();
		notesVideoDao = new NotesVideoDao();
		notesImageDao = new NotesImageDao();
		diaryVideoDao = new DiaryVideoDao();
		diaryImageDao = new DiaryImageDao();
		mibeTixImageDao = new MibeTixImageDao();
		personalDao = new PhotoAlbumDao();
		auntNoteImageDao = new MibeTixVideoDao();

		Intent intent = getIntent();
		if ( intent!=null ) {
			displayPosition = intent.getIntExtra("display_position", 0);
			// Albums are checked before resources, matching the precedence in the adapter's
			// isAlbumMode.
			if ( albumList!=null ){
				ArrayList<PhotoAlbum> tempList = albumList;
				albumList = null;
				pagerAdapter.setAlbums(tempList);
				// Set after the adapter has the data, so the requested page exists.
				mPhotoPreviewPager.setCurrentItem(displayPosition);
			}else if ( resourceList!=null ){
				ArrayList<Resource> tempList = resourceList;
				resourceList = null;
				pagerAdapter.setResources(tempList);
				mPhotoPreviewPager.setCurrentItem(displayPosition);
			}else {
				finish();
			}
		}
	}

	/**
	 * When both bars are hidden they fade in, top over 500 and bottom over 800; in every other
	 * state, including only one bar showing, both fade out over 500.
	 */
	void toggleBars() {
		if ( mTopBarView.getVisibility()==View.GONE && mBottomBarView.getVisibility()==View.GONE ){
			ViewFadeUtils.showForDuration(mTopBarView, 500);
			ViewFadeUtils.showForDuration(mBottomBarView, 800);
		} else {
			ViewFadeUtils.hideForDuration(mTopBarView, 500);
			ViewFadeUtils.hideForDuration(mBottomBarView, 500);
		}
	}

	/**
	 * Called by each fragment through its visibility listener and again after a delete. It updates
	 * currentFragment before touching the buttons, so the later actions target the page the user
	 * sees.
	 */
	void updateDeleteButton(PhotoPreviewFragment fragment){
		currentFragment = fragment;
		Resource resource = fragment.getResource();
		int resourceType = resource.getType();
		// The detail button is hidden for type 5 even when the caller asked to show it.
		findViewById(R.id.action_detail).setVisibility((( resourceType!=5) && getIntent().getBooleanExtra("show_button_detail",true))?
					View.VISIBLE : View.GONE);
		// Only note and diary images are checked here. Videos and other types keep the delete
		// button's current visibility.
		if ( resource.getKind() == 1 ){
			if ( resource.getType() == 2 ){
				Diary_Image diary_image = diaryImageDao.getImage(resource.getId());
				Diary diay = diaryDao.getById(diary_image.getDiaryId());
				if (diay!=null){
					String html = diay.getWebHtmlContent();
					// An empty HTML body returns early and leaves the delete button as it was for
					// the previous page.
					if (TextUtils.isEmpty(html)) return;
					// Finds an img tag that names this file before reaching imgLayoutClick or the
					// tag end, then contains imgLayoutClick. For example, <img src="a.jpg"
					// onclick="imgLayoutClick(1)"> matches for a.jpg. The file name goes into the
					// pattern as regex text.
					Pattern pic_zoom_pattern = Pattern.compile("<img((?!<img).)*?" + diary_image.getClientFileName()
							+ "((?!(imgLayoutClick|\">)).)*?" + "imgLayoutClick.*?\">");
					Matcher pic_zoom_matcher = pic_zoom_pattern.matcher(html);
					// A match hides the delete button; otherwise the showDelete extra decides.
					if (pic_zoom_matcher.find()){
						findViewById(R.id.action_delete_photo).setVisibility(View.GONE);//删除
					}else {
						findViewById(R.id.action_delete_photo).setVisibility(getIntent().getBooleanExtra("showDelete",true) ? View.VISIBLE : View.GONE);//删除
					}
				}
			}else if ( resource.getType() == 1 ){
				Notes_Image notes_image = notesImageDao.getImageById(resource.getId());
				Notes notes = notesDao.findById(notes_image.getNotesId());
				if (notes!=null){
					String html = notes.getWebHtmlContent();
					if (TextUtils.isEmpty(html)) return;
					Pattern pic_zoom_pattern = Pattern.compile("<img((?!<img).)*?" + notes_image.getClientFileName()
							+ "((?!(imgLayoutClick|\">)).)*?" + "imgLayoutClick.*?\">");
					Matcher pic_zoom_matcher = pic_zoom_pattern.matcher(html);
					if (pic_zoom_matcher.find()){
						findViewById(R.id.action_delete_photo).setVisibility(View.GONE);//删除
					}else {
						findViewById(R.id.action_delete_photo).setVisibility(getIntent().getBooleanExtra("showDelete",true) ? View.VISIBLE : View.GONE);//删除
					}
				}
			}
		}
	}

	/**
	 * Binds the views, sets each action's visibility from the launch extras (default true), then
	 * builds the pager and loads the data in that order. action_detail may be hidden again later
	 * by updateDeleteButton.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_preview);
		ButterKnife.bind(this);
		findViewById(R.id.action_source_photo).setVisibility(getIntent().getBooleanExtra("download2Local",true) ?
				View.VISIBLE : View.GONE);//原图
		findViewById(R.id.action_detail).setVisibility(getIntent().getBooleanExtra("show_button_detail",true) ?
				View.VISIBLE : View.GONE);//详情
		findViewById(R.id.action_delete_photo).setVisibility(getIntent().getBooleanExtra("showDelete",true) ?
				View.VISIBLE : View.GONE);//删除
		findViewById(R.id.action_share_more).setVisibility(getIntent().getBooleanExtra("showShare",true) ?//分享
				View.VISIBLE : View.GONE);
		initPager();
		initData();
	}

	/**
	 * Clears both static handoff fields so a list is not left behind after the screen is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
        resourceList = null;
        albumList = null;
	}

    /**
     * Ends the StatService page timing started in onResume; the page name must match the one in
     * onResume.
     */
    @Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "相册预览界面");
	}

	/**
	 * Starts StatService page timing under the same page name that onPause ends.
	 */
	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(this, "相册预览界面");
	}

	/**
	 * Holds either Resource items or PhotoAlbum rows, never both, because each setter clears the
	 * other list. PhotoAlbum rows are turned into Resource objects only when their page is
	 * created. getItemPosition returns POSITION_NONE, so every notifyDataSetChanged rebuilds all
	 * fragments from the current lists.
	 */
	private class PreviewPagerAdapter extends FragmentStatePagerAdapter {

		private List<Resource> resources;
		private List<PhotoAlbum> albums;
		/**
		 * The fragment the pager last made primary, set in setPrimaryItem; it can differ briefly
		 * from the activity's currentFragment.
		 */
		PhotoPreviewFragment currentFragment;

		PreviewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Setting resources clears albums so that isAlbumMode and getItem pick the resource path.
		 */
		void setResources( List<Resource> resources ) {
			this.resources = resources;
			this.albums = null;
			notifyDataSetChanged();
		}

		List<Resource> getResources(){
			return resources;
		}

		void setAlbums( List<PhotoAlbum> albums ) {
			this.albums = albums;
			this.resources = null;
			notifyDataSetChanged();
		}

		List<PhotoAlbum> getAlbums(){
			return albums;
		}

		PhotoPreviewFragment getCurrentFragment(){
			return currentFragment;
		}

		/**
		 * Resources win when both lists are non-empty; a null or empty list gives 0 pages.
		 */
		@Override
		public int getCount() {
			if (resources!= null&&resources.size()>0)
				return resources.size();
			else if (albums!= null&&albums.size()>0)
				return albums.size();
			else
				return 0;
		}

		@Override
		public Fragment getItem( int position ) {
			// A non-null resources list, even an empty one, takes this path; otherwise the album
			// at position is converted by convertAlbum, which reads the database on every page
			// creation.
			if (resources!= null)
				return PhotoPreviewFragment.newInstance(resources.get(position))
						.setViewClickListener(this::onTopBarClick)
						.setVisibilityListener(PhotoPreviewActivity.this::updateDeleteButton);
			return PhotoPreviewFragment.newInstance(convertAlbum(albums.get(position)))
					.setViewClickListener(this::onBottomBarClick)
					.setVisibilityListener(PhotoPreviewActivity.this::updateDeleteButton);
		}

		/**
		 * True only when albums holds at least one row, so an emptied album list no longer counts
		 * as album mode.
		 */
		boolean isAlbumMode(){
			return getAlbums() !=null && getAlbums().size() > 0;
		}

		/**
		 * POSITION_NONE makes the pager drop and rebuild every page after a change, so a deleted
		 * item's fragment cannot linger.
		 */
		@Override
		public int getItemPosition( Object object ) {
			return POSITION_NONE;
		}

		@Override
		public void setPrimaryItem( ViewGroup container, int position, Object object ) {
			// Keeps the fragment the pager reports as primary; deleteCurrentResource reads it
			// through getCurrentFragment.
			currentFragment = (PhotoPreviewFragment)object;
			super.setPrimaryItem(container, position, object);
		}

		/**
		 * Both click handlers only toggle the bars; they differ only in which list mode registers
		 * them.
		 */
		private void onTopBarClick( View view ) {
			toggleBars();
		}

		private void onBottomBarClick( View view ) {
			toggleBars();
		}

		/**
		 * Removes every entry matching the resource and reports whether any was removed. Albums
		 * match on both id and type; resources match on client file name. The pager is notified
		 * only when entries remain, and the activity closes when none are left.
		 */
		boolean removeResource( Resource resource ){
			boolean removed = false;
			if ( isAlbumMode() ){// 相册模式
				for (Iterator<PhotoAlbum> iterator = albums.iterator(); iterator.hasNext(); ) {
					PhotoAlbum next = iterator.next();
					if ( resource.getId()==next.getPhotoId() && resource.getType()==next.getType() ){// 比较资源id和类型
						iterator.remove();
						removed = true;
					}
				}
				if ( removed && albums.size()>0 ){
					notifyDataSetChanged();
				}
			} else {
				for (Iterator<Resource> iterator = resources.iterator(); iterator.hasNext(); ) {
					Resource next = iterator.next();
					if ( resource.getClientFileName().equals(next.getClientFileName()) ){// 比较文件名
						iterator.remove();
						removed = true;
					}
				}
				if ( removed && resources.size()>0 ){
					notifyDataSetChanged();
				}
			}
			return removed;

		}

		/**
		 * Builds a Resource from the stored media row a PhotoAlbum points to. getResourceType
		 * picks image (1) or video (2), getType picks the parent record kind, and getPhotoId is
		 * the media row's id. It copies file names, size, position and times. An unmatched
		 * combination returns null.
		 */
		Resource convertAlbum(PhotoAlbum photoAlbum) {
			int tempType = photoAlbum.getType();
			int id = photoAlbum.getPhotoId();
			int clientType = photoAlbum.getResourceType();
			switch (clientType) {
				case 1:// 图片
					switch (tempType) {
						case 1://便笺
							Notes_Image notes_image = notesImageDao.getImageById(id);
							Resource note_resource = new Resource();
							note_resource.setKind(1);
							note_resource.setType(1);
							note_resource.setId(notes_image.getId());
							note_resource.setParentId(notes_image.getNotesId());
							note_resource.setSid(notes_image.getSid());
							note_resource.setClientFileName(notes_image.getClientFileName());
							note_resource.setServerFileName(notes_image.getServerFileName());
							note_resource.setClientPreview(notes_image.getClientPreview());
							note_resource.setServerPreview(notes_image.getServerPreview());
							note_resource.setWidth(notes_image.getWidth());
							note_resource.setHeight(notes_image.getHeight());
							note_resource.setLength(notes_image.getImageLength());
							note_resource.setContentJson(notes_image.getContentJson());
							note_resource.setInsertTime(notes_image.getInsertTime());
							note_resource.setLatitude(notes_image.getLatitude());
							note_resource.setLongitude(notes_image.getLongitude());
							note_resource.setModifyTime(notes_image.getModifyTime());
							note_resource.setAddress(notes_image.getAddress());
							note_resource.setPoiName(notes_image.getPoiName());
							return note_resource;
						case 2://日记
							Diary_Image diary_image = diaryImageDao.getImage(id);
							Resource diary_resource = new Resource();
							diary_resource.setKind(1);
							diary_resource.setType(2);
							diary_resource.setId(diary_image.getId());
							diary_resource.setParentId(diary_image.getDiaryId());
							diary_resource.setSid(diary_image.getSid());
							diary_resource.setClientFileName(diary_image.getClientFileName());
							diary_resource.setServerFileName(diary_image.getServerFileName());
							diary_resource.setClientPreview(diary_image.getClientPreview());
							diary_resource.setServerPreview(diary_image.getServerPreview());
							diary_resource.setWidth(diary_image.getWidth());
							diary_resource.setHeight(diary_image.getHeight());
							diary_resource.setLength(diary_image.getLength());
							diary_resource.setContentJson(diary_image.getContentJson());
							diary_resource.setInsertTime(diary_image.getInsertTime());
							diary_resource.setLatitude(diary_image.getLatitude());
							diary_resource.setLongitude(diary_image.getLongitude());
							diary_resource.setModifyTime(diary_image.getModifyTime());
							diary_resource.setAddress(diary_image.getAddress());
							diary_resource.setPoiName(diary_image.getPoiName());
							return diary_resource;
						case 3://速记
							// Uses a new MibeTixImageDao rather than the field; a missing row
							// makes this case return null.
							MibeTix_Image account_image = new MibeTixImageDao().getByImageId(id);
							if (account_image==null) return null;
							Resource account_image_resource = new Resource();
							account_image_resource.setKind(1);
							account_image_resource.setType(3);
							account_image_resource.setId(account_image.getImageID());
							account_image_resource.setParentId(account_image.getMibeTixId());
							account_image_resource.setSid(account_image.getSid());
							account_image_resource.setClientFileName(account_image.getClientFileName());
							account_image_resource.setServerFileName(account_image.getServerFileName());
							account_image_resource.setClientPreview(account_image.getClientPreview());
							account_image_resource.setServerPreview(account_image.getServerPreview());
							account_image_resource.setWidth(account_image.getWidth());
							account_image_resource.setHeight(account_image.getHeight());
							account_image_resource.setLength(account_image.getLength());
							account_image_resource.setContentJson(account_image.getContentJson());
							account_image_resource.setInsertTime(account_image.getInsertTime());
							account_image_resource.setLatitude(account_image.getLatitude());
							account_image_resource.setLongitude(account_image.getLongitude());
							account_image_resource.setModifyTime(account_image.getModifyTime());
							account_image_resource.setAddress(account_image.getAddress());
							account_image_resource.setPoiName(account_image.getPoiName());
							return account_image_resource;
						case 4:// 阿姨助记
							// When the aunt image is not found, an empty Resource is still
							// returned, not null.
							AuntNoteImage auntNoteImage = AuntDao.queryNoteImageById(id);
							Resource resourceAun = new Resource();
							if ( auntNoteImage != null ){
								resourceAun.setKind(1);
								resourceAun.setType(4);
								resourceAun.setId(auntNoteImage.getId());
								resourceAun.setParentId(auntNoteImage.getAuntNoteId());
								resourceAun.setSid(auntNoteImage.getServerId());
								resourceAun.setClientFileName(auntNoteImage.getClientFilename());
								resourceAun.setServerFileName(auntNoteImage.getServerFilename());
								resourceAun.setWidth(auntNoteImage.getWidth());
								resourceAun.setHeight(auntNoteImage.getHeight());
								resourceAun.setLength(auntNoteImage.getLength());
								resourceAun.setInsertTime(auntNoteImage.getCreateTime());
								resourceAun.setLatitude(auntNoteImage.getLatitude());
								resourceAun.setLongitude(auntNoteImage.getLongitude());
								resourceAun.setModifyTime(auntNoteImage.getModifyTime());
								resourceAun.setAddress(auntNoteImage.getAddress());
							}
							return resourceAun;
						case 5://物品资料
							MaterialBean materialBean = MaterialDao.findById(id);
							Resource material_resource = new Resource();
							material_resource.setKind(1);
							material_resource.setType(5);
							material_resource.setId(materialBean.getId());
							// Material has no separate parent, so its own id also serves as parent
							// id; for images the local path doubles as the client preview.
							material_resource.setParentId(materialBean.getId());
							material_resource.setSid(materialBean.getServerId());
							material_resource.setClientFileName(materialBean.getClientPath());
							material_resource.setServerFileName(materialBean.getServerPath());
							material_resource.setClientPreview(materialBean.getClientPath());
							material_resource.setServerPreview(materialBean.getServerVideoPreview());
							material_resource.setWidth(materialBean.getWidth());
							material_resource.setHeight(materialBean.getHeight());
							material_resource.setLength(materialBean.getLength());
							material_resource.setInsertTime(materialBean.getCreateTime());
							material_resource.setLatitude(materialBean.getLatitude());
							material_resource.setLongitude(materialBean.getLongitude());
							material_resource.setModifyTime(materialBean.getModifyTime());
							material_resource.setAddress(materialBean.getAddress());
							return material_resource;
						case 7://个人档案
							// The kind comes from the stored resource's own type instead of being
							// fixed, and the long ids are cast to int for the Resource setters.
							PersonalResource personalResource = PersonalRecordDao.queryResourceById(id);
							Resource personal_resource = new Resource();
							personal_resource.setKind(personalResource.getResourceType());
							personal_resource.setType(7);
							personal_resource.setId((int)personalResource.getId());
							personal_resource.setParentId((int)personalResource.getPersonalMessageId());
							personal_resource.setSid((int)personalResource.getServerId());
							personal_resource.setClientFileName(personalResource.getClientFilename());
							personal_resource.setServerFileName(personalResource.getServerFilename());
							personal_resource.setClientPreview(personalResource.getClientFilename());
							personal_resource.setWidth(personalResource.getWidth());
							personal_resource.setHeight(personalResource.getHeight());
							personal_resource.setLength(personalResource.getLength());
							personal_resource.setInsertTime(personalResource.getCreateTime());
							personal_resource.setLatitude(personalResource.getLatitude());
							personal_resource.setLongitude(personalResource.getLongitude());
							personal_resource.setModifyTime(personalResource.getModifyTime());
							personal_resource.setAddress(personalResource.getAddress());
							return personal_resource;
					}
					// Reached when the record type has no image case; control then falls to the
					// null return.
					break;
				case 2://视频
					switch (tempType) {
						case 1://便笺
							Notes_Video increaseVideo = notesVideoDao.findByVideoId(id);
							Resource note_video_resource = new Resource();
							note_video_resource.setKind(2);
							note_video_resource.setType(1);
							note_video_resource.setId(increaseVideo.getVideoID());
							note_video_resource.setParentId(increaseVideo.getNotesId());
							note_video_resource.setSid(increaseVideo.getSid());
							note_video_resource.setClientFileName(increaseVideo.getClientFileName());
							note_video_resource.setServerFileName(increaseVideo.getServerFileName());
							note_video_resource.setClientPreview(increaseVideo.getClientPreview());
							note_video_resource.setServerPreview(increaseVideo.getServerPreview());
							note_video_resource.setWidth(increaseVideo.getWidth());
							note_video_resource.setHeight(increaseVideo.getHeight());
							note_video_resource.setLength(increaseVideo.getLength());
							note_video_resource.setContentJson(increaseVideo.getContentJson());
							note_video_resource.setInsertTime(increaseVideo.getInsertTime());
							note_video_resource.setLatitude(increaseVideo.getLatitude());
							note_video_resource.setLongitude(increaseVideo.getLongitude());
							note_video_resource.setModifyTime(increaseVideo.getModifyTime());
							note_video_resource.setAddress(increaseVideo.getAddress());
							note_video_resource.setPoiName(increaseVideo.getPoiName());
							return note_video_resource;
						case 2://日记
							Diary_Video diary_video = diaryVideoDao.queryByVideoId(id);
							Resource diary_video_resource = new Resource();
							diary_video_resource.setKind(2);
							diary_video_resource.setType(2);
							diary_video_resource.setId(diary_video.getVideoID());
							diary_video_resource.setParentId(diary_video.getDiaryId());
							diary_video_resource.setSid(diary_video.getSid());
							diary_video_resource.setClientFileName(diary_video.getClientFileName());
							diary_video_resource.setServerFileName(diary_video.getServerFileName());
							diary_video_resource.setClientPreview(diary_video.getClientPreview());
							diary_video_resource.setServerPreview(diary_video.getServerPreview());
							diary_video_resource.setWidth(diary_video.getWidth());
							diary_video_resource.setHeight(diary_video.getHeight());
							diary_video_resource.setLength(diary_video.getVideoLength());
							diary_video_resource.setContentJson(diary_video.getContentJson());
							diary_video_resource.setInsertTime(diary_video.getInsertTime());
							diary_video_resource.setLatitude(diary_video.getLatitude());
							diary_video_resource.setLongitude(diary_video.getLongitude());
							diary_video_resource.setModifyTime(diary_video.getModifyTime());
							diary_video_resource.setAddress(diary_video.getAddress());
							diary_video_resource.setPoiName(diary_video.getPoiName());
							return diary_video_resource;
						case 3://速记
							// MibeTix videos are read through auntNoteImageDao, which holds the
							// MibeTixVideoDao.
							MibeTix_Video account_video = auntNoteImageDao.findVideoById(id);
							Resource account_video_resource = new Resource();
							account_video_resource.setKind(2);
							account_video_resource.setType(3);
							account_video_resource.setId(account_video.getVideoID());
							account_video_resource.setParentId(account_video.getMibeTixId());
							account_video_resource.setSid(account_video.getSid());
							account_video_resource.setClientFileName(account_video.getClientFileName());
							account_video_resource.setServerFileName(account_video.getServerFileName());
							account_video_resource.setClientPreview(account_video.getClientPreview());
							account_video_resource.setServerPreview(account_video.getServerPreview());
							account_video_resource.setWidth(account_video.getWidth());
							account_video_resource.setHeight(account_video.getHeight());
							account_video_resource.setLength(account_video.getLength());
							account_video_resource.setContentJson(account_video.getContentJson());
							account_video_resource.setInsertTime(account_video.getInsertTime());
							account_video_resource.setLatitude(account_video.getLatitude());
							account_video_resource.setLongitude(account_video.getLongitude());
							account_video_resource.setModifyTime(account_video.getModifyTime());
							account_video_resource.setAddress(account_video.getAddress());
							account_video_resource.setPoiName(account_video.getPoiName());
							return account_video_resource;
						case 5://物品资料
							MaterialBean materialBean = MaterialDao.findById(id);
							Resource material_resource = new Resource();
							material_resource.setKind(2);
							material_resource.setType(5);
							material_resource.setId(materialBean.getId());
							material_resource.setParentId(materialBean.getId());
							material_resource.setSid(materialBean.getServerId());
							material_resource.setClientFileName(materialBean.getClientPath());
							material_resource.setServerFileName(materialBean.getServerPath());
							// For material videos the client preview is the separate video
							// preview, not the clip path as for images.
							material_resource.setClientPreview(materialBean.getVideoPreview());
							material_resource.setServerPreview(materialBean.getServerVideoPreview());
							material_resource.setWidth(materialBean.getWidth());
							material_resource.setHeight(materialBean.getHeight());
							material_resource.setLength(materialBean.getLength());
							material_resource.setInsertTime(materialBean.getCreateTime());
							material_resource.setLatitude(materialBean.getLatitude());
							material_resource.setLongitude(materialBean.getLongitude());
							material_resource.setModifyTime(materialBean.getModifyTime());
							material_resource.setAddress(materialBean.getAddress());
							return material_resource;
					}
					break;
			}
			// Returned for video types 4, 6 and 7 and for any resource type other than 1 or 2.
			return null;
		}

	}

	/**
	 * Routes the top and bottom bar buttons. Every action except close works on currentFragment,
	 * which updateDeleteButton sets when a page becomes visible.
	 */
	@OnClick({R.id.close, R.id.action_detail, R.id.action_source_photo, R.id.action_delete_photo, R.id.action_share_more})
	public void onViewClicked(View view) {
        switch (view.getId()){
			case R.id.close:
				PhotoPreviewActivity.this.finish();
				break;
			case R.id.action_detail:
				openDetail();
				break;
			case R.id.action_source_photo:
				currentFragment.downloadAndSaveMedia( );
				break;
			case R.id.action_delete_photo:
					showDeleteDialog();
				break;
			case R.id.action_share_more:
				shareCurrentResource();
				break;
        }
	}


}
