/*
 * Java binding to the native library "mp3". init sets the encoder parameters, encode writes output
 * for left and right sample arrays into mp3buf, and flush writes any remaining output into mp3buf.
 */
package com.callalio.xueyi.mp3;

public class SimpleLame {
    static {
        System.loadLibrary("mp3");
    }

    // Initializes the encoder with a quality setting of 7
    public static void initDefault(int inSampleRate, int outChannel, int outSampleRate, int outBitrate) {
        init(inSampleRate, outChannel, outSampleRate, outBitrate, 7);
    }

    public static native void init(int inSampleRate, int outChannel, int outSampleRate, int outBitrate, int quality);

    public static native int encode(short[] buffer_l, short[] buffer_r, int samples, byte[] mp3buf);

    public static native int flush(byte[] mp3buf);
}
