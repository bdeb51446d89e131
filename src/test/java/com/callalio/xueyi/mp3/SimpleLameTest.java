/*
 * Encodes one second of an 8 kHz, 440 Hz sine through SimpleLame and flushes the encoder. It then
 * checks that the output starts with an MP3 frame sync and has about the size that 32 kbit/s
 * gives.
 */
package com.callalio.xueyi.mp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SimpleLameTest {

    @Test
    public void encodesOneSecondOfPcmIntoMp3Frames() {
        int rate = 8000;
        short[] pcm = new short[rate];
        for (int i = 0; i < rate; i++) {
            pcm[i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / rate));
        }
        SimpleLame.initDefault(rate, 1, rate, 32);
        // The output buffer is 1.25 bytes per input sample plus 7200, which here is 8000 × 1.25 +
        // 7200 = 17200 bytes.
        byte[] mp3 = new byte[(int) (7200 + rate * 1.25)];
        int encoded = SimpleLame.encode(pcm, pcm, rate, mp3);
        byte[] tail = new byte[7200];
        int flushed = SimpleLame.flush(tail);

        assertTrue(encoded > 0);
        assertEquals((byte) 0xFF, mp3[0]);
        // Only the top three bits of the second byte are checked; these finish the 11-bit frame
        // sync.
        assertEquals(0xE0, mp3[1] & 0xE0);
        // 32 kbit/s for one second is 4000 bytes, plus the frames of the encoder's delay and padding.
        int total = encoded + flushed;
        assertTrue("bytes: " + total, total > 3500 && total < 6000);
    }
}
