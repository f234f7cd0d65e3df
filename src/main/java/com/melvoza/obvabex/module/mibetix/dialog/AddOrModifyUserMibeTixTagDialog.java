/*
 * Shows a dialog for creating a quick-entry tag, or for editing or deleting an existing one, with
 * a name, an income/expenditure type and an optional cropped image. onCreate reads the factory
 * arguments, decides edit mode and fixes the tag object. onActivityCreated then binds views, sets
 * up buttons and fills fields, in that order. Tapping the image starts a two-step result chain:
 * the album picker (request 33), then UCrop (request 32), which leaves the cropped file's name in
 * imageFileName. Confirm or delete writes through MibeTixTagDao, syncs through
 * DataOperateIntentService when the DAO call succeeds, and posts an AddOrModifyTagEvent coded 1
 * for add, 2 for edit and 3 for delete.
 */
package com.melvoza.obvabex.module.mibetix.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import com.melvoza.obvabex.GlideKt;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.MibeTixTag;
import com.melvoza.obvabex.module.multiple_image.AlbumMultiChooseActivity;
import com.melvoza.obvabex.services.DataOperateIntentService;
import com.melvoza.obvabex.utils.resource.FileUtils;
import app.ui2.KeyboardUtils;
import com.melvoza.obvabex.widget.CircleImageView;
import com.melvoza.obvabex.widget.FontEditText;

import config.ApiConfig;
import app.database.dao.MibeTixTagDao;
import event.AddOrModifyTagEvent;
import com.melvoza.obvabex.utils.resource.FileProviderUtils;
import image.ImageOptions;
import app.display.DisplayUtils;
import app.ui2.ToastUtils;
import app.util.CollectionUtils;

import com.yalantis.ucrop.UCrop;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;

/**
 * 添加或者修改快速记账标签
 */
public class AddOrModifyUserMibeTixTagDialog extends AppCompatDialogFragment {

    /**
     * View references filled by bindViews; they stay null until onActivityCreated has run, so the
     * setup helpers and click handlers depend on that call.
     */
    LinearLayout contentPanel;
    RadioButton incomeButton;
    RadioButton expenditureButton;
    CircleImageView tagImage;
    FontEditText tagNameEdit;
    LinearLayout leftSpacerLayout;
    Button cancelButton;
    Button confirmButton;
    Button deleteButton;

    /**
     * Tag being edited or built; in add mode onCreate replaces it with a fresh MibeTixTag, and
     * confirm writes name, type and image into this object.
     */
    private MibeTixTag tag;

    /**
     * 1 checks the income button and 2 the expenditure button; it is read from the "type" argument
     * with 2 as default, so newInstanceWithTag(null) opens on expenditure.
     */
    private int tagType;

    // 是否为编辑模式
    private boolean isEditMode;

    // 图片文件名
    private String imageFileName;

