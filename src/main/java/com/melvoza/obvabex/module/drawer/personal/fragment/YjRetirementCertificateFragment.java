/*
 * Edits one retirement-certificate record held in a PersonalMessage. onActivityCreated reads the
 * message from the arguments and picks add or edit mode from its id, then fillFields parses the
 * message JSON into a RetirementCertificate, copies it into the form and builds the image list.
 * Gender and date fields are filled through PersonalDialogs choosers, whose callbacks write the
 * chosen text back into the views. Images picked in the album arrive as an event, are compressed
 * off the main thread and added to the adapter. On submit, collectMessage reads every view back
 * into the same certificate, stores it as JSON together with the adapter's images, and save hands
 * the message to PersonalDialogs.persistMessage.
 */
package com.melvoza.obvabex.module.drawer.personal.fragment;

import app.personal.util.PersonalDialogs;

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

import app.paging.PagedList;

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
import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalResource;
import com.melvoza.obvabex.module.drawer.personal.model.RetirementCertificate;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import model.AlbumItem;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import compress.ImageCompressor2;

/**
 * Views are bound in onCreateView and released in onDestroyView, so every method that touches a
 * view field must run between those two calls.
 */
public class YjRetirementCertificateFragment extends YjBasePersonalFragment {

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
    @BindView(R.id.tv_gander)
    TextView mTvGander;
    @BindView(R.id.et_birthPlace)
    EditText mEtBirthPlace;
    @BindView(R.id.et_numbering)
    EditText mEtNumbering;
    @BindView(R.id.tv_birthday)
    TextView mTvBirthday;
    @BindView(R.id.et_nationality)
    EditText mEtNationality;
    @BindView(R.id.et_originalWorkUnit)
    EditText mEtOriginalWorkUnit;
    @BindView(R.id.et_originalPost)
    EditText mEtOriginalPost;
    @BindView(R.id.et_socialSecurityNumber)
    EditText mEtSocialSecurityNumber;
    @BindView(R.id.tv_timeOfParticipationInWork)
    TextView mTvTimeOfParticipationInWork;
    @BindView(R.id.tv_retirementTime)
    TextView mTvRetirementTime;
    @BindView(R.id.et_workingYears)
    EditText mEtWorkingYears;
    @BindView(R.id.et_issuingAuthority)
    EditText mEtIssuingAuthority;
    @BindView(R.id.tv_dateOfIssue)
    TextView mTvDateOfIssue;
    @BindView(R.id.et_remarks)
    EditText mEtRemarks;
    @BindView(R.id.sb_submit)
    SuperButton mSbSubmit;

    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView; unbinding sets
     * the view fields back to null.
     */
    private Unbinder unbinder;
    private PersonalMessage personalMessage;
    /**
     * ADD when the message id is 0, otherwise EDIT; it picks the title prefix and is passed on to
     * persistMessage.
     */
    private EditMode editMode;

    /**
     * Working copy parsed from the message JSON; collectMessage overwrites its form fields from
     * the views before serializing it again.
     */
    private RetirementCertificate certificate;
    private TipDialog tipDialog;

    // image
    private ImageView addImageView;
    /**
     * Its data list is what collectMessage saves as the message's resources, and addImageView is
     * the tile that opens the image chooser.
     */
    private YjPersonalResourceAdapter imageAdapter;

    /**
     * Builds the adapter over the message's existing resources, wires item removal and the add
     * tile, then lets PersonalDialogs.updateFooter place the tile; it needs personalMessage set
     * and the views bound.
     */
    private void initImageRecycler() {
        addImageView = new ImageView(this.getContext());
        addImageView.setImageResource(R.drawable.ic_choose_image);

        imageAdapter = PersonalDialogs.createResourceAdapter(getActivity(), mImageRecyclerView, personalMessage.getPersonalResources());
        imageAdapter.setOnItemChildClickListener(this::onImageChildClick);
        addImageView.setOnClickListener(this::onAddImageClick);

        PersonalDialogs.updateFooter(imageAdapter, addImageView);
    }

