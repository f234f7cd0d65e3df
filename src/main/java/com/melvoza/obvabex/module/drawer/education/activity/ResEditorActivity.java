/*
 * Lets the user page through local photos and videos, delete some, and report the deleted names
 * back to the caller. start launches it for a result with request code 88 from an activity or a
 * fragment. onCreate builds a ResFragmentAdapter that creates every page fragment up front from
 * the client name list. A delete goes through a confirmation dialog, removes the page from the
 * adapter and records its name in deletedPaths, which finish returns as the result. The remaining
 * names and the deleted names are both saved across recreation.
 */
package com.melvoza.obvabex.module.drawer.education.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnPageChange;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.dialog.CompatAlertDialog;
import com.melvoza.obvabex.module.camera.widget.MyVideoView;
import com.melvoza.obvabex.module.photo.widget.ViewPagerFixed;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.melvoza.obvabex.widget.toolbar.CompatToolbar;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

import app.sql.ImageLoader;
import app.display.DisplayUtils;
import app.ui2.ToastUtils;
import app.ui2.ViewFadeUtils;

public class ResEditorActivity extends AppCompatActivity {

  @BindView(R.id.vp_activity_preview_res) ViewPagerFixed mViewPagerFixed;
  @BindView(R.id.tl_activity_preview_res) CompatToolbar mToolbar;

  /**
   * The list is copied into a new ArrayList for the extra, so later changes by the caller do not
   * reach this screen.
   */
  public static void start(Activity activity, List<String> clientNameList, int current) {
    Intent intent = new Intent(activity, ResEditorActivity.class);
    intent.putStringArrayListExtra("client_name_list", new ArrayList<>(clientNameList));
    intent.putExtra("current_item", current);
    activity.startActivityForResult(intent, 88);
  }

  /**
   * Starting through the fragment delivers the result to that fragment's onActivityResult.
   */
  public static void start(Fragment fragment,
      List<String> clientNameList, int current) {
    Intent intent = new Intent(fragment.requireContext(), ResEditorActivity.class);
    intent.putStringArrayListExtra("client_name_list", new ArrayList<>(clientNameList));
    intent.putExtra("current_item", current);
    fragment.startActivityForResult(intent, 88); // StartActivityForResult in Fragment
  }

  /**
   * adapter owns the remaining names. deletedPaths collects the removed names in removal order and
   * is set in onCreate, which must run before finish reads it.
   */
  private ResFragmentAdapter adapter;
  private List<String> deletedPaths;

  /**
   * The result is set only when at least one item was deleted. With no deletion the caller gets
   * the default canceled result and no data.
   */
  @Override public void finish() {
    if (deletedPaths.size() > 0) {
      Intent intent = new Intent();
      intent.putStringArrayListExtra("extra_data_", new ArrayList<>(deletedPaths));
      setResult(Activity.RESULT_OK, intent);
    }
    super.finish();
  }

