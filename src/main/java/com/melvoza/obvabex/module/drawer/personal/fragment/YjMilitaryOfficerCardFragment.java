/*
 * A form screen for adding or editing one stored record, whose fields live in a
 * MilitaryOfficerCard serialised as JSON inside a PersonalMessage, plus a list of attached images.
 * newInstance puts the message into the arguments. onCreateView binds the views, and
 * onActivityCreated then reads the message back, picks ADD or EDIT mode and fills the form. Images
 * picked in the album arrive as EventBus events; each one is compressed off the main thread and
 * appended to the image adapter. The submit button runs save, which uses collectMessage to copy
 * every field, the reminder toggle and the images back into the message before persisting it.
 */
package com.melvoza.obvabex.module.drawer.personal.fragment;

import model.AlbumItem;
import app.paging.PagedList;
import compress.ImageCompressor2;
import app.personal.util.PersonalDialogs;

import app.util.GsonUtil;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.melvoza.obvabex.module.drawer.personal.model.MilitaryOfficerCard;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalResource;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class YjMilitaryOfficerCardFragment extends YjBasePersonalFragment {

    /* 控件实例：开始 */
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
    @BindView(R.id.et_birthplace)
    EditText mEtBirthplace;
    @BindView(R.id.et_numbering)
    EditText mEtNumbering;
    @BindView(R.id.tv_birthday)
    TextView mTvBirthday;
    @BindView(R.id.et_nationality)
    EditText mEtNationality;
    @BindView(R.id.et_part)
    EditText mEtPart;
    @BindView(R.id.et_post)
    EditText mEtPost;
    @BindView(R.id.et_rank)
    EditText mEtRank;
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

    /* 控件实例：结束 */

    private Unbinder unbinder;
    /**
     * The record being edited, taken from the arguments; collectMessage writes into this same
     * instance and returns it.
     */
    private PersonalMessage personalMessage;
    private TipDialog tipDialog;
    /**
     * ADD when the message id is 0, EDIT otherwise; it picks the title wording, the reminder
     * preset and the persist mode.
     */
    private EditMode editMode;
    /**
     * Footer cell that opens the album; updateFooter is re-run after each add or remove so the
     * footer matches the current list.
     */
    private ImageView addImageView;
    /**
     * Holds the image resources shown in the grid; its data list is what collectMessage attaches
     * to the message.
     */
    private YjPersonalResourceAdapter personalResourceAdapter;
    /**
     * Parsed from the message JSON in fillViews, or a new empty card if parsing gives null;
     * collectMessage overwrites its fields before serialising it again.
     */
    private MilitaryOfficerCard militaryOfficerCard;

    /**
     * Must run after personalMessage is set, because the adapter starts from the message's
     * existing resources.
     */
    private void initImageRecycler() {
        addImageView = new ImageView(getContext());
        addImageView.setImageResource(R.drawable.ic_choose_image);
        personalResourceAdapter = PersonalDialogs.createResourceAdapter(getActivity(), mImageRecyclerView, personalMessage.getPersonalResources());
        personalResourceAdapter.setOnItemChildClickListener(this::removeImage);
        addImageView.setOnClickListener(this::onAddImageClick);
        PersonalDialogs.updateFooter(personalResourceAdapter, addImageView);
    }

    private void fillViews() {
        // A null result, such as for a new record with no JSON yet, falls back to an empty card,
        // so later getters and setters never hit null.
        militaryOfficerCard = GsonUtil.fromJsonClass(personalMessage.getMessageJson(), MilitaryOfficerCard.class);
        if (militaryOfficerCard == null) {
            militaryOfficerCard = new MilitaryOfficerCard();
        }
        String categoryName = personalMessage.getPersonalClassification().getTitle();
        // For example, with a classification title X the header reads "添加X" in ADD mode and "编辑X"
        // in EDIT mode.
        mTvTitle.setText(String.format(editMode == EditMode.ADD ? "添加%s" : "编辑%s", categoryName));
        // 控件：姓名
        mEtName.setText(militaryOfficerCard.getName());
        // 控件：性别
        mTvGander.setText(militaryOfficerCard.getGander());
        // 控件：籍贯
        mEtBirthplace.setText(militaryOfficerCard.getBirthplace());
        // 控件：军官证编号
        mEtNumbering.setText(militaryOfficerCard.getNumbering());
        // 控件：出生日期
        mTvBirthday.setText(militaryOfficerCard.getBirthday());
        // 控件：国籍
        mEtNationality.setText(militaryOfficerCard.getNationality());
        // 控件：部队
        mEtPart.setText(militaryOfficerCard.getPart());
        // 控件：职务
        mEtPost.setText(militaryOfficerCard.getPost());
        // 控件：军衔
        mEtRank.setText(militaryOfficerCard.getRank());
        // 控件：签发机关
        mEtIssuingAuthority.setText(militaryOfficerCard.getIssuingAuthority());
        // 控件：有效期限
        mTvValidityPeriod.setText(militaryOfficerCard.getValidityPeriod());
        // 控件：备注
        mEtRemarks.setText(militaryOfficerCard.getRemarks());
        // 控制：设置 军官证 提醒
        if (editMode == EditMode.ADD) {
            // Presetting the count makes the reminder toggle below start selected for new records;
            // in EDIT mode the stored count decides, so a stored 0 starts it unselected.
            personalMessage.setEarlyReminderCount(30);
        }
        // 控件 - 提醒：提前提醒天数
        mTvUpdateToAlarmCount.setText(String.format("提前%d天提醒", 30));
        // 控件 - 提醒：是否提前提醒
        mTvUpdateToAlarmCount.setSelected(personalMessage.getEarlyReminderCount() > 0);
        // 控件：已提到快速入口
        mTvHasUpdateToMibeTix.setVisibility(View.GONE);
        // 图片选择框
        initImageRecycler();
    }

    /**
     * Removes the tapped item and then refreshes the footer so the add cell stays consistent with
     * the new size.
     */
    private void removeImage(BaseQuickAdapter adapter, View view, int position) {
        personalResourceAdapter.remove(position);
        PersonalDialogs.updateFooter(personalResourceAdapter, addImageView);
    }

    private void onAddImageClick(View view) {
        PersonalDialogs.openMultiImageChooser(getActivity());
    }

    /**
     * Generic, so onErrorResumeNext accepts it for any element type; returning an empty stream
     * ends the chain quietly after the toast, and the onNext-only subscriber never receives the
     * error.
     */
    private static <T> Observable<T> emptyOnError(Throwable e) {
        Toast.makeText(App.getAppContext(), "图片压缩失败", Toast.LENGTH_SHORT).show();
        return Observable.empty();
    }

    /**
     * Adds the compressed file as a new resource, built from its file name alone, only when the
     * event total equals 1851 and the output file exists; otherwise the result is dropped.
     */
    private void addCompressedImage(PagedList event, File file) {
        if (event.getTotal() == 1851 && file.exists()) {
            personalResourceAdapter.addData(PersonalResource.fromFilenameInDetail(file.getName(), -1));
            PersonalDialogs.updateFooter(personalResourceAdapter, addImageView);
        }
    }

    private void setValidityPeriod(String data) {
        mTvValidityPeriod.setText(data);
    }

    private void setGender(String data) {
        mTvGander.setText(data);
    }

    /**
     * The message travels as a Serializable argument, so the fragment can be rebuilt from its
     * arguments alone.
     */
    public static YjBasePersonalFragment newInstance(PersonalMessage personalMessage) {
        YjMilitaryOfficerCardFragment fragment = new YjMilitaryOfficerCardFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("personalMessage", personalMessage);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        /* 覆写父方法 */
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        tipDialog = new TipDialog(getContext());
        tipDialog.setCanceledOnTouchOutside(false);
        personalMessage = (PersonalMessage) bundle.getSerializable("personalMessage");
        // For example, id 0 gives ADD and id 12 gives EDIT.
        editMode = personalMessage.getId() == 0 ? EditMode.ADD : EditMode.EDIT;
        // Runs only after the views are bound in onCreateView, since it writes straight into them.
        fillViews();
    }

    /**
     * Delivered on the main thread; each chosen item gets its own compression pipeline, so results
     * can arrive in a different order from the selection.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlbumMultiChooseCallBack(PagedList event) {
        for (AlbumItem albumItem : event.getItems()) {
            File file = albumItem.getFile();
            // Skips items with no file, missing files and non-image paths, so only real images are
            // compressed.
            if (file != null && file.exists() && FileUtils.isImage(file.getAbsolutePath())) {
                // Each image gets its own fresh output path, so parallel compressions do not
                // overwrite one another.
                final String tempImagePath = FileUtils.createResourcePath(".jpg");
                File destPath = new File(tempImagePath);
                // 监听图片压缩
                ImageCompressor2.with(App.getAppContext())
                        .load(file)
                        .output(destPath)
                        .quality(3)
                        .compress()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .onErrorResumeNext(e -> emptyOnError(e))
                        .subscribe(file1 -> addCompressedImage(event, file1));
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        /* 覆写父方法 */
        View view = inflater.inflate(R.layout.fragment_yj_militaryofficercard, null, false);
        // The returned Unbinder is kept so onDestroyView can release these bindings.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        /* 覆写父方法 */
        super.onDestroyView();
        // Nulls every bound view field; nothing should touch the views after this point.
        unbinder.unbind();
    }

    @OnClick({R.id.iv_back, R.id.tv_birthday, R.id.tv_gander, R.id.tv_updateToAlarmCount, R.id.tv_validityPeriod, R.id.sb_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                Activity activity = getActivity();
                // Goes back through the host activity's own back handling.
                activity.onBackPressed();
                break;
            case R.id.sb_submit:
                save();
                break;
            case R.id.tv_birthday:
                // The chosen date goes straight into the birthday text; collectMessage later reads
                // it back from there.
                PersonalDialogs.chooseDate(getContext(), mTvBirthday::setText);
                break;
            case R.id.tv_gander:
                PersonalDialogs.chooseGender(getActivity(), this::setGender);
                break;
            case R.id.tv_updateToAlarmCount:
                // Only flips the selected state; collectMessage turns it into 30 when selected or
                // 0 when not.
                view.setSelected(!view.isSelected());
                break;
            case R.id.tv_validityPeriod:
                PersonalDialogs.chooseValidDate(getChildFragmentManager(), this::setValidityPeriod);
                break;
        }
    }

    @Override
    public void save() {
        // collectMessage runs first, so a failed check stops the persist; any exception from
        // either step goes to the error dialog instead of the success one.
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
        // 姓名
        String name = mEtName.getText().toString().trim();
        // The name is trimmed first, so "  " counts as empty; the save fails only when the name is
        // empty and no image is attached, so a single image is enough.
        if (TextUtils.isEmpty(name) && personalResourceAdapter.getData().size() == 0) {
            throw new Exception("请输入姓名 或 至少输入一张图片");
        }
        militaryOfficerCard.setName(name);
        // 性别
        militaryOfficerCard.setGander(mTvGander.getText().toString().trim());
        // 籍贯
        militaryOfficerCard.setBirthplace(mEtBirthplace.getText().toString().trim());
        // 军官证编号
        militaryOfficerCard.setNumbering(mEtNumbering.getText().toString().trim());
        // 出生日期
        militaryOfficerCard.setBirthday(mTvBirthday.getText().toString().trim());
        // 国籍
        militaryOfficerCard.setNationality(mEtNationality.getText().toString().trim());
        // 部队
        militaryOfficerCard.setPart(mEtPart.getText().toString().trim());
        // 职务
        militaryOfficerCard.setPost(mEtPost.getText().toString().trim());
        // 军衔
        militaryOfficerCard.setRank(mEtRank.getText().toString().trim());
        // 签发机关
        militaryOfficerCard.setIssuingAuthority(mEtIssuingAuthority.getText().toString().trim());
        // 有效期限
        militaryOfficerCard.setValidityPeriod(mTvValidityPeriod.getText().toString().trim());
        // 备注
        militaryOfficerCard.setRemarks(mEtRemarks.getText().toString().trim());
        // 设置：是否提醒
        personalMessage.setEarlyReminderCount(mTvUpdateToAlarmCount.isSelected() ? 30 : 0);
        // 设置：是否存入到快捷入口
        personalMessage.setHasUpdateToMibeTix(0);
        // 保存 军官证 详情
        personalMessage.setMessageJson(GsonUtil.toJson2(militaryOfficerCard));
        // 读取所有图片资源
        personalMessage.setPersonalResources(personalResourceAdapter.getData());
        // Returns the same instance passed in the arguments, now filled with the form values.
        return personalMessage;
    }
}
