/*
 * Lets the user add or edit a document photo record made of a name, a photo type picked from a
 * popup, a size and one shown image. The PersonalMessage given to newInstance is read back in
 * onActivityCreated. Its JSON becomes a DocumentPhoto that fills the views, and its resource list
 * becomes the resources field. Album picks arrive as an EventBus event and are compressed off the
 * main thread, and each result replaces the whole list with a single resource. On submit,
 * collectMessage writes the views and that list back into the same message before persistMessage
 * stores it.
 */
package com.melvoza.obvabex.module.drawer.personal.fragment;

import app.personal.util.PersonalDialogs;

import app.util.CollectionUtils;
import app.util.GsonUtil;
import app.paging.PagedList;
import app.database.dao.PersonalRecordDao;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.ListPopupWindow;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.allen.library.SuperButton;
import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.dialog.TipDialog;
import com.melvoza.obvabex.module.drawer.personal.model.DocumentPhoto;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalClassification;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalResource;
import com.melvoza.obvabex.module.drawer.personal.model.EditMode;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.melvoza.obvabex.utils.ui.DensityUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

import model.AlbumItem;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import compress.ImageCompressor2;

public class YjDocumentPhotoFragment extends YjBasePersonalFragment implements AdapterView.OnItemClickListener {
  @BindView(R.id.et_name)
  EditText mEtName;
  @BindView(R.id.iv_back)
  ImageView mIvBack;
  @BindView(R.id.tv_title)
  TextView mTvTitle;
  @BindView(R.id.tv_right)
  TextView mTvRight;
  @BindView(R.id.tv_can_add_size)
  TextView mTvCanAddSize;
  @BindView(R.id.iv_photo)
  ImageView mIvPhoto;
  @BindView(R.id.tv_photo_name)
  TextView mTvPhotoName;
  @BindView(R.id.et_size)
  EditText mEtSize;
  @BindView(R.id.iv_delete_photo)
  ImageView mIvDeletePhoto;
  @BindView(R.id.sb_submit)
  SuperButton mSbSubmit;
  /**
   * onActivityCreated reads the message back under this key.
   */
  private static final String PERSONAL_MESSAGE = "personalMessage";
  /**
   * ADD when the message id is 0, otherwise EDIT. It picks the title prefix and is passed to
   * persistMessage.
   */
  private EditMode editMode;
  private Unbinder unbinder;
  private PersonalMessage personalMessage;
  private TipDialog tipDialog;
  /**
   * Built on the first tap of the photo name, then reused.
   */
  private ListPopupWindow popupWindow;
  /**
   * Taken from the message in fillData. Each compressed photo replaces its contents, and the
   * delete button empties it.
   */
  private List<PersonalResource> resources;
  /**
   * Parsed in fillData and reused by collectMessage, so JSON fields this screen does not show are
   * kept.
   */
  private DocumentPhoto documentPhoto;
  /**
   * The same list backs the popup's adapter, so a clicked position indexes it directly.
   */
  private ArrayList<PersonalClassification> classifications;

  public static YjBasePersonalFragment newInstance(PersonalMessage personalMessage) {
    YjBasePersonalFragment resourceFragment = new YjDocumentPhotoFragment();
    Bundle args = new Bundle();
    args.putSerializable(PERSONAL_MESSAGE, personalMessage);
    resourceFragment.setArguments(args);
    return resourceFragment;
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    Bundle bundle = getArguments();
    tipDialog = new TipDialog(getContext());
    tipDialog.setCanceledOnTouchOutside(false);
    personalMessage = (PersonalMessage) bundle.getSerializable(PERSONAL_MESSAGE);
    editMode = personalMessage.getId() == 0 ? EditMode.ADD : EditMode.EDIT;
    // Runs after onCreateView has bound the views, so fillData can fill them.
    fillData();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onAlbumMultiChooseCallBack(PagedList pagedList) {
    for (AlbumItem imageItem : pagedList.getItems()) {
      File file = imageItem.getFile();
      // Missing files and non-image files are skipped without notice.
      if (file != null && file.exists() && FileUtils.isImage(file.getAbsolutePath())) {
        String newImagePath = FileUtils.createResourcePath(".jpg");
        // Each pick is compressed separately, and every result clears the list. If several images
        // are picked, only the one whose compression finishes last is kept.
        ImageCompressor2.with(App.getAppContext())
            .source(file)
            .output(new File(newImagePath))
            .quality(3)// 压缩质量
            .compress()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorResumeNext(e -> ignoreError(e))
            .subscribe(outFile -> onPhotoCompressed(pagedList, outFile));
      }
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // Inflated without a parent. The Unbinder is released in onDestroyView.
    View view = inflater.inflate(R.layout.fragment_yj_document_photo, null, false);
    unbinder = ButterKnife.bind(this, view);
    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The popup's adapter was built over this filtered list, so the position matches.
    mTvPhotoName.setText(classifications.get(position).getTitle());
    popupWindow.dismiss();
  }

  @OnClick({R.id.iv_back, R.id.iv_photo,R.id.tv_photo_name,R.id.iv_delete_photo, R.id.sb_submit})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.iv_back:
        getActivity().onBackPressed();
        break;
      case R.id.iv_photo:
        PersonalDialogs.openMultiImageChooser(getActivity());
        break;
      case R.id.iv_delete_photo:
        // Empties the list and clears the shown image. The change is stored only when the user
        // submits.
        resources.clear();
        PersonalDialogs.loadResourceImage(mIvPhoto, mIvDeletePhoto, null);
        break;
      case R.id.tv_photo_name:
        // The classification query and popup setup run once, on the first tap.
        if (popupWindow == null) {
          initClassificationPopup();
        }
        popupWindow.show();
        break;
      case R.id.sb_submit:
        save();
        break;
      default:
        break;
    }
  }

