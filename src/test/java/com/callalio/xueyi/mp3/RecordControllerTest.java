/*
 * Drives RecordController against Robolectric's AudioRecord shadow, which is fed a synthetic 440
 * Hz tone in real time. The test records one second and then two seconds into the same file. It
 * checks that each result opens with an MP3 Layer III header and that the file size scales with
 * recording time at roughly 32 kbit/s.
 */
package com.callalio.xueyi.mp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
public class RecordControllerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The position in the tone. It is not reset between the two recordings of one test, so the
     * sine continues with no jump.
     */
    private long sample;
    /**
     * Volatile because the reads that decrement it run off the test thread, while record() polls
     * it from the test thread.
     */
    private volatile int samplesLeft;

    /** A 440 Hz tone in real time, at most 1024 samples at 44.1 kHz per read, until samplesLeft runs out. */
    @Before
    public void feedTone() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // Caps each read at 1024 samples and at what is left. For example, a request of
                // 2048 samples with 44100 left gives 1024. Once samplesLeft reaches 0, every read
                // returns 0.
                int n = Math.min(size, Math.min(1024, samplesLeft));
                for (int i = 0; i < n; i++, sample++) {
                    data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 44100));
                }
                try {
                    // Sleeping n/44100 seconds paces the source like a real microphone: 1024
                    // samples gives 1024000/44100, which is 23 ms. When the source is drained it
                    // sleeps 10 ms, so empty reads do not spin.
                    Thread.sleep(n > 0 ? n * 1000L / 44100 : 10);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                samplesLeft -= n;
                return n;
            }
        });
    }

    @After
    public void clearSource() {
        ShadowAudioRecord.clearSource();
    }

    /** Records like the screens do: start, delete the previous file, hold, stop. */
    private byte[] record(String dir, int seconds) throws Exception {
        File file = new File(dir, "TopicAnswer.mp3");
        try (FileOutputStream old = new FileOutputStream(file)) {
            old.write(new byte[300]);
        }
        samplesLeft = 44100 * seconds;
        RecordController recorder = new RecordController("TopicAnswer.mp3", dir);
        recorder.start();
        // The delete must succeed while the recorder runs. After that, the bytes read back can
        // only be the recorder's output, not the 300-byte leftover, which is too small to pass the
        // size checks.
        assertTrue(file.delete());
        while (samplesLeft > 0) {
            Thread.sleep(10);
        }
        recorder.stop();
        assertFalse(recorder.isRecording());
        byte[] mp3 = Files.readAllBytes(file.toPath());
        // stop() returns only once the encoder has flushed and closed the file.
        Thread.sleep(300);
        // If anything were written after stop() returned, the file would have grown past the bytes
        // read before the pause.
        assertEquals(mp3.length, file.length());
        return mp3;
    }

    @Test
    public void recordingLeavesMp3FramesThatGrowWithTheRecordingTime() throws Exception {
        String dir = tmp.newFolder("voiceRecord").getAbsolutePath() + "/";
        byte[] oneSecond = record(dir, 1);
        byte[] twoSeconds = record(dir, 2);

        for (byte[] mp3 : new byte[][] {oneSecond, twoSeconds}) {
            // Frame sync (11 bits set) and layer bits 01 = Layer III.
            assertEquals((byte) 0xFF, mp3[0]);
            assertEquals(0xE2, mp3[1] & 0xE6);
        }
        // 32 kbit/s is about 4000 bytes a second.
        assertTrue("1 s: " + oneSecond.length, oneSecond.length > 3000 && oneSecond.length < 5500);
        // A fixed overhead, such as the encoder's delay frames, pushes the ratio away from 2, so
        // the check allows a band of ±0.15.
        double ratio = (double) twoSeconds.length / oneSecond.length;
        assertTrue("2 s / 1 s = " + ratio, ratio > 1.85 && ratio < 2.15);
    }
}
