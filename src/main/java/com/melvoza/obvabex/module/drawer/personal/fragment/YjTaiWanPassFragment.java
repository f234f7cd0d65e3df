/*
 * Shows a form for one TaiWanPass record, fills it from a PersonalMessage passed in the fragment
 * arguments, and writes the edited values back into that message on save. onActivityCreated reads
 * the message, picks add or edit mode from its id and calls fillForm, which decodes the stored
 * JSON into a TaiWanPass and builds the image list. Images picked in the album arrive as an
 * EventBus PagedList, are compressed off the main thread, added to the list and sent to OCR, whose
 * result overwrites the matching form fields. collectMessage copies the fields back into the same
 * TaiWanPass and message, and save hands that message to PersonalDialogs for storage.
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
import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalResource;
import com.melvoza.obvabex.module.drawer.personal.model.TaiWanPass;
import com.melvoza.obvabex.module.drawer.personal.model.EditMode;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.sdk.model.OcrResponseResult;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import app.net.api.OcrApi;

import app.paging.PagedList;

import model.AlbumItem;

import compress.ImageCompressor2;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class YjTaiWanPassFragment extends YjBasePersonalFragment {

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
     * Adapter over the message's PersonalResource list; its data is what collectMessage stores, so
     * every add or remove here is what gets saved.
     */
    private YjPersonalResourceAdapter resourceAdapter;

    private PersonalMessage personalMessage;
    private EditMode editMode;
    private Unbinder unbinder;
    /**
     * Created in onActivityCreated and shared by the recognition progress display and the save
     * success and error messages.
     */
    private TipDialog tipDialog;

    /**
     * Footer view of the image list; updateFooter is re-run after every add or remove.
     */
    private ImageView addImageView;  // 添加图片按钮

    /**
     * Decoded from the message's JSON in fillForm and reused by collectMessage, which writes the
     * form values into this same instance before serializing it again.
     */
    private TaiWanPass taiWanPass;


    // 初始化图片列表视图
    private void initImageList() {
        // 初始化添加 ImageView
        addImageView = new ImageView(getContext());
        addImageView.setImageResource(R.drawable.ic_choose_image);
        // The adapter is built over the message's existing resources, so an edited record opens
        // with its saved images.
        resourceAdapter = PersonalDialogs.createResourceAdapter(getActivity(), mImageRecyclerView, personalMessage.getPersonalResources());
        // A click on a child view inside an item removes that item from the list.
        resourceAdapter.setOnItemChildClickListener((adapter, view, position) -> removeImage(adapter, view, position));

        // 添加图片事件
        addImageView.setOnClickListener(view -> openImagePicker(view));
        PersonalDialogs.updateFooter(resourceAdapter, addImageView);
    }

    // 填充表单
    private void fillForm() {

        // Falls back to a blank object when decoding yields null, so the setters in collectMessage
        // never run on null.
        taiWanPass = GsonUtil.fromJsonClass(personalMessage.getMessageJson(), TaiWanPass.class);
        if (taiWanPass == null) {
            taiWanPass = new TaiWanPass();
        }

        String personalTypeShortTitle = personalMessage.getPersonalClassification().getTitle();
        // The title is "添加" or "编辑" followed by the classification title, chosen by editMode.
        mTvTitle.setText(String.format(editMode == EditMode.ADD ? "添加%s" : "编辑%s", personalTypeShortTitle));

        mEtName.setText(taiWanPass.getName());

        mEtNumber.setText(taiWanPass.getNumber());

        mTvValidityPeriod.setText(taiWanPass.getValidityPeriod());

        mTvBirthday.setText(taiWanPass.getBirthday());

        mTvGander.setText(taiWanPass.getGander());

        mEtIssuingAddress.setText(taiWanPass.getIssuingAddress());

        mEtRemarks.setText(taiWanPass.getRemarks());

        // New records start with the reminder on; edited records keep their stored count, which
        // below only decides the toggle's selected state.
        if (editMode == EditMode.ADD) {
            personalMessage.setEarlyReminderCount(60);
        }

        // The label always reads 60 days whatever the stored count; any count above zero shows the
        // toggle as selected, and collectMessage turns the selection back into 60 or 0.
        mTvUpdateToAlarmCount.setText(String.format("提前%d天提醒", 60));
        mTvUpdateToAlarmCount.setSelected(personalMessage.getEarlyReminderCount() > 0);

        // Hidden here; collectMessage always stores 0 for this flag.
        mTvHasUpdateToMibeTix.setVisibility(View.GONE);

        // Runs last, once personalMessage and the views are ready, because the adapter reads the
        // message's resources.
        initImageList();

    }

    // 移除图片
    private void removeImage(BaseQuickAdapter adapter, View view, int position) {
        // 移除图片
        resourceAdapter.remove(position);
        // Footer is refreshed after removal, as after every list change here.
        PersonalDialogs.updateFooter(resourceAdapter, addImageView);
    }

    // 选取图片
    private void openImagePicker(View v) {

        // The chosen images come back asynchronously through onAlbumMultiChooseCallBack, not from
        // this call.
        PersonalDialogs.openMultiImageChooser(getActivity());

    }

    /**
     * Error fallback for the compression stream: shows a toast and returns an empty Observable, so
     * the subscriber sees completion with no item and nothing is added. Because it sits after
     * observeOn, the toast is made on the main thread.
     */
    private static <T> Observable<T> emptyObservable(Throwable throwable) {
        Toast.makeText(App.getInstance(), "图片压缩失败", Toast.LENGTH_SHORT).show();
        return Observable.empty();
    }

    private void onImageProcessed(PagedList pagedList, File compressedFile) {

        // The compressed image is added and recognized only when the list's total equals 1851 and
        // the output file exists; otherwise it is dropped without any message.
        if (pagedList.getTotal() == 1851 && compressedFile.exists()) {
            // Each accepted image triggers its own recognition, so with several images the form is
            // overwritten in the order their OCR results arrive.
            resourceAdapter.addData(PersonalResource.fromFilenameInDetail(compressedFile.getName(), -1));
            PersonalDialogs.updateFooter(resourceAdapter, addImageView);

            // 自动识别
            recognizeTaiWanPass(compressedFile);
        }
    }


    private void setValidityPeriod(String validData) {
        mTvValidityPeriod.setText(validData);
    }


    private void setBirthday(String date) {
        mTvBirthday.setText(date);
    }


    /**
     * 设置性别
     */
    private void setGender(String gender) {
        mTvGander.setText(gender);
    }

    /**
     * Stores the message under "personalMessage", the key onActivityCreated reads back.
     */
    public static YjBasePersonalFragment newInstance(PersonalMessage item) {
        YjBasePersonalFragment fragment = new YjTaiWanPassFragment();
        Bundle args = new Bundle();
        args.putSerializable("personalMessage", item);
        fragment.setArguments(args);
        return fragment;
    }

    private void recognizeTaiWanPass(File image) {
        // Skips recognition, before showing the dialog, when the view is already gone.
        if (getView() == null) {
            return;
        }

        tipDialog.setMessage("识别中...");
        tipDialog.setType(1);
        tipDialog.show();


        // 1 初始化请求参数
        OcrRequestParams params = new OcrRequestParams();
        params.setImageFile(image);

        // The result can arrive after the user has left the screen, so both callbacks dismiss the
        // dialog and onResult checks the view again before touching any field.
        OcrApi.recognizeTaiwanPermit(params, new OnResultListener<OcrResponseResult>() {
            @Override
            public void onResult(OcrResponseResult result) {
                if (getView() == null) {
                    tipDialog.dismiss();
                    return;
                }

                try {
                    // If "words_result" is missing, jsonObject is null and the next lookup throws;
                    // the catch swallows it and the dialog is still dismissed after the try.
                    JSONObject jsonObject = new JSONObject(result.getJsonRes()).optJSONObject("words_result");

                    JSONObject chineseName = jsonObject.optJSONObject("NameChn");
                    if (chineseName != null && !TextUtils.isEmpty(chineseName.optString("words"))) {
                        mEtName.setText(chineseName.optString("words"));
                    }

                    JSONObject englishName = jsonObject.optJSONObject("NameEng");
                    if (englishName != null && !TextUtils.isEmpty(englishName.optString("words"))) {
                        // The English name is appended after a space to whatever the name field
                        // holds now: a NameChn of "X" and a NameEng of "Y" give "X Y".
                        mEtName.setText(mEtName.getText().toString() + " " + englishName.optString("words"));
                    }

                    JSONObject cardNum = jsonObject.optJSONObject("CardNum");
                    if (cardNum != null && !TextUtils.isEmpty(cardNum.optString("words"))) {
                        // Shown uppercased, so "t12345678" becomes "T12345678".
                        mEtNumber.setText(cardNum.optString("words").toUpperCase());
                    }

                    JSONObject birthday = jsonObject.optJSONObject("Birthday");
                    if (birthday != null && !TextUtils.isEmpty(birthday.optString("words"))) {
                        // The raw value is parsed with the pattern yyyyMMdd, e.g. "19900102", and
                        // shown in the yyyy_month_day_en_format string resource.
                        mTvBirthday.setText(
                                DateUtils3.formatDateRes(R.string.yyyy_month_day_en_format,
                                        DateUtils3.parseDate("yyyyMMdd", birthday.optString("words")))
                        );
                    }

                    JSONObject sex = jsonObject.optJSONObject("Sex");
                    if (sex != null && !TextUtils.isEmpty(sex.optString("words"))) {
                        mTvGander.setText(sex.optString("words"));
                    }

                    JSONObject address = jsonObject.optJSONObject("Address");
                    if (address != null && !TextUtils.isEmpty(address.optString("words"))) {
                        mEtIssuingAddress.setText(address.optString("words"));
                    }

                    JSONObject validDate = jsonObject.optJSONObject("ValidDate");
                    if (validDate != null && !TextUtils.isEmpty(validDate.optString("words"))) {
                        String words = validDate.optString("words");
                        // Only a range with exactly one dash fills the field: "20200101-20300101"
                        // splits into two dates shown as "start至end"; a value with no dash, or
                        // more than one, leaves the field unchanged.
                        if(words.contains("-")){
                            String[] s = words.split("-");
                            if(s.length == 2){
                                mTvValidityPeriod.setText(
                                        String.format("%s至%s",
                                                DateUtils3.formatDateRes(R.string.yyyy_month_day_en_format, DateUtils3.parseDate("yyyyMMdd", s[0])),
                                                DateUtils3.formatDateRes(R.string.yyyy_month_day_en_format, DateUtils3.parseDate("yyyyMMdd", s[1])))
                                );
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Outside the try, so the dialog closes even when parsing fails.
                tipDialog.dismiss();

            }

            @Override
            public void onError(OCRError error) {
                // Logs the error, closes the progress dialog, re-initializes OCR and tells the
                // user to retry later; the form keeps its current values.
                Timber.e(error);
                tipDialog.dismiss();
                App.getInstance().initOcr();//尝试重新初始化
                ToastUtils.showLong("识别失败,请稍后重试");
            }
        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        Bundle data = getArguments();
        // Created before fillForm and before any click can reach save or recognition, both of
        // which use it.
        tipDialog = new TipDialog(getContext());
        tipDialog.setCanceledOnTouchOutside(false);//设置点击外部是否关闭弹窗

        // Relies on newInstance having supplied the bundle and key; without them this line or the
        // getId() check below fails. An id of 0 then means add mode, any other id edit mode.
        personalMessage = (PersonalMessage) data.getSerializable("personalMessage");
        // 确定编辑模式
        editMode = personalMessage.getId() == 0 ? EditMode.ADD : EditMode.EDIT;
        // 填写表单
        fillForm();

    }

    /**
     * Receives the album's multi-choice result on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlbumMultiChooseCallBack(PagedList pagedList) {

        for (AlbumItem item : pagedList.getItems()) {

            File file = item.getFile();

            // Missing files and files FileUtils does not treat as images are skipped silently.
            if (null != file && file.exists()
                    && FileUtils.isImage(file.getAbsolutePath())) {

                // 压缩图片
                String target = FileUtils.createResourcePath(".jpg");

                // Each image is compressed to a new .jpg path on an IO thread, and the result is
                // delivered back on the main thread, where onImageProcessed touches the adapter
                // and views.
                ImageCompressor2.with(App.getInstance()).load(file)
                        .setTargetFile(new File(target))
                        .setGear(3)
                        .asObservable()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .onErrorResumeNext(throwable -> emptyObservable(throwable))
                        .subscribe(compressedFile -> onImageProcessed(pagedList, compressedFile));
            }
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the views are bound here, so they exist when
        // onActivityCreated fills the form.
        View view = inflater.inflate(R.layout.fragment_yj_taiwanpass, null, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the view fields are null and getView() returns null, which is why the OCR
        // callbacks check getView() before using them.
        unbinder.unbind();
    }

    /**
     * One handler for the six clickable views, dispatched by view id.
     */
    @OnClick({R.id.iv_back, R.id.sb_submit, R.id.tv_validityPeriod, R.id.tv_birthday, R.id.tv_gander, R.id.tv_updateToAlarmCount})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                getActivity().onBackPressed();
                break;

            case R.id.sb_submit:
                save();
                break;

            case R.id.tv_validityPeriod:
                PersonalDialogs.chooseValidDate(getChildFragmentManager(), date -> setValidityPeriod(date));
                break;


            case R.id.tv_birthday:

                PersonalDialogs.chooseDate(getActivity(), date -> setBirthday(date));

                break;

            case R.id.tv_gander:

                PersonalDialogs.chooseGender(getActivity(), gender -> setGender(gender));

                break;
            case R.id.tv_updateToAlarmCount:

                // Flips only the toggle's state; collectMessage turns that state into the reminder
                // count.
                view.setSelected(!view.isSelected());

                break;
        }
    }

    @Override
    public void save() {
        try {

            PersonalMessage personalMessage = collectMessage();

            // Any exception from collecting or persisting skips the success message and goes to
            // showSaveError, which shows its text.
            PersonalDialogs.persistMessage(editMode, personalMessage, callback);

            PersonalDialogs.showSaveSuccess(tipDialog, getActivity());

        } catch (Exception e) {

            PersonalDialogs.showSaveError(tipDialog, e);
        }
    }

    @Override
    public PersonalMessage collectMessage() throws Exception {

        String name = mEtName.getText().toString().trim();
        // A record needs a non-blank name or at least one image; otherwise this message is shown
        // by save.
        if (TextUtils.isEmpty(name) && resourceAdapter.getData().size() == 0) {
            throw new Exception("请输入户名 或 至少输入一张图片");
        }

        // Each value is trimmed; text views filled by pickers and OCR are read back the same way
        // as the edit texts.
        taiWanPass.setName(name);
        taiWanPass.setNumber(mEtNumber.getText().toString().trim());
        taiWanPass.setValidityPeriod(mTvValidityPeriod.getText().toString().trim());
        taiWanPass.setBirthday(mTvBirthday.getText().toString().trim());
        taiWanPass.setGander(mTvGander.getText().toString().trim());
        taiWanPass.setIssuingAddress(mEtIssuingAddress.getText().toString().trim());
        taiWanPass.setRemarks(mEtRemarks.getText().toString().trim());

        // A selected toggle stores 60 days, an unselected one 0.
        personalMessage.setEarlyReminderCount(mTvUpdateToAlarmCount.isSelected() ? 60 : 0);
        personalMessage.setHasUpdateToMibeTix(0);

        // Serializes the updated TaiWanPass again and replaces the resource list with the
        // adapter's current data, including images added or removed in this session.
        personalMessage.setMessageJson(GsonUtil.toJson2(taiWanPass));
        personalMessage.setPersonalResources(resourceAdapter.getData());

        return personalMessage;
    }


}
