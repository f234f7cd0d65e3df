/*
 * Stand-in for the iflytek speech SDK (a remote recognition service): the loudness of a block of 16-bit
 * little-endian PCM, 0 (silence) to 30, from its RMS level in decibels (3 dB a step).
 */
package com.iflytek.cloud.util;

public class VolumeUtil {
    public static int computeVolume(byte[] buffer, int length) {
        int samples = Math.min(length, buffer.length) / 2;
        if (samples == 0) {
            return 0;
        }
        double sum = 0;
        for (int i = 0; i < samples; i++) {
            int sample = (short) ((buffer[2 * i] & 0xff) | (buffer[2 * i + 1] << 8));
            sum += (double) sample * sample;
        }
        double rms = Math.sqrt(sum / samples);
        if (rms < 1) {
            return 0;
        }
        return (int) Math.min(30, 20 * Math.log10(rms) / 3);
    }
}
