/*
 * Edits one physical-indicators message through a fixed form (name, blood and vision type, pupil
 * distance, left and right vision, remarks) and a list of repeatable measurement rows, each with a
 * photo and a record date. onActivityCreated reads the PersonalMessage argument, chooses add or
 * edit mode from its id, and fillForm copies the parsed JSON and the child details onto the views.
 * Each row keeps its PersonalChildDetail and photo resource as view tags, and text watchers mirror
 * its fields into a PhysicalIndicatorsItem. A photo tap records the row in currentItemView before
 * opening the chooser; the album event later compresses the chosen images and sets the photo on
 * that row. save gathers the form back into the message through collectMessage and hands it to
 * PersonalDialogs to persist.
 */
package com.melvoza.obvabex.module.drawer.personal.fragment;

import app.personal.util.PersonalDialogs;

import app.paging.PagedList;

import app.util.DateUtils3;
import app.util.GsonUtil;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.melvoza.obvabex.module.drawer.personal.model.EditMode;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalChildDetail;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalResource;
import com.melvoza.obvabex.module.drawer.personal.model.PhysicalIndicators;
import com.melvoza.obvabex.module.drawer.personal.model.PhysicalIndicatorsItem;
import com.melvoza.obvabex.utils.resource.FileUtils;

import model.AlbumItem;

import compress.ImageCompressor2;

import java.io.File;
import java.util.List;

