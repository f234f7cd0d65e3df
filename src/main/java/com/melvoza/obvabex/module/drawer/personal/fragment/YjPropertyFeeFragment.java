/*
 * Edits one property-fee record held in a PersonalMessage. The form fields are filled from the
 * message's JSON payload, and each child detail gets its own inflated row in an item container;
 * edits in a row write straight back into a PropertyFeeItem for that row. Setup runs in
 * onActivityCreated, after onCreateView has bound the views that loadData writes into. Picking a
 * photo spans two calls: choosePhoto records the row in currentItemView, and the EventBus album
 * callback later compresses the picked files on an IO thread and attaches the result to that row.
 * Saving gathers the form back into the message, reserializes the payload and hands the message on
 * for persistence.
 */
package com.melvoza.obvabex.module.drawer.personal.fragment;

import app.database.dao.PersonalRecordDao;
import app.paging.PagedList;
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
import com.melvoza.obvabex.services.DataOperateIntentService;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.MibeTixFundInfo;
import com.melvoza.obvabex.dialog.TipDialog;
import com.melvoza.obvabex.module.drawer.personal.model.EditMode;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalChildDetail;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalResource;
import com.melvoza.obvabex.module.drawer.personal.model.PropertyFee;
import com.melvoza.obvabex.module.drawer.personal.model.PropertyFeeItem;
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

import compress.ImageCompressor2;

public class YjPropertyFeeFragment extends YjBasePersonalFragment {
    private Unbinder unbinder;
    private TipDialog tipDialog;
    private PersonalMessage personalMessage;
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
    @BindView(R.id.tv_updateToAlarmCount)
    TextView mTvUpdateToAlarmCount;
    @BindView(R.id.tv_hasUpdateToMibeTix)
    TextView mTvHasUpdateToMibeTix;
    @BindView(R.id.ll_itemContainer)
    LinearLayout mLlItemContainer;
    @BindView(R.id.tv_add)
    TextView mTvAdd;
    @BindView(R.id.ll_root)
    LinearLayout mLlRoot;
    @BindView(R.id.sb_submit)
    SuperButton mSbSubmit;
    @BindView(R.id.et_count)
    EditText mEtCount;
    /**
     * Parsed payload of personalMessage. loadData creates it, and collectMessage copies the form
     * back into it before it is serialized again.
     */
    private PropertyFee propertyFee;
    /**
     * ADD when the message id is 0, otherwise EDIT. It picks the title prefix and decides whether
     * the reminder count is preset.
     */
    private EditMode editMode;


    /**
     * Inflates one row for a child detail and wires the row's controls to a PropertyFeeItem parsed
     * from that detail. The row keeps the detail and its photo resource as view tags. The parsed
     * item is captured by the listeners, so text changes and picker results update that object
     * rather than the tags.
     */
    private void addItemView(PersonalChildDetail personalChildDetail) {
        final PropertyFeeItem propertyFeeItem = personalChildDetail.parseMessage(PropertyFeeItem.class);
        // A row with no payment time defaults to the current date, formatted with the
        // year-month-day resource pattern. That default then shows in both of the row's time
        // labels.
        if (TextUtils.isEmpty(propertyFeeItem.getPaymentTime())) {
            propertyFeeItem.setPaymentTime(DateUtils3.formatDateRes(R.string.yyyy_month_day_en_format, System.currentTimeMillis()));
        }
        PersonalResource personalResource = personalChildDetail.getPersonalResource();

        // Inflated with no parent and added to the container by hand on the next lines.
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_yj_property_fee_rent, null, false);
        // The tag under image_view_tag_key is the row's current photo. clearItemPhoto sets it to
        // null and onPhotoCompressed replaces it.
        itemView.setTag(R.id.image_view_tag_key, personalResource);
        itemView.setTag(R.id.image_view_data_key, personalChildDetail);

        mLlItemContainer.addView(itemView);
        itemView.findViewById(R.id.tv_delete).setOnClickListener(v -> removeItemView(itemView, v));

        ImageView ivPhoto = (ImageView) itemView.findViewById(R.id.iv_choose_local_image);
        ImageView ivDelete = (ImageView) itemView.findViewById(R.id.iv_delete_photo);
        PersonalDialogs.loadResourceImage(ivPhoto, ivDelete, personalResource);
        ivDelete.setOnClickListener(v -> clearItemPhoto(itemView, v));
        ivPhoto.setOnClickListener(v -> choosePhoto(itemView, v));

