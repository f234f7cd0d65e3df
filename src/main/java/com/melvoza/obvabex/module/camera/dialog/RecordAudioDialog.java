/*
 * Records microphone audio for a dialog into a timestamped PCM file, converts it to WAV on stop
 * and reports the WAV file name, any recognised text and the elapsed seconds through
 * RecordingListener. Setup runs in onCreateDialog (volume handler) and then onActivityCreated
 * (views, cloud decision, recorder, timer), and the timer's first tick starts a background thread
 * that captures audio. When the network is available and AudioFeatureSwitch is on, the same audio
 * is also streamed to a cloud SpeechRecognizer, and the result is delivered from onResult or
 * onError instead of from finishRecording. The isRecording flag is shared between the timer,
 * capture and UI threads, and shutdown joins the capture thread before the file is used.
 */
package com.melvoza.obvabex.module.camera.dialog;

import app.util.DateUtils3;
import app.util.JsonResultParser;

import android.app.Dialog;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.dialog.audio.WavConverter;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.util.VolumeUtil;

import app.prefs.PrefsHelper;

import com.melvoza.obvabex.utils.resource.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import feature.AudioFeatureSwitch;
import network.NetworkUtils;
import app.ui2.ViewFadeUtils;

public class RecordAudioDialog extends DialogFragment implements RecognizerListener {
	private Timer timer;
	/**
	 * Incremented by the timer thread once per second after the first tick, and read when the
	 * recording is reported.
	 */
	private int elapsedSeconds;
	/**
	 * Cleared by finishRecording, dismiss or a capture failure and polled by the capture loop, so
	 * it must stay volatile across threads.
	 */
	private volatile boolean isRecording;
	private volatile Thread recordingThread;

	private View progressView, recordView;
	private ImageView volumeView;
	private TextView messageView;
	private SpeechRecognizer speechRecognizer;
	/**
	 * Created lazily by onResult and gathers the text of every partial result until the last one
	 * arrives.
	 */
	private StringBuffer resultBuffer;

	// 音频源,录音功能用来指定采集声音的来源信息
	// AudioSource.DEFAULT 默认音频源
	// AudioSource.MIC 麦克风
	// AudioSource.VOICE_CALL 通话
	// AudioSource.CAMCORDER 录制相机
	public int sourceType = MediaRecorder.AudioSource.MIC;// 麦克风

	/**
	 * Must match the "sample_rate" value given to the recognizer, or the streamed audio would be
	 * read at the wrong rate.
	 */
	public static int sampleRate = 16000;

	// 设置audioRecord的信息
	// 单声道
	public static int channelConfig = AudioFormat.CHANNEL_IN_MONO;
	// 音频数据格式:PCM 16位每个样本
	public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
	// 缓冲区字节大小
	private int bufferSize;

	private AudioRecord audioRecord;
	/**
	 * Once set, finishRecording, onError and onResult stop before converting or reporting the
	 * file.
	 */
	private boolean isCancelled;
	private File pcmFile;
	private VolumeHandler volumeHandler;
	private RecordingListener listener;
	/**
	 * Both flags are set once in onActivityCreated, and only when both are true is the recognizer
	 * created, fed and awaited.
	 */
	private boolean cloudEnabled;
	private boolean speechSupported;

	public interface RecordingListener {
		void onRecordingFinished(String str, String str1, int i);
		void onCancelled();
	}

