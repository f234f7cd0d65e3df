/*
 * Shows and edits one driver-licence record that is kept as JSON inside a PersonalMessage,
 * together with its attached images. onActivityCreated reads the message from the arguments and
 * picks ADD when its id is 0, EDIT otherwise; fillForm then parses the JSON into driverLicense,
 * fills the views and builds the image list. Images picked in the album arrive through an
 * event-bus callback and are compressed off the main thread. Each one is appended to the list and
 * sent to OCR, whose result overwrites the form fields. On submit, collectMessage copies every
 * view back into driverLicense and serialises it into the same message, and save passes that
 * message to PersonalDialogs.persistMessage.
 */
package com.melvoza.obvabex.module.drawer.personal.fragment;

import app.personal.util.PersonalDialogs;

import app.paging.PagedList;
import app.util.DateUtils3;
import app.util.GsonUtil;
import app.util2.ToastUtils;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.melvoza.obvabex.module.drawer.personal.adapter.YjPersonalResourceAdapter;
import com.melvoza.obvabex.module.drawer.personal.model.DriverLicense;
import com.melvoza.obvabex.module.drawer.personal.model.EditMode;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalResource;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.sdk.model.OcrResponseResult;
import com.chad.library.adapter.base.BaseQuickAdapter;

import model.AlbumItem;
import compress.ImageCompressor2;

