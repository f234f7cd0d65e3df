/*
 * Hosts a camera preview and a tap-to-focus overlay inside a RelativeLayout, and drives the legacy
 * android.hardware.Camera API for preview, still capture and MediaRecorder video. startCamera
 * resolves a camera id for the requested facing and opens the camera. It then fills the preview
 * and picture size maps from a per-camera preferences cache or from the camera itself.
 * configureCamera writes preview size, picture size, focus, flash and display orientation into one
 * shared Camera.Parameters object and pushes it with setParameters. Surface callbacks record the
 * surface size that gates size selection, and setFacing, stopRecording and finishRecording reopen
 * the camera. Results and errors go to the CameraListener, which error paths call without a null
 * check.
 */
package com.melvoza.obvabex.module.camera.cameraview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;

import app.prefs.PrefsHelper;
import app.ui2.BitmapBytes;
import app.display.DisplayUtils;
import com.melvoza.obvabex.utils.resource.FileUtils;

public class DCameraView extends RelativeLayout implements Camera.AutoFocusCallback, SurfaceHolder.Callback {

  /**
   * onPictureTaken and onBitmapReady are invoked from the worker thread that handlePicture starts,
   * not from the UI thread.
   */
  public interface CameraListener {
    void onPictureTaken(byte[] data);
    void onVideoSaved(File file);
    void onBitmapReady(Bitmap bitmap);
    void onError(Throwable throwable);
  }

  // Flash mode index -> Camera.Parameters flash mode value
  private static final SparseArrayCompat<String> flashModeNames = new SparseArrayCompat<>();

  static {
    // Index 0 is also the value applyFlash falls back to when neither the requested mode nor the
    // current mode is supported.
    flashModeNames.put(0, "off");
    flashModeNames.put(1, "on");
    flashModeNames.put(2, "torch");
    flashModeNames.put(3, "auto");
    flashModeNames.put(4, "red-eye");
  }

  private Camera camera;
  private CameraListener listener;
  /**
   * Index passed to Camera.open. findCameraId sets it to -1 when no camera has the requested
   * facing.
   */
  private int cameraId;
  /**
   * Compared directly with Camera.CameraInfo.facing, so it takes the CAMERA_FACING_* values; the
   * default 0 selects the back camera.
   */
  private int facing;
  /**
   * True between startCamera and stopCamera. configureCamera stops and restarts the preview around
   * its changes only while this is set.
   */
  private boolean previewing;
  /**
   * Null until the first openCamera sets the 16:9 default. configureCamera replaces it when the
   * preview map has no sizes for it.
   */
  private AspectRatio aspectRatio;
  private boolean autoFocus;
  private int flashMode;
  /**
   * Single snapshot taken in openCamera. Every apply method and setter edits it, and nothing
   * reaches the hardware until camera.setParameters is called with it.
   */
  private Camera.Parameters parameters;
  /**
   * Filled by findCameraId. After a successful search it holds the matched camera's info, which
   * getDisplayOrientation and processPicture read.
   */
  private final Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
  private DisplayOrientationDetector orientationDetector;
  /**
   * Both maps belong to the current facing: openCamera fills them only when empty, and setFacing
   * clears them so the next open reloads them.
   */
  private final AspectRatioSizeMap previewSizes = new AspectRatioSizeMap();
  private final AspectRatioSizeMap pictureSizes = new AspectRatioSizeMap();
  private FocusIndicatorView focusIndicator;
  private SurfaceView previewSurface;
  /**
   * Set from surfaceChanged and zeroed in surfaceDestroyed; these values serve only as the
   * isSurfaceSized gate.
   */
  private int surfaceWidth;
  private int surfaceHeight;
  private SurfaceHolder surfaceHolder = null;
  //用于录制的文件
  private File videoFile;
  //录制的标志
  private boolean recording = false;
  private MediaRecorder mediaRecorder;

  public DCameraView(Context context) {
    super(context);
    initViews();
  }

