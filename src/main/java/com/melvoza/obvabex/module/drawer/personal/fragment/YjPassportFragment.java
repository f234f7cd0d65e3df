/*
 * Passport entry screen for one personal record. The record arrives as a serialized argument, its
 * JSON body is parsed into a passport model and shown in the form, and its images fill a grid
 * whose footer is an add button. An album selection arrives as an event on the main thread and is
 * compressed off the main thread; each accepted image is appended to the grid and sent for
 * passport OCR, whose results overwrite the matching form fields. On submit the form is read back
 * into the same passport model, serialized into the record with the reminder flag and image list,
 * and persisted. One shared dialog shows recognition progress and save outcomes.
 */
package com.melvoza.obvabex.module.drawer.personal.fragment;

import app.personal.util.PersonalDialogs;

import app.util.DateUtils3;
import app.util.GsonUtil;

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

import app.util2.ToastUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.allen.library.SuperButton;
import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.dialog.TipDialog;
import com.melvoza.obvabex.module.drawer.personal.adapter.YjPersonalResourceAdapter;
import com.melvoza.obvabex.module.drawer.personal.model.EditMode;
import com.melvoza.obvabex.module.drawer.personal.model.Passport;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalResource;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.sdk.model.OcrResponseResult;
import com.chad.library.adapter.base.BaseQuickAdapter;

import app.paging.PagedList;

import model.AlbumItem;

import compress.ImageCompressor2;

import java.io.File;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * @desc 护照
 */
public class YjPassportFragment extends YjBasePersonalFragment {

    /**
     * Record being edited, read from the arguments in onActivityCreated. Both fillForm and
     * collectMessage read and mutate it, and its id decides the mode.
     */
    private PersonalMessage personalMessage;
    /**
     * Parsed from the record's JSON in fillForm and never null afterwards. collectMessage writes
     * the trimmed form values back into this same object before serializing it.
     */
    private Passport passport;
    /**
     * ADD when the record's id is 0, otherwise EDIT. It chooses the title wording and whether
     * fillForm presets the reminder count.
     */
    private EditMode mode;
    /**
     * Returned by ButterKnife in onCreateView and released in onDestroyView.
     */
    private Unbinder unbinder;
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
    /**
     * Holds the record's images. Its data list is counted by the name-or-image check and becomes
     * the record's resources on save.
     */
    private YjPersonalResourceAdapter imageAdapter;
    /**
     * Built in code rather than bound. It is attached as the adapter footer and re-attached
     * through updateFooter after every add or remove.
     */
    private ImageView addImageButton;
    @BindView(R.id.et_names)
    EditText mEtNames;
    @BindView(R.id.et_passportNo)
    EditText mEtPassportNo;
    @BindView(R.id.et_type)
    EditText mEtType;
    @BindView(R.id.et_countryCode)
    EditText mEtCountryCode;
    @BindView(R.id.tv_sex)
    TextView mTvSex;
    @BindView(R.id.et_placeOfBirth)
    EditText mEtPlaceOfBirth;
    @BindView(R.id.tv_dateOfBirth)
    TextView mTvDateOfBirth;
    @BindView(R.id.et_placeOfIssue)
    EditText mEtPlaceOfIssue;
    @BindView(R.id.tv_dateOfIssue)
    TextView mTvDateOfIssue;
    @BindView(R.id.tv_dateOfExpiry)
    TextView mTvDateOfExpiry;
    @BindView(R.id.et_remarks)
    EditText mEtRemarks;
    @BindView(R.id.sb_submit)
    SuperButton mSbSubmit;
    @BindView(R.id.tv_updateToAlarmCount)
    TextView mTvUpdateToAlarmCount;
    @BindView(R.id.tv_hasUpdateToMibeTix)
    TextView mTvHasUpdateToMibeTix;

    /**
     * Created in onActivityCreated before fillForm, with outside-touch cancel turned off. It is
     * reused as the OCR progress dialog and for the save success or error.
     */
    private TipDialog tipDialog;

    /**
     * Must run after personalMessage is set, because the adapter is built on the record's resource
     * list.
     */
    private void setupImageList() {
        addImageButton = new ImageView(getContext());
        addImageButton.setImageResource(R.drawable.ic_choose_image);

        imageAdapter = PersonalDialogs.createResourceAdapter(getActivity(), mImageRecyclerView, personalMessage.getPersonalResources());
        // Any child click on an item removes that item, using the adapter position directly as the
        // index.
        imageAdapter.setOnItemChildClickListener(this::onImageRemoved);

        addImageButton.setOnClickListener(this::onAddImageClicked);
        PersonalDialogs.updateFooter(imageAdapter, addImageButton);
    }