import textwatcher.SimpleTextWatcher;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class YjPhysicalIndicatorsFragment extends YjBasePersonalFragment {
  /**
   * Created in onActivityCreated so that touches outside do not cancel it, and used by save for
   * both success and error feedback.
   */
  private TipDialog tipDialog;
  private PersonalMessage personalMessage;
  /**
   * ADD when the message id is 0, otherwise EDIT. It picks the title prefix and is passed to
   * persistMessage.
   */
  private EditMode formMode;
  /**
   * Parsed once in fillForm and updated in place by collectMessage, so parsed fields that the form
   * does not show are written back unchanged.
   */
  private PhysicalIndicators indicators;// 身体指标

  /**
   * The row whose photo was last tapped. pickItemPhoto sets it and applyCompressedPhoto reads it,
   * so it stays null until a photo has been tapped.
   */
  private View currentItemView;

  private Unbinder unbinder;
  @BindView(R.id.iv_back)
  ImageView mIvBack;
  @BindView(R.id.et_name)
  EditText mEtName;
  @BindView(R.id.tv_blood_type)
  TextView mTvBloodType;
  @BindView(R.id.tv_vision_type)
  TextView mTvVisionType;
  @BindView(R.id.et_pupil_distance)
  EditText mEtPupilDistance;
  @BindView(R.id.et_left_vision)
  EditText mEtLeftVision;
  @BindView(R.id.et_right_vision)
  EditText mEtRightVision;
  @BindView(R.id.et_remarks)
  EditText mEtRemarks;
  @BindView(R.id.sb_submit)
  SuperButton mSbSubmit;
  @BindView(R.id.ll_itemContainer)
  LinearLayout mLlItemContainer;
  @BindView(R.id.tv_add)
  TextView mTvAdd;
  @BindView(R.id.tv_title)
  TextView mTvTitle;
  @BindView(R.id.tv_right)
  TextView mTvRight;

  /**
   * Passes the message in the arguments bundle under the key personalMessage, which
   * onActivityCreated reads back by the same key.
   */
  public static YjBasePersonalFragment newInstance(PersonalMessage message) {
    YjPhysicalIndicatorsFragment fragment = new YjPhysicalIndicatorsFragment();
    Bundle bundle = new Bundle();
    bundle.putSerializable("personalMessage", message);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    Bundle bundle = getArguments();
    tipDialog = new TipDialog(getContext());
    tipDialog.setCanceledOnTouchOutside(false);
    // getArguments is used without a null check, so the fragment has to be created through
    // newInstance.
    personalMessage = (PersonalMessage) bundle.getSerializable("personalMessage");
    formMode = (personalMessage.getId() == 0 ? EditMode.ADD : EditMode.EDIT);
    // fillForm can write to the bound views because onCreateView has already run ButterKnife.bind
    // before onActivityCreated.
    fillForm();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onAlbumMultiChooseCallBack(PagedList pagedList) {
    for (AlbumItem item : pagedList.getItems()) {
      File file = item.getFile();
      // 这里判断文件是否为图片
      if (file == null || !file.exists() || !FileUtils.isImage(file.getAbsolutePath())) {
        continue;
      }
      String compressedFilePath = FileUtils.createResourcePath(".jpg");
      // Compression runs on the io scheduler and results arrive on the main thread, so the
      // callback can update views.
      ImageCompressor2.with(App.getApp())
          .load(file)
          .output(new File(compressedFilePath))
          .setQuality(3)
          .build()
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .onErrorResumeNext(throwable -> {
              Toast.makeText(App.getApp(), "图片压缩失败", Toast.LENGTH_SHORT).show();
              return Observable.empty();
          })
          .subscribe(file_ -> applyCompressedPhoto(pagedList, file_));
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // The layout is inflated without a parent and bound here; the unbinder kept here is released
    // in onDestroyView.
    View rootView = inflater.inflate(R.layout.fragment_yj_personal_physical_indicators, null,
        false);
    unbinder = ButterKnife.bind(this, rootView);
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clears the bound view fields and their listeners, so the fragment must not touch them after
    // this point.
    unbinder.unbind();
  }

  @OnClick({ R.id.iv_back, R.id.tv_blood_type, R.id.tv_vision_type, R.id.tv_add, R.id.sb_submit })
  public void onViewClicked(View view) {
    switch (view.getId()) {
    case R.id.iv_back:
      getActivity().onBackPressed();
      break;
    case R.id.tv_blood_type:
      // The chooser writes the picked value straight into the text view, and collectMessage later
      // reads it back from there.
      PersonalDialogs.chooseBloodType(getContext(), mTvBloodType::setText);
      break;
    case R.id.tv_vision_type:
      // Unlike the blood type chooser, this one also receives the current text together with the
      // setter.
      PersonalDialogs.chooseVisionType(getContext(), mTvVisionType.getText().toString(),
          mTvVisionType::setText);
      break;
    case R.id.sb_submit:
      save();
      break;
    case R.id.tv_add:
      // A new empty detail produces a blank row whose record date addItemView defaults to today.
      addItemView(new PersonalChildDetail());
      break;
    default:
      break;
    }
  }

  private void fillForm() {
    // A null parse result falls back to an empty PhysicalIndicators, so later getters and setters
    // always have an object to work on.
    indicators = GsonUtil.fromJsonClass(personalMessage.getMessageJson(),
        PhysicalIndicators.class);
    if (indicators == null) {
      indicators = new PhysicalIndicators();
    }
    String name = personalMessage.getPersonalClassification().getTitle();
    // Example: a classification titled 体检 gives the title 添加体检 in add mode and 编辑体检 in edit mode.
    mTvTitle.setText(String.format(formMode == EditMode.ADD ? "添加%s" : "编辑%s", name));
    mEtName.setText(indicators.getName());
    mTvBloodType.setText(indicators.getBloodType());
    mTvVisionType.setText(indicators.getVisionType());
    mEtPupilDistance.setText(indicators.getPupilDistance());
    mEtLeftVision.setText(indicators.getLeftVision());
    mEtRightVision.setText(indicators.getRightVision());
    mEtRemarks.setText(indicators.getRemarks());

    // A null details list leaves the row container empty; otherwise one row is added for each
    // detail, in list order.
    List<PersonalChildDetail> details = personalMessage.getPersonalChildDetails();
    if (details == null) {
      return;
    }
    for (PersonalChildDetail detail : details) {
      addItemView(detail);
    }
  }

  private void addItemView(PersonalChildDetail detail) {
    // itemData is the object that the text watchers and date chooser below update for this row.
    PhysicalIndicatorsItem itemData = detail.parseMessage(
        PhysicalIndicatorsItem.class);
    // 这里设置默认值
    if (TextUtils.isEmpty(itemData.getRecordDate())) {
      itemData.setRecordDate(DateUtils3.formatDateRes(R.string.yyyy_month_day_en_format,
          System.currentTimeMillis()));
    }
    PersonalResource imageBean = detail.getPersonalResource();

    View itemView = LayoutInflater.from(getContext()).inflate(
        R.layout.item_yj_physical_indicators, null, false);
    // The row's state lives in two tags: image_view_tag_key holds the photo resource (null when
    // there is none) and image_view_data_key holds the detail. The container with these rows is
    // what collectMessage passes to collectDetails.
    itemView.setTag(R.id.image_view_tag_key, imageBean);
    itemView.setTag(R.id.image_view_data_key, detail);
    mLlItemContainer.addView(itemView);
    View tvDelete = itemView.findViewById(R.id.tv_delete);
    // Deleting only removes the row view from the container, so the row is gone from the container
    // that collectDetails later receives.
    tvDelete.setOnClickListener(v -> removeItemView(itemView, v));

    ImageView ivClose = itemView.findViewById(R.id.iv_delete_photo);
    ImageView ivPhoto = itemView.findViewById(R.id.iv_choose_local_image);
    // clearItemPhoto calls the same helper with null to reset the row's photo views.
    PersonalDialogs.loadResourceImage(ivPhoto, ivClose, imageBean);
    ivClose.setOnClickListener(v -> clearItemPhoto(itemView, v));
    ivPhoto.setOnClickListener(v -> pickItemPhoto(itemView, v));

    // 绑定视图
    EditText etBloodPh = itemView.findViewById(R.id.et_bloodPH);
    etBloodPh.setText(itemData.getBloodPH());
    // Each watcher copies the text into itemData on every change. setText runs before
    // addTextChangedListener, so filling in the initial value does not fire the watcher.
    etBloodPh.addTextChangedListener(new SimpleTextWatcher() {
      @Override
      public void afterTextChanged(Editable s) {
        itemData.setBloodPH(s.toString());
      }
    });

    EditText etBloodPl = itemView.findViewById(R.id.et_bloodPL);
    etBloodPl.setText(itemData.getBloodPL());
    etBloodPl.addTextChangedListener(new SimpleTextWatcher() {
      @Override
      public void afterTextChanged(Editable s) {
        itemData.setBloodPL(s.toString());
      }
    });

    EditText etHeartRate = itemView.findViewById(R.id.et_heartRate);
    etHeartRate.setText(itemData.getHeartRate());
    etHeartRate.addTextChangedListener(new SimpleTextWatcher() {
      @Override
      public void afterTextChanged(Editable s) {
        itemData.setHeartRate(s.toString());
      }
    });
    EditText etHeight = itemView.findViewById(R.id.et_height);
    etHeight.setText(itemData.getHeight());
    etHeight.addTextChangedListener(new SimpleTextWatcher() {
      @Override
      public void afterTextChanged(Editable s) {
        itemData.setHeight(s.toString());
      }
    });
    EditText etWeight = itemView.findViewById(R.id.et_weight);
    etWeight.setText(itemData.getWeight());
    etWeight.addTextChangedListener(new SimpleTextWatcher() {
      @Override
      public void afterTextChanged(Editable s) {
        itemData.setWeight(s.toString());
      }
    });
    EditText etTemperature = itemView.findViewById(R.id.et_temperature);
    etTemperature.setText(itemData.getTemperature());
    etTemperature.addTextChangedListener(new SimpleTextWatcher() {
      @Override
      public void afterTextChanged(Editable s) {
        itemData.setTemperature(s.toString());
      }
    });
    EditText etBodyFatPercentage = itemView.findViewById(R.id.et_bodyFatPercentage);
    etBodyFatPercentage.setText(itemData.getBodyFatPercentage());
    etBodyFatPercentage.addTextChangedListener(new SimpleTextWatcher() {
      @Override
      public void afterTextChanged(Editable s) {
        itemData.setBodyFatPercentage(s.toString());
      }
    });
    EditText etVitalCapacity = itemView.findViewById(R.id.et_vitalCapacity);
    etVitalCapacity.setText(itemData.getVitalCapacity());
    etVitalCapacity.addTextChangedListener(new SimpleTextWatcher() {
      @Override
      public void afterTextChanged(Editable s) {
        itemData.setVitalCapacity(s.toString());
      }
    });
    EditText etRemarks = itemView.findViewById(R.id.et_remarks);
    etRemarks.setText(itemData.getRemarks());
    etRemarks.addTextChangedListener(new SimpleTextWatcher() {
      @Override
      public void afterTextChanged(Editable s) {
        itemData.setRemarks(s.toString());
      }
    });
    TextView tvRecordTimeCopy = itemView.findViewById(R.id.tv_record_time_copy);
    TextView tvRecordTime = itemView.findViewById(R.id.tv_record_time);
    // Both record-time views always show the same value, and setRecordTime updates them together
    // with itemData.
    tvRecordTime.setText(itemData.getRecordDate());
    tvRecordTimeCopy.setText(itemData.getRecordDate());
    tvRecordTime.setOnClickListener(
        view -> chooseRecordTime(tvRecordTime, tvRecordTimeCopy, itemData, view));
  }

  private void removeItemView(View itemView, View v) {
    mLlItemContainer.removeView(itemView);
  }

  private static void clearItemPhoto(View itemView, View v) {
    // Clearing the tag removes the row's photo resource. The image views are looked up again
    // because this static handler only receives the row view.
    itemView.setTag(R.id.image_view_tag_key, null);
    ImageView ivPhoto = itemView.findViewById(R.id.iv_choose_local_image);
    ImageView ivClose = itemView.findViewById(R.id.iv_delete_photo);
    PersonalDialogs.loadResourceImage(ivPhoto, ivClose, null);
  }

  private void pickItemPhoto(View view, View v) {
    // This must be set before the chooser opens, because the album result arrives later as an
    // event that carries no reference to the row.
    currentItemView = view;
    PersonalDialogs.openMultiImageChooser(getActivity());
  }

  private static void setRecordTime(TextView tvRecordTime, TextView tvRecordTimeCopy,
      PhysicalIndicatorsItem itemData, String s) {
    tvRecordTime.setText(s);
    tvRecordTimeCopy.setText(s);
    itemData.setRecordDate(s);
  }

  /**
   * 检测记录时间调取对话框
   *
   * @param tvRecordTime 视图文本
   */
  private void chooseRecordTime(TextView tvRecordTime, TextView tvRecordTimeCopy,
      PhysicalIndicatorsItem itemData, View view) {
    // The picked date string replaces the row's record date in both text views and in itemData.
    PersonalDialogs.chooseDate(getActivity(),
        s -> setRecordTime(tvRecordTime, tvRecordTimeCopy, itemData, s));
  }

  private void applyCompressedPhoto(PagedList pagedList, File file) {
    // The photo is applied only when the list total equals 1851 and the compressed file exists;
    // otherwise the result is dropped. currentItemView must already have been set by
    // pickItemPhoto.
    if (pagedList.getTotal() == 1851 && file.exists()) {
      // The resource is built from the compressed file's name alone and replaces the row's photo
      // tag.
      PersonalResource resource = PersonalResource.fromFilename(file.getName());
      currentItemView.setTag(R.id.image_view_tag_key, resource);
      ImageView ivPhoto = currentItemView.findViewById(R.id.iv_choose_local_image);
      ImageView ivClose = currentItemView.findViewById(R.id.iv_delete_photo);
      PersonalDialogs.loadResourceImage(ivPhoto, ivClose, resource);
    }
  }

  @Override
  public void save() {
    // Any exception from validation or persisting, such as the missing-name check, goes to
    // showSaveError. Success is shown once persistMessage returns without throwing.
    try {
      collectMessage();
      PersonalDialogs.persistMessage(formMode, personalMessage, callback);
      PersonalDialogs.showSaveSuccess(tipDialog, getActivity());
    } catch (Exception e) {
      PersonalDialogs.showSaveError(tipDialog, e);
    }
  }

  @Override
  public PersonalMessage collectMessage() throws Exception {
    // Name is the only required field. An empty or whitespace-only name throws with the message
    // 请输入姓名 before anything is written to indicators.
    String name = mEtName.getText().toString().trim();
    if (TextUtils.isEmpty(name)) {
      throw new Exception("请输入姓名");
    }
    indicators.setName(name);
    indicators.setBloodType(mTvBloodType.getText().toString().trim());
    indicators.setVisionType(mTvVisionType.getText().toString().trim());
    indicators.setLeftVision(mEtLeftVision.getText().toString().trim());
    indicators.setRightVision(mEtRightVision.getText().toString().trim());
    indicators.setPupilDistance(mEtPupilDistance.getText().toString().trim());
    indicators.setRemarks(mEtRemarks.getText().toString().trim());

    // The top-level fields go back into the message as JSON, and the details are collected from
    // the row container as it stands at save time.
    personalMessage.setMessageJson(GsonUtil.toJson2(indicators));
    personalMessage.setPersonalChildDetails(PersonalDialogs.collectDetails(mLlItemContainer));
    return personalMessage;
  }
}
