/*
 * Records microphone audio to a PCM file while showing elapsed seconds and one of three volume
 * images, then converts the file to WAV and passes it to an OnRecordSavedListener. A one-second
 * timer starts recording on its first tick and counts seconds on later ticks. A background thread
 * copies AudioRecord data into the file and posts volume levels to a Handler. A tap on the record
 * area, or the back key, clears the recording flag; the conversion then waits off the main thread
 * for the recorder thread, and the result is reported on the main thread.
 */
package com.melvoza.obvabex.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.dialog.audio.WavConverter;
import com.melvoza.obvabex.widget.FontTextView;

import reactive.RxUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

/**
 * 录音弹出框
 */
public class VoiceRecordDialog extends AlertDialog implements View.OnClickListener {

	/* 可进行修改的一些常量设置 */
	// 录音声音的来源
	public int audioSource = MediaRecorder.AudioSource.MIC;
	// 录音的采样频率
	public static int sampleRate = 16000;
	// 录音的声道，单声道
	public static int channelConfig = AudioFormat.CHANNEL_IN_MONO;
	// 量化的精度
	public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
	private LinearLayout recordLayout;
	private ImageView volumeImage;
	private FontTextView countDownText;
	private int secondsElapsed;
	private Timer timer;
	/**
	 * Both fields are volatile because the timer thread, the main thread and the recorder thread
	 * read or write them.
	 */
	private volatile boolean recording;
	private volatile Thread recordThread;
	private int bufferSize; // 缓存的大小
	private AudioRecord audioRecord;
	private File outputFile;
	private VolumeHandler volumeHandler;
	private OnRecordSavedListener recordListener;

	protected VoiceRecordDialog(Context context, int themeResId, String outputPath) {
		super(context, themeResId);
		initFile(outputPath);
	}

	protected VoiceRecordDialog(Context context, String outputPath) {
		super(context);
		initFile(outputPath);
	}

	private void initFile(String path) {
		outputFile = new File(path);
	}

	public static VoiceRecordDialog createWithAudioSource(Context context, int themeResId, String outputPath) {
		return new VoiceRecordDialog(context, themeResId, outputPath);
	}

	public static VoiceRecordDialog create(Context context, String outputPath) {
		return new VoiceRecordDialog(context, outputPath);
	}