	/**
	 * Holds the dialog weakly so that queued volume messages do not keep a closed dialog alive;
	 * messages are ignored once it is gone.
	 */
	private static class VolumeHandler extends Handler {
		WeakReference<RecordAudioDialog> dialogRef;
		public VolumeHandler(RecordAudioDialog speechToText) {
			dialogRef = new WeakReference<RecordAudioDialog>(speechToText);
		}
		@Override
		public void handleMessage(Message msg) {
			RecordAudioDialog recordAudioDialog = dialogRef.get();
			if (recordAudioDialog != null) {
				float volume = msg.arg1;
				ImageView iv = recordAudioDialog.volumeView;
				// The seven images split the range 0 to 30 into equal bands of 30/7; for example a
				// volume of 10 is above 8.571428 and at most 12.857142, so image 3 is shown.
				if (volume <= 4.285714f) {
					iv.setBackgroundResource(R.drawable.ic_camera_rec_vol_1);
				} else if (volume > 4.285714f && volume <= 8.571428f) {
					iv.setBackgroundResource(R.drawable.ic_camera_rec_vol_2);
				} else if (volume > 4.285714f && volume <= 12.857142f) {
					iv.setBackgroundResource(R.drawable.ic_camera_rec_vol_3);
				} else if (volume > 4.285714f && volume <= 17.142857f) {
					iv.setBackgroundResource(R.drawable.ic_camera_rec_vol_4);
				} else if (volume > 4.285714f && volume <= 21.42857f) {
					iv.setBackgroundResource(R.drawable.ic_camera_rec_vol_5);
				} else if (volume > 4.285714f && volume <= 25.714285f) {
					iv.setBackgroundResource(R.drawable.ic_camera_rec_vol_6);
				} else if (volume > 25.714285f) {
					iv.setBackgroundResource(R.drawable.ic_camera_rec_vol_7);
				}
			}
		}
	}

	public static RecordAudioDialog newInstance() {
		RecordAudioDialog audioRecorderDialog = new RecordAudioDialog();
		return audioRecorderDialog;
	}

	/**
	 * The file is deleted and the listener told before dismiss, and the flag makes any later
	 * recognizer callback do nothing.
	 */
	public void cancelRecording() {
		this.isCancelled = true;
		if (pcmFile != null) FileUtils.deleteFile(pcmFile);
		if (listener != null) listener.onCancelled();
		dismiss();
	}

