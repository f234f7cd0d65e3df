/*
 * Edits one mobile-fee record. The arguments supply a PersonalMessage whose JSON body is parsed
 * into a MobileFee and shown in the form, and each child detail becomes an inflated row in the
 * item container. Each row keeps its state in its own MobileFeeItem through text watchers and
 * pickers, and holds its PersonalResource and PersonalChildDetail as view tags. Photo picking
 * happens in two calls: tapping a row's photo records that row in currentItemView, and the later
 * album event compresses the chosen files and attaches them to that row. On submit, collectMessage
 * writes the form back into the message before it is queued and persisted.
 */
package com.melvoza.obvabex.module.drawer.personal.fragment;

import app.personal.util.PersonalDialogs;

import app.database.dao.PersonalRecordDao;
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
import com.melvoza.obvabex.module.drawer.personal.model.MobileFee;
import com.melvoza.obvabex.module.drawer.personal.model.MobileFeeItem;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalChildDetail;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalResource;
import com.melvoza.obvabex.services.DataOperateIntentService;
import com.melvoza.obvabex.utils.resource.FileUtils;

import compress.ImageCompressor2;

import app.paging.PagedList;

import java.io.File;
import java.util.List;

import textwatcher.SimpleTextWatcher;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import model.AlbumItem;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class YjMobileFeeFragment extends YjBasePersonalFragment {
    /**
     * Read from the fragment arguments in onActivityCreated, where an id of 0 marks a record that
     * is not stored yet.
     */
    private PersonalMessage personalMessage;
    /**
     * Header fields of the record: parsed from the message JSON or created empty in loadFormData,
     * then serialized back into the message by collectMessage.
     */
    private MobileFee mobileFee;
    private Unbinder unbinder;
    private EditMode editMode;
    private TipDialog tipDialog;
    /**
     * Row whose photo button was tapped last. The next compressed photo is attached to this row,
     * whichever row that is when the result arrives.
     */
    private View currentItemView;

    /**
     * Passes the message through the arguments Bundle as a Serializable under the key
     * "personalMessage", which onActivityCreated reads back with the same key.
     */
    public static YjBasePersonalFragment newInstance(PersonalMessage personalMessage) {
        YjMobileFeeFragment fragment = new YjMobileFeeFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("personalMessage", personalMessage);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle arguments = getArguments();
        tipDialog = new TipDialog(getContext());
        tipDialog.setCanceledOnTouchOutside(false);
        personalMessage = (PersonalMessage) arguments.getSerializable("personalMessage");
        // Id 0 opens the form in ADD mode and any other id in EDIT mode. The mode sets the title
        // prefix and is passed on to persistMessage.
        editMode = personalMessage.getId() == 0 ? EditMode.ADD : EditMode.EDIT;
        // Runs here because it needs both the views bound in onCreateView and the message read
        // just above.
        loadFormData();
    }

    /**
     * Each chosen file that exists and is an image is compressed on the io scheduler into a new
     * .jpg resource path. The result is delivered on the main thread. A failed compression
     * completes empty, so that file is dropped with a toast and the other files carry on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlbumMultiChooseCallBack(PagedList event) {
        for (AlbumItem albumItem : event.getItems()) {
            File file = albumItem.getFile();
            // Missing or non-image files are skipped without a toast. Only files that pass this
            // check are compressed.
            if (file != null && file.exists()
                    && FileUtils.isImage(file.getAbsolutePath())) {
                // Each accepted file is given its own newly requested .jpg path as its compression
                // target.
                String path = FileUtils.createResourcePath(".jpg");
                ImageCompressor2.with(App.getInstance()).load(file).into(new File(path))
                        .quality(3).compress().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .onErrorResumeNext(throwable -> {
                            Toast.makeText(App.getInstance(), "图片压缩失败", Toast.LENGTH_SHORT).show();
                            return Observable.empty();
                        })
                        .subscribe(file1 -> attachCompressedPhoto(event, file1));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent. ButterKnife then fills the @BindView fields from this view,
        // and loadFormData depends on them.
        View view = inflater.inflate(R.layout.fragment_yj_mobile_fee, null, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls every bound view field and removes the click listeners, so the views are unusable
        // after this.
        unbinder.unbind();
    }

    @OnClick({R.id.iv_back, R.id.sb_submit, R.id.tv_add, R.id.tv_updateToAlarmCount
            , R.id.tv_hasUpdateToMibeTix})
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
            case R.id.tv_add: {
                // Adds a blank row. addFeeItemView fills its empty payment time with the current
                // date.
                addFeeItemView(new PersonalChildDetail());
                break;
            }
            case R.id.tv_updateToAlarmCount:
            case R.id.tv_hasUpdateToMibeTix: {
                // These two labels act as toggles. Their selected state is what collectMessage
                // stores as 1 or 0.
                view.setSelected(!view.isSelected());
                break;
            }
        }
    }

    @Override
    public void save() {
        try {
            collectMessage();

            // Hands the message, already updated by collectMessage, to the background service as a
            // list add.
            DataOperateIntentService.startMibeTixListAdd(App.getInstance()
                    , PersonalRecordDao.buildFastAccounts(personalMessage));
            PersonalDialogs.persistMessage(editMode, personalMessage, callback);
            PersonalDialogs.showSaveSuccess(tipDialog, getActivity());
        } catch (Exception e) {
            PersonalDialogs.showSaveError(tipDialog, e);
        }
    }

    @Override
    public PersonalMessage collectMessage() throws Exception {
        String phoneNumber = mEtPhoneNumber.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            throw new Exception("请输入手机号");
        }
        mobileFee.setPhoneNumber(phoneNumber);
        mobileFee.setSetMeal(mEtSetMeal.getText().toString().trim());
        mobileFee.setTelephone(mEtTelephone.getText().toString().trim());
        mobileFee.setWebsite(mEtWebsite.getText().toString().trim());
        mobileFee.setRemarks(mEtRemarks.getText().toString().trim());

        personalMessage.setEarlyReminderCount(mTvHasUpdateToAlarm.isSelected() ? 1 : 0);
        personalMessage.setHasUpdateToMibeTix(mTvHasUpdateToMibeTix.isSelected() ? 1 : 0);
        // Row details are read back from the item container, so only rows still in it are saved,
        // and rows removed with their delete button are dropped.
        List<PersonalChildDetail> details = PersonalDialogs.collectDetails(mLlItemContainer);
        personalMessage.setPersonalChildDetails(details);

        // Stored as JSON inside the message, the same form that loadFormData parses with
        // fromJsonClass.
        String messageJson = GsonUtil.toJson2(mobileFee);
        personalMessage.setMessageJson(messageJson);
        return personalMessage;
    }

    /**
     * Bound fields are set by the generated binding class and nulled on unbind. They are valid
     * only between onCreateView and onDestroyView.
     */
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_right)
    TextView mTvRight;
    @BindView(R.id.et_phone_number)
    EditText mEtPhoneNumber;
    @BindView(R.id.et_set_meal)
    EditText mEtSetMeal;
    @BindView(R.id.et_telephone)
    EditText mEtTelephone;
    @BindView(R.id.et_website)
    EditText mEtWebsite;
    @BindView(R.id.et_remarks)
    EditText mEtRemarks;
    @BindView(R.id.tv_updateToAlarmCount)
    TextView mTvHasUpdateToAlarm;
    @BindView(R.id.tv_hasUpdateToMibeTix)
    TextView mTvHasUpdateToMibeTix;
    @BindView(R.id.ll_itemContainer)
    LinearLayout mLlItemContainer;
    @BindView(R.id.tv_add)
    TextView mTvAdd;
    @BindView(R.id.sb_submit)
    SuperButton mSbSubmit;


    private void loadFormData() {
        // When parsing returns null, an empty MobileFee is used instead, so the getters below and
        // the setters in collectMessage always have an object.
        mobileFee = GsonUtil.fromJsonClass(personalMessage.getMessageJson(), MobileFee.class);
        if (mobileFee == null) {
            mobileFee = new MobileFee();
        }
        String title = personalMessage.getPersonalClassification().getTitle();
        // With a classification title X, this reads 添加X in ADD mode and 编辑X in EDIT mode.
        mTvTitle.setText(String.format(editMode == EditMode.ADD ? "添加%s" : "编辑%s", title));
        mEtPhoneNumber.setText(mobileFee.getPhoneNumber());
        mEtSetMeal.setText(mobileFee.getSetMeal());
        mEtTelephone.setText(mobileFee.getTelephone());
        mEtWebsite.setText(mobileFee.getWebsite());
        mEtRemarks.setText(mobileFee.getRemarks());
        mTvHasUpdateToAlarm.setVisibility(View.GONE);
        mTvHasUpdateToMibeTix.setSelected(personalMessage.getHasUpdateToMibeTix() == 1);

        List<PersonalChildDetail> personalChildDetails = personalMessage.getPersonalChildDetails();
        // With no stored details, the form shows no rows until the add button is used.
        if (personalChildDetails == null) {
            return;
        }
        for (PersonalChildDetail personalChildDetail : personalChildDetails) {
            addFeeItemView(personalChildDetail);
        }
    }

    /**
     * Builds one row for a detail. The row edits a MobileFeeItem parsed from the detail, and the
     * detail and its resource ride on the row's view tags so that later steps can find them from
     * the view.
     */
    private void addFeeItemView(PersonalChildDetail personalChildDetail) {
        MobileFeeItem mobileFeeItem = personalChildDetail.parseMessage(MobileFeeItem.class);
        // A row without a payment time gets the current time, formatted with the
        // yyyy_month_day_en_format string, so new rows default to today.
        if (TextUtils.isEmpty(mobileFeeItem.getPaymentTime())) {
            mobileFeeItem.setPaymentTime(DateUtils3.formatDateRes(R.string.yyyy_month_day_en_format, System.currentTimeMillis()));
        }
        PersonalResource personalResource = personalChildDetail.getPersonalResource();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_yj_mobile_fee_rent, null, false);
        view.setTag(R.id.image_view_tag_key, personalResource);
        view.setTag(R.id.image_view_data_key, personalChildDetail);
        mLlItemContainer.addView(view);

        // Delete only removes the view from the container. The detail leaves the record because
        // collectMessage reads only the rows still present.
        view.findViewById(R.id.tv_delete).setOnClickListener(v -> removeFeeItemView(view, v));

        ImageView iv_choose_local_image = view.findViewById(R.id.iv_choose_local_image);
        ImageView iv_delete_photo = view.findViewById(R.id.iv_delete_photo);
        // Shows the stored photo, or the empty choose state when the resource is null, as
        // clearItemPhoto passes.
        PersonalDialogs.loadResourceImage(iv_choose_local_image, iv_delete_photo, personalResource);
        iv_delete_photo.setOnClickListener(v -> clearItemPhoto(view, v));
        iv_choose_local_image.setOnClickListener(v -> chooseItemPhoto(view, v));

        // tvTime mirrors the payment time, and setPaymentTime updates it together with
        // tv_payment_time.
        TextView timeTextView = view.findViewById(R.id.tvTime);
        timeTextView.setText(mobileFeeItem.getPaymentTime());

        EditText et_amount_of_money = view.findViewById(R.id.et_amount_of_money);
        et_amount_of_money.setText(mobileFeeItem.getAmountOfMoney());
        // Amount and remarks are copied into mobileFeeItem on every edit, so nothing is read back
        // from these fields at save time.
        et_amount_of_money.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                mobileFeeItem.setAmountOfMoney(s.toString());
            }
        });

        EditText et_remarks = view.findViewById(R.id.et_remarks);
        et_remarks.setText(mobileFeeItem.getRemarks());
        et_remarks.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                mobileFeeItem.setRemarks(s.toString());
            }
        });

        TextView tv_payment_type = view.findViewById(R.id.tv_payment_type);
        tv_payment_type.setText(mobileFeeItem.getPaymentType());
        // The picker result sets the detail's fund info, the label and the item's payment type
        // together.
        tv_payment_type.setOnClickListener(v -> pickPaymentType(personalChildDetail, tv_payment_type, mobileFeeItem, v));

        TextView tv_payment_time = view.findViewById(R.id.tv_payment_time);
        tv_payment_time.setText(mobileFeeItem.getPaymentTime());
        tv_payment_time.setOnClickListener(v -> pickPaymentTime(tv_payment_time, mobileFeeItem, timeTextView, v));
    }

    private void removeFeeItemView(View view, View v) {
        mLlItemContainer.removeView(view);
    }

    /**
     * Clearing the image_view_tag_key tag removes the row's resource. The loader is then given
     * null, so it shows the empty state.
     */
    private static void clearItemPhoto(View view, View v) {
        view.setTag(R.id.image_view_tag_key, null);
        ImageView iv_choose_local_image = view.findViewById(R.id.iv_choose_local_image);
        ImageView iv_delete_photo = view.findViewById(R.id.iv_delete_photo);
        PersonalDialogs.loadResourceImage(iv_choose_local_image, iv_delete_photo, null);
    }

    private void chooseItemPhoto(View view, View v) {
        // Stored before the chooser opens, because the result comes back later as an event that
        // carries no reference to the row.
        currentItemView = view;
        PersonalDialogs.openMultiImageChooser(getActivity());
    }

    /**
     * Keeps three things in step: the name shown on the label, the name saved in the item, and the
     * fund record on the detail.
     */
    private static void setPaymentType(PersonalChildDetail personalChildDetail
            , TextView tv_payment_type, MobileFeeItem mobileFeeItem, String fundSource
            , MibeTixFundInfo fundInfo) {
        personalChildDetail.fundInfo = fundInfo;
        tv_payment_type.setText(fundSource);
        mobileFeeItem.setPaymentType(fundSource);
    }

    private void pickPaymentType(PersonalChildDetail personalChildDetail, TextView tv_payment_type, MobileFeeItem mobileFeeItem, View v) {
        PersonalDialogs.chooseFundInfo(this,
                (fundSource1, fundInfo) -> setPaymentType(personalChildDetail, tv_payment_type, mobileFeeItem, fundSource1, fundInfo));
    }

    /**
     * Writes the same time to the item and to both labels of the row.
     */
    private static void setPaymentTime(TextView tv_payment_time, MobileFeeItem mobileFeeItem, TextView timeTextView, String time) {
        tv_payment_time.setText(time);
        mobileFeeItem.setPaymentTime(time);
        timeTextView.setText(time);
    }

    private void pickPaymentTime(TextView tv_payment_time, MobileFeeItem mobileFeeItem, TextView timeTextView, View v) {
        PersonalDialogs.chooseDate(getActivity(), time -> setPaymentTime(tv_payment_time, mobileFeeItem, timeTextView, time));
    }

    /**
     * Handles one compressed file. Only when the event total equals 1851 and the file exists is a
     * resource built from the file name, tagged on currentItemView and shown. When several files
     * are picked, each later result replaces the previous one in the same row.
     */
    private void attachCompressedPhoto(PagedList event, File file) {
        if (event.getTotal() == 1851
                && file.exists()) {
            String name = file.getName();
            PersonalResource personalResource = PersonalResource.fromFilename(name);
            currentItemView.setTag(R.id.image_view_tag_key, personalResource);
            PersonalDialogs.loadResourceImage((ImageView) currentItemView.findViewById(R.id.iv_choose_local_image)
                    , (ImageView) currentItemView.findViewById(R.id.iv_delete_photo), personalResource);
        }
    }
}
