/*
 * Shows and edits one gas-fee record held in a PersonalMessage: account fields, a reminder toggle,
 * a sync toggle and a list of payment rows that can each carry a photo. newInstance stores the
 * message as an argument. onCreateView binds the views; onActivityCreated then reads the message,
 * picks ADD when its id is 0 and EDIT otherwise, and fills the form through bindData. Row edits
 * are written into per-row GasFeeItem objects as they happen, while the top-level fields are read
 * back only when save runs collectMessage. Photos chosen for a row arrive as an EventBus event,
 * are compressed off the main thread and are attached to the row last tapped.
 */
package com.melvoza.obvabex.module.drawer.personal.fragment;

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

import app.personal.util.PersonalDialogs;
import app.util.DateUtils3;
import app.util.GsonUtil;
import app.database.dao.PersonalRecordDao;
import app.paging.PagedList;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.allen.library.SuperButton;
import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.MibeTixFundInfo;
import com.melvoza.obvabex.dialog.TipDialog;
import com.melvoza.obvabex.module.drawer.personal.model.EditMode;
import com.melvoza.obvabex.module.drawer.personal.model.GasFee;
import com.melvoza.obvabex.module.drawer.personal.model.GasFeeItem;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalChildDetail;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalResource;
import com.melvoza.obvabex.services.DataOperateIntentService;
import com.melvoza.obvabex.utils.resource.FileUtils;

import java.io.File;
import java.util.List;

import textwatcher.SimpleTextWatcher;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import model.AlbumItem;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import compress.ImageCompressor;

public class YjGasFeeFragment extends YjBasePersonalFragment {
  @BindView(R.id.ll_root) LinearLayout mLlRoot;
  @BindView(R.id.iv_back) ImageView mIvBack;
  @BindView(R.id.tv_title) TextView mTvTitle;
  @BindView(R.id.tv_right) TextView mTvRight;
  @BindView(R.id.et_account_name) EditText mEtAccountName;
  @BindView(R.id.et_account_number) EditText mEtAccountNumber;
  @BindView(R.id.tv_payment_cycle) TextView mTvPaymentCycle;
  @BindView(R.id.tv_payment_time) TextView mTvPaymentTime;
  @BindView(R.id.et_unit_price) EditText mEtUnitPrice;
  @BindView(R.id.et_telephone) EditText mEtTelephone;
  @BindView(R.id.et_website) EditText mEtWebsite;
  @BindView(R.id.et_remarks) EditText mEtRemarks;
  @BindView(R.id.tv_updateToAlarmCount) TextView mTvUpdateToAlarmCount;
  @BindView(R.id.tv_hasUpdateToMibeTix) TextView mTvHasUpdateToMibeTix;
  @BindView(R.id.ll_itemContainer) LinearLayout mLlItemContainer;
  @BindView(R.id.tv_add) TextView mTvAdd;
  @BindView(R.id.sb_submit) SuperButton mSbSubmit;
  /**
   * Record being edited. Its messageJson holds the serialized GasFee, and collectMessage writes
   * all form state back into it.
   */
  private PersonalMessage personalMessage;

  private EditMode editMode;
  /**
   * Parsed from personalMessage's JSON in bindData and serialized again in collectMessage; after
   * bindData it is never null.
   */
  private GasFee gasFee;
  private TipDialog tipDialog;
  private Unbinder unbinder;

