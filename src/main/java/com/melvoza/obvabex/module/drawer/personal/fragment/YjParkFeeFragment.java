/*
 * Shows and edits one parking-fee record. A PersonalMessage arrives in the arguments, its JSON is
 * parsed into a ParkFee that fills the form, and each child detail becomes an inflated row in
 * mLlItemContainer. Row controls write into that row's ParkFeeItem or tags, and dialogs from
 * PersonalDialogs answer through callbacks that update the row or the header fields. Album images
 * picked for a row arrive as a PagedList event, are compressed off the main thread and applied to
 * the row held in pickingItemView. On submit, collectMessage copies the form into parkFee and
 * personalMessage, and save then hands the message on.
 */
package com.melvoza.obvabex.module.drawer.personal.fragment;

import app.personal.util.PersonalDialogs;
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
import com.melvoza.obvabex.database.model.MibeTixFundInfo;
import com.melvoza.obvabex.dialog.TipDialog;
import com.melvoza.obvabex.module.drawer.personal.model.EditMode;
import com.melvoza.obvabex.module.drawer.personal.model.ParkFee;
import com.melvoza.obvabex.module.drawer.personal.model.ParkFeeItem;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalChildDetail;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalResource;
import com.melvoza.obvabex.services.DataOperateIntentService;
import com.melvoza.obvabex.utils.resource.FileUtils;

import textwatcher.SimpleTextWatcher;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import converter.PersonalMessageConverter;

import app.paging.PagedList;
import model.AlbumItem;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import compress.ImageCompressor2;

import java.io.File;
import java.util.List;

public class YjParkFeeFragment extends YjBasePersonalFragment {
  private Unbinder unbinder;
  /**
   * Comes from the arguments set by newInstance; its id decides the edit mode, and collectMessage
   * writes the form back into this same object.
   */
  private PersonalMessage personalMessage;