    private void fillForm() {
        // If parsing yields null, an empty Passport is used instead, so the setters below and
        // collectMessage never see null.
        passport = GsonUtil.fromJsonClass(personalMessage.getMessageJson(), Passport.class);
        if (passport == null) {
            passport = new Passport();
        }
        String typeName = personalMessage.getPersonalClassification().getTitle();
        // The title is the classification title, prefixed by an add or edit word depending on
        // mode.
        mTvTitle.setText(String.format(mode == EditMode.ADD ? "添加%s" : "编辑%s", typeName));
        mEtNames.setText(passport.getNames());
        mEtPassportNo.setText(passport.getPassportNo());
        mEtType.setText(passport.getType());
        mEtCountryCode.setText(passport.getCountryCode());
        mTvSex.setText(passport.getSex());
        mEtPlaceOfBirth.setText(passport.getPlaceOfBirth());
        mTvDateOfBirth.setText(passport.getDateOfBirth());
        mEtPlaceOfIssue.setText(passport.getPlaceOfIssue());
        mTvDateOfIssue.setText(passport.getDateOfIssue());
        mTvDateOfExpiry.setText(passport.getDateOfExpiry());
        mEtRemarks.setText(passport.getRemarks());

        // The label always shows 180 days. In ADD mode the record is also preset to 180, so the
        // toggle starts selected. In EDIT mode the stored count decides: any value above 0 selects
        // it, and 0 leaves it off.
        int earlyReminderCount = 180;
        if (mode == EditMode.ADD) {
            personalMessage.setEarlyReminderCount(earlyReminderCount);
        }
        mTvUpdateToAlarmCount.setText(String.format("提前%d天提醒", earlyReminderCount));
        mTvUpdateToAlarmCount.setSelected(personalMessage.getEarlyReminderCount() > 0);

        // The sync status label is hidden in both modes, and collectMessage always stores 0 for
        // it.
        mTvHasUpdateToMibeTix.setVisibility(View.GONE);

        setupImageList();
    }

    /**
     * Removes the tapped image and refreshes the footer so the add button stays after the last
     * item.
     */
    private void onImageRemoved(BaseQuickAdapter adapter, View view, int pos) {
        imageAdapter.remove(pos);
        PersonalDialogs.updateFooter(imageAdapter, addImageButton);
    }

    /**
     * Only opens the chooser. The picked files come back through onAlbumMultiChooseCallBack.
     */
    private void onAddImageClicked(View view) {
        PersonalDialogs.openMultiImageChooser(getActivity());
    }

    /**
     * Turns any compression error into an empty stream. A failed image is then skipped with a
     * toast: no onError reaches the subscriber and no item is added.
     */
    private static <T> Observable<T> emptyOnError(Throwable e) {
        Toast.makeText(App.getInstance(), "图片压缩失败", Toast.LENGTH_SHORT).show();
        return Observable.empty();
    }

    /**
     * Runs on the main thread once for each successfully compressed image. It returns early if the
     * view is gone, since the grid belongs to a destroyed view.
     */
    private void onImageCompressed(PagedList event, File file) {
        if (getView() == null) {
            return;
        }
        // An image is accepted only when the event's total is exactly 1851 and the compressed file
        // exists. Images from any other event are compressed but then dropped: nothing is added
        // and no OCR runs.
        if (event.getTotal() == 1851 && file.exists()) {
            // to passport ocr support
            imageAdapter.addData(PersonalResource.fromFilenameInDetail(file.getName(), -1));
            PersonalDialogs.updateFooter(imageAdapter, addImageButton);

            // Each accepted image starts its own recognition. Picking several images runs several
            // OCR calls, and their non-empty results overwrite each other's fields in the order
            // they arrive.
            recognizePassport2(file);
        }
    }

    private void setSex(String sex) {
        mTvSex.setText(sex);
    }

    /**
     * The argument key must match the one read in onActivityCreated, and the record must be
     * Serializable to go into the Bundle.
     */
    public static YjBasePersonalFragment newInstance(PersonalMessage personalMessage) {
        YjPassportFragment personalIdCardFragment = new YjPassportFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("personalMessage", personalMessage);
        personalIdCardFragment.setArguments(bundle);
        return personalIdCardFragment;
    }