  public DCameraView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews();
  }

  public DCameraView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews();
  }

  /**
   * Stacks the preview surface and the initially invisible 70dp focus indicator, with this view
   * receiving the surface lifecycle callbacks. In the layout editor orientationDetector stays
   * null.
   */
  private void initViews(){
    setWillNotDraw(false);
    setBackgroundColor(Color.BLACK);
    previewSurface = new SurfaceView(getContext());
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
    previewSurface.setLayoutParams(layoutParams);

    focusIndicator = new FocusIndicatorView(getContext(), DisplayUtils.dp2px(getContext(), 70.0F));
    focusIndicator.setVisibility(View.INVISIBLE);
    addView(previewSurface);
    addView(focusIndicator);

    surfaceHolder = previewSurface.getHolder();
    surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    surfaceHolder.addCallback(this);
    if(!isInEditMode()) {
      orientationDetector = new DisplayOrientationDetector(getContext());
    }
  }

  /**
   * Requires an open camera and loaded parameters. The preview is stopped first because the
   * preview size cannot change while a preview runs, and it is restarted at the end only if
   * previewing is set.
   */
  private void configureCamera() {
    if (previewing) {
      camera.stopPreview();
    }
    SortedSet<Resolution> sizes = previewSizes.getSizes(aspectRatio);
    // Falls back when the current ratio has no preview sizes, for example 16:9 on a camera that
    // reports only 4:3 sizes.
    if (sizes == null) {// Not supported
      aspectRatio = findDefaultAspectRatio();
      sizes = previewSizes.getSizes(aspectRatio);
    }
    Resolution size = chooseOptimalSize(sizes);

    // Always re-apply camera parameters
    // Largest picture size in this ratio
    final Camera.Size previewSize = parameters.getPreviewSize();
    // Sizes are rewritten only when the chosen preview size differs from the current one. The
    // picture size then becomes the largest picture size of the same ratio, or stays unchanged if
    // that ratio has no picture sizes.
    if (previewSize.width != size.getWidth() || previewSize.height  != size.getHeight()) {
      final SortedSet<Resolution> pictureSizes = this.pictureSizes.getSizes(aspectRatio);
      final Resolution pictureSize;
      if(pictureSizes != null){
        pictureSize = pictureSizes.last();
      }else{
        pictureSize = null;
      }
      parameters.setPreviewSize(size.getWidth(), size.getHeight());
      if(pictureSize != null) {
        parameters.setPictureSize(pictureSize.getWidth(), pictureSize.getHeight());
      }
    }

    // JPEG at quality 100 is requested only when the camera lists JPEG as a picture format.
    if (parameters.getSupportedPictureFormats().contains(ImageFormat.JPEG)) {
      parameters.setPictureFormat(ImageFormat.JPEG);
        parameters.setJpegQuality(100);
    }

    // Focus and flash only edit parameters here, so the single setParameters call below applies
    // them together with the sizes.
    applyAutoFocus(autoFocus);
    applyFlash(flashMode);
    camera.setDisplayOrientation(getDisplayOrientation());
    camera.setParameters(parameters);

    if (previewing) {
      camera.startPreview();
    }
  }

  /**
   * Converts the display rotation to degrees and combines it with the sensor orientation. A back
   * camera with sensor 90 and display rotation 90 gives (90 - 90 + 360) % 360 = 0. A front camera
   * with sensor 270 and rotation 0 gives (360 - 270) % 360 = 90.
   */
  private int getDisplayOrientation() {
    int displayOrientation = 0;
    switch (ViewCompat.getDisplay(getRootView()).getRotation()) {
      case Surface.ROTATION_0:
        displayOrientation = 0;
        break;
      case Surface.ROTATION_90:
        displayOrientation = 90;
        break;
      case Surface.ROTATION_180:
        displayOrientation = 180;
        break;
      case Surface.ROTATION_270:
        displayOrientation = 270;
        break;
    }

    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
      return (360 - ((cameraInfo.orientation + displayOrientation) % 360)) % 360;
    } else {
      return (cameraInfo.orientation - displayOrientation + 360) % 360;
    }
  }

  // Returns the default ratio if supported, otherwise the last supported ratio
  private AspectRatio findDefaultAspectRatio() {
    AspectRatio ratio = null;
    for (AspectRatio candidate : previewSizes.getRatios()) {
      ratio = candidate;
      if (ratio.equals(DefaultAspectRatio.DEFAULT)) {
        break;
      }
    }
    return ratio;
  }

  /**
   * Picks the lowest camera index whose facing matches. getCameraInfo overwrites cameraInfo on
   * every pass, so a failed search leaves it holding the last camera's info.
   */
  private void findCameraId(){
    int numberOfCameras = Camera.getNumberOfCameras();
    for (int i = 0; i < numberOfCameras; i++) {
      Camera.getCameraInfo(i, cameraInfo);
      if (cameraInfo.facing == facing) {
        cameraId = i;
        return;
      }
    }
    cameraId = -1;
  }

  /**
   * Sizes arrive ordered by ascending area. Without a surface size the smallest is returned.
   * Otherwise the result is the first size at least as wide and as tall as the preview view, or
   * else the largest. For a 1000x600 view and sizes 640x480, 1280x720, 1920x1080, the first fails
   * on width, so 1280x720 is returned.
   */
  private Resolution chooseOptimalSize(SortedSet<Resolution> sizes){
    if (!isSurfaceSized()) {
      return sizes.first(); // Return the smallest size
    }
    int surfaceWidth = previewSurface.getWidth();
    int surfaceHeight = previewSurface.getHeight();
    Resolution size = null;
    for (Resolution s : sizes) {
      size = s;
      if (surfaceWidth <= s.getWidth() && surfaceHeight <= s.getHeight()) {
        break;
      }
    }
    return size;
  }

  /**
   * Runs on the worker thread started by handlePicture. It rotates by the detector's latest
   * orientation and mirrors front-camera shots, then gives the listener the untouched JPEG bytes
   * before the processed bitmap.
   */
  private void processPicture(byte[] data) {
    Bitmap bitmap = BitmapBytes.decode(data);
    bitmap = BitmapBytes.scale(bitmap, 1280.0, 720.0);
    bitmap = BitmapBytes.rotate(bitmap, orientationDetector.getDisplayOrientation());
    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
      bitmap =  BitmapBytes.mirror(bitmap);
    }
    listener.onPictureTaken(data);
    listener.onBitmapReady(bitmap);
  }

  /**
   * The camera stops its preview after taking a picture, so the preview is restarted here while
   * decoding proceeds off the callback thread.
   */
  private void handlePicture(byte[] data,Camera camera) {
    new Thread(() -> processPicture(data)).start();
    camera.cancelAutoFocus();
    camera.startPreview();
  }

  /**
   * Any previous camera is released first. If Camera.open throws, the error goes to the listener
   * and the method returns with camera null. Size maps are loaded only when empty, either from a
   * preferences string cached per camera id or from the camera's supported lists, which are then
   * cached.
   */
  private void openCamera(){
      if (camera != null) {
          releaseCamera();
      }
      boolean openFailed = false;
      try {
          camera = Camera.open(cameraId);
      } catch (final RuntimeException e) {
          openFailed = true;
          listener.onError(e);
      } finally {
          if (openFailed) {
              try {
                  releaseCamera();
              } catch (Exception ex) {
                  ex.printStackTrace();
              }
          }
      }

      if(!isCameraOpened()) {
          return;
      }

        parameters = camera.getParameters();
        if (previewSizes.isEmpty()) {
            // The key is the camera id plus a suffix, for example 0_previewSize. A stored value of
            // one character or less counts as no cache.
            String saveStr = PrefsHelper.getStringLegacy(getContext(), String.format( "%s_previewSize", cameraId));
            if (TextUtils.isEmpty(saveStr) || saveStr.length() <= 1) {
                List<String> strList = new ArrayList<String>();
                for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
                    previewSizes.add(new Resolution(size.width, size.height));
                    strList.add(String.format ("%s,%s", size.width, size.height) );
                }
                if (strList.size() > 0) {
                    // The cached format is width,height pairs joined by |, for example
                    // 1920,1080|1280,720.
                    saveStr = TextUtils.join("|", strList);
                    PrefsHelper.putStringLegacy(getContext(), String.format("%s_previewSize", cameraId) , saveStr);
                }
            } else {
                // Each entry must be two integers separated by a comma; otherwise parseInt or the
                // index access throws out of openCamera.
                String[] saveStrs = saveStr.split("\\|");
                for (String str: saveStrs) {
                    String[] s = str.split(",");
                    previewSizes.add(new Resolution(Integer.parseInt(s[0]), Integer.parseInt(s[1])));
                }
            }
        }
        //得到所支持的像素
        if (pictureSizes.isEmpty()) {
            // Picture sizes use the same cache scheme under the _pictureSize suffix.
            String saveStr = PrefsHelper.getStringLegacy(getContext(), String.format("%s_pictureSize", cameraId));
            if (TextUtils.isEmpty(saveStr) || saveStr.length() <= 1) {
                List<String> strList = new ArrayList<String>();
                for (Camera.Size size : parameters.getSupportedPictureSizes()) {
                    String size1 = String.format("width:%s height:%s",size.width,size.height);
                    pictureSizes.add(new Resolution(size.width, size.height));
                    strList.add(String.format ("%s,%s", size.width, size.height) );
                }
                if (strList.size() > 0) {
                    saveStr = TextUtils.join("|", strList);
                    PrefsHelper.putStringLegacy(getContext(), String.format("%s_pictureSize", cameraId), saveStr);
                }
            } else {
                String[] saveStrs = saveStr.split("\\|");
                for (String str: saveStrs) {
                    String[] s = str.split(",");
                    pictureSizes.add(new Resolution(Integer.parseInt(s[0]), Integer.parseInt(s[1])));
                }
            }
        }

        // Only an unset ratio gets the default, so a ratio chosen earlier survives a reopen.
        if (null == aspectRatio) {
            aspectRatio = DefaultAspectRatio.DEFAULT;
        }
  }

    private static void shutterCallback() {
    }

  /**
   * Nulls the field so isCameraOpened turns false; it does nothing when no camera is open.
   */
  private void releaseCamera(){
    if(isCameraOpened()){
      camera.release();
      camera = null;
    }
  }

  /**
   * Stores the flag even while the camera is closed, so configureCamera applies it later. It
   * prefers continuous-picture focus when enabled and supported, then fixed, then infinity, then
   * the first supported mode. It returns true only when parameters were edited, and the caller
   * must still push them.
   */
  private boolean applyAutoFocus(boolean autoFocus){
    this.autoFocus = autoFocus;
    if(isCameraOpened()){
      final List<String> modes = parameters.getSupportedFocusModes();
      if (autoFocus && modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
      } else if (modes.contains(Camera.Parameters.FOCUS_MODE_FIXED)) {
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
      } else if (modes.contains(Camera.Parameters.FOCUS_MODE_INFINITY)) {
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_INFINITY);
      } else {
        parameters.setFocusMode(modes.get(0));
      }

      return true;
    }else {
      return false;
    }
  }

  /**
   * Returns true when parameters were edited, and a supported request is applied and stored.
   * Otherwise, if the current mode is unsupported too or the camera lists no flash modes, flash is
   * forced off and the index reset to 0. If the current mode is still valid, nothing changes.
   * While the camera is closed the request is only stored. A front camera reporting no flash modes
   * ends with mode off and index 0.
   */
  private boolean applyFlash(int flashMode){
    if(isCameraOpened()){
      final List<String> modes = parameters.getSupportedFlashModes();
      String mode = flashModeNames.get(flashMode);
      if (modes != null && modes.contains(mode)) {
        parameters.setFlashMode(mode);
        this.flashMode = flashMode;
        return true;
      }
      String currentMode = flashModeNames.get(this.flashMode);
      if (modes == null || !modes.contains(currentMode)) {
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        this.flashMode = 0;
        return true;
      }
      return false;
    }else{
      this.flashMode = flashMode;
      return false;
    }
  }

  /**
   * Configures the camera, attaches the holder's surface and starts the preview. Any failure,
   * including a call with no open camera, is reported through the listener.
   */
  private void startPreview(){
    try {
      if (previewing) this.camera.startPreview();
      configureCamera();
      camera.setPreviewDisplay(surfaceHolder);
      camera.startPreview();
    } catch (Exception e) {
      listener.onError(e);
    }
  }

  public void capture() {
    takePicture(true);
  }

  /**
   * Does nothing without an open camera. The JPEG result goes to handlePicture, and no raw
   * callback is requested.
   */
  public void takePicture(boolean focus) {
    if (camera != null) {
      camera.takePicture(DCameraView::shutterCallback, null, this::handlePicture);
    }
  }

  /**
   * Detaches the recorder's listeners before stopping it. A failed stop is only logged and leaves
   * recording true. The recorder is released either way, and the camera is reopened and
   * reconfigured. Unlike finishRecording, this neither notifies the listener nor deletes the file.
   */
  public void stopRecording(){
    if (mediaRecorder != null)
    {
      mediaRecorder.setOnErrorListener(null);
      mediaRecorder.setOnInfoListener(null);
      mediaRecorder.setPreviewDisplay(null);
      try {
        mediaRecorder.stop();
        recording = false;
      } catch (Exception e) {
        e.printStackTrace();
      }
      mediaRecorder.reset();
      mediaRecorder.release();
      mediaRecorder = null;
    }
    if(isCameraOpened()) {
      stopCamera();
      startCamera();

      if (camera != null) {
        configureCamera();
        startPreview();
      }
    }
  }

  public int getFacing (){
    return facing;
  }

  public int getFlash(){
    return flashMode;
  }

  /**
   * Removes every ratio that has no picture sizes from previewSizes itself, so later
   * configureCamera calls no longer see it. The keys are copied first so removal does not disturb
   * the loop, and the returned set is the map's live key view.
   */
  public Set<AspectRatio> getSupportedAspectRatios(){
    final AspectRatioSizeMap ratios = previewSizes;
    for (AspectRatio ratio : new ArrayList<>(ratios.getRatios())) {
      if (pictureSizes.getSizes(ratio) == null) {
        ratios.remove(ratio);
      }
    }

    return ratios.getRatios();
  }

  boolean isCameraOpened() {
    return camera != null;
  }


  public boolean isSurfaceSized() {
    return surfaceWidth != 0 && surfaceHeight != 0;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
  }

  /**
   * Called when a tap-triggered focus run ends. Success turns the indicator green and hides it,
   * while failure turns it red and leaves it shown.
   */
  @Override
  public void onAutoFocus(boolean success, Camera camera) {
    this.camera.cancelAutoFocus();
    if (success) {
      focusIndicator.setFocusState(true);
        focusIndicator.setVisibility(View.GONE);

    } else {
      focusIndicator.setFocusState(false);
    }
  }

  @SuppressLint("ClickableViewAccessibility")
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      focusIndicator.setX(event.getRawX() - focusIndicator.getWidth()/2);
      focusIndicator.setY(event.getRawY() - focusIndicator.getHeight()/2);
      focusIndicator.setVisibility(View.VISIBLE);
        focusIndicator.setFocusState(true);

      try {
        if(parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)){
          parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        camera.setParameters(parameters);
        camera.autoFocus(this);
      }catch(Exception e){
          focusIndicator.setVisibility(View.GONE);
            focusIndicator.setFocusState(true);
        e.printStackTrace();
      }
    }
    return super.onTouchEvent(event);
  }
  /**对焦设置*/
  public void setAutoFocus(boolean autoFocus) {
    if (this.autoFocus == autoFocus) {
      return;
    }
    if (applyAutoFocus(autoFocus)) {
      camera.setParameters(parameters);
    }
  }
  /**设置camera的方向*/
  public void setFacing(int facing) {
    if (this.facing == facing) {
      return;
    }
    this.facing = facing;
    previewSizes.clear();
    pictureSizes.clear();
    if (isCameraOpened()) {
      stopCamera();
      startCamera();
      if (camera != null) {
        configureCamera();
        startPreview();
      }
    }
  }

  /**
   * Pushes parameters only when applyFlash edited them. With a camera open, a rejected mode leaves
   * flashMode as it was, so getFlash reports what is applied.
   */
  public void setFlash(int flash) {
    if (flash == flashMode) {
      return;
    }
    if (applyFlash(flash)) {
      camera.setParameters(parameters);
    }
  }

  /**设置camera的回调监听*/
  public void setOnCameraListener(CameraListener listener){
    this.listener = listener;
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    setSurfaceSize(width, height);
    if (!ViewCompat.isInLayout(previewSurface)) {
      if (camera != null) {
        startPreview();
        configureCamera();
      }
    }
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    setSurfaceSize(0, 0);
    releaseCamera();
  }

  void setSurfaceSize(int width, int height) {
    surfaceWidth = width;
    surfaceHeight = height;
  }

  /**
   * findCameraId must run before openCamera, which reads cameraId. The full startPreview path runs
   * only once the surface has a size. In either case previewing is then set and the preview
   * started, and the detector begins tracking this camera.
   */
  public void startCamera() {
    findCameraId();
    openCamera();

    if (isCameraOpened()) {
      if (isSurfaceSized()) {
        startPreview();
      }

      previewing = true;
      camera.startPreview();
      orientationDetector.start(cameraId);
    }
  }

  /**
   * Reuses one recorder and stops and discards any running one. The camera is unlocked for
   * MediaRecorder, and the video size comes from the supported video sizes or, if none are listed,
   * the preview sizes. MediaRecorder needs sources, then output format, then encoders and size,
   * then prepare before start. On failure the camera is locked again and the error reported.
   */
  public void startRecording(File playedFile) {
    try {
      videoFile = playedFile;

      //如果已经在录制了，则退出。可以采用更严格的录制状态标识
      if (recording && mediaRecorder != null) {
        mediaRecorder.stop();
        mediaRecorder.release();
        mediaRecorder = null;
      }

      if (camera == null) {
        finishRecording();
        return;
      }
      camera.unlock();

      //开始录制
      if (mediaRecorder == null) {
        mediaRecorder = new MediaRecorder();
      }
      if (parameters == null) {
        parameters = camera.getParameters();
      }

      // Height over width of this view is matched against each camera size's width over height. A
      // 1080x1920 view gives 1.78, which a 1920x1080 camera size matches; sizes must also be wider
      // than 1000.
      float screenProp = (float) getHeight() / getWidth();
      new StringBuilder().append("ScreenProp:").append(screenProp);
      Camera.Size size = SizeSelector.getInstance().chooseSize(
          parameters.getSupportedVideoSizes() != null ? parameters.getSupportedVideoSizes() : parameters.getSupportedPreviewSizes(),
          1000, screenProp);

      mediaRecorder.reset();
      mediaRecorder.setCamera(camera);
      mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
      mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
      mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

      mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
      mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
      mediaRecorder.setVideoSize(size.width, size.height);
      mediaRecorder.setOrientationHint(orientationDetector.getDisplayOrientation());
      // Bit rate is width times height times 3, for example 1920 x 1080 x 3 = 6220800.
      mediaRecorder.setVideoEncodingBitRate(size.width * 3 * size.height);
      mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
      mediaRecorder.setOutputFile(videoFile.getAbsolutePath());

      mediaRecorder.prepare();
      mediaRecorder.start();
      recording = true;
    } catch (Exception e) {
      e.printStackTrace();
      recording = false;
      if (camera != null) {
        try {
          camera.lock();
        } catch (RuntimeException ex) {
          ex.printStackTrace();
        }
      }
      listener.onError(e);
    }
  }

  /**
   * Also runs with no open camera. previewing is always cleared and the orientation detector is
   * stopped.
   */
  public void stopCamera() {
    if (camera != null) {
      camera.setPreviewCallback(null);
      camera.stopPreview();
    }
    previewing = false;
    releaseCamera();
    orientationDetector.stop();
  }

  /**
   * Works like stopRecording, except that a failed stop deletes the output file. onVideoSaved
   * receives videoFile whenever a recorder existed, including after that deletion.
   */
  public void finishRecording() {
    if (mediaRecorder != null)
    {
      mediaRecorder.setOnErrorListener(null);
      mediaRecorder.setOnInfoListener(null);
      mediaRecorder.setPreviewDisplay(null);
      try {
        mediaRecorder.stop();
        recording = false;
      } catch (Exception e) {
        e.printStackTrace();
        FileUtils.delete(videoFile);
      }
      mediaRecorder.reset();
      mediaRecorder.release();
      mediaRecorder = null;
      listener.onVideoSaved(videoFile);
    }
    if(isCameraOpened()) {
      stopCamera();
      startCamera();

      if (camera != null) {
        configureCamera();
        startPreview();
      }
    }
  }
}