  /**
   * Saves what is left after deletions, not the original intent list, so a recreated screen does
   * not bring deleted items back.
   */
  @Override protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putStringArrayList("client_name_list", new ArrayList<>(adapter.paths));
    outState.putStringArrayList("deleted_paths", new ArrayList<>(deletedPaths));
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_preview_res);
    ButterKnife.bind(this);

    // Saved state takes priority over the intent for the name list, but the starting page is still
    // read from the intent.
    final ArrayList<String> clientNames = savedInstanceState != null
        ? savedInstanceState.getStringArrayList("client_name_list")
        : getIntent().getStringArrayListExtra("client_name_list");
    int current = getIntent().getIntExtra("current_item", 0);

    setSupportActionBar(mToolbar);
    mViewPagerFixed.setPageMargin(DisplayUtils.dpToPx(this, 15.0F));
    adapter = new ResFragmentAdapter(getSupportFragmentManager(), clientNames);
    mViewPagerFixed.setAdapter(adapter);
    mViewPagerFixed.setOffscreenPageLimit(clientNames.size());
    mViewPagerFixed.setCurrentItem(current);

    deletedPaths = savedInstanceState != null
        ? savedInstanceState.getStringArrayList("deleted_paths") : new ArrayList<String>();

    // Sets the title for the starting page at launch.
    onPageSelected(current);
  }

  /**
   * Keeps the fragment list and the name list parallel by index. paths is the same list object
   * that was passed in, so removals also change the activity's clientNames.
   */
  private static class ResFragmentAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> paths; // clientNames

    ResFragmentAdapter(FragmentManager fm, List<String> clientNames) {
      super(fm);
      // Every fragment is built here once, so getItem returns the same instance for a position
      // until that position is removed.
      for (String clientName : clientNames) {
        if (FileUtils.isVideo(clientName)) {
          fragments.add(PreviewVideoFragment.newInstance(clientName));
        } else {
          fragments.add(PreviewPhotoFragment.newInstance(clientName));
        }
      }
      this.paths = clientNames;
    }

    /**
     * Drops the fragment and the name at the same index and returns the name: with [a, b, c] and
     * position 1 it returns b and leaves [a, c]. getCount reads only the fragment list, so
     * notifying before the name is removed already reports the new count.
     */
    public String removeAt(int position) {
      fragments.remove(position);
      notifyDataSetChanged();
      return paths.remove(position);
    }

    // makes the pager rebuild every page after a removal
    @Override public int getItemPosition(Object object) {
      return PagerAdapter.POSITION_NONE;
    }

    @Override public int getCount() {
      return fragments.size();
    }

    @Override public Fragment getItem(int position) {
      return fragments.get(position);
    }
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    menu.add(0, 0, 0, "删除")
        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    return super.onCreateOptionsMenu(menu);
  }

  /**
   * Empty names are not reported as deleted. When the last item goes, the screen closes and
   * returns its result. Otherwise the title is refreshed for whichever page now sits at the
   * removed index.
   */
  private void removeItem(int index) {
    String path = adapter.removeAt(index);
    if (!TextUtils.isEmpty(path)) {
      deletedPaths.add(path);
    }
    if (adapter.getCount() == 0) finish();
    else onPageSelected(index);
  }

  /**
   * Fits the dialog's positive-button callback; the dialog and view arguments are not used.
   */
  private void confirmRemove(int index, CompatAlertDialog dialog, View view) {
    removeItem(index);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
      return true;
    } else if (item.getItemId() == 0) { // remove video or photo
      int index = mViewPagerFixed.getCurrentItem();
      Fragment currentFragment = adapter.getItem(index);
      // The wording depends only on whether the current fragment is a video page.
      String msg = "确定要删除" + (currentFragment instanceof PreviewVideoFragment
          ? "这个视频" : ("这张图片 ?"));

      new CompatAlertDialog.Builder(ResEditorActivity.this)
          .setTitle("提示").setMessage(msg)
          .setPositiveButton("删除", (dialog, view) -> confirmRemove(index, dialog, view))
          .setNegativeButton("取消", null)
          .show();
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Clamps the position to the last page before building the title. After deleting the last of
   * three pages, index 2 becomes 1 and the title reads "2/2".
   */
  @OnPageChange(value = { R.id.vp_activity_preview_res })
  public void onPageSelected(int position) {
    if (position >= adapter.getCount()) {
      position = adapter.getCount() - 1;
    }
    if (getSupportActionBar() != null) {
      String subTitle = (position + 1) + "/" + adapter.getCount();
      getSupportActionBar().setTitle(subTitle);
    }
  }

  /**
   * Shows one local image in a PhotoView, using the client name from the arguments and an empty
   * server path.
   */
  public static class PreviewPhotoFragment extends Fragment {

    public static PreviewPhotoFragment newInstance(String clientName) {

      Bundle args = new Bundle();
      args.putString("client_name", clientName);

      PreviewPhotoFragment fragment = new PreviewPhotoFragment();
      fragment.setArguments(args);

      return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
        ViewGroup container, Bundle savedInstanceState) {
      return new PhotoView(requireContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      String clientName = getArguments() != null ? getArguments().getString("client_name") : "";
      PhotoView photoView = (PhotoView) view;
      ImageLoader.loadImage(photoView, clientName, "", false);
    }
  }

  /**
   * Uses the same layout and playback handling as the preview screen's video page, except that the
   * loader and the video path both take only the client name.
   */
  public static class PreviewVideoFragment extends Fragment {

    public static PreviewVideoFragment newInstance(String clientName) {

      Bundle args = new Bundle();
      args.putString("client_name", clientName);

      PreviewVideoFragment fragment = new PreviewVideoFragment();
      fragment.setArguments(args);

      return fragment;
    }

    @Override public View onCreateView(LayoutInflater inflater,
        ViewGroup container, Bundle savedInstanceState) {
      // Stacks the video, a screen-wide thumbnail above it, and a centred play button at 60% scale
      // on top. The ids let onViewCreated find each view.
      FrameLayout frameLayout = new FrameLayout(requireContext());
      VideoView videoView = new MyVideoView(requireContext());
      videoView.setId(R.id.video_view);
      frameLayout.addView(videoView);

      ImageView imageView = new ImageView(requireContext());
      imageView.setId(R.id.image);
      frameLayout.addView(imageView, new FrameLayout.LayoutParams(
          App.screenWidth, FrameLayout.LayoutParams.WRAP_CONTENT));

      ImageButton playButton = new ImageButton(requireContext());
      playButton.setBackgroundColor(Color.TRANSPARENT);
      playButton.setScaleX(.6f);
      playButton.setScaleY(.6f);
      playButton.setId(R.id.button);
      playButton.setImageResource(R.drawable.ic_camera_play);
      frameLayout.addView(playButton, new FrameLayout.LayoutParams(
          FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
          Gravity.CENTER));
      return frameLayout;
    }

    private MyVideoView videoView;
    private ImageView thumbnail;
    private ImageButton playButton;

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      videoView = view.findViewById(R.id.video_view);
      thumbnail = view.findViewById(R.id.image);
      playButton = view.findViewById(R.id.button);

      String clientName = "";
      if (getArguments() != null) {
        clientName = getArguments().getString("client_name");
      }

      // The client name is passed for both of the loader's name arguments.
      ImageLoader.loadImage(thumbnail, clientName, clientName, true);

      videoView.setOnClickListener(this::togglePlayback);

      videoView.setOnCompletionListener(this::onVideoCompleted);

      videoView.setOnErrorListener(this::onVideoError);

      playButton.setOnClickListener(this::togglePlayback);

      videoView.setVideoPath(FileUtils.resolveResourcePath(clientName));
    }

    /**
     * Pauses a playing video when the pager hides this page. The null check covers a hint that
     * arrives before onViewCreated.
     */
    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
      super.setUserVisibleHint(isVisibleToUser);
      if (!isVisibleToUser && videoView != null && videoView.isPlaying()) {
        videoView.pause();
        playButton.setImageResource(R.drawable.ic_camera_play);
        ViewFadeUtils.show(playButton);
      }
    }

    /**
     * Branches on the current state. Starting hides the thumbnail and button through
     * ViewFadeUtils; pausing restores the play icon and shows the button.
     */
    private void togglePlayback(View view) {
      if (!videoView.isPlaying()) {
        videoView.start();
        ViewFadeUtils.hideForDuration(thumbnail, 1L);
        playButton.setImageResource(R.drawable.ic_camera_stop);
        ViewFadeUtils.hideForDuration(playButton, 600L);
      } else {
        videoView.pause();
        playButton.setImageResource(R.drawable.ic_camera_play);
        ViewFadeUtils.show(playButton);
      }
    }

    /**
     * When the clip ends, the button is reset to the play icon and shown, as after a pause.
     */
    private void onVideoCompleted(MediaPlayer mediaPlayer) {
      playButton.setImageResource(R.drawable.ic_camera_play);
      videoView.resume();
      ViewFadeUtils.show(playButton);
    }

    /**
     * Returning true marks the error as handled, so VideoView skips its own error dialog and the
     * completion callback, and only the toast is shown.
     */
    private boolean onVideoError(MediaPlayer player, int i, int j) {
      playButton.setImageResource(R.drawable.ic_camera_play);
      ViewFadeUtils.show(playButton);
      ToastUtils.showText(getContext(), "加载视频出错或视频文件已不存在", Toast.LENGTH_SHORT);
      return true;
    }
  }
}
