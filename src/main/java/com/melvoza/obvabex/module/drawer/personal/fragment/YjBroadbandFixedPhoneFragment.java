/*
 * Edits one broadband and fixed-line record held in a PersonalMessage. onActivityCreated reads the
 * message from the fragment arguments and picks ADD or EDIT mode from its id. refreshViews then
 * parses the message JSON into a BroadbandFixedPhone, fills the form and adds one row per child
 * detail. Each row keeps its PersonalResource and PersonalChildDetail as view tags and writes
 * edits into the BroadbandFixedPhoneItem parsed for it, through text watchers and dialog
 * callbacks. Choosing a picture stores the row in pendingItemView, and the album event handler
 * compresses the images and applies them to that row. save runs collectMessage, which checks the
 * form and copies it back into personalMessage, then passes the message on and reports the outcome
 * through the tip dialog.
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
import com.melvoza.obvabex.dialog.TipDialog;
import com.melvoza.obvabex.module.drawer.personal.model.BroadbandFixedPhone;
import com.melvoza.obvabex.module.drawer.personal.model.BroadbandFixedPhoneItem;
import com.melvoza.obvabex.module.drawer.personal.model.EditMode;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalChildDetail;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalResource;
import com.melvoza.obvabex.services.DataOperateIntentService;
import com.melvoza.obvabex.utils.resource.FileUtils;

import app.database.dao.PersonalRecordDao;
import app.paging.PagedList;
import model.AlbumItem;
import compress.ImageCompressor2;

import java.io.File;
import java.util.List;

import textwatcher.SimpleTextWatcher;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class YjBroadbandFixedPhoneFragment extends YjBasePersonalFragment {
    /**
     * ADD when the incoming message id is 0, otherwise EDIT. It is set once in onActivityCreated
     * and drives the title, the default reminder and persistMessage.
     */
    private EditMode editMode;
    /**
     * The row whose image button was tapped last. applyCompressedImage writes the compressed
     * picture into this row, so pickLocalImage must set it before an album result arrives.
     */
    private View pendingItemView;
    @BindView(R.id.et_telephone)
    EditText mEtTelephone;
    @BindView(R.id.tv_payment_cycle)
    TextView mTvPaymentCycle;
    @BindView(R.id.tv_updateToAlarmCount)
    TextView mTvUpdateToAlarmCount;
    @BindView(R.id.tv_hasUpdateToMibeTix)
    TextView mTvHasUpdateToMibeTix;
    @BindView(R.id.sb_submit)
    SuperButton mSbSubmit;
    @BindView(R.id.tv_right)
    TextView mTvRight;
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.et_fixed_phone)
    EditText mEtFixedPhone;
    @BindView(R.id.et_password)
    EditText mEtPassword;
    @BindView(R.id.tv_payment_time)
    TextView mTvPaymentTime;
    @BindView(R.id.et_website)
    EditText mEtWebsite;
    @BindView(R.id.et_remarks)
    EditText mEtRemarks;
    @BindView(R.id.ll_itemContainer)
    LinearLayout mLlItemContainer;
    @BindView(R.id.tv_add)
    TextView mTvAdd;
    @BindView(R.id.et_set_meal)
    EditText mEtSetMeal;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    private Unbinder unbinder;
    private PersonalMessage personalMessage;
    /**
     * Parsed from personalMessage's JSON in refreshViews and never null after that. collectMessage
     * overwrites its fields and serializes it back.
     */
    private BroadbandFixedPhone broadbandFixedPhone;
    private TipDialog tipDialog;

    /**
     * Passes the message through the argument bundle under the same key that onActivityCreated
     * reads back.
     */
    public static YjBasePersonalFragment newInstance(PersonalMessage personalMessage) {
        YjBasePersonalFragment fragment = new YjBroadbandFixedPhoneFragment();
        Bundle args = new Bundle();
        args.putSerializable("personalMessage", personalMessage);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle arguments = getArguments();
        tipDialog = new TipDialog(getContext());
        tipDialog.setCanceledOnTouchOutside(false);
        personalMessage = (PersonalMessage) arguments.getSerializable("personalMessage");
        // An id of 0 marks a message not yet stored, so it is treated as new.
        editMode = personalMessage.getId() == 0 ? EditMode.ADD : EditMode.EDIT;
        refreshViews();
    }

    private void refreshViews() {
        // When parsing yields null, an empty record is used instead, so the getters below and
        // collectMessage always have an object to work on.
        broadbandFixedPhone = GsonUtil.fromJsonClass(personalMessage.getMessageJson(), BroadbandFixedPhone.class);
        if (broadbandFixedPhone == null) {
            broadbandFixedPhone = new BroadbandFixedPhone();
        }
        String typeName = personalMessage.getPersonalClassification().getTitle();
        // Picks the add or edit title pattern by editMode and inserts the classification title.
        mTvTitle.setText(String.format(editMode == EditMode.ADD ? "添加%s" : "编辑%s", typeName));
        mEtFixedPhone.setText(broadbandFixedPhone.getFixedPhone());
        mEtPassword.setText(broadbandFixedPhone.getPassword());
        mEtSetMeal.setText(broadbandFixedPhone.getSetMeal());
        mTvPaymentCycle.setText(broadbandFixedPhone.getPaymentCycle());
        mTvPaymentTime.setText(broadbandFixedPhone.getPaymentTime());

        mEtTelephone.setText(broadbandFixedPhone.getTelephone());
        mEtWebsite.setText(broadbandFixedPhone.getWebsite());
        mEtRemarks.setText(broadbandFixedPhone.getRemarks());
        // The lead time is fixed at 3 days. New records take it as their default reminder count,
        // and the label shows 3 whatever count is stored.
        int daysShowFastReminderUseAdvance = 3;
        if (editMode==EditMode.ADD){
            personalMessage.setEarlyReminderCount(daysShowFastReminderUseAdvance);
        }
        mTvUpdateToAlarmCount.setText(String.format("提前%d天提醒", daysShowFastReminderUseAdvance));
        // The toggle shows as selected for any positive stored count. collectMessage maps selected
        // back to 3 and unselected to 0, so a stored count of 5 is saved again as 3.
        mTvUpdateToAlarmCount.setSelected(personalMessage.getEarlyReminderCount() > 0);
        mTvHasUpdateToMibeTix.setSelected(personalMessage.getHasUpdateToMibeTix() == 1);
        List<PersonalChildDetail> personalChildDetails = personalMessage.getPersonalChildDetails();
        // With no child details the method stops after filling the header fields, and no rows are
        // added.
        if (personalChildDetails == null) return;
        for (PersonalChildDetail item : personalChildDetails) {
            addItemRow(item);
        }
    }

    /**
     * Inflates one payment row for a child detail, appends it to the container and wires its
     * controls. The add button passes an empty PersonalChildDetail to get a blank row.
     */
    private void addItemRow(PersonalChildDetail item) {
        final BroadbandFixedPhoneItem broadbandFixedPhoneItem = item.parseMessage(BroadbandFixedPhoneItem.class);

        // A row without a payment time gets the current date in the resource date format, and that
        // date is shown in both date labels.
        if (TextUtils.isEmpty(broadbandFixedPhoneItem.getPaymentTime())) {
            broadbandFixedPhoneItem.setPaymentTime(DateUtils3.formatDateRes(R.string.yyyy_month_day_en_format, System.currentTimeMillis()));
        }
        PersonalResource personalResource = item.getPersonalResource();

        final View itemRow = LayoutInflater.from(getContext()).inflate(R.layout.item_yj_broadband_fixed_phone_rent, null, false);
        // The resource and the detail live on the row view as tags. applyCompressedImage replaces
        // the resource tag, and collectMessage hands the whole container to collectDetails.
        itemRow.setTag(R.id.image_view_tag_key,personalResource);
        itemRow.setTag(R.id.image_view_data_key,item);
        mLlItemContainer.addView(itemRow);

        // Deleting only detaches the view from the container. Nothing else in this fragment is
        // updated.
        itemRow.findViewById(R.id.tv_delete).setOnClickListener(v-> removeItemRow(itemRow,v));

        ImageView imageView = (ImageView) itemRow.findViewById(R.id.iv_choose_local_image);
        PersonalDialogs.loadResourceThumb(imageView, personalResource);
        imageView.setOnClickListener(v-> pickLocalImage(itemRow,v));
        final TextView tvDisplayDateTime = (TextView) itemRow.findViewById(R.id.tv_displayDateTime);
        tvDisplayDateTime.setText(broadbandFixedPhoneItem.getPaymentTime());

        EditText etAmountOfMoney = (EditText) itemRow.findViewById(R.id.et_amount_of_money);
        etAmountOfMoney.setText(broadbandFixedPhoneItem.getAmountOfMoney());
        // Each change is copied into the row's parsed item at once, so the item holds the latest
        // text without the field being read again later.
        etAmountOfMoney.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                broadbandFixedPhoneItem.setAmountOfMoney(editable.toString());
            }
        });

        EditText etRemarks = (EditText) itemRow.findViewById(R.id.et_remarks);
        etRemarks.setText(broadbandFixedPhoneItem.getRemarks());
        etRemarks.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                broadbandFixedPhoneItem.setRemarks(editable.toString());
            }
        });

        final TextView tvPaymentType = (TextView) itemRow.findViewById(R.id.tv_payment_type);
        tvPaymentType.setText(broadbandFixedPhoneItem.getPaymentType());
        // The detail is passed along so the chosen fund info is stored on it as well as on the
        // item.
        tvPaymentType.setOnClickListener(v -> choosePaymentType(item, tvPaymentType, broadbandFixedPhoneItem, v));
        final TextView tvPaymentTime = (TextView) itemRow.findViewById(R.id.tv_payment_time);
        tvPaymentTime.setText(broadbandFixedPhoneItem.getPaymentTime());
        tvPaymentTime.setOnClickListener(v -> pickPaymentTime(tvPaymentTime, broadbandFixedPhoneItem, tvDisplayDateTime, v));
    }

    private void removeItemRow(View itemView, View v) {
        mLlItemContainer.removeView(itemView);
    }

    private void pickLocalImage(View itemRow, View v) {
        // Remembers the row before opening the chooser. applyCompressedImage later puts the chosen
        // picture into this row.
        pendingItemView = itemRow;
        PersonalDialogs.openMultiImageChooser(getActivity());
    }

    private void choosePaymentType(PersonalChildDetail item, TextView tvPaymentType, BroadbandFixedPhoneItem broadbandFixedPhoneItem, View v) {
        // The callback sets three things: the fund info on the detail, the label text and the
        // item's payment type.
        PersonalDialogs.chooseFundInfo(this, (choiceText, mibeTixFundInfo) -> {
            item.fundInfo = mibeTixFundInfo;
            tvPaymentType.setText(choiceText);
            broadbandFixedPhoneItem.setPaymentType(choiceText);
        });
    }

    private void pickPaymentTime(TextView tvPaymentTime, BroadbandFixedPhoneItem broadbandFixedPhoneItem, TextView dateTimeView, View v) {
        // The chosen date string goes to the item and to both date labels of the row, so all three
        // stay equal.
        PersonalDialogs.chooseDate(getActivity(), yyyy_month_day_format -> {
            tvPaymentTime.setText(yyyy_month_day_format);
            broadbandFixedPhoneItem.setPaymentTime(yyyy_month_day_format);
            dateTimeView.setText(yyyy_month_day_format);
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding gives the annotated fields their views. They stay null until this runs and are
        // cleared again in onDestroyView.
        View contentView = inflater.inflate(R.layout.fragment_yj_broadband_fixed_phone, null, false);
        unbinder = ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls every bound field, so no code may touch them after this point.
        unbinder.unbind();
    }

    @OnClick({R.id.iv_back, R.id.sb_submit, R.id.tv_updateToAlarmCount, R.id.tv_hasUpdateToMibeTix, R.id.tv_add, R.id.tv_payment_time, R.id.tv_payment_cycle})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back://返回
                getActivity().onBackPressed();
                break;
            case R.id.sb_submit://保存
                save();
                break;
            case R.id.tv_updateToAlarmCount:
                // Both toggles only flip their selected state here. collectMessage reads that
                // state when saving.
                view.setSelected(!view.isSelected());
                break;
            case R.id.tv_hasUpdateToMibeTix:
                view.setSelected(!view.isSelected());
                break;
            case R.id.tv_add:
                // A new, empty detail gives a row with today's payment time and empty fields.
                addItemRow(new PersonalChildDetail());
                break;
            case R.id.tv_payment_time:
            case R.id.tv_payment_cycle:
                // The current cycle and time texts seed the dialog. Its result is one string split
                // on "&", where part 0 is the time and part 1 is the cycle; for example, "a&b"
                // sets the time to a and the cycle to b.
                PersonalDialogs.chooseLastPaymentDate(getActivity(),
                        mTvPaymentCycle.getText().toString(), mTvPaymentTime.getText().toString(),
                        onEventCallback -> {
                            String[] split = onEventCallback.split("&");
                            mTvPaymentTime.setText(split[0]);
                            mTvPaymentCycle.setText(split[1]);
                        });

                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlbumMultiChooseCallBack(PagedList pagedList) {
        for (AlbumItem item : pagedList.getItems()) {
            final File srcFile = item.getFile();
            // Null or missing files are skipped so that the rest of the batch still gets
            // processed.
            if (srcFile == null || !srcFile.exists()) continue;
            final String tag = srcFile.getAbsolutePath();
            if (FileUtils.isImage(tag)) {
                final String photoPath = FileUtils.createResourcePath(".jpg");
                File destFile = new File(photoPath);
                // Compression runs on the io scheduler at quality 3 and delivers its result on the
                // main thread. Each picture has its own subscription, so with several pictures the
                // last one to finish sets the row image.
                ImageCompressor2.with(App.getAppContext())
                        .load(srcFile)
                        .setOutput(destFile)
                        .setQuality(3)
                        .compress()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .onErrorResumeNext(YjBroadbandFixedPhoneFragment::ignoreError)
                        .subscribe(file -> applyCompressedImage(pagedList, file));
            }
        }
    }

    /**
     * Returning an empty stream turns a compression error into a completion after a toast. The row
     * keeps its old image.
     */
    private static <T> Observable<T> ignoreError(Throwable throwable) {
        Toast.makeText(App.getAppContext(), "图片压缩失败", Toast.LENGTH_SHORT).show();
        return Observable.empty();
    }

    /**
     * Applies only when the list total equals 1851 and the output file exists. The resource is
     * rebuilt from the file name alone, stored as the row's resource tag, and the thumbnail is
     * reloaded.
     */
    private void applyCompressedImage(PagedList pagedList, File file) {
        if (pagedList.getTotal() == 1851 && file.exists()) {//来自打开多相册
            String filename = file.getName();
            PersonalResource personalResource = PersonalResource.fromFilename(filename);
            pendingItemView.setTag(R.id.image_view_tag_key,personalResource);
            ImageView ivChooseLocalImage = (ImageView) pendingItemView.findViewById(R.id.iv_choose_local_image);
            PersonalDialogs.loadResourceThumb(ivChooseLocalImage, personalResource);
        }
    }

    @Override
    public void save() {
        try {
            collectMessage();
            // The service gets accounts built from the filled message before the message is
            // persisted with the shared callback.
            DataOperateIntentService.startMibeTixListAdd(App.getAppContext(), PersonalRecordDao.buildFastAccounts(personalMessage));
            PersonalDialogs.persistMessage(editMode, personalMessage, callback);
            PersonalDialogs.showSaveSuccess(tipDialog, getActivity());
        } catch (Exception e) {
            PersonalDialogs.showSaveError(tipDialog, e);
        }
    }

    @Override
    public PersonalMessage collectMessage() throws Exception {
        String fixedPhone = mEtFixedPhone.getText().toString().trim();
        String password = mEtPassword.getText().toString().trim();
        //自定义规则
        if (TextUtils.isEmpty(fixedPhone)) {
            throw new Exception("请输入固话");
        }
        broadbandFixedPhone.setFixedPhone(fixedPhone);
        broadbandFixedPhone.setPassword(password);
        broadbandFixedPhone.setSetMeal(mEtSetMeal.getText().toString().trim());
        broadbandFixedPhone.setPaymentCycle(mTvPaymentCycle.getText().toString().trim());
        broadbandFixedPhone.setPaymentTime(mTvPaymentTime.getText().toString().trim());
        broadbandFixedPhone.setTelephone(mEtTelephone.getText().toString().trim());
        broadbandFixedPhone.setWebsite(mEtWebsite.getText().toString().trim());

        broadbandFixedPhone.setRemarks(mEtRemarks.getText().toString().trim());

        // A selected reminder maps to 3 and a selected sync flag to 1. Either toggle maps to 0
        // when unselected.
        personalMessage.setEarlyReminderCount(mTvUpdateToAlarmCount.isSelected() ? 3 : 0);
        personalMessage.setHasUpdateToMibeTix(mTvHasUpdateToMibeTix.isSelected() ? 1 : 0);

        List<PersonalChildDetail> personalChildDetails = PersonalDialogs.collectDetails(mLlItemContainer);
        personalMessage.setPersonalChildDetails(personalChildDetails);
        // Serialized last, after every setter, so the stored JSON includes all the fields copied
        // above.
        personalMessage.setMessageJson(GsonUtil.toJson2(broadbandFixedPhone));
        return personalMessage;
    }
}
