/*
 * Shows a recognised text for editing next to the image it came from, and reports the user's
 * choice over EventBus. newInstanceWithFlag stores the bean and a camera flag in the arguments.
 * onViewCreated reads both back, loads the image into ivSource and fills etContent, so these
 * fields are unset until the view exists. Each click wraps an android Message in MessageWrapper
 * and posts it. Back sends what 1 or -1 depending on the flag; save copies the edited text into
 * the bean and sends it with what 3.
 */
package com.melvoza.obvabex.module.camera.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.camera.model.TailoringImageResultBean;
import app.sql.ImageLoader;
import com.melvoza.obvabex.widget.AutoPaddingTitleBar;

import app.message.MessageWrapper;

import org.greenrobot.eventbus.EventBus;

public class EditTailoringImageTextFragment extends Fragment {

    Unbinder unbinder;
    @BindView(R.id.tv_proofread)
    TextView tvProofread;
    @BindView(R.id.tv_save)
    TextView tvSave;
    @BindView(R.id.top_area)
    AutoPaddingTitleBar topArea;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.iv_source)
    ImageView ivSource;
    @BindView(R.id.iv_back)
    ImageView ivBack;

    /**
     * Set in onViewCreated from the arguments; a tv_save click writes the edited text into it and
     * posts it as the message object.
     */
    private TailoringImageResultBean sourceBean;
    private boolean isFromCamera;

    /**
     * Defaults the flag to true, so a back click posts what 1.
     */
    public static EditTailoringImageTextFragment newInstance(TailoringImageResultBean sourceBean) {
        return newInstanceWithFlag(sourceBean, true);
    }

    public static EditTailoringImageTextFragment newInstanceWithFlag(TailoringImageResultBean sourceBean,
                                                                     boolean isFromCamera) {
        final EditTailoringImageTextFragment fragment = new EditTailoringImageTextFragment();
        final Bundle args = new Bundle();
        args.putSerializable("sorce_bean", sourceBean);
        args.putBoolean("is_From_Camera", isFromCamera);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so root layout attributes that depend on a parent are not
        // applied here; the returned view is what the fragment shows.
        final View layout = inflater.inflate(R.layout.fragment_edit_tailoring_image_text, null, false);
        unbinder = ButterKnife.bind(this, layout);
        return layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields, so they must not be touched again until the next
        // onCreateView binds new ones.
        unbinder.unbind();
    }

    @OnClick({R.id.iv_back, R.id.tv_proofread, R.id.tv_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                final Message message = Message.obtain();
                // isFromCamera is read from the arguments in onViewCreated, so any click on the
                // shown view sees the flag the fragment was created with.
                message.what = isFromCamera ? 1 : -1;
                EventBus.getDefault().post(MessageWrapper.of(message));
                break;
            case R.id.tv_proofread:
                // 显示原图以便校对
                if (ivSource.getVisibility() == View.GONE) {
                    // Only ever reveals the source image; no branch in this fragment hides it
                    // again.
                    ivSource.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_save:
                // Overwrites the bean's text with whatever the editor holds, including an empty
                // string if the user cleared it.
                sourceBean.setText(etContent.getText().toString());
                final Message msg = Message.obtain();
                msg.obj = sourceBean;
                msg.what = 3;
                EventBus.getDefault().post(MessageWrapper.of(msg));
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sourceBean = (TailoringImageResultBean) getArguments().getSerializable("sorce_bean");
        isFromCamera = getArguments().getBoolean("is_From_Camera");
        final String text = sourceBean.getText();
        final String url = sourceBean.getImageUrl();
        ImageLoader.load(getActivity(), url, ivSource);
        etContent.setText(text);
    }
}