    /**
     * A tag with an id above 0 opens the dialog in edit mode, while a null tag or one with id 0 or
     * below opens it in add mode. The type argument is copied only from a non-null tag; otherwise
     * onCreate falls back to 2.
     */
    public static AddOrModifyUserMibeTixTagDialog newInstanceWithTag(MibeTixTag tag) {
        AddOrModifyUserMibeTixTagDialog dialog = new AddOrModifyUserMibeTixTagDialog();

        Bundle bundle = new Bundle();
        bundle.putSerializable("data",tag);
        if (tag != null) {
            bundle.putInt("type",tag.getType());
        }
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Returns early when there is no inflated view, leaving every view field null.
     */
    private void bindViews() {
        if (getView() == null) return;

        contentPanel = (LinearLayout)getView().findViewById(R.id.contentPanel);
        incomeButton = (RadioButton)getView().findViewById(R.id.radio_btn_income);
        expenditureButton = (RadioButton)getView().findViewById(R.id.radio_btn_expenditure);
        tagImage = (CircleImageView)getView().findViewById(R.id.tag_image);
        tagNameEdit = (FontEditText)getView().findViewById(R.id.tag_name);
        leftSpacerLayout = (LinearLayout)getView().findViewById(R.id.leftSpacer);
        cancelButton = (Button)getView().findViewById(R.id.button1);
        confirmButton = (Button)getView().findViewById(R.id.button3);
        deleteButton = (Button)getView().findViewById(R.id.button2);
        LinearLayout rightSpacerLayout = (LinearLayout)getView().findViewById(R.id.rightSpacer);

        // The panel is at least 32dp narrower than the screen: on a 1080px-wide screen at density
        // 3 this gives 1080 - 96 = 984px.
        int width = DisplayUtils.getScreenWidth(getContext())-DisplayUtils.dp2px(getContext(),32.0f);
        contentPanel.setMinimumWidth(width);

        // The picked image comes back through onActivityResult under request code 33.
        tagImage.setOnClickListener(this::pickImage);

        // tag is never null here because onCreate replaces a missing or unsaved tag with a new
        // MibeTixTag. The local resource copy is preferred, and the server URL is only used
        // when that file can't be read.
        if (!TextUtils.isEmpty(tag.getCustomTagImage())) {
            // 1、先从本地
            String imageFilePath = FileUtils.getResourceDir() + File.separator + tag.getCustomTagImage();
            if (FileUtils.isFileReadable(imageFilePath)) {
                Uri uri = FileUtils.getUriForFile(getContext(),new File(imageFilePath));

                GlideKt.withContext(getContext())
                        .asBitmap()
                        .load(uri)
                        .apply(ImageOptions.centerCrop)
                        .into(tagImage);
            } else {
                // 2、服务器上读取
                String imageUrl = ApiConfig.imageBaseUrl + File.separator + tag.getServerCustomTagImage();
                GlideKt.withContext(getContext())
                        .asBitmap()
                        .load(imageUrl)
                        .into(tagImage);
            }
        }
    }

    /**
     * Any tagType other than 1 or 2 leaves both radios unchecked, and confirm then saves type 2
     * because it only tests the income button.
     */
    private void populateFields() {
        // 初始标签类型信息
        switch (tagType) {
            case 1:
                incomeButton.setChecked(true);
                break;
            case 2:
                expenditureButton.setChecked(true);
                break;
        }

        // 初始账本标签名称
        if (isEditMode) {
            tagNameEdit.setText(tag.getName());
            if (!TextUtils.isEmpty(tag.getCustomTagImage())) {
                // 1、先从本地
                String imageFilePath = FileUtils.getResourceDir() + File.separator + tag.getCustomTagImage();
                // Unlike bindViews, this passes the local path or server URL to Glide as a plain
                // string, and in edit mode it is a second request into the same view after the one
                // bindViews started.
                if (!FileUtils.isFileReadable(imageFilePath)) {
                    // 2、服务器
                    imageFilePath = ApiConfig.imageBaseUrl + File.separator + tag.getServerCustomTagImage();
                }

                GlideKt.withContext(getContext())
                        .asBitmap()
                        .load(imageFilePath)
                        .into(tagImage);
            }

        }
    }

    /**
     * Edit mode shows cancel, delete and modify; add mode removes delete with GONE and makes the
     * left spacer visible instead.
     */
    private void setupButtons() {
        if (isEditMode) {
            configureButton(cancelButton,"取消");
            configureButton(deleteButton,"删除");
            configureButton(confirmButton,"修改");
            setButtonWeight(cancelButton);
            setButtonWeight(deleteButton);
            setButtonWeight(confirmButton);
        } else {
            configureButton(cancelButton,"取消");
            configureButton(confirmButton,"确定");
            leftSpacerLayout.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);
            setButtonWeight(cancelButton);
            setButtonWeight(confirmButton);
        }
    }