    /**
     * Shows the dialog as a progress indicator, then sends the file for passport recognition. The
     * listener fills form fields from the returned JSON and dismisses the dialog on each of its
     * paths.
     */
    private void recognizePassport2(File file) {
        tipDialog.setMessage("识别中...");
        tipDialog.setType(1);
        tipDialog.show();
        OcrRequestParams param = new OcrRequestParams();
        param.setImageFile(file);
        OCR.getInstance(getContext().getApplicationContext()).recognizePassport(param, new OnResultListener<OcrResponseResult>() {

            // Keeps only the digits and picks a pattern by digit count: 6 reads as MMyyyy, 7 as
            // ddMyyyy and 8 as ddMMyyyy. For example, "12/03/2030" becomes "12032030", which has 8
            // digits, so it reads as day 12, month 03, year 2030 and is then formatted with the
            // string resource pattern. Any other length returns an empty string, which the caller
            // still writes, clearing that date field.
            private String dateStr(String input) {
                String inputStr = input.replaceAll("[^0-9]", "");
                String result = "";
                if (inputStr.length() == 6) {
                    result = DateUtils3.formatDateRes(R.string.yyyy_month_day_en_format, DateUtils3.parseDate("MMyyyy", inputStr));
                } else if (inputStr.length() == 7) {
                    result = DateUtils3.formatDateRes(R.string.yyyy_month_day_en_format, DateUtils3.parseDate("ddMyyyy", inputStr));
                } else if (inputStr.length() == 8) {
                    result = DateUtils3.formatDateRes(R.string.yyyy_month_day_en_format, DateUtils3.parseDate("ddMMyyyy", inputStr));
                }
                return result;
            }

            @Override
            public void onResult(OcrResponseResult result) {
                // The view may be gone by the time recognition returns. In that case the dialog is
                // still dismissed and no field is touched.
                if (getView() == null) {
                    tipDialog.dismiss();
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result.getJsonRes());
                    // Each block below copies the "words" text of one key only when the key is
                    // present and non-empty, so keys the OCR omits leave the user's existing
                    // input. If words_result itself is missing, the next line throws, the catch
                    // prints it, and the dialog is still dismissed.
                    JSONObject words_result = jsonObject.optJSONObject("words_result");

                    JSONObject 国家码 = words_result.optJSONObject("国家码");
                    if (国家码 != null && !TextUtils.isEmpty(国家码.optString("words"))) {
                        mEtCountryCode.setText(国家码.optString("words"));
                    }

                    JSONObject 姓名 = words_result.optJSONObject("姓名");
                    if (姓名 != null && !TextUtils.isEmpty(姓名.optString("words"))) {
                        mEtNames.setText(姓名.optString("words"));
                    }

                    JSONObject 性别 = words_result.optJSONObject("性别");
                    if (性别 != null && !TextUtils.isEmpty(性别.optString("words"))) {
                        // Sex is uppercased before display.
                        mTvSex.setText(性别.optString("words").toUpperCase());
                    }

                    JSONObject 生日 = words_result.optJSONObject("生日");
                    if (生日 != null && !TextUtils.isEmpty(生日.optString("words"))) {
                        mTvDateOfBirth.setText(dateStr(生日.optString("words")));
                    }

                    JSONObject 护照签发地点 = words_result.optJSONObject("护照签发地点");
                    if (护照签发地点 != null && !TextUtils.isEmpty(护照签发地点.optString("words"))) {
                        mEtPlaceOfIssue.setText(护照签发地点.optString("words"));
                    }

                    JSONObject 护照号码 = words_result.optJSONObject("护照号码");
                    if (护照号码 != null && !TextUtils.isEmpty(护照号码.optString("words"))) {
                        mEtPassportNo.setText(护照号码.optString("words"));
                    }

                    JSONObject 出生地点 = words_result.optJSONObject("出生地点");
                    if (出生地点 != null && !TextUtils.isEmpty(出生地点.optString("words"))) {
                        mEtPlaceOfBirth.setText(出生地点.optString("words"));
                    }

                    JSONObject 签发日期 = words_result.optJSONObject("签发日期");
                    if (签发日期 != null && !TextUtils.isEmpty(签发日期.optString("words"))) {
                        mTvDateOfIssue.setText(dateStr(签发日期.optString("words")));
                    }

                    JSONObject 有效期至 = words_result.optJSONObject("有效期至");
                    if (有效期至 != null && !TextUtils.isEmpty(有效期至.optString("words"))) {
                        mTvDateOfExpiry.setText(dateStr(有效期至.optString("words")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                tipDialog.dismiss();
            }

            @Override
            public void onError(OCRError error) {
                Timber.e(error);
                tipDialog.dismiss();
                // After logging and dismissing, the OCR client is reinitialized through the
                // application before the retry toast is shown.
                App.getInstance().initOcr();
                ToastUtils.showLong("识别失败,请稍后重试");
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the bound views exist when fillForm writes to them.
        Bundle arguments = getArguments();
        tipDialog = new TipDialog(getContext());
        tipDialog.setCanceledOnTouchOutside(false);
        personalMessage = (PersonalMessage) arguments.getSerializable("personalMessage");
        // An id of 0 marks a record that has not been stored yet.
        mode = personalMessage.getId() == 0 ? EditMode.ADD : EditMode.EDIT;
        fillForm();
    }

    /**
     * Called on the main thread for an album selection. Every item whose file exists and is an
     * image is compressed, independently of the others, to a new .jpg under the resource path.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlbumMultiChooseCallBack(PagedList event) {
        for (AlbumItem albumItem : event.getItems()) {
            File file = albumItem.getFile();
            if (file != null && file.exists() && FileUtils.isImage(file.getAbsolutePath())) {
                String path = FileUtils.createResourcePath(".jpg");
                // Compression runs on the io scheduler and delivers on the main thread. A failed
                // image is skipped while the others in the selection continue.
                ImageCompressor2.with(App.getInstance())
                        .load(file)
                        .setTarget(new File(path))
                        .setMaxSize(3)
                        .compress().subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .onErrorResumeNext((Throwable e) -> emptyOnError(e))
                        .subscribe((File compressedFile) -> onImageCompressed(event, compressedFile));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent. Binding here is what fills the annotated fields and click
        // handlers.
        View view = inflater.inflate(R.layout.fragment_yj_passport, null, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields and click listeners. Unbinding twice throws.
        unbinder.unbind();
    }

    /**
     * Covers the seven clickable views wired in the binding class.
     */
    @OnClick({R.id.iv_back, R.id.sb_submit, R.id.tv_dateOfBirth, R.id.tv_dateOfIssue, R.id.tv_dateOfExpiry, R.id.tv_sex, R.id.tv_updateToAlarmCount})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                getActivity().onBackPressed();
                break;
            case R.id.sb_submit:
                save();
                break;
            case R.id.tv_dateOfBirth:
                // The date pickers write the chosen text straight into the label, and
                // collectMessage later reads it back as the stored date string.
                PersonalDialogs.chooseDate(getActivity(), dateOfBirth -> mTvDateOfBirth.setText(dateOfBirth));
                break;
            case R.id.tv_dateOfIssue:
                PersonalDialogs.chooseDate(getContext(), dateOfIssue -> mTvDateOfIssue.setText(dateOfIssue));
                break;
            case R.id.tv_dateOfExpiry:
                PersonalDialogs.chooseDate(getContext(), dateOfExpiry -> mTvDateOfExpiry.setText(dateOfExpiry));
                break;
            case R.id.tv_sex:
                PersonalDialogs.chooseGender(getActivity(), sex -> setSex(sex));
                break;
            case R.id.tv_updateToAlarmCount:
                // Only flips the selected state. collectMessage turns that state into 180 or 0.
                view.setSelected(!view.isSelected());
                break;
            default:
                break;
        }
    }

    @Override
    public void save() {
        try {
            collectMessage();
            PersonalDialogs.persistMessage(mode, personalMessage, callback);
            PersonalDialogs.showSaveSuccess(tipDialog, getActivity());
        } catch (Exception e) {
            PersonalDialogs.showSaveError(tipDialog, e);
        }
    }

    @Override
    public PersonalMessage collectMessage() throws Exception {
        String names = mEtNames.getText().toString().trim();
        int imageSize = imageAdapter.getData().size();
        if (TextUtils.isEmpty(names) && imageSize == 0) {
            throw new Exception("请输入姓名 或 至少输入一张图片");
        }
        passport.setNames(names);
        passport.setPassportNo(mEtPassportNo.getText().toString().trim());
        passport.setType(mEtType.getText().toString().trim());
        passport.setCountryCode(mEtCountryCode.getText().toString().trim());
        passport.setSex(mTvSex.getText().toString().trim());
        passport.setPlaceOfBirth(mEtPlaceOfBirth.getText().toString().trim());
        passport.setDateOfBirth(mTvDateOfBirth.getText().toString().trim());
        passport.setPlaceOfIssue(mEtPlaceOfIssue.getText().toString().trim());
        passport.setDateOfIssue(mTvDateOfIssue.getText().toString().trim());
        passport.setDateOfExpiry(mTvDateOfExpiry.getText().toString().trim());
        passport.setRemarks(mEtRemarks.getText().toString().trim());

        // The reminder becomes 180 when the toggle is selected and 0 otherwise. The sync flag is
        // always reset to 0.
        personalMessage.setEarlyReminderCount(mTvUpdateToAlarmCount.isSelected() ? 180 : 0);
        personalMessage.setHasUpdateToMibeTix(0);
        personalMessage.setMessageJson(GsonUtil.toJson2(passport));
        // The adapter's current list becomes the record's resources, reflecting images added or
        // removed during this edit.
        personalMessage.setPersonalResources(imageAdapter.getData());

        return personalMessage;
    }
}
