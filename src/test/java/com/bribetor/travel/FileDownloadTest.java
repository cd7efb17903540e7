/*
 * Drives the update-download screens, FileDownloadActivity and the older FileDownload, under
 * Robolectric. Each test builds the screen from an intent whose extras carry the download address,
 * version and result code, then taps OK. It checks the downloaded file, the progress texts and the
 * result the screen hands back. The opened helper taps OK, waits for the screen to finish, then
 * reads the APK view intent it started. The version set on StartService is static, so an After
 * hook clears it and later tests start without it.
 */
package com.bribetor.travel;

import static com.bribetor.travel.UserCenterTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.bribetor.travel.ui.FileDownload;
import com.bribetor.travel.ui.FileDownloadActivity;
import com.bribetor.travel.util.Constant;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import stubserver.StartService;
import stubserver.StubServer;

public class FileDownloadTest extends ServerTestCase {
	@After
	public void restoreVersion() {
		// Reset after every test because the version is set through a static call and would
		// otherwise carry into later tests.
		StartService.setSysVersion(null);
	}

	/** The file the finished download opened (ACTION_VIEW as an APK); the screen has closed. */
	static File opened(Activity a) {
		a.findViewById(R.id.file_download_btn_ok).performClick();
		// Waiting for isFinishing first means the download has ended before the started intent is
		// read; reading it earlier could find nothing.
		await(a::isFinishing);
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/vnd.android.package-archive", view.getType());
		return new File(view.getData().getPath());
	}

	@Test
	public void forcedUpdateDownloadsAndOpensTheFile() {
		// With a server version of 9.9 AppStart routes on to the download screen, and the intent
		// it started is reused to build that screen.
		StartService.setSysVersion("9.9");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppStart start = Robolectric.buildActivity(AppStart.class).setup().get();
		Intent it = AppStartTest.next(start);
		FileDownloadActivity a = Robolectric.buildActivity(FileDownloadActivity.class, it).setup().get();
		assertEquals("9.9", text(a, R.id.file_download_iv_title));
		File f = opened(a);
		// 64 * 1024 is 65536 bytes, which is 0.0625 MB, so the size text below reads 0.06M with
		// two decimals.
		assertEquals(64 * 1024, f.length());
		assertTrue(f.getPath().endsWith("/travel/download/travel.apk"));
		assertEquals("100.00", text(a, R.id.peice_tage));
		assertEquals("0.06M", text(a, R.id.file_tage));
		// Robolectric does not hand a finished activity's result back on its own, so the code 100
		// and its intent are passed to AppStart by hand, after which AppStart finishes.
		assertEquals(100, shadowOf(a).getResultCode());
		shadowOf(start).receiveResult(it, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		assertTrue(start.isFinishing());
	}

	@Test
	public void olderScreenDownloadsWithItsExtras() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent it = new Intent(RuntimeEnvironment.getApplication(), FileDownload.class)
				.putExtra("url", Constant.PIC_SERVICES + StubServer.APK_PATH).putExtra("showFilename", "旅游指南")
				.putExtra("updateInfo", "修复问题").putExtra("sysVersion", "9.9").putExtra("isForceUpdate", "11111111");
		FileDownload a = Robolectric.buildActivity(FileDownload.class, it).setup().get();
		File f = opened(a);
		assertEquals(64 * 1024, f.length());
		// The older screen shows the percentage without decimals, unlike 100.00 on the newer one.
		assertEquals("100", text(a, R.id.peice_tage));
		// The older screen returns the isForceUpdate extra, read as an int, as its result code,
		// and puts the file's path under order.
		assertEquals(11111111, shadowOf(a).getResultCode());
		assertEquals(f.getAbsolutePath(), shadowOf(a).getResultIntent().getStringExtra("order"));
	}

	@Test
	public void updateFailsWithoutCardOrServer() {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), FileDownloadActivity.class)
				.putExtra("url", "http://127.0.0.1:1/travel.apk").putExtra("updateInfo", "修复问题")
				.putExtra("sysVersion", "9.9").putExtra("isForceUpdate", "100");
		FileDownloadActivity a = Robolectric.buildActivity(FileDownloadActivity.class, it).setup().get();
		// No storage state has been set before this first build, so the tap finishes the screen at
		// once with the SD-card message instead of downloading.
		a.findViewById(R.id.file_download_btn_ok).performClick();
		assertTrue(a.isFinishing());
		assertEquals("升级文件下载失败！请检查您的SD卡是否正常。", shadowOf(a).getResultIntent().getStringExtra("message"));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		a = Robolectric.buildActivity(FileDownloadActivity.class, it).setup().get();
		a.findViewById(R.id.file_download_btn_ok).performClick();
		TextView percent = a.findViewById(R.id.peice_tage);
		await(() -> percent.getText().length() > 1); // the failure's message replaces onStart's "0"
		// With storage mounted but port 1 unreachable, the failure stays on the open screen rather
		// than closing it.
		assertFalse(a.isFinishing());
	}
}
