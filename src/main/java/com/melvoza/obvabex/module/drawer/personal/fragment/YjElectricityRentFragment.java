/*
 * Shows a form for one personal record made of an ElectricityRent header plus repeatable payment
 * rows, and writes the edits back into the PersonalMessage it was opened with. onActivityCreated
 * reads that message from the arguments, picks add or edit mode from its id, and calls loadData to
 * fill the fields and inflate one row per child detail. Each row keeps its photo resource and
 * child detail as view tags, and keeps its other values in an ElectricityRentItem that text
 * watchers and dialogs update. A photo pick records the row in pendingItemView, and the later
 * album event compresses the chosen images and attaches the result to that row. save() collects
 * the form, starts a background service with it and persists it, then shows either a success
 * message or the collection error.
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
import com.melvoza.obvabex.module.drawer.personal.model.ElectricityRent;
import com.melvoza.obvabex.module.drawer.personal.model.ElectricityRentItem;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalChildDetail;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalResource;
import com.melvoza.obvabex.module.drawer.personal.model.EditMode;
import com.melvoza.obvabex.services.DataOperateIntentService;

import app.database.dao.PersonalRecordDao;

import app.paging.PagedList;

import model.AlbumItem;

import compress.ImageCompressor2;

import java.io.File;
import java.util.List;

import textwatcher.SimpleTextWatcher;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class YjElectricityRentFragment extends YjBasePersonalFragment {

    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_right)
    TextView mTvRight;
    @BindView(R.id.et_account_name)
    EditText mEtAccountName;
    @BindView(R.id.et_account_number)
    EditText mEtAccountNumber;
    @BindView(R.id.tv_payment_cycle)
    TextView mTvPaymentCycle;
    @BindView(R.id.tv_payment_time)
    TextView mTvPaymentTime;
    @BindView(R.id.et_unit_price)
    EditText mEtUnitPrice;
    @BindView(R.id.et_telephone)
    EditText mEtTelephone;
    @BindView(R.id.et_website)
    EditText mEtWebsite;
    @BindView(R.id.et_remarks)
    EditText mEtRemarks;
    @BindView(R.id.sb_submit)
    SuperButton mSbSubmit;
    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView; the annotated
     * view fields are only valid between those two calls.
     */
    private Unbinder unbinder;
    @BindView(R.id.tv_updateToAlarmCount)
    TextView mTvUpdateToAlarmCount;
    @BindView(R.id.tv_hasUpdateToMibeTix)
    TextView mTvHasUpdateToMibeTix;
    @BindView(R.id.ll_root)
    LinearLayout mLlRoot;
    @BindView(R.id.tv_add)
    TextView mTvAdd;
    @BindView(R.id.ll_itemContainer)
    LinearLayout mLlItemContainer;
    /**
     * Read from the arguments. collectMessage mutates this same instance and returns it; it does
     * not build a copy.
     */
    private PersonalMessage personalMessage;
    /**
     * ADD when the message id is 0, otherwise EDIT. It sets the title prefix and the default
     * reminder count, and it is passed to persistMessage on save.
     */
    private EditMode mode;
    private TipDialog tipDialog;
    /**
     * Decoded from the message JSON, or a new empty object when decoding gives null.
     * collectMessage writes the form back into it and serializes it again.
     */
    private ElectricityRent electricityRent;

    /**
     * The message travels in the Bundle as a Serializable under "personalMessage".
     * onActivityCreated reads that key without a null check, so the fragment has to be created
     * through this factory.
     */
    public static YjBasePersonalFragment newInstance(PersonalMessage personalMessage) {
        YjElectricityRentFragment fragment = new YjElectricityRentFragment();
        Bundle args = new Bundle();
        args.putSerializable("personalMessage", personalMessage);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle arguments = getArguments();
        // Tapping outside does not close the dialog, so the success or error text stays until the
        // user dismisses it.
        tipDialog = new TipDialog(getContext());
        tipDialog.setCanceledOnTouchOutside(false);

        this.personalMessage = (PersonalMessage) arguments.getSerializable("personalMessage");
        // For example, id 0 gives ADD and a title of "添加" plus the classification title; id 7
        // gives EDIT and "编辑" plus the same title.
        this.mode = this.personalMessage.getId() == 0 ? EditMode.ADD : EditMode.EDIT;
        // Runs after onCreateView has bound the views, because loadData writes directly into them.
        loadData();
    }

    private void loadData() {
        electricityRent = GsonUtil.fromJsonClass(personalMessage.getMessageJson(), ElectricityRent.class);
        if (electricityRent == null) electricityRent = new ElectricityRent();
        String classification = personalMessage.getPersonalClassification().getTitle();

        mTvTitle.setText(String.format(mode == EditMode.ADD ? "添加%s" : "编辑%s", classification));

        mEtAccountName.setText(electricityRent.getAccountName());
        mEtAccountNumber.setText(electricityRent.getAccountNumber());
        mTvPaymentCycle.setText(electricityRent.getPaymentCycle());
        mTvPaymentTime.setText(electricityRent.getPaymentTime());
        mEtUnitPrice.setText(electricityRent.getUnitPrice());
        mEtTelephone.setText(electricityRent.getTelephone());
        mEtWebsite.setText(electricityRent.getWebsite());
        mEtRemarks.setText(electricityRent.getRemarks());

        // A new record starts with reminders on: setting the count to 3 makes the toggle below
        // selected. The label always reads 3 days whatever count is stored, and the selected state
        // only checks whether the count is above 0.
        if (mode == EditMode.ADD) personalMessage.setEarlyReminderCount(3);
        int earlyReminderCount = 3;
        mTvUpdateToAlarmCount.setText(String.format("提前%d天提醒", earlyReminderCount));
        mTvUpdateToAlarmCount.setSelected(personalMessage.getEarlyReminderCount() > 0);
        // The sync toggle is selected only when the stored flag equals exactly 1.
        mTvHasUpdateToMibeTix.setSelected(personalMessage.getHasUpdateToMibeTix() == 1);

        List<PersonalChildDetail> personalChildDetails = personalMessage.getPersonalChildDetails();

        // With no child details, no rows are inflated; the user can still add rows with tv_add.
        if (personalChildDetails == null) return;
        for (PersonalChildDetail personalChildDetail : personalChildDetails) {
            addItemView(personalChildDetail);
        }
    }

    private void addItemView(PersonalChildDetail personalChildDetail) {
        // A row with an empty payment time gets the current time, formatted with the date pattern
        // from the string resources.
        ElectricityRentItem somethingExpenditureItem = personalChildDetail.parseMessage(ElectricityRentItem.class);
        if (TextUtils.isEmpty(somethingExpenditureItem.getPaymentTime())) somethingExpenditureItem.setPaymentTime(DateUtils3.formatDateRes(R.string.yyyy_month_day_en_format, System.currentTimeMillis()));
        PersonalResource personalResource = personalChildDetail.getPersonalResource();
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_yj_electricity_rent, null, false);
        // The photo resource and the child detail ride on the row view as tags. clearPhoto and
        // attachPhoto rewrite the resource tag, and save passes the row container to
        // collectDetails.
        itemView.setTag(R.id.image_view_tag_key, personalResource);
        itemView.setTag(R.id.image_view_data_key, personalChildDetail);
        mLlItemContainer.addView(itemView);
        // Delete only removes the row from the container, so the row is left out of the next
        // collectMessage.
        itemView.findViewById(R.id.tv_delete).setOnClickListener(view -> {
            removeItem(itemView, view);
        });

        ImageView chooseImageView = itemView.findViewById(R.id.iv_choose_local_image);
        ImageView deleteImageView = itemView.findViewById(R.id.iv_delete_photo);
        PersonalDialogs.loadResourceImage(chooseImageView, deleteImageView, personalResource);
        deleteImageView.setOnClickListener(view -> {
            clearPhoto(itemView, view);
        });
        chooseImageView.setOnClickListener(v -> {
            choosePhoto(itemView, v);
        });

        // The payment time appears in two views on each row, tv_date_pay and tv_payment_time;
        // applyPaymentTime updates both of them and the item together.
        TextView datePayView = itemView.findViewById(R.id.tv_date_pay);
        datePayView.setText(somethingExpenditureItem.getPaymentTime());
        EditText countEditText = itemView.findViewById(R.id.et_count);
        countEditText.setText(somethingExpenditureItem.getCount());
        // These watchers copy every edit into the item as it happens, so the item always matches
        // the text fields.
        countEditText.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                somethingExpenditureItem.setCount(s.toString());
            }
        });
        EditText amountOfMoneyEditText = itemView.findViewById(R.id.et_amount_of_money);
        amountOfMoneyEditText.setText(somethingExpenditureItem.getAmountOfMoney());
        amountOfMoneyEditText.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                somethingExpenditureItem.setAmountOfMoney(s.toString());
            }
        });

        EditText remarksTextView = itemView.findViewById(R.id.et_remarks);
        remarksTextView.setText(somethingExpenditureItem.getRemarks());
        remarksTextView.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                somethingExpenditureItem.setRemarks(s.toString());
            }
        });

        TextView paymentTypeTextView = itemView.findViewById(R.id.tv_payment_type);
        paymentTypeTextView.setText(somethingExpenditureItem.getPaymentType());
        // Choosing a payment type also stores the chosen fund info on this row's child detail.
        paymentTypeTextView.setOnClickListener(v -> showPaymentTypeDialog(personalChildDetail, paymentTypeTextView, somethingExpenditureItem, v));
        TextView datePayTextView = itemView.findViewById(R.id.tv_payment_time);
        datePayTextView.setText(somethingExpenditureItem.getPaymentTime());
        datePayTextView.setOnClickListener(v -> showPaymentTimeDialog(datePayTextView, somethingExpenditureItem, datePayView, v));
    }

    private void removeItem(View itemView, View view) {
        mLlItemContainer.removeView(itemView);
    }

    /**
     * Only the resource tag is cleared and the image redrawn with no resource; the child detail
     * tag and the row's other values are left unchanged.
     */
    private static void clearPhoto(View itemView, View view) {
        itemView.setTag(R.id.image_view_tag_key, null);
        PersonalDialogs.loadResourceImage(itemView.findViewById(R.id.iv_choose_local_image), itemView.findViewById(R.id.iv_delete_photo), null);
    }

    private void choosePhoto(View itemView, View v) {
        // pendingItemView is the only link between this click and the later album event. Opening
        // the chooser from another row before that event arrives redirects the photo to the newer
        // row.
        pendingItemView = itemView;
        PersonalDialogs.openMultiImageChooser(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent. The bound fields stay null until this method
        // returns.
        View rootView = inflater.inflate(R.layout.fragment_yj_electricity_rent, null, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Called after super.onDestroyView(); a second unbind on the same Unbinder throws.
        unbinder.unbind();
    }

    @OnClick({R.id.iv_back, R.id.sb_submit, R.id.tv_add, R.id.tv_payment_cycle, R.id.tv_payment_time, R.id.tv_updateToAlarmCount, R.id.tv_hasUpdateToMibeTix})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                getActivity().onBackPressed();
                break;
            case R.id.sb_submit:
                save();
                break;
            case R.id.tv_add: {
                PersonalChildDetail personalChildDetail = new PersonalChildDetail();
                addItemView(personalChildDetail);
            }
            break;
            case R.id.tv_payment_cycle:
            case R.id.tv_payment_time:
                // The dialog returns one string holding time and cycle joined by "&". For example,
                // "T&C" sets the payment time to T and the cycle to C.
                PersonalDialogs.chooseLastPaymentDate(getActivity(), mTvPaymentCycle.getText().toString(), mTvPaymentTime.getText().toString(), paymentCycleAndTime -> {
                    String[] split = paymentCycleAndTime.split("&");
                    mTvPaymentTime.setText(split[0]);
                    mTvPaymentCycle.setText(split[1]);
                });
                break;
            case R.id.tv_updateToAlarmCount:
            case R.id.tv_hasUpdateToMibeTix:
                // Both toggles only flip their selected state here; collectMessage turns that
                // state into stored values.
                view.setSelected(!view.isSelected());
        }
    }

    @Override
    public void save() {
        try {
            // collectMessage runs first. If the account name is empty it throws before the service
            // is started or anything is persisted, and the catch shows the error.
            PersonalMessage personalMessage = collectMessage();
            DataOperateIntentService.startMibeTixListAdd(App.getApp(), PersonalRecordDao.buildFastAccounts(personalMessage));
            PersonalDialogs.persistMessage(mode, personalMessage, callback);
            PersonalDialogs.showSaveSuccess(tipDialog, getActivity());
        } catch (Exception e) {
            PersonalDialogs.showSaveError(tipDialog, e);
        }
    }

    @Override
    public PersonalMessage collectMessage() throws Exception {
        // Account name is the only required field; every other field is trimmed and may be saved
        // empty.
        String accountName = mEtAccountName.getText().toString().trim();
        String accountNumber = mEtAccountNumber.getText().toString().trim();
        if (TextUtils.isEmpty(accountName)) throw new Exception("请输入户名");
        electricityRent.setAccountName(accountName);
        electricityRent.setAccountNumber(accountNumber);
        electricityRent.setPaymentCycle(mTvPaymentCycle.getText().toString().trim());
        electricityRent.setPaymentTime(mTvPaymentTime.getText().toString().trim());
        electricityRent.setUnitPrice(mEtUnitPrice.getText().toString().trim());
        electricityRent.setTelephone(mEtTelephone.getText().toString().trim());
        electricityRent.setWebsite(mEtWebsite.getText().toString().trim());
        electricityRent.setRemarks(mEtRemarks.getText().toString().trim());

        // A selected reminder toggle stores 3 days and an unselected one stores 0; the sync toggle
        // stores 1 or 0.
        personalMessage.setEarlyReminderCount(mTvUpdateToAlarmCount.isSelected() ? 3 : 0);
        personalMessage.setHasUpdateToMibeTix(mTvHasUpdateToMibeTix.isSelected() ? 1 : 0);

        // Child details are rebuilt from the rows currently in the container, so deleted rows drop
        // out and added rows are included.
        List<PersonalChildDetail> personalChildDetails = PersonalDialogs.collectDetails(mLlItemContainer);
        personalMessage.setPersonalChildDetails(personalChildDetails);

        // The whole header is serialized again and replaces the JSON that loadData decoded.
        String messageJson = GsonUtil.toJson2(electricityRent);
        personalMessage.setMessageJson(messageJson);

        return personalMessage;
    }

    private View pendingItemView;

    /**
     * Runs on the main thread when a PagedList event arrives. Each album item whose file exists
     * and passes the image check is compressed to a new .jpg path under the resource directory.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlbumMultiChooseCallBack(PagedList uploadedItems) {
        List<AlbumItem> albumItems = uploadedItems.getItems();
        for (int i = 0; i < albumItems.size(); i++) {
            AlbumItem albumItem = albumItems.get(i);
            File file = albumItem.getFile();
            if(file != null && file.exists() && com.melvoza.obvabex.utils.resource.FileUtils.isImage(file.getAbsolutePath())) {
                String outFileName = com.melvoza.obvabex.utils.resource.FileUtils.createResourcePath(".jpg");
                // Each image is compressed on the io scheduler and handled on the main thread. A
                // failed compression becomes an empty stream, so only a toast tells of it.
                ImageCompressor2.with(App.getApp()).load(file).output(new File(outFileName)).setQuality(3).compress().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).onErrorResumeNext(e -> { Toast.makeText(App.getApp(), "图片压缩失败", Toast.LENGTH_SHORT).show(); return Observable.empty(); }).subscribe(newFile -> attachPhoto(uploadedItems, newFile));
            }
        }
    }

    private void attachPhoto(PagedList uploadedItems, File newFile) {
        // The compressed file is attached only when the list's total equals 1851 and the file
        // exists; otherwise it is dropped. If several images pass, each one overwrites the same
        // row tag, so the last to finish compressing wins.
        if(uploadedItems.getTotal() == 1851 && newFile.exists()) {
            PersonalResource personalResource = PersonalResource.fromFilename(newFile.getName());
            pendingItemView.setTag(R.id.image_view_tag_key, personalResource);
            PersonalDialogs.loadResourceImage(pendingItemView.findViewById(R.id.iv_choose_local_image), pendingItemView.findViewById(R.id.iv_delete_photo), personalResource);
        }
    }

    /**
     * Keeps three things in step: the fund info on the child detail, the text shown on the row and
     * the payment type stored in the item.
     */
    private static void applyPaymentType(PersonalChildDetail personalChildDetail, TextView paymentTypeTextView, ElectricityRentItem somethingExpenditureItem, String key, MibeTixFundInfo mibeTixFundInfo) {
        personalChildDetail.fundInfo = mibeTixFundInfo;
        paymentTypeTextView.setText(key);
        somethingExpenditureItem.setPaymentType(key);
    }
    private void showPaymentTypeDialog(PersonalChildDetail personalChildDetail, final TextView paymentTypeTextView, ElectricityRentItem somethingExpenditureItem, View v) {
        PersonalDialogs.chooseFundInfo(this, (key, mibeTixFundInfo) -> applyPaymentType(personalChildDetail, paymentTypeTextView, somethingExpenditureItem, key, mibeTixFundInfo));
    }

    /**
     * Writes one chosen date into both payment-time views and into the item, so the row never
     * shows two different times.
     */
    private static void applyPaymentTime(TextView datePayTextView, ElectricityRentItem somethingExpenditureItem, TextView datePayView, String s) {
        datePayTextView.setText(s);
        somethingExpenditureItem.setPaymentTime(s);
        datePayView.setText(s);
    }
    private void showPaymentTimeDialog(TextView datePayTextView, ElectricityRentItem somethingExpenditureItem, TextView datePayView, View v) {
        PersonalDialogs.chooseDate(getActivity(), s -> applyPaymentTime(datePayTextView, somethingExpenditureItem, datePayView, s));
    }
}
