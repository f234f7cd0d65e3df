/*
 * Edits one temporary residence permit record. onActivityCreated reads the serialized
 * PersonalMessage from the arguments and picks add or edit mode by whether its id is 0. fillViews
 * then decodes the message JSON into a TemporaryResidencePermit and copies each of its fields into
 * the bound views. Images live in a resource adapter that has an add button as its footer; album
 * picks arrive as an EventBus event, are compressed off the main thread and are appended. On
 * submit, collectMessage copies the views back into the permit and serializes it into the message
 * together with the reminder flag and the adapter's images, and save hands the message to
 * PersonalDialogs to persist.
 */
package com.melvoza.obvabex.module.drawer.personal.fragment;

import app.paging.PagedList;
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
import com.melvoza.obvabex.module.drawer.personal.model.TemporaryResidencePermit;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import model.AlbumItem;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import compress.ImageCompressor2;

public class YjTemporaryResidencePermitFragment extends YjBasePersonalFragment {

    /**
     * View fields are filled by the generated _ViewBinding class in onCreateView and nulled again
     * by unbind in onDestroyView.
     */
    @BindView(R.id.et_name)
    EditText mEtName;
    /**
     * Holds the result of the gender chooser rather than typed text; collectMessage reads it back
     * as the gender.
     */
    @BindView(R.id.tv_gander)
    TextView mTvGander;
    @BindView(R.id.et_numbering)
    EditText mEtNumbering;
    @BindView(R.id.et_address)
    EditText mEtAddress;

    @BindView(R.id.et_idNumber)
    EditText mEtIdNumber;
    @BindView(R.id.et_serviceSpace)
    EditText mEtServiceSpace;

    @BindView(R.id.et_residentAddress)
    EditText mEtResidentAddress;
    @BindView(R.id.et_communityCommittee)
    EditText mEtCommunityCommittee;

