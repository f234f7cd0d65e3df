/*
 * A non-cancellable dialog-style screen that adds a new category tag or edits or deletes an
 * existing one. onCreate reads an optional serialized "tag" extra into originalTag before
 * initViews, and that value decides between edit mode and add mode. A radio group sets
 * selectedType, and saving builds pendingTag, writes it through CategoryTagDao and then queues a
 * sync job on DataOperateIntentService. A cover image goes through an album picker (request 35)
 * and a UCrop square crop (request 36). coverFileName, shared between onActivityResult and
 * onClick, decides whether a new image path is attached on save.
 */
package com.melvoza.obvabex.module.notes.activity;

import app.util.CollectionUtils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.CategoryTags;
import com.melvoza.obvabex.module.multiple_image.AlbumMultiChooseActivity;
import com.melvoza.obvabex.module.notes.view.imageshows.TagEmitionImageShows;
import com.melvoza.obvabex.services.DataOperateIntentService;
import com.melvoza.obvabex.utils.resource.FileUtils;
import app.sql.ImageLoader;
import app.ui2.KeyboardUtils;
import com.melvoza.obvabex.utils.ui.ToastHelper;
import com.melvoza.obvabex.widget.CircleImageView;
import com.baidu.mobstat.StatService;
import com.yalantis.ucrop.UCrop;

import network.NetworkUtils;

import app.share.ShareHelper;

import app.database.dao.CategoryTagDao;

import java.io.File;
import java.util.ArrayList;

/**
 * Description: 标签添加、修改
 */

