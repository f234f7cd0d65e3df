/*
 * Lists the device's audio files for the second music tab and hands a tapped one to the host
 * activity. onActivityCreated starts loadLocalMusic, which runs scanLocalMusic through
 * RxUtils.fromCallable and delivers the list on the main thread to showMusicList. A tap goes
 * through onMusicItemClick and pickMusic to YjDiaryMusicActivity.applyMusic. The view must be
 * bound in onCreateView before the result arrives, since showMusicList writes to mRvMusic.
 */
package com.melvoza.obvabex.module.diary.ui.music;

import app.util.CursorReader;

import android.content.ContextWrapper;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.diary.ui.music.entity.LocalMusicModel;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import reactive.RxUtils;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public class YjLocalMusicChoiceFragment extends BaseMusicFragment {

    @BindView(R.id.rv_music)
    RecyclerView mRvMusic;
    Unbinder unbinder;

    /**
     * A new layout manager and adapter are set each time a result arrives; the click listener
     * captures the adapter so the tapped position is looked up in this list.
     */
    private void showMusicList(List<LocalMusicModel> localMusicList) {
        mRvMusic.setLayoutManager(new LinearLayoutManager(getContext()));
        YjLocalMusicAdapter adapter = new YjLocalMusicAdapter(localMusicList);
        mRvMusic.setAdapter(adapter);

        adapter.setOnItemClickListener((a, v, position) ->
                onMusicItemClick(adapter, a, v, position));
    }

    /**
     * Scan errors are only logged, and the list is left without an adapter.
     */
    private void loadLocalMusic() {
        RxUtils
                .fromCallable(this::loadLocalMusicList)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showMusicList, Timber::e);
    }

    public static BaseMusicFragment newInstance() {
        Bundle args = new Bundle();
        YjLocalMusicChoiceFragment fragment = new YjLocalMusicChoiceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Queries the media store for the listed columns, newest first because rows are sorted by
     * DATE_ADDED descending, and reads each column by name through CursorReader.
     */
    public static List<LocalMusicModel> scanLocalMusic(ContextWrapper cw) {
        List<LocalMusicModel> mData = new ArrayList<>();
        String[] projection = new String[]{
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.SIZE,
                MediaStore.Audio.Media.MIME_TYPE,
                MediaStore.Audio.Media.DATE_ADDED,
                MediaStore.Audio.Media.DATE_MODIFIED
        };
        // 查询媒体数据库
        // 按时间递减顺序对结果进行排序，即最近添加的排在最前面
        CursorReader cursor = new CursorReader()
                .wrap(cw.getContentResolver().query(MediaStore.Audio.Media
                        .EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Audio.Media
                        .DATE_ADDED + " DESC"));
        while (cursor.moveToNext()) {
            // A model is created for every row but added only when its DATA path passes
            // FileUtils.isAudio, so non-audio rows are skipped.
            LocalMusicModel ff = new LocalMusicModel();
            // 文件路径
            String path = cursor.getString(MediaStore.Audio.Media.DATA);
            // 判断是否是音频文件
            if (FileUtils.isAudio(path)) {
                ff.setId(cursor.getString(MediaStore.Audio.Media._ID));
                ff.setPath(path);
                ff.setDisplayName(cursor.getString(MediaStore.Audio.Media.DISPLAY_NAME));
                ff.setSize(cursor.getLong(MediaStore.Audio.Media.SIZE));
                ff.setMimeType(cursor.getString(MediaStore.Audio.Media.MIME_TYPE));
                ff.setDateAdded(cursor.getLong(MediaStore.Audio.Media.DATE_ADDED));
                ff.setDateModified(cursor.getLong(MediaStore.Audio.Media.DATE_MODIFIED));
                mData.add(ff);
            }
        }
        // Closed after the loop; an empty list is returned when no row qualifies.
        cursor.close();
        return mData;
    }

    /**
     * Callable passed to RxUtils; requireActivity throws if the fragment is detached when the scan
     * runs.
     */
    private List<LocalMusicModel> loadLocalMusicList() throws Exception {
        return scanLocalMusic(requireActivity());
    }

    private void onMusicItemClick(YjLocalMusicAdapter adapter,
                                  BaseQuickAdapter a, View v, int position) {
        // A null item is skipped instead of being passed to applyMusic.
        LocalMusicModel music = adapter.getItem(position);
        if (music != null) {
            pickMusic(music);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadLocalMusic();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root layout params are not resolved against
        // container.
        View view = inflater.inflate(R.layout.fragment_diary_music, null, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings made in onCreateView.
        unbinder.unbind();
    }

    /**
     * Casts the host, so this fragment must live in YjDiaryMusicActivity; applyMusic sends a
     * LocalMusicModel to the quota tip dialog.
     */
    public void pickMusic(Object musicObj) {
        ((YjDiaryMusicActivity) requireActivity()).applyMusic(musicObj);
    }

    /**
     * Does nothing; the activity calls clearSelection only on its first-tab fragment, which is a
     * different class.
     */
    @Override
    public void clearSelection() {

    }
}