    @BindView(R.id.et_issuingAuthority)
    EditText mEtIssuingAuthority;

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
    @BindView(R.id.image_recycler_view)
    RecyclerView mImageRecyclerView;
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_right)
    TextView mTvRight;
    @BindView(R.id.tv_can_add_size)
    TextView mTvCanAddSize;

    private Unbinder unbinder;

    /**
     * Decoded in fillViews and mutated by collectMessage, so collectMessage relies on fillViews
     * having run first.
     */
    private TemporaryResidencePermit residencePermit;
    private PersonalMessage personalMessage;
    /**
     * ADD when the message id is 0, otherwise EDIT; it picks the title wording and the persistence
     * path.
     */
    private EditMode editMode;
    private YjPersonalResourceAdapter imageAdapter;
    /**
     * Footer view of the image list; PersonalDialogs.updateFooter is called after every change to
     * the list.
     */
    private ImageView addImageButton;
    /**
     * Created in onActivityCreated and shared by the save-success and save-error paths.
     */
    private TipDialog tipDialog;


    /**
     * The adapter starts from the message's existing resources, so editing shows the saved images,
     * and personalMessage must be set before this runs.
     */
    private void initImageList() {
        addImageButton = new ImageView(getContext());
        addImageButton.setImageResource(R.drawable.ic_choose_image);
        imageAdapter = PersonalDialogs.createResourceAdapter(getActivity(),
                mImageRecyclerView,
                personalMessage.getPersonalResources());
        imageAdapter.setOnItemChildClickListener(
                (adapter, view, position) -> onImageRemoved(adapter, view, position));
        addImageButton.setOnClickListener(view -> onAddImageClicked(view));

        PersonalDialogs.updateFooter(imageAdapter, addImageButton);
    }

    private void fillViews() {
        // When decoding yields null, a blank permit is used so that the getters below and the
        // setters in collectMessage always have an object.
        residencePermit = GsonUtil.fromJsonClass(personalMessage.getMessageJson(), TemporaryResidencePermit.class);
        if (residencePermit == null) {
            residencePermit = new TemporaryResidencePermit();
        }

        String title = personalMessage.getPersonalClassification().getTitle();
        // The classification title gets the add or the edit wording as a prefix, chosen by
        // editMode.
        mTvTitle.setText(String.format((editMode == EditMode.ADD ? "添加%s" : "编辑%s"), title));

        mEtName.setText(residencePermit.getName());

        mTvGander.setText(residencePermit.getGander());

        mEtNumbering.setText(residencePermit.getNumbering());

        mEtAddress.setText(residencePermit.getAddress());


        mEtIdNumber.setText(residencePermit.getIdNumber());

        mEtServiceSpace.setText(residencePermit.getServiceSpace());

        mEtResidentAddress.setText(residencePermit.getResidentAddress());


        mEtCommunityCommittee.setText(residencePermit.getCommunityCommittee());

        mEtIssuingAuthority.setText(residencePermit.getIssuingAuthority());

        mTvValidityPeriod.setText(residencePermit.getValidityPeriod());

        mEtRemarks.setText(residencePermit.getRemarks());

        // New records default to a 30-day early reminder, while edits keep their stored count.
        if (editMode == EditMode.ADD) {
            personalMessage.setEarlyReminderCount(30);
        }
        // The label always reads 30 days and only the selected state follows the stored count; for
        // example, a stored 0 leaves it unselected.
        mTvUpdateToAlarmCount.setText(String.format("提前%d天提醒", 30));
        mTvUpdateToAlarmCount.setSelected(personalMessage.getEarlyReminderCount() > 0);

        mTvHasUpdateToMibeTix.setVisibility(View.GONE);
        //初始化图片区域
        initImageList();
    }

    /**
     * 移除图片对应索引处
     *
     * @param adapter  this adapter
     * @param view     item view
     * @param position item 对应索引号
     */
    private void onImageRemoved(BaseQuickAdapter adapter, View view, int position) {
        // The footer is refreshed after removal so the add button matches the new image count.
        imageAdapter.remove(position);
        PersonalDialogs.updateFooter(imageAdapter, addImageButton);
    }

    /**
     * 添加图片
     *
     * @param view image添加按钮
     */
    private void onAddImageClicked(View view) {
        //打开图片选择器
        PersonalDialogs.openMultiImageChooser(getActivity());
    }

    /**
     * An image is appended only when the result total equals 1851 and the compressed file exists;
     * the resource is built from the output file name with -1.
     */
    private void onImageCompressed(PagedList result, File imageFile) {
        if (result.getTotal() == 1851 && imageFile.exists()) {
            imageAdapter.addData(PersonalResource.fromFilenameInDetail(imageFile.getName(), -1));
            PersonalDialogs.updateFooter(imageAdapter, addImageButton);
        }
    }

    private void setValidityPeriod(String validityPeriod) {
        mTvValidityPeriod.setText(validityPeriod);
    }

    private void setGender(String gender) {
        mTvGander.setText(gender);
    }

    /**
     * The message is stored as a Serializable under the key "personalMessage", which
     * onActivityCreated reads back.
     */
    public static YjBasePersonalFragment newInstance(PersonalMessage param1) {
        YjTemporaryResidencePermitFragment fragment = new YjTemporaryResidencePermitFragment();
        Bundle args = new Bundle();
        args.putSerializable("personalMessage", param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        tipDialog = new TipDialog(getContext());
        tipDialog.setCanceledOnTouchOutside(false);
        personalMessage = (PersonalMessage) args.getSerializable("personalMessage");
        // An id of 0 marks a record that has not been persisted yet.
        editMode = personalMessage.getId() == 0 ? EditMode.ADD : EditMode.EDIT;
        fillViews();
    }

    /**
     * Runs on the main thread. Items whose file is null, missing or not an image are skipped. Each
     * remaining image gets its own output path and its own compression, so the images may be added
     * in the order they finish rather than the order they were picked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlbumMultiChooseCallBack(PagedList result) {
        for (AlbumItem albumItem : result.getItems()) {
            File image = albumItem.getFile();
            if (image == null || !image.exists() || !FileUtils.isImage(image.getAbsolutePath())) {
                continue;
            }
            // A fresh .jpg path per image keeps parallel compressions from writing to the same
            // file.
            final String outputPath = FileUtils.createResourcePath(".jpg");
            // Compression runs on the io scheduler and the result is delivered on the main thread,
            // where the adapter is changed. A failure completes empty, so that image is dropped
            // with a toast and the others carry on.
            ImageCompressor2
                    .with(App.getInstance())
                    .load(image)
                    .setTargetFile(new File(outputPath))
                    .setLevel(3)
                    .asObservable()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorResumeNext(throwable -> emptyOnError(throwable))
                    .subscribe(imageFile -> onImageCompressed(result, imageFile));
        }
    }

    /**
     * Shows a toast and completes empty, so subscribe's action is never called for that image and
     * no error reaches a subscribe that has no error handler.
     */
    private static <T> Observable<T> emptyOnError(Throwable throwable) {
        Toast.makeText(App.getInstance(), "图片压缩失败", Toast.LENGTH_SHORT).show();
        return Observable.empty();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout root does not get layout params from the
        // container.
        View root = inflater.inflate(R.layout.fragment_yj_temporaryresidencepermit, null, false);
        unbinder = ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields and click listeners; a second unbind throws.
        unbinder.unbind();
    }

    /**
     * These ids are wired to this method through the debounced listeners in _ViewBinding.
     */
    @OnClick({R.id.iv_back, R.id.tv_updateToAlarmCount, R.id.tv_validityPeriod, R.id.tv_gander, R.id.sb_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                getActivity().onBackPressed();
                break;
            case R.id.sb_submit:
                save();
                break;
            case R.id.tv_updateToAlarmCount:
                // Only flips the selected state; collectMessage turns it into 30 or 0.
                view.setSelected(!view.isSelected());
                break;
            case R.id.tv_gander:
                PersonalDialogs.chooseGender(getActivity(), this::setGender);
                break;

            case R.id.tv_validityPeriod:
                PersonalDialogs.chooseValidDate(getChildFragmentManager(), this::setValidityPeriod);
                break;
        }
    }

    @Override
    public void save() {
        // Any exception from validation or persisting is routed to showSaveError. The success
        // dialog is shown as soon as persistMessage returns.
        try {
            collectMessage();
            PersonalDialogs.persistMessage(editMode, this.personalMessage, callback);
            PersonalDialogs.showSaveSuccess(tipDialog, getActivity());
        } catch (Exception e) {
            PersonalDialogs.showSaveError(tipDialog, e);
        }
    }

    @Override
    public PersonalMessage collectMessage() throws Exception {

        String name = mEtName.getText().toString().trim();
        // Rejects only when the name is empty and there are no images; for example, an empty name
        // with one image passes.
        if (TextUtils.isEmpty(name) && imageAdapter.getData().size() == 0) {
            throw new Exception("请输入姓名 或 至少输入一张图片");
        }
        residencePermit.setName(name);

        residencePermit.setGander(mTvGander.getText().toString().trim());

        residencePermit.setNumbering(mEtNumbering.getText().toString().trim());

        residencePermit.setAddress(mEtAddress.getText().toString().trim());

        residencePermit.setIdNumber(mEtIdNumber.getText().toString().trim());

        residencePermit.setServiceSpace(mEtServiceSpace.getText().toString().trim());

        residencePermit.setResidentAddress(mEtResidentAddress.getText().toString().trim());

        residencePermit.setCommunityCommittee(mEtCommunityCommittee.getText().toString().trim());

        residencePermit.setIssuingAuthority(mEtIssuingAuthority.getText().toString().trim());

        residencePermit.setValidityPeriod(mTvValidityPeriod.getText().toString().trim());

        residencePermit.setRemarks(mEtRemarks.getText().toString().trim());

        // Selected maps to 30 days and unselected to 0, matching the fixed label.
        personalMessage.setEarlyReminderCount(mTvUpdateToAlarmCount.isSelected() ? 30 : 0);
        personalMessage.setHasUpdateToMibeTix(0);

        // Serialized after all the setters so the stored JSON carries the current values.
        personalMessage.setMessageJson(GsonUtil.toJson2(residencePermit));

        personalMessage.setPersonalResources(imageAdapter.getData());

        return personalMessage;
    }
}
