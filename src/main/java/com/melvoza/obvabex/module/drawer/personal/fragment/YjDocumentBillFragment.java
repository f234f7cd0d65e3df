/*
 * Lets the user add or edit a document bill record made of a name, a date, remarks and a list of
 * images. The PersonalMessage given to newInstance is read back in onActivityCreated. Its JSON is
 * parsed into a DocumentBill that fills the views, and its resources feed the image list adapter.
 * Album picks arrive as an EventBus event, are compressed off the main thread and appended to the
 * adapter. On submit, collectMessage writes the views and the adapter's list back into that same
 * message before persistMessage stores it.
 */
package com.melvoza.obvabex.module.drawer.personal.fragment;

import app.personal.util.PersonalDialogs;

import app.util.GsonUtil;
import app.util.DateUtils3;
import app.paging.PagedList;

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
import com.melvoza.obvabex.dialog.RepeatDatePickerDialog;
import com.melvoza.obvabex.module.drawer.personal.adapter.YjPersonalResourceAdapter;
import com.melvoza.obvabex.module.drawer.personal.model.DocumentBill;
import com.melvoza.obvabex.module.drawer.personal.model.EditMode;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalResource;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;
import java.util.Calendar;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

import model.AlbumItem;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import compress.ImageCompressor2;

public class YjDocumentBillFragment extends YjBasePersonalFragment {
  @BindView(R.id.et_name)
  EditText mEtName;
  @BindView(R.id.et_remarks)
  EditText mEtRemarks;
  @BindView(R.id.sb_submit)
  SuperButton mSbSubmit;
  @BindView(R.id.image_recycler_view)
  RecyclerView mImageRecyclerView;
  @BindView(R.id.iv_back)
  ImageView mIvBack;
  @BindView(R.id.tv_title)
  TextView mTvTitle;
  @BindView(R.id.tv_right)
  TextView mTvRight;
  @BindView(R.id.tv_can_add_size)
  TextView mTvCanAddSize;
  @BindView(R.id.tv_date)
  TextView mTvDate;

  private static final String PERSONAL_MESSAGE = "personalMessage";
  /**
   * Footer view shown after the images; tapping it opens the image chooser. updateFooter is called
   * again after every add or remove so the footer matches the list.
   */
  private ImageView addImageView;
  /**
   * ADD when the message id is 0, otherwise EDIT. It picks the title prefix and is passed on to
   * persistMessage.
   */
  private EditMode editMode;
  private PersonalMessage personalMessage;
  private TipDialog tipDialog;
  /**
   * Parsed in fillData and reused by collectMessage, so any JSON fields this screen does not show
   * are kept when it is written back.
   */
  private DocumentBill documentBill;
  private Unbinder unbinder;
  private YjPersonalResourceAdapter resourceAdapter;


