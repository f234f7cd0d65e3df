/*
 * Shows a dialog with an editable URL field prefilled from the "text" argument, a hidden first
 * button and two active buttons. newInstance stores the text in the arguments. onCreateView
 * inflates the layout and binds the views through ButterKnife; onViewCreated sizes the content
 * panel, wires the buttons and fills the field; onDestroyView releases the bindings. The confirm
 * button checks the text with AlarmDao.isValidUrl. A valid URL is sent as EXTRA_TEXT with
 * ACTION_SEND to WebScreenshotActivity and the dialog closes; otherwise a centred toast appears
 * and the dialog stays open.
 */
package com.melvoza.obvabex.module.myfavorite.ui.dialog;

import display.AlarmDao;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.support.v7.widget.AppCompatButton;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.myfavorite.ui.activity.WebScreenshotActivity;
import app.ui2.KeyboardUtils;
import com.melvoza.obvabex.widget.FontEditText;

import app.display.DisplayUtils;
import app.ui2.ToastUtils;

public class GetClipboardContentDialog extends AppCompatDialogFragment {

    /**
     * Holds the binding made in onCreateView, and onDestroyView unbinds it, so it is non-null
     * between those two callbacks.
     */
    Unbinder unbinder;
    @BindView(R.id.et_favorite_url)
    FontEditText mUrlEditView;
    @BindView(R.id.leftSpacer)
    LinearLayout leftSpacer;
    @BindView(R.id.button1)
    AppCompatButton button1;
    @BindView(R.id.button2)
    AppCompatButton button2;
    @BindView(R.id.button3)
    AppCompatButton button3;
    @BindView(R.id.rightSpacer)
    LinearLayout rightSpacer;
    @BindView(R.id.buttonPanel)
    LinearLayout buttonPanel;
    @BindView(R.id.contentPanel)
    LinearLayout contentPanel;

    /**
     * Gives the button weight 0.5 in its LinearLayout row, so the three buttons, all set this way,
     * get equal slots. The cast needs the button's parent to be a LinearLayout; other parent
     * params would throw ClassCastException.
     */
    private void setButtonWeight(Button button) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button.getLayoutParams();
        params.weight = 0.5f;
        params.gravity = Gravity.CENTER_HORIZONTAL;
        button.setLayoutParams(params);
    }

    /**
     * The text goes into the arguments Bundle under "text", so it survives recreation of the
     * fragment, and onViewCreated reads it back as a String.
     */
    public static GetClipboardContentDialog newInstance(String scrapContent) {
        GetClipboardContentDialog diffShowDialog = new GetClipboardContentDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("text", scrapContent);
        diffShowDialog.setArguments(bundle);
        return diffShowDialog;
    }

    public void showDialog(FragmentManager fragmentManager) {
        // The tag is the key FragmentManager uses to find this dialog by tag.
        show(fragmentManager, "添加网址收藏");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Building the dialog with getTheme() keeps any style set on the fragment. Turning off the
        // outside-touch cancel leaves the buttons and Back as the ways to close it.
        Dialog dialog = new AppCompatDialog(getContext(), getTheme());
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.paste_clipboard_content, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls every bound view field, so nothing may touch them after this call.
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The panel is at least the screen width less 32dp: a 1080px screen at density 3 gives
        // 1080 - 96 = 984px.
        int displayWidth = DisplayUtils.getScreenWidth(getContext());
        int displayMargin = DisplayUtils.dp2px(getContext(), 32f);
        contentPanel.setMinimumWidth(displayWidth - displayMargin);
        setupButtons();
        // Without arguments the field keeps whatever text the layout gives it.
        if (getArguments() != null) {
            mUrlEditView.setText(getArguments().getString("text", ""));
        }
    }

    private void setupButtons() {
        // INVISIBLE rather than GONE keeps button1's weighted slot, so the two visible buttons
        // stay in the right two thirds of the row.
        button1.setVisibility(View.INVISIBLE);
        bindButton(button2, "取消");
        bindButton(button3, "确定");
        setButtonWeight(button1);
        setButtonWeight(button2);
        setButtonWeight(button3);
    }

    public void bindButton(Button button, CharSequence label) {
        button.setText(label);
        // Every bound button routes to onButtonClick, which picks the action by view id.
        button.setOnClickListener(v -> {
            onButtonClick(v);
        });

    }

    private void onButtonClick(View v) {
        // The soft keyboard is hidden before any branch, so it does not stay up after dismissing
        // or while the toast shows.
        KeyboardUtils.hideSoftInput(mUrlEditView, mUrlEditView.getContext());
        int i = v.getId();
        // button1 and button2 both only dismiss; button1's branch can fire only if something makes
        // it visible again.
        if (i == R.id.button1) {
            dismiss();
        } else if (i == R.id.button2) {
            dismiss();
        } else if (i == R.id.button3) {
            String url = mUrlEditView.getText().toString();
            boolean validUrl = AlarmDao.isValidUrl(url);
            if (validUrl) {
                Intent intent = new Intent(getContext(), WebScreenshotActivity.class);
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, url);
                startActivity(intent);
                // Dismissing after startActivity closes the dialog only when the URL is sent on;
                // invalid input leaves it open for correction.
                dismiss();
            } else {
                ToastUtils.showWithGravity(getContext(), "请填写正确的网址", Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        }
    }
}