    /**
     * Casts to LinearLayout.LayoutParams, so each button must sit directly in a LinearLayout;
     * equal 0.5 weights share the spare width evenly between the visible buttons.
     */
    private void setButtonWeight(Button button) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) button.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.weight = 0.5f;
        button.setLayoutParams(layoutParams);
    }

    /**
     * Creates an add-mode dialog: no tag is stored, so onCreate builds an empty one and uses this
     * type (1 income, 2 expenditure).
     */
    public static AddOrModifyUserMibeTixTagDialog newInstanceWithType(int type) {
        AddOrModifyUserMibeTixTagDialog addOrModifyUserMibeTixTagDialog = new AddOrModifyUserMibeTixTagDialog();

        Bundle bundle = new Bundle();
        bundle.putInt("type",type);
        addOrModifyUserMibeTixTagDialog.setArguments(bundle);
        return addOrModifyUserMibeTixTagDialog;
    }

    /**
     * Takes a View so it can serve directly as the image's click listener; the chooser allows one
     * image only.
     */
    public void pickImage(View v) {
        new AlbumMultiChooseActivity.Builder(this)
                .setSingleChoice(true)
                .launchForResult(33);
    }

    /**
     * handleButtonClick tells buttons apart by view id, not by the label set here.
     */
    public void configureButton(Button button, CharSequence text) {
        button.setText(text);
        button.setOnClickListener((v)->{
            handleButtonClick(v);
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getView() == null) return;

        // Binding must come first because setupButtons and populateFields use the fields it fills.
        bindViews();
        setupButtons();
        populateFields();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 33 is the album pick and is accepted only with result code 1850; only the first
        // selected path is cropped.
        if (requestCode == 33
                && resultCode == 1850) {
            ArrayList<String> images = data.getStringArrayListExtra("mSelectedImage");
            if (CollectionUtils.isNotEmpty(images)) {
                // 图片编辑
                File imageFile = new File(CollectionUtils.getFirstOrNull(images));
                // A new name is generated on each pick and kept in imageFileName so the crop
                // result branch and confirm can find the file.
                imageFileName = FileUtils.generateFileName(".jpg");
                // The source is a FileProvider content URI, while the crop destination is a plain
                // file URI inside the resource directory.
                Uri sourceUri = FileProviderUtils.getUriForFile(requireContext(),imageFile);
                Uri destUri = Uri.fromFile(new File(FileUtils.getResourceDir(),imageFileName));

                // 配置UCrop
                UCrop.Options options = new UCrop.Options();
                options.setHideBottomControls(true);
                options.setCompressionQuality(100);
                // The crop is locked to a square, limited to at most 150x150 px at quality 100,
                // and returns to this fragment under request code 32.
                UCrop.of(sourceUri,destUri)
                        .withOptions(options)
                        .withAspectRatio(1,1)
                        .withMaxResultSize(150,150)
                        .start(requireContext(),this,32);
            }
        } else if (requestCode == 32) { // 编辑图片结果
            switch (resultCode) {
                case Activity.RESULT_OK:
                    // The crop wrote to the file named in imageFileName, so the preview is read
                    // from there; the tag itself changes only on confirm.
                    File imageFile = new File(FileUtils.getResourceDir(),imageFileName);
                    GlideKt.withContext(getContext())
                            .asBitmap()
                            .load(imageFile)
                            .apply(ImageOptions.centerCrop)
                            .into(tagImage);
                    break;
                case Activity.RESULT_CANCELED:
                case UCrop.RESULT_ERROR:
                    // Clearing the name stops a cancelled or failed crop from being attached to the
                    // tag on confirm.
                    imageFileName = "";
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Edit mode needs a stored tag with an id above 0. Otherwise any passed tag is discarded
        // for a new one, while tagType keeps whatever type the arguments carried.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            tag = (MibeTixTag) getArguments().getSerializable("data");
            tagType = getArguments().getInt("type",2);
            isEditMode = tag != null && tag.getId() > 0;
            // 如果为空，则这里要进行初始化
            if (!isEditMode) {
                tag = new MibeTixTag();
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AppCompatDialog dialog = new AppCompatDialog(getContext(), getTheme());
        // With the title removed and outside touches ignored, the dialog closes through its
        // buttons or the back key.
        dialog.setCanceledOnTouchOutside(false);
        dialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_add_or_modify_user_fast_account_tag,container,false);
    }

    private void handleButtonClick(View v) {
        // The keyboard is hidden first. The view id then picks the action: button1 cancel, button2
        // delete, button3 confirm.
        KeyboardUtils.hide(tagNameEdit,tagImage.getContext());
        // 处理按钮点击
        MibeTixTagDao mibeTixTagDao = new MibeTixTagDao();
        switch (v.getId()) {
            case R.id.button1:
                // 点击“取消”按钮
                dismiss();
                break;
            case R.id.button2:
                deleteTag();
                break;
            case R.id.button3:
                String tagName = tagNameEdit.getText().toString();
                // Type is 1 only when income is checked; every other state, including neither
                // radio checked, becomes 2.
                int type = incomeButton.isChecked() ? 1 : 2;
                if (TextUtils.isEmpty(tagName)) {
                    ToastUtils.showWithGravity(getContext(),"请填写标签名",Toast.LENGTH_SHORT,Gravity.CENTER);
                    return;
                }
                // 判断是否选择了自定义标签图片
                if (!TextUtils.isEmpty(imageFileName)) {
                    tag.setCustomTagImage(imageFileName);
                    String imageServerFile = FileUtils.getImagesDatePath() + imageFileName;
                    tag.setServerCustomTagImage(imageServerFile);
                }

                tag.setType(type);
                tag.setName(tagName);

                if (isEditMode) {
                    // 编辑模式下
                    MibeTixTag existTag = mibeTixTagDao.findByName(tagName);
                    // A match with the same id is this tag itself, so saving under its current
                    // name passes; a different id means another tag already uses the name.
                    if (existTag != null && existTag.getId() != tag.getId()) {
                        ToastUtils.showWithGravity(getContext(),"标签名已存在请修改后再试",Toast.LENGTH_LONG,Gravity.CENTER);
                        return;
                    }

                    // The sync service is called only if the local update succeeded, but the edit
                    // event below is posted either way.
                    if (mibeTixTagDao.updateTag(tag)) {
                        DataOperateIntentService.updateMibeTixTag(getContext(),tag);
                    }
                    // 通知 ChooseTagsDialog 弹窗
                    EventBus.getDefault().post(new AddOrModifyTagEvent(tag,2));
                } else {
                     // 新增模式下
                    if (mibeTixTagDao.findByName(tagName) != null) {
                        ToastUtils.showWithGravity(getContext(),"标签名已存在不能重复添加",Toast.LENGTH_LONG,Gravity.CENTER);
                        return;
                    }
                    // insertTag's return value is taken as the new id. A value of 0 or less counts
                    // as failure: nothing is synced or posted, yet the dialog still closes.
                    int tagId = mibeTixTagDao.insertTag(tag);
                    if (tagId > 0) {
                        tag.setId(tagId);
                        DataOperateIntentService.addMibeTixTag(getContext(),tag);
                        // 通知 ChooseTagsDialog 弹窗
                        EventBus.getDefault().post(new AddOrModifyTagEvent(tag,1));
                    }
                }

                // Reached only after validation; the early returns above keep the dialog open so
                // the name can be corrected.
                dismiss();
                break;
        }
    }

    /**
     * In add mode there is nothing stored to remove, so it only closes. In edit mode the service
     * call needs a successful DAO delete, but the event coded 3 is posted regardless.
     */
    private void deleteTag() {
        if (isEditMode) {
            MibeTixTagDao mibeTixTagDao = new MibeTixTagDao();
            if (mibeTixTagDao.deleteTag(tag.getId())) {
                DataOperateIntentService.deleteMibeTixTag(getContext(),this.tag);
            }
            // 通知 ChooseTagsDialog 弹窗
            EventBus.getDefault().post(new AddOrModifyTagEvent(tag,3));
        }
        dismiss();
    }
}
