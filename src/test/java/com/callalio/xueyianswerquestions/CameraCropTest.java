/*
 * Tests of the photo flow: taking or picking a photo, cropping it, and returning its path as a
 * result. `JpegCamera` shadows `Camera.takePicture` so that the shutter delivers a real JPEG.
 * `openCamera` reports a surface change on the preview's fake holder, because no real surface
 * exists under Robolectric. `cropAndConfirm` takes the crop screen that a caller started for a
 * result, draws it, presses OK, and checks that the returned `file_path` decodes as an image. The
 * test then hands each result back with `receiveResult`, so that the camera and album screens
 * finish and pass the same path up. A test run without the shadow shows that an empty picture
 * produces a failure toast and keeps the camera open.
 */
package com.callalio.xueyianswerquestions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.callalio.xueyianswerquestions.camera.AlbumAty;
import com.callalio.xueyianswerquestions.camera.AlbumItemAty;
import com.callalio.xueyianswerquestions.camera.CameraAty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;

/** Taking a photo or picking one from the album, cropping it, and handing its file_path back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraCropTest {

    /** Robolectric's camera hands over an empty picture; this one hands over a 1200x900 JPEG. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                Camera.PictureCallback jpeg) {
            // Builds a 1200x900 bitmap of one colour and compresses it as a quality-90 JPEG. The
            // shutter and raw callbacks are never called; only the JPEG callback gets bytes, with
            // a null camera.
            Bitmap photo = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888);
            photo.eraseColor(Color.rgb(40, 120, 200));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), null);
        }
    }

    /** Opens the camera screen; Robolectric creates no surface, so the preview's surface is reported here. */
    private static CameraAty openCamera() {
        CameraAty camera = Robolectric.buildActivity(CameraAty.class).setup().get();
        ViewGroup container = (ViewGroup) camera.findViewById(R.id.camera_container);
        // Assumes the preview `SurfaceView` is the container's first child; a 480x800 RGBA surface
        // change is reported through its fake holder.
        shadowOf((SurfaceView) container.getChildAt(0)).getFakeSurfaceHolder()
                .emitSurfaceChanged(PixelFormat.RGBA_8888, 480, 800);
        return camera;
    }

    /** Presses OK on the crop screen that the activity started; returns its result intent. */
    private static Intent cropAndConfirm(Activity from, String expectedPath) {
        // Takes, and so removes, the record of the activity the caller started for a result; the
        // crop screen is then built from that intent.
        Intent crop = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(AlbumItemAty.class.getName(), crop.getComponent().getClassName());
        AlbumItemAty item = Robolectric.buildActivity(AlbumItemAty.class, crop).setup().get();
        // The photo and its crop frame are drawn on the screen before the user confirms.
        View screen = item.getWindow().getDecorView();
        // Draws the whole window into an offscreen bitmap of the decor's size, so the crop
        // screen's drawing code runs before OK is pressed.
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        item.findViewById(R.id.album_item_btn_ok).performClick();
        assertTrue(item.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(item).getResultCode());
        Intent result = shadowOf(item).getResultIntent();
        String path = result.getStringExtra("file_path");
        // `inJustDecodeBounds` reads only the header; positive sizes show that the returned file
        // is a decodable image.
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, size);
        assertTrue("cropped JPEG " + path, size.outWidth > 0 && size.outHeight > 0);
        // The original photo file must still exist after cropping.
        assertTrue(new File(expectedPath).exists());
        return result;
    }

    @Test
    @Config(shadows = JpegCamera.class)
    public void shutterAndAlbumPhotosAreCroppedAndReturnedAsFilePath() {
        CameraAty camera = openCamera();
        camera.findViewById(R.id.camera_btn_shutter).performClick();
        // The photo path is read after the shutter click. Both crops are checked against it, and
        // the album is expected to list this photo.
        String shot = com.renvoria.camera.view.CameraContainer.getImagePath();
        assertNotNull(shot);
        Intent cropped = cropAndConfirm(camera, shot);
        // Delivers the crop screen's result to the camera screen, which must then finish with the
        // same `file_path`.
        shadowOf(camera).receiveResult(new Intent(camera, AlbumItemAty.class), Activity.RESULT_OK, cropped);
        assertTrue(camera.isFinishing());
        assertEquals(cropped.getStringExtra("file_path"), shadowOf(camera).getResultIntent().getStringExtra("file_path"));

        // The album shows the photo just taken; a tap crops it and the path goes back the same way.
        CameraAty again = openCamera();
        again.findViewById(R.id.camera_btn_album).performClick();
        Intent albumIntent = shadowOf(again).getNextStartedActivityForResult().intent;
        assertEquals(AlbumAty.class.getName(), albumIntent.getComponent().getClassName());
        AlbumAty album = Robolectric.buildActivity(AlbumAty.class, albumIntent).setup().get();
        GridView grid = (GridView) album.findViewById(R.id.album_grid);
        Ui.idleUntil(() -> grid.getChildCount() > 0);
        // Taps the first cell, with position 0 and id 0; it must start the crop screen for the
        // photo just taken.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent fromAlbum = cropAndConfirm(album, shot);
        shadowOf(album).receiveResult(new Intent(album, AlbumItemAty.class), Activity.RESULT_OK, fromAlbum);
        assertTrue(album.isFinishing());
        // Hands the album's own result back to the second camera screen, using the intent that
        // launched the album.
        shadowOf(again).receiveResult(albumIntent, Activity.RESULT_OK, shadowOf(album).getResultIntent());
        assertTrue(again.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        assertEquals(fromAlbum.getStringExtra("file_path"), shadowOf(again).getResultIntent().getStringExtra("file_path"));
    }

    @Test
    public void anEmptyPictureKeepsTheCameraOpen() {
        CameraAty camera = openCamera();
        camera.findViewById(R.id.camera_btn_shutter).performClick();
        // Without `JpegCamera`, Robolectric's camera hands over an empty picture. The screen must
        // show this toast, stay open and start nothing.
        assertEquals("拍照失败，请重新拍摄", ShadowToast.getTextOfLatestToast());
        assertFalse(camera.isFinishing());
        assertEquals(null, shadowOf(camera).getNextStartedActivity());
    }
}
