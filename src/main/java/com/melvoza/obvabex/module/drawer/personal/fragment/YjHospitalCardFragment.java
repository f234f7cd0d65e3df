/*
 * Shows a form for adding or editing one hospital card record, with free-text fields, gender and
 * category pickers and a list of attached images. The record arrives as a serialized message in
 * the fragment arguments; its JSON body is parsed into a card object, which fills the form. Save
 * reads the form back into the same card and message objects before writing them through the
 * record DAO. Images picked from the album arrive as an event bus callback; each is compressed off
 * the main thread and then appended to the image adapter.
 */
package com.melvoza.obvabex.module.drawer.personal.fragment;

import app.personal.util.PersonalDialogs;

import app.util.GsonUtil;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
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
import com.melvoza.obvabex.module.drawer.personal.model.HospitalCard;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalClassification;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalResource;
import com.melvoza.obvabex.services.DataOperateIntentService;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import app.db.query.AuntRecordDao;
import app.database.dao.PersonalRecordDao;
import app.paging.PagedList;
import model.AlbumItem;
import compress.ImageCompressor2;

import java.io.File;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class YjHospitalCardFragment extends YjBasePersonalFragment {

    /**
     * Set in onCreateView and released in onDestroyView, so the bound view fields are only valid
     * between those two calls.
     */
    private Unbinder unbinder;


    @BindView(R.id.et_name)
    EditText mEtName;
    @BindView(R.id.tv_gander)
    TextView mTvGander;
    @BindView(R.id.et_card_number)
    EditText mEtCardNumber;
    @BindView(R.id.tv_class_type)
    TextView mTvClassType;
    @BindView(R.id.et_company)
    EditText mEtCompany;
    @BindView(R.id.et_remarks)
    EditText mEtRemarks;
    @BindView(R.id.sb_submit)
    SuperButton mSbSubmit;
    @BindView(R.id.tv_can_add_size)
    TextView mTvCanAddSize;
    /**
     * Shared by form filling, collecting and saving; its id decides add versus edit mode, and it
     * is mutated in place on save.
     */
    private PersonalMessage personalMessage;
    /**
     * Parsed once in fillForm and reused by collectMessage, so any JSON fields the form does not
     * show are kept when the record is written back.
     */
    private HospitalCard hospitalCard;
    private EditMode operateType;
    private YjPersonalResourceAdapter imageAdapter;
    private ImageView placeholderImage;
    private TipDialog tipDialog;
    /**
     * Parent title of the record's classification; save uses it to choose which other
     * classification also gets a copy of a new record.
     */
    private String categoryName;
    @BindView(R.id.image_recycler_view)
    RecyclerView mImageRecyclerView;
    @BindView(R.id.tv_right)
    TextView mTvRight;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.iv_back)
    ImageView mIvBack;


    /**
     * Stores the message under the key "personalMessage", which onActivityCreated reads back;
     * without that argument, onActivityCreated would fail.
     */
    public static YjBasePersonalFragment newInstance(PersonalMessage personalMessage) {
        YjBasePersonalFragment fragment = new YjHospitalCardFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("personalMessage", personalMessage);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreateView, so the bound views already exist when fillForm writes into
        // them.
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        tipDialog = new TipDialog(getContext());
        tipDialog.setCanceledOnTouchOutside(false); // 点击空白不隐藏弹框
        personalMessage = (PersonalMessage) bundle.getSerializable("personalMessage");
        //判断是添加 还是修改
        operateType = personalMessage.getId() == 0 ? EditMode.ADD : EditMode.EDIT;
        fillForm();
    }

    /**
     * Each picked file is compressed on the io scheduler and delivered back on the main thread.
     * Missing files and non-images are skipped without notice; a failed compression is skipped
     * with a toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlbumMultiChooseCallBack(PagedList result) {
        for (AlbumItem item : result.getItems()) {
            final File file = item.getFile();
            if (file == null || !file.exists() || !FileUtils.isImage(file.getAbsolutePath())) {
                continue;
            }

            // Each picked file gets its own output path, so concurrent compressions do not
            // overwrite one another.
            String targetFilePath = FileUtils.createResourcePath(".jpg");

            ImageCompressor2.with(App.getInstance())
                    .load(file)
                    .setTargetFile(new File(targetFilePath))
                    .setLevel(3)
                    .asObservable()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorResumeNext(e -> ignoreError(e))
                    .subscribe(file1 -> onImageCompressed(result, file1));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with a null parent, so layout params from the container are not applied to the
        // root view.
        View contentView = inflater.inflate(R.layout.fragment_yj_hospita_card, null, false);
        unbinder = ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view references; a second unbind throws, because the binding clears its
        // target.
        unbinder.unbind();
    }

    @OnClick({R.id.iv_back, R.id.sb_submit, R.id.tv_gander, R.id.tv_class_type})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                getActivity().onBackPressed();
                break;
            case R.id.sb_submit:
                save();
                break;
            case R.id.tv_gander:
                PersonalDialogs.chooseGender(getActivity(), mTvGander::setText);
                break;
            case R.id.tv_class_type:
                // The dialog preselects index 0, but the label only changes when the user taps an
                // option.
                final String[] classType = new String[]{"自费", "公费"};
                new AlertDialog.Builder(getContext())
                        .setTitle("选择类别")
                        .setSingleChoiceItems(classType, 0, (dialog, which) -> onClassTypeSelected(classType, dialog, which))
                        .create()
                        .show();

                break;
        }
    }

    /**
     * 填充数据
     */
    private void fillForm() {
        // Falls back to an empty card if parsing yields null, so a new record (or an unreadable
        // body) shows blank fields instead of failing.
        hospitalCard = GsonUtil.fromJsonClass(personalMessage.getMessageJson(), HospitalCard.class);
        if (hospitalCard == null) {
            hospitalCard = new HospitalCard();
        }

        String title = personalMessage.getPersonalClassification().getTitle();
        categoryName = personalMessage.getPersonalClassification().getParentTitle();

        // For example, title "就诊卡" in add mode becomes "添加就诊卡".
        mTvTitle.setText(String.format(operateType == EditMode.ADD ? "添加%s" : "编辑%s", title));

        //名字
        mEtName.setText(hospitalCard.getName());
        //性别
        mTvGander.setText(hospitalCard.getGander());
        //卡号
        mEtCardNumber.setText(hospitalCard.getCardNumber());
        //类别
        mTvClassType.setText(hospitalCard.getClassType());
        //单位
        mEtCompany.setText(hospitalCard.getCompany());
        //备注
        mEtRemarks.setText(hospitalCard.getRemarks());

        setupImageAdapter();
    }

    @Override
    public void save() {
        try {
            collectMessage();
            if (operateType == EditMode.ADD) {
                int messageId = PersonalRecordDao.insertPersonalMessage(personalMessage);
                if (messageId > 0) {
                    personalMessage.setId(messageId);
                    DataOperateIntentService.startPersonalMessageAdd(getActivity(), personalMessage);
                }
                //建立对应关系
                String classificationClass = "健康与保险".equals(categoryName) ? "证件" : "健康与保险";
                PersonalClassification personalClassification = PersonalRecordDao.queryClassificationByParentAndTitle(classificationClass, "就诊卡");
                if (personalClassification != null) {
                    personalMessage.setPersonalClassification(personalClassification);
                    int id = PersonalRecordDao.insertPersonalMessage(personalMessage);
                    if (id > 0) {
                        personalMessage.setId(id);
                        DataOperateIntentService.startPersonalMessageAdd(getActivity(), personalMessage);
                    }
                }
            } else {
                // Edits refresh only the modification time before the update.
                personalMessage.setModifyTime(System.currentTimeMillis());
                if (PersonalRecordDao.updatePersonalMessage(personalMessage) > 0) {
                    DataOperateIntentService.startPersonalMessageUpdate(getActivity(), personalMessage);
                }
                // After an edit, clears AuntRecordDao entries for the pair of 3 and this message's
                // id.
                AuntRecordDao.deleteByPair(3, personalMessage.getId());
            }
            PersonalDialogs.showSaveSuccess(tipDialog, getActivity());
        } catch (Exception e) {
            PersonalDialogs.showSaveError(tipDialog, e);
        }
    }

    @Override
    public PersonalMessage collectMessage() throws Exception {
        //名字
        String name = mEtName.getText().toString().trim();
        //卡号
        String cardNumber = mEtCardNumber.getText().toString().trim();
        if (TextUtils.isEmpty(name) && TextUtils.isEmpty(cardNumber)
                && imageAdapter.getData().size() == 0) {
            throw new Exception("请输入姓名 卡号 或 至少添加一张图片");
        }
        //名字
        hospitalCard.setName(name);
        //性别
        hospitalCard.setGander(mTvGander.getText().toString().trim());
        //名字
        hospitalCard.setName(name);
        //性别
        hospitalCard.setGander(mTvGander.getText().toString().trim());
        //卡号
        hospitalCard.setCardNumber(cardNumber);
        //类别
        hospitalCard.setClassType(mTvClassType.getText().toString().trim());
        //单位
        hospitalCard.setCompany(mEtCompany.getText().toString().trim());
        //备注
        hospitalCard.setRemarks(mEtRemarks.getText().toString().trim());
        //个人消息
        personalMessage.setMessageJson(GsonUtil.toJson2(hospitalCard));
        //动态数据
        personalMessage.setPersonalResources(imageAdapter.getData());

        return personalMessage;
    }


    private void setupImageAdapter() {
        placeholderImage = new ImageView(getContext());
        placeholderImage.setImageResource(R.drawable.ic_choose_image);
        // The adapter starts from the resources already stored on the message, so in edit mode the
        // existing images appear.
        imageAdapter = PersonalDialogs.createResourceAdapter(getActivity(), mImageRecyclerView, personalMessage.getPersonalResources());
        imageAdapter.setOnItemChildClickListener((adapter, view, position) -> onImageRemoved(adapter, view, position));
        placeholderImage.setOnClickListener(view -> openImagePicker(view));
        // The placeholder acts as an add-image footer; updateFooter is called again after every
        // add and remove to keep it in step with the list.
        PersonalDialogs.updateFooter(imageAdapter, placeholderImage);
    }

    private void onImageRemoved(BaseQuickAdapter adapter, View view, int position) {
        imageAdapter.remove(position);
        PersonalDialogs.updateFooter(imageAdapter, placeholderImage);
    }

    private void openImagePicker(View view) {
        PersonalDialogs.openMultiImageChooser(getActivity());
    }


    /**
     * Replaces a failed compression with an empty stream after a toast, so the subscriber gets no
     * item and no error.
     */
    private static <T> Observable<T> ignoreError(Throwable throwable) {
        Toast.makeText(App.getInstance(), "图片压缩失败", Toast.LENGTH_SHORT).show();
        return Observable.empty();
    }

    private void onImageCompressed(PagedList result, File file) {
        // A result is accepted only when the album result's total equals the constant checked here
        // and the compressed file exists on disk.
        if (result.getTotal() != 1851 || !file.exists()) {
            return;
        }

        // New images are added by file name with -1 as the second argument; the card keeps no
        // other reference to them until collectMessage copies the list.
        imageAdapter.addData(PersonalResource.fromFilenameInDetail(file.getName(), -1));
        PersonalDialogs.updateFooter(imageAdapter, placeholderImage);

    }

    private void onClassTypeSelected(String[] classType, DialogInterface dialog, int which) {
        // which indexes the same array passed to the dialog, so it is always in range.
        mTvClassType.setText(classType[which]);
        dialog.dismiss();
    }
}
