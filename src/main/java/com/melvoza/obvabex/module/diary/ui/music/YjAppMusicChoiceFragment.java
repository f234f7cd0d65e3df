/*
 * Lists the app's background music grouped by style and lets the user pick at most one track to
 * play in the host activity. Once the activity is created, loadMusicList builds the color maps and
 * fetches the tracks. The success callback turns them into header and song sections, sets a
 * centered flexbox layout and attaches the adapter. Taps toggle a single selection and call
 * applyMusic or clearMusic on the host, which must be a YjDiaryMusicActivity for those casts to
 * succeed.
 */
package com.melvoza.obvabex.module.diary.ui.music;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.net.api.DiaryMusicApi;
import app.ui2.ToastUtils;
import app.util.CollectionUtils;

import callback.ResultCallback;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.Bg_Music;
import com.melvoza.obvabex.module.diary.ui.music.entity.YjDiaryMusic;
import com.google.android.flexbox.FlexboxLayoutManager;

import diary.music.BgMusicSection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import timber.log.Timber;

public class YjAppMusicChoiceFragment extends BaseMusicFragment {
	Unbinder unbinder;
	@BindView(R.id.rv_music) RecyclerView mRvMusic;
	/**
	 * The last tapped song, kept so it can be unchecked when a different song is tapped.
	 */
	BgMusicSection selectedItem;
	private YjDiaryAppMusicAdapter adapter;

	private HashMap<String, Integer> fillColors;
	private HashMap<String, Integer> borderColors;

    /**
     * Both maps share the same seven style keys; styles outside them fall back to the blue colors
     * in the callback.
     */
    private void initColors() {
        fillColors = new HashMap<>();
        Resources res = getResources();
        fillColors.put("古典", res.getColor(R.color.color_diary_music_blue));
        fillColors.put("民乐", res.getColor(R.color.color_diary_music_red));
        fillColors.put("沉思", res.getColor(R.color.color_diary_music_green));
        fillColors.put("回忆", res.getColor(R.color.color_diary_music_yellow));
        fillColors.put("轻快", res.getColor(R.color.color_diary_music_blue));
        fillColors.put("喜庆", res.getColor(R.color.color_diary_music_red));
        fillColors.put("轻愁", res.getColor(R.color.color_diary_music_green));

        borderColors = new HashMap<>();
        borderColors.put("古典", res.getColor(R.color.color_diary_music_border_blue));
        borderColors.put("民乐", res.getColor(R.color.color_diary_music_border_red));
        borderColors.put("沉思", res.getColor(R.color.color_diary_music_border_green));
        borderColors.put("回忆", res.getColor(R.color.color_diary_music_border_yellow));
        borderColors.put("轻快", res.getColor(R.color.color_diary_music_border_blue));
        borderColors.put("喜庆", res.getColor(R.color.color_diary_music_border_red));
        borderColors.put("轻愁", res.getColor(R.color.color_diary_music_border_green));
    }

    public YjAppMusicChoiceFragment() { }

    public static BaseMusicFragment newInstance() {
        Bundle args = new Bundle();
        YjAppMusicChoiceFragment fragment = new YjAppMusicChoiceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void stopActivityMusic() {
        ((YjDiaryMusicActivity) requireActivity()).clearMusic();
    }

    void loadMusicList() {
		// This must run first, because the callback reads both maps.
		initColors();
		new DiaryMusicApi().getAllBgMusic(new ResultCallback<List<Bg_Music>>() {
			@Override
			public void onSuccess(List<Bg_Music> bgMusics) {
                // Nothing is built if the fragment was detached while the request ran, or if
                // CollectionUtils reports the list empty.
                if (isDetached()) return;
                if (CollectionUtils.isEmpty(bgMusics)) return;
                try {
                    HashSet<String> headers = new HashSet<String>();
                    Resources res = App.getInstance().getResources();
                    List<BgMusicSection> mData = new ArrayList<>();

                    // Songs are not sorted, so a song sits under its own header only if the server
                    // returns each style as one run. For example, styles A, B, A give header A,
                    // song, header B, song, song, which puts the second A song under B.
                    for (Bg_Music m : bgMusics) {
                        String style = m.getMusicStyle();
                        int fillColor;
                        if (fillColors.containsKey(style)) {
                            fillColor = fillColors.get(style);
                        } else {
                            fillColor = res.getColor(R.color.color_diary_music_blue);
                        }

						int borderColor = borderColors.containsKey(style) ?
								borderColors.get(style) : res.getColor(R.color.color_diary_music_border_blue);
						// one header per music style, placed before its first song
						if (!headers.contains(style)) {
							headers.add(style);
							mData.add(new BgMusicSection(true, style, fillColor));
						}

						mData.add(new BgMusicSection(m, fillColor, borderColor));
                    }

					FlexboxLayoutManager layout = new FlexboxLayoutManager(getContext());
					layout.setJustifyContent(FlexboxLayoutManager.CENTER);
					mRvMusic.setLayoutManager(layout);
					adapter = new YjDiaryAppMusicAdapter(mData);
					adapter.setOnItemClickListener((adapter1, view, position) -> {
						BgMusicSection item = YjAppMusicChoiceFragment.this.adapter.getItem(position);

						if (item.isHeader) {
							return;
						}

						// Toggling and then unchecking the previous song keeps at most one section
						// checked. Tapping A then B leaves only B checked; tapping B again
						// unchecks it and stops the music.
						item.checked = !item.checked;
						if (selectedItem != null && selectedItem != item) {
							selectedItem.checked = false;
						}
						selectedItem = item;
						if (item.checked) {
							// The file name handed to the host is the song name with ".aac"
							// appended.
							selectMusic(new YjDiaryMusic(0,
									selectedItem.t.getSongName() + ".aac"));
						} else {
							stopActivityMusic();
						}
						adapter.notifyDataSetChanged();
					});
					mRvMusic.setAdapter(adapter);
                } catch (Throwable ex) {
                    Timber.tag("YjAppMusicChoice").e(ex);
                }
            }

			@Override
			public void onError(String message) {
				// Errors appear as a short centered toast built on the application context rather
				// than the fragment's.
				ToastUtils.showWithGravity(App.getInstance(), message,
						Toast.LENGTH_SHORT, Gravity.CENTER);
			}
		});
	}

	public void selectMusic(YjDiaryMusic music) {
        YjDiaryMusicActivity activity = (YjDiaryMusicActivity) requireActivity();
        activity.applyMusic(music);
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadMusicList();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_diary_music, null, false);
		unbinder = ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unbinder.unbind();
	}

	@Override
	public void clearSelection() {
		if (adapter != null) {
			for (BgMusicSection m : adapter.getData()) {
				m.checked = false;
			}
			adapter.notifyDataSetChanged();
		}
	}
}
