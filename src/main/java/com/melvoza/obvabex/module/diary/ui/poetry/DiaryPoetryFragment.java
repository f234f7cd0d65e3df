/*
 * Shows one category of mottos as a lazily loaded list. newInstance stores the category and tab
 * position in arguments. initViews builds an adapter over dataList, and lazyLoad fetches mottos
 * for the position, then refills that same list in place and refreshes the view. A row tap reports
 * its Motto to the listener that the pager adapter sets.
 */
package com.melvoza.obvabex.module.diary.ui.poetry;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.Motto;

import app.net.api.MottoApi;

import callback.ResultCallback;

import holder.BaseViewHolder2;
import baseadapter.BaseListAdapter;
import baseadapter.RecyclerBaseAdapter;

import java.util.ArrayList;
import java.util.List;

import loveq.rc.baselib.ui.LazyLoadFragment;

public final class DiaryPoetryFragment extends LazyLoadFragment {
    /**
     * These argument keys are shared through getCategoryKey and getPositionKey, so writing in
     * newInstance and reading here use the same strings.
     */
    private static final String ARG_CATEGORY = "POETRY_CATEGORY";
    private static final String ARG_POSITION = "POETRY_POSITION";
    private RecyclerView rvPoetry;
    private List<Motto> dataList;
    private BaseListAdapter<Motto> adapter;
    private OnMottoSelectedListener listener;

    public static final Companion Companion = new Companion();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_diary_poetry;
    }

    @Override
    protected void initViews(View view) {
        // The adapter keeps this same list reference, so the clear and addAll in lazyLoad show up
        // without creating a new adapter. Reassigning dataList would break that link.
        dataList = new ArrayList<>();
        View viewOv = view.findViewById(R.id.rv_diary_poetry);
        this.rvPoetry = (RecyclerView) viewOv;
        rvPoetry.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        Context context = getContext();
        List<Motto> list = dataList;
        adapter = new BaseListAdapter<Motto>(context, R.layout.item_diary_poetry, list) {
            @Override
            protected void convert(BaseViewHolder2 holder, Motto t, int position) {
                // The arguments are expected to be non-null because newInstance always sets them.
                // A fragment made with the bare constructor would fail here.
                Bundle arguments = DiaryPoetryFragment.this.getArguments();
                // foreign poems show the original text as the title
                if ("外文".equals(arguments.get(DiaryPoetryFragment.getCategoryKey()))) {
                    holder.setText(R.id.tv_diary_poetry_title, t.getEnglishContent()).setText(R.id.tv_diary_poetry_content, t.getChineseContent() + "--" + t.getAuthor());
                } else {
                    // The author and source are joined with no separator between them.
                    holder.setText(R.id.tv_diary_poetry_title, t.getChineseContent()).setText(R.id.tv_diary_poetry_content, t.getAuthor() + t.getSource());
                }
            }
        };
        rvPoetry.setAdapter(adapter);
        RecyclerBaseAdapter adapter_OV = adapter;
        adapter_OV.setOnItemClickListener(new RecyclerBaseAdapter.OnItemClickListener() {
            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                return false;
            }

            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                // The listener is read at click time, not captured, so one reattached later by the
                // pager adapter's instantiateItem still receives the tap.
                DiaryPoetryFragment.OnMottoSelectedListener listener = DiaryPoetryFragment.this.getListener();
                if (listener != null) {
                    // The adapter position indexes dataList directly, which is valid because the
                    // adapter renders that same list.
                    listener.onMottoSelected(dataList.get(position));
                }
            }
        });
        rvPoetry.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    protected void lazyLoad() {
        Bundle arguments_OV = getArguments();
        MottoApi.getMottosBySort(arguments_OV.getInt(ARG_POSITION), new ResultCallback<List<Motto>>() {
            @Override
            public void onFailure(String error) {
                showToast(error);
            }

            @Override
            public void onSuccess(List<Motto> list) {
                dataList.clear();
                dataList.addAll(list);
                RecyclerView.Adapter recycleViewAdapter = rvPoetry.getAdapter();
                // The adapter is null-checked before notifying, so a response arriving while no
                // adapter is attached does nothing.
                if (recycleViewAdapter != null) {
                    recycleViewAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    public interface OnMottoSelectedListener {
        void onMottoSelected(Motto bean);
    }

    public final OnMottoSelectedListener getListener() {
        return listener;
    }

    public final void setListener(OnMottoSelectedListener selectedListener) {
        listener = selectedListener;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Builds a fragment whose arguments hold the category title and tab position. Both convert
         * and lazyLoad depend on these arguments.
         */
        public final DiaryPoetryFragment newInstance(String category, int position) {
            Bundle bundle = new Bundle();
            bundle.putString(getCategoryKey(), category);
            bundle.putInt(getPositionKey(), position);
            DiaryPoetryFragment diaryMottoFragment = new DiaryPoetryFragment();
            diaryMottoFragment.setArguments(bundle);
            return diaryMottoFragment;
        }

    }

    public static String getCategoryKey() {
        return ARG_CATEGORY;
    }

    public static String getPositionKey() {
        return ARG_POSITION;
    }

}
