/*
 * Shows and edits a medical record entry held in a PersonalMessage. The header fields are decoded
 * from the message's JSON. Each child detail becomes an inflated row in a container, and edits in
 * a row are written straight into that row's parsed MedicalRecordItem. onCreateView binds the
 * views, onActivityCreated reads the argument and fills them, and save writes the header back as
 * JSON and reads the rows from the container before persisting. Row images come from a multi-image
 * chooser: the chosen files arrive as an event, are compressed off the main thread and attached to
 * the row that asked for them.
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

import app.paging.PagedList;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.allen.library.SuperButton;
import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.dialog.TipDialog;
import com.melvoza.obvabex.module.drawer.personal.model.EditMode;
import com.melvoza.obvabex.module.drawer.personal.model.MedicalRecord;
import com.melvoza.obvabex.module.drawer.personal.model.MedicalRecordItem;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalChildDetail;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalResource;
import com.melvoza.obvabex.utils.resource.FileUtils;

import java.io.File;
import java.util.List;

import textwatcher.SimpleTextWatcher;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

import model.AlbumItem;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import compress.ImageCompressor2;

/**
 * 病历信息页面
 */

public class YjMedicalRecordFragment extends YjBasePersonalFragment {

    /**
     * Set in onCreateView and released in onDestroyView; the bound views are usable only between
     * those two calls.
     */
    private Unbinder unbinder;

    private TipDialog tipDialog;

    /**
     * Read from the arguments in onActivityCreated. collectMessage writes the edited header and
     * rows back into this same object.
     */
    private PersonalMessage personalMessage;

    /**
     * ADD when the message id is 0, otherwise EDIT. It picks the title wording and is passed on
     * when persisting.
     */
    private EditMode editMode;