  public static YjBasePersonalFragment newInstance(PersonalMessage personalMessage) {
    YjBasePersonalFragment yjDocumentBillFragment = new YjDocumentBillFragment();
    Bundle args = new Bundle();
    // onActivityCreated reads the message back under the same key.
    args.putSerializable(PERSONAL_MESSAGE, personalMessage);
    yjDocumentBillFragment.setArguments(args);
    return yjDocumentBillFragment;
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    Bundle bundle = getArguments();
    tipDialog = new TipDialog(getContext());
    tipDialog.setCanceledOnTouchOutside(false);
    personalMessage = (PersonalMessage) bundle.getSerializable(PERSONAL_MESSAGE);
    // A zero id is treated as a new record.
    editMode = personalMessage.getId() == 0 ? EditMode.ADD : EditMode.EDIT;
    // Runs here, after onCreateView has bound the views, so the setText calls in fillData find
    // non-null views.
    fillData();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onAlbumMultiChooseCallBack(PagedList pagedList) {
    // Each item is compressed on its own stream, so with several images the results can reach
    // onImageCompressed in any order.
    for (AlbumItem imageItem : pagedList.getItems()) {
      File file = imageItem.getFile();
      // Missing files and non-image files are skipped without any message.
      if (file != null && file.exists() && FileUtils.isImage(file.getAbsolutePath())) {
        String newImageFile = FileUtils.createResourcePath(".jpg");
        // Compression runs on the io scheduler and its result is delivered on the main thread,
        // where the adapter may be touched. A failure shows a toast and ends that stream with no
        // item.
        ImageCompressor2.with(App.getAppContext())
            .source(file)
            .output(new File(newImageFile))
            .quality(3)// 压缩质量
            .compress()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorResumeNext(e -> ignoreError(e))
            .subscribe(outFile -> onImageCompressed(pagedList, outFile));
      }
    }
  }


  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // Inflated without a parent. The Unbinder is kept for onDestroyView.
    View view = inflater.inflate(R.layout.fragment_yj_document_bill, null, false);
    unbinder = ButterKnife.bind(this, view);
    return view;
  }


  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clears the bound view fields and their click listeners. A second unbind on the same binding
    // throws.
    unbinder.unbind();
  }


  @OnClick({R.id.iv_back, R.id.tv_date, R.id.sb_submit})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.iv_back:
        getActivity().onBackPressed();
        break;
      case R.id.tv_date:
        // The picked date goes through onDateSet, which rewrites the date text.
        new RepeatDatePickerDialog(getContext(), (year, month, dayOfMonth) -> onDateSet(year, month, dayOfMonth), "选择日期")
            .show();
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
    // collectMessage runs first, so invalid input throws before anything is persisted. An
    // exception from persistMessage also reaches showSaveError instead of the success dialog.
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
    String name = mEtName.getText().toString().trim();
    String date = mTvDate.getText().toString().trim();
    // Passes when there is a name or at least one image. An empty name with two images is saved
    // with an empty name; an empty name with no images throws.
    if (!TextUtils.isEmpty(name) || resourceAdapter.getData().size() != 0) {
      documentBill.setName(name);
      documentBill.setDate(date);
      documentBill.setRemarks(mEtRemarks.getText().toString().trim());
      // The bill is stored in the message as JSON, and the adapter's current list becomes the
      // message's resources.
      personalMessage.setMessageJson(GsonUtil.toJson2(documentBill));
      personalMessage.setPersonalResources(resourceAdapter.getData());
      return personalMessage;
    } else {
      // save catches this and shows the text through showSaveError.
      throw new Exception("请输入名称 或 至少添加一张图片");
    }
  }



  private void setupImageRecycler() {
    addImageView = new ImageView(getContext());
    addImageView.setImageResource(R.drawable.ic_choose_image);
    // The adapter starts from the message's existing resources, so EDIT mode shows the stored
    // images.
    resourceAdapter = PersonalDialogs.createResourceAdapter(getActivity(), mImageRecyclerView,
        personalMessage.getPersonalResources());
    // A child click removes the image at that position.
    resourceAdapter.setOnItemChildClickListener((adapter, view, position) ->
        onImageItemRemove(adapter, view, position));
    addImageView.setOnClickListener(view -> onAddImageClick(view));
    PersonalDialogs.updateFooter(resourceAdapter, addImageView);
  }


  private void fillData() {
    // If parsing yields null, an empty DocumentBill is used so the getters below and
    // collectMessage have an object to work on.
    documentBill = GsonUtil.fromJsonClass(personalMessage.getMessageJson(), DocumentBill.class);
    String title = personalMessage.getPersonalClassification().getTitle();
    if (documentBill == null) {
      documentBill = new DocumentBill();
    }
    // With a classification title T, the heading reads 添加T in ADD mode and 编辑T in EDIT mode.
    mTvTitle.setText(String.format(editMode == EditMode.ADD ? "添加%s" : "编辑%s", title));
    mEtName.setText(documentBill.getName());
    mTvDate.setText(documentBill.getDate());
    mEtRemarks.setText(documentBill.getRemarks());
    // Runs last because it needs the message's resources and the bound recycler view.
    setupImageRecycler();
  }

  private void onImageItemRemove(BaseQuickAdapter adapter, View view, int position) {
    // Removes from resourceAdapter at the clicked position, then refreshes the footer.
    resourceAdapter.remove(position);
    PersonalDialogs.updateFooter(resourceAdapter, addImageView);
  }


  private void onAddImageClick(View view) {
    PersonalDialogs.openMultiImageChooser(getActivity());
  }


  private static <T> Observable<T> ignoreError(Throwable e) {
    Toast.makeText(App.getAppContext(), "图片压缩失败", Toast.LENGTH_SHORT).show();
    // The empty observable completes without emitting, so the subscriber never runs for a failed
    // image.
    return Observable.empty();
  }

  private void onImageCompressed(PagedList pagedList, File outFile) {
    // The image is added only when the list's total equals the constant tested here and the output
    // file exists. Otherwise the compressed file is not used.
    if (pagedList.getTotal() == 1851 && outFile.exists()) {
      // Only the output file's name, not its full path, goes into the resource.
      resourceAdapter.addData(PersonalResource.fromFilenameInDetail(outFile.getName(), -1));
      PersonalDialogs.updateFooter(resourceAdapter, addImageView);
    }
  }


  private void onDateSet(int year, int monthOfYear, int dayOfMonth) {
    Calendar c = Calendar.getInstance();
    // Calendar months count from 0, so the picker's month is shifted down by one: a month of 3
    // becomes index 2, which is March. The other fields of the instance keep their current values.
    c.set(year, monthOfYear - 1, dayOfMonth);
    mTvDate.setText(DateUtils3.formatDateRes(R.string.yyyy_month_day_en_format, c.getTimeInMillis()));
  }
}
