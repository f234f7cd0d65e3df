/*
 * Shows an edit screen for a vision record kept inside a PersonalMessage, and writes the user's
 * input back into that message. newInstance places the message in the arguments. After ButterKnife
 * binds the views in onCreateView, onActivityCreated reads the message back, picks add or edit
 * mode, and fills the fields from the message's JSON. An image list is shown with a footer image
 * that opens a multi-image chooser; chosen images arrive through onAlbumMultiChooseCallBack, are
 * compressed off the main thread, and are added to the adapter. save calls collectMessage, which
 * checks the input, serializes the bean into the message, and attaches the adapter's images before
 * the message is persisted.
 */
package com.melvoza.obvabex.module.drawer.personal.fragment;

import app.personal.util.PersonalDialogs;

import app.util.GsonUtil;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.melvoza.obvabex.module.drawer.personal.adapter.YjPersonalResourceAdapter;
import com.melvoza.obvabex.module.drawer.personal.model.EditMode;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalResource;
import com.melvoza.obvabex.module.drawer.personal.model.VisionBean;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import compress.ImageCompressor;

import model.AlbumItem;

import app.paging.PagedList;

public class YjVisionBeanFragment extends YjBasePersonalFragment {
  @BindView(R.id.iv_back) ImageView mIvBack;
  @BindView(R.id.tv_title) TextView mTvTitle;
  @BindView(R.id.tv_right) TextView mTvRight;
  @BindView(R.id.tv_can_add_size) TextView mTvCanAddSize;
  @BindView(R.id.image_recycler_view) RecyclerView mImageRecyclerView;
  @BindView(R.id.et_name) EditText mEtName;
  @BindView(R.id.tv_vision_type) TextView mTvVisionType;
  @BindView(R.id.et_pupil_distance) EditText mEtPupilDistance;
  @BindView(R.id.et_left_vision) EditText mEtLeftVision;
  @BindView(R.id.et_right_vision) EditText mEtRightVision;
  @BindView(R.id.et_remarks) EditText mEtRemarks;
  @BindView(R.id.sb_submit) SuperButton mSbSubmit;

  private Unbinder unbinder;
  /**
   * ADD or EDIT, set in onActivityCreated; it selects the title pattern and is passed to
   * persistMessage.
   */
  private EditMode mode;

  private PersonalMessage personalMessage;
  private VisionBean visionBean;

  private YjPersonalResourceAdapter imageAdapter;
  private ImageView addImageView;

  private TipDialog tipDialog;

  /**
   * The message travels through the argument Bundle as a Serializable under the key
   * "personalMessage", which onActivityCreated reads back.
   */
  public static YjBasePersonalFragment newInstance(PersonalMessage personalMessage) {
    YjVisionBeanFragment fragment = new YjVisionBeanFragment();
    Bundle args = new Bundle();
    args.putSerializable("personalMessage", personalMessage);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Runs on the main thread for each PagedList event. Items whose file is null, no longer exists,
   * or is not an image by FileUtils are skipped; each remaining image starts its own compression.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onAlbumMultiChooseCallBack(PagedList album) {
    for (AlbumItem item : album.getItems()) {
      File file = item.getFile();
      if (file != null && file.exists()) {
        String imgPath = file.getAbsolutePath();
        if (FileUtils.isImage(imgPath)) {
          // Each image gets a new target path ending in .jpg, so the original file is left as it
          // is.
          String path = FileUtils.createResourcePath(".jpg");
          // Compression runs on the io scheduler and its result is delivered on the main thread,
          // where the adapter may be changed; a failure ends that image's stream without a value
          // instead of an error.
          ImageCompressor.with(App.getInstance())
              .load(file)
              .setTargetFile(new File(path))
              .setLevel(3)
              .asObservable()
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .onErrorResumeNext(YjVisionBeanFragment::emptyOnError)
              .subscribe(newFile -> addCompressedImage(album, newFile));
        }
      }
    }
  }

  // Images that fail to compress are skipped
  private static <T> Observable<T> emptyOnError(Throwable throwable) {
    Toast.makeText(App.getInstance(), "图片压缩失败", Toast.LENGTH_SHORT).show();
    // An empty Observable completes without emitting, so addCompressedImage is not called for an
    // image that failed.
    return Observable.empty();
  }

  private void addCompressedImage(PagedList pagedList, File newFile) {
    if (pagedList.getTotal() == 1851) {
      if (newFile.exists()) {
        imageAdapter.addData(PersonalResource.fromFilenameInDetail(newFile.getName(), -1));
        // The footer is refreshed after each change to the adapter's data, as removeImageAt and
        // setupImageList also do.
        PersonalDialogs.updateFooter(imageAdapter, addImageView);
      }
    }
  }

  @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    Bundle arguments = getArguments();
    tipDialog = new TipDialog(getContext());
    tipDialog.setCanceledOnTouchOutside(false);

    personalMessage =
        (PersonalMessage) arguments.getSerializable("personalMessage");
    // A message whose id is 0 opens in ADD mode, and any other id opens in EDIT; with id 0 the
    // title uses the "添加%s" pattern and the classification title.
    mode = personalMessage.getId() == 0 ? EditMode.ADD : EditMode.EDIT;

    fillViews();
  }