    /**
     * Header part of the entry, decoded from the message's JSON and encoded back into it on save.
     */
    private MedicalRecord medicalRecord;

    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_right)
    TextView mTvRight;
    @BindView(R.id.et_name)
    EditText mEtName;
    @BindView(R.id.tv_birthday)
    TextView mTvBirthday;
    @BindView(R.id.et_allergic_drugs)
    EditText mEtAllergicDrugs;
    @BindView(R.id.et_remarks)
    EditText mEtRemarks;
    @BindView(R.id.ll_itemContainer)
    LinearLayout mLlItemContainer;
    @BindView(R.id.tv_add)
    TextView mTvAdd;
    @BindView(R.id.sb_submit)
    SuperButton mSbSubmit;

    /**
     * Passes the message as a Serializable in the arguments bundle, under the same
     * "personalMessage" key that onActivityCreated reads, so it survives fragment re-creation.
     */
    public static YjBasePersonalFragment newInstance(PersonalMessage personalMessage) {
        YjMedicalRecordFragment fragment = new YjMedicalRecordFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("personalMessage", personalMessage);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // Touching outside the dialog does not close it, so the save result stays on screen until
        // dismissed.
        tipDialog = new TipDialog(getContext());
        tipDialog.setCanceledOnTouchOutside(false);
        personalMessage = (PersonalMessage) bundle.getSerializable("personalMessage");
        editMode = personalMessage.getId() == 0 ? EditMode.ADD : EditMode.EDIT;
        // onActivityCreated runs after onCreateView, so the bound views exist when they are filled
        // here.
        bindPersonalData();
    }

    private void bindPersonalData() {
        // The decode can return null, and then an empty record is used so the setters below and
        // collectMessage have an object to fill.
        medicalRecord = GsonUtil.fromJsonClass(personalMessage.getMessageJson(), MedicalRecord.class);
        if (medicalRecord == null) {
            medicalRecord = new MedicalRecord();
        }
        String personalClassName = personalMessage.getPersonalClassification().getTitle();
        // For example, a classification titled "X" gives "添加X" when adding and "编辑X" when editing.
        mTvTitle.setText(String.format(editMode == EditMode.ADD ? "添加%s" : "编辑%s", personalClassName));
        mEtName.setText(medicalRecord.getName());
        mTvBirthday.setText(medicalRecord.getBirthday());
        mEtAllergicDrugs.setText(medicalRecord.getAllergicDrugs());
        mEtRemarks.setText(medicalRecord.getRemarks());
        List<PersonalChildDetail> childDetails = personalMessage.getPersonalChildDetails();
        // With no child details only the header is shown; the add button can still create rows.
        if (childDetails == null) {
            return;
        }
        for (PersonalChildDetail detail : childDetails) {
            addRecordItem(detail);
        }
    }

    /**
     * Builds one editable row. The row view carries the image resource and the detail as tags.
     * Every text watcher and the date picker write into the one MedicalRecordItem parsed here, so
     * edits collect on that object while the row exists.
     */
    private void addRecordItem(PersonalChildDetail detail) {
        MedicalRecordItem detailMessage = detail.parseMessage(MedicalRecordItem.class);
        // A row without a time gets the current date in the app's format, so both time labels show
        // a value from the start.
        if (TextUtils.isEmpty(detailMessage.getRecordTime())) {
            detailMessage.setRecordTime(DateUtils3.formatDateRes(R.string.yyyy_month_day_en_format, System.currentTimeMillis()));
        }
        PersonalResource personalResource = detail.getPersonalResource();
        // Inflated without a parent and then added, so each row is a separate child of the
        // container that can be removed on its own.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_yj_medical_record, null, false);
        view.setTag(R.id.image_view_tag_key, personalResource);
        view.setTag(R.id.image_view_data_key, detail);
        mLlItemContainer.addView(view);
        // Each listener captures its own row view, so delete, image and date actions act on the
        // row that was tapped.
        view.findViewById(R.id.tv_delete).setOnClickListener(v -> removeRecordItem(view, v));
        ImageView ivChooseLocalImg = (ImageView) view.findViewById(R.id.iv_choose_local_image);
        ImageView ivDeletePhoto = (ImageView) view.findViewById(R.id.iv_delete_photo);
        PersonalDialogs.loadResourceImage(ivChooseLocalImg, ivDeletePhoto, personalResource);
        ivDeletePhoto.setOnClickListener(v -> clearItemImage(view, v));
        ivChooseLocalImg.setOnClickListener(v -> chooseItemImage(view, v));
        TextView tvYmdTitle = (TextView) view.findViewById(R.id.tv_record_time_ymd_title);
        tvYmdTitle.setText(detailMessage.getRecordTime());
        TextView tvRecordTime = (TextView) view.findViewById(R.id.tv_record_time);
        tvRecordTime.setText(detailMessage.getRecordTime());
        tvRecordTime.setOnClickListener(v -> showTimePicker(tvRecordTime, detailMessage, tvYmdTitle, v));
        EditText etPathogen = (EditText) view.findViewById(R.id.et_pathogen);
        etPathogen.setText(detailMessage.getPathogen());
        // The watchers copy every change into the item as the user types, so the fields do not
        // need to be read on save.
        etPathogen.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                detailMessage.setPathogen(s.toString());
            }
        });
        EditText etRecord = (EditText) view.findViewById(R.id.et_record);
        etRecord.setText(detailMessage.getRecord());
        etRecord.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                detailMessage.setRecord(s.toString());
            }
        });
        EditText etFoodTaboos = (EditText) view.findViewById(R.id.et_food_taboos);
        etFoodTaboos.setText(detailMessage.getFoodTaboos());
        etFoodTaboos.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                detailMessage.setFoodTaboos(s.toString());
            }
        });
        EditText etRemarks = (EditText) view.findViewById(R.id.et_remarks);
        etRemarks.setText(detailMessage.getRemarks());
        etRemarks.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                detailMessage.setRemarks(s.toString());
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, because the fragment manager adds the
        // returned view itself.
        View view = inflater.inflate(R.layout.fragment_yj_medical_record, null, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields and click listeners. The binding throws if unbound twice, so
        // this must run once per onCreateView.
        unbinder.unbind();
    }

    /**
     * Removing the row takes it out of the container that collectMessage passes to collectDetails,
     * so its data is dropped on the next save.
     */
    private void removeRecordItem(View childView, View v) {
        mLlItemContainer.removeView(childView);
    }

    /**
     * Drops only the row's image by clearing its resource tag; the row's text data stays.
     */
    private static void clearItemImage(View childView, View v) {
        childView.setTag(R.id.image_view_tag_key, null);
        ImageView imageView = (ImageView) childView.findViewById(R.id.iv_choose_local_image);
        ImageView ivDeletePhoto = (ImageView) childView.findViewById(R.id.iv_delete_photo);
        PersonalDialogs.loadResourceImage(imageView, ivDeletePhoto, null);
    }

    /**
     * Remembers the row so the image that comes back later can be attached to it. Only one row can
     * be pending, and a later tap replaces the earlier one.
     */
    private void chooseItemImage(View itemView, View v) {
        this.pendingImageView = itemView;
        PersonalDialogs.openMultiImageChooser(getActivity());
    }

    /**
     * Not cleared after use, so later image results still go to the last row that opened the
     * chooser.
     */
    private View pendingImageView;

    private void onImageResolved(PagedList event, File imgFile) {
        // Results are ignored until a row has asked for an image, and also unless the event's
        // total equals the fixed value checked here.
        if (pendingImageView == null || event.getTotal() != 1851) {
            return;
        }
        // A reported file that does not exist is skipped.
        if (!imgFile.exists()) {
            return;
        }
        // Replaces the row's resource tag. If several images were chosen, each finished
        // compression writes to the same row, so the one that finishes last stays.
        PersonalResource personalResource = PersonalResource.fromFilename(imgFile.getName());
        pendingImageView.setTag(R.id.image_view_tag_key, personalResource);
        ImageView imageView = (ImageView) pendingImageView.findViewById(R.id.iv_choose_local_image);
        ImageView ivDeletePhoto = (ImageView) pendingImageView.findViewById(R.id.iv_delete_photo);
        PersonalDialogs.loadResourceImage(imageView, ivDeletePhoto, personalResource);
    }

    /**
     * Keeps the two labels and the item's stored time the same after a pick.
     */
    private static void updateRecordTime(TextView tvRecordTime, MedicalRecordItem detailMessage, TextView tvYmdTitle, String timestamp) {
        tvRecordTime.setText(timestamp);
        detailMessage.setRecordTime(timestamp);
        tvYmdTitle.setText(timestamp);
    }

    private void showTimePicker(TextView tvRecordTime, MedicalRecordItem detailMessage, TextView tvYmdTitle, View v) {
        // The callback captures this row's labels and item, so the picked date goes only to that
        // row.
        PersonalDialogs.chooseDate(getActivity(), timestamp -> updateRecordTime(tvRecordTime, detailMessage, tvYmdTitle, timestamp));
    }

    @OnClick({R.id.iv_back, R.id.tv_birthday, R.id.tv_add, R.id.sb_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                getActivity().onBackPressed();
                break;
            case R.id.tv_birthday:
                // The picked date is set only on the label; it reaches the record when
                // collectMessage reads the label.
                PersonalDialogs.chooseDate(getContext(), mTvBirthday::setText);
                break;
            case R.id.tv_add:
                // A new empty detail gives a row with no image and today's date as its time.
                addRecordItem(new PersonalChildDetail());
                break;
            case R.id.sb_submit:
                save();
                break;
        }
    }

    @Override
    public void save() {
        try {
            collectMessage();
            PersonalDialogs.persistMessage(editMode, personalMessage, callback);
            PersonalDialogs.showSaveSuccess(tipDialog, getActivity());
        } catch (Exception e) {
            PersonalDialogs.showSaveError(tipDialog, e);
        }
    }

    @Override
    public PersonalMessage collectMessage() throws Exception {
        // Only the name is required; the birthday may be empty. Text is trimmed, so a name made
        // only of spaces counts as empty.
        String name = mEtName.getText().toString().trim();
        String birthday = mTvBirthday.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            throw new Exception("请输入姓名");
        }
        medicalRecord.setName(name);
        medicalRecord.setBirthday(birthday);
        medicalRecord.setAllergicDrugs(mEtAllergicDrugs.getText().toString().trim());
        medicalRecord.setRemarks(mEtRemarks.getText().toString().trim());
        // Rows are read from the container's current children, so removed rows are not saved.
        personalMessage.setPersonalChildDetails(PersonalDialogs.collectDetails(mLlItemContainer));
        personalMessage.setMessageJson(GsonUtil.toJson2(medicalRecord));
        return personalMessage;
    }

    /**
     * Runs on the main thread. Each chosen item that is an existing image file is compressed to a
     * new .jpg path.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlbumMultiChooseCallBack(PagedList event) {
        List<AlbumItem> albumItems = event.getItems();
        for (AlbumItem albumItem : albumItems) {
            File file = albumItem.getFile();
            // Missing files and files that are not images are skipped without notice.
            if (file != null && file.exists() && FileUtils.isImage(file.getAbsolutePath())) {
                String pathname = FileUtils.createResourcePath(".jpg");
                // Compression runs on an IO thread and the result comes back on the main thread,
                // where onImageResolved may touch views. Errors are turned into an empty stream,
                // so the subscriber gets either one file or nothing.
                ImageCompressor2.with(App.getContext())
                        .load(file)
                        .setTargetFile(new File(pathname))
                        .setQuality(3)
                        .compress()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .onErrorResumeNext(throwable -> emptyOnError(throwable))
                        .subscribe(imgFile -> onImageResolved(event, imgFile));
            }
        }
    }

    /**
     * Shows a short toast and ends the stream with no items, so a failed compression leaves the
     * row unchanged and never reaches the subscriber as an error. It is generic so it fits the
     * compressor's result type.
     */
    private static <T> Observable<T> emptyOnError(Throwable throwable) {
        Toast.makeText(App.getContext(), "图片压缩失败", Toast.LENGTH_SHORT).show();
        return Observable.empty();
    }
}
