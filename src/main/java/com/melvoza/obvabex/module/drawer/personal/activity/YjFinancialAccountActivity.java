/*
 * Screen for adding or editing a financial-account record. onCreate takes the record from a
 * draft's cached JSON, from the database by id, or from the intent, and bindDataToViews parses its
 * message JSON into a FinancialAccount and fills the form. fillAccountFromForm copies user input
 * back: it serialises the fields into the message JSON and reattaches the images and the
 * classification, and both saveAccount and onBackPressed call it. Images arrive over EventBus from
 * the album picker and are compressed off the main thread. Each then goes either into the image
 * grid, where it also starts bank-card OCR, or into the single slot held in qrcodeResource. The
 * OCR result can fill the card number, expiry and card type, and through the local BankInfo table
 * the bank name, phone, website and classification.
 */
package com.melvoza.obvabex.module.drawer.personal.activity;

import app.personal.util.Keep;
import app.personal.util.PersonalDialogs;

import app.util.GsonUtil;
import app.util.DateUtils3;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.util2.ToastUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.allen.library.SuperButton;
import com.melvoza.obvabex.App;
import com.melvoza.obvabex.BaseActivity;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.BankInfo;
import com.melvoza.obvabex.database.model.BankInfoAdapter;
import com.melvoza.obvabex.dialog.TipDialog;
import com.melvoza.obvabex.dialog.RepeatDatePickerDialog;
import com.melvoza.obvabex.module.drawer.personal.adapter.YjPersonalResourceAdapter;
import com.melvoza.obvabex.module.drawer.personal.model.EditMode;
import com.melvoza.obvabex.module.drawer.personal.model.FinancialAccount;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalClassification;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalResource;
import com.melvoza.obvabex.module.drawer.personal.view.ClassificationChooseDialog;
import com.melvoza.obvabex.module.multiple_image.AlbumMultiChooseActivity;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.sdk.model.OcrResponseResult;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import app.database.dao.PersonalRecordDao;
import app.db.query.AuntRecordDao;
import app.draftbox.DraftBox;
import app.paging.PagedList;
import model.AlbumItem;
import app.net.api.OcrApi;
import compress.ImageCompressor2;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * 金融记录
 */
