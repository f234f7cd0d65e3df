/*
 * Edits one business-license record that travels inside a PersonalMessage as JSON.
 * onActivityCreated reads the message from the arguments and picks add or edit mode. fillForm then
 * parses the JSON into a BusinessLicense and copies its fields into the views. A chosen photo
 * comes back through EventBus in onAlbumMultiChooseCallBack and is compressed off the main thread.
 * onPhotoCropped then shows it, records it as a resource and sends the original file to OCR, whose
 * non-empty results overwrite the matching fields. save runs collectMessage, which writes the
 * views back into the same BusinessLicense and serializes it into the message before persisting.
 */
package com.melvoza.obvabex.module.drawer.personal.fragment;

import app.personal.util.PersonalDialogs;

import app.util.CollectionUtils;
import app.util.DateUtils3;
import app.util.GsonUtil;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.util2.ToastUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.allen.library.SuperButton;
import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.dialog.TipDialog;
import com.melvoza.obvabex.module.drawer.personal.model.BusinessLicense;
import com.melvoza.obvabex.module.drawer.personal.model.EditMode;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalResource;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.sdk.model.OcrResponseResult;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import model.AlbumItem;
import app.paging.PagedList;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

import compress.ImageCompressor2;

public class YjBusinessLicenseFragment extends YjBasePersonalFragment {

    private Unbinder unbinder;
    /**
     * Set once in onActivityCreated; it decides the title wording and whether the 90-day reminder
     * default is applied in fillForm.
     */
    private EditMode editMode;
    /**
     * One dialog is shared by the OCR progress display and the save success or error display, so
     * it must exist before either can run.
     */
    private TipDialog loadingDialog;
    private PersonalMessage personalMessage;
    /**
     * The same instance is filled from JSON in fillForm and written back in collectMessage, so any
     * JSON fields this form does not show keep their stored values on save.
     */
    private BusinessLicense businessLicense;