import java.io.File;
import java.util.Calendar;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class YjDriverLicenseFragment extends YjBasePersonalFragment {

    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_right)
    TextView mTvRight;
    @BindView(R.id.tv_can_add_size)
    TextView mTvCanAddSize;
    @BindView(R.id.image_recycler_view)
    RecyclerView mImageRecyclerView;
    @BindView(R.id.et_name)
    EditText mEtName;
    @BindView(R.id.et_quasiDrivingModel)
    EditText mEtQuasiDrivingModel;
    @BindView(R.id.et_certificateNumber)
    EditText mEtCertificateNumber;
    @BindView(R.id.et_fileNumber)
    EditText mEtFileNumber;
    @BindView(R.id.tv_birthday)
    TextView mTvBirthday;
    @BindView(R.id.tv_gander)
    TextView mTvGander;
    @BindView(R.id.et_countryOfCitizenship)
    EditText mEtCountryOfCitizenship;
    @BindView(R.id.et_address)
    EditText mEtAddress;
    @BindView(R.id.tv_initialLicenseDate)
    TextView mTvInitialLicenseDate;
    @BindView(R.id.tv_validityPeriod)
    TextView mTvValidityPeriod;
    @BindView(R.id.et_remarks)
    EditText mEtRemarks;
    @BindView(R.id.sb_submit)
    SuperButton mSbSubmit;
    @BindView(R.id.tv_updateToAlarmCount)
    TextView mTvUpdateToAlarmCount;
    @BindView(R.id.tv_hasUpdateToMibeTix)
    TextView mTvHasUpdateToMibeTix;


    /**
     * Handle from ButterKnife.bind in onCreateView; onDestroyView unbinds it, which nulls every
     * view field below.
     */
    private Unbinder unbinder;

    /**
     * Read from the arguments; collectMessage writes the edited JSON, reminder count and image
     * list back into this same object rather than a copy.
     */
    private PersonalMessage personalMessage;

    /**
     * ADD when the message id is 0, otherwise EDIT; it decides the title prefix and the default
     * reminder, and it is passed to persistMessage.
     */
    private EditMode mode;

    /**
     * Parsed from the message JSON in fillForm, or a new instance when parsing yields null;
     * collectMessage refills it from the views.
     */
    private DriverLicense driverLicense;

    /**
     * Backs the image list; its data is what collectMessage stores and what the empty-name check
     * counts.
     */
    private YjPersonalResourceAdapter imageAdapter;
    /**
     * Footer button that opens the multi-image chooser; updateFooter is re-applied with it after
     * every add or remove.
     */
    private ImageView addImageView;
    /**
     * Created in onActivityCreated before fillForm and shared by the OCR progress and the save
     * feedback, so both need it to exist first.
     */
    private TipDialog loadingDialog;

    /**
     * The message goes in as a Serializable under the "personalMessage" key, which
     * onActivityCreated reads back; the fragment needs this argument to start.
     */
    public static YjBasePersonalFragment newInstance(PersonalMessage personalMessage) {
        YjDriverLicenseFragment fragment = new YjDriverLicenseFragment();
        Bundle args = new Bundle();
        args.putSerializable("personalMessage", personalMessage);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs once from onActivityCreated after mode is set and the views are bound; the title is the
     * classification title with the add or edit prefix chosen by mode.
     */
    private void fillForm() {
        driverLicense = GsonUtil.fromJsonClass(personalMessage.getMessageJson(), DriverLicense.class);
        if (driverLicense == null) {
            driverLicense = new DriverLicense();
        }
        String title = personalMessage.getPersonalClassification().getTitle();
        mTvTitle.setText(String.format(mode == EditMode.ADD ? "添加%s" : "编辑%s", title));

        mEtName.setText(driverLicense.getName());
        mEtQuasiDrivingModel.setText(driverLicense.getQuasiDrivingModel());
        mEtCertificateNumber.setText(driverLicense.getCertificateNumber());
        mEtFileNumber.setText(driverLicense.getFileNumber());
        mTvBirthday.setText(driverLicense.getBirthday());
        mTvGander.setText(driverLicense.getGander());
        mEtCountryOfCitizenship.setText(driverLicense.getCountryOfCitizenship());
        mEtAddress.setText(driverLicense.getAddress());
        mTvInitialLicenseDate.setText(driverLicense.getInitialLicenseDate());
        mTvValidityPeriod.setText(driverLicense.getValidityPeriod());
        mEtRemarks.setText(driverLicense.getRemarks());

        // A new record starts with a 90-day reminder, so the toggle below starts selected; in EDIT
        // the stored count is kept.
        if (mode == EditMode.ADD) {
            //默认提前90天提醒
            personalMessage.setEarlyReminderCount(90);
        }
        int updateToAlarmCount = personalMessage.getEarlyReminderCount();
        mTvUpdateToAlarmCount.setText(String.format("提前%d天提醒", 90));
        // Any positive count marks the toggle selected, so an edited record saved with 0 opens
        // unselected.
        mTvUpdateToAlarmCount.setSelected(updateToAlarmCount > 0);

        // Always hidden here; collectMessage also forces the matching flag on the message to 0.
        mTvHasUpdateToMibeTix.setVisibility(View.GONE);
        setupImageRecycler();
    }


    /**
     * The adapter starts from the message's existing resources; a click on an item's child view
     * removes that item, and a click on the footer opens the chooser.
     */
    private void setupImageRecycler() {
        addImageView = new ImageView(getContext());
        addImageView.setImageResource(R.drawable.ic_choose_image);
        imageAdapter = PersonalDialogs.createResourceAdapter(getActivity(), mImageRecyclerView, personalMessage.getPersonalResources());
        imageAdapter.setOnItemChildClickListener(this::removeImageAt);
        addImageView.setOnClickListener(this::onAddImageClick);
        PersonalDialogs.updateFooter(imageAdapter, addImageView);
    }

    /**
     * Removes the clicked position and re-runs updateFooter, because the footer is refreshed after
     * every change to the list.
     */
    private void removeImageAt(BaseQuickAdapter adapter, View view, int position) {
        imageAdapter.remove(position);
        PersonalDialogs.updateFooter(imageAdapter, addImageView);
    }

    private void onAddImageClick(View view) {
        //多图片选择
        PersonalDialogs.openMultiImageChooser(getActivity());
    }

    /**
     * Each chosen item that is an existing image file is compressed at level 3 into a new .jpg
     * path on the IO scheduler, and the result is delivered on the main thread. Every item has its
     * own subscription, so a failed compression skips only that image. Files that are missing or
     * are not images are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlbumMultiChooseCallBack(PagedList pagedList) {
        for (AlbumItem albumItem : pagedList.getItems()) {
            File file = albumItem.getFile();
            if (file != null && file.exists()) {
                if (FileUtils.isImage(file.getAbsolutePath())) {
                    String filename = FileUtils.createResourcePath(".jpg");
                    ImageCompressor2.with(App.getInstance())
                            .load(file)
                            .setTargetFile(new File(filename)) // 设置压缩后文件存储位置
                            .setLevel(3)
                            .asObservable()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .onErrorResumeNext(YjDriverLicenseFragment::emptyOnError)
                            .subscribe(newFile -> onImageCopied(pagedList, newFile));
                }
            }
        }
    }

    /**
     * Returns early once the view is gone, because the adapter and the unbound views can no longer
     * be used. Only events with request code 1851 whose output file exists add a resource, built
     * from the file name with -1 as its second argument, and each such image also starts OCR.
     */
    private void onImageCopied(PagedList pagedList, File newFile){
        if (getView() == null) {
            return;
        }
        if (pagedList.getRequestCode() == 1851 && newFile.exists()) {
            PersonalResource personalResource = PersonalResource.fromFilenameInDetail(newFile.getName(), -1);
            imageAdapter.addData(personalResource);
            PersonalDialogs.updateFooter(imageAdapter, addImageView);
            //驾驶证识别
            recognizeDrivingLicense(newFile);
        }
    }

    /**
     * Used by onErrorResumeNext: shows a toast and completes empty, so the subscriber never
     * receives a file for that image.
     */
    private static <T> Observable<T> emptyOnError(Throwable throwable) {
        Toast.makeText(App.getInstance(), "图片压缩失败", Toast.LENGTH_SHORT).show();
        return Observable.empty();
    }

    /**
     * Callback for the date picker; this and the three setters below only write the picked text
     * into a view, and collectMessage reads it back from there.
     */
    private void setBirthday(String birthday) {
        mTvBirthday.setText(birthday);
    }

    private void setGander(String gander) {
        mTvGander.setText(gander);
    }

    private void setInitialLicenseDate(String initialLicenseDate) {
        mTvInitialLicenseDate.setText(initialLicenseDate);
    }

    private void setValidityPeriod(String validityPeriod) {
        mTvValidityPeriod.setText(validityPeriod);
    }

    /**
     * Shows the loading dialog, then sends the image file to the OCR SDK's driving-licence
     * recognition; the fields are filled only from the listener callbacks.
     */
    private void recognizeDrivingLicense(File imageFile){
        final OCR instance = OCR.getInstance(getContext().getApplicationContext());
        loadingDialog.setMessage("识别中...");
        loadingDialog.setType(1);
        loadingDialog.show();
        OcrRequestParams params = new OcrRequestParams();
        params.setImageFile(imageFile);
        instance.recognizeDrivingLicense(params, new OnResultListener<OcrResponseResult>() {
            @Override
            public void onResult(OcrResponseResult ocrResponseResult) {
                // The result can arrive after onDestroyView has nulled the view fields, so in that
                // case only the dialog is dismissed.
                if (getView() == null) {
                    loadingDialog.dismiss();
                    return;
                }
                try {
                    JSONObject jsonRes = new JSONObject(ocrResponseResult.getJsonRes());
                    // words_result holds one object per licence label, each with its text under
                    // "words"; fields are read one by one, and a missing or empty field leaves the
                    // current text in place.
                    JSONObject jsonObject = jsonRes.optJSONObject("words_result");
                    //姓名
                    JSONObject name = jsonObject.optJSONObject("姓名");
                    // The name is required: without it the result is handed to onError and no
                    // other field is filled, because of the return.
                    if (name != null && !TextUtils.isEmpty(name.optString("words"))) {
                        mEtName.setText(name.optString("words"));
                    }else {
                        onError(new OCRError("姓名为空"));
                        return;
                    }
                    //准驾车型
                    JSONObject 准驾车型 = jsonObject.optJSONObject("准驾车型");
                    if (准驾车型 != null && !TextUtils.isEmpty(准驾车型.optString("words"))) {
                        mEtQuasiDrivingModel.setText(准驾车型.optString("words"));
                    }
                    //证号
                    JSONObject 证号 = jsonObject.optJSONObject("证号");
                    if (证号 != null && !TextUtils.isEmpty(证号.optString("words"))) {
                        mEtCertificateNumber.setText(证号.optString("words"));
                    }
                    //档案编号
                    JSONObject 档案编号 = jsonObject.optJSONObject("档案编号");
                    if (档案编号 != null && !TextUtils.isEmpty(档案编号.optString("words"))) {
                        mEtFileNumber.setText(档案编号.optString("words"));
                    }
                    //出生日期
                    JSONObject 出生日期 = jsonObject.optJSONObject("出生日期");
                    if (出生日期 != null && !TextUtils.isEmpty(出生日期.optString("words"))) {
                        // OCR dates come as yyyyMMdd and are reformatted with the app's date
                        // format resource; for example 19900105 is parsed as 5 January 1990.
                        String birthday = DateUtils3.formatDateRes(R.string.yyyy_month_day_en_format,DateUtils3.parseDate("yyyyMMdd", 出生日期.optString("words")));
                        mTvBirthday.setText(birthday);
                    }
                    //性别
                    JSONObject 性别 = jsonObject.optJSONObject("性别");
                    if (性别 != null && !TextUtils.isEmpty(性别.optString("words"))) {
                        mTvGander.setText(性别.optString("words"));
                    }
                    //国籍
                    JSONObject 国籍 = jsonObject.optJSONObject("国籍");
                    if (国籍 != null && !TextUtils.isEmpty(国籍.optString("words"))) {
                        mEtCountryOfCitizenship.setText(国籍.optString("words"));
                    }
                    //住址
                    JSONObject 住址 = jsonObject.optJSONObject("住址");
                    if (住址 != null && !TextUtils.isEmpty(住址.optString("words"))) {
                        mEtAddress.setText(住址.optString("words"));
                    }
                    //初次领证日期
                    JSONObject 初次领证日期 = jsonObject.optJSONObject("初次领证日期");
                    if (初次领证日期 != null && !TextUtils.isEmpty(初次领证日期.optString("words"))) {
                        String initialLicenseDate = DateUtils3.formatDateRes(R.string.yyyy_month_day_en_format,DateUtils3.parseDate("yyyyMMdd", 初次领证日期.optString("words")));
                        mTvInitialLicenseDate.setText(initialLicenseDate);
                    }
                    //有效期限
                    JSONObject 有效期限 = jsonObject.optJSONObject("有效期限");
                    JSONObject 至 = jsonObject.optJSONObject("至");
                    // First case: a start value under the validity key and an end value under the
                    // "to" key, both yyyyMMdd, are joined with the "to" character.
                    if (有效期限 != null && !TextUtils.isEmpty(有效期限.optString("words"))
                            &&  至 != null && !TextUtils.isEmpty(至.optString("words"))) {
                        String startDate = DateUtils3.formatDateRes(R.string.yyyy_month_day_en_format,DateUtils3.parseDate("yyyyMMdd",有效期限.optString("words")));
                        String endDate = DateUtils3.formatDateRes(R.string.yyyy_month_day_en_format,DateUtils3.parseDate("yyyyMMdd",至.optString("words")));
                        String validityPeriod = startDate + "至" + endDate;
                        mTvValidityPeriod.setText(validityPeriod);
                    }else {
                        //有效起始日期
                        JSONObject 有效起始日期 = jsonObject.optJSONObject("有效起始日期");
                        JSONObject 有效期限1 = jsonObject.optJSONObject("有效期限");
                        // Second case: a start-date key plus a validity key holding a count of
                        // years. For example, start 20150301 and a value of 6年 give an end date of
                        // 1 March 2021 through Calendar.add.
                        if (有效起始日期 != null && !TextUtils.isEmpty(有效起始日期.optString("words"))
                                &&  有效期限1 != null && !TextUtils.isEmpty(有效期限1.optString("words"))) {
                            long startTime = DateUtils3.parseMillis("yyyyMMdd",有效起始日期.optString("words"));
                            String startDate = DateUtils3.formatDateRes(R.string.yyyy_month_day_en_format,startTime);
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTimeInMillis(startTime);
                            String yxqx = 有效期限1.optString("words");
                            // The year character is stripped so that only the number remains for
                            // Integer.valueOf.
                            if (yxqx.contains("年")){
                                yxqx = yxqx.replace("年","");
                            }
                            // A value that is still not numeric throws NumberFormatException,
                            // which is caught below; the period field then stays unchanged and the
                            // dialog is still dismissed.
                            calendar.add(Calendar.YEAR, Integer.valueOf(yxqx));
                            String endDate = DateUtils3.formatDateRes(R.string.yyyy_month_day_en_format,calendar.getTimeInMillis());
                            String validityPeriod = startDate + "至" + endDate;
                            mTvValidityPeriod.setText(validityPeriod);
                        }
                    }
                }catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
                loadingDialog.dismiss();
            }

            @Override
            public void onError(OCRError ocrError) {
                Timber.e(ocrError);
                loadingDialog.dismiss();
                App.getInstance().initOcr();
                ToastUtils.showLong("识别失败,请稍后重试");
            }
        });
    }

    /**
     * Runs after onCreateView, so the views are bound when fillForm uses them. The dialog is
     * created before fillForm because both OCR and save rely on it. A message id of 0 means a new
     * record.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle arguments = getArguments();

        // 请求弹窗
        loadingDialog = new TipDialog(getContext());
        loadingDialog.setCanceledOnTouchOutside(false);

        personalMessage = (PersonalMessage) arguments.getSerializable("personalMessage");
        mode = personalMessage.getId() == 0 ? EditMode.ADD : EditMode.EDIT;
        fillForm();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent and bound at once, which sets every annotated field and click
        // handler.
        View contentView = inflater.inflate(R.layout.fragment_yj_driverlicense, null, false);
        unbinder = ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, every view field is null, which is why the async callbacks check getView
        // first.
        unbinder.unbind();
    }

    /**
     * Dates, gender and validity open pickers whose results go through the setters above; the
     * reminder view only flips its selected state, which collectMessage turns into 90 or 0 days.
     */
    @OnClick({R.id.iv_back, R.id.tv_birthday, R.id.tv_gander, R.id.tv_initialLicenseDate, R.id.tv_validityPeriod,R.id.sb_submit,R.id.tv_updateToAlarmCount})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                getActivity().onBackPressed();
                break;
            case R.id.tv_birthday:
                PersonalDialogs.chooseDate(getActivity(), this::setBirthday);
                break;
            case R.id.tv_gander:
                PersonalDialogs.chooseGender(getActivity(),this::setGander);
                break;
            case R.id.tv_initialLicenseDate:
                PersonalDialogs.chooseDate(getActivity(), this::setInitialLicenseDate);
                break;
            case R.id.tv_validityPeriod:
                PersonalDialogs.chooseValidDate(getChildFragmentManager(),this::setValidityPeriod);
                break;
            case R.id.sb_submit:
                save();
                break;
            case R.id.tv_updateToAlarmCount:
                view.setSelected(!view.isSelected());
                break;
            default:
                break;
        }
    }

    /**
     * Collects and validates, persists in the current mode, then shows success; any exception,
     * including the validation one from collectMessage, is shown as a save error instead.
     */
    @Override
    public void save() {
        try {
            collectMessage();
            PersonalDialogs.persistMessage(mode, personalMessage, callback);
            PersonalDialogs.showSaveSuccess(loadingDialog, getActivity());
        } catch (Exception e) {
            PersonalDialogs.showSaveError(loadingDialog, e);
        }
    }

    @Override
    public PersonalMessage collectMessage() throws Exception{
        String name = mEtName.getText().toString().trim();
        if (TextUtils.isEmpty(name) && imageAdapter.getData().size() == 0) {
            throw new Exception("请输入姓名 或 至少输入一张图片");
        }

        driverLicense.setName(name);
        driverLicense.setQuasiDrivingModel(mEtQuasiDrivingModel.getText().toString().trim());
        driverLicense.setCertificateNumber(mEtCertificateNumber.getText().toString().trim());
        driverLicense.setFileNumber(mEtFileNumber.getText().toString().trim());
        driverLicense.setBirthday(mTvBirthday.getText().toString().trim());
        driverLicense.setGander(mTvGander.getText().toString().trim());
        driverLicense.setCountryOfCitizenship(mEtCountryOfCitizenship.getText().toString().trim());
        driverLicense.setAddress(mEtAddress.getText().toString().trim());
        driverLicense.setInitialLicenseDate(mTvInitialLicenseDate.getText().toString().trim());
        driverLicense.setValidityPeriod(mTvValidityPeriod.getText().toString().trim());
        driverLicense.setRemarks(mEtRemarks.getText().toString().trim());

        // 更新提醒信息
        int updateToAlarmCount = mTvUpdateToAlarmCount.isSelected() ? 90 : 0;
        personalMessage.setEarlyReminderCount(updateToAlarmCount);
        personalMessage.setHasUpdateToMibeTix(0);

        personalMessage.setMessageJson(GsonUtil.toJson2(driverLicense));
        personalMessage.setPersonalResources(imageAdapter.getData());
        return personalMessage;
    }
}
