/*
 * Add and edit form for an insurance entry stored as a PersonalMessage, whose messageJson holds a
 * PersonalInsurance. onActivityCreated treats a message with id 0 as new. populateForm decodes the
 * JSON, fills the fields and adds one row per child detail. Rows of item type 1 hold renewal
 * payments and rows of other types hold risk records. Each row's listeners write straight into
 * that row's PersonalInsuranceItem. A photo pick remembers its row in currentItemView, and the
 * album callback later compresses the image and attaches it to that row. save runs collectMessage,
 * which checks the input and copies the form into message and messageResult, then queues fast
 * accounts, persists the message and shows a result tip.
 */
package com.melvoza.obvabex.module.drawer.personal.fragment;

import app.personal.util.PersonalDialogs;

import app.util.GsonUtil;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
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
import com.melvoza.obvabex.module.drawer.personal.model.PersonalChildDetail;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalClassification;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalInsurance;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalInsuranceItem;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalResource;
import com.melvoza.obvabex.module.drawer.personal.model.EditMode;
import com.melvoza.obvabex.services.DataOperateIntentService;
import com.melvoza.obvabex.utils.resource.FileUtils;

import app.paging.PagedList;

import model.AlbumItem;

import compress.ImageCompressor;

import java.io.File;
import java.util.List;

import textwatcher.SimpleTextWatcher;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

