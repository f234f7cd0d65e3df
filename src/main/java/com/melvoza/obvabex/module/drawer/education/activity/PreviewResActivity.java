/*
 * Shows a swipeable preview of a list of resources, one page per entry. The static start method
 * turns each ScheduleMeta into two parallel string lists carried in the intent. onCreate reads
 * them back and builds a pager whose pages are photo or video fragments, chosen by
 * FileUtils.isVideo on the client name. Every page is kept alive, and onPageSelected writes a
 * "position/total" title into the action bar at launch and on every swipe reported through the
 * ButterKnife binding.
 */
package com.melvoza.obvabex.module.drawer.education.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.app.AppCompatActivity;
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
import com.melvoza.obvabex.module.camera.widget.MyVideoView;
import com.melvoza.obvabex.module.photo.widget.ViewPagerFixed;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.melvoza.obvabex.widget.toolbar.CompatToolbar;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

import categories.ScheduleMeta;

import app.sql.ImageLoader;
import app.display.DisplayUtils;
import app.ui2.ToastUtils;
import app.ui2.ViewFadeUtils;

public class PreviewResActivity extends AppCompatActivity {

  @BindView(R.id.vp_activity_preview_res) ViewPagerFixed mViewPagerFixed;
  @BindView(R.id.tl_activity_preview_res) CompatToolbar mToolbar;

  /**
   * Entry i of both extras comes from resource i, so the two lists always have equal length and
   * line up by index. getSemester feeds the client names and getGrade the server paths. current is
   * passed on unchecked as the page to open.
   */
  public static void start(Context context, List<ScheduleMeta> resourceList, int current) {
    ArrayList<String> clientNameList = new ArrayList<>();
    ArrayList<String> serverPathList = new ArrayList<>();
    for (ScheduleMeta res : resourceList) {
      clientNameList.add(res.getSemester());
      serverPathList.add(res.getGrade());
    }
    Intent intent = new Intent(context, PreviewResActivity.class);
    intent.putStringArrayListExtra("client_name_list", clientNameList);
    intent.putStringArrayListExtra("server_path_list", serverPathList);
    intent.putExtra("current_item", current);
    context.startActivity(intent);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_preview_res);
    ButterKnife.bind(this);

    // The lists are read back under the keys start wrote. current falls back to page 0 when the
    // extra is absent.
    final ArrayList<String> clientNameList =
        getIntent().getStringArrayListExtra("client_name_list");
    final ArrayList<String> serverPathList =
        getIntent().getStringArrayListExtra("server_path_list");
    int current = getIntent().getIntExtra("current_item", 0);

    setSupportActionBar(mToolbar);
    mViewPagerFixed.setPageMargin(DisplayUtils.dpToPx(this, 15.0F));
    // The anonymous adapter captures both lists, so the page count and page contents come straight
    // from the launching intent.
    mViewPagerFixed.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
      @Override public int getCount() {
        return clientNameList.size();
      }