	private void initViews() {
		recordLayout = (LinearLayout) findViewById(R.id.rec_layout);
		volumeImage = (ImageView) findViewById(R.id.voice_rcd_circle);
		ImageView volumeForegroundImage = (ImageView) findViewById(R.id.voice_rcd_circle_pressed);
		countDownText = (FontTextView) findViewById(R.id.countDown);
		findViewById(R.id.xfyun_cn).setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audiorecord_lyaout_);
		setCanceledOnTouchOutside(false);
		initViews();
		volumeHandler = new VolumeHandler(this);
		startCountDown();
		bindListeners();
	}

	private void startCountDown() {
		final TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// The first tick, at time zero, starts recording and does not count. Each later
				// tick adds one, so about five seconds in, secondsElapsed is 5.
				if (recordThread == null) {
					recording = true;
					startRecording();
					return;
				}
				++secondsElapsed;
			}
		};
		timer = new Timer("录音计时器");
		timer.schedule(task, 0, 1000);
	}

	private void stopAndSave() {
		recording = false;
		RxUtils.fromCallable(() -> convertToWav())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(_pcm -> onConvertDone(_pcm), throwable -> logError(throwable));
	}

	private void bindListeners() {
		recordLayout.setOnClickListener(this);
	}

	private File convertToWav() throws Exception {
		Thread thread = recordThread;
		if (thread != null) {
			// stopAndSave clears recording before this runs, so join returns once the loop exits
			// and the stream is closed, and the converter reads the finished file.
			thread.join();
		}
		String newWavPath = outputFile.getAbsolutePath().replace(".pcm", ".wav");
		File wavFile = new File(newWavPath);
		WavConverter.convertPcmToWav(outputFile.getAbsolutePath(), newWavPath);
		return wavFile;
	}

	private void onConvertDone(File file) {
		// recordListener must be set before recording stops. The duration passed is the timer's
		// second count, and the text is always empty.
		recordListener.onRecordSaved(file, secondsElapsed, "");
		dismiss();
	}

	private static void logError(Throwable throwable) {
		Timber.e(throwable);
	}

	/**
	 * 开启录音
	 */
	private void startRecording() {
		// 获取缓存的大小
		bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
		// 创建录音，参数对应上面说的设置
		audioRecord = new AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, bufferSize);
		// Local copies are captured so the thread keeps its recorder and handler even after
		// dismiss clears or nulls the fields.
		final AudioRecord record = audioRecord;
		final VolumeHandler handler = volumeHandler;
		recordThread = new Thread(new Runnable() {
			public void run() {
				try (FileOutputStream os = new FileOutputStream(outputFile)) {
					byte[] buffer = new byte[bufferSize]; // 缓存数组
					int audioRecordLen = 0;
					double amp;
					record.startRecording(); // 开始录音
					while (recording) {
						amp = 0.0;
						audioRecordLen = record.read(buffer, 0, bufferSize);
						String.format("AudioWrite Length:%s", audioRecordLen); //$NON-NLS-1$
						// A read result of -3 skips both the volume pass and the write. Any other
						// negative result writes zero bytes because of Math.max.
						if(-3 != audioRecordLen) {
							for (int i = 0; i < audioRecordLen; i++) {
								short curSample = toSample(buffer[i]);
								amp += curSample * curSample;
							}
							os.write(buffer, 0, Math.max(audioRecordLen, 0));
							if (audioRecordLen > 0) {
								// Takes the mean of squared samples, divides by the length again,
								// then by 2000, then halves it, all in integer steps. For 100
								// bytes of 0x10, each sample is 4112, the sum is 1690854400, and
								// the steps give 16908544, 169085, 84 and 42.
								int aveAmp = Math.abs((int) (amp / audioRecordLen) / audioRecordLen);
								aveAmp /= 2000;
								aveAmp = aveAmp >> 1;
								handler.sendMessage(handler.obtainMessage(0, aveAmp, 0));
								String.format("AudioWrite Volume:%s", aveAmp); //$NON-NLS-1$
							}
						}
					}
					os.close(); // 关流
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		recordThread.start();
	}

	/* 计算音频采样点的值 */
	private short toSample(byte data) {
		// Puts the byte's unsigned value in the low eight bits and the sign-extended byte above
		// it, so 0x10 gives 4112 and -1 gives -1.
		return (short) (data & 0xff | data << 8);
	}

	public void setOnRecordListener(OnRecordSavedListener recordListener) {
		this.recordListener = recordListener;
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Clearing recording lets the recorder loop end, and cancelling the timer stops any later
		// tick from starting a new recording.
		recording = false;
		if (audioRecord != null) {
			audioRecord.stop();
			audioRecord.release();
			audioRecord = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (volumeHandler != null) {
			volumeHandler = null;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		stopAndSave();
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		if (id == R.id.rec_layout) {
			stopAndSave();
		}
	}

	/**
	 * 以弱引用持有弹窗，避免Handler引起的内存泄露
	 */
	private static class VolumeHandler extends Handler {
		WeakReference<VoiceRecordDialog> dialogRef;

		private VolumeHandler(VoiceRecordDialog speechRecognizerDialog) {
			dialogRef = new WeakReference<>(speechRecognizerDialog);
		}

		@Override
		public void handleMessage(Message msg) {
			VoiceRecordDialog dialog = dialogRef.get();
			final int seconds = dialog.secondsElapsed;
			dialog.countDownText.post(new Runnable() {
				@Override
				public void run() {
					final String text = seconds + "'s";
					dialog.countDownText.setText(text);
				}
			});

			// Volume arrives as an integer, so 13 or below shows the first image, 14 to 39 the
			// second and 40 or more the third. The 42 from the example above shows the third.
			float volume = msg.arg1;
			if (volume < 13.285714F) {
				dialog.volumeImage.setImageResource(R.drawable.amp_blue_voice1);
			} else if (volume > 13.285714F
					&& volume <= 39.857143F) {
				dialog.volumeImage.setImageResource(R.drawable.amp_blue_voice2);
			} else if (volume > 39.857143F) {
				dialog.volumeImage.setImageResource(R.drawable.amp_blue_voice3);
			}
		}
	}
}