        TextView tvPaymentTimeForStage = (TextView) itemView.findViewById(R.id.tv_payment_time_for_stage);
        tvPaymentTimeForStage.setText(propertyFeeItem.getPaymentTime());
        EditText etAmountOfMoney = (EditText) itemView.findViewById(R.id.et_amount_of_money);
        etAmountOfMoney.setText(propertyFeeItem.getAmountOfMoney());
        // Every text change copies the text into the item, so the item mirrors the field.
        etAmountOfMoney.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                propertyFeeItem.setAmountOfMoney(s.toString());
            }
        });
        EditText etRemarks = (EditText) itemView.findViewById(R.id.et_remarks);
        etRemarks.setText(propertyFeeItem.getRemarks());
        etRemarks.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                propertyFeeItem.setRemarks(s.toString());
            }
        });

        final TextView tvPaymentType = (TextView) itemView.findViewById(R.id.tv_payment_type);
        tvPaymentType.setText(propertyFeeItem.getPaymentType());
        // The type picker reports a display string plus fund info; see onPaymentTypeSelected for
        // where each one goes.
        tvPaymentType.setOnClickListener(v -> showPaymentTypePicker(personalChildDetail, tvPaymentType, propertyFeeItem, v));

        final TextView tvPaymentTime = (TextView) itemView.findViewById(R.id.tv_payment_time);
        tvPaymentTime.setText(propertyFeeItem.getPaymentTime());
        tvPaymentTime.setOnClickListener(v -> showPaymentTimePicker(tvPaymentTime, propertyFeeItem, tvPaymentTimeForStage, v));
    }

    /**
     * Fills the form from personalMessage. If parsing the payload yields null, a fresh PropertyFee
     * is used, so the later setters always have an object to write to.
     */
    private void loadData() {
        propertyFee = GsonUtil.fromJsonClass(personalMessage.getMessageJson(), PropertyFee.class);
        if (propertyFee == null) {
            propertyFee = new PropertyFee();
        }
        String typeName = personalMessage.getPersonalClassification().getTitle();
        mTvTitle.setText(editMode == EditMode.ADD ? "添加" + typeName : "编辑" + typeName);
        mEtAccountName.setText(propertyFee.getAccountName());
        mEtAccountNumber.setText(propertyFee.getAccountNumber());
        mTvPaymentCycle.setText(propertyFee.getPaymentCycle());
        mTvPaymentTime.setText(propertyFee.getPaymentTime());
        mEtCount.setText(propertyFee.getCount());
        mEtUnitPrice.setText(propertyFee.getUnitPrice());
        mEtTelephone.setText(propertyFee.getTelephone());
        mEtWebsite.setText(propertyFee.getWebsite());
        mEtRemarks.setText(propertyFee.getRemarks());
        // New records start with a reminder count of 3, so the reminder toggle below comes up
        // selected. In EDIT mode the stored count decides, and any count above 0 selects the
        // toggle.
        if (editMode == EditMode.ADD) {
            personalMessage.setEarlyReminderCount(3);
        }
        // The label always reads 3 days, whatever count is stored.
        mTvUpdateToAlarmCount.setText(String.format("提前%d天提醒", 3));
        mTvUpdateToAlarmCount.setSelected(personalMessage.getEarlyReminderCount() > 0);
        mTvHasUpdateToMibeTix.setSelected(personalMessage.getHasUpdateToMibeTix() == 1);


        // With no child details the method stops here and the item container stays empty.
        List<PersonalChildDetail> personalChildDetails = personalMessage.getPersonalChildDetails();
        if (personalChildDetails == null) {
            return;
        }

        for (PersonalChildDetail detail : personalChildDetails) {
            addItemView(detail);
        }
    }

    /**
     * Removes only the row view. The row's detail and photo were stored on the view as tags, so no
     * other field here is updated.
     */
    private void removeItemView(View itemView, View v) {
        mLlItemContainer.removeView(itemView);
    }

    /**
     * Clears the row's photo tag and reloads its image views with a null resource.
     */
    private static void clearItemPhoto(View itemView, View v) {
        itemView.setTag(R.id.image_view_tag_key, null);
        PersonalDialogs.loadResourceImage((ImageView) itemView.findViewById(R.id.iv_choose_local_image), (ImageView) itemView.findViewById(R.id.iv_delete_photo), null);
    }

    /**
     * The row that the next album result is attached to. choosePhoto sets it and onPhotoCompressed
     * reads it, so only one row can wait for a photo at a time, and a later choosePhoto call
     * redirects the result.
     */
    private View currentItemView;

    private void choosePhoto(View itemView, View v) {
        this.currentItemView = itemView;
        PersonalDialogs.openMultiImageChooser(getActivity());
    }

    /**
     * The chosen fund info is stored on the detail itself, while the display text goes to both the
     * label and the item.
     */
    private static void onPaymentTypeSelected(PersonalChildDetail personalChildDetail, TextView tvPaymentType, PropertyFeeItem propertyFeeItem, String paymentType, MibeTixFundInfo mibeTixFundInfo) {
        personalChildDetail.fundInfo = mibeTixFundInfo;
        tvPaymentType.setText(paymentType);
        propertyFeeItem.setPaymentType(paymentType);
    }

    private void showPaymentTypePicker(PersonalChildDetail personalChildDetail, TextView tvPaymentType, PropertyFeeItem propertyFeeItem, View v) {
        PersonalDialogs.chooseFundInfo(this, (paymentType, mibeTixFundInfo) -> onPaymentTypeSelected(personalChildDetail, tvPaymentType, propertyFeeItem, paymentType, mibeTixFundInfo));
    }

    /**
     * Keeps the row's two time labels and the item in step.
     */
    private static void onPaymentTimeSelected(TextView tvPaymentTime, PropertyFeeItem propertyFeeItem, TextView tvPaymentTimeForStage, String s) {
        tvPaymentTime.setText(s);
        propertyFeeItem.setPaymentTime(s);
        tvPaymentTimeForStage.setText(s);
    }

    private void showPaymentTimePicker(TextView tvPaymentTime, PropertyFeeItem propertyFeeItem, TextView tvPaymentTimeForStage, View v) {
        PersonalDialogs.chooseDate(this.getActivity(), (s) -> onPaymentTimeSelected(tvPaymentTime, propertyFeeItem, tvPaymentTimeForStage, s));
    }

    /**
     * The message travels as a Serializable argument, and onActivityCreated reads it back under
     * the same key.
     */
    public static YjBasePersonalFragment newInstance(PersonalMessage personalMessage) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("personalMessage", personalMessage);
        YjPropertyFeeFragment fragment = new YjPropertyFeeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        tipDialog = new TipDialog(getContext());
        tipDialog.setCanceledOnTouchOutside(false);
        personalMessage = (PersonalMessage) bundle.getSerializable("personalMessage");
        // An id of 0 marks a message that has not been saved yet.
        editMode = personalMessage.getId() == 0 ? EditMode.ADD : EditMode.EDIT;
        // Runs after onCreateView has bound the views that loadData writes into.
        loadData();
    }

    /**
     * Receives album choices on the main thread. Each picked file that exists and is an image is
     * compressed into a new .jpg resource path on an IO thread, and the result is delivered back
     * on the main thread. Other entries are skipped without notice.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlbumMultiChooseCallBack(PagedList pagedList) {
        for (AlbumItem albumItem : pagedList.getItems()) {
            File albumFile = albumItem.getFile();
            if (albumFile != null && albumFile.exists() && FileUtils.isImage(albumFile.getAbsolutePath())) {
                final String path = FileUtils.createResourcePath(".jpg");
                // A compression failure shows a toast and ends that stream empty, so the failure
                // does not reach the subscriber as an error.
                ImageCompressor2
                        .with(App.getContext())
                        .load(albumFile)
                        .setTargetFile(new File(path))
                        .setLevel(3)
                        .asObservable()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .onErrorResumeNext(YjPropertyFeeFragment::emptyOnError)
                        .subscribe((file) -> onPhotoCompressed(pagedList, file));
            }
        }
    }

    /**
     * Error fallback shared by every compression stream. It is generic so that it fits whatever
     * type the stream emits.
     */
    private static <T> Observable<T> emptyOnError(Throwable throwable) {
        Toast.makeText(App.getContext(), "图片压缩失败", Toast.LENGTH_SHORT).show();
        return Observable.empty();
    }

    /**
     * Acts only when the list's total equals 1851 and the compressed file exists. The resource is
     * built from the file name alone. When several images pass, each one replaces the previous
     * photo on the same row.
     */
    private void onPhotoCompressed(PagedList pagedList, File file) {
        if (pagedList.getTotal() == 1851 && file.exists()) {
            PersonalResource personalResource = PersonalResource.fromFilename(file.getName());
            this.currentItemView.setTag(R.id.image_view_tag_key, personalResource);
            ImageView ivPhoto = (ImageView) this.currentItemView.findViewById(R.id.iv_choose_local_image);
            ImageView ivDelete = (ImageView) this.currentItemView.findViewById(R.id.iv_delete_photo);
            PersonalDialogs.loadResourceImage(ivPhoto, ivDelete, personalResource);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the returned view becomes the fragment's root.
        View view = inflater.inflate(R.layout.fragment_yj_property_fee, null, false);
        // The unbinder is kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound view fields are null, so nothing may touch them until onCreateView
        // runs again.
        unbinder.unbind();
    }

    @OnClick({R.id.iv_back,
            R.id.sb_submit,
            R.id.tv_add,
            R.id.tv_updateToAlarmCount,
            R.id.tv_hasUpdateToMibeTix,
            R.id.tv_payment_time,
            R.id.tv_payment_cycle
    })
    public void onViewClicked(View view) {
        // The two toggle labels only flip their selected state here; collectMessage turns that
        // state into stored values at save time.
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
            case R.id.tv_updateToAlarmCount:
            case R.id.tv_hasUpdateToMibeTix:
                view.setSelected(!view.isSelected());
                break;
            case R.id.tv_payment_cycle:
            case R.id.tv_payment_time:
                // Tapping either the cycle or the time opens one combined picker, seeded with the
                // current text of both labels.
                PersonalDialogs.chooseLastPaymentDate(getActivity(), mTvPaymentCycle.getText().toString(), mTvPaymentTime.getText().toString(), (s) -> onPaymentCycleTimeSelected(s));
                break;
        }
    }

    // The picked value arrives as "time&cycle"
    private void onPaymentCycleTimeSelected(String s) {
        // The string must contain an '&', otherwise parts[1] is out of range.
        String[] parts = s.split("&");
        mTvPaymentTime.setText(parts[0]);
        mTvPaymentCycle.setText(parts[1]);
    }


    @Override
    public void save() {
        // Order matters: collectMessage validates and fills personalMessage first. If it throws,
        // the service call, persistence and success dialog are all skipped and the error dialog
        // shows instead.
        try {
            collectMessage();
            // The service and persistence both receive the message only after collectMessage has
            // updated it.
            DataOperateIntentService.startMibeTixListAdd(App.getInstance(), PersonalRecordDao.buildFastAccounts(personalMessage));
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
        if (TextUtils.isEmpty(accountName)) {
            throw new Exception("请输入户名 或 至少输入一张图片");
        }

        propertyFee.setAccountName(accountName);
        propertyFee.setAccountNumber(accountNumber);
        propertyFee.setPaymentCycle(mTvPaymentCycle.getText().toString().trim());
        propertyFee.setPaymentTime(mTvPaymentTime.getText().toString().trim());
        propertyFee.setCount(mEtCount.getText().toString().trim());
        propertyFee.setUnitPrice(mEtUnitPrice.getText().toString().trim());
        propertyFee.setTelephone(mEtTelephone.getText().toString().trim());
        propertyFee.setWebsite(mEtWebsite.getText().toString().trim());
        propertyFee.setRemarks(mEtRemarks.getText().toString().trim());

        // A selected reminder toggle stores 3 days and an unselected one stores 0. The MibeTix
        // toggle becomes 1 or 0.
        personalMessage.setEarlyReminderCount(mTvUpdateToAlarmCount.isSelected() ? 3 : 0);
        personalMessage.setHasUpdateToMibeTix(mTvHasUpdateToMibeTix.isSelected() ? 1 : 0);
        personalMessage.setPersonalChildDetails(PersonalDialogs.collectDetails(mLlItemContainer));
        // Serialized last, after all the setters above, so the JSON matches the form.
        personalMessage.setMessageJson(GsonUtil.toJson2(propertyFee));
        return personalMessage;
    }
}