  private void fillViews() {
    visionBean = GsonUtil.fromJsonClass(personalMessage.getMessageJson(), VisionBean.class);
    // When the stored JSON gives no bean, an empty VisionBean is used, so collectMessage always
    // has an object to fill.
    if (visionBean == null) visionBean = new VisionBean();
    String title = personalMessage.getPersonalClassification().getTitle();
    mTvTitle.setText(String.format(mode == EditMode.ADD ? "添加%s" : "编辑%s", title));
    mEtName.setText(visionBean.getName());
    mTvVisionType.setText(visionBean.getVisionType());
    mEtPupilDistance.setText(visionBean.getPupilDistance());
    mEtLeftVision.setText(visionBean.getLeftVision());
    mEtRightVision.setText(visionBean.getRightVision());
    mEtRemarks.setText(visionBean.getRemarks());

    setupImageList();
  }

  private void setupImageList() {
    addImageView = new ImageView(getContext());
    addImageView.setImageResource(R.drawable.ic_choose_image);
    // The adapter starts with the message's existing resources and is attached to
    // mImageRecyclerView.
    imageAdapter = PersonalDialogs.createResourceAdapter(getActivity(), mImageRecyclerView, personalMessage.getPersonalResources());
    // A child click on an item removes the image at that position.
    imageAdapter.setOnItemChildClickListener((adapter, view, position) -> removeImageAt(adapter, view, position));
    addImageView.setOnClickListener(view -> openImagePicker(view));
    PersonalDialogs.updateFooter(imageAdapter, addImageView);
  }

  private void removeImageAt(BaseQuickAdapter adapter, View view, int position) {
    imageAdapter.remove(position);
    PersonalDialogs.updateFooter(imageAdapter, addImageView);
  }

  private void openImagePicker(View view) {
    PersonalDialogs.openMultiImageChooser(getActivity());
  }

  @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View contentView = inflater.inflate(R.layout.fragment_yj_vision, null, false);
    // The returned Unbinder is kept so onDestroyView can release the bound views; this runs before
    // onActivityCreated, so the views are set when fillViews uses them.
    unbinder = ButterKnife.bind(this, contentView);
    return contentView;
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // Nulls the bound view fields; a second call on the same Unbinder throws.
    unbinder.unbind();
  }

  @OnClick({ R.id.iv_back, R.id.sb_submit, R.id.tv_vision_type })
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.iv_back: {
        getActivity().onBackPressed();
        break;
      }
      case R.id.sb_submit: {
        save();
        break;
      }

      case R.id.tv_vision_type: {
        String visionType = mTvVisionType.getText().toString();
        // The current text is passed to the chooser, and whatever value it reports is written
        // straight into mTvVisionType.
        PersonalDialogs.chooseVisionType(getContext(), visionType, mTvVisionType::setText);
        break;
      }
    }
  }

  @Override public void save() {
    // If collectMessage throws, persisting and the success dialog are skipped and showSaveError
    // gets the exception; an exception from persistMessage or showSaveSuccess is handled the same
    // way.
    try {
      collectMessage();
      PersonalDialogs.persistMessage(mode, personalMessage, callback);
      PersonalDialogs.showSaveSuccess(tipDialog, getActivity());
    } catch (Exception e) {
      PersonalDialogs.showSaveError(tipDialog, e);
    }
  }

  @Override public PersonalMessage collectMessage() throws Exception {
    String name = mEtName.getText().toString().trim();
    String visionType = mTvVisionType.getText().toString().trim();

    // Input is rejected only when the trimmed name is empty and no image is present: a name of "
    // " with one image passes, and a name of "A" with no images passes.
    if (TextUtils.isEmpty(name) && imageAdapter.getData().size() == 0) {
      throw new Exception("请输入姓名 或 至少添加一张图片");
    }
    visionBean.setName(name);
    visionBean.setVisionType(visionType);
    visionBean.setLeftVision(mEtLeftVision.getText().toString().trim());
    visionBean.setRightVision(mEtRightVision.getText().toString().trim());
    visionBean.setPupilDistance(mEtPupilDistance.getText().toString().trim());
    visionBean.setRemarks(mEtRemarks.getText().toString().trim());
    // The bean is serialized back to JSON and replaces the message's previous JSON.
    personalMessage.setMessageJson(GsonUtil.toJson2(visionBean));
    // The message's resources are set from the adapter's current list, which includes added and
    // removed images.
    personalMessage.setPersonalResources(imageAdapter.getData());
    return personalMessage;
  }
}
