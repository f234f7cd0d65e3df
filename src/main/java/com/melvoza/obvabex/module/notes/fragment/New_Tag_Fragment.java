/*
 * Shows an add-or-edit dialog for one custom tag, with a name field, four radio buttons for the
 * parent type and two buttons whose texts come from the caller. A null tag given to the
 * constructor means add mode and a non-null tag means edit mode; onCreateView decides which. The
 * confirm button checks the parent type and the name length, builds or updates the CategoryTags
 * and hands it to TagEditListener.onSaveTag. The other button calls onDeleteTag. The caller does
 * all storage and syncing.
 */
package com.melvoza.obvabex.module.notes.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.CategoryTags;
import app.ui2.KeyboardUtils;
import com.melvoza.obvabex.utils.ui.ToastHelper;
import com.baidu.mobstat.StatService;

import java.util.List;

/**
 * 描述:    新增标签
 */
@SuppressLint("ValidFragment")
public class New_Tag_Fragment extends DialogFragment {
    private String cancelLabel;
    private String confirmLabel;
    private List<CategoryTags> parentTags;
    private EditText tagInput;
    private RadioGroup typeGroup;
    /**
     * Both flags become true together in onCreateView when a tag was given.
     */
    private boolean hasExistingTag = false;
    private boolean isEditing = false;

    private int parentTagType = 0; // 1：生活 2：工作 3：情感 4：其他
    private CategoryTags tag;
    private TagEditListener callback;


    /**
     * ChooseTagFragment implements this; it writes the DAO, starts the sync service and rebuilds
     * its list.
     */
    public interface TagEditListener {
        void onDeleteTag(int tagId, boolean hasExistingTag);
        void onSaveTag(CategoryTags tag, boolean isEditing);
    }
    /**
     * 主标签类型选择的监听事件
     * @param compoundButton
     * @param clicked
     */
    private void onParentTypeChecked(final CompoundButton compoundButton, final boolean clicked) {
        parentTagType = ((CategoryTags)compoundButton.getTag()).getTagID();
    }

    /**
     * 按钮的监听事件
     */
    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.cancel_ftvs_button1:
                    // In add mode the id stays 0 and hasExistingTag is false, so
                    // ChooseTagFragment's handler ignores the call. In edit mode this button
                    // deletes the tag.
                    int tagId = 0;
                    if(tag != null){
                        tagId = tag.getTagID();
                    }

                    callback.onDeleteTag(tagId, hasExistingTag);
                    dismiss();
                    break;
                case R.id.confirm_ftvs_button2:
                    String text = tagInput.getText().toString();

                    // A selected parent type is required; after the toast the dialog stays open.
                    if(parentTagType <= 0){
                        ToastHelper.showShort(getActivity(), "请选择主标签");
                        ToastHelper.showWithGravity(getActivity(), "请选择主标签！",
                                Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0);
                    } else {
                        // A name must be 1 to 4 characters long. Otherwise the tag is passed on
                        // unchanged: a five-character name in add mode gives a null tag, which
                        // ChooseTagFragment skips, and the dialog still closes.
                        if(text.equals("") || text.length() > 4 || text.length() < 1){
                            callback.onSaveTag(tag, isEditing);

                        } else {
                            if(isEditing){
                                tag.setTagName(text);
                                tag.setParentId(parentTagType);
                            } else {
                                // In add mode a new CategoryTags is made from the text and the
                                // parent type; ChooseTagFragment sets its id after insertion.
                                tag = new CategoryTags(0, 0, text, parentTagType, 0, 0);
                            }

                            callback.onSaveTag(tag, isEditing);
                        }

                        // The keyboard is hidden before dismissing so that it does not stay up
                        // over the caller.
                        KeyboardUtils.hideKeyboard(tagInput, getActivity());
                        dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 设置按钮的文字及对应的CategoryTags对象
     * @param confirmLabel
     * @param cancelLabel
     * @param parentTags
     */
    public New_Tag_Fragment(String confirmLabel,
                            String cancelLabel,
                            CategoryTags tag,
                            List<CategoryTags> parentTags,
                            TagEditListener callback
    ) {
        // Settings are kept in fields rather than in arguments, so a dialog that the system makes
        // again has none. A null tag means add mode and a non-null tag means edit mode;
        // onCreateView makes that decision.
        CompoundButton.OnCheckedChangeListener parentTypeListener = this::onParentTypeChecked;
        this.cancelLabel = cancelLabel;
        this.confirmLabel = confirmLabel;
        this.parentTags = parentTags;
        this.tag = tag;
        this.callback = callback;
    }

    /**
     * Used by the system to make the dialog again after a rotation or a restore.
     */
    public New_Tag_Fragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made again by the system, the dialog has no labels or listener, so it is closed.
        if (savedInstanceState != null) {
            dismiss();
        }
        if(App.getInstance().getLoginUser() != null){
            App.getInstance().getLoginUser().refresh();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置为false，点击外面页面不消失
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.new_tag_dialog, container, false);

        tagInput = (EditText) root.findViewById(R.id.editText);

        // A given tag switches the dialog to edit mode and prefills the name field with its name.
        if (tag != null) {
            isEditing = true;
            hasExistingTag = true;

            tagInput.setText(tag.getTagName());
        }

        typeGroup = (RadioGroup) root.findViewById(R.id.radioGroup);

        TextView cancelTextView = (TextView) root.findViewById(R.id.cancel_ftvs_button1);
        TextView confirmTextView = (TextView) root.findViewById(R.id.confirm_ftvs_button2);

        //为按钮设置相应文本
        cancelTextView.setText(cancelLabel);
        confirmTextView.setText(confirmLabel);

        // 此处为点击“取消” or “添加”的事件
        cancelTextView.setOnClickListener(buttonClickListener);
        confirmTextView.setOnClickListener(buttonClickListener);

        final RadioButton shenghuo = (RadioButton) root.findViewById(R.id.shenghuo);
        final RadioButton qinggan = (RadioButton) root.findViewById(R.id.qinggan);
        final RadioButton gongzuo = (RadioButton) root.findViewById(R.id.gongzuo);
        final RadioButton qita = (RadioButton) root.findViewById(R.id.qita);

        // 为主标签添加 点击监听事件
        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than the first three maps to 4.
                if (checkedId == shenghuo.getId()) {
                    parentTagType = 1;
                } else if (checkedId == gongzuo.getId()) {
                    parentTagType = 2;
                } else if (checkedId == qinggan.getId()) {
                    parentTagType = 3;
                } else {
                    parentTagType = 4;
                }
            }
        });

        // The group listener is attached before the check below, so the check sets parentTagType.
        // A tag with parent id 2 checks gongzuo and gives 2; add mode or any other id checks qita
        // and gives 4.
        int parentType = tag != null ? tag.getParentId() : 0;

        switch (parentType){
            case 1:
                shenghuo.setChecked(true);
                break;
            case 2:
                gongzuo.setChecked(true);
                break;
            case 3:
                qinggan.setChecked(true);
                break;
            case 4:
                qita.setChecked(true);
                break;
            default:
                qita.setChecked(true);
                break;
        }

        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page end and page start are reported to StatService under the same name so that the
        // visit is timed as one pair.
        StatService.onPageEnd(getActivity(), "记事自定义标签碎页");
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(getActivity(), "记事自定义标签碎页");
    }
}