@Keep
public class YjFinancialAccountActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_right)
    TextView mTvRight;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.et_account)
    EditText mEtAccount;
    @BindView(R.id.et_serviceTelephone)
    EditText mEtServiceTelephone;
    @BindView(R.id.et_url)
    EditText mEtUrl;
    @BindView(R.id.et_email)
    EditText mEtEmail;
    @BindView(R.id.et_remarks)
    EditText mEtRemarks;
    @BindView(R.id.tv_can_add_size)
    TextView mTvCanAddSize;
    @BindView(R.id.image_recycler_view)
    RecyclerView mImageRecyclerView;
    @BindView(R.id.sb_submit)
    SuperButton mSbSubmit;
    @BindView(R.id.iv_choose_qcr)
    ImageView mIvChooseQcr;
    @BindView(R.id.tv_validDate)
    TextView mTvValidDate;
    @BindView(R.id.ll_validDate)
    LinearLayout mLlValidDate;
    @BindView(R.id.tv_bankCardType)
    TextView mTvBankCardType;
    @BindView(R.id.ll_bankCardType)
    LinearLayout mLlBankCardType;
    @BindView(R.id.iv_delete_qcr)
    ImageView mIvDeleteQcr;

    /**
     * Footer view of the image grid; PersonalDialogs.updateFooter is called again after every
     * change to the grid's data.
     */
    private ImageView addImageButton;
    /**
     * Created on the first tap of the name field and reused after that.
     */
    private ClassificationChooseDialog classificationDialog;
    /**
     * Shared by the save result dialogs and the OCR progress display; onCreate stops it from
     * closing on an outside touch.
     */
    private TipDialog tipDialog;
    /**
     * Non-null only when the screen was opened from a draft; discardRecord then deletes the draft
     * instead of a database row.
     */
    private DraftBox draft;
    /**
     * ADD when the loaded message id is 0, EDIT otherwise; set once in onCreate.
     */
    private EditMode editMode;
    private PersonalMessage personalMessage;
    /**
     * Saving throws while this is null, so a record needs a chosen classification before it can be
     * stored.
     */
    private PersonalClassification classification;
    /**
     * Form model; bindDataToViews makes sure it is non-null, so later setters can rely on it.
     */
    private FinancialAccount financialAccount;
    /**
     * Resource with child detail id -2; it is kept out of the grid's list and appended again on
     * save.
     */
    private PersonalResource qrcodeResource;
    private YjPersonalResourceAdapter imageAdapter;

    /**
     * Validation failures from fillAccountFromForm and any exception from persisting reach the
     * same catch, so the user sees the error dialog instead of the success one. discardRecord is
     * handed to persistMessage as a callback.
     */
    private void saveAccount() {
        try {
            fillAccountFromForm();
            PersonalDialogs.persistMessage(editMode, personalMessage, this::discardRecord);
            PersonalDialogs.showSaveSuccess(tipDialog, this);
        } catch (Exception e) {
            PersonalDialogs.showSaveError(tipDialog, e);
        }
    }

    /**
     * Throws before touching the model when the name is blank or no classification is set;
     * onBackPressed relies on that exception to skip the exit prompt. Values of hidden bank-card
     * rows are empty strings, because updateBankCardFields clears them.
     */
    private void fillAccountFromForm() throws Exception {
        if (TextUtils.isEmpty(mTvName.getText().toString().trim()) || classification == null) {
            throw new Exception("请选择名称");
        }
        financialAccount.setAccount(mEtAccount.getText().toString().trim());
        financialAccount.setBankName(mTvName.getText().toString().trim());
        financialAccount.setBankCardType(mTvBankCardType.getText().toString().trim());
        financialAccount.setValidDate(mTvValidDate.getText().toString().trim());
        financialAccount.setAccount(mEtAccount.getText().toString().trim());
        financialAccount.setServiceTelephone(mEtServiceTelephone.getText().toString().trim());
        financialAccount.setUrl(mEtUrl.getText().toString().trim());
        financialAccount.setEmail(mEtEmail.getText().toString().trim());
        financialAccount.setRemarks(mEtRemarks.getText().toString().trim());
        personalMessage.setMessageJson(GsonUtil.toJson2(financialAccount));

        // Copies the adapter's list, so appending the slot resource does not add it to the visible
        // grid.
        List<PersonalResource> data = new ArrayList<>(imageAdapter.getData());
        if (qrcodeResource != null) {
            data.add(qrcodeResource);
        }
        personalMessage.setPersonalResources(data);
        // The classification is written on every save, so one picked or set by OCR after loading
        // replaces the stored one.
        personalMessage.setPersonalClassificationId(classification.getId());
        personalMessage.setPersonalClassificationServerId(classification.getServerId());
        personalMessage.setPersonalClassification(classification);
    }

    /**
     * Pulls only the first resource with child detail id -2 out of the message's list. The
     * iterator removal keeps it off the grid, which is built from that same list. When there is no
     * such resource, qrcodeResource stays null and the slot shows empty.
     */
    private void setupImageSection() {
        List<PersonalResource> personalResources = personalMessage.getPersonalResources();
        Iterator<PersonalResource> it = personalResources.iterator();
        while (it.hasNext()) {
            PersonalResource item = it.next();
            if (item.getPersonalChildDetailId() == -2) {
                qrcodeResource = item;
                it.remove();
                break;
            }
        }
        PersonalDialogs.loadResourceImage(mIvChooseQcr, mIvDeleteQcr, qrcodeResource);

        // The add button becomes the grid footer and opens the picker with the room left under the
        // cap.
        addImageButton = new ImageView(this);
        addImageButton.setImageResource(R.drawable.ic_choose_image);
        imageAdapter = PersonalDialogs.createResourceAdapter(this, mImageRecyclerView, personalResources);
        imageAdapter.setOnItemChildClickListener(this::onImageItemRemoved);
        addImageButton.setOnClickListener(this::openImagePicker);
        PersonalDialogs.updateFooter(imageAdapter, addImageButton);
    }

    /**
     * Does nothing while classification is null. For any title other than 银行卡 it hides the
     * card-type and expiry rows and clears their text, so fillAccountFromForm saves empty strings
     * for them.
     */
    private void updateBankCardFields() {
        if (classification != null) {
            if ("银行卡".equals(classification.getTitle())) {
                mLlBankCardType.setVisibility(View.VISIBLE);
                mLlValidDate.setVisibility(View.VISIBLE);
            } else {
                mLlBankCardType.setVisibility(View.GONE);
                mLlValidDate.setVisibility(View.GONE);
                mTvBankCardType.setText("");
                mTvValidDate.setText("");
            }
        }
    }

    /**
     * If parsing yields null, a blank account takes its place, so the getters below and the
     * setters used on save never run on null.
     */
    private void bindDataToViews() {
        financialAccount = GsonUtil.fromJsonClass(personalMessage.getMessageJson(), FinancialAccount.class);
        if (financialAccount == null) {
            financialAccount = new FinancialAccount();
        }
        // classification must be assigned before updateBankCardFields at the end of this method,
        // which reads it.
        classification = personalMessage.getPersonalClassification();
        mTvTitle.setText(String.format(editMode == EditMode.ADD ? "添加%s" : "编辑%s", "金融账户"));
        mTvName.setText(financialAccount.getBankName());
        mTvBankCardType.setText(financialAccount.getBankCardType());
        mTvValidDate.setText(financialAccount.getValidDate());
        mEtAccount.setText(financialAccount.getAccount());
        mEtServiceTelephone.setText(financialAccount.getServiceTelephone());
        mEtUrl.setText(financialAccount.getUrl());
        mEtEmail.setText(financialAccount.getEmail());
        mEtRemarks.setText(financialAccount.getRemarks());
        setupImageSection();
        updateBankCardFields();
    }

    /**
     * Chooses one cleanup. Opening from a draft deletes that draft. Otherwise only an edited
     * record with a positive id is removed, through AuntRecordDao with the pair (3, id). A new
     * record without a draft leaves nothing to delete.
     */
    private void discardRecord() {
        if (draft != null) {
            draft.delete();
        } else if (editMode == EditMode.EDIT && personalMessage != null && personalMessage.getId() > 0) {
            AuntRecordDao.deleteByPair(3, personalMessage.getId());
        }
    }

    /**
     * Child clicks in the grid remove that item, and the footer is refreshed so the add button
     * reflects the new count.
     */
    private void onImageItemRemoved(BaseQuickAdapter adapter, View view, int position) {
        imageAdapter.remove(position);
        PersonalDialogs.updateFooter(imageAdapter, addImageButton);
    }

    /**
     * Limits the pick to the room left under 20 grid images and to at most 4 per launch. With 18
     * images the limit is 2; with 10 it is 4.
     */
    private void openImagePicker(View view) {
        int selectableSize = 20 - imageAdapter.getData().size();
        new AlbumMultiChooseActivity.Builder(this)
                .setMaxCount(selectableSize > 4 ? 4 : selectableSize)
                .setSingleChoice(true)
                .setShowImages(true)
                .setShowVideos(true)
                .setAllowCamera(true)
                .setAllowCrop(false)
                .setMaterialEnabled(true)
                .setAllowPreview(false)
                .launch();
    }

    /**
     * Error handler for compression: it shows a toast and returns an empty stream, so the failed
     * image is skipped without an error reaching the subscriber.
     */
    private static <T> Observable<T> ignoreError(Throwable throwable) {
        Toast.makeText(App.getInstance(), "图片压缩失败", Toast.LENGTH_SHORT).show();
        return Observable.empty();
    }

    /**
     * Routes a compressed file by the picker result's total. A total equal to 1851 adds the file
     * to the grid with child detail id -1 and runs OCR on it. Any other total puts it in the
     * single slot with id -2, replacing the previous one.
     */
    private void onImageReady(PagedList pagedList, File file) {
        if (pagedList.getTotal() == 1851) {
            imageAdapter.addData(PersonalResource.fromFilenameInDetail(file.getName(), -1));
            PersonalDialogs.updateFooter(imageAdapter, addImageButton);
            recognizeBankCard(file);
        } else {
            qrcodeResource = PersonalResource.fromFilenameInDetail(file.getName(), -2);
            PersonalDialogs.loadResourceImage(mIvChooseQcr, mIvDeleteQcr, qrcodeResource);
        }
    }

    /**
     * monthOfYear is lowered by one before Calendar.set, which counts months from zero. For
     * example, monthOfYear 3 becomes index 2 and is formatted back as month 03. Only the year and
     * month are shown.
     */
    private void onValidDatePicked(int year, int monthOfYear, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, monthOfYear - 1, dayOfMonth);
        mTvValidDate.setText(DateUtils3.formatMillis("yyyy-MM", calendar.getTimeInMillis()));
    }

    /**
     * A picked bank supplies both the name text and the icon. Without one, the classification
     * title becomes the name and the icon is cleared. The message's classification ids are updated
     * now and again on save.
     */
    private void onClassificationPicked(PersonalClassification classification, BankInfo bankInfo) {
        this.classification = classification;
        mTvName.setText(bankInfo != null ? bankInfo.getName() : classification.getTitle());
        personalMessage.setPersonalClassificationId(classification.getId());
        personalMessage.setPersonalClassificationServerId(classification.getServerId());
        financialAccount.setSmallImage(bankInfo != null ? bankInfo.getSmallImage() : null);
        updateBankCardFields();
    }

    /**
     * Shows the progress dialog and sends the file to OcrApi; both callbacks below dismiss the
     * dialog.
     */
    private void recognizeBankCard(File file) {
        tipDialog.setMessage("识别中...");
        tipDialog.setType(1);
        tipDialog.show();
        OcrRequestParams ocrRequestParams = new OcrRequestParams();
        ocrRequestParams.setImageFile(file);
        OcrApi.recognizeBankCard(ocrRequestParams, new OnResultListener<OcrResponseResult>() {

            @Override
            public void onResult(OcrResponseResult result) {
                try {
                    // Each field is applied only when it is present and non-empty, so missing
                    // values keep what the user entered. Any exception, such as a non-numeric
                    // bank_card_type, skips the remaining fields but still reaches the dismiss
                    // after the catch.
                    JSONObject jsonRes = new JSONObject(result.getJsonRes());
                    JSONObject optJSONObject = jsonRes.optJSONObject("result");

                    if (optJSONObject != null && !TextUtils.isEmpty(optJSONObject.optString("bank_card_number"))) {
                        mEtAccount.setText(optJSONObject.optString("bank_card_number"));
                    }

                    if (optJSONObject != null && !TextUtils.isEmpty(optJSONObject.optString("valid_date"))) {
                        // The card's MM/yy expiry is reparsed and shown as yyyy-MM, the same
                        // format onValidDatePicked writes.
                        long parseDate = DateUtils3.parseMillis("MM/yy", optJSONObject.optString("valid_date"));
                        mTvValidDate.setText(DateUtils3.formatMillis("yyyy-MM", parseDate));
                    }

                    if (optJSONObject != null && !TextUtils.isEmpty(optJSONObject.optString("bank_card_type"))) {
                        Integer bankCardType = Integer.valueOf(optJSONObject.optString("bank_card_type"));
                        // 0 clears the text, 1 maps to debit (借记卡), and every other number maps to
                        // credit (信用卡).
                        mTvBankCardType.setText(bankCardType == 0 ? "" : (bankCardType == 1 ? "借记卡" : "信用卡"));
                    }
                    if (optJSONObject != null && !TextUtils.isEmpty(optJSONObject.optString("bank_name"))) {
                        // The bank name must match a BankInfo row exactly. With no match, the
                        // classification, name, phone and website stay unchanged.
                        BankInfo bankInfo = SQLite.select().from(BankInfo.class).where(BankInfoAdapter.nameProperty.eq(optJSONObject.optString("bank_name"))).querySingle();
                        if (bankInfo != null) {
                            // A recognised bank also switches the record to the 银行卡 classification
                            // under 金融账户, so the card-only rows become visible.
                            classification = PersonalRecordDao.queryClassificationByParentAndTitle("金融账户", "银行卡");
                            mTvName.setText(bankInfo.getName());
                            mEtServiceTelephone.setText(bankInfo.getTelephone());
                            mEtUrl.setText(bankInfo.getWebsite());
                            financialAccount.setSmallImage(bankInfo.getSmallImage());
                            updateBankCardFields();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                tipDialog.dismiss();
            }

            @Override//抛出异常 应该重新init
            public void onError(OCRError exception) {
                // Logs the error, closes the progress dialog and asks the user to retry later.
                Timber.e(exception);
                tipDialog.dismiss();
                App.getInstance().initOcr();
                ToastUtils.showLong("识别失败,请稍后重试");
            }
        });
    }

    /**
     * Opens the editor for a message without a draft.
     */
    public static void start(FragmentActivity activity, PersonalMessage personalMessage) {
        launch(activity, personalMessage, null);
    }

    /**
     * The extra keys must match the ones onCreate reads. At least one of message or draft must be
     * non-null, or onCreate fails when it calls getId.
     */
    public static void launch(FragmentActivity activity, PersonalMessage personalMessage, DraftBox draft) {
        Intent intent = new Intent(activity, YjFinancialAccountActivity.class);
        intent.putExtra("personalMessage", personalMessage);
        intent.putExtra("draft", draft);
        activity.startActivity(intent);
    }

    public static void launchWithDraft(FragmentActivity activity, DraftBox draft) {
        launch(activity, null, draft);
    }

    /**
     * Receives picker results posted on EventBus while registered between onCreate and onDestroy,
     * delivered on the main thread. Null or missing files and non-images are skipped; the picker
     * also offers videos. Each image is compressed to a new .jpg on the io scheduler and handed,
     * together with the whole PagedList, to onImageReady on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlbumMultiChooseCallBack(PagedList pagedList) {
        for (AlbumItem albumItem : pagedList.getItems()) {
            File file = albumItem.getFile();
            if (file != null) {
                if (file.exists()) {
                    if (FileUtils.isImage(file.getAbsolutePath())) {
                        String jpg = FileUtils.createResourcePath(".jpg");
                        ImageCompressor2.with(App.getInstance())
                                .load(file)
                                .setOutput(new File(jpg))
                                .setQuality(3)
                                .compress()
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .onErrorResumeNext(YjFinancialAccountActivity::ignoreError)
                                .subscribe(result -> onImageReady(pagedList, result));

                    }
                }
            }
        }
    }

    /**
     * Leaves at once when the form fails validation. Otherwise the filled message goes to
     * confirmExit, with saveAccount as the save action.
     */
    @Override
    public void onBackPressed() {
        try {
            fillAccountFromForm();
            PersonalDialogs.confirmExit(this, personalMessage, this::saveAccount);
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    // 加载过程
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yj_financial_bank);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        tipDialog = new TipDialog(this);
        tipDialog.setCanceledOnTouchOutside(false); // 取消外部点击
        // A draft wins over the intent message, because its cached JSON replaces it. Otherwise a
        // message with a positive id is reloaded from the database, so the form shows the stored
        // data.
        personalMessage = (PersonalMessage) getIntent().getSerializableExtra("personalMessage");
        draft = (DraftBox) getIntent().getSerializableExtra("draft");
        if (draft != null) {
            personalMessage = new Gson().fromJson(draft.getCacheData(), PersonalMessage.class);// 草稿箱
        } else if (personalMessage != null && personalMessage.getId() > 0) {
            personalMessage = PersonalRecordDao.queryMessageById(personalMessage.getId());// 编辑
        }
        editMode = personalMessage.getId() == 0 ? EditMode.ADD : EditMode.EDIT;// 加载status
        bindDataToViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so no picker events reach this screen after it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.iv_back, R.id.tv_name, R.id.sb_submit, R.id.iv_choose_qcr, R.id.tv_validDate, R.id.tv_bankCardType, R.id.iv_delete_qcr})
    public void onViewClicked(View view) {
        // Handles the seven click targets wired in the binding, dispatched by view id.
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_name:
                if (classificationDialog == null) {
                    classificationDialog = new ClassificationChooseDialog(this, this::onClassificationPicked);
                }
                classificationDialog.show();
                break;
            case R.id.tv_bankCardType:
                // Offers debit and credit along with the current text; the chosen option is
                // written straight into the card-type field.
                PersonalDialogs.chooseSingleOption(this, mTvBankCardType.getText().toString(), new String[]{"借记卡", "信用卡"}, mTvBankCardType::setText);
                break;
            case R.id.tv_validDate: {
                // Opens the date picker at today's date; onValidDatePicked receives the choice.
                Calendar calendar = Calendar.getInstance();
                new RepeatDatePickerDialog(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null, this::onValidDatePicked, "选择纪念日", true, false, "", false).show();
            }
            break;
            case R.id.iv_choose_qcr:
                // Picks one image for the separate slot; the result still arrives through
                // onAlbumMultiChooseCallBack.
                new AlbumMultiChooseActivity.Builder(this)
                        .setMaxCount(1)
                        .setSingleChoice(true)
                        .setShowImages(true)
                        .setShowVideos(true)
                        .setAllowCamera(true)
                        .setAllowCrop(false)
                        .setMaterialEnabled(true)
                        .setAllowPreview(false)
                        .launchForResult(1);
                break;
            case R.id.iv_delete_qcr:
                // Clears only the slot; the old resource is simply not appended on the next save.
                qrcodeResource = null;
                PersonalDialogs.loadResourceImage(mIvChooseQcr, mIvDeleteQcr, null);
                break;
            case R.id.sb_submit:
                saveAccount();
                break;

        }
    }
}