  /**
   * 详情
   */
  private ParkFee parkFee;
  /**
   * 标志
   */
  private EditMode editMode;
  /**
   * 提示对话框
   */
  private TipDialog tipDialog;
  /**
   * Row whose photo button was tapped last; every compressed image from the following album event
   * is applied to whichever row this holds when that compression finishes.
   */
  private View pickingItemView;
  @BindView(R.id.iv_back)
  ImageView mIvBack;
  @BindView(R.id.tv_title)
  TextView mTvTitle;
  @BindView(R.id.tv_right)
  TextView mTvRight;
  @BindView(R.id.et_car_number)
  EditText mEtCarNumber;
  @BindView(R.id.et_name)
  EditText mEtName;
  @BindView(R.id.et_telephone)
  EditText mEtTelephone;
  @BindView(R.id.et_website)
  EditText mEtWebsite;
  @BindView(R.id.et_remarks)
  EditText mEtRemarks;
  @BindView(R.id.tv_updateToAlarmCount)
  TextView mTvUpdateToAlarmCount;
  @BindView(R.id.tv_hasUpdateToMibeTix)
  TextView mTvHasUpdateToMibeTix;
  @BindView(R.id.ll_itemContainer)
  LinearLayout mLlItemContainer;
  @BindView(R.id.tv_add)
  TextView mTvAdd;
  @BindView(R.id.sb_submit)
  SuperButton mSbSubmit;
  @BindView(R.id.tv_payment_cycle)
  TextView mTvPaymentCycle;
  @BindView(R.id.tv_payment_time)
  TextView mTvPaymentTime;

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The arguments must carry a PersonalMessage under this key, as newInstance puts it there;
    // onCreateView has already bound the views, so fillForm can write to them.
    Bundle bundle = getArguments();
    tipDialog = new TipDialog(getContext());
    tipDialog.setCanceledOnTouchOutside(false);
    personalMessage = (PersonalMessage) bundle.getSerializable("personalMessage");
    // A message with id 0 counts as new and gives ADD; a stored one, for example id 12, gives
    // EDIT.
    editMode = personalMessage.getId() == 0 ? EditMode.ADD : EditMode.EDIT;
    fillForm();
  }

  /**
   * 填充表单
   */
  private void fillForm() {
    // When the stored JSON parses to null, an empty ParkFee is used, so the setters below and
    // collectMessage always have an object to work on.
    if ((parkFee = GsonUtil.fromJsonClass(personalMessage.getMessageJson(), ParkFee.class)) == null) {
      parkFee = new ParkFee();
    }
    String typeName = personalMessage.getPersonalClassification().getName();
    // The format string is chosen by edit mode, and the classification name fills its %s.
    mTvTitle.setText(String.format(editMode == EditMode.ADD ? "\u6dfb\u52a0%s" : "\u7f16\u8f91%s", typeName));
    mEtCarNumber.setText(parkFee.getCardNumber());
    mEtName.setText(parkFee.getName());
    mTvPaymentCycle.setText(parkFee.getPaymentCycle());
    mTvPaymentTime.setText(parkFee.getPaymentTime());
    mEtTelephone.setText(parkFee.getTelephone());
    mEtWebsite.setText(parkFee.getWebsite());
    mEtRemarks.setText(parkFee.getRemarks());
    // New records start with a reminder count of 3, so the reminder toggle below starts selected;
    // edited records keep their stored count.
    if (editMode == EditMode.ADD) {
      personalMessage.setEarlyReminderCount(3);
    }
    // The label uses the fixed 3 and not the stored count, which matches the only non-zero value
    // collectMessage writes.
    mTvUpdateToAlarmCount.setText(String.format("\u63d0\u524d%d\u5929\u63d0\u9192", Integer.valueOf(3)));
    // Selection mirrors the stored state: any count above 0 selects the reminder toggle, and only
    // a flag of exactly 1 selects the MibeTix toggle.
    mTvUpdateToAlarmCount.setSelected(personalMessage.getEarlyReminderCount() > 0);
    mTvHasUpdateToMibeTix.setSelected(personalMessage.getHasUpdateToMibeTix() == 1);
    List<PersonalChildDetail> childDetails = personalMessage.getPersonalChildDetails();
    // Without details there are no rows to build; the header fields are already filled, so
    // returning here skips only the loop.
    if (childDetails == null) {
      return;
    }
    for (PersonalChildDetail childDetail : childDetails) {
      addItemView(childDetail);
    }
  }

  /**
   * 添加item
   *
   * @param personalParkFeeSet 明细
   */
  private void addItemView(final PersonalChildDetail personalParkFeeSet) {
    // A row with no payment time gets the current time formatted with the date resource, so both
    // date labels below start with text.
    final ParkFeeItem item = personalParkFeeSet.parseMessage(ParkFeeItem.class);
    if (TextUtils.isEmpty(item.getPaymentTime())) {
      item.setPaymentTime(DateUtils3.formatDateRes(R.string.yyyy_month_day_en_format, System.currentTimeMillis()));
    }
    PersonalResource personalResource = personalParkFeeSet.getPersonalResource();
    // Inflated without a parent and added afterwards, so the layout params on the XML root are not
    // applied to the row.
    final View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_yj_park_fee_rent, null, false);
    // The resource tag is what clearItemPhoto and onItemImageCompressed replace; the data tag
    // keeps the detail object attached to its row.
    itemView.setTag(R.id.image_view_tag_key, personalResource);
    itemView.setTag(R.id.image_view_data_key, personalParkFeeSet);
    mLlItemContainer.addView(itemView);
    // Deleting only detaches the row; collectDetails later receives the container, so a removed
    // row is not part of what it is given.
    itemView.findViewById(R.id.tv_delete).setOnClickListener(view -> removeItemView(itemView, view));
    ImageView ivChooseLocalImage = (ImageView) itemView.findViewById(R.id.iv_choose_local_image);
    ImageView ivDeleteImage = (ImageView) itemView.findViewById(R.id.iv_delete_photo);
    PersonalDialogs.loadResourceImage(ivChooseLocalImage, ivDeleteImage, personalResource);
    ivDeleteImage.setOnClickListener(view -> clearItemPhoto(itemView, view));
    ivChooseLocalImage.setOnClickListener(view -> pickItemPhoto(itemView, view));
    final TextView tvPayTime = (TextView) itemView.findViewById(R.id.tv_date);
    tvPayTime.setText(item.getPaymentTime());
    EditText etAmountOfMoney = (EditText) itemView.findViewById(R.id.et_amount_of_money);
    etAmountOfMoney.setText(item.getAmountOfMoney());
    // Each change to the amount, and below the remark, is copied into item at once, so item
    // follows the row's text.
    etAmountOfMoney.addTextChangedListener(new SimpleTextWatcher() {
      @Override
      public void afterTextChanged(Editable s) {
        item.setAmountOfMoney(s.toString());
      }
    });
    final TextView etChargeCycle = (TextView) itemView.findViewById(R.id.tv_payment_type);
    etChargeCycle.setText(item.getPaymentType());
    // The chooseFundInfo callback stores the chosen fund on the detail and writes the payment type
    // to both this label and item.
    etChargeCycle.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        chooseFundAccount(personalParkFeeSet, etChargeCycle, item, v);
      }
    });
    TextView etRemark = (TextView) itemView.findViewById(R.id.et_remarks);
    etRemark.setText(item.getRemakes());
    etRemark.addTextChangedListener(new SimpleTextWatcher() {
      @Override
      public void afterTextChanged(Editable s) {
        item.setRemakes(s.toString());
      }
    });
    final TextView etPayTime = (TextView) itemView.findViewById(R.id.tv_payment_time);
    etPayTime.setText(item.getPaymentTime());
    // The chosen date updates this label, the tv_date label and item together through
    // applyPaymentTime.
    etPayTime.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        choosePaymentTime(etPayTime, item, tvPayTime, v);
      }
    });
  }

  /**
   * 删除item
   *
   * @param itemView   父控件
   * @param deleteView 点击控件
   */
  private void removeItemView(View itemView, View deleteView) {
    mLlItemContainer.removeView(itemView);
  }

  /**
   * 清除图片
   *
   * @param parentView 父控件
   * @param clearView  点击控件
   */
  private static void clearItemPhoto(View parentView, View clearView) {
    // Works only on the row passed in: the resource tag is dropped, and both image views are found
    // from the row and reloaded with no resource.
    parentView.setTag(R.id.image_view_tag_key, null);
    ImageView ivChooseLocalImage = (ImageView) parentView.findViewById(R.id.iv_choose_local_image);
    ImageView ivDeletePhoto = (ImageView) parentView.findViewById(R.id.iv_delete_photo);
    PersonalDialogs.loadResourceImage(ivChooseLocalImage, ivDeletePhoto, null);
  }

  /*
   * 选择图片
   */
  private void pickItemPhoto(View itemView, View clickView) {
    // The chooser answers through an PagedList, not a return value, so the row has to be
    // remembered here.
    pickingItemView = itemView;
    PersonalDialogs.openMultiImageChooser(getActivity());
  }

  private static void applyFundInfo(PersonalChildDetail detail, TextView fundView, ParkFeeItem itemPark, String payType,
      MibeTixFundInfo fundInfo) {
    detail.fundInfo = fundInfo;
    fundView.setText(payType);
    itemPark.setPaymentType(payType);
  }

  /**
   * 选择支付方式
   */
  private void chooseFundAccount(PersonalChildDetail detail, TextView fundView, ParkFeeItem itemPark, View v) {
    PersonalDialogs.chooseFundInfo(this, (payType, fundInfo) -> applyFundInfo(detail, fundView, itemPark, payType, fundInfo));
  }

  /**
   * 设置时间
   *
   * @param dateView 日期控件
   * @param item     明细
   * @param showView 展示控件
   * @param date     日期
   */
  private static void applyPaymentTime(TextView dateView, ParkFeeItem item, TextView showView, String date) {
    dateView.setText(date);
    item.setPaymentTime(date);
    showView.setText(date);
  }

  /**
   * 选择支付时间
   *
   * @param dateView  日期控件
   * @param item      明细
   * @param showView  展示控件
   * @param clickView 点击控件
   */
  private void choosePaymentTime(TextView dateView, ParkFeeItem item, TextView showView, View clickView) {
    PersonalDialogs.chooseDate(getActivity(), date -> applyPaymentTime(dateView, item, showView, date));
  }

  /**
   * 压缩出错时返回空流
   *
   * @param error 错误
   * @return 空的Observable
   */
  private static <T> Observable<T> emptyObservableOnError(Throwable error) {
    // The toast uses the application instance, so it does not need the fragment to be attached;
    // returning an empty stream ends that image's work without reaching the subscriber.
    Toast.makeText(App.getInstance(), "图片压缩失败", Toast.LENGTH_SHORT).show();
    return Observable.empty();
  }

  /**
   * 压缩完成后设置item图片
   */
  private void onItemImageCompressed(PagedList event, File file) {
    // Only results for request code 1851 whose output file exists are applied; anything else is
    // ignored.
    if (event.getRequestCode() == 1851 && file.exists()) {
      // The resource is built from the file name alone, then stored in the row's tag and shown in
      // the row's two image views.
      PersonalResource personalResource = PersonalResource.fromFilename(file.getName());
      pickingItemView.setTag(R.id.image_view_tag_key, personalResource);
      PersonalDialogs.loadResourceImage((ImageView) pickingItemView.findViewById(R.id.iv_choose_local_image),
          (ImageView) pickingItemView.findViewById(R.id.iv_delete_photo), personalResource);
    }
  }

  /*
   * 回填支付时间和支付周期，格式为 "时间&周期"
   */
  private void applyPaymentCycle(String value) {
    // The text is split on '&': for "A&B" the time label gets "A" and the cycle label gets "B".
    String[] values = value.split("&");
    mTvPaymentTime.setText(values[0]);
    mTvPaymentCycle.setText(values[1]);
  }

  // 构建Fragment
  public static YjBasePersonalFragment newInstance(PersonalMessage personalMessage) {
    // Building the fragment here is what puts the message into the arguments that
    // onActivityCreated reads.
    YjParkFeeFragment fragment = new YjParkFeeFragment();
    Bundle bundle = new Bundle();
    bundle.putSerializable("personalMessage", personalMessage);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onAlbumMultiChooseCallBack(PagedList event) {
    // EventBus delivers this on the main thread; each album item that is non-null, exists and is
    // an image is compressed separately, so one event can give several results, all aimed at
    // pickingItemView.
    for (AlbumItem albumItem : event.getItems()) {
      File localImageFile = albumItem.getFile();
      if (localImageFile != null && localImageFile.exists() && FileUtils.isImage(localImageFile.getAbsolutePath())) {
        // Each image gets its own new .jpg path as the compression target.
        String path = FileUtils.createResourcePath(".jpg");
        // Compression runs on the io scheduler and results return on the main thread, where views
        // may be changed; errors become an empty stream after a toast, so the one-argument
        // subscribe never receives them.
        ImageCompressor2.with(App.getInstance()).load(localImageFile).outputFile(new File(path)).level(3).toObservable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorResumeNext(error -> emptyObservableOnError(error))
            .subscribe(file -> onItemImageCompressed(event, file));
      }
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_yj_park_fee, null, false);
    // The returned Unbinder is kept so onDestroyView can release the bound views.
    unbinder = ButterKnife.bind(this, view);
    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // unbind clears the bound view fields, so nothing may use them afterwards, and a second unbind
    // throws.
    unbinder.unbind();
  }

  @OnClick({R.id.iv_back, R.id.sb_submit, R.id.tv_add, R.id.tv_hasUpdateToMibeTix, R.id.tv_updateToAlarmCount,
      R.id.tv_payment_cycle, R.id.tv_payment_time})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.iv_back:
        getActivity().onBackPressed();
        break;
      case R.id.sb_submit:
        save();
        break;
      case R.id.tv_add:
        addItemView(new PersonalChildDetail());
        break;
      case R.id.tv_hasUpdateToMibeTix:
      case R.id.tv_updateToAlarmCount:
        // The two toggles only flip their selected state; collectMessage later turns it into 3 or
        // 0, and 1 or 0.
        view.setSelected(!view.isSelected());
        break;
      case R.id.tv_payment_cycle:
      case R.id.tv_payment_time:
        // Both header fields open the same dialog, seeded with their current texts, and
        // applyPaymentCycle splits its answer.
        PersonalDialogs.chooseLastPaymentDate(getActivity(), mTvPaymentCycle.getText().toString(),
            mTvPaymentTime.getText().toString(), value -> applyPaymentCycle(value));
        break;
      default:
        break;
    }
  }

  @Override
  public void save() {
    try {
      // collectMessage runs first, so a missing car number throws before anything is sent; any
      // exception from these steps goes to showSaveError instead of the success dialog.
      collectMessage();
      DataOperateIntentService.startPersonalMessageAdd(App.getInstance(), PersonalMessageConverter.toEntity(personalMessage));
      PersonalDialogs.persistMessage(editMode, personalMessage, callback);
      PersonalDialogs.showSaveSuccess(tipDialog, getActivity());
    } catch (Exception e) {
      PersonalDialogs.showSaveError(tipDialog, e);
    }
  }

  @Override
  public PersonalMessage collectMessage() throws Exception {
    // Only the car number is required: an empty or all-space value throws, and save shows the
    // message; every other field is trimmed and stored even when empty.
    String carNumber = mEtCarNumber.getText().toString().trim();
    String name = mEtName.getText().toString().trim();
    if (TextUtils.isEmpty(carNumber)) {
      throw new Exception("\u8bf7\u8f93\u5165\u8f66\u724c\u53f7");
    }
    parkFee.setCardNumber(carNumber);
    parkFee.setName(name);
    parkFee.setPaymentCycle(mTvPaymentCycle.getText().toString().trim());
    parkFee.setPaymentTime(mTvPaymentTime.getText().toString().trim());
    parkFee.setTelephone(mEtTelephone.getText().toString().trim());
    parkFee.setWebsite(mEtWebsite.getText().toString().trim());
    parkFee.setRemarks(mEtRemarks.getText().toString().trim());

    // Toggle state is stored as numbers: a selected reminder gives 3, else 0; a selected MibeTix
    // toggle gives 1, else 0.
    personalMessage.setEarlyReminderCount(mTvUpdateToAlarmCount.isSelected() ? 3 : 0);
    personalMessage.setHasUpdateToMibeTix(mTvHasUpdateToMibeTix.isSelected() ? 1 : 0);
    personalMessage.setPersonalChildDetails(PersonalDialogs.collectDetails(mLlItemContainer));
    // parkFee is serialized last, after all its setters, so the JSON reflects the current form.
    personalMessage.setMessageJson(GsonUtil.toJson2(parkFee));
    return personalMessage;
  }
}