      @Override public Fragment getItem(int position) {
        String clientName = clientNameList.get(position);
        String serverPath = serverPathList.get(position);
        // The choice rests only on the client name: a name that FileUtils.isVideo accepts gets a
        // video page, and any other name gets a photo page.
        if (FileUtils.isVideo(clientName)) {
          return PreviewVideoFragment.newInstance(clientName, serverPath);
        } else {
          return PreviewPhotoFragment.newInstance(clientName, serverPath);
        }
      }
    });
    mViewPagerFixed.setCurrentItem(current);
    // Setting the limit to the list size keeps every page's fragment alive, and onPageSelected
    // reads the limit back as the total page count.
    mViewPagerFixed.setOffscreenPageLimit(clientNameList.size());
    // Called directly so the title is filled in at launch, not only after the first swipe.
    onPageSelected(current);
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    // The delete entry appears only when the caller supplies a true "delete" extra. start never
    // sets it, so by default no item is added.
    boolean delete = getIntent().getBooleanExtra("delete", false);
    if (delete) {
      menu.add(0, 0, 0, "删除")
          .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }
    return super.onCreateOptionsMenu(menu);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Builds a one-based title, so position 2 with five resources gives "3/5". Nothing happens when
   * no action bar is set.
   */
  @OnPageChange(value = { R.id.vp_activity_preview_res })
  public void onPageSelected(int position) {
    if (getSupportActionBar() != null) {
      // the offscreen page limit was set to the number of resources
      String subTitle = (position + 1) + "/" + mViewPagerFixed.getOffscreenPageLimit();
      getSupportActionBar().setTitle(subTitle);
    }
  }

  /**
   * Displays one image in a zoomable PhotoView. The names arrive through the fragment arguments,
   * so they are still there when the state pager recreates the fragment.
   */
  public static class PreviewPhotoFragment extends Fragment {

    public static PreviewPhotoFragment newInstance(String clientName, String serverPath) {

      Bundle args = new Bundle();
      args.putString("client_name", clientName);
      args.putString("server_path", serverPath);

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
      // Both values default to empty strings when there are no arguments, and the loader is still
      // called with them.
      String clientName = "";
      String serverPath = "";
      if (getArguments() != null) {
        clientName = getArguments().getString("client_name");
        serverPath = getArguments().getString("server_path");
      }
      PhotoView photoView = (PhotoView) view;
      ImageLoader.loadImage(photoView, clientName, serverPath, false);
    }
  }

  /**
   * Shows a video under its thumbnail, with a centred play button on top. Tapping the video or the
   * button toggles playback and swaps the button's icon.
   */
  public static class PreviewVideoFragment extends Fragment {

    public static PreviewVideoFragment newInstance(String clientName, String serverPath) {

      Bundle args = new Bundle();
      args.putString("client_name", clientName);
      args.putString("server_path", serverPath);

      PreviewVideoFragment fragment = new PreviewVideoFragment();
      fragment.setArguments(args);

      return fragment;
    }

    @Override public View onCreateView(LayoutInflater inflater,
        ViewGroup container, Bundle savedInstanceState) {
      // Views are stacked in the order they are added: the video at the bottom, the thumbnail over
      // it at full screen width, then the play button centred at 60% scale. The ids let
      // onViewCreated find each view again.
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

    /**
     * These are set in onViewCreated and stay null until then, which is why setUserVisibleHint
     * checks videoView for null.
     */
    private MyVideoView videoView;
    private ImageView thumbnail;
    private ImageButton playButton;

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      videoView = view.findViewById(R.id.video_view);
      thumbnail = view.findViewById(R.id.image);
      playButton = view.findViewById(R.id.button);

      String clientName = "";
      String serverPath = "";

      if (getArguments() != null) {
        clientName = getArguments().getString("client_name");
        serverPath = getArguments().getString("server_path");
      }

      // Unlike the photo page, the thumbnail is loaded with the true flag. The video path is
      // resolved from the client name alone.
      ImageLoader.loadImage(thumbnail, clientName, serverPath, true);

      videoView.setOnClickListener(this::togglePlayback);

      videoView.setOnCompletionListener(this::onVideoCompleted);

      videoView.setOnErrorListener(this::onVideoError);

      playButton.setOnClickListener(this::togglePlayback);

      videoView.setVideoPath(FileUtils.resolveResourcePath(clientName));
    }

    /**
     * The pager calls this when the page stops being current. A playing video is then paused and
     * the play icon restored. The hint can arrive before the view exists, hence the null check.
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
     * Branches on the current state. Starting playback passes the thumbnail and the button to
     * ViewFadeUtils.hideForDuration with 1 and 600. Pausing restores the play icon and shows the
     * button.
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
     * At the end of the clip the button returns to the play icon and is shown again, the same
     * state as after a pause.
     */
    private void onVideoCompleted(MediaPlayer mediaPlayer) {
      playButton.setImageResource(R.drawable.ic_camera_play);
      videoView.resume();
      ViewFadeUtils.show(playButton);
    }

    /**
     * Returning true marks the error as handled, so VideoView shows no error dialog of its own and
     * does not run the completion listener. The user sees only the toast and the play button.
     */
    private boolean onVideoError(MediaPlayer player, int i, int j) {
      playButton.setImageResource(R.drawable.ic_camera_play);
      ViewFadeUtils.show(playButton);
      ToastUtils.showText(getContext(), "加载视频出错或视频文件已不存在", Toast.LENGTH_SHORT);
      return true;
    }
  }
}
