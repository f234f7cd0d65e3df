/*
 * Edits one tuition-fee record held in a PersonalMessage. The record's JSON body is parsed into a
 * StudyFee and shown in the bound fields, and each child detail becomes an inflated row whose
 * controls write straight into that row's StudyFeeItem. Photos go through a multi-image chooser:
 * the EventBus result is compressed off the main thread and attached to the row remembered in
 * preAddImageView. On submit, collectMessage copies every field back into the StudyFee and
 * PersonalMessage, then save hands the message to a background service and to persistence.
 * onCreateView must bind the views before onActivityCreated loads data into them.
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
import com.melvoza.obvabex.module.drawer.personal.model.PersonalChildDetail;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalResource;
import com.melvoza.obvabex.module.drawer.personal.model.StudyFee;
import com.melvoza.obvabex.module.drawer.personal.model.StudyFeeItem;
import com.melvoza.obvabex.services.DataOperateIntentService;
import com.melvoza.obvabex.utils.resource.FileUtils;

import app.paging.PagedList;
import app.database.dao.PersonalRecordDao;

import java.io.File;
import java.util.List;

import textwatcher.SimpleTextWatcher;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import model.AlbumItem;
import compress.ImageCompressor2;

/**
 * 学费信息
 */
public class YjStudyFeeFragment extends YjBasePersonalFragment {
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_right)
    TextView mTvRight;
    @BindView(R.id.et_name)
    EditText mEtName;
    @BindView(R.id.et_curriculum)
    EditText mEtCurriculum;
    @BindView(R.id.tv_payment_cycle)
    TextView mTvPaymentCycle;
    @BindView(R.id.tv_payment_time)
    TextView mTvPaymentTime;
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

    private Unbinder unbinder;
    private TipDialog tipDialog;
    /**
     * ADD when the message id is 0, otherwise EDIT; it picks the title prefix and whether the
     * reminder count defaults to 3.
     */
    private EditMode editMode;
    private PersonalMessage personalMessage;
    /**
     * Working copy parsed from the message JSON; collectMessage writes into it and serializes it
     * back, so loadDataToViews must have set it first.
     */
    private StudyFee studyFee;

    /**
     * Builds one row for a child detail; the StudyFeeItem parsed from the detail holds the row's
     * edited values, and the row carries the photo resource and the detail as tags, which
     * clearPhotoView and onImageCompressed later replace.
     */
    private void addDetailItem(PersonalChildDetail detail) {
        final StudyFeeItem item = detail.parseMessage(StudyFeeItem.class);
        // A row with no payment time gets the current time formatted with the
        // yyyy_month_day_en_format string, so both date labels start filled.
        if (TextUtils.isEmpty(item.getPaymentTime())) {
            item.setPaymentTime(DateUtils3.formatDateRes(R.string.yyyy_month_day_en_format, System.currentTimeMillis()));
        }

        PersonalResource resource = detail.getPersonalResource();
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_yj_study_fee_rent, null, false);
        itemView.setTag(R.id.image_view_tag_key, resource);
        itemView.setTag(R.id.image_view_data_key, detail);

        mLlItemContainer.addView(itemView);

        itemView.findViewById(R.id.tv_delete).setOnClickListener(v -> removeItemView(itemView, v));

        final ImageView ivChoosePhoto = itemView.findViewById(R.id.iv_choose_local_image);
        final ImageView ivDeletePhoto = itemView.findViewById(R.id.iv_delete_photo);
        PersonalDialogs.loadResourceImage(ivChoosePhoto, ivDeletePhoto, resource);
        ivDeletePhoto.setOnClickListener(v -> clearPhotoView(itemView, v));
        ivChoosePhoto.setOnClickListener(v -> chooseLocalImage(itemView, v));

        final TextView tvDate = itemView.findViewById(R.id.tv_date);
        tvDate.setText(item.getPaymentTime());

        final EditText etAmountOfMoney = itemView.findViewById(R.id.et_amount_of_money);
        etAmountOfMoney.setText(item.getAmountOfMoney());
        // Every text change is copied into item at once, so the row's latest values live on the
        // item rather than being read back from the views.
        etAmountOfMoney.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                item.setAmountOfMoney(s.toString());
            }
        });

        final EditText etRemarks = itemView.findViewById(R.id.et_remarks);
        etRemarks.setText(item.getRemarks());
        etRemarks.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                item.setRemarks(s.toString());
            }
        });

        final TextView tvPaymentType = itemView.findViewById(R.id.tv_payment_type);
        tvPaymentType.setText(item.getPaymentType());
        // The chosen fund updates the label, the item's payment type and the detail's fundInfo
        // together, through applyFundInfo.
        tvPaymentType.setOnClickListener(v -> chooseFundAccount(detail, tvPaymentType, item, v));

        final TextView tvPaymentTime = itemView.findViewById(R.id.tv_payment_time);
        tvPaymentTime.setText(item.getPaymentTime());
        // The picked date is written to both tvPaymentTime and the row's header tvDate, keeping
        // them equal to item's payment time.
        tvPaymentTime.setOnClickListener(v -> pickPaymentTime(tvPaymentTime, item, tvDate, v));
    }

    /**
     * A null parse result is replaced by an empty StudyFee, so the setters below and
     * collectMessage always have an object to work on.
     */
    private void loadDataToViews() {
        studyFee = GsonUtil.fromJsonClass(personalMessage.getMessageJson(), StudyFee.class);
        if (studyFee == null) {
            studyFee = new StudyFee();
        }

        String classification = personalMessage.getPersonalClassification().getTitle();
        // The prefix is 添加 (add) in ADD mode and 编辑 (edit) otherwise, followed by the
        // classification title.
        mTvTitle.setText(String.format(editMode == EditMode.ADD ? "添加%s" : "编辑%s", classification));

        mEtName.setText(studyFee.getName());
        mEtCurriculum.setText(studyFee.getCurriculum());
        mTvPaymentCycle.setText(studyFee.getPaymentCycle());
        mTvPaymentTime.setText(studyFee.getPaymentTime());
        mEtTelephone.setText(studyFee.getTelephone());
        mEtWebsite.setText(studyFee.getWebsite());
        mEtRemarks.setText(studyFee.getRemarks());

        // New records default to a reminder count of 3. The label always reads 3 days, while its
        // selected state only reflects whether the stored count is above 0.
        if (editMode == EditMode.ADD) {
            personalMessage.setEarlyReminderCount(3);
        }
        mTvUpdateToAlarmCount.setText(String.format("提前%d天提醒", Integer.valueOf(3)));
        mTvUpdateToAlarmCount.setSelected(personalMessage.getEarlyReminderCount() > 0);
        // A stored flag of 1 shows as selected; any other value shows as unselected.
        mTvHasUpdateToMibeTix.setSelected(personalMessage.getHasUpdateToMibeTix() == 1);

        List<PersonalChildDetail> childDetails = personalMessage.getPersonalChildDetails();
        // With no child details no rows are added.
        if (childDetails == null) {
            return;
        }
        for (PersonalChildDetail detail : childDetails) {
            addDetailItem(detail);
        }
    }

    private void removeItemView(View itemView, View v) {
        mLlItemContainer.removeView(itemView);
    }

    /**
     * Drops the row's resource tag and reloads its two image views with no resource.
     */
    private static void clearPhotoView(View itemView, View v) {
        itemView.setTag(R.id.image_view_tag_key, null);
        PersonalDialogs.loadResourceImage(itemView.findViewById(R.id.iv_choose_local_image), itemView.findViewById(R.id.iv_delete_photo), null);
    }

    /**
     * The row that last asked for a photo. The chooser answers later through
     * onAlbumMultiChooseCallBack, so a second row tapped before that answer arrives takes over the
     * result.
     */
    private View preAddImageView;

    private void chooseLocalImage(View itemView, View v) {
        preAddImageView = itemView;
        PersonalDialogs.openMultiImageChooser(getActivity());
    }

    private static void applyFundInfo(PersonalChildDetail detail, TextView tvPaymentType, StudyFeeItem item, String fundName, MibeTixFundInfo info) {
        detail.fundInfo = info;
        tvPaymentType.setText(fundName);
        item.setPaymentType(fundName);
    }

    private void chooseFundAccount(PersonalChildDetail detail, TextView tvPaymentType, StudyFeeItem item, View v) {
        PersonalDialogs.chooseFundInfo(this, (fundName, fundInfo) -> applyFundInfo(detail, tvPaymentType, item, fundName, fundInfo));
    }

    private static void applyPaymentTime(TextView tvPaymentTime, StudyFeeItem item, TextView tvDate, String date) {
        tvPaymentTime.setText(date);
        item.setPaymentTime(date);
        tvDate.setText(date);
    }

    private void pickPaymentTime(TextView tvPaymentTime, StudyFeeItem item, TextView tvDate, View v) {
        PersonalDialogs.chooseDate(getActivity(), date -> applyPaymentTime(tvPaymentTime, item, tvDate, date));
    }

    /**
     * Shows the compression-failed toast and returns an empty stream, so the chain completes
     * without emitting and onImageCompressed is not called for that image.
     */
    private static <T> Observable<T> onErrorResume(Throwable throwable) {
        Toast.makeText(App.getInstance(), "图片压缩失败", Toast.LENGTH_SHORT).show();
        return Observable.empty();
    }

    /**
     * Turns the compressed file's name into a PersonalResource, stores it as the remembered row's
     * resource tag and reloads that row's images.
     */
    private void onImageCompressed(PagedList messageWrap, File file) {
        // Both conditions must hold; otherwise the compressed file is left unattached to any row.
        if (messageWrap.getTotal() == 1851 && file.exists()) {
            PersonalResource resource = PersonalResource.fromFilename(file.getName());
            preAddImageView.setTag(R.id.image_view_tag_key, resource);
            PersonalDialogs.loadResourceImage(preAddImageView.findViewById(R.id.iv_choose_local_image), preAddImageView.findViewById(R.id.iv_delete_photo), resource);
        }
    }

    /**
     * The dialog answers with the time before '&' and the cycle after it; for "x&y" the time label
     * shows x and the cycle label shows y.
     */
    private void applyPaymentCycleAndTime(String value) {
        String[] info = value.split("&");
        mTvPaymentTime.setText(info[0]);
        mTvPaymentCycle.setText(info[1]);
    }


    /**
     * Stores the message under the "personalMessage" key, which onActivityCreated reads back.
     */
    public static YjBasePersonalFragment newInstance(PersonalMessage personalMessage) {
        YjBasePersonalFragment fragment = new YjStudyFeeFragment();

        Bundle args = new Bundle();
        args.putSerializable("personalMessage", personalMessage);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs after onCreateView has bound the views. It reads the message argument, derives the edit
     * mode from its id and fills the screen.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle args = getArguments();

        // Shared by save for both the success and the error display; touches outside it do not
        // dismiss it.
        tipDialog = new TipDialog(getContext());
        tipDialog.setCanceledOnTouchOutside(false);

        personalMessage = (PersonalMessage) args.getSerializable("personalMessage");
        editMode = personalMessage.getId() == 0 ? EditMode.ADD : EditMode.EDIT;

        loadDataToViews();
    }


    /**
     * Delivered on the main thread. Null, missing or non-image files are skipped. Each remaining
     * image is compressed at level 3 into a new .jpg resource path on the io scheduler, and the
     * result comes back on the main thread. Every result targets the same preAddImageView, so with
     * several images the last one to finish ends up on the row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlbumMultiChooseCallBack(PagedList messageWrap) {
        List<AlbumItem> itemList = messageWrap.getItems();
        for (AlbumItem item : itemList) {
            File imgFile = item.getFile();
            if (imgFile == null || !imgFile.exists() || !FileUtils.isImage(imgFile.getAbsolutePath())) {
                continue;
            }

            String resourcePath = FileUtils.createResourcePath(".jpg");
            ImageCompressor2.with(App.getInstance()).load(imgFile)
                    .output(new File(resourcePath))
                    .level(3)
                    .compress()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorResumeNext(YjStudyFeeFragment::onErrorResume)
                    .subscribe(file -> onImageCompressed(messageWrap, file));
        }
    }

    /**
     * Keeps the Unbinder so onDestroyView can release the bound views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_yj_study_fee, null, false);
        unbinder = ButterKnife.bind(this, layout);
        return layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * The two flag labels toggle their selected state, which collectMessage turns into stored
     * values. Either payment label opens one dialog seeded with the current cycle and time texts.
     */
    @OnClick({R.id.iv_back, R.id.sb_submit, R.id.tv_add, R.id.tv_hasUpdateToMibeTix, R.id.tv_updateToAlarmCount, R.id.tv_payment_cycle, R.id.tv_payment_time})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                getActivity().onBackPressed();
                break;
            case R.id.sb_submit:
                save();
                break;
            case R.id.tv_add:
                addDetailItem(new PersonalChildDetail());
                break;
            case R.id.tv_hasUpdateToMibeTix:
            case R.id.tv_updateToAlarmCount:
                view.setSelected(!view.isSelected());
                break;
            case R.id.tv_payment_cycle:
            case R.id.tv_payment_time:
                String paymentCycle = mTvPaymentCycle.getText().toString();
                String paymentTime = mTvPaymentTime.getText().toString();
                PersonalDialogs.chooseLastPaymentDate(getActivity(), paymentCycle, paymentTime, date -> applyPaymentCycleAndTime(date));
                break;
        }
    }

    /**
     * collectMessage runs first, so a validation exception skips the service call, persistence and
     * the success tip. Any exception from these steps shows on tipDialog instead.
     */
    @Override
    public void save() {
        try {
            collectMessage();
            DataOperateIntentService.startMibeTixListAdd(App.getInstance(), PersonalRecordDao.buildFastAccounts(personalMessage));
            PersonalDialogs.persistMessage(editMode, personalMessage, callback);
            PersonalDialogs.showSaveSuccess(tipDialog, getActivity());
        } catch (Exception e) {
            PersonalDialogs.showSaveError(tipDialog, e);
        }
    }

    /**
     * The trimmed name is the only required field; an empty name throws, and save shows the
     * message. The reminder count is stored as 3 when its label is selected and 0 otherwise.
     */
    @Override
    public PersonalMessage collectMessage() throws Exception {
        final String name = mEtName.getText().toString().trim();
        final String curriculum = mEtCurriculum.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            throw new Exception("请输入姓名 或 至少添加一张图片");
        }
        studyFee.setName(name);
        studyFee.setCurriculum(curriculum);
        studyFee.setPaymentCycle(mTvPaymentCycle.getText().toString().trim());
        studyFee.setPaymentTime(mTvPaymentTime.getText().toString().trim());
        studyFee.setTelephone(mEtTelephone.getText().toString().trim());
        studyFee.setWebsite(mEtWebsite.getText().toString().trim());
        studyFee.setRemarks(mEtRemarks.getText().toString().trim());
        personalMessage.setEarlyReminderCount(mTvUpdateToAlarmCount.isSelected() ? 3 : 0);
        personalMessage.setHasUpdateToMibeTix(mTvHasUpdateToMibeTix.isSelected() ? 1 : 0);

        List<PersonalChildDetail> details = PersonalDialogs.collectDetails(mLlItemContainer);
        personalMessage.setPersonalChildDetails(details);
        // The JSON is written last, after every StudyFee field has been set from the views.
        personalMessage.setMessageJson(GsonUtil.toJson2(studyFee));
        return personalMessage;
    }
}