    /**
     * Needs personalMessage and editMode set first. Whenever GsonUtil returns null, an empty
     * certificate is used instead, so the getters below and collectMessage always have an object
     * to work on.
     */
    private void fillFields() {
        String messageJson = personalMessage.getMessageJson();
        // 解析json
        certificate = GsonUtil.fromJsonClass(messageJson, RetirementCertificate.class);
        if (null == certificate) {
            certificate = new RetirementCertificate();
        }

        String classificationName = personalMessage.getPersonalClassification().getTitle();
        // For a classification titled X, the header reads 添加X (add) for a new message and 编辑X
        // (edit) otherwise.
        mTvTitle.setText(String.format(editMode == EditMode.ADD ? "添加%s" : "编辑%s", classificationName));


        mEtName.setText(certificate.getName());
        mTvGander.setText(certificate.getGander());
        mEtBirthPlace.setText(certificate.getBirthPlace());
        mEtNumbering.setText(certificate.getNumbering());
        mTvBirthday.setText(certificate.getBirthday());
        mEtNationality.setText(certificate.getNationality());
        mEtOriginalWorkUnit.setText(certificate.getOriginalWorkUnit());
        mEtOriginalPost.setText(certificate.getOriginalPost());
        mEtSocialSecurityNumber.setText(certificate.getSocialSecurityNumber());
        mTvTimeOfParticipationInWork.setText(certificate.getTimeOfParticipationInWork());
        mTvRetirementTime.setText(certificate.getRetirementTime());
        mEtWorkingYears.setText(certificate.getWorkingYears());
        mEtIssuingAuthority.setText(certificate.getIssuingAuthority());
        mTvDateOfIssue.setText(certificate.getDateOfIssue());
        mEtRemarks.setText(certificate.getRemarks());

        initImageRecycler();
    }

    /**
     * A click on any child view of an item removes the item at that adapter position; the footer
     * is updated afterwards, as after every change to the list.
     */
    private void onImageChildClick(BaseQuickAdapter adapter, View view, int position) {
        imageAdapter.remove(position);
        PersonalDialogs.updateFooter(imageAdapter, addImageView);
    }

    /**
     * The chosen images come back later as a PagedList event handled by
     * onAlbumMultiChooseCallBack.
     */
    private void onAddImageClick(View view) {
        PersonalDialogs.openMultiImageChooser(getActivity());
    }

    /**
     * Generic so it can serve as the onErrorResumeNext function for any element type. It sits
     * after observeOn, so the error reaches it on the main thread, where the toast can be shown.
     * Returning an empty Observable ends that stream without calling onImageCompressed.
     */
    private static <T> Observable<T> emptyOnError(Throwable throwable) {
        Toast.makeText(App.getContext(), "图片压缩失败", Toast.LENGTH_SHORT).show();
        return Observable.empty();
    }

    /**
     * Adds the file only when the event's total equals 1851 and the compressed file exists;
     * otherwise the file is dropped without notice. Only the file name, not the full path, goes
     * into the new PersonalResource.
     */
    private void onImageCompressed(PagedList result, File file) {
        if (result.getTotal() == 1851 && file.exists()) {
            imageAdapter.addData(PersonalResource.fromFilenameInDetail(file.getName(), -1));
            PersonalDialogs.updateFooter(imageAdapter, addImageView);
        }
    }

    /**
     * Callbacks for the PersonalDialogs choosers. Each one writes the chosen text into one view,
     * and collectMessage reads it back from there.
     */
    private void setGenderText(String text) {
        mTvGander.setText(text);
    }

    private void setBirthdayText(String text) {
        mTvBirthday.setText(text);
    }

    private void setWorkStartText(String text) {
        mTvTimeOfParticipationInWork.setText(text);
    }

    private void setRetirementText(String text) {
        mTvRetirementTime.setText(text);
    }

    private void setIssueDateText(String text) {
        mTvDateOfIssue.setText(text);
    }

    /**
     * The argument key must match the one read in onActivityCreated; the message is passed as a
     * Serializable.
     */
    public static YjBasePersonalFragment newInstance(PersonalMessage personalMessage) {
        YjRetirementCertificateFragment fragment = new YjRetirementCertificateFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("personalMessage", personalMessage);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = getArguments();

        tipDialog = new TipDialog(getContext());
        tipDialog.setCanceledOnTouchOutside(false);

        personalMessage = (PersonalMessage) bundle.getSerializable("personalMessage");

        // An id of 0 marks a message that has not been saved yet.
        editMode = personalMessage.getId() == 0 ? EditMode.ADD : EditMode.EDIT;

        // Runs here because it needs the arguments read above; the views are already bound because
        // onCreateView comes before onActivityCreated.
        fillFields();
    }

