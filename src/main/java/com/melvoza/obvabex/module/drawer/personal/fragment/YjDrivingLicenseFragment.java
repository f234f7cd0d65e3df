/*
 * Shows a form for adding or editing a vehicle licence record held in a PersonalMessage.
 * onActivityCreated reads the message from the fragment arguments and picks add or edit mode from
 * its id. fillForm then turns the message JSON into a DrivingLicense and copies each field into
 * the bound views. Tapping a photo stores the side in photoSide and opens an image chooser. Chosen
 * images arrive on an EventBus callback, are compressed off the main thread, shown as thumbnails
 * and sent to OCR, whose recognised text overwrites the matching form fields. save calls
 * collectMessage, which checks the plate, writes every field back into the same DrivingLicense and
 * message, and passes the result to PersonalDialogs.
 */
package com.melvoza.obvabex.module.drawer.personal.fragment;

import app.personal.util.PersonalDialogs;
import app.personal.util.ResourceList;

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
import com.melvoza.obvabex.module.drawer.personal.model.DrivingLicense;
import com.melvoza.obvabex.module.drawer.personal.model.EditMode;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalResource;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.sdk.model.OcrResponseResult;

import app.paging.PagedList;
import model.AlbumItem;
import compress.ImageCompressor2;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Form screen for one record; the views below are bound by ButterKnife in onCreateView and
 * released in onDestroyView, so they are only usable while the view exists.
 */
