/*
 * Shows a title-less dialog for setting a group member's memo name, which stays open on outside
 * touches. onCreateView inflates the layout and binds the views; onViewCreated then widens the
 * panel and attaches a quick-name adapter, and tapping one of its items copies that name into the
 * edit field. onDestroyView releases the binding, so the bound fields are only usable between
 * those callbacks.
 */
package com.melvoza.obvabex.module.quaretix.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.quaretix.adapter.QuareTixGroupMemberSettingQuickMemoNameAdapter;
import com.melvoza.obvabex.widget.FontEditText;
import com.chad.library.adapter.base.BaseQuickAdapter;

import com.melvoza.obvabex.module.multiple_image.GridSpacingItemDecoration;

import app.display.DisplayUtils;

/**
 * 小窝群成员设置
 */
public class QuareTixGroupMemberSettingDialogFragment extends AppCompatDialogFragment {
    @BindView(R.id.rv_small_nest_group_member_setting_quick_memo_name_recycle)
    RecyclerView mQuickMemoNameRecycleView;
    @BindView(R.id.contentPanel)
    LinearLayout contentPanel;
    @BindView(R.id.et_small_nest_group_member_setting_memo_name)
    FontEditText mMemoNameView;
    /**
     * Holds the result of ButterKnife.bind. onDestroyView calls unbind on it, which clears the
     * three view fields and the click listeners.
     */
    Unbinder unbinder;
    private QuareTixGroupMemberSettingQuickMemoNameAdapter quickMemoNameAdapter;

    /**
     * Creates the fragment with an empty argument bundle; nothing is read back from it in this
     * class.
     */
    public static QuareTixGroupMemberSettingDialogFragment newInstance() {

        Bundle args = new Bundle();

        QuareTixGroupMemberSettingDialogFragment fragment = new QuareTixGroupMemberSettingDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Disabling outside touches means only a handled click can close the dialog. The title
        // feature is requested here, before any content is set.
        AppCompatDialog dialog = new AppCompatDialog(getContext(), getTheme());
        dialog.setCanceledOnTouchOutside(false);
        dialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_small_nest_group_member_setting_dialog, container, false);
        // Binding here, before onViewCreated runs, makes contentPanel and the other fields
        // non-null when they are used there.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view references after super has torn down the view. A second unbind on the
        // same binding throws IllegalStateException.
        unbinder.unbind();
    }

    @OnClick({R.id.btn_small_nest_group_member_remove, R.id.button1, R.id.button2})
    public void onViewClicked(View view) {
        // All three bound ids arrive here, but only button1 has a case, and it closes the dialog;
        // the other two ids match no case.
        switch (view.getId()) {
            case R.id.button1:
                dismiss();
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Minimum panel width is the screen width less 32dp. If 32dp converts to 96px on a
        // 1080px-wide screen, the panel is at least 984px wide.
        int screenWidth = DisplayUtils.getScreenWidth(view.getContext()) - DisplayUtils.dpToPxWithContext(view.getContext(), 32f);
        contentPanel.setMinimumWidth(screenWidth);

        quickMemoNameAdapter = new QuareTixGroupMemberSettingQuickMemoNameAdapter();
        // bindToRecyclerView puts this adapter on the list. The decoration below gets a span of
        // five, 10dp spacing and the true flag.
        quickMemoNameAdapter.bindToRecyclerView(mQuickMemoNameRecycleView);
        mQuickMemoNameRecycleView.addItemDecoration(new GridSpacingItemDecoration(5, DisplayUtils.dpToPxWithContext(view.getContext(), 10f), true));
        quickMemoNameAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The cursor goes to the end of the chosen name, for example to 4 after a
                // four-character name, or to 0 when getItem returns null.
                String item = quickMemoNameAdapter.getItem(position);
                mMemoNameView.setText(item);
                mMemoNameView.setSelection(item != null ? item.length() : 0);
            }
        });
    }

    /**
     * Shows the dialog under a fixed tag in the given manager.
     */
    public void showDialog(FragmentManager manager) {
        super.show(manager, "小窝群组成员设置");
    }
}