public class AddNewTagActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText editText;
    private CircleImageView tagImage;
    private RadioGroup radioGroup;
    private LinearLayout addLayout, updateLayout;
    private TextView titleView;//标签添加、标签修改

    /**
     * Set by the radio listener to a value from 1 to 4. The save check rejects 0 or less, and
     * initViews always checks one button, so a value is present before any save.
     */
    private int selectedType = 0;//标签类型
    /**
     * originalTag is the tag passed in for editing, or null when adding. pendingTag is built from
     * the form when the user saves.
     */
    private CategoryTags pendingTag, originalTag = null;
    private RelativeLayout chooseImgLayout;   //选择图片布局
    /**
     * coverFile is the crop destination. An empty coverFileName means no new image was chosen, so
     * the tag keeps its old image name.
     */
    private File coverFile;
    private String coverFileName = "";


    /**
     * Expects originalTag to be set already, because the mode branch at the end reads it.
     */
    private void initViews() {
        editText = (EditText) findViewById(R.id.editText);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        chooseImgLayout = (RelativeLayout) findViewById(R.id.rl_choose_img);

        tagImage = (CircleImageView) findViewById(R.id.tag_img_bg);
        titleView = (TextView) findViewById(R.id.new_tag_textview);
        addLayout = (LinearLayout) findViewById(R.id.ll_to_add);
        TextView cancel_button1 = (TextView) findViewById(R.id.cancel_ftvs_button1);
        TextView confirm_button2 = (TextView) findViewById(R.id.confirm_ftvs_button2);

        updateLayout = (LinearLayout) findViewById(R.id.ll_to_update);
        TextView delete_button1 = (TextView) findViewById(R.id.delete_ftvs_button1);
        TextView update_button2 = (TextView) findViewById(R.id.update_ftvs_button2);

        cancel_button1.setOnClickListener(this);
        confirm_button2.setOnClickListener(this);

        delete_button1.setOnClickListener(this);
        update_button2.setOnClickListener(this);
        chooseImgLayout.setOnClickListener(this);

        RadioButton r1 = (RadioButton) findViewById(R.id.shenghuo);
        RadioButton r2 = (RadioButton) findViewById(R.id.qinggan);
        RadioButton r3 = (RadioButton) findViewById(R.id.gongzuo);
        RadioButton r4 = (RadioButton) findViewById(R.id.qita);

        // The order is not the layout order. shenghuo gives 1, gongzuo gives 2, qinggan gives 3,
        // and any other id, including qita, gives 4.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {//类型选择
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == r1.getId()) {
                    selectedType = 1;
                } else if (checkedId == r3.getId()) {
                    selectedType = 2;
                } else if (checkedId == r2.getId()) {
                    selectedType = 3;
                } else {
                    selectedType = 4;
                }
            }
        });
        // Edit mode needs both a passed tag and a positive tag ID; otherwise the add layout stays
        // in place.
        if (null != originalTag && originalTag.getTagID() > 0) {//标签修改
            addLayout.setVisibility(View.GONE);
            updateLayout.setVisibility(View.VISIBLE);
            // This seed is overwritten when setChecked below fires the listener. For example, a
            // parentId of 7 checks qita, and selectedType becomes 4.
            selectedType = originalTag.getParentId();
            editText.setText(originalTag.getTagName());
            // Puts the cursor after the existing name so typing appends to it.
            editText.setSelection(originalTag.getTagName().length());
            titleView.setText("修改标签");

            TagEmitionImageShows.getInstance(this).showImage(originalTag.getTagImgName(), tagImage);

            if (1 == selectedType) {
                r1.setChecked(true);
            } else if (2 == selectedType) {
                r3.setChecked(true);
            } else if (3 == selectedType) {
                r2.setChecked(true);
            } else {
                r4.setChecked(true);
            }

        } else {//标签添加
            // Checking qita fires the listener, so a new tag starts with selectedType 4 and passes
            // the save check without any user choice.
            r4.setChecked(true);
        }
    }

    //选择图片
    private void chooseImage() {
        // Single selection only; the result comes back to onActivityResult under request 35.
        new AlbumMultiChooseActivity.Builder(this)
                .setSingleChoice(true)
                .launchForResult(35);

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker reports success with result code 1850 rather than RESULT_OK. Only the first
        // selected path is used as the crop source.
        if (35 == requestCode && 1850 == resultCode) {
            ArrayList<String> mSelectedImage = data.getStringArrayListExtra("mSelectedImage");
            if(CollectionUtils.isNotEmpty(mSelectedImage)){
                File tempFile = new File(CollectionUtils.getFirstOrNull(mSelectedImage));
                // The name is generated before cropping, so coverFile is the fixed output location
                // that the later preview and save steps rely on.
                coverFileName = FileUtils.generateFileName(".jpg");
                coverFile = new File(FileUtils.getResourceDir(),
                        coverFileName);
                // The source is shared through a FileProvider URI, while the destination is a
                // plain file URI inside the app's resource directory.
                Uri sourceUri = com.melvoza.obvabex.utils.resource.FileProviderUtils.getUriForFile(this,tempFile);
                Uri destinationUri = Uri.fromFile(coverFile);
                UCrop.Options options = new UCrop.Options();
                options.setHideBottomControls(true);
                options.setCompressionQuality(100);
                // Square aspect, output capped at 150 by 150 pixels, quality 100 and no bottom
                // controls. The result returns under request 36.
                UCrop.of(sourceUri, destinationUri).withOptions(options).withAspectRatio(1, 1).withMaxResultSize(150, 150).start(this, 36);
            }
        }else if(36 == requestCode &&  RESULT_OK == resultCode){
            // Success only: previews the cropped file that UCrop wrote to coverFile.
            ImageLoader.loadImage(this,coverFile.getAbsolutePath(),tagImage);
        }else if(36 == requestCode){
            // A cancelled or failed crop wrote no file, so its name is not attached on save.
            coverFileName = "";
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_ftvs_button1://标签添加、修改 取消
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.delete_ftvs_button1://删除该标签
                // Deletion happens only in edit mode, and the sync service is told only when the
                // DAO reports at least one row removed. RESULT_OK below is returned either way.
                if (null != originalTag) {//标签修改
                    if (new CategoryTagDao().deleteTag(originalTag.getTagID()) > 0) {
                        DataOperateIntentService.startCategoryTagsDelete(this, originalTag);
                        ToastHelper.show(AddNewTagActivity.this, "删除成功", Toast.LENGTH_SHORT);
                    }
                }

                setResult(RESULT_OK);
                finish();
                break;
            case R.id.confirm_ftvs_button2://标签添加 保存
            case R.id.update_ftvs_button2://修改标签、保存
                String tagName = editText.getText().toString();
                if (selectedType <= 0) {
                    ToastHelper.showShort(this, "请选择主标签");
                    return;
                }

                // The name must be 1 to 4 characters. A four-character name is accepted, while a
                // five-character name is rejected with the same "fill in name" message as an empty
                // one.
                if (!TextUtils.isEmpty(tagName) && tagName.length() <= 4) {
                    if (pendingTag == null) {
                        if (null != originalTag) {//标签修改
                            // Edit mode copies originalTag's tag ID, SID and image name, so an
                            // update keeps its identity and old image unless a new one was
                            // cropped.
                            pendingTag = new CategoryTags(originalTag.getTagID(), originalTag.getSID(), tagName, originalTag.getTagImgName(), selectedType, 0L, 0L);
                        } else {//标签添加
                            pendingTag = new CategoryTags(0, 0, tagName, selectedType, 0L, 0L);
                        }
                    } else {//标签修改
                        pendingTag.setTagName(tagName);
                        pendingTag.setParentId(selectedType);
                    }

                    // Only a completed pick and crop leaves a name here. The stored value joins
                    // getImagesDatePath with that name, not with coverFile's absolute path.
                    if(!TextUtils.isEmpty(coverFileName)){
                        String url = FileUtils.getImagesDatePath() + coverFileName;
                        pendingTag.setTagImgName(url);
                    }

                    if (null != originalTag) {//标签修改
                        if (pendingTag != null) {
                            if (new CategoryTagDao().updateTag(pendingTag) > 0) {
                                // A positive SID queues an update job. Otherwise the edited tag is
                                // queued as an add job.
                                if (pendingTag.getSID() > 0) {
                                    DataOperateIntentService.startCategoryTagsUpdate(AddNewTagActivity.this, pendingTag);
                                } else {
                                    DataOperateIntentService.startCategoryTagsAdd(AddNewTagActivity.this, pendingTag);
                                }
                                ToastHelper.show(AddNewTagActivity.this, "修改成功", Toast.LENGTH_SHORT);
                            }
                        }
                    } else {//标签添加
                        if (pendingTag != null) {
                            // insertTag returns the new row ID, with a value above 0 meaning
                            // success. The ID is stored on pendingTag before the add job is
                            // queued, so the job carries it.
                            int id = new CategoryTagDao().insertTag(pendingTag);
                            if (id > 0) {
                                pendingTag.setTagID(id);
                                DataOperateIntentService.startCategoryTagsAdd(AddNewTagActivity.this, pendingTag);
                                ToastHelper.show(AddNewTagActivity.this, "添加成功", Toast.LENGTH_SHORT);
                            }
                        }
                    }
                    // Reached after every valid save, whether or not the DAO write succeeded, so
                    // the caller receives RESULT_OK in both cases.
                    KeyboardUtils.hideSoftInput(editText, this);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastHelper.showShort(this, "请填写标签名称");
                }
                break;
            case R.id.rl_choose_img:
                // Picking an image requires a logged-in user and an available network; otherwise
                // the user only gets a prompt and no picker opens.
                if (!App.getInstance().isLoggedIn()) {
                    ShareHelper.showLoginPrompt(this);
                    return;
                }

                if (!NetworkUtils.isNetworkAvailable(this)) {
                    ToastHelper.showShort(this, "Wi-Fi和移动数据已断开。");
                    break;
                }
                chooseImage();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested after
        // content is set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);   //隐藏这个activity的标题栏
        //不能取消Activity
        this.setFinishOnTouchOutside(false);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_add_new_tag);

        Bundle bundle = this.getIntent().getExtras();
        // The tag has to be read before initViews, which uses originalTag to choose between edit
        // mode and add mode.
        if (null != bundle && null != bundle.getSerializable("tag")) {
            originalTag = (CategoryTags) bundle.get("tag");
        }

        if (App.getInstance().getLoginUser() != null) {
            App.getInstance().getLoginUser().refresh();
        }
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != originalTag) {
            originalTag = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume under the same page label, so each visible period is
        // timed once.
        StatService.onPageEnd(this, "记事标签添加&修改");
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(this, "记事标签添加&修改");
    }
}
