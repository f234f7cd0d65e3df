package com.melvoza.obvabex.dialog.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.SpeechRecognizer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import timber.log.Timber;

/**
 * Records 16-bit mono PCM at 16000 Hz (the format WavConverter wraps) into a file while handing the
 * same audio to a speech recognizer, whose results, errors and volume go to the listener.
 */
public class CloudAudioRecorder {
    private static final int SAMPLE_RATE = 16000;

    private final SpeechRecognizer recognizer;
    private volatile boolean recording;
    private volatile Object session;

    public CloudAudioRecorder(Context context) {
        recognizer = SpeechRecognizer.createRecognizer(context, null);
        recognizer.setParameter("audio_source", "-1");
    }

    /** Starts recording into pcmFile; volume levels are posted to the listener on handler's thread. */
    public void start2(final Handler handler, final File pcmFile, final RecognizerListener listener) {
        final Object current = new Object();
        synchronized (this) {
            if (recording) {
                return;
            }
            recording = true;
            session = current;
        }
        recognizer.startListening(listener);
        new Thread(() -> {
            int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            byte[] buffer = new byte[bufferSize];
            try (FileOutputStream os = new FileOutputStream(pcmFile)) {
                audioRecord.startRecording();
                while (recording && session == current) {
                    int read = audioRecord.read(buffer, 0, bufferSize);
                    if (read <= 0) {
                        continue;
                    }
                    os.write(buffer, 0, read);
                    recognizer.writeAudio(buffer, 0, read);
                    final int volume = volumeOf(buffer, read);
                    if (handler != null) {
                        handler.post(() -> listener.onVolumeChanged(volume, null));
                    }
                }
            } catch (IOException | RuntimeException e) {
                Timber.e(e);
            } finally {
                synchronized (CloudAudioRecorder.this) {
                    if (session == current) {
                        recording = false;
                    }
                }
                audioRecord.release();
            }
        }).start();
    }

    /** Volume 0..30 from the mean amplitude of the 16-bit little-endian samples read. */
    private static int volumeOf(byte[] buffer, int length) {
        long sum = 0;
        int samples = length / 2;
        for (int i = 0; i + 1 < length; i += 2) {
            sum += Math.abs((short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8)));
        }
        return samples == 0 ? 0 : (int) Math.min(30, sum / samples * 30 / Short.MAX_VALUE);
    }

    public void stopRecording() {
        if (recording) {
            recording = false;
            recognizer.stopListening();
        }
    }

    public void destroyRecognizer() {
        recording = false;
        recognizer.cancel();
        recognizer.destroy();
    }
}