    /**
     * Assigned from the message in fillForm; the delete button clears it and each accepted
     * compressed photo with id 0 is appended to it.
     */
    private List<PersonalResource> resources;

    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_right)
    TextView mTvRight;
    @BindView(R.id.et_name)
    EditText mEtName;
    @BindView(R.id.et_registrationNumber)
    EditText mEtRegistrationNumber;
    @BindView(R.id.et_type)
    EditText mEtType;
    @BindView(R.id.et_address)
    EditText mEtAddress;
    @BindView(R.id.et_legalRepresentative)
    EditText mEtLegalRepresentative;
    @BindView(R.id.et_registeredCapital)
    EditText mEtRegisteredCapital;
    @BindView(R.id.tv_dateOfEstablishment)
    TextView mTvDateOfEstablishment;
    @BindView(R.id.tv_operatingPeriod)
    TextView mTvOperatingPeriod;
    @BindView(R.id.et_scopeOfBusiness)
    EditText mEtScopeOfBusiness;
    @BindView(R.id.et_registrationAuthority)
    EditText mEtRegistrationAuthority;
    @BindView(R.id.tv_dateOfIssue)
    TextView mTvDateOfIssue;
    @BindView(R.id.et_remarks)
    EditText mEtRemarks;
    @BindView(R.id.sb_submit)
    SuperButton mSbSubmit;
    @BindView(R.id.tv_updateToAlarmCount)
    TextView mTvUpdateToAlarmCount;
    @BindView(R.id.tv_hasUpdateToMibeTix)
    TextView mTvHasUpdateToMibeTix;
    @BindView(R.id.iv_photo)
    ImageView mIvPhoto;
    @BindView(R.id.iv_delete_photo)
    ImageView mIvDeletePhoto;

    /**
     * The "personalMessage" key must match the one read in onActivityCreated, otherwise the cast
     * there gets null.
     */
    public static YjBasePersonalFragment newInstance(PersonalMessage personalMessage) {
        YjBusinessLicenseFragment fragment = new YjBusinessLicenseFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("personalMessage", personalMessage);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the layout_* attributes on the layout's root are not
        // applied against the container.
        View view = inflater.inflate(R.layout.fragment_yj_businesslicense, null, false);
        // The Unbinder is kept so onDestroyView can null the bound views; after that, async
        // callbacks must check getView() before touching them.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadingDialog = new TipDialog(getContext());
        // Touching outside the dialog does not close it, so the OCR and save dialogs stay up until
        // the code dismisses them.
        loadingDialog.setCanceledOnTouchOutside(false);

        Bundle bundle = getArguments();
        personalMessage = (PersonalMessage) bundle.getSerializable("personalMessage");

        // An id of 0 means the message has never been stored; for example, id 0 gives ADD and id
        // 42 gives EDIT.
        editMode = personalMessage.getId() == 0 ? EditMode.ADD : EditMode.EDIT;

        fillForm();
    }

    private void fillForm() {
        // If the parse yields null, a fresh BusinessLicense is used instead, so the setters below
        // and collectMessage always have an object.
        businessLicense = GsonUtil.fromJsonClass(personalMessage.getMessageJson(), BusinessLicense.class);

        if (businessLicense == null) {
            businessLicense = new BusinessLicense();
        }

        String title = personalMessage.getPersonalClassification().getTitle();
        // For a classification title T, ADD mode shows "添加T" and EDIT mode shows "编辑T".
        mTvTitle.setText(String.format(editMode == EditMode.ADD ? "添加%s" : "编辑%s", title));

        mEtName.setText(businessLicense.getName());
        mEtRegistrationNumber.setText(businessLicense.getRegistrationNumber());
        mEtType.setText(businessLicense.getType());
        mEtAddress.setText(businessLicense.getAddress());
        mEtLegalRepresentative.setText(businessLicense.getLegalRepresentative());
        mEtRegisteredCapital.setText(businessLicense.getRegisteredCapital());

        mTvDateOfEstablishment.setText(businessLicense.getDateOfEstablishment());
        mTvOperatingPeriod.setText(businessLicense.getOperatingPeriod());
        mEtScopeOfBusiness.setText(businessLicense.getScopeOfBusiness());
        mEtRegistrationAuthority.setText(businessLicense.getRegistrationAuthority());
        mTvDateOfIssue.setText(businessLicense.getDateOfIssue());
        mEtRemarks.setText(businessLicense.getRemarks());

        // Only new records get the 90-day default; in edit mode the stored count is kept and only
        // controls the selected state below.
        if (editMode == EditMode.ADD) {
            personalMessage.setEarlyReminderCount(90);
        }
        // The label always reads 90 days, whatever count is stored. It is selected only when the
        // stored count is above 0, so a stored 0 saves 0 again unless the user taps it.
        mTvUpdateToAlarmCount.setText(String.format("提前%d天提醒", 90));
        mTvUpdateToAlarmCount.setSelected(personalMessage.getEarlyReminderCount() > 0);
        // The view stays hidden and collectMessage always writes 0 for this flag.
        mTvHasUpdateToMibeTix.setVisibility(View.GONE);

        resources = personalMessage.getPersonalResources();
        // Only the first resource is displayed; a null or empty list shows the empty photo state.
        PersonalDialogs.loadResourceImage(mIvPhoto, mIvDeletePhoto, CollectionUtils.isNotEmpty(resources) ? resources.get(0) : null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Every listener installed by the binding class calls here with the clicked view, and the
     * switch dispatches on its id.
     */
    @OnClick({R.id.iv_back, R.id.iv_photo, R.id.iv_delete_photo, R.id.tv_dateOfEstablishment, R.id.tv_operatingPeriod, R.id.tv_dateOfIssue, R.id.sb_submit, R.id.tv_updateToAlarmCount})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                getActivity().onBackPressed();
                break;
            case R.id.iv_photo:
                PersonalDialogs.openMultiImageChooser(getActivity());
                break;
            case R.id.iv_delete_photo:
                // Clears the resource list and the displayed photo together, so a later save
                // carries no resource.
                resources.clear();
                PersonalDialogs.loadResourceImage(mIvPhoto, mIvDeletePhoto, null);
                break;
            case R.id.tv_dateOfEstablishment:
                // The date pickers only update the TextViews; collectMessage copies their text
                // into the model when saving.
                PersonalDialogs.chooseDate(getActivity(), this::setDateOfEstablishment);
                break;
            case R.id.tv_operatingPeriod:
                PersonalDialogs.chooseValidDate(getChildFragmentManager(), this::setOperatingPeriod);
                break;
            case R.id.tv_dateOfIssue:
                PersonalDialogs.chooseDate(getActivity(), this::setDateOfIssue);
                break;
            case R.id.sb_submit:
                save();
                break;
            case R.id.tv_updateToAlarmCount:
                // Only the view's selected state changes here; collectMessage maps it to 90 or 0.
                view.setSelected(!view.isSelected());
                break;
            default:
                break;
        }
    }

    private void setDateOfEstablishment(String dateOfEstablishment) {
        mTvDateOfEstablishment.setText(dateOfEstablishment);
    }

    private void setOperatingPeriod(String operatingPeriod) {
        mTvOperatingPeriod.setText(operatingPeriod);
    }

    private void setDateOfIssue(String dateOfIssue) {
        mTvDateOfIssue.setText(dateOfIssue);
    }

    /**
     * Shows a toast and completes without emitting, so onPhotoCropped is never called for an image
     * that failed to compress; the Throwable itself is not used.
     */
    private static <T> Observable<T> emptyObservable(Throwable e) {
        Toast.makeText(App.getInstance(), "图片压缩失败", Toast.LENGTH_SHORT).show();
        return Observable.empty();
    }

    /**
     * Runs on the main thread for each album result. Every item that is an existing image file
     * gets its own compression job into a fresh .jpg path. The jobs run independently and may
     * finish in any order.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlbumMultiChooseCallBack(PagedList pagedList) {
        for (AlbumItem albumItem : pagedList.getItems()) {
            File imageFile = albumItem.getFile();
            if (imageFile != null && imageFile.exists() && FileUtils.isImage(imageFile.getAbsolutePath())) {
                String compressedImagePath = FileUtils.createResourcePath(".jpg");
                ImageCompressor2.with(App.getInstance())
                        .load(imageFile)
                        .setOutputFile(new File(compressedImagePath))
                        .setGear(3)
                        .asObservable()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .onErrorResumeNext(e -> emptyObservable(e))
                        .subscribe(croppedFile -> onPhotoCropped(pagedList, imageFile, croppedFile));
            }
        }
    }

    private void onPhotoCropped(PagedList pagedList, File sourceImageFile, File croppedFile) {
        // The fragment's view may be destroyed before compression finishes; without this check the
        // bound fields would be null.
        if (getView() == null) {
            return;
        }
        int total = pagedList.getTotal();
        // The compressed file is used only when the list total equals 1851; any other total leaves
        // the form unchanged.
        switch (total) {
            case 1851:
                if (croppedFile.exists()) {
                    // The resource is always displayed, but it is added to the list only when its
                    // id is 0.
                    PersonalResource personalResource = PersonalResource.fromFilenameInDetail(croppedFile.getName(), -1);
                    PersonalDialogs.loadResourceImage(mIvPhoto, mIvDeletePhoto, personalResource);
                    if (personalResource.getId() == 0) {
                        resources.add(personalResource);
                    }
                    // OCR reads the original selected file, not the compressed copy.
                    recognizeLicense(sourceImageFile);
                }
                break;
            default:
                break;
        }
    }

    private void recognizeLicense(File sourceImageFile) {
        loadingDialog.setMessage("识别中...");
        loadingDialog.setType(1);
        loadingDialog.show();

        OCR ocr = OCR.getInstance(getContext().getApplicationContext());
        OcrRequestParams ocrRequestParams = new OcrRequestParams();
        ocrRequestParams.setImageFile(sourceImageFile);
        ocr.recognizeBusinessLicense(ocrRequestParams, new OnResultListener<OcrResponseResult>() {
            @Override
            public void onResult(OcrResponseResult result) {
                // If the view is gone when OCR returns, only the dialog is closed and the form is
                // left alone.
                if (getView() == null) {
                    loadingDialog.dismiss();
                    return;
                }
                try {
                    // Malformed JSON is caught below. Each field is overwritten only when its
                    // "words" value is non-empty, so fields OCR did not read keep what the user
                    // typed.
                    JSONObject resultJsonObject = new JSONObject(result.getJsonRes()).optJSONObject("words_result");

                    JSONObject name = resultJsonObject.optJSONObject("单位名称");
                    if (name != null && !TextUtils.isEmpty(name.optString("words"))) {
                        mEtName.setText(name.optString("words"));
                    }

                    JSONObject registrationNumber = resultJsonObject.optJSONObject("社会信用代码");
                    if (registrationNumber != null && !TextUtils.isEmpty(registrationNumber.optString("words"))) {
                        mEtRegistrationNumber.setText(registrationNumber.optString("words"));
                    }

                    JSONObject type = resultJsonObject.optJSONObject("类型");
                    if (type != null && !TextUtils.isEmpty(type.optString("words"))) {
                        mEtType.setText(type.optString("words"));
                    }

                    JSONObject address = resultJsonObject.optJSONObject("地址");
                    if (address != null && !TextUtils.isEmpty(address.optString("words"))) {
                        mEtAddress.setText(address.optString("words"));
                    }

                    JSONObject legalRepresentative = resultJsonObject.optJSONObject("法人");
                    if (legalRepresentative != null && !TextUtils.isEmpty(legalRepresentative.optString("words"))) {
                        mEtLegalRepresentative.setText(legalRepresentative.optString("words"));
                    }

                    JSONObject registeredCapital = resultJsonObject.optJSONObject("注册资本");
                    if (registeredCapital != null && !TextUtils.isEmpty(registeredCapital.optString("words"))) {
                        mEtRegisteredCapital.setText(registeredCapital.optString("words"));
                    }

                    JSONObject scopeOfBusiness = resultJsonObject.optJSONObject("经营范围");
                    if (scopeOfBusiness != null && !TextUtils.isEmpty(scopeOfBusiness.optString("words"))) {
                        mEtScopeOfBusiness.setText(scopeOfBusiness.optString("words"));
                    }

                    JSONObject dateOfEstablishment = resultJsonObject.optJSONObject("成立日期");
                    JSONObject validDate = resultJsonObject.optJSONObject("有效期");
                    // Dates apply only when both the establishment and validity entries exist.
                    // Both are parsed as "yyyy年MM月dd日" and reformatted through the string
                    // resource. The establishment date also starts the period, so start S and end
                    // E display as "S至E".
                    if (dateOfEstablishment != null && !TextUtils.isEmpty(dateOfEstablishment.optString("words"))
                            && validDate != null && !TextUtils.isEmpty(validDate.optString("words"))) {
                        String start = DateUtils3.formatDateRes(R.string.yyyy_month_day_en_format, DateUtils3.parseDate("yyyy年MM月dd日", dateOfEstablishment.optString("words")));
                        String end = DateUtils3.formatDateRes(R.string.yyyy_month_day_en_format, DateUtils3.parseDate("yyyy年MM月dd日", validDate.optString("words")));
                        mTvDateOfEstablishment.setText(start);
                        mTvOperatingPeriod.setText(start + "至" + end);
                    }
                } catch (JSONException e) {
                    Timber.e(e);
                }

                // Reached after a successful fill and after a JSONException, so the dialog always
                // closes on the result path.
                loadingDialog.dismiss();
            }

            @Override
            public void onError(OCRError error) {
                // The error is logged, then the dialog is closed and a toast is shown; the form is
                // left unchanged.
                Timber.tag("文字识别").e(GsonUtil.toJson2(error));
                loadingDialog.dismiss();
                ToastUtils.showLong("识别失败,请稍后重试");
            }
        });
    }

    @Override
    public void save() {
        try {
            collectMessage();
            PersonalDialogs.persistMessage(editMode, personalMessage, callback);
            PersonalDialogs.showSaveSuccess(loadingDialog, getActivity());
        } catch (Exception e) {
            PersonalDialogs.showSaveError(loadingDialog, e);
        }
    }

    @Override
    public PersonalMessage collectMessage() throws Exception {
        String name = mEtName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            throw new Exception("请输入名称 或 至少输入一张图片");
        }

        businessLicense.setName(name);
        businessLicense.setRegistrationNumber(mEtRegistrationNumber.getText().toString().trim());
        businessLicense.setType(mEtType.getText().toString().trim());
        businessLicense.setAddress(mEtAddress.getText().toString().trim());
        businessLicense.setLegalRepresentative(mEtLegalRepresentative.getText().toString().trim());
        businessLicense.setRegisteredCapital(mEtRegisteredCapital.getText().toString().trim());
        businessLicense.setDateOfEstablishment(mTvDateOfEstablishment.getText().toString().trim());
        businessLicense.setOperatingPeriod(mTvOperatingPeriod.getText().toString().trim());
        businessLicense.setScopeOfBusiness(mEtScopeOfBusiness.getText().toString().trim());
        businessLicense.setRegistrationAuthority(mEtRegistrationAuthority.getText().toString().trim());
        businessLicense.setDateOfIssue(mTvDateOfIssue.getText().toString().trim());
        businessLicense.setRemarks(mEtRemarks.getText().toString().trim());

        // The selected state becomes 90 or 0. The JSON is serialized last so it holds every setter
        // above, and the same message object is returned, mutated.
        personalMessage.setEarlyReminderCount(mTvUpdateToAlarmCount.isSelected() ? 90 : 0);
        personalMessage.setHasUpdateToMibeTix(0);
        personalMessage.setMessageJson(GsonUtil.toJson2(businessLicense));

        return personalMessage;
    }
}