  /**
   * The message goes into the argument Bundle under "personalMessage", the same key
   * onActivityCreated reads it back from.
   */
  public static YjBasePersonalFragment newInstance(PersonalMessage personalMessage) {
    YjBasePersonalFragment fragment = new YjGasFeeFragment();
    Bundle arguments = new Bundle();
    arguments.putSerializable("personalMessage", personalMessage);
    fragment.setArguments(arguments);
    return fragment;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    Bundle arguments = getArguments();
    // The dialog is created before any save can run, because save reports both success and failure
    // through it.
    tipDialog = new TipDialog(getContext());
    tipDialog.setCanceledOnTouchOutside(false);

    personalMessage =
         (PersonalMessage) arguments.getSerializable("personalMessage");
    // An id of 0 marks a record not yet stored, so the screen opens in ADD mode; any other id
    // means EDIT.
    editMode = personalMessage.getId() == 0 ? EditMode.ADD : EditMode.EDIT;
    // By this point in the fragment lifecycle onCreateView has already bound the views, so
    // bindData can fill them.
    bindData();
  }

  /**
   * Only files that exist and are images are compressed. Each one runs on the io scheduler and
   * reports back on the main thread. A failed compression ends as an empty stream, so that image
   * is skipped after a toast.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onAlbumMultiChooseCallBack(final PagedList chooseEvent) {
    List<AlbumItem> items = chooseEvent.getItems();
    for (AlbumItem item : items) {
      File file = item.getFile();
      if (file != null && file.exists()) {
        if (FileUtils.isImage(file.getAbsolutePath())) {
          // Each image gets its own new .jpg path, so several compressions running at once don't
          // write to the same file.
          String newPath = FileUtils.createResourcePath(".jpg");
          // Every successful result goes to onPhotoCompressed, which writes to currentItemView.
          // When several images are picked, each replaces the previous one on the same row, so the
          // image whose compression finishes last is the one that stays.
          ImageCompressor.with(App.getInstance())
            .load(file)
            .target(new File(newPath))
            .level(3)
            .asObservable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorResumeNext(e -> {
                Toast.makeText(App.getInstance(), "图片压缩失败", Toast.LENGTH_SHORT).show();
                return Observable.empty();
            })
            .subscribe(
              compressResultFile -> onPhotoCompressed(chooseEvent, compressResultFile)
            );
        }
      }
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflated without a parent; the fragment framework attaches the returned view to its
    // container.
    View contentView = inflater.inflate(R.layout.fragment_yj_gas_fee, null, false);
    // The Unbinder is kept so onDestroyView can clear these bindings.
    unbinder = ButterKnife.bind(this, contentView);
    return contentView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clears the view fields and their click listeners; the fields stay null until onCreateView
    // runs again.
    unbinder.unbind();
  }

  @OnClick({
    R.id.iv_back,
    R.id.tv_payment_cycle,
    R.id.tv_payment_time,
    R.id.tv_updateToAlarmCount,
    R.id.tv_hasUpdateToMibeTix,
    R.id.tv_add,
    R.id.sb_submit,
  })
  public void onViewClicked(View v) {
    switch (v.getId()) {
      case R.id.iv_back:
        getActivity().onBackPressed();
        break;

      case R.id.tv_updateToAlarmCount:
      case R.id.tv_hasUpdateToMibeTix:
        // The two toggles keep their state only in the view's selected flag. collectMessage turns
        // it into 3 or 0 and 1 or 0.
        v.setSelected(!v.isSelected());
        break;

      case R.id.tv_payment_cycle:
      case R.id.tv_payment_time:
        // Both fields open the same dialog, seeded with their current texts; the result comes back
        // as one string that applyPaymentCycleAndTime splits.
        PersonalDialogs.chooseLastPaymentDate(
          getActivity(),
          mTvPaymentCycle.getText().toString(),
          mTvPaymentTime.getText().toString(),
          this::applyPaymentCycleAndTime
        );
        break;

      case R.id.sb_submit:
        save();
        break;

      case R.id.tv_add:
        // A blank detail becomes a new row, and addItemView gives it today's date as its payment
        // time.
        addItemView(new PersonalChildDetail());
        break;
    }
  }

  @Override
  public void save() {
    try {
      // collectMessage runs first, so a missing account name throws before the sync request or
      // persisting starts. Any exception from these steps ends in showSaveError.
      collectMessage();
      // 添加同步账单数据
      DataOperateIntentService.startMibeTixListAdd(App.getInstance(),
          PersonalRecordDao.buildFastAccounts(personalMessage));
      PersonalDialogs.persistMessage(editMode, personalMessage, callback);
      PersonalDialogs.showSaveSuccess(tipDialog, getActivity());
    } catch (Exception e) {
      PersonalDialogs.showSaveError(tipDialog, e);
    }
  }

  @Override
  public PersonalMessage collectMessage() throws Exception {
    String accountName = mEtAccountName.getText().toString().trim();
    String accountNumber = mEtAccountNumber.getText().toString().trim();
    // Only the account name is required; every other field may be empty.
    if (TextUtils.isEmpty(accountName)) {
      throw new Exception("请输入户名");
    }
    // Values are trimmed, so " abc " is stored as "abc".
    gasFee.setAccountName(accountName);
    gasFee.setAccountNumber(accountNumber);
    gasFee.setPaymentCycle(mTvPaymentCycle.getText().toString().trim());
    gasFee.setPaymentTime(mTvPaymentTime.getText().toString().trim());
    gasFee.setUnitPrice(mEtUnitPrice.getText().toString().trim());
    gasFee.setTelephone(mEtTelephone.getText().toString().trim());
    gasFee.setWebsite(mEtWebsite.getText().toString().trim());
    gasFee.setRemarks(mEtRemarks.getText().toString().trim());
    // The toggle maps to a count of 3 days or 0, matching the fixed 3 that bindData shows in the
    // label.
    int earlyReminderCount = mTvUpdateToAlarmCount.isSelected() ? 3 : 0;
    personalMessage.setEarlyReminderCount(earlyReminderCount);
    int hasUpdateToFMibeTix = mTvHasUpdateToMibeTix.isSelected() ? 1 : 0;
    personalMessage.setHasUpdateToMibeTix(hasUpdateToFMibeTix);
    // Details are rebuilt at save time from the rows in mLlItemContainer.
    personalMessage.setPersonalChildDetails(PersonalDialogs.collectDetails(mLlItemContainer));
    // The GasFee is serialized only after all its setters have run, so the JSON holds the current
    // form values.
    personalMessage.setMessageJson(GsonUtil.toJson2(gasFee));
    return personalMessage;
  }

  private void bindData() {
    gasFee = GsonUtil.fromJsonClass(personalMessage.getMessageJson(), GasFee.class);
    // When parsing gives null, an empty GasFee is used, so the setText calls and collectMessage
    // always have an object.
    if (gasFee == null) {
      gasFee = new GasFee();
    }
    String title = personalMessage.getPersonalClassification().getTitle();
    // For a classification titled X, the title reads "添加X" in ADD mode and "编辑X" in EDIT mode.
    mTvTitle.setText(String.format(editMode == EditMode.ADD ? "添加%s" : "编辑%s", title));
    mEtAccountName.setText(gasFee.getAccountName());
    mEtAccountNumber.setText(gasFee.getAccountNumber());
    mTvPaymentCycle.setText(gasFee.getPaymentCycle());
    mTvPaymentTime.setText(gasFee.getPaymentTime());
    mEtUnitPrice.setText(gasFee.getUnitPrice());
    mEtTelephone.setText(gasFee.getTelephone());
    mEtWebsite.setText(gasFee.getWebsite());
    mEtRemarks.setText(gasFee.getRemarks());
    // The label always shows 3. In ADD mode the message's count is also set to 3, so the toggle
    // starts selected; in EDIT mode the stored count decides the state.
    int earlyReminderCount = 3;
    if (editMode == EditMode.ADD) {
      personalMessage.setEarlyReminderCount(earlyReminderCount);
    }
    mTvUpdateToAlarmCount.setText(String.format("提前%d天提醒", earlyReminderCount));
    mTvUpdateToAlarmCount.setSelected(personalMessage.getEarlyReminderCount() > 0);
    mTvHasUpdateToMibeTix.setSelected(personalMessage.getHasUpdateToMibeTix() == 1);
    List<PersonalChildDetail> details = personalMessage.getPersonalChildDetails();
    // With no stored details, the row list stays empty.
    if (details == null) {
      return;
    }
    for (PersonalChildDetail personalRecord : details) {
      addItemView(personalRecord);
    }
  }

  private void addItemView(PersonalChildDetail personalChildDetail) {
    final GasFeeItem gasFeeItem = personalChildDetail.parseMessage(GasFeeItem.class);
    // A row without a payment time gets today's date, formatted with the yyyy_month_day_en_format
    // resource.
    if (TextUtils.isEmpty(gasFeeItem.getPaymentTime())) {
      String today = DateUtils3.formatDateRes(R.string.yyyy_month_day_en_format, System.currentTimeMillis());
      gasFeeItem.setPaymentTime(today);
    }
    final PersonalResource personalResource = personalChildDetail.getPersonalResource();
    View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_yj_gas_fee_rent, null, false);
    // The resource tag is the row's current photo: clearItemPhoto sets it to null and
    // onPhotoCompressed replaces it. The detail itself is tagged alongside.
    itemView.setTag(R.id.image_view_tag_key, personalResource);
    itemView.setTag(R.id.image_view_data_key, personalChildDetail);
    mLlItemContainer.addView(itemView);
    // The lambdas capture itemView, so each row's delete and photo buttons act only on their own
    // row.
    itemView.findViewById(R.id.tv_delete).setOnClickListener(v -> removeItemView(itemView, v));
    ImageView ivItemImageView = itemView.findViewById(R.id.iv_choose_local_image);
    ImageView ivDeletePhoto = itemView.findViewById(R.id.iv_delete_photo);
    PersonalDialogs.loadResourceImage(ivItemImageView, ivDeletePhoto, personalResource);
    ivDeletePhoto.setOnClickListener(v -> clearItemPhoto(itemView, v));
    ivItemImageView.setOnClickListener(v -> onChoosePhotoClicked(itemView, v));

    TextView tvPaidTime = itemView.findViewById(R.id.tv_report_time);
    tvPaidTime.setText(gasFeeItem.getPaymentTime());
    EditText etCount = itemView.findViewById(R.id.et_count);
    // Each watcher is added after its setText, so filling the field doesn't fire it; later edits
    // go straight into gasFeeItem.
    etCount.setText(gasFeeItem.getCount());
    etCount.addTextChangedListener(new SimpleTextWatcher() {
      @Override
      public void afterTextChanged(Editable s) {
        gasFeeItem.setCount(s.toString());
      }
    });
    EditText etAmountOfMoney = itemView.findViewById(R.id.et_amount_of_money);
    etAmountOfMoney.setText(gasFeeItem.getAmountOfMoney());
    etAmountOfMoney.addTextChangedListener(new SimpleTextWatcher() {
      @Override
      public void afterTextChanged(Editable s) {
        gasFeeItem.setAmountOfMoney(s.toString());
      }
    });
    EditText etRemarks = itemView.findViewById(R.id.et_remarks);
    etRemarks.setText(gasFeeItem.getRemarks());
    etRemarks.addTextChangedListener(new SimpleTextWatcher() {
      @Override
      public void afterTextChanged(Editable s) {
        gasFeeItem.setRemarks(s.toString());
      }
    });

    TextView tvPaymentType = itemView.findViewById(R.id.tv_payment_type);
    tvPaymentType.setText(gasFeeItem.getPaymentType());
    // The row's detail and gasFeeItem are captured so the chosen fund type can be written to both.
    tvPaymentType.setOnClickListener(v -> choosePaymentType(personalChildDetail, tvPaymentType, gasFeeItem, v));
    TextView tvPaymentTime = itemView.findViewById(R.id.tv_payment_time);
    tvPaymentTime.setText(gasFeeItem.getPaymentTime());
    // The chosen time updates both this field and tv_report_time, so the two stay equal.
    tvPaymentTime.setOnClickListener(v -> choosePaymentTime(tvPaymentTime, gasFeeItem, tvPaidTime, v));
  }

  private void removeItemView(View itemView, View v) {
    mLlItemContainer.removeView(itemView);
  }

  private static void clearItemPhoto(View itemView, View v) {
    // Clearing the tag is what removes the photo from the row; loadResourceImage with null then
    // refreshes the image and delete icons.
    itemView.setTag(R.id.image_view_tag_key, null);
    ImageView ivItemImageView = itemView.findViewById(R.id.iv_choose_local_image);
    ImageView ivDeletePhoto = itemView.findViewById(R.id.iv_delete_photo);
    PersonalDialogs.loadResourceImage(ivItemImageView, ivDeletePhoto, null);
  }

  /**
   * Row whose photo chooser was opened last; compressed images are attached to this row when they
   * come back.
   */
  private View currentItemView;

