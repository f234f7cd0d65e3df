/*
 * Edits one diploma record of a personal message. The form's fields map one-to-one onto a
 * DiplomaBean, which is parsed from the message's JSON and serialized back into it, alongside a
 * list of attached images. onCreateView binds the views; onActivityCreated then reads the message
 * from the arguments, picks add or edit mode and fills the form, which in turn builds the image
 * list adapter. Images picked in an album arrive as an event, are compressed off the main thread
 * and are appended to the adapter. Submit runs collectMessage, which validates the form and copies
 * its values back, then persists through PersonalDialogs and reports the outcome in a dialog.
 */
package com.melvoza.obvabex.module.drawer.personal.fragment;

import app.personal.util.PersonalDialogs;

import app.util.GsonUtil;

import app.paging.PagedList;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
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
import com.melvoza.obvabex.module.drawer.personal.model.DiplomaBean;
import com.melvoza.obvabex.module.drawer.personal.model.EditMode;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalResource;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import model.AlbumItem;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import compress.ImageCompressor2;

public class YjDiplomaFragment extends YjBasePersonalFragment {
  /**
   * The bound view fields below are set by the generated binding when bind runs and nulled by
   * unbind, so they are only usable between onCreateView and onDestroyView.
   */
  @BindView(R.id.et_certificate_no)
  EditText mEtCertificateNo;
  @BindView(R.id.et_graduated_school)
  EditText mEtGraduatedSchool;
  @BindView(R.id.et_graduation_major)
  EditText mEtGraduationMajor;
  @BindView(R.id.et_name)
  EditText mEtName;
  @BindView(R.id.et_principal)
  EditText mEtPrincipal;
  @BindView(R.id.et_remarks)
  EditText mEtRemarks;
  @BindView(R.id.image_recycler_view)
  RecyclerView mImageRecyclerView;
  @BindView(R.id.iv_back)
  ImageView mIvBack;
  @BindView(R.id.sb_submit)
  SuperButton mSbSubmit;
  @BindView(R.id.tv_can_add_size)
  TextView mTvCanAddSize;
  @BindView(R.id.tv_education)
  TextView mTvEducation;
  @BindView(R.id.tv_gander)
  TextView mTvGander;
  @BindView(R.id.tv_graduation_time)
  TextView mTvGraduationTime;
  @BindView(R.id.tv_right)
  TextView mTvRight;
  @BindView(R.id.tv_study_time)
  TextView mTvStudyTime;
  @BindView(R.id.tv_title)
  TextView mTvTitle;
  /**
   * Footer of the image list. Clicking it opens the multi-image chooser, and updateFooter is
   * called after every add or remove to refresh it.
   */
  private ImageView addImageView;
  private YjPersonalResourceAdapter resourceAdapter;
  /**
   * ADD when the message id is 0, otherwise EDIT. It chooses the title template and is passed to
   * persistMessage.
   */
  private EditMode editMode;
  /**
   * Created in fillViews; the same instance is updated in collectMessage and serialized back into
   * the message.
   */
  private DiplomaBean diploma;
  private PersonalMessage personalMessage;
  private TipDialog tipDialog;
  Unbinder unbinder;
  private void initImageChooser() {
    addImageView = new ImageView(getContext());
    addImageView.setImageResource(R.drawable.ic_choose_image);

    // The adapter starts from the message's existing resources. Its data list is what
    // collectMessage later stores back on the message.
    resourceAdapter = PersonalDialogs.createResourceAdapter(getActivity(), mImageRecyclerView, personalMessage.getPersonalResources());
    // Any child click on an item removes that item at the reported position.
    resourceAdapter.setOnItemChildClickListener((adapter, view, position) -> this.removeImage(adapter, view, position));
    addImageView.setOnClickListener(view -> openImagePicker(view));
    PersonalDialogs.updateFooter(resourceAdapter, addImageView);
  }

