/*
 * Runs an add-or-edit form for a water-bill record held in a PersonalMessage passed in the
 * fragment arguments. On creation, the message's JSON is parsed into a WaterRent, which fills the
 * header fields and two toggles, and one row is inflated for each child detail. Each row writes
 * its own edits into a WaterRentItem and keeps its photo resource and detail as view tags. Photo
 * picks arrive later as an event; they are compressed and then applied to the row that opened the
 * picker. On submit, collectMessage writes the form back into the same message, and save passes it
 * on to be stored.
 */
package com.melvoza.obvabex.module.drawer.personal.fragment;

import app.database.dao.PersonalRecordDao;
import app.personal.util.PersonalDialogs;
import util.DateUtils;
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
import com.melvoza.obvabex.module.drawer.personal.model.WaterRent;
import com.melvoza.obvabex.module.drawer.personal.model.WaterRentItem;
import com.melvoza.obvabex.services.DataOperateIntentService;
import com.melvoza.obvabex.utils.resource.FileUtils;

import java.io.File;
import java.util.List;

import textwatcher.SimpleTextWatcher;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import model.AlbumItem;
import compress.ImageCompressor;
import app.paging.PagedList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The bound fields below are set from the layout in onCreateView and cleared in onDestroyView, so
 * they can only be used between those two calls.
 */
public class YjWaterRentFragment extends YjBasePersonalFragment {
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
    @BindView(R.id.ll_itemContainer)
    LinearLayout mLlItemContainer;
    @BindView(R.id.tv_add)
    TextView mTvAdd;
    @BindView(R.id.ll_root)
    LinearLayout mLlRoot;
    @BindView(R.id.tv_updateToAlarmCount)
    TextView mTvUpdateToAlarmCount;
    @BindView(R.id.tv_hasUpdateToMibeTix)
    TextView mTvHasUpdateToMibeTix;
    @BindView(R.id.tv_payment_time)
    TextView mTvPaymentTime;

    /**
     * ADD when the incoming message has id 0, otherwise EDIT; it picks the title wording and the
     * reminder default, and it is passed on when the message is persisted.
     */
    private EditMode mode;
    /**
     * Holds the header values parsed from the message JSON; collectMessage writes the form fields
     * back into this same object before serializing it again.
     */
    private WaterRent waterRent;
    private PersonalMessage personalMessage;
    private Unbinder unbinder;
    private TipDialog tipDialog;
    /**
     * Row whose photo picker was opened most recently; the asynchronous album callback applies its
     * result to whichever row was last stored here.
     */
    private View currentItemView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The message is read under the same key that newInstance stores it under.
        Bundle arguments = getArguments();

        // Created once here and reused by save to show the success or error result.
        tipDialog = new TipDialog(getContext());
        tipDialog.setCanceledOnTouchOutside(false);

        personalMessage = (PersonalMessage) arguments.getSerializable("personalMessage");

        // Example: a message with id 0 opens in ADD mode; a message with id 42 opens in EDIT mode.
        mode = personalMessage.getId() == 0 ? EditMode.ADD : EditMode.EDIT;

