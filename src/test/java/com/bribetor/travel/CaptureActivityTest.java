/*
 * Tests the QR scanner CaptureActivity against Robolectric's shadow camera. `open` starts the
 * screen and fires `surfaceCreated` on each holder callback, since the fake holder never creates a
 * surface itself. `frame` builds an NV21 preview frame at the camera's preview size with a QR code
 * drawn into it. The tests feed such frames through the preview callback and check four things:
 * plain text is shown, a link opens WapDetailActivity then finishes and releases the camera, an
 * empty frame keeps scanning, and the camera opens only after the permission is granted.
 */
package com.bribetor.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.bribetor.travel.ui.CaptureActivity;
import com.bribetor.travel.ui.WapDetailActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

	/** Starts the screen and lets the host create the preview surface. */
	private static CaptureActivity open() {
		CaptureActivity a = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		// The fake holder never calls its callbacks on its own; calling `surfaceCreated` here is
		// what lets the activity start its preview.
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) a.findViewById(R.id.capture_preview)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback c : holder.getCallbacks()) {
			c.surfaceCreated(holder);
		}
		return a;
	}

	/** An NV21 preview frame of the camera's preview size showing a QR code of the text (or nothing). */
	private static byte[] frame(Camera camera, String text) throws Exception {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// NV21 is a full luminance plane of width*height bytes followed by half as many chroma
		// bytes, so a 640x480 preview needs 460800 bytes; filling with 255 makes a white picture.
		byte[] nv21 = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(nv21, (byte) 255);
		if (text != null) {
			// The code's side equals the preview height, and `y * size.width + x` writes only into
			// the luminance plane, with dark modules set to 0. On a 640x480 preview the code fills
			// the first 480 columns of each row. The UTF-8 hint keeps the Chinese text intact.
			BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.height, size.height,
					Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
			for (int y = 0; y < m.getHeight(); y++)
				for (int x = 0; x < m.getWidth(); x++)
					if (m.get(x, y)) nv21[y * size.width + x] = 0;
		}
		return nv21;
	}

	@Test
	public void aFrameWithALinkOpensItOtherTextIsShown() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		CaptureActivity a = open();
		// Read by reflection, so this name must match the activity's private camera field.
		Camera camera = ReflectionHelpers.getField(a, "camera");

		// Text that is not a link only appears in the result view; no screen is started.
		shadowOf(camera).invokePreviewCallback(frame(camera, "httpd 服务器说明"));
		assertEquals("httpd 服务器说明", ((TextView) a.findViewById(R.id.capture_result)).getText().toString());
		assertNull(shadowOf(a).getNextStartedActivity());

		// An http link starts the detail page with it as url, finishes the screen and releases the
		// camera.
		shadowOf(camera).invokePreviewCallback(frame(camera, "http://127.0.0.1/wap/news/view/n01"));
		Intent it = shadowOf(a).getNextStartedActivity();
		assertEquals(WapDetailActivity.class.getName(), it.getComponent().getClassName());
		assertEquals("http://127.0.0.1/wap/news/view/n01", it.getStringExtra("url"));
		assertTrue(a.isFinishing());
		assertTrue(shadowOf(camera).isReleased());
	}

	@Test
	public void aFrameWithoutACodeKeepsScanning() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		CaptureActivity a = open();
		Camera camera = ReflectionHelpers.getField(a, "camera");
		String hint = ((TextView) a.findViewById(R.id.capture_result)).getText().toString();
		// A frame without a code leaves the hint text unchanged and the preview still running.
		shadowOf(camera).invokePreviewCallback(frame(camera, null));
		assertEquals(hint, ((TextView) a.findViewById(R.id.capture_result)).getText().toString());
		assertTrue(shadowOf(camera).isPreviewing());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void theCameraOpensOnlyOnceThePermissionIsGranted() {
		// Without the permission the screen asks for CAMERA and leaves its camera null.
		CaptureActivity a = open();
		assertEquals(Manifest.permission.CAMERA, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
		assertNull(ReflectionHelpers.getField(a, "camera"));

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		// 0 in the results is PackageManager.PERMISSION_GRANTED; once the grant arrives the camera
		// opens and previews.
		a.onRequestPermissionsResult(1, new String[] { Manifest.permission.CAMERA }, new int[] { 0 });
		Camera camera = ReflectionHelpers.getField(a, "camera");
		assertTrue(shadowOf(camera).isPreviewing());
	}
}