  private void onChoosePhotoClicked(View itemView, View v) {
    currentItemView = itemView;
    PersonalDialogs.openMultiImageChooser(getActivity());
  }

  private static void applyPaymentType(PersonalChildDetail personalChildDetail,
                                       TextView tvPaymentType, GasFeeItem gasFeeItem,
                                       String type, MibeTixFundInfo fundInfo) {
    // The chosen fund info is stored on the detail itself, while the type text goes to both the
    // view and gasFeeItem.
    personalChildDetail.fundInfo = fundInfo;
    tvPaymentType.setText(type);
    gasFeeItem.setPaymentType(type);
  }

  private void choosePaymentType(final PersonalChildDetail personalChildDetail,
                                 final TextView tvPaymentType,
                                 GasFeeItem gasFeeItem, View v) {
    PersonalDialogs.chooseFundInfo(this,
       (type, fundInfo) -> applyPaymentType(personalChildDetail, tvPaymentType, gasFeeItem, type, fundInfo));
  }

  private static void applyPaymentTime(TextView tvPaymentTime,
                                       GasFeeItem gasFeeItem, TextView tvPaidTime, String time) {
    tvPaymentTime.setText(time);
    // The time is stored in gasFeeItem as well as shown, so the row keeps it without reading the
    // views back.
    gasFeeItem.setPaymentTime(time);
    tvPaidTime.setText(time);
  }

