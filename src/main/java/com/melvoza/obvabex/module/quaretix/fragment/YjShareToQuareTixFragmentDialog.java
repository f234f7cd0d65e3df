/*
 * Shows a share dialog whose preview card reflects the object passed to newInstance. onViewCreated
 * reads that object back from the arguments. For a Notes it uses the title, else the text. The
 * icon comes from the first image, else the first video preview, else the first attachment's
 * file-type colour and icon, else it is hidden. A Diary follows the same steps using its text and
 * without the attachment case.
 */
package com.melvoza.obvabex.module.quaretix.fragment;

import app.util.CollectionUtils;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.melvoza.obvabex.GlideKt;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.Diary;
import com.melvoza.obvabex.database.model.Diary_Image;
import com.melvoza.obvabex.database.model.Diary_Video;
import com.melvoza.obvabex.database.model.Notes;
import com.melvoza.obvabex.database.model.Notes_Attachment;
import com.melvoza.obvabex.database.model.Notes_Image;
import com.melvoza.obvabex.database.model.Notes_Video;
import com.melvoza.obvabex.utils.resource.FileUtils;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class YjShareToQuareTixFragmentDialog extends DialogFragment {

    @BindView(R.id.iv_small_nest_icon)
    ImageView mIvQuareTixIcon;
    @BindView(R.id.tv_small_nest_name)
    TextView mTvQuareTixName;
    @BindView(R.id.iv_message_icon)
    ImageView mIvMessageIcon;
    @BindView(R.id.tv_message)
    TextView mTvMessage;
    @BindView(R.id.et_message)
    EditText mEtMessage;
    @BindView(R.id.tv_cancel)
    TextView mTvCancel;
    @BindView(R.id.tv_commit)
    TextView mTvCommit;
    @BindView(R.id.cv_item)
    CardView mCvItem;
    Unbinder unbinder;

    /**
     * Stores the object under "data_key" and the id under "quareTixId" in the arguments, so they
     * survive fragment re-creation. The object must be Serializable.
     */
    public static YjShareToQuareTixFragmentDialog newInstance(Serializable serializable, int quareTixId) {
        YjShareToQuareTixFragmentDialog dialog = new YjShareToQuareTixFragmentDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data_key", serializable);
        bundle.putInt("quareTixId", quareTixId);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestWindowFeature has to be called before the dialog's content is set, which happens
        // after this method returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.yj_share_to_small_nest_fragment_dialog, container);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views; a second unbind on the same binding throws
        // IllegalStateException.
        unbinder.unbind();
    }

    /**
     * Only the cancel id has a case; it closes the dialog.
     */
    @OnClick({R.id.tv_cancel, R.id.tv_commit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The object passed to newInstance. Any type other than Notes or Diary leaves the views as
        // the layout defines them.
        Serializable o = getArguments().getSerializable("data_key");

        if (o instanceof Notes) {
            Notes notes = (Notes) o;
            List<Notes_Image> listImage = notes.getListImage();
            List<Notes_Video> listVideo = notes.getListVideo();
            String notesTitle = notes.getNotesTitle();
            String textContent = notes.getTextContent();
            List<Notes_Attachment> listAttachment = notes.getListAttachment();

            // The title wins over the text content; if both are empty, the message keeps its
            // layout text.
            if (!TextUtils.isEmpty(notesTitle)) {
                mTvMessage.setText(notesTitle);
            } else if (!TextUtils.isEmpty(textContent)) {
                mTvMessage.setText(textContent);
            }

            if (CollectionUtils.isNotEmpty(listImage)) {
                // The file path is the resource directory plus a separator plus the stored
                // relative path; for example, dir /r and image a.jpg give /r/a.jpg.
                GlideKt.withActivity(getActivity())
                        .asBitmap()
                        .load(FileUtils.getResourceDir() + File.separator + listImage.get(0).getImagePath())
                        .into(mIvMessageIcon);
            } else if (CollectionUtils.isNotEmpty(listVideo)) {
                // asBitmap loads the video's stored preview file as a still image.
                GlideKt.withActivity(getActivity())
                        .asBitmap()
                        .load(FileUtils.getResourceDir() + File.separator + listVideo.get(0).getClientPreview())
                        .into(mIvMessageIcon);
            } else if (CollectionUtils.isNotEmpty(listAttachment)) {
                // The attachment branch runs after the title step, so the attachment name replaces
                // the title or text. For example, a note with text "abc" and only an attachment
                // shows the attachment name in white.
                Notes_Attachment notes_attachment = listAttachment.get(0);
                String attachmentName = notes_attachment.getAttachmentName();
                mTvMessage.setTextColor(Color.WHITE);
                mTvMessage.setText(attachmentName);


                int fileType = FileUtils.getFileType(notes_attachment.getAttachmentPath());
                // Index 0 is used as the card colour and index 1 as a drawable resource id.
                int[] colorAndIcon = FileUtils.getTypeColorAndIcon(fileType);
                mCvItem.setCardBackgroundColor(colorAndIcon[0]);
                mIvMessageIcon.setImageResource(colorAndIcon[1]);
            } else {
                // With no image, video or attachment, the icon is hidden so the message text shows
                // alone.
                mIvMessageIcon.setVisibility(View.GONE);
            }
        } else if (o instanceof Diary) {
            Diary diary = (Diary) o;
            List<Diary_Image> listImage = diary.getListImage();
            List<Diary_Video> listVideo = diary.getListVideo();
            String textContent = diary.getTextContent();

            // Unlike notes, a diary has no title, so only its text content is shown when
            // non-empty.
            if (!TextUtils.isEmpty(textContent)) {
                mTvMessage.setText(textContent);
            }
            if (CollectionUtils.isNotEmpty(listImage)) {
                GlideKt.withActivity(getActivity())
                        .asBitmap()
                        .load(FileUtils.getResourceDir() + File.separator + listImage.get(0).getImagePath())
                        .into(mIvMessageIcon);
            } else if (CollectionUtils.isNotEmpty(listVideo)) {
                GlideKt.withActivity(getActivity())
                        .asBitmap()
                        .load(FileUtils.getResourceDir() + File.separator + listVideo.get(0).getClientPreview())
                        .into(mIvMessageIcon);
            } else {
                // With no image or video, the icon is hidden.
                mIvMessageIcon.setVisibility(View.GONE);
            }
        }

    }
}
