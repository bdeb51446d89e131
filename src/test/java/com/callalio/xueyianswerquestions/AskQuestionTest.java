/*
 * Exercises the ask-a-question screen under Robolectric against the in-process API server. Photos
 * come from faked camera results and are written as JPEG files, voice comes from a shadow
 * microphone playing a tone in real time, and grade, subject and bounty are picked through the
 * screen's own views. After sending, the tests read the stored question and user back from the
 * server's store, under its lock. Because BitmapLoader's photo list and count are static, each
 * test clears them before building the screen.
 */
package com.callalio.xueyianswerquestions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.callalio.xueyianswerquestions.camera.AlbumItemAty;
import com.callalio.xueyianswerquestions.camera.CameraAty;
import com.callalio.xueyianswerquestions.util.BitmapLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import apistub.ApiServer;
import apistub.Rec;

/** Asking a question: text, photos, voice, grade and subject, bounty; the photo viewer; recording. */
// Default (legacy) graphics, as RecordControllerTest: the native lib mp3 loads in one sandbox only.
@RunWith(RobolectricTestRunner.class)
public class AskQuestionTest {
    /**
     * Kept so that tests can pause and resume the screen as going to and coming back from another
     * activity would.
     */
    private ActivityController<IWantQuestionActivity> controller;
    private IWantQuestionActivity ask;
    /**
     * Sample counter that runs on across reads, so the tone has no jump between buffers.
     */
    private long sample;

    @Before
    public void openAskScreen() {
        ApiServer.start();
        // The photo list is static: a screen another test left open keeps its photos there.
        BitmapLoader.loadedBitmaps.clear();
        // The count of photos shown is static too, and is reset with the list.
        BitmapLoader.shownCount = 0;
        Ui.logIn("teacher1", "123456");
        controller = Robolectric.buildActivity(IWantQuestionActivity.class).setup();
        ask = controller.get();
    }

    @After
    public void silenceMicrophone() {
        // Removes this test's microphone source so the next test starts without it.
        ShadowAudioRecord.clearSource();
    }