        // fillForm writes into the bound views, which onCreateView bound before this callback
        // runs.
        fillForm();
    }

    private void fillForm() {
        waterRent = GsonUtil.fromJsonClass(personalMessage.getMessageJson(), WaterRent.class);
        // If the JSON yields no object, an empty WaterRent is used, so the getters and setters
        // below always have an instance.
        if (waterRent == null) {
            waterRent = new WaterRent();
        }

        String personalTitle = personalMessage.getPersonalClassification().getTitle();

        // The title is the classification title with the add or edit wording chosen by mode.
        mTvTitle.setText(String.format(mode == EditMode.ADD ? "添加%s" : "编辑%s", personalTitle));

        mEtAccountName.setText(waterRent.getAccountName());
        mEtAccountNumber.setText(waterRent.getAccountNumber());
        mTvPaymentCycle.setText(waterRent.getPaymentCycle());
        mTvPaymentTime.setText(waterRent.getPaymentTime());
        mEtUnitPrice.setText(waterRent.getUnitPrice());
        mEtTelephone.setText(waterRent.getTelephone());
        mEtWebsite.setText(waterRent.getWebsite());
        mEtRemarks.setText(waterRent.getRemarks());

        // 是否选中提醒,默认选中
        if (mode == EditMode.ADD) {
            // New records start with a count of 3, so the reminder toggle below starts selected;
            // edited records keep their stored count.
            personalMessage.setEarlyReminderCount(3);
        }
        // The label always shows 3 days whatever the stored count is, which matches collectMessage
        // writing only 3 or 0.
        mTvUpdateToAlarmCount.setText(String.format("提前%d天提醒", 3));
        // Selected when the count is above zero; for example, a stored 3 selects it and a stored 0
        // leaves it off.
        mTvUpdateToAlarmCount.setSelected(personalMessage.getEarlyReminderCount() > 0);

        // 是否更新到快捷记账收支
        mTvHasUpdateToMibeTix.setSelected(personalMessage.getHasUpdateToMibeTix() == 1);

        List<PersonalChildDetail> personalChildDetails = personalMessage.getPersonalChildDetails();
        // With no child details, the row container stays empty and the header alone is shown.
        if (personalChildDetails == null) {
            return;
        }

        // Rows are appended to the container in list order.
        for (PersonalChildDetail childDetail : personalChildDetails) {
            addItemView(childDetail);
        }
    }

    private void addItemView(final PersonalChildDetail personalChildDetail) {
        // The parsed item is the row's working copy; the text watchers and pickers below write
        // every edit into it.
        final WaterRentItem waterRentItem = personalChildDetail.parseMessage(WaterRentItem.class);

        // An empty payment time defaults to today's date, formatted by the string resource, so new
        // rows show a date straight away.
        if (TextUtils.isEmpty(waterRentItem.getPaymentTime())) {
            waterRentItem.setPaymentTime(DateUtils.formatDateRes(R.string.yyyy_month_day_en_format, System.currentTimeMillis()));
        }

        PersonalResource old = personalChildDetail.getPersonalResource();

        final View inflate = LayoutInflater.from(getContext()).inflate(R.layout.item_yj_water_rent, null, false);
        // The image tag holds the row's current photo resource and the data tag holds its detail;
        // the photo handlers below read and replace the image tag, and the container holding these
        // tagged rows is what collectMessage passes to collectDetails.
        inflate.setTag(R.id.image_view_tag_key, old);
        inflate.setTag(R.id.image_view_data_key, personalChildDetail);

        // Each row is appended at the end of the container before its listeners are wired.
        mLlItemContainer.addView(inflate);

        View tvDelete = inflate.findViewById(R.id.tv_delete);
        // Deleting a row only detaches its view from the container, so the row is no longer
        // present when details are collected at save.
        tvDelete.setOnClickListener(v -> removeItemView(inflate, v));


        ImageView ivChoosePicMark = inflate.findViewById(R.id.iv_choose_local_image);
        ImageView ivDeleteMark = inflate.findViewById(R.id.iv_delete_photo);
        // Shows the existing photo, or the empty state when old is null, which is the same call
        // clearPhotoTag makes with null.
        PersonalDialogs.loadResourceImage(ivChoosePicMark, ivDeleteMark, old);

        ivDeleteMark.setOnClickListener(v -> clearPhotoTag(inflate, v));
        ivChoosePicMark.setOnClickListener(v -> openAlbumPicker(inflate, v));

        TextView tvTime = (TextView) inflate.findViewById(R.id.tv_time);
        // Both tvTime and tvPaymentTime show the payment time, and pickPaymentTime keeps the two
        // in step.
        tvTime.setText(waterRentItem.getPaymentTime());

        EditText etCount = inflate.findViewById(R.id.et_count);
        etCount.setText(waterRentItem.getCount());
        // Each change copies the full, untrimmed text into the item, with no number parsing.
        etCount.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                waterRentItem.setCount(s.toString());
            }
        });

        EditText etAmout = inflate.findViewById(R.id.et_amount_of_money);
        etAmout.setText(waterRentItem.getAmountOfMoney());
        etAmout.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                waterRentItem.setAmountOfMoney(s.toString());
            }
        });

        EditText etRemarks = inflate.findViewById(R.id.et_remarks);
        etRemarks.setText(waterRentItem.getRemarks());
        etRemarks.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                waterRentItem.setRemarks(s.toString());
            }
        });

        TextView tvPaymentType = inflate.findViewById(R.id.tv_payment_type);

        tvPaymentType.setText(waterRentItem.getPaymentType());
        // The chosen fund account updates this row's detail, item and label through
        // pickFundAccount.
        tvPaymentType.setOnClickListener(v -> pickFundAccount(personalChildDetail, tvPaymentType, waterRentItem, v));

        TextView tvPaymentTime = inflate.findViewById(R.id.tv_payment_time);
        tvPaymentTime.setText(waterRentItem.getPaymentTime());
        tvPaymentTime.setOnClickListener(v -> pickPaymentTime(tvPaymentTime, waterRentItem, tvTime, v));
    }

    private void removeItemView(View inflate, View v) {
        mLlItemContainer.removeView(inflate);
    }

    /**
     * Stores the message under the key that onActivityCreated reads; its id then decides the mode.
     */
    public static YjBasePersonalFragment newInstance(PersonalMessage itemClassification) {
        YjBasePersonalFragment giftFragment = new YjWaterRentFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("personalMessage", itemClassification);
        giftFragment.setArguments(bundle);
        return giftFragment;
    }

    /**
     * Delivered on the main thread; each usable image is compressed at level 3 into a new .jpg
     * resource path on the io scheduler, and the result is handled back on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlbumMultiChooseCallBack(PagedList paths) {
        for (AlbumItem item : paths.getItems()) {
            File file = item.getFile();
            // Null, missing and non-image files are skipped without any message.
            if (file != null && file.exists() && FileUtils.isImage(file.getAbsolutePath())) {
                String filePath = FileUtils.createResourcePath(".jpg");
                ImageCompressor.with(App.getInstance())
                        .load(file)
                        .setTargetFile(new File(filePath))
                        .setLevel(3)
                        .asObservable()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .onErrorResumeNext(throwable -> {
                            Toast.makeText(App.getInstance(), "图片压缩失败", Toast.LENGTH_SHORT).show();
                            return Observable.empty();
                        })
                        .subscribe(target -> {
                            // Only results with request code 1851 whose target file exists are
                            // applied; when several images are picked, each completion replaces
                            // the tag, so the row keeps the photo that finishes last.
                            boolean b = paths.getRequestCode() == 1851 && target.exists();
                            if (b) {
                                // The resource is built from the compressed file's name alone.
                                PersonalResource personalResource = PersonalResource.fromFilename(target.getName());
                                currentItemView.setTag(R.id.image_view_tag_key, personalResource);
                                ImageView ivChoosePicMark = currentItemView.findViewById(R.id.iv_choose_local_image);
                                ImageView ivDeleteMark = currentItemView.findViewById(R.id.iv_delete_photo);
                                PersonalDialogs.loadResourceImage(ivChoosePicMark, ivDeleteMark, personalResource);
                            }
                        });
            }
        }
    }

    /**
     * The picked date updates the row's payment-time label, its item, and the tvTime label
     * together.
     */
    private void pickPaymentTime(TextView inflate, final WaterRentItem waterRentItem, TextView tvTime1, View v) {
        PersonalDialogs.chooseDate(getActivity(), date -> {
            inflate.setText(date);
            waterRentItem.setPaymentTime(date);
            tvTime1.setText(date);
        });
    }

    /**
     * The full fund info goes onto the detail itself, while only the account name goes into the
     * item and the row label.
     */
    private void pickFundAccount(final PersonalChildDetail personalChildDetail, TextView tvPaymentType, final WaterRentItem waterRentItem, View v) {
        PersonalDialogs.chooseFundInfo(this, (fundAccountName, fundAccountInfo) -> {
            personalChildDetail.fundInfo = fundAccountInfo;
            tvPaymentType.setText(fundAccountName);
            waterRentItem.setPaymentType(fundAccountName);
        });
    }

    private void openAlbumPicker(View inflate, View v) {
        // The row is stored before the chooser opens so that the album callback knows which row to
        // update.
        currentItemView = inflate;
        PersonalDialogs.openMultiImageChooser(getActivity());
    }

    private static void clearPhotoTag(View inflate, View v) {
        // A null tag removes the row's photo, and loadResourceImage with null resets both image
        // marks.
        inflate.setTag(R.id.image_view_tag_key, null);
        ImageView ivChoosePicMark = inflate.findViewById(R.id.iv_choose_local_image);
        ImageView ivDeleteMark = inflate.findViewById(R.id.iv_delete_photo);
        PersonalDialogs.loadResourceImage(ivChoosePicMark, ivDeleteMark, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; all bindings are made on this root.
        View inflate = inflater.inflate(R.layout.fragment_yj_water_rent, null, false);
        unbinder = ButterKnife.bind(this, inflate);
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields after the base class finishes its own teardown.
        unbinder.unbind();
    }

    /**
     * These seven ids are the same views the binding class wires to this method.
     */
    @OnClick({
            R.id.iv_back, R.id.sb_submit,
            R.id.tv_add, R.id.tv_updateToAlarmCount,
            R.id.tv_hasUpdateToMibeTix, R.id.tv_payment_cycle, R.id.tv_payment_time})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                getActivity().onBackPressed();
                break;

            case R.id.tv_hasUpdateToMibeTix:
            case R.id.tv_updateToAlarmCount:
                // Only the selected state flips here; collectMessage reads it to decide the stored
                // values.
                view.setSelected(!view.isSelected());
                break;

            case R.id.tv_payment_cycle:
            case R.id.tv_payment_time:
                // The dialog receives the current cycle and time text as its starting values.
                PersonalDialogs.chooseLastPaymentDate(getActivity(),
                        mTvPaymentCycle.getText().toString(),
                        mTvPaymentTime.getText().toString(),
                        result -> {
                            // 结果格式为 "时间&周期"
                            String[] split = result.split("&");
                            // Example: a result of "A&B" puts A into the time label and B into the
                            // cycle label.
                            mTvPaymentTime.setText(split[0]);
                            mTvPaymentCycle.setText(split[1]);
                        });
                break;


            case R.id.tv_add:
                // An empty detail gives a row with blank fields and today's date.
                addItemView(new PersonalChildDetail());
                break;

            case R.id.sb_submit:
                save();
                break;
        }
    }

    @Override
    public void save() {
        try {
            // A validation failure throws before anything is sent or stored and ends in
            // showSaveError.
            PersonalMessage personalMessage = collectMessage();

            // The fast-account entries are built and the service is started before the message is
            // persisted.
            DataOperateIntentService.startMibeTixListAdd(App.getInstance(), PersonalRecordDao.buildFastAccounts(personalMessage));

            // callback is inherited from the base fragment.
            PersonalDialogs.persistMessage(mode, personalMessage, callback);

            // Success is shown only if every step above ran without throwing.
            PersonalDialogs.showSaveSuccess(tipDialog, getActivity());
        } catch (Exception e) {
            // Catches any exception, including the validation message from collectMessage, and
            // shows it through the same dialog.
            PersonalDialogs.showSaveError(tipDialog, e);
        }
    }

    @Override
    public PersonalMessage collectMessage() throws Exception {
        // Values are trimmed, and only the account name is required.
        String accountName = mEtAccountName.getText().toString().trim();
        String accountNumber = mEtAccountNumber.getText().toString().trim();

        if (TextUtils.isEmpty(accountName)) {
            throw new Exception("请输入户名");
        }

        waterRent.setAccountName(accountName);
        waterRent.setAccountNumber(accountNumber);
        waterRent.setPaymentCycle(mTvPaymentCycle.getText().toString().trim());
        waterRent.setPaymentTime(mTvPaymentTime.getText().toString().trim());
        waterRent.setUnitPrice(mEtUnitPrice.getText().toString().trim());
        waterRent.setTelephone(mEtTelephone.getText().toString().trim());
        waterRent.setWebsite(mEtWebsite.getText().toString().trim());
        waterRent.setRemarks(mEtRemarks.getText().toString().trim());
        // Stores 3 or 0, matching the fixed label and the check in fillForm.
        personalMessage.setEarlyReminderCount(mTvUpdateToAlarmCount.isSelected() ? 3 : 0);
        // Stores 1 or 0, the same values that fillForm compares against.
        personalMessage.setHasUpdateToMibeTix(mTvHasUpdateToMibeTix.isSelected() ? 1 : 0);
        personalMessage.setPersonalChildDetails(PersonalDialogs.collectDetails(mLlItemContainer));
        // Serialized last, so the JSON includes every setter called above.
        personalMessage.setMessageJson(GsonUtil.toJson2(waterRent));
        // Returns the fragment's own message instance, changed in place, not a copy.
        return personalMessage;
    }
}