import app.database.dao.PersonalRecordDao;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class YjPersonalInsuranceFragment extends YjBasePersonalFragment {
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_right)
    TextView mTvRight;
    @BindView(R.id.et_applicant)
    EditText mEtApplicant;
    @BindView(R.id.et_insured)
    EditText mEtInsured;
    @BindView(R.id.et_insured_amount)
    EditText mEtInsuredAmount;
    @BindView(R.id.tv_payment_cycle)
    TextView mTvPaymentCycle;
    @BindView(R.id.et_years)
    EditText mEtYears;
    @BindView(R.id.tv_payment_time)
    TextView mTvPaymentTime;
    @BindView(R.id.et_rate_of_return)
    EditText mEtRateOfReturn;
    @BindView(R.id.et_remarks)
    EditText mEtRemarks;
    @BindView(R.id.tv_updateToAlarmCount)
    TextView mTvUpdateToAlarmCount;
    @BindView(R.id.ll_itemContainer)
    LinearLayout mLlItemContainer;
    @BindView(R.id.sb_submit)
    SuperButton mSbSubmit;
    @BindView(R.id.tv_insurance_type)
    TextView mTvInsuranceType;
    @BindView(R.id.tv_add_renew)
    TextView mTvAddRenew;
    @BindView(R.id.tv_add_record)
    TextView mTvAddRecord;
    @BindView(R.id.tv_hasUpdateToMibeTix)
    TextView mTvHasUpdateToMibeTix;

    /**
     * Created in onCreateView and released in onDestroyView.
     */
    private Unbinder binding;
    /**
     * ADD when the incoming message id is 0, otherwise EDIT. It sets the title prefix, the default
     * reminder and the persist mode.
     */
    private EditMode mode;
    /**
     * Decoded from messageResult's JSON in populateForm, then written back as JSON at the end of
     * collectMessage.
     */
    private PersonalInsurance message;
    /**
     * The message passed in the arguments. It is changed in place and is what gets saved.
     */
    private PersonalMessage messageResult;
    private TipDialog tipDialog;
    /**
     * The row whose photo picker was tapped last. It is shared by all rows, so a second pick
     * before the album result arrives redirects that result to the newer row.
     */
    private View currentItemView;

    /**
     * Builds one row view for a child detail and adds it to mLlItemContainer. Item type 1 uses the
     * renewal layout with amount, time, payment type and remarks. Any other type uses the record
     * layout with risk record, its time and remarks. Both tag the view with the detail's resource
     * and the detail itself, so the row carries its data.
     */
    private void addDetailRow(PersonalChildDetail pdt) {
        final PersonalInsuranceItem item = pdt.parseMessage(PersonalInsuranceItem.class);
        if (item.getItemType() == 1) {
            final PersonalResource pr = pdt.getPersonalResource();
            final View itemView = LayoutInflater.from(getContext())
                    .inflate(R.layout.item_yj_insurance_rent_add, null, false);
            itemView.setTag(R.id.image_view_tag_key, pr);
            itemView.setTag(R.id.image_view_data_key, pdt);
            mLlItemContainer.addView(itemView);
            itemView.findViewById(R.id.tv_delete)
                    .setOnClickListener(v -> removeRentRow(itemView, v));

            ImageView imageView0 = itemView.findViewById(R.id.iv_choose_local_image);
            ImageView imageView1 = itemView.findViewById(R.id.iv_delete_photo);
            PersonalDialogs.loadResourceImage(imageView0, imageView1, pr);
            imageView1.setOnClickListener(v -> clearRentPhoto(itemView, v));
            imageView0.setOnClickListener(v -> pickRentPhoto(itemView, v));

            EditText et_paymentAmount = itemView.findViewById(R.id.et_amount_of_money);
            // The text is set before the watcher is added, so filling the field does not write
            // back into the item. Later edits update the item on every change.
            et_paymentAmount.setText(item.getPaymentAmount());
            et_paymentAmount.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    item.setPaymentAmount(s.toString());
                }
            });

            TextView tv_paymentTime = itemView.findViewById(R.id.tv_payment_time);
            tv_paymentTime.setText(item.getPaymentTime());
            // The chosen date goes to both the label and the item, so what is shown and what is
            // stored stay equal.
            tv_paymentTime.setOnClickListener(v -> pickPaymentTime(tv_paymentTime, item, v));

            TextView tv_paymentType = itemView.findViewById(R.id.tv_payment_type);
            tv_paymentType.setText(item.getPaymentType());
            // The detail itself is passed as well, so the chosen fund info is kept on the detail
            // along with the name on the item.
            tv_paymentType.setOnClickListener(v -> pickPaymentType(pdt, tv_paymentType, item, v));
            EditText et_remarks = itemView.findViewById(R.id.et_remarks);
            et_remarks.setText(item.getRemarks());
            et_remarks.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    item.setRemarks(s.toString());
                }
            });
        } else {
            final PersonalResource pr = pdt.getPersonalResource();
            final View itemView = LayoutInflater.from(getContext())
                    .inflate(R.layout.item_yj_insurance_rent_record, null, false);
            itemView.setTag(R.id.image_view_tag_key, pr);
            itemView.setTag(R.id.image_view_data_key, pdt);
            mLlItemContainer.addView(itemView);
            itemView.findViewById(R.id.tv_delete)
                    .setOnClickListener(v -> removeRecordRow(itemView, v));

            ImageView imageView0 = itemView.findViewById(R.id.iv_choose_local_image);
            ImageView imageView1 = itemView.findViewById(R.id.iv_delete_photo);
            PersonalDialogs.loadResourceImage(imageView0, imageView1, pr);
            imageView1.setOnClickListener(v -> clearRecordPhoto(itemView, v));
            imageView0.setOnClickListener(v -> pickRecordPhoto(itemView, v));

            EditText et_riskRecord = itemView.findViewById(R.id.et_riskRecord);
            et_riskRecord.setText(item.getRiskRecord());
            et_riskRecord.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    item.setRiskRecord(s.toString());
                }
            });

            TextView tv_riskRecordTime = itemView.findViewById(R.id.tv_riskRecordTime);
            tv_riskRecordTime.setText(item.getRiskRecordTime());
            tv_riskRecordTime.setOnClickListener(v -> pickRiskRecordTime(tv_riskRecordTime, item, v));

            EditText et_remarks = itemView.findViewById(R.id.et_remarks);
            et_remarks.setText(item.getRemarks());
            et_remarks.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    item.setRemarks(s.toString());
                }
            });
        }
    }

    private void populateForm() {
        // If decoding returns null, an empty PersonalInsurance is used so the setters in
        // collectMessage always have a target.
        message = GsonUtil.fromJsonClass(messageResult.getMessageJson(), PersonalInsurance.class);
        if (message == null) {
            message = new PersonalInsurance();
        }
        final PersonalClassification pcn = messageResult.getPersonalClassification();
        // The title is "添加" plus the classification title in ADD mode and "编辑" plus it in EDIT
        // mode.
        mTvTitle.setText(String.format(mode == EditMode.ADD ? "添加%s" : "编辑%s", pcn.getTitle()));
        // 设置保险的其它信息
        mTvInsuranceType.setText(message.getInsuranceType());
        mEtApplicant.setText(message.getApplicant());
        mEtInsured.setText(message.getInsured());
        mEtInsuredAmount.setText(message.getInsuredAmount());
        mEtYears.setText(message.getYears());
        mTvPaymentCycle.setText(message.getPaymentCycle());
        mTvPaymentTime.setText(message.getPaymentTime());
        mEtRateOfReturn.setText(message.getRateOfReturn());
        mEtRemarks.setText(message.getRemarks());
        /*设置提前提醒*/
        if (mode == EditMode.ADD) {
            // Only new entries get a preset count of 30, which makes the reminder toggle start
            // selected. In EDIT mode the stored count decides.
            messageResult.setEarlyReminderCount(30);
        }
        // The label always reads 30 days whatever the stored count is. Example: an edited entry
        // stored with 0 shows "提前30天提醒", unselected.
        int earlyReminderCount = 30;
        mTvUpdateToAlarmCount.setText(String.format("提前%d天提醒", earlyReminderCount));
        mTvUpdateToAlarmCount.setSelected(messageResult.getEarlyReminderCount() > 0);
        // 同步到资金看板
        mTvHasUpdateToMibeTix.setSelected(messageResult.getHasUpdateToMibeTix() == 1);
        // 续费记录
        List<PersonalChildDetail> details = messageResult.getPersonalChildDetails();
        // With no stored details the form ends here with no rows.
        if (details == null) {
            return;
        }
        for (PersonalChildDetail pdt : details) {
            addDetailRow(pdt);
        }
    }

    /**
     * Removing the view takes the row out of the container that save passes to
     * PersonalDialogs.collectDetails.
     */
    private void removeRentRow(View itemView, View v) {
        mLlItemContainer.removeView(itemView);
    }

    /**
     * Drops the row's resource tag and reloads the two image views with no resource, so the photo
     * no longer belongs to the row.
     */
    private static void clearRentPhoto(View itemView, View v) {
        itemView.setTag(R.id.image_view_tag_key, null);
        ImageView imageView0 = itemView.findViewById(R.id.iv_choose_local_image);
        ImageView imageView1 = itemView.findViewById(R.id.iv_delete_photo);
        PersonalDialogs.loadResourceImage(imageView0, imageView1, null);
    }

    private static void applyRiskRecordTime(TextView view, PersonalInsuranceItem item, String time) {
        view.setText(time);
        item.setRiskRecordTime(time);
    }

    /**
     * The date dialog's result is applied through applyRiskRecordTime to both the label and the
     * item.
     */
    private void pickRiskRecordTime(TextView view, PersonalInsuranceItem item, View v) {
        PersonalDialogs.chooseDate(getActivity(), time -> applyRiskRecordTime(view, item, time));
    }

    /**
     * Remembers the row, then opens the multi-image chooser. The picked images come back through
     * onAlbumMultiChooseCallBack.
     */
    private void pickRentPhoto(View source, View v) {
        currentItemView = source;
        PersonalDialogs.openMultiImageChooser(getActivity());
    }

    private static void applyPaymentTime(TextView view, PersonalInsuranceItem item, String time) {
        view.setText(time);
        item.setPaymentTime(time);
    }

    private void pickPaymentTime(TextView view, PersonalInsuranceItem item, View v) {
        PersonalDialogs.chooseDate(getActivity(), time -> applyPaymentTime(view, item, time));
    }

    /**
     * Stores the fund info on the detail and the name on both the label and the item.
     */
    private static void applyPaymentType(PersonalChildDetail pdt,
                                         TextView view,
                                         PersonalInsuranceItem item,
                                         String name,
                                         MibeTixFundInfo fundInfo) {
        pdt.fundInfo = fundInfo;
        view.setText(name);
        item.setPaymentType(name);
    }

    private void pickPaymentType(PersonalChildDetail pdt, TextView view, PersonalInsuranceItem item, View v) {
        PersonalDialogs.chooseFundInfo(this, (name, info) -> applyPaymentType(pdt, view, item, name, info));
    }

    private void removeRecordRow(View itemView, View v) {
        mLlItemContainer.removeView(itemView);
    }

    private static void clearRecordPhoto(View itemView, View v) {
        itemView.setTag(R.id.image_view_tag_key, null);
        ImageView imageView0 = itemView.findViewById(R.id.iv_choose_local_image);
        ImageView imageView1 = itemView.findViewById(R.id.iv_delete_photo);
        PersonalDialogs.loadResourceImage(imageView0, imageView1, null);
    }

    /**
     * Same flow as pickRentPhoto: the row is remembered until the album result is applied.
     */
    private void pickRecordPhoto(View source, View v) {
        currentItemView = source;
        PersonalDialogs.openMultiImageChooser(getActivity());
    }

    /**
     * Shows "图片压缩失败" and turns the failure into an empty Observable, so the subscriber receives
     * nothing and no error reaches it.
     */
    private static Observable<? extends File> emptyOnError(Throwable ignore) {
        Toast.makeText(App.getInstance(), "图片压缩失败", Toast.LENGTH_SHORT).show();
        return Observable.empty();
    }

    /**
     * Acts only when the paged list's total equals 1851 and the output file exists. It then tags
     * currentItemView with a resource built from the file name and shows it. With several images,
     * each result overwrites the same tag, so the last one to finish stays.
     */
    private void applyCompressedPhoto(PagedList pagedList, File file) {
        if (pagedList.getTotal() != 1851) {
            return;
        }
        if (file.exists()) {
            PersonalResource resource = PersonalResource.fromFilename(file.getName());
            currentItemView.setTag(R.id.image_view_tag_key, resource);
            PersonalDialogs.loadResourceImage(
                    currentItemView.findViewById(R.id.iv_choose_local_image),
                    currentItemView.findViewById(R.id.iv_delete_photo),
                    resource);
        }
    }

    /**
     * which indexes insuranceTypes, so the dialog's order and that array must match.
     */
    private void onTypeSelected(DialogInterface dialog, int which) {
        mTvInsuranceType.setText(insuranceTypes[which]);
        dialog.dismiss();
    }

    /**
     * Splits on "&" and puts the first part in the payment time and the second in the cycle.
     * Example: "T&C" sets time to "T" and cycle to "C", the reverse of the order in which
     * onViewClicked passes the current values.
     */
    private void applyPaymentPeriod(String time) {
        String[] parts0 = time.split("&");
        mTvPaymentTime.setText(parts0[0]);
        mTvPaymentCycle.setText(parts0[1]);
    }

    /**
     * The choices for the insurance type dialog, which always opens with index 0 checked.
     */
    private String[] insuranceTypes = {"养老保险", "医疗保险", "失业保险", "工伤保险和生育保险", "意外商业险", "财产增值商业险", "医疗商业险", "儿童险", "汽车险"};

    /**
     * The message is stored under "personalMessage", the key onActivityCreated reads back.
     */
    public static YjBasePersonalFragment newInstance(PersonalMessage message) {
        YjBasePersonalFragment fragment = new YjPersonalInsuranceFragment();
        Bundle args = new Bundle();
        args.putSerializable("personalMessage", message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        // The tip dialog cannot be dismissed by touching outside it. save reuses it for both
        // success and error messages.
        tipDialog = new TipDialog(getContext());
        tipDialog.setCanceledOnTouchOutside(false);
        messageResult = (PersonalMessage) args.getSerializable("personalMessage");
        // mode must be set before populateForm, which reads it for the title and the reminder
        // default.
        mode = messageResult.getId() == 0 ? EditMode.ADD : EditMode.EDIT;
        populateForm();
    }

    /**
     * Each existing image file is compressed at level 3 into a new ".jpg" resource path on the io
     * scheduler. The result is delivered on the main thread, so views can be touched in
     * applyCompressedPhoto.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlbumMultiChooseCallBack(PagedList pagedList) {
        for (AlbumItem albumItem : pagedList.getItems()) {
            File file = albumItem.getFile();
            if (file != null && file.exists()) {
                if (FileUtils.isImage(file.getAbsolutePath())) {
                    String path = FileUtils.createResourcePath(".jpg");
                    ImageCompressor.with(App.getInstance())
                            .load(file)
                            .setOutputFile(new File(path))
                            .setLevel(3)
                            .asObservable()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .onErrorResumeNext(YjPersonalInsuranceFragment::emptyOnError)
                            .subscribe(outputFile -> applyCompressedPhoto(pagedList, outputFile));
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // ButterKnife binds every @BindView field here, and populateForm relies on them.
        View view = inflater.inflate(R.layout.fragment_yj_personal_insurance, null, false);
        binding = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding.unbind();
    }

    @OnClick({R.id.iv_back,
            R.id.sb_submit,
            R.id.tv_insurance_type,
            R.id.tv_payment_cycle,
            R.id.tv_payment_time,
            R.id.tv_add_renew,
            R.id.tv_add_record,
            R.id.tv_updateToAlarmCount,
            R.id.tv_hasUpdateToMibeTix})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                getActivity().onBackPressed();
                break;
            case R.id.sb_submit:
                save();
                break;
            case R.id.tv_insurance_type:
                new AlertDialog.Builder(getContext())
                        .setTitle("选择险种")
                        .setSingleChoiceItems(
                                insuranceTypes, 0,
                                (dialog, which) -> onTypeSelected(dialog, which))
                        .create()
                        .show();
                break;
            case R.id.tv_payment_cycle:
            case R.id.tv_payment_time:
                // Tapping either the cycle or the time opens one combined picker, seeded with both
                // current texts.
                PersonalDialogs.chooseLastPaymentDate(getActivity(),
                        mTvPaymentCycle.getText().toString(),
                        mTvPaymentTime.getText().toString(),
                        this::applyPaymentPeriod);
                break;
            case R.id.tv_add_renew:
                // A new renewal detail is created from the JSON of a type 1 item. addDetailRow
                // parses that JSON again to choose the layout.
                PersonalChildDetail pdt0 = new PersonalChildDetail(
                        GsonUtil.toJson2(new PersonalInsuranceItem(1)));
                addDetailRow(pdt0);
                break;
            case R.id.tv_add_record:
                PersonalChildDetail pdt1 = new PersonalChildDetail(
                        GsonUtil.toJson2(new PersonalInsuranceItem(2)));
                addDetailRow(pdt1);
                break;
            // Both toggles only flip their selected state here; collectMessage reads that state at
            // save time.
            case R.id.tv_updateToAlarmCount:
            case R.id.tv_hasUpdateToMibeTix:
                view.setSelected(!view.isSelected());
                break;
            default:
        }
    }

    @Override
    public void save() {
        // collectMessage must run first so that messageResult is current before fast accounts are
        // built and the message is persisted. Any exception, including the input check, skips the
        // remaining steps and shows the error tip instead.
        try {
            collectMessage();
            /*插入快速记账*/
            DataOperateIntentService.startMibeTixListAdd(App.getInstance(), PersonalRecordDao.buildFastAccounts(messageResult));
            PersonalDialogs.persistMessage(mode, messageResult, callback);
            /*显示成功提示*/
            PersonalDialogs.showSaveSuccess(tipDialog, getActivity());
        } catch (Exception e) {
            PersonalDialogs.showSaveError(tipDialog, e);
        }
    }

    @Override
    public PersonalMessage collectMessage() throws Exception {
        final String insuranceType = mTvInsuranceType.getText().toString().trim();
        final String applicant = mEtApplicant.getText().toString().trim();
        final String insured = mEtInsured.getText().toString().trim();
        // The check fails only when both names are empty, so either one alone is enough.
        if (TextUtils.isEmpty(applicant) && TextUtils.isEmpty(insured)) {
            throw new Exception("请输入投保人及被投标人");
        }
        message.setInsuranceType(insuranceType);
        message.setApplicant(applicant);
        message.setInsured(insured);
        message.setInsuredAmount(mEtInsuredAmount.getText().toString().trim());
        message.setYears(mEtYears.getText().toString().trim());
        message.setPaymentCycle(mTvPaymentCycle.getText().toString().trim());
        message.setPaymentTime(mTvPaymentTime.getText().toString().trim());
        message.setRateOfReturn(mEtRateOfReturn.getText().toString().trim());
        message.setRemarks(mEtRemarks.getText().toString().trim());
        // A selected toggle stores 30 days and an unselected one stores 0, matching the test in
        // populateForm.
        messageResult.setEarlyReminderCount(mTvUpdateToAlarmCount.isSelected() ? 30 : 0);
        messageResult.setHasUpdateToMibeTix(mTvHasUpdateToMibeTix.isSelected() ? 1 : 0);
        List<PersonalChildDetail> details =
                PersonalDialogs.collectDetails(mLlItemContainer);
        messageResult.setPersonalChildDetails(details);
        // Serialized last, so the JSON holds every field set above.
        messageResult.setMessageJson(GsonUtil.toJson2(message));
        return messageResult;
    }
}