public class YjDrivingLicenseFragment extends YjBasePersonalFragment {
    /**
     * Binding created in onCreateView and released in onDestroyView; after that the bound view
     * fields no longer point at live views.
     */
    private Unbinder unbinder;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_right)
    TextView mTvRight;
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.et_numberPlate)
    EditText mEtNumberPlate;
    @BindView(R.id.et_vehicleIdentificationCode)
    EditText mEtVehicleIdentificationCode;
    @BindView(R.id.et_engineNumber)
    EditText mEtEngineNumber;
    @BindView(R.id.tv_validityPeriod)
    TextView mTvValidityPeriod;
    @BindView(R.id.et_vehicleType)
    EditText mEtVehicleType;
    @BindView(R.id.et_brand)
    EditText mEtBrand;
    @BindView(R.id.et_fuel)
    EditText mEtFuel;
    @BindView(R.id.et_owner)
    EditText mEtOwner;
    @BindView(R.id.et_address)
    EditText mEtAddress;
    @BindView(R.id.et_natureOfUse)
    EditText mEtNatureOfUse;
    @BindView(R.id.et_fileNumber)
    EditText mEtFileNumber;
    @BindView(R.id.et_numberOfPersonsApproved)
    EditText mEtNumberOfPersonsApproved;
    @BindView(R.id.et_totalMass)
    EditText mEtTotalMass;
    @BindView(R.id.et_curbQuality)
    EditText mEtCurbQuality;
    @BindView(R.id.et_approvedLoad)
    EditText mEtApprovedLoad;
    @BindView(R.id.et_size)
    EditText mEtSize;
    @BindView(R.id.tv_registrationDate)
    TextView mTvRegistrationDate;
    @BindView(R.id.tv_dateOfIssue)
    TextView mTvDateOfIssue;
    @BindView(R.id.et_quasiTractionTotalMass)
    EditText mEtQuasiTractionTotalMass;
    @BindView(R.id.et_testRecord)
    EditText mEtTestRecord;
    @BindView(R.id.et_remarks)
    EditText mEtRemarks;
    /**
     * Its selected state is the reminder switch: collectMessage stores 60 when it is selected and
     * 0 when it is not.
     */
    @BindView(R.id.tv_updateToAlarmCount)
    TextView mTvUpdateToAlarmCount;
    /**
     * Hidden by fillForm, and collectMessage always writes 0 for the matching message flag, so
     * nothing on screen changes this value.
     */
    @BindView(R.id.tv_hasUpdateToMibeTix)
    TextView mTvHasUpdateToMibeTix;
    @BindView(R.id.sb_submit)
    SuperButton mSbSubmit;
    @BindView(R.id.iv_front_photo)
    ImageView mIvFrontPhoto;
    @BindView(R.id.iv_back_photo)
    ImageView mIvBackPhoto;


    /**
     * Created in onActivityCreated and shared by the OCR progress display and the save success or
     * error display.
     */
    private TipDialog tipDialog;
    /**
     * Set by onViewClicked just before the chooser opens: -1 for the front photo, -2 for the back.
     * handleCompressedPhoto reads it when a compressed file arrives, so the side is whichever
     * photo was tapped last. The same two numbers mark the photo resources in fillForm.
     */
    private int photoSide;
    /**
     * Built once in fillForm and changed in place by collectMessage, so fields not shown on the
     * form keep the values read from the JSON.
     */
    private DrivingLicense drivingLicense;
    private PersonalMessage personalMessage;
    /**
     * Chosen in onActivityCreated before fillForm runs; fillForm uses it for the title and the
     * default reminder.
     */
    private EditMode editMode;
    /**
     * Either found in the stored resources (detail id -1) or made from a newly compressed photo.
     * It can stay null, and collectMessage adds it to the resource list either way;
     * backPhotoResource follows the same rules with id -2.
     */
    private PersonalResource frontPhotoResource;
    private PersonalResource backPhotoResource;

    // 加载缩略图
    private void showPhotos() {
        // Refreshes both thumbnails from the current resource fields; either field may still be
        // null here.
        PersonalDialogs.loadResourceThumb(mIvFrontPhoto, frontPhotoResource);
        PersonalDialogs.loadResourceThumb(mIvBackPhoto, backPhotoResource);
    }

    private void fillForm() {
        // If the stored JSON yields no object, a new empty DrivingLicense takes its place. This
        // covers a new record and means every getter below has an object to read from.
        drivingLicense = GsonUtil.fromJsonClass(personalMessage.getMessageJson(), DrivingLicense.class);
        if (drivingLicense == null) {
            drivingLicense = new DrivingLicense();
        }

        // 根据personalMessageClassification的信息设置标题
        String title = personalMessage.getPersonalClassification().getTitle();
        // For a classification title X, add mode shows "添加X" and edit mode shows "编辑X".
        mTvTitle.setText(String.format(editMode == EditMode.ADD ? "添加%s" : "编辑%s", title));

        // 填充表单
        mEtNumberPlate.setText(drivingLicense.getNumberPlate());
        mEtVehicleIdentificationCode.setText(drivingLicense.getVehicleIdentificationCode());
        mEtEngineNumber.setText(drivingLicense.getEngineNumber());
        mTvValidityPeriod.setText(drivingLicense.getValidityPeriod());
        mEtVehicleType.setText(drivingLicense.getVehicleType());
        mEtBrand.setText(drivingLicense.getBrand());
        mEtFuel.setText(drivingLicense.getFuel());
        mEtOwner.setText(drivingLicense.getOwner());
        mEtAddress.setText(drivingLicense.getAddress());
        mEtNatureOfUse.setText(drivingLicense.getNatureOfUse());
        mEtFileNumber.setText(drivingLicense.getFileNumber());
        mEtNumberOfPersonsApproved.setText(drivingLicense.getNumberOfPersonsApproved());
        mEtTotalMass.setText(drivingLicense.getTotalMass());
        mEtCurbQuality.setText(drivingLicense.getCurbQuality());
        mEtApprovedLoad.setText(drivingLicense.getApprovedLoad());
        mEtSize.setText(drivingLicense.getSize());
        mTvRegistrationDate.setText(drivingLicense.getRegistrationDate());
        mTvDateOfIssue.setText(drivingLicense.getDateOfIssue());
        mEtQuasiTractionTotalMass.setText(drivingLicense.getQuasiTractionTotalMass());
        mEtTestRecord.setText(drivingLicense.getTestRecord());
        mEtRemarks.setText(drivingLicense.getRemarks());

        // 填充外围的按钮信息
        if (editMode == EditMode.ADD) {
            // A new record starts with a 60-day reminder, so the switch below starts selected. An
            // existing record keeps its stored count.
            personalMessage.setEarlyReminderCount(60);
        }
        // The label always shows 60 whatever count is stored; only the selected state reflects the
        // stored count, and any count above 0 counts as on.
        mTvUpdateToAlarmCount.setText(String.format("提前%d天提醒", 60));
        mTvUpdateToAlarmCount.setSelected(personalMessage.getEarlyReminderCount() > 0);
        mTvHasUpdateToMibeTix.setVisibility(View.GONE);

        // 设置照片列表
        for (PersonalResource resource : personalMessage.getPersonalResources()) {
            // Matches the photoSide values: -1 is the front photo and -2 the back. If several
            // resources share an id, the last one in the list wins, and resources with other ids
            // are ignored.
            if (resource.getPersonalChildDetailId() == -1) {
                frontPhotoResource = resource;
            } else if (resource.getPersonalChildDetailId() == -2) {
                backPhotoResource = resource;
            }
        }
        // Thumbnails are drawn after the loop, once both resource fields have been found.
        showPhotos();
    }

    /**
     * Turns a compression failure into an empty stream, so that image produces no callback, only a
     * toast, while the other selected images carry on.
     */
    private static <T> Observable<T> emptyOnError(Throwable t) {
        // Uses the application instance as the context, so the toast does not need the fragment to
        // be attached.
        Toast.makeText(App.getInstance(), "图片压缩失败", Toast.LENGTH_SHORT).show();
        return Observable.empty();
    }

    /**
     * Runs on the main thread for each compressed image. It replaces the photo resource for the
     * current side and then starts OCR on that file.
     */
    private void handleCompressedPhoto(PagedList albumMultiChooseCallBack, File file) {
        // The view may be gone by the time compression finishes, and the bound views would no
        // longer be live, so the result is dropped.
        if (getView() == null) {
            return;
        }
        // Acts only when the event's total equals 1851 and the compressed file exists; otherwise
        // the file is silently ignored.
        if (albumMultiChooseCallBack.getTotal() == 1851 && file.exists()) {
            // -1 selects the front; any other value, including the initial 0 before any photo tap,
            // goes to the back branch.
            if (photoSide == -1) {
                // 显示本地照片
                //前端窗口
                frontPhotoResource = PersonalResource.fromFilenameInDetail(file.getName(), photoSide);
                // The new resource is made from the compressed file's name, with photoSide as its
                // detail id, so fillForm can match it to a side next time.
                PersonalDialogs.loadResourceThumb(mIvFrontPhoto, frontPhotoResource);

                // Each compressed image triggers its own recognition; with several images, the
                // later results overwrite the earlier ones field by field.
                recognizeLicense(file, "front");
            } else {
                //背面窗口
                backPhotoResource = PersonalResource.fromFilenameInDetail(file.getName(), photoSide);
                PersonalDialogs.loadResourceThumb(mIvBackPhoto, backPhotoResource);

                recognizeLicense(file, "back");
            }
        }
    }

    /**
     * Callback for the date chooser; the text is stored exactly as shown, and collectMessage reads
     * it back unchanged.
     */
    private void setValidityPeriod(String dateTime) {
        mTvValidityPeriod.setText(dateTime);
    }

    private void setRegistrationDate(String dateTime) {
        mTvRegistrationDate.setText(dateTime);
    }

    private void setDateOfIssue(String dateTime) {
        mTvDateOfIssue.setText(dateTime);
    }

    /**
     * Puts the message under the key "personalMessage", the same key onActivityCreated reads, so
     * the record also survives when the fragment is recreated from its arguments.
     */
    public static YjBasePersonalFragment newInstance(PersonalMessage personalMessage) {
        YjDrivingLicenseFragment personalDocumentFragment = new YjDrivingLicenseFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("personalMessage", personalMessage);
        personalDocumentFragment.setArguments(bundle);

        return personalDocumentFragment;
    }

    /**
     * 识别行驶证
     */
    private void recognizeLicense(File file, final String vehicleLicenseSide) {
        // The dialog is shown before the request and closed on every result path: view gone, after
        // parsing, and on error.
        tipDialog.setMessage("识别中...");
        tipDialog.setType(1);
        tipDialog.show();
        OcrRequestParams param = new OcrRequestParams();
        param.setImageFile(file);
        // "front" or "back" chooses which face of the licence is recognised, and the keys parsed
        // in onResult differ to match.
        param.putParam("vehicle_license_side", vehicleLicenseSide);
        // Needs the fragment to be attached, because getActivity() supplies the context. It is
        // reached only after handleCompressedPhoto has checked that the view exists.
        OCR.getInstance(getActivity().getApplicationContext()).recognizeVehicleLicense(param,
                new OnResultListener<OcrResponseResult>() {
                    @Override
                    public void onResult(OcrResponseResult result) {
                        // The view was destroyed while recognition ran, so only the dialog is
                        // closed and no field is touched.
                        if (getView() == null) {
                            tipDialog.dismiss();
                            return;
                        }
                        try {
                            JSONObject object = new JSONObject(result.getJsonRes());
                            JSONObject wordResult = object.optJSONObject("words_result");

                            // Every field below follows one pattern: look up the key, read its
                            // "words" string, and overwrite the field only if that string is
                            // non-empty. Fields OCR does not return keep what the user typed.
                            if(vehicleLicenseSide.equals("front")){
                                JSONObject model = wordResult.optJSONObject("品牌型号");
                                if (model != null && !TextUtils.isEmpty(model.optString("words"))) {
                                    //设置新
                                    mEtBrand.setText(model.optString("words"));
                                }
                                JSONObject number = wordResult.optJSONObject("号牌号码");
                                if (number != null && !TextUtils.isEmpty(number.optString("words"))) {
                                    //设置新
                                    mEtNumberPlate.setText(number.optString("words"));
                                }
                                JSONObject engineNum = wordResult.optJSONObject("发动机号码");
                                if (engineNum != null && !TextUtils.isEmpty(engineNum.optString("words"))) {
                                    mEtEngineNumber.setText(engineNum.optString("words"));
                                }
                                JSONObject carType = wordResult.optJSONObject("车辆类型");
                                if (carType != null && !TextUtils.isEmpty(carType.optString("words"))) {
                                    mEtVehicleType.setText(carType.optString("words"));
                                }
                                JSONObject model2 = wordResult.optJSONObject("品牌型号");
                                if (model2 != null && !TextUtils.isEmpty(model2.optString("words"))) {
                                    //设置新
                                    mEtBrand.setText(model2.optString("words"));
                                }
                                JSONObject person = wordResult.optJSONObject("所有人");
                                if (person != null && !TextUtils.isEmpty(person.optString("words"))) {
                                    //设置新
                                    mEtOwner.setText(person.optString("words"));
                                }
                                JSONObject address = wordResult.optJSONObject("住址");
                                if (address != null && !TextUtils.isEmpty(address.optString("words"))) {
                                    //设置新
                                    mEtAddress.setText(address.optString("words"));
                                }
                                JSONObject natureofuse = wordResult.optJSONObject("使用性质");
                                if (natureofuse != null && !TextUtils.isEmpty(natureofuse.optString("words"))) {
                                    //设置新
                                    mEtNatureOfUse.setText(natureofuse.optString("words"));
                                }
                                JSONObject nature = wordResult.optJSONObject("使用性质");
                                if (nature != null && !TextUtils.isEmpty(nature.optString("words"))) {
                                    //设置新
                                    mEtNatureOfUse.setText(nature.optString("words"));
                                }
                                JSONObject vin = wordResult.optJSONObject("车辆识别代号");
                                if (vin != null && !TextUtils.isEmpty(vin.optString("words"))) {
                                    //设置新
                                    mEtVehicleIdentificationCode.setText(vin.optString("words"));
                                }
                                // The date is parsed as yyyyMMdd and shown in the app's date
                                // format resource; for example, "20190315" becomes 15 March 2019
                                // in that format.
                                JSONObject registerDate = wordResult.optJSONObject("注册日期");
                                if (registerDate != null && !TextUtils.isEmpty(registerDate.optString("words"))) {
                                    //设置新
                                    mTvRegistrationDate.setText(DateUtils3.formatDateRes(R.string.yyyy_month_day_en_format, DateUtils3.parseDate("yyyyMMdd", registerDate.optString("words"))));
                                }
                                JSONObject issueDate = wordResult.optJSONObject("发证日期");
                                if (issueDate != null && !TextUtils.isEmpty(issueDate.optString("words"))) {
                                    //设置新
                                    mTvDateOfIssue.setText(DateUtils3.formatDateRes(R.string.yyyy_month_day_en_format, DateUtils3.parseDate("yyyyMMdd", issueDate.optString("words"))));
                                }
                            }else{
                                // Back-side fields; none of them are dates, so their words are
                                // copied in unchanged.
                                JSONObject curbQuality = wordResult.optJSONObject("整备质量");
                                if (curbQuality != null && !TextUtils.isEmpty(curbQuality.optString("words"))) {
                                    mEtCurbQuality.setText(curbQuality.optString("words"));
                                }
                                // The plate is read on both faces, so whichever recognition
                                // finishes last sets it.
                                JSONObject number = wordResult.optJSONObject("号牌号码");
                                if (number != null && !TextUtils.isEmpty(number.optString("words"))) {
                                    mEtNumberPlate.setText(number.optString("words"));
                                }
                                JSONObject tractionMass = wordResult.optJSONObject("准牵引总质量");
                                if (tractionMass != null && !TextUtils.isEmpty(tractionMass.optString("words"))) {
                                    mEtQuasiTractionTotalMass.setText(tractionMass.optString("words"));
                                }
                                JSONObject loaderCount = wordResult.optJSONObject("核定载人数");
                                if (loaderCount != null && !TextUtils.isEmpty(loaderCount.optString("words"))) {
                                    mEtNumberOfPersonsApproved.setText(loaderCount.optString("words"));
                                }
                                JSONObject chicun = wordResult.optJSONObject("外廓尺寸");
                                if (chicun != null && !TextUtils.isEmpty(chicun.optString("words"))) {
                                    mEtSize.setText(chicun.optString("words"));
                                }
                                JSONObject gross = wordResult.optJSONObject("总质量");
                                if (gross != null && !TextUtils.isEmpty(gross.optString("words"))) {
                                    mEtTotalMass.setText(gross.optString("words"));
                                }
                                JSONObject documentNumber = wordResult.optJSONObject("档案编号");
                                if (documentNumber != null && !TextUtils.isEmpty(documentNumber.optString("words"))) {
                                    mEtFileNumber.setText(documentNumber.optString("words"));
                                }
                                JSONObject checkRecord = wordResult.optJSONObject("检验记录");
                                if (checkRecord != null && !TextUtils.isEmpty(checkRecord.optString("words"))) {
                                    mEtTestRecord.setText(checkRecord.optString("words"));
                                }
                                JSONObject older = wordResult.optJSONObject("燃油类型");
                                if (older != null && !TextUtils.isEmpty(older.optString("words"))) {
                                    mEtFuel.setText(older.optString("words"));
                                }
                                JSONObject zaizhong = wordResult.optJSONObject("核定载质量");
                                if (zaizhong != null && !TextUtils.isEmpty(zaizhong.optString("words"))) {
                                    mEtApprovedLoad.setText(zaizhong.optString("words"));
                                }
                                JSONObject remark = wordResult.optJSONObject("备注");
                                if (remark != null && !TextUtils.isEmpty(remark.optString("words"))) {
                                    mEtRemarks.setText(remark.optString("words"));
                                }
                            }
                        } catch (JSONException e) {
                            // Fields already set before the parse failure stay set, and the dialog
                            // is still closed below.
                            e.printStackTrace();
                        }

                        tipDialog.dismiss();

                    }

                    @Override
                    public void onError(OCRError error) {
                        // The error object is turned into JSON and logged under the recognition
                        // tag.
                        Timber.tag("文字识别").e(GsonUtil.toJson2(error));
                        ToastUtils.showLong("识别失败,请稍后重试");
                        // OCR initialisation is run again through App after every failure, and the
                        // dialog is closed last.
                        App.getInstance().initOcr();
                        tipDialog.dismiss();
                    }
                });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments come from newInstance.
        Bundle bundle = getArguments();
        // 初始化
        tipDialog = new TipDialog(getContext());
        tipDialog.setCanceledOnTouchOutside(false);

        // 获取personalMessage对象，id为0时为添加模式，否则为编辑模式。
        personalMessage = (PersonalMessage) bundle.getSerializable("personalMessage");
        // editMode must be set here, before fillForm reads it.
        editMode = personalMessage.getId() == 0 ? EditMode.ADD : EditMode.EDIT;

        // 填充表单
        fillForm();
    }

    /**
     * 相册多选回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlbumMultiChooseCallBack(PagedList albumMultiChooseCallBack) {
        // Runs on the main thread, as set by ThreadMode.MAIN. Each usable item starts its own
        // compression, so several images lead to several independent results.
        List<AlbumItem> items = albumMultiChooseCallBack.getItems();
        for (AlbumItem item : items) {
            File file = item.getFile();
            // Null entries, missing files and files FileUtils does not treat as images are skipped
            // without any message.
            if (file == null || !file.exists() || !FileUtils.isImage(file.getAbsolutePath())) {
                continue;
            }
            // Each image gets a new .jpg target path. Compression at level 3 runs on the io
            // scheduler and delivers the result on the main thread. A failure becomes an empty
            // stream through emptyOnError, so only that image is dropped.
            String targetPath = FileUtils.createResourcePath(".jpg");

            // 压缩
            ImageCompressor2.with(App.getInstance())
                    .load(file)
                    .setTargetFile(new File(targetPath))
                    .setLevel(3)
                    .asObservable()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorResumeNext(t -> emptyOnError(t))
                    .subscribe(file1 -> handleCompressedPhoto(albumMultiChooseCallBack, file1));


        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent and not attached; the fragment framework adds the returned view
        // itself.
        View view = inflater.inflate(R.layout.fragment_yj_drivinglicense, null, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind the bound fields are no longer live, which is why the async callbacks check
        // getView() first.
        unbinder.unbind();
    }

    @OnClick({R.id.iv_back, R.id.sb_submit, R.id.iv_back_photo, R.id.iv_front_photo, R.id.tv_registrationDate, R.id.tv_dateOfIssue, R.id.tv_validityPeriod, R.id.tv_updateToAlarmCount})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                getActivity().onBackPressed();
                break;
            case R.id.iv_back_photo:
                // The side is stored before the chooser opens, because the compressed result comes
                // back later and reads it then.
                photoSide = -2;
                PersonalDialogs.openMultiImageChooser(getActivity());
                break;
            case R.id.iv_front_photo:
                photoSide = -1;
                PersonalDialogs.openMultiImageChooser(getActivity());
                break;
            case R.id.sb_submit:
                save();
                break;
            case R.id.tv_registrationDate:
                PersonalDialogs.chooseDate(getActivity(), this::setRegistrationDate);
                break;
            case R.id.tv_dateOfIssue:
                PersonalDialogs.chooseDate(getActivity(), this::setDateOfIssue);
                break;
            case R.id.tv_updateToAlarmCount:
                // Only the selected state changes; collectMessage turns it into 60 or 0, and the
                // label text stays the same.
                view.setSelected(!view.isSelected());
                break;
            case R.id.tv_validityPeriod:
                PersonalDialogs.chooseDate(getActivity(), this::setValidityPeriod);
                break;
            default:
                break;
        }
    }

    @Override
    public void save() {
        try {
            PersonalMessage message = collectMessage();
            // Hands the collected message, the edit mode and the callback to the persistence
            // helper.
            PersonalDialogs.persistMessage(editMode, message, callback);

            // Success is shown as soon as persistMessage returns. Any exception from
            // collectMessage or persistMessage goes to showSaveError, for example the empty-plate
            // message.
            PersonalDialogs.showSaveSuccess(tipDialog, getActivity());
        } catch (Exception e) {
            PersonalDialogs.showSaveError(tipDialog, e);
        }
    }

    @Override
    public PersonalMessage collectMessage() throws Exception {
        // The plate is the only required field; input made only of spaces trims to empty and is
        // rejected.
        String numberPlate = mEtNumberPlate.getText().toString().trim();
        if (TextUtils.isEmpty(numberPlate)) {
            throw new Exception("请输入车牌号");
        }
        // 收集表单的所有信息
        drivingLicense.setNumberPlate(numberPlate);
        drivingLicense.setVehicleIdentificationCode(mEtVehicleIdentificationCode.getText().toString().trim());
        drivingLicense.setEngineNumber(mEtEngineNumber.getText().toString().trim());
        // The date fields are read as their displayed text, whether it came from the chooser, OCR
        // or the stored JSON.
        drivingLicense.setValidityPeriod(mTvValidityPeriod.getText().toString().trim());
        drivingLicense.setVehicleType(mEtVehicleType.getText().toString().trim());
        drivingLicense.setBrand(mEtBrand.getText().toString().trim());
        drivingLicense.setFuel(mEtFuel.getText().toString().trim());
        drivingLicense.setOwner(mEtOwner.getText().toString().trim());
        drivingLicense.setAddress(mEtAddress.getText().toString().trim());
        drivingLicense.setNatureOfUse(mEtNatureOfUse.getText().toString().trim());
        drivingLicense.setFileNumber(mEtFileNumber.getText().toString().trim());
        drivingLicense.setNumberOfPersonsApproved(mEtNumberOfPersonsApproved.getText().toString().trim());
        drivingLicense.setTotalMass(mEtTotalMass.getText().toString().trim());
        drivingLicense.setCurbQuality(mEtCurbQuality.getText().toString().trim());
        drivingLicense.setApprovedLoad(mEtApprovedLoad.getText().toString().trim());
        drivingLicense.setSize(mEtSize.getText().toString().trim());
        drivingLicense.setRegistrationDate(mTvRegistrationDate.getText().toString().trim());
        drivingLicense.setDateOfIssue(mTvDateOfIssue.getText().toString().trim());
        drivingLicense.setQuasiTractionTotalMass(mEtQuasiTractionTotalMass.getText().toString().trim());
        drivingLicense.setTestRecord(mEtTestRecord.getText().toString().trim());
        drivingLicense.setRemarks(mEtRemarks.getText().toString().trim());

        // personalMessage
        personalMessage.setEarlyReminderCount(mTvUpdateToAlarmCount.isSelected() ? 60 : 0);
        personalMessage.setHasUpdateToMibeTix(0);
        // Written back in the same JSON form that fillForm reads, so reopening the record restores
        // these values.
        personalMessage.setMessageJson(GsonUtil.toJson2(drivingLicense));

        // 设置personalResource
        ResourceList<PersonalResource> resourceList = new ResourceList<>();
        resourceList.add(frontPhotoResource);
        resourceList.add(backPhotoResource);
        personalMessage.setPersonalResources(resourceList);

        // Returns the same message object received in the arguments, changed in place rather than
        // copied.
        return personalMessage;
    }
}