	/**
	 * Returns false on any exception, in which case onActivityCreated never starts the timer and
	 * the record view stays hidden.
	 */
	boolean initRecorder() {
		try {
			// The smallest buffer the platform accepts for this format is also the size of each
			// read in writeAudioLoop.
			bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
			audioRecord = new AudioRecord(sourceType, sampleRate, channelConfig, audioFormat, bufferSize);
			if (!cloudEnabled || !speechSupported) {
			} else {
				speechRecognizer = SpeechRecognizer.createRecognizer(getContext(), null);
				configureRecognizer();
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private void configureRecognizer() {
		String language = PrefsHelper.getStringOrLegacy(getContext(), "iat_language_preference", "mandarin");
		// Any stored value other than "en_us" is treated as a Chinese accent, so the default
		// "mandarin" gives language zh_cn with accent mandarin.
		if (language.equals("en_us")) {
			speechRecognizer.setParameter("language", "en_us");
		} else {
			speechRecognizer.setParameter("language", "zh_cn");
			speechRecognizer.setParameter("accent", language);
		}

		// 音频通过 writeAudio 写入
		speechRecognizer.setParameter("audio_source", "-1");

		// 设置采样率
		speechRecognizer.setParameter("sample_rate", "16000");

		// vad_bos：前端点静音超时时间
		// vad_eos：后端点静音检测时间
		speechRecognizer.setParameter("vad_bos", "30000");
		speechRecognizer.setParameter("vad_eos", "30000");
		speechRecognizer.setParameter("timeout", "7000");
		speechRecognizer.setParameter("engine_type", "cloud");
		// 设置听写结果格式为json
		speechRecognizer.setParameter("result_type", "json");
		speechRecognizer.setParameter("asr_ptt", "1");
	}

	/**
	 * The timer is stopped first so elapsedSeconds is fixed, then the capture thread is joined so
	 * the PCM file is closed before conversion.
	 */
	public void finishRecording() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        isRecording = false;

        awaitRecordingThread();
        if (isCancelled) {
            return;
        }

        String path = pcmFile.getAbsolutePath();
        // The file name from startTimer ends in ".pcm", so this yields the same path with a ".wav"
        // extension.
        String wavPath = path.replace(".pcm", ".wav");
        WavConverter.convertPcmToWav(path, wavPath);
        FileUtils.deleteFileByPath(path);
        if (listener != null) {
			// Without recognition the result is reported at once; with it, the progress view is
			// shown and onResult or onError later report and dismiss.
			if (!cloudEnabled || !speechSupported) {
				listener.onRecordingFinished(new File(wavPath).getName(), "", elapsedSeconds);
				dismiss();
			} else {
				progressView.setVisibility(View.VISIBLE);
				recordView.setVisibility(View.GONE);
			}
        }
	}

	public void setMessage(String message) {
		if (messageView != null) messageView.setText(message);
	}

	public RecordAudioDialog setListener(RecordingListener audioPlayListener) {
		listener = audioPlayListener;
		return this;
	}

	/**
	 * Ticks start at once and repeat every second. The first tick starts capture and each later
	 * one adds a second, so stopping after 3.5 seconds gives ticks at 0, 1, 2 and 3 and an
	 * elapsedSeconds of 3.
	 */
	protected void startTimer() {
		String string = "WAV_" + DateUtils3.formatDate("yyyyMMdd_HHmmss", new Date());
		pcmFile = new File(FileUtils.getResourceDir() + File.separator + String.format("%s.pcm", string));
		timer = new Timer("录音计时器");
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if(!isRecording && elapsedSeconds == 0){
					isRecording = true;
					startRecordingThread();
				} else {
					elapsedSeconds++;
				}
			}
		}, 0, 1000);
	}

	private void startRecordingThread() {
		recordingThread = new Thread(this::writeAudioLoop);
		recordingThread.start();
	}

	private void awaitRecordingThread() {
		Thread thread = recordingThread;
		// Skipping the join on the capture thread itself keeps a dismiss or finish run from that
		// thread from waiting on itself forever.
		if (thread != null && thread != Thread.currentThread()) {
			try {
				thread.join();
			} catch (InterruptedException e) {
				// Restores the interrupt flag so callers further up can still see it.
				Thread.currentThread().interrupt();
			}
		}
	}

	private void writeAudioLoop() {
		FileOutputStream outputStream = null;
		try {
			int bs = bufferSize;
			byte[] buffer = new byte[bs];
			outputStream = new FileOutputStream(pcmFile);
			// The microphone is started before the recognizer listens, so the recognizer never
			// waits on audio that has not begun.
			audioRecord.startRecording();

			if (!cloudEnabled || !speechSupported) {
			} else {
				speechRecognizer.startListening(this);
			}

			// The loop ends when finishRecording, dismiss or the catch block clears isRecording.
			// Reads that return an error code or no data are neither saved nor sent to the
			// recognizer.
			while (isRecording) {
				int read = audioRecord.read(buffer, 0, bufferSize);
				if (read > 0) {
					outputStream.write(buffer, 0, read);
					if (!cloudEnabled || !speechSupported) {
					} else {
						speechRecognizer.writeAudio(buffer, 0, read);
					}
					if (read > 0) {
						// Each non-empty read sends one volume message to the handler, which
						// updates the image on the thread that created the handler.
						int volume = VolumeUtil.computeVolume(buffer, bs);
						Handler handler = volumeHandler;
						if (handler != null) handler.sendMessage(handler.obtainMessage(0, volume, 0));
					}
				}
			}
			outputStream.close();
			// Closing the stream and then stopping the recognizer tells it that no more audio will
			// come, which leads to its final onResult or onError.
			if (speechRecognizer != null) speechRecognizer.stopListening();
		} catch (Exception e) {
			e.printStackTrace();
			isRecording = false;
			// A capture that failed (the microphone could not start, or the file could not be
			// written) is no recording: as on a cancel, its file is deleted, finishRecording
			// reports nothing, and the dialog is closed on the thread that built it.
			isCancelled = true;
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (Exception ignored) {
				}
			}
			FileUtils.deleteFile(pcmFile);
			if (audioRecord != null) {
				audioRecord.release();
				audioRecord = null;
			}
			if (speechRecognizer != null) {
				speechRecognizer.cancel();
				speechRecognizer = null;
			}
			Handler handler = volumeHandler;
			if (handler != null) handler.post(this::dismiss);
		}
	}

	@Override
	public void dismiss() {
		// After the dialog is closed, capture is stopped and the thread joined before the recorder
		// is released, so no read runs on a released recorder.
		super.dismiss();
		isRecording = false;
		awaitRecordingThread();
		// If a failed capture has already released the recorder, the field is null and this step
		// is skipped.
		if (audioRecord != null) {
			audioRecord.stop();
			audioRecord.release();
			audioRecord = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// Dropping the handler stops further volume messages from being queued.
		if (volumeHandler != null) {
			volumeHandler = null;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getView() == null) {
			return;
		}
		progressView = getView().findViewById(R.id.progress_view);
		recordView = getView().findViewById(R.id.rec_view);
		volumeView = (ImageView)getView().findViewById(R.id.iv_vol_view);
		messageView = (TextView)getView().findViewById(R.id.message);
		// Network and feature state are read only once, when the dialog opens; later changes do
		// not affect this recording.
		cloudEnabled = NetworkUtils.isNetworkAvailable(getContext());
		speechSupported = AudioFeatureSwitch.isEnabled();
		if (cloudEnabled && speechSupported){
			ViewFadeUtils.showForDuration(getView().findViewById(R.id.tv_iflytek), 0L);
		}
		if (initRecorder()) {
			startTimer();
			progressView.setVisibility(View.GONE);
			recordView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(0, R.style.CameraAudioRecorderDialog);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog onCreateDialog = super.onCreateDialog(savedInstanceState);
		onCreateDialog.setCanceledOnTouchOutside(false);
		// Built here, on the thread that creates the dialog, so that volume updates and the posted
		// dismiss run on that thread.
		volumeHandler = new VolumeHandler(this);
		return onCreateDialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_camera_recorder, container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The recognizer is created in initRecorder and released only here, when the fragment is
		// destroyed.
		if (speechRecognizer != null) speechRecognizer.destroy();
	}
	@Override
	public void onVolumeChanged(int i, byte[] bArr) {

	}
	@Override
	public void onBeginOfSpeech() {

	}
	@Override
	public void onEndOfSpeech() {

	}
	@Override
	public void onError(SpeechError speechError) {
		// A recognizer error still delivers the WAV file, with empty text, unless the recording
		// was cancelled.
		if (isCancelled) {
			return;
		}
		if(speechError != null){
			speechError.getPlainDescription(true);
		}
		String path = pcmFile.getAbsolutePath();
		String wavPath = path.replace(".pcm", ".wav");
		WavConverter.convertPcmToWav(path, wavPath);
		FileUtils.deleteFileByPath(path);
		listener.onRecordingFinished(new File(wavPath).getName(), "", elapsedSeconds);
		dismiss();
	}
	@Override
	public void onResult(RecognizerResult recognizerResult, boolean isLast) {
		// Partial results are joined in arrival order, and only the final callback reports the
		// joined text with the WAV file.
		if (null == resultBuffer) {
			resultBuffer = new StringBuffer();
		}

		String text = JsonResultParser.parseResult(recognizerResult.getResultString());
		resultBuffer.append(text);

		if (isLast) {
			if (isCancelled) {
				return;
			}
			String result = resultBuffer.toString();
			String path = pcmFile.getAbsolutePath();
			String wavPath = path.replace(".pcm", ".wav");
			WavConverter.convertPcmToWav(path, wavPath);
			FileUtils.deleteFileByPath(path);
			listener.onRecordingFinished(new File(wavPath).getName(), resultBuffer.toString(), elapsedSeconds);
			dismiss();
		}
	}
	@Override
	public void onEvent(int i, int i1, int i2, Bundle bundle) {

	}
}