  private void fillViews() {
    // Runs after personalMessage and editMode are set in onActivityCreated. A null parse result is
    // replaced by an empty bean so the getters below and the setters in collectMessage always have
    // an object.
    diploma = GsonUtil.fromJsonClass(personalMessage.getMessageJson(), DiplomaBean.class);
    String classifyName = personalMessage.getPersonalClassification().getTitle();
    if (diploma == null) {
      diploma = new DiplomaBean();
    }
    // The classification title fills %s, so one format string serves every classification in each
    // mode.
    String titleTemplate = editMode == EditMode.ADD ? "添加%s" : "编辑%s";
    mTvTitle.setText(String.format(titleTemplate, classifyName));
    mEtName.setText(diploma.getName());
    mTvGander.setText(diploma.getGander());
    mEtGraduatedSchool.setText(diploma.getGraduatedSchool());
    mEtGraduationMajor.setText(diploma.getGraduationMajor());
    mTvEducation.setText(diploma.getEducation());
    mTvStudyTime.setText(diploma.getStudyTime());
    mEtCertificateNo.setText(diploma.getCertificateNo());
    mEtPrincipal.setText(diploma.getPrincipal());
    mTvGraduationTime.setText(diploma.getGraduationTime());
    mEtRemarks.setText(diploma.getRemarks());
    // Called last, after the form is filled; it needs personalMessage for the initial resources.
    initImageChooser();
  }
  private void removeImage(BaseQuickAdapter adapter, View view, int position) {
        // position comes from the adapter callback, so it indexes resourceAdapter's data directly.
        resourceAdapter.remove(position);
        PersonalDialogs.updateFooter(resourceAdapter, addImageView);
    }

  public static YjBasePersonalFragment newInstance(PersonalMessage personalMessage) {
    YjDiplomaFragment personalFragment = new YjDiplomaFragment();
    Bundle bundle = new Bundle();
    // The key must match the one read back in onActivityCreated. PersonalMessage travels as a
    // Serializable.
    bundle.putSerializable("personalMessage", personalMessage);
    personalFragment.setArguments(bundle);
    return personalFragment;
  }
  private void openImagePicker(View view) {
        PersonalDialogs.openMultiImageChooser(getActivity());
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    Bundle bundle = getArguments();
    tipDialog = new TipDialog(getContext());
    tipDialog.setCanceledOnTouchOutside(false);
    personalMessage = (PersonalMessage) bundle.getSerializable("personalMessage");
    // For example, a message with id 0 opens in ADD mode and any other id opens in EDIT mode.
    editMode = personalMessage.getId() == 0 ? EditMode.ADD : EditMode.EDIT;
    fillViews();
  }

  /**
   * Error fallback of the compression chain. It shows a toast and returns an empty observable, so
   * a failed image never reaches addChosenImage and no error reaches subscribe. Because it sits
   * after observeOn, it runs on the main thread.
   */
  private static <T> Observable<T> emptyObservable(Throwable error) {
        Toast.makeText(App.i(), "图片压缩失败", Toast.LENGTH_SHORT).show();
        return Observable.empty();
    }
  /**
   * Runs on the main thread once a compressed file is ready. It appends a resource named after the
   * compressed file, passing -1 as the second argument, only when the event's total equals the
   * fixed value checked here and the file exists.
   */
  private void addChosenImage(PagedList chooseEvent, File imageFile) {
        // accept only results of the expected album request
        if (chooseEvent.getTotal() == 1851 && imageFile.exists()) {
            resourceAdapter.addData(
                    PersonalResource.fromFilenameInDetail(imageFile.getName(), -1)
            );
            PersonalDialogs.updateFooter(resourceAdapter, addImageView);
        }
    }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onAlbumMultiChooseCallBack(PagedList chooseEvent) {
        // Each usable item starts its own compression, so several can run at once. Images are
        // appended in the order their compressions finish, not the order they were chosen.
        for (AlbumItem item : chooseEvent.getItems()) {
            File imageFile = item.getFile();
            // Null, missing and non-image files are skipped without any message.
            if (imageFile == null || !imageFile.exists() || !FileUtils.isImage(imageFile.getAbsolutePath())) {
                continue;
            }
            // Each image gets a fresh .jpg path from createResourcePath as its compression target.
            File file = new File(FileUtils.createResourcePath(".jpg"));
            // Compression runs on the io scheduler, and its result is delivered on the main thread
            // where the adapter is updated.
            ImageCompressor2.with(App.i())
                    .load(imageFile)
                    .target(file)
                    .level(3)
                    .asObservable()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorResumeNext(t -> emptyObservable(t))
                    .subscribe(
                            f -> addChosenImage(chooseEvent, f)
                    );
        }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflated with a null parent, so the container's layout params are not applied. The binding
    // is created right after and kept for onDestroyView.
    View rootView = inflater.inflate(R.layout.fragment_yj_diploma, null, false);
    unbinder = ButterKnife.bind(this, rootView);
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // One unbind per bind in onCreateView; a second call on the same Unbinder throws.
    unbinder.unbind();
  }
  /**
   * Indexed by the single-choice dialog, so which ranges from 0 to 5; the dialog preselects index
   * 0.
   */
  String[] educationLevels = new String[]{"高中", "专科", "本科", "研究生", "博士", "教授"};
  private void onEducationChosen(DialogInterface dialog, int which) {
        // The chosen label becomes the displayed text, which collectMessage later reads back as
        // the education value.
        mTvEducation.setText(educationLevels[which]);
        dialog.dismiss();
    }

