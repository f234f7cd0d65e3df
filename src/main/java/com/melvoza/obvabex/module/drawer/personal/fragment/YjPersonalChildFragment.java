/*
 * Shows one classification's personal messages in a horizontal list, read through
 * PersonalRecordDao. A classification titled "全部" with id 0 and hasDefault 1 instead gathers the
 * messages of every classification that shares its parent id. onCreateView must bind mRecyclerView
 * before onActivityCreated configures it, and onDestroyView releases that binding. Tapping a card
 * opens a preview of that message and all messages after it. Tapping a card's child view opens a
 * renewal dialog for that message. A separate EventBus handler re-posts images chosen in the album
 * as TagHolder events.
 */
package com.melvoza.obvabex.module.drawer.personal.fragment;

import app.util.CollectionUtils;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.drawer.personal.activity.YjPersonalPreviewCardActivity;
import com.melvoza.obvabex.module.drawer.personal.adapter.YjPersonalFragmentAdapter;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalClassification;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;
import com.melvoza.obvabex.module.drawer.personal.view.CostOfLivingRenewalDialog;
import com.melvoza.obvabex.module.share.v2.ShareItemDecoration;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import app.tag.TagHolder;

import app.paging.PagedList;

import model.AlbumItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import density.DensityUtils;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.database.dao.PersonalRecordDao;

public class YjPersonalChildFragment extends YjBaseFragment implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Read back from the fragment arguments in onActivityCreated; stays null when there are no
     * arguments or the stored value is null.
     */
    private PersonalClassification classification;
    private YjPersonalFragmentAdapter adapter;
    /**
     * Replaced by a new dialog on every child click, so it only ever refers to the most recent
     * one.
     */
    private CostOfLivingRenewalDialog renewalDialog;
    @BindView(R.id.rv_recyclerView)
    RecyclerView mRecyclerView;

    /**
     * Set in onCreateView and used in onDestroyView to clear the bound RecyclerView field.
     */
    Unbinder unbinder;

    /**
     * Stores the classification under "personalClassification", the same key onActivityCreated
     * reads, so both strings must stay in step.
     */
    public static Fragment newInstance(PersonalClassification classification) {
        Fragment fragment = new YjPersonalChildFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("personalClassification", classification);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The layout manager is set before the null check, so the list is horizontal even when it
        // ends up with no adapter.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        classification = getArguments() != null ? (PersonalClassification) getArguments().getSerializable("personalClassification") : null;
        // Without a classification the method returns before any adapter is attached, so the list
        // stays blank and shows no empty view.
        if (classification == null) {
            return;
        }
        ArrayList<PersonalMessage> messages;
        // All three conditions must hold for the aggregate case. Example: parent id 5 with child
        // classifications 7 and 9 gives ids [7, 9], and the messages of both are loaded together;
        // any other classification loads only its own id.
        if ("全部".equals(classification.getTitle()) && classification.getId() == 0 && classification.getHasDefault() == 1) {
            ArrayList<PersonalClassification> classifications = PersonalRecordDao.queryClassificationsByParentId(classification.getParentId());
            ArrayList<Long> ids = new ArrayList<>();
            for (PersonalClassification m : classifications) {
                ids.add(m.getId());
            }
            messages = PersonalRecordDao.queryMessagesByClassificationIds(ids);
        } else {
            messages = PersonalRecordDao.queryMessagesByClassification(classification.getId());
        }
        // The item spacing is the item_divider_size_10 dimension, converted to pixels for the
        // current screen.
        mRecyclerView.addItemDecoration(new ShareItemDecoration(requireContext().getResources()
                .getDimensionPixelSize(R.dimen.item_divider_size_10)));
        adapter = new YjPersonalFragmentAdapter(messages);

        // The fragment itself handles both kinds of click; see onItemClick and onItemChildClick
        // below.
        adapter.setOnItemClickListener(this);
        adapter.setOnItemChildClickListener(this);
        mRecyclerView.setAdapter(adapter);

        /*只显示空布局*/
        if (CollectionUtils.isEmpty(messages)) {
            // Built only when the query returned no messages: an 80dp square image above a
            // wrap-content text, stacked vertically and centred horizontally.
            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            // 文字描述
            TextView tipTextView = new TextView(getContext());
            tipTextView.setGravity(Gravity.CENTER);
            tipTextView.setText("暂时没有资料\n开始添加你的记录吧");
            tipTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
            // 图片
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(R.drawable.empty_view);
            LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(80), DensityUtils.dp2px(80));
            linearLayout.addView(imageView, imageViewParams);
            LinearLayout.LayoutParams tipTextViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            linearLayout.addView(tipTextView, tipTextViewLayoutParams);
            adapter.setEmptyView(linearLayout);
        }
    }

    /**
     * For each chosen album item whose file exists and has an image path, posts a TagHolder with
     * code 6 and the absolute path. Missing files and non-images are skipped without notice.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlbumMultiChooseCallBack(PagedList pagedList) {
        for (AlbumItem albumItem : pagedList.getItems()) {
            File file = albumItem.getFile();
            if (file != null && file.exists()) {
                if (FileUtils.isImage(file.getAbsolutePath())) {
                    /*发布相册图片*/
                    EventBus.getDefault().post(new TagHolder(6, file.getAbsolutePath()));
                }
            }
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // ButterKnife fills mRecyclerView here, which onActivityCreated depends on.
        View view = inflater.inflate(R.layout.fragment_yj_personal_child, null, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind, mRecyclerView is null until the view is created again.
        unbinder.unbind();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads the item from this fragment's adapter field, not the adapter parameter. The
        // dialog's flag is true only when the tapped child is tv_renew.
        PersonalMessage message = this.adapter.getItem(position);
        renewalDialog = new CostOfLivingRenewalDialog(getActivity(), message, view.getId() == R.id.tv_renew);
        renewalDialog.show();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        List<PersonalMessage> list = this.adapter.getData();
        // subList is a view from the tapped position to the end. Example: five cards, tap index 2,
        // and cards 2, 3 and 4 are passed to the preview.
        List<PersonalMessage> dataList = list.subList(position, list.size());
        if (dataList.size() > 0) {
            YjPersonalPreviewCardActivity.startWithMessages(dataList, getActivity());
        }
    }
}
