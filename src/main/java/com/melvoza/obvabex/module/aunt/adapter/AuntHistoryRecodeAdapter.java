/*
 * Shows one list row per past cycle setting: its time-speed bar, and a nested three-column grid of
 * that cycle's notes split into sections with headers. buildItems turns the notes queried for the
 * cycle into header and note items. convert uses findHeaderIndex, which finds where the second
 * section starts, to pick a collapsed slice, and toggleExpand swaps that slice with the full list
 * when the show-more text is tapped. Tapping a note in the grid opens AuntPreviewActivity for that
 * single note.
 */
package com.melvoza.obvabex.module.aunt.adapter;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.aunt.activity.AuntPreviewActivity;
import com.melvoza.obvabex.module.aunt.model.AuntCycleParameterSetting;
import com.melvoza.obvabex.module.aunt.model.AuntNote;
import com.melvoza.obvabex.module.aunt.view.CustomAuntTimeSpeedView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import app.aunt.AuntDateSection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.database.dao.AuntDao;

public class AuntHistoryRecodeAdapter extends BaseQuickAdapter<AuntCycleParameterSetting, BaseViewHolder> {
    /**
     * Used only as the context for starting the preview activity.
     */
    private Activity activity;

    public AuntHistoryRecodeAdapter(Activity activity, List<AuntCycleParameterSetting> models) {
        super(R.layout.item_aunt_hastory_recode, models);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, AuntCycleParameterSetting setting) {
        // Taps on the delete icon go to the child click listener that the owner of this adapter
        // sets.
        helper.addOnClickListener(R.id.iv_delete);
        CustomAuntTimeSpeedView auntTimeSpeedView = helper.getView(R.id.progessRecyclerView);
        auntTimeSpeedView.setHastoryData(setting.getTimeSpeedList());

        // Queried on each bind, so a recycled row reflects the cycle it now shows.
        List<AuntNote> notes = AuntDao.queryNotesByCycleId(setting.getId());
        ArrayList<AuntDateSection> items = buildItems(notes);
        RecyclerView recyclerView = helper.getView(R.id.content_recycler_view);
        AuntNoteAdapter adapter = (AuntNoteAdapter) recyclerView.getAdapter();
        List<AuntDateSection> currentCycles;
        boolean hasMore = true;
        // For [header, n0, n1, n2, header, n3] the index is 4 and the first four items show. For
        // [header, n0, header, n1] it is 2 and only the first section shows. A single section
        // gives 0 and is shown whole if it has at most four items, and then the toggle is hidden.
        int headerIndex = findHeaderIndex(items);
        if (headerIndex == 0) {
            if (items.size() <= 4) {
                currentCycles = items;
                hasMore = false;
            } else {
                currentCycles = items.subList(0, 4);
            }
        } else if (headerIndex < 4) {
            currentCycles = items.subList(0, headerIndex);
        } else {
            currentCycles = items.subList(0, 4);
        }
        // A recycled row keeps its nested adapter, so the grid and the adapter are created only on
        // the first bind, and later binds just swap the data.
        if (adapter == null) {
            recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
            adapter = new AuntNoteAdapter(currentCycles);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setNewData(currentCycles);
        }
        AuntNoteAdapter finalAdapter = adapter;
        // Set again on each bind so that the click lambda refers to this row's adapter.
        finalAdapter.setOnItemClickListener((adapter1, view, position) -> onItemClick(finalAdapter, adapter1, view, position));

        TextView textView = helper.getView(R.id.tv_show_more);
        // The toggle view is recycled too, so it is reset to the collapsed state to match the
        // slice set above.
        textView.setSelected(false);
        textView.setText("查看更多↓");
        List<AuntDateSection> finalCurrentCycles = currentCycles;
        textView.setOnClickListener(v -> toggleExpand(finalAdapter, textView, items, finalCurrentCycles, v));
        // The toggle is shown while hasMore is true; hasMore is false only when one section of at
        // most four items is shown whole.
        helper.setGone(R.id.tv_show_more, hasMore);
    }

    /**
     * 按类型为 1 的记录把列表分组，每组前面加一个头部
     */
    private ArrayList<AuntDateSection> buildItems(List<AuntNote> notes) {
        ArrayList<AuntDateSection> items = new ArrayList<>();
        ArrayList<AuntDateSection> mensesItems = new ArrayList<>();
        // Notes are grouped in order, and a note of type 1 closes a group, as does the last note.
        // Its header gets startTime from that closing note and endTime from the group's first
        // note. For types [0,0,1,0], items become [header, n0, n1, n2, header, n3].
        for (int i = 0; i < notes.size(); i++) {
            AuntNote auntNote = notes.get(i);
            int type = auntNote.getItemType();
            AuntDateSection mensesItem = new AuntDateSection(auntNote);
            mensesItems.add(mensesItem);
            if(type == 1 || i == notes.size() - 1){
                AuntDateSection header = new AuntDateSection(true, "");
                header.startTime = auntNote.getTimeStamp();
                header.endTime = mensesItems.get(0).t.getTimeStamp();
                header.updateHeader();
                mensesItems.add(0, header);

                items.addAll(mensesItems);
                mensesItems.clear();
            }
        }
        return items;
    }

    private void onItemClick(AuntNoteAdapter finalAdapter, BaseQuickAdapter adapter, View view, int position) {
        // Only items that carry a note open the preview, with a one-element list and false passed
        // as the third argument.
        AuntDateSection dateSection = (AuntDateSection) finalAdapter.getItem(position);

        AuntNote auntNote = dateSection.t;
        if (auntNote != null) {
            AuntPreviewActivity.startPreview(activity, Arrays.asList(auntNote), false);
        }
    }

    private static void toggleExpand(AuntNoteAdapter finalAdapter, TextView textView, ArrayList<AuntDateSection> items, List<AuntDateSection> currentCycles, View v) {
        if (finalAdapter == null) return;
        // The selected flag holds the expanded state: selected shows every item, and unselected
        // shows the collapsed slice.
        v.setSelected(!v.isSelected());
        textView.setText(v.isSelected() ? "收起↑" : "查看更多↓");
        if (v.isSelected()) {
            finalAdapter.setNewData(items);
        } else {
            finalAdapter.setNewData(currentCycles);
        }
    }

    /**
     * 返回第一个不在首位的头部的位置，没有则返回 0
     */
    public int findHeaderIndex(ArrayList<AuntDateSection> dataList) {
        // Returns 0 for an empty list and for a list whose only header is at index 0.
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).isHeader) {
                if (i != 0) {
                    return i;
                }
            }
        }
        return 0;
    }
}
