/*
 * Shows album items in a five-column grid in a RecyclerView. onCreateView inflates the layout and
 * binds the view fields, and onActivityCreated then builds the adapter, so it relies on
 * mRecyclerView being bound already. onDestroyView releases the bindings. The adapter starts with
 * an empty list, and its privacy mode is decided once, when the adapter is set up.
 */
package com.melvoza.obvabex.module.photo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.drawer.YjPhotoAlbumAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;

import app.prefs.DiaryLockHelper;

public class PhotoAlbumFragment extends Fragment implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    /**
     * Set in onCreateView and used in onDestroyView to clear the bound views, so onDestroyView
     * depends on onCreateView having run first.
     */
    Unbinder unbinder;

    private YjPhotoAlbumAdapter adapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.setupAdapter();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo_album_grid_view, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void setupAdapter() {
        // The second argument is the same 5 that the grid below uses as its span count.
        adapter = new YjPhotoAlbumAdapter(new ArrayList<>(), 5);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        // Privacy mode is on only when a diary password exists and DiaryLockHelper also reports
        // that unlocking is required. With no password it is always off.
        adapter.setPrivacyMode(DiaryLockHelper.hasDiaryPassword(getContext()) && DiaryLockHelper.shouldRequireUnlock(getContext()));
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    public void onLoadMoreRequested() {

    }
}