    /**
     * EventBus calls this on the main thread. Each item that is an existing image file is
     * compressed at level 3 into a new .jpg path on the io scheduler. The items are handled
     * independently, so results can arrive in any order and a failure affects only its own file.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlbumMultiChooseCallBack(PagedList result) {
        final List<AlbumItem> albumItems = result.getItems();
        for (final AlbumItem albumItem : albumItems) {
            File file = albumItem.getFile();
            if (file == null || !file.exists()) {
                continue;
            }

            if (!FileUtils.isImage(file.getAbsolutePath())) {
                continue;
            }
            String path = FileUtils.createResourcePath(".jpg");

            Observable<File> fileObservable = ImageCompressor2.with(App.getContext())
                    .load(file)
                    .target(new File(path))
                    .level(3)
                    .asObservable();

            fileObservable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorResumeNext(YjRetirementCertificateFragment::emptyOnError)
                    .subscribe((compressedFile) -> onImageCompressed(result, compressedFile));
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_yj_retirementcertificate, null, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound view fields are null, so no method that touches them may run until
        // the next onCreateView.
        unbinder.unbind();
    }

    @OnClick({R.id.iv_back, R.id.tv_gander, R.id.tv_birthday, R.id.tv_timeOfParticipationInWork,
            R.id.tv_retirementTime, R.id.tv_dateOfIssue, R.id.sb_submit})
    public void onViewClicked(View view) {
        // A chosen gender or date goes only into its view; it reaches certificate when
        // collectMessage runs.
        switch (view.getId()) {
            case R.id.iv_back:
                getActivity().onBackPressed();
                break;
            case R.id.tv_gander:
                PersonalDialogs.chooseGender(getActivity(), this::setGenderText);
                break;
            case R.id.tv_birthday:
                PersonalDialogs.chooseDate(getActivity(), this::setBirthdayText);
                break;
            case R.id.tv_timeOfParticipationInWork:
                PersonalDialogs.chooseDate(getActivity(), this::setWorkStartText);
                break;
            case R.id.tv_retirementTime:
                PersonalDialogs.chooseDate(getActivity(), this::setRetirementText);
                break;
            case R.id.tv_dateOfIssue:
                PersonalDialogs.chooseDate(getActivity(), this::setIssueDateText);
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
        String name = mEtName.getText().toString().trim();
        if (TextUtils.isEmpty(name) && imageAdapter.getData().size() == 0) {
            throw new Exception("请输入姓名 或 至少输入一张图片");
        }

        certificate.setName(name);
        certificate.setGander(mTvGander.getText().toString().trim());
        certificate.setBirthPlace(mEtBirthPlace.getText().toString().trim());
        certificate.setNumbering(mEtNumbering.getText().toString().trim());
        certificate.setBirthday(mTvBirthday.getText().toString().trim());
        certificate.setNationality(mEtNationality.getText().toString().trim());
        certificate.setOriginalWorkUnit(mEtOriginalWorkUnit.getText().toString().trim());
        certificate.setOriginalPost(mEtOriginalPost.getText().toString().trim());
        certificate.setSocialSecurityNumber(mEtSocialSecurityNumber.getText().toString().trim());
        certificate.setTimeOfParticipationInWork(mTvTimeOfParticipationInWork.getText().toString().trim());
        certificate.setRetirementTime(mTvRetirementTime.getText().toString().trim());
        certificate.setWorkingYears(mEtWorkingYears.getText().toString().trim());
        certificate.setIssuingAuthority(mEtIssuingAuthority.getText().toString().trim());
        certificate.setDateOfIssue(mTvDateOfIssue.getText().toString().trim());
        certificate.setRemarks(mEtRemarks.getText().toString().trim());
        personalMessage.setMessageJson(GsonUtil.toJson2(certificate));
        personalMessage.setPersonalResources(imageAdapter.getData());

        return personalMessage;
    }
}