    /** The microphone hears a tone in real time, or, when silent, hands over no samples at all. */
    private void microphone(boolean tone) {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // At most 1024 samples per read; a silent microphone returns zero samples.
                int n = tone ? Math.min(size, 1024) : 0;
                for (int i = 0; i < n; i++, sample++) {
                    // A 440 Hz sine at a 44100 Hz sample rate, with amplitude 8000 of the 32767 a
                    // short allows.
                    data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 44100));
                }
                // Each read takes as long as its samples would last: 1024 samples give 1024000 /
                // 44100 = 23 ms. An empty read waits 10 ms so the recorder's loop does not spin.
                pause(n > 0 ? n * 1000L / 44100 : 10);
                return n;
            }
        });
    }

    /** Real time passing (Robolectric's SystemClock.sleep only moves its own clock). */
    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private void touchRecordButton(int action) {
        View button = ask.findViewById(R.id.ib_ly);
        // One event at (10, 10) with down time 0 and the current uptime, for either press or
        // release.
        button.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10, 10, 0));
    }

    /** Presses the record button until the timer has counted a second, then lets go. */
    private void recordASecond() {
        microphone(true);
        touchRecordButton(MotionEvent.ACTION_DOWN);
        // Waits on the screen's own seconds counter, not a fixed time, because recording runs in
        // real time.
        Ui.idleUntil(() -> ask.recordSeconds >= 1);
        touchRecordButton(MotionEvent.ACTION_UP);
    }

    /** Taps the grid's add cell and comes back from the camera with a photo: returns its file. */
    private String addPhoto(int color) throws Exception {
        GridView grid = (GridView) ask.findViewById(R.id.noScrollgridview);
        // The grid shows one cell per loaded photo plus the add cell at the end, so the add cell's
        // position equals the photo count.
        int count = BitmapLoader.loadedBitmaps.size();
        Ui.idleUntil(() -> grid.getChildCount() == count + 1);
        grid.performItemClick(grid.getChildAt(count), count, count);
        ShadowActivity.IntentForResult started = shadowOf(ask).getNextStartedActivityForResult();
        assertEquals(CameraAty.class.getName(), started.intent.getComponent().getClassName());
        // The camera is opened with request code 104, the code whose result the screen reads as a
        // photo path.
        assertEquals(104, started.requestCode);
        // One file per colour in the app's cache directory, so photos of different colours stay
        // apart.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + color + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result arrives between pause and resume, as it does when the camera activity closes.
        controller.pause();
        shadowOf(ask).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra("file_path", photo.getAbsolutePath()));
        controller.resume();
        return photo.getAbsolutePath();
    }

    private void chooseGradeAndSubject() {
        ask.findViewById(R.id.ll_choose).performClick();
        // Tapping the chooser row reveals the panel of grade and subject buttons.
        assertEquals(View.VISIBLE, ask.findViewById(R.id.rl_choose).getVisibility());
        // This grade and subject pair is stored as bank 11 and labelled "高中/数学", as the first test
        // checks.
        ask.findViewById(R.id.rb_nj_gz).performClick();
        ask.findViewById(R.id.rb_km_sx).performClick();
        ask.findViewById(R.id.btn_ok).performClick();
    }

    /**
     * Looks through visible views only, depth first, for a TextView whose text contains the given
     * words.
     */
    private static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Rec user() {
        synchronized (ApiServer.store()) {
            // Returns null when no record matches, which the tests use to show that nothing was
            // stored.
            return ApiServer.store().find("user", "name", "teacher1");
        }
    }

    private static Rec question(String content) {
        synchronized (ApiServer.store()) {
            return ApiServer.store().find("question", "content", content);
        }
    }

    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // The whole body is read, so the bytes can be compared with the file that was sent.
            return in.readAllBytes();
        }
    }

    @Test
    public void questionWithPhotoVoiceGradeAndBountyIsSentAndShowsInMyQuestions() throws Exception {
        String text = "一个二次函数的顶点怎么求？";
        // Kept as a number because the stored points are compared after the bounty is taken off.
        double pointsBefore = Double.parseDouble(user().get("point"));
        String photo = addPhoto(Color.BLUE);
        recordASecond();
        ((EditText) ask.findViewById(R.id.add_content)).setText(text);
        ((EditText) ask.findViewById(R.id.et_money)).setText("5");
        chooseGradeAndSubject();
        assertEquals("高中/数学", ((TextView) ask.findViewById(R.id.tv_choose)).getText().toString());

        ask.findViewById(R.id.btn_tw).performClick();
        // The loading dialog shows while the question is sent; the screen finishes only once the
        // server has answered.
        assertEquals("问题正在提交..", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.id_tv_loadingmsg)).getText());
        Ui.idleUntil(ask::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        Rec asked = question(text);
        assertNotNull(asked);
        assertEquals("10001", asked.get("userid"));
        assertEquals("11", asked.get("bankid"));
        // The bounty typed as "5" is stored as "5.00", and the same 5 is taken from the asker's
        // points.
        assertEquals("5.00", asked.get("money"));
        assertEquals(pointsBefore - 5, Double.parseDouble(user().get("point")), 0.001);
        assertTrue(asked.get("audiopath").endsWith(".mp3"));
        assertFalse(asked.get("imgpaths").contains("^"));

        Intent next = shadowOf(ask).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The screen hands over to MainActivity with indexp "1", and that screen then lists the
        // new question.
        assertEquals("1", next.getStringExtra("indexp"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        View screen = main.getWindow().getDecorView();
        Ui.idleUntil(() -> shows(screen, text));

        // The list hands the photo and the voice out as addresses on the server, with the bytes sent.
        String host = "http://" + System.getProperty("api.host");
        assertArrayEquals(Files.readAllBytes(new File(photo).toPath()), fetch(host + asked.get("imgpaths")));
        // An MP3 frame header begins with the byte 0xFF, so the voice was sent as MP3 data.
        assertEquals(0xFF, fetch(host + asked.get("audiopath"))[0] & 0xFF);
    }

    @Test
    public void shortTextMissingGradeTooHighBountyAndNoStoredUserAreReported() {
        EditText content = (EditText) ask.findViewById(R.id.add_content);
        // Fewer than eight characters, with no voice and no photo, is refused before anything is
        // sent.
        content.setText("太短了");
        ask.findViewById(R.id.btn_tw).performClick();
        assertEquals("没有声音、图片时问题内容不能低于8个字符！", ShadowToast.getTextOfLatestToast());

        String text = "请问这个实验现象怎么解释呢？";
        content.setText(text);
        ask.findViewById(R.id.btn_tw).performClick();
        // Text long enough but no grade or subject: the panel opens to ask for them.
        assertEquals("请选择该问题的年级学科", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, ask.findViewById(R.id.rl_choose).getVisibility());

        // Choosing them sends at once; the server refuses a bounty above the asker's points.
        String pointsBefore = user().get("point");
        ((EditText) ask.findViewById(R.id.et_money)).setText("99999");
        ask.findViewById(R.id.rb_nj_gz).performClick();
        ask.findViewById(R.id.rb_km_sx).performClick();
        ask.findViewById(R.id.btn_ok).performClick();
        Ui.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("提交出错", shadowOf(refused).getTitle().toString());
        assertTrue(shadowOf(refused).getMessage().toString().startsWith("点数不足"));
        // The loading dialog is closed once the refusal is shown, and neither the points nor the
        // store have changed.
        assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
        assertEquals(pointsBefore, user().get("point"));
        assertNull(question(text));

        // Without a stored user nothing is sent, and the dialog does not stay up blocking every key.
        ShadowAlertDialog.reset();
        // With the stored UserID gone, the screen has no user to send for.
        Ui.settings().edit().remove("UserID").commit();
        ((EditText) ask.findViewById(R.id.et_money)).setText("1");
        ask.findViewById(R.id.btn_tw).performClick();
        Ui.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("您还未登陆，请先登陆。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        assertNull(question(text));
        // With the alert dismissed, the back key reaches the screen and finishes it.
        ask.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ask.isFinishing());
    }

    @Test
    public void photosJoinTheGridUpToThreeAndOpenInTheViewerToDelete() throws Exception {
        String first = addPhoto(Color.RED);
        addPhoto(Color.GREEN);
        String third = addPhoto(Color.BLUE);
        GridView grid = (GridView) ask.findViewById(R.id.noScrollgridview);
        // Four children: three photos and the add cell, which is still in the grid but hidden.
        Ui.idleUntil(() -> grid.getChildCount() == 4);
        // The add cell hides once three photos are in.
        View hidden = grid.getChildAt(3);
        assertEquals(View.GONE, hidden.findViewById(R.id.item_grida_image).getVisibility());

        // Tapping the second photo opens the viewer on that photo, at page 1 of 3.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent view = shadowOf(ask).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), view.getComponent().getClassName());
        PhotoActivity photos = Robolectric.buildActivity(PhotoActivity.class, view).setup().get();
        ViewPager pager = (ViewPager) photos.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // Deleting removes the current photo from the static list the grid also reads, so the
        // first and third remain in order.
        photos.findViewById(R.id.photo_bt_del).performClick();
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(first, BitmapLoader.loadedBitmaps.get(0).getPath());
        assertEquals(third, BitmapLoader.loadedBitmaps.get(1).getPath());
        photos.findViewById(R.id.photo_bt_exit).performClick();
        assertTrue(photos.isFinishing());

        // After pause and resume the grid rebuilds: two photos and a visible add cell.
        controller.pause().resume();
        Ui.idleUntil(() -> grid.getChildCount() == 3);
        assertEquals(View.VISIBLE, grid.getChildAt(2).findViewById(R.id.item_grida_image).getVisibility());
        // The grid may hand the hidden cell back for reuse, as the add cell or as a photo: it shows.
        for (int position = 0; position < 3; position++) {
            View cell = grid.getAdapter().getView(position, hidden, grid);
            assertEquals(View.VISIBLE, cell.findViewById(R.id.item_grida_image).getVisibility());
        }
    }

    @Test
    public void aCancelledCameraOpensNoEditorAndAPickWithoutACursorStillOpensIt() {
        // A cancelled camera result with no data starts no editor.
        ask.onActivityResult(100, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(ask).getNextStartedActivityForResult());

        // A picture picked from a gallery app whose content Uri no provider here answers (no cursor).
        ask.onActivityResult(101, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.example.gallery/photos/7")));
        ShadowActivity.IntentForResult editor = shadowOf(ask).getNextStartedActivityForResult();
        assertEquals(AlbumItemAty.class.getName(), editor.intent.getComponent().getClassName());
        assertEquals(103, editor.requestCode);
    }

    @Test
    public void holdToRecordThenPlayItBackAndDeleteIt() {
        recordASecond();
        File recording = new File(ask.getRecordFilePath());
        // A second of tone leaves at least 200 bytes in the file.
        assertTrue(recording.length() >= 200);
        // After recording, the play controls replace the record button.
        assertEquals(View.VISIBLE, ask.findViewById(R.id.ll_play).getVisibility());
        assertEquals(View.GONE, ask.findViewById(R.id.ib_ly).getVisibility());

        // The shadow player needs media info for this file: a duration of 1000 ms and no
        // preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The play button toggles playback: the first click starts it, the second stops it.
        ask.findViewById(R.id.btn_play).performClick();
        assertTrue(ask.playbackPlayer.isPlaying());
        ask.findViewById(R.id.btn_play).performClick();
        assertFalse(ask.playbackPlayer.isPlaying());

        // Deleting removes the file and brings the record button back.
        ask.findViewById(R.id.btn_delete).performClick();
        assertFalse(recording.exists());
        assertEquals(View.GONE, ask.findViewById(R.id.ll_play).getVisibility());
        assertEquals(View.VISIBLE, ask.findViewById(R.id.ib_ly).getVisibility());
    }

    @Test
    public void recordingTooShortTooLongOrEmptyShowsItsMessage() {
        microphone(true);
        // Press and release at once: too short to keep, so no play controls appear.
        touchRecordButton(MotionEvent.ACTION_DOWN);
        touchRecordButton(MotionEvent.ACTION_UP);
        assertTrue(shows(ShadowToast.getLatestToast().getView(), "时间太短  录音失败"));
        assertEquals(View.GONE, ask.findViewById(R.id.ll_play).getVisibility());

        // The 59 s limit: the timer is put at its last second rather than waited for.
        pause(600);
        touchRecordButton(MotionEvent.ACTION_DOWN);
        Ui.idleUntil(() -> ask.recordSeconds >= 1);
        // Setting the counter to its last second makes the screen stop recording by itself, with
        // its toast, before the button is let go.
        ask.recordSeconds = 59;
        Ui.idleUntil(() -> "录音时间不能超出59s".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ask.recorder.isRecording());
        touchRecordButton(MotionEvent.ACTION_UP);
        // The recording stopped at the limit is kept and can be played; it is deleted so the next
        // case starts clean.
        assertEquals(View.VISIBLE, ask.findViewById(R.id.ll_play).getVisibility());
        ask.findViewById(R.id.btn_delete).performClick();

        // A microphone that gives nothing leaves an empty file: the recording is cancelled.
        microphone(false);
        pause(600);
        touchRecordButton(MotionEvent.ACTION_DOWN);
        // The recorder finds the file empty and cancels with an error toast; no play controls show
        // and no file is left behind.
        Ui.idleUntil(() -> "录音出错！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ask.recorder.isRecording());
        touchRecordButton(MotionEvent.ACTION_UP);
        assertEquals(View.GONE, ask.findViewById(R.id.ll_play).getVisibility());
        assertFalse(new File(ask.getRecordFilePath()).exists());
    }
}
