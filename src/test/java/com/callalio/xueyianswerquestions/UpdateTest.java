/*
 * Tests the app's update check against the local API server. Each test puts a version record into
 * the server's store while holding the store's lock, then starts MainActivity, whose start-up
 * check raises a dialog or a toast. Ui.idleUntil runs the main looper until that result appears. A
 * finally block takes the record out again, or restores the list, because the store outlives each
 * test.
 */
package com.callalio.xueyianswerquestions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apistub.ApiServer;
import apistub.Rec;

/** The version check at start and from the personal tab, and the download of a newer version. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @Before
    public void startServer() {
        // start() starts the server only once but sets the api.host and api.securehost properties
        // again on every call, so each test points the app at it.
        ApiServer.start();
    }

    /** Waits for a shown "发现新版本" dialog other than the one given. */
    private static AlertDialog offer(AlertDialog before) {
        // The identity check keeps the dialog from an earlier check from counting as a new one;
        // with null, any showing dialog will do.
        Ui.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本", shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    @Test
    public void newerVersionIsOfferedAtStartAndDownloadedFromThePersonalTab() throws Exception {
        // The file is 50000 bytes of one value, so the progress values can be checked against its
        // length and the saved file compared byte for byte.
        byte[] apk = new byte[50000];
        Arrays.fill(apk, (byte) 7);
        Rec version;
        // The server runs each endpoint while holding this same lock, so the file and the record
        // are added without a request seeing half of them.
        synchronized (ApiServer.store()) {
            // saveFile returns the stored path, which the record's "path" names, so the download
            // fetches these bytes from /files/.
            String path = ApiServer.store().saveFile("xueyiandroid1.0.1.apk", "application/vnd.android.package-archive", apk);
            version = new Rec().set("product", "020115").set("code", "1.0.1").set("force", "false")
                    .set("type", "1").set("path", path).set("info", "新增语音答题");
            ApiServer.store().all("version").add(version);
        }
        try {
            Ui.logIn("teacher1", "123456");
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The first dialog is the one from the start-up check.
            AlertDialog atStart = offer(null);
            assertEquals("当前版本：1.0.0\n最新版本：1.0.1\n版本信息：新增语音答题\n是否更新？",
                    shadowOf(atStart).getMessage().toString());
            atStart.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 否
            // Declining must end with the cancel toast, and the check from the personal tab must
            // then raise a second dialog.
            Ui.idleUntil(() -> ShadowToast.showedToast("您取消了更新"));

            main.findViewById(R.id.rb_personal).performClick();
            main.findViewById(R.id.btn_updateapp).performClick();
            // offer(atStart) waits for a dialog other than the start-up one, which is the one
            // raised from the personal tab.
            offer(atStart).getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // 是
            Ui.idleUntil(() -> ShadowToast.showedToast("下载完成!"));
            // After the download the latest dialog is the progress dialog; both its max and its
            // progress must equal 50000, so the whole body was counted.
            ProgressDialog progress = (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(apk.length, progress.getMax());
            assertEquals(apk.length, progress.getProgress());

            // The finished download starts a view intent with the package MIME type; its data path
            // names the saved file, which is read back.
            Intent install = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            File file = new File(install.getData().getPath());
            assertEquals("xueyiandroid1.0.1.apk", file.getName());
            assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        } finally {
            synchronized (ApiServer.store()) {
                // The record is removed even when an assertion fails, so later tests see only the
                // seeded versions.
                ApiServer.store().all("version").remove(version);
            }
        }
    }

    @Test
    public void aTwoDigitPartIsComparedAsANumber() {
        // The installed version seen through the PackageManager becomes 1.0.9.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "1.0.9";
        // Compared as text, "10" comes before "9"; compared as a number, 10 is greater than 9. So
        // the dialog appears only when each part is compared numerically.
        Rec version = new Rec().set("product", "020115").set("code", "1.0.10").set("force", "false")
                .set("type", "1").set("path", "/files/xueyiandroid1.0.10.apk").set("info", "新增语音答题");
        synchronized (ApiServer.store()) {
            ApiServer.store().all("version").add(version);
        }
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            assertEquals("当前版本：1.0.9\n最新版本：1.0.10\n版本信息：新增语音答题\n是否更新？",
                    shadowOf(offer(null)).getMessage().toString());
        } finally {
            synchronized (ApiServer.store()) {
                ApiServer.store().all("version").remove(version);
            }
        }
    }

    @Test
    public void upToDateAndFailedChecksAreToldOnTheMainScreen() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // With only the seeded records, the check is expected to report the current version as the
        // newest.
        Ui.idleUntil(() -> ShadowToast.showedToast("现在使用的是最新版本"));

        List<Rec> versions;
        synchronized (ApiServer.store()) {
            // The list is copied before it is cleared, so that the finally block can restore every
            // record.
            versions = new ArrayList<Rec>(ApiServer.store().all("version"));
            ApiServer.store().all("version").clear();
        }
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            Ui.idleUntil(() -> ShadowToast.showedToast("更新程序出错，更新失败"));
            // With no version records, both failure toasts appear; the second is checked once the
            // first has shown.
            assertTrue(ShadowToast.showedToast("解析文件出错，更新失败"));
        } finally {
            synchronized (ApiServer.store()) {
                ApiServer.store().all("version").addAll(versions);
            }
        }
    }
}
