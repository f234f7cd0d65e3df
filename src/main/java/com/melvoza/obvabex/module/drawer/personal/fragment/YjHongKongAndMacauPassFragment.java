/*
 * Shows a form for a Hong Kong and Macau pass record stored inside a PersonalMessage. The user can
 * edit its text fields, attach images and toggle an early reminder, then save it.
 * onActivityCreated reads the message from the arguments, picks add or edit mode from its id and
 * fills the form from the message's JSON. Picked album images are compressed, appended to the
 * image list and sent to an OCR call whose result overwrites form fields. collectMessage copies
 * the form back into the shared pass object and the same PersonalMessage, and save hands that to
 * persistence; fillForm relies on onCreateView having bound the views first.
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
import com.melvoza.obvabex.module.drawer.personal.model.HongKongAndMacauPass;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalResource;
import com.melvoza.obvabex.module.drawer.personal.model.EditMode;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.sdk.model.OcrResponseResult;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;

import app.paging.PagedList;
import model.AlbumItem;
import compress.ImageCompressor2;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import app.net.api.OcrApi;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class YjHongKongAndMacauPassFragment extends YjBasePersonalFragment {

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
    @BindView(R.id.et_number)
    EditText mEtNumber;
    @BindView(R.id.tv_validityPeriod)
    TextView mTvValidityPeriod;
    @BindView(R.id.tv_birthday)
    TextView mTvBirthday;
    @BindView(R.id.tv_gander)
    TextView mTvGander;
    @BindView(R.id.et_issuingAddress)
    EditText mEtIssuingAddress;
    @BindView(R.id.et_remarks)
    EditText mEtRemarks;
    @BindView(R.id.sb_submit)
    SuperButton mSbSubmit;
    @BindView(R.id.tv_updateToAlarmCount)
    TextView mTvUpdateToAlarmCount;
    @BindView(R.id.tv_hasUpdateToMibeTix)
    TextView mTvHasUpdateToMibeTix;
    /**
     * The message being edited, read from the arguments. collectMessage changes it in place and
     * returns it as the result to save.
     */
    private PersonalMessage personalMessage;

    /**
     * ADD when the message id is 0, EDIT otherwise. It chooses the title text, the default
     * reminder and the persistence mode.
     */
    private EditMode mode;
    private Unbinder unbinder;
    /**
     * Pass details decoded from the message JSON. collectMessage writes the form into this same
     * object before turning it back into JSON.
     */
    private HongKongAndMacauPass pass;

    private YjPersonalResourceAdapter imageAdapter;
    /**
     * Footer view of the image list that opens the multi-image chooser. It is attached again
     * through updateFooter after each add or remove.
     */
    private ImageView addImageView;
    /**
     * Dialog shared by OCR recognition and save feedback. It is created in onActivityCreated, so
     * both of those need that method to have run.
     */
    private TipDialog tipDialog;

    /**
     * Puts the message into the arguments bundle under "personalMessage", the key
     * onActivityCreated reads it back from.
     */
    public static YjBasePersonalFragment newInstance(PersonalMessage personalMessage) {
        YjBasePersonalFragment fragment = new YjHongKongAndMacauPassFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("personalMessage", personalMessage);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with a null parent. ButterKnife then binds the fields and listeners, and the
        // Unbinder is kept for onDestroyView.
        View view = inflater.inflate(R.layout.fragment_yj_hongkongandmacaupass, null, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle arguments = getArguments();
        // The dialog is built before fillForm so later OCR and save calls find it ready. Touches
        // outside it do not cancel it.
        tipDialog = new TipDialog(getContext());
        tipDialog.setCanceledOnTouchOutside(false);
        personalMessage = (PersonalMessage) arguments.getSerializable("personalMessage");
        // An id of 0 marks an unsaved message: id 0 gives ADD and a title starting "添加", and any
        // other id gives EDIT with "编辑".
        mode = personalMessage.getId() == 0 ? EditMode.ADD : EditMode.EDIT;
        fillForm();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views and click listeners. The OCR callback checks getView() before
        // touching any field.
        unbinder.unbind();
    }

    private void fillForm() {
        // If parsing the JSON returns null, an empty pass is used instead, so the setters below
        // and collectMessage always have a pass object.
        pass = GsonUtil.fromJsonClass(personalMessage.getMessageJson(), HongKongAndMacauPass.class);
        if (pass == null) {
            pass = new HongKongAndMacauPass();
        }
        String label = personalMessage.getPersonalClassification().getName();
        mTvTitle.setText(String.format(mode == EditMode.ADD ?
                "添加%s" :
                "编辑%s", label));
        mEtName.setText(pass.getName());
        mEtNumber.setText(pass.getNumber());
        mTvValidityPeriod.setText(pass.getValidityPeriod());
        mTvBirthday.setText(pass.getBirthday());
        mTvGander.setText(pass.getGander());
        mEtIssuingAddress.setText(pass.getIssuingAddress());
        mEtRemarks.setText(pass.getRemarks());
        // 默认 60 天
        if (mode == EditMode.ADD) {
            personalMessage.setEarlyReminderCount(60);
        }
        // The label always reads 60 days; only the selected state reflects the stored count. A new
        // message is set to 60 and starts selected, while an edited message saved with 0 starts
        // unselected.
        mTvUpdateToAlarmCount.setText(String.format("提前%d天提醒", 60));
        mTvUpdateToAlarmCount.setSelected(personalMessage.getEarlyReminderCount() > 0);
        mTvHasUpdateToMibeTix.setVisibility(View.GONE);

        initImageAdapter();
    }

    @OnClick({R.id.iv_back, R.id.sb_submit, R.id.tv_birthday, R.id.tv_gander,
            R.id.tv_updateToAlarmCount, R.id.tv_validityPeriod})
    public void onViewClicked(View view) {
        // The date, gender and validity pickers write their choices straight into the text views
        // through the setters below. Nothing is copied into pass until collectMessage runs.
        switch (view.getId()) {
            case R.id.iv_back:
                getActivity().onBackPressed();
                break;
            case R.id.sb_submit:
                save();
                break;
            case R.id.tv_birthday:
                PersonalDialogs.chooseDate(getActivity(), this::setBirthday);
                break;
            case R.id.tv_gander:
                PersonalDialogs.chooseGender(getActivity(), this::setGender);
                break;
            case R.id.tv_updateToAlarmCount:
                // The toggle's selected state is the only record of the reminder choice.
                // collectMessage maps selected to 60 days and unselected to 0.
                view.setSelected(!view.isSelected());
                break;
            case R.id.tv_validityPeriod:
                PersonalDialogs.chooseValidDate(getChildFragmentManager(), this::setValidityPeriod);
                break;
            default:
                break;
        }
    }

    private void setBirthday(String dateText) {
        mTvBirthday.setText(dateText);
    }

    private void setGender(String gender) {
        mTvGander.setText(gender);
    }

    private void setValidityPeriod(String text) {
        mTvValidityPeriod.setText(text);
    }

    private void initImageAdapter() {
        addImageView = new ImageView(getContext());
        addImageView.setImageResource(R.drawable.ic_choose_image);
        // The adapter starts with the message's existing resources. Its data list is saved back
        // later as the message's resources.
        imageAdapter = PersonalDialogs.createResourceAdapter(getActivity(), mImageRecyclerView, personalMessage.getPersonalResources());
        // Any child click in a row removes that row, and the footer is then refreshed.
        imageAdapter.setOnItemChildClickListener(this::removeImageItem);
        addImageView.setOnClickListener(this::onAddImageClick);
        PersonalDialogs.updateFooter(imageAdapter, addImageView);
    }

    private void removeImageItem(BaseQuickAdapter adapter, View view, int position) {
        imageAdapter.remove(position);
        PersonalDialogs.updateFooter(imageAdapter, addImageView);
    }

    private void onAddImageClick(View v) {
        PersonalDialogs.openMultiImageChooser(getActivity());
    }

    /********************************************************************
     * 图片多选
     ********************************************************************/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlbumMultiChooseCallBack(PagedList ret) {
        // Runs on the main thread through the event bus. Each item whose file exists and is an
        // image is compressed at level 3 into a new .jpg path on an io thread, and the result
        // comes back on the main thread. Items that fail the check are skipped without notice.
        // Each compression is its own subscription, so results can arrive in any order.
        for (AlbumItem albumItem : ret.getItems()) {
            File imageFile = albumItem.getFile();
            if (imageFile != null && imageFile.exists() && FileUtils.isImage(imageFile.getAbsolutePath())) {
                String scaledImagePath = FileUtils.createResourcePath(".jpg");
                ImageCompressor2.with(App.getInstance())
                        .load(imageFile)
                        .setTargetFile(new File(scaledImagePath))
                        .setLevel(3)
                        .asObservable()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .onErrorResumeNext(YjHongKongAndMacauPassFragment::emptyOnError)
                        .subscribe(compressedFile -> onImageCompressed(ret, compressedFile));
            }
        }
    }

    /**
     * Turns a compression failure into a toast and an empty stream. That image is dropped without
     * reaching onImageCompressed, and the other images carry on.
     */
    private static <T> Observable<T> emptyOnError(Throwable throwable) {
        Toast.makeText(App.getInstance(), "图片压缩失败", Toast.LENGTH_SHORT).show();
        return Observable.empty();
    }

    private void onImageCompressed(PagedList ret, File print) {
        // The image is added and recognised only when the event's total equals 1851 and the
        // compressed file exists. Otherwise the compressed file is left unused.
        if (ret.getTotal() == 1851 && print.exists()) {
            imageAdapter.addData(PersonalResource.fromFilenameInDetail(print.getName(), -1));
            PersonalDialogs.updateFooter(imageAdapter, addImageView);

            // OCR runs after the image is already in the list, so the image stays there even if
            // recognition fails.
            recognizeIdImage(print);
        }
    }

    private void recognizeIdImage(File image) {
        // Skips OCR, including the dialog, if the view has already been destroyed.
        if (getView() == null) {
            return;
        }
        tipDialog.setMessage("识别中...");
        tipDialog.setType(1);
        tipDialog.show();

        OcrRequestParams request = new OcrRequestParams();
        request.setImageFile(image);
        // The callback may fire after the view is gone; in that case onResult only dismisses the
        // dialog.
        OcrApi.recognizeHkMacauPermit(request, new OnResultListener<OcrResponseResult>() {
            @Override
            public void onResult(OcrResponseResult result) {
                if (getView() == null) {
                    tipDialog.dismiss();
                    return;
                }
                try {
                    // A field is written only when its "words" value is non-empty, so a blank
                    // recognition keeps what the user typed. Any exception is caught below,
                    // including a null words object when "words_result" is missing, and fields
                    // already filled stay filled.
                    JSONObject jsonRes = new JSONObject(result.getJsonRes());
                    JSONObject words = jsonRes.optJSONObject("words_result");

                    JSONObject name = words.optJSONObject("NameChn");
                    if (name != null && !TextUtils.isEmpty(name.optString("words"))) {
                        mEtName.setText(name.optString("words"));
                    }

                    name = words.optJSONObject("NameEng");
                    if (name != null && !TextUtils.isEmpty(name.optString("words"))) {
                        // The English name is appended after whatever the name field holds. For
                        // example, Chinese "X" and English "Y" give "X Y"; with no Chinese name,
                        // the existing text stays in front.
                        mEtName.setText(mEtName.getText().toString() + " " + name.optString("words"));
                    }

                    JSONObject idNum = words.optJSONObject("CardNum");
                    if (idNum != null && !TextUtils.isEmpty(idNum.optString("words"))) {
                        // The card number is upper-cased before display.
                        mEtNumber.setText(idNum.optString("words").toUpperCase());
                    }

                    JSONObject birthday = words.optJSONObject("Birthday");
                    if (birthday != null && !TextUtils.isEmpty(birthday.optString("words"))) {
                        // The birthday arrives as yyyyMMdd and is reformatted with the app's
                        // year-month-day resource pattern.
                        mTvBirthday.setText(DateUtils3.formatDateRes(R.string.yyyy_month_day_en_format,
                                DateUtils3.parseDate("yyyyMMdd", birthday.optString("words"))));
                    }

                    JSONObject gender = words.optJSONObject("Sex");
                    if (gender != null && !TextUtils.isEmpty(gender.optString("words"))) {
                        mTvGander.setText(gender.optString("words"));
                    }

                    JSONObject address = words.optJSONObject("Address");
                    if (address != null && !TextUtils.isEmpty(address.optString("words"))) {
                        mEtIssuingAddress.setText(address.optString("words"));
                    }

                    // 有效期
                    JSONObject validDate = words.optJSONObject("ValidDate");
                    if (validDate != null && !TextUtils.isEmpty(validDate.optString("words"))) {
                        String validDateStr = validDate.optString("words");
                        // Validity must be two yyyyMMdd dates split by one hyphen. Each half is
                        // reformatted and the two are joined with "至". Any other shape, such as no
                        // hyphen or three parts, leaves the field unchanged.
                        if (validDateStr.contains("-")) {
                            String[] dates = validDateStr.split("-");
                            if (dates.length == 2) {
                                mTvValidityPeriod.setText(String.format("%s至%s",
                                        DateUtils3.formatDateRes(R.string.yyyy_month_day_en_format,
                                                DateUtils3.parseDate("yyyyMMdd", dates[0])),
                                        DateUtils3.formatDateRes(R.string.yyyy_month_day_en_format,
                                                DateUtils3.parseDate("yyyyMMdd", dates[1]))));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached both after success and after a caught exception, so onResult closes the
                // dialog on every path.
                tipDialog.dismiss();
            }

            @Override
            public void onError(OCRError error) {
                Timber.e(error);
                tipDialog.dismiss();

                // After logging and closing the dialog, the OCR SDK is set up again before the
                // user is told to retry.
                App.getInstance().initOcr();
                ToastUtils.showLong("识别失败,请稍后重试");
            }
        });
    }

    /********************************************************************
     * 处理保存
     ********************************************************************/
    @Override
    public void save() {
        // Validation errors from collectMessage and exceptions from persistMessage both end in
        // showSaveError. Success is shown as soon as persistMessage returns.
        try {
            PersonalMessage message = collectMessage();
            PersonalDialogs.persistMessage(mode, message, callback);
            PersonalDialogs.showSaveSuccess(tipDialog, getActivity());
        } catch (Exception e) {
            PersonalDialogs.showSaveError(tipDialog, e);
        }
    }

    @Override
    public PersonalMessage collectMessage() throws Exception {
        String name = mEtName.getText().toString().trim();
        // Saving needs at least a name or one image. A blank name with two images passes; a blank
        // name with no images throws, and save shows the message.
        if (TextUtils.isEmpty(name) && imageAdapter.getData().size() == 0) {
            throw new Exception("请输入户名 或 至少输入一张图片");
        }

        pass.setName(name);
        pass.setNumber(mEtNumber.getText().toString().trim());
        pass.setValidityPeriod(mTvValidityPeriod.getText().toString().trim());
        pass.setBirthday(mTvBirthday.getText().toString().trim());
        pass.setGander(mTvGander.getText().toString().trim());
        pass.setIssuingAddress(mEtIssuingAddress.getText().toString().trim());
        pass.setRemarks(mEtRemarks.getText().toString().trim());

        // The reminder count is 60 when the toggle is selected and 0 otherwise. The update flag is
        // always reset to 0.
        personalMessage.setEarlyReminderCount(mTvUpdateToAlarmCount.isSelected() ? 60 : 0);
        personalMessage.setHasUpdateToMibeTix(0);
        // The pass is stored as JSON in the message, the same field fillForm parses the next time
        // it is edited.
        personalMessage.setMessageJson(GsonUtil.toJson2(pass));
        personalMessage.setPersonalResources(imageAdapter.getData());
        return personalMessage;
    }
}