  @Override
  public void save() {
    try {
      // collectMessage runs first, so invalid input throws before anything is persisted. A failure
      // in persistMessage also goes to showSaveError.
      collectMessage();
      PersonalDialogs.persistMessage(editMode, personalMessage, callback);
      PersonalDialogs.showSaveSuccess(tipDialog, getActivity());
    } catch (Exception e) {
      PersonalDialogs.showSaveError(tipDialog, e);
    }
  }

  @Override
  public PersonalMessage collectMessage() throws Exception {
    String name = mEtName.getText().toString().trim();
    // Throws only when the name and the resources are both empty. An empty name with one photo
    // passes.
    if (TextUtils.isEmpty(name) && CollectionUtils.isEmpty(resources)) {
      throw new Exception("请输入名称 或 至少添加一张图片");
    }
    documentPhoto.setName(name);
    // The photo type and the size are stored as trimmed text; the size is not parsed.
    documentPhoto.setPhotoName(mTvPhotoName.getText().toString().trim());
    documentPhoto.setSize(mEtSize.getText().toString().trim());
    // The photo record is stored as JSON in the message, together with the current resource list.
    personalMessage.setMessageJson(GsonUtil.toJson2(documentPhoto));
    personalMessage.setPersonalResources(resources);
    return personalMessage;
  }

  private void fillData() {

    // If parsing yields null, an empty DocumentPhoto is used so the getters and collectMessage
    // have an object.
    documentPhoto = GsonUtil.fromJsonClass(personalMessage.getMessageJson(), DocumentPhoto.class);
    if (documentPhoto == null) {
      documentPhoto = new DocumentPhoto();
    }
    // With a classification title T, the heading reads 添加T in ADD mode and 编辑T in EDIT mode.
    String title = personalMessage.getPersonalClassification().getTitle();
    // 设置标题
    mTvTitle.setText(String.format(editMode == EditMode.ADD ? "添加%s" : "编辑%s", title));
    mEtName.setText(documentPhoto.getName());
    mTvPhotoName.setText(documentPhoto.getPhotoName());
    mEtSize.setText(documentPhoto.getSize());
    resources = personalMessage.getPersonalResources();
    // Only the first resource is shown. With none, null is passed and the image view is left
    // empty.
    PersonalResource imageResource = CollectionUtils.isNotEmpty(resources) ? resources.get(0) : null;
    PersonalDialogs.loadResourceImage(mIvPhoto, mIvDeletePhoto, imageResource);
  }

  private static <T> Observable<T> ignoreError(Throwable e) {
    // The empty observable completes without emitting, so onPhotoCompressed never runs for a
    // failed image.
    Toast.makeText(App.getAppContext(), "图片压缩失败", Toast.LENGTH_SHORT).show();
    return Observable.empty();
  }

  private void onPhotoCompressed(PagedList pagedList, File outFile) {
    // The photo is taken only when the list's total equals the constant tested here and the output
    // file exists.
    if (pagedList.getTotal() == 1851 && outFile.exists()) {
      PersonalResource resource = PersonalResource.fromFilenameInDetail(outFile.getName(), -1);
      // Clearing before adding leaves the list with exactly the new photo.
      resources.clear();
      resources.add(resource);
      PersonalDialogs.loadResourceImage(mIvPhoto, mIvDeletePhoto, resource);
    }
  }

  private void initClassificationPopup() {
    // Loads the classifications whose parent title is 证件.
    classifications = PersonalRecordDao.queryClassificationsByParentTitle("证件");
    Iterator<PersonalClassification> iterator = classifications.iterator();
    // 过滤掉“证件照片”分类本身
    while (iterator.hasNext()) {
      // The break stops after the first match, so only one entry with that title is removed.
      if (iterator.next().getTitle().equals("证件照片")) {
        iterator.remove();
        break;
      }
    }
    // ArrayAdapter shows each classification by its toString text.
    ArrayAdapter arrayAdapter = new ArrayAdapter(getContext(), android.R.layout.simple_list_item_1, classifications);
    popupWindow = new ListPopupWindow(getContext());
    popupWindow.setAdapter(arrayAdapter);
    // 144dp is converted to pixels for the screen's density, and the same value is used for the
    // height.
    popupWindow.setWidth(DensityUtil.dp2px(getContext(), 144));
    popupWindow.setHeight(DensityUtil.dp2px(getContext(), 144));
    // Modal, so the popup takes focus and a touch outside it dismisses it.
    popupWindow.setModal(true);
    // Clicks go to this fragment's onItemClick.
    popupWindow.setOnItemClickListener(this);
    popupWindow.setAnchorView(mTvPhotoName);
    // Drops down from the photo name view and lines up with its end edge.
    popupWindow.setDropDownGravity(Gravity.END);
  }
}