  @OnClick({R.id.iv_back, R.id.tv_gander, R.id.tv_education, R.id.tv_study_time, R.id.tv_graduation_time, R.id.sb_submit})
  public void onViewClicked(View view) {
    // The cases match the six views the binding wires to this method; any other id falls through
    // with no action.
    switch (view.getId()) {
      case R.id.iv_back:
        getActivity().onBackPressed();
        break;
      case R.id.tv_gander:
                // The chooser callbacks write their result straight into the text views, which
                // collectMessage reads on save.
                PersonalDialogs.chooseGender(getActivity(), mTvGander::setText);
                break;
      case R.id.tv_education:
        new AlertDialog.Builder(getContext())
                        .setTitle("选择学历")
                        .setSingleChoiceItems(educationLevels, 0,
                        (dialog, which) -> this.onEducationChosen(dialog, which)
                        ).create().show();
         break;
      case R.id.tv_study_time:
                PersonalDialogs.chooseDate(getActivity(), mTvStudyTime::setText);
                break;
      case R.id.tv_graduation_time:
                PersonalDialogs.chooseDate(getActivity(), mTvGraduationTime::setText);
                break;
      case R.id.sb_submit:
        save();
        break;
    }
  }

  @Override
  public void save() {
      // collectMessage runs first, so a validation failure throws before anything is persisted.
      // Any exception from either step is shown through the error dialog instead of the success
      // dialog.
      try {
                collectMessage();
                PersonalDialogs.persistMessage(editMode, personalMessage, callback);
                PersonalDialogs.showSaveSuccess(tipDialog, getActivity());
            } catch (Exception e) {
                PersonalDialogs.showSaveError(tipDialog, e);
            }
  }

  @Override
  public PersonalMessage collectMessage() throws Exception {
    // Only a name or at least one image is required. For example, a blank name with one image
    // passes, while "   " (empty after trimming) with no images throws.
    String name = mEtName.getText().toString().trim();
        if (TextUtils.isEmpty(name) && resourceAdapter.getData().size() == 0) {
            throw new Exception("请输入名称或添加一张图片");
        }
        // All values are trimmed before being stored; the date and choice fields are read back
        // from their TextViews.
        diploma.setName(name);
        diploma.setGander(mTvGander.getText().toString().trim());
        diploma.setGraduatedSchool(mEtGraduatedSchool.getText().toString().trim());
        diploma.setEducation(mTvEducation.getText().toString().trim());
        diploma.setGraduationMajor(mEtGraduationMajor.getText().toString().trim());
        diploma.setCertificateNo(mEtCertificateNo.getText().toString().trim());
        diploma.setPrincipal(mEtPrincipal.getText().toString().trim());
        diploma.setRemarks(mEtRemarks.getText().toString().trim());
        diploma.setStudyTime(mTvStudyTime.getText().toString().trim());
        diploma.setGraduationTime(mTvGraduationTime.getText().toString().trim());
        // The bean is serialized back into the message JSON, and the adapter's current list
        // replaces the message's resources, so additions and removals made in the form are kept.
        personalMessage.setMessageJson(GsonUtil.toJson2(diploma));
        personalMessage.setPersonalResources(resourceAdapter.getData());
    return personalMessage;
  }
}
