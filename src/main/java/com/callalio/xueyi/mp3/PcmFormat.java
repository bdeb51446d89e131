/*
 * Each sample width is paired with its byte count and an encoder mode number. The constructor
 * takes the byte count first and the mode second.
 */
package com.callalio.xueyi.mp3;

public enum PcmFormat {
    PCM_8BIT(1, 3),
    PCM_16BIT(2, 2);
    private int encoderMode;
    private int sampleBytes;

    private PcmFormat(int sampleBytes, int encoderMode) {
        this.sampleBytes = sampleBytes;
        this.encoderMode = encoderMode;
    }

    public int getSampleBytes() {
        return this.sampleBytes;
    }

    public int getEncoderMode() {
        return this.encoderMode;
    }
}
