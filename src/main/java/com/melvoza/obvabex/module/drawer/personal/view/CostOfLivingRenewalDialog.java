/*
 * Adds one child record to a PersonalMessage: a payment, a medical record, body measurements or an
 * insurance claim, with the form chosen by the classification title and the addMode flag. onCreate
 * inflates at most one form into the container. Text watchers and pickers write each input
 * straight into a typed item obtained from a fresh PersonalChildDetail. A photo is picked through
 * PersonalDialogs, arrives as an EventBus event, is compressed off the main thread and is kept in
 * the image view's tag until submit. Submitting serializes the detail, appends it to the message,
 * saves the message and posts refresh events; show registers with EventBus and dismiss
 * unregisters, so events are received only between the two.
 */
package com.melvoza.obvabex.module.drawer.personal.view;

import app.personal.util.PersonalDialogs;

import app.util.DateUtils3;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.drawer.personal.model.BroadbandFixedPhoneItem;
import com.melvoza.obvabex.module.drawer.personal.model.ElectricityRentItem;
import com.melvoza.obvabex.module.drawer.personal.model.GasFeeItem;
import com.melvoza.obvabex.module.drawer.personal.model.MedicalRecordItem;
import com.melvoza.obvabex.module.drawer.personal.model.MobileFeeItem;
import com.melvoza.obvabex.module.drawer.personal.model.ParkFeeItem;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalChildDetail;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalClassification;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalInsuranceItem;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalResource;
import com.melvoza.obvabex.module.drawer.personal.model.PhysicalIndicatorsItem;
import com.melvoza.obvabex.module.drawer.personal.model.PropertyFeeItem;
import com.melvoza.obvabex.module.drawer.personal.model.StudyFeeItem;
import com.melvoza.obvabex.module.drawer.personal.model.WaterRentItem;
import com.melvoza.obvabex.services.DataOperateIntentService;
import com.melvoza.obvabex.utils.resource.FileUtils;

import app.database.dao.PersonalRecordDao;
import app.tag.TagHolder;
import app.util2.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import textwatcher.SimpleTextWatcher;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import compress.ImageCompressor2;

/**
 * State lives for one dialog session: childDetail, localImage and deletePhotoButton are set up in
 * onCreate and the bind methods, and onViewClicked reads them again on submit.
 */
public class CostOfLivingRenewalDialog extends Dialog {

