/*
 * Shows an identity-card form. The form is filled from a stored PersonalMessage, lets the user
 * edit the fields and attach front and back photos, and writes everything back on submit.
 * onActivityCreated reads the message from the arguments, picks add or edit mode from its id and
 * calls fillForm. fillForm decodes the JSON card and finds the photos by detail id, -1 for the
 * front and -2 for the back. Tapping a photo slot records photoSide and opens the image chooser.
 * The chosen images arrive through an event subscription, each is compressed off the main thread,
 * and onPhotoCropped stores it and starts OCR for that side, which fills only the fields it
 * recognises. save calls collectMessage, which copies the form back into the shared identityCard
 * and personalMessage before they are persisted.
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
import com.melvoza.obvabex.module.drawer.personal.model.EditMode;
import com.melvoza.obvabex.module.drawer.personal.model.IdentityCard;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalResource;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.sdk.model.WordSimple;

import compress.ImageCompressor2;

import java.io.File;

import textwatcher.SimpleTextWatcher;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

import model.AlbumItem;
import app.paging.PagedList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * @Description 證件管理
 */
public class YjIdentityCardFragment extends YjBasePersonalFragment {
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_right)
    TextView mTvRight;
    @BindView(R.id.et_name)
    EditText mEtName;
    @BindView(R.id.tv_gander)
    TextView mTvGander;
    @BindView(R.id.et_ethnic)
    EditText mEtEthnic;
    @BindView(R.id.tv_birthday)
    TextView mTvBirthday;
    @BindView(R.id.et_address)
    EditText mEtAddress;
    @BindView(R.id.et_code)
    EditText mEtCode;
    @BindView(R.id.tv_validity_period)
    TextView mTvValidityPeriod;
    @BindView(R.id.et_issuing_authority)
    EditText mEtIssuingAuthority;
    @BindView(R.id.et_remarks)
    EditText mEtRemarks;
    @BindView(R.id.sb_submit)
    SuperButton mSbSubmit;
    @BindView(R.id.tv_updateToAlarmCount)
    TextView mTvUpdateToAlarmCount;
    @BindView(R.id.tv_hasUpdateToMibeTix)
    TextView mTvHasUpdateToMibeTix;
    @BindView(R.id.iv_front_photo)
    ImageView mIvFrontPhoto;
    @BindView(R.id.iv_delete_front_photo)
    ImageView mIvDeleteFrontPhoto;
    @BindView(R.id.iv_back_photo)
    ImageView mIvBackPhoto;
    @BindView(R.id.iv_delete_back_photo)
    ImageView mIvDeleteBackPhoto;

    /**
     * Created once in onActivityCreated and shared: it shows the OCR waiting message and is passed
     * to the save success and error helpers.
     */
    private TipDialog tipDialog;
    Unbinder unbinder;
    /**
     * Set by the photo click before the chooser opens: -1 for the front slot, -2 for the back.
     * onPhotoCropped reads it when a compressed image arrives, so any value other than -1 goes to
     * the back branch. It becomes the new resource's detail id, matching the ids fillForm searches
     * for.
     */
    private int photoSide;

    /**
     * Taken from the arguments; collectMessage mutates and returns this same instance.
     */
    private PersonalMessage personalMessage;
    /**
     * ADD when the incoming message has id 0, otherwise EDIT. It chooses the title format and is
     * handed to persistMessage.
     */
    private EditMode editMode;

    /**
     * Decoded from the message JSON in fillForm, or replaced by a new empty card when decoding
     * gives null. collectMessage writes the form back into it and serialises it again.
     */
    private IdentityCard identityCard; //证件管理的事物内容
    /**
     * Null while a slot is empty. collectMessage adds both to the saved resource list as they
     * stand.
     */
    private PersonalResource frontPhoto,  backPhoto ; //证件正反面照片




    /**
     * Inflates without attaching to the container and binds the annotated views. The returned
     * Unbinder is released in onDestroyView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_yj_identity_card, null, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requires the "personalMessage" argument stored by newInstance.
        Bundle bundle = getArguments();
        tipDialog = new TipDialog(getContext());
        tipDialog.setCanceledOnTouchOutside(false);
        personalMessage = (PersonalMessage) bundle.getSerializable("personalMessage");
        editMode = (personalMessage.getId() == 0) ? EditMode.ADD : EditMode.EDIT;
        // Keeps the reminder toggle consistent with the validity period. With no period text the
        // toggle is deselected and made unclickable; with any text it becomes clickable again.
        mTvValidityPeriod.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(String text) {
                if (TextUtils.isEmpty(text) && mTvUpdateToAlarmCount.isSelected()) {
                    mTvUpdateToAlarmCount.setSelected(false);
                }
                mTvUpdateToAlarmCount.setClickable(!TextUtils.isEmpty(text));
            }
        });
        // Runs after the watcher is attached, so setting the stored period here also updates the
        // toggle's clickability. The toggle's selected state is set afterwards from the stored
        // reminder count.
        fillForm(); //填充内容
    }

    /**
     * 填充表单内容
     */
    private void fillForm() {
        identityCard = GsonUtil.fromJsonClass(personalMessage.getMessageJson(), IdentityCard.class);
        String personalName = personalMessage.getPersonalClassification().getTitle();
        // Replacing a null result with an empty card means the getters and setters below never run
        // on null.
        if (identityCard == null) identityCard = new IdentityCard();
        mTvTitle.setText(String.format((editMode == EditMode.ADD ? "添加%s" : "编辑%s"), personalName));
        mEtName.setText(identityCard.getName());
        mTvGander.setText(identityCard.getGander());
        mEtEthnic.setText(identityCard.getEthnic());
        mTvBirthday.setText(identityCard.getBirthday());
        mEtAddress.setText(identityCard.getAddress());
        mEtCode.setText(identityCard.getCode());
        mTvValidityPeriod.setText(identityCard.getValidityPeriod());
        mEtIssuingAuthority.setText(identityCard.getIssuingAuthority());
        mEtRemarks.setText(identityCard.getRemarks());
        // The lead time is fixed at 30 days. collectMessage saves 30 when the toggle is selected
        // and 0 otherwise, and any positive stored count shows it as selected.
        mTvUpdateToAlarmCount.setText(String.format("提前%d天提醒", 30));
        mTvUpdateToAlarmCount.setSelected(personalMessage.getEarlyReminderCount() > 0);
        mTvHasUpdateToMibeTix.setVisibility(View.GONE);
        // Photos are matched by detail id, -1 for the front and -2 for the back. Other resources
        // are ignored, and a later duplicate id overwrites an earlier one.
        for (PersonalResource personalResource : personalMessage.getPersonalResources()) {
            if (personalResource.getPersonalChildDetailId() == -1) {
                frontPhoto = personalResource;
            } else if (personalResource.getPersonalChildDetailId() == -2) {
                backPhoto = personalResource;
            }
        }
        refreshPhotoViews();
    }

    /**
     * 刷新照片视图
     */
    private void refreshPhotoViews() {
        // Each slot passes its resource, possibly null, together with its delete icon. The delete
        // buttons make the same call with null.
        PersonalDialogs.loadResourceImage(mIvFrontPhoto, mIvDeleteFrontPhoto,frontPhoto);
        PersonalDialogs.loadResourceImage(mIvBackPhoto, mIvDeleteBackPhoto,backPhoto);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view references bound in onCreateView.
        unbinder.unbind();
    }

    /**
     * 压缩出错时返回空流，忽略该图片
     */
    private static <T> Observable<T> emptyOnError(Throwable e) {
        // The toast uses the application context. Returning an empty stream skips the failed
        // image, so onPhotoCropped is not called for it while the other images continue.
        Toast.makeText(App.getInstance(), "图片压缩失败", Toast.LENGTH_SHORT).show();
        return Observable.empty();
    }

    /**
     * Album selections arrive here on the main thread. Each usable image is compressed into a new
     * .jpg resource path on the io scheduler, and the result is observed back on the main thread.
     * Each compressed file is handed to onPhotoCropped with the original response.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlbumMultiChooseCallBack(PagedList response) {
        for (AlbumItem item : response.getItems()) {
            File file = item.getFile();
            // Null, missing or non-image files are skipped without feedback.
            if (file != null && file.exists() && FileUtils.isImage(file.getAbsolutePath())) {
                String imagePath = FileUtils.createResourcePath(".jpg");
                ImageCompressor2.with(App.getInstance())
                        .source(file)
                        .target(new File(imagePath))
                        .quality(3)
                        .compress()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .onErrorResumeNext(YjIdentityCardFragment::emptyOnError)
                        .subscribe(file1 -> onPhotoCropped(response, file1));
            }
        }
    }

    /**
     * Compression can finish after the view is destroyed, so the result is dropped once getView is
     * null. Only responses whose total equals 1851 are handled. photoSide picks the slot, the file
     * name becomes a resource with that side as its detail id, the thumbnail is shown and OCR runs
     * for that side. When several images are chosen, each one replaces the slot in turn and starts
     * its own recognition.
     */
    private void onPhotoCropped(PagedList response, File file) {
        if (getView() == null) {
            return;
        }
        if (response.getTotal() == 1851) {
            if (photoSide == -1) {
                frontPhoto = PersonalResource.fromFilenameInDetail(file.getName(), photoSide);
                PersonalDialogs.loadResourceImage(mIvFrontPhoto, mIvDeleteFrontPhoto,frontPhoto);
                recognizeIdCard(file, "front");
            } else {
                backPhoto = PersonalResource.fromFilenameInDetail(file.getName(), photoSide);
                PersonalDialogs.loadResourceImage(mIvBackPhoto, mIvDeleteBackPhoto,backPhoto);
                recognizeIdCard(file, "back");
            }
        }
    }

    /**
     * Setting the text fires the watcher, which updates the reminder toggle's clickability.
     */
    private void setValidityPeriod(String text) {
        mTvValidityPeriod.setText(text);
    }

    /**
     * Stores the message under the "personalMessage" key that onActivityCreated reads back.
     */
    public static YjBasePersonalFragment newInstance(PersonalMessage personalMessage) {
        YjIdentityCardFragment fragment = new YjIdentityCardFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("personalMessage", personalMessage);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 识别照片
     */
    private void recognizeIdCard(File file, String side) {
        // Sends the image with side "front" or "back" to the OCR SDK and fills the form from its
        // callback. The dialog is dismissed on each callback path: after a result, when the view
        // is gone, and on error.
        tipDialog.setMessage("识别中...");
        tipDialog.setType(1);
        tipDialog.show();
        IDCardParams param = new IDCardParams();
        param.setImageFile(file);
        param.setIdCardSide(side);
        OCR.getInstance(requireActivity()).recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                // If the view was destroyed while recognition ran, only the dialog is closed.
                if (getView() == null) {
                    tipDialog.dismiss();
                    return;
                }
                // Each front field is written only when its OCR word is present and non-empty, so
                // unrecognised fields keep what the user typed.
                if (side.equals("front")) {
                    WordSimple word = result.getName();
                    if (word != null && !TextUtils.isEmpty(word.getWords())) {
                        mEtName.setText(word.getWords());
                    }
                    word = result.getGender();
                    if (word != null && !TextUtils.isEmpty(word.getWords())) {
                        String str = word.getWords();
                        // Gender is accepted only when it is exactly 男 or 女; anything else leaves
                        // the field unchanged.
                        if ("男".equals(str) || "女".equals(str)) {
                            mTvGander.setText(str);
                        }
                    }
                    word = result.getEthnic();
                    if (word != null && !TextUtils.isEmpty(word.getWords())) {
                        mEtEthnic.setText(word.getWords());
                    }
                    word = result.getBirthday();
                    if (word != null && !TextUtils.isEmpty(word.getWords())) {
                        // The birthday arrives as yyyyMMdd, for example 19900115. It is parsed
                        // with that pattern and shown in the app's date string resource format.
                        mTvBirthday.setText(DateUtils3.formatDateRes(R.string.yyyy_month_day_en_format, DateUtils3.parseDate("yyyyMMdd", word.getWords())));
                    }
                    word = result.getAddress();
                    if (word != null && !TextUtils.isEmpty(word.getWords())) {
                        mEtAddress.setText(word.getWords());
                    }
                    word = result.getIdNumber();
                    if (word != null && !TextUtils.isEmpty(word.getWords())) {
                        mEtCode.setText(word.getWords());
                    }
                } else {
                    WordSimple word = result.getIssueAuthority();
                    if (word != null && !TextUtils.isEmpty(word.getWords())) {
                        mEtIssuingAuthority.setText(word.getWords());
                    }
                    word = result.getSignDate();
                    // The period is written only when both the sign date and the expiry date are
                    // present and non-empty.
                    if (word != null && !TextUtils.isEmpty(word.getWords()) && result.getExpiryDate() != null && !TextUtils.isEmpty(result.getExpiryDate().getWords())) {
                        String signDate = DateUtils3.formatDateRes(R.string.yyyy_month_day_en_format, DateUtils3.parseDate("yyyyMMdd", word.getWords()));
                        long expiry = DateUtils3.parseMillis("yyyyMMdd", result.getExpiryDate().getWords());
                        // A parsed expiry of 0 is shown as 长期. For example, sign date 20150101
                        // with expiry 0 gives the formatted 2015 date followed by 至长期.
                        String expiryDate = expiry == 0 ? "长期" : DateUtils3.formatDateRes(R.string.yyyy_month_day_en_format, expiry);
                        mTvValidityPeriod.setText(signDate + "至" + expiryDate);
                    }
                }
                tipDialog.dismiss();
            }

            @Override
            public void onError(OCRError error) {
                // Logs the error as JSON, closes the dialog and shows a long toast, leaving the
                // form untouched.
                Timber.tag("文字识别").e(GsonUtil.toJson2(error));
                tipDialog.dismiss();
                ToastUtils.showLong("识别失败,请稍后重试");
            }
        });
    }


    /**
     * One handler serves all ten clickable views, and the binding routes each listener here. It
     * switches on the view id.
     */
    @OnClick({R.id.iv_back, R.id.tv_gander, R.id.tv_validity_period, R.id.tv_birthday, R.id.iv_front_photo, R.id.iv_delete_front_photo, R.id.iv_back_photo, R.id.iv_delete_back_photo, R.id.sb_submit, R.id.tv_updateToAlarmCount})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                getActivity().onBackPressed();
                break;
            case R.id.tv_gander:
                // The pickers write the chosen value straight into the TextView.
                PersonalDialogs.chooseGender(getActivity(), mTvGander::setText);
                break;
            case R.id.tv_birthday:
                PersonalDialogs.chooseDate(getContext(), mTvBirthday::setText);
                break;
            case R.id.tv_validity_period:
                PersonalDialogs.chooseValidDate(getChildFragmentManager(), (str) -> setValidityPeriod(str));
                break;
            case R.id.sb_submit:
                save();
                break;
            case R.id.tv_updateToAlarmCount:
                // The watcher keeps this view unclickable while the validity period is empty.
                view.setSelected(!view.isSelected());
                break;
            case R.id.iv_front_photo:
                // The chooser's result comes back through onAlbumMultiChooseCallBack, which reads
                // this side.
                photoSide = -1;
                PersonalDialogs.openMultiImageChooser(getActivity());
                break;
            case R.id.iv_delete_front_photo:
                // Clearing the field drops the photo from the next save.
                frontPhoto = null;
                PersonalDialogs.loadResourceImage(mIvFrontPhoto, mIvDeleteFrontPhoto,null);
                break;
            case R.id.iv_back_photo:
                photoSide = -2;
                PersonalDialogs.openMultiImageChooser(getActivity());
                break;
            case R.id.iv_delete_back_photo:
                backPhoto = null;
                PersonalDialogs.loadResourceImage(mIvBackPhoto, mIvDeleteBackPhoto,null);
                break;
        }
    }

    /**
     * A validation failure in collectMessage, such as a blank name, reaches showSaveError with its
     * exception. Otherwise the message is persisted with the current editMode and then the success
     * dialog is shown.
     */
    @Override
    public void save() {
        try {
            PersonalMessage personalMessage = collectMessage();
            PersonalDialogs.persistMessage(editMode, personalMessage, callback);
            PersonalDialogs.showSaveSuccess(tipDialog,getActivity());
        } catch (Exception e) {
            PersonalDialogs.showSaveError(tipDialog,e);
        }
    }

    /**
     * Name is the only required field. All other fields are trimmed and copied even when empty.
     * The card is then serialised into messageJson, the reminder count becomes 30 or 0 from the
     * toggle, and hasUpdateToMibeTix is set to 0. The resource list is rebuilt from the two photo
     * fields, replacing the resources the message held before.
     */
    @Override
    public PersonalMessage collectMessage() throws Exception {
        String name = mEtName.getText().toString().trim();
        String address = mEtAddress.getText().toString().trim();
        String code = mEtCode.getText().toString().trim();
        // The throw happens before any setter runs, so a failed validation leaves identityCard and
        // personalMessage unchanged.
        if (TextUtils.isEmpty(name)) throw new Exception("请输入姓名");
        identityCard.setName(name);
        identityCard.setAddress(address);
        identityCard.setCode(code);
        identityCard.setValidityPeriod(mTvValidityPeriod.getText().toString().trim());
        identityCard.setBirthday(mTvBirthday.getText().toString().trim());
        identityCard.setGander(mTvGander.getText().toString().trim());
        identityCard.setEthnic(mEtEthnic.getText().toString().trim());
        identityCard.setIssuingAuthority(mEtIssuingAuthority.getText().toString().trim());
        identityCard.setRemarks(mEtRemarks.getText().toString().trim());
        personalMessage.setEarlyReminderCount(mTvUpdateToAlarmCount.isSelected() ? 30 : 0);
        personalMessage.setHasUpdateToMibeTix(0);
        personalMessage.setMessageJson(GsonUtil.toJson2(identityCard));
        ResourceList<PersonalResource> personalResources = new ResourceList<>();
        personalResources.add(frontPhoto);
        personalResources.add(backPhoto);
        personalMessage.setPersonalResources(personalResources);
        return personalMessage;
    }
}