  private void choosePaymentTime(TextView tvPaymentTime,
                                 GasFeeItem gasFeeItem, TextView tvPaidTime, View v) {
    PersonalDialogs.chooseDate(getActivity(),
      time -> applyPaymentTime(tvPaymentTime, gasFeeItem, tvPaidTime, time));
  }

  private void onPhotoCompressed(PagedList chooseEvent, File compressFile) {
    // 1851: request code of the photo chooser opened for an item
    if (chooseEvent.getRequestCode() == 1851) {
      if (compressFile.exists()) {
        // 重新更新item中的数据
        final PersonalResource personalResource =
          PersonalResource.fromFilename(compressFile.getName());
        currentItemView.setTag(R.id.image_view_tag_key, personalResource);
        ImageView ivItemImageView = currentItemView.findViewById(R.id.iv_choose_local_image);
        ImageView ivDeletePhoto = currentItemView.findViewById(R.id.iv_delete_photo);
        PersonalDialogs.loadResourceImage(ivItemImageView, ivDeletePhoto, personalResource);
      }
    }
  }

  private void applyPaymentCycleAndTime(String timeCycleInfo) {
    // The dialog's result has the form "time&cycle": for "A&B" the time field gets A and the cycle
    // field gets B. A string without "&" has no parts[1] and throws.
    String[] parts = timeCycleInfo.split("&");
    mTvPaymentTime.setText(parts[0]);
    mTvPaymentCycle.setText(parts[1]);
  }
}