    /**
     * These views are filled by ButterKnife.bind in onCreate and are null before that call has
     * run.
     */
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_cancel)
    TextView mTvCancel;
    @BindView(R.id.tv_submit)
    TextView mTvSubmit;
    /**
     * Every form branch appends its inflated view here. When the title matches no branch, the
     * container stays empty.
     */
    @BindView(R.id.ll_itemContainer)
    LinearLayout mLlItemContainer;

    /**
     * Gives the support fragment manager to the fund pickers and serves as context for most date
     * pickers and the image chooser; only the body-indicator date picker uses getContext instead.
     */
    private FragmentActivity activity;
    /**
     * true builds one of the add forms in bindRentForm; false goes to bindInsuranceForm, which
     * builds only the insurance risk-record form.
     */
    private boolean addMode;
    /**
     * The parent record. Submit changes it in place (child list and modify time) and saves it, so
     * the caller's object also sees those changes.
     */
    private PersonalMessage message;
    /**
     * Title that selects the form. It stays null when the message has no classification, and then
     * no form is built.
     */
    private String classificationName;
    /**
     * Created in onCreate and stays null if onCreate returns early, which is why submit checks it.
     * Its fundInfo is overwritten by every payment-type pick, so the last pick wins.
     */
    private PersonalChildDetail childDetail;

    /**
     * Image picker of the current form. Its tag under image_view_tag_key holds the chosen
     * PersonalResource, or null when no photo is set, and submit decides on that tag.
     */
    ImageView localImage;
    /**
     * Hidden when a form is built; it is passed to each PersonalDialogs.loadResourceImage call
     * together with localImage.
     */
    private ImageView deletePhotoButton;

    /**
     * Only stores the arguments. No views exist until onCreate, which Android runs when the dialog
     * is first shown.
     */
    public CostOfLivingRenewalDialog(FragmentActivity activity, PersonalMessage message, boolean addMode) {
        super(activity);
        this.activity = activity;
        this.message = message;
        this.addMode = addMode;
    }

    @Override
    public void dismiss() {
        // After this point, code 6 image events no longer reach onDrawerEvent, even if a
        // compression started earlier is still running.
        super.dismiss();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the default dialog window background with a transparent one, so only the
        // inflated layout is drawn.
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setContentView(R.layout.cost_of_living_renewal_dialog);
        // Must follow setContentView, because the bound views are looked up in that layout. It
        // also wires onViewClicked to the cancel and submit buttons.
        ButterKnife.bind(this);

        PersonalClassification classification = message.getPersonalClassification();
        // Without a classification there is no title to choose a form, so the dialog stays empty.
        // childDetail remains null, and submit then only falls through without saving.
        if (classification == null) {
            return;
        }
        classificationName = classification.getTitle();
        mTvTitle.setText(classificationName);

        // The new detail is linked to its parent by both the local id and the server id before any
        // form writes into it.
        childDetail = new PersonalChildDetail();
        childDetail.setPersonalMessageId(message.getId());
        childDetail.setPersonalMessageServerId(message.getServerId());
        // addMode true gives the payment or record forms; false gives the insurance risk-record
        // form.
        if (addMode) {
            bindRentForm();
        } else {
            bindInsuranceForm();
        }
    }

    /**
     * 根据条目的名字来确定UI的显示
     */
    private void bindRentForm() {
        // Titles are compared as exact strings. A title that matches no branch adds no view and
        // leaves localImage and deletePhotoButton unset, so the two null checks at the end skip
        // wiring them.
        if ("水费".equals(classificationName)) {
            //水费
            View rentView = LayoutInflater.from(getContext()).inflate(R.layout.item_yj_water_rent, null, false);
            // The form's own top title row is hidden, since the dialog already shows the
            // classification in mTvTitle.
            rentView.findViewById(R.id.rl_topTitle).setVisibility(View.GONE);
            mLlItemContainer.addView(rentView);

            /* 数据 */
            WaterRentItem item = childDetail.parseMessage(WaterRentItem.class);
            //默认为今天
            item.setPaymentTime(DateUtils3.formatDateRes(R.string.yyyy_month_day_en_format, System.currentTimeMillis()));

            /* 用量 */
            EditText countView = (EditText) rentView.findViewById(R.id.et_count);
            // Every edit rewrites the count on the item, so the item holds the field's latest text
            // and submit never reads the views themselves.
            countView.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    item.setCount(s.toString());
                }
            });
            /* 金额 */
            EditText amountOfMoneyView = (EditText) rentView.findViewById(R.id.et_amount_of_money);
            // The amount is stored as raw text; no number parsing or range check happens in this
            // dialog.
            amountOfMoneyView.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void onTextChanged(String s) {
                    item.setAmountOfMoney(s);
                }
            });
            /* 备注 */
            EditText remarksView = (EditText) rentView.findViewById(R.id.et_remarks);
            remarksView.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void onTextChanged(String s) {
                    item.setRemarks(s);
                }
            });
            /* 缴费类型 */
            TextView paymentTypeView = rentView.findViewById(R.id.tv_payment_type);
            // Picking a fund account updates this label and stores the chosen name as the payment
            // type. The fund info object goes to childDetail, not to the item.
            paymentTypeView.setOnClickListener(v -> pickWaterPaymentType(paymentTypeView, item, v));
            /* 缴费时间 */
            TextView paymentTimeView = rentView.findViewById(R.id.tv_payment_time);
            // Shows the today default set just above. The date picker later replaces the label and
            // the item value together, so the two stay equal.
            paymentTimeView.setText(item.getPaymentTime());
            paymentTimeView.setOnClickListener(v -> pickWaterRentTime(paymentTimeView, item, v));
            /* 本地图片 */
            localImage = (ImageView) rentView.findViewById(R.id.iv_choose_local_image);
            deletePhotoButton = (ImageView) rentView.findViewById(R.id.iv_delete_photo);
            // Clearing resets the image view tag that submit checks, so a cleared photo is not
            // saved.
            deletePhotoButton.setOnClickListener(this::clearPhoto);
        } else if ("电费".equals(classificationName)) {
            //电费
            View rentView = LayoutInflater.from(getContext()).inflate(R.layout.item_yj_electricity_rent, null, false);
            // Same wiring as the water form (count, amount, remarks, payment type, payment time,
            // photo), with the electricity item class and pickers.
            rentView.findViewById(R.id.rl_topTitle).setVisibility(View.GONE);
            mLlItemContainer.addView(rentView);

            ElectricityRentItem item = childDetail.parseMessage(ElectricityRentItem.class);
            // Sets today's date unconditionally, replacing any payment time the parsed item
            // already held.
            item.setPaymentTime(DateUtils3.formatDateRes(R.string.yyyy_month_day_en_format, System.currentTimeMillis()));

            /* 用量 */
            EditText countView = (EditText) rentView.findViewById(R.id.et_count);
            countView.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    item.setCount(s.toString());
                }
            });
            /* 金额 */
            EditText amountOfMoneyView = (EditText) rentView.findViewById(R.id.et_amount_of_money);
            amountOfMoneyView.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void onTextChanged(String s) {
                    item.setAmountOfMoney(s);
                }
            });
            /* 备注 */
            EditText remarksView = (EditText) rentView.findViewById(R.id.et_remarks);
            remarksView.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void onTextChanged(String s) {
                    item.setRemarks(s);
                }
            });
            /* 缴费类型 */
            TextView paymentTypeView = rentView.findViewById(R.id.tv_payment_type);
            // Uses the same fund picker as the other payment forms; only the item type passed in
            // differs.
            paymentTypeView.setOnClickListener(v -> pickElectricityAccount(paymentTypeView, item, v));
            /* 缴费时间 */
            TextView paymentTimeView = rentView.findViewById(R.id.tv_payment_time);
            paymentTimeView.setText(item.getPaymentTime());
            paymentTimeView.setOnClickListener(v -> pickElectricityTime(paymentTimeView, item, v));
            /* 本地图片 */
            localImage = (ImageView) rentView.findViewById(R.id.iv_choose_local_image);
            deletePhotoButton = (ImageView) rentView.findViewById(R.id.iv_delete_photo);
            deletePhotoButton.setOnClickListener(this::clearPhoto);
        } else if ("物业费".equals(classificationName)) {
            //物业费
            View rentView = LayoutInflater.from(getContext()).inflate(R.layout.item_yj_property_fee_rent, null, false);
            // The property fee form has no usage count field: only amount, remarks, type, time and
            // photo.
            rentView.findViewById(R.id.rl_topTitle).setVisibility(View.GONE);
            mLlItemContainer.addView(rentView);

            PropertyFeeItem item = childDetail.parseMessage(PropertyFeeItem.class);
            item.setPaymentTime(DateUtils3.formatDateRes(R.string.yyyy_month_day_en_format, System.currentTimeMillis()));

            /* 金额 */
            EditText amountOfMoneyView = (EditText) rentView.findViewById(R.id.et_amount_of_money);
            amountOfMoneyView.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void onTextChanged(String s) {
                    item.setAmountOfMoney(s);
                }
            });
            /* 备注 */
            EditText remarksView = (EditText) rentView.findViewById(R.id.et_remarks);
            remarksView.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void onTextChanged(String s) {
                    item.setRemarks(s);
                }
            });
            /* 缴费类型 */
            TextView paymentTypeView = rentView.findViewById(R.id.tv_payment_type);
            paymentTypeView.setOnClickListener(v -> pickPropertyFeeAccount(paymentTypeView, item, v));
            /* 缴费时间 */
            TextView paymentTimeView = rentView.findViewById(R.id.tv_payment_time);
            paymentTimeView.setText(item.getPaymentTime());
            // Choosing a date updates both this label and the item's payment time.
            paymentTimeView.setOnClickListener(v -> pickPropertyFeeTime(paymentTimeView, item, v));
            /* 本地图片 */
            localImage = (ImageView) rentView.findViewById(R.id.iv_choose_local_image);
            deletePhotoButton = (ImageView) rentView.findViewById(R.id.iv_delete_photo);
            deletePhotoButton.setOnClickListener(this::clearPhoto);
        } else if ("燃气费".equals(classificationName)) {
            //燃气费
            View rentView = LayoutInflater.from(getContext()).inflate(R.layout.item_yj_gas_fee_rent, null, false);
            // Gas repeats the electricity wiring with its own item class and pickers.
            rentView.findViewById(R.id.rl_topTitle).setVisibility(View.GONE);
            mLlItemContainer.addView(rentView);

            GasFeeItem item = childDetail.parseMessage(GasFeeItem.class);
            item.setPaymentTime(DateUtils3.formatDateRes(R.string.yyyy_month_day_en_format, System.currentTimeMillis()));

            /* 用量 */
            EditText countView = (EditText) rentView.findViewById(R.id.et_count);
            countView.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    item.setCount(s.toString());
                }
            });
            /* 金额 */
            EditText amountOfMoneyView = (EditText) rentView.findViewById(R.id.et_amount_of_money);
            amountOfMoneyView.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void onTextChanged(String s) {
                    item.setAmountOfMoney(s);
                }
            });
            /* 备注 */
            EditText remarksView = (EditText) rentView.findViewById(R.id.et_remarks);
            remarksView.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void onTextChanged(String s) {
                    item.setRemarks(s);
                }
            });
            /* 缴费类型 */
            TextView paymentTypeView = rentView.findViewById(R.id.tv_payment_type);
            paymentTypeView.setOnClickListener(v -> pickGasAccount(paymentTypeView, item, v));
            /* 缴费时间 */
            TextView paymentTimeView = rentView.findViewById(R.id.tv_payment_time);
            paymentTimeView.setText(item.getPaymentTime());
            paymentTimeView.setOnClickListener(v -> pickGasTime(paymentTimeView, item, v));
            /* 本地图片 */
            localImage = (ImageView) rentView.findViewById(R.id.iv_choose_local_image);
            deletePhotoButton = (ImageView) rentView.findViewById(R.id.iv_delete_photo);
            deletePhotoButton.setOnClickListener(this::clearPhoto);
        } else if ("停车月保".equals(classificationName)) {
            //停车月保
            View rentView = LayoutInflater.from(getContext()).inflate(R.layout.item_yj_park_fee_rent, null, false);
            rentView.findViewById(R.id.rl_topTitle).setVisibility(View.GONE);
            mLlItemContainer.addView(rentView);

            // Parking fee keeps the amount, type, remarks, time and photo fields, with no usage
            // count.
            ParkFeeItem item = childDetail.parseMessage(ParkFeeItem.class);
            item.setPaymentTime(DateUtils3.formatDateRes(R.string.yyyy_month_day_en_format, System.currentTimeMillis()));

            /* 金额 */
            EditText amountOfMoneyView = rentView.findViewById(R.id.et_amount_of_money);
            amountOfMoneyView.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void onTextChanged(String s) {
                    item.setAmountOfMoney(s);
                }
            });
            /* 缴费类型 */
            TextView paymentTypeView = (TextView) rentView.findViewById(R.id.tv_payment_type);
            paymentTypeView.setOnClickListener(v -> pickParkFeeAccount(paymentTypeView, item, v));
            /* 备注 */
            TextView remarksView = rentView.findViewById(R.id.et_remarks);
            remarksView.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    item.setRemakes(s.toString());
                }
            });
            /* 缴费时间 */
            TextView paymentTimeView = (TextView) rentView.findViewById(R.id.tv_payment_time);
            paymentTimeView.setText(item.getPaymentTime());
            // applyParkFeeTimeDialog behaves like the other date pickers: it sets the label and
            // the payment time together.
            paymentTimeView.setOnClickListener(v -> applyParkFeeTimeDialog(paymentTimeView, item, v));
            /* 本地图片 */
            localImage = (ImageView) rentView.findViewById(R.id.iv_choose_local_image);
            deletePhotoButton = (ImageView) rentView.findViewById(R.id.iv_delete_photo);
            deletePhotoButton.setOnClickListener(this::clearPhoto);
        } else if ("手机费".equals(classificationName)) {
            //手机费
            View rentView = LayoutInflater.from(getContext()).inflate(R.layout.item_yj_mobile_fee_rent, null, false);
            rentView.findViewById(R.id.rl_topTitle).setVisibility(View.GONE);
            mLlItemContainer.addView(rentView);

            // The mobile fee form defaults its payment time to today like the other payment forms.
            MobileFeeItem item = childDetail.parseMessage(MobileFeeItem.class);
            item.setPaymentTime(DateUtils3.formatDateRes(R.string.yyyy_month_day_en_format, System.currentTimeMillis()));

            /* 金额 */
            EditText amountOfMoneyView = rentView.findViewById(R.id.et_amount_of_money);
            amountOfMoneyView.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void onTextChanged(String s) {
                    item.setAmountOfMoney(s);
                }
            });
            /* 备注 */
            EditText remarksView = (EditText) rentView.findViewById(R.id.et_remarks);
            remarksView.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void onTextChanged(String s) {
                    item.setRemarks(s);
                }
            });
            /* 缴费类型 */
            TextView paymentTypeView = rentView.findViewById(R.id.tv_payment_type);
            paymentTypeView.setOnClickListener(v -> pickMobileAccount(paymentTypeView, item, v));
            /* 缴费时间 */
            TextView paymentTimeView = rentView.findViewById(R.id.tv_payment_time);
            // This lookup and the next use the same view id, so they return the same view. The
            // listener set two statements below replaces this one, and clicks end up in
            // pickMobileRecordTime.
            paymentTimeView.setOnClickListener(v -> pickMobileFeeTime(paymentTimeView, item, v));
            /* 缴费时间 */
            TextView recordTimeView = rentView.findViewById(R.id.tv_payment_time);
            // Only this second reference sets the label text, showing the today default.
            recordTimeView.setText(item.getPaymentTime());
            recordTimeView.setOnClickListener(v -> pickMobileRecordTime(recordTimeView, item, v));
            /* 本地图片 */
            localImage = (ImageView) rentView.findViewById(R.id.iv_choose_local_image);
            deletePhotoButton = (ImageView) rentView.findViewById(R.id.iv_delete_photo);
            deletePhotoButton.setOnClickListener(this::clearPhoto);
        } else if ("学习费".equals(classificationName)) {
            //学习费
            View rentView = LayoutInflater.from(getContext()).inflate(R.layout.item_yj_study_fee_rent, null, false);
            rentView.findViewById(R.id.rl_topTitle).setVisibility(View.GONE);
            mLlItemContainer.addView(rentView);

            // Study fee follows the property fee layout: amount, remarks, type, time and photo.
            StudyFeeItem item = childDetail.parseMessage(StudyFeeItem.class);
            item.setPaymentTime(DateUtils3.formatDateRes(R.string.yyyy_month_day_en_format, System.currentTimeMillis()));

            /* 金额 */
            EditText amountOfMoneyView = rentView.findViewById(R.id.et_amount_of_money);
            amountOfMoneyView.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void onTextChanged(String s) {
                    item.setAmountOfMoney(s);
                }
            });
            /* 备注 */
            EditText remarksView = (EditText) rentView.findViewById(R.id.et_remarks);
            remarksView.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void onTextChanged(String s) {
                    item.setRemarks(s);
                }
            });
            /* 缴费类型 */
            TextView paymentTypeView = rentView.findViewById(R.id.tv_payment_type);
            paymentTypeView.setOnClickListener(v -> pickStudyAccount(paymentTypeView, item, v));
            /* 缴费时间 */
            TextView paymentTimeView = rentView.findViewById(R.id.tv_payment_time);
            paymentTimeView.setText(item.getPaymentTime());
            paymentTimeView.setOnClickListener(v -> pickStudyFeeTime(paymentTimeView, item, v));
            /* 本地图片 */
            localImage = (ImageView) rentView.findViewById(R.id.iv_choose_local_image);
            deletePhotoButton = (ImageView) rentView.findViewById(R.id.iv_delete_photo);
            deletePhotoButton.setOnClickListener(this::clearPhoto);
        } else if ("宽带固话".equals(classificationName)) {
            //宽带固话
            View rentView = LayoutInflater.from(getContext()).inflate(R.layout.item_yj_broadband_fixed_phone_rent, null, false);
            rentView.findViewById(R.id.rl_topTitle).setVisibility(View.GONE);
            mLlItemContainer.addView(rentView);

            // Broadband and fixed-line uses the same field set as study fee, with its own item
            // class.
            BroadbandFixedPhoneItem item = childDetail.parseMessage(BroadbandFixedPhoneItem.class);
            item.setPaymentTime(DateUtils3.formatDateRes(R.string.yyyy_month_day_en_format, System.currentTimeMillis()));

            /* 金额 */
            EditText amountOfMoneyView = rentView.findViewById(R.id.et_amount_of_money);
            amountOfMoneyView.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void onTextChanged(String s) {
                    item.setAmountOfMoney(s);
                }
            });
            /* 备注 */
            EditText remarksView = (EditText) rentView.findViewById(R.id.et_remarks);
            remarksView.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void onTextChanged(String s) {
                    item.setRemarks(s);
                }
            });
            /* 缴费类型 */
            TextView paymentTypeView = rentView.findViewById(R.id.tv_payment_type);
            paymentTypeView.setOnClickListener(v -> pickBroadbandAccount(paymentTypeView, item, v));
            /* 缴费时间 */
            TextView paymentTimeView = rentView.findViewById(R.id.tv_payment_time);
            paymentTimeView.setText(item.getPaymentTime());
            // Clicking the time label opens a date picker through pickBroadbandPaymentType, which
            // sets the payment time despite its name.
            paymentTimeView.setOnClickListener(v -> pickBroadbandPaymentType(paymentTimeView, item, v));
            /* 本地图片 */
            localImage = (ImageView) rentView.findViewById(R.id.iv_choose_local_image);
            deletePhotoButton = (ImageView) rentView.findViewById(R.id.iv_delete_photo);
            deletePhotoButton.setOnClickListener(this::clearPhoto);
        } else if ("病历".equals(classificationName)) {
            //病历
            View rentView = LayoutInflater.from(getContext()).inflate(R.layout.item_yj_medical_record, null, false);
            rentView.findViewById(R.id.rl_topTitle).setVisibility(View.GONE);
            mLlItemContainer.addView(rentView);

            // The medical record uses recordTime instead of paymentTime and has no amount, payment
            // type or fund picker, so childDetail.fundInfo is never set here.
            MedicalRecordItem item = childDetail.parseMessage(MedicalRecordItem.class);
            item.setRecordTime(DateUtils3.formatDateRes(R.string.yyyy_month_day_en_format, System.currentTimeMillis()));

            /* 记录日期 */
            TextView recordTimeView = rentView.findViewById(R.id.tv_record_time);
            recordTimeView.setText(item.getRecordTime());
            recordTimeView.setOnClickListener(v -> pickMedicalRecordTime(recordTimeView, item, v));
            /* 主因 */
            EditText pathogenView = rentView.findViewById(R.id.et_pathogen);
            // Each of the four text fields writes into the item after every edit, in the same way
            // as the payment forms.
            pathogenView.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    item.setPathogen(s.toString());
                }
            });
            /* 记录 */
            EditText recordView = rentView.findViewById(R.id.et_record);
            recordView.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    item.setRecord(s.toString());
                }
            });
            /* 饮食忌讳 */
            EditText foodTaboosView = rentView.findViewById(R.id.et_food_taboos);
            foodTaboosView.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    item.setFoodTaboos(s.toString());
                }
            });
            /* 备注 */
            EditText remarksView = rentView.findViewById(R.id.et_remarks);
            remarksView.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    item.setRemarks(s.toString());
                }
            });
            /* 本地图片 */
            localImage = (ImageView) rentView.findViewById(R.id.iv_choose_local_image);
            deletePhotoButton = (ImageView) rentView.findViewById(R.id.iv_delete_photo);
            deletePhotoButton.setOnClickListener(this::clearPhoto);
        } else if ("保险".equals(classificationName)) {
            //保险
            View rentView = LayoutInflater.from(getContext()).inflate(R.layout.item_yj_insurance_rent_add, null, false);
            rentView.findViewById(R.id.rl_topTitle).setVisibility(View.GONE);
            mLlItemContainer.addView(rentView);

            // This branch builds the insurance payment form, as opposed to the risk-record form
            // built by bindInsuranceForm.
            PersonalInsuranceItem item = childDetail.parseMessage(PersonalInsuranceItem.class);
            item.setPaymentTime(DateUtils3.formatDateRes(R.string.yyyy_month_day_en_format, System.currentTimeMillis()));
            // Item type 1 is set here on the payment form; bindInsuranceForm sets 2 on the same
            // item class for a risk record.
            item.setItemType(1);
            /* 金额 */
            EditText amountOfMoneyView = rentView.findViewById(R.id.et_amount_of_money);
            // Insurance stores its amount through setPaymentAmount rather than setAmountOfMoney.
            amountOfMoneyView.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    item.setPaymentAmount(s.toString());
                }
            });
            /* 缴费时间 */
            TextView paymentTimeView = rentView.findViewById(R.id.tv_payment_time);
            paymentTimeView.setText(item.getPaymentTime());
            paymentTimeView.setOnClickListener(v -> pickInsuranceTime(paymentTimeView, item, v));
            /* 缴费类型 */
            TextView paymentTypeView = rentView.findViewById(R.id.tv_payment_type);
            paymentTypeView.setOnClickListener(v -> pickInsuranceAccount(paymentTypeView, item, v));
            /* 备注 */
            EditText remarksView = rentView.findViewById(R.id.et_remarks);
            remarksView.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    item.setRemarks(s.toString());
                }
            });
            /* 本地图片 */
            localImage = (ImageView) rentView.findViewById(R.id.iv_choose_local_image);
            deletePhotoButton = (ImageView) rentView.findViewById(R.id.iv_delete_photo);
            deletePhotoButton.setOnClickListener(this::clearPhoto);
        } else if ("身体指标".equals(classificationName)) {
            //身体指标
            View rentView = LayoutInflater.from(getContext()).inflate(R.layout.item_yj_physical_indicators, null, false);
            rentView.findViewById(R.id.rl_topTitle).setVisibility(View.GONE);
            mLlItemContainer.addView(rentView);

            PhysicalIndicatorsItem item = childDetail.parseMessage(PhysicalIndicatorsItem.class);
            // Unlike the other branches, the date is only defaulted when the parsed item has none,
            // and every field below is prefilled from the item.
            if (TextUtils.isEmpty(item.getRecordDate())){
                item.setRecordDate(DateUtils3.formatDateRes(R.string.yyyy_month_day_en_format, System.currentTimeMillis()));
            }

            /* 血压PH */
            EditText bloodPHView = rentView.findViewById(R.id.et_bloodPH);
            // The text is set before the watcher is attached, so the prefill does not fire the
            // watcher and write the same value back into the item.
            bloodPHView.setText(item.getBloodPH());
            bloodPHView.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    item.setBloodPH(s.toString());
                }
            });
            /* 血压PL */
            EditText bloodPLView = rentView.findViewById(R.id.et_bloodPL);
            bloodPLView.setText(item.getBloodPL());
            bloodPLView.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    item.setBloodPL(s.toString());
                }
            });
            /* 心率 */
            EditText heartRateView = rentView.findViewById(R.id.et_heartRate);
            // Heart rate, height, weight and the later fields repeat the prefill-then-watch order
            // for the same reason.
            heartRateView.setText(item.getHeartRate());
            heartRateView.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    item.setHeartRate(s.toString());
                }
            });
            /* 身高 */
            EditText heightView = rentView.findViewById(R.id.et_height);
            heightView.setText(item.getHeight());
            heightView.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    item.setHeight(s.toString());
                }
            });
            /* 体重 */
            EditText weightView = rentView.findViewById(R.id.et_weight);
            weightView.setText(item.getWeight());
            weightView.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    item.setWeight(s.toString());
                }
            });
            /* 体温 */
            EditText temperatureView = rentView.findViewById(R.id.et_temperature);
            temperatureView.setText(item.getTemperature());
            temperatureView.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    item.setTemperature(s.toString());
                }
            });
            /* 体脂率 */
            EditText bodyFatPercentageView = rentView.findViewById(R.id.et_bodyFatPercentage);
            bodyFatPercentageView.setText(item.getBodyFatPercentage());
            bodyFatPercentageView.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    item.setBodyFatPercentage(s.toString());
                }
            });
            /* 肺活量 */
            EditText vitalCapacityView = rentView.findViewById(R.id.et_vitalCapacity);
            vitalCapacityView.setText(item.getVitalCapacity());
            vitalCapacityView.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    item.setVitalCapacity(s.toString());
                }
            });
            /* 备注 */
            EditText remarksView = rentView.findViewById(R.id.et_remarks);
            // Remarks are prefilled too, so an existing note appears in the form and stays when
            // left untouched.
            remarksView.setText(item.getRemarks());
            remarksView.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    item.setRemarks(s.toString());
                }
            });
            /* 记录日期 */
            TextView dateTextView = rentView.findViewById(R.id.tv_record_date);
            /* 按钮 记录时间*/
            TextView recordTimeView = rentView.findViewById(R.id.tv_record_time);
            // Two labels show the same date: the button label and a separate date label. The
            // picker updates both and the item together.
            recordTimeView.setText(item.getRecordDate());
            dateTextView.setText(item.getRecordDate());
            recordTimeView.setOnClickListener(v -> pickPhysicalIndicatorsTime(recordTimeView, dateTextView, item, v));
            /* 本地图片 */
            localImage = (ImageView) rentView.findViewById(R.id.iv_choose_local_image);
            deletePhotoButton = (ImageView) rentView.findViewById(R.id.iv_delete_photo);
            deletePhotoButton.setOnClickListener(this::clearPhoto);
        }
        // Runs after any branch. With a matched branch both views are set; the delete button
        // starts hidden because no photo is attached yet.
        if (localImage != null) localImage.setOnClickListener(this::chooseLocalImage);
        if (deletePhotoButton != null) deletePhotoButton.setVisibility(View.GONE);
    }

    /**
     * chooseDate hands the formatted date to the callback. The label and the item are updated in
     * the same callback, so what is shown matches what is saved.
     */
    private void pickWaterRentTime(TextView textView, WaterRentItem item, View v) {
        PersonalDialogs.chooseDate(activity, dateText -> {
            textView.setText(dateText);
            item.setPaymentTime(dateText);
        });
    }

    /*------------------------------- 保险缴费时间--------------------------------------------------*/
    private void pickInsuranceTime(TextView textView, PersonalInsuranceItem item, View v) {

        // Writes the insurance payment time; the risk-record time has its own picker,
        // pickInsuranceRecordTime.
        PersonalDialogs.chooseDate(activity, formatDate -> {
            textView.setText(formatDate);
            item.setPaymentTime(formatDate);
        });
    }

    /*------------------------------- 水费缴费类型--------------------------------------------------*/
    private void pickWaterPaymentType(TextView textView, WaterRentItem item, View v) {
        // The fund info dialog is shown through the activity's support fragment manager. Its
        // callback gives the chosen classification name and the fund info object.
        FragmentManager manager = activity.getSupportFragmentManager();
        PersonalDialogs.showFundInfoDialog(manager, ((classification, mibeTixFundInfo) -> {
            // Shared field: a fund pick in any form overwrites childDetail.fundInfo, and that
            // detail is what submit saves.
            childDetail.fundInfo = mibeTixFundInfo;
            textView.setText(classification);
            item.setPaymentType(classification);
        }));
    }
    /*------------------------------- 保险缴费类型--------------------------------------------------*/
    private void pickInsuranceAccount(TextView textView, PersonalInsuranceItem item, View v) {
        FragmentManager manager = activity.getSupportFragmentManager();
        // Same callback as the water picker, but typed for the insurance item.
        PersonalDialogs.showFundInfoDialog(manager, (classification, mibeTixFundInfo) -> {
            childDetail.fundInfo = mibeTixFundInfo;
            textView.setText(classification);
            item.setPaymentType(classification);
        });
    }

    /*------------------------------- 电费缴费类型--------------------------------------------------*/
    private void pickElectricityAccount(TextView textView, ElectricityRentItem item, View v) {
        FragmentManager manager = activity.getSupportFragmentManager();
        PersonalDialogs.showFundInfoDialog(manager, ((classification, mibeTixFundInfo) -> {
            childDetail.fundInfo = mibeTixFundInfo;
            textView.setText(classification);
            item.setPaymentType(classification);
        }));

    }

    /*------------------------------- 电费缴费时间--------------------------------------------------*/
    private void pickElectricityTime(TextView textView, ElectricityRentItem item, View v) {

        // The electricity date callback sets the label first and then the item, like every other
        // date picker here.
        PersonalDialogs.chooseDate(activity, formatDate -> {
            textView.setText(formatDate);
            item.setPaymentTime(formatDate);
        });
    }

    /*------------------------------- 词条物业费缴费类型--------------------------------------------------*/
    private void pickPropertyFeeAccount(TextView textView, PropertyFeeItem item, View v) {
        FragmentManager manager = activity.getSupportFragmentManager();
        // Writes the property fee payment type and, as a side effect, the shared fund info.
        PersonalDialogs.showFundInfoDialog(manager, ((classification, mibeTixFundInfo) -> {
            childDetail.fundInfo = mibeTixFundInfo;
            textView.setText(classification);
            item.setPaymentType(classification);
        }));
    }

    /*------------------------------- 词条物业费缴费时间--------------------------------------------------*/
    private void pickPropertyFeeTime(TextView textView, PropertyFeeItem item, View v) {

        PersonalDialogs.chooseDate(activity, formatDate -> {
            textView.setText(formatDate);
            item.setPaymentTime(formatDate);
        });
    }
    /*------------------------------- 燃气费缴费类型--------------------------------------------------*/
    private void pickGasAccount(TextView textView, GasFeeItem item, View v) {
        FragmentManager manager = activity.getSupportFragmentManager();
        // Gas payment type: the label, the item's payment type and childDetail.fundInfo change
        // together.
        PersonalDialogs.showFundInfoDialog(manager, ((classification, mibeTixFundInfo) -> {
            childDetail.fundInfo = mibeTixFundInfo;
            textView.setText(classification);
            item.setPaymentType(classification);
        }));
    }

    /*------------------------------- 燃气费缴费时间--------------------------------------------------*/
    private void pickGasTime(TextView textView, GasFeeItem item, View v) {
        PersonalDialogs.chooseDate(activity, formatDate -> {
            textView.setText(formatDate);
            item.setPaymentTime(formatDate);
        });

    }
    /*------------------------------- 停车月保类型--------------------------------------------------*/
    private void pickParkFeeAccount(TextView textView, ParkFeeItem item, View v) {
        FragmentManager manager = activity.getSupportFragmentManager();
        // Parking payment type, handled like the other fund pickers.
        PersonalDialogs.showFundInfoDialog(manager, ((classification, mibeTixFundInfo) -> {
            childDetail.fundInfo = mibeTixFundInfo;
            textView.setText(classification);
            item.setPaymentType(classification);
        }));
    }

    /*------------------------------- 停车月保缴费时间--------------------------------------------------*/
    private void applyParkFeeTimeDialog(TextView textView, ParkFeeItem item, View v) {

        PersonalDialogs.chooseDate(activity, formatDate -> {
            textView.setText(formatDate);
            item.setPaymentTime(formatDate);
        });
    }

    /*------------------------------- 手机费缴费类型--------------------------------------------------*/
    private void pickMobileAccount(TextView textView, MobileFeeItem item, View v) {
        FragmentManager manager = activity.getSupportFragmentManager();
        // Mobile payment type, handled like the other fund pickers.
        PersonalDialogs.showFundInfoDialog(manager, ((classification, mibeTixFundInfo) -> {
            childDetail.fundInfo = mibeTixFundInfo;
            textView.setText(classification);
            item.setPaymentType(classification);
        }));
    }

    /*------------------------------- 手机费缴费时间--------------------------------------------------*/
    private void pickMobileFeeTime(TextView textView, MobileFeeItem item, View v) {

        // Sets the same payment time field as pickMobileRecordTime below, so whichever picker runs
        // last decides the stored value.
        PersonalDialogs.chooseDate(activity, formatDate -> {
            textView.setText(formatDate);
            item.setPaymentTime(formatDate);
        });
    }
    /*------------------------------- 手机费记录缴费时间--------------------------------------------------*/
    private void pickMobileRecordTime(TextView textView, MobileFeeItem item, View v) {

        // This is the picker the mobile time label actually triggers, because its listener
        // replaced the earlier one on the shared view.
        PersonalDialogs.chooseDate(activity, formatDate -> {
            textView.setText(formatDate);
            item.setPaymentTime(formatDate);
        });
    }


    /*------------------------------- 学习费类型--------------------------------------------------*/
    private void pickStudyAccount(TextView textView, StudyFeeItem item, View v) {
        FragmentManager manager = activity.getSupportFragmentManager();
        // Study payment type: sets the label and the item's payment type and overwrites the shared
        // fund info.
        PersonalDialogs.showFundInfoDialog(manager, ((classification, mibeTixFundInfo) -> {
            childDetail.fundInfo = mibeTixFundInfo;
            textView.setText(classification);
            item.setPaymentType(classification);
        }));
    }

    /*------------------------------- 学习费缴费时间--------------------------------------------------*/
    private void pickStudyFeeTime(TextView recordTimeView, StudyFeeItem item, View v) {

        // The TextView argument is named recordTimeView, but here it is the study form's payment
        // time label.
        PersonalDialogs.chooseDate(activity, formatDate -> {
            recordTimeView.setText(formatDate);
            item.setPaymentTime(formatDate);
        });
    }
    /*------------------------------- 宽带固话类型--------------------------------------------------*/
    private void pickBroadbandAccount(TextView textView, BroadbandFixedPhoneItem item, View v) {
        FragmentManager manager = activity.getSupportFragmentManager();
        // Broadband payment type, handled like the other fund pickers.
        PersonalDialogs.showFundInfoDialog(manager, ((classification, mibeTixFundInfo) -> {
            childDetail.fundInfo = mibeTixFundInfo;
            textView.setText(classification);
            item.setPaymentType(classification);
        }));
    }

    /*------------------------------- 宽带固话缴费时间--------------------------------------------------*/
    private void pickBroadbandPaymentType(TextView recordTimeView, BroadbandFixedPhoneItem item, View v) {
        // Sets the broadband payment time, not a payment type.
        PersonalDialogs.chooseDate(activity, formatDate -> {
            recordTimeView.setText(formatDate);
            item.setPaymentTime(formatDate);
        });
    }
    /*------------------------------- 病历记录时间--------------------------------------------------*/
    private void pickMedicalRecordTime(TextView recordTimeView, MedicalRecordItem item, View v) {
        // Writes recordTime, the only date field the medical record has.
        PersonalDialogs.chooseDate(activity, formatDate -> {
            recordTimeView.setText(formatDate);
            item.setRecordTime(formatDate);
        });
    }
    /*------------------------------- 身体指标日期--------------------------------------------------*/
    private void pickPhysicalIndicatorsTime(TextView timeTextView, TextView dateTextView, PhysicalIndicatorsItem item, View v) {
        // Uses the dialog's context rather than the activity, unlike the other date pickers, and
        // updates two labels at once.
        PersonalDialogs.chooseDate(getContext(), formatDate -> {
            timeTextView.setText(formatDate);
            dateTextView.setText(formatDate);
            item.setRecordDate(formatDate);
        });
    }

    /**
     * Only opens the chooser. localImage is filled in later by onImageFileReady, after a code 6
     * TagHolder event carrying a file path.
     */
    private void chooseLocalImage(View view) {
        PersonalDialogs.openMultiImageChooser(activity);
    }

    /**
     * Delivered on the main thread. Only code 6 is handled; every other code falls through the
     * switch and is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDrawerEvent(TagHolder message) {
        switch (message.code) {
            case 6: {
                // Compression writes to a newly created resource path ending in .jpg rather than
                // over the picked file.
                String newFileName = FileUtils.createResourcePath(".jpg");
                // message.data must be a String path here, or the cast throws.
                File bigImageFile = new File((String) message.data);
                // Compression is subscribed on an io thread and observed on the main thread, so
                // onImageFileReady may touch views directly.
                ImageCompressor2.with(App.getInstance())
                        .load(bigImageFile)
                        .setTargetFile(new File(newFileName))
                        .level(3)
                        .asObservable()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .onErrorResumeNext(throwable -> {
                            // On failure a toast is shown and the stream ends empty.
                            // onImageFileReady is then never called, and any earlier photo stays
                            // attached.
                            Toast.makeText(App.getInstance(), "图片压缩失败", Toast.LENGTH_SHORT).show();
                            return Observable.empty();
                        })
                        .subscribe(file -> onImageFileReady(file));
                break;
            }
        }
    }

    private void onImageFileReady(File imgFile) {
        // Skips a file that does not exist, and the case where no form with an image view was
        // built.
        if (!imgFile.exists() || localImage == null) {
            return;
        }
        // The resource is built from the compressed file's name alone.
        PersonalResource personalResource = PersonalResource.fromFilenameInDetail(imgFile.getName(), -1);
        PersonalDialogs.loadResourceImage(localImage, deletePhotoButton, personalResource);
        // This tag is how submit knows a photo is attached and which resource to store on the
        // detail.
        localImage.setTag(R.id.image_view_tag_key, personalResource);
    }

    private void clearPhoto(View view) {
        // The tag is cleared first, so a submit after clearing sees no photo; then the view is
        // reloaded with null.
        localImage.setTag(R.id.image_view_tag_key, null);
        PersonalDialogs.loadResourceImage(localImage, deletePhotoButton, null);
    }

    /**
     * Used when addMode is false. Only the insurance title gets a form; any other title leaves the
     * dialog empty, with localImage and deletePhotoButton unset.
     */
    private void bindInsuranceForm() {
        if ("保险".equals(classificationName)) {
            //保险
            View rentView = LayoutInflater.from(getContext()).inflate(R.layout.item_yj_insurance_rent_record, null, false);
            rentView.findViewById(R.id.rl_topTitle).setVisibility(View.GONE);
            mLlItemContainer.addView(rentView);

            /* 数据 */
            PersonalInsuranceItem item = childDetail.parseMessage(PersonalInsuranceItem.class);
            // Type 2 sets this detail apart from the type 1 insurance payment built in
            // bindRentForm.
            item.setItemType(2);
            item.setRiskRecordTime(DateUtils3.formatDateRes(R.string.yyyy_month_day_en_format, System.currentTimeMillis()));

            /* 出险记录 */
            EditText riskRecordView = rentView.findViewById(R.id.et_riskRecord);
            // The claim text is copied into the item after every edit.
            riskRecordView.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    item.setRiskRecord(s.toString());

                }
            });
            /* 出险时间 */
            TextView riskRecordTimeView = rentView.findViewById(R.id.tv_riskRecordTime);
            // The label shows the item's risk record time. This form defaults it to today's date.
            riskRecordTimeView.setText(item.getRiskRecordTime());
            // The picker replaces both the label and the item's risk record time.
            riskRecordTimeView.setOnClickListener(v -> pickInsuranceRecordTime(riskRecordTimeView, item, v));
            /* 备注 */
            EditText remarksView = rentView.findViewById(R.id.et_remarks);
            // Remarks are written through the same item as the claim fields.
            remarksView.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    item.setRemarks(s.toString());
                }
            });

            /* 本地图片 */
            localImage = (ImageView) rentView.findViewById(R.id.iv_choose_local_image);
            deletePhotoButton = (ImageView) rentView.findViewById(R.id.iv_delete_photo);
            // The delete button clears the photo tag so a removed photo is not saved with the
            // record.
            deletePhotoButton.setOnClickListener(this::clearPhoto);
        }

        // Same final wiring as bindRentForm: the chooser is attached and the delete button is
        // hidden, but only when a form was built.
        if (localImage != null) localImage.setOnClickListener(this::chooseLocalImage);
        if (deletePhotoButton != null) deletePhotoButton.setVisibility(View.GONE);
    }

    private void pickInsuranceRecordTime(TextView timeTextView1, PersonalInsuranceItem item, View v) {

        // Sets only the risk record time; the payment time is not touched on this form.
        PersonalDialogs.chooseDate(activity, formatDate -> {
            timeTextView1.setText(formatDate);
            item.setRiskRecordTime(formatDate);
        });
    }

    /**
     * ButterKnife routes both buttons here. Cancel just closes the dialog, and submit saves and
     * then closes.
     */
    @OnClick({R.id.tv_cancel, R.id.tv_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_submit:
                // childDetail is null when onCreate returned early. If there is no parsed item,
                // submit does nothing and the dialog stays open.
                Object detailItem = childDetail == null ? null : childDetail.getParsedMessage();
                // The check below blocks submit only when mandatory data is empty and a photo slot
                // exists but holds nothing. Empty fields with a photo pass, and with no image view
                // the check is skipped.
                if (detailItem != null) {
                    //  判断是否需要图片
                    if (PersonalDialogs.isMandatoryEmpty(detailItem) && localImage != null && localImage.getTag(R.id.image_view_tag_key) == null) {

                        // The user sees a short toast and the dialog stays open, so the input can
                        // be completed.
                        ToastUtils.showShort("数据不能为空");
                        return;
                    }
                    // Attaches the chosen photo. Without a tag, no resource is set on the detail
                    // here.
                    if (localImage != null && localImage.getTag(R.id.image_view_tag_key) != null) {
                        childDetail.setPersonalResource((PersonalResource) localImage.getTag(R.id.image_view_tag_key));
                    }
                    // Serializing happens after all watchers and pickers have written their
                    // values, so the latest field text is stored.
                    childDetail.serializeMessage();
                    List<PersonalChildDetail> userChildContent = message.getPersonalChildDetails();
                    // A message with no children yet gets a new list, which is set back on the
                    // message below.
                    if (userChildContent == null) {
                        userChildContent = new ArrayList<>();
                    }
                    // The new detail is appended, so existing children keep their order and the
                    // new one comes last.
                    userChildContent.add(childDetail);
                    message.setPersonalChildDetails(userChildContent);
                    // The service is started with accounts built from the message, which at this
                    // point already holds the new detail.
                    DataOperateIntentService.startMibeTixListAdd(App.getInstance(),
                            PersonalRecordDao.buildFastAccounts(message));
                    // The modify time is updated before the database write, so the saved row
                    // carries the new time.
                    message.setModifyTime(System.currentTimeMillis());
                    int ret = PersonalRecordDao.updatePersonalMessage(message);
                    // Only a positive row count starts the message update service: for example ret
                    // 1 starts it, ret 0 skips it.
                    if (ret > 0) {
                        DataOperateIntentService.startPersonalMessageUpdate(getContext(), message);
                    }
                    //刷新
                    EventBus.getDefault().post(new TagHolder(3));
                    // Posted after the code 3 event, whether or not ret was positive. The dialog
                    // then closes, which also unregisters it from EventBus.
                    EventBus.getDefault().post(new TagHolder(1));
                    dismiss();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void show() {
        // Registration follows super.show, which runs onCreate on the first show, so events arrive
        // only after the form and localImage exist.
        super.show();
        EventBus.getDefault().register(this);
    }
}
